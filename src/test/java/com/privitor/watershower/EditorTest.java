/*
 * Covers EditorActivity from opening to saving: crop and rotate, the filter round trip through
 * FiltersSelectActivity, mosaic, opacity, saving all photos or only the current one, pixel checks
 * of a saved photo around a placed red mark, picking from the album on the main screen, and
 * MosaicProcessor directly. photo() writes a solid PHOTO-coloured PNG, editor() starts the editor
 * with paths under "select_result", and save() taps the save control and returns the paths handed
 * to the result screen. CellEditTest reuses editor, photo and sheet.
 */
package com.privitor.watershower;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SeekBar;

import com.donkingliang.imageselector.ImageSelectorActivity;
import com.privitor.watershower.config.AppFileConfig;
import com.privitor.watershower.ui.activity.EditorActivity;
import com.privitor.watershower.ui.activity.FiltersSelectActivity;
import com.privitor.watershower.ui.activity.MainActivity;
import com.privitor.watershower.ui.activity.ResultActivity;
import com.privitor.watershower.ui.fragment.edit.PhotoMosaicDialogFragment;
import com.privitor.watershower.ui.fragment.edit.PhotoScaleDialogFragment;
import com.privitor.watershower.ui.view.filter.ConstantFilters;
import com.privitor.watershower.ui.view.mosaic.MosaicProcessor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ja.burhanrashid52.photoeditor.edit.CellImg;
import ja.burhanrashid52.photoeditor.edit.MarkFactory;
import ja.burhanrashid52.photoeditor.view.MoveLayout;
import org.wysaid.view.ImageGLSurfaceView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EditorTest extends AppTestSupport {
    /**
     * One solid colour for every test photo, so a saved pixel can be told apart from the red mark
     * with near().
     */
    static final int PHOTO = Color.rgb(30, 90, 200);

    static String photo(String name, int w, int h) throws Exception {
        // The bitmap is filled with PHOTO and written as PNG, which is lossless, so decoded pixels
        // keep the exact colour; the absolute path is what the editor's intent expects.
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(PHOTO);
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getAbsolutePath();
    }

    static EditorActivity editor(String... paths) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class)
                .putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(paths)));
        EditorActivity a = Robolectric.buildActivity(EditorActivity.class, i).setup().get();
        settle(100);
        return a;
    }

    /**
     * The settle lets the sheet's fragment transaction commit; the sheet must be open under that
     * tag, otherwise findFragmentByTag returns null.
     */
    static View sheet(EditorActivity a, String tag) {
        settle(100);
        Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
        return f.getView();
    }

    static ViewGroup editorView(Activity a) {
        return a.findViewById(R.id.photoEditorView);
    }

    /**
     * btn_login is the editor's save control. The next started activity must be the result screen,
     * and its "select_result" list holds the saved files.
     */
    static List<String> save(EditorActivity a) {
        tap(a.findViewById(R.id.btn_login));
        final Intent[] next = new Intent[1];
        waitFor("result screen", () -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(ResultActivity.class.getName(), next[0].getComponent().getClassName());
        return next[0].getStringArrayListExtra("select_result");
    }

    /**
     * Each edit step (crop, filter, mosaic) writes a new background file, so tests detect a
     * finished step by this path changing.
     */
    static String current(EditorActivity a) {
        return a.getBackgroundImage().getPath();
    }

    @Test
    public void editSeveralPhotosAndSaveAll() throws Exception {
        EditorActivity a = editor(photo("a", 200, 300), photo("b", 200, 300));
        tap(a.findViewById(R.id.edit_text));
        MoveLayout wm = (MoveLayout) editorView(a).getChildAt(0);

        tap(a.findViewById(R.id.edit_crop));
        tap(sheet(a, PhotoScaleDialogFragment.TAG).findViewById(R.id.edit_rotate));
        tap(sheet(a, PhotoScaleDialogFragment.TAG).findViewById(R.id.fl_tool_ok));
        waitFor("crop", () -> !current(a).endsWith("a.png"));
        Bitmap cropped = BitmapFactory.decodeFile(current(a));
        assertEquals(300, cropped.getWidth());
        assertEquals(200, cropped.getHeight());

        String before = current(a);
        tap(a.findViewById(R.id.edit_filter));
        Intent filterIntent = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(before, filterIntent.getStringExtra("extra_img_path"));
        FiltersSelectActivity f = Robolectric.buildActivity(FiltersSelectActivity.class, filterIntent).setup().get();
        settle(100);
        tap(((RecyclerView) f.findViewById(R.id.rv_filter_select)).getChildAt(2));
        settle(100);
        assertEquals(ConstantFilters.FILTERS[2], ((ImageGLSurfaceView) f.findViewById(R.id.glFilterId)).getFilterConfig());
        tap(f.findViewById(R.id.bt_confirm));
        waitFor("filter result", f::isFinishing);
        shadowOf(a).receiveResult(filterIntent, Activity.RESULT_OK, shadowOf(f).getResultIntent());
        assertNotEquals(before, current(a));

        String filtered = current(a);
        tap(a.findViewById(R.id.edit_mosaic));
        tap(sheet(a, PhotoMosaicDialogFragment.TAG).findViewById(R.id.fl_tool_ok));
        waitFor("mosaic", () -> !current(a).equals(filtered));
        assertTrue(new File(current(a)).length() > 0);

        ((SeekBar) a.findViewById(R.id.sb_spacty)).setProgress(40);
        assertEquals(0.4f, wm.getAlpha(), 0.01f);

        // Saving covers both photos by default and writes them to the media folder; after the
        // switch only the current photo is saved.
        List<String> out = save(a);
        assertEquals(2, out.size());
        for (String p : out) {
            assertEquals(AppFileConfig.getMediaFile(), new File(p).getParentFile());
            assertTrue(BitmapFactory.decodeFile(p) != null);
        }
        tap(a.findViewById(R.id.switchButton));
        assertEquals(1, save(a).size());
    }

    /**
     * Sum of the absolute red, green and blue differences, alpha ignored: PHOTO (30, 90, 200)
     * against (40, 100, 210) gives 30, which counts as near.
     */
    static boolean near(int c, int d) {
        return Math.abs(Color.red(c) - Color.red(d)) + Math.abs(Color.green(c) - Color.green(d))
                + Math.abs(Color.blue(c) - Color.blue(d)) < 60;
    }

    /** Places a 60 px red square (through the template sheet's picture entry), selected as placed. */
    static MoveLayout redMark(EditorActivity a) {
        // onPictureSelect is the editor's entry for a picture watermark; the new layer is the last
        // child of photoEditorView.
        Bitmap red = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        CellImg img = (CellImg) MarkFactory.getMarkCell(MarkFactory.ViewType.IMAGE);
        img.setPngBitmap(red);
        a.onPictureSelect(img);
        settle(100);
        return (MoveLayout) editorView(a).getChildAt(editorView(a).getChildCount() - 1);
    }

    /** Saved photo around its centre: inside the square red, outside it (frame and handles included) the photo. */
    static void checkSaved(EditorActivity a, boolean marked) {
        // Samples a grid every 4 px up to 80 px from the centre, with d the larger of the two
        // offsets. The red square is 60 px, so 30 px from the centre each way: d above 34 must
        // show the photo, meaning no frame or handles of the selected mark reach the file, and d
        // below 26 must be red or the photo depending on marked. The band from 26 to 34 is not
        // checked, leaving room at the square's edge.
        Bitmap out = BitmapFactory.decodeFile(save(a).get(0));
        int cx = out.getWidth() / 2, cy = out.getHeight() / 2;
        for (int dx = -80; dx <= 80; dx += 4) {
            for (int dy = -80; dy <= 80; dy += 4) {
                int d = Math.max(Math.abs(dx), Math.abs(dy)), c = out.getPixel(cx + dx, cy + dy);
                if (d > 34) {
                    assertTrue("frame at " + dx + "," + dy, near(c, PHOTO));
                } else if (d < 26) {
                    assertTrue("mark at " + dx + "," + dy, near(c, marked ? Color.RED : PHOTO));
                }
            }
        }
    }

    @Test
    public void savedPhotoCarriesExactlyThePlacedWatermark() throws Exception {
        EditorActivity a = editor(photo("c", 320, 400));
        // The mark is still selected when saving, and the output must still show only the red
        // square at the centre.
        assertTrue(redMark(a).isChecked());
        checkSaved(a, true);
    }

    @Test
    public void deletedWatermarkIsNotSaved() throws Exception {
        EditorActivity a = editor(photo("d", 320, 400));
        MoveLayout wm = redMark(a);
        // The MoveLayout child with id 1 removes the watermark; afterwards the editor has no
        // layers and the saved centre shows only the photo colour.
        tap(wm.findViewById(1));
        assertEquals(0, editorView(a).getChildCount());
        checkSaved(a, false);
    }

    @Test
    public void albumPickOpensEditor() throws Exception {
        deviceRegistered();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DISPLAY_NAME, "e.png");
        Uri u = main.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        try (OutputStream o = main.getContentResolver().openOutputStream(u)) {
            o.write(Files.readAllBytes(new File(photo("e", 200, 300)).toPath()));
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        tap(main.findViewById(R.id.bt_choose_photo));
        Intent pick = shadowOf(main).getNextStartedActivity();
        ImageSelectorActivity picker = Robolectric.buildActivity(ImageSelectorActivity.class, pick).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((GridView) root.getChildAt(1)).performItemClick(null, 0, 0);
        tap(((ViewGroup) root.getChildAt(0)).getChildAt(1));
        Intent picked = shadowOf(picker).getResultIntent();
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, picked);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), next.getComponent().getClassName());
        String p = picked.getStringArrayListExtra("select_result").get(0);
        assertTrue(new File(p).exists());
        assertEquals(p, current(Robolectric.buildActivity(EditorActivity.class, next).setup().get()));
    }

    @Test
    public void noPhotoNoEditor() {
        deviceRegistered();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.bt_choose_photo));
        Intent pick = shadowOf(main).getNextStartedActivity();
        shadowOf(main).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        assertTrue(Robolectric.buildActivity(EditorActivity.class).setup().get().isFinishing());
    }

    @Test
    public void mosaicStrokeEnteringFromOutsideIsPainted() {
        // A gradient where red grows by 8 per x step and green by 8 per y step, so neighbouring
        // pixels differ unless they were averaged into one block.
        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 100; x++) {
            for (int y = 0; y < 100; y++) {
                photo.setPixel(x, y, Color.rgb(x * 8 % 256, y * 8 % 256, 0));
            }
        }
        // The stroke starts 40 px left of the photo; if some pair of neighbours between x 20 and
        // 40 is equal, the stroke was painted as blocks.
        Bitmap out = MosaicProcessor.makeMosaicByStep(photo, Arrays.asList(new Point(-40, 50), new Point(60, 50)),
                new Rect(0, 0, 100, 100), 1, 8, 16);
        boolean blocky = false;
        for (int x = 20; x < 40; x++) {
            blocky |= out.getPixel(x, 50) == out.getPixel(x + 1, 50);
        }
        assertTrue("the stroke's pixels are averaged into blocks", blocky);
        // Here one segment lies wholly outside the photo and the next enters it; pixels at x 18
        // and 25 must land in one painted block.
        out = MosaicProcessor.makeMosaicByStep(photo, Arrays.asList(new Point(-60, 50), new Point(-30, 50), new Point(60, 50)),
                new Rect(0, 0, 100, 100), 1, 8, 16);
        assertEquals("the segment entering the photo is painted", out.getPixel(18, 50), out.getPixel(25, 50));
        // A short stroke near the right edge: pixels at x 92 and 99 must be equal, so the last
        // block, cut off by the photo's edge, is painted too.
        out = MosaicProcessor.makeMosaicByStep(photo, Arrays.asList(new Point(92, 50), new Point(95, 50)),
                new Rect(0, 0, 100, 100), 1, 8, 16);
        assertEquals("the block at the right edge is painted", out.getPixel(92, 50), out.getPixel(99, 50));
    }
}
