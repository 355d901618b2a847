/*
 * Robolectric tests that drive the watermark template library through real screens and check the
 * result in the UI, the local database and the test server's state. The first test follows the "my
 * library" screen from its list to a full-size preview. The others open the template sheet in
 * FilterCameraActivity and check several things: how templates are applied as cells on the
 * watermark layer, when their files are fetched again, and how a picked photo is uploaded as a
 * user template and then deleted. The private helpers chain each screen to the next, either from
 * the intent the previous screen started or from the sheet the camera opened.
 */
package com.privitor.watershower;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.donkingliang.imageselector.ImageSelectorActivity;
import com.google.gson.JsonArray;
import com.privitor.watershower.base.BaseApplication;
import com.privitor.watershower.config.data.SQLiteData;
import com.privitor.watershower.helper.FragmentContainerHelper;
import com.privitor.watershower.model.WaterModel;
import com.privitor.watershower.model.WaterUseModel;
import com.privitor.watershower.ui.activity.FilterCameraActivity;
import com.privitor.watershower.ui.base.ContainerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.xutils.db.sqlite.WhereBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import ja.burhanrashid52.photoeditor.edit.CellGroup;
import ja.burhanrashid52.photoeditor.edit.CellImg;
import ja.burhanrashid52.photoeditor.edit.MarkCell;

