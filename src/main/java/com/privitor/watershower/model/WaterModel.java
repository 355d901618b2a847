/*
 * Watermark template row in the local xUtils table WaterModel. BaseApplication.initWaterList seeds
 * it from data/templates.json, and the same type is returned by the template list calls and by
 * SaveUserTemplet. F_TempletId is the primary key and comes from the data, so a template parsed
 * from assets and one parsed from the server carry the same key when their ids match. Only some
 * columns have accessors; the rest are filled only by deserialisation or the database mapping.
 */
package com.privitor.watershower.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 描述:水印模板
 */
@Table(name = "WaterModel")
public class WaterModel {
    @Column(name = "F_TempletId", isId = true, autoGen = false)
    private String F_TempletId;
    @Column(name = "F_ItemId")
    private String F_ItemId;
    @Column(name = "F_TempletCode")
    private String F_TempletCode;
    @Column(name = "F_TempletName")
    private String F_TempletName;
    /**
     * When the source JSON omits an int column, Gson leaves it at 0.
     */
    @Column(name = "F_DeleteMark")
    private int F_DeleteMark;
    @Column(name = "F_EnabledMark")
    private int F_EnabledMark;
    @Column(name = "F_Origin")
    private int F_Origin;
    @Column(name = "F_VersionCodeMin")
    private int F_VersionCodeMin;
    @Column(name = "F_VersionCodeMax")
    private int F_VersionCodeMax;
    @Column(name = "F_SortCode")
    private int F_SortCode;
    @Column(name = "F_CreateDate")
    private String F_CreateDate;
    @Column(name = "F_CreateUserId")
    private String F_CreateUserId;
    @Column(name = "F_ModifyDate")
    private String F_ModifyDate;
    @Column(name = "F_DemoFileUrl")
    private String F_DemoFileUrl;
    @Column(name = "F_MarkFileUrl")
    private String F_MarkFileUrl;

    public String getF_TempletId() {
        return F_TempletId;
    }

    public void setF_TempletId(String F_TempletId) {
        this.F_TempletId = F_TempletId;
    }

    public int getF_Origin() {
        return F_Origin;
    }

    public void setF_Origin(int F_Origin) {
        this.F_Origin = F_Origin;
    }

    public int getF_VersionCodeMin() {
        return F_VersionCodeMin;
    }

    public void setF_VersionCodeMin(int F_VersionCodeMin) {
        this.F_VersionCodeMin = F_VersionCodeMin;
    }

    public int getF_VersionCodeMax() {
        return F_VersionCodeMax;
    }

    public void setF_VersionCodeMax(int F_VersionCodeMax) {
        this.F_VersionCodeMax = F_VersionCodeMax;
    }

    public void setF_CreateDate(String F_CreateDate) {
        this.F_CreateDate = F_CreateDate;
    }

    public String getF_CreateUserId() {
        return F_CreateUserId;
    }

    public void setF_CreateUserId(String F_CreateUserId) {
        this.F_CreateUserId = F_CreateUserId;
    }

    public String getF_ModifyDate() {
        return F_ModifyDate;
    }

    public void setF_ModifyDate(String F_ModifyDate) {
        this.F_ModifyDate = F_ModifyDate;
    }

    public String getF_DemoFileUrl() {
        return F_DemoFileUrl;
    }

    public void setF_DemoFileUrl(String F_DemoFileUrl) {
        this.F_DemoFileUrl = F_DemoFileUrl;
    }

    public String getF_MarkFileUrl() {
        return F_MarkFileUrl;
    }

    public void setF_MarkFileUrl(String F_MarkFileUrl) {
        this.F_MarkFileUrl = F_MarkFileUrl;
    }
}
