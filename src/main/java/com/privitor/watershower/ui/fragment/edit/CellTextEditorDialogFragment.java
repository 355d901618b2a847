/*
 * Edits one CellText in a dialog and pushes each change at once to the base class's textEditor
 * listener. onViewCreated fills the input from the cell, seeds currentColor and currentTypeface
 * for the base color and style pickers, and attaches focus and text listeners. Every text, color
 * or typeface change writes into textCell and calls textEditor.onDone with it. While textEditor is
 * null, changes are not written to textCell either.
 */
package com.privitor.watershower.ui.fragment.edit;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.privitor.watershower.R;
import com.privitor.watershower.ui.base.BaseCellEditDialogFragment;

import ja.burhanrashid52.photoeditor.edit.CellText;

/**
 * Fragment to show EditText Dialog Functionality
 *
 */
public class CellTextEditorDialogFragment extends BaseCellEditDialogFragment {

    public static final String TAG = "CellTextEditorDialogFragment";

    /**
     * The deserialized argument cell; it is edited in place and passed to every onDone.
     */
    private CellText textCell;

    private EditText et_input_content;

    /**
     * Show dialog to edit the given text cell
     */
    public static CellTextEditorDialogFragment show(@NonNull AppCompatActivity context, @NonNull CellText cell) {
        final Bundle args = new Bundle();
        args.putSerializable("extra_mark_cell", cell);

        CellTextEditorDialogFragment fragment = new CellTextEditorDialogFragment();
        fragment.setArguments(args);
        fragment.show(context.getSupportFragmentManager(), TAG);
        return fragment;
    }

    /**
     * Show dialog with a new empty text cell
     */
    public static CellTextEditorDialogFragment show(@NonNull AppCompatActivity context) {
        // Starts from a new CellText with whatever defaults that class gives it.
        return show(context, new CellText());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_edit_text, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        et_input_content = view.findViewById(R.id.et_input_content);

        textCell = (CellText) getArguments().getSerializable("extra_mark_cell");
        // setText runs before the TextWatcher is attached, so filling in the field does not fire
        // onDone.
        et_input_content.setText(textCell.getContent());
        et_input_content.setHint(textCell.getHint());
        // These must be set before initColorView and initStyleView so the pickers start at the
        // cell's own color and typeface.
        currentColor = textCell.getFontColor();
        currentTypeface = textCell.getFontStyle();
        initColorView();
        initStyleView();

        et_input_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus, moves the caret to the end using the stored content's length; this is
                // skipped when the stored content is empty.
                if (hasFocus && !TextUtils.isEmpty(textCell.getContent())) {
                    et_input_content.setSelection(textCell.getContent().length());
                }
            }
        });
        et_input_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit updates the cell and calls onDone: typing "ab" into an empty field
                // fires twice, first with "a" and then with "ab".
                if (textEditor != null) {
                    textCell.setContent(s.toString());
                    textEditor.onDone(textCell);
                }
            }
        });
        // Focus and the soft keyboard are requested 200 ms after the view is created rather than
        // immediately.
        et_input_content.postDelayed(new Runnable() {

            @Override
            public void run() {
                et_input_content.requestFocus();
                mInputMethodManager.showSoftInput(et_input_content, 0);
            }
        }, 200);
    }

    @Override
    public void onColorChange(int color) {
        // Called from the base color picker, with the same guard as the text watcher; nothing
        // changes while textEditor is null.
        if (textEditor != null) {
            textCell.setFontColor(color);
            textEditor.onDone(textCell);
        }
    }

    @Override
    public void onTypefaceChange(String typeface) {
        if (textEditor != null) {
            textCell.setFontStyle(typeface);
            textEditor.onDone(textCell);
        }
    }
}
