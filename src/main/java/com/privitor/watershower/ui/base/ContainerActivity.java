/*
 * Generic host activity that shows one fragment, chosen through FragmentContainerHelper by an
 * integer tag in its intent. The intent's serializable extra is passed to that fragment, and an
 * optional colour extra can tint the status bar.
 */
package com.privitor.watershower.ui.base;

import android.content.Intent;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.privitor.watershower.R;
import com.privitor.watershower.base.Anim.AnimType;
import com.privitor.watershower.base.Sum.SumFragmentActivity;
import com.privitor.watershower.helper.FragmentContainerHelper;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_container)
public class ContainerActivity extends SumFragmentActivity {

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        int color = intent.getIntExtra(FragmentContainerHelper.F_COLOR, -1);
        // -1 means no colour was sent. The value is a colour resource id resolved with
        // ContextCompat, and setStatusBarColor exists only from API 21.
        if (color != -1 && Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, color));
        }
        // When the fragment manager already holds back-stack entries, such as after it restores
        // them, the first fragment is not pushed a second time.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            return;
        }
        Class<?> cls = FragmentContainerHelper.getFragmentByTag(intent.getIntExtra(FragmentContainerHelper.F_TAG, 0));
        // An unknown tag closes the activity rather than leaving an empty container; a missing tag
        // extra reads as 0.
        if (cls == null) {
            finish();
            return;
        }
        pushFragmentToBackStack(cls, intent.getSerializableExtra(FragmentContainerHelper.F_DATA), AnimType.DEFAULT);
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.fl_container;
    }
}
