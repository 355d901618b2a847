/*
 * Drives the filter camera screen by taps and checks what it leaves behind: the file handed to the
 * next screen, preferences, placed watermark layers, the server's request log and the camera's
 * open flag. The static helpers build the activity, log a user in through the server's register
 * endpoint, fill the template database and wait for a started intent of a given class; tests call
 * them in the order the screen needs, for example templates and login before the camera opens.
 * Each test starts from AppTestSupport's reset, so a section changed with setServer lasts only for
 * that test. Several helpers are reused from other tests.
 */
package com.privitor.watershower;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.donkingliang.imageselector.ImageSelectorActivity;
import com.privitor.watershower.base.BaseApplication;
import com.privitor.watershower.config.AppFileConfig;
import com.privitor.watershower.config.PreferenceConfig;
import com.privitor.watershower.config.PropertyConfig;
import com.privitor.watershower.config.data.SQLiteData;
import com.privitor.watershower.model.UserInfo;
import com.privitor.watershower.model.WaterModel;
import com.privitor.watershower.ui.activity.BindMobleActivity;
import com.privitor.watershower.ui.activity.EditorActivity;
import com.privitor.watershower.ui.activity.FilterCameraActivity;
import com.privitor.watershower.ui.activity.LoginActivity;
import com.privitor.watershower.ui.activity.ResultActivity;
import com.privitor.watershower.ui.view.filter.ConstantFilters;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.wysaid.camera.CameraInstance;
import org.wysaid.view.CameraGLSurfaceView;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ja.burhanrashid52.photoeditor.edit.CellGroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CameraTest extends AppTestSupport {
    /**
     * setup() runs the activity through create, start and resume; the settle afterwards lets
     * posted layout and background work finish so the views have sizes before the first tap.
     */
    static FilterCameraActivity camera() {
        FilterCameraActivity cam = Robolectric.buildActivity(FilterCameraActivity.class).setup().get();
        settle(100);
        return cam;
    }

    /**
     * A null mobile registers through the F_WeChat form, giving a user with no mobile number;
     * otherwise F_Mobile is sent. The reply's "data" object is parsed as UserInfo and saved as the
     * logged-in user. The location test relies on the null case to reach the mobile-binding
     * screen.
     */
    static void login(String mobile) {
        JsonElement user = new JsonParser().parse(server("POST", "/LR_WaterMark/AppData/userRegister",
                mobile == null ? "F_WeChat=wx_t3&F_RealName=t3" : "F_Mobile=" + mobile)).getAsJsonObject().get("data");
        BaseApplication.appContext.saveLogin(new Gson().fromJson(user, UserInfo.class));
    }

    /** Categories and the server's templates in the database, as the home screen's sync leaves them. */
    static void seedTemplates() {
        // Categories come first, then the full template list from the server is stored through
        // SQLiteData.update, so the camera finds templates locally without waiting for a sync.
        BaseApplication.appContext.initClassList();
        JsonElement list = new JsonParser().parse(server("POST", "/LR_WaterMark/AppData/GetDetailListByItemIdAll", "modifyDate=")).getAsJsonObject().get("data");
        SQLiteData.getInstance(BaseApplication.appContext).update(new Gson().fromJson(list, new TypeToken<List<WaterModel>>() {}.getType()));
    }

    /**
     * getNextStartedActivity removes each intent it returns, so intents for other classes are
     * consumed and dropped while polling. The first intent whose component matches cls is kept and
     * returned; if none comes within waitFor's 20 seconds the test fails.
     */
    static Intent started(Activity a, Class<?> cls) {
        final Intent[] next = new Intent[1];
        waitFor(cls.getSimpleName() + " started", () -> {
            Intent i = shadowOf(a).getNextStartedActivity();
            if (i != null && cls.getName().equals(i.getComponent().getClassName())) next[0] = i;
            return next[0] != null;
        });
        return next[0];
    }

    static int requests(String regex) {
        int n = 0;
        for (JsonElement r : serverState().getAsJsonArray("requests")) n += r.getAsString().matches(regex) ? 1 : 0;
        return n;
    }

    /**
     * The RecyclerView binds its holders only after layout passes run on the main looper, so this
     * waits until position pos has a holder before returning its item view.
     */
    static View sheetRow(DialogFragment sheet, int listId, int pos) {
        RecyclerView rv = sheet.getDialog().findViewById(listId);
        waitFor("row " + pos, () -> rv.findViewHolderForAdapterPosition(pos) != null);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /**
     * photoEditorView gets one child per placed watermark, which is why tests compare its child
     * count.
     */
    static ViewGroup layer(Activity a) {
        return a.findViewById(R.id.photoEditorView);
    }

    @Test
    public void shutterSavesPhotoWithWatermarkToEditorOrResult() throws Exception {
        FilterCameraActivity cam = camera();
        tap(cam.findViewById(R.id.edit_text));
        assertEquals(1, layer(cam).getChildCount());
        tap(cam.findViewById(R.id.iv_change_scale));
        File temp = shoot(cam, EditorActivity.class, 4, 3);
        assertEquals(cam.getCacheDir(), temp.getParentFile());
        PreferenceConfig.setKeyValue("tag_save_self", true);
        tap(cam.findViewById(R.id.iv_change_scale));
        File saved = shoot(cam, ResultActivity.class, 1, 1);
        assertEquals(AppFileConfig.getMediaFile(), saved.getParentFile());

        // A second camera activity checks the camera lifecycle: pausing must release the
        // CameraInstance singleton and resuming must open it again.
        ActivityController<FilterCameraActivity> left = Robolectric.buildActivity(FilterCameraActivity.class).setup();
        settle(100);
        assertTrue(cameraOpened());
        left.pause();
        assertFalse("the camera is released while the screen is left", cameraOpened());
        left.resume();
        settle(100);
        assertTrue(cameraOpened());
    }

    /**
     * CameraInstance exposes no getter for its open state here, so the private "opened" field of
     * the singleton is read by reflection.
     */
    static boolean cameraOpened() throws Exception {
        Field opened = CameraInstance.class.getDeclaredField("opened");
        opened.setAccessible(true);
        return opened.getBoolean(CameraInstance.getInstance());
    }

    private File shoot(FilterCameraActivity cam, Class<?> next, int h, int w) {
        // The shutter tap starts the capture; idleFor then advances the main looper's clock by 600
        // ms so delayed posts from the capture run before the started intent is awaited.
        tap(cam.findViewById(R.id.video_control_view));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        File f = new File(started(cam, next).getStringArrayListExtra("select_result").get(0));
        Bitmap photo = BitmapFactory.decodeFile(f.getPath());
        // Aspect check by cross-multiplying: for 4:3 a 400 px high, 300 px wide photo gives 400*3
        // - 300*4 = 0; up to 4 is tolerated for rounding.
        assertTrue(Math.abs(photo.getHeight() * w - photo.getWidth() * h) < 5);
        int marked = 0;
        // Samples every second pixel on both axes and counts those whose red channel exceeds 0xc0
        // (192); at least one such pixel is required as the sign that the watermark was drawn into
        // the photo.
        for (int y = 0; y < photo.getHeight(); y += 2) for (int x = 0; x < photo.getWidth(); x += 2) marked += Color.red(photo.getPixel(x, y)) > 0xc0 ? 1 : 0;
        assertTrue(marked > 0);
        return f;
    }

    @Test
    public void ratioFlashAndSilenceButtons() {
        FilterCameraActivity cam = camera();
        View area = cam.findViewById(R.id.v_show_area), preview = cam.findViewById(R.id.camera_view);
        int w = preview.getWidth();
        int[] heights = new int[3];
        for (int i = 0; i < 3; i++) {
            tap(cam.findViewById(R.id.iv_change_scale));
            heights[i] = area.getLayoutParams().height;
        }
        assertEquals(Arrays.toString(new int[]{w * 4 / 3, w, preview.getHeight()}), Arrays.toString(heights));
        tap(cam.findViewById(R.id.fl_more_menu));
        tap(cam.findViewById(R.id.mcb_camera_flash));
        tap(cam.findViewById(R.id.mcb_camera_silence));
        assertTrue(PreferenceConfig.getKeyValue("tag_take_flash", Boolean.class));
        assertTrue(PreferenceConfig.getKeyValue("tag_take_silence", Boolean.class));
        assertTrue(((Checkable) cam.findViewById(R.id.mcb_camera_flash)).isChecked());
        assertTrue(((Checkable) cam.findViewById(R.id.mcb_camera_silence)).isChecked());
        tap(cam.findViewById(R.id.mcb_camera_flash));
        assertFalse(PreferenceConfig.getKeyValue("tag_take_flash", Boolean.class));
    }

    @Test
    public void filterSheetAndAlbum() {
        FilterCameraActivity cam = camera();
        tap(cam.findViewById(R.id.edit_filter));
        DialogFragment sheet = sheet(cam);
        tap(sheetRow(sheet, R.id.rv_filter_select, 2));
        assertEquals(ConstantFilters.FILTERS[2], ((CameraGLSurfaceView) cam.findViewById(R.id.camera_view)).getFilterConfig());
        sheet.dismiss();
        settle(50);
        tap(cam.findViewById(R.id.edit_filter));
        assertFalse(sheetRow(sheet, R.id.rv_filter_select, 2).getBackground() instanceof ColorDrawable);
        sheet.dismiss();
        tap(cam.findViewById(R.id.fl_dicm));
        // The album picker's result is simulated with two paths; the editor must be started with
        // exactly that list under "select_result".
        Intent pick = started(cam, ImageSelectorActivity.class);
        ArrayList<String> chosen = new ArrayList<>(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg"));
        shadowOf(cam).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", chosen));
        assertEquals(chosen, started(cam, EditorActivity.class).getStringArrayListExtra("select_result"));
    }

    @Test
    public void quickDefaultWatermarkIsDownloadedOnceAndAdded() {
        seedTemplates();
        setServer("position", "{\"F_ItemId\":\"weather\",\"F_TempletId\":\"wm_weather_01\"}");
        login("13800000003");
        FilterCameraActivity cam = camera();
        for (int open = 1; open <= 2; open++) {
            tap(cam.findViewById(R.id.edit_location));
            final int n = open;
            waitFor("default watermark " + n, () -> layer(cam).getChildCount() == n);
            sheet(cam).dismiss();
            settle(50);
        }
        assertEquals("wm_weather_01", PropertyConfig.getAppConfig(cam).getProperty("defaultIdModel.F_TempletId"));
        assertEquals(1, requests("GET https://.*/mark_weather.svg 20\\d"));
        assertTrue(((CellGroup) layer(cam).getChildAt(0).getTag()).getChildrenCell().size() > 1);
    }

    /**
     * Returns the first DialogFragment among the support fragments, which is the open sheet in
     * these tests; fails when none is shown.
     */
    static DialogFragment sheet(FragmentActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f instanceof DialogFragment) return (DialogFragment) f;
        throw new AssertionError("no sheet open");
    }

    @Test
    public void locationWatermarkAsksForLoginOrMobile() {
        FilterCameraActivity cam = camera();
        tap(cam.findViewById(R.id.edit_location));
        confirm();
        assertEquals(1, started(cam, LoginActivity.class).getIntExtra("next_action_key", 0));
        login(null);
        tap(cam.findViewById(R.id.edit_location));
        confirm();
        started(cam, BindMobleActivity.class);
        assertEquals(0, layer(cam).getChildCount());
    }

    /**
     * Taps the positive button of the most recent dialog, then lets the resulting navigation post
     * its work.
     */
    static void confirm() {
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        settle(50);
    }
}
