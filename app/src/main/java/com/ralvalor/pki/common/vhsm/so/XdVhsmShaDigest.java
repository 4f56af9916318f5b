/*
 * Adapts the native digest calls of XdjaCryptoEx to the Bouncy Castle ExtendedDigest interface,
 * computing SHA1 or SHA256 through a handle hd. The constructor obtains the handle. Update appends
 * the input to an in-memory copy and streams it to digestUpdate in pieces. DoFinal reads the
 * result from digestFinal and then marks the object uninitialised, so the next update or reset
 * asks digestInit for a fresh handle before more data is hashed.
 */
package com.ralvalor.pki.common.vhsm.so;

import com.ralvalor.alg.XdjaCryptoEx;

import org.bouncycastle.crypto.ExtendedDigest;
import org.bouncycastle.operator.RuntimeOperatorException;

/**
 * 虚拟密码机SHA摘要实现
 */

public class XdVhsmShaDigest implements ExtendedDigest {
    /**
     * One XdjaCryptoEx instance is shared by every digest object of this class.
     */
    private static XdjaCryptoEx xdjaCryptoEx = new XdjaCryptoEx();

    /**
     * Native digest state returned by digestInit; every digestUpdate and digestFinal call passes
     * it back.
     */
    private long[] hd = null;

    // SHA摘要长度
    private static final int SHA1_DIGEST_LENGTH = 20;
    private static final int SHA256_DIGEST_LENGTH = 32;

    // 块大小
    private static final int BYTE_LENGTH = 64;

    private int digestType;

    // 累加参与摘要的数据，适用于多次update情形
    private byte[] in = new byte[0];

    /**
     * Set by init and cleared after each doFinal; checkInit reads it to decide whether a new
     * handle is needed.
     */
    private volatile boolean isInit = false;


    /**
     * @param digestType SHA1或SHA256
     */
    public XdVhsmShaDigest(int digestType) {
        this.digestType = digestType;
        init();
    }

    /**
     * 初始化hd
     */
    public void init() {
        hd = xdjaCryptoEx.digestInit(this.digestType);
        isInit = true;
        if (null == hd) {
            throw new RuntimeOperatorException("xdja vhsm sha init exception!");
        }
    }

    /**
     * 获取对应摘要算法名称
     *
     * @return /
     */
    @Override
    public String getAlgorithmName() {
        return VhsmSignAlgEnum.getDigestNameByVhsmHashIdentifier(digestType);
    }

    /**
     * 获取摘要长度。
     *
     * @return /
     */
    @Override
    public int getDigestSize() {
        // Any type other than the SHA1 identifier is sized as SHA256, so the result is 20 or 32
        // bytes.
        return digestType == VhsmSignAlgEnum.SHA1_WITH_RSA.vhsmHashIdentifier ? SHA1_DIGEST_LENGTH : SHA256_DIGEST_LENGTH;
    }

    /**
     * 获取块大小。
     *
     * @return /
     */
    @Override
    public int getByteLength() {
        return BYTE_LENGTH;
    }

    /**
     * 检查是否初始化，没有则进行初始化
     */
    private synchronized void checkInit() {
        if (!isInit) {
            init();
            isInit = true;
        }
    }

    /**
     * 清空in数据、恢复初始化状态
     */
    private synchronized void resetInit() {
        if (isInit) {
            in = new byte[0];
            isInit = false;
        }
    }

    /**
     * 算法更新输入字节。
     *
     * @param in A single byte to be entered.
     */
    @Override
    public void update(byte in) {
        byte[] data = {in};
        update(data, 0, data.length);
    }

    /**
     * 算法更新输入数组。
     *
     * @param in    The input byte array.
     * @param inOff The offset into the byte array where the data starts.
     * @param len   The length of the data.
     */
    @Override
    public void update(byte[] in, int inOff, int len) {
        if (in.length != 0 && len == 0) {
        }
        // 累加参与摘要的数据
        byte[] data = new byte[len];
        // Appends the new slice to this.in, so after updates of 3 and 5 bytes it holds 8 bytes
        // until the next doFinal clears it.
        System.arraycopy(in, inOff, data, 0, len);
        byte[] out = new byte[this.in.length + len];
        System.arraycopy(this.in, 0, out, 0, this.in.length);
        System.arraycopy(data, 0, out, this.in.length, len);
        this.in = out;
        try {
            // Needed after a doFinal, which leaves isInit false, so the first update of a new
            // message starts from a fresh handle.
            checkInit();
            // 数据分段送入，每段hashSize为4096
            int hashSize = 4096;
            // Feeds data in 4096-byte pieces: for len 10000 the loop sends 4096 twice, and the
            // remaining 1808 go out after the loop.
            while (len > hashSize) {
                byte[] m = new byte[hashSize];
                System.arraycopy(data, 0, m, 0, m.length);
                xdjaCryptoEx.digestUpdate(hd, digestType, m, m.length);
                len = len - hashSize;
                byte[] dataNow = new byte[data.length - m.length];
                System.arraycopy(data, m.length, dataNow, 0, data.length - m.length);
                data = dataNow;
            }

            xdjaCryptoEx.digestUpdate(hd, digestType, data, data.length);
        } catch (Exception e) {
            throw new RuntimeOperatorException("xdja vhsm sha update exception!", e);
        }
    }

    /**
     * 完成摘要计算，并复位摘要器
     *
     * @param out    A byte array for the output.
     * @param outOff An offset into out for the output to start.
     */
    @Override
    public int doFinal(byte[] out, int outOff) {
        int digestSize = getDigestSize();
        try {
            byte[] res_buf = xdjaCryptoEx.digestFinal(hd, digestType);
            // The out array needs room for outOff plus 20 or 32 bytes; only digestSize bytes of
            // the native result are copied.
            System.arraycopy(res_buf, 0, out, outOff, digestSize);
        } catch (Exception e) {
            throw new RuntimeOperatorException("xdja vhsm sha final exception!", e);
        }finally {
            // 每次final后，置空in数据，重置isInit为false
            resetInit();
        }
        return digestSize;
    }

    /**
     * 算法重置。
     */
    @Override
    public void reset() {
        try {
            byte[] resBuf = new byte[getDigestSize()];
            // Finishing an open digest discards its pending state, and the result in resBuf is
            // thrown away.
            if (isInit){
                doFinal(resBuf, 0);
            }
            // final中已将isInit重置false
            resetInit();
            // Obtains a new handle so the object can take update calls right after reset.
            checkInit();
            return;
        } catch (Exception e) {
            // Any exception during reset stops here, so callers get no error from it.
            e.getMessage();
        }
    }

}
