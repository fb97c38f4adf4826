/*
 * Holds film lists in public fields, with accessors only for moveList and myshoucang.
 */
package com.torbebex.bo.bean;

import java.util.List;

public class FilmListBean {
	public List<FilmBean> moveList;

	/**
	 * MoveList differs from moveList only in case but is a separate field; getMoveList never
	 * returns it.
	 */
	public List<FilmBean> MoveList;
	public List<FilmBean> myshoucang;
	public List<FilmBean> getMoveList() {
		return moveList;
	}
	public void setMoveList(List<FilmBean> moveList) {
		this.moveList = moveList;
	}
	public List<FilmBean> getMyshoucang() {
		return myshoucang;
	}
	public void setMyshoucang(List<FilmBean> myshoucang) {
		this.myshoucang = myshoucang;
	}
	

}
