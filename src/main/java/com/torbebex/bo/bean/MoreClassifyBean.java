package com.torbebex.bo.bean;

/**
 * A category page of the categories tab.
 */
public class MoreClassifyBean {

	private String pageid;
	private String pagename;

	public String getPageid() {
		return pageid;
	}
	public String getPagename() {
		return pagename;
	}
}
