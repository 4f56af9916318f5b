/*
 * Builds and parses one X.509 CRL distribution point. A point holds a name, optional reason flags
 * and an optional CRL issuer. The name takes one of two forms: a full GeneralNames list, or
 * relative attribute type/value pairs. The parsing constructor reads each context-tagged element
 * of a DER sequence into the same fields that the add methods fill, and getObject encodes those
 * fields back into a DistributionPoint. Reasons are kept twice, as a nine-slot boolean array
 * indexed by bit position and as an int mask of the REASON constants; both the constructor and
 * addReasonFlags update both. The name-form selector decides which name field getObject encodes,
 * so it must match the field that was filled.
 */
package cn.com.talvevo.ida.util.pki.extension;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Set;
import cn.com.talvevo.ida.util.pki.asn1.ASN1TaggedObject;
import cn.com.talvevo.ida.util.pki.asn1.DERBitString;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.DERSet;
import cn.com.talvevo.ida.util.pki.asn1.x509.DistributionPoint;
import cn.com.talvevo.ida.util.pki.asn1.x509.DistributionPointName;
import cn.com.talvevo.ida.util.pki.asn1.x509.GeneralNames;
import cn.com.talvevo.ida.util.pki.asn1.x509.ReasonFlags;

public class DistributionPointsExt {

	/**
	 * Values of the name-form selector; getObject also passes them as the DistributionPointName
	 * choice number, 0 for the full GeneralNames form and 1 for the relative-name form.
	 */
	public static final int FULL_NAME = 0;

	public static final int NAME_RELATIVE_TO_CRL_ISSUER = 1;

	public static final int TYPE_NONE = -1;

	/**
	 * Codes 1 to 8 follow the X.509 GeneralName choice tags and select a branch in
	 * addGeneralNames; that switch has no case for 3 or 5, so those codes add nothing there, and
	 * EDI party names go through the four-argument add methods instead.
	 */
	public static final int RFC822NAME = 1;

	public static final int DNSNAME = 2;

	public static final int X400ADDRESS = 3;

	public static final int DIRECTORYNAME = 4;

	public static final int EDIPARTYNAME = 5;

	public static final int UNIFORMRESOURCEIDENTIFIER = 6;

	public static final int IPADDRESS = 7;

	public static final int REGISTEREDID = 8;

	/**
	 * Codes above the GeneralName range select otherName entries; each OID string beside them is
	 * the type identifier for that code.
	 */
	public static final int OTHERNAME_UPN = 100;

	public static final String OTHER_NAME_UPN_OID = "1.3.6.1.4.1.311.20.2.3";

	public static final int OTHERNAME_GUID = 101;

	public static final String OTHER_NAME_GUID_OID = "1.3.6.1.4.1.311.25.1";

	public static final int EDIPARTYNAME_TELETEXSTRING = 200;

	public static final int EDIPARTYNAME_PRINTABLESTRING = 201;

	public static final int EDIPARTYNAME_UNIVERSALSTRING = 202;

	public static final int EDIPARTYNAME_UTF8STRING = 203;

	public static final int EDIPARTYNAME_BMPSTRING = 204;

	/**
	 * The reason masks follow bit order in a BIT STRING: bit 0 is the most significant bit of the
	 * first byte (128), down to bit 7 (1), and bit 8 maps to 32768; bool_reasons uses the same
	 * index order.
	 */
	public static final int REASON_UNUSED = 128;

	public static final int REASON_KEY_COMPROMISE = 64;

	public static final int REASON_CA_COMPROMISE = 32;

	public static final int REASON_AFFILIATION_CHANGED = 16;

	public static final int REASON_SUPERSEDED = 8;

	public static final int REASON_CESSATION_OF_OPERATION = 4;

	public static final int REASON_CERTIFICATE_HOLD = 2;

	public static final int REASON_PRIVILEGE_WITHDRAWN = 1;

