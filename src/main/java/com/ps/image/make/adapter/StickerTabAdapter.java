/*
 * Builds tab cells from a given StickersModel list and shows each entry's bigIcon with its title.
 * It binds only these two values and tracks no current tab.
 */
package com.ps.image.make.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ps.image.make.R;
import com.ps.image.make.entity.StickersModel;

import java.util.List;

public class StickerTabAdapter extends BaseQuickAdapter<StickersModel, BaseViewHolder> {
    public StickerTabAdapter(List<StickersModel> data) {
        super(R.layout.item_tab2, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, StickersModel item) {
        holder.setImageResource(R.id.img, item.bigIcon);
        holder.setText(R.id.title, item.title);
    }
}
