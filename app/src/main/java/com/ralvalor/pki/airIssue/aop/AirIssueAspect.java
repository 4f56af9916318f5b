/*
 * Wraps every method marked with the AirIssue annotation. It rejects the call when the air-issue
 * switch in the shared ConfigJson configuration is off, and when the request has no cardNo header.
 * Otherwise it copies that header into any CardInfo argument before running the method. The
 * method's return is then treated as a Result: a failed one becomes an error response, and a
 * successful one is unwrapped to its info.
 */
package com.ralvalor.pki.airIssue.aop;

import com.ralvalor.pki.common.bean.CardInfo;
import com.ralvalor.pki.common.bean.Result;
import com.ralvalor.pki.common.config.ConfigJson;
import com.ralvalor.pki.common.enums.ErrorEnum;
import com.ralvalor.pki.common.enums.SwitchEnum;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * @Description: 空中发卡拦截器
 *               校验空中发卡开关,校验请求头
 *               给请求实体的CardInfo字段设置CardNO
 */
@Aspect
@Component
public class AirIssueAspect {

    @Pointcut("@annotation(com.ralvalor.pki.airIssue.aop.AirIssue)")
    public void pointCut(){}

    @Around("pointCut()")
    public Object deal(ProceedingJoinPoint point) throws Throwable
    {
        // Only works on a thread bound to a servlet request, because currentRequestAttributes
        // throws IllegalStateException when none is bound.
        ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.currentRequestAttributes();
        HttpServletRequest request = attributes.getRequest();
        HttpServletResponse response=attributes.getResponse();

        //先判断空中发卡开关是否开启
        if (ConfigJson.getINSTANCE().getVhsmConfig().getSwitchStatus() == SwitchEnum.OFF.value){
            // Returns before the controller method runs, so no service call happens while the
            // switch is off.
            return ErrorEnum.VHSM_SEVER_IS_OFF.resp(response);
        }
        String cardNo=request.getHeader("cardNo");

        //判断请求头是否存在
        if(null==cardNo){
            return new ErrorMessage(ErrorEnum.MISSING_REQUIRED_PARAMETERS,response);
        }
        Object[] args=point.getArgs();
        for(int i=0;i<args.length;i++){
            // Only arguments whose class is exactly CardInfo are filled in, so a subclass instance
            // is skipped, and so are null arguments.
            if(null !=args[i]&&args[i].getClass()== CardInfo.class)
            {
                //给实体类的cardNo属性赋值
                ((CardInfo)args[i]).setCardNo(cardNo);
            }
        }

        // The modified args array is passed on so the controller sees the injected card number.
        // The cast requires the target to return a Result, and any other return type raises
        // ClassCastException.
        Result result=(Result)point.proceed(args);
        if(!result.isSuccess()){
            return new ErrorMessage(result.getErrorEnum(),response);
        }
        return result.getInfo();
    }

}
