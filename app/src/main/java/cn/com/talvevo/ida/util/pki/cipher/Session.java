package cn.com.talvevo.ida.util.pki.cipher;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.PKIToolConfig;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * 加密设备的操作对象的接口， Session是操作一个加密设备的会话，他提供 对加密设备中指定CKC_ID的操作。
 */

public interface Session {
    /**
     * Implemented by each device library and returned from JCrypto.openSession; one instance is
     * shared by every caller of the same device and config pair.
     */
    boolean updateKeyPair(Mechanism mech,JKey lops,JKey lpps,int cFlag)
    		throws PKIException;

    /**
     * 执行消息摘要运算
     * @param mech 加密算法
     * @param lpbDigest 输入
     * @return byte[] 返加生成的摘要结果的字节数组
     * @throws PKIException
     */
    byte[] digest(Mechanism mech,byte[] lpbDigest) throws PKIException ;

    /**
     * 进行消息认证码Mac运算
     * @param mech Mechanism
     * @param key JKey
     * @param lpbDigest byte[]
     * @return byte[]
     * @throws PKIException
     */
    byte[] mac(Mechanism mech,JKey key,byte[] lpbDigest) throws PKIException;

    /**
     * 验证Mac
     * @param mech Mechanism
     * @param key JKey
     * @param lpbDigest byte[]
     * @param Macdata byte[]
     * @return boolean
     * @throws PKIException
     */
    boolean verifyMac(Mechanism mech,JKey key,byte[] lpbDigest,byte[] Macdata) throws PKIException;

    /**
     * 进行签名
     * @param mech Mechanism
     * @param key JKey 签名密钥对 private
     * @param lpbDigest byte[]
     * @return byte[]
     * @throws PKIException
     */
    byte[] sign(Mechanism mech, JKey key , byte[] lpbDigest) throws PKIException;

    /**
     * 验证签名
     * @param mech Mechanism
     * @param key JKey 签名密钥对 public
     * @param lpbDigest byte[]
     * @param signdata byte[]
     * @return boolean
     * @throws PKIException
     */
    boolean verifySign(Mechanism mech, JKey key , byte[] lpbDigest,byte[] signdata) throws PKIException;

    /**
     * 加密运算
     * @param mech Mechanism
     * @param key JKey 加密的密钥和初始向量或公钥
     * @param lpbDigest byte[]
     * @return byte[]
     * @throws PKIException
     */
    byte[] encrypt(Mechanism mech, JKey key , byte[] lpbDigest) throws PKIException;

    /**
     * 用指定密钥加密包裹（加密）另一个密钥对
     * @param lpp JKey 会话密钥
     * @param lpDES JKey
     * @param lpbDigest byte[] 明文密钥
     * @param wrapmech Mechanism 包裹密钥的加密算法,
     * @param mech Mechanism 对密钥明文指定的加密算法
     * @return List
     */
    List WrapKeyEnc(JKey lpp, JKey lpDES, Mechanism wrapmech,
               Mechanism mech,byte[] lpbDigest) throws PKIException;

    /**
     * 用提供的密钥解密运算
     * @param mech Mechanism
     * @param key JKey
     * @param lpbDigest byte[]
     * @return byte[]
     * @throws PKIException
     */
    byte[] decrypt(Mechanism mech, JKey key , byte[] lpbDigest) throws PKIException;
    /**
     * 生成密钥
     * @param mech Mechanism
     * @param cFlag int
     * @return JKey
     * @throws PKIException
     */
    JKey generateKey(Mechanism mech, int cFlag) throws PKIException;
    /**
     * 生成密钥对
     * @param mech Mechanism
     * @param cFlag int
     * @return JKeyPair JKeyPair 公私密钥对
     * @throws PKIException
     */
    JKeyPair generateKeyPair(Mechanism mech, int cFlag) throws PKIException;
    /**
     * 生成PBE密钥
     * @param mech Mechanism
     * @param pwd char[]
     * @return JKey JKey 口令加密密钥
     * @throws PKIException
     */
    JKey generatePBEKey(Mechanism mech, char[] pwd) throws PKIException;

