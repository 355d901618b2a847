/*
 * Setter-only body for SaveUserTemplet. ApiControl.params posts each non-null field under its own
 * name, so any of the three left null is not sent.
 */
package com.privitor.watershower.model;

/**
 * 描述:用户模板提交
 */
public class WaterPostModel {
    private String F_ItemId;
    private String F_MarkFile;
    private String F_CreateUserId;

    public void setF_ItemId(String F_ItemId) {
        this.F_ItemId = F_ItemId;
    }

    public void setF_MarkFile(String F_MarkFile) {
        this.F_MarkFile = F_MarkFile;
    }

    public void setF_CreateUserId(String F_CreateUserId) {
        this.F_CreateUserId = F_CreateUserId;
    }
}
