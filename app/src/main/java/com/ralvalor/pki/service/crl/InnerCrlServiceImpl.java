/*
 * Builds, signs, stores and serves certificate revocation lists for the inner CA. Revoked
 * certificates are split into numbered fragments by certificate count. Each fragment becomes its
 * own X509 CRL, signed with the CA key taken from Cache.caInfo. saveCrl then stores the CRL rows
 * and their PEM data through the DAOs, writes each CRL to a file and puts its PEM into Cache.crl.
 * Other methods read or download a stored CRL by name, save CRLs that nodes report as files, and
 * restart the SM2 and RSA publish runners.
 */
package com.ralvalor.pki.service.crl;

import com.ralvalor.pki.api.crl.CrlService;
import com.ralvalor.pki.common.bean.CaInfo;
import com.ralvalor.pki.common.bean.Result;
import com.ralvalor.pki.common.config.Cache;
import com.ralvalor.pki.common.config.ConfigConstant;
import com.ralvalor.pki.common.config.ConfigJson;
import com.ralvalor.pki.common.enums.AlgTypeEnum;
import com.ralvalor.pki.common.enums.CaAlgInfoEnum;
import com.ralvalor.pki.common.enums.CertStatusEnum;
import com.ralvalor.pki.common.enums.CipherStrategyEnum;
import com.ralvalor.pki.common.enums.ErrorEnum;
import com.ralvalor.pki.common.enums.KeyAlgEnum;
import com.ralvalor.pki.common.enums.SystemEnum;
import com.ralvalor.pki.common.enums.UserCaTypeEnum;
import com.ralvalor.pki.common.util.CertUtil;
import com.ralvalor.pki.common.util.ExtensionUtil;
import com.ralvalor.pki.common.util.FileUtil;
import com.ralvalor.pki.dao.cert.CertDao;
import com.ralvalor.pki.dao.crl.CrlDao;
import com.ralvalor.pki.dao.crl.CrlDataDao;
import com.ralvalor.pki.dao.crl.CrlSnDao;
import com.ralvalor.pki.models.CertDO;
import com.ralvalor.pki.models.CrlDO;
import com.ralvalor.pki.models.CrlDataDO;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.cert.X509CRL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.RFC4519Style;
import org.bouncycastle.asn1.x509.CRLNumber;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.cert.X509CRLHolder;
import org.bouncycastle.cert.X509v2CRLBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CRLConverter;
import org.bouncycastle.operator.ContentSigner;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * crl服务实现类
 *
 */
@Service("innerCaCrl")
public class InnerCrlServiceImpl implements CrlService {

    private Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    private CrlRsaPublishRunner crlRsaPublishRunner;

    @Autowired
    private CrlPublishRunner crlPublishRunner;

    /**
     * Page size for the paged revoked-certificate query in the algorithm-specific publishCrl.
     */
    private static final Integer counts = 10000;

    @Autowired
    private CertDao certDao;
    @Autowired
    private CrlSnDao crlSnDao;
    @Autowired
    private CrlDao crlDao;

    @Autowired
    private CrlDataDao crlDataDao;

