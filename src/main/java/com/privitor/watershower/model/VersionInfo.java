/*
 * Response of getNewVersion: a version code, an update flag, a description and appUrl. The class
 * has getters only, so it is read-only here.
 */
package com.privitor.watershower.model;

/**
 * 描述:版本信息
 */
public class VersionInfo {
    private int versionCode;
    private boolean update;
    private String description;
    private String appUrl;

    public int getVersionCode() {
        return versionCode;
    }

    public boolean isUpdate() {
        return update;
    }

    public String getDescription() {
        return description;
    }

    public String getAppUrl() {
        return appUrl;
    }
}
