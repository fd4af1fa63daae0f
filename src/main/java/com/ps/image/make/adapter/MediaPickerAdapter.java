/*
 * Lets the user pick media items up to maxSelectCount. The adapter is its own item click listener:
 * onItemClick toggles items in selectedItems and refreshes rows, and convert reads that list back
 * to check each box. With a cap of 1 a new pick replaces the old one. With a larger cap a full
 * selection stays unchanged and OnSelectLimitListener is told.
 */
package com.ps.image.make.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ps.image.make.R;
import com.ps.image.make.entity.MediaModel;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;

import java.util.ArrayList;
import java.util.List;

public class MediaPickerAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> implements OnItemClickListener {

    /**
     * Matched with contains and remove, so it depends on MediaModel equality. Items are kept in
     * the order they were picked.
     */
    private final ArrayList<MediaModel> selectedItems = new ArrayList<>();
    private final int maxSelectCount;

    private OnSelectLimitListener onSelectLimitListener;

    public MediaPickerAdapter(List<MediaModel> data, int maxSelectCount) {
        super(R.layout.item_picker_media, data);
        setOnItemClickListener(this);
        this.maxSelectCount = maxSelectCount;
    }

    public MediaPickerAdapter(List<MediaModel> data, int maxSelectCount, ArrayList<MediaModel> selectedList) {
        super(R.layout.item_picker_media, data);
        setOnItemClickListener(this);
        this.maxSelectCount = maxSelectCount;
        this.selectedItems.clear();
        // Copies the given items in, so later picks don't change selectedList.
        this.selectedItems.addAll(selectedList);
    }

    @Override
    protected void convert(BaseViewHolder holder, MediaModel item) {
        //获取控件
        QMUIRadiusImageView2 imgView = holder.getView(R.id.qiv2_item);
        // Flag 1 shows a centered audio drawable instead of a Glide thumbnail loaded from the
        // path.
        if (item.getFlag() == 1) {
            imgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imgView.setImageResource(R.drawable.icon_audio);
        } else {
            imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            //设置图片
            Glide.with(getContext()).load(item.getPath()).into(imgView);
        }
        CheckBox checkBox = holder.getView(R.id.cb_item);
        checkBox.clearFocus();
        //避免错乱
        checkBox.setChecked(selectedItems.contains(item));

        TextView tvDuration = holder.getView(R.id.tv_item);
        // The label is hidden only for flag 0; any other flag shows getDuration().
        if (item.getFlag() == 0) {
            tvDuration.setVisibility(View.GONE);
        } else {
            tvDuration.setVisibility(View.VISIBLE);
            tvDuration.setText(item.getDuration());
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<MediaModel> getSelectedItems() {
        return selectedItems;
    }

    public void setOnSelectLimitListener(OnSelectLimitListener onSelectLimitListener) {
        this.onSelectLimitListener = onSelectLimitListener;
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        MediaModel model = getItem(position);
        if (selectedItems.contains(model)) {
            selectedItems.remove(model);
        } else {
            // 单选且已选满时替换已选项
            if (maxSelectCount == 1 && selectedItems.size() == maxSelectCount) {
                // Example: cap 1 with A picked, then tap B. A's row is found, the list cleared and
                // A's row refreshed to uncheck it, then B is added below.
                int p = getItemPosition(selectedItems.get(0));
                selectedItems.clear();
                notifyItemChanged(p);
            } else if (selectedItems.size() == maxSelectCount) {
                //回调提示
                if (onSelectLimitListener != null) {
                    // Cap 3 with three picked and a fourth tapped: the listener is told and the
                    // method returns without changes. A cap of 0 lands here on the first tap,
                    // while tapping a picked item still removes it above.
                    onSelectLimitListener.onLimitReached();
                }
                return;
            }
            selectedItems.add(model);
        }
        // The tapped row is refreshed in every case except the limit case.
        notifyItemChanged(position);
    }

    public interface OnSelectLimitListener {

        void onLimitReached();
    }
}
