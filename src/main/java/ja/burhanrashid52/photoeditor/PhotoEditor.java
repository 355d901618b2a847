/*
 * Builds one MoveLayout per CellGroup inside the PhotoEditorView, fills it with a child view per
 * cell through getChildViewFromCell, and restores the group's stored offset, scale and rotation.
 * The layouts call back into this class. A tap on a layout clears the other selection boxes. A tap
 * on a cell first writes the layout's current placement into its group and then hands the cell to
 * the listener, and the edit handle adds a shifted deep copy. An edited cell returns through
 * editCellView, which swaps its view and stores it at its layer index in the group kept as the
 * layout's tag.
 */
package ja.burhanrashid52.photoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ja.burhanrashid52.photoeditor.edit.CellCircleText;
import ja.burhanrashid52.photoeditor.edit.CellGroup;
import ja.burhanrashid52.photoeditor.edit.CellImg;
import ja.burhanrashid52.photoeditor.edit.CellText;
import ja.burhanrashid52.photoeditor.edit.CellTxtImg;
import ja.burhanrashid52.photoeditor.edit.CellWXB;
import ja.burhanrashid52.photoeditor.edit.CellWeather;
import ja.burhanrashid52.photoeditor.edit.MarkCell;
import ja.burhanrashid52.photoeditor.view.CustomCirclePathView;
import ja.burhanrashid52.photoeditor.view.MarkTVIVAdapter;
import ja.burhanrashid52.photoeditor.view.MoveLayout;

/**
 * Adds, edits and captures the watermarks (one MoveLayout per CellGroup) on a PhotoEditorView.
 */
public class PhotoEditor implements MoveLayout.MoveLayoutEditCallBack {

    /**
     * onEditWater receives the tapped cell view, its group and its layer index. onAlphaSeek
     * receives the alpha of a layout that was just added or tapped.
     */
    public interface OnPhotoEditorListener {
        void onEditWater(View view, CellGroup cellGroup, int position);

        void onAlphaSeek(float alpha);
    }

    private final Context context;
    private final PhotoEditorView parentView;
    /**
     * This field is optional: each callback checks it for null, so editing works without a
     * listener.
     */
    private OnPhotoEditorListener listener;

    public PhotoEditor(Context context, PhotoEditorView parentView) {
        this.context = context;
        this.parentView = parentView;
    }

    public void setPhotoEditorListener(OnPhotoEditorListener listener) {
        this.listener = listener;
    }

    public void addCellText(CellText cellText) {
        addSingle(cellText);
    }

    public void addCellPng(CellImg cellImg) {
        addSingle(cellImg);
    }

    /**
     * Wraps one cell in a group of the cell's size. The group keeps default deltas (no offset,
     * scale 1), so the watermark starts centred while the cell keeps its own deltas inside the
     * group.
     */
    private void addSingle(MarkCell cell) {
        CellGroup group = new CellGroup();
        group.setWidth(cell.getWidth());
        group.setHeight(cell.getHeight());
        group.getChildrenCell().add(cell);
        addWater(group);
    }

