/*
 * Static helpers that validate web-service request fields and convert them into the key, algorithm
 * and DN values the issuing code uses. Each validation failure surfaces as a WebServiceException
 * carrying a RespCodeContant code. The algorithm string from version checking feeds checkCaAlg and
 * buildPublicKey, both keyed on WebServiceRsaAlgTypeEnum.
 */
package com.ralvalor.pki.webService.constants;

import com.ralvalor.pki.common.util.CertUtil;
import com.ralvalor.pki.common.vhsm.so.RsaAlgUtil;
import com.ralvalor.pki.common.vhsm.so.Sm2AlgUtil;
import com.ralvalor.pki.webService.Exception.WebServiceException;

import java.security.PublicKey;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WsUtil {

    private Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * 校验版本号
     * @param version 版本号
     * @return 返回caAlg
     */
    public static String checkVersion(String version) throws WebServiceException {
        String caAlg = null;
        // Version "2.0" implies RSA and returns "1.0". Version "3.0" passes the check below but
        // returns null.
        if ("2.0".equals(version)) {
            caAlg = WebServiceRsaAlgTypeEnum.RSA.webServiceAlg;
        }

        if (!"2.0".equals(version) && !"3.0".equals(version)) {
            throw new WebServiceException(RespCodeContant.INTERFACE_VERSION_ERROR , "版本号["+version+"]错误");
        }

        return caAlg;
    }


    /**
     * 检查caAlg
     */
    public static int checkCaAlg(String caAlg) throws WebServiceException {
        return WebServiceRsaAlgTypeEnum.getAlgByWebServiceAlg(caAlg);
    }

    public static PublicKey buildPublicKey(String pubkey, String alg) throws WebServiceException {
        PublicKey publicKey = null;
        try {
            // Only a case-insensitive "1.0" selects RSA. Every other value, including "2.0", null
            // or an unknown string, is parsed as SM2.
            if (WebServiceRsaAlgTypeEnum.RSA.webServiceAlg.equalsIgnoreCase(alg)) {
                publicKey = RsaAlgUtil.getRsaPublicKey(pubkey);
            } else {
                publicKey = Sm2AlgUtil.convertSM2PublicKey(pubkey);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new WebServiceException(RespCodeContant.PUBLIC_KEY_ERROR, "公钥格式错误[" + pubkey + "]");
        }

        return publicKey;
    }


    /**
     * 构建主体信息
     * @param cardNo 证件号码
     * @param name 持有人名称
     * @param typeName 证件类型名称
     * @param dnRule 基础DN
     */
    public static String buildDn(String cardNo, String name, String typeName, String dnRule) {
        String dn = CertUtil.buildDn(cardNo, name, typeName, dnRule);
        return dn;
    }
}
