/*
 * Turns a Shiro form-authentication denial into a JSON 401 instead of a redirect to the login
 * page. When access is denied, onAccessDenied writes the UNAUTHENTICATED error body and returns
 * false.
 */
package com.ralvalor.pki.security.config.filter;

import com.alibaba.fastjson.JSON;
import com.ralvalor.pki.common.enums.ErrorEnum;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

import org.apache.shiro.web.filter.authc.FormAuthenticationFilter;
import org.apache.shiro.web.util.WebUtils;

/**
 * 扩展 FormAuthenticationFilter 实现在未登录时提示json格式信息,而非跳转登录页面
 */
public class RedirectFormAuthenticationFilter extends FormAuthenticationFilter {

    /**
     * 未登录时不做跳转，设置401
     */
    @Override
    protected boolean onAccessDenied(ServletRequest request, ServletResponse response) throws IOException {
        HttpServletResponse httpResponse = WebUtils.toHttp(response);
        httpResponse.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
        // The content type is set before getWriter is called, because the servlet writer takes its
        // charset at that moment.
        httpResponse.setContentType("application/json;charset=UTF-8");
        httpResponse.getWriter().write(JSON.toJSONString(ErrorEnum.UNAUTHENTICATED.resp(null)));
        // Returning false tells Shiro that this filter has written the response, so the chain
        // stops and the request never reaches its handler.
        return false;
    }
}
