/*
 * First-run guide screen: it stores a device id in the app's property config and shows three
 * full-screen guide images in a ViewPager with a depth page transition. initParams fills the
 * images list before the adapter is attached. SectionsPagerAdapter then reads that same list for
 * both its pages and its count.
 */
package com.privitor.watershower.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.privitor.watershower.R;
import com.privitor.watershower.base.BaseActivity;
import com.privitor.watershower.base.BaseApplication;
import com.privitor.watershower.config.PropertyConfig;
import com.privitor.watershower.helper.DepthPageTransformer;
import com.privitor.watershower.ui.fragment.FastImageFragment;
import com.privitor.watershower.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_guide)
public class GuideActivity extends BaseActivity {

    @ViewInject(R.id.view_pager)
    private ViewPager view_pager;
    private List<Fragment> images;


    @Override
    protected void onResume() {
        super.onResume();
        hideBottomUIMenu();
    }

    @Override
    protected void initParams() {
        // Falls back to a random UUID when no device id is available, so app_device_id is always
        // stored as a non-empty value. IndexActivity treats an empty app_device_id as a first
        // launch and opens this screen.
        String device_id = DeviceUtil.getDeviceId();
        if(TextUtils.isEmpty(device_id))
            device_id = UUID.randomUUID().toString();
        BaseApplication.appContext.initClassList();
        BaseApplication.appContext.initWaterList();
        PropertyConfig propertyConfig = PropertyConfig.getAppConfig(BaseApplication.appContext);
        propertyConfig.setProperty("app_device_id",device_id);
        images = new ArrayList<>();
        // Each page fragment receives its drawable and its page index, 0 to 2.
        images.add(FastImageFragment.instance(R.drawable.ic_index_1,0));
        images.add(FastImageFragment.instance(R.drawable.ic_index_2,1));
        images.add(FastImageFragment.instance(R.drawable.ic_index_3,2));
        view_pager.setPageTransformer(true, new DepthPageTransformer());
        view_pager.setAdapter(new SectionsPagerAdapter(getSupportFragmentManager()));
        view_pager.setCurrentItem(0);
    }

    private class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return images.get(position);
        }

        @Override
        public int getCount() {
            return images.size();
        }

        /**
         * Returns an empty title for every page.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }
    }
}
