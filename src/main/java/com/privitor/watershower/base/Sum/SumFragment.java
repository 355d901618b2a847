/*
 * Base fragment for screens hosted by SumFragmentActivity. onCreateView inflates and injects
 * through xUtils, keeps the root in mView and then calls initParams. The host calls the empty
 * onEnter, onLeave, onBack and onBackWithData hooks as fragments are pushed and popped.
 * processBackPressed returns false here, so by default the host pops this fragment on back.
 */
package com.privitor.watershower.base.Sum;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.privitor.watershower.common.LoadingView;
import com.privitor.watershower.common.LoadingViewImpl;
import com.privitor.watershower.helper.CheckServiceHelper;

import org.xutils.x;

public abstract class SumFragment extends Fragment implements ISumFragment {
    protected View mView;
    protected LoadingView loadingView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mView is assigned before initParams so that subclasses can use it there.
        mView = x.view().inject(this, inflater, container);
        initParams();
        return mView;
    }

    protected abstract void initParams();

    /** Only valid inside a SumFragmentActivity. */
    public SumFragmentActivity getSumContext() {
        // Throws ClassCastException under any other activity type.
        return (SumFragmentActivity) getActivity();
    }

    public void showLoading(String msg) {
        if (loadingView == null) {
            // The helper is created on first use with the fragment's current context and kept for
            // later calls.
            loadingView = new LoadingViewImpl(getContext());
        }
        loadingView.showLoading(msg);
    }

    public void showLoading() {
        showLoading(null);
    }

    public void hideLoading() {
        if (loadingView != null) {
            loadingView.hideLoading();
        }
    }

    protected void checkVersion() {
        CheckServiceHelper helper = new CheckServiceHelper(getActivity());
        // The hint flag is set before start so that it applies to this run; unlike
        // BaseActivity.checkVerion, checkResUrl is not called.
        helper.isNeedShowHint = true;
        helper.start();
    }

    @Override
    public void onBack() {
    }

    @Override
    public void onBackWithData(Object data) {
    }

    @Override
    public void onEnter(Object data) {
    }

    @Override
    public void onLeave() {
    }

    @Override
    public boolean processBackPressed() {
        return false;
    }
}
