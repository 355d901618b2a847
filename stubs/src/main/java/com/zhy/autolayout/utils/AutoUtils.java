// Stand-in for zhy's AutoLayout scaling helper: views keep their layout sizes.
package com.zhy.autolayout.utils;

import android.view.View;

public class AutoUtils {
    public static void auto(View view) {
    }
}
