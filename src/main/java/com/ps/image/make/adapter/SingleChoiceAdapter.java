/*
 * Base for the single-choice lists here. Subclasses compare each row with selectedPosition in
 * convert to style the chosen row, and setSelectedPosition rebinds the old and new rows so that
 * only the new one shows as chosen.
 */
package com.ps.image.make.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public abstract class SingleChoiceAdapter<T, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH> {
    /**
     * Index into the data list. Subclasses set -1 for no choice, and one that doesn't set it stays
     * at Java's default of 0.
     */
    protected int selectedPosition;

    public SingleChoiceAdapter(int layoutResId) {
        super(layoutResId);
    }

    public SingleChoiceAdapter(int layoutResId, List<T> list) {
        super(layoutResId, list);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public T getSelectedItem() {
        // Returns null for -1 or for any index past the end.
        return selectedPosition >= 0 && selectedPosition < getItemCount() ? getItem(selectedPosition) : null;
    }

    public boolean setSelectedPosition(int position) {
        if (selectedPosition == position) return false;
        // Only indexes past the end are refused here. A repeat of the current index already
        // returned false, so callers can use the result to tell whether the choice changed.
        if (position > getItemCount() - 1) return false;
        int oldPosition = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(oldPosition);
        notifyItemChanged(selectedPosition);
        return true;
    }

    public boolean selectItem(T item) {
        return setSelectedPosition(getItemPosition(item));
    }
}
