/*
 * Stores and reads the operator and other attributes on the current Shiro subject's session, and
 * marks sessions for forced logout. Kicking out drains a user's cached session ids, drops each
 * id's cached RPC authority and flags any live session with the kickout attribute.
 */
package com.ralvalor.pki.security.util;

import com.ralvalor.pki.common.bean.Operator;
import com.ralvalor.pki.common.config.Cache;
import com.ralvalor.pki.common.util.CommSpringUtils;

import java.io.Serializable;
import java.util.Deque;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.session.Session;
import org.apache.shiro.session.UnknownSessionException;
import org.apache.shiro.session.mgt.DefaultSessionKey;
import org.apache.shiro.session.mgt.SessionManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OperatorUtil {

    public final static String KICK_OUT = "kickout";

    private static final Logger logger = LoggerFactory.getLogger(OperatorUtil.class);

    public static Operator getOperator() {
        return (Operator)SecurityUtils.getSubject().getSession().getAttribute("operator");
    }

    public static void setOperator(Operator operator) {
        SecurityUtils.getSubject().getSession().setAttribute("operator", operator);
    }

    public static Serializable getCurrentSessionId() {
        return SecurityUtils.getSubject().getSession().getId();
    }

    public static void clearCurrentSession() {
        // 清理当前session的权限缓存
        Cache.rpcAuthority.remove(getCurrentSessionId());
    }

    public static void kickOutUser(String userName) {
        // 踢掉该用户的所有session
        Deque<Serializable> deque = (Deque) Cache.sessionId.get(userName);
        if (null == deque) {
            return;
        }
        // Draining empties the cached deque, so a repeat call for the same user does nothing.
        while (deque.size() > 0) {
            Serializable sessionId = deque.removeFirst();
            kickOutSession(sessionId);
        }
    }

    public static void kickOutSession(Serializable sessionId) {
        // 踢出session
        SessionManager sessionManager = (SessionManager) CommSpringUtils
            .getBean("sessionManager");
        Session session = null;
        // Removed before the lookup so the authority entry is cleared even when the session is
        // gone and getSession throws.
        Cache.rpcAuthority.remove(sessionId);
        try {
            session = sessionManager.getSession(new DefaultSessionKey(sessionId));
        } catch (UnknownSessionException e) {
            // An unknown session leaves session null, so only this log line results.
            logger.info("sessionId[{}]已经被清理", sessionId);
        }
        if (null != session) {
            session.setAttribute(OperatorUtil.KICK_OUT, true);
        }
    }

    public static final <T> T getAttribute(String key) {
        // The cast to T is unchecked here; a wrong type fails with ClassCastException where the
        // caller assigns the result.
        return (T) SecurityUtils.getSubject().getSession().getAttribute(key);
    }

    public static final void setAttribute(String key, Object object) {
        SecurityUtils.getSubject().getSession().setAttribute(key, object);
    }

}
