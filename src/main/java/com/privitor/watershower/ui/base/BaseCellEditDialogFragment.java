/*
 * Base for bottom-sheet editors of a MarkCell's colour and typeface. Toolbar icons toggle a colour
 * grid and a typeface list so that at most one is visible, and any click also hides the keyboard.
 * Subclasses set currentColor and currentTypeface, then call initColorView and initStyleView after
 * onViewCreated has found the two lists. Changes go to onColorChange and onTypefaceChange. Confirm
 * dismisses and, when a listener is set, calls onEditFinish then OnMarkCellEditor.onFinish. Every
 * dismissal is forwarded to the listener's onDismiss.
 */
package com.privitor.watershower.ui.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.privitor.watershower.R;
import com.privitor.watershower.config.ConstantConfig;
import com.privitor.watershower.ui.adapter.SelectStateRecyclerAdapter;
import com.privitor.watershower.ui.holder.Base.RecycleViewCallBack;
import com.privitor.watershower.ui.holder.ColorSelectDataHolder;
import com.privitor.watershower.ui.holder.StyleSelectDataHolder;
import com.privitor.watershower.ui.view.recyclerview.RecyclerDataHolder;

import ja.burhanrashid52.photoeditor.edit.MarkCell;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseCellEditDialogFragment extends BaseBottomSheetDialogFragment implements View.OnClickListener {
    public RecyclerView colorRecycleView;
    public RecyclerView rv_style_select;
    public SelectStateRecyclerAdapter colorAdapter;
    public InputMethodManager mInputMethodManager;

    public SelectStateRecyclerAdapter styleAdapter;
    /**
     * Also acts as a switch: colour picks reach onColorChange only while this is non-zero.
     */
    public int currentColor; //当前颜色
    public String currentTypeface;// 当前字体

    public OnMarkCellEditor textEditor;

    /**
     * Without a listener, the confirm button only dismisses and neither onEditFinish nor onFinish
     * runs.
     */
    public void setMarkTextListener(OnMarkCellEditor textEditor) {
        this.textEditor = textEditor;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Runs after the base onStart has set ADJUST_NOTHING and overrides it, so the sheet
            // pans to keep the focused field above the keyboard.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every subclass layout must contain these ids, because each lookup result is used without
        // a null check.
        mInputMethodManager = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        colorRecycleView = view.findViewById(R.id.rv_color_select);
        rv_style_select = view.findViewById(R.id.rv_style_select);
        view.findViewById(R.id.iv_color_select).setOnClickListener(this);
        view.findViewById(R.id.iv_style_select).setOnClickListener(this);
        view.findViewById(R.id.iv_keys_board).setOnClickListener(this);
        view.findViewById(R.id.bt_confirm).setOnClickListener(this);
        view.findViewById(R.id.bt_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Hides the soft keyboard for every click before handling the view that was tapped.
        mInputMethodManager
                .hideSoftInputFromWindow(v.getWindowToken(), 0);
        int visible;
        switch (v.getId()) {
            case R.id.iv_color_select:
                // Toggles the colour grid and always hides the style list, so the two panels never
                // show together.
                visible = colorRecycleView.getVisibility() == View.GONE ? View.VISIBLE : View.GONE;
                colorRecycleView.setVisibility(visible);
                rv_style_select.setVisibility(View.GONE);

                break;
            case R.id.iv_style_select:
                visible = rv_style_select.getVisibility() == View.GONE ? View.VISIBLE : View.GONE;
                rv_style_select.setVisibility(visible);
                colorRecycleView.setVisibility(View.GONE);
                break;
            // The keyboard icon hides both panels, leaving the keyboard area unobstructed.
            case R.id.iv_keys_board:
                colorRecycleView.setVisibility(View.GONE);
                rv_style_select.setVisibility(View.GONE);
                break;

            // onEditFinish runs before onFinish, so a subclass can commit its edits before the
            // listener reacts.
            case R.id.bt_confirm:
                dismiss();
                if (textEditor != null) {
                    onEditFinish();
                    textEditor.onFinish();
                }
                break;
            case R.id.bt_cancel:
                dismiss();
                break;
        }
    }

    /**
     * Hook for subclasses to apply the edit on confirm; empty by default.
     */
    public void onEditFinish() {
    }

    /**
     * Builds a 7-column grid with one holder per entry in ConstantConfig.colorColors and 30 px
     * above and below each item. The holder whose colour equals currentColor is preselected.
     * `currentColor == color` unboxes color, so the values compare by number.
     */
    public void initColorView() {
        colorRecycleView.setLayoutManager(new GridLayoutManager(getContext(), 7));
        colorRecycleView.setHasFixedSize(true);
        colorRecycleView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = 30;
                outRect.bottom = 30;
            }
        });
        colorAdapter = new SelectStateRecyclerAdapter(getContext());
        List<RecyclerDataHolder> holders = new ArrayList<>();
        ColorSelectDataHolder holder;
        for (Integer color : ConstantConfig.colorColors) {
            holder = new ColorSelectDataHolder(color);
            if (currentColor == color) {
                // 2: selected state
                holder.setHolderState(2);
            }
            holder.setCallBack(new RecycleViewCallBack<Integer>() {
                @Override
                public void onItemClick(int position, Integer dataBean) {
                    // A tap only moves the adapter's selection. The colour change itself is
                    // forwarded from onItemCheck.
                    colorAdapter.setSelectPosition(position);
                }

                @Override
                public void onItemCheck(int position, Integer dataBean, boolean isChecked) {
                    if (currentColor != 0) {
                        onColorChange(dataBean);
                    }
                }

                @Override
                public void onItemDelete(int position, Integer dataBean) {

                }
            });
            holders.add(holder);
        }
        colorAdapter.setDataHolders(holders);
        colorRecycleView.setAdapter(colorAdapter);
    }

    /**
     * Builds a vertical list headed by one holder with an empty style name, followed by one holder
     * per name in ConstantConfig.textStyles.
     */
    public void initStyleView() {

        rv_style_select.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_style_select.addItemDecoration(
                new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
                        outRect.top = 10;
                    }
                }
        );

        styleAdapter = new SelectStateRecyclerAdapter(getContext());
        rv_style_select.setHasFixedSize(true);

        List<RecyclerDataHolder> holders = new ArrayList<>();

        holders.add(createStyleHolder(""));
        for (String styleName : ConstantConfig.textStyles) {
            holders.add(createStyleHolder(styleName));
        }

        styleAdapter.setDataHolders(holders);
        rv_style_select.setAdapter(styleAdapter);
    }

    /**
     * Marks the holder selected when its name equals currentTypeface. A null currentTypeface
     * matches no holder, because equals(null) returns false.
     */
    private RecyclerDataHolder createStyleHolder(String styleName) {


        StyleSelectDataHolder holder = new StyleSelectDataHolder(styleName);
        if (styleName.equals(currentTypeface)) {
            // 2: selected state
            holder.setHolderState(2);
        }
        holder.setCallBack(new RecycleViewCallBack<String>() {
            @Override
            public void onItemClick(int position, String dataBean) {
                styleAdapter.setSelectPosition(position);
            }

            @Override
            public void onItemCheck(int position, String dataBean, boolean isChecked) {
                // Only a style different from currentTypeface is forwarded. This class never
                // updates currentTypeface itself.
                if (!dataBean.equals(currentTypeface)) {
                    onTypefaceChange(dataBean);
                }

            }

            @Override
            public void onItemDelete(int position, String dataBean) {

            }
        });
        return holder;
    }


    /**
     * Runs for every way the sheet closes, including confirm, cancel and outside taps, so the
     * listener learns of each dismissal.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (textEditor != null) {
            textEditor.onDismiss();
        }
    }

    //供子类实现
    public abstract void onColorChange(int color);

    /**
     * Called from the style list when a different typeface is checked. Subclasses apply it to the
     * cell being edited.
     */
    public abstract void onTypefaceChange(String styleName);

    /**
     * Listener for the edit session: it hears every dismissal from BottomDialogHideListener, and
     * onFinish when confirm is pressed.
     */
    public interface OnMarkCellEditor extends BottomDialogHideListener {
        void onDone(MarkCell markCell);

        void onFinish();
    }


    /**
     * Keeps the non-full-screen branch of the base onStart: a transparent sheet in a full-screen
     * window.
     */
    @Override
    public boolean isFullScreen() {
        return false;
    }
}
