/*
 * Contract for showing a loading indicator, with optional message and outside-touch flag, and
 * hiding it.
 */
package com.privitor.watershower.common;

/**
 * Loading统一接口
 */

public interface LoadingView {

    void showLoading(String msg,boolean isCanceledOnTouchOutside);
    void showLoading(String msg);
    void showLoading();
    void hideLoading();

}