    /**
     * Publishes one CRL per fragment for SM2 certificates, with every fragment sharing thisUpdate
     * and nextUpdate; params is not read.
     */
    public Result publishCrl(Date thisUpdate, Map<String, Object> params) throws Exception {
        // 获取当前已吊销的证书
        List<CertDO> revokeCerts = certDao.getCertList(CertStatusEnum.REVOKE.value, AlgTypeEnum.SM2.alg);
        Integer maxCount = certDao.getCount(AlgTypeEnum.SM2.alg);

        ConfigJson.CrlConf crlConf = ConfigJson.readCrlConf();


        // crl分段数量
        int fragmentationCount = maxCount.intValue() / crlConf.getCrlCertNum().intValue() + 1;
        // crl碎片序号与对应的证书的关系
        Map<Integer, List<CertDO>> map = new HashMap<>();
        // The fragment count starts as total/crlCertNum + 1, so 25000 certificates with crlCertNum
        // 10000 give 3 fragments, numbered 0 to 2.
        for (CertDO revokeCert : revokeCerts) {
            // 计算crl序号
            Integer fragmentation = revokeCert.getId().intValue() / crlConf.getCrlCertNum().intValue();
            List<CertDO> list = map.get(fragmentation);
            if (null == list) {
                list = new ArrayList<>();
                map.put(fragmentation, list);
            }
            list.add(revokeCert);
            // The count grows to cover the highest fragment that holds a revoked certificate, so
            // id 34567 raises 3 to 4 and no revoked entry is left without a CRL.
            fragmentationCount = Math.max(fragmentationCount, fragmentation.intValue() + 1);
        }



        // 签发者信息
        CaInfo caInfo = Cache.caInfo.get(CaAlgInfoEnum.getCaAlgInfoEnum(SystemEnum.USER_SYSTEM, ConfigConstant.innerUserSystemAlg));

        // 颁发机构密钥标识符
        Extension extension = ExtensionUtil.genAuthorityKeyIdentifier(null, false, caInfo.getRootCert());
        List<Extension> extensions = new ArrayList<>();
        extensions.add(extension);


        Map<String, X509CRL> crlMap = new HashMap<>();
        List<CrlDO> crlDOS = new ArrayList<>();

        // crl名称
        String prefix = "crl";
        // Fragment i is named prefix+i+suffix, for example crl0.crl. nextUpdate is thisUpdate plus
        // crlPublishCycle minutes, so a cycle of 60 gives a time 3,600,000 ms later, and that time
        // is also stored on the cached CaInfo.
        String suffix = ".crl";

        // 下次更新的时间
        Date nextUpdate = new Date(thisUpdate.getTime() + crlConf.getCrlPublishCycle().longValue() * 60L * 1000L);

        // 设置下次更新时间
        caInfo.setNexUpdate(nextUpdate);

        X500Name issuer = new X500Name(RFC4519Style.INSTANCE, caInfo.getSubject());

        // The strategy is looked up with the fixed value 1, while the CaInfo above is looked up
        // with ConfigConstant.innerUserSystemAlg.
        CipherStrategyEnum cipherStrategyEnum = CipherStrategyEnum.getCipherStrategy(SystemEnum.USER_SYSTEM, 1);
        ContentSigner contentSigner = cipherStrategyEnum.cipher.getContentSigner(caInfo.getSignAlg(), caInfo.getKeyPair().getPrivate());

        // 批量生成crl
        for (int i = 0; i < fragmentationCount; i++) {

            // Each fragment takes a fresh serial from crlSnDao; it becomes the CRL number
            // extension and is stored in hex in CrlDO.
            BigInteger sn = crlSnDao.getSn();

            String crlName = prefix + i + suffix;

            // map.get(i) is null for a fragment with no revoked certificates, and generateX509CRL
            // then builds a CRL with no entries.
            X509CRL crl = generateX509CRL(issuer, contentSigner, sn, thisUpdate, nextUpdate, extensions, map.get(i));
            crlMap.put(crlName, crl);

            CrlDO crlDO = new CrlDO(caInfo.getCaCertId(), crlName, sn.toString(16), thisUpdate, nextUpdate, new Date());
            crlDOS.add(crlDO);
        }


        saveCrl(crlMap, crlDOS);


        logger.info("crl发布成功，本次发布时间[{}],下次发布时间[{}]", thisUpdate, nextUpdate);


        return Result.success();
    }

