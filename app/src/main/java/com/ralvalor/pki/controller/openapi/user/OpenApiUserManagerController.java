/*
 * Registers users under /v1/openapi through two endpoints that run identical checks and both call
 * UserService.createUser. The /user endpoint is marked OpenApiAuthSign, so OpenApiAuthSignAspect
 * checks its signed headers first. The /register/user endpoint has no such mark and is not
 * intercepted. Each handler rejects bean-validation errors, over-long fields and a phone number
 * that fails the configured pattern before calling the service, and turns service exceptions into
 * SERVER_INTERNAL_EXCEPTION.
 */
package com.ralvalor.pki.controller.openapi.user;

import com.ralvalor.pki.api.user.UserService;
import com.ralvalor.pki.common.bean.Result;
import com.ralvalor.pki.common.enums.ErrorEnum;
import com.ralvalor.pki.common.util.RegUtils;
import com.ralvalor.pki.controller.auth.OpenApiAuthSign;
import com.ralvalor.pki.vo.user.UserInfoVo;

import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description: 用户openapi api接口
 */
@RestController
@RequestMapping("/v1/openapi")
public class OpenApiUserManagerController {

    private final Logger logger = LoggerFactory.getLogger(getClass());
    /**
     * Regular expression from configuration, passed to RegUtils.isPhone with each non-blank phone
     * number.
     */
    @Value("${phone.format.reg}")
    private String phoneFormatReg;
    @Autowired
    private UserService userService;

    /**
     * 注册用户
     * @param userInfoVo
     * @param bindingResult
     * @return
     */
    @OpenApiAuthSign
    @PostMapping("/user")
    public Object createPersonUser(@Valid @RequestBody UserInfoVo userInfoVo, BindingResult bindingResult) {
        //打印日志
        if (logger.isDebugEnabled()){
            logger.debug("收到注册用户请求，[{}]", userInfoVo);
        }
        //校验
        if (bindingResult.hasErrors()) {
            // Because BindingResult is declared, validation errors are returned here instead of
            // thrown; only the first message is logged.
            logger.error("注册用户，参数校验失败：{}", bindingResult.getAllErrors().get(0).getDefaultMessage());

            return Result.failure(ErrorEnum.MISSING_REQUIRED_PARAMETERS);
        }

        // Limits: identityNo at most 32 characters, username at most 100, and note at most 100
        // when given; for example, a 33-character identityNo is rejected.
        if(userInfoVo.getIdentityNo().length() > 32 ||
                (StringUtils.isNotBlank(userInfoVo.getNote()) && userInfoVo.getNote().length()>100) ||
                userInfoVo.getUsername().length() > 100){
            logger.error("注册用户，请求的字段长度不正确");
            return Result.failure(ErrorEnum.ILLEGAL_REQUEST_PARAMETER);
        }

        // Phone is optional; only a non-blank value is matched against phoneFormatReg.
        if(StringUtils.isNotBlank(userInfoVo.getPhone()) &&
                !RegUtils.isPhone(phoneFormatReg,userInfoVo.getPhone())){
            logger.error("注册用户，手机号不符合格式，手机号：{}",userInfoVo.getPhone());
            return Result.failure(ErrorEnum.ILLEGAL_REQUEST_PARAMETER);
        }

        try {
            return userService.createUser(userInfoVo);
        }catch (Exception e){
            logger.error("注册用户失败",e);
            return Result.failure(ErrorEnum.SERVER_INTERNAL_EXCEPTION);
        }
    }


    /**
     * 注册用户，RA操作
     * @param userInfoVo
     * @param bindingResult
     * @return
     */
    @PostMapping("/register/user")
    public Object createUser(@Valid @RequestBody UserInfoVo userInfoVo, BindingResult bindingResult) {
        //打印日志
        if (logger.isDebugEnabled()){
            logger.debug("收到请求RA注册用户请求，[{}]", userInfoVo);
        }
        //校验
        if (bindingResult.hasErrors()) {
            logger.error("请求RA注册用户，参数校验失败：{}", bindingResult.getAllErrors().get(0).getDefaultMessage());

            return Result.failure(ErrorEnum.MISSING_REQUIRED_PARAMETERS);
        }

        // Applies the same length limits as createPersonUser, although this endpoint is reached
        // without the signature aspect.
        if(userInfoVo.getIdentityNo().length() > 32 ||
                (StringUtils.isNotBlank(userInfoVo.getNote()) && userInfoVo.getNote().length()>100) ||
                userInfoVo.getUsername().length() > 100){
            logger.error("请求RA注册用户，请求的字段长度不正确");
            return Result.failure(ErrorEnum.ILLEGAL_REQUEST_PARAMETER);
        }

        if(StringUtils.isNotBlank(userInfoVo.getPhone()) &&
                !RegUtils.isPhone(phoneFormatReg,userInfoVo.getPhone())){
            logger.error("请求RA注册用户，手机号不符合格式，手机号：{}",userInfoVo.getPhone());
            return Result.failure(ErrorEnum.ILLEGAL_REQUEST_PARAMETER);
        }

        try {
            // Uses the same createUser call as the signed /user endpoint.
            return userService.createUser(userInfoVo);
        }catch (Exception e) {
            logger.error("请求RA注册用户失败",e);
            return Result.failure(ErrorEnum.SERVER_INTERNAL_EXCEPTION);
        }
    }
}
