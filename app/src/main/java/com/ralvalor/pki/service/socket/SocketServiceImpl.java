/*
 * Answers gateway socket requests about certificate trust and status, and serves CRL fragments.
 * certQuery and certVerify decode the presented certificate or PEM chain. They then run verify,
 * which checks signatures up to a certificate in the CA chain cached for the leaf's key algorithm.
 * Next they pass the hex serial number to verifyCertStatus, which asks CertService for the status
 * and maps it to a socket response. Exceptions inside either entry point, including unsupported
 * request types and unknown statuses, are caught and reported as INNER_ERROR. The CRL methods
 * either read a pre-built fragment from Cache.crl or delegate to CrlService.
 */
package com.ralvalor.pki.service.socket;

import com.ralvalor.pki.api.cert.CertService;
import com.ralvalor.pki.api.crl.CrlService;
import com.ralvalor.pki.api.socket.SocketService;
import com.ralvalor.pki.common.bean.CaInfo;
import com.ralvalor.pki.common.bean.Result;
import com.ralvalor.pki.common.config.Cache;
import com.ralvalor.pki.common.enums.CaAlgInfoEnum;
import com.ralvalor.pki.common.enums.CertReqTypeEnum;
import com.ralvalor.pki.common.enums.CertStatusEnum;
import com.ralvalor.pki.common.enums.SocketRespTypeEnum;
import com.ralvalor.pki.common.enums.SystemEnum;
import com.ralvalor.pki.common.util.CertUtil;
import com.ralvalor.pki.common.util.P7bUtils;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bouncycastle.util.encoders.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SocketServiceImpl implements SocketService {

    Logger logger = LoggerFactory.getLogger(this.getClass());
    @Autowired
    private CertService certService;

    @Autowired
    private CrlService crlService;

    @Override
    public Result certQuery(CertReqTypeEnum reqType, String reqContent) {
        // cardType and cardNumber are never assigned on any path, so verifyCertStatus always
        // receives null for both.
        String certSn = null;
        Integer cardType = null;
        String cardNumber = null;
        try {
            // A null reqType makes the switch throw, and the catch below turns that into
            // INNER_ERROR, the same as the unsupported-type branch.
            switch (reqType) {
                case BASE_64_CERT:
                    X509Certificate userCert = getCertFromBase64Str(reqContent);
                    List<X509Certificate> certList = new ArrayList<>();
                    certList.add(userCert);
                    if (!verify(certList)) {
                        return Result.socketFailure(SocketRespTypeEnum.CERT_IS_NOT_TRUST);
                    }
                    // BigInteger.toString(16) gives lowercase hex without leading zeros, e.g.
                    // serial 255 becomes "ff"; this string is the key for the status lookup.
                    certSn = userCert.getSerialNumber().toString(16);
                    break;
                case CERT_CHAIN:
                    // The PEM list must be leaf first: verify checks each entry against the next
                    // one, and the serial below is taken from index 0.
                    List<X509Certificate> userCerts = CertUtil.getCertsFromPem(reqContent.getBytes());
                    if (!verify(userCerts)) {
                        return Result.socketFailure(SocketRespTypeEnum.CERT_IS_NOT_TRUST);
                    }
                    certSn = userCerts.get(0).getSerialNumber().toString(16);
                    break;
                default:
                    throw new RuntimeException("不支持的请求类型" + reqType);
            }
            return verifyCertStatus(certSn, cardType, cardNumber);
        } catch (Exception e) {
            return Result.socketFailure(SocketRespTypeEnum.INNER_ERROR);
        }
    }

    @Override
    public Result certVerify(CertReqTypeEnum reqType, String reqContent) {
        try {
            logger.debug("网关进行证书在线验证:"+reqContent);
            X509Certificate userCert = getCertFromBase64Str(reqContent);
            List<X509Certificate> certList = new ArrayList<>();
            certList.add(userCert);
            if (!verify(certList)) {

                return Result.socketFailure(SocketRespTypeEnum.CERT_IS_NOT_TRUST);
            }
            String certSn = userCert.getSerialNumber().toString(16);
            Result result = verifyCertStatus(certSn, null, null);
            logger.debug("网关进行证书在线验证结束:"+result);
            return result;

        } catch (Exception e) {
            e.printStackTrace();
            return Result.socketFailure(SocketRespTypeEnum.INNER_ERROR);
        }
    }

    public X509Certificate getCertFromBase64Str(String base64Str) throws Exception {
        // Requires the Bouncy Castle provider to be registered under "BC", otherwise getInstance
        // throws; the callers in this class turn that into INNER_ERROR.
        CertificateFactory cf = CertificateFactory.getInstance("X509", "BC");
        X509Certificate cert = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(Base64.decode(base64Str)));
        return cert;
    }

    @Override
    public Result getCrl(int crlIndex) {
        // Returns a pre-built fragment from Cache.crl keyed by index, e.g. index 3 reads
        // "crl3.crl"; no algorithm is involved.
        return Result.socketSuccess(Cache.crl.get("crl" + crlIndex + ".crl"));
    }

    /**
     * 获取crl
     * @param crlIndex 切片索引
     * @param alg 算法
     * @return crl
     */
    @Override
    public Result getCrl(int crlIndex, int alg) {
        logger.debug("网关进行获取crl，alg:"+alg);
        // Unlike the single-argument overload, the fragment here comes from CrlService for the
        // given algorithm rather than from Cache.crl.
        String crlPem = crlService.getUpdateCrl(crlIndex, alg);
        logger.debug("网关进行获取crl结束，crl:"+crlPem);
        return Result.socketSuccess(crlPem);
    }

    /**
     * 根据算法获取当前算法对应的证书吊销列表切片数量
     * @param caAlg 算法
     * @return 符合条件的切片数量
     */
    @Override
    public int computeFragmentationCountByAlg(int caAlg) {
        return crlService.computeFragmentationCountByAlg(caAlg);
    }

    /**
     * Checks that each certificate is signed by the next one in the list and that every signer is
     * a CA, since getBasicConstraints() is -1 for non-CA certificates. It then anchors the last
     * certificate in the trusted chain. For [user, sub, root], i=0 verifies user with sub's key,
     * i=1 verifies sub with root's key, and root is then matched against the trust list.
     */
    private boolean verify(List<X509Certificate> certs) throws Exception {
        int alg = CertUtil.getCertKeyAlg(certs.get(0).getPublicKey()).type;
        // The leaf's public-key algorithm, under USER_SYSTEM, selects which cached CA chain serves
        // as the trust set.
        CaInfo caInfo = Cache.caInfo.get(CaAlgInfoEnum.getCaAlgInfoEnum(SystemEnum.USER_SYSTEM, alg));
        List<X509Certificate> trustCerts = P7bUtils.resolveCertChain(caInfo.getCertChain());
        for (int i = 0; i < certs.size() - 1; i++) {
            try {
                certs.get(i).verify(certs.get(i + 1).getPublicKey());
            } catch (Exception e) {
                logger.error("证书链验签失败" + e.getMessage());
                return false;
            }
            if (certs.get(i + 1).getBasicConstraints() < 0) {
                logger.error("证书链中的签发证书不是CA证书");
                return false;
            }
        }
        // For a single certificate the loop above is skipped, so the leaf itself is the top.
        X509Certificate certTop = certs.get(certs.size() - 1);
        for (X509Certificate trust : trustCerts) {
            if (certTop.equals(trust)) {
                return true;
            } else if (certTop.getIssuerDN().equals(trust.getSubjectDN())) {
                try {
                    certTop.verify(trust.getPublicKey());
                    return true;
                } catch (Exception e) {
                    logger.error("证书验签失败" + e.getMessage());
                    return false;
                }
            }
        }
        // No trust certificate equals the top certificate or issued it.
        return false;
    }

    private Result verifyCertStatus(String certSn, Integer cardType, String cardNumber) throws Exception {
        // Any unsuccessful lookup is reported as CERT_IS_NOT_EXIT, whatever its cause.
        Result result = certService.queryCert(certSn, cardType, cardNumber, null);
        if (!result.isSuccess()) {
            return Result.socketFailure(SocketRespTypeEnum.CERT_IS_NOT_EXIT);
        }
        Map<String, Object> info = (Map<String, Object>) result.getInfo();
        // The info map must carry the status code as an Integer under "status".
        Integer certStatus = (Integer) info.get("status");
        switch (CertStatusEnum.get(certStatus)) {
            case NORMAL:
                return Result.socketSuccess(null);
            case REVOKE:
                return Result.socketFailure(SocketRespTypeEnum.CERT_IS_REVOKE);
            case EXPIRE:
                return Result.socketFailure(SocketRespTypeEnum.CERT_IS_EXPIRED);
            case FROZEN:
                return Result.socketFailure(SocketRespTypeEnum.CERT_IS_FREEZE);
            // Other statuses throw here, and both callers catch this and answer INNER_ERROR.
            default:
                throw new RuntimeException("不支持的证书状态");

        }
    }
}
