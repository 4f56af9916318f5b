/*
 * Extends a certificate-make response with RSA-side values, all held as strings: certificate
 * serial numbers, P7b data, encrypted session keys, the session key algorithm and padding, and
 * encrypted private keys. decodeBody and encodeBody first run the parent's body handling. They
 * then move seven of the ten values through the coder under the PROTOCOL_ tag names.
 * rsaDoubleCertSn, rsaDoubleEncryptedSessionKey and rsaSessionKeyPad have no tag here, so they are
 * reached only through their accessors and never travel with the body.
 */
package cn.com.talvevo.pki.ra.cert.response.certmake;

import cn.com.talvevo.pki.core.coder.ICoder;

public class FourCertMakeResponse extends CertMakeResponse {

    // 私有常量
    private static final String PROTOCOL_RSACERTSN = "rsaCertSn";
    /**
     * Seven tag names are used by both body methods. Renaming one changes the body key for writing
     * and reading alike.
     */
    private static final String PROTOCOL_RSAP7B = "rsaP7b";
    private static final String PROTOCOL_RSADOUBLE_P7B = "rsaDoubleP7b";
    private static final String PROTOCOL_RSAENCRYPTEDSESSIONKEY = "rsaEncryptedSessionKey";
    private static final String PROTOCOL_RSASESSIONKEYALG = "rsaSessionKeyAlg";
    private static final String PROTOCOL_RSAENCRYPTEDPRIVATEKEY = "rsaEncryptedPrivateKey";
    private static final String PROTOCOL_RSADOUBLE_ENCRYPTEDPRIVATEKEY = "rsaDoubleEncryptedPrivateKey";
    // 私有成员
    private String rsaCertSn;
    /**
     * A field here with no matching PROTOCOL_ constant is neither read nor written by decodeBody
     * or encodeBody.
     */
    private String rsaDoubleCertSn;
    private String rsaP7b;
    private String rsaDoubleP7b;
    private String rsaEncryptedSessionKey;
    private String rsaDoubleEncryptedSessionKey;
    private String rsaSessionKeyAlg;
    private String rsaSessionKeyPad;
    private String rsaEncryptedPrivateKey;
    private String rsaDoubleEncryptedPrivateKey;

    /**
     * Reads the parent's body first, then the seven tagged strings. A non-String value under any
     * of these tags makes its cast throw ClassCastException.
     */
    @Override
    public void decodeBody(ICoder coder) {
        super.decodeBody(coder);
        rsaCertSn = (String) coder.getBody(PROTOCOL_RSACERTSN);
        rsaP7b = (String) coder.getBody(PROTOCOL_RSAP7B);
        rsaDoubleP7b = (String) coder.getBody(PROTOCOL_RSADOUBLE_P7B);
        rsaEncryptedSessionKey = (String) coder.getBody(PROTOCOL_RSAENCRYPTEDSESSIONKEY);
        rsaSessionKeyAlg = (String) coder.getBody(PROTOCOL_RSASESSIONKEYALG);
        rsaEncryptedPrivateKey = (String) coder.getBody(PROTOCOL_RSAENCRYPTEDPRIVATEKEY);
        rsaDoubleEncryptedPrivateKey = (String) coder.getBody(PROTOCOL_RSADOUBLE_ENCRYPTEDPRIVATEKEY);
    }

    /**
     * Writes the same seven tags in the same order that decodeBody reads them, after the parent's
     * part. A body encoded here therefore decodes back to the same seven values, while the three
     * untagged fields are left out.
     */
    @Override
    public void encodeBody(ICoder coder) {
        super.encodeBody(coder);
        coder.putBody(PROTOCOL_RSACERTSN, rsaCertSn);
        coder.putBody(PROTOCOL_RSAP7B, rsaP7b);
        coder.putBody(PROTOCOL_RSADOUBLE_P7B, rsaDoubleP7b);
        coder.putBody(PROTOCOL_RSAENCRYPTEDSESSIONKEY, rsaEncryptedSessionKey);
        coder.putBody(PROTOCOL_RSASESSIONKEYALG, rsaSessionKeyAlg);
        coder.putBody(PROTOCOL_RSAENCRYPTEDPRIVATEKEY, rsaEncryptedPrivateKey);
        coder.putBody(PROTOCOL_RSADOUBLE_ENCRYPTEDPRIVATEKEY, rsaDoubleEncryptedPrivateKey);
    }

    public FourCertMakeResponse() {
    }

    /**
     * Gives the object to the inherited convertObject; the RSA fields are not touched directly
     * here.
     */
    public FourCertMakeResponse(Object response) {
        super.convertObject(response);
    }

