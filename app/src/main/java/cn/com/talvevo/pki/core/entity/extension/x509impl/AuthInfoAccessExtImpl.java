/*
 * Collects access descriptions and DER-encodes them as the authority information access extension
 * value. The constructor fixes the OID and callers add AccessDes objects. derEncode then turns
 * each one into an AccessDescription, with a GeneralName built according to its location type.
 */
package cn.com.talvevo.pki.core.entity.extension.x509impl;

import cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.DERIA5String;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.x509.AccessDescription;
import cn.com.talvevo.ida.util.pki.asn1.x509.GeneralName;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;
import cn.com.talvevo.pki.core.entity.extension.AbstractExten;
import cn.com.talvevo.pki.core.entity.extension.DerCodeException;

import java.util.Vector;

/**
 * 颁发机构信息访问（AuthorityInfoAccess）扩展项
 */
public class AuthInfoAccessExtImpl extends AbstractExten {

	private static final long serialVersionUID = 1L;

	private Vector accessDescriptionExts = new Vector();

	public AuthInfoAccessExtImpl() {
		super.setOID(X509Extensions.AuthorityInfoAccess.getId());
	}

	public void addAccessDescription(AccessDes accessDescription) {
		this.accessDescriptionExts.add(accessDescription);
	}

	/**
	 * Returns a new array on each call, but the AccessDes objects in it are the ones held here.
	 */
	public AccessDes[] getAccessDescription() {
		return (AccessDes[]) this.accessDescriptionExts
				.toArray(new AccessDes[this.accessDescriptionExts.size()]);
	}

	/**
	 * 按添加顺序编码 AuthorityInfoAccessSyntax，没有访问描述时抛出 DerCodeException
	 */
	public byte[] derEncode() {
		if (this.accessDescriptionExts.size() == 0) {
			throw new DerCodeException("The accessDescriptionExts is null!");
		}
		ASN1EncodableVector v = new ASN1EncodableVector();
		for (int i = 0; i < this.accessDescriptionExts.size(); i++) {
			AccessDes des = (AccessDes) this.accessDescriptionExts.get(i);
			GeneralName location = null;
			// A URI location becomes IA5String bytes in the platform default charset; a null
			// location throws NullPointerException here.
			if (des.getAccessLocationType() == SubjectInfoAccessExtImpl.URI_TYPE_NAME) {
				location = new GeneralName(new DERIA5String(des.getAccessLocation().getBytes()),
						SubjectInfoAccessExtImpl.URI_TYPE_NAME);
			} else if (des.getAccessLocationType() == SubjectInfoAccessExtImpl.DN_TYPE_NAME) {
				// A directory-name location is parsed as a distinguished-name string.
				location = new GeneralName(new X509Name(des.getAccessLocation()));
			}
			// Types other than URI and directory name reach this point with location still null.
			AccessDescription accessDes = new AccessDescription();
			accessDes.setAccessMethod(new DERObjectIdentifier(des.getAccessMethod()));
			accessDes.setAccessLocation(location);
			v.add(accessDes);
		}
		// The octets of the wrapping DEROctetString are the DER bytes of the SEQUENCE.
		return new DEROctetString(new DERSequence(v)).getOctets();
	}
}
