/*
 * Extends ExtendValidAndDownResponse with the same ten RSA-side strings that FourCertMakeResponse
 * carries: certificate serial numbers, P7b data, encrypted session and private keys, and the
 * session key algorithm and padding. This class overrides neither decodeBody nor encodeBody. Its
 * fields are therefore set and read here only through the accessors. The Object constructor passes
 * its argument to the inherited convertObject.
 */
package cn.com.talvevo.pki.ra.cert.response.certmake;

public class FourExtendValidAndDownResponse extends ExtendValidAndDownResponse {

    /**
     * The name ends in a capital SN, while FourCertMakeResponse uses rsaCertSn. Accessor names
     * differ the same way, so copying values between the two classes needs the matching method
     * names.
     */
    private String rsaCertSN;

    private String rsaDoubleCertSN;

    private String rsaP7b;

    private String rsaDoubleP7b;

    private String rsaEncryptedSessionKey;

    private String rsaDoubleEncryptedSessionKey;

    private String rsaSessionKeyAlg;

    private String rsaSessionKeyPad;

    private String rsaEncryptedPrivateKey;

    private String rsaDoubleEncryptedPrivateKey;

    /**
     * Delegates to the inherited convertObject; no field here is assigned directly from the
     * argument.
     */
    public FourExtendValidAndDownResponse(Object response) {
        super.convertObject(response);
    }

    /**
     * Leaves every RSA field null until a setter is called.
     */
    public FourExtendValidAndDownResponse() {
    }

    public String getRsaCertSN() {
        return rsaCertSN;
    }

    public void setRsaCertSN(String rsaCertSN) {
        this.rsaCertSN = rsaCertSN;
    }

    public String getRsaDoubleCertSN() {
        return rsaDoubleCertSN;
    }

    public void setRsaDoubleCertSN(String rsaDoubleCertSN) {
        this.rsaDoubleCertSN = rsaDoubleCertSN;
    }

    public String getRsaP7b() {
        return rsaP7b;
    }

    public void setRsaP7b(String rsaP7b) {
        this.rsaP7b = rsaP7b;
    }

    public String getRsaDoubleP7b() {
        return rsaDoubleP7b;
    }

    public void setRsaDoubleP7b(String rsaDoubleP7b) {
        this.rsaDoubleP7b = rsaDoubleP7b;
    }

    public String getRsaEncryptedSessionKey() {
        return rsaEncryptedSessionKey;
    }

    public void setRsaEncryptedSessionKey(String rsaEncryptedSessionKey) {
        this.rsaEncryptedSessionKey = rsaEncryptedSessionKey;
    }

    public String getRsaDoubleEncryptedSessionKey() {
        return rsaDoubleEncryptedSessionKey;
    }

    public void setRsaDoubleEncryptedSessionKey(String rsaDoubleEncryptedSessionKey) {
        this.rsaDoubleEncryptedSessionKey = rsaDoubleEncryptedSessionKey;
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

    public String getRsaEncryptedPrivateKey() {
        return rsaEncryptedPrivateKey;
    }

    public void setRsaEncryptedPrivateKey(String rsaEncryptedPrivateKey) {
        this.rsaEncryptedPrivateKey = rsaEncryptedPrivateKey;
    }

    public String getRsaDoubleEncryptedPrivateKey() {
        return rsaDoubleEncryptedPrivateKey;
    }

    public void setRsaDoubleEncryptedPrivateKey(String rsaDoubleEncryptedPrivateKey) {
        this.rsaDoubleEncryptedPrivateKey = rsaDoubleEncryptedPrivateKey;
    }
}
