/*
 * Manages certificates issued to subordinate CAs. It lists them with labels resolved from
 * dictionaries, previews and issues certificates from an uploaded PKCS#10 request, exports a
 * certificate with its issuer chain as P7B, and revokes by serial number. parseP10 reads the
 * uploaded requests as text for both resolveP10 and issuedCert, which then hand the request to
 * CertUtil or CertService. Issuance and download both pick the issuing CA's cached entry in
 * Cache.caInfo by the certificate's key algorithm, so both need that cache filled for the
 * algorithm. Serial numbers are stored as lowercase hex strings.
 */
package com.ralvalor.pki.service.subca;

import com.ralvalor.pki.annotation.LogPersistence;
import com.ralvalor.pki.api.cert.CertService;
import com.ralvalor.pki.api.common.CommonService;
import com.ralvalor.pki.api.subca.SubCaCertService;
import com.ralvalor.pki.bean.PageDataResultBean;
import com.ralvalor.pki.bean.PageInfo;
import com.ralvalor.pki.common.bean.CaInfo;
import com.ralvalor.pki.common.bean.Result;
import com.ralvalor.pki.common.bean.ResultWithLogContent;
import com.ralvalor.pki.common.config.Cache;
import com.ralvalor.pki.common.enums.CaAlgInfoEnum;
import com.ralvalor.pki.common.enums.CertStatusEnum;
import com.ralvalor.pki.common.enums.DicEnum;
import com.ralvalor.pki.common.enums.ErrorEnum;
import com.ralvalor.pki.common.enums.SystemEnum;
import com.ralvalor.pki.common.enums.TemplateTypeEnum;
import com.ralvalor.pki.common.util.CertUtil;
import com.ralvalor.pki.common.util.DateTimeUtil;
import com.ralvalor.pki.common.util.P7bUtils;
import com.ralvalor.pki.dao.common.DicDao;
import com.ralvalor.pki.dao.subca.SubCaCertDao;
import com.ralvalor.pki.dao.template.TemplateDao;
import com.ralvalor.pki.models.SubCaCertDO;
import com.ralvalor.pki.models.TemplateDO;
import com.ralvalor.pki.vo.common.DictVO;
import com.ralvalor.pki.vo.log.OperateLogTypeEnum;
import com.ralvalor.pki.vo.log.content.LogContentBuilder;
import com.ralvalor.pki.vo.subca.SubCaCertVO;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bouncycastle.util.encoders.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

/**
 * Subca 证书ServiceImpl
 */
@Service
public class SubCaCertServiceImpl implements SubCaCertService {

    private static final Logger logger = LoggerFactory.getLogger(SubCaCertServiceImpl.class);

    @Autowired
    private SubCaCertDao subCaCertDao;
    @Autowired
    private CommonService commonService;
    @Autowired
    private CertService certService;
    @Autowired
    private TemplateDao templateDao;
    @Autowired
    private DicDao dicDao;

    @Override
    public Result listSubCaCert(String name, String serialNumber, Integer status, int pageNo, int pageSize) {
        // Both dictionaries are loaded once per call and reused by the row mapper; every signAlg
        // and status value on a row needs an entry, because the mapper dereferences the lookup
        // results directly.
        Map<String, DictVO> algMap = commonService.getDictGroupByParentCode("signAlg");
        Map<String, DictVO> stateMap = commonService.getDictGroupByParentCode("certStatus");
        // 获取下级CA证书列表
        PageInfo<SubCaCertDO> pageInfo = subCaCertDao.querySubCaCertList(pageNo, pageSize, name, serialNumber, status);
        // 进行pojo替换
        PageInfo<SubCaCertVO> voPageInfo = pageInfo.trans(SubCaCertVO.class, (source, target) -> {
            SubCaCertDO doo = (SubCaCertDO) source;
            SubCaCertVO vo = (SubCaCertVO) target;
            DictVO algDict = algMap.get(String.valueOf(doo.getSignAlg()));
            //如果证书过期,将状态改为过期
            if (doo.getNotAfterTime().getTime() < System.currentTimeMillis()) {
                doo.setStatus(CertStatusEnum.EXPIRE.value);
            }
            DictVO stateDict = stateMap.get(String.valueOf(doo.getStatus()));
            vo.setId(doo.getId());
            vo.setCertDn(doo.getSubject());
            vo.setCertSn(doo.getSn());
            vo.setCertAlg(algDict.getName());
            vo.setCertStatusCode(stateDict.getCode());
            vo.setCertStatusName(stateDict.getName());
            vo.setNotBeforeTime(DateTimeUtil.dateToStr(doo.getNotBeforeTime()));
            vo.setNotAfterTime(DateTimeUtil.dateToStr(doo.getNotAfterTime()));
        });
        // 包装成result
        PageDataResultBean<SubCaCertVO> resultBean = new PageDataResultBean<>(voPageInfo);
        resultBean.setDataList(voPageInfo.getList());
        return Result.success(resultBean);
    }

