/*
 * Holds the signed-in user's profile; as a LitePal DataSupport subclass its fields map to a table
 * on the device, and the setters let code fill them before saving.
 */
package com.torbebex.bo.bean;

import org.litepal.crud.DataSupport;

/**
 * The signed-in user, kept on the device with LitePal and sent by the server as "UserMessage".
 * login_type: 1 QQ, 2 WeChat, 3 Sina, 4 phone.
 */
public class UserInfo extends DataSupport {

	private String userName;
	private String snsNumb;
	private String gender;
	private String city;
	private String mood;
	private String path;
	/**
	 * Phone has a getter but no setter here, so code outside this class can only read it.
	 */
	private String phone;
	private int login_type;

	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getSnsNumb() {
		return snsNumb;
	}
	public void setSnsNumb(String snsNumb) {
		this.snsNumb = snsNumb;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getMood() {
		return mood;
	}
	public void setMood(String mood) {
		this.mood = mood;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getPhone() {
		return phone;
	}
	public int getLogin_type() {
		return login_type;
	}
	public void setLogin_type(int login_type) {
		this.login_type = login_type;
	}

	@Override
	public String toString() {
		// Prints only name, snsNumb and login_type, leaving gender, city, mood, path and phone
		// out.
		return "UserInfo [userName=" + userName + ", snsNumb=" + snsNumb + ", login_type=" + login_type + "]";
	}
}
