/*
 * Sends push broadcasts to the app's own package using the push library's receiver action names.
 * It then checks the effects: lines logged under MessageReceiver, the in-app rebroadcast and the
 * clearing of notifications on click. Custom content that lacks a key, is not JSON or is null must
 * not produce a custom-value line.
 */
package com.privitor.watershower;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.privitor.watershower.base.BaseApplication;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTestSupport {
    /**
     * Each push has the same title and content; custom may be null and type is the action type.
     * settle(30) lets the receiver run before the caller checks anything.
     */
    private static void push(String action, String custom, long type) {
        BaseApplication app = BaseApplication.appContext;
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()).putExtra("title", "标题")
                .putExtra("content", "内容").putExtra("customContent", custom).putExtra("actionType", type));
        settle(30);
    }

    /**
     * Joins all MessageReceiver messages one per line, so checks can match text across consecutive
     * entries.
     */
    private static String log() {
        StringBuilder b = new StringBuilder();
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("MessageReceiver")) {
            b.append(i.msg).append('\n');
        }
        return b.toString();
    }

    /**
     * True once any broadcast with the app's receiver action has been sent from the application
     * context.
     */
    private static boolean sentInApp() {
        for (Intent i : shadowOf(BaseApplication.appContext).getBroadcastIntents()) {
            if ("com.privitor.watershower.XGPush.BaseReceiver".equals(i.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void shownClickedAndTextMessages() {
        BaseApplication app = BaseApplication.appContext;
        assertFalse(sentInApp());
        push(XGPushBaseReceiver.ACTION_SHOWED, null, 0);
        assertTrue(sentInApp());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.createNotificationChannel(new NotificationChannel("c", "c", NotificationManager.IMPORTANCE_DEFAULT));
        // A posted notification lets the click case show that opening a push clears notifications:
        // the manager's count must fall to 0.
        nm.notify(1, new Notification.Builder(app, "c").setSmallIcon(R.mipmap.ic_launcher).build());
        push(XGPushBaseReceiver.ACTION_CLICKED, "{\"key\":\"page1\"}", 0);
        assertEquals(0, shadowOf(nm).size());
        assertTrue(log().contains("通知被打开") && log().contains("get custom value:page1"));
        push(XGPushBaseReceiver.ACTION_TEXT_MESSAGE, "{\"key\":\"hello\"}", 0);
        // The newline in the pattern requires the custom-value line to come directly before the
        // pass-through message line.
        assertTrue(log().contains("收到消息:") && log().contains("get custom value:hello\n透传消息"));
    }

    @Test
    public void customContentWithoutKeyOrBrokenIsIgnored() {
        // With action type 2, the click is expected to be logged as a cleared notification.
        push(XGPushBaseReceiver.ACTION_CLICKED, "{\"key\":null}", 2);
        push(XGPushBaseReceiver.ACTION_TEXT_MESSAGE, "not json", 0);
        push(XGPushBaseReceiver.ACTION_TEXT_MESSAGE, null, 0);
        assertTrue(log().contains("通知被清除"));
        assertFalse(log().contains("get custom value"));
        // The broken-JSON and null-content messages each log one pass-through line; split with
        // limit -1 keeps trailing empty parts, so the count is exact.
        assertEquals(2, log().split("透传消息", -1).length - 1);
    }
}
