/*
 * Wraps a list of MoreClassifyBean in the public field pageList; the classifyBeans accessors and
 * the toString label both refer to that same field.
 */
package com.torbebex.bo.bean;

import java.util.List;

public class MoreClassifyBeanList  {

	public List<MoreClassifyBean> pageList;
	
	public List<MoreClassifyBean> getClassifyBeans() {
		return pageList;
	}

	public void setClassifyBeans(List<MoreClassifyBean> classifyBeans) {
		this.pageList = classifyBeans;
	}

	@Override
	public String toString() {
		return "MoreClassifyBeanList [classifyBeans=" + pageList + "]";
	}

	
	
}
