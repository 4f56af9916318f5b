/*
 * Custom extension whose OID and value encoding are chosen by the caller. To encode, the caller
 * sets the OID, the encoding label and a string value, then calls encode, which turns the string
 * into the ASN.1 type the label names. To decode, the (DERObject, type) constructor casts obj
 * according to the same labels and fills extensionValue, extensionBytes and encType. encoding and
 * encType are separate fields, so a decoded object has no encoding until setEncoding is called.
 * main runs a "User Defined" round trip.
 */
package cn.com.talvevo.ida.util.pki.extension;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.DERBoolean;
import cn.com.talvevo.ida.util.pki.asn1.DERIA5String;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.DERPrintableString;
import cn.com.talvevo.ida.util.pki.asn1.DERUTF8String;

import java.math.BigInteger;

/***************************************************************************
 * 自定义扩展域类
 **************************************************************************/
public class SelfDefExtension extends AbstractSelfDefExtension {
	/**
	 * The recognized labels are "Boolean", "IA5 String", "Integer", "Printable String", "User
	 * Defined" and "UTF-8 String". Matching is exact and case-sensitive.
	 */
	private String encoding = null;
	private String extensionValue = null;
	private String encType = null;
	private byte[] extensionBytes = null;

	/**
	 * 构造函数每个扩展成员变量都给出初始化值
	 */
	public SelfDefExtension() {
		this.critical = false;
	}

	// 以下是for解码的构造函数
	public SelfDefExtension(DERObject obj, String type) {
		// A null type or an unrecognized type leaves encType null.
		if (type == null) {
			extensionValue = null;
			return;
		}
		byte[] value = null;
		// Boolean
		if (type.equals("Boolean")) {
			// The Boolean branch fills only the text value; extensionBytes stays null.
			if (((DERBoolean) obj).isTrue()) {
				extensionValue = "true";
			} else {
				extensionValue = "false";
			}
		} else // IA5 String
		if (type.equals("IA5 String")) {
			extensionValue = ((DERIA5String) obj).getString();
			extensionBytes = ((DERIA5String) obj).getOctets();
		} else // Integer
		if (type.equals("Integer")) {
			// longValue keeps the low 64 bits, while the bytes are the two's-complement form: 255
			// gives "255" and {0x00, 0xFF}.
			extensionValue = String.valueOf((((DERInteger) obj).getValue()).longValue());
			extensionBytes = ((DERInteger) obj).getValue().toByteArray();
		} else // Printable String
		if (type.equals("Printable String")) {
			extensionValue = ((DERPrintableString) obj).getString();
			extensionBytes = ((DERPrintableString) obj).getOctets();
		} else // User Defined
		if (type.equals("User Defined")) {
			// The String is built with the platform default charset.
			extensionValue = new String(((DEROctetString) obj).getOctets());
			extensionBytes = ((DEROctetString) obj).getOctets();
		} else if (type.equals("UTF-8 String")) {
			extensionValue = ((DERUTF8String) obj).getString();
			// The bytes are taken from the decoded text in the platform default charset, not from
			// the encoded octets.
			extensionBytes = ((DERUTF8String) obj).getString().getBytes();
		} else {
			extensionValue = null;
			return;
		}
		encType = type;
	}

	/**
	 * Only null and empty are rejected here. An unknown label is accepted and fails later in
	 * encode.
	 */
	public void setEncoding(String encoding) throws PKIException {
		if (encoding != null && !encoding.equals("")) {
			this.encoding = encoding;
		} else {
			throw new PKIException("8189", "方法传入参数为空");
		}
	}

	public String getEncoding() {
		return encoding;
	}

	public void setOID(String oid) throws PKIException {
		if (oid != null && !oid.equals("")) {
			this.OID = oid;
		} else {
			throw new PKIException("8189", "方法传入参数为空");
		}
	}

	public String getOID() {
		return OID;
	}

	public void setCritical(boolean critical) {
		this.critical = critical;
	}

	public boolean getCritical() {
		return critical;
	}