import static com.privitor.watershower.CameraTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WatermarkLibraryTest extends AppTestSupport {
    /**
     * Tests read and edit rows through the app-wide instance, the same one the UI code writes to,
     * so a change made here is seen by the next sheet that is opened.
     */
    private static SQLiteData db() {
        return SQLiteData.getInstance(BaseApplication.appContext);
    }

    /**
     * setup() runs create, start and resume, so the activity for an intent captured from the
     * previous screen is live and its views can be searched.
     */
    private static ContainerActivity container(Intent started) {
        return Robolectric.buildActivity(ContainerActivity.class, started).setup().get();
    }

    @Test
    public void myLibraryListsUsedTemplatesAndPreviewsOne() {
        BaseApplication.appContext.initWaterList();
        // With one use record, the library list has exactly one row, as asserted below.
        BaseApplication.appContext.addUseRecord("wm_info_01");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FragmentContainerHelper.startFragment(host, 7);
        ContainerActivity shop = container(started(host, ContainerActivity.class));
        RecyclerView grid = shop.findViewById(R.id.recycler_view);
        // findViewHolderForAdapterPosition gives null until the row is laid out, so the test polls
        // before counting or tapping.
        waitFor("grid row", () -> grid.findViewHolderForAdapterPosition(0) != null);
        assertEquals(1, grid.getAdapter().getItemCount());
        tap(grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_water_show));
        Intent big = started(shop, ContainerActivity.class);
        // The tap passes the template's demo image URL as the serializable F_DATA extra, and the
        // preview screen is built from that intent.
        assertEquals("http://images.example/mark_info.png", big.getSerializableExtra(FragmentContainerHelper.F_DATA));
        ContainerActivity preview = container(big);
        ImageView image = preview.findViewById(R.id.iv_big_show);
        // The drawable is set only once the image has loaded, so the test waits for it before
        // going back.
        waitFor("big image", () -> image.getDrawable() != null);
        preview.onBackPressed();
        assertTrue(preview.isFinishing());
    }

    private static DialogFragment library(FilterCameraActivity cam) {
        // Tapping the edit_water button opens the template sheet, and sheet() returns it as a
        // DialogFragment.
        tap(cam.findViewById(R.id.edit_water));
        return sheet(cam);
    }

    /**
     * pos is an adapter position in the template list (rv_water_select), and child is a view id
     * inside that row.
     */
    private static View row(DialogFragment sheet, int pos, int child) {
        return sheetRow(sheet, R.id.rv_water_select, pos).findViewById(child);
    }

    /** Taps the download icon, waits until the row turns into a usable template and taps it. */
    private static void downloadAndUse(DialogFragment sheet, int pos) {
        tap(row(sheet, pos, R.id.iv_download));
        // The download icon is hidden once the file is stored. Until then the preview view has no
        // click listener (see librarySheetAppliesSvgAndImageTemplates), so tapping it earlier
        // would do nothing.
        waitFor("download", () -> row(sheet, pos, R.id.iv_download).getVisibility() == View.GONE);
        tap(row(sheet, pos, R.id.iv_water_show));
    }

    private static MarkCell onlyCell(FilterCameraActivity cam, int layout) {
        // layout indexes the children of the watermark layer, and each child carries its CellGroup
        // as the view tag.
        CellGroup group = (CellGroup) layer(cam).getChildAt(layout).getTag();
        assertEquals(1, group.getChildrenCell().size());
        return group.getChildrenCell().get(0);
    }

    @Test
    public void librarySheetAppliesSvgAndImageTemplates() {
        seedTemplates();
        FilterCameraActivity cam = camera();
        DialogFragment sheet = library(cam);
        RecyclerView tabs = sheet.getDialog().findViewById(R.id.rv_water_classify);
        // The sheet shows five category tabs. Tab 3 holds image templates and tab 4 holds the
        // user's own photos, as used below.
        assertEquals(5, tabs.getAdapter().getItemCount());
        downloadAndUse(sheet, 0);
        waitFor("svg watermark", () -> layer(cam).getChildCount() == 1);
        // The SVG template in the first tab becomes one layer whose group holds three cells.
        assertEquals(3, ((CellGroup) layer(cam).getChildAt(0).getTag()).getChildrenCell().size());
        tap(sheetRow(sheet, R.id.rv_water_classify, 3));
        // After the tab switch, row 0 is a template whose file is not stored yet, so its preview
        // has no listener until downloadAndUse finishes.
        assertFalse("a template not yet downloaded can't be applied", row(sheet, 0, R.id.iv_water_show).hasOnClickListeners());
        downloadAndUse(sheet, 0);
        waitFor("image watermark", () -> layer(cam).getChildCount() == 2);
        // The image template becomes a second layer with a single CellImg cell, 160 wide.
        assertEquals(160, ((CellImg) onlyCell(cam, 1)).getWidth());
    }

    @Test
    public void templateIsFetchedOnlyWhenMissingOrOutdated() {
        seedTemplates();
        FilterCameraActivity cam = camera();
        DialogFragment sheet = library(cam);
        downloadAndUse(sheet, 0);
        tap(row(sheet, 0, R.id.iv_water_show));
        waitFor("applied twice", () -> layer(cam).getChildCount() == 2);
        // The template was applied twice, making two layers, but its file was fetched only once.
        // The pattern counts only GET requests that got a 2xx reply.
        assertEquals(1, requests("GET https://.*/mark_location.svg 20\\d"));
        sheet.dismiss();
        WaterModel t = (WaterModel) db().selectFirst(WaterModel.class, WhereBuilder.b("F_TempletId", "=", "wm_location_01"));
        // Pointing the stored template at another file makes the local copy outdated, so the next
        // tap has to fetch mark_weather.svg.
        t.setF_MarkFileUrl("mark_weather.svg");
        db().update(t);
        sheet = library(cam);
        tap(row(sheet, 0, R.id.iv_water_show));
        waitFor("new file fetched", () -> requests("GET https://.*/mark_weather.svg 20\\d") == 1);
        settle(200);
        // After the pause, the layer count is still two, so this tap fetched the new file and
        // added no watermark.
        assertEquals(2, layer(cam).getChildCount());
    }

    @Test
    public void ownPhotoUploadedAsTemplateAndDeleted() throws Exception {
        seedTemplates();
        // The use record on wm_info_01 adds a row to the own-photos list. Its local-only delete is
        // checked at the end of the test.
        BaseApplication.appContext.addUseRecord("wm_info_01");
        login("13800000013");
        FilterCameraActivity cam = camera();
        DialogFragment sheet = library(cam);
        tap(sheetRow(sheet, R.id.rv_water_classify, 4));
        tap(sheetRow(sheet, R.id.rv_water_select, 0));
        File broken = new File(cam.getCacheDir(), "broken.png");
        // Three bytes that are not an image make the picked file fail to load. The toast below is
        // the only result, and nothing is uploaded.
        Files.write(broken.toPath(), new byte[]{1, 2, 3});
        shadowOf(cam).receiveResult(shadowOf(cam).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Collections.singletonList(broken.getPath()))));
        assertEquals("获取图片失败", ShadowToast.getTextOfLatestToast());
        tap(sheetRow(sheet, R.id.rv_water_select, 0));
        Intent pick = shadowOf(cam).getNextStartedActivityForResult().intent;
        assertEquals(ImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
        File photo = new File(cam.getCacheDir(), "own.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 900×700 PNG gives the upload real image data. After it is applied, it appears as a
            // cell 400 wide (see onlyCell below).
            Bitmap.createBitmap(900, 700, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(cam).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Collections.singletonList(photo.getPath()))));
        RecyclerView list = sheet.getDialog().findViewById(R.id.rv_water_select);
        // Three rows means the uploaded template was added to the list.
        waitFor("own template listed", () -> list.getAdapter().getItemCount() == 3);
        JsonArray saved = serverState().getAsJsonArray("userTemplates");
        assertEquals(1, saved.size());
        assertEquals("mine", saved.get(0).getAsJsonObject().get("F_ItemId").getAsString());
        assertEquals(BaseApplication.appContext.mUser.getF_UserId(), saved.get(0).getAsJsonObject().get("F_CreateUserId").getAsString());
        // The server record's F_MarkFileUrl must be the stored name of the uploaded file, which
        // links the template to its upload.
        assertEquals(saved.get(0).getAsJsonObject().get("F_MarkFileUrl").getAsString(),
                serverState().getAsJsonArray("uploads").get(0).getAsJsonObject().get("name").getAsString());
        assertEquals(400, ((CellImg) onlyCell(cam, 0)).getWidth());
        tap(row(sheet, 1, R.id.iv_delete));
        // The first delete removes the uploaded template on the server, and the list drops to two
        // rows.
        waitFor("deleted on the server", () -> serverState().getAsJsonArray("userTemplates").size() == 0);
        assertEquals(2, list.getAdapter().getItemCount());
        // The second delete acts on the use record of wm_info_01. It removes only that record: the
        // template row stays in the database, and no second DeleteUserTemplet request is sent, as
        // the count of 1 shows.
        tap(row(sheet, 1, R.id.iv_delete));
        assertEquals(1, list.getAdapter().getItemCount());
        assertNotNull(db().selectFirst(WaterModel.class, WhereBuilder.b("F_TempletId", "=", "wm_info_01")));
        assertNull(db().selectFirst(WaterUseModel.class, WhereBuilder.b("F_TempletId", "=", "wm_info_01")));
        assertTrue(db().selectWater().isEmpty());
        assertEquals(1, requests("POST .*/DeleteUserTemplet 20\\d"));
    }
}
