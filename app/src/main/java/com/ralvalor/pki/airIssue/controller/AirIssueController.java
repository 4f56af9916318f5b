/*
 * Exposes the air-issue POST endpoints, each wrapped by the AirIssue aspect. The switch check and
 * the cardNo header check therefore run first, and the card number reaches each handler through
 * its CardInfo argument. Handlers with a validated body return an illegal-parameter failure when
 * validation fails; otherwise they delegate to AirIssueService with the body and the card number.
 * The aspect then turns whatever the handler returns into the response.
 */
package com.ralvalor.pki.airIssue.controller;

import com.ralvalor.pki.airIssue.aop.AirIssue;
import com.ralvalor.pki.api.airissue.AirIssueService;
import com.ralvalor.pki.common.bean.CardInfo;
import com.ralvalor.pki.common.bean.Result;
import com.ralvalor.pki.common.enums.ErrorEnum;
import com.ralvalor.pki.vo.airissue.AuthenticationByPhoneVO;
import com.ralvalor.pki.vo.airissue.CertApplyVO;
import com.ralvalor.pki.vo.airissue.CertRevokeVO;
import com.ralvalor.pki.vo.airissue.CertSearchVO;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * @ClassName AirIssueController
 * @Description 空中发卡控制器
 */
@RestController
public class AirIssueController {

    /**
     * Does the work for every endpoint, while the controller only checks validation and forwards
     * the call.
     */
    @Autowired
    private AirIssueService airIssueService;

    /**
     * @Description 手机号身份认证
     */
    @AirIssue
    @PostMapping(value = {"/v1/identify/authentication"})
    public Object authentication(@Valid @RequestBody AuthenticationByPhoneVO reqVO, BindingResult bindingResult, CardInfo cardInfo){
        // BindingResult must directly follow the @Valid parameter so that validation errors are
        // collected here instead of thrown; the aspect converts this failure into an error
        // response.
        if (bindingResult.hasErrors()){
            return Result.failure(ErrorEnum.ILLEGAL_REQUEST_PARAMETER);
        }
        // cardInfo is not read from the request body; its card number was set by the aspect from
        // the cardNo header.
        return airIssueService.authentication(reqVO,cardInfo.getCardNo());
    }

    /**
     * @Description 证书申请
     * @throws Exception 异常
     */
    @AirIssue
    @PostMapping(value = "/v1/cert/application")
    public Object certApply(@Valid @RequestBody CertApplyVO reqVO, BindingResult bindingResult, CardInfo cardInfo) throws Exception {
        if (bindingResult.hasErrors()){
            return Result.failure(ErrorEnum.ILLEGAL_REQUEST_PARAMETER);
        }
        // Declared throws Exception, so an exception from certApply propagates through the aspect
        // unchanged instead of becoming a failed Result.
        return airIssueService.certApply(reqVO,cardInfo.getCardNo());
    }

    /**
    * @Description 证书吊销
    */
    @AirIssue
    @PostMapping("/v1/cert/revoke")
    public Object certRevoke(@Valid @RequestBody CertRevokeVO revokeVO, BindingResult bindingResult, CardInfo cardInfo){
        if (bindingResult.hasErrors()){
            return Result.failure(ErrorEnum.ILLEGAL_REQUEST_PARAMETER);
        }
        return airIssueService.certRevoke(revokeVO,cardInfo.getCardNo());
    }

    /**
     * @Description 证书状态查询
     */
    @AirIssue
    @PostMapping(value = "/v1/cert/status")
    public Object certSearch(@Valid @RequestBody CertSearchVO reqVO, BindingResult bindingResult,CardInfo cardInfo){
        if (bindingResult.hasErrors()){
            return Result.failure(ErrorEnum.ILLEGAL_REQUEST_PARAMETER);
        }
        return airIssueService.certSearch(reqVO,cardInfo.getCardNo());
    }

    /**
     * @Description 写卡状态上报
     */
    @AirIssue
    @PostMapping(value = "/v1/cert/write")
    public Object writeCardReport(@Valid @RequestBody CertRevokeVO revokeVO, BindingResult bindingResult,CardInfo cardInfo){
        if (bindingResult.hasErrors()){
            return Result.failure(ErrorEnum.ILLEGAL_REQUEST_PARAMETER);
        }
        // Sends the report through the same certRevoke service call and CertRevokeVO body as the
        // revoke endpoint.
        return airIssueService.certRevoke(revokeVO,cardInfo.getCardNo());
    }

    /**
     * @Description 根据手机号判断用户是否注册
     * @Param phone 手机号
     */
    @AirIssue
    @PostMapping(value = "/v1/identity/phone")
    public Object checkPhoneNO(@RequestBody String phone){

        // The raw request body is read as the phone string, and the aspect still requires the
        // cardNo header here even though no CardInfo argument receives it.
        return airIssueService.checkPhoneNo(phone);
    }
}
