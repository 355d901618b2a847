/*
 * Lets the user pick an image filter from a horizontal list and passes each pick to a
 * FilterListener for preview. Rows come from ConstantFilters.filterModels. A click moves the
 * adapter's selection, and a check stores the row's data in currentFilter and calls
 * onFilterSelected. The OK and cancel buttons both just dismiss the dialog, and dismissal ends
 * with the listener's onDismiss.
 */
package com.privitor.watershower.ui.fragment.edit;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privitor.watershower.R;
import com.privitor.watershower.ui.adapter.SelectStateRecyclerAdapter;
import com.privitor.watershower.ui.base.BaseBottomSheetDialogFragment;
import com.privitor.watershower.ui.holder.Base.RecycleViewCallBack;
import com.privitor.watershower.ui.holder.FiltersSelectDataHolder;
import com.privitor.watershower.ui.view.filter.ConstantFilters;
import com.privitor.watershower.ui.view.recyclerview.RecyclerDataHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link android.support.v4.app.Fragment} subclass.
 */
public class FiltersSelectDialogFragment extends BaseBottomSheetDialogFragment {

    private RecyclerView rv_filter_select;
    private SelectStateRecyclerAdapter filterAdapter;

    // To preview filtered image
    private FilterListener selector;
    /**
     * Config (ConstantFilters.FILTERS entry) of the filter last checked in the list. It starts empty.
     */
    private String currentFilter = "";

    /**
     * This must be set before any row is checked, because onItemCheck calls it directly.
     */
    public void setFilterListener(FilterListener selector) {
        this.selector = selector;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_filter, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rv_filter_select = view.findViewById(R.id.rv_filter_select);

        TextView tv_title = view.findViewById(R.id.tv_tool_name);
        tv_title.setText(R.string.edit_label_filter);

        // OK and cancel behave the same: neither sends nor undoes a filter, since each pick is
        // sent as soon as its row is checked.
        view.findViewById(R.id.fl_tool_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        view.findViewById(R.id.fl_tool_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        rv_filter_select.setLayoutManager(new LinearLayoutManager(getContext(),
                RecyclerView.HORIZONTAL, false));
        rv_filter_select.setHasFixedSize(true);
        filterAdapter = new SelectStateRecyclerAdapter(getContext());
        List<RecyclerDataHolder> filterDataHolders = new ArrayList<>();
        // One row per filter model, in list order; each pair is handed to its holder as it is.
        for (final Pair<String, Integer> item : ConstantFilters.filterModels) {
            FiltersSelectDataHolder dataHolder = new FiltersSelectDataHolder(item);
            dataHolder.setCallBack(new RecycleViewCallBack<String>() {
                @Override
                public void onItemClick(int position, String data) {
                    // A click only moves the adapter's selection; the filter itself is sent from
                    // onItemCheck.
                    filterAdapter.setSelectPosition(position);
                }

                @Override
                public void onItemCheck(int position, String data, boolean isChecked) {
                    // Remembered so that a rebuilt view of this same instance marks the row again.
                    currentFilter = data;
                    selector.onFilterSelected(data);
                }

                @Override
                public void onItemDelete(int position, String data) {
                }
            });
            // filterDataHolders.size() is the index of the row being built, so FILTERS is read in
            // step with filterModels: the third row is compared with FILTERS[2]. A match gets
            // holder state 2, the state this class uses for the current filter.
            if (currentFilter.equals(ConstantFilters.FILTERS[filterDataHolders.size()])) {
                dataHolder.setHolderState(2);
            }
            filterDataHolders.add(dataHolder);
        }
        filterAdapter.setDataHolders(filterDataHolders);
        rv_filter_select.setAdapter(filterAdapter);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Skipped when no listener was set.
        if (selector != null) {
            selector.onDismiss();
        }
    }

    public interface FilterListener extends BottomDialogHideListener {
        void onFilterSelected(String filterName);
    }
}
