/*
 * Maps small integer screen codes to fragment classes and opens ContainerActivity with an intent
 * carrying a code, a color value and an optional Serializable payload. The two shorter
 * startFragment overloads only fill in defaults (-1 for color, null for data) and forward to the
 * four-argument one, so every launch goes through the same intent-building path.
 */
package com.privitor.watershower.helper;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.privitor.watershower.ui.base.ContainerActivity;
import com.privitor.watershower.ui.fragment.FeedBackFragment;
import com.privitor.watershower.ui.fragment.FeedSuccessFragment;
import com.privitor.watershower.ui.fragment.ImageBigShowFragment;
import com.privitor.watershower.ui.fragment.SettingCameraFragment;
import com.privitor.watershower.ui.fragment.UserFragment;
import com.privitor.watershower.ui.fragment.UserInfoBindFragment;
import com.privitor.watershower.ui.fragment.WaterShopFragment;

import java.io.Serializable;

public class FragmentContainerHelper {

    /**
     * Extra keys for the launch intent; whatever reads that intent must look the values up under
     * these same strings.
     */
    public static final String F_TAG = "fragment_tag";
    public static final String F_COLOR = "fragment_color";
    public static final String F_DATA = "fragment_data";

    /**
     * Screen codes passed as fragment_tag; each one has a matching case in getFragmentByTag, and
     * the numbering starts at 2.
     */
    public static final int fragment_feed_back = 2;
    public static final int fragment_user_center = 3;
    public static final int fragment_image_show = 4;
    public static final int fragment_user_info_bind = 5;
    public static final int fragment_setting_camera = 6;
    public static final int fragment_water_shop=7;
    public static final int fragment_feed_success=8;

    /**
     * Returns the fragment class for a code, or null for any code without a case, for example 1 or
     * 9, since clazz then keeps its initial null.
     */
    public static Class getFragmentByTag(int fragment_tag){

        Class clazz=null;

        switch (fragment_tag){
            case fragment_feed_back:
                clazz= FeedBackFragment.class;
                break;
            case fragment_user_center:
                clazz= UserFragment.class;
                break;
            case fragment_image_show:
                clazz= ImageBigShowFragment.class;
                break;
            case fragment_user_info_bind:
                clazz= UserInfoBindFragment.class;
                break;
            case fragment_setting_camera:
                clazz= SettingCameraFragment.class;
                break;
            case fragment_water_shop:
                clazz= WaterShopFragment.class;
                break;
            case fragment_feed_success:
                clazz= FeedSuccessFragment.class;
                break;

        }

        return clazz;
    }


    public static void startFragment(Context context,int fragment_tag){
        // -1 is the default color value when the caller gives none.
        startFragment(context, fragment_tag, -1);
    }

    public static void startFragment(Context context,int fragment_tag,int color_res){
        startFragment(context, fragment_tag, color_res, null);
    }

    /**
     * The tag is not checked against getFragmentByTag here, so an unknown code still starts the
     * activity.
     */
    public static void startFragment(Context context,int fragment_tag,int color_res,@Nullable Serializable serializable){

        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtra(F_TAG,fragment_tag);
        intent.putExtra(F_COLOR,color_res);
        // When serializable is null, a null Serializable is stored under F_DATA.
        intent.putExtra(F_DATA,serializable);
        context.startActivity(intent);

    }


}
