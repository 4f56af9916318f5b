package cn.quarivel.alg;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Vector;

/**
 * 基于拉格朗日插值法的(k,n)门限下密钥的分割/组装
 * 
 * 所有数值都用16进制字符串表示
 *
 * 规范：
 * 1. 有限域GF(p)的p值可通过setPrimeZone在分割和组装前进行设置
 * 2. 外部通过调用dismember(int k, int n, String key)分割密钥接口得到子密钥集合<SegmentKey>
 *    其中SegmentKey为子密钥的自定义类型
 * 3. 外部通过组装密钥接口assemble(int k, Vector<SegmentKey> skv)组装密钥
 *    其中skv为从外部传入的分割密钥
 * 4. 所有外部接口函数调用都不支持用类型为java.math.BigInteger
 * 5. 分割密钥函数中，若给出错误参数，例如k<2,n<2,k>n,org_key太大
 *    则抛出异常
 */

public class ShamirThreshold {
	/**
	 * The field GF(p). Every share and the recovered key are reduced mod p, so assemble must use
	 * the same p as dismember.
	 */
	private BigInteger p = new BigInteger("FFFFFFFF00000001000000000000000000000000FFFFFFFFFFFFFFFFFFFFFFFF", 16);//p是256位的
	
	public ShamirThreshold () {
		
	}
	
	/**
	 * 把原始密钥key分割成n个子密钥
	 * 任意k个子密钥均能恢复key
	 * 2 <= k <= n 
	 * 所有输入输出均是用16进制表示的值，以字符串的形式传送
	 * @param k 恢复密钥所需的子密钥数量
	 * @param n 子密钥总数
	 * @param key 16进制表示的原始密钥，必须小于p
	 * @return 子密钥集合，id为1...n
	 * @throws AlgException 
	 */
	public Vector<SegmentKey> dismember (int k, int n, String key) throws AlgException {
		
		Vector<SegmentKey> res = new Vector<SegmentKey>();
		Vector<BigInteger> a = new Vector<BigInteger>();

		if ( k < 2 || n < 2 ) {
			throw new AlgException(ErrorMessage.ERROR_PARAMETERS, ErrorMessage.ERROR_PARAMETERS_MSG);
		}
		if ( k > n ) {
			throw new AlgException(ErrorMessage.ERROR_PARAMETERS, ErrorMessage.ERROR_PARAMETERS_MSG);
		}

		 // A key that is not hex throws NumberFormatException, not AlgException.
		 BigInteger org_key = new BigInteger(key, 16);
		 
		 // compareTo returns -1 only when org_key < p, so a key equal to or above p is rejected.
		 if ( org_key.compareTo(this.p) != -1 ) {
			 throw new AlgException(ErrorMessage.ERROR_TOO_LARGE_KEY, ErrorMessage.ERROR_TOO_LARGE_KEY_MSG);
		 }
		 
//		 we generate a=a0,a1,... with a0 being the original key
		 a.add(org_key);
		 SecureRandom rand = new SecureRandom();
		 // There are k-1 random coefficients below 2^255, which is under p. The polynomial has
		 // degree k-1, so any k points fix it.
		 for ( int i = 1; i < k; i ++ ) {
			a.add(new BigInteger(255, rand));

		 }
		
//		 evaluate the polynomial at xi = 1...n to get the subkeys
		 for ( int xi = 1; xi < n+1 ; xi ++ ) {
			 BigInteger res_poly = polynome(a, xi);
			 
			 SegmentKey sk = new SegmentKey();
			 sk.setId(xi);
			 sk.setSubKey(res_poly.toString(16));

			 res.add(sk);
		 }

		return res;
	}
	
	/**
	 * Evaluates a0 + a1*x + ... mod p. Example: with a=(7,3,2) and x=2, the result is 7+6+8 = 21.
	 */
	private BigInteger polynome (Vector<BigInteger> a, int xi) {
		int size = a.size();
		BigInteger x = BigInteger.valueOf(xi);
		BigInteger res_poly = a.get(0);
		for ( int j = 1; j < size; j ++ ) {
			 res_poly = res_poly.add( (a.get(j) ).multiply( x.pow(j) )).mod(this.p);
		}
		
		return res_poly;
	}
	/**
	 * 用前k个子密钥（id不允许重复）通过拉格朗日插值恢复原始密钥
	 * @param k 所需的子密钥数量
	 * @param skv 子密钥集合
	 * @return 16进制表示的原始密钥
	 * @throws AlgException 
	 */
	public String assemble (int k, Vector<SegmentKey> skv) throws AlgException {
		
		BigInteger res_assemble = BigInteger.valueOf(0);
		
		// Only skv[0..k-1] are used. Entries after k are ignored, and duplicate ids are checked
		// only among the first k.
		if (skv.size() < k ) {
			throw new AlgException(ErrorMessage.ERROR_NO_ENOUGH_SUBKEY, ErrorMessage.ERROR_NO_ENOUGH_SUBKEY_MSG);
		}
		
//		若已有k个子密钥，看是否有子密钥的id相同
		for ( int i = 0; i < k; i ++ ) {
			SegmentKey sk_i = skv.get(i);
			for ( int j = i+1; j < k; j ++ ) {
				SegmentKey sk_j = skv.get(j);
				if ( sk_i.getId() == sk_j.getId() ) {
					throw new AlgException(ErrorMessage.ERROR_SAME_SUBKEY_ID, ErrorMessage.ERROR_SAME_SUBKEY_ID_MSG);
				}
			}
		}
		
		for ( int i = 0; i < k; i ++ ) {
			// Example with k=2 and ids 1 and 2: the raw coefficients are 2/(1-2) = -2 and 1/(2-1)
			// = 1.
			res_assemble = res_assemble.add( (new BigInteger(skv.get(i).getSubKey(), 16)).multiply(factorization(k, skv, i+1)) ).mod(this.p);
		}
		
		// factorization drops the sign of each (0 - x_j) factor, so the whole sum is multiplied
		// once by (-1)^(k-1). With the example above this gives 2*y1 - y2 = a0. mod(p) brings a
		// negative result back into [0,p).
		res_assemble = res_assemble.multiply(BigInteger.valueOf(-1).pow(k-1)).mod(this.p);
		
		// Leading zeros are lost: a key given as "00ab" comes back as "ab".
		return res_assemble.toString(16);
	}
	
	/**
	 * 计算第idx个子密钥的拉格朗日系数
	 * @param idx 1...k 因子在子密钥中的位置指数
	 * @return
	 */
	private BigInteger factorization (int k, Vector<SegmentKey> skv, int idx) {
		
		BigInteger xres = BigInteger.valueOf(1);
		BigInteger dres = BigInteger.valueOf(1);
		
		BigInteger x = BigInteger.valueOf(skv.get(idx-1).getId());
		
		for ( int j = 0; j < k; j ++ ) {
			if ( j == idx - 1 ) {
				continue;
			}
			xres = xres.multiply( BigInteger.valueOf( skv.get(j).getId() ) );
			dres = dres.multiply( x.subtract( BigInteger.valueOf( skv.get(j).getId() )  ));
		}

		dres = dres.modInverse(this.p);
		
		return xres.multiply(dres).mod(this.p);
	}
		
	//getter setter
	public String getPrimeZone () {
		return this.p.toString(16);
	}
	
	/**
	 * Set this before dismember and keep it for assemble. Shares made under one p do not recover
	 * under another.
	 */
	public void setPrimeZone (String pz) {
		this.p = new BigInteger(pz, 16);
	}
	
	public static void main (String[] args) {
		
	}
}
