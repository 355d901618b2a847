// Stand-in for donkingliang's ImageSelector: the builder opens ImageSelectorActivity for a result.
package com.donkingliang.imageselector.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.donkingliang.imageselector.ImageSelectorActivity;

public class ImageSelector {
    public static final String SELECT_RESULT = "select_result";
    public static final String MAX_SELECT_COUNT = "max_select_count";
    public static final String IS_SINGLE = "is_single";

    public static ImageSelectorBuilder builder() {
        return new ImageSelectorBuilder();
    }

    public static class ImageSelectorBuilder {
        private boolean single;
        private int maxSelectCount;

        /**
         * The flag is ignored in this stub, while the real builder uses it to decide whether the
         * picker offers a camera entry.
         */
        public ImageSelectorBuilder useCamera(boolean use) {
            return this;
        }

        public ImageSelectorBuilder setSingle(boolean isSingle) {
            single = isSingle;
            return this;
        }

        public ImageSelectorBuilder setMaxSelectCount(int count) {
            maxSelectCount = count;
            return this;
        }

        public void start(Activity activity, int requestCode) {
            activity.startActivityForResult(intent(activity), requestCode);
        }

        public void start(Fragment fragment, int requestCode) {
            fragment.startActivityForResult(intent(fragment.getContext()), requestCode);
        }

        private Intent intent(Context context) {
            return new Intent(context, ImageSelectorActivity.class)
                    .putExtra(MAX_SELECT_COUNT, single ? 1 : maxSelectCount)
                    .putExtra(IS_SINGLE, single);
        }
    }
}
