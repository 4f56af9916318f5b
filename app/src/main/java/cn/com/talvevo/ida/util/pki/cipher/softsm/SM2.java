/*
 * Keeps the sm2p256v1 domain parameters from BouncyCastle in one shared, lazily built instance and
 * performs the SM2 signing math. Sm2GetZ hashes the signer identity with the curve and key,
 * Sm2Sign produces (r, s) for a digest, and Sm2Verify recomputes R for the caller to compare with
 * r. Results go into an SM2Result supplied by the caller.
 */
package cn.com.talvevo.ida.util.pki.cipher.softsm;

import java.math.BigInteger;
import java.security.SecureRandom;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.math.ec.ECPoint;

/**
 * SM2 椭圆曲线公钥密码算法（曲线 sm2p256v1），曲线运算由 BouncyCastle 完成
 */
public class SM2 {

	private static SM2 instance = null;

	public final BigInteger ecc_n;

	public final ECCurve ecc_curve;

	public final ECPoint ecc_point_g;

	public final ECDomainParameters ecc_bc_spec;

	public final ECKeyPairGenerator ecc_key_pair_generator;

	private final SecureRandom random = new SecureRandom();

	private SM2() {
		X9ECParameters x9 = GMNamedCurves.getByName("sm2p256v1");
		ecc_curve = x9.getCurve();
		ecc_point_g = x9.getG();
		ecc_n = x9.getN();
		ecc_bc_spec = new ECDomainParameters(ecc_curve, ecc_point_g, ecc_n, x9.getH());
		ecc_key_pair_generator = new ECKeyPairGenerator();
		ecc_key_pair_generator.init(new ECKeyGenerationParameters(ecc_bc_spec, random));
	}

	/**
	 * synchronized stops concurrent first calls from building two instances; later calls return
	 * the same object.
	 */
	public static synchronized SM2 Instance() {
		if (instance == null) {
			instance = new SM2();
		}
		return instance;
	}

	/**
	 * Z = SM3(ENTL || ID || a || b || xG || yG || xA || yA)
	 */
	public byte[] Sm2GetZ(byte[] userId, ECPoint userKey) {
		SM3Digest sm3 = new SM3Digest();
		// ENTL is the ID length in bits, written as two big-endian bytes; a 16-byte ID gives 128,
		// written 0x00 0x80. Only the low 16 bits are kept.
		int len = userId.length * 8;
		sm3.update((byte) (len >> 8 & 0xFF));
		sm3.update((byte) (len & 0xFF));
		sm3.BlockUpdate(userId, 0, userId.length);
		ECPoint p = userKey.normalize();
		byte[][] parts = { ecc_curve.getA().getEncoded(), ecc_curve.getB().getEncoded(),
				ecc_point_g.getAffineXCoord().getEncoded(),
				ecc_point_g.getAffineYCoord().getEncoded(),
				p.getAffineXCoord().getEncoded(), p.getAffineYCoord().getEncoded() };
		for (int i = 0; i < parts.length; i++) {
			sm3.BlockUpdate(parts[i], 0, parts[i].length);
		}
		byte[] z = new byte[sm3.getDigestSize()];
		sm3.doFinal(z, 0);
		return z;
	}

	/**
	 * 对杂凑值 md（已含 Z）签名，结果放入 sm2Result.r、sm2Result.s
	 */
	public void Sm2Sign(byte[] md, BigInteger userD, ECPoint userKey, SM2Result sm2Result) {
		// The digest is read as an unsigned big-endian integer.
		BigInteger e = new BigInteger(1, md);
		BigInteger r;
		BigInteger s;
		do {
			BigInteger k;
			do {
				// Rejection sampling keeps k in [1, n-1].
				k = new BigInteger(ecc_n.bitLength(), random);
			} while (k.signum() == 0 || k.compareTo(ecc_n) >= 0);
			BigInteger x1 = ecc_point_g.multiply(k).normalize().getAffineXCoord().toBigInteger();
			r = e.add(x1).mod(ecc_n);
			// Setting s to zero makes continue fall through to the loop test, so a new k is drawn
			// when r is zero or r + k equals n.
			if (r.signum() == 0 || r.add(k).equals(ecc_n)) {
				s = BigInteger.ZERO;
				continue;
			}
			BigInteger dPlus1Inv = userD.add(BigInteger.ONE).modInverse(ecc_n);
			// s = (1 + d)^-1 · (k - r·d) mod n; a zero s also forces a retry.
			s = dPlus1Inv.multiply(k.subtract(r.multiply(userD))).mod(ecc_n);
		} while (s.signum() == 0);
		sm2Result.r = r;
		sm2Result.s = s;
	}

	/**
	 * 验证签名 (r, s)：计算 R = (e + x1) mod n 放入 sm2Result.R，r、s 不在 [1, n-1] 或 t 为 0 时 R 为 null
	 */
	public void Sm2Verify(byte[] md, ECPoint userKey, BigInteger r, BigInteger s,
			SM2Result sm2Result) {
		sm2Result.R = null;
		if (r.signum() <= 0 || r.compareTo(ecc_n) >= 0 || s.signum() <= 0
				|| s.compareTo(ecc_n) >= 0) {
			return;
		}
		// t = (r + s) mod n. A zero t, or a sum point at infinity, returns with R still null.
		BigInteger t = r.add(s).mod(ecc_n);
		if (t.signum() == 0) {
			return;
		}
		ECPoint x1y1 = ecc_point_g.multiply(s).add(userKey.multiply(t)).normalize();
		if (x1y1.isInfinity()) {
			return;
		}
		BigInteger e = new BigInteger(1, md);
		sm2Result.R = e.add(x1y1.getAffineXCoord().toBigInteger()).mod(ecc_n);
	}
}
