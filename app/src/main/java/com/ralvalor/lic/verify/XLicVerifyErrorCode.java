/*
 * Result codes for the loaders: zero means success and each failure is negative, so callers test
 * code >= 0.
 */
package com.ralvalor.lic.verify;

public class XLicVerifyErrorCode {
	/**
	 * 成功。
	 */
	public static final int SUCCESS = 0;

	/**
	 * 加载的lic为空。
	 */
	public static final int XLIC_IS_EMPTY = -1;
	
	/**
	 * 加载的子系统lic为空。
	 */
	public static final int XLIC_SON_LIC_IS_EMPTY = -2;
}
