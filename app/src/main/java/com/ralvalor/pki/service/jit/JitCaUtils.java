/*
 * Static helpers for talking to the RA through a `Business` channel. `checkIfAudit` sends one
 * template query, indexes the returned templates by name, and reads the audit policy of the named
 * one. The other public methods each build one request object and return it as the base `Request`
 * type without sending it. They cover applying for a certificate, approving that application,
 * making the certificate, requesting revocation and approving the revocation. Going by the
 * existing comments, each audit builder takes the request SN that the matching add request
 * produced, so the add request is sent first. No state is held between calls.
 */
package com.ralvalor.pki.service.jit;

import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.ra.btk.Business;
import cn.com.talvevo.pki.ra.cert.request.addapply.CertApplyAddRequest;
import cn.com.talvevo.pki.ra.cert.request.addapply.CertRevokeApplyAddRequest;
import cn.com.talvevo.pki.ra.cert.request.auditapply.CertApplyAuditRequest;
import cn.com.talvevo.pki.ra.cert.request.auditapply.CertRevokeApplyAuditRequest;
import cn.com.talvevo.pki.ra.cert.request.certmake.CertMakeRequest;
import cn.com.talvevo.pki.ra.ctml.request.CtmlQueryFromRaRequest;
import cn.com.talvevo.pki.ra.ctml.response.CtmlQueryFromRaResponse;
import cn.com.talvevo.pki.ra.ctml.vo.CtmlInfoBean;
import cn.com.talvevo.pki.util.time.JITTime;

import com.ralvalor.pki.common.exception.ServiceException;
import com.ralvalor.pki.models.PersonUserDO;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static methods and keeps no fields, so calls from different threads share nothing
 * here.
 */
public class JitCaUtils {

    /**
     * 查询CA中名称对应的模板的审核策略
     * @param business 通道对象
     * @param certTemplateName 模板名称
     * @return true:模板审核策略不为Y false:模板审核策略为Y
     * @throws Exception 未找到对应模板时抛出
     */
    public static boolean checkIfAudit(Business business,String certTemplateName) throws Exception {
        // 封装报文，查询模板
        CtmlQueryFromRaRequest ctmlQueryFromRaRequest = new CtmlQueryFromRaRequest();
        // Sends a template query with no filter set; the cast below assumes the channel answers
        // with a `CtmlQueryFromRaResponse` and fails with `ClassCastException` otherwise.
        Response response = business.doBusiness(ctmlQueryFromRaRequest);
        CtmlQueryFromRaResponse ctmlQueryFromRaResponse = (CtmlQueryFromRaResponse) response;
        // 获取所有模板的名称
        List<CtmlInfoBean> ctmlList = ctmlQueryFromRaResponse.getCtmlInfoBeanList();
        // Indexes templates by name; if two templates share a name, the later one in the list
        // replaces the earlier one.
        Map<String,CtmlInfoBean> ctmlMap = new HashMap<>();
        for(CtmlInfoBean ctmlInfoBean : ctmlList){
            ctmlMap.put(ctmlInfoBean.getCtml().getName(),ctmlInfoBean);
        }
        // A name with no match yields null and leads to the `ServiceException` below rather than a
        // false result.
        CtmlInfoBean ctmlInfoBean = ctmlMap.get(certTemplateName);
        if(ctmlInfoBean != null){
            String auditPolicy = ctmlInfoBean.getAuditPolicy();
            // A null or any non-"Y" policy gives true; for example "N" returns true and "Y"
            // returns false.
            return !"Y".equals(auditPolicy);
        }else{
            throw new ServiceException(MessageFormat.format("从吉大CA未获取到名称为:{0}的模板名称",certTemplateName));
        }
    }

    /**
     * 封装 cn.com.talvevo.pki.ra.cert.request.addapply.CertApplyAddRequest
     */
    public static Request createCertApplyAddReq(PersonUserDO personUserDO,String certTemplateName,String subject,Integer validity){
        // Builds the apply request from the user's fields, the template name, the subject and the
        // validity passed in, without any checks on them.
        CertApplyAddRequest certAppAddReq = new CertApplyAddRequest();
        // The same value is used both as the table name and as the certificate type below.
        String tableName = "yidongyonghu";
        certAppAddReq.setUserMap(createUser(personUserDO));
        // The user info id is sent empty, so the user comes only from the map built by
        // `createUser`.
        certAppAddReq.setUserinfoId("");
        certAppAddReq.setTableName(tableName);
        certAppAddReq.setCtmlName(certTemplateName);
        certAppAddReq.setSubject(subject);
        certAppAddReq.setIsAdmin("1");
        // 证书类型
        certAppAddReq.setCertType(tableName);
        // 申请证书的生效时间
        certAppAddReq.setNotBefore(1L);
        // 证书的有效时间
        certAppAddReq.setValidity(validity);
        // 证书的到期时间
        certAppAddReq.setNotAfter(0L);
        return certAppAddReq;
    }

