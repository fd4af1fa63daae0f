/*
 * Shows a row of images whose drawable resource ids are the list items. addItemSpacing can put a
 * right-hand gap after each item but the last, through a RecyclerView item decoration.
 */
package com.ps.image.make.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ps.image.make.R;

import core.common.base.util.DensityUtils;

import java.util.List;

public class SpacedIntegerAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    public SpacedIntegerAdapter(List<Integer> data) {
        super(R.layout.item_ps, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, Integer item) {
        holder.setImageResource(R.id.qib_item, item);
    }

    /**
     * Spacing is in dp and is converted to pixels once. The adapter must already be attached to a
     * RecyclerView. Each call adds another decoration, and RecyclerView adds their offsets
     * together.
     */
    public void addItemSpacing(int spacing) {
        final int spacingPx = DensityUtils.dp2px(getContext(), spacing);
        getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // With 5 items, positions 0 to 3 get the gap and 4 does not. The check uses the
                // item count at layout time.
                if (parent.getChildAdapterPosition(view) == getItemCount() - 1) {
                    // 最后一项不加间距
                    return;
                }
                outRect.right = spacingPx;
            }
        });
    }
}
