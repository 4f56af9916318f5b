package com.ralvalor.alg;

/**
 * Wraps each XdjaCrypto call and turns a nonzero native result into null or false. The code and
 * the calling function's name are kept per thread for getErrorCode and getFuncName.
 */
public class XdjaCryptoEx {
  private XdjaCrypto xdjaCrypto;
  //make thread safe -- Begin
  private static ThreadLocal<XdjaError> thread_error = new  ThreadLocal<XdjaError>();
  //make thread safe -- End
  public XdjaCryptoEx() {
    this.xdjaCrypto = new XdjaCrypto();
  }

   /**
  * @ingroup Basis
  * @par 描述:
  * 获取协议或算法库的版本信息，只包括大版本和小版本号，例如：1.0。
  *
  * @attention 无
  *
  * @param 无
  *
  * @retval #string 版本信息字符串
  *
  * @par 依赖
  * @li xdja_alg.h: 该接口声明所在的头文件.
  *
  */
    public  String getVersion() {
	return xdjaCrypto.XALG_GetVersion();
    }

  /**
    * @ingroup SM2Arithmetic
    * @par 描述:
    * 初始化SM2算法查找表,为了加速SM2曲线相关的运算，需要调用该函数
    * 进行运算查找表的初始化。
    *
    * @param[in] data 查找表数据
    *
    * @retval bool 操作结果\n
    *              true 成功\n
    *              false 失败
    *
    * @par 依赖
    * @li xdja_alg.h: 该接口声明所在的头文件.
    *
    */
  public boolean sm2InitLUT(byte[] data) {

    int ret = xdjaCrypto.XALG_SM2InitLUT(data);

    if (ret != 0){
      setErrorCode(getMethodName(), ret);
      return false;
    }
    return true;
  }


  /**
    * @ingroup SM2Arithmetic
    * @par 描述:
    * SM2算法库初始化，该函数主要完成全局查找表的初始化
    *
    * @attention 本函数需要在算法库初始化时被调用
    *
    * @param in null
    *
    * @retval bool 操作结果\n
    *                 true 成功 \n
    *                 false 失败
    *
    * @par 依赖
    * @li xdja_alg.h: 该接口声明所在的头文件.
    *
    */
  public boolean sm2Init(){
	  int ret = xdjaCrypto.XALG_SM2Init();

	  if (ret != 0) {
		  setErrorCode(getMethodName(), ret);
		  return false;
	  }
	  return true;
  }


  /**
    * @ingroup SM2Arithmetic
    * @par 描述:
    * 产生256位的SM2密钥对
    *
    * @attention 无
    *
    * @param[out] publicKey  SM2公钥(BIT256)\n
    *                 privateKey SM2私钥(BIT256)
    *
    * @retval bool 操作结果\n
    *						true 表示成功；\n
    *						false 表示失败。
    *
    * @par 依赖
    * @li xdja_alg.h: 该接口声明所在的头文件.
    *
    */
  public boolean sm2Genkey(SM2PublicKey sm2PublicKey, SM2PrivateKey sm2PrivateKey)  {
    int ret = xdjaCrypto.XALG_SM2Genkey(sm2PublicKey, sm2PrivateKey);

    if(ret != 0){
      setErrorCode(getMethodName(), ret);
      return false;
    }
    return true;
  }


  /**
    * @ingroup SM2Arithmetic
    * @par 描述:
    * 根据SM2私钥计算产生SM2公钥
    *
    * @attention 无
    *
    * @param[in] byPrivateKey SM2私钥(BYTE32)
    *
    * @retval #SM2PublicKey SM2公钥、为null则计算失败
    *
    * @par 依赖
    * @li xdja_alg.h: 该接口声明所在的头文件.
    *
    */
  public SM2PublicKey sm2CalPublicKey(byte[] byPrivateKey) {
      // A new key object is filled by the native call. null is returned instead of a half-filled
      // key.
      SM2PublicKey sm2PublicKey = new SM2PublicKey();
    int ret = xdjaCrypto.XALG_SM2CalPublicKey(byPrivateKey, sm2PublicKey);

    if(ret != 0){
      setErrorCode(getMethodName(), ret);
      return null;
    }
    return sm2PublicKey;
  }


  /**
    * @ingroup SM2Arithmetic
    * @par 描述:
    * 对SM2公钥进行校验，要求小于SM2的参数p并且x^3+b>0，大于0。
    *
    * @attention 无
    *
    * @param[in] publicKey SM2公钥(BIT256)
    *
    * @retval bool 操作结果\n
    *						true 表示成功；\n
    *						false 表示失败。
    *
    * @par 依赖
    * @li xdja_alg.h: 该接口声明所在的头文件.
    *
    */
  public boolean sm2CheckPublicKey(SM2PublicKey publicKey) {
    int ret = xdjaCrypto.XALG_SM2CheckPublicKey(publicKey);

    if(ret != 0){
      setErrorCode(getMethodName(), ret);
      return false;
    }
    return true;
  }


  /**
    * @ingroup SM2Arithmetic
    * @par 描述:
    * 对SM2私钥进行校验，其中私钥要求大于0，小于SM2的参数n-1。
    *
    * @attention 无
    *
    * @param[in] privateKey SM2私钥(BIT256)
    *
    * @retval bool 操作结果\n
    *						true 表示成功；\n
    *						false 表示失败。
    *
    * @par 依赖
    * @li xdja_alg.h: 该接口声明所在的头文件.
    *
    */
  public boolean sm2CheckPrivateKey(SM2PrivateKey privateKey) {
    int ret = xdjaCrypto.XALG_SM2CheckPrivateKey(privateKey);

    if (ret != 0) {
      setErrorCode(getMethodName(), ret);
      return false;
    }
    return true;
  }


  /**
    * @ingroup SM2Arithmetic
    * @par 描述:
    * 对SM2公钥、私钥进行校验，确保一致性及有效性：
    * 1. 验证公钥、私钥有效性；
    * 2. 根据私钥值计算对应pbk值；
    * 3. 比较计算所得pbk值与公钥是否相等。
    *
    * @attention 无
    *
    * @param[in] pbk      SM2公钥(BIT256)  \n
    *            pvk      SM2私钥(BIT256)
    *
    * @retval bool 操作结果\n
    *						true 表示成功；\n
    *						false 表示失败。
    *
    * @par 依赖
    * @li xdja_alg.h: 该接口声明所在的头文件.
    *
    */
  public boolean sm2CheckKey(SM2PublicKey pubKey, SM2PrivateKey priKey) {
    int ret = xdjaCrypto.XALG_SM2CheckKey(pubKey, priKey);

    if (ret != 0) {
      setErrorCode(getMethodName(), ret);
      return false;
    }
    return true;
  }


