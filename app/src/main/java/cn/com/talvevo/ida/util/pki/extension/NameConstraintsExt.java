/*
 * Builds the encoded name constraints extension from permitted and excluded subtrees, or reads
 * such subtrees back from a parsed sequence. addPermitted and addExcluded turn a tag and name
 * string into a GeneralSubtree through GenDerObject and TypeConversion, and store it in the
 * Permitted or Excluded list. encode then wraps each non-empty list under an implicit tag 0 or 1.
 * The parsing constructor keeps the raw permitted and excluded sequences for the index getters,
 * which rebuild a GeneralSubtree on each call and render its base with GeneralNameToString.
 */
package cn.com.talvevo.ida.util.pki.extension;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.ASN1SequenceExt;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodable;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.DERIA5String;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.DERTaggedObject;
import cn.com.talvevo.ida.util.pki.asn1.x509.GeneralName;
import cn.com.talvevo.ida.util.pki.asn1.x509.GeneralSubtree;
import cn.com.talvevo.ida.util.pki.asn1.x509.NameConstraints;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;

import java.math.BigInteger;

public class NameConstraintsExt extends AbstractStandardExtension {
	/**
	 * Tag numbers of the GeneralName choices. addPermitted and addExcluded take these as their tag
	 * argument, and the BaseType getters return the same numbers.
	 */
	public static final short RFC822NAME = 1;

	public static final short DNSNAME = 2;

	public static final short X400ADDRESS = 3;

	public static final short DIRECTORYNAME = 4;

	public static final short UNIFORMRESOURCEIDENTIFIER = 6;

	public static final short IPADDRESS = 7;

	/**
	 * Encoded subtrees that encode places under tag 0. Both addPermitted and the parsing
	 * constructor fill this list, so a parsed instance re-encodes what it read.
	 */
	private DEREncodableVector Permitted = new DEREncodableVector();

	/**
	 * Encoded subtrees that encode places under tag 1, filled the same way as Permitted.
	 */
	private DEREncodableVector Excluded = new DEREncodableVector();

	/**
	 * Raw permitted list kept by the parsing constructor. The count and index getters read this
	 * field, not Permitted, so subtrees added later through addPermitted are not visible to them.
	 */
	private ASN1Sequence seqPermitted = null;

	private ASN1Sequence seqExcluded = null;

	public NameConstraintsExt() {
		OID = X509Extensions.NameConstraints.getId();
		critical = false;
	}

	/**
	 * The subtrees are implicitly tagged, so a list of one subtree is read as a sequence too.
	 * Only tags 0 (permitted) and 1 (excluded) are kept; other tags are skipped, and a non-tagged
	 * element throws ClassCastException.
	 */
	public NameConstraintsExt(ASN1Sequence seqNameConstraints) {

		for (int i = 0; i < seqNameConstraints.size(); i++) {

			DERTaggedObject elementsTaggedObj = (DERTaggedObject) seqNameConstraints
					.getObjectAt(i).getDERObject();
			switch (elementsTaggedObj.getTagNo()) {
				case 0 :
					seqPermitted = ASN1Sequence.getInstance(elementsTaggedObj, false);
					break;
				case 1 :
					seqExcluded = ASN1Sequence.getInstance(elementsTaggedObj, false);
					break;
			}
		}

		// Copies each parsed subtree into the lists encode uses.
		if (seqPermitted != null) {
			for (int i = 0; i < seqPermitted.size(); i++) {
				Permitted.add(seqPermitted.getObjectAt(i));
			}
		}

		if (seqExcluded != null) {
			for (int i = 0; i < seqExcluded.size(); i++) {
				Excluded.add(seqExcluded.getObjectAt(i));
			}
		}
	}

	/**
	 * Counts come only from the parsed lists, so an instance built with addPermitted reports 0
	 * here.
	 */
	public int getPermittedCount() {
		if (seqPermitted == null)
			return 0;
		else
			return seqPermitted.size();
	}

	public int getExcludedCount() {
		if (seqExcluded == null)
			return 0;
		else
			return seqExcluded.size();
	}

	/**
	 * Returns the tag of the subtree's base name, for example 2 for a DNS name. When no permitted
	 * list was read, it returns 0.
	 */
	public int getPermittedForBaseType(int index) {
		if (seqPermitted == null)
			return 0;
		GeneralSubtree generalSubtree = new GeneralSubtree((ASN1Sequence) seqPermitted.getObjectAt(index));
		return generalSubtree.getBase().getTagNo();
	}

	public String getPermittedForBase(int index) {
		if (seqPermitted == null) {
			return null;
		}
		GeneralSubtree generalSubtree = new GeneralSubtree((ASN1Sequence) seqPermitted.getObjectAt(index));
		return GeneralNameToString(generalSubtree.getBase());
	}

