/*
 * Supplies version 1, which the shown KSRequest and KSRespond constructors stamp into new
 * messages.
 */
package cn.com.talvevo.ida.util.pki.protocol.km;

import cn.com.talvevo.ida.util.pki.asn1.DERInteger;

public class Version
{   
    public static DERInteger DEFAULT_VERSION = new DERInteger(1);
}
