/*
 * Base for activities that use the shared header bar. initBackBar sets the title, keeps references
 * to the header's menu image and text for subclasses, and either wires the back area to finish the
 * activity or hides it. The activity reports View.NO_ID as its fragment container id.
 */
package com.privitor.watershower.ui.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privitor.watershower.R;
import com.privitor.watershower.base.Sum.SumFragmentActivity;

public abstract class BaseAppActivity extends SumFragmentActivity {
    protected ImageView pub_head_menu_img;
    protected TextView pub_head_menu_text;
    /**
     * Shorthand that keeps the back button and makes it finish the activity.
     */
    protected void initBackBar(String titleName) {
        initBackBar(titleName, true);
    }

    /**
     * Looks the views up with findViewById, so it must run after the content view exists. The two
     * menu fields stay null until it is called. Passing false hides the back area instead of
     * wiring it.
     */
    protected void initBackBar(String titleName, boolean finish) {
        TextView title = findViewById(R.id.pub_head_title);
        title.setText(titleName);
        pub_head_menu_img = findViewById(R.id.pub_head_menu_img);
        pub_head_menu_text = findViewById(R.id.pub_head_menu_text);
        View fl_back = findViewById(R.id.fl_back);
        if(finish) {
            fl_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }else{
            fl_back.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Returns View.NO_ID, so these activities give the base class no fragment container id.
     */
    @Override
    protected int getFragmentContainerId() {
        return View.NO_ID;
    }
}
