/*
 * Base for subjects that keep a lazily created list of observers for subclasses to notify.
 * Registering creates the list on first use and adds an observer only if an equal one is not
 * already present. Unregistering removes every entry identical to the given one.
 * clearDataObservers empties and drops the list, so the next register starts a new one. Subclasses
 * read the first notify argument as one of the NOTIFY_ constants.
 */
package com.torbebex.bo.ui.observer;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * <p>
 * 观察者模式，主要是用于程序中有观察者对程序作出响应<br>
 * 用户数据类型的操作者
 * </p>
 */
public abstract class UserDataSubject {

	public static final int NOTIFY_NETWORK_CHANGED = 0x1;
	public static final int NOTIFY_EXIT_LOGIN = 0x2;
	public static final int NOTIFY_UPDATE_USER_MESSAGE = 0x3;

	public ArrayList<UserDataObserver> userDataObservers;

	public synchronized void registerDataSubject(
			UserDataObserver userDataObserver) {

		if (userDataObservers == null) {
			userDataObservers = new ArrayList<UserDataObserver>();
		}
		if (!userDataObservers.contains(userDataObserver)) {
			userDataObservers.add(userDataObserver);
		}
	}

	public synchronized void unregisterDataSubject(
			UserDataObserver userDataObserver) {
		if (userDataObservers != null) {
			Iterator<UserDataObserver> iterator = userDataObservers.iterator();
			while (iterator.hasNext()) {
				UserDataObserver observer = iterator.next();
				// Matches by identity, while the duplicate check in register uses equals.
				if (observer == userDataObserver) {
					iterator.remove();
				}
			}
		}
	}

	public void clearDataObservers() {
		if (userDataObservers != null) {
			userDataObservers.clear();
			userDataObservers = null;
		}
	}

	/**
	 * 这里使用可变参数，第一个参数为通知类型
	 * 
	 * @param params
	 */
	public abstract void notifyObserver(Object... params);
}
