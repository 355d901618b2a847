// Stand-in for the SDK01 splash ad SDK: never has an ad, reports onAdFailed on the main thread.
package com.analytics.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.analytics.sdk.inter.Listener;

public class Ads {
    private final Handler main = new Handler(Looper.getMainLooper());

    public static Ads instance(Activity activity, String channel) {
        return new Ads();
    }

    public void setTimeout(int millis) {
    }

    public void adSplashShow(Activity activity, final Listener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailed("no ad");
            }
        });
    }

    public void onDestroy(Activity activity) {
        main.removeCallbacksAndMessages(null);
    }
}
