/*
 * Wraps one native xlic handle and exposes its fields: product strings, validity and support
 * times, anchor identifiers, and typed values looked up by key. XlicLoad sets the handle through
 * setpXlic, and every getter passes it straight to xlic_verify_wrapper, so getters belong between
 * a successful load and xlicFree. Pair-returning getters allocate native out-parameters, copy the
 * result only when the native code is 0, and free the scratch memory before returning the code
 * with the value.
 */
package com.ralvalor.lic.verify;

import com.ralvalor.lic.verify.jni.SWIGTYPE_p_p_char;
import com.ralvalor.lic.verify.jni.SWIGTYPE_p_p_unsigned_char;
import com.ralvalor.lic.verify.jni.SWIGTYPE_p_p_void;
import com.ralvalor.lic.verify.jni.SWIGTYPE_p_unsigned_char;
import com.ralvalor.lic.verify.jni.SWIGTYPE_p_unsigned_int;
import com.ralvalor.lic.verify.jni.SWIGTYPE_p_unsigned_long_long;
import com.ralvalor.lic.verify.jni.SWIGTYPE_p_unsigned_short;
import com.ralvalor.lic.verify.jni.SWIGTYPE_p_void;
import com.ralvalor.lic.verify.jni.SWIGTYPE_p_xlic;
import com.ralvalor.lic.verify.jni.xlic_verify_wrapper;

import java.math.BigInteger;

public class XLicVerify {
	/**
	 * Native handle; null until a loader sets it, and null again after xlicFree.
	 */
	private SWIGTYPE_p_xlic pXlic;
	/**
	 * Protected so that only package code and subclasses attach a handle after a load.
	 */
	protected void setpXlic(SWIGTYPE_p_xlic pXlic) {
		this.pXlic = pXlic;
	}
	
	public SWIGTYPE_p_xlic getpXlic() {
		return pXlic;
	}
	
	public String getProductName() {
		return xlic_verify_wrapper.xlic_get_product_name(pXlic);
	}

	
	public String getProductModel() {
		return xlic_verify_wrapper.xlic_get_product_model(pXlic);
	}

	
	public String getProductOwner() {
		return xlic_verify_wrapper.xlic_get_product_owner(pXlic);
	}

	
	public String getProductOem() {
		return xlic_verify_wrapper.xlic_get_product_oem(pXlic);
	}
	
	
	public String getProductBroker() {
		return xlic_verify_wrapper.xlic_get_product_broker(pXlic);
	}

	
	/**
	 * BigInteger.longValue keeps the low 64 bits, so a native value above 9223372036854775807
	 * would come back negative; the same holds for the other three time getters.
	 */
	public long getValidStart() {
		BigInteger startTime=xlic_verify_wrapper.xlic_get_valid_start(pXlic);
		return  startTime.longValue();
	}

	public long getValidEnd() {
		BigInteger endTime=xlic_verify_wrapper.xlic_get_valid_end(pXlic);
		return  endTime.longValue();
	}

	
	public long getSupportStart() {
		BigInteger supportStartTime=xlic_verify_wrapper.xlic_get_support_start(pXlic);
		return  supportStartTime.longValue();
	}

	
	public long getSupportEnd() {
		BigInteger supportEndTime=xlic_verify_wrapper.xlic_get_support_end(pXlic);
		return  supportEndTime.longValue();
	}
	
