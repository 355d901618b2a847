// Stand-in for the XG push "notification shown" result.
package com.tencent.android.tpush;

import android.content.Intent;

public class XGPushShowedResult {
    private final long msgId;
    private final String title;
    private final String content;

    XGPushShowedResult(Intent intent) {
        msgId = intent.getLongExtra("msgId", 0);
        title = intent.getStringExtra("title");
        content = intent.getStringExtra("content");
    }

    @Override
    public String toString() {
        return "XGPushShowedResult [msgId=" + msgId + ", title=" + title + ", content=" + content + "]";
    }
}
