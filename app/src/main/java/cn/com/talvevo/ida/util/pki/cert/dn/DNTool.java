/*
 * Parses, normalizes, compares and re-encodes X.500 distinguished names through X509Name. An
 * instance holds one current name in x509. The String constructor, DNConvert, dnSort and
 * convertSun set it, and getDNInfo, tostring and equals then read it. When setRules has supplied a
 * rule map, newX509Name attaches RulesConverter, so each value whose OID has a rule is encoded
 * with the named ASN.1 string type. Rules affect only names parsed after setRules is called.
 */
package cn.com.talvevo.ida.util.pki.cert.dn;

import cn.com.talvevo.ida.util.pki.asn1.DERBMPString;
import cn.com.talvevo.ida.util.pki.asn1.DERIA5String;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.DEROutputStream;
import cn.com.talvevo.ida.util.pki.asn1.DERPrintableString;
import cn.com.talvevo.ida.util.pki.asn1.DERT61String;
import cn.com.talvevo.ida.util.pki.asn1.DERUTF8String;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509DefaultEntryConverter;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.security.auth.x500.X500Principal;

 /**
 * <p>
 * 标题: 操作 DN类
 * </p>
 */
public class DNTool {
    /**
     * Current parsed name. It stays null until the String constructor, DNConvert, dnSort or
     * convertSun assigns it.
     */
    private X509Name x509 = null;
    /**
     * Rule map consulted by RulesConverter, which looks entries up using the attribute's
     * DERObjectIdentifier as the key.
     */
    private HashMap dnrules = null;

    public DNTool() {
    }

    public DNTool(String dn) {
        String newdn = dn.trim();
        x509 = newX509Name(newdn);
    }

    /**
     * 设置规则库
     *
     * @param rules
     *            规则库
     */
    public void setRules(Map rules) {
        // The argument must really be a HashMap, otherwise this cast throws ClassCastException.
        dnrules = (HashMap) rules;
    }

    /**
     * 检査 dn串是否合法
     *
     * @param dn
     * @return 合法返回：true,非法：flase
     * @throws Exception
     */
    public boolean dnCheck(String dn) throws Exception {
        try {
            X509Name name = newX509Name(dn.trim());
            // 按规则编码，值不符合规则的类型时抛出异常
            if (dnrules != null)
                name.getDERObject();
        } catch (Exception e) {
            // Any parse or encoding failure is reported as false rather than thrown, including the
            // failure raised when a value breaks its rule.
            return false;
        }
        return true;
    }

    /**
     * 由 DN串中某个子串名，获取对应值集合
     *
     * @param dnName
     *            待获取值的子串名称
     * @return 对应值集合, 如果 dnName不合法, 返回 null
     */

    public List getDNInfo(String dnName) {
        if (x509 == null) {
            return null;
        }
        int index = 0;
        List list = new ArrayList();
        // Attribute names are case-insensitive: "Cn" is looked up as "cn" in DefaultLookUp. A name
        // missing from that table returns null, unlike a known name that is absent from the DN,
        // which returns an empty list.
        dnName = dnName.toUpperCase();
        Vector values = x509.getValues();
        Vector oids = x509.getOIDs();
        Hashtable names = X509Name.DefaultLookUp;
        Object oid = names.get(dnName.toLowerCase());
        if (oid == null) {
            return null;
        }
        // Walks the OID and value vectors in parallel, so repeated attributes give several
        // entries; for example, "ou=a,ou=b" queried with "OU" yields [a, b].
        while (index != oids.size()) {
            if (oid.equals(oids.get(index))) {
                list.add((String) values.elementAt(index));
            }
            index++;
        }
        return list;

    }

    /**
     * 对 DN中各字段进行排序
     *
     * @param dn
     * @return 排序后的 dn串
     * @throws Exception
     */
    public String dnSort(String dn) throws Exception {
        // Behaves exactly like DNConvert, including replacing the current name.
        dn = DNConvert(dn);
        return dn;
    }

    /**
     * 对 DN进行排序,返回排序后的 DN
     */
    public String DNConvert(String dn) throws Exception {
        X509Name name = newX509Name(dn.trim());
        // The newly parsed name becomes the current name for later getDNInfo, tostring and equals
        // calls.
        x509 = name;
        return name.toString().trim();
    }

    @Override
    public boolean equals(Object dn) {
        if (this == dn)
            return true;
        if (!(dn instanceof DNTool))
            return false;
        // Compares the other tool's current name as text. A null from tostring makes dn.trim()
        // throw inside equals(String), which catches it and returns false.
        return equals(((DNTool) dn).tostring());
    }

