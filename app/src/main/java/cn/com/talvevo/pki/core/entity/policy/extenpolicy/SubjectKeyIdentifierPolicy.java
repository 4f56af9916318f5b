/*
 * Builds a new subject key identifier extension from the request's public key each time it is
 * processed. Nothing is read from the request's extension set, and the policy stores nothing but
 * its name.
 */
package cn.com.talvevo.pki.core.entity.policy.extenpolicy;

import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.core.entity.Ctml;
import cn.com.talvevo.pki.core.entity.extension.IExtension;
import cn.com.talvevo.pki.core.entity.extension.x509impl.SubKeyIdExtImpl;
import cn.com.talvevo.pki.core.entity.policy.ExtenPolicy;

public class SubjectKeyIdentifierPolicy extends ExtenPolicy {
    public final static String POLICY_SUBJECT_KEY_IDENTIFIER = "SubjectKeyIdentifier";
    

    /**
     * 构造函数
     */
    public SubjectKeyIdentifierPolicy() {
        super.setName(POLICY_SUBJECT_KEY_IDENTIFIER);
    }
    
    protected IExtension processExten(CertInfo certInfo, Ctml ctml, X509Name authSubject, JKeyPair authKey){
        // When the request carries a key from getDoublePubKey, the identifier is computed from
        // that key instead of from getPubKey.
        if(certInfo.getDoublePubKey() != null){
            return new SubKeyIdExtImpl(certInfo.getDoublePubKey());
        }        
        return new SubKeyIdExtImpl(certInfo.getPubKey());
    }
}
