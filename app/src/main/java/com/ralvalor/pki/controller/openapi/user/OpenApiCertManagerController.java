/*
 * Exposes the signed open-API certificate endpoints under /v1/openapi: fetching the CA base DN,
 * and issuing, querying and revoking user certificates. Each handler is marked OpenApiAuthSign, so
 * OpenApiAuthSignAspect verifies the request headers before the handler body runs. Handlers then
 * validate the request object, fill in defaults such as a missing card type, and pass it to
 * OpenApiCertService, whose result is returned unchanged. Service exceptions become a
 * SERVER_INTERNAL_EXCEPTION failure.
 */
package com.ralvalor.pki.controller.openapi.user;

import com.ralvalor.pki.api.openapi.OpenApiCertService;
import com.ralvalor.pki.common.bean.Result;
import com.ralvalor.pki.common.enums.CertRevokeReasonEnum;
import com.ralvalor.pki.common.enums.ErrorEnum;
import com.ralvalor.pki.controller.auth.OpenApiAuthSign;
import com.ralvalor.pki.vo.user.IssueUserCertVo;
import com.ralvalor.pki.vo.user.RevokeCertVo;

import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description 开放接口证书管理
 */
@RestController
@RequestMapping("/v1/openapi")
public class OpenApiCertManagerController {

    private Logger logger = LoggerFactory.getLogger(getClass());
    /**
     * Card type applied when a request leaves it null: issuance always applies it, while query and
     * revoke apply it only when a card number is given.
     */
    public static final Integer DEFAULT_CARD_TYPE = 100;
    @Autowired
    private OpenApiCertService openApiCertService;

    /**
     * 获取baseDn
     */
    @OpenApiAuthSign
    @GetMapping("/baseDn")
    public Object getCaBaseDn() {
        logger.debug("收到获取baseDn请求");
        try {
            //调用service中查询baseDn的方法，并返回结果
            return openApiCertService.getCaBaseDn();
        }catch (Exception e){
            e.printStackTrace();
            return Result.failure(ErrorEnum.SERVER_INTERNAL_EXCEPTION);
        }

    }

    /**
     * 证书签发
     * @param issueCertVO
     */
    @OpenApiAuthSign
    @PostMapping("/cert")
    public Object issueCert(@Valid @RequestBody IssueUserCertVo issueCertVO, BindingResult bindingResult) {
        //打印日志
        if (logger.isDebugEnabled()){
            logger.debug("收到证书签发请求,[{}]", issueCertVO);
        }
        //校验
        if (bindingResult.hasErrors()) {
            // Because a BindingResult parameter is declared, @Valid failures do not throw; only
            // the first error's message is logged before the request is rejected.
            logger.error("证书签发，参数校验失败：{}", bindingResult.getAllErrors().get(0).getDefaultMessage());

            return Result.failure(ErrorEnum.MISSING_REQUIRED_PARAMETERS);
        }
        // Runs after bean validation; a card number longer than 32 characters, for example 33, is
        // rejected.
        if(issueCertVO.getCardNo().length()>32){
            logger.error("证书签发，CardNo长度大于32：{}",issueCertVO.getCardNo());
            return Result.failure(ErrorEnum.ILLEGAL_REQUEST_PARAMETER);
        }

        if(null == issueCertVO.getCardType()){
            logger.debug("证书签发，CardType为空，设置为默认值：{}",DEFAULT_CARD_TYPE);
            // The default is written into the request object itself, so the service receives 100.
            issueCertVO.setCardType(DEFAULT_CARD_TYPE);
        }
        try {
            //调用service中的签发证书的方法
            return openApiCertService.createUserCert(issueCertVO);
        } catch (Exception e){
            logger.error("证书签发失败",e);
            return Result.failure(ErrorEnum.SERVER_INTERNAL_EXCEPTION);
        }

    }

    /**
     * 证书查询
     * @param revokeCertVo
     */
    @OpenApiAuthSign
    @PostMapping("/cert/query")
    public Object queryCertStatus(@RequestBody RevokeCertVo revokeCertVo) {
        //打印日志
        if (logger.isDebugEnabled()){
            logger.debug("收到证书状态查询请求，[{}]", revokeCertVo);
        }
        //校验
        if(StringUtils.isBlank(revokeCertVo.getSn()) && StringUtils.isBlank(revokeCertVo.getCardNo())) {
            logger.error("SN和CardNo都为空");
            return Result.failure(ErrorEnum.MISSING_REQUIRED_PARAMETERS);
        }
        // The card type is defaulted only when a card number is present, so a query by sn alone
        // keeps cardType null.
        if(null == revokeCertVo.getCardType() && StringUtils.isNotBlank(revokeCertVo.getCardNo())) {
            revokeCertVo.setCardType(DEFAULT_CARD_TYPE);
        }
        try {
            return openApiCertService.queryUserCert(revokeCertVo);
        } catch (Exception e){
            logger.error("证书查询失败",e);
            return Result.failure(ErrorEnum.SERVER_INTERNAL_EXCEPTION);
        }
    }

    /**
     * 证书撤销
     * @param revokeCertVo
     */
    @OpenApiAuthSign
    @PostMapping("/cert/revoke")
    public Object revokeCert(@RequestBody RevokeCertVo revokeCertVo) {
        //打印日志
        if (logger.isDebugEnabled()){
            logger.debug("收到证书撤销请求，[{}]", revokeCertVo);
        }
        // isEmpty is used here, unlike the isBlank check in the query, so a whitespace-only sn or
        // cardNo passes this check.
        if(StringUtils.isEmpty(revokeCertVo.getSn()) && StringUtils.isEmpty(revokeCertVo.getCardNo())){
            logger.error("SN和CardNo都为空");
            return Result.failure(ErrorEnum.MISSING_REQUIRED_PARAMETERS);
        }
        if(null == revokeCertVo.getReason()){
            // A missing reason defaults to the unspecified-reason code from CertRevokeReasonEnum.
            revokeCertVo.setReason(CertRevokeReasonEnum.UNSPECIFIED_REASON.reason);
        }
        if(null == revokeCertVo.getCardType() && StringUtils.isNotBlank(revokeCertVo.getCardNo())){
            revokeCertVo.setCardType(DEFAULT_CARD_TYPE);
        }
        // The revocation note may be absent; when present, it may hold at most 100 characters.
        if(StringUtils.isNotEmpty(revokeCertVo.getNote()) && revokeCertVo.getNote().length() > 100){
            logger.error("撤销原因过长：[{}]",revokeCertVo.getNote());
            return Result.failure(ErrorEnum.ILLEGAL_REQUEST_PARAMETER);
        }
        try {
            return openApiCertService.deleteUserCert(revokeCertVo);
        } catch (Exception e) {
            logger.error("证书撤销失败",e);
            return Result.failure(ErrorEnum.SERVER_INTERNAL_EXCEPTION);
        }
    }

}