  /**
    * @ingroup SM2Arithmetic
    * @par 描述:
    * SM2加密
    *
    * @attention 无
    *
    * @param[in] pbK     SM2公钥\n
    *            dIn     输入原文 \n
    *            ulDInLen   输入原文的长度
    * @param[out]dOut     密文结果 \n
    *            pulDOut     输入密文的长度 \n
    *
    * @retval #byte []      加密结果、为null则加密失败
    *
    * @par 依赖
    * @li xdja_alg.h: 该接口声明所在的头文件.
    *
    */
public byte[] sm2Encrypt(SM2PublicKey sm2PublicKey, byte[] dataIn, int inLen) {
    byte[] dataEnc;
    int[] outLen;

    // Output buffer is the input length plus 97 bytes of SM2 overhead, for example 10 bytes of
    // input gives a 107-byte buffer. The result is trimmed to outLen.
    byte[] dataOut = new byte[inLen + 97];
    outLen = new int[1];

    int ret = xdjaCrypto.XALG_SM2Encrypt(sm2PublicKey, dataIn, inLen, dataOut, outLen);

    if (ret != 0) {
      setErrorCode(getMethodName(), ret);
      return null;
    }
    // The native call reports the actual length in outLen[0], and only that many bytes are
    // returned.
    dataEnc = new byte[outLen[0]];
    System.arraycopy(dataOut, 0, dataEnc, 0, outLen[0]);

    return dataEnc;
}


  /**
    * @ingroup SM2Arithmetic
    * @par 描述:
    * SM2解密
    *
    * @attention 无
    *
    * @param[in]  pvK     SM2私钥 \n
    *             dIn      输入原文 \n
    *             idInLen   输入原文的长度 \n
    *
    * @param[out] dOut     输出明文缓冲区；\n
    *             pulDOutLen 输出原文的长度 \n
    *
    * @retval #byte[]      解密结果、为null则解密失败
    *
    * @par 依赖
    * @li xdja_alg.h: 该接口声明所在的头文件.
    *
    */
  public byte[] sm2Decrypt(SM2PrivateKey sm2PrivateKey, byte[] dataEnc, int inLen) {
      // Ciphertext must carry more than the 97 bytes of SM2 overhead. A null array, an array of 97
      // bytes or less, or an inLen below 97 is rejected with the local code -11 before the native
      // call.
      if(null == dataEnc || (dataEnc.length <= 97) || (inLen < 97)){
	setErrorCode(getMethodName(), -11);
	return null;
      }

    byte[] dataDec;
    int[] outLen;

    // Plaintext buffer is inLen minus the 97-byte overhead, for example 107 - 97 = 10 bytes. It is
    // trimmed to outLen below.
    byte[] dataOut = new byte[inLen - 97];
    outLen = new int[1];

      int ret = xdjaCrypto.XALG_SM2Decrypt(sm2PrivateKey, dataEnc, inLen, dataOut, outLen);

      if (ret != 0) {
          setErrorCode(getMethodName(), ret);
          return null;
      }
      dataDec = new byte[outLen[0]];
      System.arraycopy(dataOut, 0, dataDec, 0, outLen[0]);

      return dataDec;

  }


  /**
    * @ingroup SM2Arithmetic
    * @par 描述:
    * 对消息M 进行SM2 签名，先进行SM3 摘要，然后用私钥做签名
    *
    * @attention 无
    *
    * @param[in] pbK      SM2公钥 \n
    *            pvK      SM2私钥 \n
    *            ids      用于摘要的标识ID \n
    *            idsLen   标识ID长度 \n
    *            dIn ，   用来做摘要的原文消息数据 \n
    *            ulDInLen 用来做摘要的原文消息数据长度 \n
    * @param[out]R\S     SM2签名结果
    *
    * @retval #SM2Signature 签名结果、为null则签名失败
    *
    * @par 依赖
    * @li xdja_alg.h: 该接口声明所在的头文件.
    *
    */
  public SM2Signature sm2Sign(SM2PublicKey sm2PublicKey, SM2PrivateKey sm2PrivateKey, byte[] ids, int idsLen, byte[] dataIn, int inLen){
    // A fresh SM2Signature is filled by the native call. null is returned when signing fails.
    SM2Signature sm2Signature = new SM2Signature();

    int ret = xdjaCrypto.XALG_SM2Sign(sm2PublicKey, sm2PrivateKey, ids, idsLen, dataIn, inLen, sm2Signature);
    if (ret != 0) {
      setErrorCode(getMethodName(), ret);
      return null;
    }
    return sm2Signature;
  }


  /**
    * @ingroup SM2Arithmetic
    * @par 描述:
    * 对消息M 进行SM2 签名验证，先进行SM3 摘要，然后用公钥做签名验证
    *
    * @attention 无
    *
    * @param[in] pbK  SM2公钥 \n
    *            ids  用于摘要的标识ID \n
    *            idsLen 标识ID长度 \n
    *            dIn    用来做摘要的原文消息数据 \n
    *            ulDInLen 用来做摘要的原文消息数据长度 \n
    *            RS     SM2签名 \n
    *
    * @retval bool 操作结果\n
    *						true 表示成功；\n
    *						false 表示失败。
    *
    * @par 依赖
    * @li xdja_alg.h: 该接口声明所在的头文件.
    *
    */
  public boolean sm2Verify(SM2PublicKey sm2PublicKey, byte[] ids, int idsLen, byte[] dataIn, int inLen, SM2Signature sm2Signature){

    int ret = xdjaCrypto.XALG_SM2Verify(sm2PublicKey, ids, idsLen, dataIn, inLen, sm2Signature);
    if (ret != 0) {
      setErrorCode(getMethodName(), ret);
      return false;
    }
    return true;
  }


  /**
    * @ingroup SM2Arithmetic
    * @par 描述:
    * 清除SM2算法SDK所申请的线程内全局变量资源。
    *
    * @attention 这个函数必须在SM2算法SDK开辟了线程资源后、线程资源在结束时执行。
    *            否则多线程时会出现内存泄露。
    *
    * @param 无
    *
    *
    */
  public void sm2ThreadCleanup(){
    // Releases native per-thread resources for the calling thread. It is also invoked from
    // XdjaError.finalize.
    xdjaCrypto.XALG_SM2ThreadCleanup();
  }


  /**
    * @ingroup SM3Arithmetic
    * @par 描述:
    * SM3摘要初始化
    *
    * @attention 无
    *
    * @param 无
    *
    *
    * @retval #context result SM3运算中间结果，流式运算返回值 \n
    *         null 失败 \n
    *
    * @par 依赖
    * @li xdja_alg.h: 该接口声明所在的头文件.
    *
    */
  public long[] sm3Init(){
    // The native init writes the context into handle[0]. The array itself is the value later
    // passed to sm3Update and sm3Final.
    long[] handle = {0};

    int ret = xdjaCrypto.XALG_SM3Init(handle);
    if (ret == 0) {
      return handle;
    } else {
      setErrorCode(getMethodName(), ret);
      return null;
    }
  }


