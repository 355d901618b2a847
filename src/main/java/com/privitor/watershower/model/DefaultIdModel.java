/*
 * Result of Position: public fields holding an item id and a template id.
 */
package com.privitor.watershower.model;

/**
 * 描述:默认分类与模板
 */
public class DefaultIdModel {
    public String F_ItemId;
    public String F_TempletId;
}
