/*
 * Wraps a list of ApplyRecommendBean in the public field appRecommendList with accessors; the list
 * is null until set, and toString prints it.
 */
package com.torbebex.bo.bean;

import java.util.List;

public class ApplyRecommendBeanList  {

	public List<ApplyRecommendBean> appRecommendList;
	
	public List<ApplyRecommendBean> getAppRecommendList() {
		return appRecommendList;
	}

	public void setAppRecommendList(List<ApplyRecommendBean> appRecommendList) {
		this.appRecommendList = appRecommendList;
	}

	@Override
	public String toString() {
		return "ApplyRecommendBeanList [appRecommendList=" + appRecommendList
				+ "]";
	}
	
	

}
