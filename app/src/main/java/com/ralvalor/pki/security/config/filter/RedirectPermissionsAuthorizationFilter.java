/*
 * Replaces Shiro's permission check so that requests to a path ending in /rpc are authorized by
 * the RPC method named in their JSON body. Methods on a shared whitelist pass without any check,
 * and all other requests fall back to the usual permission test. When Shiro denies access to a
 * subject that is not logged in, this filter answers with a JSON 401 body instead of a redirect.
 */
package com.ralvalor.pki.security.config.filter;

import com.alibaba.fastjson.JSON;
import com.ralvalor.pki.common.config.Cache;
import com.ralvalor.pki.common.enums.ErrorEnum;
import com.ralvalor.pki.security.util.OperatorUtil;
import com.ralvalor.pki.vo.gateway.RpcReqVO;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.shiro.web.filter.authz.PermissionsAuthorizationFilter;
import org.springframework.web.util.ContentCachingRequestWrapper;
import org.springframework.web.util.WebUtils;

/**
 * 扩展 PermissionsAuthorizationFilter 实现在未获取权限时提示json格式信息,而非页面
 *
 */
public class RedirectPermissionsAuthorizationFilter  extends PermissionsAuthorizationFilter {

    private static final String RPC_METHOD = "/rpc";

    @Override
    public boolean isAccessAllowed(ServletRequest request, ServletResponse response, Object mappedValue) throws IOException {
        HttpServletRequest httpServletRequest = (HttpServletRequest) request;

        String path = org.apache.shiro.web.util.WebUtils.getPathWithinApplication(httpServletRequest);
        // Example: /api/rpc takes the RPC branch, while /api/rpc/list or a null path goes straight
        // to the standard check against the perms[...] values.
        if(path == null || !path.endsWith(RPC_METHOD)){
            //非rpc类型
            return super.isAccessAllowed(request,response,mappedValue);
        }

        // 从 request 中获取 body
        ContentCachingRequestWrapper cache = (ContentCachingRequestWrapper) WebUtils.getNativeRequest(request, ContentCachingRequestWrapper.class);
        // Decodes the cached body and reads its method field. This relies on the request having
        // already been wrapped in a ContentCachingRequestWrapper earlier in the chain.
        String reqStr = new String(cache.getContentAsByteArray());
        RpcReqVO rpcReqVO = JSON.parseObject(reqStr, RpcReqVO.class);
        String method = rpcReqVO.getMethod();

        // RPC白名单
        boolean isReqMethodWhite = Cache.rpcWhiteList.contains(method);
        if(isReqMethodWhite){
            //白名单中的方法不进行权限校验
            return true;
        }
        return super.isAccessAllowed(request,response,mappedValue);
    }


    /**
     * 重写此方法，当没有权限时调用，不做跳转，设置401
     */
    @Override
    protected void redirectToLogin(ServletRequest request, ServletResponse response) throws IOException {
        // Shiro's denial path calls this for subjects without a principal. The JSON 401 replaces
        // the login redirect, and the session is cleared afterwards.
        HttpServletResponse httpResponse = org.apache.shiro.web.util.WebUtils.toHttp(response);
        httpResponse.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
        httpResponse.setContentType("application/json;charset=UTF-8");
        httpResponse.getWriter().write(JSON.toJSONString(ErrorEnum.UNAUTHENTICATED.resp(null)));
        //清空登录缓存信息
        OperatorUtil.clearCurrentSession();
    }
}
