/*
 * Serializable response envelope carrying a numeric status code and a message; CODE_OK is the
 * success value 200.
 */
package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;

public class BaseModel implements Serializable
{
	/**
	 * A fixed serialVersionUID keeps serialized instances readable while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 5268625605268545266L;
	public static final int CODE_OK = 200;
	
	public int code;
	public String msg;
	
	public BaseModel() {
	}

	public BaseModel(int code) {
		super();
		this.code = code;
	}
	public BaseModel(int code, String msg) {
		super();
		this.code = code;
		this.msg = msg;
	}
	
	@Override
	public String toString() {
		return BaseModel.class.getSimpleName() + " [code=" + code + ", msg=" + msg + "]";
	}
	
}
