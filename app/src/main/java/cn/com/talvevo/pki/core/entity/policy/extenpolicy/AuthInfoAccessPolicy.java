package cn.com.talvevo.pki.core.entity.policy.extenpolicy;

import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.core.entity.Ctml;
import cn.com.talvevo.pki.core.entity.extension.IExtension;
import cn.com.talvevo.pki.core.entity.extension.x509impl.AccessDes;
import cn.com.talvevo.pki.core.entity.extension.x509impl.AuthInfoAccessExtImpl;
import cn.com.talvevo.pki.core.entity.policy.ExtenPolicy;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes how to access CA information and services for the certificates in which the extension is used. Authority Information Access Extension(1.3.6.1.5.5.7.1.1)
 * AccessDescription  ::=  SEQUENCE {
 * 	 accessMethod          OBJECT IDENTIFIER,
 * 	 accessLocation        GeneralName              }
 * AuthorityInfoAccessSyntax  ::=
 * 	SEQUENCE SIZE (1..MAX) OF AccessDescription
 */
public class AuthInfoAccessPolicy extends ExtenPolicy{
	// 策略名称
	public static final String POLICY_AUTH_INFO_ACCESS = "AuthInfoAccessPolicy";

	// 存储多个AuthInfoAccess
	private List authInfoAccessList = null;

	public AuthInfoAccessPolicy(){
		super.setName(POLICY_AUTH_INFO_ACCESS);
		authInfoAccessList = new ArrayList();
	}
	/**
	 * @param certInfo jpki中的证书申请的信息
	 * @param ctml jpki中的ctml相关的信息
	 * @param authSubject 颁发者的subject
	 * @param authKey 颁发者的密钥对
	 * @return IExtension 生成的扩展
	 */
	public IExtension processExten(CertInfo certInfo, Ctml ctml,
			X509Name authSubject, JKeyPair authKey) {

		// An empty list is rejected rather than producing an extension, since
		// AuthorityInfoAccessSyntax requires at least one AccessDescription.
		if (authInfoAccessList == null || authInfoAccessList.size() == 0) {
			throw new IllegalArgumentException("no authority information access was set.");
		}
		AuthInfoAccessExtImpl exten=new AuthInfoAccessExtImpl();
		for(int i=0;i<authInfoAccessList.size();i++){
			AccessDes aDes=(AccessDes)authInfoAccessList.get(i);
			exten.addAccessDescription(aDes);
		}
		return exten;
	}
		/**
		 * 设置证书存取机构与位置信息
		 * @param accessMethod   存取方法，只能是caIssuers或ocsp
		 * @param locationType   位置类型，4即：directoryName  ；  6即：uniformResourceIdentifier
		 * @param accessLocation  存取位置
		 */
    public void addAuthInfoAccess(String accessMethod, int locationType,
			String accessLocation){
    	
    	// The method name is matched ignoring case, so "OCSP" and "ocsp" are both accepted and
    	// stored exactly as passed.
    	if (!AccessDes.METHOD_CA_ISSUERS.equalsIgnoreCase(accessMethod)
				&& !AccessDes.METHOD_OCSP.equalsIgnoreCase(accessMethod)) {
			throw new IllegalArgumentException("invalid authority information access method:" + accessMethod);
		}

		// 4 and 6 are the GeneralName tags directoryName and uniformResourceIdentifier; no other
		// location form is accepted.
		if (4 != locationType && 6 != locationType) {
			throw new IllegalArgumentException("invalid authority information access location type:"
					+ locationType);
		}

		// Blank or whitespace-only locations are rejected before any AccessDes is built, so a
		// failed call leaves the list unchanged.
		if (accessLocation == null || accessLocation.trim().equals("")) {
			throw new IllegalArgumentException("invalid authority information access location:"
					+ accessLocation);
		}
		AccessDes authorityInfoAccess = new AccessDes();
		// 编码前添加相关的字段
		authorityInfoAccess.setAccessMethod(accessMethod);
		authorityInfoAccess.setAccessLocationType(locationType);
		authorityInfoAccess.setAccessLocation(accessLocation);
		// Descriptions are kept in insertion order, and that order is the order they are added to
		// the extension.
		authInfoAccessList.add(authorityInfoAccess);

	}
	
	public List getAuthInfoAccessList() {
		return authInfoAccessList;
	}

	/**
	 * Replaces the list outright; passing null makes the next processExten call throw instead of
	 * failing in the loop.
	 */
	public void setAuthInfoAccessList(List authInfoAccessList) {
		this.authInfoAccessList = authInfoAccessList;
	}
}
