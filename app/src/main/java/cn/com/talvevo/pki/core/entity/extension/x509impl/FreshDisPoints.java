/*
 * Holds the parts of one X.509 DistributionPoint and converts between them and ASN.1: a point name
 * (either fullName general names or nameRelativeToCRLIssuer attributes), a reasons bit set, and
 * cRLIssuer names. The ASN1Sequence constructor parses an existing encoding into these fields. The
 * add methods fill the same fields piece by piece, creating each container on first use, and
 * getObject assembles a DistributionPoint from whatever is held. Reasons are kept twice, as an OR
 * of REASON_ masks and as per-bit flags, and every writer updates both. The type set through
 * setFullNameOrNameRelativeToCRLIssuerType decides which name form getObject encodes, so it must
 * match the form that was filled.
 */
package cn.com.talvevo.pki.core.entity.extension.x509impl;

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
import cn.com.talvevo.ida.util.pki.extension.AttributeTypeAndValueExt;

/**
 * 扩展项FresDisPoints（最新CRL的分发点）的实现类
 */
public class FreshDisPoints {
	// 分发点信息项类型常量，FullName、NameRelativeToCRLIssuer/
	public static final int FULL_NAME = 0;
	/**
	 * These values are also the choice tags passed to DistributionPointName in getObject. The
	 * parser likewise reads an inner tag of 0 as fullName.
	 */
	public static final int NAME_RELATIVE_TO_CRL_ISSUER = 1;
	/**
	 * Returned by the fullName and cRLIssuer count and type getters when that container was never
	 * created.
	 */
	public static final int TYPE_NONE = -1;

	// GeneralNames/distributionPoint/fullName 下的GeneralName的类型常量
	public static final int RFC822NAME = 1;
	/**
	 * Values 1 to 8 equal the context tags of the matching GeneralName choices. otherName (tag 0)
	 * is instead split into the 100-range UPN and GUID codes below.
	 */
	public static final int DNSNAME = 2;
	public static final int X400ADDRESS = 3;
	public static final int DIRECTORYNAME = 4;
	public static final int EDIPARTYNAME = 5;
	public static final int UNIFORMRESOURCEIDENTIFIER = 6;
	public static final int IPADDRESS = 7;
	public static final int REGISTEREDID = 8;

	/**
	 * Codes 100 and 101 lie outside the GeneralName tag range, so they cannot collide with it;
	 * addGeneralNames sends them to the UPN and GUID other-name adders.
	 */
	public static final int OTHERNAME_UPN = 100;
	public static final String OTHER_NAME_UPN_OID = "1.3.6.1.4.1.311.20.2.3"; // UPN号OID，1.3.6.1.4.1.311.20.2.3
	public static final int OTHERNAME_GUID = 101;
	public static final String OTHER_NAME_GUID_OID = "1.3.6.1.4.1.311.25.1"; // GUID号OID，1.3.6.1.4.1.311.25.1

	public static final int EDIPARTYNAME_TELETEXSTRING = 200; // EDIPartyName,
																// DirectoryString类型常量
	public static final int EDIPARTYNAME_PRINTABLESTRING = 201;
	public static final int EDIPARTYNAME_UNIVERSALSTRING = 202;
	public static final int EDIPARTYNAME_UTF8STRING = 203;
	public static final int EDIPARTYNAME_BMPSTRING = 204;

	// reasons的常量
	public static final int REASON_UNUSED = 128;
	/**
	 * Each mask is a single bit: 128 down to 1 stand for bit positions 0 to 7 of the reasons bit
	 * string, and 32768 stands for position 8. The parser and addReasonFlags OR them into reason.
	 */
	public static final int REASON_KEY_COMPROMISE = 64;
	public static final int REASON_CA_COMPROMISE = 32;
	public static final int REASON_AFFILIATION_CHANGED = 16;
	public static final int REASON_SUPERSEDED = 8;
	public static final int REASON_CESSATION_OF_OPERATION = 4;
	public static final int REASON_CERTIFICATE_HOLD = 2;
	public static final int REASON_PRIVILEGE_WITHDRAWN = 1;
	public static final int REASON_AA_COMPROMISE = 32768; // AA私钥泄露

