package com.privitor.watershower;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.privitor.watershower.base.BaseApplication;
import com.privitor.watershower.config.PropertyConfig;
import com.privitor.watershower.config.data.SQLiteData;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xutils.x;
import org.xutils.db.DbManagerImpl;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: each test starts with the server's seed state and without the singletons an earlier
 * test's application left behind (the sandbox keeps static fields between tests; xUtils and FileProvider keep the
 * first application's folders).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    @Before
    public void freshState() throws Exception {
        clearStatic(SQLiteData.class, "instance");
        clearStatic(PropertyConfig.class, "appConfig");
        Field app = x.Ext.class.getDeclaredField("app");
        app.setAccessible(true);
        app.set(null, RuntimeEnvironment.getApplication());
        Field daoMap = DbManagerImpl.class.getDeclaredField("DAO_MAP");
        daoMap.setAccessible(true);
        ((Map<?, ?>) daoMap.get(null)).clear();
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        resetServer();
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Talks to the stand-in server through the proxy settings, as the app does. */
    public static String server(String method, String path, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://upload.example" + path).openConnection();
            c.setRequestMethod(method);
            if (body != null) {
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    bytes.write(buf, 0, n);
                }
                return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            throw new AssertionError("stand-in server: " + e, e);
        }
    }

    public static void resetServer() {
        server("POST", "/stub/reset", "");
    }

    /** Replaces one seed section of the server (version, adSetting, theme, ads ...). */
    public static void setServer(String key, String json) {
        server("POST", "/stub/set/" + key, json);
    }

    public static JsonObject serverState() {
        return new JsonParser().parse(server("GET", "/stub/state", null)).getAsJsonObject();
    }

    /** Runs the main looper until the condition holds, while the app's background threads work. */
    public static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(30);
            }
        } catch (Exception e) {
            throw new AssertionError(what + ": " + e, e);
        }
        fail("timed out waiting for " + what);
    }

    /** A tap as the user makes it: views bound with xUtils' @Event drop a click that follows another within 300 ms. */
    public static void tap(View v) {
        settle(350);
        v.performClick();
        settle(100);
    }

    public static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    /** Lets the main looper and background work run for a while. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** The state after the first-run guide: a device id is stored. */
    public static void deviceRegistered() {
        PropertyConfig.getAppConfig(BaseApplication.appContext).setProperty("app_device_id", "test-device");
    }
}
