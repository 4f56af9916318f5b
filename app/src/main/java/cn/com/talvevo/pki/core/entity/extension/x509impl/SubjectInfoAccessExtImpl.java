/*
 * Builds and DER-encodes a list of access descriptions, each an access method OID paired with a
 * location string and a location type. Entries come from a parsed ASN.1 sequence, from XML
 * AccessDescription elements, or from addAccessDescription. The setters instead edit a single
 * working entry, which derEncode ignores until that entry is itself added to the list. derEncode
 * turns every listed entry into an AccessDescription and wraps them all in one
 * SubjectInformationAccess structure.
 */
package cn.com.talvevo.pki.core.entity.extension.x509impl;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.ASN1TaggedObject;
import cn.com.talvevo.ida.util.pki.asn1.DERIA5String;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.x509.AccessDescription;
import cn.com.talvevo.ida.util.pki.asn1.x509.GeneralName;
import cn.com.talvevo.ida.util.pki.asn1.x509.SubjectInformationAccess;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;
import cn.com.talvevo.pki.core.entity.extension.AbstractExten;
import cn.com.talvevo.pki.core.entity.extension.DerCodeException;

import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class SubjectInfoAccessExtImpl extends AbstractExten {
	private static final long serialVersionUID = -8792771100170329245L;

	/**
	 * GeneralName choice tag for a uniform resource identifier; derEncode stores such locations as
	 * IA5 strings under this tag.
	 */
	public static final int URI_TYPE_NAME = 6;
	
	/**
	 * GeneralName choice tag for a directory name; derEncode parses such locations as an X509Name.
	 */
	public static final int DN_TYPE_NAME = 4;

	private String accessMethod = null;

	private String accessLocation = null;

	/**
	 * Ordered list of entries, and the only entries derEncode encodes.
	 */
	private Vector accessDescriptionExts = null;

	/**
	 * Working entry edited by setAccessMethod and setAccessLocation; it is not in
	 * accessDescriptionExts unless passed to addAccessDescription.
	 */
	private AccessDes accessDescriptionExt = null;

	public SubjectInfoAccessExtImpl() {
		super.setOID(X509Extensions.SubjectInformationAccess.getId());
		this.accessDescriptionExts = new Vector();
		this.accessDescriptionExt = new AccessDes();
	}

	/**
	 * Expects each element to be a two-item sequence, with the access method OID at index 0 and a
	 * tagged GeneralName at index 1 that is turned into a string; any other element shape makes a
	 * cast fail.
	 */
	public SubjectInfoAccessExtImpl(ASN1Sequence asn1Sequence) {
		this.accessDescriptionExts = new Vector();
		
		int size = asn1Sequence.size();
		for (int i = 0; i < size; i++) {
			ASN1Sequence seq = (ASN1Sequence) asn1Sequence.getObjectAt(i);
			DERObjectIdentifier method = (DERObjectIdentifier) seq
					.getObjectAt(0);

			AccessDes accessDescription = new AccessDes();
			accessDescription.setAccessMethod(method.getId());

			ASN1TaggedObject tagObj = (ASN1TaggedObject) seq.getObjectAt(1);
			String location = GeneralName.GeneralNameToString(tagObj);

			accessDescription.setAccessLocation(location);

			this.accessDescriptionExts.add(accessDescription);
		}
	}
	
	/**
	 * Reads every child named AccessDescription, taking the trimmed text of its accessMethod and
	 * accessLocation children; children with other names, such as whitespace text nodes, are
	 * skipped.
	 */
	public SubjectInfoAccessExtImpl(Node nl) throws PKIException {
		super.setOID(X509Extensions.SubjectInformationAccess.getId());
		this.accessDescriptionExts = new Vector();
		
		NodeList nodelist = nl.getChildNodes();
		// Only a node with no children at all is rejected; children without any AccessDescription
		// still yield an empty list.
		if (nodelist.getLength() == 0) {
			throw new PKIException("XML内容缺失,SubjectInfoAccessExtImpl.SubjectInfoAccessExtImpl(),SubjectInfoAccessExtImpl没有子节点");
		}
		Node cnode = null;
		String sname = null;
		for (int i = 0; i < nodelist.getLength(); i++) {
			cnode = nodelist.item(i);
			sname = cnode.getNodeName();
			String oid = null;
			String gname = null;
			if (sname.equals("AccessDescription")) {
				NodeList nodelist1 = cnode.getChildNodes();
				for (int j = 0; j < nodelist1.getLength(); j++) {
					Node nodeauth = nodelist1.item(j);
					String cname = nodeauth.getNodeName();
					if (cname.equals("accessMethod")) {
						Text txt = (Text) nodeauth.getFirstChild();
						String str = txt.getData();
						oid = str.trim();
					}
					if (cname.equals("accessLocation")) {
						try {
							Text txt = (Text) nodeauth.getFirstChild();
							String sgroup = txt.getData();
							gname = sgroup.trim();
						} catch (IllegalArgumentException e) {
							throw new PKIException("IllegalArgumentException,SubjectInfoAccessExtImpl.SubjectInfoAccessExtImpl(),构造accessLocation时出错",e);
						}
					}
				}				
				// A fresh entry for each AccessDescription, so after the loop the working entry is
				// the last one read; a missing accessMethod or accessLocation child leaves that
				// value null.
				this.accessDescriptionExt = new AccessDes();
				try {
					this.accessDescriptionExt.setAccessLocation(gname);
					this.accessDescriptionExt.setAccessMethod(oid);
				} catch (IllegalArgumentException e) {
					throw new PKIException("IllegalArgumentException,SubjectInfoAccessExtImpl.SubjectInfoAccessExtImpl(),构造AccessDescription时出错",e);
				}
				this.accessDescriptionExts.add(this.accessDescriptionExt);
			}
		}
	}

	public void addAccessDescription(AccessDes accessDescription) {
		this.accessDescriptionExts.add(accessDescription);
	}

	/**
	 * Returns a new array holding the same entry objects as the list, in list order.
	 */
	public AccessDes[] getAccessDescription() {
		AccessDes[] accessDescriptions = new AccessDes[this.accessDescriptionExts
				.size()];
		return (AccessDes[]) this.accessDescriptionExts
				.toArray(accessDescriptions);
	}

	public void setAccessMethod(String accessMethod) {
		this.accessDescriptionExt.setAccessMethod(accessMethod);
	}

	/**
	 * nameType picks the encoding in derEncode, for example URI_TYPE_NAME (6) or DN_TYPE_NAME (4).
	 */
	public void setAccessLocation(int nameType, String accessLocation) {
		this.accessDescriptionExt.setAccessLocationType(nameType);
		this.accessDescriptionExt.setAccessLocation(accessLocation);
	}

	public String getAccessMethod() {
		return accessMethod;
	}

	public String getAccessLocation() {
		return accessLocation;
	}

	public AccessDes getAccessDescriptionExt() {
		return accessDescriptionExt;
	}

	public void setAccessDescriptionExt(AccessDes accessDescriptionExt) {
		this.accessDescriptionExt = accessDescriptionExt;
	}

	/**
	 * Returns the DER bytes of the SubjectInformationAccess sequence, which are the content of the
	 * extension's OCTET STRING rather than the wrapped string; a null or empty list throws
	 * DerCodeException.
	 */
	public byte[] derEncode() {
		if (this.accessDescriptionExts != null
				&& this.accessDescriptionExts.size() > 0) {
			Vector vAccessDesExt = new Vector();
			for (int i = 0; i < this.accessDescriptionExts.size(); i++) {
				// 生成OID
				AccessDes accessDesExt = (AccessDes) this.accessDescriptionExts
						.get(i);
				DERObjectIdentifier idAccessMethod = new DERObjectIdentifier(
						accessDesExt.getAccessMethod());

				// 生成GeneralName
				GeneralName nameAccessLocation = null;
				// Type 6: the URI text becomes an IA5String under tag 6, with its bytes taken in
				// the platform default charset.
				if (accessDesExt.getAccessLocationType() == URI_TYPE_NAME) {
					DERIA5String ia5DPName = new DERIA5String(accessDesExt
							.getAccessLocation().getBytes());
					nameAccessLocation = new GeneralName(ia5DPName,
							URI_TYPE_NAME);
				} else if (accessDesExt.getAccessLocationType() == DN_TYPE_NAME) {
					// Type 4: the location text is parsed as a distinguished name.
					nameAccessLocation = new GeneralName(new X509Name(
							accessDesExt.getAccessLocation()));
				}

				AccessDescription accessDes = new AccessDescription();
				accessDes.setAccessMethod(idAccessMethod);
				accessDes.setAccessLocation(nameAccessLocation);

				vAccessDesExt.add(accessDes);
			}

			// 生成最后的subjectInfoAccess的Extension
			SubjectInformationAccess authInfoAccess = new SubjectInformationAccess(
					vAccessDesExt);
			DEROctetString octetValue = new DEROctetString(authInfoAccess
					.getDERObject());
			return octetValue.getOctets();
		} else {
			throw new DerCodeException("The accessDescriptionExts is null!");
		}
	}
}
