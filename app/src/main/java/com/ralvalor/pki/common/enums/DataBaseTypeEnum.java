package com.ralvalor.pki.common.enums;

/**
 * 数据库类型枚举：连接串前缀与驱动
 */
public enum DataBaseTypeEnum {
    MYSQL("jdbc:mysql://", "org.mariadb.jdbc.Driver");

    /**
     * Despite its name, suffix holds the URL prefix; driver must equal DataSourceConfig's DRIVER.
     */
    public String suffix;
    public String driver;

    DataBaseTypeEnum(String suffix, String driver) {
        this.suffix = suffix;
        this.driver = driver;
    }
}
