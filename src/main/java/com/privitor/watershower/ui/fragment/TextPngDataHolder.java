/*
 * Binds editable watermark text cells to list rows. Each row shows a logo bitmap when the cell is
 * a CellTxtImg, an EditText with the cell's content in its font, and a checkbox for whether the
 * cell is shown. Edits and checkbox changes write straight into the bound CellText and call
 * WxItemEditListener.refresh. The holder passes its listener to the view holder on every bind, and
 * a view holder keeps the cell it last bound.
 */
package com.privitor.watershower.ui.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.privitor.watershower.R;
import com.privitor.watershower.ui.holder.Base.BaseRecyclerDataHolder;
import com.privitor.watershower.ui.holder.Base.BaseRecyclerViewHolder;

import ja.burhanrashid52.photoeditor.edit.CellImg;
import ja.burhanrashid52.photoeditor.edit.CellText;
import ja.burhanrashid52.photoeditor.edit.CellTxtImg;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TextPngDataHolder extends BaseRecyclerDataHolder<CellText> {

    /**
     * Set through setListener and handed to the view holder on each bind, so a change reaches a
     * row only when it is bound again.
     */
    WxItemEditListener listener;

    public TextPngDataHolder(CellText data) {
        super(data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(Context context, ViewGroup parent, int itemType) {
        return new WaterView(createView(context, parent, R.layout.item_wx_edit));
    }

    @Override
    public void onBindViewHolder(Context context, int position, RecyclerView.ViewHolder holder, CellText data) {
        WaterView waterView = (WaterView) holder;
        waterView.onBindData(data);
        // The listener is set after onBindData, so it is updated even when onBindData returns
        // early for the same cell.
        waterView.setListener(listener);
    }

    static class WaterView extends BaseRecyclerViewHolder {

        @ViewInject(R.id.iv_logo) private ImageView iv_logo;
        @ViewInject(R.id.ll_wx_item) private LinearLayout ll_wx_item;
        @ViewInject(R.id.tv_content) private EditText tv_content;
        @ViewInject(R.id.cb_isshow) private CheckBox cb_isshow;

        private CellText data;

        private WxItemEditListener listener;

        WaterView(View convertView) {
            super(convertView);
            x.view().inject(this, convertView);
        }

        public void setListener(WxItemEditListener listener) {
            this.listener = listener;
        }

        public void onBindData(CellText cellText) {
            // Rebinding the same cell is skipped, so its text is not reset and no further text
            // watcher or focus listener is added for it.
            if (cellText == null || data == cellText) return;
            data = cellText;
            if (data instanceof CellTxtImg) {
                CellTxtImg cellTxtImg = (CellTxtImg) data;
                CellImg cellImg = cellTxtImg.getLogo();
                iv_logo.setVisibility(View.VISIBLE);
                // A CellTxtImg is assumed to carry a logo, because getLogo's result is used
                // without a null check.
                iv_logo.setImageBitmap(cellImg.getPngBitmap());
            } else {
                iv_logo.setVisibility(View.GONE);
            }
            tv_content.setHint(data.getHint());
            // On a holder bound before, the text watchers added earlier are still attached. Since
            // data already points to the new cell, this setText makes them write the same content
            // back into it and call refresh.
            tv_content.setText(data.getContent());
            Typeface tf;
            // An empty font path keeps Typeface.DEFAULT; otherwise the font file is loaded from
            // assets each time a new cell is bound.
            if (TextUtils.isEmpty(data.getFontStyle())) {
                tf = Typeface.DEFAULT;
            } else {
                tf = Typeface.createFromAsset(mContext.getAssets(), data.getFontStyle());
            }
            tv_content.setTypeface(tf);
            tv_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        if (!TextUtils.isEmpty(data.getContent())) {
                            // On focus, the cursor moves to the end of the stored content; for
                            // example, content "abcde" puts it at index 5.
                            tv_content.setSelection(data.getContent().length());
                        }
                    }
                }
            });
            // The watcher and the check listener read the data field when an event fires, so they
            // act on the cell this holder holds at that moment.
            tv_content.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (listener != null) {
                        listener.refresh();
                    }
                    data.setContent(editable.toString());
                    if (listener != null) {
                        listener.refresh();
                    }
                }
            });
            cb_isshow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    data.setShow(isChecked);
                    if (listener != null) {
                        listener.refresh();
                    }
                }
            });
            // setChecked runs after the listener is attached. If the checkbox state differs from
            // the cell's flag, the listener fires, stores the same value through setShow, and
            // calls refresh.
            cb_isshow.setChecked(data.isShow());
        }
    }

    public void setListener(WxItemEditListener listener) {
        this.listener = listener;
    }

    /**
     * Lets the owner redraw whenever a cell's text or show flag changes.
     */
    public interface WxItemEditListener {
        void refresh();
    }
}
