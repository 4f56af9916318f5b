/*
 * Stand-in for the SDK CA client (ca.flag=3) that XdjaConf builds from the xdja.ca.server.* keys.
 * No SDK CA server exists in this build yet: every call answers failure. Issue "External CA kinds
 * (ca.flag 2, 3, 4)" brings the SDK CA server stand-in and the rest of this client.
 */
package com.ralvalor.ra.sdk;

import com.ralvalor.ra.bean.Result;

public class SDKService {

    private final String serverIp;
    private final String serverPort;

    public SDKService(String serverIp, String serverPort, boolean isHttps, String prikeyPath, String prikeyPwd,
                      String trustCertPath, String systemFlag) {
        this.serverIp = serverIp;
        this.serverPort = serverPort;
    }

    /**
     * The RA system's base DN.
     */
    public Result getRASystemBaseDn() {
        return Result.failure("no SDK CA server at " + serverIp + ":" + serverPort);
    }
}
