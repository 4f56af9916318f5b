/*
 * Holds one asymmetric key record: a public key, a session key, an optional id, and either an
 * encrypted private key or a plain private key. The String-based constructors Base64-decode their
 * encoded inputs. Getters and setters hand out and store the arrays themselves rather than copies.
 */
package com.ralvalor.pki.api.km.vo;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Arrays;

import org.bouncycastle.util.encoders.Base64;

public class AsyCipherVO {

    private Long id;
    private PublicKey publicKey;
    private byte[] encPrivate;
    private byte[] sessionKey;
    private PrivateKey privateKey;

    /**
     * The arrays are stored by reference, so later changes by the caller show through the getters.
     */
    public AsyCipherVO(PublicKey publicKey, byte[] encPrivate, byte[] sessionKey) {
        this.publicKey = publicKey;
        this.encPrivate = encPrivate;
        this.sessionKey = sessionKey;
    }

    public AsyCipherVO(PublicKey publicKey, String encPrivate, String sessionKey) {
        this.publicKey = publicKey;
        this.encPrivate = Base64.decode(encPrivate);
        this.sessionKey = Base64.decode(sessionKey);
    }

    /**
     * Takes a decoded private key instead of encrypted bytes, so encPrivate stays null and id
     * stays null.
     */
    public AsyCipherVO(PublicKey publicKey, PrivateKey privateKey, String sessionKey) {
        this.publicKey = publicKey;
        this.privateKey = privateKey;
        this.sessionKey = Base64.decode(sessionKey);
    }

    /**
     * This is the only constructor that sets id; the others leave it null until setId is called.
     */
    public AsyCipherVO(Long id, PublicKey publicKey, PrivateKey privateKey, String sessionKey) {
        this.id = id;
        this.publicKey = publicKey;
        this.privateKey = privateKey;
        this.sessionKey = Base64.decode(sessionKey);
    }

    public PublicKey getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(PublicKey publicKey) {
        this.publicKey = publicKey;
    }

    public byte[] getEncPrivate() {
        return encPrivate;
    }

    public void setEncPrivate(byte[] encPrivate) {
        this.encPrivate = encPrivate;
    }

    public byte[] getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(byte[] sessionKey) {
        this.sessionKey = sessionKey;
    }

    public PrivateKey getPrivateKey() {
        return privateKey;
    }

    public void setPrivateKey(PrivateKey privateKey) {
        this.privateKey = privateKey;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String toString() {
        // Arrays.toString prints each byte as a decimal number, and prints "null" for an array
        // that was never set.
        return "AsyCipherVO{" +
                "publicKey=" + publicKey +
                ", encPrivate=" + Arrays.toString(encPrivate) +
                ", sessionKey=" + Arrays.toString(sessionKey) +
                ", privateKey=" + privateKey +
                '}';
    }
}
