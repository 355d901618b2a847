/*
 * Displays the image with an editable copy of a cell group drawn over it, then opens a second
 * dialog to edit one cell of that group. show packs the group, the image Uri and a cell index into
 * the arguments. onViewCreated reads them and calls addWater, which builds a MoveLayout and
 * records a clone of the chosen cell along with the view drawn for it. If a cell was recorded, a
 * text or CellWXB editor opens. Its callbacks swap the drawn view on each change, close this
 * dialog when the editor closes, and hand the clone to the OnCellGroupEditor when editing
 * finishes.
 */
package com.privitor.watershower.ui.fragment.edit;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.privitor.watershower.R;
import com.privitor.watershower.ui.base.BaseBottomSheetDialogFragment;
import com.privitor.watershower.ui.base.BaseCellEditDialogFragment;

import ja.burhanrashid52.photoeditor.PhotoEditor;
import ja.burhanrashid52.photoeditor.edit.CellGroup;
import ja.burhanrashid52.photoeditor.edit.CellImg;
import ja.burhanrashid52.photoeditor.edit.CellText;
import ja.burhanrashid52.photoeditor.edit.CellWXB;
import ja.burhanrashid52.photoeditor.edit.CellWeather;
import ja.burhanrashid52.photoeditor.edit.MarkCell;
import ja.burhanrashid52.photoeditor.view.MoveLayout;

/**
 * Shows a cell group over the image and opens an editor for the cell at the given position
 */
public class CellEditorDialogFragment extends BaseBottomSheetDialogFragment {

    public static final String TAG = "CellEditorDialogFragment";

    private ImageView iv_show;
    private RelativeLayout rl_content;

    private CellGroup cellGroup;
    private BaseCellEditDialogFragment editorDialogFragment;
    private MoveLayout rootView;

    private OnCellGroupEditor editor;
    /**
     * Clone of the child at position, set in addWater only when that child is a non-image or
     * weather cell; otherwise it stays null and no editor opens.
     */
    private MarkCell cell;
    /**
     * View currently drawn for cell inside rootView; it is replaced on every onDone so that the
     * next replacement targets the live view.
     */
    private View cellView;
    /**
     * Index into the group's child list, not into rootView's children, which addWater adds in a
     * different order.
     */
    private int position;

    /**
     * Unless this is set, onFinish reports nothing and the edited cell is not passed back.
     */
    public void setEditor(OnCellGroupEditor editor) {
        this.editor = editor;
    }

    /**
     * Show dialog to edit photo
     *
     * @param context activity
     */
    public static CellEditorDialogFragment show(@NonNull AppCompatActivity context, @NonNull CellGroup cell, int position, @NonNull Uri imgUri) {
        Bundle args = new Bundle();
        args.putSerializable("extra_mark_cell", cell);
        args.putParcelable("extra_img_path", imgUri);
        args.putInt("extra_cell_position", position);
        CellEditorDialogFragment fragment = new CellEditorDialogFragment();
        fragment.setArguments(args);
        // The dialog is shown under TAG through the activity's support fragment manager, and the
        // instance is returned so the caller can call setEditor on it.
        fragment.show(context.getSupportFragmentManager(), TAG);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_edit, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        iv_show = view.findViewById(R.id.iv_show);
        rl_content = view.findViewById(R.id.rl_content);

        Uri imgUri = getArguments().getParcelable("extra_img_path");
        if (imgUri != null) {
            iv_show.setImageURI(imgUri);
        }
        cellGroup = (CellGroup) getArguments().getSerializable("extra_mark_cell");
        position = getArguments().getInt("extra_cell_position");

        // Clears rl_content so that a recreated view does not stack a second MoveLayout over the
        // first.
        rl_content.removeAllViews();
        addWater(cellGroup);


        // cell is filled by the addWater call just above, so the order of these steps matters.
        if (cell != null) {
            // CellWXB gets its own editor; every other cell is cast to CellText.
            if (cell instanceof CellWXB) {
                editorDialogFragment = CellWxEditorDialogFragment.show(
                        (AppCompatActivity) getActivity(), (CellWXB) cell);
            } else {
                editorDialogFragment = CellTextEditorDialogFragment.show(
                        (AppCompatActivity) getActivity(), (CellText) cell);
            }

            editorDialogFragment.setMarkTextListener(new BaseCellEditDialogFragment.OnMarkCellEditor() {
                @Override
                public void onDismiss() {
                    // Closing the child editor also closes this preview.
                    dismiss();
                }

                @Override
                public void onDone(MarkCell cell) {
                    // Rebuilds a view from the edited cell, swaps it into rootView in place of the
                    // old view, then remembers it so the next change swaps out the new one.
                    final View newView = PhotoEditor.getChildViewFromCell(getContext(), cell);
                    rootView.rePlaceMoveChildView(cellView, newView, cell);
                    cellView = newView;
                }

                @Override
                public void onFinish() {
                    // Reports the field cell (the clone made in addWater), not the parameter of
                    // onDone.
                    if (editor != null)
                        editor.onDone(CellEditorDialogFragment.this.cell);
                }
            });
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public void addWater(@Nullable CellGroup group) {
        // A fresh MoveLayout is built on each call.
        rootView = new MoveLayout(getContext());
        // First pass: stamps every child with its list index as its layer, and adds only the image
        // cells that are not weather cells, so they sit below the rest.
        for (int i = 0; i < group.getChildrenCell().size(); i++) {
            MarkCell markCell = group.getChildrenCell().get(i);
            markCell.setLayer(i);
            if (!(markCell instanceof CellImg) || (markCell instanceof CellWeather)) {
                continue;
            }
            View childView = PhotoEditor.getChildViewFromCell(getContext(), markCell);
            rootView.addMoveChildView(childView, markCell);
        }

        // Second pass adds the remaining cells on top, in list order. position is matched only
        // here, so a plain image cell is never chosen for editing. Example: children [text, image,
        // weather] with position 1 add the image first, then text and weather, and cell stays
        // null.
        for (int i = 0; i < group.getChildrenCell().size(); i++) {
            MarkCell markCell = group.getChildrenCell().get(i);
            if ((markCell instanceof CellWeather) || !(markCell instanceof CellImg)) {
                final View childView = PhotoEditor.getChildViewFromCell(getContext(), markCell);
                rootView.addMoveChildView(childView, markCell);

                if (i == position) {
                    // A clone, so edits change a copy and the group read from the arguments keeps
                    // its original child.
                    this.cell = markCell.clone();
                    cellView = childView;
                }
            }
        }

        // The layout is the group size plus defaultPaddingRadius on each side: a 300 by 200 group
        // becomes 300 + 2r by 200 + 2r.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                group.getWidth() + MoveLayout.defaultPaddingRadius * 2,
                group.getHeight() + MoveLayout.defaultPaddingRadius * 2);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        // Applies the group's stored scale, offset and rotation to the whole layout so the preview
        // matches the group's placement; the same scale is used on both axes.
        rootView.setScaleX(group.getDeltaScale());
        rootView.setScaleY(group.getDeltaScale());
        rootView.setTranslationX(group.getDeltaX());
        rootView.setTranslationY(group.getDeltaY());
        rootView.setRotation(group.getDeltaAngle());
        rootView.setIntercept();
        rl_content.addView(rootView, params);
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    public interface OnCellGroupEditor extends BottomDialogHideListener {
        /**
         * 完成
         *
         * @param cell 完成后输出对象
         */
        void onDone(MarkCell cell);
    }
}
