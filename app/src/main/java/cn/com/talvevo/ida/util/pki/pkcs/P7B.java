/*
 * Builds and parses certificate-only PKCS#7 (p7b) chains. The parse overloads end in one path:
 * bytes, decoded from Base64 if needed, are checked for a leading SEQUENCE tag. They are then read
 * as a ContentInfo whose type must be signedData, and each certificate in it becomes an X509Cert.
 * Generation wraps the given certificate structures in a SignedData of version 1 with empty sets
 * and a data ContentInfo that holds no content. The result can be returned as an object, DER
 * bytes, Base64 or a file. The class keeps no state between calls.
 */
package cn.com.talvevo.ida.util.pki.pkcs;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DEROutputStream;
import cn.com.talvevo.ida.util.pki.asn1.DERSet;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.ContentInfo;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.SignedData;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509CertificateStructure;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.encoders.Base64;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

public class P7B {
	/**
	 * 从ASN1对象解析出证书链
	 * @param p7b
	 * @return
	 * @throws PKIException
	 */
	public X509Cert[] parseP7b(ContentInfo p7b) throws PKIException {
		// Rejects any ContentInfo that is not signedData with code 8172, and adds the OID it found
		// to the message.
		if (!p7b.getContentType().equals(PKCSObjectIdentifiers.signedData)) {
			throw new PKIException("8172",
					"\u89e3\u6790P7B\u8bc1\u4e66\u94fe\u7ed3\u6784\u5931\u8d25 \u8bc1\u4e66\u94fe\u7c7b\u578b\u4e0d\u5339\u914d "
					+ p7b.getContentType().getId());
		}
		X509CertificateStructure certs = null;
		// Certificates are taken in the order the set enumerates them, and the returned array
		// keeps that order.
		Enumeration enumer = SignedData.getInstance(p7b.getContent()).getCertificates().getObjects();
		Vector vec = new Vector();
		while (enumer.hasMoreElements()) {
			certs = X509CertificateStructure.getInstance(enumer.nextElement());
			vec.add(new X509Cert(certs));
		}
		// A package with no certificates gives a zero-length array, not null.
		X509Cert[] pArray = new X509Cert[vec.size()];
		vec.toArray(pArray);
		return pArray;
	}

	/**
	 * 从文件中解析出证书链
	 * @param fileName
	 * @return
	 * @throws PKIException
	 */
	public X509Cert[] parseP7b(String fileName) throws PKIException {
		FileInputStream fin = null;
		byte[] tmp = null;
		try {
			fin = new FileInputStream(fileName);
			// Reads as many bytes as available() reports and goes through the byte[] overload, so
			// Base64 files are handled too.
			tmp = new byte[fin.available()];
			fin.read(tmp);
			fin.close();
		} catch (Exception e) {
			throw new PKIException("8172", "\u89e3\u6790P7B\u8bc1\u4e66\u94fe\u7ed3\u6784\u5931\u8d25", e);
		}
		return parseP7b(tmp);
	}

	/**
	 * 从流中解析出证书链
	 * @param stream
	 * @return
	 * @throws PKIException
	 */
	private X509Cert[] parseP7b(InputStream stream) throws PKIException {
		try {
			// Reads what available() reports, closes the caller's stream and reuses the byte[]
			// path.
			byte[] tmp = new byte[stream.available()];
			stream.read(tmp);
			stream.close();
			return this.parseP7b(tmp);
		} catch (Exception e) {
			throw new PKIException("8172", "\u89e3\u6790P7B\u8bc1\u4e66\u94fe\u7ed3\u6784\u5931\u8d25", e);
		}
	}

	/**
	 * 从字节流中解析出证书链
	 * @param sd
	 * @return
	 * @throws PKIException
	 */
	public X509Cert[] parseP7b(byte[] sd) throws PKIException {
		if (Parser.isBase64Encode(sd))
			sd = Base64.decode(Parser.convertBase64(sd));
		// 0x30 is the DER SEQUENCE tag. Input that does not start with it after Base64 decoding is
		// rejected before any ASN.1 parsing.
		if (sd[0] != 0x30) {
			throw new PKIException("8172", "\u89e3\u6790P7B\u8bc1\u4e66\u94fe\u7ed3\u6784\u5931\u8d25", new Exception("The P7B certification chain content error."));
		}
		try {
			// Any parse or cast failure, including one from the ContentInfo overload, is wrapped
			// as code 8172.
			ContentInfo CI = ContentInfo.getInstance((ASN1Sequence) Parser.writeBytes2DERObj(sd));
			return parseP7b(CI);
		} catch (Exception e) {
			throw new PKIException("8172", "\u89e3\u6790P7B\u8bc1\u4e66\u94fe\u7ed3\u6784\u5931\u8d25", e);
		}

	}

	/**
	 * 生成p7b对象
	 * @param certs
	 * @return
	 */
	public ContentInfo generateP7b(X509Cert certs[]) {
		ASN1EncodableVector vec = new ASN1EncodableVector();
		for (int i = 0; i < certs.length; i++) {
			// Uses each certificate's ASN.1 structure directly.
			vec.add(certs[i].getCertStructure());
		}
		DERSet certSet = new DERSet(vec);
		DERSet crlSet = new DERSet();
		DERSet infoSet = new DERSet();
		// The inner content is of type data with no value, so the package carries certificates but
		// no signed payload.
		ContentInfo contentInfo = new ContentInfo(PKCSObjectIdentifiers.data, null);
		// Version 1 with empty sets and null in one slot. Only the certificate set carries
		// anything.
		SignedData signedData = new SignedData(new DERInteger(1), crlSet, contentInfo, certSet, null, infoSet);
		return new ContentInfo(PKCSObjectIdentifiers.signedData, signedData);
	}

	/**
	 * 生成p7b文件
	 * @param certs
	 * @param fileName
	 * @throws PKIException
	 */
	public void generateP7bFile(X509Cert[] certs, String fileName) throws PKIException {
		ContentInfo contentInfo = generateP7b(certs);
		try {
			FileOutputStream fileOut = new FileOutputStream(fileName);
			DEROutputStream derout = new DEROutputStream(fileOut);
			// Writes the DER encoding of the whole ContentInfo. Any I/O failure is reported as
			// code 8171.
			derout.writeObject(contentInfo.getDERObject());
			derout.close();
			fileOut.close();
		} catch (Exception e) {
			throw new PKIException("8171", "\u4ea7\u751fP7B\u8bc1\u4e66\u94fe\u7ed3\u6784\u5931\u8d25", e);
		}
	}

	/**
	 * 生成p7b字节流
	 */
	public byte[] generateP7bData_DER(X509Cert[] certs) throws PKIException {
		return Parser.writeDERObj2Bytes(generateP7b(certs).getDERObject());
	}

	/**
	 * 生成p7b字节流
	 */
	public byte[] generateP7bData_B64(X509Cert[] certs) throws PKIException {
		// Base64 of the same bytes generateP7bData_DER produces.
		return Base64.encode(this.generateP7bData_DER(certs));
	}

	public static void main(String arg[]) {
		// A demo that tests whether the bytes of "abc" look like Base64 and prints the decoded
		// text if they do.
		try {
			String str = "abc";
			byte[] tmp = str.getBytes();
			if (Parser.isBase64Encode(tmp)) {
				tmp = Base64.decode(tmp);
				System.out.println(new String(tmp));
			}
		} catch (Exception e) {
			System.err.println(e.toString());
		}
	}
}
