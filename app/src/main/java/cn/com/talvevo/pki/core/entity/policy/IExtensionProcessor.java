package cn.com.talvevo.pki.core.entity.policy;

import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.core.entity.Ctml;
import cn.com.talvevo.pki.core.entity.extension.IExtension;

/**
 * 扩展域处理器接口
 * 
 */
public interface IExtensionProcessor {
    /**
     * 处理扩展域策略，生成扩展域实体。
     * 
     * @param certInfo 证书信息实例。
     * @param ctml CTML配置实例。
     * @param authSubject 签发者主题。
     * @param authSignAlgo 签发者签名算法。
     * @param authKey 签发者公私钥信息。
     * @return 处理得到的扩展域实体。
     */
    public IExtension process(CertInfo certInfo, Ctml ctml,
            X509Name authSubject, Mechanism authSignAlgo, JKeyPair authKey);
}
