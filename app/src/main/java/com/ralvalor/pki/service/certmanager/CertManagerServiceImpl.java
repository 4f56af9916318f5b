/*
 * Serves certificate queries and CA chain downloads. queryCertList takes a paged map from CertDao
 * and rewrites each UserWithCertDTO in its "dataList" in place: it trims the validity strings,
 * marks expired certificates and swaps dictionary codes for display names through DicDao. Both
 * download methods look up a CA record through CaDao by system type and serial number, parse its
 * stored chain, sort it and re-encode it as a P7B string. downloadCaCert returns only the bytes.
 * downloadCaCertWithInfo adds the CA's key algorithm, subject CN and type, and turns any failure
 * into a RuntimeException.
 */
package com.ralvalor.pki.service.certmanager;

import com.ralvalor.pki.api.certmanager.CertManagerService;
import com.ralvalor.pki.common.bean.Result;
import com.ralvalor.pki.common.enums.CertStatusEnum;
import com.ralvalor.pki.common.enums.DicEnum;
import com.ralvalor.pki.common.enums.SystemEnum;
import com.ralvalor.pki.common.util.CertUtil;
import com.ralvalor.pki.common.util.DateTimeUtil;
import com.ralvalor.pki.common.util.P7bUtils;
import com.ralvalor.pki.dao.ca.CaDao;
import com.ralvalor.pki.dao.cert.CertDao;
import com.ralvalor.pki.dao.common.DicDao;
import com.ralvalor.pki.dto.UserWithCertDTO;
import com.ralvalor.pki.models.CaDO;
import com.ralvalor.pki.vo.certmanager.QueryCertVO;

import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CertManagerServiceImpl implements CertManagerService {

    @Autowired
    private CertDao certDao;
    @Autowired
    private DicDao dicDao;
    @Autowired
    private CaDao caDao;

    public Result queryCertList(QueryCertVO queryCertVO) {
        // The whole map is returned to the caller; only the DTOs inside its "dataList" entry are
        // modified.
        Map<String, Object> maps = certDao.queryCertList(queryCertVO.getUserName(), queryCertVO.getSn(), queryCertVO.getType(),
                queryCertVO.getStatus(), queryCertVO.getIdentityNo(), queryCertVO.getPageNo(), queryCertVO.getPageSize());

        @SuppressWarnings("unchecked")
        List<UserWithCertDTO> info = (List<UserWithCertDTO>)maps.get("dataList");

        // With no "dataList" entry, the map is returned as it came.
        if(null == info){
            return Result.success(maps);
        }

        for (UserWithCertDTO dto : info) {
            // Drops the last two characters of each validity string, so the expiry check below
            // parses the trimmed notAfter.
            dto.setNotBefore(dto.getNotBefore().substring(0, dto.getNotBefore().length() - 2));
            dto.setNotAfter(dto.getNotAfter().substring(0, dto.getNotAfter().length() - 2)) ;
            dto.setCertStatus(dto.getCertStatusStr()); // 设置证书状态

            // An expired certificate is reported as EXPIRE whatever its stored status. This must
            // run before the status-name lookup at the end of the loop, which reads certStatus.
            if(DateTimeUtil.strToDate(dto.getNotAfter()).getTime() < System.currentTimeMillis()) {
                dto.setCertStatus(String.valueOf(CertStatusEnum.EXPIRE.value));
            }
            // 设置签名算法的值转换
            dto.setSignAlgStr(dicDao.getNameByCodeAndParentCode(dto.getSignAlgStr(), DicEnum.SIGN_ALG.value));
            // 证书类型转换、证书状态转换
            dto.setUserCertType(Integer.valueOf(dto.getCertTypeStr()));// 证书类型

            dto.setCertTypeStr(dicDao.getNameByCodeAndParentCode(dto.getCertTypeStr(), DicEnum.USER_CERT_TYPE.value));
            dto.setCertStatusStr(dicDao.getNameByCodeAndParentCode(dto.getCertStatus(), DicEnum.CERT_STATUS.value));
        }

        return Result.success(maps);
    }

    public byte[] downloadCaCert(SystemEnum systemEnum, String sn) throws Exception {
        CaDO caDO = caDao.queryBySystemType(systemEnum, sn);
        String certChain = caDO.getCertChain();

        // 1.解析证书链
        List<X509Certificate> chain = P7bUtils.resolveCertChain(certChain);
        // 2.排序
        chain = CertUtil.sortCerts(chain);
        // 3.输出排序后的证书链字符串
        String p7b = P7bUtils.createCertChainByCerts(chain);

        // getBytes encodes with the platform default charset.
        return p7b.getBytes();
    }

    @Override
    public Map<String, Object> downloadCaCertWithInfo(SystemEnum systemEnum, String sn) {
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            CaDO caDO = caDao.queryBySystemType(systemEnum, sn);
            String certChain = caDO.getCertChain();
    
            // 1.解析证书链
            List<X509Certificate> chain = P7bUtils.resolveCertChain(certChain);
            // 2.排序
            chain = CertUtil.sortCerts(chain);
            // 3.输出排序后的证书链字符串
            String p7b = P7bUtils.createCertChainByCerts(chain);
    
            // certChainBytes holds the same bytes that downloadCaCert returns for the same
            // arguments.
            map.put("certChainBytes", p7b.getBytes());
            map.put("alg", caDO.getPublicKeyAlg());
            map.put("cn", CertUtil.getCnFromSubject(caDO.getSubject()));
            map.put("type", caDO.getType());
            return map;
        } catch (Exception e) {
            throw new RuntimeException("下载CA证书异常", e);
        }
    }
}
