/*
 * Camera settings screen with three toggles backed by boolean values in PreferenceConfig.
 * initParams logs a Umeng event and sets each toggle from its stored value. Only after that does
 * it attach the listeners that write each change back under the same key, so the initial
 * setToggleOn calls cause no writes. The terms link pushes UserAgreeFragment onto the back stack
 * with a right-side animation.
 */
package com.privitor.watershower.ui.fragment;

import android.view.View;

import com.privitor.watershower.R;
import com.privitor.watershower.base.Anim.AnimType;
import com.privitor.watershower.config.PreferenceConfig;
import com.privitor.watershower.ui.base.BaseAppFragment;
import com.umeng.analytics.MobclickAgent;
import com.zcw.togglebutton.ToggleButton;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 设置相机
 */
@ContentView(R.layout.fragment_setting_camera)
public class SettingCameraFragment extends BaseAppFragment {

    @ViewInject(R.id.tb_save_silence) private ToggleButton tb_save_silence;
    @ViewInject(R.id.tb_save_self) private ToggleButton tb_save_self;
    @ViewInject(R.id.tb_save_flash) private ToggleButton tb_save_flash;

    @Override
    protected void initParams() {
        super.initBackBar(getString(R.string.my_fun_3));
        // Records a Click_take_photo event with the label 设置 each time the screen is set up.
        MobclickAgent.onEvent(getContext(), "Click_take_photo", "设置");
        // Key names differ from view names: tb_save_self uses tag_save_self, while the silence and
        // flash toggles use tag_take_ keys. The listeners below must use the same keys, or the
        // stored values and the toggles drift apart.
        tb_save_self.setToggleOn(PreferenceConfig.getKeyValue("tag_save_self", boolean.class));
        tb_save_silence.setToggleOn(PreferenceConfig.getKeyValue("tag_take_silence", boolean.class));
        tb_save_flash.setToggleOn(PreferenceConfig.getKeyValue("tag_take_flash", boolean.class));

        tb_save_silence.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                PreferenceConfig.setKeyValue("tag_take_silence", on);
            }
        });

        tb_save_self.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                PreferenceConfig.setKeyValue("tag_save_self", on);
            }
        });

        tb_save_flash.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                PreferenceConfig.setKeyValue("tag_take_flash", on);
            }
        });
    }

    @Event(R.id.tv_user_agree)
    private void onUserAgree(View v) {
        getSumContext().pushFragmentToBackStack(UserAgreeFragment.class, null, AnimType.ANIM_RIGHT);
    }
}
