/*
 * Holds a text mark cell that also carries an image as PNG bytes, along with public bitmap and
 * text box sizes. The image is encoded once when set and decoded again on every get.
 */
package ja.burhanrashid52.photoeditor.edit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class CellCircleText extends CellText implements Cloneable{

    public float widthBit;
    public float heightBit;
    public float widthText;
    public float heightText;
    private byte[] resource;

    public byte[] getResource() {
        return resource;
    }

    public void setResource(byte[] resource) {
        this.resource = resource;
    }


    public Bitmap getPngBitmap(){
        BitmapFactory.Options options=new BitmapFactory.Options();
        // RGB_565 has no alpha channel, so transparent PNG pixels come back opaque. The resource
        // bytes must already be set, or reading their length fails.
        options.inTempStorage=new byte[12 * 1024];
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeByteArray(resource,0,resource.length,options);
    }

    public void setPngBitmap(Bitmap bitmap){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 does not affect the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        resource = baos.toByteArray();
    }

    @Override
    public CellCircleText clone() {
        return (CellCircleText) super.clone();
    }


}
