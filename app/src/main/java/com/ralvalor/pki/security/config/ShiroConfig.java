/*
 * Builds the Shiro security setup as Spring beans. A realm and an in-memory session store are
 * wired into one web security manager, which backs both the URL filter chain and annotation-based
 * permission checks. The filter chain is assembled at startup from SecurityService in three
 * groups: whitelisted paths are open to all, mapped URIs are guarded by a permission plus the
 * kickout filter, and every other path goes through the authentication, permission, user and
 * kickout filters. Entry order matters because the chain map keeps insertion order.
 */
package com.ralvalor.pki.security.config;

import com.ralvalor.pki.api.secutiy.SecurityService;
import com.ralvalor.pki.security.config.filter.KickOutFilter;
import com.ralvalor.pki.security.config.filter.RedirectFormAuthenticationFilter;
import com.ralvalor.pki.security.config.filter.RedirectPermissionsAuthorizationFilter;
import com.ralvalor.pki.security.config.filter.RedirectUserFilter;
import com.ralvalor.pki.security.config.realm.ManagerRealm;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.Filter;

import org.apache.shiro.session.mgt.SessionManager;
import org.apache.shiro.session.mgt.eis.MemorySessionDAO;
import org.apache.shiro.session.mgt.eis.SessionDAO;
import org.apache.shiro.spring.security.interceptor.AuthorizationAttributeSourceAdvisor;
import org.apache.shiro.spring.web.ShiroFilterFactoryBean;
import org.apache.shiro.web.mgt.DefaultWebSecurityManager;
import org.apache.shiro.web.session.mgt.DefaultWebSessionManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.aop.framework.autoproxy.DefaultAdvisorAutoProxyCreator;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class ShiroConfig {

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private SecurityService securityService;

    @Bean
    public ManagerRealm managerRealm(){
        return new ManagerRealm();
    }

    /**
     * 注册全局session的dao(内存中的session存储方式)
     */
    @Bean
    public SessionDAO sessionDAO(){
        return new MemorySessionDAO();
    }

    /**
     * session会话管理类
     */
    @Bean
    public SessionManager sessionManager(){
        DefaultWebSessionManager sessionManager = new DefaultWebSessionManager();
        // Calling sessionDAO() here resolves to the singleton bean, so sessions live in that one
        // in-memory store and do not survive a restart.
        sessionManager.setSessionDAO(sessionDAO());
        return sessionManager;
    }

    @Bean
    public org.apache.shiro.mgt.SecurityManager securityManager(){
        DefaultWebSecurityManager securityManager = new DefaultWebSecurityManager();
        securityManager.setRealm(managerRealm());
        securityManager.setSessionManager(sessionManager());
        return securityManager;
    }

    /**
     * Shiro内置过滤器，可以实现权限相关的拦截器
     *    常用的过滤器：
     *       anon：无需认证（登录）可以访问
     *       authc：必须认证才可以访问
     *       user：如果使用rememberMe的功能可以直接访问
     *       perms：该资源必须得到资源权限才可以访问
     *       roles：该资源必须得到角色权限才可以访问
     */
    @Bean
    public org.apache.shiro.spring.web.ShiroFilterFactoryBean shiroFilterFactoryBean() {
        logger.info("开始加载系统权限");
        ShiroFilterFactoryBean factory = new ShiroFilterFactoryBean();

        // This is the same manager the annotation advisor uses, so URL checks and annotation
        // checks see the same realm and sessions.
        factory.setSecurityManager(securityManager());

        //权限控制map.
        Map<String, Filter> filters = new HashMap<>();
        // These keys replace Shiro's built-in authc, perms and user filters by name and add
        // kickout. The chain strings below refer to these names.
        filters.put("authc",new RedirectFormAuthenticationFilter());
        filters.put("perms",new RedirectPermissionsAuthorizationFilter());
        filters.put("user",new RedirectUserFilter());
        filters.put("kickout",new KickOutFilter());
        factory.setFilters(filters);

        //拦截器.
        Map<String,String> filterChainDefinitions = new LinkedHashMap<>();

        // 配置不会被拦截的链接 顺序判断
        Collection<String> whiteLinks = securityService.getWhiteList();
        // Whitelist entries go in first. A null list simply leaves no anonymous paths.
        if (null != whiteLinks) {
            for (String link : whiteLinks) {
                filterChainDefinitions.put(link,"anon");
            }
        }

        //要拦截的接口的URI + 要访问的资源权限共同组装而成
        Map<String,String> permissions = securityService.getPermissions();
        if (null != permissions) {
            for (String uri : permissions.keySet()) {
                // A URI that is already whitelisted keeps its earlier slot, but its value is
                // replaced, so the permission rule wins over anon. Example: /cert/list mapped to
                // 12 becomes perms[12],kickout.
                filterChainDefinitions.put(uri,"perms["
                        + permissions.get(uri) + "],kickout");
            }
        }

        //其余链接需要认证和权限
        filterChainDefinitions.put("/**","authc,perms,user,kickout");
        factory.setFilterChainDefinitionMap(filterChainDefinitions);


        logger.info("系统加载的权限列表:{}",filterChainDefinitions);
        logger.info("系统权限加载完成");

        return factory;
    }

    @Bean
    public DefaultAdvisorAutoProxyCreator advisorAutoProxyCreator(){
        DefaultAdvisorAutoProxyCreator advisorAutoProxyCreator = new DefaultAdvisorAutoProxyCreator();
        // Class-based proxies let the advisor wrap beans that implement no interface, so Shiro
        // permission annotations on such classes take effect.
        advisorAutoProxyCreator.setProxyTargetClass(true);
        return advisorAutoProxyCreator;
    }

    @Bean(name = "authorizationAttributeSourceAdvisor")
    public AuthorizationAttributeSourceAdvisor authorizationAttributeSourceAdvisor(){
        AuthorizationAttributeSourceAdvisor advisor = new AuthorizationAttributeSourceAdvisor();
        advisor.setSecurityManager(securityManager());
        return advisor;
    }
}
