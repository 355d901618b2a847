/*
 * Base request callback that screens parsed responses before subclasses see them: a successful
 * BaseModel or BaseWeatherModel goes to success, a failed BaseModel goes to onFailed, which toasts
 * the model's info, and any other type goes to onError. Errors and cancellations are only logged.
 */
package com.privitor.watershower.model.base;

import com.privitor.watershower.model.weather.BaseWeatherModel;
import com.privitor.watershower.utils.ToastUtil;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;

/**
 * 描述:请求回调
 */
public abstract class DefaultCallback<T> implements Callback.CommonCallback<T> {
    /**
     * 对请求结果进行拦截
     */
    @Override
    public void onSuccess(T model) {
        if (model instanceof BaseModel) {
            if (((BaseModel) model).isSuccess()) {
                success(model);
            } else {
                onFailed(model);
            }
        } else if (model instanceof BaseWeatherModel) {//天气
            // An unsuccessful weather model triggers no callback at all.
            if (((BaseWeatherModel) model).isSuccess()) {
                success(model);
            }
        } else {
            onError(new Throwable("类型错误"), true);
        }
    }

    public abstract void success(T model);

    @Override
    public void onError(Throwable throwable, boolean isOnCallback) {
        LogUtil.e("onError:" + throwable.getMessage());
    }

    @Override
    public void onCancelled(Callback.CancelledException e) {
        LogUtil.e("onCancelled:" + e.getMessage());
    }

    /**
     * Empty so subclasses can override it to end loading states and still call super.
     */
    @Override
    public void onFinished() {
    }

    /**
     * 失败处理
     */
    public void onFailed(T model) {
        ToastUtil.showToastShort(((BaseModel) model).getInfo());
    }

}
