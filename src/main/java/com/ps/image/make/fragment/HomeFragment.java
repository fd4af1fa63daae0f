/*
 * Drives the home screen: it previews one image filter at a time, shows the current time and date,
 * and sends each editing tool through a full-screen ad, a media picker and then the matching
 * editor screen. A tool click stores its view in selectedView and calls showFullScreenAd. When
 * onAdFinished runs, it turns that view into a request code from 1 to 6 and launches the picker
 * that onAttach registered. The picker callback uses the same code to open an editor with the
 * first picked image's path. currentIndex is shared by the filter arrows and the filter editor,
 * which receives it as its starting filter.
 */
package com.ps.image.make.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;

import com.bumptech.glide.Glide;
import com.ps.image.make.R;
import com.ps.image.make.ViewIds;
import com.ps.image.make.ads.AdBaseFragment;
import com.ps.image.make.activity.PsCropActivity;
import com.ps.image.make.activity.PsFilterActivity;
import com.ps.image.make.activity.PsGraffitiActivity;
import com.ps.image.make.activity.PsMosaicActivity;
import com.ps.image.make.activity.PsStickerActivity;
import com.ps.image.make.activity.PsTxtActivity;
import com.ps.image.make.entity.PickerMediaParameter;
import com.ps.image.make.entity.PickerMediaResult;
import com.ps.image.make.util.ImagePaths;
import com.ps.image.make.util.DateUtils;
import com.ps.image.make.view.PickerMediaContract;
import com.ps.image.make.view.TypeText;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;

import com.zero.magicshow.core.filter.utils.MagicFilterType;
import core.imaging.filter.support.helper.FilterConstants;
import core.imaging.filter.support.helper.FilterHelper;