    /**
     * 产生随机数,会话密钥IV向量
     * @param mech Mechanism
     * @param cFlag int
     * @return byte[]
     * @throws PKIException
     */
    byte[] generateRandom(Mechanism mech, int cFlag) throws PKIException;

    /**
     * 删除会话密钥或私钥
     * @param mech Mechanism
     * @return boolean
     * @throws PKIException
     */
    boolean	DestroyKeyPair(Mechanism mech) throws PKIException;
/////////////////////////////////////////////////////////////////////////////////////
//						        以下为分块运算	                             	   .
/////////////////////////////////////////////////////////////////////////////////////
    /**
     * 分段加密初始化
     * @param mech Mechanism
     * @param key JKey
     * @return JHandle
     * @throws PKIException
     */
    JHandle encryptInit(Mechanism mech, JKey key) throws PKIException;
    /**
     * 分段进行加密处理
     * @param handle JHandle
     * @param mech Mechanism
     * @param lpbDigest byte[]
     * @return byte[]
     * @throws PKIException
     */
    byte[] encryptUpdate(JHandle handle, Mechanism mech, byte[] lpbDigest) throws PKIException;
    /**
     * 得到最后的加密数据
     * @param handle JHandle
     * @param mech Mechanism
     * @param lpbDigest byte[]
     * @return byte[]
     * @throws PKIException
     */
    byte[] encryptFinal(JHandle handle, Mechanism mech,byte[] lpbDigest) throws PKIException;

    /**
     * 分段解密初始化
     * @param mech Mechanism
     * @param key JKey
     * @return JHandle
     * @throws PKIException
     */
    JHandle decryptInit(Mechanism mech, JKey key) throws PKIException;
    /**
     * 分段进行解密处理
     * @param handle JHandle
     * @param mech Mechanism
     * @param lpbDigest byte[]
     * @return byte[]
     * @throws PKIException
     */
    byte[] decryptUpdate(JHandle handle, Mechanism mech, byte[] lpbDigest)
    throws PKIException;
    /**
     * 得到最后的解密数据
     * @param handle JHandle
     * @param mech Mechanism
     * @param lpbDigest byte[]
     * @return byte[]
     * @throws PKIException
     */
    byte[] decryptFinal(JHandle handle, Mechanism mech,byte[] lpbDigest) throws PKIException;

    /**
     * 进行消息摘要
     * @param mech Mechanism
     * @param bis InputStream 采用分段输入方法输入摘要的输入串
     * @return byte[]
     * @throws PKIException
     */
    byte[] digest(Mechanism mech, InputStream bis) throws PKIException;

    /**
     * 进行Mac运算
     * @param mech Mechanism
     * @param key JKey
     * @param bis InputStream
     * @return byte[]
     * @throws PKIException
     */
    byte[] mac(Mechanism mech, JKey key, InputStream bis) throws PKIException;
    /**
     * 进行Mac运算验证
     * @param mech Mechanism
     * @param key JKey
     * @param bis InputStream 采用分段输入方法输入摘要的输入串
     * @param MacData MacData
     * @return boolean
     * @throws PKIException
     */
    boolean verifyMac(Mechanism mech, JKey key, InputStream bis, byte[] MacData) throws PKIException;
    /**
     * 进行签名
     * @param mech Mechanism
     * @param lps JKey
     * @param bis InputStream 采用分段输入方法输入摘要的输入串
     * @return byte[]
     * @throws PKIException
     */
    byte[] sign(Mechanism mech, JKey lps, InputStream bis) throws PKIException;
    /**
     * 验证签名
     * @param mech Mechanism
     * @param lpp JKey
     * @param bis InputStream 采用分段输入方法输入摘要的输入串
     * @param SignData byte[]
     * @return boolean
     * @throws PKIException
     */
    boolean verifySign(Mechanism mech, JKey lpp, InputStream bis, byte[] SignData) throws PKIException;

