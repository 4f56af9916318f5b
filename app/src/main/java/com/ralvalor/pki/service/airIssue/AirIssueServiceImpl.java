/*
 * Handles a client's requests to register, issue, revoke and check certificates for a card number.
 * Each request becomes a call on DeviceUserCertManagerService, and the outcome is wrapped in JSON
 * carrying a numeric "result" field. authentication registers the user for the card. When the chip
 * reports the virtual-module card type, it first pushes person and device data over HTTPS to a
 * vHSM service whose address and credentials come from ConfigJson. certApply issues a certificate
 * for the same card number, certRevoke deletes the user and certSearch reports certificate state.
 * A failing Result from the manager service is always returned to the caller unchanged.
 */
package com.ralvalor.pki.service.airIssue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.pki.api.airissue.AirIssueService;
import com.ralvalor.pki.api.deviceusercertmanager.DeviceUserCertManagerService;
import com.ralvalor.pki.common.asn1.SignedAndEnvelopedData;
import com.ralvalor.pki.common.bean.Result;
import com.ralvalor.pki.common.config.ConfigJson;
import com.ralvalor.pki.common.enums.CertRevokeReasonEnum;
import com.ralvalor.pki.common.enums.CertStatusEnum;
import com.ralvalor.pki.common.enums.DeviceTypeEnum;
import com.ralvalor.pki.common.enums.ErrorEnum;
import com.ralvalor.pki.common.util.HmacUtil;
import com.ralvalor.pki.dto.UserWithCertDTO;
import com.ralvalor.pki.vo.airissue.AuthenticationByPhoneVO;
import com.ralvalor.pki.vo.airissue.CertApplyVO;
import com.ralvalor.pki.vo.airissue.CertRevokeVO;
import com.ralvalor.pki.vo.airissue.CertSearchVO;
import com.ralvalor.pki.vo.airissue.Device;
import com.ralvalor.pki.vo.airissue.Person;
import com.ralvalor.pki.vo.deviceusercertmanager.IssueCertReqVo;
import com.ralvalor.pki.vo.deviceusercertmanager.UserReqVO;

import java.util.Map;
import java.util.regex.Pattern;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.util.encoders.Base64;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

/***
 *@description:  / 空口发证接口
 */
@Service
public class AirIssueServiceImpl implements AirIssueService {

    private Logger logger = org.slf4j.LoggerFactory.getLogger(getClass());

    /**
     * HTTPS client used only by sendVhsmAuthenticate for its single POST.
     */
    @Autowired
    @Qualifier("httpsTemplate")
    private RestTemplate restTemplate;

    /**
     * Shared header bean sent with every vHSM request body.
     */
    @Autowired
    @Qualifier("jsonReqAndJsonAcceptHeaders")
    private HttpHeaders headers;

    @Autowired
    private DeviceUserCertManagerService deviceUserCertManagerService;

    /**
     * Appended after "CN=<phone>," to form the name returned by authentication.
     */
    @Value("${inner.baseDn}")
    private String baseDn;

    /**
     * Accepts exactly eleven digits starting with 1 and a second digit from 3 to 9. For example,
     * "13800000000" matches and "12800000000" does not.
     */
    private static final Pattern P = Pattern.compile("^(13|14|15|16|17|18|19)[0-9]{9}$");



    @Override
    public Result authentication(AuthenticationByPhoneVO reqVO, String cardNo) {

        // The card type arrives as a string; a non-numeric value throws NumberFormatException,
        // which is not caught here.
        int clientType = Integer.parseInt(reqVO.getChipInfo().getCardType());
        // 向vHSM导入人员和设备信息
        if (clientType == DeviceTypeEnum.VIRTUAL_HARD_SECURITY_MODULE.clientType){
            // The vHSM import runs before the user is added, so a vHSM failure returns early and
            // no user is created.
            Result result = sendVhsmAuthenticate(reqVO);
            if (!result.isSuccess()){
                return result;
            }
        }

        UserReqVO userReqVO = new UserReqVO();
        userReqVO.setUserName("客户端");
        userReqVO.setDeviceNo(cardNo);
        userReqVO.setContactPhone(reqVO.getChipInfo().getPhone());

        //设备类型转化
        int type = DeviceTypeEnum.getTypeFromClientType(clientType);
        // A -1 from getTypeFromClientType marks a client type with no device type and ends the
        // call with CLIENT_DEVICE_TYPE_IS_NOT_SUPPORT.
        if (type == -1){
            logger.info("不支持的客户端卡类型,{}", clientType);
            return Result.failure(ErrorEnum.CLIENT_DEVICE_TYPE_IS_NOT_SUPPORT);
        }
        userReqVO.setDeviceType(type);

        // The user is keyed by the card number, which certApply, certRevoke and certSearch later
        // use to find it.
        Result result = deviceUserCertManagerService.addUser(userReqVO);
        if (!result.isSuccess()){
            return result;
        }

        // For example, phone "13800000000" with baseDn "O=Org,C=CN" yields
        // "CN=13800000000,O=Org,C=CN".
        StringBuilder message = new StringBuilder();
        message.append("CN=").append(reqVO.getChipInfo().getPhone()).append(",").append(baseDn);

        JSONObject resp = new JSONObject();
        resp.put("result", 1);
        resp.put("message", message);

        return Result.success(resp.toJSONString());
    }

