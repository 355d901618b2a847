/*
 * Fills rows of a list with mark text cells using the given layout. Each row must contain
 * iv_mark_pic and tv_mark_content. getView reuses a recycled row when one is offered. Because of
 * that, every visual property is set on every call: image visibility and text gravity depend on
 * whether the item is a CellTxtImg, and the colour, pixel size, typeface, hint and text come from
 * the item itself.
 */
package ja.burhanrashid52.photoeditor.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ja.burhanrashid52.photoeditor.R;
import ja.burhanrashid52.photoeditor.edit.CellText;
import ja.burhanrashid52.photoeditor.edit.CellTxtImg;

import java.util.List;

public class MarkTVIVAdapter extends ArrayAdapter {

    private final int resourceId;

    public MarkTVIVAdapter(Context context, int resource, List<CellText> cellContents) {
        super(context, resource,cellContents);
        resourceId=resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view; // when return the view

        // A recycled row keeps whatever state the previous item left, which is why both branches
        // below set visibility and gravity.
        if (convertView == null) {
            view = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
        } else {
            view = convertView;
        }
        CellText item= (CellText) getItem(position);
        ImageView iv_pic= view.findViewById(R.id.iv_mark_pic);
        TextView tv_content=view.findViewById(R.id.tv_mark_content);
        if (item instanceof CellTxtImg) {
            iv_pic.setVisibility(View.VISIBLE);
            tv_content.setGravity(Gravity.NO_GRAVITY);
            // Text-with-image items show their logo, decoded from its stored bytes on every bind.
            iv_pic.setImageBitmap(((CellTxtImg) item).getLogo().getPngBitmap());
        }else{
            iv_pic.setVisibility(View.GONE);
            tv_content.setGravity(Gravity.CENTER);
        }
        // The logo is tinted with the same colour as the text.
        iv_pic.setColorFilter(item.getFontColor());
        tv_content.setTextColor(item.getFontColor());
        tv_content.setHintTextColor(item.getFontColor());
        tv_content.setTextSize(TypedValue.COMPLEX_UNIT_PX,item.getFontSize());
        // An empty font style falls back to the default typeface. Any other value is treated as an
        // asset path and loaded on each bind.
        tv_content.setTypeface(TextUtils.isEmpty(item.getFontStyle())? Typeface.DEFAULT:Typeface.createFromAsset(getContext().getAssets(), item.getFontStyle()));
        tv_content.setHint(item.getHint());
        tv_content.setText(item.getContent());
        return view;
    }
}
