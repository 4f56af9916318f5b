/*
 * Computes SM3 hashes through native vhsm calls on one static XdjaCryptoEx instance that every
 * object shares, behind BouncyCastle's ExtendedDigest interface. Each object keeps its own context
 * array from sm3Init, and an isInit flag tells whether that context is open. update sends input to
 * sm3Update in pieces, doFinal reads the hash with sm3Final and clears the flag, and the next
 * update opens a fresh context through checkInit. initDigest computes the SM2 Z value on the given
 * digest and then feeds Z back in as its first input, so later updates hash Z followed by the
 * message.
 */
package com.ralvalor.pki.common.vhsm.so;

import com.ralvalor.alg.SM2PublicKey;
import com.ralvalor.alg.XdjaCryptoEx;
import com.ralvalor.pki.gmssl.core.utils.GMSSLByteArrayUtils;
import com.ralvalor.pki.gmssl.core.utils.GMSSLX509Utils;

import java.math.BigInteger;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.ExtendedDigest;
import org.bouncycastle.jce.ECNamedCurveTable;
import org.bouncycastle.jce.spec.ECParameterSpec;
import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.operator.RuntimeOperatorException;
import org.bouncycastle.util.BigIntegers;

public class XdVhsmSm3Digest implements ExtendedDigest{

    private static XdjaCryptoEx xdjaCryptoEx = new XdjaCryptoEx();
    /**
     * Array returned by sm3Init; every later sm3Update and sm3Final call on this object gets it.
     */
    private long[] hd = null;
    private static final int DIGEST_LENGTH = 32;
    private static final int BYTE_LENGTH = 64;
    private byte[] in=new byte[0];
    /**
     * True while hd holds an open context; checkInit and resetInit read and change it.
     */
    private volatile boolean isInit=false;

    private Sm2EccPublicKey publicKey;
    private byte[] pucID;

    public XdVhsmSm3Digest() {
        init();
    }

    public XdVhsmSm3Digest(byte[] pucID, Sm2EccPublicKey publicKey){
        this.pucID = pucID;
        this.publicKey = publicKey;
        init();
    }

    /**
     * The Z computation finalizes the digest, so Z is hashed again as fresh input afterwards; the
     * caller's message must come only after this call.
     */
    public void initDigest(XdVhsmSm3Digest digest, byte[] userID,SM2PublicKey sm2PublicKey){
        Sm2EccPublicKey ecKey = new Sm2EccPublicKey(sm2PublicKey.x,sm2PublicKey.y);
        digest.pucID = userID;
        digest.publicKey = ecKey;
        byte[] z = getZ(digest, userID, ecKey.x, ecKey.y);
        digest.update(z, 0, z.length);
    }

    private byte[] getZ(XdVhsmSm3Digest digest,byte[] userID,final byte[] x,final byte[] y)
    {
        // reset closes any open context and opens a new one, so Z covers only the fields added
        // below.
        digest.reset();
        addUserID(digest,userID);

        ECParameterSpec ecParameterSpec = ECNamedCurveTable.getParameterSpec(GMSSLX509Utils.ECC_SM2_NAME);
        ECCurve curve = ecParameterSpec.getCurve();
        ECPoint G = ecParameterSpec.getG();

        // Curve parameters are taken from the named SM2 curve, and the public key coordinates are
        // read as unsigned big-endian numbers.
        addFieldElement(digest, curve.getA().toBigInteger());
        addFieldElement(digest, curve.getB().toBigInteger());
        addFieldElement(digest, G.getAffineXCoord().toBigInteger());
        addFieldElement(digest, G.getAffineYCoord().toBigInteger());
        addFieldElement(digest, BigIntegers.fromUnsignedByteArray(x));
        addFieldElement(digest, BigIntegers.fromUnsignedByteArray(y));

        byte[] result = new byte[digest.getDigestSize()];
        digest.doFinal(result, 0);
        return result;
    }

