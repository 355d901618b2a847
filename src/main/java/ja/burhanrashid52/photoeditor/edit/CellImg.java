/*
 * Holds an image mark cell whose picture is kept only as PNG bytes. Cells start non-editable.
 * setPngBitmap encodes a bitmap into those bytes and then recycles it, and getPngBitmap decodes a
 * new RGB_565 bitmap on each call, or returns null when no bytes are set.
 */
package ja.burhanrashid52.photoeditor.edit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class CellImg  extends MarkCell implements Cloneable{
    private byte[] resource; //图片字节数组

    public byte[] getResource() {
        return resource;
    }

    public void setResource(byte[] resource) {
        this.resource = resource;
    }

    public CellImg(){
        this.setEditAble(false);
    }
    public Bitmap getPngBitmap() {
        if (resource==null) return null;
        BitmapFactory.Options options=new BitmapFactory.Options();
        options.inTempStorage=new byte[12 * 1024];
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeByteArray(resource,0,resource.length,options);
    }

    public void setPngBitmap(Bitmap bitmap){
        // A null bitmap leaves the stored bytes unchanged.
        if (null==bitmap) return;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        resource = baos.toByteArray();
        // The caller's bitmap is recycled right after encoding, so it must not be drawn or reused
        // afterwards. System.gc only requests a collection.
        if (!bitmap.isRecycled()) {
            /* 回收bitmap */
            bitmap.recycle();
            System.gc();
        }
    }

    @Override
    public CellImg clone() {
        return (CellImg) super.clone();
    }
}
