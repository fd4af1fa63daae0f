/*
 * Previews each Typeface in the list, with each cell's text drawn in its own typeface. The
 * selected cell gets a different background and black text instead of white.
 */
package com.ps.image.make.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ps.image.make.R;

public class TypefaceAdapter extends SingleChoiceAdapter<Typeface, BaseViewHolder> {

    public TypefaceAdapter() {
        // Starts with no data and leaves selectedPosition at 0, so the first typeface added shows
        // as selected.
        super(R.layout.item_typeface);
    }

    @Override
    protected void convert(BaseViewHolder holder, Typeface item) {
        TextView tv = holder.getView(R.id.tv_item);
        tv.setTypeface(item);
        int color = Color.WHITE;
        if (getItemPosition(item) == selectedPosition) {
            tv.setBackgroundResource(R.mipmap.ic_txt_typeface_item_t);
            color = Color.BLACK;
        } else {
            tv.setBackgroundResource(R.mipmap.ic_txt_typeface_item);
        }
        // Background and color are both reset on each bind because cells are recycled.
        tv.setTextColor(color);
    }
}