	/**
	 * The anchor getters share one pattern. The library hands back a pointer in sn_p_p and a
	 * length in the one-byte cell len_p, so the copied value holds 0 to 255 bytes. On a nonzero
	 * code the value stays the single byte {0x00}, so callers must check the code, not the array.
	 */
	public XLicPair<Integer, byte[]> getAnchorDevSn() {
		SWIGTYPE_p_p_unsigned_char sn_p_p = xlic_verify_wrapper.new_uint8p_p();
		SWIGTYPE_p_unsigned_char len_p = xlic_verify_wrapper.new_uint8Array(1);
		int ret = xlic_verify_wrapper.xlic_get_anchor_dev_sn(pXlic, sn_p_p, len_p);
		byte[] value = {0x00};
		if (ret==0){
			SWIGTYPE_p_unsigned_char swigtype_p_unsigned_char=xlic_verify_wrapper.uint8p_p_value(sn_p_p);
			// uint8Array_getitem yields the unsigned byte as a short, so a stored 200 gives an
			// array of 200 bytes rather than a negative size.
			short len=xlic_verify_wrapper.uint8Array_getitem(len_p, 0);
			value=new byte[len];
			for (int i=0;i< len;i++)
			{
				// Each unsigned item is narrowed back to a Java byte, e.g. 255 becomes -1, keeping
				// the raw bit pattern.
				value[i]=(byte)xlic_verify_wrapper.uint8Array_getitem(swigtype_p_unsigned_char, i);
			}
		}
		// The scratch cells are deleted on both the success and failure paths.
		xlic_verify_wrapper.delete_uint8p_p(sn_p_p);
		xlic_verify_wrapper.delete_uint8Array(len_p);
		return XLicPair.create(ret, value);
	}

	
	/**
	 * Same steps as getAnchorDevSn, using xlic_get_anchor_media_sn.
	 */
	public XLicPair<Integer, byte[]> getAnchorMediaSn() {
		SWIGTYPE_p_p_unsigned_char sn_p_p = xlic_verify_wrapper.new_uint8p_p();
		SWIGTYPE_p_unsigned_char len_p = xlic_verify_wrapper.new_uint8Array(1);
		int ret = xlic_verify_wrapper.xlic_get_anchor_media_sn(pXlic, sn_p_p, len_p);
		byte[] value = {0x00};
		if (ret==0){
			SWIGTYPE_p_unsigned_char swigtype_p_unsigned_char=xlic_verify_wrapper.uint8p_p_value(sn_p_p);
			short len=xlic_verify_wrapper.uint8Array_getitem(len_p, 0);
			value=new byte[len];
			for (int i=0;i< len;i++)
			{
				value[i]=(byte)xlic_verify_wrapper.uint8Array_getitem(swigtype_p_unsigned_char, i);
			}
		}
		xlic_verify_wrapper.delete_uint8p_p(sn_p_p);
		xlic_verify_wrapper.delete_uint8Array(len_p);
		return XLicPair.create(ret, value);
	}
	
	/**
	 * Same steps as getAnchorDevSn, using xlic_get_anchor_user_id.
	 */
	public XLicPair<Integer, byte[]> getAnchorUserId() {
		SWIGTYPE_p_p_unsigned_char sn_p_p = xlic_verify_wrapper.new_uint8p_p();
		SWIGTYPE_p_unsigned_char len_p = xlic_verify_wrapper.new_uint8Array(1);
		int ret = xlic_verify_wrapper.xlic_get_anchor_user_id(pXlic, sn_p_p, len_p);
		byte[] value = {0x00};
		if (ret==0){
			SWIGTYPE_p_unsigned_char swigtype_p_unsigned_char=xlic_verify_wrapper.uint8p_p_value(sn_p_p);
			short len=xlic_verify_wrapper.uint8Array_getitem(len_p, 0);
			value=new byte[len];
			for (int i=0;i< len;i++)
			{
				value[i]=(byte)xlic_verify_wrapper.uint8Array_getitem(swigtype_p_unsigned_char, i);
			}
		}
		xlic_verify_wrapper.delete_uint8p_p(sn_p_p);
		xlic_verify_wrapper.delete_uint8Array(len_p);
		return XLicPair.create(ret, value);
	}

	
	/**
	 * Same steps as getAnchorDevSn, using xlic_get_anchor_customer_id.
	 */
	public XLicPair<Integer, byte[]> getAnchorCustomerId() {
		SWIGTYPE_p_p_unsigned_char sn_p_p = xlic_verify_wrapper.new_uint8p_p();
		SWIGTYPE_p_unsigned_char len_p = xlic_verify_wrapper.new_uint8Array(1);
		int ret = xlic_verify_wrapper.xlic_get_anchor_customer_id(pXlic, sn_p_p, len_p);
		byte[] value = {0x00};
		if (ret==0){
			SWIGTYPE_p_unsigned_char swigtype_p_unsigned_char=xlic_verify_wrapper.uint8p_p_value(sn_p_p);
			short len=xlic_verify_wrapper.uint8Array_getitem(len_p, 0);
			value=new byte[len];
			for (int i=0;i< len;i++)
			{
				value[i]=(byte)xlic_verify_wrapper.uint8Array_getitem(swigtype_p_unsigned_char, i);
			}
		}
		xlic_verify_wrapper.delete_uint8p_p(sn_p_p);
		xlic_verify_wrapper.delete_uint8Array(len_p);
		return XLicPair.create(ret, value);
	}
	