  /**
    * @ingroup SM3Arithmetic
    * @par 描述:
    * SM3摘要运算
    *
    * @attention 无
    *
    * @param[in ] mdContext SM3运算中间结果，流式运算的时候需要 \n
    *             dIn       输入数据, 允许流式运算 \n
    *             ulDInLen  输入数据长度
    * @param[out] mdContext SM3运算中间结果，流式运算返回值
    *
    * @retval bool 操作结果\n
    *						true 表示成功；\n
    *						false 表示失败。
    *
    * @par 依赖
    * @li xdja_alg.h: 该接口声明所在的头文件.
    *
    */
  public boolean sm3Update(long[] handle, byte[] dataIn, int inLen){
    // A null array or a zero context is rejected with -11 without calling native code. This also
    // covers a handle already finished by sm3Final.
    if(null == handle || 0 == handle[0]){
      setErrorCode(getMethodName(), -11);
      return false;
    }
    int ret = xdjaCrypto.XALG_SM3Update(handle[0], dataIn, inLen);

    if (ret != 0) {
      setErrorCode(getMethodName(), ret);
      return false;
    }
    return true;
  }


  /**
    * @ingroup SM3Arithmetic
    * @par 描述:
    * SM3摘要最终结果输出
    *
    * @attention 无
    *
    * @param[out] mdData    存放摘要结果
    *             mdContext  SM3运算中间结果，流式运算最终结果
    *
    * @retval #byte[] result SM3摘要结果 \n
    *			null 表示失败。
    *
    * @par 依赖
    * @li xdja_alg.h: 该接口声明所在的头文件.
    *
    */
  public byte[] sm3Final(long[] handle){
    if(null == handle || 0 == handle[0]){
      setErrorCode(getMethodName(), -11);
      return null;
    }
    // The SM3 digest is always 32 bytes.
    byte[] dataOut = new byte[32];

    int ret = xdjaCrypto.XALG_SM3Final(dataOut, handle[0]);
    if (ret != 0) {
      setErrorCode(getMethodName(), ret);
      return null;
    }

    // Zeroed only after a successful final, so a finished handle is rejected by later update or
    // final calls. On failure handle[0] is left unchanged.
    handle[0] = 0;
    return dataOut;
  }


  /**
    * @ingroup SM4Arithmetic
    * @par 描述:
    * SM4 ECB算法加解密计算
    *
    * @attention 无
    *
    * @param[in] key    加密密钥 \n
    *            type   加密类型，如果不需要加解密，需要填写XALG_PADDING_NO \n
    *            dIn     输入数据 \n
    *            ulDInLen 输入数据长度 \n
    *
    * @param[out] dOut         输出数据；\n
    *             ulDOutLen    输出数据长度 \n
    *
    * @retval #byte[] output 输出数据；\n
    *			null 表示失败。
    *
    * @par 依赖
    * @li xdja_alg.h: 该接口声明所在的头文件.
    *
    */
  public byte[] sm4Ecb(byte[] sm4PubKey, int type, int inLen, byte[] dataIn){

    // ECB output has the same length as the input. No padding is added here.
    byte[] dataOut = new byte[inLen];

    int ret = xdjaCrypto.XALG_SM4Ecb(sm4PubKey, type, inLen, dataIn, dataOut);
    if (ret != 0) {
      setErrorCode(getMethodName(), ret);
      return null;
    }
    return dataOut;
  }


  /**
    * @ingroup SM4Arithmetic
    * @par 描述:
    * SM4 CBC算法加解密计算
    *
    * @attention 无
    *
    * @param[in] key    加密密钥 \n
    *            type   加密类型，如果不需要加解密，需要填写XALG_PADDING_NO \n
    *            iv     初始化向量 \n
    *            dIn     输入数据 \n
    *            ulDInLen 输入数据长度 \n
    *
    * @param[out] dOut         输出数据；\n
    *             ulDOutLen    输出数据长度 \n
    *
    * @retval #byte[] output 输出数据；\n
    *			null 表示失败。
    *
    * @par 依赖
    * @li xdja_alg.h: 该接口声明所在的头文件.
    *
    */
  public byte[] sm4Cbc(byte[] sm4PubKey, int type, int inLen, byte[] iv, byte[] dataIn){

    // CBC output has the same length as the input, so inLen must already fit the block layout the
    // native call expects.
    byte[] dataOut = new byte[inLen];

    int ret = xdjaCrypto.XALG_SM4Cbc(sm4PubKey, type, inLen, iv, dataIn, dataOut);
    if (ret != 0) {
      setErrorCode(getMethodName(), ret);
      return null;
    }
    return dataOut;
  }


  /**
    * @ingroup SM4Arithmetic
    * @par 描述:
    * SM4 CTR算法加解密计算
    *
    * @attention 无
    *
    * @param[in] key    加密密钥 \n
    *            type   加密类型，如果不需要加解密，需要填写XALG_PADDING_NO \n
    *            iv     初始化向量 \n
    *            dIn     输入数据 \n
    *            ulDInLen 输入数据长度 \n
    *
    * @param[out] dOut         输出数据；\n
    *             ulDOutLen    输出数据长度 \n
    *
    * @retval #byte[] output 输出数据；\n
    *			null 表示失败。
    *
    * @par 依赖
    * @li xdja_alg.h: 该接口声明所在的头文件.
    *
    */
public byte[] sm4Ctr(byte[] sm4PubKey, int type, int inLen, byte[] iv, byte[] dataIn){

    // CTR output has the same length as the input.
    byte[] dataOut = new byte[inLen];

    int ret = xdjaCrypto.XALG_SM4Ctr(sm4PubKey, type, inLen, iv, dataIn, dataOut);
    if (ret != 0) {
      setErrorCode(getMethodName(), ret);
      return null;
    }
    return dataOut;
  }


  /**
    * @ingroup SM4Arithmetic
    * @par 描述:
    * SM4 ECB算法加解密计算,支持带padding方式运算
    *
    * @attention 无
    *
    * @param[in] key    加密密钥 \n
    *            type   加密类型 \n
    *            padding  padding类型，取值范围为#XALG_ENUM_PADDING中定义的 \n
                        枚举类型中，除XALG_PADDING_X931外，其它都是支持 \n
    *            dIn     输入数据 \n
    *            ulDInLen 输入数据长度 \n
    *
    * @param[out] dOut         输出数据；\n
    *             ulDOutLen    输出数据长度 \n
    *
    * @retval #byte[] output 输出数据；\n
    *			null 表示失败。
    *
    * @par 依赖
    * @li xdja_alg.h: 该接口声明所在的头文件.
    *
    */
  public byte[] sm4PaddingEcb(byte[] sm4PubKey, int type, int paddingType, int inLen, byte[] dataIn){

    byte[] dataOut;
    int[] outLen;

    if (1 == type) {//加密
      // type 1 means encrypt; any other value is treated as decrypt. Encryption reserves one to
      // sixteen bytes beyond the input for padding, rounded up to whole 16-byte blocks. For
      // example, inLen 20 gives 2 * 16 = 32, inLen 32 gives 3 * 16 = 48, and inLen 0 gives 16.
      int count = (inLen / 16) + 1;//判断是否大于 16 与16 字节的整数倍 则取
      // inLen + 16 个字节的输出空间 若小于16 则取16个字节的输出空间。
      outLen = new int[1];
      outLen[0] = count * 16;//加密最大补齐长度
      dataOut = new byte[outLen[0]];
    } else {
      // Decryption output can only shrink, so a buffer of inLen bytes suffices. outLen[0] then
      // gives the length after the padding is removed.
      dataOut = new byte[inLen];
      outLen = new int[1];

    }

    int ret = xdjaCrypto.XALG_SM4PaddingEcb(sm4PubKey, type, paddingType, inLen, dataIn, dataOut,
                                            outLen);
    if (ret != 0) {
      setErrorCode(getMethodName(), ret);
      return null;
    }
    // Copies only the outLen[0] bytes the native call reported, dropping the unused tail of the
    // buffer.
    byte[] data = new byte[outLen[0]];
    System.arraycopy(dataOut,0,data,0,outLen[0]);
    return data;
  }