    /**
     * Publishes the CRLs for one algorithm, looking up the CaInfo and cipher strategy with alg.
     * Fragments run from 0 to the quotient inclusive, one more than the quotient itself.
     */
    @Override
    public Result publishCrl(Date thisUpdate, Map<String, Object> params, int alg) throws Exception {

        int userCertCounts = certDao.getCertCountsByAlg(alg);    //获取有效证书总数

        // An int divided by the Long crlCertNum gives a long, so 25000/10000 is 2, and the loops
        // below cover fragments 0, 1 and 2.
        Long fragmentationCount = userCertCounts / ConfigJson.readCrlConf().getCrlCertNum();    // crl分段数量

        // crl碎片序号与对应的证书的关系
        Map<Integer, List<CertDO>> revokeCertlMap = new HashMap<>();

        // 获取对应算法类型crl碎片序号与对应的证书的关系
        for(int i = 0; i <= fragmentationCount; i++){
            List<CertDO> certDOAll = new ArrayList<CertDO>();
            List<CertDO> certDOS;
            // 分页查询，每页counts条
            int m = 1;
            do{
                // Pages start at 1, and querying stops after the first page that holds fewer than
                // counts rows. Exactly 10000 rows therefore takes two queries, the second
                // returning 0 rows.
                certDOS = certDao.getRevokeNotExpireCertByCrlNum(i, alg, m, counts);
                if(0 !=certDOS.size()){
                    certDOAll.addAll(certDOS);
                }
                m++;
            }while (certDOS.size() >= counts.intValue());
            // Every fragment gets a list, empty when nothing is revoked, so the CRL builder never
            // receives null here.
            revokeCertlMap.put(i,certDOAll);
        }


        // 签发者信息
        CaInfo caInfo = Cache.caInfo.get(CaAlgInfoEnum.getCaAlgInfoEnum(SystemEnum.USER_SYSTEM, alg));

        // 颁发机构密钥标识符
        Extension extension = ExtensionUtil.genAuthorityKeyIdentifier(null, false, caInfo.getRootCert());
        List<Extension> extensions = new ArrayList<>();
        extensions.add(extension);


        Map<String, X509CRL> crlMap = new HashMap<>();
        List<CrlDO> crlDOS = new ArrayList<>();

        // 下次更新的时间
        Date nextUpdate = new Date(thisUpdate.getTime() + ConfigJson.readCrlConf().getCrlPublishCycle().longValue() * 60L * 1000L);

        // 设置下次更新时间
        caInfo.setNexUpdate(nextUpdate);

        X500Name issuer = new X500Name(RFC4519Style.INSTANCE, caInfo.getSubject());

        CipherStrategyEnum cipherStrategyEnum = CipherStrategyEnum.getCipherStrategy(SystemEnum.USER_SYSTEM, alg);
        ContentSigner contentSigner = cipherStrategyEnum.cipher.getContentSigner(caInfo.getSignAlg(), caInfo.getKeyPair().getPrivate());

        // 批量生成crl
        for (int i = 0; i <= fragmentationCount; i++) {

            BigInteger sn = crlSnDao.getSn();   //获取crl序列号

            // The name is the algorithm name followed by crl, the index and .crl. getUpdateCrl and
            // downloadCrlByCrlName look CRLs up by this name.
            String crlName = KeyAlgEnum.getAlgName(alg) + "crl" + i + ".crl";  //crl命名

            //生成CRL
            X509CRL crl = generateX509CRL(issuer, contentSigner, sn, thisUpdate, nextUpdate, extensions, revokeCertlMap.get(i));

            crlMap.put(crlName, crl);

            CrlDO crlDO = new CrlDO(caInfo.getCaCertId(), crlName, sn.toString(16), thisUpdate, nextUpdate, new Date());

            crlDOS.add(crlDO);
        }


        // Everything is stored only after all fragments are signed, so an exception while building
        // any fragment leaves nothing saved.
        saveCrl(crlMap, crlDOS);

        logger.info(KeyAlgEnum.getAlgName(alg)+" crl发布成功，本次发布时间[{}],下次发布时间[{}]", thisUpdate, nextUpdate);

        return Result.success();
    }

    /**
     * Stores a CRL file reported by a node as nodeUUID_millis.crl in the crl directory. It deletes
     * at most one older file whose name contains nodeUUID, and any exception becomes a
     * SAVE_CRL_FILE_ERROR failure.
     */
    public Result saveReportCrl(String nodeUUID, byte[] crlFileData) {

        try {
            String dirPath = ConfigConstant.crlPath;

            File crlDir = new File(dirPath);

            if (crlDir.exists() && crlDir.isDirectory()) {

                File[] files = crlDir.listFiles();

                // 先删除同一个节点上报的旧crl文件
                for (File file : files) {
                    // The break stops at the first matching file, so only one earlier file from
                    // the node is removed.
                    if (file.getName().contains(nodeUUID)) {
                        FileUtil.readBytesFromFile(file.getAbsolutePath());
                        FileUtil.deleteFile(file.getAbsolutePath());
                        break;
                    }
                }

            } else {
                // A missing directory is created and nothing is deleted.
                crlDir.mkdirs();
            }

            // crl文件名
            String fileName = nodeUUID + "_" + System.currentTimeMillis() + ".crl";
            File baseDir = new File(dirPath + System.getProperty("file.separator")).getCanonicalFile();
            File crlFile = new File(dirPath + System.getProperty("file.separator") + fileName).getCanonicalFile();
            // Both paths are made canonical first, so a nodeUUID containing separators or .. that
            // resolves outside the crl directory is refused before anything is written.
            if (!crlFile.toPath().startsWith(baseDir.toPath())) {
                logger.error("保存上报crl文件失败,文件路径不在crl目录内,节点UUID:{}", nodeUUID);
                return Result.failure(ErrorEnum.SAVE_CRL_FILE_ERROR);
            }
            FileUtil.writeBytesToFile(dirPath + System.getProperty("file.separator") + fileName, crlFileData);


        } catch (Exception e) {
            logger.error("保存上报crl文件失败,节点UUID:{}", nodeUUID, e);
            return Result.failure(ErrorEnum.SAVE_CRL_FILE_ERROR);
        }


        return Result.success(null);
    }


