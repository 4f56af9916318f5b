/*
 * Moves bytes between Java and native unsigned-char buffers through xlic_verify_wrapper: allocate,
 * fill from a byte array, read one item, release. Each buffer made by newP_unsigned_char or
 * toSwigUint8Array must be passed to deleteP_unsigned_char once the native call that uses it
 * returns.
 */
package com.ralvalor.lic.verify;

import com.ralvalor.lic.verify.jni.SWIGTYPE_p_unsigned_char;
import com.ralvalor.lic.verify.jni.xlic_verify_wrapper;

public class JNIUtils {

	public static SWIGTYPE_p_unsigned_char newP_unsigned_char(int size)
	{
		return xlic_verify_wrapper.new_uint8Array(size);
	}
	
	public static SWIGTYPE_p_unsigned_char toSwigUint8Array(byte []data,int len)
	{
		// A null array returns null without allocating; otherwise len must not exceed data.length.
		if(data == null)
			return null;
		
		SWIGTYPE_p_unsigned_char swigtype_p_unsigned_char = newP_unsigned_char(len);
		for(int i=0; i<len; i++)
		{
			xlic_verify_wrapper.uint8Array_setitem(swigtype_p_unsigned_char, i, (short)data[i]);
		}
		return swigtype_p_unsigned_char;
	}
	
	public static short get_unit8Array_item(SWIGTYPE_p_unsigned_char p_unsigned_char,int index)
	{
		return xlic_verify_wrapper.uint8Array_getitem( p_unsigned_char,index);
	}
	public static void deleteP_unsigned_char(SWIGTYPE_p_unsigned_char p_unsigned_char)
	{
		xlic_verify_wrapper.delete_uint8Array(p_unsigned_char);
	}
}