  /**
    * @ingroup SM4Arithmetic
    * @par 描述:
    * SM4 CBC算法加解密计算，支持带padding方式运算
    *
    * @attention 无
    *
    * @param[in] key    加密密钥 \n
    *            type   加密类型 \n
    *            padding  padding类型，取值范围为#XALG_ENUM_PADDING中定义的 \n
                           枚举类型中，除XALG_PADDING_X931外，其它都是支持 \n
    *            iv     初始化向量 \n
    *            dIn     输入数据 \n
    *            ulDInLen 输入数据长度 \n
    *
    * @param[out] dOut         输出数据；\n
    *             ulDOutLen    输出数据长度 \n
    *
    * @retval #byte[] output 输出数据；\n
    *			null 表示失败。
    *
    * @par 依赖
    * @li xdja_alg.h: 该接口声明所在的头文件.
    *
    */
  public  byte[] sm4PaddingCbc(byte[] sm4PubKey, int type, int paddingType, int inLen, byte[] iv, byte[] dataIn) {
        byte[] dataOut;
        int[] outLen;

        if (1 == type) {//加密
          // Same sizing as sm4PaddingEcb: (inLen / 16 + 1) * 16, for example 20 gives 32 and 16
          // gives 32.
          int count = (inLen / 16) + 1;//判断是否大于 16 与16 字节的整数倍 则取
          // inLen + 16 个字节的输出空间 若小于16 则取16个字节的输出空间。
          outLen = new int[1];
          outLen[0] = count * 16;//加密最大补齐长度
          dataOut = new byte[outLen[0]];
        } else {
          // For decryption the result is no longer than inLen and is trimmed to outLen[0] below.
          dataOut = new byte[inLen];
          outLen = new int[1];

        }

        int ret = xdjaCrypto.XALG_SM4PaddingCbc(sm4PubKey, type, paddingType, inLen, iv, dataIn, dataOut,
                                                outLen);
        if (ret != 0) {
          setErrorCode(getMethodName(), ret);
          return null;
        }
        byte[] data = new byte[outLen[0]];
        System.arraycopy(dataOut, 0, data, 0, outLen[0]);
        return data;
      }


      /**
        * @ingroup RsaArithmetic
        * @par 描述:
        * RSA公钥块运算操作
        *
        * @attention 无
        *
        * @param[in] dataIn            输入原文 \n
        *             pulDInLen        输入原文长度 \n
        *             rsaPublicKey     RSA公钥 \n
        *
        * @param[out] dataEnc         密文结果 \n
        *             pulDOutLen      密文结果长度 \n
        *
        * @retval #byte[] output     运算结果，；\n
        *                   null     操作失败返回空
        *
        * @par 依赖
        * @li xdja_alg.h: 该接口声明所在的头文件.
        *
        */
      public byte[] rsaPublicBlock(byte[] dataIn, int inLen, RSAPublicKey rsaPublicKey){
        byte[] dataEnc;
        int[] outLen;

        // The whole inLen-byte buffer is returned; outLen[0] is not used to trim it.
        dataEnc = new byte[inLen];
        outLen = new int[1];

        int ret = xdjaCrypto.XALG_RSAPublicBlock(dataIn, inLen, rsaPublicKey, dataEnc, outLen);

        if (ret != 0) {
          setErrorCode(getMethodName(), ret);
          return null;
        }
        return dataEnc;
      }


      /**
        * @ingroup RsaArithmetic
        * @par 描述:
        * RSA 私钥块运算
        *
        * @attention 无
        *
        * @param[in] dataEnc          密文结果  \n
        *             pulDInLen        密文结果长度 \n
        *             rsaPrivateKey     RSA 私钥 \n
        *
        * @param[out] dataDec          输出明文 \n
        *             pulDOutLen     明文长度 \n
        *
        * @retval #byte[] output     解密结果 \n
        *                   null     操作失败返回空
        *
        * @par 依赖
        * @li xdja_alg.h: 该接口声明所在的头文件.
        *
        */
      public byte[] rsaPrivateBlock(byte[] dataEnc, int inLen, RSAPrivateKey rsaPrivateKey){

        byte[] dataDec;
        int[] outLen;

        // The whole inLen-byte buffer is returned without trimming to outLen[0].
        dataDec = new byte[inLen];
        outLen = new int[1];

        int ret = xdjaCrypto.XALG_RSAPrivateBlock(dataEnc, inLen, rsaPrivateKey, dataDec, outLen);
        if (ret != 0) {
          setErrorCode(getMethodName(), ret);
          return null;
        }
        return dataDec;
      }


      /**
        * @ingroup RsaArithmetic
        * @par 描述:
        * 根据RSA 密钥长度生成RSA 密钥对
        *
        * @attention 无
        *
        * @param[in] RSAKeyMode  密钥长度 \n
        *
        * @param[out] XALG_RSAPublicKey  输出的RSA公钥 \n
        *             XALG_RSAPrivateKey 输出的RSA私钥；\n
        *
        * @retval bool 操作结果，true 成功，false 失败
        *
        * @par 依赖
        * @li xdja_alg.h: 该接口声明所在的头文件.
        *
        */
      public boolean rsaGenerateKeys(int rsaType, RSAPublicKey rsaPublicKey, RSAPrivateKey rsaPrivateKey){

        int ret = xdjaCrypto.XALG_RSAGenerateKeys(rsaType, rsaPublicKey, rsaPrivateKey);
        if (ret != 0) {
          setErrorCode(getMethodName(), ret);
          return false;
        }
        return true;
      }


      /**
        * @ingroup RsaArithmetic
        * @par 描述:
        * RSA 签名运算
        *
        * @attention 无
        *
        * @param[in] input        用来签名的原文消息数据 \n
                     inputLen    用来签名的原文消息数据长度 \n
                     privateKey  RSA 私钥 \n
        *
        * @param[out] signature    RSA签名结果 \n
        *                   null 签名失败
        *
        * @par 依赖
        * @li xdja_alg.h: 该接口声明所在的头文件.
        *
        */
      public byte[] rsaSign(byte[] input, int inputLen, RSAPrivateKey privateKey){
        // Fixed 256-byte buffer; the result is cut to outLen[0].
        byte[] data = new byte[256];
        int[] outLen = new int[1];

        int ret =xdjaCrypto.XALG_RSASign(input,inputLen,privateKey,data,outLen);
        if (ret != 0) {
          setErrorCode(getMethodName(), ret);
          return null;
        }
        byte[] result = new byte[outLen[0]];
        System.arraycopy(data, 0, result, 0, outLen[0]);
        return result;
      }


