// Stand-in for the XG (Tencent) push receiver base: turns the broadcasts below into the seven callbacks.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Actions ACTION_* below; extras: errorCode (int), tagName, token, title, content, customContent, actionType (long), msgId (long).
public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final int SUCCESS = 0;
    public static final String ACTION_REGISTER = "com.tencent.android.tpush.action.REGISTER";
    public static final String ACTION_UNREGISTER = "com.tencent.android.tpush.action.UNREGISTER";
    public static final String ACTION_SET_TAG = "com.tencent.android.tpush.action.SET_TAG";
    public static final String ACTION_DELETE_TAG = "com.tencent.android.tpush.action.DELETE_TAG";
    public static final String ACTION_TEXT_MESSAGE = "com.tencent.android.tpush.action.TEXT_MESSAGE";
    public static final String ACTION_SHOWED = "com.tencent.android.tpush.action.NOTIFICATION_SHOWED";
    public static final String ACTION_CLICKED = "com.tencent.android.tpush.action.NOTIFICATION_CLICKED";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = String.valueOf(intent.getAction());
        int code = intent.getIntExtra("errorCode", SUCCESS);
        String tag = intent.getStringExtra("tagName");
        switch (action) {
            case ACTION_REGISTER:
                onRegisterResult(context, code, new XGPushRegisterResult(intent));
                break;
            case ACTION_UNREGISTER:
                onUnregisterResult(context, code);
                break;
            case ACTION_SET_TAG:
                onSetTagResult(context, code, tag);
                break;
            case ACTION_DELETE_TAG:
                onDeleteTagResult(context, code, tag);
                break;
            case ACTION_TEXT_MESSAGE:
                onTextMessage(context, new XGPushTextMessage(intent));
                break;
            case ACTION_SHOWED:
                onNotifactionShowedResult(context, new XGPushShowedResult(intent));
                break;
            case ACTION_CLICKED:
                onNotifactionClickedResult(context, new XGPushClickedResult(intent));
                break;
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult message);
}
