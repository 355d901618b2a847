/*
 * Image callback for the native filter library. loadImage decodes the image a filter config names
 * from assets under filter/, and loadImageOK recycles that bitmap when the library reports it
 * loaded.
 */
package com.privitor.watershower.ui.view.filter.callback;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.wysaid.nativePort.CGENativeLibrary;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the textures a filter config names from assets/filter/.
 */
public class LoadAssetsImageCallback implements CGENativeLibrary.LoadImageCallback {
    private Context mContext;

    public LoadAssetsImageCallback(Context context) {
        // Keeps the application context so a stored callback does not hold on to an activity.
        mContext = context.getApplicationContext();
    }

    @Override
    public Bitmap loadImage(String name, Object arg) {
        try (InputStream is = mContext.getAssets().open("filter/" + name)) {
            return BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            e.printStackTrace();
            // A missing asset yields null instead of propagating the exception.
            return null;
        }
    }

    @Override
    public void loadImageOK(Bitmap bmp, Object arg) {
        bmp.recycle();
    }
}