      /**
        * @ingroup RsaArithmetic
        * @par 描述:
        * RSA 验证签名
        *
        * @attention 无
        *
        * @param[in] signature    RSA 签名
                     sigLen      RSA 签名的长度
                     input       签名的原文
                     inputLen    签名原文的长度
                     publicKey    RSA 公钥
        *
        * @retval bool 验证签名结果，true 验证通过，false 验证失败
        *
        * @par 依赖
        * @li xdja_alg.h: 该接口声明所在的头文件.
        *
        */
      public boolean rsaVerify(byte[] sig, int sigLen, byte[] input, int inputLen, RSAPublicKey publicKey) {
        int ret = xdjaCrypto.XALG_RSAVerify(sig, sigLen, input, inputLen, publicKey);
        // Any nonzero result, whether a signature mismatch or another error, gives false. The code
        // is recorded for getErrorCode.
        if (ret == 0) {
          return true;
        }else{
          setErrorCode(getMethodName(), ret);
          return false;
        }
      }


      /**
        * @ingroup RsaArithmetic
        * @par 描述:
        * RSA 加密计算
        *
        * @attention 无
        *
        * @param[in] dataIn         输入原文  \n
        *            pulDInLen       输入原文长度 \n
        *            rsaPublicKey    RSA算法公钥  \n
        *
        * @param[out] dataEnc      密文结果 \n
        *             pulDOutLen    密文结果长度 \n
        *
        * @retval #byte[] output     加密结果 \n
        *                   null     操作失败返回空.
        *
        * @par 依赖
        * @li xdja_alg.h: 该接口声明所在的头文件.
        *
        */
      public byte[] rsaEncrypt(byte[] input, int inputLen, RSAPublicKey publicKey){

        // Fixed 256-byte output buffer, trimmed to outLen[0] after success.
        byte[] data = new byte[256];
        int[] outLen = new int[1];

        int ret =xdjaCrypto.XALG_RSAEncrypt(input,inputLen,publicKey,data,outLen);
        if (ret != 0) {
          setErrorCode(getMethodName(), ret);
          return null;
        }
        byte[] result = new byte[outLen[0]];
        System.arraycopy(data, 0, result, 0, outLen[0]);
        return result;
      }


      /**
        * @ingroup RsaArithmetic
        * @par 描述:
        * RSA 解密计算
        *
        * @attention 无
        *
        * @param[in] dataEnc        密文 \n
        *             pulDInLen      密文长度 \n
        *             rsaPrivateKey  RSA 算法私钥 \n
        *
        * @param[out] dataDec       明文  \n
        *             pulDOutLen     明文长度 \n
        *
        * @retval #byte[] output     解密结果       \n
        *                   null     操作失败返回空.
        *
        * @par 依赖
        * @li xdja_alg.h: 该接口声明所在的头文件.
        *
        */
    public byte[] rsaDecrypt(byte[] input, int inputLen, RSAPrivateKey privateKey){

        // Fixed 256-byte output buffer, trimmed to outLen[0] after success.
        byte[] data = new byte[256];
        int[] outLen = new int[1];

        int ret =xdjaCrypto.XALG_RSADecrypt(input,inputLen,privateKey,data,outLen);
        if (ret != 0) {
           setErrorCode(getMethodName(), ret);
           return null;
        }
        byte[] result = new byte[outLen[0]];
        System.arraycopy(data, 0, result, 0, outLen[0]);
        return result;
      }


        /**
          * @ingroup DigestArithmetic
          * @par 描述:
          * 摘要运算初始化
          *
          * @attention 无
          *
          * @param[in ] alg      摘要算法 如SHA -256 \n
          *
          * @retval #long[] 摘要运算中间结果句柄，流式运算的时候需要 \n
          *         null 操作失败
          *
          * @par 依赖
          * @li xdja_alg.h: 该接口声明所在的头文件.
          *
          */
        public long[] digestInit(int alg) {
          // The context is written into handle[0] by the native call. null is returned on failure.
          long[] handle = {0};
          int ret = xdjaCrypto.XALG_DigestInit(handle, alg);
            if (ret != 0) {
                setErrorCode(getMethodName(), ret);
                return null;
            }
            return handle;
        }


        /**
          * @ingroup DigestArithmetic
          * @par 描述:
          * SHA-2 摘要运算
          *
          * @attention 无
          *
          * @param[in ] mdContext 摘要运算中间结果，流式运算的时候需要 \n
          *             SHAMode    Sha 算法 如SHA -256 \n
          *             dIn         输入数据, 允许流式运算 \n
          *             ulDInLen    输入数据长度
          *
          * @param[out] mdContext 摘要运算中间结果，流式运算返回值
          *
          * @retval bool 操作结果 true 操作成功\n
          *                       false 操作失败
          *
          * @par 依赖
          * @li xdja_alg.h: 该接口声明所在的头文件.
          *
          */
        public boolean digestUpdate(long[] handle, int alg, byte[] dataIn, int inLen){
          // A null or already-finalized handle is rejected with -11.
          if(null == handle || 0 == handle[0]){
            setErrorCode(getMethodName(), -11);
            return false;
          }

          int ret = xdjaCrypto.XALG_DigestUpdate(handle[0], alg, dataIn, inLen);
          if (ret != 0) {
            setErrorCode(getMethodName(), ret);
            return false;
          }
          return true;
        }


        /**
          * @ingroup DigestArithmetic
          * @par 描述:
          * SHA-2 摘要。摘要结果输出
          *
          * @attention 无
          *
          * @param[in ] mdContext             摘要运算中间结果，流式运算的时候需要
                         SHAMode             摘要算法 如SHA -256
          *
          * @retval #byte[] 摘要运算结果 \n
          *         null 操作失败
          *
          * @par 依赖
          * @li xdja_alg.h: 该接口声明所在的头文件.
          *
          */
        public byte[] digestFinal(long[] handle, int alg){
          if(null == handle || 0 == handle[0]){
            setErrorCode(getMethodName(), -11);
            return null;
          }

          // A 64-byte buffer holds the largest digest; the result is trimmed to outLen[0].
          byte[] dataOut = new byte[64];
          int[] outLen = {0};
          int ret = xdjaCrypto.XALG_DigestFinal(handle[0], alg, dataOut, outLen);
          if (ret != 0) {
            setErrorCode(getMethodName(), ret);
            return null;
          }
          // Clears the context after success so the same handle cannot be finalized twice.
          handle[0] = 0;
          byte[] digest = new byte[outLen[0]];
          System.arraycopy(dataOut, 0, digest, 0, outLen[0]);
          return digest;
        }