	/**
	 * Same steps as getAnchorDevSn, using xlic_get_anchor_reg_id.
	 */
	public XLicPair<Integer, byte[]> getAnchorRegId() {
		SWIGTYPE_p_p_unsigned_char sn_p_p = xlic_verify_wrapper.new_uint8p_p();
		SWIGTYPE_p_unsigned_char len_p = xlic_verify_wrapper.new_uint8Array(1);
		int ret = xlic_verify_wrapper.xlic_get_anchor_reg_id(pXlic, sn_p_p, len_p);
		byte[] value = {0x00};
		if (ret==0){
			SWIGTYPE_p_unsigned_char swigtype_p_unsigned_char=xlic_verify_wrapper.uint8p_p_value(sn_p_p);
			short len=xlic_verify_wrapper.uint8Array_getitem(len_p, 0);
			value=new byte[len];
			for (int i=0;i< len;i++)
			{
				value[i]=(byte)xlic_verify_wrapper.uint8Array_getitem(swigtype_p_unsigned_char, i);
			}
		}
		xlic_verify_wrapper.delete_uint8p_p(sn_p_p);
		xlic_verify_wrapper.delete_uint8Array(len_p);
		return XLicPair.create(ret, value);
	}

	
	/**
	 * Reads an unsigned 8-bit value by key into a one-cell buffer. A short is used so that 0 to
	 * 255 stay non-negative, and 0 is returned with any nonzero code.
	 */
	public XLicPair<Integer, Short> getElu8(String key) {
		SWIGTYPE_p_unsigned_char swigtype_p_unsigned_char= JNIUtils.newP_unsigned_char(1);
		int ret=xlic_verify_wrapper.xlic_get_elu8(pXlic,key,swigtype_p_unsigned_char);
		short value=0;
		if (ret==0)
		{
			value=JNIUtils.get_unit8Array_item(swigtype_p_unsigned_char,0);
		}
		JNIUtils.deleteP_unsigned_char(swigtype_p_unsigned_char);
		return XLicPair.create(ret, value);
	}
	
	
	/**
	 * The unsigned 16-bit value is carried in an int so that 65535 stays positive; 0 on failure.
	 */
	public XLicPair<Integer, Integer> getElu16(String key) {
		SWIGTYPE_p_unsigned_short swigtype_p_unsigned_short=xlic_verify_wrapper.new_uint16Array(1);
		int ret=xlic_verify_wrapper.xlic_get_elu16(pXlic,key,swigtype_p_unsigned_short);
		int value=0;
		if (ret==0)
		{
			value=xlic_verify_wrapper.uint16Array_getitem(swigtype_p_unsigned_short,0);
		}
		xlic_verify_wrapper.delete_uint16Array(swigtype_p_unsigned_short);
	
		return XLicPair.create(ret, value);
	}
	
	
	/**
	 * The unsigned 32-bit value is carried in a long, e.g. 4294967295 stays positive; 0 on
	 * failure.
	 */
	public XLicPair<Integer, Long> getElu32(String key) {
		SWIGTYPE_p_unsigned_int swigtype_p_unsigned_int=xlic_verify_wrapper.new_uint32Array(1);
		int ret=xlic_verify_wrapper.xlic_get_elu32(pXlic,key,swigtype_p_unsigned_int);
		long value=0;
		if (ret==0)
		{
			value=xlic_verify_wrapper.uint32Array_getitem(swigtype_p_unsigned_int,0);
		}
		xlic_verify_wrapper.delete_uint32Array(swigtype_p_unsigned_int);
		return XLicPair.create(ret, value);
	}
	
	
	/**
	 * Unsigned 64-bit values can exceed long, so the BigInteger is returned as decimal text, e.g.
	 * 2^64-1 as "18446744073709551615". A failure or a null BigInteger gives an empty string.
	 */
	public XLicPair<Integer, String> getElu64(String key) {
		SWIGTYPE_p_unsigned_long_long swigtype_p_unsigned_long_long= xlic_verify_wrapper.new_uint64Array(1);
		int ret=xlic_verify_wrapper.xlic_get_elu64(pXlic ,key,swigtype_p_unsigned_long_long);
		String value="";
		if (ret==0)
		{
			BigInteger bigInteger=xlic_verify_wrapper.uint64Array_getitem(swigtype_p_unsigned_long_long,0);
			if (bigInteger!=null)
			{
				value=bigInteger.toString();
			}	
		}
		xlic_verify_wrapper.delete_uint64Array(swigtype_p_unsigned_long_long);
		return XLicPair.create(ret, value);
	}

	
	/**
	 * Reads a string by key through a char** cell; the value is an empty string when the code is
	 * nonzero.
	 */
	public XLicPair<Integer, String> getElstr(String key) {
		SWIGTYPE_p_p_char swigtype_p_p_char= xlic_verify_wrapper.new_charp_p();
		int ret=xlic_verify_wrapper.xlic_get_elstr(pXlic,key,swigtype_p_p_char);
		String value="";
		if (ret==0)
		{
			value=xlic_verify_wrapper.charp_p_value(swigtype_p_p_char);
		}
		xlic_verify_wrapper.delete_charp_p(swigtype_p_p_char);
		return XLicPair.create(ret, value);
	}
	
	
	/**
	 * Reads a binary value by key. The library fills a data pointer and a 32-bit length, and the
	 * pointer is recast to unsigned char so it can be read byte by byte. On failure the value is
	 * {0x00}.
	 */
	public XLicPair<Integer, byte[]> getElbin(String key) {
		SWIGTYPE_p_p_void swigtype_p_p_void=xlic_verify_wrapper.new_voidp_p();
		SWIGTYPE_p_unsigned_int swigtype_p_unsigned_int=xlic_verify_wrapper.new_uint32Array(1);
		int ret=xlic_verify_wrapper.xlic_get_elbin(pXlic,key,swigtype_p_p_void,swigtype_p_unsigned_int);
		byte[] value={0x00};
		if (ret==0)
		{
			long len=xlic_verify_wrapper.uint32Array_getitem(swigtype_p_unsigned_int,0);
			// The length becomes a Java array size, so it must fit in an int.
			value=new byte[(int)len];
			SWIGTYPE_p_void swigtype_p_void=xlic_verify_wrapper.voidp_p_value(swigtype_p_p_void);
			SWIGTYPE_p_unsigned_char swigtype_p_unsigned_char=xlic_verify_wrapper.void_p_to_uint8_t_p(swigtype_p_void);
			for (int i=0;i<(int)len ;i++ )
			{
				value[i]=(byte)xlic_verify_wrapper.uint8Array_getitem(swigtype_p_unsigned_char,i);
			}
		}
		xlic_verify_wrapper.delete_voidp_p(swigtype_p_p_void);
		xlic_verify_wrapper.delete_uint32Array(swigtype_p_unsigned_int);
		return XLicPair.create(ret, value);
	}
	
	/**
	 * Releases the native handle once and nulls it, so a second call does nothing; after that, the
	 * getters pass a null handle to the native code.
	 */
	public void xlicFree()
	{
		if (!isEmptyPXlic(pXlic)) {
			xlic_verify_wrapper.xlic_free(pXlic);
			pXlic = null;
		}
	}
	
	/**
	 * Empty means only that the Java reference is null.
	 */
	protected boolean isEmptyPXlic(SWIGTYPE_p_xlic pXlic)
	{
		if (pXlic == null) {
			return true;
		}
		return false;
	}
}
