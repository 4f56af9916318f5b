/*
 * Fills two lookup maps once, at class load, from a single table of signature-mechanism names and
 * dotted OIDs, so each pair is entered in both directions.
 */
package cn.com.talvevo.ida.util.pki;

import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;

import java.util.HashMap;
import java.util.Map;

/**
 * 签名算法对象标识符与签名机制名称的对照表
 */
public class PKIConstant {

	/** 签名算法OID(DERObjectIdentifier) -> 签名机制名称(String) */
	public static Map oid2SigAlgName = new HashMap();

	/** 签名机制名称(String) -> 签名算法OID(DERObjectIdentifier) */
	public static Map sigAlgName2OID = new HashMap();

	static {
		// Each row is a name, then its dotted OID. Row order does not matter, because every row is
		// put into both maps.
		String[][] table = {
				{ "MD2withRSAEncryption", "1.2.840.113549.1.1.2" },
				{ "MD5withRSAEncryption", "1.2.840.113549.1.1.4" },
				{ "SHA1withRSAEncryption", "1.2.840.113549.1.1.5" },
				{ "SHA224withRSAEncryption", "1.2.840.113549.1.1.14" },
				{ "SHA256withRSAEncryption", "1.2.840.113549.1.1.11" },
				{ "SHA384withRSAEncryption", "1.2.840.113549.1.1.12" },
				{ "SHA512withRSAEncryption", "1.2.840.113549.1.1.13" },
				{ "SHA1withDSA", "1.2.840.10040.4.3" },
				{ "SHA224withDSA", "2.16.840.1.101.3.4.3.1" },
				{ "SHA256withDSA", "2.16.840.1.101.3.4.3.2" },
				{ "SHA1withECDSA", "1.2.840.10045.4.1" },
				{ "SHA224withECDSA", "1.2.840.10045.4.3.1" },
				{ "SHA256withECDSA", "1.2.840.10045.4.3.2" },
				{ "SHA384withECDSA", "1.2.840.10045.4.3.3" },
				{ "SHA512withECDSA", "1.2.840.10045.4.3.4" },
				{ "SM3withSM2Encryption", "1.2.156.10197.1.501" } };
		for (int i = 0; i < table.length; i++) {
			// The parsed OID object, not the dotted string, is the key in oid2SigAlgName, so
			// lookups must pass a DERObjectIdentifier. A name or OID repeated in the table would
			// overwrite the earlier entry.
			DERObjectIdentifier oid = new DERObjectIdentifier(table[i][1]);
			oid2SigAlgName.put(oid, table[i][0]);
			sigAlgName2OID.put(table[i][0], oid);
		}
	}

}
