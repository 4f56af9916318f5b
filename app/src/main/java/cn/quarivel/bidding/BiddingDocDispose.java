package cn.quarivel.bidding;

import cn.quarivel.alg.AlgException;
import cn.quarivel.alg.My3Des;
import cn.quarivel.alg.MyBase64;
import cn.quarivel.alg.MyPublicKey;
import cn.quarivel.alg.MyRandom;

/**
 * 此类为系统对数据的处理类
 * 第一部分为公钥算法
 * 第二部分为对称算法
 *
 */

public class BiddingDocDispose {

	public BiddingDocDispose() {
		super();
	}

	/** 公钥算法
	 *
	 * 传入 私钥，公钥，私钥的密码，以及要签名的数据，返回签名值和证书
	 *
	 * @param privateKey
	 * @param publicKey
	 * @param passWord
	 * @param data
	 * @return
	 */
	public SigData pubSig(String privateKey, String publicKey ,String passWord , byte[] data) {
		SigData sigData = new SigData();
		MyPublicKey mpk = new MyPublicKey();
		mpk.setPrivateAndPublicKey(privateKey,publicKey ,passWord);
		byte[] sig = mpk.signature(data);//用私钥签名data
		// The signature is stored as Base64 text, and pubVsig decodes it with fromBASE64, so the
		// two methods pair up.
		sigData.setData(new String((MyBase64.toBASE64(sig))));//签名值
		sigData.setCert(mpk.getCertificate());

		return sigData;
	}

	/**公钥算法
	 * 此方法用来通过公钥证书中的公钥来验证签名。
	 * 传入公钥证书，
	 * 传入要验证的数据，
	 * 传入验证的签名。
	 * @param Cert 公钥证书
	 * @param data 要验证的数据
	 * @param sig 验证的签名
	 * @return 返回验证结果
	 */
	public int pubVsig (String Cert,byte[] data,String sig) {

		MyPublicKey mpk = new MyPublicKey();
		mpk.setPublicKeyByCert(Cert);
		int ret = mpk.verifySig(data, MyBase64.fromBASE64(sig.toCharArray()));

		return ret;
	} // pubVsig
        /**
         * This overload checks the signature with the local key pair instead of a certificate.
         */
        public int pubVsig (String privateKey,String publicKey ,String passWord,byte[] data,String sig) {
                int ret = 0;
		MyPublicKey pk = new MyPublicKey();
		pk.setPrivateAndPublicKey(privateKey,publicKey ,passWord);
		ret = pk.verifySig(data, MyBase64.fromBASE64(sig.toCharArray()));
                return ret;
        } // pubVsig

	/**
	 * 此方法是用来对要发送的数据进行公钥加密
	 * 传入相对方公钥证书，
	 * 传入要加密的数据，
	 * 返回加密后的数据。
	 *
	 * @param Cert  相对方公钥证书
	 * @param data  要加密的数据
	 * @return 返回加密后的数据。
	 */
	public String pubEnc (String Cert,byte[] data) {
		MyPublicKey mpk = new MyPublicKey();
		mpk.setPublicKeyByCert(Cert);
		return new String(MyBase64.toBASE64(mpk.encrypt(data)));
	} // pubEnc
	  /**
	   *
	   * @param privateKey
	   * @param publicKey
	   * @param passWord
	   * @param data
	   * @return
	   */
	public String pubEnc(String privateKey,String publicKey,String passWord ,byte[] data)
	{
		MyPublicKey mpk = new MyPublicKey();
		mpk.setPrivateAndPublicKey(privateKey,publicKey,passWord);
		return new String(MyBase64.toBASE64(mpk.encrypt(data)));
	}

	/**
	 * 此方法对收到的数据进行解密
	 * 传入私钥文件，
	 * 传入公钥，
	 * 传入私钥密码，
	 * 传入待解密的数据，
	 * @param privateKey 本方私钥文件
	 * @param publicKey  本方公钥
	 * @param passWord   私钥文件口令
	 * @param data   待解密的数据
	 * @return   解密后的数据
	 */
	public byte[] pubDec (String privateKey ,String publicKey,String passWord ,String data){
		MyPublicKey mpk = new MyPublicKey();
		mpk.setPrivateAndPublicKey(privateKey ,publicKey ,passWord);
		// data must be the Base64 text that pubEnc returns.
		return mpk.decrypt(MyBase64.fromBASE64(data.toCharArray()));
	} // pubDec

