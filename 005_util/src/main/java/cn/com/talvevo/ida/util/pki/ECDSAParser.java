/*
 * Converts EC public keys, signatures and private keys between raw byte layouts and DER structures
 * built with Bouncy Castle. customData2SoftPublicKey wraps raw point coordinates in a
 * SubjectPublicKeyInfo, and softKey2HardCustomKey reverses it, returning the point hex-encoded
 * without its leading marker byte. customData2SoftSignData turns a concatenated r||s signature
 * into a DER SEQUENCE of two INTEGERs. customData2SoftECPrivKey builds a key SEQUENCE that
 * sm2_softKey2HardCustomKey later parses into a layout of a type digit, decimal lengths and hex
 * fields. The methods are static and share no state.
 */
package cn.com.talvevo.ida.util.pki;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.bouncycastle.util.encoders.Hex;

public class ECDSAParser {

    /**
     * 把自定义公钥数据转换成软仓公钥数据
     * @param pubKey
     * @param userInfo
     * @return
     * @throws PKIException byte[]
     */
    public static byte[] customData2SoftPublicKey(byte[] pubKey, byte[] userInfo) throws PKIException {
        // Prepends 0x04, the SEC 1 uncompressed-point marker, to the raw coordinates; a 64-byte
        // X||Y input becomes 65 bytes, and softKey2HardCustomKey strips this byte again.
        byte[] tmpect = new byte[pubKey.length + 1];
        tmpect[0] = 0x04;
        System.arraycopy(pubKey, 0, tmpect, 1, pubKey.length);
        // The curve identifier is fixed here, so every key produced by this method carries the
        // same curve parameters next to id_ecPublicKey.
        AlgorithmIdentifier algorithmId = new AlgorithmIdentifier(
                                                  X9ObjectIdentifiers.id_ecPublicKey,
                                                  new DERObjectIdentifier("1.2.156.10197.1.301"));
        SubjectPublicKeyInfo subPubInfo = new SubjectPublicKeyInfo(algorithmId, tmpect);

        tmpect = subPubInfo.getDEREncoded();

        return tmpect;
    }

    /**
     * 把软加密的公钥转换成自定义环境下的公钥
     * @param publicKey
     * @return
     * @throws PKIException byte[]
     */
    public static byte[] softKey2HardCustomKey(byte[] publicKey) throws PKIException {
        byte[] ecdsapubkey = null;
        ByteArrayInputStream bIn = new ByteArrayInputStream(publicKey);
        ASN1InputStream dIn = new ASN1InputStream(bIn);
        DERObject derObj = null;

        try {
            // Only the first DER object is read, so bytes after it are ignored; a parse failure is
            // rethrown as PKIException code 8137.
            derObj = dIn.readObject();
        } catch (Exception e) {
            throw new PKIException("8137", "\u4f7f\u7528byte\u6784\u9020DER\u5bf9\u8c61\u5931\u8d25", e);
        }

        // A top-level object that is not a SEQUENCE fails this cast with ClassCastException rather
        // than PKIException.
        SubjectPublicKeyInfo subPubInfo = new SubjectPublicKeyInfo((ASN1Sequence) derObj);

        DERBitString pubKey = subPubInfo.getPublicKeyData();
        byte[] ecdsapubkeybit = pubKey.getBytes();
        // Drops the first byte of the key bits, the point marker; a 65-byte point leaves 64 bytes,
        // which Hex.encode turns into 128 characters. An empty bit string makes this length -1 and
        // the allocation throws.
        byte[] tmp = new byte[ecdsapubkeybit.length - 1];
        System.arraycopy(ecdsapubkeybit, 1, tmp, 0, tmp.length);
        ecdsapubkeybit = tmp;
        ecdsapubkey = Hex.encode(ecdsapubkeybit);
        return ecdsapubkey;
    }

    /**
     * 把自定义签名数据转换成软仓加密的签名环境
     * @param signdata
     * @return
     * @throws PKIException byte[]
     */
    public static byte[] customData2SoftSignData(byte[] signdata) throws PKIException {
        DERInteger r = null;
        DERInteger s = null;
        BigInteger dedata = null;

        DERSequence dersequence = null;
        // Splits r||s evenly; an odd length drops the last byte. Each half is read as an
        // unsigned magnitude.
        byte[] rs1 = new byte[signdata.length / 2];
        byte[] rs2 = new byte[signdata.length / 2];
        System.arraycopy(signdata, 0, rs1, 0, signdata.length / 2);
        System.arraycopy(signdata, signdata.length / 2, rs2, 0, signdata.length / 2);
        // Signum 1 reads each half as unsigned, so a half whose top bit is set still yields a
        // positive INTEGER; a 64-byte input gives two 32-byte halves for r and s.
        dedata = new BigInteger(1, rs1);
        r = new DERInteger(dedata);
        dedata = new BigInteger(1, rs2);
        s = new DERInteger(dedata);
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(r);
        v.add(s);
        // The result is SEQUENCE { r, s }, the usual DER layout of an ECDSA signature.
        dersequence = new DERSequence(v);

        byte[] tmpect = dersequence.getDEREncoded();

        return tmpect;
    }

