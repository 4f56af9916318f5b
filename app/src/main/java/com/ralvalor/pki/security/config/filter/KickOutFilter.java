/*
 * A Shiro access-control filter that ends a login once its session carries a kick-out marker
 * attribute. Shiro calls isAccessAllowed first, which lets the request through when there is no
 * session or no marker. Otherwise Shiro calls onAccessDenied, which logs the subject out and
 * writes a JSON error body.
 */
package com.ralvalor.pki.security.config.filter;

import com.alibaba.fastjson.JSON;
import com.ralvalor.pki.common.enums.ErrorEnum;
import com.ralvalor.pki.security.util.OperatorUtil;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

import org.apache.shiro.session.Session;
import org.apache.shiro.subject.Subject;
import org.apache.shiro.web.filter.AccessControlFilter;
import org.apache.shiro.web.util.WebUtils;

/**
 * 踢出过滤器：被 OperatorUtil.kickOutSession 标记的会话在下一次请求时退出登录，并提示json格式信息
 */
public class KickOutFilter extends AccessControlFilter {

    @Override
    protected boolean isAccessAllowed(ServletRequest request, ServletResponse response, Object mappedValue) {
        // Passing false means no session is created just to check the marker, so requests without
        // a session pass.
        Session session = getSubject(request, response).getSession(false);
        return null == session || null == session.getAttribute(OperatorUtil.KICK_OUT);
    }

    /**
     * 会话已被踢出：退出登录，设置401
     */
    @Override
    protected boolean onAccessDenied(ServletRequest request, ServletResponse response) throws IOException {
        Subject subject = getSubject(request, response);
        subject.logout();
        HttpServletResponse httpResponse = WebUtils.toHttp(response);
        httpResponse.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
        httpResponse.setContentType("application/json;charset=UTF-8");
        httpResponse.getWriter().write(JSON.toJSONString(ErrorEnum.UNAUTHENTICATED.resp(null)));
        // Returning false tells Shiro the response is already written and the request must not
        // reach the rest of the filter chain.
        return false;
    }
}
