/*
 * Declares certificate issuance for root, server, sub-CA, inner, user and admin certificates, plus
 * p10 generation, query and user revocation. generateRootCert is overloaded with and without an
 * alg code, generateUserCert from a p10 string, a public key or a subject, and generateAdminCert
 * by user name, p10 or subject. Each method takes a params map. queryCert and the last two
 * generateAdminCert overloads declare no checked exception; every other method declares Exception.
 */
package com.ralvalor.pki.api.cert;

import com.ralvalor.pki.common.bean.Result;
import com.ralvalor.pki.common.enums.AdminTypeEnum;
import com.ralvalor.pki.common.enums.CertIssueTypeEnum;
import com.ralvalor.pki.common.enums.CertPatternTemplageEnum;
import com.ralvalor.pki.common.enums.SystemEnum;
import com.ralvalor.pki.common.enums.TemplateTypeEnum;
import java.security.PublicKey;
import java.util.Map;

/**
 * @ClassName CertService
 */
public interface CertService {

    Result generateRootCert(SystemEnum systemType,String subject, Integer validity,Map<String,Object> params) throws Exception;

    Result generateRootCert(SystemEnum systemType,String subject, Integer validity, Integer alg,Map<String,Object> params) throws Exception;

    Result generateServerCert(SystemEnum systemType, String subject, Integer validity, Integer port, Map<String, Object> params) throws Exception;

    Result generateP10(SystemEnum systemType, String subject, TemplateTypeEnum templateType, Map<String, Object> params) throws Exception;

    Result generateSubCaCert(String p10, Integer validity, Map<String,Object> params) throws Exception;

    Result generateUserCert(String p10, Integer validity, CertPatternTemplageEnum certPatternTemplageEnum,Map<String,Object> params) throws Exception;

    Result generateAdminCert(String userName, CertIssueTypeEnum issueTypeEnum, AdminTypeEnum adminType, Map<String, Object> params) throws Exception;

    Result queryCert(String certSn, Integer cardType,String cardNumber,Map<String,Object> params);

    /**
     * The certificate is identified by serial number plus card type and card number, with a reason
     * code and a note.
     */
    Result revokeUserCert(String certSn,Integer cardType,String cardNumber, Integer reason, String note, Map<String, Object> params) throws Exception;

    Result generateUserCert(PublicKey signPublic, String subject, Integer validity, CertPatternTemplageEnum certPatternTemplageEnum, Map<String, Object> params) throws Exception;

    /**
     * This overload and the p10 one differ only in whether the Integer or the String comes first.
     * Argument order alone therefore picks between issuing from a subject and issuing from a p10
     * string.
     */
    Result generateUserCert(Integer validity, String subject, CertPatternTemplageEnum certPatternTemplageEnum, Map<String, Object> params) throws Exception;

    Result generateInnerCert(String subject, TemplateTypeEnum templateType, Map<String, Object> params) throws Exception;

    Result generateAdminCert(String p10, int validity, String templateName,Map<String,Object> params);

    /**
     * As with generateUserCert, the order of int and String chooses this subject form over the p10
     * form above it.
     */
    Result generateAdminCert(int validity, String subject, String templateName,Map<String,Object> params);
}
