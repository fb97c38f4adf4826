/*
 * Groups two lists of CommentBean, movePinglun and myPinglun, in a BaseBean subclass; either list
 * stays null until assigned, so callers must check before iterating.
 */
package com.torbebex.bo.bean;

import java.util.List;

public class CommentListBean extends BaseBean{
	
	public List<CommentBean> movePinglun;
	
	public List<CommentBean> myPinglun;

	public List<CommentBean> getMovePinglun() {
		return movePinglun;
	}

	public void setMovePinglun(List<CommentBean> movePinglun) {
		this.movePinglun = movePinglun;
	}

	public List<CommentBean> getMyPinglun() {
		return myPinglun;
	}

	public void setMyPinglun(List<CommentBean> myPinglun) {
		this.myPinglun = myPinglun;
	}

	@Override
	public String toString() {
		return "CommentListBean [movePinglun=" + movePinglun + ", myPinglun="
				+ myPinglun + "]";
	}
	
}
