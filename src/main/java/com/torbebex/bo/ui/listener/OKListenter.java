/*
 * Callbacks for an OK click and for a cancel click.
 */
package com.torbebex.bo.ui.listener;

public interface OKListenter {

	void okClick();
	
	void cancelClick();
}
