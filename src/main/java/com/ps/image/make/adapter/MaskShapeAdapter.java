/*
 * Shows mask shapes from StickerModel.getMaskShapeModel() as single-choice icons tinted by a color
 * filter. The selected shape is tinted #FFEC44 and the rest white, and no shape starts selected.
 */
package com.ps.image.make.adapter;

import android.graphics.Color;
import android.widget.ImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ps.image.make.R;
import com.ps.image.make.entity.StickerModel;

public class MaskShapeAdapter extends SingleChoiceAdapter<StickerModel, BaseViewHolder> {
    public MaskShapeAdapter() {
        super(R.layout.item_mask_shape, StickerModel.getMaskShapeModel());
        selectedPosition = -1;
    }

    @Override
    protected void convert(BaseViewHolder holder, StickerModel item) {
        ImageView imageView = holder.getView(R.id.iv_item);
        imageView.setImageResource(item.getIcon());
        // The tint is reapplied on each bind so a recycled view never keeps the highlight of the
        // row it showed before.
        imageView.setColorFilter(getItemPosition(item) == selectedPosition ? Color.parseColor("#FFEC44") : Color.WHITE);
    }
}