    /**
     * 自定义私钥转换成软仓环境私钥
     * @param ecPoint 公钥点
     * @param ecValue 私钥值，可以为空
     * @return
     * @throws PKIException byte[]
     */
    public static byte[] customData2SoftECPrivKey(byte[] ecPoint, byte[] ecValue) throws PKIException {
        DERBitString idBitString = null;
        DEROctetString privatekey;
        // Builds SEQUENCE { 1, optional private value as OCTET STRING, public point as BIT STRING },
        // the order sm2_softKey2HardCustomKey reads.
        DERInteger versioninter = new DERInteger(1);
        idBitString = new DERBitString(ecPoint);
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(versioninter);
        // Without a private value the SEQUENCE has only two elements, which
        // sm2_softKey2HardCustomKey detects by its size.
        if (null != ecValue) {
            privatekey = new DEROctetString(ecValue);
            v.add(privatekey);
        }

        v.add(idBitString);
        DERSequence derseq = new DERSequence(v);
        return derseq.getDEREncoded();
    }

    /**
     * Parses the SEQUENCE built by customData2SoftECPrivKey and writes it as ASCII: a type digit,
     * then each field as a decimal length in a 5-byte slot followed by the hex value.
     */
    public static byte[] sm2_softKey2HardCustomKey(byte[] key) throws PKIException
    {
      ByteArrayInputStream bIn = new ByteArrayInputStream(key);
      ASN1InputStream dIn = new ASN1InputStream(bIn);
      DERObject derObj = null;

      try
      {
        derObj = dIn.readObject();
      } catch (Exception e) {
        throw new PKIException("8137", "\u4f7f\u7528byte\u6784\u9020DER\u5bf9\u8c61\u5931\u8d25", e);
        }
      DERSequence derSeq = new DERSequence(derObj);

      ASN1Sequence seq = ASN1Sequence.getInstance(derObj);
      // Size 2 means public point only; any other size reads element 1 as OCTET STRING and element
      // 2 as BIT STRING, and other element types fail the casts with ClassCastException.
      int size = seq.size();
      byte[] tmp=null;
      byte[] pubBit = null;
      byte[] priv=null;
      if(2==size)
         {
    	tmp=((DERBitString)seq.getObjectAt(1)).getBytes();
    	      }
      else
      {
    	priv =((DEROctetString)seq.getObjectAt(1)).getOctets();
    	tmp=((DERBitString)seq.getObjectAt(2)).getBytes();
    	 }

     // Hex encoding doubles each length: a 32-byte private value becomes 64 characters and a
     // 65-byte point 130.
     pubBit=Hex.encode(tmp);
     if (null!=priv) priv=Hex.encode(priv);

     byte[] result = null;
  
     if (null!=priv)
        {
   	// Type "1" or "2" sits at offset 0 in a 2-byte slot; length digits are copied left-aligned and
   	// unused slot bytes stay zero. With 64 hex private and 130 hex public characters: length 206,
   	// "64" at 2, private at 7, "130" at 71, public at 76. A 5-byte slot holds lengths up to 99999.
   	result = new byte[2 + 5 + 5 + priv.length + pubBit.length];
            //自定义格式: 类型"2", 私钥长度(占5字节), 私钥, 公钥长度(占5字节), 公钥
   	System.arraycopy("2".getBytes(), 0, result, 0, "2".getBytes().length);
   	byte[] prikeylen = Integer.toString(priv.length).getBytes();
   	byte[] pubkeylen = Integer.toString(pubBit.length).getBytes();
   	System.arraycopy(prikeylen, 0, result, 2, prikeylen.length);
   	System.arraycopy(priv, 0, result, 7, priv.length);
   	System.arraycopy(pubkeylen, 0, result, 7 + priv.length, pubkeylen.length);
   	System.arraycopy(pubBit, 0, result, 12 + priv.length, pubBit.length);
        }
     else
        {
    	// With a 130-character public hex, "130" goes to offset 2 and the hex to offset 7.
    	result = new byte[2 + 5 + 5 + pubBit.length];
            //自定义格式: 类型"1", 公钥长度(占5字节), 公钥
    	
    	System.arraycopy("1".getBytes(), 0, result, 0, "1".getBytes().length);
    	byte[] pubkeylen = Integer.toString(pubBit.length).getBytes();
    	System.arraycopy(pubkeylen, 0, result, 2, pubkeylen.length);
    	System.arraycopy(pubBit, 0, result, 7, pubBit.length);
    	      }   
     
     return result;
    }
    
    public static void main(String[] args){
    	
    }
}
