/*
 * Checks where IndexActivity leads at launch. On a first run it goes to GuideActivity. With a
 * registered device and a stored splash ad it shows the image, counts down and moves to
 * LoginActivity. A tapped ad opens its landing page, a failed ad fetch clears the stored setting,
 * and a saved login leads to MainActivity. Every activity built through open is recorded so the
 * @After hook can pause, stop and destroy it, keeping one test's activities from running into the
 * next.
 */
package com.privitor.watershower;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.privitor.watershower.base.BaseApplication;
import com.privitor.watershower.config.PreferenceConfig;
import com.privitor.watershower.model.UserInfo;
import com.privitor.watershower.ui.activity.GuideActivity;
import com.privitor.watershower.ui.activity.IndexActivity;
import com.privitor.watershower.ui.activity.LoginActivity;
import com.privitor.watershower.ui.activity.MainActivity;
import com.privitor.watershower.ui.activity.web.WebPageActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTestSupport {
    /**
     * Static, so it is shared by every test instance; closeOpened empties it after each test.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    static <T extends Activity> T open(Class<T> type) {
        ActivityController<T> c = Robolectric.buildActivity(type).setup();
        opened.add(c);
        return c.get();
    }

    @After
    public void closeAll() {
        closeOpened();
    }

    static void closeOpened() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
        opened.clear();
    }

    /**
     * Consumes the next intent started from a and compares its target class, failing with a
     * message when nothing was started.
     */
    static void assertNext(Activity a, Class<?> expected) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertNotNull("nothing started from " + a, next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
    }

    /**
     * The ad setting is kept as a preference under AdvertControlModel.id; null means none is
     * stored.
     */
    static String adId() {
        return PreferenceConfig.getKeyValue("AdvertControlModel.id", String.class);
    }

    /** MainActivity fetches the ad setting (GetAppAD) and stores it, or clears it when the call fails. */
    static void runMain(final boolean stored) {
        open(MainActivity.class);
        // Polls until the presence of the stored id matches the wanted outcome, e.g. stored=false
        // waits until adId() returns null.
        waitFor("ad setting " + (stored ? "stored" : "cleared"), () -> (adId() != null) == stored);
    }

    @Test
    public void launch() {
        // Before registration, IndexActivity goes straight to the guide.
        assertNext(open(IndexActivity.class), GuideActivity.class);
        deviceRegistered();
        runMain(true);
        final IndexActivity index = open(IndexActivity.class);
        TextView skip = index.findViewById(R.id.bt_confirm);
        waitFor("image ad", () -> ((ImageView) index.findViewById(R.id.iv_pic_show)).getDrawable() != null);
        // After two simulated seconds the skip label must show one digit from 0 to 4 and nothing
        // may have started yet; four more seconds end the countdown and must open LoginActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(skip.getText().toString(), skip.getText().toString().matches("跳过 [0-4]秒"));
        assertNull(shadowOf(index).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNext(index, LoginActivity.class);
        assertTrue(index.isFinishing());
    }

    @Test
    public void imageAdOpensItsPageAndSkipGoesOn() {
        deviceRegistered();
        runMain(true);
        IndexActivity index = open(IndexActivity.class);
        tap(index, R.id.iv_pic_show);
        Intent web = shadowOf(index).getNextStartedActivity();
        assertEquals(WebPageActivity.class.getName(), web.getComponent().getClassName());
        // The landing URL carries the splash ad id followed by a device_id parameter.
        assertTrue(web.getStringExtra("url").startsWith("http://res.example/ad/landing.html?id=ad_splash_1&device_id="));
        tap(index, R.id.bt_confirm);
        assertNext(index, LoginActivity.class);
        assertTrue(index.isFinishing());
    }

    @Test
    public void staleAdSettingIsClearedWhenGetAppADFails() {
        deviceRegistered();
        runMain(true);
        // A plain string as the ad setting is expected to make GetAppAD fail, so the next
        // MainActivity run clears the stored id and IndexActivity goes to login with no ad shown.
        setServer("adSetting", "\"broken\"");
        runMain(false);
        IndexActivity index = open(IndexActivity.class);
        assertNext(index, LoginActivity.class);
        assertTrue(index.isFinishing());
    }

    @Test
    public void savedLoginLaterRunGoesToMain() {
        deviceRegistered();
        BaseApplication app = BaseApplication.appContext;
        // Saving a login, dropping the in-memory user and rerunning onCreate mimics a later
        // process start, which must restore the user from storage and lead to MainActivity.
        app.saveLogin(new UserInfo());
        app.mUser = null;
        app.onCreate();
        IndexActivity index = open(IndexActivity.class);
        assertNext(index, MainActivity.class);
        assertTrue(index.isFinishing());
    }
}
