/*
 * Carries an update record, made of a download path, the compelupdate flag and a version string,
 * with plain accessors and a toString; it is Serializable.
 */
package com.torbebex.bo.bean;

import java.io.Serializable;

public class VersionBean extends BaseBean implements Serializable{
	
private String path; //下载路径
/**
 * false unless set.
 */
private boolean compelupdate; //是否强制更新
/**
 * Kept as text, so ordering versions needs parsing: a plain string compare puts "1.10" before
 * "1.9".
 */
private String serverversion; //版本号
public String getServerversion() {
	return serverversion;
}
public void setServerversion(String versionName) {
	this.serverversion = versionName;
}
public String getPath() {
	return path;
}
public void setPath(String path) {
	this.path = path;
}
public boolean getCompelupdate() {
	return compelupdate;
}
public void setCompelupdate(boolean compelupdate) {
	this.compelupdate = compelupdate;
}

@Override
public String toString() {
	return "VersionBean [path=" + path + ", compelupdate=" + compelupdate
			+ ", serverversion=" + serverversion + "]";
}


}
