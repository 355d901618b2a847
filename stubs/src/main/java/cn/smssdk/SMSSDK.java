// Stand-in for the Mob SMS verification SDK: codes are made up, logged and kept per phone.
package cn.smssdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class SMSSDK {
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

    private static final List<EventHandler> handlers = new ArrayList<>();
    private static final HashMap<String, String> codes = new HashMap<>();
    private static final Random random = new Random();

    public static synchronized void registerEventHandler(EventHandler h) {
        handlers.add(h);
    }

    public static synchronized void unregisterEventHandler(EventHandler h) {
        handlers.remove(h);
    }

    /**
     * No SMS is sent and the template argument is ignored: a random four-digit code is kept for
     * the phone and written to the log.
     */
    public static void getVerificationCode(String template, String country, String phone) {
        String code = String.format(Locale.US, "%04d", random.nextInt(10000));
        synchronized (SMSSDK.class) {
            codes.put(phone, code);
        }
        Log.i("SMSSDK", "verification code for +" + country + " " + phone + ": " + code);
        post(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, false);
    }

    /**
     * The code is compared here with the last one kept for the phone; no server is asked.
     */
    public static void submitVerificationCode(String country, String phone, String code) {
        if (code != null && code.equals(getLastCode(phone))) {
            HashMap<String, Object> data = new HashMap<>();
            data.put("country", country);
            data.put("phone", phone);
            post(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data);
        } else {
            post(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, new Throwable("{\"status\":468,\"detail\":\"wrong verification code\"}"));
        }
    }

    /** Test hook: the last code made up for this phone, or null. */
    public static synchronized String getLastCode(String phone) {
        return codes.get(phone);
    }

    private static void post(final int event, final int result, final Object data) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<EventHandler> list;
                synchronized (SMSSDK.class) {
                    list = new ArrayList<>(handlers);
                }
                for (EventHandler h : list) {
                    h.afterEvent(event, result, data);
                }
            }
        });
    }
}
