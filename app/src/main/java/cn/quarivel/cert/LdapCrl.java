/*
 * Fetches a certificate revocation list from an LDAP directory and writes its raw bytes to a file.
 * init must run first, because it opens the context that search uses; the URL comes from a system
 * property, with a constant as fallback. The context is instance state shared by all three
 * methods, and close releases it.
 */
package cn.quarivel.cert;

import java.io.FileOutputStream;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * 从LDAP服务器下载CRL到文件
 * 服务器地址取系统属性 quarivel.ldapCrlUrl，缺省为 PubParameters.ldapCrlUrl
 */
public class LdapCrl {

    /**
     * The ;binary option makes JNDI return the value as bytes, which is why search casts it to
     * byte[].
     */
    public static final String CRL_ATTRIBUTE = "certificateRevocationList;binary";

    private DirContext ctx;

    // 连接LDAP服务器（匿名）
    public void init() throws NamingException {
        Hashtable env = new Hashtable();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        env.put(Context.PROVIDER_URL, System.getProperty("quarivel.ldapCrlUrl", PubParameters.ldapCrlUrl));
        ctx = new InitialDirContext(env);
    }

    // 按cn（如"cn=crl1"）查找CRL条目，把它的CRL写入文件
    public void search(String cn, String crlFilePath) throws Exception {
        SearchControls controls = new SearchControls();
        controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
        controls.setReturningAttributes(new String[] { CRL_ATTRIBUTE });
        // The filter wraps cn in parentheses, so "cn=crl1" becomes "(cn=crl1)". The empty base
        // name searches from the entry the provider URL names, and the subtree scope reaches every
        // level below it.
        NamingEnumeration results = ctx.search("", "(" + cn + ")", controls);
        if (!results.hasMore()) {
            throw new NamingException("没有找到CRL: " + cn);
        }
        // Only the first match is used; any other entries that match the same filter are ignored.
        Attribute crl = ((SearchResult) results.next()).getAttributes().get(CRL_ATTRIBUTE);
        if (crl == null) {
            throw new NamingException("条目中没有CRL: " + cn);
        }
        // An existing file at crlFilePath is replaced by the new CRL bytes.
        FileOutputStream out = new FileOutputStream(crlFilePath);
        out.write((byte[]) crl.get());
        out.close();
    }

    // 断开连接
    public void close() throws NamingException {
        // Does nothing if init was never called, or if it failed before the context was set.
        if (ctx != null) {
            ctx.close();
        }
    }
}