    /**
     * Plain images go in first so the editable cells lie above them (as in the cell editor). A
     * sized group gets a disabled spacer of its size at the bottom, so the content box is exactly
     * the group, nothing is clipped and no real cell sits at index 0.
     */
    public void addWater(CellGroup group) {
        MoveLayout layout = new MoveLayout(context);
        layout.setTag(group);
        // r is the padding that MoveLayout puts around its content on every side, used here and in
        // writePlacement.
        int r = MoveLayout.defaultPaddingRadius;
        // This checks for more than 1 because 0 and 1 are the wrap and match-parent codes of
        // MarkCell, so only pixel sizes get a spacer.
        if (group.getWidth() > 1 && group.getHeight() > 1) {
            CellImg spacer = new CellImg();
            spacer.setWidth(group.getWidth());
            spacer.setHeight(group.getHeight());
            // The spacer is not added to the group's child list, so the layers stored on real
            // cells stay equal to their list indices.
            layout.addMoveChildView(new View(context), spacer);
        }
        List<MarkCell> cells = group.getChildrenCell();
        // Layers follow list order even though views are added in two passes. For children [text,
        // image, weather], the image view is added first with layer 1, then the text with layer 0,
        // then the weather icon with layer 2.
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < cells.size(); i++) {
                MarkCell cell = cells.get(i);
                cell.setLayer(i);
                boolean plainImage = cell instanceof CellImg && !(cell instanceof CellWeather);
                if (plainImage == (pass == 0)) {
                    layout.addMoveChildView(getChildViewFromCell(context, cell), cell);
                }
            }
        }
        // The layout is the content size plus r on both sides. If r were 20, a 300 by 200 group
        // would get a 340 by 240 layout, and writePlacement subtracts the same 40 again.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                group.getWidth() > 1 ? group.getWidth() + 2 * r : ViewGroup.LayoutParams.WRAP_CONTENT,
                group.getHeight() > 1 ? group.getHeight() + 2 * r : ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        layout.setScaleX(group.getDeltaScale());
        layout.setScaleY(group.getDeltaScale());
        layout.setTranslationX(group.getDeltaX());
        layout.setTranslationY(group.getDeltaY());
        layout.setRotation(group.getDeltaAngle());
        layout.setMoveLayoutEditCallBack(this);
        // Any existing layout loses its selection box before the new one is added.
        clearOthers(null);
        parentView.addView(layout, params);
        if (listener != null) {
            listener.onAlphaSeek(layout.getAlpha());
        }
    }

    /**
     * Replaces the view of an edited cell; the cell is a clone carrying the original layer.
     */
    public void editCellView(View childView, MarkCell cell) {
        // This relies on the cell view sitting one container below its MoveLayout. A view placed
        // any other way makes this cast fail.
        MoveLayout layout = (MoveLayout) childView.getParent().getParent();
        // The cell's layer must be a valid index into the group's list. The clone replaces the
        // entry there, so the group and the shown view stay in step.
        layout.rePlaceMoveChildView(childView, getChildViewFromCell(context, cell), cell);
        ((CellGroup) layout.getTag()).getChildrenCell().set(cell.getLayer(), cell);
    }

    public void updateAlpha(float alpha) {
        // Only layouts reporting isChecked take the new alpha, and the others keep theirs.
        for (MoveLayout layout : layouts()) {
            if (layout.isChecked()) {
                layout.setAlpha(alpha);
            }
        }
    }

    /**
     * The watermark layer alone, transparent ARGB at the layer's size, without selection frames.
     */
    public Bitmap getBitmapFromEditView() {
        // Selection frames are cleared first so they are not drawn into the capture.
        clearOthers(null);
        // The view must already be laid out. Bitmap.createBitmap rejects a width or height of
        // zero, as before the first layout pass.
        Bitmap bitmap = Bitmap.createBitmap(parentView.getWidth(), parentView.getHeight(), Bitmap.Config.ARGB_8888);
        parentView.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Subclasses are tested before their parents. CellCircleText and CellTxtImg are CellTexts, and
     * CellWeather is a CellImg, so reordering these checks would give them a plain TextView or
     * ImageView.
     */
    public static View getChildViewFromCell(Context context, MarkCell cell) {
        if (cell instanceof CellCircleText) {
            CellCircleText circleText = (CellCircleText) cell;
            CustomCirclePathView view = new CustomCirclePathView(context);
            // Without a resource, the circle view gets no bitmap, and only its sizes and text are
            // set.
            if (circleText.getResource() != null) {
                view.setCircleBitmap(circleText.getPngBitmap());
            }
            view.widthBit = circleText.widthBit;
            view.heightBit = circleText.heightBit;
            view.widthText = circleText.widthText;
            view.heightText = circleText.heightText;
            styleText(context, view, circleText);
            return view;
        }
        if (cell instanceof CellTxtImg) {
            // A lone text-with-logo row reuses the info-row layout through a one-item adapter,
            // with no parent view.
            return new MarkTVIVAdapter(context, R.layout.item_mark_info,
                    Collections.singletonList((CellText) cell)).getView(0, null, null);
        }
        if (cell instanceof CellText) {
            TextView view = new TextView(context);
            styleText(context, view, (CellText) cell);
            return view;
        }
        // CellWeather also lands here and is shown as its stored bitmap.
        if (cell instanceof CellImg) {
            ImageView view = new ImageView(context);
            view.setImageBitmap(((CellImg) cell).getPngBitmap());
            return view;
        }
        // Rows with show false are skipped. If no row is shown, the result is an empty vertical
        // LinearLayout.
        if (cell instanceof CellWXB) {
            List<CellText> shown = new ArrayList<>();
            for (CellText info : ((CellWXB) cell).getInfoCells()) {
                if (info.isShow()) {
                    shown.add(info);
                }
            }
            MarkTVIVAdapter adapter = new MarkTVIVAdapter(context, R.layout.item_mark_info, shown);
            LinearLayout view = new LinearLayout(context);
            view.setOrientation(LinearLayout.VERTICAL);
            for (int i = 0; i < shown.size(); i++) {
                view.addView(adapter.getView(i, null, view));
            }
            return view;
        }
        // This fallback, reached for example by a nested CellGroup, is an empty View so that
        // addMoveChildView still gets a view.
        return new View(context);
    }

    private static void styleText(Context context, TextView view, CellText cell) {
        view.setTextColor(cell.getFontColor());
        view.setHintTextColor(cell.getFontColor());
        // Sizes are stored in pixels, so the text size is set in px rather than sp.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, cell.getFontSize());
        // An empty font style keeps the default typeface. Otherwise the string is loaded as a font
        // from the app assets.
        view.setTypeface(TextUtils.isEmpty(cell.getFontStyle()) ? Typeface.DEFAULT : Typeface.createFromAsset(context.getAssets(), cell.getFontStyle()));
        view.setHint(cell.getHint());
        view.setText(cell.getContent());
    }

    private List<MoveLayout> layouts() {
        List<MoveLayout> list = new ArrayList<>();
        // Only MoveLayout children count, so other views added to the editor view are ignored by
        // the alpha, selection and copy logic.
        for (int i = 0; i < parentView.getChildCount(); i++) {
            if (parentView.getChildAt(i) instanceof MoveLayout) {
                list.add((MoveLayout) parentView.getChildAt(i));
            }
        }
        return list;
    }

    /**
     * Passing null clears every layout's boxes. Passing a layout clears all layouts except that
     * one.
     */
    private void clearOthers(View keep) {
        for (MoveLayout layout : layouts()) {
            if (layout != keep) {
                layout.clearAllLayoutBox();
            }
        }
    }

    /**
     * Writes the layout's current placement and content size into its group.
     */
    private void writePlacement(View layout, CellGroup group) {
        int r = MoveLayout.defaultPaddingRadius;
        group.setDeltaX(layout.getTranslationX());
        group.setDeltaY(layout.getTranslationY());
        group.setDeltaScale(layout.getScaleX());
        group.setDeltaAngle(layout.getRotation());
        // The size is stored only once the layout measures more than the padding in both
        // directions. A 340 by 240 layout with r 20 stores 300 by 200, while an unmeasured layout
        // of 0 by 0 leaves the old size.
        if (layout.getWidth() > 2 * r && layout.getHeight() > 2 * r) {
            group.setWidth(layout.getWidth() - 2 * r);
            group.setHeight(layout.getHeight() - 2 * r);
        }
    }

    @Override
    public void onDelete(View view) {
        // Only the view is removed, and no other state refers to the layout afterwards.
        parentView.removeView(view);
    }

    /**
     * The edit handle shows ic_copy: it adds a copy of the watermark, shifted by one handle.
     */
    @Override
    public void onEdit(View view, CellGroup cellGroup) {
        // Placement is saved first so the copy starts from where the user has moved the watermark,
        // not from the position it was added at.
        writePlacement(view, cellGroup);
        // clone copies the children deeply, so later edits to the copy leave the original's cells
        // untouched.
        CellGroup copy = cellGroup.clone();
        copy.setDeltaX(copy.getDeltaX() + 2 * MoveLayout.defaultPaddingRadius);
        copy.setDeltaY(copy.getDeltaY() + 2 * MoveLayout.defaultPaddingRadius);
        addWater(copy);
    }

    @Override
    public void onThisClick(View view) {
        // The tapped layout keeps its box, and every other layout loses its box.
        clearOthers(view);
        if (listener != null) {
            listener.onAlphaSeek(view.getAlpha());
        }
    }

    @Override
    public void onChildClick(View parentView, View thisView, CellGroup cellGroup, int layer) {
        // The group's placement is brought up to date before the listener opens the editor, so an
        // edit round trip does not reset a move made since the group was added.
        writePlacement(parentView, cellGroup);
        if (listener != null) {
            listener.onEditWater(thisView, cellGroup, layer);
        }
    }
}