    /**
     * @return 返回 rsaCertSn。
     */
    public String getRsaCertSn() {
        return rsaCertSn;
    }

    /**
     * @param rsaCertSn
     *            要设置的 rsaCertSn。
     */
    public void setRsaCertSn(String rsaCertSn) {
        this.rsaCertSn = rsaCertSn;
    }

    /**
     * @return 返回 rsaDoubleCertSn。
     */
    public String getRsaDoubleCertSn() {
        return rsaDoubleCertSn;
    }

    /**
     * @param rsaDoubleCertSn
     *            要设置的 rsaDoubleCertSn。
     */
    public void setRsaDoubleCertSn(String rsaDoubleCertSn) {
        // rsaDoubleCertSn has no body tag, so this setter and its getter are the only way the
        // value moves in this class.
        this.rsaDoubleCertSn = rsaDoubleCertSn;
    }

    /**
     * @return 返回 rsaP7b。
     */
    public String getRsaP7b() {
        return rsaP7b;
    }

    /**
     * @param rsaP7b
     *            要设置的 rsaP7b。
     */
    public void setRsaP7b(String rsaP7b) {
        this.rsaP7b = rsaP7b;
    }

    /**
     * @return 返回 rsaDoubleP7b。
     */
    public String getRsaDoubleP7b() {
        return rsaDoubleP7b;
    }

    /**
     * @param rsaDoubleP7b
     *            要设置的 rsaDoubleP7b。
     */
    public void setRsaDoubleP7b(String rsaDoubleP7b) {
        this.rsaDoubleP7b = rsaDoubleP7b;
    }

    /**
     * @return 返回 rsaEncryptedSessionKey。
     */
    public String getRsaEncryptedSessionKey() {
        return rsaEncryptedSessionKey;
    }

    /**
     * @param rsaEncryptedSessionKey
     *            要设置的 rsaEncryptedSessionKey。
     */
    public void setRsaEncryptedSessionKey(String rsaEncryptedSessionKey) {
        this.rsaEncryptedSessionKey = rsaEncryptedSessionKey;
    }

    /**
     * @return 返回 rsaDoubleEncryptedSessionKey。
     */
    public String getRsaDoubleEncryptedSessionKey() {
        return rsaDoubleEncryptedSessionKey;
    }

    /**
     * @param rsaDoubleEncryptedSessionKey
     *            要设置的 rsaDoubleEncryptedSessionKey。
     */
    public void setRsaDoubleEncryptedSessionKey(String rsaDoubleEncryptedSessionKey) {
        // There is no tag for this value, so it is set and read only through these accessors.
        this.rsaDoubleEncryptedSessionKey = rsaDoubleEncryptedSessionKey;
    }

    /**
     * @return 返回 rsaSessionKeyAlg。
     */
    public String getRsaSessionKeyAlg() {
        return rsaSessionKeyAlg;
    }

    /**
     * @param rsaSessionKeyAlg
     *            要设置的 rsaSessionKeyAlg。
     */
    public void setRsaSessionKeyAlg(String rsaSessionKeyAlg) {
        this.rsaSessionKeyAlg = rsaSessionKeyAlg;
    }

    /**
     * @return 返回 rsaSessionKeyPad。
     */
    public String getRsaSessionKeyPad() {
        return rsaSessionKeyPad;
    }

    /**
     * @param rsaSessionKeyPad
     *            要设置的 rsaSessionKeyPad。
     */
    public void setRsaSessionKeyPad(String rsaSessionKeyPad) {
        // The padding value is not part of the encoded body; it lives only in this field.
        this.rsaSessionKeyPad = rsaSessionKeyPad;
    }

    /**
     * @return 返回 rsaEncryptedPrivateKey。
     */
    public String getRsaEncryptedPrivateKey() {
        return rsaEncryptedPrivateKey;
    }

    /**
     * @param rsaEncryptedPrivateKey
     *            要设置的 rsaEncryptedPrivateKey。
     */
    public void setRsaEncryptedPrivateKey(String rsaEncryptedPrivateKey) {
        this.rsaEncryptedPrivateKey = rsaEncryptedPrivateKey;
    }

    /**
     * @return 返回 rsaDoubleEncryptedPrivateKey。
     */
    public String getRsaDoubleEncryptedPrivateKey() {
        return rsaDoubleEncryptedPrivateKey;
    }

    /**
     * @param rsaDoubleEncryptedPrivateKey
     *            要设置的 rsaDoubleEncryptedPrivateKey。
     */
    public void setRsaDoubleEncryptedPrivateKey(String rsaDoubleEncryptedPrivateKey) {
        this.rsaDoubleEncryptedPrivateKey = rsaDoubleEncryptedPrivateKey;
    }
}
