/*
 * Holds the X.509 subject information access extension as a list of AccessDescriptionExt entries.
 * Each entry has an access method OID string, a location string and a location type. The list is
 * filled from a decoded ASN.1 sequence, from AccessDescription elements under a DOM node, or
 * through addAccessDescription. encode turns every entry into an AccessDescription and places them
 * in order in an AuthorityInformationAccess sequence. setAccessMethod and setAccessLocation change
 * only the separate working entry held in accessDescriptionExt. That entry is encoded only if it
 * is also in the list.
 */
package cn.com.talvevo.ida.util.pki.extension;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.ASN1TaggedObject;
import cn.com.talvevo.ida.util.pki.asn1.DERIA5String;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.x509.AccessDescription;
import cn.com.talvevo.ida.util.pki.asn1.x509.AuthorityInformationAccess;
import cn.com.talvevo.ida.util.pki.asn1.x509.GeneralName;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;

import java.util.Vector;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class SubjectInformationAccessExt extends AbstractStandardExtension{
	/**
	 * These values match the location types that encode tests for. Type 6 produces an IA5String
	 * name with tag 6, and type 4 produces an X509Name directory name.
	 */
	public static final int URI_TYPE_NAME = 6;
	public static final int DN_TYPE_NAME = 4;
	private int nameType = -1;
	/**
	 * Raw Vector whose elements are all cast to AccessDescriptionExt in encode and in
	 * getAccessDescription. Its order becomes the order of the encoded sequence.
	 */
	private Vector accessDescriptionExts = null;
	private AccessDescriptionExt accessDescriptionExt = null;
	
	public SubjectInformationAccessExt() {
		this.OID = X509Extensions.SubjectInformationAccess.getId();
		this.critical = false;
		accessDescriptionExts = new Vector();
		// The working entry starts outside the list. To have setter changes encoded, the caller
		// must pass getAccessDescriptionExt() to addAccessDescription.
		accessDescriptionExt = new AccessDescriptionExt();
	}
	
	/**
	 * This constructor leaves accessDescriptionExt null, so setAccessMethod and setAccessLocation
	 * throw NullPointerException after it.
	 */
	public SubjectInformationAccessExt(ASN1Sequence sequence) {		
		accessDescriptionExts = new Vector();
		
		this.OID = X509Extensions.SubjectInformationAccess.getId();
		this.critical = false;
		
		for (int k = 0, j = sequence.size(); k < j; ++k) {
			
			// Each element must be a sequence whose first member is an OID and whose second is a
			// tagged GeneralName. Any other shape fails with ClassCastException.
			ASN1Sequence derSeq= (ASN1Sequence)sequence.getObjectAt(k);
			DERObjectIdentifier dero= (DERObjectIdentifier)derSeq.getObjectAt(0);
			AccessDescriptionExt accessDes = new AccessDescriptionExt();
			accessDes.setAccessMethod(dero.getId());
			
			ASN1TaggedObject Obj=(ASN1TaggedObject)derSeq.getObjectAt(1);
			// Only the string form of the decoded name is stored. The entry's location type is not
			// set here.
			String sLocation = GeneralName.GeneralNameToString(Obj);
			accessDes.setAccessLocation(sLocation);
			accessDescriptionExts.add(accessDes);
		}
		
	}
	
	public SubjectInformationAccessExt(Node nl) throws PKIException {
		this.OID = X509Extensions.SubjectInformationAccess.getId();
		this.critical = false;
		
		accessDescriptionExts = new Vector();

		NodeList nodelist = nl.getChildNodes();
		// 判断节点的长度
		int len = nodelist.getLength();
		// 判断节点数目是否为0
		if (len == 0)
			throw new PKIException(
					"XML content is missing, AuthorityKeyIdentifierExt.AuthorityKeyIdentifierExt (), AuthorityKeyIdentifierExtension No child nodes");
		//得到其子节点
		Node cnode = null;
		int l = nodelist.getLength();
		for (int i = 0; i < l; i++) {
			cnode = nodelist.item(i);
			String sname = cnode.getNodeName();
			String oid = null;
			String gname = null;			
			// Only children named AccessDescription are used. Whitespace text nodes and other
			// elements are skipped.
			if (sname.equals("AccessDescription")) {
				NodeList nodelist1 = cnode.getChildNodes();
				int len1 = nodelist1.getLength();
				// If accessMethod or accessLocation is missing, oid or gname stays null and that
				// null reaches the setters below.
				for (int j = 0; j < len1; j++) {
					Node nodeauth = nodelist1.item(j);
					String cname = nodeauth.getNodeName();
					if (cname.equals("accessMethod")) {
						// The first child is cast to Text. An empty accessMethod element gives a
						// null child and a NullPointerException on getData, and a non-text child
						// gives ClassCastException.
						Text txt = (Text)nodeauth.getFirstChild(); // 得到nodeauth的第一个节点，text节点
						String str = txt.getData(); // 得到accessMethod值
						oid = str.trim();
					}
					if (cname.equals("accessLocation")) {
						NamedNodeMap attributes = nodeauth.getAttributes();
						attributes.item(0).getNodeValue();
						try {
							Text txt = (Text)nodeauth.getFirstChild(); // 得到nodeauth的第一个节点，text节点
							String sgroup = txt.getData(); // 得到accessLocation值
							gname = sgroup.trim();
						}catch(IllegalArgumentException e) {
							throw new PKIException(
									"IllegalArgumentException,"+
									"AuthorityInformationAccessExt.AuthorityInformationAccessExt(),构造accessLocation时出错",e);
						}						
					}
				}
				// Each parsed element becomes both a list entry and the working entry. After
				// construction, the setters therefore change the last parsed entry, or throw
				// NullPointerException if no AccessDescription was found.
				accessDescriptionExt = new AccessDescriptionExt();
				try {
					this.accessDescriptionExt.setAccessLocation(gname);
					this.accessDescriptionExt.setAccessMethod(oid);
				}catch(IllegalArgumentException e) {
					throw new PKIException(
							"IllegalArgumentException,"+
							"AuthorityInformationAccessExt.AuthorityInformationAccessExt(),构造AccessDescription时出错",e);
				}
				
				accessDescriptionExts.add(accessDescriptionExt);
			}
		}		
		
	}
	public void addAccessDescription(AccessDescriptionExt accessDescription) {
		accessDescriptionExts.add(accessDescription);
	}
	
	public AccessDescriptionExt[] getAccessDescription() {
		// The array is sized to the list, so toArray fills it and returns it. The array is new,
		// but its elements are the same entry objects held in the list.
		AccessDescriptionExt[] accessDescriptions = new AccessDescriptionExt[accessDescriptionExts.size()];		
		return (AccessDescriptionExt[]) accessDescriptionExts.toArray(accessDescriptions);
	}
	
	public void setAccessMethod(String accessMethod) {
		accessDescriptionExt.setAccessMethod(accessMethod);
		
	}

	/**
	 * nameType decides how encode builds the location: 6 for a URI string, 4 for a distinguished
	 * name such as "CN=Test,C=CN".
	 */
	public void setAccessLocation(int nameType, String accessLocation) {
		accessDescriptionExt.setAccessLocationType(nameType);
		accessDescriptionExt.setAccessLocation(accessLocation);
		
	}
	
	public String getOID() {
		return OID;
	}

	public void setCritical(boolean critical) {
		this.critical = critical;
	}

	public boolean getCritical() {
		return this.critical;
	}
	
	public AccessDescriptionExt getAccessDescriptionExt() {
		
		return accessDescriptionExt;
	}

	public void setAccessDescriptionExt(AccessDescriptionExt accessDescriptionExt) {
		
		this.accessDescriptionExt = accessDescriptionExt;
	}
	
	public byte[] encode() throws PKIException {
		Vector vAccessDesExt = new Vector();
		// With no entries the loop does nothing. An empty vector is passed on, and there is no
		// emptiness check here.
		int iAccessDesExtCount = this.accessDescriptionExts.size();
		
		for (int i=0; i<iAccessDesExtCount; i++) {
			AccessDescriptionExt accessDesExt = (AccessDescriptionExt)accessDescriptionExts.get(i);
			// The stored method string must be a dotted OID, for example "1.3.6.1.5.5.7.48.5", or
			// the DERObjectIdentifier constructor rejects it.
			DERObjectIdentifier idAccessMethod = new DERObjectIdentifier(accessDesExt.getAccessMethod());
			GeneralName nameAccessLocation = null;
			// For any location type other than 6 or 4, nameAccessLocation stays null and is set
			// that way on the AccessDescription.
			if(accessDesExt.getAccessLocationType() == 6) {				
				// getBytes uses the platform default charset. Non-ASCII characters in the location
				// may therefore encode differently on different systems.
				DERIA5String ia5DPName = new DERIA5String(accessDesExt.getAccessLocation().getBytes());
				nameAccessLocation = new GeneralName(ia5DPName,6);				
			}else if(accessDesExt.getAccessLocationType() == 4) {
				// The location string is parsed as a distinguished name, so it must be in a form
				// X509Name accepts.
				nameAccessLocation = new GeneralName(new X509Name(accessDesExt.getAccessLocation()));
			}
			AccessDescription accessDes = new AccessDescription();
			accessDes.setAccessMethod(idAccessMethod);
			accessDes.setAccessLocation(nameAccessLocation);
			vAccessDesExt.add(accessDes);
		}
		
		// 与 AuthorityInformationAccess 结构相同：AccessDescription 序列
		AuthorityInformationAccess authInfoAccess = new AuthorityInformationAccess(vAccessDesExt);
		DEROctetString octetValue =
			new DEROctetString(authInfoAccess.getDERObject());
		
		// The content octets of the wrapper, which holds the AccessDescription sequence, are
		// returned as the extension value.
		return octetValue.getOctets();
		
	}
}