	public static final int REASON_AA_COMPROMISE = 32768;

	public static final int NAMERELATIVETOCRLISSUER_TELETEXSTRING = 300;

	public static final int NAMERELATIVETOCRLISSUER_PRINTABLESTRING = 301;

	public static final int NAMERELATIVETOCRLISSUER_UNIVERSALSTRING = 302;

	public static final int NAMERELATIVETOCRLISSUER_UTF8STRING = 303;

	public static final int NAMERELATIVETOCRLISSUER_BMPSTRING = 304;

	/**
	 * Holds the full-name form; stays null until a full name is added or parsed.
	 */
	private GeneralNamesExt FullName = null;

	// [1]存放Name value
	private DEREncodableVector NameRelativeToCRLIssuer = null;

	/**
	 * Null means getObject leaves the cRLIssuer field out.
	 */
	private GeneralNamesExt CRLIssuer = null;

	/**
	 * OR of REASON constants; 0 means no reason was set.
	 */
	private int reason = 0;

	/**
	 * Slot i is true when reason bit i is set, for i from 0 to 8.
	 */
	private boolean[] bool_reasons = new boolean[9];

	/**
	 * Defaults to FULL_NAME; parsing a name element overwrites it with the form actually found.
	 */
	private int isFullNameOrNameRelativeToCRLIssuer = FULL_NAME;

	public DistributionPointsExt() {
		for (int i = 0; i < 9; i++) {
			bool_reasons[i] = false;
		}
	}

	/**
	 * Every element must be a tagged object, or the cast throws; tag 0 is the name, 1 the reasons,
	 * 2 the issuer, and other tags are skipped.
	 */
	public DistributionPointsExt(ASN1Sequence seq) {
		for (int i = 0; i < 9; i++) {
			bool_reasons[i] = false;
		}

		for (int i = 0; i != seq.size(); i++) {
			ASN1TaggedObject o = (ASN1TaggedObject) seq.getObjectAt(i);
			switch (o.getTagNo()) {
			case 0:
				// The name element wraps an inner tagged choice; inner tag 0 is read as the full
				// name and any other tag as the relative-name set.
				ASN1TaggedObject DPExt = (ASN1TaggedObject) o.getObject();
				if (DPExt.getTagNo() == 0) {
					FullName = new GeneralNamesExt(ASN1Sequence.getInstance(
							DPExt, false));
					isFullNameOrNameRelativeToCRLIssuer = FULL_NAME;
				} else {
					isFullNameOrNameRelativeToCRLIssuer = NAME_RELATIVE_TO_CRL_ISSUER;
					// Each set member is stored as a sequence holding one attribute type and
					// value, which the relative-name getters rebuild later.
					ASN1Set vector1 = ASN1Set.getInstance(DPExt, false);
					NameRelativeToCRLIssuer = new DEREncodableVector();
					for (int j = 0; j < vector1.size(); j++) {
						NameRelativeToCRLIssuer.add(ASN1Sequence
								.getInstance(vector1.getObjectAt(j)));
					}
				}
				break;
			case 1:

				ReasonFlags reason_flags = new ReasonFlags(DERBitString
						.getInstance(o, false));

				byte[] reason_byte = reason_flags.getBytes();
				// Counts only the meaningful bits, e.g. two bytes with 7 pad bits give 16 - 7 = 9
				// bits.
				int reason_int = reason_byte.length * 8 - reason_flags.getPadBits();
				int byte_count = 128;
				// Stops at 9 bits, so any bits past the AA compromise position are ignored.
				for (int i_reason = 0; i_reason < reason_int
						&& i_reason < bool_reasons.length; i_reason++) {
					// Bit i sits in byte i/8 under mask 128 >>> (i % 8), most significant bit
					// first; for i = 8 that is byte 1, mask 128.
					bool_reasons[i_reason] = (reason_byte[i_reason
							/ 8] & (byte_count >>> (i_reason % 8))) != 0;
					// 构造reason的bit
					if (bool_reasons[i_reason]) {
						// Translates the bit index into its REASON mask so that reason matches
						// what addReasonFlags would build.
						if (i_reason == 0) {
							reason = reason | REASON_UNUSED;
						}else if (i_reason == 1) {
							reason =  reason | REASON_KEY_COMPROMISE;
						}else if (i_reason == 2) {
							reason =  reason | REASON_CA_COMPROMISE;
						}else if (i_reason == 3) {
							reason =  reason | REASON_AFFILIATION_CHANGED;
						}else if (i_reason == 4) {
							reason =  reason | REASON_SUPERSEDED;
						}else if (i_reason == 5) {
							reason = reason | REASON_CESSATION_OF_OPERATION;
						}else if (i_reason == 6) {
							reason = reason | REASON_CERTIFICATE_HOLD;
						}else if (i_reason == 7) {
							reason = reason | REASON_PRIVILEGE_WITHDRAWN;
						}else if (i_reason == 8) {
							reason = reason | REASON_AA_COMPROMISE;
						}
					}
				}
				break;
			case 2:
				
				// The issuer is implicitly tagged, so the tag itself stands in place of the
				// SEQUENCE header.
				CRLIssuer = new GeneralNamesExt(ASN1Sequence.getInstance(o,
						false));
				break;
			default:
				break;
			}
		}

	}

