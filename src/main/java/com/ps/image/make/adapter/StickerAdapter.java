/*
 * Shows the sticker set from StickersModel.getStickers() and binds each entry's smallIcon into the
 * cell image. No selection state is kept.
 */
package com.ps.image.make.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ps.image.make.R;
import com.ps.image.make.entity.StickersModel;

public class StickerAdapter extends BaseQuickAdapter<StickersModel, BaseViewHolder> {
    public StickerAdapter() {
        super(R.layout.item_sticker, StickersModel.getStickers());
    }

    @Override
    protected void convert(BaseViewHolder holder, StickersModel item) {
        holder.setImageResource(R.id.iv_item, item.smallIcon);
    }
}
