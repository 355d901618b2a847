// Stand-in for the XG push "notification clicked or cleared" result.
package com.tencent.android.tpush;

import android.content.Intent;

public class XGPushClickedResult {
    public static final long NOTIFACTION_CLICKED_TYPE = 0;
    public static final long NOTIFACTION_DELETED_TYPE = 2;
    private final long msgId;
    private final long actionType;
    private final String title;
    private final String customContent;

    XGPushClickedResult(Intent intent) {
        msgId = intent.getLongExtra("msgId", 0);
        actionType = intent.getLongExtra("actionType", NOTIFACTION_CLICKED_TYPE);
        title = intent.getStringExtra("title");
        customContent = intent.getStringExtra("customContent");
    }

    public long getActionType() {
        return actionType;
    }

    public String getCustomContent() {
        return customContent;
    }

    @Override
    public String toString() {
        return "XGPushClickedResult [msgId=" + msgId + ", actionType=" + actionType + ", title=" + title + ", customContent=" + customContent + "]";
    }
}
