/*
 * Parses DN strings with the RFC 4519 style and tests whether a subject DN ends with a base DN.
 * getRDNs puts the last component of the string first, so comparing both arrays from index 0 walks
 * the two names from their tail. For example, O=Org,C=CN is checked against the C=CN and O=Org
 * components of CN=X,O=Org,C=CN.
 */
package com.ralvalor.pki.common.util;

import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.bouncycastle.asn1.x500.style.RFC4519Style;

/**
 * DN工具
 */
public class DnUtil {

    /**
     * 按RFC4519解析DN字符串（字符串中最后一项编码在最前，与X509Certificate输出的DN顺序一致）
     */
    public static X500Name getRFC4519X500Name(String dn) {
        return new X500Name(RFC4519Style.INSTANCE, dn);
    }

    /**
     * 主题DN是否以基础DN结尾（如CN=张三,O=机构,C=CN 以 O=机构,C=CN 结尾）
     */
    public static boolean checkBaseDn(String dn, String baseDn) {
        RDN[] rdns = getRFC4519X500Name(dn).getRDNs();
        RDN[] baseRdns = getRFC4519X500Name(baseDn).getRDNs();
        // A base DN with more components than the subject can never be its suffix.
        if (baseRdns.length > rdns.length) {
            return false;
        }
        for (int i = 0; i < baseRdns.length; i++) {
            if (!IETFUtils.rDNAreEqual(rdns[i], baseRdns[i])) {
                return false;
            }
        }
        return true;
    }
}
