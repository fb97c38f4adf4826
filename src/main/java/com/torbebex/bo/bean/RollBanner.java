/*
 * Describes one banner slide as six strings with plain accessors and a toString; being
 * Serializable, it can go into intent extras or bundles.
 */
package com.torbebex.bo.bean;

import java.io.Serializable;

public class RollBanner extends BaseBean implements Serializable {
	/**
	 * Fields have package access, so classes in com.torbebex.bo.bean can read and write them without
	 * the accessors.
	 */
	String srcId; 
	String sileId; 
	/**
	 * The URLs stay raw strings; nothing here checks their form or that they are non-null.
	 */
	String imgUrl; 
	String refUrl;
	/**
	 * Any type text the source sends is kept exactly as given.
	 */
	String slideType;
	String srcInfo;
	public String getSrcId() {
		return srcId;
	}
	public void setSrcId(String srcId) {
		this.srcId = srcId;
	}
	public String getSileId() {
		return sileId;
	}
	public void setSileId(String sileId) {
		this.sileId = sileId;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getRefUrl() {
		return refUrl;
	}
	public void setRefUrl(String refUrl) {
		this.refUrl = refUrl;
	}
	public String getSlideType() {
		return slideType;
	}
	public void setSlideType(String slideType) {
		this.slideType = slideType;
	}
	public String getSrcInfo() {
		return srcInfo;
	}
	public void setSrcInfo(String srcInfo) {
		this.srcInfo = srcInfo;
	}
	/**
	 * Unset fields print as "null".
	 */
	@Override
	public String toString() {
		return "RollBanner [srcId=" + srcId + ", sileId=" + sileId
				+ ", imgUrl=" + imgUrl + ", refUrl=" + refUrl + ", slideType="
				+ slideType + ", srcInfo=" + srcInfo + "]";
	}

	
}
