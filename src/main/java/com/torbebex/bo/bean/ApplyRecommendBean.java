package com.torbebex.bo.bean;

/**
 * A recommended app: its name, description, image and apk address.
 */
public class ApplyRecommendBean {

	private String appname;
	private String description;
	private String image;
	private String appurl;

	public String getAppname() {
		return appname;
	}
	public String getDescription() {
		return description;
	}
	public String getImage() {
		return image;
	}
	public String getAppurl() {
		return appurl;
	}
}
