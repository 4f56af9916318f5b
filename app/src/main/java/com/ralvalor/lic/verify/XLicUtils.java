/*
 * Static wrappers over native xlic calls that need scratch memory. Each one allocates native
 * out-parameters, calls the library, and copies results into Java values only when the call
 * returns 0. It then releases the scratch memory and returns the code with the result. Callers
 * test the code first, since on failure the value is null.
 */
package com.ralvalor.lic.verify;

import com.ralvalor.lic.verify.jni.SWIGTYPE_p_p_char;
import com.ralvalor.lic.verify.jni.SWIGTYPE_p_unsigned_char;
import com.ralvalor.lic.verify.jni.SWIGTYPE_p_unsigned_long;
import com.ralvalor.lic.verify.jni.SWIGTYPE_p_void;
import com.ralvalor.lic.verify.jni.SWIGTYPE_p_xlic;
import com.ralvalor.lic.verify.jni.xlic_verify_wrapper;

public class XLicUtils {

	public static XLicPair<Integer, byte[]> xlic_dump_as_jsonstr(
			SWIGTYPE_p_xlic pXlic) {
		SWIGTYPE_p_unsigned_char buf_p = xlic_verify_wrapper
				.new_uint8Array(8192);
		SWIGTYPE_p_unsigned_long len_p = xlic_verify_wrapper
				.new_sizeTArray(1);
		// The length cell goes in holding the 8192-byte capacity and, when the call returns 0, is
		// read back as the number of bytes written.
		xlic_verify_wrapper.sizeTArray_setitem(len_p, 0, 8192L);
		int ret = xlic_verify_wrapper.xlic_dump_as_jsonstr(buf_p, len_p, pXlic);
		byte[] value = null;
		if (ret == 0) {
			long len = xlic_verify_wrapper.sizeTArray_getitem(len_p, 0);
			value = new byte[(int) len];
			for (int i = 0; i < len; i++) {
				value[i] = (byte) xlic_verify_wrapper.uint8Array_getitem(buf_p,
						i);
			}
		}
		xlic_verify_wrapper.delete_uint8Array(buf_p);
		xlic_verify_wrapper.delete_sizeTArray(len_p);
		return XLicPair.create(ret, value);
	}
	
	/**
	 * @description 获取xlic内核日志。
	 */
	public static String xlicTraceLog()
	{
		return xlic_verify_wrapper.xlic_trace_log();
	}
	
	/**
	 * 生成base64编码的签名公钥，签名私钥。
	 *  @retval   ret非0表示失败。
	 */
	public static LicenseCryptoKey xlicCryptoKeypairB64()
	{
		SWIGTYPE_p_p_char pk_p_p_char = xlic_verify_wrapper.new_charp_p();
		SWIGTYPE_p_p_char ssk_p_p_char = xlic_verify_wrapper.new_charp_p();
		int ret = xlic_verify_wrapper.xlic_crypto_keypair_b64(pk_p_p_char,ssk_p_p_char);
		String pk = null;
		String sk = null;
		if (ret == 0) {
			pk = xlic_verify_wrapper.charp_p_value(pk_p_p_char);
			sk = xlic_verify_wrapper.charp_p_value(ssk_p_p_char);
		}
		// The native key strings are read above before they are handed to
		// xlic_crypto_keypair_b64_free, and this release runs even when ret is nonzero.
		SWIGTYPE_p_void pk_p = xlic_verify_wrapper.charP_p_to_char_p(pk_p_p_char);
		SWIGTYPE_p_void sk_p = xlic_verify_wrapper.charP_p_to_char_p(ssk_p_p_char);
		xlic_verify_wrapper.xlic_crypto_keypair_b64_free(
				xlic_verify_wrapper.void_p_to_char_p(pk_p), 
				xlic_verify_wrapper.void_p_to_char_p(sk_p));
		xlic_verify_wrapper.delete_charp_p(pk_p_p_char);
		xlic_verify_wrapper.delete_charp_p(ssk_p_p_char);
		return new LicenseCryptoKey(ret,pk,sk);
	}
}
