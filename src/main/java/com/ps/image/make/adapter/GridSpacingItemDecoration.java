/*
 * Spaces the items of a grid RecyclerView: each item gets a share of the horizontal gap based on
 * its column, and a top gap unless it is in the first row.
 */
package com.ps.image.make.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;

    private int topSpacing;

    private int spacing;

    public GridSpacingItemDecoration(int spanCount, int topSpacing, int spacing) {
        this.spanCount = spanCount;
        this.topSpacing = topSpacing;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int adapterPosition = parent.getChildAdapterPosition(view);
        int column = adapterPosition % spanCount;
        // spread the horizontal spacing evenly across the columns
        outRect.left = column * spacing / spanCount;
        outRect.right = spacing - (column + 1) * spacing / spanCount;
        // Positions below spanCount make up the first row, which gets no gap above it.
        if (adapterPosition >= spanCount){
            outRect.top = topSpacing;
        }
    }
}
