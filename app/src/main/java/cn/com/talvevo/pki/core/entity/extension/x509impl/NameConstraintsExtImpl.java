/*
 * Builds and reads the X.509 name constraints extension, which holds two lists of encoded
 * subtrees: permitted and excluded. The lists are filled either from a parsed sequence or by
 * addPermitted/addExcluded, and derEncode writes them under context tags 0 and 1. Parsing also
 * keeps the raw permitted and excluded sequences, and every index-based getter reads only those
 * sequences. Entries added later therefore show up in the encoding but not in the getters. Each
 * added entry is a subtree whose base name TypeConversion builds from a string: an email address,
 * DNS name, URI, directory name, or IPv4 address with an optional mask.
 */
package cn.com.talvevo.pki.core.entity.extension.x509impl;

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
import cn.com.talvevo.pki.core.entity.extension.AbstractExten;
import cn.com.talvevo.pki.core.entity.extension.DerCodeException;

import java.math.BigInteger;

public class NameConstraintsExtImpl extends AbstractExten
{

	/**
	 * rfc 822名字
	 */
	public static final short RFC822NAME                = 1;
	
	/**
	 * DNS 名字
	 */
	public static final short DNSNAME                   = 2;
	
	/**
	 * X400 地址
	 */
	public static final short X400ADDRESS               = 3;
	
	/**
	 * 目录名字
	 */
	public static final short DIRECTORYNAME             = 4;
	
	/**
	 * 一致资源定位符
	 */
	public static final short UNIFORMRESOURCEIDENTIFIER = 6;
	
	/**
	 * IP地址
	 */
	public static final short IPADDRESS                 = 7;


	/**
	 * Encoded GeneralSubtree entries that derEncode places under tag 0; both the parsing
	 * constructor and addPermitted append here.
	 */
	private DEREncodableVector Permitted = new DEREncodableVector();

	/**
	 * Encoded GeneralSubtree entries that derEncode places under tag 1; both the parsing
	 * constructor and addExcluded append here.
	 */
	private DEREncodableVector Excluded = new DEREncodableVector();

	/**
	 * Raw tag 0 sequence from a parsed extension. It stays null when the object is built empty or
	 * the input has no tag 0, and the permitted getters then return 0 or null.
	 */
	private ASN1Sequence seqPermitted = null;

	private ASN1Sequence seqExcluded = null;

	public NameConstraintsExtImpl()
	{
		super.setOID(X509Extensions.NameConstraints.getId());
	}

	/**
	 * Every element must be a tagged object. Tag 0 supplies the permitted subtrees and tag 1 the
	 * excluded ones, and any other tag number is skipped. If a tag occurs twice, the later
	 * element's sequence replaces the earlier one.
	 */
	public NameConstraintsExtImpl(ASN1Sequence derNameConstraints)
	{
		DERTaggedObject tempDERTaggedObject = null;
		for (int i = 0; i < derNameConstraints.size(); i++)
		{
			tempDERTaggedObject = (DERTaggedObject) (derNameConstraints
					.getObjectAt(i).getDERObject());
			switch (tempDERTaggedObject.getTagNo())
			{
			case 0:
				seqPermitted = (ASN1Sequence) (tempDERTaggedObject.getObject());
				break;
			case 1:
				seqExcluded = (ASN1Sequence) (tempDERTaggedObject.getObject());
				break;
			}

		}
		// The parsed subtrees are copied into the vectors so that derEncode re-emits them, and any
		// later add calls append after them.
		if (seqPermitted != null)
		{
			for (int i = 0; i < seqPermitted.size(); i++)
			{
				Permitted.add(seqPermitted.getObjectAt(i));
			}
		}
		if (seqExcluded != null)
		{
			for (int i = 0; i < seqExcluded.size(); i++)
			{
				Excluded.add(seqExcluded.getObjectAt(i));
			}
		}
	}

	/**
	 * 获得permitted隶属的子树总数
	 * 
	 * @return 隶属的子树总数
	 */
	public int getPermittedCount()
	{
		if (seqPermitted == null)
			return 0;
		return seqPermitted.size();
	}

	/**
	 * 获得excluded隶属的子树总数
	 * 
	 * @return 隶属的子树总数
	 */
	public int getExcludedCount()
	{
		if (seqExcluded == null)
			return 0;
		return seqExcluded.size();
	}

	/**
	 * 获得permitted隶属的name类型
	 * 
	 * @param index
	 *            基本信息的位置
	 * @return Name类型
	 */
	public int getPermittedForBaseType(int index)
	{
		if (seqPermitted == null)
			return 0;
		GeneralSubtree tempGS = new GeneralSubtree((ASN1Sequence) seqPermitted
				.getObjectAt(index));
		// The result is the GeneralName tag number, which matches the constants above; for
		// example, a DNS name gives 2.
		return tempGS.getBase().getTagNo();
	}

