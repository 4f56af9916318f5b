/*
 * Talks to the remote CA through JSON POST requests. Every call builds its envelope in
 * getRequestBody, its headers in getHeaders, and its URL in getRequestUrl from the service URL in
 * KoalConf; executeRequest then sends it. Registration is a single call that returns the remote
 * uid. Issuance and revocation each take two calls in a fixed order, an apply step and then the
 * action step, and the second call is sent only when the first returned an HTTP success status.
 * Issuance returns the parsed certificates together with a re-encoded encryption-key blob.
 */
package com.ralvalor.pki.service.koal;

import cn.hutool.core.codec.Base64Encoder;
import cn.hutool.core.lang.UUID;
import cn.hutool.crypto.digest.DigestAlgorithm;
import cn.hutool.crypto.digest.Digester;
import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpResponse;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.ralvalor.pki.common.bean.Result;
import com.ralvalor.pki.common.enums.ErrorEnum;
import com.ralvalor.pki.common.util.CertUtil;
import com.ralvalor.pki.vo.user.UserInfoVo;

import java.io.IOException;
import java.security.PublicKey;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.util.encoders.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Component;

@Component
@ConditionalOnProperty(name = "ca.flag", havingValue = "2")
public class KoalCert {

    private Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    private KoalConf koalConf;

    /**
     * Builds user_info from the UserInfoVo plus five fields read from the JSON in its params
     * string; a field missing from that JSON is sent as null.
     */
    public Result registerUser(UserInfoVo userInfoVo) {
        JSONObject userInfo = new JSONObject();
        JSONObject paramsObject = JSONUtil.parseObj(userInfoVo.getParams());
        // 所属机构
        String userOrgRid = paramsObject.getStr("userOrgRid");
        // 民警类型
        String policeType = paramsObject.getStr("policeType");
        // 警衔
        String jobGrade = paramsObject.getStr("jobGrade");
        // 职级
        String jobTitle = paramsObject.getStr("jobTitle");
        // 警种
        String jobPost = paramsObject.getStr("jobPost");
        userInfo.set("USER_RESERVE_1", userOrgRid);
        userInfo.set("USER_RESERVE_11", "9111");
        userInfo.set("USER_RESERVE_10", policeType);
        userInfo.set("USER_RESERVE_9", jobGrade);
        userInfo.set("USER_RESERVE_8", jobTitle);
        userInfo.set("USER_RESERVE_7", jobPost);
        userInfo.set("user_name", userInfoVo.getUsername());
        userInfo.set("user_idno", userInfoVo.getIdentityNo());
        // The certificate common name is the username and identity number separated by one space,
        // e.g. name A and number 123 give "A 123".
        userInfo.set("user_cert_cn", userInfoVo.getUsername() + " " + userInfoVo.getIdentityNo());
        userInfo.set("user_country", "CN");
        JSONObject param = new JSONObject();
        param.putOpt("user_info", userInfo);
        // Registration has no tid, uid or cid yet, so they are passed as null; the endpoint is
        // info/query while biz_type is register_user.
        JSONObject body = getRequestBody(null, null, null, "register_user", param, null);
        HttpResponse response = executeRequest(getRequestUrl("info/query"), getHeaders("req_info_query"), body);
        if(response.isOk()) {
            // biz_body is held as a String in KoalReponseBean and parsed a second time to read
            // uid.
            KoalReponseBean bean = JSONUtil.toBean(response.body(), KoalReponseBean.class);
            String uid = JSONUtil.parseObj(bean.biz_body).getStr("uid");
            // An HTTP success without a non-blank uid still counts as a failed registration.
            if (StringUtils.isNotBlank(uid)) {
                Result result = Result.success(uid);
                return result;
            } else {
                logger.error("Koal register user result uid is null: {}", response);
                Result result = Result.failure(ErrorEnum.ADD_PERSON_USER_ERROR);
                return result;
            }
        } else {
            logger.error("Koal register user error: {}", response);
            Result result = Result.failure(ErrorEnum.ADD_PERSON_USER_ERROR);
            return result;
        }
    }

    /**
     * First issuance step: sends the card number as mid and returns the raw response for issueCert
     * to check.
     */
    private HttpResponse applyCert(String tid, String uid, String cid, String cardNo) {
        JSONObject param = new JSONObject();
        param.putOpt("mid", cardNo);
        JSONObject body = getRequestBody(tid, uid, cid, "req_cert_fast_apply", param, null);
        return executeRequest(getRequestUrl("cert/fast/apply"), getHeaders("req_cert_fast_apply"), body);
    }