    private void addUserID(Digest digest, byte[] userID)
    {
        // The ID length is hashed as a bit count in two big-endian bytes: a 16-byte ID gives 128,
        // written as 0x00 then 0x80. Only the low 16 bits of the count are kept.
        int len = userID.length * 8;
        digest.update((byte) (len >> 8 & 0xFF));
        digest.update((byte) (len & 0xFF));
        digest.update(userID, 0, userID.length);
    }

    private void addFieldElement(Digest digest, BigInteger p)
    {
        byte[] in = GMSSLByteArrayUtils.asUnsignedByteArray32(p);
        digest.update(in, 0, in.length);
    }

    public XdVhsmSm3Digest(XdVhsmSm3Digest t){
        this.publicKey = t.publicKey;
        this.pucID = t.pucID;
    }

    /**
     * Constructors call this, so a new object already has an open context before its first update.
     */
    public void init(){
        hd = xdjaCryptoEx.sm3Init();
        isInit = true;
        if (null == hd) {
            throw new RuntimeOperatorException("xdja vhsm sm3 init exception!");
        }
    }

    @Override
    public String getAlgorithmName() {
        return "SM3";
    }

    @Override
    public int getDigestSize() {
        return DIGEST_LENGTH;
    }

    @Override
    public int getByteLength() {
        return BYTE_LENGTH;
    }

    /**
     * Reopens the context lazily after doFinal or reset has closed it.
     */
    private synchronized void checkInit(){
        if(!isInit){
            init();
            isInit=true;
        }
    }

    /**
     * Marks the context closed and empties the local copy of input, so the next update starts a
     * new hash.
     */
    private synchronized void resetInit(){
        if(isInit){
            in=new byte[0];
            isInit=false;
        }
    }

    @Override
    public void update(byte in) {
        byte[] data={in};
        update(data, 0, data.length);
    }

    @Override
    public void update(byte[] in, int inOff, int len) {
        if (in.length == 0 || len == 0) {
            System.out.println("update len=0, do nothing.");
        }
        // Only bytes inOff to inOff+len of the caller's array are copied and sent.
        byte[] data=new byte[len];
        System.arraycopy(in, inOff, data, 0, len);

        byte[] out=new byte[this.in.length+len];
        System.arraycopy(this.in, 0, out, 0, this.in.length);
        System.arraycopy(data, 0, out, this.in.length, len);
        this.in=out;

        try {
            checkInit();
            // Input goes out in pieces of 4096 bytes. For 10000 bytes the loop sends two pieces,
            // leaving 5904 and then 1808, and the 1808-byte tail is sent after the loop. Exactly
            // 4096 bytes skips the loop and is sent in one call.
            while (len > 4096) {
                byte[] m = new byte[4096];
                System.arraycopy(data, 0, m, 0, m.length);
                xdjaCryptoEx.sm3Update(hd, m, m.length);
                len -= 4096;
                byte[] dataNow = new byte[data.length-m.length];
                System.arraycopy(data, m.length, dataNow, 0, data.length-m.length);
                data=dataNow;
            }

            //处理剩余不足4096字节的数据
            xdjaCryptoEx.sm3Update(hd, data, data.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int doFinal(byte[] out, int outOff) {
        final int length = getDigestSize();
        try {
            byte[] res=xdjaCryptoEx.sm3Final(hd);
            System.arraycopy(res, 0, out, outOff, res.length);
        } catch (Exception e) {
            throw new RuntimeOperatorException("xdja vhsm sm3 final exception!", e);
        }finally{
            // Runs even when sm3Final fails, so the next update always opens a new context.
            resetInit();
        }
        return length;
    }

    @Override
    public void reset() {
        try {
            byte[] resBuf = new byte[getDigestSize()];
            // An open context is finalized into a scratch buffer and discarded before a new one is
            // opened.
            if (isInit) {
                doFinal(resBuf, 0);
            }
            resetInit();
            checkInit();
        } catch (Exception e) {
            e.getMessage();
        }
    }

}
