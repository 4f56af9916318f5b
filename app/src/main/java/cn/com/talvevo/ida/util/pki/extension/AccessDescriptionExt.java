/*
 * Mutable holder for one access description: the method OID, the location string and the location
 * type, none of which its setters check.
 */
package cn.com.talvevo.ida.util.pki.extension;

/**
 * 访问描述：访问方法（OID）和访问位置，位置类型为 GeneralName 的标签（4 目录名，6 URI）
 */
public class AccessDescriptionExt {
	private String accessMethod = null;
	private String accessLocation = null;
	/**
	 * -1 means no location type has been chosen.
	 */
	private int accessLocationType = -1;

	public String getAccessMethod() {
		return accessMethod;
	}

	public void setAccessMethod(String accessMethod) {
		this.accessMethod = accessMethod;
	}

	public String getAccessLocation() {
		return accessLocation;
	}

	public void setAccessLocation(String accessLocation) {
		this.accessLocation = accessLocation;
	}

	public int getAccessLocationType() {
		return accessLocationType;
	}

	public void setAccessLocationType(int accessLocationType) {
		this.accessLocationType = accessLocationType;
	}
}