	public int getPermittedForMinmum(int index) {
		if (seqPermitted == null) {
			return 0;
		}
		GeneralSubtree generalSubtree = new GeneralSubtree((ASN1Sequence) seqPermitted.getObjectAt(index));
		return generalSubtree.getMinimum().intValue();
	}

	/**
	 * A subtree without a maximum yields -1, while a missing permitted list yields 0. Callers
	 * should check getPermittedCount first to tell the two cases apart.
	 */
	public int getPermittedForMaxmum(int index) {
		if (seqPermitted == null) {
			return 0;
		}
		GeneralSubtree generalSubtree = new GeneralSubtree((ASN1Sequence) seqPermitted.getObjectAt(index));
		BigInteger maximum = generalSubtree.getMaximum();
		if (maximum == null) {
			return -1;
		} else {
			return maximum.intValue();
		}
	}

	public int getExcludedForBaseType(int index) {
		if (seqExcluded == null) {
			return 0;
		}
		GeneralSubtree generalSubtree = new GeneralSubtree((ASN1Sequence) seqExcluded.getObjectAt(index));
		return generalSubtree.getBase().getTagNo();
	}

	public String getExcludedForBase(int index) {
		if (seqExcluded == null) {
			return null;
		}
		GeneralSubtree generalSubtree = new GeneralSubtree((ASN1Sequence) seqExcluded.getObjectAt(index));
		return GeneralNameToString(generalSubtree.getBase());
	}

	public int getExcludedForMinmum(int index) {
		if (seqExcluded == null) {
			return 0;
		}
		GeneralSubtree generalSubtree = new GeneralSubtree((ASN1Sequence) seqExcluded.getObjectAt(index));
		return generalSubtree.getMinimum().intValue();
	}

	public int getExcludedForMaxmum(int index) {
		if (seqExcluded == null) {
			return 0;
		}
		GeneralSubtree generalSubtree = new GeneralSubtree((ASN1Sequence) seqExcluded.getObjectAt(index));
		BigInteger maximum = generalSubtree.getMaximum();
		// Same rule as the permitted form: an absent maximum gives -1.
		if (maximum == null) {
			return -1;
		} else {
			return maximum.intValue();
		}
	}

	/**
	 * Renders a GeneralName as text according to its tag. Email, DNS and URI names give their IA5
	 * string, a directory name gives the X509Name string form, an IP address gives dotted bytes
	 * and tag 8 gives the dotted OID. X.400 addresses and any other tag give null.
	 */
	private String GeneralNameToString(GeneralName generalName) {
		String _name = null;
		switch (generalName.getTagNo()) {
			case NameConstraintsExt.RFC822NAME :
			case NameConstraintsExt.DNSNAME :
			case NameConstraintsExt.UNIFORMRESOURCEIDENTIFIER :
				_name = ((DERIA5String) generalName.getName()).getString();
				break;

			case NameConstraintsExt.DIRECTORYNAME :
				_name = X509Name.getInstance(generalName.getName()).toString();
				break;

			case NameConstraintsExt.IPADDRESS :
				StringBuffer sb = new StringBuffer();
				byte[] ip = ((DEROctetString) generalName.getName()).getOctets();
				int value = 0;

				// Java bytes are signed, so 256 is added to negative values: byte -64 prints as
				// 192.
				for (int i = 0; i < 4; i++) {
					value = ip[i];
					value = value < 0 ? 256 + value : value;
					sb.append(String.valueOf(value));
					if (i < 3) {
						sb.append(".");
					}
				}
				if ((ip.length) > 4) {
					sb.append("/");
					for (int i = 4; i < ip.length; i++) {
						value = ip[i];
						value = value < 0 ? 256 + value : value;
						sb.append(String.valueOf(value));
						if (i < (ip.length - 1)) {
							sb.append(".");
						}
					}
				}
				_name = sb.toString();
				break;

			case NameConstraintsExt.X400ADDRESS :
				break;

			case 8 :
				_name = ((DERObjectIdentifier) generalName.getName()).getId();
				break;
		}
		return _name;
	}

	/**
	 * The parameters put the maximum before the minimum. Either may be null to leave that bound
	 * out of the subtree.
	 */
	public void addPermitted(short tag, String name, Integer maxmum, Integer minmum) throws PKIException {
		Permitted.add(GenDerObject(tag, name, maxmum, minmum));
	}

	public void addExcluded(short tag, String name, Integer maxmum, Integer minmum) throws PKIException {
		Excluded.add(GenDerObject(tag, name, maxmum, minmum));
	}