	/**
	 * Empty values are rejected, so encode never sees an empty string set through this method.
	 */
	public void setExtensionValue(String value) throws PKIException {
		if (value != null && !value.equals("")) {
			this.extensionValue = value;
		} else {
			throw new PKIException("8189", "方法传入参数为空");
		}
	}

	public String getExtensionValue() {
		return extensionValue;
	}

	/**
	 * extensionValue may still be null if it was never set. The Boolean branch then encodes false,
	 * and the other branches pass null on.
	 */
	public byte[] encode() throws PKIException {

		if (encoding == null) {
			throw new PKIException("8180", "自定义扩展域编码类型为空");
		}

		byte[] value = null;

		if (encoding.equals("Boolean")) {
			// Boolean.valueOf gives true only for "true" in any letter case, so "yes" encodes
			// false.
			DERBoolean derBoolean = new DERBoolean((Boolean.valueOf(this.extensionValue)).booleanValue());
			DEROctetString octetValue = new DEROctetString(derBoolean
					.getDERObject());
			value = octetValue.getOctets();
		} else {
			if (encoding.equals("IA5 String")) {
				DERIA5String ia5String = new DERIA5String(this.extensionValue);
				DEROctetString octetValue = new DEROctetString(ia5String
						.getDERObject());
				value = octetValue.getOctets();
			} else {
				if (this.encoding.equals("Integer")) {
					// The value is read as a decimal integer; "12a" throws NumberFormatException.
					DERInteger derInteger = new DERInteger(new BigInteger(
							this.extensionValue));
					DEROctetString octetValue = new DEROctetString(derInteger
							.getDERObject());
					value = octetValue.getOctets();
				} else {
					if (this.encoding.equals("Printable String")) {
						DERPrintableString derPrintString = new DERPrintableString(
								this.extensionValue);
						DEROctetString octetValue = new DEROctetString(
								derPrintString.getDERObject());
						value = octetValue.getOctets();
					} else {
						if (this.encoding.equals("User Defined")) {
							// The result is the raw bytes of the string in the default charset,
							// with no ASN.1 tag around them.
							DEROctetString octetValue = new DEROctetString(
									this.extensionValue.getBytes());
							value = octetValue.getOctets();
						} else if (this.encoding.equals("UTF-8 String")) {
							DERUTF8String derUTF8String = new DERUTF8String(
									this.extensionValue);
							DEROctetString octetValue = new DEROctetString(
									derUTF8String.getDERObject());
							value = octetValue.getOctets();
						} else {
							// Reached for any label outside the six recognized ones.
							throw new PKIException("8181", "自定义扩展域编码类型不支持");
						}
					}
				}
			}
		}
		return value;
	}

	public String getEncType() {
		return encType;
	}

	public byte[] getExtensionBytes() {
		return extensionBytes;
	}
	/**
	 * The println calls on byte arrays print the array reference, not its contents.
	 */
	public static void main(String[] args) throws PKIException {
		SelfDefExtension bbb  = null;
		byte[] value = null;
		//构造函数，输入扩展域数据 
		SelfDefExtension aaa = new SelfDefExtension();
		try {
			String data = "士大夫".toString();
			aaa.setExtensionValue(data);
			aaa.setEncoding("User Defined");
			// The bytes are re-wrapped in a DEROctetString below, so decoding returns them
			// unchanged and rebuilds the text with the default charset.
			value = aaa.encode();
			//输出扩展域数据
			System.out.println("encode data is:");
			//编码后的扩展域数据
			System.out.println(value);
			//以下是扩展域解码
			bbb = new SelfDefExtension(new DEROctetString(value), "User Defined");
			data = bbb.getExtensionValue();
			System.out.println("decode data is:");
			//解码后的扩展域数据
			System.out.println(data);
			System.out.println(bbb.getExtensionBytes());
		} catch (Exception e) {
			// Any failure, including a runtime exception from encode or the casts, is rethrown
			// wrapped in a PKIException.
			throw new PKIException("8516", "构造自定义扩展域扩展域对象失败", e);
		}

	}
}
