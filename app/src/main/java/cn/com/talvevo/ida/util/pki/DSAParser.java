/*
 * Converts DSA public keys between DER SubjectPublicKeyInfo and a layout of decimal lengths and
 * hex fields, using the project's own ASN.1 and Hex classes. softKey2HardCustomKey parses the
 * outer structure, re-parses the algorithm parameters as a DSAParameter and writes p, q, g and the
 * key bits after a type digit. customData2SoftPublicKey goes the other way, from raw p, q and g
 * bytes and already encoded key bits. The methods share no state.
 */
package cn.com.talvevo.ida.util.pki;

import cn.com.talvevo.ida.util.pki.encoders.Hex;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.spec.DSAParameterSpec;

import cn.com.talvevo.ida.util.pki.asn1.ASN1InputStream;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DERBitString;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodable;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.x509.AlgorithmIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.x509.DSAParameter;
import cn.com.talvevo.ida.util.pki.asn1.x509.SubjectPublicKeyInfo;
import cn.com.talvevo.ida.util.pki.asn1.x9.X9ObjectIdentifiers;

public class DSAParser {

    public DSAParser() {
        super();
    }

    /**
     * 把软仓的公钥 转换成自定义公钥格式
     * @param pubkey
     * @return
     * @throws PKIException
     */
    public static byte[] softKey2HardCustomKey(byte[] pubkey) throws PKIException {
        byte[] dsapubkey = null;
        ByteArrayInputStream bIn = new ByteArrayInputStream(pubkey);
        ASN1InputStream dIn = new ASN1InputStream(bIn);
        DERObject derObj = null;

        try {
            derObj = dIn.readObject();
        } catch (Exception e) {
            throw new PKIException("8137", "\u4f7f\u7528byte\u6784\u9020DER\u5bf9\u8c61\u5931\u8d25", e);
        }

        SubjectPublicKeyInfo subPubObj = new SubjectPublicKeyInfo((ASN1Sequence) derObj);
        DEREncodable derSub = subPubObj.getAlgorithmId().getParameters();
        byte[] derall = derSub.getDERObject().getDEREncoded();

        DERBitString pubKeyObj = subPubObj.getPublicKeyData();
        byte[] dsapubkeybit = pubKeyObj.getBytes();

        bIn = new ByteArrayInputStream(derall);
        dIn = new ASN1InputStream(bIn);
        try {
            derObj = dIn.readObject();
        } catch (Exception e) {
            throw new PKIException("8137", "\u4f7f\u7528byte\u6784\u9020DER\u5bf9\u8c61\u5931\u8d25", e);
        }
        DSAParameter derSet = new DSAParameter((ASN1Sequence) derObj);

        byte[] p = derSet.getP().toByteArray();
        byte[] q = derSet.getQ().toByteArray();
        byte[] g = derSet.getG().toByteArray();

        // toByteArray adds a 0x00 byte when the top bit is set; dropping it leaves the unsigned
        // magnitude, so a 129-byte p starting 0x00 becomes 128 bytes and 256 hex characters.
        if (p[0] == (byte) 0x00) {
            byte[] newdata = new byte[p.length - 1];
            newdata[0] = (byte) 0x00;
            System.arraycopy(p, 1, newdata, 0, p.length - 1);
            p = Hex.encode(newdata);
        } else
            p = Hex.encode(p);

        if (q[0] == (byte) 0x00) {
            byte[] newdata = new byte[q.length - 1];
            newdata[0] = (byte) 0x00;
            System.arraycopy(q, 1, newdata, 0, q.length - 1);
            q = Hex.encode(newdata);
        } else
            q = Hex.encode(q);

        if (g[0] == (byte) 0x00) {
            byte[] newdata = new byte[g.length - 1];
            newdata[0] = (byte) 0x00;
            System.arraycopy(g, 1, newdata, 0, g.length - 1);
            g = Hex.encode(newdata);
        } else
            g = Hex.encode(g);
        dsapubkey = Hex.encode(dsapubkeybit);

        // Offsets: "4" at 0, p length at 2, p at 7, then q, g and key, each preceded by a 5-byte
        // length slot. With p and g 256 hex characters and q 40: q length at 263, q at 268, g
        // length at 308, g at 313, key length at 569, key at 574.
        byte[] result = new byte[2 + 5 + 5 + 5 + 5 + p.length + q.length + g.length + dsapubkey.length];
        //自定义公钥格式: 类型"4", 随后依次为 p、q、g、公钥 各自的长度(占5字节)和十六进制值
        System.arraycopy("4".getBytes(), 0, result, 0, "4".getBytes().length);

        byte[] p_len = Integer.toString(p.length).getBytes();
        byte[] q_len = Integer.toString(q.length).getBytes();
        byte[] g_len = Integer.toString(g.length).getBytes();
        byte[] ph_len = Integer.toString(dsapubkey.length).getBytes();

        System.arraycopy(p_len, 0, result, 2, p_len.length);
        System.arraycopy(p, 0, result, 2 + 5, p.length);
        System.arraycopy(q_len, 0, result, 7 + p.length, q_len.length);
        System.arraycopy(q, 0, result, 7 + p.length + 5, q.length);
        System.arraycopy(g_len, 0, result, 12 + q.length + p.length, g_len.length);
        System.arraycopy(g, 0, result, 12 + q.length + p.length + 5, g.length);
        System.arraycopy(ph_len, 0, result, 17 + q.length + p.length + g.length, ph_len.length);
        System.arraycopy(dsapubkey, 0, result, 17 + q.length + p.length + g.length + 5, dsapubkey.length);
        return result;
    }

