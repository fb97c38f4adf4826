/*
 * Observer kind that receives a UserInfo whenever UserMessageManageSubject broadcasts an update.
 */
package com.torbebex.bo.ui.observer;

import com.torbebex.bo.bean.UserInfo;

public interface UserMessageDataObserver extends UserDataObserver {

	public void updateMessage(UserInfo userInfo);
}
