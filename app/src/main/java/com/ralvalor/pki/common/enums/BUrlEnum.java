package com.ralvalor.pki.common.enums;

/**
 * Names three dotted request strings, such as "sysinfo.show", each held in the url field.
 */
public enum BUrlEnum {
    USERS_CLIENT("users.getclients"),
    CPU_DISK_USAGE("sysinfo.show"),
    REAL_ETHERNET_INFO("ipaddr.showall");

    public String url;

    BUrlEnum( String url) {
        this.url = url;
    }
}
