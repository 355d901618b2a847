/*
 * Two parallel tables for the filter picker. FILTERS holds the renderer config string for each
 * filter, and filterModels holds its display name plus a framework colour resource shown as the
 * preview, at the same index. Both lists have ten entries, so one index selects from both; a new
 * filter must go into both lists at the same position.
 */
package com.privitor.watershower.ui.view.filter;

import android.util.Pair;

import java.util.Arrays;
import java.util.List;

/**
 * The filter list: display name with a preview (a framework colour), and the renderer config at the same index.
 */
public class ConstantFilters {
    public static final String[] FILTERS = {
            "",
            "@adjust saturation 0",
            "@adjust saturation 1.6",
            "@adjust brightness 0.15",
            "@adjust contrast 1.5",
            "@adjust whitebalance 0.4 1",
            "@adjust whitebalance -0.4 1",
            "@adjust saturation 0.5 @adjust whitebalance 0.3 1",
            "@adjust sharpen 1.5",
            "@vignette 0.1 0.9",
    };

    /**
     * Arrays.asList gives a fixed-size list, so add and remove throw
     * UnsupportedOperationException.
     */
    public static final List<Pair<String, Integer>> filterModels = Arrays.asList(
            new Pair<>("原图", android.R.color.darker_gray),
            new Pair<>("黑白", android.R.color.black),
            new Pair<>("鲜艳", android.R.color.holo_red_light),
            new Pair<>("明亮", android.R.color.white),
            new Pair<>("对比", android.R.color.holo_blue_dark),
            new Pair<>("暖色", android.R.color.holo_orange_light),
            new Pair<>("冷色", android.R.color.holo_blue_light),
            new Pair<>("怀旧", android.R.color.holo_orange_dark),
            new Pair<>("锐化", android.R.color.holo_green_light),
            new Pair<>("暗角", android.R.color.holo_purple)
    );
}
