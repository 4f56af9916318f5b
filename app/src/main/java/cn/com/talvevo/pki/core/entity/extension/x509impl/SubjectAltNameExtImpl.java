/*
 * Gathers subject alternative names for a certificate extension built on GenNames. Each setter
 * stores the raw string it receives and, when that string is non-empty, splits it on ';' and
 * passes each trimmed piece to an inherited add method for that kind of name. The getters return
 * only the stored raw strings, not the names that were added. setOtherNameOid must be called
 * before setOtherName, because the OID held at that moment picks which add method receives the
 * pieces.
 */
package cn.com.talvevo.pki.core.entity.extension.x509impl;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;

/**
 * Purpose: extension class for subject alternative names
 */
public class SubjectAltNameExtImpl extends GenNames{

    private String otherNameOid;

    private String ipAddress;

    private String email;

    private String otherName;

    private String dnsName;

    private String uriName; // uri

    private String dnName;

    private String registeredId;

    /**
     * These are the strings setName compares against; 2, 6 and 4 are the X.509 GeneralName tags
     * for dNSName, uniformResourceIdentifier and directoryName.
     */
    public static final String DNS_TYPE_NAME = "2";

    public static final String URI_TYPE_NAME = "6";

    public static final String DN_TYPE_NAME = "4";

    /**
     * Sets the subject alternative name OID; the ASN1Sequence constructor only delegates here.
     */
    public SubjectAltNameExtImpl() {
        super.setOID(X509Extensions.SubjectAlternativeName.getId());
    }

    public SubjectAltNameExtImpl(ASN1Sequence asn1Sequence) {
        this();
    }

    /**
     * @param nameOID
     *            UPN 或 GUID 的 OID
     * @param otherName
     */
    public void setOtherName(String nameOID, String otherName) {
        // An OID matching neither string adds nothing, and a null nameOID throws
        // NullPointerException.
        if (nameOID.equals("1.3.6.1.4.1.311.20.2.3")) {
            this.addGeneralName(100, otherName);
        } else if (nameOID.equals("1.3.6.1.4.1.311.25.1")) {
            this.addGeneralName(101, otherName);
        }
    }

    /**
     * @param nameType
     *            DNS_TYPE_NAME, URI_TYPE_NAME 或 DN_TYPE_NAME
     * @param name
     */
    public void setName(String nameType, String name) {
        // Any nameType other than these three codes adds nothing, and a null one throws
        // NullPointerException.
        if (nameType.equals("2")) {
            this.addGeneralName(2, name);
        } else if (nameType.equals("6")) {
            this.addGeneralName(6, name);
        } else if (nameType.equals("4")) {
            this.addGeneralName(4, name);
        }
    }

    public String getOtherNameOid() {
        return otherNameOid;
    }

    /**
     * Read only by setOtherName, so changing it has no effect on names already added.
     */
    public void setOtherNameOid(String otherNameOid) {
        this.otherNameOid = otherNameOid;
    }

    public String getOtherName() {
        return otherName;
    }

    public void setOtherName(String otherName) {
        this.otherName = otherName;
        // Null or empty input is only stored; no name is added, and names added by an earlier call
        // are not removed here.
        if (otherName == null || otherName.equalsIgnoreCase("")) ;
        else {
            // Example: "a@x; b@x;" splits to "a@x" and " b@x", with the trailing empty piece
            // dropped by split, and trimming gives "a@x" and "b@x"; "a;;b" or " " still passes an
            // empty string on.
            String[] extValues = otherName.split("[;]");
            // A null OID falls back to the UPN OID; any other OID, not only the GUID one, sends
            // every piece to addOtherName_GUID.
            if (otherNameOid == null
                    || otherNameOid.equalsIgnoreCase("1.3.6.1.4.1.311.20.2.3")) {
                for (int i = 0; i < extValues.length; i++) {
                    this.addOtherName_UPN(extValues[i].trim());
                }
            } else {
                for (int i = 0; i < extValues.length; i++) {
                    this.addOtherName_GUID(extValues[i].trim());
                }
            }
        }
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
        if (ipAddress == null || ipAddress.equalsIgnoreCase("")) ;
        else {
            // Each piece goes to addIPAddress as text, with no parsing in this class.
            String[] extValues = ipAddress.split("[;]");
            for (int i = 0; i < extValues.length; i++) {
                this.addIPAddress(extValues[i].trim());
            }
        }
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
        if (email == null || email.equalsIgnoreCase(""))
            ;
        else {
            String[] extValues = email.split("[;]");
            for (int i = 0; i < extValues.length; i++) {
                this.addRFC822Name(extValues[i].trim());
            }
        }
    }

    public String getDnsName() {
        return dnsName;
    }

    public void setDnsName(String dnsName) {
        this.dnsName = dnsName;
        if (dnsName == null || dnsName.equalsIgnoreCase(""))
            ;
        else {
            // As with the other setters, a second call adds its pieces on top of those added
            // before.
            String[] extValues = dnsName.split("[;]");
            for (int i = 0; i < extValues.length; i++) {
                this.addDNSName(extValues[i].trim());
            }
        }
    }

    /**
     * @return Returns the uriName.
     */
    public String getUriName() {
        return uriName;
    }

    /**
     * @param uriName
     *            The uriName to set.
     */
    public void setUriName(String uriName) {
        this.uriName = uriName;
        if (uriName == null || uriName.equalsIgnoreCase(""))
            ;
        else {
            String[] extValues = uriName.split("[;]");
            for (int i = 0; i < extValues.length; i++) {
                this.addUniformResourceIdentifier(extValues[i].trim());
            }
        }
    }

    public String getDnName() {
        return dnName;
    }

    /**
     * @return Returns the registeredId.
     */
    public String getRegisteredId() {
        return registeredId;
    }

    /**
     * @param registeredId
     *            The registeredId to set.
     */
    public void setRegisteredId(String registeredId) {
        this.registeredId = registeredId;
        if (registeredId == null || registeredId.equalsIgnoreCase(""))
            ;
        else {
            String[] extValues = registeredId.split("[;]");
            for (int i = 0; i < extValues.length; i++) {
                this.addRegisteredID(extValues[i].trim());
            }
        }
    }

    /**
     * @param dnName
     *            The dnName to set.
     */
    public void setDnName(String dnName) {
        this.dnName = dnName;
        if (dnName == null || dnName.equalsIgnoreCase(""))
            ;
        else {
            // Every semicolon is a separator, so a distinguished name containing one is cut into
            // separate directory names.
            String[] extValues = dnName.split("[;]");
            for (int i = 0; i < extValues.length; i++) {
                this.addDirectoryName(extValues[i].trim());
            }
        }
    }
}
