/*
 * Full-size preview fragment that binds an image with xUtils and closes when the image is tapped.
 * path is set only by onEnter, so initParams binds whatever that call received.
 */
package com.privitor.watershower.ui.fragment;

import android.view.View;
import android.widget.ImageView;

import com.privitor.watershower.R;
import com.privitor.watershower.ui.base.BaseAppFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Shows a local path or an image URL full size; back or a tap closes it.
 */
@ContentView(R.layout.fragment_image_big_show)
public class ImageBigShowFragment extends BaseAppFragment {

    @ViewInject(R.id.iv_big_show)
    private ImageView iv_big_show;
    private String path;

    @Override
    public void onEnter(Object data) {
        // The data must be a String; any other type throws ClassCastException.
        path = (String) data;
    }

    @Override
    protected void initParams() {
        initBackBar("预览");
        x.image().bind(iv_big_show, path);
    }

    @Event(R.id.iv_big_show)
    private void onClose(View view) {
        getSumContext().popTopFragment(null);
    }
}
