/*
 * Process-wide registry that maps a key such as "RSA", "SM2" or "SOFT" to a Session. getInstance
 * creates the single instance lazily, checking for null again under a class lock. getSession
 * throws when no session is stored for the key, so setSession must be called first.
 */
package cn.com.talvevo.pki.core;

import cn.com.talvevo.ida.util.pki.cipher.Session;

import java.util.HashMap;
import java.util.Map;

public class SessionPool {

  public static final String SESSION_RSA = "RSA";
  public static final String SESSION_SM2 = "SM2";
  public static final String SESSION_SOFT = "SOFT";

  private Map<String,Session> pkiMap = new HashMap<String,Session>();

  private static SessionPool bean;
  
  private SessionPool(){};
  
  public static SessionPool getInstance(){
    if (bean == null) {
      synchronized  (SessionPool.class) {
        if (bean == null) {
            bean = new SessionPool();
        }
      }
    }
      
    return bean;
  }

  public Session getSession(String pki) throws Exception { 
    Session session = pkiMap.get(pki);
    if(session==null){
      throw new Exception(pki + "'s Session is null!");
    }
    return session;
  }
  
  public void setSession(String pki,Session session){
    // A later call with the same key replaces the earlier session.
    pkiMap.put(pki, session);
  }
}
