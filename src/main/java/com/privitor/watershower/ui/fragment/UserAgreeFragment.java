/*
 * Terms-of-service screen; it only sets the back bar title, and the layout supplies the content.
 */
package com.privitor.watershower.ui.fragment;

import com.privitor.watershower.R;
import com.privitor.watershower.ui.base.BaseAppFragment;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.fragment_user_agree)
public class UserAgreeFragment extends BaseAppFragment {

    @Override
    protected void initParams() {
        super.initBackBar("服务条款");
    }
}
