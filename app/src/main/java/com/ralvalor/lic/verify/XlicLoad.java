/*
 * Creates XLicVerify objects from license bytes or files through the native loader, and loads a
 * child license checked against an issuer license. Each entry returns a pair of an
 * XLicVerifyErrorCode value and the object. The issuer-by-content and issuer-by-path forms load
 * the issuer, delegate to the overload taking an XLicVerify, and then free the issuer before
 * returning. A successful result owns a native handle that the caller releases with xlicFree.
 */
package com.ralvalor.lic.verify;

import com.ralvalor.lic.verify.jni.SWIGTYPE_p_unsigned_char;
import com.ralvalor.lic.verify.jni.SWIGTYPE_p_xlic;
import com.ralvalor.lic.verify.jni.xlic_verify_wrapper;

public class XlicLoad {
	/**
	 * 尝试加载lic文件内容(形式如"xxxxxx.xlic"文件),加载成功则返回对应XLic，
	 * 加载失败则返回错误码。
	 * 
	 * @param[in] buf，xlic文件内容。
	 * @param[in] buf_size。xlic文件内容长度。
	 * 
	 * @retval 负数。表示失败，具体参见XLicVerifyErrorCode。
	 * @retval 成功则返回含PXlic的XLicVerify。
	 */
	public static XLicPair<Integer, XLicVerify> loadLicFromBuf(byte[] buf,
			int buf_size) {
		// buf is copied into a temporary native array that is deleted right after the load call;
		// with a null buf, the loader receives a null array.
		SWIGTYPE_p_unsigned_char swigtype_p_unsigned_char = JNIUtils
				.toSwigUint8Array(buf, buf_size);
		SWIGTYPE_p_xlic pXlic = xlic_verify_wrapper.xlic_load_from_buf(
				swigtype_p_unsigned_char, buf_size);
		JNIUtils.deleteP_unsigned_char(swigtype_p_unsigned_char);
		// On failure the pair still carries an XLicVerify, one with a null handle, rather than
		// null.
		XLicVerify xLicVerify = new XLicVerify();	
		if (isEmptyPXlic(pXlic)) {
			return  new XLicPair<Integer, XLicVerify>(XLicVerifyErrorCode.XLIC_IS_EMPTY, xLicVerify);
		}			
		xLicVerify.setpXlic(pXlic);
		return  new XLicPair<Integer, XLicVerify>(XLicVerifyErrorCode.SUCCESS, xLicVerify);
	}

	/**
	 * 尝试加载lic文件内容(形式如"xxxxxx.xlic"文件),加载成功则返回对应XLic，
	 * 加载失败则返回错误码。
	 * 
	 * @param[in] pszPath文件路径。
	 * 
	 * @retval 负数。表示失败，具体参见XLicVerifyErrorCode。
	 * @retval 成功则返回含PXlic的XLicVerify。
	 */
	public static XLicPair<Integer, XLicVerify> loadLicFromFile(String pszPath) {
		SWIGTYPE_p_xlic pXlic = xlic_verify_wrapper.unix_xlic_load_from_file(pszPath);
		XLicVerify xLicVerify = new XLicVerify();
		if (isEmptyPXlic(pXlic)) {
			return new XLicPair<Integer, XLicVerify>(XLicVerifyErrorCode.XLIC_IS_EMPTY, xLicVerify);
		}
		xLicVerify.setpXlic(pXlic);
		return new XLicPair<Integer, XLicVerify>(XLicVerifyErrorCode.SUCCESS, xLicVerify);
	}
	
	/**
	 * 校验image。
	 * 
	 * @param[in] pszPath，image全路径。
	 * 
	 * @retval 校验结果。
	 */
	public int xlicVerify(String pszPath) {

		// Unlike the loaders, this is an instance method, so it needs an XlicLoad object; the
		// native result code is returned unchanged.
		return xlic_verify_wrapper.xlic_verify(pszPath);
	}

	/**
	 * 加载子系统授权文件内容(形式如"xxxxxx.xlic"文件)并校验该子系统合法性。父系统的资源在返回前释放。
	 * @param[in] buf，子系统文件内容。
	 * @param[in] buf_size,内容长度。
	 * @param[in] issuerBuf，父系统文件内容。
	 * @param[in] issuerBufSize，父系统内容长度。
	 * 
	 * @retval 负数。表示失败，具体参见XLicVerifyErrorCode。
	 * @retval 成功则返回子系统的XLicVerify。
	 */
	public static XLicPair<Integer, XLicVerify> loadBuffVerifyIssuer(
			byte[] buf, int buf_size, byte[] issuerBuf, int issuerBufSize) {
		XLicPair<Integer, XLicVerify> xLicPair = loadLicFromBuf(issuerBuf,
				issuerBufSize);
		if (xLicPair.getKey() >= 0) {
			// This call resolves to the overload taking an XLicVerify issuer, not to this method,
			// so there is no recursion.
			XLicPair<Integer, XLicVerify> xLicSonPair = loadBuffVerifyIssuer(buf,
					buf_size, xLicPair.getValue());
			// The issuer is freed only after the child load returns, since the native call takes
			// its handle; the child keeps its own handle.
			xLicPair.getValue().xlicFree();
			return xLicSonPair;
		} else {
			if (xLicPair.getValue() != null) {
				xLicPair.getValue().xlicFree();
			}
			// The error pair from the issuer load is returned, carrying its emptied XLicVerify
			// rather than a child.
			return xLicPair;
		}
	}
	
