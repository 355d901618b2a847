/*
 * Edits the info text items of a CellWXB as a list, one row per item, with a single color and
 * typeface shared by all items. Each row's refresh, and each color or typeface change, sends the
 * whole CellWXB through textEditor.onDone so the caller can redraw it. onEditFinish joins the
 * items' contents and visibility flags into comma-terminated strings. It reports the contents with
 * user and app details through ApiControl, and saves both strings in PropertyConfig under
 * CellWXB_Info and CellWXB_Hide.
 */
package com.privitor.watershower.ui.fragment.edit;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.privitor.watershower.R;
import com.privitor.watershower.api.ApiControl;
import com.privitor.watershower.base.BaseApplication;
import com.privitor.watershower.config.PropertyConfig;
import com.privitor.watershower.model.WxInfoPostModel;
import com.privitor.watershower.model.base.BaseModel;
import com.privitor.watershower.model.base.DefaultCallback;
import com.privitor.watershower.ui.base.BaseCellEditDialogFragment;
import com.privitor.watershower.ui.fragment.TextPngDataHolder;
import com.privitor.watershower.ui.view.recyclerview.RecyclerAdapter;
import com.privitor.watershower.ui.view.recyclerview.RecyclerDataHolder;
import com.privitor.watershower.utils.PackageUtil;

import ja.burhanrashid52.photoeditor.edit.CellText;
import ja.burhanrashid52.photoeditor.edit.CellWXB;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment to edit the info items of a CellWXB
 *
 */
public class CellWxEditorDialogFragment extends BaseCellEditDialogFragment {

    public static final String TAG = "CellWxEditorDialogFragment";

    /**
     * The deserialized argument; its info cells are edited in place by the rows and by the color
     * and typeface handlers.
     */
    private CellWXB cellWXB;

    private RecyclerAdapter mAdapter;

    /**
     * Show dialog to edit the given cell
     */
    public static CellWxEditorDialogFragment show(@NonNull AppCompatActivity context, @NonNull CellWXB cell) {
        final Bundle args = new Bundle();
        args.putSerializable("extra_mark_cell", cell);

        CellWxEditorDialogFragment fragment = new CellWxEditorDialogFragment();
        fragment.setArguments(args);
        fragment.show(context.getSupportFragmentManager(), TAG);
        return fragment;
    }

    /**
     * Show dialog with a new cell
     */
    public static CellWxEditorDialogFragment show(@NonNull AppCompatActivity context) {
        return show(context, new CellWXB());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_edit_wxb, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        cellWXB = (CellWXB) getArguments().getSerializable("extra_mark_cell");

        RecyclerView recyclerView = view.findViewById(R.id.rv_wx_item_edit);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        mAdapter = new RecyclerAdapter(getContext());
        recyclerView.setAdapter(mAdapter);

        // onLoadData runs before initColorView and initStyleView because it sets the currentColor
        // and currentTypeface those pickers start from.
        onLoadData();

        initColorView();
        initStyleView();
    }

    private void onLoadData() {
        List<RecyclerDataHolder> dataHolders = new ArrayList<>();
        for (CellText textCell : cellWXB.getInfoCells()) {
            // These are overwritten for each item, so the pickers start at the last item's color
            // and typeface; with no items they keep whatever values they already had.
            currentColor = textCell.getFontColor();
            currentTypeface = textCell.getFontStyle();
            TextPngDataHolder dataHolder = new TextPngDataHolder(textCell);
            // A row reports back only through refresh, and the whole cell is resent, not just that
            // row's item.
            dataHolder.setListener(new TextPngDataHolder.WxItemEditListener() {
                @Override
                public void refresh() {
                    if (textEditor != null) {
                        textEditor.onDone(cellWXB);
                    }
                }
            });
            dataHolders.add(dataHolder);
        }
        mAdapter.setDataHolders(dataHolders);
    }

    @Override
    public void onColorChange(int color) {
        if (textEditor != null) {
            // Applies the color to every item, then sends a single onDone for the whole cell;
            // nothing changes while textEditor is null.
            for (CellText textCell : cellWXB.getInfoCells()) {
                textCell.setFontColor(color);
            }
            textEditor.onDone(cellWXB);
        }
    }

    @Override
    public void onTypefaceChange(String typeface) {
        if (textEditor != null) {
            for (CellText textCell : cellWXB.getInfoCells()) {
                textCell.setFontStyle(typeface);
            }
            textEditor.onDone(cellWXB);
        }
    }

    @Override
    public void onEditFinish() {
        // Every item contributes its content followed by a comma, with null or empty content
        // adding nothing before the comma: contents "a", null, "c" give "a,,c,".
        String content = "";
        for (CellText textCell : cellWXB.getInfoCells()) {
            String itemC = TextUtils.isEmpty(textCell.getContent()) ? "" :
                    textCell.getContent();
            content += (itemC + ",");
        }

        String hideStr = "";
        for (CellText textCell : cellWXB.getInfoCells()) {
            // One flag per item in the same order, 0 for shown and 1 for hidden: a shown item
            // followed by a hidden one gives "0,1,".
            hideStr += textCell.isShow() ? "0," : "1,";
        }

        // Only the joined contents go into the report; hideStr is not part of it.
        WxInfoPostModel model = new WxInfoPostModel();
        model.setF_CreateUserId(BaseApplication.appContext.getUserIdByLogin());
        model.setF_AppName(PackageUtil.getPackageName());
        model.setF_GetInfo(content);
        model.setF_VersionCode(PackageUtil.getVersionCode());

        // Both callbacks are empty, so the report's result has no effect in this class.
        ApiControl.getApi().InfoReport(model, new DefaultCallback<BaseModel<Object>>() {
            @Override
            public void success(BaseModel<Object> objectBaseModel) {

            }

            @Override
            public void onFailed(BaseModel<Object> model) {

            }
        });

        // Both strings are saved whatever the report's outcome, since nothing here waits on the
        // callbacks.
        PropertyConfig.getAppConfig(getContext()).setProperty("CellWXB_Info", content);
        PropertyConfig.getAppConfig(getContext()).setProperty("CellWXB_Hide", hideStr);
    }
}
