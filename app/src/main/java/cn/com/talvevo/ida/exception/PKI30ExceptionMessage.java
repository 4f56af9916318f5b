/*
 * Lists the error entries for key conversion and checking, and pairs each code with a fixed
 * description passed to the constant's constructor.
 */
package cn.com.talvevo.ida.exception;

import cn.com.talvevo.ida.ExceptionMsg;

@SuppressWarnings("restriction")
public enum PKI30ExceptionMessage implements ExceptionMsg {
	PK30E0001("convertEdKey failed"),
	PK30E0002("convertEdKey failed, seq size is not 2 or 4"),
	PK30E0003("convertEdKey failed, unknown oid"),
	PK30E0004("checkEdKey failed"),
	PK30E9999("unknown error");
	private String errorDesc;
	private PKI30ExceptionMessage(String errorDesc) {
		this.errorDesc = errorDesc;
	}

	/**
	 * The code is the constant's own name, for example PK30E0002.
	 */
	public String getErrorCode() {
		return this.name();
	}

	public String getErrorDesc() {
		return errorDesc;
	}
}
