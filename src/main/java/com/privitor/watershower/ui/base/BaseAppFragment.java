/*
 * Base for fragments that share the header bar and load data lazily. Back taps pop the top
 * fragment through getSumContext. onVisibleLoadData runs at most once per instance: the first time
 * the view has been created and the fragment is not hidden by setUserVisibleHint. Either
 * onViewCreated or setUserVisibleHint can trigger it, whichever comes last.
 */
package com.privitor.watershower.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privitor.watershower.R;
import com.privitor.watershower.base.Sum.SumFragment;

public abstract class BaseAppFragment extends SumFragment {

    protected ImageView pub_head_menu_img;
    protected TextView pub_head_menu_text;

    protected void initBackBar(String titleName) {
        initBackBar(titleName, true);
    }

    /**
     * Reads views from mView, so it can only run once the fragment's view has been created.
     */
    protected void initBackBar(String titleName, boolean finish) {
        TextView title = mView.findViewById(R.id.pub_head_title);
        title.setText(titleName);
        pub_head_menu_text = mView.findViewById(R.id.pub_head_menu_text);
        pub_head_menu_img = mView.findViewById(R.id.pub_head_menu_img);
        View fl_back = mView.findViewById(R.id.fl_back);
        if(finish) {
            fl_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getSumContext().popTopFragment(null);
                }
            });
        }else{
            fl_back.setVisibility(View.GONE);
        }
    }



    /**
     * Starts true so a fragment that never receives a visibility hint still loads once its view is
     * created.
     */
    private boolean mIsNeedLoadData = true;

    private boolean mIsPrepared = false;

    /**
     * Guard that the single load flips to false, so visibility changes do not start the load
     * again.
     */
    private boolean mIsFirstLoad = false;   //防止mIsNeedLoadData刷新而多次执行异步

    public BaseAppFragment() {
        mIsFirstLoad = true;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mIsPrepared = true;
        loadData();
    }

    /**
     * A hint can arrive before the view exists. In that case loadData returns because mIsPrepared
     * is false, and onViewCreated loads later. Example: hint false, then view created, means no
     * load; a later hint true then loads.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            mIsNeedLoadData = true;
            loadData();
        } else {
            mIsNeedLoadData = false;
        }
    }


    /**
     * Loads only when all three flags are true. Clearing mIsFirstLoad afterwards makes this a
     * one-time call for the instance.
     */
    private void loadData() {
        if (mIsNeedLoadData && mIsPrepared && mIsFirstLoad) {
            onVisibleLoadData();
            mIsFirstLoad = false;
        }
    }

    /**
     * Hook for subclasses; empty by default.
     */
    protected void onVisibleLoadData() {

    }


}
