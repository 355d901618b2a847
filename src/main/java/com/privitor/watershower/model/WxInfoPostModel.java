/*
 * Payload of creator id, app name, collected info text and an integer version code. It has setters
 * only, so these values leave the object through field access rather than getters.
 */
package com.privitor.watershower.model;

/**
 * 描述:水印信息上报
 */
public class WxInfoPostModel {
    private String F_CreateUserId;
    private String F_AppName;
    private String F_GetInfo;
    private int F_VersionCode;

    public void setF_CreateUserId(String F_CreateUserId) {
        this.F_CreateUserId = F_CreateUserId;
    }

    public void setF_AppName(String F_AppName) {
        this.F_AppName = F_AppName;
    }

    public void setF_GetInfo(String F_GetInfo) {
        this.F_GetInfo = F_GetInfo;
    }

    public void setF_VersionCode(int F_VersionCode) {
        this.F_VersionCode = F_VersionCode;
    }
}
