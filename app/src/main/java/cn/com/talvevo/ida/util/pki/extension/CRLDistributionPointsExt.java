/*
 * Holds the CRL distribution points extension as an ordered list of DistributionPointsExt entries,
 * either decoded from a sequence or appended empty by addDistributionPoint and then filled through
 * getDistributionPoint. encode turns each entry into a DistributionPoint via getObject, keeps list
 * order, wraps them in a CRLDistPoint and returns that structure's DER bytes as the extension
 * value. The public constants give codes for distribution point name forms, GeneralName choices,
 * directory string kinds and reason bits; the reason values match the bits that
 * DistributionPointExt ORs together. Both constructors fix the OID and start non-critical.
 */
package cn.com.talvevo.ida.util.pki.extension;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.x509.CRLDistPoint;
import cn.com.talvevo.ida.util.pki.asn1.x509.DistributionPoint;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;

import java.util.Vector;

public class CRLDistributionPointsExt extends AbstractStandardExtension {
	/* DistributionPointName(GeneralName或该CRL发布点的RDN子集), {以下为CRL分发点匹配方式 */
	/* 分发点的全名称 */
	public static final int FULL_NAME = 0;

	/* 与CRL颁发者RDN的比较结果 */
	public static final int NAME_RELATIVE_TO_CRL_ISSUER = 1;

	/* } */
	/* 该项为空 */
	public static final int TYPE_NONE = -1;

	/* {以下为GeneralName类型 */
	/* RFC 822 Name： */
	public static final int RFC822NAME = 1;

	/* DNS Name */
	public static final int DNSNAME = 2;

	/* X400Address */
	public static final int X400ADDRESS = 3;

	/* 目录名称 */
	public static final int DIRECTORYNAME = 4;

	/* EDI Party Name */
	public static final int EDIPARTYNAME = 5;

	/* 一致资源标识符 */
	public static final int UNIFORMRESOURCEIDENTIFIER = 6;

	/* IP 地址 */
	public static final int IPADDRESS = 7;

	/* 一个注册的标识号 */
	public static final int REGISTEREDID = 8;

	/* } */
	/* 普通实体OtherName密钥的UPN类型 */
	public static final int OTHERNAME_UPN = 100;

	/* 普通实体OtherName密钥的UPN类型的OID */
	public static final String OTHER_NAME_UPN_OID = "1.3.6.1.4.1.311.20.2.3";

	/* 普通实体OtherName密钥的GUID类型 */
	public static final int OTHERNAME_GUID = 101;

	/* 普通实体OtherName密钥的GUID类型的OID */
	public static final String OTHER_NAME_GUID_OID = "1.3.6.1.4.1.311.25.1";

	/* EDIPartyName支持的DirectoryString类型,{以下为直接字符串类型 */
	/* TeletexString[DirectoryString] */
	public static final int EDIPARTYNAME_TELETEXSTRING = 200;

	/* PrintableString[DirectoryString] */
	public static final int EDIPARTYNAME_PRINTABLESTRING = 201;

	/* UniversalString[DirectoryString] */
	public static final int EDIPARTYNAME_UNIVERSALSTRING = 202;

	/* UTF8String[DirectoryString] */
	public static final int EDIPARTYNAME_UTF8STRING = 203;

	/* BMPString[DirectoryString] */
	public static final int EDIPARTYNAME_BMPSTRING = 204;

	/* } */
	/* {以下为CRL吊销原因 */
	/* Reason未指定 */
	public static final int REASON_UNUSED = 0x80;

	/* 密钥意外破损 */
	public static final int REASON_KEY_COMPROMISE = 0x40;

	/* CA可能已经被破坏 */
	public static final int REASON_CA_COMPROMISE = 0x20;

	/* 主体名/属性已改变或修改 */
	public static final int REASON_AFFILIATION_CHANGED = 0x10;

	/* 证书被取代 */
	public static final int REASON_SUPERSEDED = 0x08;

	/* 拥有者停止使用证书 */
	public static final int REASON_CESSATION_OF_OPERATION = 0x04;

	/* 证书临时吊销 */
	public static final int REASON_CERTIFICATE_HOLD = 0x02;

	/* 拥有者权限被撤销 */
	public static final int REASON_PRIVILEGE_WITHDRAWN = 0x01;

