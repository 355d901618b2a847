/*
 * Shows one page of the startup guide. instance() packs a drawable id and a page position into the
 * arguments, and initParams() reads them back to fill the image. Only position 2 reveals the
 * confirm button, which opens MainActivity for a logged-in user and LoginActivity otherwise, then
 * finishes the host activity.
 */
package com.privitor.watershower.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.privitor.watershower.R;
import com.privitor.watershower.base.BaseApplication;
import com.privitor.watershower.ui.activity.LoginActivity;
import com.privitor.watershower.ui.activity.MainActivity;
import com.privitor.watershower.ui.base.BaseAppFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 启动引导页显示
 */
@ContentView(R.layout.fragment_image_show)
public class FastImageFragment extends BaseAppFragment {

    @ViewInject(R.id.iv_pic_show) private ImageView iv_pic_show;
    @ViewInject(R.id.bt_confirm) private Button bt_confirm;

    @Override
    protected void initParams() {
        // The imageUrl key holds a drawable resource id, so it is read with getInt and passed to
        // setImageResource; a missing key gives 0.
        iv_pic_show.setImageResource(getArguments().getInt("imageUrl"));
        // Any other position leaves the button visibility as the layout sets it.
        if (getArguments().getInt("position") == 2) {
            bt_confirm.setVisibility(View.VISIBLE);
        }
    }

    public static FastImageFragment instance(int imageResId, int position) {
        FastImageFragment fragment = new FastImageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("imageUrl", imageResId);
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Event(R.id.bt_confirm)
    private void next(View v) {
        if (BaseApplication.appContext.isLogin()) {
            startActivity(new Intent(getContext(), MainActivity.class));
        } else {
            startActivity(new Intent(getContext(), LoginActivity.class));
        }
        // Finishing after startActivity removes the guide from the back stack, so pressing back
        // cannot return to it.
        getActivity().finish();
    }


}
