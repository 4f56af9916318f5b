/*
 * Carries per-operation state for Session's multi-part Init, Update and Final calls. It holds
 * either a native handle number or a JCE Cipher, plus whichever digest, signature, MAC or SM4
 * objects, mechanism and key a back end places in it. The fields are plain mutable holders with no
 * checks, so whatever the Init call stores is exactly what later calls read.
 */
package cn.com.talvevo.ida.util.pki.cipher;

import cn.com.talvevo.ida.util.pki.cipher.softsm.SM3Digest;
import cn.com.talvevo.ida.util.pki.cipher.softsm.SM4;
import cn.com.talvevo.ida.util.pki.cipher.softsm.Sm4_Context;

import java.security.MessageDigest;
import java.security.Signature;

import javax.crypto.Cipher;
import javax.crypto.Mac;

public class JHandle {
    /**
     * Native handle value. It is 0 unless set through a constructor or setHardLibHandle.
     */
    private long hardLibHandle;
    private Cipher softLibHandle;
    /**
     * These package-private fields can also be read and written directly by classes in this
     * package, not only through the accessors.
     */
    SM3Digest sm3 ;
    MessageDigest dig ;
    Signature signature;
    Mechanism mech ;
    JKey key;
    Mac mac;
    SM4 sm4;
    Sm4_Context ctx;
    /**
     * Leaves every object field null and the native handle 0, to be filled through setters.
     */
    public JHandle() {}

    /**
     * 构造
     * @param hardLibHandle long
     * @param softLibHandle Cipher
     */
    public JHandle(long hardLibHandle, Cipher softLibHandle,SM3Digest sm3,MessageDigest dig,Signature signature, Mechanism mech, JKey key, Mac mac) {
        this.hardLibHandle = hardLibHandle;
        this.softLibHandle = softLibHandle;
        this.sm3 = sm3;
        this.dig = dig;
        this.signature = signature;
        this.mech = mech;
        this.key = key;
        this.mac = mac;
    }

    /**
     * Sets only the two handles. The digest, signature, mechanism, key and MAC fields stay null,
     * and sm4 and ctx can only ever be set through their setters.
     */
    public JHandle(long hardLibHandle, Cipher softLibHandle) {
        this.hardLibHandle = hardLibHandle;
        this.softLibHandle = softLibHandle;
    }

    /**
     * 获取硬件句柄
     * @return long
     */
    public long getHardLibHandle() {
        return hardLibHandle;
    }

    /**
     * 获取软件句柄
     * @return Cipher
     */
    public Cipher getSoftLibHandle() {
        return softLibHandle;
    }

    public SM3Digest getSm3() {
        return sm3;
    }

    public void setSm3(SM3Digest sm3) {
        this.sm3=sm3;
    }
    public MessageDigest getDig() {
        return dig;
    }

    public void setDig(MessageDigest dig) {
        this.dig=dig;
    }
    public Signature getSignature() {
        return signature;
    }

    public void setSignature(Signature signature) {
        this.signature=signature;
    }
    public Mechanism getMech() {
        return mech;
    }

    public void setMech(Mechanism mech) {
        this.mech=mech;
    }
    public JKey getKey() {
        return key;
    }

    public void setKey(JKey key) {
        this.key=key;
    }

    public Mac getMac() {
        return mac;
    }

    public void setMac(Mac mac) {
        this.mac=mac;
    }
    public SM4 getSm4() {
        return sm4;
    }

    public void setSm4(SM4 sm4) {
        this.sm4=sm4;
    }
    public Sm4_Context getCtx() {
        return ctx;
    }

    public void setCtx(Sm4_Context ctx) {
        this.ctx=ctx;
    }


    public void setHardLibHandle(long hardLibHandle) {
        this.hardLibHandle = hardLibHandle;
    }

    public void setSoftLibHandle(Cipher softLibHandle) {
        this.softLibHandle = softLibHandle;
    }

}
