/*
 * Carries a certificate application whose request type is CERTREQUESTAPPLYADD. Most setters store
 * the value in a local field and also copy it into the inherited applyInfo. subject, ctmlName,
 * notBefore, notAfter and validity go to applyInfo.getCertInfo(), while certType, isAdmin,
 * organId, userinfoId, organCode and userMap go to applyInfo itself. tableName, isRetainkey,
 * oldCertsn, oldDoubleCertsn and selfApply stay only in this object. The getters read only the
 * local fields, so a value changed directly on applyInfo is not seen through them.
 */
package cn.com.talvevo.pki.ra.cert.request.addapply;

import cn.com.talvevo.pki.ra.cert.request.RABaseRequest;

import java.util.Map;

public class CertApplyAddRequest extends RABaseRequest {
	private String subject = null;// 主题项
	private String ctmlName = null;// 证书模板名称
	private String isAdmin = null;// 是否是管理员证书
	/**
	 * notBefore and notAfter are passed to the cert info as the same Long values, with no unit
	 * conversion done here.
	 */
	private Long notBefore = null;// 证书起始日期
	private Long notAfter = null;// 证书截止日期
	private Integer validity = null;// 证书有效期
	private String userinfoId = null;// 申请用户信息介质ID
	private String certType = null;// 证书的类型(签名证书，加密证书， 单证书，双证书)
	private String organId = null;// 组织机构ID
	private String organCode = null;// 组织机构信息中的机构代码
	private String tableName = null;// 用户所在表名
	/**
	 * getUserMap returns the reference stored here, not whatever applyInfo keeps after
	 * setUserInfo.
	 */
	private Map<String, String> userMap = null; // 用户所有属性对，不包括用户名称
	/**
	 * isRetainkey, oldCertsn and oldDoubleCertsn have no counterpart in applyInfo, and their
	 * setters only store the value.
	 */
	private String isRetainkey = null;
	private String oldCertsn = null; // 旧签名证书的证书序列号
	private String oldDoubleCertsn = null; // 旧加密证书的证书序列号

	public Map<String, String> getUserMap() {
		return userMap;
	}

	public void setUserMap(Map<String, String> userMap) {
		this.userMap = userMap;
		// applyInfo must already be non-null when this runs, or NullPointerException is thrown.
		// The same holds for every setter that copies into applyInfo.
		this.applyInfo.setUserInfo(userMap);
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public CertApplyAddRequest() {
		this.subject = null;
		this.ctmlName = null;
		this.isAdmin = null;
		this.notBefore = null;
		this.notAfter = null;
		this.validity = null;
		this.userinfoId = null;
		this.certType = null;
		this.organId  = null;
		this.organCode  = null;
		this.tableName =null;
		this.userMap = null;
		// Subclasses such as FourCertApplyAddRequest overwrite this type after this constructor
		// returns.
		super.setReqType("CERTREQUESTAPPLYADD");
	}

	public CertApplyAddRequest(byte[] data) {
		// The default constructor runs first, so the fields and request type are set before the
		// bytes reach the inherited decode.
		this();
		decode(data);

	}
	
	
	public String getCertType() {
		return certType;
	}

	public void setCertType(String certType) {
		this.certType = certType;
		this.applyInfo.setCertType(certType);
	}

	public String getCtmlName() {
		return ctmlName;
	}

	public void setCtmlName(String ctmlName) {
		this.ctmlName = ctmlName;
		// Certificate-level values go through getCertInfo(), which must return a non-null object.
		this.applyInfo.getCertInfo().setCtmlName(ctmlName);
	}

	public String getIsAdmin() {
		return isAdmin;
	}

	public void setIsAdmin(String isAdmin) {
		this.isAdmin = isAdmin;
		this.applyInfo.setIsAdmin(isAdmin);
	}

	public Long getNotAfter() {
		return notAfter;
	}

	public void setNotAfter(Long notAfter) {
		this.notAfter = notAfter;
		this.applyInfo.getCertInfo().setNotAfter(notAfter);
	}

	public Long getNotBefore() {
		return notBefore;
	}

	public void setNotBefore(Long notBefore) {
		this.notBefore = notBefore;
		this.applyInfo.getCertInfo().setNotBefore(notBefore);
	}

	public String getOrganId() {
		return organId;
	}

	public void setOrganId(String organId) {
		this.organId = organId;
		this.applyInfo.setOrganId(organId);
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
		this.applyInfo.getCertInfo().setSubject(subject);
	}

	public String getUserinfoId() {
		return userinfoId;
	}

	public void setUserinfoId(String userinfoId) {
		this.userinfoId = userinfoId;
		this.applyInfo.setUserInfoId(userinfoId);
	}


	public Integer getValidity() {
		return validity;
	}

	public void setValidity(Integer validity) {
		this.validity = validity;
		this.applyInfo.getCertInfo().setValidity(validity);
	}
	private boolean selfApply;//是否是自服务申请


	public boolean isSelfApply() {
		return selfApply;
	}

	public void setSelfApply(boolean selfApply) {
		// Kept only on this object, and nothing here forwards it to applyInfo.
		this.selfApply = selfApply;
	}

	public String getOrganCode() {
		return organCode;
	}

	public void setOrganCode(String organCode) {
		this.organCode = organCode;
		this.applyInfo.setOrganCode(organCode);
	}

	public String getIsRetainkey() {
		return isRetainkey;
	}

	public void setIsRetainkey(String isRetainkey) {
		this.isRetainkey = isRetainkey;
	}

	public String getOldCertsn() {
		return oldCertsn;
	}

	public void setOldCertsn(String oldCertsn) {
		this.oldCertsn = oldCertsn;
	}

	public String getOldDoubleCertsn() {
		return oldDoubleCertsn;
	}

	public void setOldDoubleCertsn(String oldDoubleCertsn) {
		this.oldDoubleCertsn = oldDoubleCertsn;
	}

}
