/*
 * Holds one comment-list row as eighteen string properties, each with a getter and setter that
 * assign and return the value unchanged with no checks, so null or any text is accepted. Counts,
 * times and the collect flag are strings as well, so a caller doing arithmetic or comparison must
 * parse them and decide how to handle null or non-numeric text. CommentListBean carries lists of
 * these, and toString joins every field for logging.
 */
package com.torbebex.bo.bean;

public class CommentBean  { //item中显示信息
	/**
	 * The first seventeen fields repeat FilmBean's, but the two classes share no parent, so a
	 * change to one is not carried to the other.
	 */
	private String muveId; // 编号
	private String userName;
	private String muveName; // 电影名称
	private String muveType; // 类型
	/**
	 * No date format is enforced; the value is stored exactly as given.
	 */
	private String dateTime;
	private String muveupUser; // 上传电影用户
	private String longTime;
	private String praiseCount; // 好评数
	private String review; // 评论
	private String reviewTime; // 评论时间
	private String reviewCount; // 总条数
	/**
	 * As a string rather than a boolean, the flag holds whatever text the source sends, so tests
	 * must compare against that exact text.
	 */
	private String collect; // 是否添加到收藏
	private String collectTime; // 加入到收藏时间
	private String collectCount; // 总数
	private String muveShare;
	private String path; // 播放路径
	private String details;
	/**
	 * id is separate from muveId; nothing here links or checks the two.
	 */
	private String id;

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

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * String concatenation prints unset fields as "null", so this never throws on an empty bean.
	 */
	@Override
	public String toString() {
		return "CommentBean [muveId=" + muveId + ", userName=" + userName
				+ ", muveName=" + muveName + ", muveType=" + muveType
				+ ", dateTime=" + dateTime + ", muveupUser=" + muveupUser
				+ ", longTime=" + longTime + ", praiseCount=" + praiseCount
				+ ", review=" + review + ", reviewTime=" + reviewTime
				+ ", reviewCount=" + reviewCount + ", collect=" + collect
				+ ", collectTime=" + collectTime + ", collectCount="
				+ collectCount + ", muveShare=" + muveShare + ", path=" + path
				+ ", details=" + details + ", id=" + id + "]";
	}

	
}
