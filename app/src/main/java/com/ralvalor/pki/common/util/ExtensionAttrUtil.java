/*
 * Builds the subject-alternative-name extension argument as two parallel '#'-joined strings: a
 * type code for each entry and its value at the same position.
 */
package com.ralvalor.pki.common.util;

import com.ralvalor.pki.common.bean.extension.ExtensionAttr;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.bouncycastle.asn1.x509.GeneralName;

/**
 * 用户扩展项参数生成
 */
public class ExtensionAttrUtil {

    /**
     * 主体备用名：attrType为#分隔的GeneralName类型(IP为7，域名为2)，attrValue为对应的#分隔取值；都为空时返回null
     */
    public static ExtensionAttr generateSubjectAlternativeName(List<String> ips, List<String> domains) {
        List<String> types = new ArrayList<>();
        List<String> values = new ArrayList<>();
        // IPs are added before domains, so two IPs and one domain give the types "7#7#2", with the
        // values in the same order; a null list is skipped like an empty one.
        if (ips != null) {
            for (String ip : ips) {
                types.add(String.valueOf(GeneralName.iPAddress));
                values.add(ip);
            }
        }
        if (domains != null) {
            for (String domain : domains) {
                types.add(String.valueOf(GeneralName.dNSName));
                values.add(domain);
            }
        }
        // When both lists are null or empty, the result is null rather than an attribute with
        // empty strings.
        if (types.isEmpty()) {
            return null;
        }
        ExtensionAttr extensionAttr = new ExtensionAttr();
        extensionAttr.setAttrType(StringUtils.join(types, "#"));
        extensionAttr.setAttrValue(StringUtils.join(values, "#"));
        return extensionAttr;
    }
}
