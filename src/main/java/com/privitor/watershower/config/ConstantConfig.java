/*
 * Holds request and result codes, an intent key, a font list and a color palette, and lets image
 * files in the private directory override bundled drawables. setImageUti and setBackgroundUti look
 * up a resource id's relative path, check for that file under AppFileConfig.getPrivateFile, and
 * use the file if present or the bundled resource if not.
 */
package com.privitor.watershower.config;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.privitor.watershower.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConstantConfig {
    /**
     * Request codes are distinct, so one result handler can tell the requests apart.
     */
    public static final int PERMISSIONREQUESTCODE = 0x11;
    public static final int ALBUMREQUESTCODE = 0x12;
    public static final int FILTERREQUESTCODE = 0x13;

    /**
     * Result codes for agree, refuse and cancel, each distinct from the request codes.
     */
    public static final int SUCCESSREQUESTCODE = 0x1111;//同意
    public static final int FAILURERREQUESTCODE = 0x1112;//拒绝
    public static final int CANCELERREQUESTCODE = 0x1113;//取消

    public static final String NEXTACTIONKEY = "next_action_key";
    /**
     * Public mutable lists, filled once by the static block below in the listed order.
     */
    public static List<Integer> colorColors = new ArrayList<>();
    public static List<String> textStyles = new ArrayList<>();

     static {

        // Relative font paths, kept as plain strings.
        textStyles.add("fonts/edition_black.ttf");
        textStyles.add("fonts/round_ody.ttf");
        textStyles.add("fonts/yueyuan.ttf");

        // Color.rgb packs the channels with alpha 0xff, so rgb(255,0,0) becomes 0xFFFF0000. Hex
        // and decimal channels mix freely; the next entry's 27 is 0x1b.
        colorColors.add(Color.rgb(0x99,0x33,0));
        colorColors.add(Color.rgb(0xe9,27,0x3d));
        colorColors.add(Color.rgb(0xff,0xff,0xff));
        colorColors.add(Color.rgb(0xcc,0xcc,0xcc));
        colorColors.add(Color.rgb(0x99,0x99,0x99));
        colorColors.add(Color.rgb(0x33,0x33,0x33));
        colorColors.add(Color.rgb(0,0,0));
        colorColors.add(Color.rgb(0xf5, 0xc4,0));
        colorColors.add(Color.rgb(255,0,0));
        colorColors.add(Color.rgb(0x99,0,0));
        colorColors.add(Color.rgb(0x99, 0x66,0));
        colorColors.add(Color.rgb(0x33,0x66,0));
        colorColors.add(Color.rgb(0,0x66,0x99));
        colorColors.add(Color.rgb(0,0x33,0x66));
        colorColors.add(Color.rgb(0xff,0xcc,0xcc));
        colorColors.add(Color.rgb(0xff, 0xff,0xcc));
        colorColors.add(Color.rgb(0x99,0xff,0xcc));
        colorColors.add(Color.rgb(0x33, 0xcc,0x99));
        colorColors.add(Color.rgb(0x66,0xcc,0xff));
        colorColors.add(Color.rgb(0x66,0x66,0xff));
        colorColors.add(Color.rgb(0x33,0x66,0xff));
    }

    /**
     * Maps drawable ids to paths relative to the private directory; only these six ids can be
     * overridden.
     */
    static Map<Integer, String> ImageConf = new HashMap<Integer, String>();
    static {
        ImageConf.put(R.drawable.ic_bg_take, "/drawable-xxhdpi/ic_bg_take.png");
        ImageConf.put(R.drawable.ic_bg_main, "/drawable-xxhdpi/ic_bg_main.png");
        ImageConf.put(R.drawable.ic_no_user_1, "/drawable-xxhdpi/ic_no_user_1.png");
        ImageConf.put(R.drawable.ic_main_take, "/drawable-xxhdpi/ic_main_take.png");
        ImageConf.put(R.drawable.ic_main_pic, "/drawable-xxhdpi/ic_main_pic.png");
        ImageConf.put(R.drawable.ic_main_filter, "/drawable-xxhdpi/ic_main_filter.png");
    };
    public static void setImageUti(ImageView view, int rid) {
        // For R.drawable.ic_bg_take this is <filesDir>/cache/drawable-xxhdpi/ic_bg_take.png. An
        // unmapped id makes get return null, so the text "null" is appended and the bundled
        // resource is normally used.
        String path = AppFileConfig.getPrivateFile().getAbsolutePath()+ImageConf.get(rid);
        if (new File(path).exists()) {
            // A present file takes precedence over the bundled resource.
            view.setImageURI(Uri.fromFile(new File(path)));
        }
        else {
            view.setImageResource(rid);
        }
    }
    public static void setBackgroundUti(View view, int rid) {
        String path = AppFileConfig.getPrivateFile().getAbsolutePath()+ImageConf.get(rid);
        if (new File(path).exists()) {
            // Decodes the file at this path into a drawable background.
            view.setBackgroundDrawable(new BitmapDrawable(path));
        }
        else {
            view.setBackgroundResource(rid);
        }
    }
}