	/**
	 * 获得permitted隶属的名字信息
	 * 
	 * @param index
	 *            基本信息的位置
	 * @return 名字给予的信息
	 */
	public String getPermittedForBase(int index)
	{
		if (seqPermitted == null)
			return null;
		GeneralSubtree tempGS = new GeneralSubtree((ASN1Sequence) seqPermitted
				.getObjectAt(index));
		return GeneralNameToString(tempGS.getBase());
	}

	/**
	 * 获得permitted隶属的最小范围
	 * 
	 * @param index
	 *            基本信息的位置
	 * @return 最小范围信息
	 */
	public int getPermittedForMinmum(int index)
	{
		if (seqPermitted == null)
			return 0;
		GeneralSubtree tempGS = new GeneralSubtree((ASN1Sequence) seqPermitted
				.getObjectAt(index));
		return tempGS.getMinimum().intValue();
	}

	/**
	 * 获得permitted隶属的最大范围
	 * 
	 * @param index
	 *            基本信息的位置
	 * @return 最大范围信息
	 */
	public int getPermittedForMaxmum(int index)
	{
		if (seqPermitted == null)
			return 0;
		GeneralSubtree tempGS = new GeneralSubtree((ASN1Sequence) seqPermitted
				.getObjectAt(index));
		BigInteger max = tempGS.getMaximum();
		// An absent maximum is reported as -1. Callers must tell this apart from the 0 returned
		// when no permitted subtrees were parsed at all.
		if (max == null)
		{
			return -1;
		}
		return max.intValue();
	}

	/**
	 * 获得excluded隶属的Name类型
	 * 
	 * @param index
	 *            基本信息的位置
	 * @return Name的类型
	 */
	public int getExcludedForBaseType(int index)
	{
		if (seqExcluded == null)
			return 0;
		GeneralSubtree tempGS = new GeneralSubtree((ASN1Sequence) seqExcluded
				.getObjectAt(index));
		return tempGS.getBase().getTagNo();
	}

	/**
	 * 获得excluded隶属的名字信息
	 * 
	 * @param index
	 *            基本信息的位置
	 * @return Name给予的信息
	 */
	public String getExcludedForBase(int index)
	{
		if (seqExcluded == null)
			return null;
		GeneralSubtree tempGS = new GeneralSubtree((ASN1Sequence) seqExcluded
				.getObjectAt(index));
		return GeneralNameToString(tempGS.getBase());
	}

	/**
	 * 获得excluded隶属的最小范围
	 * 
	 * @param index
	 *            基本信息的位置
	 * @return 最小范围信息
	 */
	public int getExcludedForMinmum(int index)
	{
		if (seqExcluded == null)
			return 0;
		GeneralSubtree tempGS = new GeneralSubtree((ASN1Sequence) seqExcluded
				.getObjectAt(index));
		return tempGS.getMinimum().intValue();
	}

	/**
	 * 获得excluded隶属的最大范围
	 * 
	 * @param index
	 *            基本信息的位置
	 * @return 最大范围信息
	 */
	public int getExcludedForMaxmum(int index)
	{
		if (seqExcluded == null)
			return 0;
		GeneralSubtree tempGS = new GeneralSubtree((ASN1Sequence) seqExcluded
				.getObjectAt(index));
		BigInteger max = tempGS.getMaximum();
		if (max == null)
		{
			return -1;
		}
		return max.intValue();
	}

	/**
	 * 将GeneralName对象转化为字符串
	 * 
	 * @param generalName
	 *            GeneralName对象
	 * @return 返回相应的字符串
	 */
	private String GeneralNameToString(GeneralName generalName)
	{
		String retString = null;
		// Follows the GeneralName tag numbering of RFC 5280. Tags 1, 2 and 6 hold IA5 strings, 4 a
		// directory name, 7 an IP address and 8 an object identifier. Tag 3 and any other tag not
		// listed leave the result null.
		switch (generalName.getTagNo())
		{
		case 1:
		case 2:
		case 6:
			retString = ((DERIA5String) (generalName.getName())).getString();
			break;
		case 4:
			retString = X509Name.getInstance(generalName.getName()).toString();
			break;
		case 7:
			StringBuffer tempSB = new StringBuffer();
			byte[] tempByte = ((DEROctetString) (generalName.getName()))
					.getOctets();
			int tempInt = 0;
			// Needs at least four octets. Java bytes are signed, so negative values get 256 added;
			// for example, byte -64 prints as 192.
			for (int i = 0; i < 4; i++)
			{
				tempInt = tempByte[i];
				if (tempInt < 0)
					tempInt += 256;
				tempSB.append(String.valueOf(tempInt));
				if (i < 3)
					tempSB.append(".");
			}
			if (tempByte.length > 4)
			{
				tempSB.append("/");
				for (int i = 4; i < tempByte.length; i++)
				{
					tempInt = tempByte[i];
					if (tempInt < 0)
						tempInt += 256;
					tempSB.append(String.valueOf(tempInt));
					if (i < (tempByte.length - 1))
						tempSB.append(".");
				}
			}
			retString = tempSB.toString();
			break;
		case 8:
			retString = ((DERObjectIdentifier) (generalName.getName())).getId();
			break;
		}
		return retString;
	}

