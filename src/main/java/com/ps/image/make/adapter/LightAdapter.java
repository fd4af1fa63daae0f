/*
 * Lists LightModel.getLightModel() entries with single choice. The selected cell uses the model's
 * check icon as its background and shows iv_item, which is hidden in every other cell.
 */
package com.ps.image.make.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ps.image.make.R;
import com.ps.image.make.entity.LightModel;

public class LightAdapter extends SingleChoiceAdapter<LightModel, BaseViewHolder> {
    public LightAdapter() {
        super(R.layout.item_light, LightModel.getLightModel());
        selectedPosition = -1;
    }

    @Override
    protected void convert(BaseViewHolder holder, LightModel item) {
        boolean isSelected = getItemPosition(item) == selectedPosition;
        if (isSelected) {
            holder.setBackgroundResource(R.id.fl_item, item.getCheckIcon());
        } else {
            holder.setBackgroundResource(R.id.fl_item, item.getIcon());
        }
        // Set on every bind because rows are recycled, so a reused row can't keep the previous
        // row's mark.
        holder.setVisible(R.id.iv_item, isSelected);
    }
}
