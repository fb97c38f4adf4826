package com.torbebex.bo.bean;

import java.io.Serializable;

/**
 * The reply envelope every server answer carries: code 0 is success, any other code a failure
 * whose msg the app shows.
 */
public class BaseBean implements Serializable {

	public int code;

	public String msg;

}
