/*
 * Holds one film as string properties, push fields (message, msgType, shareCount) and an int, with
 * getters and setters that assign and return values unchanged. MyReceiver builds it with Gson from
 * a tapped notification's extras JSON and passes it to VideoDetailActivity as a Serializable
 * intent extra, so JSON keys must match these field names, not the accessor names.
 * FilmDetailResultBean and FilmListBean reuse it for detail and list results.
 */
package com.torbebex.bo.bean;

import java.io.Serializable;

/**我要评论中item*/
public class FilmBean extends BaseBean implements Serializable {

	/**
	 * Without a declared serialVersionUID, Java derives one from the class shape, so adding or
	 * changing fields makes older serialized copies unreadable; Gson matches by field name, so
	 * renaming a field stops that push-extras key from filling it.
	 */
	private String muveId; // 编号
	private String userName;
	private String muveName; // 电影名称
	private String muveType; // 类型
	private String dateTime;
	private String muveupUser; // 上传电影用户
	private String longTime;
	private String praiseCount; // 好评数
	private String review; // 评论
	private String reviewTime; // 评论时间
	private String reviewCount; // 总条数
	private String collect; // 是否添加到收藏
	private String collectTime; // 加入到收藏时间
	private String collectCount; // 总数
	private String muveShare;
	private String path; // 播放路径
	private String details;

	private String message; // 推送消息
	/**
	 * The extras JSON that MyReceiver reads msgType from also fills this field when parsed into
	 * the bean.
	 */
	private String msgType; // 推送消息类型

	/**
	 * Like the other counts, a string; parse it before any arithmetic.
	 */
	private String shareCount; // 分享次数
	
	private int dataId; // 通过 getPosition/setPosition 读写

	
	
	
	
	/**
	 * The accessor name differs from the field, so the JSON key and toString use dataId while Java
	 * callers see position; a payload key "position" would be ignored.
	 */
	public int getPosition() {
		return dataId;
	}

	/**
	 * Any int is accepted, negatives included; if absent from the JSON, it stays 0.
	 */
	public void setPosition(int position) {
		this.dataId = position;
	}

	public String getShareCount() {
		return shareCount;
	}

	public void setShareCount(String shareCount) {
		this.shareCount = shareCount;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	

	public String getMuveId() {
		return muveId;
	}

	public void setMuveId(String muveId) {
		this.muveId = muveId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getMuveName() {
		return muveName;
	}

	public void setMuveName(String muveName) {
		this.muveName = muveName;
	}

	public String getMuveType() {
		return muveType;
	}

	public void setMuveType(String muveType) {
		this.muveType = muveType;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public String getMuveupUser() {
		return muveupUser;
	}

	public void setMuveupUser(String muveupUser) {
		this.muveupUser = muveupUser;
	}

	public String getLongTime() {
		return longTime;
	}

	public void setLongTime(String longTime) {
		this.longTime = longTime;
	}

	public String getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(String praiseCount) {
		this.praiseCount = praiseCount;
	}

	public String getReview() {
		return review;
	}

	public void setReview(String review) {
		this.review = review;
	}

	public String getReviewTime() {
		return reviewTime;
	}

	public void setReviewTime(String reviewTime) {
		this.reviewTime = reviewTime;
	}

	public String getReviewCount() {
		return reviewCount;
	}

	public void setReviewCount(String reviewCount) {
		this.reviewCount = reviewCount;
	}

	public String getCollect() {
		return collect;
	}

	public void setCollect(String collect) {
		this.collect = collect;
	}

	public String getCollectTime() {
		return collectTime;
	}

	public void setCollectTime(String collectTime) {
		this.collectTime = collectTime;
	}

	public String getCollectCount() {
		return collectCount;
	}

	public void setCollectCount(String collectCount) {
		this.collectCount = collectCount;
	}

	public String getMuveShare() {
		return muveShare;
	}

	public void setMuveShare(String muveShare) {
		this.muveShare = muveShare;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	/**
	 * Prints all twenty-one fields, dataId among them; unset strings appear as "null".
	 */
	@Override
	public String toString() {
		return "FilmBean [muveId=" + muveId + ", userName=" + userName
				+ ", muveName=" + muveName + ", muveType=" + muveType
				+ ", dateTime=" + dateTime + ", muveupUser=" + muveupUser
				+ ", longTime=" + longTime + ", praiseCount=" + praiseCount
				+ ", review=" + review + ", reviewTime=" + reviewTime
				+ ", reviewCount=" + reviewCount + ", collect=" + collect
				+ ", collectTime=" + collectTime + ", collectCount="
				+ collectCount + ", muveShare=" + muveShare + ", path=" + path
				+ ", details=" + details + ", message=" + message
				+ ", msgType=" + msgType + ", shareCount=" + shareCount
				+ ", dataId=" + dataId + "]";
	}



	


	

}
