/*
 * Holds the result of GetAppAD as id, type, sdkName, channel and apiURL. The fields have getters
 * but no setters, so this class is read-only here.
 */
package com.privitor.watershower.model;

import com.privitor.watershower.model.base.BaseEntity;

/**
 * 描述:开屏广告控制
 */
public class AdvertControlModel extends BaseEntity<AdvertControlModel> {
    private String id;
    private String type;
    private String sdkName;
    private String channel;
    private String apiURL;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getSdkName() {
        return sdkName;
    }

    public String getChannel() {
        return channel;
    }

    public String getApiURL() {
        return apiURL;
    }
}
