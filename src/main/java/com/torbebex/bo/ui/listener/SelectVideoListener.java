/*
 * Callbacks for choosing between the high and the normal video option.
 */
package com.torbebex.bo.ui.listener;

public interface SelectVideoListener {

	void selectHigh();

	void selectNormal();
}