	/**
	 * 设置DistributionPointName类型 full_name 或 name_as_relative_to_crl_issuer
	 * 
	 * @param type
	 *            FULL_NAME 或 NAME_RELATIVE_TO_CRL_ISSUER
	 */
	public void setFullNameOrNameRelativeToCRLIssuerType(int type) {
		// No check is made here; any value other than FULL_NAME makes getObject encode the
		// relative-name form.
		isFullNameOrNameRelativeToCRLIssuer = type;
	}

	/**
	 * 获取DistributionPointName类型 full_name 或 name_as_relative_to_crl_issuer
	 * 
	 * @return FULL_NAME 或 NAME_RELATIVE_TO_CRL_ISSUER
	 */
	public int getFullNameOrNameRelativeToCRLIssuerType() {
		return isFullNameOrNameRelativeToCRLIssuer;
	}

	/*
	 * FULL_NAME方式
	 */
	public void addDistributionPointNameByFullName(int tag, String value)
			throws PKIException {
		// Created on first use, so repeated calls append to one list.
		if (FullName == null) {
			FullName = new GeneralNamesExt();
		}
		addGeneralNames(FullName, tag, value);
	}

	public void addDistributionPointNameByFullName(int nameAssigner_type,
			String NameAssigner_str, int partyName_type, String partyName_str)
			throws PKIException {
		if (FullName == null) {
			FullName = new GeneralNamesExt();
		}
		FullName.addEDIPartyName(nameAssigner_type, NameAssigner_str,
				partyName_type, partyName_str);
	}

	/**
	 * Returns -1 when no full name exists, which tells "never set" apart from a list with no
	 * entries.
	 */
	public int getDistributionPointNameByFullNameCount() {
		if (FullName == null) {
			return -1;
		}
		return FullName.getGeneralNameCount();
	}

	public int getDistributionPointNameByFullNameType(int i) {
		if (FullName == null) {
			return -1;
		}
		return FullName.getGeneralNameType(i);
	}

	public String getDistributionPointNameByFullName(int i) {
		if (FullName == null) {
			return null;
		}
		return FullName.getGeneralName(i);
	}

	public String getDistributionPointNameByFullNameToNameAsSigner(int i) {
		if (FullName == null) {
			return null;
		}
		return FullName.getEDIPartyNameToNameAsSigner(i);
	}

	public String getDistributionPointNameByFullNameToPartyName(int i) {
		if (FullName == null) {
			return null;
		}
		return FullName.getEDIPartyNameToPartyName(i);
	}