        /**
          * @ingroup CipherArithmetic
          * @par 描述:
          * 对称算法加密
          *
          * @attention 无
          *
          * @param[in] cryptoMode   加密算法 如SM1\SSF33 \n
          *             key          加密密钥 \n
          *             keyLen       加密密钥长度 \n
          *             dIn          输入数据 \n
          *             ulDInLen      输入数据长度 \n
          *
          * @retval #byte[] 输出数据\n
          *                       null 操作失败
          *
          * @par 依赖
          * @li xdja_alg.h: 该接口声明所在的头文件.
          *
          */
        public byte[] encrypt(int alg, byte[] key, int keyLen, int inLen, byte[] iv, byte[] dataIn) {
            byte[] dataOut = new byte[inLen];
            int ret =xdjaCrypto.XALG_Encrypt(alg, key, keyLen, inLen, iv, dataIn, dataOut);
            if (ret != 0) {
                setErrorCode(getMethodName(), ret);
                return null;
            }
            return dataOut;
        }


        /**
          * @ingroup CipherArithmetic
          * @par 描述:
          * 对称算法解密
          *
          * @attention 无
          *
          * @param[in] alg           解密算法 如SM1\SSF33 \n
          *             iv            初始化向量 \n
          *             keyInfo        解密密钥 \n
          *             dIn            输入数据 \n
          *             ulDInLen       输入数据长度 \n
          *
          * @retval #byte[] 输出数据\n
          *                       null 操作失败
          *
          * @par 依赖
          * @li xdja_alg.h: 该接口声明所在的头文件.
          *
          */
          public byte[] decrypt(int alg, byte[] key, int keyLen, int inLen, byte[] iv, byte[] dataIn) {
            byte[] dataOut = new byte[inLen];
            int ret = xdjaCrypto.XALG_Decrypt(alg, key, keyLen, inLen, iv, dataIn, dataOut);
            if (ret != 0) {
              setErrorCode(getMethodName(), ret);
              return null;
            }
            return dataOut;
          }


          /**
            * @ingroup CipherArithmetic
            * @par 描述:
            * 对称算法加密，支持带padding方式运算
            *
            * @attention 无
            *
            * @param[in] cryptoMode   加密算法 如SM1\SSF33 \n
            *             padding       padding类型 取值范围为#XALG_ENUM_PADDING中定义的
                                       枚举类型中，除XALG_PADDING_X931外，其它都是支持 \n
            *             key           加密密钥 \n
            *             keyLen        加密密钥长度 \n
            *             dIn            输入数据 \n
            *             ulDInLen       输入数据长度 \n
            *
            * @retval #byte[] 输出数据\n
            *                       null 操作失败
            *
            * @par 依赖
            * @li xdja_alg.h: 该接口声明所在的头文件.
            *
            */
          public byte[] paddingEncrypt(int alg, int padding, byte[] key, int keyLen, int inLen, byte[] iv, byte[] dataIn) {
            // Reserves 32 bytes beyond the input for padding. The returned array is cut to the
            // outLen[0] the native call reports.
            byte[] dataOut = new byte[inLen + 32];
            int[] outLen = new int[1];
            int ret = xdjaCrypto.XALG_PaddingEncrypt(alg, padding, key, keyLen, inLen, iv, dataIn, dataOut, outLen);
            byte[] data;
            if (ret != 0) {
              setErrorCode(getMethodName(), ret);
              return null;
            }
            data = new byte[outLen[0]];
            System.arraycopy(dataOut,0,data,0,outLen[0]);
            return data;
          }


          /**
            * @ingroup CipherArithmetic
            * @par 描述:
            * 对称算法解密，支持带padding方式运算
            *
            * @attention 无
            *
            * @param[in] cryptoMode   加密算法 如SM1\SSF33 \n
            *             padding        padding类型  取值范围为#XALG_ENUM_PADDING中定义的
                                        枚举类型中，除XALG_PADDING_X931外，其它都是支持 \n
            *             key             加密密钥 \n
            *             keyLen          加密密钥长度 \n
            *             dIn              输入数据 \n
            *             ulDInLen         输入数据长度 \n
            *
            * @retval #byte[] 输出数据\n
            *                       null 操作失败
            *
            * @par 依赖
            * @li xdja_alg.h: 该接口声明所在的头文件.
            *
            */
          public byte[] paddingDecrypt(int alg, int padding, byte[] key, int keyLen, int inLen, byte[] iv, byte[] dataIn) {
            // Padded decryption never grows the data, so inLen bytes are allocated and the result
            // is trimmed to outLen[0].
            byte[] dataOut = new byte[inLen];
            int[] outLen = new int[1];
            int ret = xdjaCrypto.XALG_PaddingDecrypt(alg, padding, key, keyLen, inLen, iv, dataIn, dataOut, outLen);
            byte[] data;
            if (ret != 0) {
              setErrorCode(getMethodName(), ret);
              return null;
            }
            data = new byte[outLen[0]];
            System.arraycopy(dataOut,0,data,0,outLen[0]);
            return data;
          }


          /**
            * @par 描述:
            * 字符串转字节数组
            *
            * @attention 仅针对十六进制字符串，例如"ACD3"，将得到的结果是2个字节，数组内容分别为AC和D3
            *
            * @param[in] data  字符串 \n
            *            arr  接收数据的数组 \n
            *            len  转换后的数据长度 \n
            *
            * @retval 无
            *
            */
          public void stringToByte(String data, byte[] arr, int[] len){
            int i;
            // Converts whole hex pairs only. It stops when arr is full or fewer than two
            // characters remain, so a trailing odd character is ignored. A non-hex pair makes
            // Integer.parseInt throw NumberFormatException.
            for(i=0; i<arr.length && 2*(i+1) <= data.length();i++){
              arr[i] = (byte) Integer.parseInt(data.substring(i*2, 2*(i+1)),16);
            }
            // len[0] receives the number of bytes written, for example 2 for "ACD3". A null len is
            // allowed.
            if(len != null)
              len[0] = i;
          }


          /**
            * @par 描述:
            * 字符串转字节数组
            *
            * @attention 仅针对十六进制字符串，例如"ACD3"，将得到的结果是2个字节，数组内容分别为AC和D3
            *
            * @param[in] data  字符串 \n
            *
            * @retval #byte[] 字节数组
            *
            */
          public byte[] stringToByte(String data){
            // Sized to length / 2, so "ACD3" gives 2 bytes, and an odd trailing character gets no
            // slot.
            byte[] arr = new byte[(data.length() / 2)];

            stringToByte(data, arr, null);

            return arr;
          }


          /**
            * @par 描述:
            * 字节数组转字符串方法
            *
            * @param[in] arr   待转换的字节数组  \n
            *            pos   起始位置          \n
            *            len   转换的长度        \n
            *
            * @retval #String, 字符串
            *
            */
          public String byteToString(byte[] arr, int pos, int len){
	    StringBuilder builder = new StringBuilder("");
            // Reads arr[pos] through arr[pos + len - 1]. A range past the end throws
            // ArrayIndexOutOfBoundsException.
            for(int i=pos; i < (pos + len); i++){
	      // %02X prints each byte as two uppercase hex digits, so a negative byte such as -1
	      // becomes "FF".
	      builder.append(String.format("%02X", arr[i]));
	    }
            return builder.toString();
          }


