/*
 * Wraps a list of RollBanner in the public field SlideInfoList.
 */
package com.torbebex.bo.bean;

import java.util.List;

public class RollBannerList {

	public List<RollBanner> SlideInfoList;

	public List<RollBanner> getSlideInfoList() {
		return SlideInfoList;
	}

	/**
	 * The parameter differs from the field only in case, so the assignment needs no this.
	 */
	public void setSlideInfoList(List<RollBanner> slideInfoList) {
		SlideInfoList = slideInfoList;
	}

	@Override
	public String toString() {
		return "RollBannerList [SlideInfoList=" + SlideInfoList + "]";
	}
	
	
}
