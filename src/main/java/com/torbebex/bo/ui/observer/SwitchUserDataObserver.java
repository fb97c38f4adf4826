/*
 * Observer kind that SwitchUserManageSubject calls through switchUser when it broadcasts the
 * exit-login notice.
 */
package com.torbebex.bo.ui.observer;

public interface SwitchUserDataObserver extends UserDataObserver {

	public void switchUser();
}
