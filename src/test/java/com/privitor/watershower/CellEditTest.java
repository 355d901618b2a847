/*
 * Exercises editing of watermark cells placed in EditorActivity: text content and style, the info
 * card, location search, date and time pickers, drag, rotate, scale and pinch gestures, and the
 * cancel path. The helpers reach into a placed MoveLayout, whose tag is its CellGroup model and
 * whose first child holds one view per cell tagged with that cell's layer index, so tests can
 * compare the model's content with what is shown. Cell taps go through MoveLayout's own touch
 * handling rather than performClick. Editors and photos come from EditorTest's helpers.
 */
package com.privitor.watershower;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.privitor.watershower.config.PropertyConfig;
import com.privitor.watershower.ui.activity.EditorActivity;
import com.privitor.watershower.ui.fragment.edit.CellTextEditorDialogFragment;
import com.privitor.watershower.ui.fragment.edit.CellWxEditorDialogFragment;
import com.privitor.watershower.ui.fragment.edit.LocationEditorDialogFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import ja.burhanrashid52.photoeditor.PhotoEditor;
import ja.burhanrashid52.photoeditor.edit.CellGroup;
import ja.burhanrashid52.photoeditor.edit.CellText;
import ja.burhanrashid52.photoeditor.edit.CellWXB;
import ja.burhanrashid52.photoeditor.edit.MarkFactory;
import ja.burhanrashid52.photoeditor.view.MoveLayout;