    public static byte[] customData2SoftPublicKey(byte[] p, byte[] q, byte[] g, byte[] publickKey) throws PKIException {
        cn.com.talvevo.ida.util.pki.asn1.x509.DSAParameter dsaparametr;
        DSAParameterSpec paramSpec;
        BigInteger _p, _q, _g;
        byte data[];

        AlgorithmIdentifier encAlg;
        SubjectPublicKeyInfo pkInfo;

        // BigInteger reads bytes as signed two's complement, so a first byte with its top bit set
        // would give a negative number; a prepended 0x00 keeps it positive, 0x80… becoming 0x00
        // 0x80….
        if (p[0] < 0) {
            data = new byte[p.length + 1];
            data[0] = 0;
            System.arraycopy(p, 0, data, 1, p.length);
            p = data;
            _p = new BigInteger(p);
        } else
            _p = new BigInteger(p);

        if (q[0] < 0) {
            data = new byte[q.length + 1];
            data[0] = 0;
            System.arraycopy(q, 0, data, 1, q.length);
            q = data;
            _q = new BigInteger(q);
        } else
            _q = new BigInteger(q);

        if (g[0] < 0) {
            data = new byte[g.length + 1];
            data[0] = 0;
            System.arraycopy(g, 0, data, 1, g.length);
            g = data;
            _g = new BigInteger(g);
        } else
            _g = new BigInteger(g);

        paramSpec = new DSAParameterSpec(_p, _q, _g);

        dsaparametr = new cn.com.talvevo.ida.util.pki.asn1.x509.DSAParameter(paramSpec.getP(),
                paramSpec.getQ(), paramSpec.getG());
        encAlg = new AlgorithmIdentifier(X9ObjectIdentifiers.id_dsa,
                dsaparametr.getDERObject());
        // publickKey becomes the BIT STRING content as given, so it must already be the encoded
        // key bits, such as the hex-decoded key field from softKey2HardCustomKey.
        pkInfo = new SubjectPublicKeyInfo(encAlg, publickKey);
        byte[] datax = pkInfo.getDEREncoded();

        return datax;
    }
    
    public static void main(String[] args){
    	
    }

}
