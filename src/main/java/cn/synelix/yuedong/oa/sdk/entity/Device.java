/*
 * Serializable holder for device data, with plain getters and setters and no logic; every setter
 * returns void. Every field is null until it is set, and deviceId is a boxed Long, so it may be
 * null too. No serialVersionUID is declared, so the JVM derives one from the class shape, and
 * adding, removing or retyping a field makes earlier serialized instances unreadable.
 */
package cn.synelix.yuedong.oa.sdk.entity;

import java.io.Serializable;

/**
 * 设备信息实体
 */
public class Device implements Serializable {

    private Long deviceId;
    private String account;
    private String cameraName;
    private String key;
    private String serverAddress;
    private String cameraType;
    private String sysCode;
    private String position;
    private String appId;
    private String busyFields;
    private String freeFields;
    /**
     * A String, kept apart from the Long deviceId, so setting one never changes the other.
     */
    private String cameraId;

    public String getCameraId() {
        return cameraId;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public String getBusyFields() {
        return busyFields;
    }

    public void setBusyFields(String busyFields) {
        this.busyFields = busyFields;
    }

    public String getFreeFields() {
        return freeFields;
    }

    public void setFreeFields(String freeFields) {
        this.freeFields = freeFields;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public Long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Long deviceId) {
        this.deviceId = deviceId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getCameraName() {
        return cameraName;
    }

    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getCameraType() {
        return cameraType;
    }

    public void setCameraType(String cameraType) {
        this.cameraType = cameraType;
    }

    public String getSysCode() {
        return sysCode;
    }

    public void setSysCode(String sysCode) {
        this.sysCode = sysCode;
    }

    public String getServerAddress() {
        return serverAddress;
    }

    public void setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
    }

}
