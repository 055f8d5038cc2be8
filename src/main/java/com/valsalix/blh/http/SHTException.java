/*
 * Checked exception for the HTTP layer that carries a numeric code next to its message; only the
 * (msg, code) constructor sets one.
 */
package com.valsalix.blh.http;

public class SHTException extends Exception {
	private static final long serialVersionUID = -766925913950371724L;
	/**
	 * Stays -1 whenever a constructor without a code argument is used.
	 */
	private int code = -1;

	public static final int E_PARAMETER = 9002; // 请求参数异常
	public static final int E_HTTP = 9003; // http 错误
	public static final int E_JSON = 9004; // json 解析错误
	public static final int E_SQL = 9005; // 数据库操作异常

	public SHTException() {
	}

	public SHTException(String msg) {
		super(msg);
	}

	public SHTException(String msg, int code) {
		super(msg);
		this.code = code;
	}

	public SHTException(String msg, Throwable cause) {
		super(msg, cause);
	}

	public SHTException(Throwable cause) {
		super(cause);
	}

	public int getCode() {
		return code;
	}

}