    @Override
    public Result resolveP10(MultipartFile file) {
        try {
            String p10 = parseP10(file);
            String dn = CertUtil.getSubjectFromP10(p10);
            // The key size comes from the request's public key, and the same key's algorithm
            // selects the CA template whose maximum validity and signature algorithm are returned.
            int algLength = CertUtil.getKeySize((PublicKey) CertUtil.getPublicKeyFromP10(p10).getInfo());
            TemplateDO templateDO = templateDao.getTemplate(TemplateTypeEnum.CA_TEMPLATE, CertUtil.getCertKeyAlg((PublicKey) CertUtil.getPublicKeyFromP10(p10).getInfo()).type);
            // The template holds the signature algorithm as a dictionary code; its display name is
            // looked up under the SIGN_ALG parent code.
            String signAlgName = dicDao.getNameByCodeAndParentCode(templateDO.getSignAlg(), DicEnum.SIGN_ALG.value);
            Map<String, Object> result = new HashMap<>();
            result.put("dn", dn);
            result.put("algLength", algLength);
            result.put("validity", templateDO.getMaxValidity());
            result.put("signAlgName", signAlgName);
            return Result.success(result);
        } catch (IOException e) {
            e.printStackTrace();
            return Result.failure(ErrorEnum.RESOLVE_DN_ERROR);
        }
    }