	public byte[] encode() throws PKIException {
		// At least one list must be non-empty; when both are empty, error 8183 is thrown.
		if ((Permitted.size() > 0) || (Excluded.size() > 0)) {
			ASN1SequenceExt ext = new ASN1SequenceExt();

			// Both tagged lists are built with implicit tags, but only non-empty ones are added.
			// An empty excluded list is therefore left out rather than encoded as an empty
			// sequence.
			DERTaggedObject derTaggedObjectPermitted = new DERTaggedObject(false, 0, new DERSequence(Permitted));
			DERTaggedObject derTaggedObjectExcluded = new DERTaggedObject(false, 1, new DERSequence(Excluded));
			if (Permitted.size() > 0) {
				ext.addObject(derTaggedObjectPermitted);
			}
			if (Excluded.size() > 0) {
				ext.addObject(derTaggedObjectExcluded);
			}

			return new DEROctetString(new NameConstraints(ext).getDERObject()).getOctets();

		} else {
			throw new PKIException("8183", "\u6269\u5c55\u57df\u7684\u6570\u636e\u9879\u4e3a\u7a7a");
		}
	}

	public boolean getCritical() {
		return this.critical;
	}

	public String getOID() {
		return this.OID;
	}

	public void setCritical(boolean critical) {
		this.critical = critical;
	}

	/**
	 * Builds the sequence of base name, then the optional minimum under tag 0, then the optional
	 * maximum under tag 1. Adding the minimum first keeps this field order despite the argument
	 * order. Passing the sequence through GeneralSubtree gives the DER form stored in the lists.
	 */
	private DERObject GenDerObject(short tag, String name, Integer maxmum, Integer minmum) throws PKIException {
		ASN1SequenceExt generalSubtree = new ASN1SequenceExt();

		generalSubtree.addObject(new DERTaggedObject(tag, TypeConversion(tag, name)));
		if (minmum != null) {
			generalSubtree.addObject(new DERTaggedObject(0, new DERInteger(minmum.intValue())));
		}
		if (maxmum != null) {
			generalSubtree.addObject(new DERTaggedObject(1, new DERInteger(maxmum.intValue())));
		}
		GeneralSubtree _subtree = new GeneralSubtree(generalSubtree);
		return _subtree.getDERObject();
	}

	/**
	 * Maps a name string to the ASN.1 value for its tag. X.400 addresses and any tag outside the
	 * constants, including 8, leave _obj null or hit the explicit case, and throw PKIException
	 * 8184.
	 */
	private DEREncodable TypeConversion(short tag, String name) throws PKIException {
		DEREncodable _obj = null;
		switch (tag) {
			case NameConstraintsExt.RFC822NAME :
			case NameConstraintsExt.DNSNAME :
			case NameConstraintsExt.UNIFORMRESOURCEIDENTIFIER :
				_obj = new DERIA5String(name);
				break;
			case NameConstraintsExt.DIRECTORYNAME :
				_obj = new X509Name(name);
				break;
			case NameConstraintsExt.X400ADDRESS :
				throw new PKIException("8184",
						"\u6269\u5c55\u57df\u7684\u6570\u636e\u7c7b\u578b\u5728\u8be5\u65b9\u6cd5\u4e2d\u4e0d\u652f\u6301");
			case NameConstraintsExt.IPADDRESS :
				_obj = new DEROctetString(IP4Address(name));
				break;
		}

		if (_obj == null) {
			throw new PKIException("8184",
					"\u6269\u5c55\u57df\u7684\u6570\u636e\u7c7b\u578b\u5728\u8be5\u65b9\u6cd5\u4e2d\u4e0d\u652f\u6301");
		}

		return _obj;
	}

	private byte[] IP4Address(String name) {
		String[] ip = name.split("/");

		byte[] ipAddress = null;

		if (ip.length == 2) {
			ipAddress = new byte[8];
			GenIP4Address(ipAddress, ip[0]);
			byte[] netmask = new byte[4];
			GenIP4Address(netmask, ip[1]);
			System.arraycopy(netmask, 0, ipAddress, 4, 4);
		} else if (ip.length == 1) {
			ipAddress = new byte[4];
			GenIP4Address(ipAddress, name);
		}
		return ipAddress;
	}

	/**
	 * Fills four bytes from the dotted fields of name, cutting off each field after it is read.
	 * The last field has no dot, so the whole remainder is parsed. byteValue keeps the low eight
	 * bits, so 255 is stored as -1 and GeneralNameToString reads it back as 255.
	 */
	private void GenIP4Address(byte[] ipAddress, String name) {
		int split = 0;
		for (int i = 0; i < 4; i++) {
			int index = name.indexOf(".");
			if (index == -1) {
				ipAddress[i] = Integer.valueOf(name).byteValue();
			} else {
				ipAddress[i] = Integer.valueOf(name.substring(0, index)).byteValue();
			}
			name = name.substring(index + 1, name.length());
		}
	}
}