    /**
     * 加密
     * @param mech Mechanism
     * @param lpp JKey
     * @param bis InputStream 采用分段输入方法输入摘要的输入串
     * @return byte[]
     * @throws PKIException
     */
    byte[] encrypt(Mechanism mech, JKey lpp, InputStream bis) throws PKIException;

    /**
     * 解密
     * @param mech Mechanism
     * @param key JKey
     * @param bis InputStream 采用分段输入方法输入摘要的输入串
     * @return byte[]
     * @throws PKIException
     */
    byte[] decrypt(Mechanism mech, JKey key, InputStream bis) throws PKIException;

    /**
     * 加密
     * @param mech Mechanism
     * @param lpp JKey
     * @param in InputStream 采用分段输入方法输入的输入串
     * @param out OutputStream
     * @return long
     * @throws PKIException
     */
    long encrypt(Mechanism mech, JKey lpp, InputStream in, OutputStream out) throws PKIException;

    /**
     * 解密
     * @param mech Mechanism
     * @param key JKey
     * @param in InputStream 采用分段输入方法输入的输入串
     * @param out OutputStream
     * @return long
     * @throws PKIException
     */
    long decrypt(Mechanism mech, JKey key, InputStream in, OutputStream out) throws PKIException;

    /**
     * 获取配置项名称
     * @return String
     * @throws PKIException
     */
     String getCfgTagName() throws PKIException;
    /**
     * 设置配置项
     * @param cfgTag PKIToolConfig
     * @throws PKIException
     */
     void setCfgTag(PKIToolConfig cfgTag) throws PKIException;
    /**
     * 获取配置项
     * @return PKIToolConfig
     * @throws PKIException
     */
     PKIToolConfig getCfgTag() throws PKIException;
     /**
      * 创建证书对象
      * @return boolean
      * @throws PKIException
      */
      boolean  createCertObject(byte[] idvalue,byte[] cert,
             byte[] ucID) throws PKIException;
      /**
       * 删除证书对象
       * @return boolean
       * @throws PKIException
       */
       boolean  destroyCertObject(byte[] idvalue,byte[] ucID) throws PKIException;
      /**
       * 读取证书对象
       * @return byte[]
       * @throws PKIException
       */
       byte[] getCertObject(byte[] idvalue) throws PKIException;
       /**
        * 用指定加解密算法和密钥包裹（加密）一个密钥对
        * @param lpp JKey
        * @param lpDES JKey
        * @param wrapmech Mechanism
        * @param mech Mechanism
        * @param lpMac JKey
        * @return byte[]
        * @throws PKIException
        */
    byte[] WrapPriKey(JKey lpp, JKey lpDES, Mechanism wrapmech,
    		Mechanism mech,JKey lpMac) throws PKIException;

    /**
     * Multi-part signing: SignInit returns a handle that must be passed to every SignUpdate call
     * and then to SignFinal, in that order.
     */
    JHandle SignInit(Mechanism mech, JKey lps) throws PKIException;
    void SignUpdate(JHandle sigHandle, byte[] Indata)   throws PKIException;
    byte[] SignFinal(JHandle sigHandle) throws PKIException;
    /**
     * needDigest is an int flag whose meaning is left to the implementation.
     */
    byte[] SignFinal(JHandle sigHandle,int needDigest) throws PKIException;
    /**
     * Multi-part verification uses the same handle protocol: VerifyInit, then any number of
     * VerifyUpdate calls, then VerifyFinal once with the signature.
     */
    JHandle VerifyInit(Mechanism mech,JKey lpp) throws PKIException;
    void VerifyUpdate(JHandle sigHandle,byte[] Indata) throws PKIException;
    boolean VerifyFinal(JHandle sigHandle,byte[] signdata) throws PKIException;

    /**
     * Multi-part digest: the handle from DigestInit carries the running state until DigestFinal
     * returns the hash.
     */
    JHandle DigestInit(Mechanism mech)  throws PKIException;
    void DigestUpdate(JHandle digHandle, byte[] Indata)throws PKIException;
    byte[] DigestFinal(JHandle digHandle)  throws PKIException;

}