    @Override
    public Result certApply(CertApplyVO certApplyVO, String cardNO) throws Exception{

        // The client's P10 request is passed through with a fixed validity of 3650 and the card
        // number as device.
        IssueCertReqVo issueCertReqVo = new IssueCertReqVo();
        issueCertReqVo.setP10(certApplyVO.getP10());
        issueCertReqVo.setValidity(3650);
        issueCertReqVo.setDeviceNo(cardNO);

        Result result = deviceUserCertManagerService.issueCert(issueCertReqVo);
        if (!result.isSuccess()){
            return result;
        }
        // The issue result is read as a map expected to hold "signCert", "encCert" and
        // "signedAndEnvelopData".
        Map<String, Object> info = (Map) result.getInfo();

        JSONObject resp = new JSONObject();
        String envelop = (String) info.get("signedAndEnvelopData");
        // The envelope is Base64-decoded and parsed as an ASN.1 sequence; malformed data throws
        // out of this method, which declares Exception.
        SignedAndEnvelopedData signedAndEnvelopedData = SignedAndEnvelopedData.getInstance(
                ASN1Sequence.fromByteArray(Base64.decode(envelop)));

        // Joins four parts with '#': sign certificate, encryption certificate, the envelope
        // converted by toSKF using the encryption certificate, and Base64 of "scms-server". With
        // certificates "A" and "B" and an SKF value "C", this gives "A#B#C#c2Ntcy1zZXJ2ZXI=".
        StringBuilder cert = new StringBuilder();
        cert.append(info.get("signCert")).append("#").append(info.get("encCert")).append("#")
                .append(signedAndEnvelopedData.toSKF(info.get("encCert").toString()))
                .append("#").append(Base64.toBase64String("scms-server".getBytes()));
        resp.put("cert", cert);
        resp.put("result", 1);
        return Result.success(resp.toJSONString());
    }

    @Override
    public Result certRevoke(CertRevokeVO certRevokeVO, String cardNo) {
        UserReqVO userReqVO = new UserReqVO();
        userReqVO.setDeviceNo(cardNo);
        // The revoke reason is always LEAVE_OFF; the client's own reason text is kept only as the
        // remark.
        userReqVO.setReason(CertRevokeReasonEnum.LEAVE_OFF.value);
        userReqVO.setRemark(certRevokeVO.getInfo().getReason());

        // Deletion is by card number alone.
        Result result = deviceUserCertManagerService.deleteUser(userReqVO);
        if (!result.isSuccess()){
            return result;
        }
        JSONObject resp = new JSONObject();
        resp.put("result", 1);
        resp.put("message", "");

        return Result.success(resp.toJSONString());
    }

    @Override
    public Result certSearch(CertSearchVO certSearchVO, String cardNo) {
        //获取用户信息
        Result result = deviceUserCertManagerService.getUserDetail(cardNo);
        if (!result.isSuccess()){
            return result;
        }
        UserWithCertDTO userWithCertDTO = (UserWithCertDTO) result.getInfo();
        int flag = 0;
        // Maps state to the result code. A null user or null status gives 4, a status equal to
        // EXPIRE.value gives 14, and any other status gives 3. A non-numeric status throws
        // NumberFormatException.
        if (null != userWithCertDTO && null !=  userWithCertDTO.getCertStatus()){
            if (Integer.parseInt(userWithCertDTO.getCertStatus()) == CertStatusEnum.EXPIRE.value){
                flag = 14;
            }else {
                flag = 3;
            }
        }else {
            flag = 4;
        }

        JSONObject info = new JSONObject();
        info.put("result", flag);
        info.put("message", "");

        // Unlike the other replies, this one returns the JSONObject itself rather than its string
        // form.
        return Result.success(info);
    }

