/*
 * Stand-in for the SDK CA client (ca.flag=3) that XdjaConf builds from the xdja.ca.server.* keys:
 * the calls XdjaCert, XdjaCaServiceImpl and CrlPublishRunner make, each sent to the SDK CA
 * stand-in (com.ralvalor.stub.sdkca.SdkCaServer) at serverIp:serverPort as one LDAP extended
 * request (JSON: the call's name and arguments; the answer: success, info, errorMsg). The SDK's
 * own transport is not known; LDAP is what the program reads CRLs with from that same address.
 * The stand-in server needs no client authentication and offers no TLS: prikeyPath, prikeyPwd and
 * trustCertPath are not read, and isHttps=true answers every call with failure.
 */
package com.ralvalor.ra.sdk;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.ra.bean.ApplyRep;
import com.ralvalor.ra.bean.BaseCertApply;
import com.ralvalor.ra.bean.CertBaseInfo;
import com.ralvalor.ra.bean.IssueApply;
import com.ralvalor.ra.bean.Result;
import com.ralvalor.ra.bean.RevokeApply;
import com.ralvalor.ra.bean.UserCertRep;
import com.ralvalor.ra.bean.UserCertReq;
import com.ralvalor.ra.bean.UserCertStr;
import com.ralvalor.ra.bean.UserInfo;
import com.unboundid.asn1.ASN1OctetString;
import com.unboundid.ldap.sdk.ExtendedRequest;
import com.unboundid.ldap.sdk.ExtendedResult;
import com.unboundid.ldap.sdk.LDAPConnection;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.ResultCode;

public class SDKService {

    /** OID of the extended request that carries one call (chosen: under IANA's example enterprise number). */
    public static final String CALL_OID = "1.3.6.1.4.1.32473.3.1";

    private final String serverIp;
    private final String serverPort;
    private final boolean isHttps;
    private final String systemFlag;

    public SDKService(String serverIp, String serverPort, boolean isHttps, String prikeyPath, String prikeyPwd,
                      String trustCertPath, String systemFlag) {
        this.serverIp = serverIp;
        this.serverPort = serverPort;
        this.isHttps = isHttps;
        this.systemFlag = systemFlag;
    }

    /** The RA system's base DN (String); the CA publishes its CRL in that entry. */
    public Result getRASystemBaseDn() {
        return call(String.class, "getRASystemBaseDn");
    }

    /** The registered user (UserInfo), failure when there is none. */
    public Result getUserInfo(int userType, int licenseType, String licenseNumber) {
        return call(UserInfo.class, "getUserInfo", "userType", userType, "licenseType", licenseType,
                "licenseNumber", licenseNumber);
    }

    public Result registUser(int userType, UserInfo userInfo) {
        return call(null, "registUser", "userType", userType, "userInfo", userInfo);
    }

    /** Starts an issue application (ApplyRep: apply number and double code). */
    public Result startIssueUserCertApply(IssueApply issueApply) {
        return call(ApplyRep.class, "startIssueUserCertApply", "issueApply", issueApply);
    }

    public Result baseCertApplyQuery(String applyNo) {
        return call(BaseCertApply.class, "baseCertApplyQuery", "applyNo", applyNo);
    }

    /** Issues the application's pair for the request's P10 (UserCertRep). */
    public Result generateUserCert(int applyType, String applyNo, UserCertReq userCertReq, int keyFormat) {
        return call(UserCertRep.class, "generateUserCert", "applyType", applyType, "applyNo", applyNo,
                "userCertReq", userCertReq, "keyFormat", keyFormat);
    }

    public Result certApplyConfirmMsg(String applyNo) {
        return call(null, "certApplyConfirmMsg", "applyNo", applyNo);
    }

    public Result certApplyErrorMsg(String applyNo, String errorMsg) {
        return call(null, "certApplyErrorMsg", "applyNo", applyNo, "errorMsg", errorMsg);
    }

    public Result startRevokeUserCertApply(RevokeApply revokeApply) {
        return call(null, "startRevokeUserCertApply", "revokeApply", revokeApply);
    }

    public Result getUserCertBaseInfo(String sn) {
        return call(CertBaseInfo.class, "getUserCertBaseInfo", "sn", sn);
    }

    public Result getUserCert(String sn) {
        return call(UserCertStr.class, "getUserCert", "sn", sn);
    }

    /** One call: {"op": name, "systemFlag": ..., arg: value...}; the answer's info read as type. */
    private Result call(Class<?> type, String op, Object... args) {
        if (isHttps) {
            return Result.failure("the SDK CA stand-in offers no TLS: set xdja.ca.server.isHttps=false");
        }
        JSONObject request = new JSONObject();
        request.put("op", op);
        request.put("systemFlag", systemFlag);
        for (int i = 0; i < args.length; i += 2) {
            request.put((String) args[i], args[i + 1]);
        }
        try (LDAPConnection connection = new LDAPConnection(serverIp, Integer.parseInt(serverPort))) {
            ExtendedResult result = connection.processExtendedOperation(
                    new ExtendedRequest(CALL_OID, new ASN1OctetString(JSON.toJSONString(request))));
            if (result.getResultCode() != ResultCode.SUCCESS) {
                return Result.failure(result.getResultCode() + ": " + result.getDiagnosticMessage());
            }
            JSONObject answer = JSON.parseObject(result.getValue().stringValue());
            if (!answer.getBooleanValue("success")) {
                return Result.failure(answer.getString("errorMsg"));
            }
            return Result.success(type == null ? null : answer.getObject("info", type));
        } catch (LDAPException | RuntimeException e) {
            return Result.failure("SDK CA at " + serverIp + ":" + serverPort + ": " + e.getMessage());
        }
    }
}