	// nameRelativeToCRLIssuer的常量
	public static final int NAMERELATIVETOCRLISSUER_TELETEXSTRING = 300; // 标识nameRelativeToCRLIssuer
																			// 字段的值的字符串编码的类型
	public static final int NAMERELATIVETOCRLISSUER_PRINTABLESTRING = 301;
	public static final int NAMERELATIVETOCRLISSUER_UNIVERSALSTRING = 302;
	public static final int NAMERELATIVETOCRLISSUER_UTF8STRING = 303;
	public static final int NAMERELATIVETOCRLISSUER_BMPSTRING = 304;

	/**
	 * Stays null until parsing meets a fullName or an add method creates it; the fullName getters
	 * then return TYPE_NONE or null.
	 */
	private GenNames FullName = null; // distributionPoint/fullName
	private GenNames CRLIssuer = null; // cRLIssuer
	/**
	 * Each element is one attribute type-and-value of the relative name, and getObject wraps the
	 * whole vector in a DERSet.
	 */
	private DEREncodableVector NameRelativeToCRLIssuer = null; // distributionPoint/nameRelativeToCRLIssuer
	/**
	 * OR of the REASON_ masks currently set. When it is zero, getObject omits the reasons field.
	 */
	private int reason = 0; // Reasons
	/**
	 * Index j holds bit j of the reasons bit string, using the same position-to-mask order as the
	 * parser.
	 */
	private boolean[] bool_reasons = new boolean[9]; // 使用变量组bool_reasons，记录reasons是否被赋值；reasons由ReasonFlags对象表示。
	/**
	 * getObject reads 0 as fullName and every other value, including TYPE_NONE, as
	 * nameRelativeToCRLIssuer.
	 */
	private int isFullNameOrNameRelativeToCRLIssuer = 0;// 分发点信息项类型
														// 是全称还是CRLIssuer相对

	/**
	 * 普通的构造方法
	 */
	public FreshDisPoints() {
		for (int i = 0; i < bool_reasons.length; i++) {
			bool_reasons[i] = false;
		}
	}

