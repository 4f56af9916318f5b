package com.ralvalor.pki.common.vhsm.so;

import com.ralvalor.alg.RSAPrivateKey;
import com.ralvalor.alg.RSAPublicKey;

import java.io.IOException;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAKey;
import java.security.spec.InvalidKeySpecException;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DigestInfo;
import org.bouncycastle.operator.RuntimeOperatorException;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.encoders.Base64;

public class XdVhsmRsaCipher extends XdVhsmCipher
{
    /**
     * 生成RSA密钥
     *
     * @param modules   密钥长度
     * @param rsaPub    公钥
     * @param rsaPriv   私钥
     * @return 是否生成成功
     */
    public static boolean generateRsaKeys(int modules, RSAPublicKey rsaPub, RSAPrivateKey rsaPriv) {
        boolean flag = xdjaCryptoEx.rsaGenerateKeys(modules, rsaPub, rsaPriv);
        if(!flag) { // 失败时重试一次
            flag = xdjaCryptoEx.rsaGenerateKeys(modules, rsaPub, rsaPriv);
        }
        return flag;
    }

    /**
     * 生成RSA密钥对
     *
     * @param modules    密钥长度
     * @return 密钥对
     */
    public static KeyPair generateRsaKeys(int modules) {
        RSAPublicKey rsaPub = new RSAPublicKey();
        RSAPrivateKey rsaPriv = new RSAPrivateKey();
        boolean flag = generateRsaKeys(modules, rsaPub, rsaPriv);
        if(flag) {
            try {
                PublicKey publicKey = RsaAlgUtil.getPublicKey(rsaPub.m, rsaPub.e);
                PrivateKey privateKey = RsaAlgUtil.getPrivateKey(rsaPriv);
                return new KeyPair(publicKey, privateKey);
            } catch (InvalidKeySpecException e) {
                e.printStackTrace();
            } catch (NoSuchProviderException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        throw new RuntimeOperatorException("vhsm so generate faild");
    }

    /**
     * 使用RSA PKCS1.5方式，sha256方式签名
     *
     * @param sourceData                 原文
     * @param key                         key
     * @return  签名后的数据
     */
    public static byte[] rsaSignWithSha256(byte[] sourceData, RSAPrivateKey key) {
        byte[] sign = xdjaCryptoEx.rsaSign(sourceData, sourceData.length, key);
        return sign;
    }

    /**
     * 使用RSA PKCS1.5方式，sha256方式签名
     *
     * @param sourceData                 原文
     * @param key                         key
     * @return  签名后的数据
     */
    public static byte[] rsaSignWithSha256(byte[] sourceData, PrivateKey key) {
        RSAPrivateKey rsaPriv = RsaAlgUtil.getRsaPrivateKey(key);
        return rsaSignWithSha256(sourceData, rsaPriv);
    }
    /**
     * 使用RSA PKCS1.5方式，sha256方式签名
     *
     * @param base64EncodeSourceData     原文
     * @param key                         key
     * @return  签名后的数据
     */
    public static String rsaSignWithSha256(String base64EncodeSourceData, RSAPrivateKey key) {
        byte[] sourceData = Base64.decode(base64EncodeSourceData);
        byte[] sign = rsaSignWithSha256(sourceData, key);
        return Base64.toBase64String(sign);
    }

    /**
     * 使用RSA PKCS1.5方式，sha256方式签名
     *
     * @param base64EncodeSourceData     原文
     * @param key                         key
     * @return  签名后的数据
     */
    public static String rsaSignWithSha256(String base64EncodeSourceData, PrivateKey key) {
        RSAPrivateKey rsaPriv = RsaAlgUtil.getRsaPrivateKey(key);
        return rsaSignWithSha256(base64EncodeSourceData, rsaPriv);
    }

    /**
     * 使用RSA PKCS1.5方式私钥签名算法
     *
     * @param signName      使用的签名算法 SHA256WithRSA ,SHA1WithRSA
     * @param sourceData 原文
     * @param key         key
     * @return 签名后的数据
     */
    public static byte[] rsaSign(String signName, byte[] sourceData, RSAPrivateKey key) {
        if(signName.equalsIgnoreCase(VhsmSignAlgEnum.SHA256_WITH_RSA.signAlgName)) {
            return rsaSignWithSha256(sourceData, key);
        } else if(signName.equalsIgnoreCase(VhsmSignAlgEnum.SHA1_WITH_RSA.signAlgName)) {
            return rsaSignWithSha1(sourceData, key);
        }
        throw new RuntimeOperatorException("not support signName: " + signName);
    }

    /**
     * 使用RSA PKCS1.5方式，sha1方式签名
     *
     * @param sourceData                 原文
     * @param key                         key
     * @return  签名后的数据
     */
    public static byte[] rsaSignWithSha1(byte[] sourceData, RSAPrivateKey key) {
        try {
            return rsaSignWithSha1(sourceData, RsaAlgUtil.getPrivateKey(key));
        } catch (Exception e) {
            throw new RuntimeOperatorException("vhsm so sign faild", e);
        }
    }

    /**
     * 使用RSA PKCS1.5方式，sha1方式签名
     *
     * @param sourceData                 原文
     * @param key                         key
     * @return  签名后的数据
     * @throws IOException
     */
    public static byte[] rsaSignWithSha1(byte[] sourceData, PrivateKey key)
            throws IOException {
        RSAPrivateKey rsaPriv = RsaAlgUtil.getRsaPrivateKey(key);
        byte[] shaDigest = XdVhsmShaCipher.sha1Digest(sourceData);
        //pkcs1填充 sign加密需要padding
        shaDigest = PaddingUtils.paddingWithBlockLen(derEncode(shaDigest),
                (((RSAKey) key).getModulus().bitLength() + 7) / 8);
        byte[] sign = xdjaCryptoEx.rsaPrivateBlock(shaDigest, shaDigest.length, rsaPriv);
        return sign;
    }

    /**
     * 使用RSA PKCS1.5方式，sha1方式签名
     *
     * @param base64EncodeSourceData                 原文
     * @param key                         key
     * @return  签名后的数据
     */
    public static String rsaSignWithSha1(String base64EncodeSourceData, RSAPrivateKey key)
            throws IOException {
        byte[] sourceData = Base64.decode(base64EncodeSourceData);
        byte[] sign = rsaSignWithSha1(sourceData, key);
        return Base64.toBase64String(sign);
    }


    private static byte[] derEncode(byte[] hash) throws IOException {
        AlgorithmIdentifier id = new AlgorithmIdentifier(VhsmSignAlgEnum.SHA1_WITH_RSA.signAlgIdentifier);
        DigestInfo info = new DigestInfo(id, hash);
        return info.getEncoded(ASN1Encoding.DER);
    }
    /**
     * 使用RSA PKCS1.5方式，sha1方式签名
     *
     * @param base64EncodeSourceData                 原文
     * @param key                         key
     * @return  签名后的数据
     */
    public static String rsaSignWithSha1(String base64EncodeSourceData, PrivateKey key)
            throws IOException {
        byte[] sourceData = Base64.decode(base64EncodeSourceData);
        byte[] sign = rsaSignWithSha1(sourceData, key);
        return Base64.toBase64String(sign);
    }
    /**
     * 使用RSA PKCS1.5方式私钥签名算法
     *
     * @param signName      使用的签名算法 SHA256WithRSA ,SHA1WithRSA
     * @param sourceData 原文
     * @param key         key
     * @return 签名后的数据
     */
    public static byte[] rsaSign(String signName, byte[] sourceData, PrivateKey key) throws IOException
    {
        if(signName.equalsIgnoreCase(VhsmSignAlgEnum.SHA256_WITH_RSA.signAlgName)) {
            return rsaSignWithSha256(sourceData, key);
        } else if(signName.equalsIgnoreCase(VhsmSignAlgEnum.SHA1_WITH_RSA.signAlgName)) {
            return rsaSignWithSha1(sourceData, key);
        }
        throw new RuntimeOperatorException("not support signName: " + signName);
    }

    /**
     * 使用RSA PKCS1.5方式私钥签名算法
     *
     * @param signName      使用的签名算法 SHA256WithRSA ,SHA1WithRSA
     * @param base64EncodeSourceData 原文
     * @param key         key
     * @return 签名后的数据
     */
    public static String rsaSign(String signName, String base64EncodeSourceData, PrivateKey key) throws IOException
    {
        if(signName.equalsIgnoreCase(VhsmSignAlgEnum.SHA256_WITH_RSA.signAlgName)) {
            return rsaSignWithSha256(base64EncodeSourceData, key);
        } else if(signName.equalsIgnoreCase(VhsmSignAlgEnum.SHA1_WITH_RSA.signAlgName)) {
            return rsaSignWithSha1(base64EncodeSourceData, key);
        }
        throw new RuntimeOperatorException("not support signName: " + signName);
    }


    /**
     * 使用RSA PKCS1.5方式验签,sha256加密方式
     *
     * @param sourceData                 原文
     * @param key                         key
     * @return 是否成功
     */
    public static boolean rsaVerifySignWithSha256(byte[] sign, byte[] sourceData, RSAPublicKey key) {
        boolean flag = xdjaCryptoEx.rsaVerify(sign, sign.length, sourceData, sourceData.length, key);
        return flag;
    }

    /**
     * 使用RSA PKCS1.5方式验签,sha256加密方式
     *
     * @param sourceData                 原文
     * @param key                         key
     * @return 是否成功
     */
    public static boolean rsaVerifySignWithSha256(byte[] sign, byte[] sourceData, PublicKey key) {
        RSAPublicKey rsaPub = RsaAlgUtil.getRsaPublicKey(key);
        return rsaVerifySignWithSha256(sign, sourceData, rsaPub);
    }

    /**
     * 使用RSA PKCS1.5方式验签,sha256加密方式
     *
     * @param base64EncodeSourceData     原文
     * @param key                         key
     * @return 是否成功
     */
    public static boolean rsaVerifySignWithSha256(String sign, String base64EncodeSourceData, PublicKey key) {
        RSAPublicKey rsaPub = RsaAlgUtil.getRsaPublicKey(key);
        return rsaVerifySignWithSha256(Base64.decode(sign), Base64.decode(base64EncodeSourceData),rsaPub);
    }

    /**
     * 使用RSA PKCS1.5方式验签,sha1加密方式
     *
     * @param sourceData                 原文
     * @param key                         key
     * @return 是否成功
     */
    public static boolean rsaVerifySignWithSha1(byte[] sign, byte[] sourceData, RSAPublicKey key) {
        boolean flag = false;
        byte[] shaDigest = XdVhsmShaCipher.sha1Digest(sourceData);
        byte[] shaDigestFromSign = xdjaCryptoEx.rsaPublicBlock(sign,sign.length,key);
        try {
            shaDigest = PaddingUtils.paddingWithBlockLen(derEncode(shaDigest), sign.length);
        } catch (IOException e) {
            return false;
        }
        if (Arrays.areEqual(shaDigest, shaDigestFromSign)) {
            flag = true;
        }
        return flag;
    }

    /**
     * 使用RSA PKCS1.5方式验签,sha1加密方式
     *
     * @param sourceData                 原文
     * @param key                         key
     * @return 是否成功
     */
    public static boolean rsaVerifySignWithSha1(byte[] sign, byte[] sourceData, PublicKey key) {
        RSAPublicKey rsaPub = RsaAlgUtil.getRsaPublicKey(key);
        return rsaVerifySignWithSha1(sign, sourceData, rsaPub);
    }

    /**
     * 使用RSA PKCS1.5方式验签,sha1加密方式
     *
     * @param base64EncodeSourceData     原文
     * @param key                         key
     * @return 是否成功
     */
    public static boolean rsaVerifySignWithSha1(String sign, String base64EncodeSourceData, RSAPublicKey key) {
        return rsaVerifySignWithSha1(Base64.decode(sign), Base64.decode(base64EncodeSourceData),key);
    }

    /**
     * 使用RSA PKCS1.5方式验签,sha1加密方式
     *
     * @param base64EncodeSourceData     原文
     * @param key                         key
     * @return 是否成功
     */
    public static boolean rsaVerifySignWithSha1(String sign, String base64EncodeSourceData, PublicKey key) {
        return rsaVerifySignWithSha1(Base64.decode(sign), Base64.decode(base64EncodeSourceData),key);
    }

    /**
     * 使用RSA PKCS1.5方式公钥验签
     *
     * @param signName  使用的签名算法 SHA256WithRSA ,SHA1WithRSA
     * @param sign        签名值
     * @param sourceData 原文
     * @param key        key
     * @return 是否验签成功
     */
    public static boolean rsaVerifySign(String signName, byte[] sign, byte[] sourceData, RSAPublicKey key)
    {
        if(signName.equalsIgnoreCase(VhsmSignAlgEnum.SHA256_WITH_RSA.signAlgName)) {
            return rsaVerifySignWithSha256(sign, sourceData, key);
        } else if(signName.equalsIgnoreCase(VhsmSignAlgEnum.SHA1_WITH_RSA.signAlgName)) {
            return rsaVerifySignWithSha1(sign, sourceData, key);
        }
        throw new RuntimeOperatorException("not support signName: " + signName);
    }

    /**
     * 使用RSA PKCS1.5方式公钥验签
     *
     * @param signName  使用的签名算法 SHA256WithRSA ,SHA1WithRSA
     * @param sign        签名值
     * @param sourceData 原文
     * @param key        key
     * @return 是否验签成功
     */
    public static boolean rsaVerifySign(String signName, byte[] sign, byte[] sourceData, PublicKey key)
    {
        if(signName.equalsIgnoreCase(VhsmSignAlgEnum.SHA256_WITH_RSA.signAlgName)) {
            return rsaVerifySignWithSha256(sign, sourceData, key);
        } else if(signName.equalsIgnoreCase(VhsmSignAlgEnum.SHA1_WITH_RSA.signAlgName)) {
            return rsaVerifySignWithSha1(sign, sourceData, key);
        }
        throw new RuntimeOperatorException("not support signName: " + signName);
    }

    /**
     * 使用RSA PKCS1.5方式公钥验签
     *
     * @param signName  使用的签名算法 SHA256WithRSA ,SHA1WithRSA
     * @param sign        签名值
     * @param sourceData 原文
     * @param key        key
     * @return 是否验签成功
     */
    public static boolean rsaVerifySign(String signName, String sign, String sourceData, PublicKey key)
    {
        if(signName.equalsIgnoreCase(VhsmSignAlgEnum.SHA256_WITH_RSA.signAlgName)) {
            return rsaVerifySignWithSha256(sign, sourceData, key);
        } else if(signName.equalsIgnoreCase(VhsmSignAlgEnum.SHA1_WITH_RSA.signAlgName)) {
            return rsaVerifySignWithSha1(sign, sourceData, key);
        }
        throw new RuntimeOperatorException("not support signName: " + signName);
    }

    /**
     * RSA PKCS1.5公钥加密算法
     *
     * @param sourceData 原文
     * @param key   key
     * @return 加密后的数据
     */
    public static byte[] rsaEncrypt(byte[] sourceData, RSAPublicKey key)
    {
        return xdjaCryptoEx.rsaEncrypt(sourceData, sourceData.length, key);
    }

    /**
     * RSA PKCS1.5公钥加密算法
     *
     * @param sourceData 原文
     * @param key   key
     * @return 加密后的数据
     */
    public static byte[] rsaEncrypt(byte[] sourceData, PublicKey key)
    {
        RSAPublicKey rsaPub = RsaAlgUtil.getRsaPublicKey(key);
        return rsaEncrypt(sourceData, rsaPub);
    }

    /**
     * RSA PKCS1.5公钥加密算法
     *
     * @param base64EncodeSourceData 原文
     * @param key   key
     * @return 加密后的数据
     */
    public static String rsaEncrypt(String base64EncodeSourceData, PublicKey key)
    {
        RSAPublicKey rsaPub = RsaAlgUtil.getRsaPublicKey(key);
        byte[] sourceData = Base64.decode(base64EncodeSourceData);
        byte[] encryptData = rsaEncrypt(sourceData, rsaPub);
        return Base64.toBase64String(encryptData);
    }

    /**
     * RSA PKCS1.5私钥解密算法
     *
     * @param encryptData 密文
     * @param key   key
     * @return 解密后的数据
     */
    public static byte[] rsaDecrypt(byte[] encryptData, RSAPrivateKey key)
    {
        return xdjaCryptoEx.rsaDecrypt(encryptData, encryptData.length, key);
    }

    /**
     * RSA PKCS1.5私钥解密算法
     *
     * @param encryptData 密文
     * @param key   key
     * @return 解密后的数据
     */
    public static byte[] rsaDecrypt(byte[] encryptData, PrivateKey key)
    {
        RSAPrivateKey rsaPriv = RsaAlgUtil.getRsaPrivateKey(key);
        return rsaDecrypt(encryptData, rsaPriv);
    }

    /**
     * RSA PKCS1.5私钥解密算法
     *
     * @param base64EncodeSourceData Base64编码的密文
     * @param key   key
     * @return Base64编码的解密后的数据
     */
    public static String rsaDecrypt(String base64EncodeSourceData, PrivateKey key)
    {
        RSAPrivateKey rsaPriv = RsaAlgUtil.getRsaPrivateKey(key);
        byte[] encryptData = Base64.decode(base64EncodeSourceData);
        byte[] dataInfo = rsaDecrypt(encryptData, rsaPriv);
        return Base64.toBase64String(dataInfo);
    }
}