          /**
            * @par 描述:
            * 字节数组转字符串方法
            *
            * @param[in] arr   待转换的字节数组  \n
            *            len   转换的长度        \n
            *
            * @retval #String, 字符串
            *
            */
          public String byteToString(byte[] arr, int len){
            return byteToString(arr, 0, len);
          }


          /**
            * @par 描述:
            * 字节数组转字符串方法
            *
            * @param[in] arr   待转换的字节数组  \n
            *
            * @retval #String, 字符串
            *
            */
          public String byteToString(byte[] arr){
            return byteToString(arr, 0, arr.length);
          }


          /**
            * @par 描述:
            * 字节数组(公钥点数据)转SM2PublicKey
            *
            * @param[in] point   字节数组,点数据  \n
            *            len     点数据大小
            *
            * @retval #SM2PublicKey, SM2公钥
            *
            */
          public SM2PublicKey byteToSM2PublicKey(byte[] point, int len){
            SM2PublicKey pubKey = new SM2PublicKey();
            int ret = xdjaCrypto.XALG_ByteToSM2PublicKey(point, len, pubKey);
            if (ret != 0) {
              setErrorCode(getMethodName(), ret);
              return null;
            }
            return pubKey;
          }


          /**
            * @par 描述:
            * 字节数组转SM2PrivateKey
            *
            * @param[in] byPrivKey   字节数组  \n
            *
            * @retval #SM2PrivateKey, SM2私钥
            *
            */
          public SM2PrivateKey byteToSM2PrivateKey(byte[] byPrivKey) {
            SM2PrivateKey privKey = new SM2PrivateKey();
            int ret = xdjaCrypto.XALG_ByteToSM2PrivateKey(byPrivKey, privKey);
            if (ret != 0) {
              setErrorCode(getMethodName(), ret);
              return null;
            }
            return privKey;
          }


          /**
            * @par 描述:
            * SM2PublicKey转字节数组(公钥点数据)，输出65个字节
            *
            * @param[in] pubKey  SM2PublicKey  \n
            *
            * @retval #byte[], SM2公钥点数据,字节数组
            *
            */
          public byte[] sm2PublicKeyToByte(SM2PublicKey pubKey) {
            // Point output is fixed at 65 bytes.
            byte[] byPubKey = new byte[65];
            int ret = xdjaCrypto.XALG_SM2PublicKeyToByte(pubKey, byPubKey);
            if (ret != 0) {
              setErrorCode(getMethodName(), ret);
              return null;
            }
            return byPubKey;
          }


          /**
            * @par 描述:
            * SM2PrivateKey转字节数组，输出32个字节
            *
            * @param[in] privKey  SM2PrivateKey  \n
            *
            * @retval #byte[], SM2私钥数据,字节数组
            *
            */
          public byte[] sm2PrivateKeyToByte(SM2PrivateKey privKey) {
            // Private key output is fixed at 32 bytes.
            byte[] byPrivKey = new byte[32];
            int ret = xdjaCrypto.XALG_SM2PrivateKeyToByte(privKey, byPrivKey);
            if (ret != 0) {
              setErrorCode(getMethodName(), ret);
              return null;
            }
            return byPrivKey;
          }


          /**
            * @par 描述:
            * 字符串（：PEM格式编码的公钥、公钥参数）转SM2PublicKey
            *
            * @param[in] strPubKey   字符串  \n
            *
            * @retval #SM2PublicKey, SM2公钥
            *
            */
          public SM2PublicKey pemToSM2PublicKey(String strPubKey){
            SM2PublicKey pubKey = new SM2PublicKey();
            int ret = xdjaCrypto.XALG_PemToSM2PublicKey(strPubKey, pubKey);
            if (ret != 0) {
              setErrorCode(getMethodName(), ret);
              return null;
            }
            return pubKey;
          }


          /**
            * @par 描述:
            * 字符串（： PEM格式编码的私钥、公钥参数）转SM2PrivateKey
            *
            * @param[in] strPrivKey   字符串  \n
            *
            * @retval #SM2PrivateKey, SM2私钥
            *
            */
          public SM2PrivateKey pemToSM2PrivateKey(String strPrivKey){
            SM2PrivateKey privKey = new SM2PrivateKey();
            int ret = xdjaCrypto.XALG_PemToSM2PrivateKey(strPrivKey, privKey);
            if (ret != 0) {
              setErrorCode(getMethodName(), ret);
              return null;
            }
            return privKey;
          }


          /**
            * @par 描述:
            * SM2PublicKey转字符串
            *
            * @param[in] pubKey   SM2公钥  \n
            *
            * @retval #String, 字符串
            *
            */
          public String sm2PublicKeyToPem(SM2PublicKey pubKey){
	    String strPubKey = "";
	    // The native call appends the PEM text to this builder. On failure null is returned, never
	    // a partial string.
	    StringBuilder stringBuilder = new StringBuilder("");

            int ret = xdjaCrypto.XALG_SM2PublicKeyToPem(pubKey,stringBuilder);
            if (ret != 0) {
              setErrorCode(getMethodName(), ret);
              return null;
            }
            strPubKey = stringBuilder.toString();
            return strPubKey;
          }


          /**
            * @par 描述:
            * SM2PrivateKey转字符串
            *
            * @param[in] privKey   SM2私钥  \n
            *
            * @retval #String, 字符串
            *
            */
          public String sm2PrivateKeyToPem(SM2PrivateKey privKey){
	    String strPrivKey = "";
	    // Filled by the native call; null is returned on failure.
	    StringBuilder stringBuilder = new StringBuilder("");
            int ret = xdjaCrypto.XALG_SM2PrivateKeyToPem(privKey,stringBuilder);
            if (ret != 0) {
              setErrorCode(getMethodName(), ret);
              return null;
            }
            strPrivKey = stringBuilder.toString();
            return strPrivKey;
          }


          /**
            * @par 描述:
            * 字节数组转SM2Signature
            *
            * @param[in] rs   字节数组  \n
            *
            * @retval #SM2Signature, SM2签名
            *
            */
          public SM2Signature byteToSM2Signature(byte[] rs){
            SM2Signature sig = new SM2Signature();
            int ret = xdjaCrypto.XALG_ByteToSM2Signature(rs, sig);
            if (ret != 0) {
              setErrorCode(getMethodName(), ret);
              return null;
            }
            return sig;
          }


          /**
            * @par 描述:
            * SM2Signature转字节数组
            *
            * @param[in] sig   SM2签名  \n
            *
            * @retval #byte[] ,字节数组
            *
            */
          public byte[] sm2SignatureToByte(SM2Signature sig) {
            // Signature output is fixed at 64 bytes.
            byte[] rs = new byte[64];
            int ret = xdjaCrypto.XALG_SM2SignatureToByte(sig, rs);
            if (ret != 0) {
              setErrorCode(getMethodName(), ret);
              return null;
            }
            return rs;
          }