	/**
	 * 构造方法，本构造方法将ASN1序列转换为扩展项对象
	 * 
	 * @param asn1Sequence
	 *            待转换的ASN1序列
	 */
	public FreshDisPoints(ASN1Sequence asn1Sequence) {
		for (int i = 0; i < bool_reasons.length; i++) {
			bool_reasons[i] = false;
		}

		// Every element must be a context-tagged object: tag 0 is distributionPoint, tag 1 is
		// reasons and tag 2 is cRLIssuer. Other tags are skipped, and any other element type fails
		// the cast.
		for (int i = 0; i != asn1Sequence.size(); i++) {
			ASN1TaggedObject taggedObject = (ASN1TaggedObject) asn1Sequence.getObjectAt(i);
			switch (taggedObject.getTagNo()) {
			case 0: {
				// distributionPoint：内层标签0为fullName，否则为nameRelativeToCRLIssuer
				ASN1TaggedObject distributionPointName = (ASN1TaggedObject) taggedObject.getObject();
				// The inner choice is implicitly tagged, so the false flag reads the fullName
				// sequence straight from the tag. The break below leaves the whole switch, not
				// only the if.
				if (distributionPointName.getTagNo() == 0) {
					this.FullName = new GenNames(ASN1Sequence.getInstance(distributionPointName, false));
					this.isFullNameOrNameRelativeToCRLIssuer = 0;
					break;
				}
				// nameRelativeToCRLIssuer is an implicit SET, and each of its members is stored as
				// a sequence, one per attribute.
				isFullNameOrNameRelativeToCRLIssuer = 1;
				ASN1Set set = ASN1Set.getInstance(distributionPointName, false);
				NameRelativeToCRLIssuer = new DEREncodableVector();
				for (int n = 0; n < set.size(); n++) {
					NameRelativeToCRLIssuer.add(ASN1Sequence
							.getInstance(set.getObjectAt(n)));
				}
				break;
			}
			case 1: {
				// reasons is an implicitly tagged BIT STRING, read here with the explicit flag
				// false.
				ReasonFlags reasons = new ReasonFlags(
						DERBitString.getInstance(taggedObject, false));
				byte[] breasons = reasons.getBytes();
				// Only the used bits are walked, which is the byte count times 8 minus the pad
				// bits. Example: one byte 0x60 with 5 pad bits gives length 3; bits 1 and 2 are
				// set, so reason becomes 64 | 32 = 96.
				int length = breasons.length * 8 - reasons.getPadBits();
				for (int j = 0; j != length; j++) {
					// Bit j sits in byte j / 8, counted from the most significant bit, so 0x80 >>>
					// (j % 8) selects it.
					bool_reasons[j] = (breasons[j / 8] & (0x80 >>> (j % 8))) != 0;
					if (bool_reasons[j]) {
						// Positions map onto the masks in order: 0 gives REASON_UNUSED, and so on
						// down to 8, which gives REASON_AA_COMPROMISE. Because they are OR-ed,
						// reason accumulates across repeated reasons elements.
						if (j == 0)
							this.reason |= REASON_UNUSED;
						else if (j == 1)
							this.reason |= REASON_KEY_COMPROMISE;
						else if (j == 2)
							this.reason |= REASON_CA_COMPROMISE;
						else if (j == 3)
							this.reason |= REASON_AFFILIATION_CHANGED;
						else if (j == 4)
							this.reason |= REASON_SUPERSEDED;
						else if (j == 5)
							this.reason |= REASON_CESSATION_OF_OPERATION;
						else if (j == 6)
							this.reason |= REASON_CERTIFICATE_HOLD;
						else if (j == 7)
							this.reason |= REASON_PRIVILEGE_WITHDRAWN;
						else if (j == 8)
							this.reason |= REASON_AA_COMPROMISE;
					}
				}
				break;
			}
			case 2:
				// cRLIssuer is an implicitly tagged GeneralNames sequence and replaces any earlier
				// value.
				CRLIssuer = new GenNames(ASN1Sequence.getInstance(taggedObject, false));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 将分发点信息项类型设置为FULL_NAME或NAME_RELATIVE_TO_CRL_ISSUER
	 * 
	 * @param type
	 *            将要设置的分发点信息项类型
	 */
	public void setFullNameOrNameRelativeToCRLIssuerType(int type) {
		// The value is not checked against the constants. The add methods never change it, so a
		// caller filling only the relative name must set 1 here before getObject.
		this.isFullNameOrNameRelativeToCRLIssuer = type;
	}

	/**
	 * 返回当前设置的分发点信息项类型
	 * 
	 * @return 分发点信息项类型
	 */
	public int getFullNameOrNameRelativeToCRLIssuerType() {
		return this.isFullNameOrNameRelativeToCRLIssuer;
	}

	/**
	 * 将FullName按照其内容的类型分类，再把各个属性值添加进去，注意，不能将PartyName类型的内容加进去，否则会出错
	 * 
	 * @param type
	 *            添加属性值的类型
	 * @param value
	 *            添加的属性值（rfc822Name，dNSName,directoryName,otherName,x400Address,
	 *            ediPartyName, uniformResourceIdentifier, iPAddress,
	 *            registeredID）
	 */
	public void addDistributionPointNameByFullName(int type, String value)
			throws PKIException {
		// Created on first use, so a freshly built object can be filled by add calls alone.
		if (FullName == null)
			FullName = new GenNames();

		// Only the single-string GeneralName kinds are handled there; other codes are dropped
		// without error.
		addGeneralNames(FullName, type, value);
	}

	/**
	 * 将PartyName类型的内容加进去，在fullName中使用
	 * 
	 * @param partyNameType
	 *            分发点信息项FullName部分的ediPartyName属性部分的partyName的类型
	 * @param partyName
	 *            分发点信息项FullName部分的ediPartyName属性部分的partyName
	 * @param nameAssignerType
	 *            分发点信息项FullName部分的ediPartyName属性部分的nameAssigner的类型
	 * @param nameAssigner
	 *            分发点信息项FullName部分的ediPartyName属性部分的nameAssigner
	 */
	public void addDistributionPointNameByFullName(int partyNameType,
			String partyName, int nameAssignerType, String nameAssigner)
			throws PKIException {
		if (FullName == null)
			FullName = new GenNames();
		// An EDI party name needs two typed strings, so it goes through this overload rather than
		// addGeneralNames.
		FullName.addEDIPartyName(partyNameType, partyName, nameAssignerType,
				nameAssigner);
	}

	/**
	 * 获取fullName下的单个域名的总个数，如果FullName已经提前被添加过了域名信息的话
	 * 
	 * @return fullName下的单个域名的总个数，如果FullName为空，则返回 -1
	 */
	public int getDistributionPointNameByFullNameCount() {
		if (this.FullName == null)
			return TYPE_NONE;
		return this.FullName.getGeneralNameCount();
	}

	/**
	 * 返回FullName下单个Name的类型，返回值为FullName的类中的定义的域名类型之一
	 * 
	 * @param index
	 *            FullName下单个Name的顺序位置
	 * 
	 * @return Type：域名类型，如果FullName为空，则返回 -1
	 */
	public int getDistributionPointNameByFullNameType(int index) {
		if (this.FullName == null)
			return TYPE_NONE;
		return this.FullName.getGeneralNameType(index);
	}

	/**
	 * 返回FullName下单个Name的值
	 * 
	 * @param index
	 *            FullName下单个Name的顺序位置
	 * @return singleValue：域名的值。如果FullName为空，则返回null
	 */
	public String getDistributionPointNameByFullName(int index) {
		if (this.FullName == null)
			return null;
		return this.FullName.getGeneralName(index);
	}

	/**
	 * 返回FullName中对应第index个元素的PartyName的nameAssigner属性值，在FullName中使用
	 * 
	 * @param index
	 *            第几个元素
	 * @return nameItem：对应第index个元素的PartyName的nameAssigner属性值
	 */
	public String getDistributionPointNameByFullNameToNameAsSigner(int index) {
		if (this.FullName == null)
			return null;
		return this.FullName.getEDIPartyNameToNameAsSigner(index);
	}

	/**
	 * 返回FullName中对应第index个元素的PartyName的partyName属性值，在FullName中使用
	 * 
	 * @param index
	 *            第几个元素
	 * @return nameItem：对应第index个元素的PartyName的partyName属性值
	 */
	public String getDistributionPointNameByFullNameToPartyName(int index) {
		if (this.FullName == null)
			return null;
		return this.FullName.getEDIPartyNameToPartyName(index);
	}

	/**
	 * 将NameRelativeToCRLIssuer属性添加进去
	 * 
	 * @param OID
	 *            属性OID
	 * @param type
	 *            属性值的类型
	 * @param value
	 *            属性值
	 */
	public void addDistributionPointNameByNameRelativeToCRLIssuer(String OID,
			int type, String value) throws PKIException {
		if (this.NameRelativeToCRLIssuer == null)
			NameRelativeToCRLIssuer = new DEREncodableVector();

		// Each call builds one attribute from the OID, the value type and the value, then appends
		// it. Repeated calls with the same OID therefore give separate entries.
		AttributeTypeAndValueExt atttypeandvalue = new AttributeTypeAndValueExt();
		atttypeandvalue.setAttributeType(OID);
		atttypeandvalue.setAttributeValue(type, value);
		NameRelativeToCRLIssuer.add(atttypeandvalue.getObject());
	}

	/**
	 * 获取NameRelativeToCRLIssuer的元素个数
	 * 
	 * @return NameRelativeToCRLIssuer的元素个数
	 */
	public int getDistributionPointNameByNameRelativeToCRLIssuerCount() {
		// Needs the relative name to exist, either from parsing or from an add call. Unlike the
		// fullName getters, there is no TYPE_NONE fallback.
		return this.NameRelativeToCRLIssuer.size();
	}

	/**
	 * 获取NameRelativeToCRLIssuer的第index个元素的OID值
	 * 
	 * @param index
	 *            NameRelativeToCRLIssuer的第index个元素
	 * @return NameRelativeToCRLIssuer单个元素的OID值
	 */
	public String getDistributionPointNameByNameRelativeToCRLIssuerOID(int index) {
		// A new wrapper is built from the stored element on every call. The element is cast to
		// ASN1Sequence, which is the form parsing stores.
		return new AttributeTypeAndValueExt(
				(ASN1Sequence) this.NameRelativeToCRLIssuer.get(index))
				.getAttributeType();
	}

	/**
	 * 获取NameRelativeToCRLIssuer的第index个元素的字符串值
	 * 
	 * @param index
	 *            NameRelativeToCRLIssuer的第index个元素
	 * @return NameRelativeToCRLIssuer单个元素的字符串值
	 */
	public String getDistributionPointNameByNameRelativeToCRLIssuerValue(int index) {
		return new AttributeTypeAndValueExt(
				(ASN1Sequence) this.NameRelativeToCRLIssuer.get(index))
				.getAttributeValue();
	}

	/**
	 * 将PartyName类型的内容加进去，在cRLIssuer属性中使用
	 * 
	 * @param partyNameType
	 *            cRLIssuer属性部分的partyName部分的类型
	 * 
	 * @param partyName
	 *            cRLIssuer属性部分的partyName部分的值
	 * 
	 * @param nameAssignerType
	 *            cRLIssuer属性部分的nameAssigner部分的类型
	 * 
	 * @param nameAssigner
	 *            cRLIssuer属性部分的nameAssigner部分的值
	 */
	public void addCRLIssuer(int partyNameType, String partyName,
			int nameAssignerType, String nameAssigner) throws PKIException {
		if (CRLIssuer == null)
			CRLIssuer = new GenNames();
		CRLIssuer.addEDIPartyName(partyNameType, partyName, nameAssignerType,
				nameAssigner);
	}

	/**
	 * 将cRLIssuer属性添加进去，不能将PartyName类型的内容加进去，否则会出错
	 * 
	 * @param type
	 *            添加属性值的类型
	 * @param value
	 *            添加的属性值（rfc822Name，dNSName,directoryName,otherName,x400Address,
	 *            ediPartyName, uniformResourceIdentifier, iPAddress,
	 *            registeredID）
	 */
	public void addCRLIssuer(int type, String value) throws PKIException {
		if (CRLIssuer == null)
			CRLIssuer = new GenNames();
		// Uses the same dispatch as fullName, so the same type codes apply and types 3 and 5 add
		// nothing.
		addGeneralNames(CRLIssuer, type, value);
	}

	/**
	 * 获取cRLIssuer下的单个域名的总个数
	 * 
	 * @return cRLIssuer下的单个域名的总个数，如果CRLIssuer为空，则返回 -1
	 */
	public int getCRLIssuerCount() {
		if (this.CRLIssuer == null)
			return TYPE_NONE;
		return this.CRLIssuer.getGeneralNameCount();
	}

	/**
	 * 获取cRLIssuer下对应第index个元素的域名的类型，返回值为GeneralName的类中的定义的域名类型之一
	 * 
	 * @param index
	 *            第几个元素的位置
	 * @return Type：域名类型，如果CRLIssuer为空，则返回 -1
	 */
	public int getCRLIssuerType(int index) {
		if (this.CRLIssuer == null)
			return TYPE_NONE;
		return this.CRLIssuer.getGeneralNameType(index);
	}

	/**
	 * 获取cRLIssuer下对应第index个元素的域名的值
	 * 
	 * @param index
	 *            第几个元素的位置
	 * @return singleValue：域名的值。如果CRLIssuer为空，则返回null
	 */
	public String getCRLIssuer(int index) {
		if (this.CRLIssuer == null)
			return null;
		return this.CRLIssuer.getGeneralName(index);
	}

	/**
	 * 返回cRLIssuer中对应第index个元素的PartyName的nameAssigner属性值
	 * 
	 * @param index
	 *            第几个元素
	 * @return nameItem：对应第index个元素的PartyName的nameAssigner属性值
	 */
	public String getCRLIssuerToNameAsSigner(int index) {
		if (this.CRLIssuer == null)
			return null;
		return this.CRLIssuer.getEDIPartyNameToNameAsSigner(index);
	}

	/**
	 * 返回cRLIssuer中对应第index个元素的PartyName的partyName属性值
	 * 
	 * @param index
	 *            第几个元素
	 * @return nameItem：对应第index个元素的PartyName的partyName属性值
	 */
	public String getCRLIssuerToPartyName(int index) {
		if (this.CRLIssuer == null)
			return null;
		return this.CRLIssuer.getEDIPartyNameToPartyName(index);
	}

	/**
	 * 将reasons属性的值设置为true，如果存在的话
	 * 
	 * @param Type
	 *            reasons属性的值（本类中的常量REASON_KEY_COMPROMISE、REASON_CA_COMPROMISE、
	 *            REASON_AFFILIATION_CHANGED、REASON_SUPERSEDED、REASON_PRIVILEGE_WITHDRAWN、
	 *            REASON_CESSATION_OF_OPERATION、REASON_CERTIFICATE_HOLD、REASON_UNUSED或REASON_AA_COMPROMISE）
	 */
	public void addReasonFlags(int Type) {
		// Maps each mask to its index in bool_reasons. Any other value returns early, so neither
		// the flags nor reason change.
		if (Type == REASON_KEY_COMPROMISE)
			bool_reasons[1] = true;
		else if (Type == REASON_CA_COMPROMISE)
			bool_reasons[2] = true;
		else if (Type == REASON_AFFILIATION_CHANGED)
			bool_reasons[3] = true;
		else if (Type == REASON_SUPERSEDED)
			bool_reasons[4] = true;
		else if (Type == REASON_CESSATION_OF_OPERATION)
			bool_reasons[5] = true;
		else if (Type == REASON_CERTIFICATE_HOLD)
			bool_reasons[6] = true;
		else if (Type == REASON_PRIVILEGE_WITHDRAWN)
			bool_reasons[7] = true;
		else if (Type == REASON_UNUSED)
			bool_reasons[0] = true;
		else if (Type == REASON_AA_COMPROMISE)
			bool_reasons[8] = true;
		else
			return;
		// Adding the same reason twice leaves reason unchanged, because OR is idempotent.
		this.reason |= Type;
	}

	/**
	 * 获取当前设置的reasons属性
	 * 
	 * @param type
	 *            reasons属性的值（值为本类中的REASON_常量）
	 * @return 值为true或false
	 */
	public boolean getReasonFlags(int type) {
		// Reads the flag array rather than reason; the parser and addReasonFlags keep the two in
		// step.
		if (type == REASON_KEY_COMPROMISE)
			return bool_reasons[1];
		else if (type == REASON_CA_COMPROMISE)
			return bool_reasons[2];
		else if (type == REASON_AFFILIATION_CHANGED)
			return bool_reasons[3];
		else if (type == REASON_SUPERSEDED)
			return bool_reasons[4];
		else if (type == REASON_CESSATION_OF_OPERATION)
			return bool_reasons[5];
		else if (type == REASON_CERTIFICATE_HOLD)
			return bool_reasons[6];
		else if (type == REASON_PRIVILEGE_WITHDRAWN)
			return bool_reasons[7];
		else if (type == REASON_UNUSED)
			return bool_reasons[0];
		else if (type == REASON_AA_COMPROMISE)
			return bool_reasons[8];
		// Any value that is not one of the nine masks ends here.
		return false;
	}

	/**
	 * 通过将扩展项各属性拼接，获得扩展项的ASN1对象
	 * 
	 * @return 扩展项的ASN1对象
	 */
	public ASN1Encodable getObject() throws PKIException {
		DistributionPointName disPointName = null;
		// The fullName branch reads FullName and the other branch reads NameRelativeToCRLIssuer.
		// Whichever one the type selects must have been filled.
		if (isFullNameOrNameRelativeToCRLIssuer == 0) {
			disPointName = new DistributionPointName(
					FULL_NAME, new GeneralNames(
							(ASN1Sequence) FullName.getDERObject()));
		} else {
			// The collected attribute objects are placed as they are into one SET, forming a
			// single relative name.
			disPointName = new DistributionPointName(
					NAME_RELATIVE_TO_CRL_ISSUER,
					new DERSet(NameRelativeToCRLIssuer));
		}

		// The reasons field is omitted when no flags were set.
		ReasonFlags reasonFlags = reason == 0 ? null : new ReasonFlags(reason);
		// The cRLIssuer field is omitted when no cRLIssuer name was added.
		GeneralNames cRLIssuer = CRLIssuer == null ? null : new GeneralNames(
				(ASN1Sequence) CRLIssuer.getDERObject());

		return new DistributionPoint(disPointName, reasonFlags, cRLIssuer);
	}

	// 将GeneralName按照其类型分类，再把属性值添加到gne中
	private void addGeneralNames(GenNames gne, int type, String value)
			throws PKIException {
		// Cases follow this class's GeneralName codes. X400ADDRESS (3) and EDIPARTYNAME (5) have
		// no case; EDI party names must use the four-argument adders.
		switch (type) {
		case 1:
			gne.addRFC822Name(value);
			break;
		case 2:
			gne.addDNSName(value);
			break;
		case 4:
			gne.addDirectoryName(value);
			break;
		case 6:
			gne.addUniformResourceIdentifier(value);
			break;
		case 7:
			gne.addIPAddress(value);
			break;
		case 8:
			gne.addRegisteredID(value);
			break;
		case 100:
			gne.addOtherName_UPN(value);
			break;
		case 101:
			gne.addOtherName_GUID(value);
			break;
		// Unknown codes are ignored silently, and no exception is thrown.
		default:
			break;
		}
	}
}
