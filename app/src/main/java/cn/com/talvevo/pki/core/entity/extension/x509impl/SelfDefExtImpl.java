/*
 * Holds a user-defined, non-critical extension whose value is kept as a string, alongside an
 * encoding label such as "Integer" or "UTF-8 String". The DERObject constructor reads a decoded
 * ASN.1 value into that string form according to a type label. derEncode turns the string back
 * into bytes according to the encoding field. The decoding constructor never sets encoding, so
 * setEncoding must be called before derEncode.
 */
package cn.com.talvevo.pki.core.entity.extension.x509impl;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.DERBoolean;
import cn.com.talvevo.ida.util.pki.asn1.DERIA5String;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.DERPrintableString;
import cn.com.talvevo.ida.util.pki.asn1.DERUTF8String;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.pki.core.entity.extension.AbstractExten;
import cn.com.talvevo.pki.core.entity.extension.DerCodeException;

import java.math.BigInteger;

/**
 * Purpose: provide a Extension implementation for self define extension.<br>
 * Description: <br>
 * 
 * encoding<br>
 *  - Boolean<br>
 *  - IA5 String<br>
 *  - Integer<br>
 *  - Printable String<br>
 *  - User Defined<br>
 *  - UTF-8 String<br>
 * <br>
 * extensionValue 扩展值<br>
 * <br>
 * name 扩展项名称<br>
 * <br>
 * description 扩展项描述信息<br>
 * <br>
 * critical 其值是：true 或 false
 */
public class SelfDefExtImpl extends AbstractExten {
	/**
	 * 编码类型
	 */
	private String encoding = null;
	/**
	 *  扩展值
	 */
	private String extensionValue = null;
	/**
	 *  扩展项名称
	 */
	private String name = null;
	/**
	 *  扩展项描述信息
	 */
	private String description = null;
	 /**
	  *  类型为"selfExten"的非关键扩展项
	  */
   public SelfDefExtImpl() {
        // Defaults for a freshly built extension; the DERObject constructor does not call these.
        super.setCritical(false);
        super.setType("selfExten");
    }
    /**
     * 按类型从 DER 对象中读取扩展值，类型未知时扩展值为 null
     * @param derObject
     * @param type
     */
   public SelfDefExtImpl(DERObject derObject, String type) {
	   	// A null type leaves the value null and skips every cast below.
	   	if (type == null) {
	        	extensionValue = null;
	        	return;
	       }

		if (type.equals("Boolean")) {
			// Each branch casts derObject to the class its label names, so a label that does not
			// match the object's real class throws ClassCastException.
			if (((DERBoolean)derObject).isTrue()) {
				this.extensionValue = "true";
			} else {
				this.extensionValue = "false";
			}
		} else if (type.equals("IA5STRING") || type.equals("IA5 String")) {
			// Both "IA5STRING" and "IA5 String" are read here, while derEncode matches only "IA5
			// String".
			this.extensionValue = ((DERIA5String)derObject).getString();

		} else if (type.equals("Integer")) {
			// longValue keeps only the low 64 bits, so an integer wider than a long comes out
			// changed in the string.
			this.extensionValue = String.valueOf(((DERInteger)derObject).getValue().longValue());

		} else if (type.equals("Printable String")) {
			this.extensionValue = ((DERPrintableString)derObject).getString();

		} else if(type.equals("User Defined")) {
			// Raw octets are stored as Base64 text, and derEncode decodes the same text back under
			// the "User Defined" encoding.
			this.extensionValue = new String(Base64.encode(((DEROctetString)derObject).getOctets()));

		} else if(type.equals("UTF-8 String")) {
			this.extensionValue = ((DERUTF8String)derObject).getString();

		} else {
			// Any other label, including one in a different letter case, gives a null value.
			this.extensionValue = null;

		}
	    }

    /**
     * 设置编码
     * @param encoding
     * @throws PKIException
     */
    public void setEncoding(String encoding) throws PKIException {
    	// Null and the empty string are rejected with code 8189; any other label is accepted here
    	// and checked only in derEncode.
    	if (encoding == null || encoding.equals("")) {
    		throw new PKIException("8189", "方法传入参数为空"); 
    	}
    	this.encoding = encoding;
	}
    
    /**
     * 获取编码
     * @return
     */
    public String getEncoding() {
    	return encoding;
	}

    /**
     * 设置扩展项值
     * @param extensionValue
     */
    public void setExtensionValue(String extensionValue) {
    	this.extensionValue = extensionValue;
	}
    
    /**
     * 获取扩展项值
     * @return
     */
    public String getExtensionValue() {
    	return extensionValue;
	}

    /**
     * 获取描述信息
     * @return
     */

    public String getDescription() {
    	return description;
	}
    
    /**
     * 设置描述信息
     * @param description
     */
    public void setDescription(String description) {

    	this.description = description;
	}
    
    /**
     * 获取扩展项名称
     * @return
     */
    public String getName() {
    	return name;
	}
  
    /**
     * 设置扩展项的名称
     * @param name
     */
    public void setName(String name) {
    	this.name = name;
	}

    
    public byte[] derEncode() {
    	// Encoding has no default, so derEncode throws until setEncoding has been called.
    	if (encoding == null) {
    		throw new DerCodeException(new PKIException("8180", "自定义扩展域编码类型为空"));
    	} else {
    		byte[] value = null;
    		if (encoding.equals("Boolean")) {
    			// Boolean.valueOf yields true only for "true" in any letter case: "TRUE" encodes
    			// true, while "yes", "1" or a null value all encode false.
    			DERBoolean derBoolean = new DERBoolean(Boolean.valueOf(extensionValue));
    			DEROctetString octetValue = new DEROctetString(derBoolean.getDERObject());
    			value = octetValue.getOctets();
    		} else if (encoding.equals("IA5 String")) {
    			DERIA5String ia5String = new DERIA5String(extensionValue);
    			DEROctetString octetValue = new DEROctetString(ia5String.getDERObject());
    			value = octetValue.getOctets();
    		} else if (encoding.equals("Integer")) {
    			// BigInteger parses a decimal string such as "-42"; a null value throws
    			// NullPointerException and a non-numeric one throws NumberFormatException, not
    			// DerCodeException.
    			DERInteger derInteger = new DERInteger(new BigInteger(extensionValue));
    			DEROctetString octetValue = new DEROctetString(derInteger.getDERObject());
    			value = octetValue.getOctets();
    		} else if (encoding.equals("Printable String")) {
    			DERPrintableString derPrintString = new DERPrintableString(extensionValue);
    			DEROctetString octetValue = new DEROctetString(derPrintString.getDERObject());
    			value = octetValue.getOctets();
   		} else if (encoding.equals("User Defined")) {
    			// The Base64-decoded bytes are returned as they are, with no ASN.1 tag or length
    			// added.
    			DEROctetString octetValue = new DEROctetString(Base64.decode(extensionValue));
    			value = octetValue.getOctets();
    		} else if (encoding.equals("UTF-8 String")) {
    			DERUTF8String derUTF8String = new DERUTF8String(extensionValue);
    			DEROctetString octetValue = new DEROctetString(derUTF8String.getDERObject());
    			value = octetValue.getOctets();
    		} else {
    			// Labels outside the six above, including "IA5STRING", fail with code 8181.
    			throw new DerCodeException(new PKIException("8181", "自定义扩展域编码类型不支持"));
    		}
    		return value;
    	}
    }
}
