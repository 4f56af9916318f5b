/*
 * Carries the settings for connecting to a database during initialization: host address, port,
 * database name and login credentials, all held as plain strings.
 */
package com.ralvalor.pki.vo.init;

/**
 * 数据库连接信息
 */
public class DataBaseInfoVO {

    /**
     * ip地址
     */
    private String ip;

    /**
     * 端口号
     */
    private String port;

    /**
     * 数据库名称
     */
    private String dataName;

    /**
     * 用户名
     */
    private String userName;

    /**
     * 密码
     */
    private String password;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getPort() {
        return port;
    }

    /**
     * The port is a String, so it must be parsed before being used as a number; for example,
     * "3306" becomes 3306, and non-numeric text fails at that parse.
     */
    public void setPort(String port) {
        this.port = port;
    }

    public String getDataName() {
        return dataName;
    }

    public void setDataName(String dataName) {
        this.dataName = dataName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    /**
     * The password is held here as plain text in a String, exactly as it was set.
     */
    public void setPassword(String password) {
        this.password = password;
    }
}
