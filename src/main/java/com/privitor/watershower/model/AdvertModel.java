/*
 * In-app ad entry returned by GetInnerAdList. BaseActivity.openWeb uses its id, title and linkUrl.
 */
package com.privitor.watershower.model;

/**
 * 描述:应用内广告
 */
public class AdvertModel {
    private String id;
    private String title;
    private String iconPath;
    private String linkUrl;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getIconPath() {
        return iconPath;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
