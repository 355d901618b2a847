/*
 * Contract for back navigation, entering with a payload, leaving, and a boolean back-press hook.
 */
package com.privitor.watershower.base.Sum;

public interface ISumFragment {
    /**
     * 处理返回事件
     * */
    void onBack();
    void onBackWithData(Object data);
    void onEnter(Object data);
    void onLeave();

    boolean processBackPressed();
}
