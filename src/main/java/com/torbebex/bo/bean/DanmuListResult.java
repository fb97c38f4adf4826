/*
 * Wraps the DanmuBean entries in the public field danmuList with matching accessors; the list is
 * null until set.
 */
package com.torbebex.bo.bean;

import java.util.List;

/**
 * 弹幕数据
 */
public class DanmuListResult  {

	public List<DanmuBean> danmuList;

	public List<DanmuBean> getDanmuList() {
		return danmuList;
	}

	public void setDanmuList(List<DanmuBean> danmuList) {
		this.danmuList = danmuList;
	}

	@Override
	public String toString() {
		return "DanmuListResult [danmuList=" + danmuList + "]";
	}
	
	
}
