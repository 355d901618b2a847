/*
 * Setter-only request body for GetAppAD. ApiControl.params sends each field under its own name
 * through reflection, so the field names are the parameter names the server receives, and renaming
 * one changes the request.
 */
package com.privitor.watershower.model;

/**
 * 描述:开屏广告请求
 */
public class AdRequestModel {
    /**
     * The int fields are always sent, as "0" when never set.
     */
    private int adPlace;
    private int versionCode;
    private String userID;
    private String appPackage;
    private String mCode;

    public void setAdPlace(int adPlace) {
        this.adPlace = adPlace;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public void setmCode(String mCode) {
        this.mCode = mCode;
    }
}