    @Override
    public Result checkPhoneNo(String phone) {
        JSONObject info = new JSONObject();
        int flag = 0;
        // Length is checked before the pattern. "1380000000" (ten characters) gives 2,
        // "12800000000" gives 1 and "13800000000" gives 0. A null phone throws
        // NullPointerException.
        if (phone.length() != 11){
            flag = 2;
        }else if (!P.matcher(phone).matches()){
            flag = 1;
        }
        info.put("result", flag);
        info.put("message", "");

        return Result.success(info);
    }

    /**
     * 发送请求到vhsm,导入设备和人员信息
     */
    private Result sendVhsmAuthenticate(AuthenticationByPhoneVO reqVO){

        // Declared outside the try so the response can be read after the request completes.
        ResponseEntity<String> resp = null;
        try {
            // Without stored vHSM settings the import cannot be addressed, so the call fails with
            // VHSM_CONFIG_IS_NOT_INIT.
            ConfigJson.VhsmConfig vhsmConfig = ConfigJson.readVhsmConfig();
            if (null == vhsmConfig){
                logger.info("vhsm没有进行配置");
                return Result.failure(ErrorEnum.VHSM_CONFIG_IS_NOT_INIT);
            }

            //人员，设备信息
            Device device = new Device();
            // The device serial is the chip's IMEI; OS, device type and certificate type are fixed
            // at 1.
            device.setSn(reqVO.getChipInfo().getImei());
            device.setDeviceOs(1);
            device.setDeviceType(1);
            device.setCertType(1);

            Person person = new Person();
            person.setName(reqVO.getIdCardInfo().getName());
            // The phone number serves as both identity and mobile.
            person.setIdentity(reqVO.getChipInfo().getPhone());
            person.setSex(reqVO.getIdCardInfo().getSex());
            person.setMobile(reqVO.getChipInfo().getPhone());

            JSONObject params = new JSONObject();
            params.put("device", JSONObject.toJSON(device));
            params.put("person", JSONObject.toJSON(person));
            params.put("appId", ConfigJson.getINSTANCE().getVhsmConfig().getAppId());

            // The timestamp is set ten minutes (600000 ms) ahead of now and is both sent and
            // covered by the signature.
            long ts = System.currentTimeMillis() + 600000L;
            params.put("ts", ts);
            StringBuilder data = new StringBuilder();
            // Fields are concatenated with no separators, and a null field contributes nothing. sn
            // "A1", name "Li", phone "13800000000", appId "app" and ts 1000 give
            // "A1Li1380000000013800000000app1000".
            data.append(null ==  device.getSn() ? "" : device.getSn())
                    .append(null == person.getName() ? "" :person.getName())
                    .append(null == person.getIdentity() ? "" :person.getIdentity())
                    .append(null == person.getMobile() ? "" :person.getMobile())
                    .append(ConfigJson.getINSTANCE().getVhsmConfig().getAppId())
                    .append(ts);

            ConfigJson configJson = ConfigJson.getINSTANCE();
            // The signature is computed over that string keyed by the stored appSecret and sent as
            // "sign".
            params.put("sign", HmacUtil.encrypt(data.toString(), configJson.getVhsmConfig().getAppSecret()));
            String url = "https://" + vhsmConfig.getIp() + ":" +vhsmConfig.getPort() + "/vhsm-web/importPersonAndDevice";

            resp = restTemplate.exchange(url, HttpMethod.POST,
                    new HttpEntity<String>(params.toJSONString(), headers), String.class);

        } catch (Exception e) {
            // Any exception while building or sending the request is reported as
            // VHSM_IMPORT_DEVICE_PERSON_INFO_FAIL.
            logger.info("向vhsm导入设备人员信息失败");
            e.printStackTrace();
            return Result.failure(ErrorEnum.VHSM_IMPORT_DEVICE_PERSON_INFO_FAIL);
        }

        // The vHSM replies with a JSON body; a "flag" of false is logged with the full body and
        // treated as failure.
        JSONObject respObject = JSON.parseObject(resp.getBody());
        if (respObject.get("flag").equals(false)){
            logger.info("向vhsm导入设备人员信息失败");
            logger.info(respObject.toJSONString());
            return Result.failure(ErrorEnum.VHSM_IMPORT_DEVICE_PERSON_INFO_FAIL);
        }

        return Result.success();
    }

}
