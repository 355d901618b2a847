/*
 * Category row stored in the local xUtils table WaterClassfyModel. BaseApplication.initClassList
 * seeds it from data/category.json, and it is also the element type returned by
 * GetWM_CategoryList.
 */
package com.privitor.watershower.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 描述:水印分类
 */
@Table(name = "WaterClassfyModel")
public class WaterClassfyModel {
    /**
     * The primary key is taken from the data, not generated, so every stored row must carry a
     * value.
     */
    @Column(name = "value", isId = true, autoGen = false)
    private String value;
    @Column(name = "name")
    private String name;
    @Column(name = "sort")
    private int sort;

    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }
}
