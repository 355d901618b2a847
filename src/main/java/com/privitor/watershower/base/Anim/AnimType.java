/*
 * Names the transition styles that AnimDefault.GetAnim turns into resource id arrays.
 */
package com.privitor.watershower.base.Anim;

/**
 * 动画类型
 */
public enum AnimType {
    DEFAULT,
    ANIM_BOTTOM,
    ANIM_RIGHT,
    ANIM_CENTER
}
