/*
 * Declares user certificate work: issuing from a key, a p10 string or an issue VO, saving issued
 * results, lookup and download by serial, revocation, admin certificate issue, and a card-number
 * existence check. saveCerts takes the Result of an issue with save parameters and CA info, and
 * returns a string map.
 */
package com.ralvalor.pki.api.user;

import com.ralvalor.pki.common.bean.CaInfo;
import com.ralvalor.pki.common.bean.Result;
import com.ralvalor.pki.common.enums.SystemEnum;
import com.ralvalor.pki.vo.user.CertSaveParam;
import com.ralvalor.pki.vo.user.CertVO;
import com.ralvalor.pki.vo.user.PersonUserIssueCertVO;
import java.io.OutputStream;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.Map;

/**
 * @ClassName UserCertService
 */
public interface UserCertService {

    Result generateUserCert(PublicKey publicKey, Integer publicKeyAlgCode, String p10, String subject, Integer validity, Integer certPattern, Integer publicKeyAlgLength, Map<String, Object> params) throws Exception;

    Map<String, String> saveCerts(Result result, CertSaveParam param,CaInfo caInfo);

    CertVO queryCertBySn(String sn);

    byte[] downloadUserCertBySn(String sn);

    /**
     * Takes the sign and enc certificates and private keys, an encPri string, the system, issue
     * type and cert type codes, and the stream to write to.
     */
    void downloadUserCert(X509Certificate signCert, X509Certificate encCert, PrivateKey signPrivateKey, PrivateKey encPrivateKey, String encPri, SystemEnum systemEnum, Integer issueType, Integer certType, OutputStream outputStream) throws Exception;

    Result revoke(String sn, int revokeReason, String revokeNote);

    Result generateUserCert(PersonUserIssueCertVO userIssueCertVo,boolean isUseP10) throws Exception;

    Result generateAdminCert(String p10, String subject, Integer validity, Map<String, Object> params) throws Exception;

    boolean isCardNoCertExist(String cardNo);
}