	/**对称加密算法
	 * 用于生成TripleDES算法的密钥
	 * @return  生成的密钥
	 */
	public String gen3DesKey(){
		MyRandom mrand = new MyRandom();   //随机数生成对象
		// 24 bytes become 48 hex characters. That is exactly the length triDesEnc and triDesDec
		// pad to, so these keys need no padding.
		byte[] randByte = mrand.genRandom(24); //生成24个随机字节并填充到randByte字节数组中
		return byte2hex(randByte);
	}


	/**对称加密算法
	 * 此方法使用TripleDES对称密钥加密数据，此方法和triDesDec相对，
	 * 输入值有2个，明文数据和16进制字符串形式的对称密钥。
	 * 返回加密后的数据。
	 */
	public String triDesEnc(byte[] data,String key){
                // Pads the hex key with leading zeros up to 48 characters, which is 24 bytes:
                // three 8-byte DES keys. A 46-character key gets "00" in front. Longer keys are
                // used as given.
                while (key.length() < 8*3*2)
                {
                        key = "0" + key;
                }
		My3Des des = new My3Des();
		byte[] encData = null;
		try {
			// If encrypt throws, the exception is only printed, and encData is still null when it
			// reaches the Base64 step.
			encData = des.encrypt(data, hex2byte(key));
		} catch (AlgException e) {
			e.printStackTrace();
		}
		return (new String(MyBase64.toBASE64(encData)));
	}

	/**对称加密算法
	 * 此方法使用TripleDES对称密钥解密密文，此方法和triDesEnc相对，
	 * 输入值有2个，密文和16进制字符串形式的对称密钥。
	 * 返回解密后的数据。
	 */
	public byte[] triDesDec(String endata,String key){
                // Same padding as triDesEnc, so a key that encrypted data also decrypts it.
                while (key.length() < 8*3*2)
                {
                        key = "0" + key;
                }
		My3Des des = new My3Des();
		byte[] decData = null;
		try {
			decData = des.decrypt(MyBase64.fromBASE64(endata.toCharArray()), hex2byte(key));
		} catch (AlgException e) {
			e.printStackTrace();
		}
		// This is null when decrypt throws, so callers must check it.
		return decData;
	}
	 /**对称加密算法
	  * 用来将16进制字符串形式字节转换成byte数组
	  * @param s 待转换的16进制字符串
	  */
        private byte[] hex2byte (String s){
		byte[] ret;
		int len = s.length();
		// Empty input gives null, not an empty array.
		if (len ==0) return null;
		// Odd-length input gets a leading zero, so "abc" becomes {0x0a, 0xbc}.
		if (len % 2 ==1)
		{
			s = "0"+s;
			len++;
		}
		ret = new byte[len/2];
		for (int i=0;i<len/2;++i)
		{
			// Each character is decoded alone. "ff" gives (byte)0xF0 + 0x0F = -1, which is 0xFF. A
			// non-hex character throws NumberFormatException.
			ret[i] =(byte)((byte)(Byte.decode("0x"+s.charAt(2*i)).byteValue()<<4) + Byte.decode("0x"+s.charAt(2*i+1)).byteValue());
		}
		return ret;
	} // hex2byte

	  /**对称加密算法
	   * 用来将byte数组转换成16进制字符串
	   * @param b 待转换的byte数组
	   */
         private String byte2hex(byte[] b)
	{
		String t=new String();
		for (int i=0;i<b.length;i++)
		{
			String t1;
			// Masking with 0xFF stops sign extension, so -1 gives "ff" and not "ffffffff".
			t1 = Integer.toHexString(b[i]&0xFF) ;
			// Each byte always yields two lowercase characters, so 0x0a becomes "0a".
			if (t1.length() == 1) t1 = '0' + t1;
			t=t + t1 ;
		}
		return t;
	}

}