    public Result issueCert(String tid, String uid, PublicKey publicKey, String p10, String cardNo) throws Exception {
        // 生成cid
        String cid = KoalUtils.generateCid(publicKey);
        // Strips the PEM header and footer, real line breaks and literal backslash-r/backslash-n
        // escapes, leaving the bare base64 request that is sent as cert_request.
        p10 = p10.replace("-----END CERTIFICATE REQUEST-----", "").replace("-----BEGIN CERTIFICATE REQUEST-----", "");
        p10 = p10.replace("\r", "").replace("\n", "");
        p10 = p10.replace("\\r", "").replace("\\n", "");
        // fast apply
        HttpResponse response = applyCert(tid, uid, cid, cardNo);
        // The issue request is sent only after fast apply succeeds at HTTP level; every failure
        // path logs the response and returns CERT_GENERATE_ERROR.
        if (response.isOk()) {
            JSONObject param = new JSONObject();
            param.putOpt("cert_request", p10);
            JSONObject body = getRequestBody(tid, uid, cid, "req_cert_issue", param, null);
            response = executeRequest(getRequestUrl("cert/issue"), getHeaders("req_cert_issue"), body);

            if (response.isOk()) {
                JSONObject responseBody = JSONUtil.parseObj(response.body());
                JSONObject bizBody = (JSONObject) responseBody.getJSONObject("biz_body");
                Integer certStatus = bizBody.getInt("cert_status");
                // Only a cert_status of 2000 yields success; a missing status or any other value
                // fails even on an HTTP success.
                if (certStatus != null && certStatus == 2000) {
                    HashMap<String, Object> map = new HashMap<>();
                    // cert_sign and cert_enc are parsed from base64 into X509 certificates; a
                    // parse error propagates to the caller as an exception.
                    map.put("signCert", CertUtil.getCertFromBase64Str((String)bizBody.get("cert_sign")));
                    map.put("encCert", CertUtil.getCertFromBase64Str((String)bizBody.get("cert_enc")));
                    // crlNum is always 0 in the returned map.
                    map.put("crlNum", 0);

                    // cert_enc_key is re-encoded by convertToOtherType; a blank result, including
                    // null after an IOException, fails the issuance.
                    String priEncKeyStr = convertToOtherType(bizBody.get("cert_enc_key").toString());
                    logger.debug("priEncKeyStr convertToOtherType : {}", priEncKeyStr);
                    if(StringUtils.isBlank(priEncKeyStr)){
                        logger.error("Koal gen cert error: convertToOtherPri error!");
                        return Result.failure(ErrorEnum.CERT_GENERATE_ERROR);
                    }
                    map.put("signedAndEnvelopData", priEncKeyStr);
                    return Result.success(map);
                } else {
                    logger.error("Koal gen cert error: " + response);
                    return Result.failure(ErrorEnum.CERT_GENERATE_ERROR);
                }
            } else {
                logger.error("Koal gen cert error: " + response);
                return Result.failure(ErrorEnum.CERT_GENERATE_ERROR);
            }
        } else {
            logger.error("Koal gen cert error: " + response);
            return Result.failure(ErrorEnum.CERT_GENERATE_ERROR);
        }
    }

    /**
     * First revocation step. op_signature is the base64 SHA-1 digest of param serialized with
     * indent 4, taken while param holds only cert_sn, so the digest covers the serial alone.
     */
    private HttpResponse applyRevokeCert(String tid, String uid, String cid, String certSn) {
        JSONObject param = new JSONObject();
        param.putOpt("cert_sn", certSn);
        Digester sha1 = new Digester(DigestAlgorithm.SHA1);
        param.putOpt("op_signature", Base64Encoder.encode(sha1.digest(param.toJSONString(4))));

        JSONObject body = getRequestBody(tid, uid, cid, "req_cert_apply_revoke", param, null);
        return executeRequest(getRequestUrl("cert/apply_revoke"), getHeaders("req_cert_apply_revoke"), body);
    }