	/*
	 * NAME_RELATIVE_TO_CRL_ISSUER方式
	 */
	public void addDistributionPointNameByNameRelativeToCRLIssuer(String oid,
			int DERStringType, String str) throws PKIException {
		// Created on first use; each call appends one attribute pair.
		if (NameRelativeToCRLIssuer == null) {
			NameRelativeToCRLIssuer = new DEREncodableVector();
		}
		// The pair is stored in encoded form, the same shape the parsing constructor stores.
		AttributeTypeAndValueExt av = new AttributeTypeAndValueExt();
		av.setAttributeType(oid);
		av.setAttributeValue(DERStringType, str);
		NameRelativeToCRLIssuer.add(av.getObject());
	}

	/**
	 * Has no null guard, unlike the full-name getters: call this only after a relative name was
	 * added or parsed.
	 */
	public int getDistributionPointNameByNameRelativeToCRLIssuerCount() {
		return NameRelativeToCRLIssuer.size();
	}

	public String getDistributionPointNameByNameRelativeToCRLIssuerOID(int i) {
		// Rebuilds the pair from the stored sequence on each call; the cast holds because both add
		// and parse store sequences.
		AttributeTypeAndValueExt av = new AttributeTypeAndValueExt(
				(ASN1Sequence) NameRelativeToCRLIssuer.get(i));
		return av.getAttributeType();
	}

	public String getDistributionPointNameByNameRelativeToCRLIssuerValue(int i) {
		AttributeTypeAndValueExt av = new AttributeTypeAndValueExt(
				(ASN1Sequence) NameRelativeToCRLIssuer.get(i));
		return av.getAttributeValue();
	}

	/*
	 * CRL Issuer方式
	 */
	public void addCRLIssuer(int nameAssigner_type, String NameAssigner_str,
			int partyName_type, String partyName_str) throws PKIException {
		// Created on first use; EDI party entries and tag-based entries share this one list.
		if (CRLIssuer == null) {
			CRLIssuer = new GeneralNamesExt();
		}
		CRLIssuer.addEDIPartyName(nameAssigner_type, NameAssigner_str,
				partyName_type, partyName_str);
	}

	public void addCRLIssuer(int tag, String value) throws PKIException {
		if (CRLIssuer == null) {
			CRLIssuer = new GeneralNamesExt();
		}
		addGeneralNames(CRLIssuer, tag, value);
	}

	/**
	 * Returns -1 when no issuer has been added or parsed.
	 */
	public int getCRLIssuerCount() {
		if (CRLIssuer == null) {
			return -1;
		}
		return CRLIssuer.getGeneralNameCount();
	}

	public int getCRLIssuerType(int i) {
		if (CRLIssuer == null) {
			return -1;
		}
		return CRLIssuer.getGeneralNameType(i);
	}

	public String getCRLIssuer(int i) {
		if (CRLIssuer == null) {
			return null;
		}
		return CRLIssuer.getGeneralName(i);
	}

	public String getCRLIssuerToNameAsSigner(int i) {
		if (CRLIssuer == null) {
			return null;
		}
		return CRLIssuer.getEDIPartyNameToNameAsSigner(i);
	}

	public String getCRLIssuerToPartyName(int i) {
		if (CRLIssuer == null) {
			return null;
		}
		return CRLIssuer.getEDIPartyNameToPartyName(i);
	}

