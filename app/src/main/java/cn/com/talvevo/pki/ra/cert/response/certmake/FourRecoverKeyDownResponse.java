/*
 * Adds RSA key-recovery download data to RecoverKeyDownResponse. The private key, certificate,
 * signing certificate and encrypted session key are held as byte arrays. The session key
 * algorithm, padding, key size, rsaKeyStoreDB and certificate serial number are held as strings.
 * All start as null and are reached only through plain accessors, with no body coding in this
 * class.
 */
package cn.com.talvevo.pki.ra.cert.response.certmake;

public class FourRecoverKeyDownResponse extends RecoverKeyDownResponse {
    private byte[] rsaPrivateKey = null;
    private byte[] rsaCertificate = null;
    private byte[] rsaEncryptedSessionKey = null;
    private String rsaSessionKeyAlg = null;
    private String rsaSessionKeyPad = null;
    private byte[] rsaSignCert = null;
    /**
     * The key size is kept as a String; nothing here parses it or checks its range.
     */
    private String rsaKeySize = null;
    private String rsaKeyStoreDB = null;
    private String rsaCertSN = null;

    public byte[] getRsaPrivateKey() {
        return rsaPrivateKey;
    }

    /**
     * Stores the array reference as given, with no copy, so later changes the caller makes to that
     * array show through getRsaPrivateKey. Each byte-array getter likewise returns the held array
     * itself.
     */
    public void setRsaPrivateKey(byte[] rsaPrivateKey) {
        this.rsaPrivateKey = rsaPrivateKey;
    }

    public byte[] getRsaCertificate() {
        return rsaCertificate;
    }

    public void setRsaCertificate(byte[] rsaCertificate) {
        this.rsaCertificate = rsaCertificate;
    }

    public byte[] getRsaEncryptedSessionKey() {
        return rsaEncryptedSessionKey;
    }

    public void setRsaEncryptedSessionKey(byte[] rsaEncryptedSessionKey) {
        this.rsaEncryptedSessionKey = rsaEncryptedSessionKey;
    }

    public String getRsaSessionKeyAlg() {
        return rsaSessionKeyAlg;
    }

    public void setRsaSessionKeyAlg(String rsaSessionKeyAlg) {
        this.rsaSessionKeyAlg = rsaSessionKeyAlg;
    }

    public String getRsaSessionKeyPad() {
        return rsaSessionKeyPad;
    }

    public void setRsaSessionKeyPad(String rsaSessionKeyPad) {
        this.rsaSessionKeyPad = rsaSessionKeyPad;
    }

    public byte[] getRsaSignCert() {
        return rsaSignCert;
    }

    public void setRsaSignCert(byte[] rsaSignCert) {
        this.rsaSignCert = rsaSignCert;
    }

    public String getRsaKeySize() {
        return rsaKeySize;
    }

    public void setRsaKeySize(String rsaKeySize) {
        this.rsaKeySize = rsaKeySize;
    }

    public String getRsaKeyStoreDB() {
        return rsaKeyStoreDB;
    }

    public void setRsaKeyStoreDB(String rsaKeyStoreDB) {
        this.rsaKeyStoreDB = rsaKeyStoreDB;
    }

    public String getRsaCertSN() {
        return rsaCertSN;
    }

    public void setRsaCertSN(String rsaCertSN) {
        this.rsaCertSN = rsaCertSN;
    }
}
