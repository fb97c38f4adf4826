/*
 * Holds one bullet-comment entry as three strings, movie_id, times and valuess, with plain
 * accessors and a toString; DanmuListResult carries a list of them.
 */
package com.torbebex.bo.bean;

/**
 * 弹幕
 */
public class DanmuBean {

	private String movie_id;
	/**
	 * A string, so any numeric use of times needs parsing first.
	 */
	private String times;
	private String valuess;

	public String getMovie_id() {
		return movie_id;
	}

	public void setMovie_id(String movie_id) {
		this.movie_id = movie_id;
	}

	public String getTimes() {
		return times;
	}

	public void setTimes(String times) {
		this.times = times;
	}

	public String getValuess() {
		return valuess;
	}

	public void setValuess(String valuess) {
		this.valuess = valuess;
	}

	@Override
	public String toString() {
		return "DanmuBean [movie_id=" + movie_id + ", times=" + times
				+ ", valuess=" + valuess + "]";
	}

	

}
