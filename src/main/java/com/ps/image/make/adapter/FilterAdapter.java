/*
 * Shows the filter types from FilterConstants.FILTERS as a single-choice strip. Each cell gets the
 * icon and name that FilterHelper gives for its type. The first filter starts selected, and the
 * selected cell gets its own background.
 */
package com.ps.image.make.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ps.image.make.R;
import com.zero.magicshow.core.filter.utils.MagicFilterType;
import core.imaging.filter.support.helper.FilterConstants;
import core.imaging.filter.support.helper.FilterHelper;

import java.util.Arrays;

public class FilterAdapter extends SingleChoiceAdapter<MagicFilterType, BaseViewHolder> {

    public FilterAdapter() {
        super(R.layout.item_filter, Arrays.asList(FilterConstants.FILTERS));
        // Zero, not the -1 the other adapters here use, so the first filter is marked before any
        // tap.
        selectedPosition = 0;
    }

    @Override
    protected void convert(BaseViewHolder holder, MagicFilterType item) {
        holder.setImageResource(R.id.iv_item, FilterHelper.getIconRes(item));
        holder.setText(R.id.tv_item, FilterHelper.getNameRes(item));
        // getItemPosition looks up the item's index in the data list, so a new choice shows only
        // once setSelectedPosition rebinds this row.
        holder.setBackgroundResource(R.id.fl_item, getItemPosition(item) == selectedPosition ? R.mipmap.ic_filter_item_bg1 : R.mipmap.ic_filter_item_bg);
    }
}