import org.jetbrains.anko.internals.AnkoInternals;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public final class HomeFragment extends AdBaseFragment {
    /**
     * Position in FilterConstants.FILTERS of the filter being previewed. It starts at 0, is moved
     * by the previous and next arrows, and is passed to the filter editor when request code 1
     * returns.
     */
    private int currentIndex;
    /**
     * Highest valid filter index, recomputed by each applyFilter call. It stays 0 until the first
     * call, so the arrows' wrap-around only works once lazyLoad has applied a filter.
     */
    private int lastIndex;

    /**
     * Last tool view clicked. onAdFinished compares it by identity against the cached views to
     * choose a request code.
     */
    private View selectedView;

    private MagicFilterType currentFilter;

    /**
     * Set in onAttach and null before then; onAdFinished returns without launching while it is
     * null.
     */
    private ActivityResultLauncher<PickerMediaParameter> pickerLauncher;

    /**
     * Only the two arrows change the filter. Every other button records the clicked view and
     * starts the ad, and the real action waits for onAdFinished.
     */
    private void bindClickListeners() {
        ((QMUIAlphaImageButton) findViewCached(ViewIds.ib_filter_pre)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Wraps around to the last filter
                HomeFragment.this.currentIndex = HomeFragment.this.currentIndex == 0 ?
                        HomeFragment.this.lastIndex :
                        (HomeFragment.this.currentIndex - 1);
                // Example with 10 filters: lastIndex is 9, so pressing previous at 0 moves to 9,
                // and pressing next at 9 moves back to 0.
                HomeFragment.this.applyFilter(HomeFragment.this.currentIndex);
            }
        });
        ((QMUIAlphaImageButton) findViewCached(ViewIds.ib_filter_next)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Wraps around to the first filter
                HomeFragment.this.currentIndex = HomeFragment.this.currentIndex == HomeFragment.this.lastIndex ?
                        0 : (HomeFragment.this.currentIndex + 1);
                HomeFragment.this.applyFilter(HomeFragment.this.currentIndex);
            }
        });
        ((QMUIAlphaImageButton) findViewCached(ViewIds.ib_filter)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The view has to be stored before the ad starts because onAdFinished gets no
                // argument and reads only this field.
                HomeFragment.this.selectedView = it;
                HomeFragment.this.showFullScreenAd();
            }
        });
        ((QMUIAlphaTextView) findViewCached(ViewIds.tv_crop)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                HomeFragment.this.selectedView = it;
                HomeFragment.this.showFullScreenAd();
            }
        });
        ((QMUIAlphaTextView) findViewCached(ViewIds.tv_filter_tool)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                HomeFragment.this.selectedView = it;
                HomeFragment.this.showFullScreenAd();
            }
        });
        ((QMUIAlphaTextView) findViewCached(ViewIds.tv_graffiti)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                HomeFragment.this.selectedView = it;
                HomeFragment.this.showFullScreenAd();
            }
        });
        ((QMUIAlphaTextView) findViewCached(ViewIds.tv_mosaic)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                HomeFragment.this.selectedView = it;
                HomeFragment.this.showFullScreenAd();
            }
        });
        ((QMUIAlphaTextView) findViewCached(ViewIds.tv_sticker)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                HomeFragment.this.selectedView = it;
                HomeFragment.this.showFullScreenAd();
            }
        });
        ((QMUIAlphaTextView) findViewCached(ViewIds.tv_text)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                HomeFragment.this.selectedView = it;
                HomeFragment.this.showFullScreenAd();
            }
        });
        ((QMUIAlphaImageButton) findViewCached(ViewIds.ib_crop)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                HomeFragment.this.selectedView = it;
                HomeFragment.this.showFullScreenAd();
            }
        });
        ((QMUIAlphaImageButton) findViewCached(ViewIds.ib_sticker)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                HomeFragment.this.selectedView = it;
                HomeFragment.this.showFullScreenAd();
            }
        });
        ((QMUIAlphaImageButton) findViewCached(ViewIds.ib_graffiti)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                HomeFragment.this.selectedView = it;
                HomeFragment.this.showFullScreenAd();
            }
        });
        ((QMUIAlphaImageButton) findViewCached(ViewIds.ib_text)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                HomeFragment.this.selectedView = it;
                HomeFragment.this.showFullScreenAd();
            }
        });
        ((QMUIAlphaImageButton) findViewCached(ViewIds.ib_mosaic)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                HomeFragment.this.selectedView = it;
                HomeFragment.this.showFullScreenAd();
            }
        });
    }

    /**
     * index must be valid in both the filter list and the preview path list, because both are read
     * with the same index.
     */
    private void applyFilter(int index) {
        // The list is rebuilt from the array on each call, so lastIndex always tracks the current
        // length of FILTERS.
        List<MagicFilterType> filters = CollectionsKt.listOf(Arrays.copyOf(FilterConstants.FILTERS, FilterConstants.FILTERS.length));
        this.lastIndex = filters.size() - 1;
        this.currentFilter = filters.get(index);
        FilterHelper.selectFilter(this.currentFilter);
        List<String> paths = ImagePaths.getFilterPreviews();
        // While the preview image at the same index loads, the launcher icon is shown as a
        // placeholder.
        Glide.with(requireActivity())
                .load(paths.get(index))
                .placeholder(R.mipmap.ic_launcher)
                .into((QMUIRadiusImageView2) this.findViewCached(ViewIds.iv_filter_preview));
        // The view is cast to TypeText and used as a plain TextView to show the filter's name
        // resource.
        TextView textView = (TypeText) findViewCached(ViewIds.tv_filter);
        textView.setText(getString(FilterHelper.getNameRes(this.currentFilter)));
    }

    @SuppressLint("SimpleDateFormat")
    private void updateDateTime() {
        TextView time = (TypeText) this.findViewCached(ViewIds.tv_time);
        time.setText((new SimpleDateFormat("HH:mm")).format(new Date()));
        TextView tvDate = (TypeText) this.findViewCached(ViewIds.tv_date);
        tvDate.setText((new SimpleDateFormat("dd/MM")).format(new Date()));
        TextView tvWeek = (TypeText) this.findViewCached(ViewIds.tv_week);
        tvWeek.setText(DateUtils.getWeekDay(new Date()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        this.updateDateTime();
        this.applyFilter(this.currentIndex);
        this.bindClickListeners();
    }

    // Opens the media picker for the tool whose view was clicked last
    @Override
    protected void onAdFinished() {
        super.onAdFinished();
        View view = this.selectedView;
        ActivityResultLauncher<PickerMediaParameter> launcher;
        PickerMediaParameter parameter;
        // Each tool has both a text view and an image button. Either one maps to the same code:
        // filter 1, crop 2, sticker 3, mosaic 4, text 5, graffiti 6.
        if (view == this.findViewCached(ViewIds.ib_filter) ||
                view == this.findViewCached(ViewIds.tv_filter_tool)) {
            launcher = this.pickerLauncher;
            if (launcher == null) {
                return;
            }
            parameter = (new PickerMediaParameter()).requestCode(1);
        } else if (view == this.findViewCached(ViewIds.tv_crop) ||
                view == this.findViewCached(ViewIds.ib_crop)) {
            launcher = this.pickerLauncher;
            if (launcher == null) {
                return;
            }
            parameter = (new PickerMediaParameter()).requestCode(2);
        } else if (view == this.findViewCached(ViewIds.tv_sticker) ||
                view == this.findViewCached(ViewIds.ib_sticker)) {
            launcher = this.pickerLauncher;
            if (launcher == null) {
                return;
            }
            parameter = (new PickerMediaParameter()).requestCode(3);
        } else if (view == this.findViewCached(ViewIds.tv_mosaic) ||
                view == this.findViewCached(ViewIds.ib_mosaic)) {
            launcher = this.pickerLauncher;
            if (launcher == null) {
                return;
            }
            parameter = (new PickerMediaParameter()).requestCode(4);
        } else if (view == this.findViewCached(ViewIds.tv_text) ||
                view == this.findViewCached(ViewIds.ib_text)) {
            launcher = this.pickerLauncher;
            if (launcher == null) {
                return;
            }
            parameter = (new PickerMediaParameter()).requestCode(5);
        } else {
            // Any other view, including a null selectedView, ends here without opening the picker.
            if (view != this.findViewCached(ViewIds.tv_graffiti) &&
                    view != this.findViewCached(ViewIds.ib_graffiti)) {
                return;
            }
            launcher = this.pickerLauncher;
            if (launcher == null) {
                return;
            }
            parameter = (new PickerMediaParameter()).requestCode(6);
        }
        launcher.launch(parameter);
    }

    @Override
    public void onDestroyView() {
        // The cached views belong to the hierarchy that is being destroyed. Clearing the cache
        // makes the next lookup search the new view instead.
        super.onDestroyView();
        clearViewCache();
    }

    // Views looked up by id, kept until the view is destroyed
    private HashMap viewCache;

    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null)
            cache.clear();
    }

    /**
     * Finds the view on first use and reuses it afterwards. Returns null when the fragment has no
     * view yet or after it has been destroyed.
     */
    public View findViewCached(int resId) {
        if (this.viewCache == null)
            this.viewCache = new HashMap();
        View cached = (View) this.viewCache.get(resId);
        if (cached == null) {
            View root = this.getView();
            if (root == null)
                return null;
            cached = root.findViewById(resId);
            // A null lookup result is stored too, but a stored null still counts as a miss, so the
            // next call searches again.
            this.viewCache.put(resId, cached);
        }
        return cached;
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // Registering in onAttach happens early enough in the lifecycle for the activity-result
        // API, which refuses registration once the fragment has started.
        pickerLauncher = registerForActivityResult(new PickerMediaContract(), new ActivityResultCallback<PickerMediaResult>() {
            @Override
            public final void onActivityResult(PickerMediaResult result) {
                // A result with nothing picked opens no screen. Otherwise only the first selected
                // item's path is used.
                if (result.isPicker()) {
                    String picture = result.getResultData().get(0).getPath();
                    switch (result.getRequestCode()) {
                        case 1:
                            // Passes currentIndex so the filter editor opens on the filter that
                            // was previewed at the moment the result arrives.
                            PsFilterActivity.Companion.start(context, picture, currentIndex);
                            break;
                        case 2:
                            PsCropActivity.Companion.start(context, picture);
                            break;
                        case 3:
                            // The sticker editor is given -1 as its third argument.
                            PsStickerActivity.Companion.start(context, picture, -1);
                            break;
                        case 4:
                            PsMosaicActivity.Companion.start(context, picture);
                            break;
                        case 5:
                            // The text and graffiti editors get the image path as an intent extra
                            // under the key "path". Any unknown request code falls through the
                            // switch and does nothing.
                            AnkoInternals.internalStartActivity(HomeFragment.this.requireActivity(),
                                    PsTxtActivity.class,
                                    new Pair[]{
                                            TuplesKt.to("path", picture)
                                    });
                            break;
                        case 6:
                            AnkoInternals.internalStartActivity(HomeFragment.this.requireActivity(),
                                    PsGraffitiActivity.class,
                                    new Pair[]{
                                            TuplesKt.to("path", picture)
                                    });
                            break;
                    }
                }
            }
        });
    }
}
