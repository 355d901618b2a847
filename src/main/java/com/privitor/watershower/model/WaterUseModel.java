/*
 * Database row recording when a template was used, mapped to table WaterUseModel. F_TempletId is
 * the primary key, and the caller must supply it because autoGen is false.
 */
package com.privitor.watershower.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 描述:水印使用记录
 */
@Table(name = "WaterUseModel")
public class WaterUseModel {
    @Column(name = "F_TempletId", isId = true, autoGen = false)
    private String F_TempletId;
    @Column(name = "use_time")
    private long use_time;

    public void setF_TempletId(String F_TempletId) {
        this.F_TempletId = F_TempletId;
    }

    public void setUse_time(long use_time) {
        this.use_time = use_time;
    }
}
