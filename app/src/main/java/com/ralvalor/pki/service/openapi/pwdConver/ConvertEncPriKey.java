/*
 * Rewrites the encKey of an issued-certificate result, in some cases, from a signed-and-enveloped
 * private key into an SKF enveloped key blob. The result passes through unchanged unless three
 * things hold: keyType is set and is not 0 or 1, the configured CA is not KOAL, and the P10's
 * public key is SM2.
 */
package com.ralvalor.pki.service.openapi.pwdConver;

import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.ralvalor.pki.common.bean.Result;
import com.ralvalor.pki.common.enums.CaManufacturerEnum;
import com.ralvalor.pki.common.enums.KeyAlgEnum;
import com.ralvalor.pki.common.util.CertUtil;

import java.security.PublicKey;
import java.security.cert.X509Certificate;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class ConvertEncPriKey {
    private Logger logger = LoggerFactory.getLogger(getClass());
    @Value("${ca.flag}")
    private String caFlag;

    public Result convertEncPriKey(Result  result, Integer keyType,String p10) throws Exception {
        if (keyType == null || keyType == 0 || keyType == 1){
            return result;
        }

        if (CaManufacturerEnum.getCaManufacturerEnumByCode(caFlag).equals(CaManufacturerEnum.KOAL)) {
            return result;
        }
        Result publicKeyResult = CertUtil.getPublicKeyFromP10(p10);
        KeyAlgEnum certKeyAlg = CertUtil.getCertKeyAlg((PublicKey) publicKeyResult.getInfo());
        if (!certKeyAlg.name.equals(KeyAlgEnum.SM2.name)){
            return result;
        }
        // Once past the checks, the info is always re-serialised as a JSON string, even when no
        // encCert is present and encKey stays as it was.
        JSONObject jsonObject = JSONUtil.parseObj(result.getInfo());
        String encKeyStr = jsonObject.getStr("encKey");
        String encCertStr = jsonObject.getStr("encCert");
        if (StringUtils.isNotBlank(encCertStr)) {
            X509Certificate encCert = CertUtil.getCertFromBase64Str(encCertStr);
            // encKey holds Base64 DER. It is decoded, repacked against the public key of the
            // encryption certificate and Base64-encoded again.
            byte [] bytes = PwdUtils.makeSkf(Base64.decodeBase64(encKeyStr), encCert);
            String convertEncPriKey = Base64.encodeBase64String(bytes);
            jsonObject.set("encKey",convertEncPriKey);
        }
        result.setInfo(jsonObject.toString());
        logger.debug("convertEncPriKey: {}",result);
        return result;
    }

}
