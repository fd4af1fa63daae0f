/*
 * Applies an adjustable blur to the shared PictureHolder bitmap through a BlurView and, after an
 * ad, writes the result back. initView sizes the view to fit the frame while keeping the picture's
 * aspect ratio. It also links the size seek bar to the blur radius. The confirm button always
 * shows the ad, and onAdFinished stores the view's image and finishes with RESULT_OK.
 */
package com.ps.image.make.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.ps.image.make.R;
import com.ps.image.make.ViewIds;
import com.ps.image.make.ads.AdBaseActivity;
import com.ps.image.make.util.PictureHolder;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.zero.magicshow.widget.BlurView;

import java.util.HashMap;

public final class PsBlurActivity extends AdBaseActivity {
    /**
     * Created lazily by _$_findCachedViewById; maps a view id to the view found for it.
     */
    private HashMap viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ps_blur;
    }

    @Override
    protected void initView() {
        ((QMUITopBarLayout) _$_findCachedViewById(ViewIds.topBar)).setTitle("虚化");
        ((QMUITopBarLayout) _$_findCachedViewById(ViewIds.topBar)).addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PsBlurActivity.this.finish();
            }
        });
        ((QMUITopBarLayout) _$_findCachedViewById(ViewIds.topBar)).addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // There is no unchanged check here; the save itself is done in onAdFinished.
                PsBlurActivity.this.showAdOnStart();
            }
        });
        // Without a picture the screen closes before the blur view and the slider are set up.
        if (PictureHolder.pictureBitmap == null) {
            finish();
            return;
        }
        ((FrameLayout) _$_findCachedViewById(ViewIds.flPicture)).post(new Runnable() {
            @Override
            public final void run() {
                // Posted so the frame has its measured size; the blur view is then sized to the
                // picture's aspect ratio inside it.
                ViewGroup.LayoutParams layoutParams = PsBlurActivity.this._$_findCachedViewById(ViewIds.blur).getLayoutParams();
                float width = PictureHolder.pictureBitmap.getWidth();
                float ratio = width / PictureHolder.pictureBitmap.getHeight();
                FrameLayout frameLayout = (FrameLayout) PsBlurActivity.this._$_findCachedViewById(ViewIds.flPicture);
                float width2 = frameLayout.getWidth();
                FrameLayout frameLayout2 = (FrameLayout) PsBlurActivity.this._$_findCachedViewById(ViewIds.flPicture);
                // Fit the picture inside the frame while keeping its aspect ratio
                if (ratio > width2 / frameLayout2.getHeight()) {
                    // Wider picture: full frame width, with height = width / ratio. A 1600x900
                    // picture (about 1.78) in a 1080x1200 frame gets 1080x607.
                    FrameLayout frameLayout3 = (FrameLayout) PsBlurActivity.this._$_findCachedViewById(ViewIds.flPicture);
                    layoutParams.width = frameLayout3.getWidth();
                    FrameLayout frameLayout4 = (FrameLayout) PsBlurActivity.this._$_findCachedViewById(ViewIds.flPicture);
                    layoutParams.height = (int) (frameLayout4.getWidth() / ratio);
                } else {
                    // Taller picture: full frame height, with width = ratio * height.
                    FrameLayout frameLayout5 = (FrameLayout) PsBlurActivity.this._$_findCachedViewById(ViewIds.flPicture);
                    layoutParams.width = (int) (ratio * frameLayout5.getHeight());
                    FrameLayout frameLayout6 = (FrameLayout) PsBlurActivity.this._$_findCachedViewById(ViewIds.flPicture);
                    layoutParams.height = frameLayout6.getHeight();
                }
                BlurView blurView = (BlurView) PsBlurActivity.this._$_findCachedViewById(ViewIds.blur);
                blurView.setLayoutParams(layoutParams);
                blurView.setImageBitmap(PictureHolder.pictureBitmap);
            }
        });
        ((SeekBar) _$_findCachedViewById(ViewIds.sbSize)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Progress changes during a drag are ignored; only releasing the thumb changes the
            // blur.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                BlurView blurView = (BlurView) PsBlurActivity.this._$_findCachedViewById(ViewIds.blur);
                // Progress is divided by 100, so progress 50 gives a radius of 0.5.
                blurView.setBlurRadius(seekBar.getProgress() / 100.0f);
            }
        });
    }

    @Override
    protected void onAdFinished() {
        super.onAdFinished();
        ((QMUITopBarLayout) _$_findCachedViewById(ViewIds.topBar)).post(new Runnable() {
            @Override
            public final void run() {
                // Runs on the UI thread through post; whatever getImageBitmap returns becomes the
                // shared picture.
                BlurView blurView = (BlurView) PsBlurActivity.this._$_findCachedViewById(ViewIds.blur);
                PictureHolder.pictureBitmap = blurView.getImageBitmap();
                PsBlurActivity.this.setResult(RESULT_OK);
                PsBlurActivity.this.finish();
            }
        });
    }

    /**
     * Looks up each view once and caches it by id. A null lookup is stored but reads back as null,
     * so it is retried on the next call.
     */
    public View _$_findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }
}
