/*
 * Holds a string in the public field tokon; the field and its accessors use that exact spelling.
 */
package com.torbebex.bo.bean;

public class TokenBean extends BaseBean {

	public String tokon;

	public String getTokon() {
		return tokon;
	}

	public void setTokon(String tokon) {
		this.tokon = tokon;
	}

	@Override
	public String toString() {
		return "TokenBean [tokon=" + tokon + "]";
	}
	
}
