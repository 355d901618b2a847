/*
 * Drives MainActivity under Robolectric against server data the tests configure through setServer
 * and read back through serverState. The first test logs in and opens the home screen, then waits
 * for templates, categories, the theme and the update dialog to sync. It then checks that the
 * banner and button ads open WebPageActivity and that the update dialog downloads and launches an
 * APK install. A second launch then applies changed and deleted templates. The second test expects
 * an empty theme to remove a theme override image and the resZipName property. UserCentreTest
 * imports login, q, next and started, so changing them affects both files.
 */
package com.privitor.watershower;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.privitor.watershower.base.BaseApplication;
import com.privitor.watershower.config.AppFileConfig;
import com.privitor.watershower.config.PropertyConfig;
import com.privitor.watershower.config.data.SQLiteData;
import com.privitor.watershower.model.AdvertControlModel;
import com.privitor.watershower.model.UserInfo;
import com.privitor.watershower.model.WaterClassfyModel;
import com.privitor.watershower.model.WaterModel;
import com.privitor.watershower.ui.activity.MainActivity;
import com.privitor.watershower.ui.activity.web.WebPageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.xutils.db.sqlite.WhereBuilder;

import java.io.File;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestSupport {
    /**
     * Parses the JSON into UserInfo with Gson and stores it through saveLogin; fields absent from
     * the JSON keep their Java defaults.
     */
    static void login(String userJson) {
        BaseApplication.appContext.saveLogin(new Gson().fromJson(userJson, UserInfo.class));
    }

    /**
     * Lets JSON be written with single quotes inside Java strings: every ' becomes ", so {'a':1}
     * becomes {"a":1}, including any apostrophe inside a value.
     */
    static String q(String json) {
        return json.replace('\'', '"');
    }

    /**
     * Each getNextStartedActivity call removes the intent it returns, so non-matching intents
     * skipped here are gone for later checks; returns null once the queue is empty.
     */
    static Intent next(Predicate<Intent> p) {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (p.test(i)) return i;
        }
        return null;
    }

    /**
     * Takes the next queued intent whose component class name equals cls, failing with that class
     * name if none is queued.
     */
    static Intent started(Class<?> cls) {
        Intent i = next(n -> n.getComponent() != null && n.getComponent().getClassName().equals(cls.getName()));
        assertNotNull(cls.getName() + " not started", i);
        return i;
    }

    /**
     * First locally stored WaterModel whose F_TempletId equals id, or null when sync has not
     * stored it or has removed it.
     */
    static WaterModel template(String id) {
        return (WaterModel) SQLiteData.getInstance(BaseApplication.appContext)
                .selectFirst(WaterModel.class, WhereBuilder.b("F_TempletId", "=", id));
    }

    static String prop(String key) {
        return PropertyConfig.getAppConfig(BaseApplication.appContext).getProperty(key);
    }

    /**
     * setup() runs create, start, resume and visible, so MainActivity's startup requests are
     * issued before this returns.
     */
    static MainActivity openMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Compares constant states, not Drawable objects: drawables loaded from the same bundled
     * resource share one constant state, while an image loaded from an override file does not.
     */
    static boolean showsBundledPic(MainActivity main) {
        Drawable shown = ((ImageView) main.findViewById(R.id.iv_choose_photo)).getDrawable();
        return shown.getConstantState() == main.getDrawable(R.drawable.ic_main_pic).getConstantState();
    }

    @Test
    public void homeShowsAdsSyncsTemplatesAndAppliesUpdates() {
        deviceRegistered();
        login("{F_UserId:'u1'}");
        // The user template's F_CreateUserId matches the logged-in u1, so sync is expected to
        // store it next to the shared templates.
        setServer("userTemplates", q("[{'F_TempletId':'my_1','F_ItemId':'mine','F_CreateUserId':'u1',"
                + "'F_ModifyDate':'2021-05-01 10:00:00','F_Origin':1}]"));
        MainActivity main = openMain();
        File apk = new File(AppFileConfig.getDownloadFile(), "watershower.apk");
        // All five conditions must hold in the same poll: both templates stored, five categories,
        // the theme zip name recorded and a dialog shown, which is the update prompt checked
        // further down.
        waitFor("sync", () -> template("wm_logo_01") != null && template("my_1") != null
                && SQLiteData.getInstance(main).selectNum(WaterClassfyModel.class, null) == 5
                && "theme1.zip".equals(prop("resZipName")) && ShadowDialog.getLatestDialog() != null);
        // Exactly one GET of theme1.zip over https with a 2xx status must be logged; a repeated
        // download would fail the count.
        waitFor("theme over https", () -> CameraTest.requests("GET https://res\\.example/.*theme1\\.zip 20\\d") == 1);
        // A new AdvertControlModel loads the stored splash ad setting through getObject, showing
        // that the home screen persisted it.
        AdvertControlModel ad = new AdvertControlModel();
        ad.getObject();
        assertEquals("ad_splash_1", ad.getId());

        // The banner's first child holds the ad pages, which appear only after the ads arrive.
        ViewGroup pager = (ViewGroup) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        waitFor("banner", () -> pager.getChildCount() > 0
                && "福利".equals(((TextView) main.findViewById(R.id.iv_dynamic_text)).getText().toString()));
        // Each tap drains queued intents up to the next WebPageActivity, so the banner and the
        // button are each checked against their own ad id.
        tap(pager.getChildAt(0));
        assertEquals("http://res.example/ad/landing.html?id=ad_banner_1",
                started(WebPageActivity.class).getStringExtra(WebPageActivity.EXTRA_URL));
        tap(main.findViewById(R.id.ll_dynamic_button));
        assertEquals("http://res.example/ad/landing.html?id=ad_button_1",
                started(WebPageActivity.class).getStringExtra(WebPageActivity.EXTRA_URL));

        // The latest dialog is still the update prompt raised during sync; starting it must save
        // watershower.apk in the download directory and start an intent typed as a package
        // archive.
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("版本升级", ((TextView) update.findViewById(R.id.tv_title)).getText().toString());
        tap(update.findViewById(R.id.btn_start));
        waitFor("apk installed", () -> next(i -> "application/vnd.android.package-archive".equals(i.getType())) != null);
        assertTrue(apk.exists());

        // Second round: the assertions below expect index 0 to be wm_location_01, which gets a new
        // mark file, and index 1 to be wm_info_01, which moves to the deleted list.
        JsonArray t = serverState().getAsJsonArray("templates");
        JsonObject changed = t.get(0).getAsJsonObject(), gone = t.get(1).getAsJsonObject();
        changed.addProperty("F_MarkFileUrl", "location2.svg");
        changed.addProperty("F_ModifyDate", "2021-01-01 10:00:00");
        gone.addProperty("F_ModifyDate", "2021-01-01 10:00:00");
        setServer("templates", "[" + changed + "]");
        setServer("deleted", "[" + gone + "]");
        // Reopening MainActivity syncs again; the changed template must be updated in place and
        // the deleted one removed locally.
        MainActivity again = openMain();
        waitFor("second sync", () -> "location2.svg".equals(template("wm_location_01").getF_MarkFileUrl())
                && template("wm_info_01") == null);
        // With the theme applied, the home picture must come from the override rather than the
        // bundled ic_main_pic.
        assertFalse(showsBundledPic(again));
    }

    @Test
    public void emptyThemeClearsOverrideImages() throws Exception {
        deviceRegistered();
        // Creates an empty file where a theme's ic_main_pic override lives and records theme1.zip
        // as installed, so the server's empty theme name has something to clear.
        File img = new File(AppFileConfig.getPrivateFile(), "drawable-xxhdpi/ic_main_pic.png");
        img.getParentFile().mkdirs();
        img.createNewFile();
        PropertyConfig.getAppConfig(BaseApplication.appContext).setProperty("resZipName", "theme1.zip");
        setServer("theme", "\"\"");
        openMain();
        waitFor("overrides cleared", () -> !img.exists() && TextUtils.isEmpty(prop("resZipName")));
        // A newly opened MainActivity must fall back to the bundled picture once the override file
        // is gone.
        assertTrue(showsBundledPic(openMain()));
    }
}
