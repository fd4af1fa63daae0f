/*
 * Custom feedback dialog attached to a banner ad when the user dislikes it. The constructor
 * flattens the ad's nested filter words into one list. FilterAdapter shows that list as plain
 * centred text rows in the layout's TTDislikeListView. Tapping a row closes the dialog and hands
 * the chosen word to the FilterListener, which FullScreenAdManager uses to clear the banner
 * container. Without a listener, a tap only dismisses.
 */
package com.ps.image.make.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;
import com.bytedance.sdk.openadsdk.dislike.TTDislikeListView;
import com.ps.image.make.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 负反馈自定义弹窗
 */
public class DislikeDialog extends TTDislikeDialogAbstract {

    /**
     * Fields are read once at construction; filterWords holds the flattened list and is never
     * null.
     */
    final DislikeInfo dislikeInfo;
    final List<FilterWord> filterWords;
    final PersonalizationPrompt personalizationPrompt;

    public DislikeDialog(Context context, DislikeInfo dislikeInfo) {
        super(context);
        this.dislikeInfo = dislikeInfo;
        // dislikeInfo must be non-null, or this line throws a NullPointerException.
        this.filterWords = flattenFilterWords(dislikeInfo.getFilterWords());
        this.personalizationPrompt = dislikeInfo.getPersonalizationPrompt();
    }

    /**
     * Depth-first: a word with second-level options is replaced by its leaf options, in order.
     * Example: [A, B{B1,B2}, C] becomes [A, B1, B2, C], and a null list gives an empty one.
     */
    private List<FilterWord> flattenFilterWords(List<FilterWord> src) {
        List<FilterWord> res = new ArrayList<>();
        if (src != null) {
            for (FilterWord filterWord : src) {
                if (filterWord.hasSecondOptions()) {
                    res.addAll(flattenFilterWords(filterWord.getOptions()));
                } else {
                    res.add(filterWord);
                }
            }
        }
        return res;
    }


    @Override
    public int getLayoutId() {
        return R.layout.login_dialog_dislike;
    }

    @Override
    public int[] getTTDislikeListViewIds() {
        return new int[]{R.id.lv_dislike_custom};
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return null;
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        // The cast requires login_dialog_dislike to declare lv_dislike_custom as a
        // TTDislikeListView, or it throws here.
        TTDislikeListView listView = (TTDislikeListView) this.findViewById(R.id.lv_dislike_custom);
        listView.setAdapter(new FilterAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog closes on every tap, before the listener runs and even when no
                // listener is set.
                DislikeDialog.this.dismiss();
                if (filterListener != null) {
                    FilterWord selected = null;
                    // A failed lookup or cast is swallowed, so the listener can receive null.
                    try {
                        selected = (FilterWord) parent.getAdapter().getItem(position);
                    } catch (Throwable ignored) {
                    }
                    filterListener.onFilterSelected(selected);
                }
            }
        });
    }

    public interface FilterListener {
        void onFilterSelected(FilterWord filterWord);
    }

    public interface DislikeCallback {

    }

    /**
     * One listener only; a later setFilterListener call replaces the earlier one.
     */
    private FilterListener filterListener;

    public void setFilterListener(FilterListener filterListener) {
        this.filterListener = filterListener;
    }

    public void setDislikeCallback(DislikeCallback dislikeCallback) {
    }

    class FilterAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return filterWords == null ? 0 : filterWords.size();
        }

        @Override
        public Object getItem(int position) {
            return filterWords == null ? null : filterWords.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FilterWord filterWord = (FilterWord) this.getItem(position);
            // convertView is not reused; each call builds a new TextView with 40px padding on
            // every side.
            TextView textView = new TextView(DislikeDialog.this.getContext());
            textView.setPadding(40, 40, 40, 40);
            textView.setTextColor(Color.BLACK);
            textView.setGravity(Gravity.CENTER);
            textView.setText(filterWord.getName());
            return textView;
        }
    }
}