          /**
            * @par 描述:
            * Asn1字节数组转SM2Signature
            *
            * @param[in] asn1   字节数组  \n
            *            len    数据长度
            *
            * @retval #SM2Signature，SM2签名
            *
            */
          public SM2Signature asn1ToSM2Signature(byte[] asn1, int len) {
            SM2Signature sig = new SM2Signature();
            int ret = xdjaCrypto.XALG_Asn1ToSM2Signature(asn1, len, sig);
            if (ret != 0) {
              setErrorCode(getMethodName(), ret);
              return null;
            }
            return sig;
          }


          /**
            * @par 描述:
            * SM2Signature转Asn1
            *
            * @param[in] sig   SM2签名  \n
            *
            * @retval #byte[],字节数组
            *
            */
          public byte[] sm2SignatureToAsn1(SM2Signature sig){
            int[] outLen = new int[1];
            // A 72-byte buffer holds the ASN.1 signature, and the result is trimmed to outLen[0].
            byte[] dataOut = new byte[72];
            int ret = xdjaCrypto.XALG_SM2SignatureToAsn1(sig, dataOut, outLen);
            if (ret != 0) {
              setErrorCode(getMethodName(), ret);
              return null;
            } else {
              byte[] asn1 = new byte[outLen[0]];
              System.arraycopy(dataOut, 0, asn1, 0, outLen[0]);
              return asn1;
            }
          }


          /**
            * @par 描述:
            * 获取RSA公钥
            *
            * @param[in] privKey   RSA私钥  \n
            *
            * @retval #RSAPublicKey 返回RSA公钥
            *
            */
          public RSAPublicKey rsaExtractPublicKey(RSAPrivateKey privKey) {
            RSAPublicKey pubKey = new RSAPublicKey();
            int ret = xdjaCrypto.XALG_RSAExtractPublicKey(privKey, pubKey);
            if (ret != 0) {
              setErrorCode(getMethodName(), ret);
              return null;
            }
            return pubKey;
          }


          /**
          * @par 描述:
          * 字符串（：PEM格式编码的RSA公钥、公钥参数）转RSAPublicKey
          *
          * @param[in] strPubKey   字符串  \n
          *
          * @retval #RSAPublicKey，RSA公钥
          *
          */
            public RSAPublicKey pemToRSAPublicKey(String strPubKey){
              RSAPublicKey pubKey = new RSAPublicKey();
              int ret = xdjaCrypto.XALG_PemToRSAPublicKey(strPubKey,pubKey);
              if (ret != 0) {
                setErrorCode(getMethodName(), ret);
                return null;
              }
              return pubKey;
            }


          /**
          * @par 描述:
          * 字符串（：PEM格式编码的RSA私钥、私钥参数）转RSAPrivateKey
          *
          * @param[in] strPrivKey   字符串  \n
          *
          * @retval #RSAPrivateKey, RSA私钥
          *
          */
          public RSAPrivateKey pemToRSAPrivateKey(String strPrivKey){
            RSAPrivateKey privKey = new RSAPrivateKey();
            int ret = xdjaCrypto.XALG_PemToRSAPrivateKey(strPrivKey, privKey);
            if (ret != 0) {
              setErrorCode(getMethodName(), ret);
              return null;
            }
            return privKey;
          }


          /**
          * @par 描述:
          * RSAPublicKey转字符串
          *
          * @param[in] pubKey   RSA公钥  \n
          *
          * @retval #String, 字符串
          *
          */
	  public String rsaPublicKeyToPem(RSAPublicKey pubKey){
	    String strPubKey = "";
	    // The PEM text is filled into the builder; null is returned on failure.
	    StringBuilder stringBuilder = new StringBuilder("");
            int ret = xdjaCrypto.XALG_RSAPublicKeyToPem(pubKey,stringBuilder);
            if (ret != 0) {
              setErrorCode(getMethodName(), ret);
              return null;
            }
            strPubKey = stringBuilder.toString();
            return strPubKey;
          }


          /**
          * @par 描述:
          * RSAPrivateKey转字符串
          *
          * @param[in] privKey   RSA私钥  \n
          *
          * @retval #String, 字符串
          *
          */
	  public String rsaPrivateKeyToPem(RSAPrivateKey privKey){
	    String strPrivKey = "";
	    // Filled by the native call; null is returned on failure.
	    StringBuilder stringBuilder = new StringBuilder("");
            int ret = xdjaCrypto.XALG_RSAPrivateKeyToPem(privKey,stringBuilder);
            if (ret != 0) {
              setErrorCode(getMethodName(), ret);
              return null;
            }
            strPrivKey = stringBuilder.toString();
            return strPrivKey;
          }

    // Name of the public method that called setErrorCode (two frames above this one)
    private String getMethodName()
    {
      final StackTraceElement[] stackTrace = Thread.currentThread()
	  .getStackTrace();
      // Index 0 is getStackTrace and 1 is this method. Index 2 is the method that evaluates
      // setErrorCode(getMethodName(), ...). Index 3 is one frame further out, the code that called
      // that public method, so the recorded name depends on who called into this class.
      final StackTraceElement targetElement = stackTrace[3];
      String methodName = targetElement.getMethodName() + "()";
      return methodName;
    }

    /**
     * A zero result is ignored, so a success never overwrites the previous failure. The XdjaError
     * is created on this thread's first failure and then reused, with its fields updated in place.
     */
    private void setErrorCode(String funcName, int ret) {
	if( 0 != ret ) {
	    XdjaError error = thread_error.get();

	    if (error == null) {
		error = new XdjaError(funcName, ret);
		thread_error.set(error);
	    } else {
		error.errorCode = ret;
		error.funcName = funcName;
	    }
	}
    }

    /**
     * Returns 0 when this thread has never recorded a failure. Otherwise it returns the last
     * nonzero code, including the local -11 for rejected arguments.
     */
    public int getErrorCode() {

	XdjaError error = thread_error.get();
	if(error == null) {
	    return 0;
	}else {
	    return error.getErrorCode();
	}
    }

    /**
     * Returns an empty string when this thread has no recorded failure.
     */
    public String getFuncName() {
	XdjaError error = thread_error.get();

	if(error == null) {
	    return "";
	} else {
	    return error.getFuncName();
	}
    }

    /**
     * Inner (non-static) class, so each instance keeps the XdjaCryptoEx that first set it
     * reachable until it is collected.
     */
    private class XdjaError {
	private int errorCode;
	private String funcName;
	public XdjaError(String funcName, int errorCode) {
	    this.errorCode = errorCode;
	    this.funcName = funcName;
	}
	int getErrorCode() {return this.errorCode;}
	String getFuncName() {return this.funcName;}
	@Override
	protected void finalize() {
	    // finalize runs on the JVM finalizer thread, not on the thread that owned the ThreadLocal
	    // entry. The cleanup call therefore runs in that thread's context.
	    XdjaCryptoEx.this.sm2ThreadCleanup();
	}
    }
}
