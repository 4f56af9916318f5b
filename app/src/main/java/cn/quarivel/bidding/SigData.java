/*
 * Carries the Base64 signature value and the signer's certificate string produced by pubSig;
 * getData and setData read and write the signature, not the signed data.
 */
package cn.quarivel.bidding;

/**
 * @fileName SigData.java
 * <p>Title:	投标系统数据签名类
 * <p>Description: 保存用公钥签名后的签名值和签名的证书，使其能通过方法分别获得
 * <p> 签名数据=SigData，对数据进行签名——pubSig()，对签名进行验证——pubVsig()
 *
 */
public class SigData {

	private String	sig;  //签名值
	private String	cert; //签名所用证书
	public SigData() {
		super();
		sig = new String();
		cert = new String();
	}
	public String getCert(){
		return cert;
	}
	public void setCert(String c){
		cert = c;
	}
	public String getData(){
		return sig;
	}
	public void setData(String signature){
		sig = signature;
	}
}