	/*
	 * Reason Flags方式
	 */
	public void addReasonFlags(int tag) {
		// Only an exact single constant is accepted; a combined value such as 64 | 32 = 96 matches
		// no branch and returns with nothing changed.
		if (tag == REASON_UNUSED) {
			bool_reasons[0] = true;
		} else if (tag == REASON_KEY_COMPROMISE) {
			bool_reasons[1] = true;
		} else if (tag == REASON_CA_COMPROMISE) {
			bool_reasons[2] = true;
		} else if (tag == REASON_AFFILIATION_CHANGED) {
			bool_reasons[3] = true;
		} else if (tag == REASON_SUPERSEDED) {
			bool_reasons[4] = true;
		} else if (tag == REASON_CESSATION_OF_OPERATION) {
			bool_reasons[5] = true;
		} else if (tag == REASON_CERTIFICATE_HOLD) {
			bool_reasons[6] = true;
		} else if (tag == REASON_PRIVILEGE_WITHDRAWN) {
			bool_reasons[7] = true;
		} else if (tag == REASON_AA_COMPROMISE) {
			bool_reasons[8] = true;
		} else {
			return;
		}
		// Reached only for a recognised constant, so the mask gains exactly the bit whose slot was
		// just set.
		reason = reason | tag;
	}

	/**
	 * Takes one constant at a time; any other value, including combined masks, returns false.
	 */
	public boolean getReasonFlags(int tag) {

		if (tag == REASON_UNUSED) {
			return bool_reasons[0];
		} else if (tag == REASON_KEY_COMPROMISE) {
			return bool_reasons[1];
		} else if (tag == REASON_CA_COMPROMISE) {
			return bool_reasons[2];
		} else if (tag == REASON_AFFILIATION_CHANGED) {
			return bool_reasons[3];
		} else if (tag == REASON_SUPERSEDED) {
			return bool_reasons[4];
		} else if (tag == REASON_CESSATION_OF_OPERATION) {
			return bool_reasons[5];
		} else if (tag == REASON_CERTIFICATE_HOLD) {
			return bool_reasons[6];
		} else if (tag == REASON_PRIVILEGE_WITHDRAWN) {
			return bool_reasons[7];
		} else if (tag == REASON_AA_COMPROMISE) {
			return bool_reasons[8];
		}
		return false;

	}

	/**
	 * Encodes the point in the order name, reasons, issuer. The chosen name form must be set, or
	 * this throws on null.
	 */
	public ASN1Encodable getObject() throws PKIException {

		DistributionPointName DPName = null;
		if(isFullNameOrNameRelativeToCRLIssuer == FULL_NAME){
			// The cast expects the full-name list to encode as a sequence.
			DPName = new DistributionPointName(0,new GeneralNames((ASN1Sequence)FullName.getDERObject()));
		}else{
			// Any selector other than FULL_NAME uses choice 1 and wraps the stored attribute pairs
			// in a DER SET.
			DPName = new DistributionPointName(1,new DERSet(NameRelativeToCRLIssuer));
		}
		
		// A reason of 0 leaves the reason flags out, which covers all reasons.
		ReasonFlags reasonFlags = reason == 0 ? null : new ReasonFlags(reason);
		// A missing issuer is passed as null, so the issuer field is left out of the encoding.
		GeneralNames gname = CRLIssuer == null ? null : new GeneralNames((ASN1Sequence)CRLIssuer.getDERObject());
		return new DistributionPoint(DPName,reasonFlags,gname);
	}

	private void addGeneralNames(GeneralNamesExt names, int tag, String value)
			throws PKIException {
		// Unknown codes fall to the default branch and are dropped without an error.
		switch (tag) {
		case DNSNAME:
			names.addDNSName(value);
			break;
		case RFC822NAME:
			names.addRFC822Name(value);
			break;
		case DIRECTORYNAME:
			names.addDirectoryName(value);
			break;
		case UNIFORMRESOURCEIDENTIFIER:
			names.addUniformResourceIdentifier(value);
			break;
		case IPADDRESS:
			names.addIPAddress(value);
			break;
		case REGISTEREDID:
			names.addRegisteredID(value);
			break;
		case OTHERNAME_UPN:
			names.addOtherName_UPN(value);
			break;
		case OTHERNAME_GUID:
			names.addOtherName_GUID(value);
			break;
		default:
			break;
		}
	}

}
