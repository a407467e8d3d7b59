/*
 * Request header bean that RetrofitManager.generateHead fills. Fields are typed Object, so each
 * carries whatever type its setter received, such as an Integer device id, the String UUID, and
 * Integer codes for system type and app state. When a server device id is cached only deviceId is
 * set; otherwise every field except deviceId is set.
 */
package io.blackberry.net;

import java.io.Serializable;

class HeadBean implements Serializable {

    private Object deviceIDFA;
    /**
     * Holds the int from BlackberryCache boxed to an Integer, or null when none is cached.
     */
    private Object deviceId;//服务器返回给app的deviceId
    private Object deviceUUID;
    private Object deviceVersion;
    private Object sysVersion;
    /**
     * generateHead sets this to 2.
     */
    private Object sysType;
    private Object firstLanguage;
    private Object deviceRegionCode;
    private String appVersion;
    /**
     * Set to 0 in debug mode and 1 otherwise by generateHead.
     */
    private Object appState;

    public Object getDeviceIDFA() {
        return deviceIDFA;
    }

    public void setDeviceIDFA(Object deviceIDFA) {
        this.deviceIDFA = deviceIDFA;
    }

    public Object getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Object deviceId) {
        this.deviceId = deviceId;
    }

    public Object getDeviceUUID() {
        return deviceUUID;
    }

    public void setDeviceUUID(Object deviceUUID) {
        this.deviceUUID = deviceUUID;
    }

    public Object getDeviceVersion() {
        return deviceVersion;
    }

    public void setDeviceVersion(Object deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    public Object getSysVersion() {
        return sysVersion;
    }

    public void setSysVersion(Object sysVersion) {
        this.sysVersion = sysVersion;
    }

    public Object getSysType() {
        return sysType;
    }

    public void setSysType(Object sysType) {
        this.sysType = sysType;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public Object getAppState() {
        return appState;
    }

    public void setAppState(Object appState) {
        this.appState = appState;
    }

    public Object getDeviceRegionCode() {
        return deviceRegionCode;
    }

    public void setDeviceRegionCode(Object deviceRegionCode) {
        this.deviceRegionCode = deviceRegionCode;
    }

    public Object getFirstLanguage() {
        return firstLanguage;
    }

    public void setFirstLanguage(Object firstLanguage) {
        this.firstLanguage = firstLanguage;
    }

}
