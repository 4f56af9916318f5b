package cn.com.talvevo.ida.util.pki.cipher.softsm;

import java.math.BigInteger;

/**
 * SM2 签名结果 (r, s)；验签时 R 为计算出的 (e + x1) mod n，与 r 相等即验证通过
 */
public class SM2Result {
	public BigInteger r;

	public BigInteger s;

	/**
	 * Written by Sm2Verify; it is null there when r, s, t or the point fails a check.
	 */
	public BigInteger R;
}
