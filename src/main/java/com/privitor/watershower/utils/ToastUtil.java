/*
 * Shows a toast through the xUtils application context, directly when called on the main looper
 * and otherwise by posting the same call to a Handler bound to the main looper.
 */
package com.privitor.watershower.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import org.xutils.x;

/** Toasts on the main thread, whichever thread calls. */
public class ToastUtil {

    public static void showToastShort(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showToastLong(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    private static void show(final String msg, final int duration) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(x.app(), msg, duration).show();
        } else {
            // Toasts must be created on a looper thread, so a background caller's message and
            // duration are captured as finals and replayed on the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(x.app(), msg, duration).show();
                }
            });
        }
    }
}
