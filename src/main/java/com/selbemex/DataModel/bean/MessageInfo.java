/*
 * Holds a message text and a code; only msg has a getter.
 */
package com.selbemex.DataModel.bean;

public class MessageInfo {
	private String msg;
	private String code;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
