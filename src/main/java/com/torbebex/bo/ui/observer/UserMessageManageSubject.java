/*
 * Single shared subject that pushes a UserInfo to registered observers. updateMessage passes
 * NOTIFY_UPDATE_USER_MESSAGE and the UserInfo to notifyObserver, which hands that same object to
 * every UserMessageDataObserver in the inherited list and skips other observer kinds.
 */
package com.torbebex.bo.ui.observer;

import com.torbebex.bo.bean.UserInfo;

public class UserMessageManageSubject extends UserDataSubject {

	private static class Holder {
		private static final UserMessageManageSubject baseManagerSubject = new UserMessageManageSubject();
	}

	protected UserMessageManageSubject() {
		super();
	}

	public static UserMessageManageSubject getInstance() {
		return Holder.baseManagerSubject;
	}

	public synchronized void updateMessage(UserInfo userInfo) {
		notifyObserver(UserDataSubject.NOTIFY_UPDATE_USER_MESSAGE, userInfo);
	}

	@Override
	public void notifyObserver(Object... params) {
		int notifyType = (Integer) params[0];
		// Only the update type is handled; any other type value falls through and does nothing.
		switch (notifyType) {
		case UserDataSubject.NOTIFY_UPDATE_USER_MESSAGE:
			if (userDataObservers != null) {
				// The second argument is read only when the list exists. A call that passes just
				// the type while observers are registered throws ArrayIndexOutOfBoundsException.
				UserInfo userInfo = (UserInfo) params[1];
				for (UserDataObserver observer : userDataObservers) {
					if (observer instanceof UserMessageDataObserver) {
						UserMessageDataObserver user_observer = (UserMessageDataObserver) observer;
						user_observer.updateMessage(userInfo);
					}
				}
			}
			break;
		}
	}
}