	/**
	 * 加载子系统授权文件内容(形式如"xxxxxx.xlic"文件)并校验该子系统合法性。
	 * @param[in] pszPath文件路径。
	 * @param[in] pszIssuerPath父系统lic文件路径。
	 * 
	 * @retval 负数。表示失败，具体参见XLicVerifyErrorCode。
	 * @retval 成功则返回子系统的XLicVerify。
	 */
	public static XLicPair<Integer, XLicVerify> loadFileVerifyIssuer(
			String pszPath,String pszIssuerPath) {
		XLicPair<Integer, XLicVerify> xLicPair = loadLicFromFile(pszIssuerPath);
		if (xLicPair.getKey() >= 0) {
			// Same order as the buffer form: the child is checked against the still-loaded issuer,
			// then the issuer is freed.
			XLicPair<Integer, XLicVerify> xLicPairSon= loadFileVerifyIssuer(pszPath,xLicPair.getValue());
			xLicPair.getValue().xlicFree();
			return xLicPairSon;
		} else {
			if (xLicPair.getValue() != null) {
				xLicPair.getValue().xlicFree();
			}
			return xLicPair;
		}
	}

	/**
	 * @description 加载子系统授权文件内容(形式如"xxxxxx.xlic"文件)并校验该子系统合法性。
	 * 
	 * @param[in] buf 子系统文件内容
	 * @param[in] buf_size 子系统内容长度。
	 * @param[in] pXlicIssuer 父系统的XLicVerify。
	 * 
	 * @retval 参见XLicVerifyErrorCode
	 */
	public static XLicPair<Integer, XLicVerify> loadBuffVerifyIssuer(
			byte[] buf, int buf_size, XLicVerify pXlicIssuer) {
		// A null issuer object and an issuer with a null handle both give XLIC_IS_EMPTY with a
		// null value, before any native memory is allocated.
		if (pXlicIssuer == null) {
			return  new XLicPair<Integer,XLicVerify>(XLicVerifyErrorCode.XLIC_IS_EMPTY, null);
		}
		if(isEmptyPXlic(pXlicIssuer.getpXlic()))
		{
			return  new XLicPair<Integer,XLicVerify>(XLicVerifyErrorCode.XLIC_IS_EMPTY, null);
		}
		SWIGTYPE_p_unsigned_char swigtype_p_unsigned_char = JNIUtils
				.toSwigUint8Array(buf, buf_size);
		SWIGTYPE_p_xlic pXlicSon = xlic_verify_wrapper.xlic_load_buf_verify_issuer(
				swigtype_p_unsigned_char, buf_size, pXlicIssuer.getpXlic());
		JNIUtils.deleteP_unsigned_char(swigtype_p_unsigned_char);
		// A null child handle is reported as XLIC_SON_LIC_IS_EMPTY, which keeps it distinct from
		// an empty issuer.
		if (isEmptyPXlic(pXlicSon)) {
			return  new XLicPair<Integer,XLicVerify>(XLicVerifyErrorCode.XLIC_SON_LIC_IS_EMPTY, null);
		}
		XLicVerify xLicVerifySon = new XLicVerify();	
		xLicVerifySon.setpXlic(pXlicSon);
		return new XLicPair<Integer,XLicVerify>(XLicVerifyErrorCode.SUCCESS, xLicVerifySon);
	}
	
	/**
	 * 加载子系统授权文件内容(形式如"xxxxxx.xlic"文件)并校验该子系统合法性。
	 * @param[in] pszPath文件路径。
	 * @param[in] pXlicIssuer父系统的XLicVerify。
	 * 
	 * @retval 负数。表示失败，具体参见XLicVerifyErrorCode。
	 * @retval 成功则返回子系统的XLicVerify。
	 */
	public static XLicPair<Integer, XLicVerify> loadFileVerifyIssuer(
			String pszPath,  XLicVerify pXlicIssuer) {
		// Unlike the buffer form, the path is passed straight to the native loader, so no
		// temporary array is made or freed.
		if (pXlicIssuer == null) {
			return XLicPair.create(XLicVerifyErrorCode.XLIC_IS_EMPTY, null);
		}
		if (isEmptyPXlic(pXlicIssuer.getpXlic())) {
			return XLicPair.create(XLicVerifyErrorCode.XLIC_IS_EMPTY, null);
		}
		SWIGTYPE_p_xlic pXlicSon = xlic_verify_wrapper
				.unix_xlic_load_file_verify_issuer(pszPath,
						pXlicIssuer.getpXlic());
		if (isEmptyPXlic(pXlicSon)) {
			return XLicPair.create(XLicVerifyErrorCode.XLIC_SON_LIC_IS_EMPTY, null);
		}
		XLicVerify xLicVerifySon = new XLicVerify();
		xLicVerifySon.setpXlic(pXlicSon);
		return  XLicPair.create(XLicVerifyErrorCode.SUCCESS, xLicVerifySon);
	}
	
	/**
	 * Mirrors XLicVerify.isEmptyPXlic: only a null reference counts as empty.
	 */
	protected static boolean isEmptyPXlic(SWIGTYPE_p_xlic pXlic)
	{
		if (pXlic == null) {
			return true;
		}
		return false;
	}
}