import static com.privitor.watershower.EditorTest.editor;
import static com.privitor.watershower.EditorTest.photo;
import static com.privitor.watershower.EditorTest.sheet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class CellEditTest extends AppTestSupport {
    /**
     * The application's property store; tests write CellWXB_Info and CellWXB_Hide here before the
     * editor opens so the info card reads them when it is built.
     */
    static PropertyConfig config() {
        return PropertyConfig.getAppConfig(RuntimeEnvironment.getApplication());
    }

    /**
     * The settle lets a just-requested watermark be added; the last child is the newest one.
     */
    static MoveLayout last(EditorActivity a) {
        ViewGroup v = a.findViewById(R.id.photoEditorView);
        settle(100);
        return (MoveLayout) v.getChildAt(v.getChildCount() - 1);
    }

    /** Places a template the server serves, as the template sheet hands a downloaded SVG over. */
    static MoveLayout place(EditorActivity a, String name) {
        a.onSvgSelect("File:" + new File("stubs/server/data/templates/" + name).getAbsolutePath());
        return last(a);
    }

    static CellGroup group(MoveLayout ml) {
        return (CellGroup) ml.getTag();
    }

    /**
     * Searches the cell container from its last child backwards for a view tagged with the layer
     * as an Integer. The loop stops only on a match, so callers must pass a layer the watermark
     * has.
     */
    static View cellView(MoveLayout ml, int layer) {
        ViewGroup c = (ViewGroup) ml.getChildAt(0);
        for (int i = c.getChildCount() - 1; ; i--) {
            if (Integer.valueOf(layer).equals(c.getChildAt(i).getTag())) {
                return c.getChildAt(i);
            }
        }
    }

    static String content(MoveLayout ml, int layer) {
        return ((CellText) group(ml).getChildrenCell().get(layer)).getContent();
    }

    /**
     * Builds a single-pointer event with zero times and dispatches it straight to the view, so x
     * and y are in that view's own coordinates.
     */
    static void touch(View v, int action, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** A user's tap on a placed cell (a first tap selects the watermark if needed). */
    static void tap(MoveLayout ml, int layer) {
        Rect r = new Rect();
        cellView(ml, layer).getHitRect(r);
        int p = MoveLayout.defaultPaddingRadius;
        for (int i = ml.isChecked() ? 1 : 0; i < 2; i++) {
            touch(ml, MotionEvent.ACTION_DOWN, r.centerX() + p, r.centerY() + p);
            touch(ml, MotionEvent.ACTION_UP, r.centerX() + p, r.centerY() + p);
        }
        settle(100);
    }

    /**
     * No waiting loop here: the row must be bound within the 100 ms settle, or
     * findViewHolderForAdapterPosition returns null.
     */
    static View row(View sheet, int list, int pos) {
        settle(100);
        return ((RecyclerView) sheet.findViewById(list)).findViewHolderForAdapterPosition(pos).itemView;
    }

    @Test
    public void addAndEditTextCell() throws Exception {
        EditorActivity a = editor(photo("t", 200, 300));
        tap(a.findViewById(R.id.edit_text));
        MoveLayout ml = last(a);
        assertEquals("编辑文字", ((TextView) cellView(ml, 0)).getHint().toString());
        tap(ml, 0);
        View s = sheet(a, CellTextEditorDialogFragment.TAG);
        ((EditText) s.findViewById(R.id.et_input_content)).setText("工地A");
        tap(s.findViewById(R.id.iv_color_select));
        tap(row(s, R.id.rv_color_select, 8).findViewById(R.id.tv_color_show));
        settle(100);
        tap(s.findViewById(R.id.iv_style_select));
        tap(row(s, R.id.rv_style_select, 1));
        settle(100);
        tap(s.findViewById(R.id.bt_confirm));
        settle(100);
        CellText cell = (CellText) group(ml).getChildrenCell().get(0);
        assertEquals("fonts/edition_black.ttf", cell.getFontStyle());
        TextView shown = (TextView) cellView(ml, 0);
        assertEquals("工地A", shown.getText().toString());
        assertEquals(Color.RED, shown.getCurrentTextColor());
    }

    @Test
    public void infoCardShowsStoredInfoAndReportsEdits() throws Exception {
        deviceRegistered();
        config().setProperty("CellWXB_Info", "甲,乙,丙,丁,");
        config().setProperty("CellWXB_Hide", "0,1,0,0,");
        EditorActivity a = editor(photo("i", 200, 300));
        MoveLayout ml = place(a, "mark_info.svg");
        CellWXB wxb = (CellWXB) group(ml).getChildrenCell().get(1);
        assertEquals("乙", wxb.getInfoCells().get(1).getContent());
        assertFalse(wxb.getInfoCells().get(1).isShow());
        assertEquals(3, ((ViewGroup) cellView(ml, 1)).getChildCount());
        tap(ml, 1);
        View s = sheet(a, CellWxEditorDialogFragment.TAG);
        ((EditText) row(s, R.id.rv_wx_item_edit, 0).findViewById(R.id.tv_content)).setText("新工程");
        tap(row(s, R.id.rv_wx_item_edit, 1).findViewById(R.id.cb_isshow));
        tap(s.findViewById(R.id.bt_confirm));
        assertEquals("新工程,乙,丙,丁,", config().getProperty("CellWXB_Info"));
        assertEquals("0,0,0,0,", config().getProperty("CellWXB_Hide"));
        assertEquals(4, ((ViewGroup) cellView(ml, 1)).getChildCount());
        waitFor("info report", () -> serverState().getAsJsonArray("infoReports").size() > 0);
        JsonArray reports = serverState().getAsJsonArray("infoReports");
        assertEquals("新工程,乙,丙,丁,", reports.get(0).getAsJsonObject().get("F_GetInfo").getAsString());
        assertEquals("test-device", reports.get(0).getAsJsonObject().get("F_CreateUserId").getAsString());
    }

    @Test
    public void locationDateAndTimeCells() throws Exception {
        EditorActivity a = editor(photo("l", 200, 300));
        MoveLayout ml = place(a, "mark_location.svg");
        tap(ml, 2);
        View s = sheet(a, LocationEditorDialogFragment.TAG);
        EditText input = s.findViewById(R.id.et_input_content);
        RecyclerView places = s.findViewById(R.id.recycler_view);
        input.setText("不存在的地方");
        waitFor("place search", () -> CameraTest.requests("POST .*/v3/place/text 200") == 1);
        settle(200);
        assertEquals(1, places.getAdapter().getItemCount());
        input.setText("滨海大道");
        waitFor("nearby places", () -> places.getAdapter().getItemCount() > 1);
        settle(200);
        assertEquals(2, places.getAdapter().getItemCount());
        tap(row(s, R.id.recycler_view, 1));
        settle(100);
        assertEquals("深圳湾公园", content(ml, 2));
        assertEquals("深圳湾公园", ((TextView) cellView(ml, 2)).getText().toString());

        tap(ml, 1);
        // DatePickerDialog months are zero-based, so month 4 is shown as 05 in the cell's
        // year-month-day text; the time cell pads the hour to two digits.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2021, 4, 6);
        tap(date.getButton(DialogInterface.BUTTON_POSITIVE));
        settle(100);
        assertEquals("2021-05-06", content(ml, 1));
        tap(ml, 0);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(8, 30);
        tap(time.getButton(DialogInterface.BUTTON_POSITIVE));
        settle(100);
        assertEquals("08:30", ((TextView) cellView(ml, 0)).getText().toString());
    }

    @Test
    public void moveRotateAndScaleWatermark() throws Exception {
        EditorActivity a = editor(photo("m", 200, 300));
        tap(a.findViewById(R.id.edit_text));
        MoveLayout ml = last(a);
        float y = ml.getHeight() / 2f, scale = ml.getScaleX();
        touch(ml, MotionEvent.ACTION_DOWN, 5, y);
        touch(ml, MotionEvent.ACTION_MOVE, 45, y + 20);
        Thread.sleep(200);
        touch(ml, MotionEvent.ACTION_UP, 45, y + 20);
        assertEquals(40, ml.getTranslationX(), 0.1);
        assertEquals(20, ml.getTranslationY(), 0.1);
        View rotate = ml.findViewById(3);
        float px = ml.getX() + ml.getPivotX(), py = ml.getY() + ml.getPivotY();
        touch(rotate, MotionEvent.ACTION_DOWN, px + 100, py + 100);
        touch(rotate, MotionEvent.ACTION_MOVE, px - 200, py + 200);
        touch(rotate, MotionEvent.ACTION_UP, px - 200, py + 200);
        assertEquals(90, ml.getRotation(), 0.5);
        assertEquals(2 * scale, ml.getScaleX(), 0.01);
        tap(ml, 0);
        assertEquals(90, group(ml).getDeltaAngle(), 0.5);
        assertEquals(40, group(ml).getDeltaX(), 0.1);

        // Two fingers first 50 px apart, then 60: the scale becomes 60 / 50 = 1.2 times the
        // starting scale, and a repeated identical move must not compound it to 1.44.
        float before = ml.getScaleX();
        touch(ml, MotionEvent.ACTION_DOWN, 5, y);
        pinch(ml, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), y, 50);
        pinch(ml, MotionEvent.ACTION_MOVE, y, 60);
        pinch(ml, MotionEvent.ACTION_MOVE, y, 60);
        assertEquals("fingers held still keep the scale", 1.2 * before, ml.getScaleX(), 0.01);
    }

    /** Two fingers on one line, spread apart. */
    static void pinch(View v, int action, float y, float spread) {
        // Pointer ids 0 and 1 sit on one horizontal line at x 5 and 5 + spread; the event carries
        // two pointers with precision 1 on both axes.
        MotionEvent.PointerProperties[] p = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] c = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        p[1].id = 1;
        c[0].x = 5;
        c[1].x = 5 + spread;
        c[0].y = c[1].y = y;
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 2, p, c, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void circleTextWithoutHintIsDrawn() {
        View circle = PhotoEditor.getChildViewFromCell(RuntimeEnvironment.getApplication(),
                MarkFactory.getMarkCell(MarkFactory.ViewType.CIRCLE_TEXT));
        circle.layout(0, 0, 100, 100);
        circle.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void infoTypesTakeTheirOwnEntries() throws Exception {
        config().setProperty("CellWXB_Info", "a,b,c,d,");
        EditorActivity a = editor(photo("w", 200, 300));
        a.onSvgSelect("<svg width='400' height='400'><text data-type='7'>x</text><text data-type='8'>x</text>"
                + "<text data-type='9'>x</text><text data-type='10'>x</text></svg>");
        MoveLayout ml = last(a);
        for (int i = 0; i < 4; i++) {
            assertEquals("abcd".substring(i, i + 1), content(ml, i));
        }
    }

    @Test
    public void cancelledEditsLeavePlacedCellsUnchanged() throws Exception {
        EditorActivity a = editor(photo("x", 200, 300));
        MoveLayout ml = place(a, "mark_info.svg");
        View card = cellView(ml, 1);
        tap(ml, 1);
        View s = sheet(a, CellWxEditorDialogFragment.TAG);
        ((EditText) row(s, R.id.rv_wx_item_edit, 0).findViewById(R.id.tv_content)).setText("改");
        tap(row(s, R.id.rv_wx_item_edit, 0).findViewById(R.id.cb_isshow));
        tap(s.findViewById(R.id.bt_cancel));
        settle(100);
        CellText info = ((CellWXB) group(ml).getChildrenCell().get(1)).getInfoCells().get(0);
        assertEquals("工程名称：示例工程", info.getContent());
        assertTrue(info.isShow());
        assertSame(card, cellView(ml, 1));

        tap(ml, 0);
        s = sheet(a, CellTextEditorDialogFragment.TAG);
        ((EditText) s.findViewById(R.id.et_input_content)).setText("改");
        tap(s.findViewById(R.id.bt_cancel));
        settle(100);
        assertEquals("工程记录", content(ml, 0));
        assertEquals("工程记录", ((TextView) cellView(ml, 0)).getText().toString());
    }
}
