/*
 * Setter-only body for AdviceReport. ApiControl.params turns each field into a form parameter of
 * the same name, so these F_ names are what the server reads.
 */
package com.privitor.watershower.model;

/**
 * 描述:意见反馈
 */
public class FeekBackInfo {
    private String F_Advice;
    private String F_Email;
    private String F_AppName;
    private String F_UserId;
    /**
     * An int, so it is posted as "0" if never set.
     */
    private int F_VersionCode;

    public void setF_Advice(String F_Advice) {
        this.F_Advice = F_Advice;
    }

    public void setF_Email(String F_Email) {
        this.F_Email = F_Email;
    }

    public void setF_AppName(String F_AppName) {
        this.F_AppName = F_AppName;
    }

    public void setF_UserId(String F_UserId) {
        this.F_UserId = F_UserId;
    }

    public void setF_VersionCode(int F_VersionCode) {
        this.F_VersionCode = F_VersionCode;
    }
}
