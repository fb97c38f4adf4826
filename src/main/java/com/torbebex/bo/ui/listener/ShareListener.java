/*
 * Five no-argument callbacks, one for each share target a user can click.
 */
package com.torbebex.bo.ui.listener;

public interface ShareListener {

	void weixinShareClick();

	void weixinCircleShareClick();

	void qqShareClick();

	void qqSpacehareClick();

	void sinaweiboShareClick();
}