    /**
     * 封装用户信息
     */
    private static Map<String,String> createUser(PersonUserDO personUserDO ){
        // Fields of `personUserDO` that are null are stored as null values, since `HashMap`
        // accepts them.
        Map<String,String> userMap = new HashMap<>();
        // The current time from `JITTime`, as a decimal string, is what goes under
        // "useridcardnum"; the identity number is stored under "username" instead.
        String nowDate = String.valueOf(JITTime.getLongSysCurDateTime());
        userMap.put("username", personUserDO.getIdentityNo());
        userMap.put("idtype", "01");
        userMap.put("usercontactaddr", "");
        userMap.put("useridcardnum", nowDate);
        userMap.put("org", personUserDO.getCompanyName());
        userMap.put("usercountry", "CN");
        userMap.put("fax", "");
        userMap.put("email", personUserDO.getEmail());
        userMap.put("phonenum", personUserDO.getPhone());
        userMap.put("userzipcode", "");

        return userMap;
    }


    /**
     * 封装 cn.com.talvevo.pki.ra.cert.request.auditapply.CertApplyAuditRequest
     */
    public static Request createCertApplyAuditReq(String reqSn){
        // Always builds an approving audit, so the refuse reason stays empty.
        CertApplyAuditRequest certApplyAuditRequest = new CertApplyAuditRequest();
        // 设置请求SN,调用证书申请请求返回的请求SN
        certApplyAuditRequest.setReqSN(reqSn);
        // 拒绝原因，审核不通过时使用
        certApplyAuditRequest.setRefuseReason("");
        // 审核通过的标记
        certApplyAuditRequest.setAuditPass(true);

        return certApplyAuditRequest;
    }

    /**
     * 证书获取请求
     */
    public static Request createCertMakeReq(String refCode, String authCode,String p10){
        // The same P10 is set for both the P10 and double-P10 fields, and the auth code is passed
        // along although checking is switched off.
        CertMakeRequest certMakeRequest = new CertMakeRequest();
        // 不验证认证码
        certMakeRequest.setCheckAuthcode(false);
        // 引用号
        certMakeRequest.setRefCode(refCode);
        // 认证码
        certMakeRequest.setAuthCode(authCode);
        // P10请求
        certMakeRequest.setP10(p10);
        // 加密P10字段使用与签名相同的P10
        certMakeRequest.setDoubleP10(p10);
        // 设置密钥结构类型
        certMakeRequest.setKeyStructType("2");

        return certMakeRequest;
    }

    /**
     * cn.com.talvevo.pki.ra.cert.request.addapply.CertRevokeApplyAddRequest
     */
    public static Request createCertRevokeApplyAddReq(String certSn){
        // Asks for immediate revocation: `notNow` is false and the delay is 0 days.
        CertRevokeApplyAddRequest certRevokeApplyAddRequest = new CertRevokeApplyAddRequest();
        // 需要吊销的证书的SN号
        certRevokeApplyAddRequest.setCertSN(certSn);
        // 不延迟吊销
        certRevokeApplyAddRequest.setNotNow(false);
        // 延迟吊销的天数
        certRevokeApplyAddRequest.setDays(0);

        return certRevokeApplyAddRequest;
    }

    /**
     * cn.com.talvevo.pki.ra.cert.request.auditapply.CertRevokeApplyAuditRequest
     */
    public static Request createCertRevokeApplyAuditReq(String revokeReqSN){
        // Always approves the revocation, with an empty refuse reason.
        CertRevokeApplyAuditRequest certRevokeApplyAuditRequest = new CertRevokeApplyAuditRequest();
        // 吊销证书请求SN
        certRevokeApplyAuditRequest.setReqSN(revokeReqSN);
        // 审核结果: true为通过, false为拒绝
        certRevokeApplyAuditRequest.setAuditPass(true);
        // 拒绝原因，审核不通过时使用
        certRevokeApplyAuditRequest.setRefuseReason("");

        return certRevokeApplyAuditRequest;
    }

}