    /**
     * 保存crl并将crl更新到缓存中
     *
     * @param crlMap  crl数据
     * @param crlDOS  需保存的crl数据
     */
    private void saveCrl(Map<String, X509CRL> crlMap, List<CrlDO> crlDOS) {

        // The list returned by insert is used because its ids become the foreign keys of the
        // CrlDataDO rows below.
        crlDOS = crlDao.insert(crlDOS);

        List<CrlDataDO> crlDataDOS = new ArrayList<>();

        for (CrlDO crlDO : crlDOS) {
            // Each row is matched to its CRL by name, so crlMap and crlDOS must use the same
            // names.
            CrlDataDO crlDataDO = new CrlDataDO(crlDO.getId(), CertUtil.toPem(crlMap.get(crlDO.getName())), new Date());
            crlDataDOS.add(crlDataDO);
        }

        crlDataDao.insert(crlDataDOS);

        // crl写入本地文件
        for (String crlName : crlMap.keySet()) {

            // Files go under crlPath plus the inner CA type name, and Cache.crl is updated with
            // the same PEM text that was stored in the database.
            CertUtil.writeObjectToFile(crlMap.get(crlName), ConfigConstant.crlPath + UserCaTypeEnum.INNER_CA.name + "/" + crlName);

            // 更新缓存
            Cache.crl.put(crlName, CertUtil.toPem(crlMap.get(crlName)));
        }

    }

    /**
     * 构建一个crl对象
     *
     * @param realIssuer    crl颁发者
     * @param contentSigner crl签名工具
     * @param crlNumber     crl序列号
     * @param thisUpdate    crl创建时间
     * @param nextUpdate    下次更新时间
     * @param extensions    crl扩展项
     * @param revoked       已吊销的证书
     * @return x509crl对象
     */
    private X509CRL generateX509CRL(X500Name realIssuer, ContentSigner contentSigner, BigInteger crlNumber, Date thisUpdate, Date nextUpdate, List<Extension> extensions, List<CertDO> revoked) throws Exception {
        // The issuer and thisUpdate are fixed in the builder, and the extensions, entries and
        // nextUpdate are added before it is built once with the signer.
        X509v2CRLBuilder x509v2CRLBuilder = new X509v2CRLBuilder(realIssuer, thisUpdate);

        //crl序列号
        x509v2CRLBuilder.addExtension(Extension.cRLNumber, false, new CRLNumber(crlNumber));

        //颁发机构密钥标识符
        if (null != extensions) {
            for (Extension extension : extensions) {
                x509v2CRLBuilder.addExtension(extension);
            }
        }
        //被吊销证书
        if (null != revoked) {
            for (CertDO entry : revoked) {
                // Serials are stored as hex strings and parsed in base 16. The revocation date is
                // the record's gmtModified, and getRevokeReason supplies the reason code.
                x509v2CRLBuilder.addCRLEntry(new BigInteger(entry.getSn(), 16), entry.getGmtModified(), entry.getRevokeReason());
            }
        }

        //crl下次更新时间
        x509v2CRLBuilder.setNextUpdate(nextUpdate);

        X509CRLHolder x509CRLHolder = x509v2CRLBuilder.build(contentSigner);

        // The BouncyCastle holder is converted into a JCA X509CRL, which callers use for PEM
        // output and file writing.
        return new JcaX509CRLConverter().getCRL(x509CRLHolder);

    }


