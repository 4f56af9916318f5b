package cn.com.talvevo.pki.core.entity.extension.x509impl;

import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.x509.JITStationCode;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;
import cn.com.talvevo.pki.core.entity.extension.AbstractExten;
import cn.com.talvevo.pki.core.entity.extension.DerCodeException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Purpose: Stationcode extension implementation This extension record the
 * station code information.<br>
 * Description: <br>
 */

public class StationCodeExtImpl extends AbstractExten{

    /**
     * Attribute name under which the code is stored on the XML element.
     */
    private static final String XMLTAG_STATION_CODE = "stationCode";

    private String stationCode = null;

    public StationCodeExtImpl() {
        // Every instance carries the station code OID from the start.
        super.setOID(X509Extensions.JIT_StationCode.getId());
    }

    public StationCodeExtImpl(String stationCode) {
        this();
        this.stationCode = stationCode;
    }

    public String getStationCode() {
        return stationCode;
    }

    public void setStationCode(String stationCode) {
        this.stationCode = stationCode;
    }

    // the station code extension's value is DER encoded as string
    public byte[] derEncode() {
        // Encoding needs a code; an empty string is still accepted here.
        if (this.stationCode == null) {
            throw new DerCodeException(
                    "Station code has not been set, der encode method failed.");
        }

        JITStationCode stationCode = new JITStationCode(this.stationCode);
        // The octets returned are the DER bytes of the station code structure.
        return new DEROctetString(stationCode.getDERObject()).getOctets();
    }

    /**
     * decode from an XML Stationcode extension element and set member variable
     * values accordingly
     * 
     * @param ele
     *            element which represents an XML entry of a Stationcode
     *            extension
     */
    @Override
    public void decodeExten(Element ele) {
        // Common extension fields are read first, then the station code attribute.
        super.decodeExten(ele);
        // A missing attribute reads back as an empty string from the DOM, not null.
        this.stationCode = ele.getAttribute(XMLTAG_STATION_CODE);
    }

    /**
     * encode Stationcode extension into XML format
     * 
     * @param doc
     *            dom document instance
     * @param ele
     *            element which represents the Stationcode extension entry
     * */
    @Override
    public void encodeExten(Document doc, Element ele) {
        super.encodeExten(doc, ele);
        // The station code is written in addition to the common fields set by the superclass.
        ele.setAttribute(XMLTAG_STATION_CODE, this.stationCode);
    }
}
