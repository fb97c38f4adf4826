/*
 * Single shared subject that tells registered observers that the user has switched. switchUser
 * passes NOTIFY_EXIT_LOGIN to notifyObserver, which walks the inherited observer list and calls
 * switchUser on each SwitchUserDataObserver; other observers registered here are skipped. The
 * instance is built lazily by the holder class on the first getInstance call.
 */
package com.torbebex.bo.ui.observer;

public class SwitchUserManageSubject extends UserDataSubject {

	private static class Holder {
		private static final SwitchUserManageSubject baseManagerSubject = new SwitchUserManageSubject();
	}

	protected SwitchUserManageSubject() {
		super();
	}

	public static SwitchUserManageSubject getInstance() {
		return Holder.baseManagerSubject;
	}

	public synchronized void switchUser() {
		notifyObserver(UserDataSubject.NOTIFY_EXIT_LOGIN);
	}

	@Override
	public void notifyObserver(Object... params) {
		// params[0] must be a boxed Integer. Another type throws ClassCastException, and an empty
		// array throws ArrayIndexOutOfBoundsException; type values other than exit-login do
		// nothing.
		int notifyType = (Integer) params[0];
		switch (notifyType) {
		case UserDataSubject.NOTIFY_EXIT_LOGIN:
			if (userDataObservers != null) {
				for (UserDataObserver observer : userDataObservers) {
					if (observer instanceof SwitchUserDataObserver) {
						SwitchUserDataObserver exit_observer = (SwitchUserDataObserver) observer;
						exit_observer.switchUser();
					}
				}
			}
			break;
		}
	}
}
