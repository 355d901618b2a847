// Stand-in for CGE's native filter library: only keeps the texture loader; nothing is rendered.
package org.wysaid.nativePort;

import android.graphics.Bitmap;

public class CGENativeLibrary {
    static LoadImageCallback loadImageCallback;
    static Object loadImageCallbackArg;

    public interface LoadImageCallback {
        Bitmap loadImage(String name, Object arg);

        void loadImageOK(Bitmap bmp, Object arg);
    }

    public static void setLoadImageCallback(LoadImageCallback callback, Object arg) {
        loadImageCallback = callback;
        loadImageCallbackArg = arg;
    }
}
