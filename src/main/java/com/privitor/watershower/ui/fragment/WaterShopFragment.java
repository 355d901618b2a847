/*
 * Shows the watermarks stored in the local SQLite data as a four-column grid. initParams sets up
 * the grid with an empty adapter and then calls loadData, which reads all rows once through
 * selectWater and wraps each in a WaterShopDataHolder. Tapping a tile opens the image-show
 * fragment with the tile's string, while delete and check events do nothing.
 */
package com.privitor.watershower.ui.fragment;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.privitor.watershower.R;
import com.privitor.watershower.config.data.SQLiteData;
import com.privitor.watershower.helper.FragmentContainerHelper;
import com.privitor.watershower.model.WaterModel;
import com.privitor.watershower.ui.base.BaseAppFragment;
import com.privitor.watershower.ui.holder.Base.RecycleViewCallBack;
import com.privitor.watershower.ui.holder.WaterShopDataHolder;
import com.privitor.watershower.ui.view.recyclerview.RecyclerAdapter;
import com.privitor.watershower.ui.view.recyclerview.RecyclerDataHolder;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的水印库
 */
@ContentView(R.layout.fragment_water_shop)
public class WaterShopFragment extends BaseAppFragment {

    @ViewInject(R.id.recycler_view)
    private RecyclerView recycler_view;

    private RecyclerAdapter mAdapter;

    @Override
    protected void initParams() {
        super.initBackBar("我的水印库");
        recycler_view.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recycler_view.setHasFixedSize(true);
        // Created empty; loadData fills it after it is attached.
        mAdapter = new RecyclerAdapter(getContext());
        recycler_view.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each tile gets 10 pixels of space above, left and right, and none below.
                outRect.top = 10;
                outRect.right = 10;
                outRect.left = 10;
            }
        });
        recycler_view.setAdapter(mAdapter);
        loadData();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // Read only here, from initParams, so rows added elsewhere show up only when the view is
        // built again.
        List<WaterModel> waterModels = SQLiteData.getInstance(getContext()).selectWater();
        List<RecyclerDataHolder> dataHolders = new ArrayList<>();
        for (WaterModel model : waterModels) {
            dataHolders.add(createHolder(model));
        }
        mAdapter.setDataHolders(dataHolders);
    }


    /**
     * 获取对象
     */
    private RecyclerDataHolder createHolder(WaterModel model) {
        WaterShopDataHolder dataHolder = new WaterShopDataHolder(model);
        dataHolder.setCallBack(new RecycleViewCallBack<String>() {
            @Override
            public void onItemDelete(int position, String item) {
            }

            @Override
            public void onItemClick(int position, String item) {
                // The clicked item's string is handed to the image-show fragment along with -1.
                FragmentContainerHelper.startFragment(getSumContext(), FragmentContainerHelper.fragment_image_show, -1, item);
            }

            @Override
            public void onItemCheck(int position, String item, boolean isCheck) {
            }
        });
        return dataHolder;
    }
}
