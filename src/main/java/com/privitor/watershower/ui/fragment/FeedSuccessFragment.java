/*
 * Confirmation screen after feedback; it only sets a back bar with the same title string as the
 * feedback form.
 */
package com.privitor.watershower.ui.fragment;

import com.privitor.watershower.R;
import com.privitor.watershower.ui.base.BaseAppFragment;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.fragment_feed_success)
public class FeedSuccessFragment extends BaseAppFragment {

    @Override
    protected void initParams() {
        super.initBackBar(getString(R.string.my_fun_4));
    }
}
