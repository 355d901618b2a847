/*
 * Local table mapping a template id to the local paths of its mark file and demo file. Its key
 * uses the same F_TempletId column name as WaterModel's key.
 */
package com.privitor.watershower.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 描述:水印模板本地文件
 */
@Table(name = "WaterLocalModel")
public class WaterLocalModel {
    @Column(name = "F_TempletId", isId = true, autoGen = false)
    private String F_TempletId;
    @Column(name = "F_MarkFileLocalUrl")
    private String F_MarkFileLocalUrl;
    @Column(name = "F_DemoFileLocalUrl")
    private String F_DemoFileLocalUrl;

    public String getF_TempletId() {
        return F_TempletId;
    }

    public void setF_TempletId(String F_TempletId) {
        this.F_TempletId = F_TempletId;
    }

    public String getF_MarkFileLocalUrl() {
        return F_MarkFileLocalUrl;
    }

    public void setF_MarkFileLocalUrl(String F_MarkFileLocalUrl) {
        this.F_MarkFileLocalUrl = F_MarkFileLocalUrl;
    }

    public String getF_DemoFileLocalUrl() {
        return F_DemoFileLocalUrl;
    }
}
