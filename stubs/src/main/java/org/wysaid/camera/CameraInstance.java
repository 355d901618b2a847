// Stand-in for CGE's camera device holder: keeps the focus mode and the open state.
package org.wysaid.camera;

public class CameraInstance {
    private static final CameraInstance instance = new CameraInstance();
    boolean opened;
    String focusMode;

    public static synchronized CameraInstance getInstance() {
        return instance;
    }

    public void setFocusMode(String mode) {
        focusMode = mode;
    }

    public void stopCamera() {
        opened = false;
    }

    public void open() {
        opened = true;
    }
}
