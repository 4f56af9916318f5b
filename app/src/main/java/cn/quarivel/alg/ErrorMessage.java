/*
 * Error code and message string pairs, kept as static fields; each code is passed with its
 * matching message to AlgException.
 */
package cn.quarivel.alg;

public class ErrorMessage {
	
	/**
	 * Codes and messages are used in pairs, so a new error needs both fields.
	 */
	public static String ERROR_PARAMETERS = "0x0001";
	public static String ERROR_PARAMETERS_MSG = "k,n参数错误";
	public static String ERROR_TOO_LARGE_KEY = "0x0002";
	public static String ERROR_TOO_LARGE_KEY_MSG = "密钥key太大";
	public static String ERROR_NO_ENOUGH_SUBKEY = "0x0003";
	public static String ERROR_NO_ENOUGH_SUBKEY_MSG = "子密钥数量不够";
	public static String ERROR_SAME_SUBKEY_ID = "0x0004";
	public static String ERROR_SAME_SUBKEY_ID_MSG = "子密钥id重复";
	public static String ERROR_KEY_TOO_SHORT = "0x0005";
	public static String ERROR_KEY_TOO_SHORT_MSG = "密钥太短";
	
}