	/* 属性认证机构（AA）可能已经被破坏 */
	public static final int REASON_AA_COMPROMISE = 0x8000;

	/* } */
	/*
	 * "Name Relative To CRL Issuer"支持的DirectoryString类型，{以下为直接字符串类型
	 */
	/* TeletexString[DirectoryString] */
	public static final int NAMERELATIVETOCRLISSUER_TELETEXSTRING = 300;

	/* PrintableString[DirectoryString] */
	public static final int NAMERELATIVETOCRLISSUER_PRINTABLESTRING = 301;

	/* UniversalString[DirectoryString] */
	public static final int NAMERELATIVETOCRLISSUER_UNIVERSALSTRING = 302;

	/* UTF8String[DirectoryString] */
	public static final int NAMERELATIVETOCRLISSUER_UTF8STRING = 303;

	/* BMPString[DirectoryString] */
	public static final int NAMERELATIVETOCRLISSUER_BMPSTRING = 304;

	/* } */
	/* CRLDistributionPoints序列 */
	private Vector crlDistPoints = null;

	public CRLDistributionPointsExt() {
		this.OID = X509Extensions.CRLDistributionPoints.getId();
		this.critical = false;
		// The list starts empty; entries come only from addDistributionPoint.
		this.crlDistPoints = new Vector();
	}

	/**
	 * Each element of the sequence must itself be an ASN1Sequence, or the cast throws; a null
	 * sequence fails on size(). Entries are appended in sequence order, so index i here matches
	 * element i of the input.
	 */
	public CRLDistributionPointsExt(ASN1Sequence CRLDistPointsSeq) {
		this.OID = X509Extensions.CRLDistributionPoints.getId();
		this.critical = false;
		this.crlDistPoints = new Vector();

		for (int i = 0; i < CRLDistPointsSeq.size(); i++) {
			DistributionPointsExt distributionPointExt = new DistributionPointsExt(
					(ASN1Sequence) CRLDistPointsSeq.getObjectAt(i));
			crlDistPoints.add(distributionPointExt);
		}
	}

	/**
	 * 添加一个CRLDistPoint
	 */
	public void addDistributionPoint() {
		// The new entry is empty and sits at index getDistributionPointCount() - 1, which is where
		// a caller fetches it to fill it in.
		crlDistPoints.add(new DistributionPointsExt());
	}

	/**
	 * 取数量
	 */
	public int getDistributionPointCount() {
		return crlDistPoints.size();
	}

	/**
	 * 取得一个CRLDistPoint
	 */
	public DistributionPointsExt getDistributionPoint(int index) {
		// index must lie between 0 and count - 1; Vector.get throws ArrayIndexOutOfBoundsException
		// otherwise.
		return (DistributionPointsExt) crlDistPoints.get(index);
	}

	/**
	 * 返回Extension的OID
	 * 
	 * @return String
	 */
	public String getOID() {
		return this.OID;
	}

	/**
	 * 设置Extension 是否是关键扩展
	 * 
	 * @param critical
	 *            boolean
	 */
	public void setCritical(boolean critical) {
		this.critical = critical;
	}

	/**
	 * 取得Extension 是否是关键扩展
	 * 
	 * @return boolean
	 */
	public boolean getCritical() {
		return this.critical;
	}

	/**
	 * 取得Extension的二进制编码值
	 * 
	 * @return byte[] 二进制值
	 * @throws PKIException
	 */
	public byte[] encode() throws PKIException {
		// count is read once, so the array and the loop agree; with no entries the result is a
		// CRLDistPoint holding an empty list.
		int count = crlDistPoints.size();
		DistributionPoint[] distpoints = new DistributionPoint[count];
		for (int i = 0; i < count; i++) {
			DistributionPointsExt objExt = (DistributionPointsExt) crlDistPoints
					.get(i);
			// getObject must return a DistributionPoint, or this cast throws a ClassCastException.
			DistributionPoint obj = (DistributionPoint) objExt.getObject();
			distpoints[i] = obj;
		}

		CRLDistPoint distpoint = new CRLDistPoint(distpoints);
		// Wrapping in an octet string and taking its octets gives back the DER encoding of the
		// CRLDistPoint, which the caller stores as the extension value.
		DEROctetString value = new DEROctetString(distpoint.getDERObject());
		byte[] encodeData = null;
		encodeData = value.getOctets();
		return encodeData;
	}

}
