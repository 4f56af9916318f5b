/*
 * Spring injects db.url, db.username and db.password into the setters below when it creates this
 * configuration bean, and the setters copy them into static fields that any code can read without
 * the bean. The URL is cut at every '/', ':' and '?', and the host, port and database name are
 * picked from the resulting tokens by position. getDbConfigInfo packs the five static values into
 * a new map each call, and they are null until Spring has run the setters.
 */
package com.ralvalor.pki.common.config;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;

@Configuration
public class DbConfigInfoConstant {

    public static String ip;
    public static String port;
    public static String dataName;
    public static String userName;
    public static String password;

    @Value("${db.url}")
    public void setDbUrl(String url){
        ip = getIpByUrl(url);
        port = getPortByUrl(url);
        dataName = getDbNameByUrl(url);
    }

    @Value("${db.username}")
    public void setDbUser(String dbUsername){
        userName = dbUsername;
    }

    @Value("${db.password}")
    public void setDbPassword(String dbPwd){
        password = dbPwd;
    }

    public String getIpByUrl(String url) {
        String[] ret = parseMysqlUrl(url);
        if (ret != null) {
            return ret[4];
        }
        return "";
    }

    public String getPortByUrl(String url) {
        String[] ret = parseMysqlUrl(url);
        if (ret != null) {
            // The port token exists only when hasPort sees a colon in the host part; without one,
            // index 5 holds the database name instead.
            return hasPort(url) ? ret[5] : "";
        }
        return "";
    }

    public String getDbNameByUrl(String url) {
        String[] ret = parseMysqlUrl(url);
        if (ret != null) {
            return ret[hasPort(url) ? 6 : 5];
        }
        return "";
    }

    private boolean hasPort(String url) {
        // Takes the text after // up to the first / or ?, e.g. host:3306 from host:3306/cams?opts,
        // so a colon there can only come from a port.
        String hostPart = url.substring(url.indexOf("//") + 2).split("/|\\?")[0];
        return hostPart.contains(":");
    }

    public static Map<String,String> getDbConfigInfo(){
        Map<String,String> result = new HashMap<>();
        result.put("ip",ip);
        result.put("port",port);
        result.put("dataName",dataName);
        result.put("userName",userName);
        result.put("password",password);
        return result;
    }

    // jdbc:mysql://203.0.113.10:3306/cams?useUnicode=true&characterEncoding=UTF-8&useSSL=false
    private String[] parseMysqlUrl(String url) {
        return url.split("/|:|\\?");
    }

    /**
     * Prints the host, then the URL from the host onward (held in port), then the database name
     * cut between that tail's first / and its ?.
     */
    public static void main(String[] args) {
        String url = "jdbc:mysql://203.0.113.10:3306/cams?useUnicode=true&characterEncoding=UTF-8&useSSL=false";
        String ip = url.substring(url.indexOf("//")+2);
        ip = ip.substring(0,ip.indexOf(":"));
        System.out.println(ip);
        url.lastIndexOf(ip);
        String port = url.substring(url.indexOf(ip));
        System.out.println(port);
        String dbName = port.substring(port.indexOf("/")+1,port.indexOf("?"));
        System.out.println(dbName);
    }
}
