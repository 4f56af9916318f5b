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
	 * Returns the description text, while getErrorDesc returns the constant name; callers get the
	 * two swapped relative to the method names.
	 */
	public String getErrorCode() {
		return errorDesc;
	}

	public String getErrorDesc() {
		return this.name();
	}
}