    /**
     * Issues in three guarded stages: an unreadable upload gives P10_FORMAT_IS_ERROR, an exception
     * during generation gives CERT_GENERATE_ERROR, and a non-success generation result is returned
     * unchanged. Only after success is the certificate recorded, and any failure while recording
     * is rethrown as RuntimeException.
     */
    @Override
    @LogPersistence(logType = OperateLogTypeEnum.ISSUE_CERT)
    public Result issuedCert(Long subCaId, int validity, MultipartFile file) {
        String p10;
        try {
            p10 = parseP10(file);
        } catch (Exception e) {
            return Result.failure(ErrorEnum.P10_FORMAT_IS_ERROR);
        }
        // Taken once so that gmtCreate and gmtModified of the new record share one timestamp.
        Date now = new Date();
        Result result;
        try {
            // validity is passed through to CertService; the third argument is always null here.
            result = certService.generateSubCaCert(p10, validity, null);
        } catch (Exception e) {
            return Result.failure(ErrorEnum.CERT_GENERATE_ERROR);
        }
        if (result.isNotSuccess()) {
            return result;
        }
        try {
            HashMap hashMap = result.infoData(HashMap.class);
            // The generated certificate is read from the result's info map under "signCert".
            X509Certificate signCert = (X509Certificate) hashMap.get("signCert");
            String sn = signCert.getSerialNumber().toString(16);
            // The issuer is resolved from the issued certificate's key algorithm, so the stored
            // caCertId and issuer name belong to the cached CA for that algorithm.
            CaInfo caInfo = Cache.caInfo.get(CaAlgInfoEnum.getCaAlgInfoEnum(
                    SystemEnum.USER_SYSTEM, CertUtil.getCertKeyAlg(signCert.getPublicKey()).type));
            SubCaCertDO subCaCertDO = new SubCaCertDO();
            subCaCertDO.setSubCaId(subCaId);
            subCaCertDO.setCaCertId(caInfo.getCaCertId());
            subCaCertDO.setSubject(CertUtil.getSubjectByX509Cert(signCert));
            subCaCertDO.setIssuer(caInfo.getSubject());
            subCaCertDO.setSn(sn);
            subCaCertDO.setPublicKeyAlg(CertUtil.getCertKeyAlg(signCert.getPublicKey()).type);
            subCaCertDO.setSignAlg(CertUtil.getCertSignAlg(signCert).code);
            subCaCertDO.setNotBeforeTime(signCert.getNotBefore());
            subCaCertDO.setNotAfterTime(signCert.getNotAfter());
            // Stored as Base64 of the DER encoding, the form that downloadSubCaCert decodes again
            // with CertUtil.getCertFromBase64Str.
            subCaCertDO.setData(new String(Base64.encode(signCert.getEncoded())));
            subCaCertDO.setStatus(CertStatusEnum.NORMAL.value);
            subCaCertDO.setGmtCreate(now);
            subCaCertDO.setGmtModified(now);
            // 持久化
            subCaCertDao.createSubCaCert(subCaCertDO);
            Map<String, String> re = new HashMap<>(1);
            re.put("certSn", sn);
            // The success result is paired with log text naming the sub-CA id and the serial
            // number.
            return new ResultWithLogContent(Result.success(re),
                    LogContentBuilder.buildIssueSubCaCertLog(String.valueOf(subCaId), sn));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public byte[] downloadSubCaCert(String sn) {
        try {
            // sn must match the stored hex serial; certData is the Base64 DER written by
            // issuedCert.
            String certData = subCaCertDao.getCertDataBySn(sn);
            X509Certificate x509Certificate = CertUtil.getCertFromBase64Str(certData);
            CaInfo caInfo = Cache.caInfo.get(CaAlgInfoEnum.getCaAlgInfoEnum(
                    SystemEnum.USER_SYSTEM, CertUtil.getCertKeyAlg(x509Certificate.getPublicKey()).type));
            String certChain = caInfo.getCertChain();
            List<X509Certificate> chain = P7bUtils.resolveCertChain(certChain);
            // The sub-CA certificate is appended to the issuer chain, and sortCerts then reorders
            // the combined list before it is packed as P7B.
            chain.add(x509Certificate);
            chain = CertUtil.sortCerts(chain);
            String p7b = P7bUtils.createCertChainByCerts(chain);
            // The P7B text is converted to bytes with the platform default charset.
            return p7b.getBytes();
        } catch (Exception e) {
            logger.error("下载证书失败", e);
            throw new RuntimeException("download sub ca cert error", e);
        }
    }

    /**
     * 子CA证书吊销
     * @param sn 子CA证书序列号
     * @param revokeReason 吊销原因
     * @param revokeNote 吊销说明
     * @return result
     */
    @Override
    public Result revokeCert(String sn, int revokeReason, String revokeNote) {
        // n is the count the DAO returns for the revoke; zero means no certificate with that
        // serial was updated.
        int n = subCaCertDao.revoke(sn, revokeReason, revokeNote);
        if (0 == n) {
            return Result.failure(ErrorEnum.CERT_IS_NOT_EXISTED);
        } else {
            return Result.success();
        }
    }

    /**
     * 解析P10获取DN信息
     *
     * @param file p10文件
     * @return DN 信息
     */
    private String resolveDn(MultipartFile file) throws IOException {
        // Combines parseP10 with CertUtil.getSubjectFromP10 to return only the subject DN.
        return CertUtil.getSubjectFromP10(parseP10(file));
    }

    /**
     * 解析P10文件
     *
     * @param file p10文件
     * @return p10
     */
    private String parseP10(MultipartFile file) throws IOException {
        // Lines are joined without separators, so a PEM request spread over several lines becomes
        // one continuous string, BEGIN and END markers included; the stream is decoded with the
        // platform default charset.
        BufferedReader reader = null;
        StringBuilder buff = new StringBuilder();
        try {
            reader = new BufferedReader(new InputStreamReader(file.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                buff.append(line);
            }
        } catch (IOException e) {
            logger.error("解析P10失败", e);
            // Read failures are rethrown unchecked, so callers see RuntimeException rather than
            // IOException.
            throw new RuntimeException("解析P10失败", e);
        } finally {
            // Closing in finally releases the upload stream even when reading fails.
            if (null != reader) {
                try {
                    reader.close();
                } catch (IOException e) {
                    logger.error("关闭io流异常", e);
                    throw new RuntimeException("解析P10失败", e);
                }
            }
        }
        return buff.toString();
    }

}