    /**
     * 比较两个 DN串，或做排序后进行比较
     *
     * @param dn
     * @return 相同返回：true,不相同：flase
     */
    public boolean equals(String dn) {
        String tmp = null;
        try {
            // 不替换当前 DN，否则总是与自身比较
            tmp = newX509Name(dn.trim()).toString().trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both sides go through X509Name parsing and toString, so they are compared in the same
        // textual form rather than as the raw input strings.
        return tmp != null && tmp.equals(x509.toString().trim());
    }

    /**
     * 输出当前操作 DN
     */
    public String tostring() {
        if (x509 == null) {
            return null;
        }
        return x509.toString().trim();
    }

    /**
     * 1）对 DN串进行排序 2）SUN公司方式处理
     */
    public String convertSun(String dn) throws Exception {
        X509Name name = newX509Name(dn.trim());
        x509 = name;
        // Encodes the name to DER and has X500Principal rebuild it from those bytes, so the output
        // uses the JDK's formatting. When rules are set, they decide the string types inside the
        // bytes.
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        DEROutputStream dOut = new DEROutputStream(bOut);
        dOut.writeObject(name.getDERObject());
        byte[] dnb = bOut.toByteArray();
        // The bytes are already copied out by toByteArray, so closing the stream here loses
        // nothing.
        dOut.close();
        X500Principal sundn = new X500Principal(dnb);
        return sundn.toString().trim();

    }

    /**
     * 有规则库时，DN 各项的值按规则中该项 OID 对应的字符串类型编码
     */
    private X509Name newX509Name(String dn) {
        // Without rules, the default X509Name conversion is used.
        if (dnrules == null) {
            return new X509Name(dn);
        }
        return new X509Name(dn, new RulesConverter(dnrules));
    }

    /**
     * Chooses the ASN.1 string type for each DN value from the rule map and falls back to the
     * default entry converter in every other case.
     */
    private static class RulesConverter extends X509DefaultEntryConverter {
        private final Map rules;

        RulesConverter(Map rules) {
            this.rules = rules;
        }

        public DERObject getConvertedValue(DERObjectIdentifier oid, String value) {
            Object rule = rules.get(oid);
            // Values starting with '#', which in DN strings mark a hex-encoded value, and OIDs
            // without a rule keep the default conversion.
            if (rule == null || value.startsWith("#")) {
                return super.getConvertedValue(oid, value);
            }
            // Rule names match case-insensitively. A rule that is not a String throws
            // ClassCastException, and an unrecognized name reaches the default conversion at the
            // end.
            if ("UTF8String".equalsIgnoreCase((String) rule)) {
                return new DERUTF8String(value);
            }
            if ("PrintableString".equalsIgnoreCase((String) rule)) {
                return new DERPrintableString(value, true);
            }
            if ("IA5String".equalsIgnoreCase((String) rule)) {
                return new DERIA5String(value, true);
            }
            if ("BMPString".equalsIgnoreCase((String) rule)) {
                return new DERBMPString(value);
            }
            if ("TeletexString".equalsIgnoreCase((String) rule)) {
                return new DERT61String(value);
            }
            return super.getConvertedValue(oid, value);
        }
    }

    /**
     * Demonstration that prints one sample DN as produced by DNConvert and by convertSun; the rule
     * map it builds is never installed.
     */
    public static void main(String[] args) throws Exception {
        String aa2 = "cn=张三,o=示例公司,ou=kdk,e=user@mail.example,c=cn";
        String aa3 = "CN=ABC, O=ACME ,C=CN,OU=123";
        String aa4 = "ou=#123\\,,c=cn,o=acme,cn=abc";
        String aa5 = "s=123,e=cn,t=acme,c=cn,s=qqq";
        String aa1 = "CN=张三, O=示例公司, OU=kdk, E=user@mail.example, S=ddd, 1.7.7=dddd, C=cn";
        String aa6 = "CN=\\\",O=ACME,C=CN,OU=123";
        java.util.Map regRuleClass = new java.util.HashMap();
        regRuleClass.put("O", "UTF8String");
        regRuleClass.put("OU", "IA5String");
        regRuleClass.put("CN", "PrintableString");
        DNTool dnt = new DNTool();
        aa4 = "O=\"Sample Co.,Ltd.\",C=CN";
        DNTool dn = new DNTool();
        System.out.println("source dn:");
        System.out.println(aa6);
        System.out.println("dn.DNConvert:");
        System.out.println(dn.DNConvert(aa6));
        System.out.println("dn.convertSun:");
        System.out.println(dn.convertSun(aa6));
        System.out.println(dn.DNConvert("sn=A,O=ACME,C=CN"));

    }

}