    public Result revokeCert(String tid, String uid, PublicKey publicKey, String certSn) {
        String cid = KoalUtils.generateCid(publicKey);

        // The revoke request is sent only when the apply step returns an HTTP success status.
        HttpResponse response = applyRevokeCert(tid, uid, cid, certSn);
        if (response.isOk()) {
            JSONObject param = new JSONObject();
            param.putOpt("cert_sn", certSn);
            JSONObject body = getRequestBody(tid, uid, cid, "req_cert_revoke", param, null);
            response = executeRequest(getRequestUrl("cert/revoke"), getHeaders("req_cert_revoke"), body);
            if (response.isOk()) {
                JSONObject responseBody = JSONUtil.parseObj(response.body());
                JSONObject bizBody = (JSONObject) responseBody.getJSONObject("biz_body");
                // Success requires cert_status to be exactly 2006 in biz_body.
                if (bizBody.getInt("cert_status") != 2006) {
                    logger.error("Koal revoke cert error: " + response);
                    return Result.failure(ErrorEnum.REVOKE_CERT_ERROR);
                }
                return Result.success();
            } else {
                logger.error("Koal revoke cert error: " + response);
                return Result.failure(ErrorEnum.REVOKE_CERT_ERROR);
            }
        } else {
            logger.error("Koal revoke cert error: " + response);
            return Result.failure(ErrorEnum.REVOKE_CERT_ERROR);
        }
    }

    /**
     * Every envelope gets a fresh random biz_id and a one-element biz_type array, and a null param
     * or opt is replaced by an empty object.
     */
    private JSONObject getRequestBody(String tid, String uid, String cid, String bizType, JSONObject param, JSONObject opt) {
        JSONObject body = new JSONObject();

        UUID uuid = UUID.randomUUID();
        body.set("biz_id", uuid.toString());
        body.set("tid", tid);
        body.set("uid", uid);
        body.set("cid", cid);
        body.set("biz_type", new String[]{bizType});
        body.putOpt("biz_body", param == null ? new JSONObject() : param);
        body.putOpt("biz_opt", opt == null ? new JSONObject() : opt);
        return body;
    }

    /**
     * Logs the URL, headers and body at info level, then POSTs the body as JSON with indent 4; the
     * response is returned unchecked, and callers test it with isOk.
     */
    private HttpResponse executeRequest(String requestUrl, Map<String, String> headers, JSONObject body) {
        logger.info("||----------------------------------------------↓");
        logger.info("|| requestUrl: {} ", requestUrl);
        logger.info("|| headers: {} ", JSONUtil.toJsonStr(headers));
        logger.info("|| body: {}", body.toString());
        logger.info("||----------------------------------------------↑");
        HttpResponse response = HttpRequest.post(requestUrl).addHeaders(headers).body(body.toJSONString(4)).execute();
        logger.info("\n");
        logger.info("||----------------------------------------------↓");
        logger.info("response: {}", response.toString());
        logger.info("||----------------------------------------------↑");
        return response;
    }

    /**
     * The configured serviceUrl is concatenated directly, so it must end with a slash for paths
     * such as cert/issue to form a valid URL.
     */
    private String getRequestUrl(String path) {
        // https://ca.example:5882/cds/manager/app/
        // path: info/query
        return koalConf.serviceUrl.concat(path);
    }

    /**
     * Each request sends the same cookie, content-type and version headers; only CDS-REQ-TYPE
     * varies, set from reqType.
     */
    private Map<String, String> getHeaders(String reqType) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Cookie", "SESSION-ID=SESSION_ID_PLACEHOLDER");
        headers.put("Content-Type", "application/json");
        headers.put("CDS-SM-VERSION", "2.2");
        headers.put("CDS-REQ-TYPE", reqType);
        return headers;
    }


    /**
     * Decodes the base64 into an ASN.1 sequence, skips its first element and casts the second to
     * an octet string; a sequence with fewer than two elements, or a second element that is not an
     * octet string, throws.
     */
    private String convertToOtherType(String msg) {
        ASN1Sequence sequence = ASN1Sequence.getInstance(Base64.decode(msg));
        Enumeration objects = sequence.getObjects();
        objects.nextElement();
        DEROctetString env = (DEROctetString) objects.nextElement();
        try {
            // getEncoded returns the whole DER element, tag and length octets included, so cutting
            // four bytes leaves only the contents when that header is four bytes long, as for
            // contents of 256 to 65535 bytes.
            byte[] envBytes = env.getEncoded();
            // drop the first four bytes of the encoded octet string
            byte[] result = Arrays.copyOfRange(envBytes, 4, envBytes.length);
            return Base64.toBase64String(result);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
