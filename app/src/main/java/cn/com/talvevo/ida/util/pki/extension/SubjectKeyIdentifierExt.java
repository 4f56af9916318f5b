/*
 * Provides the subject key identifier extension in two modes. Built from a public key, encode
 * turns the key into a SubjectPublicKeyInfo and derives the identifier from it. Built from a
 * parsed octet string, the stored identifier bytes are read back through getSubKeyIdentifier.
 */
package cn.com.talvevo.ida.util.pki.extension;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.x509.SubjectKeyIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.x509.SubjectPublicKeyInfo;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;
import cn.com.talvevo.ida.util.pki.cipher.JKey;

/**
 * 实现主题秘钥标识扩展域相关功能
 * 
 * SubjectKeyIdentifier ::= OCTET STRING
 */

public class SubjectKeyIdentifierExt extends AbstractStandardExtension {
        /**
         * Set only by the key constructor; encode reads it.
         */
        private JKey subjectPublicKey = null;

        /**
         * Set only by the parsing constructor; encode never assigns it.
         */
        private SubjectKeyIdentifier ski = null;

        public SubjectKeyIdentifierExt(JKey publicKey) {

                this.subjectPublicKey = publicKey;
                OID = X509Extensions.SubjectKeyIdentifier.getId();
                critical = false;
        }

        /**
         * 根据OCTET STRING的底层数据构建此对象.
         * 
         * @param os
         *            OCTET STRING的底层数据
         */
        public SubjectKeyIdentifierExt(DEROctetString os) {
                // Only the identifier is stored; OID and criticality keep their inherited values
                // and the public key stays null.
                ski = new SubjectKeyIdentifier(os.getOctets());
        }

        /**
         * 返回Subject Key Identifier 属性的值
         * 
         * @return subKeyIdentifier 如果对象不是经过解析后的对象，则返回null
         */
        public byte[] getSubKeyIdentifier() {
                // Returns null for an object built from a key, even after encode, because encode
                // works on a local identifier.
                if (ski != null)
                        return ski.getKeyIdentifier();
                else
                        return null;
        }
        
        /**
         * 得到oid
         */
        public String getOID() {
                return OID;
        }

        /**
         * 设置是否为关键项标识,用来创建扩展域
         * 
         * @param critical
         *            false代表非关键项、true代表关键项
         */
        public void setCritical(boolean critical) {
                this.critical = critical;
        }
        /**
         * 获得是否为关键项标识
         */
        public boolean getCritical() {
                return critical;
        }

        /**
         * 功能：得到密钥对象中的公钥数据
         * @return subjectPublicKey 公钥对象
         */
        public JKey getSubjectPublicKey() {
                return subjectPublicKey;
        }



        /**
         * 将SubjectKeyIdentifier编码成DEROctetString，并将其作为写入Extension中 := DEROctetString
         * (subject Key Identifier).getOctets()
         * 
         * @exception PKIException
         *                如果扩展域编码错误,则抛出该异常
         */
        public byte[] encode() throws PKIException {
                SubjectPublicKeyInfo spki = null;
                try {
                    // The key is converted to SubjectPublicKeyInfo first because the identifier is
                    // derived from that structure; a conversion failure reaches the caller as the
                    // same PKIException.
                    spki = Parser.key2SPKI(subjectPublicKey);
                }
                catch (PKIException e) {
                    throw e;
                }
                // This local variable shadows the field, so the field keeps its value.
                SubjectKeyIdentifier ski = new SubjectKeyIdentifier(spki);
                // Returns the DER bytes of the identifier object, taken from the octet string as
                // the extension value.
                return new DEROctetString(ski.getDERObject()).getOctets();
        }

}
