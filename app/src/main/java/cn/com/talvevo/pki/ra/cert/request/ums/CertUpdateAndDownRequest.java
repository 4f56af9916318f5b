package cn.com.talvevo.pki.ra.cert.request.ums;

/**
 * Update-and-download request: adds three update flags to the apply-and-download request and fixes
 * its own request type in the constructor.
 */
public class CertUpdateAndDownRequest extends CertApplyAndDownRequest{
	private boolean updateDN=false;			//更新证书DN标志 
	/**
	 * Stored as given; the getter and setter do not invert it, so callers read it exactly as the
	 * field comment states.
	 */
	private boolean updateRetainKey=false;		//更新证书时是否换密钥
	private boolean updateNotAfter=false;		//更新证书有效期标志 
	
	public CertUpdateAndDownRequest(){
		// The request type is set here, so every instance carries this literal; the flags all
		// start false.
		super.setReqType("CERTUPDATEUESTANDDOWN");
	}

	/**
	 * 获取更新证书DN标志
	 * @return updateDN
	 */
	public boolean isUpdateDN() {
		return updateDN;
	}

	/**
	 * 设置更新证书DN标志
	 * @param updateDN
	 */
	public void setUpdateDN(boolean updateDN) {
		this.updateDN = updateDN;
	}

	/**
	 * 获取更新证书时是否换密钥标志
	 * @return updateRetainKey
	 */
	public boolean isUpdateRetainKey() {
		return updateRetainKey;
	}

	/**
	 * 设置更新证书时是否换密钥标志
	 * @param updateRetainKey
	 */
	public void setUpdateRetainKey(boolean updateRetainKey) {
		this.updateRetainKey = updateRetainKey;
	}

	/**
	 * 获取更新证书有效期标志
	 * @return updateNotAfter
	 */
	public boolean isUpdateNotAfter() {
		return updateNotAfter;
	}

	/**
	 * 设置更新证书有效期标志
	 * @param updateNotAfter
	 */
	public void setUpdateNotAfter(boolean updateNotAfter) {
		this.updateNotAfter = updateNotAfter;
	}

}
