/*
 * Builds or reads the X.509 authority information access extension with one access description: an
 * access method OID and a location that is either a URI or a distinguished name. To encode, set
 * the method with setAccessMethod (for example METHOD_CA_ISSUERS or METHOD_OCSP) and the location
 * with setAccessLocation, then call encode. The sequence constructor works in the other direction,
 * filling the same fields from the first description of a parsed extension.
 */
package cn.com.talvevo.ida.util.pki.extension;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DERIA5String;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.x509.AccessDescription;
import cn.com.talvevo.ida.util.pki.asn1.x509.AuthorityInformationAccess;
import cn.com.talvevo.ida.util.pki.asn1.x509.GeneralName;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;

/**
 * 授权信息访问 对应OID 1.3.6.1.5.5.7.1.1 AuthorityInformationAccess
 */
public class AuthorityInformationAccessExt extends AbstractStandardExtension {
    /**
     * These are tag numbers of the GeneralName choice in X.509: 6 is uniformResourceIdentifier and
     * 4 is directoryName. setAccessLocation takes one of them as its type.
     */
    public static final int URI_TYPE_NAME = 6;
    public static final int DN_TYPE_NAME = 4;

    /**
     * -1 means no location type has been set yet. encode builds a location only for the two named
     * types.
     */
    private int nameType = -1;

    /**
     * These are the access method identifiers in dotted-string form, ready to pass to
     * setAccessMethod.
     */
    public static final String METHOD_CA_ISSUERS = AuthorityInformationAccess.ID_AD_CA_ISSUERS
            .getId();
    public static final String METHOD_OCSP = AuthorityInformationAccess.ID_AD_OCSP.getId();
    private String accessMethod = null;
    private String accessLocation = null;

    public AuthorityInformationAccessExt() {
        this.OID = X509Extensions.AuthorityInfoAccess.getId();
        this.critical = false;
    }

    /**
     * 解码：取第一个访问描述
     */
    public AuthorityInformationAccessExt(ASN1Sequence sequence) {
        this();
        // The sequence must be non-empty. Only the element at index 0 is read, and any further
        // access descriptions are ignored.
        AccessDescription des = new AccessDescription(ASN1Sequence.getInstance(sequence.getObjectAt(0)));
        this.accessMethod = des.getAccessMethod().getId();
        // The tag number shows which GeneralName choice was parsed, for example 6 for a URI, and
        // matches the constants above.
        this.nameType = des.getAccessLocation().getTagNo();
        this.accessLocation = des.getAccessLocation().toString();
    }

    /**
     * 设置 AccessMethod
     * 
     * @param accessMethod
     *            格式：OID
     */
    public void setAccessMethod(String accessMethod) {
        this.accessMethod = accessMethod;
    }

    /**
     * 设置 AccessLocation
     * 
     * @param NameType
     *            URI_TYPE_NAME 或 DN_TYPE_NAME
     * @param accessLocation
     */
    public void setAccessLocation(int NameType, String accessLocation) {
        this.nameType = NameType;
        this.accessLocation = accessLocation;
    }

    /**
     * @see cn.com.talvevo.ida.util.pki.extension.StandardExtension#getOID()
     */
    public String getOID() {
        return OID;
    }

    /**
     * @see cn.com.talvevo.ida.util.pki.extension.StandardExtension#setCritical(boolean)
     */
    public void setCritical(boolean critical) {
        this.critical = critical;
    }

    /**
     * @see cn.com.talvevo.ida.util.pki.extension.StandardExtension#getCritical()
     */
    public boolean getCritical() {
        return critical;
    }

    public String getAccessMethod() {
        return this.accessMethod;
    }

    public String getAccessLocation() {
        return this.accessLocation;
    }

    public byte[] encode() throws PKIException {
        // accessMethod must be a dotted OID string, such as the value of METHOD_OCSP.
        DERObjectIdentifier idAccessMethod = new DERObjectIdentifier(accessMethod);
        GeneralName nameAccessLocation = null;
        if (nameType == URI_TYPE_NAME) {
            // The bytes of the URI string become the content of the IA5String.
            DERIA5String ia5DPName = new DERIA5String(accessLocation.getBytes());
            nameAccessLocation = new GeneralName(ia5DPName, URI_TYPE_NAME);
        } else if (nameType == DN_TYPE_NAME)
            nameAccessLocation = new GeneralName(new X509Name(accessLocation));
        // If nameType is neither 6 nor 4, nameAccessLocation is still null when it is passed here.
        AuthorityInformationAccess authInfoAccess = new AuthorityInformationAccess(idAccessMethod,
                nameAccessLocation);

        DEROctetString octetValue = new DEROctetString(authInfoAccess.getDERObject());
        return octetValue.getOctets();
    }
}
