/*
 * Shows every layout from PuzzleUtils.getAllPuzzleLayouts() as a small preview, with single
 * choice. The choice is marked by the frame's background and the preview's line color, and nothing
 * starts selected.
 */
package com.ps.image.make.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ps.image.make.R;
import com.qmuiteam.qmui.layout.QMUIFrameLayout;
import com.xiaopo.flying.puzzle.PuzzleLayout;
import com.xiaopo.flying.puzzle.PuzzleUtils;
import com.xiaopo.flying.puzzle.PuzzleView;
import com.xiaopo.flying.puzzle.SquarePuzzleView;

import core.common.base.util.DensityUtils;

public class PuzzleLayoutAdapter extends SingleChoiceAdapter<PuzzleLayout, BaseViewHolder> {
    public PuzzleLayoutAdapter() {
        super(R.layout.item_jigsaw_model, PuzzleUtils.getAllPuzzleLayouts());
        selectedPosition = -1;
    }

    @Override
    protected void convert(BaseViewHolder holder, PuzzleLayout item) {
        QMUIFrameLayout frameLayout = holder.findView(R.id.qfl_item);
        frameLayout.setRadius(DensityUtils.dp2px(getContext(), 5));
        // The view must be a SquarePuzzleView or this cast fails. Touch is turned off so the
        // preview doesn't react to touches in the list.
        PuzzleView puzzleView = (SquarePuzzleView) holder.getView(R.id.item_puzzle);
        puzzleView.setNeedDrawLine(true);
        puzzleView.setNeedDrawOuterLine(true);
        puzzleView.setTouchEnable(false);
        puzzleView.setPuzzleLayout(item);
        int color;
        // Selected cells pair the #FFEC44 background with black lines, and others pair #412B5F
        // with white lines. Both are set on every bind because rows are recycled.
        if (getItemPosition(item) == selectedPosition) {
            frameLayout.setBackgroundColor(Color.parseColor("#FFEC44"));
            color = Color.BLACK;
        } else {
            frameLayout.setBackgroundColor(Color.parseColor("#412B5F"));
            color = Color.WHITE;
        }
        puzzleView.setLineColor(color);
    }
}
