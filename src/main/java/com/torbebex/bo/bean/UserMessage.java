/*
 * Wraps one UserInfo in a public field with no accessors; toString prints it.
 */
package com.torbebex.bo.bean;

public class UserMessage extends BaseBean {

	public UserInfo UserMessage;
	

	@Override
	public String toString() {
		return "UserMessage [UserMessage=" + UserMessage + "]";
	}

	
}
