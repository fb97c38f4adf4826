/*
 * Three no-argument callbacks, one for each login choice: sinaLogin, weixinLogin and qqLogin.
 */
package com.torbebex.bo.ui.listener;

public interface LoginListener {

	void sinaLogin();
	
	void weixinLogin();
	
	void qqLogin();
}
