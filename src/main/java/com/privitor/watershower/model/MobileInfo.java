/*
 * Setter-only body for PhoneInfo1, posted together with the allInfo and infoId extras. Each
 * non-null field becomes a form parameter named after the field.
 */
package com.privitor.watershower.model;

/**
 * 描述:设备信息
 */
public class MobileInfo {
    private String F_UserId;
    private String F_AppName;
    private String F_Info1;
    private String F_Channel;
    /**
     * An int, so it is posted as "0" if never set.
     */
    private int F_VersionCode;

    public void setF_UserId(String F_UserId) {
        this.F_UserId = F_UserId;
    }

    public void setF_AppName(String F_AppName) {
        this.F_AppName = F_AppName;
    }

    public void setF_Info1(String F_Info1) {
        this.F_Info1 = F_Info1;
    }

    public void setF_Channel(String F_Channel) {
        this.F_Channel = F_Channel;
    }

    public void setF_VersionCode(int F_VersionCode) {
        this.F_VersionCode = F_VersionCode;
    }
}
