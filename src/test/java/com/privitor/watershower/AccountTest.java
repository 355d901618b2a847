/*
 * Robolectric tests of the account flows: the guide screens, SMS-code login, WeChat and QQ
 * sign-in, skipping login, binding a phone to a WeChat account, and refusing a wrong code or an
 * invalid number. Each test drives activities through taps and typed text and waits on conditions.
 * It then checks the app's stored user and preferences against the JSON server state and against
 * the code that SMSSDK.getLastCode returns for a phone. The activities opened through LaunchTest
 * are closed after every test.
 */
package com.privitor.watershower;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.privitor.watershower.base.BaseApplication;
import com.privitor.watershower.config.PreferenceConfig;
import com.privitor.watershower.config.PropertyConfig;
import com.privitor.watershower.config.data.SQLiteData;
import com.privitor.watershower.model.WaterClassfyModel;
import com.privitor.watershower.model.WaterModel;
import com.privitor.watershower.ui.activity.BindMobleActivity;
import com.privitor.watershower.ui.activity.GuideActivity;
import com.privitor.watershower.ui.activity.LoginActivity;
import com.privitor.watershower.ui.activity.MainActivity;
import com.privitor.watershower.ui.fragment.FastImageFragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.smssdk.SMSSDK;

import static com.privitor.watershower.LaunchTest.assertNext;
import static com.privitor.watershower.LaunchTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTestSupport {
    @After
    public void closeAll() {
        // Closing the opened activities keeps one test's screens from affecting the next.
        LaunchTest.closeOpened();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Types the phone, asks for a code and waits for the countdown; returns the code sent. */
    private static String requestCode(final Activity a, String phone) {
        type(a, R.id.et_input_account, phone);
        tap(a, R.id.tv_get_verity);
        // The get-code button turning disabled marks the countdown start. The code is read only
        // after this, once it has been sent.
        waitFor("code sent", () -> !a.findViewById(R.id.tv_get_verity).isEnabled());
        return SMSSDK.getLastCode(phone);
    }

    private static JsonArray users() {
        return serverState().getAsJsonArray("users");
    }

    /**
     * Returns the first server user whose field equals the value, or null. The primitive check
     * avoids getAsString throwing on a JsonNull, object or array field.
     */
    private static JsonObject user(String key, String value) {
        for (JsonElement e : users()) {
            JsonObject u = e.getAsJsonObject();
            if (u.has(key) && u.get(key).isJsonPrimitive() && value.equals(u.get(key).getAsString())) return u;
        }
        return null;
    }

    private static void signIn(int button) {
        final LoginActivity login = open(LoginActivity.class);
        tap(login, button);
        // The login screen finishes once sign-in succeeds. Closing it afterwards lets a second
        // signIn in the same test open a fresh screen.
        waitFor("signed in", login::isFinishing);
        LaunchTest.closeOpened();
    }

    @Test
    public void guide() {
        GuideActivity guide = open(GuideActivity.class);
        String deviceId = PropertyConfig.getAppConfig(BaseApplication.appContext).getProperty("app_device_id");
        // The guide screen must have produced a device id in the app config.
        assertFalse(deviceId.isEmpty());
        SQLiteData db = SQLiteData.getInstance(guide);
        // The guide is expected to have seeded 5 classification rows and 3 watermark rows in the
        // local database.
        assertEquals(5, db.select(WaterClassfyModel.class, null).size());
        assertEquals(3, db.select(WaterModel.class, null).size());
        ViewPager pager = guide.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        settle(100);
        // The third page is taken from the adapter to reach its confirm button.
        FastImageFragment last = (FastImageFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(2);
        View confirm = last.getView().findViewById(R.id.bt_confirm);
        assertEquals(View.VISIBLE, confirm.getVisibility());
        settle(320);
        tap(confirm);
        // Tapping confirm must start LoginActivity and finish the guide.
        assertNext(guide, LoginActivity.class);
        assertTrue(guide.isFinishing());
    }

    @Test
    public void login() {
        final LoginActivity login = open(LoginActivity.class);
        // The device report must have stored 100 under this preference key before the server's
        // device record is compared.
        waitFor("device info report", () -> PreferenceConfig.getKeyValue("NumberOfHardWare", Integer.class) == 100);
        JsonObject device = serverState().getAsJsonArray("devices").get(0).getAsJsonObject();
        assertEquals(device.get("id").getAsString(), PreferenceConfig.getKeyValue("InfoIdOfHardWare", String.class));
        assertEquals("com.privitor.watershower", device.get("F_AppName").getAsString());
        type(login, R.id.et_input_code, requestCode(login, "13800138000"));
        tap(login, R.id.bt_sure_login);
        waitFor("login", login::isFinishing);
        assertEquals("13800138000", BaseApplication.appContext.mUser.getF_Mobile());
        assertEquals(BaseApplication.appContext.mUser.getF_UserId(),
                user("F_Mobile", "13800138000").get("F_UserId").getAsString());
        // The login must launch its next screen with next_action_key 1. The default of 0 makes a
        // missing extra fail this check.
        assertEquals(1, shadowOf(login).getNextStartedActivity().getIntExtra("next_action_key", 0));
    }

    @Test
    public void wechatQqAndSkip() {
        signIn(R.id.iv_wx_login);
        JsonObject wx = user("F_WeChat", "wechat_user_0001");
        // WeChat sign-in must create a server user carrying both the WeChat id and the union id.
        assertEquals("union_wechat_user_0001", wx.get("F_Unionid").getAsString());
        assertEquals(wx.get("F_UserId").getAsString(), BaseApplication.appContext.mUser.getF_UserId());
        signIn(R.id.iv_qq_login);
        // A QQ sign-in after the WeChat one replaces the app's current user with the QQ user.
        assertEquals(user("F_OICQ", "qq_user_0001").get("F_UserId").getAsString(),
                BaseApplication.appContext.mUser.getF_UserId());
        BaseApplication.appContext.setUserLogout();
        LoginActivity login = open(LoginActivity.class);
        tap(login, R.id.tv_skip);
        // After logout, skip must open MainActivity while leaving the app logged out.
        assertNext(login, MainActivity.class);
        assertFalse(BaseApplication.appContext.isLogin());
    }

    @Test
    public void bindPhone() {
        signIn(R.id.iv_wx_login);
        final BindMobleActivity bind = open(BindMobleActivity.class);
        type(bind, R.id.et_input_code, requestCode(bind, "13900139000"));
        tap(bind, R.id.btn_login);
        waitFor("bound", () -> user("F_Mobile", "13900139000") != null);
        // The bound phone must land on the WeChat user's record, not on a new user.
        assertEquals("wechat_user_0001", user("F_Mobile", "13900139000").get("F_WeChat").getAsString());
        waitFor("saved login", () -> PreferenceConfig.getKeyValue("login_user", String.class).contains("13900139000"));
        // The main looper is run 2 seconds ahead so that delayed work can finish before the screen
        // is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(bind.isFinishing());
    }

    @Test
    public void wrongCodeIsRefused() {
        LoginActivity login = open(LoginActivity.class);
        String code = requestCode(login, "13700137000");
        // The test types a code that differs from the one sent: "1111" if the sent code is "0000",
        // otherwise "0000".
        type(login, R.id.et_input_code, code.equals("0000") ? "1111" : "0000");
        tap(login, R.id.bt_sure_login);
        // The test waits for the failure toast with this text, then checks that nothing changed.
        waitFor("refusal", () -> "用户注册失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        settle(300);
        assertFalse(login.isFinishing());
        assertFalse(BaseApplication.appContext.isLogin());
        // A refused code must not create any server user.
        assertEquals(0, users().size());
    }

    @Test
    public void invalidPhoneGetsNoCode() {
        // The login and bind screens are both checked with the same number.
        Activity[] screens = {open(LoginActivity.class), open(BindMobleActivity.class)};
        for (Activity a : screens) {
            type(a, R.id.et_input_account, "12800128000");
            tap(a, R.id.tv_get_verity);
            settle(200);
            // The button staying enabled shows no countdown began, and the final assert shows no
            // code was recorded for that number.
            assertTrue(a.findViewById(R.id.tv_get_verity).isEnabled());
        }
        assertNull(SMSSDK.getLastCode("12800128000"));
    }
}
