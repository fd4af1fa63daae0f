/*
 * Lists the frame models from LightModel.getFrameModel() as single-choice icons, and swaps in each
 * model's check icon for the selected cell.
 */
package com.ps.image.make.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ps.image.make.R;
import com.ps.image.make.entity.LightModel;

public class FrameAdapter extends SingleChoiceAdapter<LightModel, BaseViewHolder> {
    public FrameAdapter() {
        super(R.layout.item_frame_photo, LightModel.getFrameModel());
        // -1 means no choice, so every cell shows its plain icon until a frame is picked.
        selectedPosition = -1;
    }

    @Override
    protected void convert(BaseViewHolder holder, LightModel item) {
        holder.setImageResource(R.id.iv_item, getItemPosition(item) == selectedPosition ? item.getCheckIcon() : item.getIcon());
    }
}
