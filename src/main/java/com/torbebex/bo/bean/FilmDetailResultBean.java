/*
 * Wraps one film's detail, moveDetail, with checkCollect, a boolean that is false until set; the
 * public fields and the accessors reach the same values.
 */
package com.torbebex.bo.bean;

public class FilmDetailResultBean extends BaseBean {

	public FilmBean moveDetail;

	public boolean checkCollect;

	public FilmBean getMoveDetail() {
		return moveDetail;
	}

	public void setMoveDetail(FilmBean moveDetail) {
		this.moveDetail = moveDetail;
	}

	public boolean isCheckCollect() {
		return checkCollect;
	}

	public void setCheckCollect(boolean checkCollect) {
		this.checkCollect = checkCollect;
	}

	@Override
	public String toString() {
		return "FilmDetailResultBean [moveDetail=" + moveDetail
				+ ", checkCollect=" + checkCollect + "]";
	}
	
	

}
