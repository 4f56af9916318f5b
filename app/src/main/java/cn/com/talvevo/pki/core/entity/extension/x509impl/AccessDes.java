/*
 * Mutable description of one access point, read by AuthInfoAccessExtImpl.derEncode; the constants
 * are standard access-method OIDs to pass to setAccessMethod.
 */
package cn.com.talvevo.pki.core.entity.extension.x509impl;

/**
 * 访问描述（AccessDescription）：访问方法 OID、访问位置及其 GeneralName 类型（4 目录名，6 URI）
 */
public class AccessDes {

	/** id-ad-caIssuers */
	public static final String METHOD_CA_ISSUERS = "1.3.6.1.5.5.7.48.2";

	/** id-ad-ocsp */
	public static final String METHOD_OCSP = "1.3.6.1.5.5.7.48.1";

	/** id-ad-caRepository */
	public static final String METHOD_CA_REPOSITORY = "1.3.6.1.5.5.7.48.5";

	/** id-ad-timeStamping */
	public static final String METHOD_TIME_STAMPING = "1.3.6.1.5.5.7.48.3";

	private String accessMethod = null;

	/**
	 * -1 matches neither the URI type nor the directory-name type, so derEncode builds no
	 * GeneralName for it.
	 */
	private int accessLocationType = -1;

	/**
	 * Holds a URI or a distinguished-name string, depending on the location type.
	 */
	private String accessLocation = null;

	public AccessDes() {
	}

	public String getAccessMethod() {
		return accessMethod;
	}

	public void setAccessMethod(String accessMethod) {
		this.accessMethod = accessMethod;
	}

	public int getAccessLocationType() {
		return accessLocationType;
	}

	public void setAccessLocationType(int accessLocationType) {
		this.accessLocationType = accessLocationType;
	}

	public String getAccessLocation() {
		return accessLocation;
	}

	public void setAccessLocation(String accessLocation) {
		this.accessLocation = accessLocation;
	}
}
