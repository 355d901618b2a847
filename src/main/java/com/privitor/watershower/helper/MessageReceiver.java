/*
 * Receives push library callbacks. Registration, unregistration, tag set and tag delete results
 * are only logged, and a shown notification triggers a broadcast. A clicked or cleared
 * notification clears the whole notification bar before logging. The click handler and the
 * pass-through message handler both parse the optional custom content as JSON and log the value
 * under "key". No state is shared between callbacks except the prebuilt broadcast intent.
 */
package com.privitor.watershower.helper;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.privitor.watershower.utils.PackageUtil;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiver extends XGPushBaseReceiver {
    public static final String LogTag = "MessageReceiver";

    /**
     * Built once per receiver instance; the action is the package name followed by
     * ".XGPush.BaseReceiver", so a listener must register for that exact action string.
     */
    private Intent intent = new Intent(PackageUtil.getPackageName() + "." + "XGPush.BaseReceiver");

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt) {
        // If either argument is null, the event is dropped silently before any broadcast is sent.
        if (context == null || notifiShowedRlt == null) {
            return;
        }
        // The intent carries only the action and no extras, so receivers learn that a notification
        // appeared but not what it said.
        context.sendBroadcast(intent);

        Log.d(LogTag, "您有1条新消息, 通知被展示 ， " + notifiShowedRlt.toString());

    }

    /**
     * 反注册的回调
     *
     * @param context   上下文
     * @param errorCode 错误码。{@link XGPushBaseReceiver#SUCCESS} 表示成功，其余为失败。
     */
    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        // text is built only to be logged; nothing is returned or stored.
        String text = "";
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            text = "反注册成功";
            Log.d(LogTag, text);
        } else {
            text = "反注册失败，errorCode=" + errorCode;
            Log.d(LogTag, text);
        }
    }

    /**
     * 设置标签的回调
     *
     * @param context   上下文
     * @param errorCode 错误码。{@link XGPushBaseReceiver#SUCCESS} 表示成功，其余为失败。
     * @param tagName   设置的标签。
     */
    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        String text = "";
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            // The tag name is wrapped in double quotes in the log; for example, a tag named vip
            // logs "vip" followed by the success or failure wording.
            text = "\"" + tagName + "\"设置成功";
            Log.d(LogTag, text);
        } else {
            text = "\"" + tagName + "\"设置失败,errorCode=" + errorCode;
            Log.d(LogTag, text);
        }
    }

    /**
     * 删除标签的回调
     *
     * @param context   上下文
     * @param errorCode 错误码。{@link XGPushBaseReceiver#SUCCESS} 表示成功，其余为失败。
     * @param tagName   删除的标签。
     */
    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        String text = "";
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            // Same pattern as onSetTagResult; only the wording of the log differs.
            text = "\"" + tagName + "\"删除成功";
            Log.d(LogTag, text);
        } else {
            text = "\"" + tagName + "\"删除失败,errorCode=" + errorCode;
            Log.d(LogTag, text);
        }
    }

    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
        Log.e(LogTag, "通知被点击 跳转到指定页面。");
        // 清除通知栏上的所有通知
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Every notification is cancelled before the null check, so even a null message clears the
        // bar, and this happens for both the clicked and the deleted action types.
        nm.cancelAll();
        if (message == null) {
            return;
        }
        // Action types other than clicked or deleted get no log line here but still reach the
        // custom content parsing below.
        if (message.getActionType() == XGPushClickedResult.NOTIFACTION_CLICKED_TYPE) {
            // 通知在通知栏被点击
            Log.d(LogTag, "通知被打开 :" + message.toString());
        } else if (message.getActionType() == XGPushClickedResult.NOTIFACTION_DELETED_TYPE) {
            // 通知被清除
            Log.d(LogTag, "通知被清除 :" + message.toString());
        }
        // 获取自定义key-value
        String customContent = message.getCustomContent();
        // Null or empty custom content skips parsing entirely.
        if (customContent != null && customContent.length() != 0) {
            try {
                JSONObject obj = new JSONObject(customContent);

                // isNull is true both when "key" is absent and when it holds JSON null, so either
                // case logs nothing; for example, {"key":"abc"} logs "get custom value:abc".
                if (!obj.isNull("key")) {
                    String value = obj.getString("key");
                    Log.d(LogTag, "get custom value:" + value);
                }
            } catch (JSONException e) {
                // Malformed JSON is swallowed after printing the trace, so the callback still
                // returns normally.
                e.printStackTrace();
            }
        }
    }

    /**
     * 注册的回调
     *
     * @param context   上下文
     * @param errorCode 错误码。{@link XGPushBaseReceiver#SUCCESS} 表示注册成功，其余为注册失败。
     * @param message   注册结果。
     */
    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
        String text = "";
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            // message is joined through string concatenation, so a null result logs as "null"
            // followed by the text.
            text = message + "注册成功";
            Log.d(LogTag, text);

        } else {
            text = message + "注册失败,errorCode=" + errorCode;
            Log.d(LogTag, text);
        }
    }

    /**
     * 消息透传的回调
     *
     * @param context 上下文
     * @param message 推送的消息
     */
    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        // Only logs: first the message, then any custom "key" value, then a fixed marker line.
        Log.d(LogTag, "收到消息:" + message.toString());
        // 获取自定义key-value
        String customContent = message.getCustomContent();
        if (customContent != null && customContent.length() != 0) {
            try {
                JSONObject obj = new JSONObject(customContent);
                if (!obj.isNull("key")) {
                    String value = obj.getString("key");
                    Log.d(LogTag, "get custom value:" + value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.d(LogTag, "透传消息");
    }
}
