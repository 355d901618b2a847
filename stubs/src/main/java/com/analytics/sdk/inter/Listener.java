// Stand-in for the SDK01 splash ad listener.
package com.analytics.sdk.inter;

public interface Listener {
    void onAdFailed(String msg);

    void onCancel();

    void onSuccess();

    void onClick();

    void onStartDownload();

    void onExp();
}
