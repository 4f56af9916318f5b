/*
 * Holds the result of a key-pair request: the return code and the two key strings, stored as
 * passed in.
 */
package com.ralvalor.lic.verify;

/*
 * License密钥对信息。
 */
public class LicenseCryptoKey{
	// 返回码
	public int ret;
	// 公钥
	public String pk = null;
	 // 私钥
	public String sk = null;
	public LicenseCryptoKey(int ret,String pk,String sk)
	  {
		this.ret=ret;
		this.pk=pk;
		this.sk=sk;
	}
}
