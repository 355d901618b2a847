package ja.burhanrashid52.photoeditor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Transparent layer over the photo that holds the watermark MoveLayouts.
 */
public class PhotoEditorView extends RelativeLayout {

    public PhotoEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
