/*
 * Application entry point holding process-wide state: the static appContext, the screen width
 * scale, the logged-in user and the cookie derived from that user. onCreate initialises xUtils,
 * preferences and file config before anything reads them, then restores a saved user from
 * preferences, then registers for push. saveLogin and setUserLogout keep mUser, mCookie and the
 * stored JSON in step, and ApiControl reads mCookie for every server request. The class also seeds
 * the local database from bundled JSON assets and records template use.
 */
package com.privitor.watershower.base;

import android.app.Application;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privitor.watershower.config.AppFileConfig;
import com.privitor.watershower.config.PreferenceConfig;
import com.privitor.watershower.config.PropertyConfig;
import com.privitor.watershower.config.data.SQLiteData;
import com.privitor.watershower.model.UserInfo;
import com.privitor.watershower.model.WaterClassfyModel;
import com.privitor.watershower.model.WaterModel;
import com.privitor.watershower.model.WaterUseModel;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.x;

public class BaseApplication extends Application {
    private static final String KEY_LOGIN_USER = "login_user";

    /**
     * Assigned at the start of onCreate; it is null before then, so other code must not read it
     * before the application is created.
     */
    public static BaseApplication appContext;
    public static float ScreenWidthScale = 1f;
    public UserInfo mUser;
    public String mCookie;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        x.Ext.init(this);
        PreferenceConfig.init(this);
        AppFileConfig.init(this);
        // Scale relative to a 1080-pixel-wide design: a 720-pixel screen gives 0.6667 and a
        // 1440-pixel screen gives 1.3333.
        ScreenWidthScale = getResources().getDisplayMetrics().widthPixels / 1080f;
        // Must run after PreferenceConfig.init, two lines above.
        String json = PreferenceConfig.getKeyValue(KEY_LOGIN_USER, String.class);
        if (!TextUtils.isEmpty(json)) {
            mUser = new Gson().fromJson(json, UserInfo.class);
            // The request cookie is simply the user id.
            mCookie = mUser.getF_UserId();
        }
        XGPushManager.registerPush(this);
    }

    public boolean isLogin() {
        return mUser != null;
    }

    public void saveLogin(UserInfo user) {
        mUser = user;
        mCookie = user.getF_UserId();
        PreferenceConfig.setKeyValue(KEY_LOGIN_USER, new Gson().toJson(user));
    }

    public void setUserLogout() {
        mUser = null;
        mCookie = null;
        PreferenceConfig.removeKey(KEY_LOGIN_USER);
    }

    public String getUserIdByLogin() {
        // When logged out, falls back to the app_device_id entry of the app properties, so callers
        // always get some identifier.
        return isLogin() ? mUser.getF_UserId() : PropertyConfig.getAppConfig(this).getProperty("app_device_id");
    }

    public void clickRate(String id, String action) {
        // The event label joins id and action with a colon; for example, id "a1" and action "open"
        // give "a1:open".
        MobclickAgent.onEvent(this, "click_rate", id + ":" + action);
    }

    public void addUseRecord(String templetId) {
        WaterUseModel model = new WaterUseModel();
        model.setF_TempletId(templetId);
        // Use time is stored in milliseconds since the epoch.
        model.setUse_time(System.currentTimeMillis());
        SQLiteData.getInstance(this).update(model);
    }

    public void initClassList() {
        seed("data/category.json", new TypeToken<List<WaterClassfyModel>>() {}.getType());
    }

    public void initWaterList() {
        seed("data/templates.json", new TypeToken<List<WaterModel>>() {}.getType());
    }

    private void seed(String asset, Type type) {
        // try-with-resources closes the asset stream even when parsing fails. Only IOException is
        // caught here, so a Gson parse exception propagates to the caller.
        try (Reader reader = new InputStreamReader(getAssets().open(asset), "UTF-8")) {
            List<?> list = new Gson().fromJson(reader, type);
            SQLiteData.getInstance(this).update(list);
        } catch (IOException e) {
            LogUtil.e("seed " + asset, e);
        }
    }
}