	/**
	 * 向Permitted中添加subtree
	 * 
	 */
	public void addPermitted(short valueType, String value, Integer max,
			Integer min)
	{
		// The parameters list max before min, but the encoded subtree puts the minimum (tag 0)
		// before the maximum (tag 1).
		Permitted.add(GenDerObject(valueType, value, max, min));
	}

	/**
	 * 向Excluded中添加subtree
	 * 
	 */
	public void addExcluded(short valueType, String value, Integer max,
			Integer min) throws PKIException
	{
		Excluded.add(GenDerObject(valueType, value, max, min));
	}

	/**
	 * At least one list must be non-empty; an empty list is left out of the encoding.
	 */
	public byte[] derEncode()
	{
		if (Permitted.size() <= 0 && Excluded.size() <= 0)
		{
			throw new DerCodeException("Permitted and excluded subtrees have not been set.");
		}
		// The tagged sequences are wrapped in NameConstraints and then in an octet string, whose
		// octets are returned as the extension value.
		ASN1SequenceExt seqNameConstraints = new ASN1SequenceExt();
		if (Permitted.size() > 0)
			seqNameConstraints.addObject(new DERTaggedObject(false, 0,
					new DERSequence(Permitted)));
		if (Excluded.size() > 0)
			seqNameConstraints.addObject(new DERTaggedObject(false, 1,
					new DERSequence(Excluded)));

		NameConstraints nameConstraints = new NameConstraints(seqNameConstraints);
		return new DEROctetString(nameConstraints.getDERObject()).getOctets();
	}

	/**
	 * Builds one GeneralSubtree: the base name tagged with valueType, then the minimum under tag 0
	 * and the maximum under tag 1, each only when non-null. For example, addPermitted(DNSNAME,
	 * "example.com", null, 0) gives a base tagged 2 holding the IA5 string, followed by a tag 0
	 * integer 0 and no maximum.
	 */
	private DERObject GenDerObject(short valueType,
			String value, Integer max, Integer min)
	{
		ASN1SequenceExt temp = new ASN1SequenceExt();
		temp.addObject(new DERTaggedObject(valueType,
				TypeConversion(valueType, value)));

		if (min != null)
		{
			temp.addObject(new DERTaggedObject(0, new DERInteger(min)));
		}
		if (max != null)
		{
			temp.addObject(new DERTaggedObject(1, new DERInteger(max)));
		}

		return new GeneralSubtree(temp).getDERObject();
	}

	private DEREncodable TypeConversion(short valueType, String value)
	{
		DEREncodable o = null;
		// RFC822NAME, DNSNAME and UNIFORMRESOURCEIDENTIFIER all map to an IA5 string. X400ADDRESS
		// throws DerCodeException instead of producing a value.
		switch (valueType)
		{
		case RFC822NAME:
		case DNSNAME:
		case UNIFORMRESOURCEIDENTIFIER:
			o = new DERIA5String(value);
			break;
		case DIRECTORYNAME:
			o = new X509Name(value);
			break;
		case X400ADDRESS:
			throw new DerCodeException("Unsupported type.");
		case IPADDRESS:
			o = new DEROctetString(IP4Address(value));
			break;
		}
		return o;
	}

	private byte[] IP4Address(String value)
	{
		String[] allip = value.split("/");
		byte[] ip4_byte = null;
		if (allip.length == 2)
		{
			ip4_byte = new byte[8];
			GenIP4Address(ip4_byte, allip[0]);
			byte[] ip4_mask = new byte[4];
			GenIP4Address(ip4_mask, allip[1]);
			System.arraycopy(ip4_mask, 0, ip4_byte, 4, 4);
		} else if (allip.length == 1)
		{
			ip4_byte = new byte[4];
			GenIP4Address(ip4_byte, value);
		}
		return ip4_byte;
	}

	/**
	 * Reads four dot-separated decimal fields into ip4_byte, cutting each field off the front of
	 * value. byteValue keeps only the low eight bits, so 255 is stored as -1 and
	 * GeneralNameToString prints it back as 255.
	 */
	private void GenIP4Address(byte[] ip4_byte, String value)
	{
		int pos = 0;
		for (int i = 0; i < 4; i++)
		{
			pos = value.indexOf(".");
			if (pos == -1)
			{
				ip4_byte[i] = Integer.valueOf(value).byteValue();
			} else
			{
				ip4_byte[i] = Integer.valueOf(value.substring(0, pos))
						.byteValue();
			}
			// When no dot remains, pos is -1 and substring(0) keeps the same text. For a full
			// four-field address, this only happens on the last step.
			value = value.substring(pos + 1, value.length());
		}
	}

}