    @Override
    public synchronized void restartCrlThreads() {

        logger.info("收到重启CRL发布线程的请求");

        try {

            // 关闭SM2 CRL发布线程
            if (null != CrlPublicConstants.CRL_SM2_SCHEDULED_THREAD_EXECUTOR) {
                CrlPublicConstants.CRL_SM2_SCHEDULED_THREAD_EXECUTOR.shutdown();

                // This loop calls shutdown again on every poll, whereas the RSA loop below moves
                // on to shutdownNow.
                while (!CrlPublicConstants.CRL_SM2_SCHEDULED_THREAD_EXECUTOR.awaitTermination(1, TimeUnit.SECONDS)) {
                    logger.info("关闭SM2　CRL 发布线程池");
                    CrlPublicConstants.CRL_SM2_SCHEDULED_THREAD_EXECUTOR.shutdown();

                }
            }

            // 启动sm2 crl发布线程
            startSm2CrlPublish();

            // 关闭RSA crl发布线程
            if (null != CrlPublicConstants.CRL_RSA_SCHEDULED_THREAD_EXECUTOR) {

                CrlPublicConstants.CRL_RSA_SCHEDULED_THREAD_EXECUTOR.shutdown();

                // shutdownNow interrupts tasks that are still running, so RSA shutdown does not
                // wait on a publish that is in progress.
                while (!CrlPublicConstants.CRL_RSA_SCHEDULED_THREAD_EXECUTOR.awaitTermination(1, TimeUnit.SECONDS)) {
                    logger.info("关闭RSA CRL发布线程池");
                    CrlPublicConstants.CRL_RSA_SCHEDULED_THREAD_EXECUTOR.shutdownNow();
                }
            }

            // 启动RSA crl发布线程
            startRsaCrlPublish();

        } catch (Exception e) {
            // Errors are only logged. If the SM2 part fails, the RSA executor is neither shut down
            // nor restarted.
            logger.error("CRL发布线程重启失败，请手工重启tomcat防止CRL发布失败", e);
        }

    }

    @Override
    public String getUpdateCrl(int crlIndex, int alg) {

        // Builds the same name as the algorithm-specific publishCrl, so index 2 looks up the
        // algorithm name followed by crl2.crl.
        String crlName = KeyAlgEnum.getAlgName(alg) + "crl" + crlIndex + ".crl";

        return crlDao.getUpdateCrlByCrlName(crlName);
    }

    /**
     * Returns the quotient, which is the highest fragment index that publishCrl(thisUpdate,
     * params, alg) builds, not the number of fragments.
     */
    @Override
    public int computeFragmentationCountByAlg(int caAlg) {

        int userCertCounts = certDao.getCertCountsByAlg(caAlg);

        Long fragmentationCount = userCertCounts / ConfigJson.readCrlConf().getCrlCertNum();    // crl分段数量

        return fragmentationCount.intValue();
    }

    public Result downloadCrlByCrlName(String crlName, HttpServletResponse resp) {

        try {
            // A name given without the extension gets it, so crl0 becomes crl0.crl before the
            // lookup.
            if (!crlName.endsWith(".crl")) {
                crlName = crlName + ".crl";
            }

            String crlData = crlDao.getUpdateCrlByCrlName(crlName);

            // An empty or missing CRL returns a failure Result and leaves the response untouched.
            if (StringUtils.isEmpty(crlData)) {
                return Result.failure(ErrorEnum.CRL_IS_NOT_EXIST);
            }

            // 重置响应头部
            resp.reset();

            // 设置响应头部
            resp.setHeader("Content-Disposition", "attachment; filename=" + crlName);
            resp.setContentType("application/octet-stream;charset=UTF-8");

            // 写入文件
            OutputStream os = resp.getOutputStream();
            try {
                // getBytes uses the platform default charset, and the PEM text is sent as the
                // whole body.
                os.write(crlData.getBytes());
                os.flush();
            } catch (IOException e) {
                // A write failure is only logged, and the method still returns null as if the
                // download had succeeded.
                logger.error("写文件失败", e);
            } finally {
                if (null != os) {
                    os.close();
                }
            }
            // null is returned once the body has been written directly to the response. Exceptions
            // other than the logged write failure are wrapped in a RuntimeException.
            return null;

        } catch (Exception e) {
            throw new RuntimeException("下载CRL异常", e);
        }

    }

    /**
     * Sets the runner's static FRESH_PUBLISH_SM2_CRL flag and then calls run on the calling
     * thread, so the flag is set before run starts.
     */
    public void startSm2CrlPublish() throws Exception {

        // 启动Sm2 crl发布
        CrlPublishRunner.FRESH_PUBLISH_SM2_CRL = true;
        crlPublishRunner.run();

        logger.info("SM2 CRL发布线程池启动");
    }

    /**
     * Same order as the SM2 start, with FRESH_PUBLISH_RSA_CRL set before crlRsaPublishRunner.run.
     */
    public void startRsaCrlPublish() throws Exception {
        // 启动RSA crl发布线程
        CrlRsaPublishRunner.FRESH_PUBLISH_RSA_CRL = true;
        crlRsaPublishRunner.run();

        logger.info("RSA CRL发布线程池启动");
    }
}
