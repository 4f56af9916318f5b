/*
 * Stand-in for a bean of the SDK CA client (ca.flag=3, com.ralvalor.ra.sdk.SDKService): a user
 * registered with the CA, a person or a device. fastjson carries it to and from the SDK CA stand-
 * in.
 */
package com.ralvalor.ra.bean;

public class UserInfo {

    private PersonUser personUser;
    private DeviceUser deviceUser;

    public PersonUser getPersonUser() {
        return personUser;
    }

    public void setPersonUser(PersonUser personUser) {
        this.personUser = personUser;
    }

    public DeviceUser getDeviceUser() {
        return deviceUser;
    }

    public void setDeviceUser(DeviceUser deviceUser) {
        this.deviceUser = deviceUser;
    }
}
