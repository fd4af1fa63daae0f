/*
 * Adds a vignette frame over the shared picture and bakes it in. initView closes the screen if
 * PictureHolder.pictureBitmap is null; otherwise it fits the image into fl_picture by aspect
 * ratio, sizes fl_vignette to match, and then sizes iv_vignette inside it. The seek bar rescales
 * the vignette image when released. The confirm button shows an ad, and onAdFinished captures
 * fl_vignette, merges it into pictureBitmap, returns RESULT_OK and finishes.
 */
package com.ps.image.make.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.ps.image.make.R;
import com.ps.image.make.ViewIds;
import com.ps.image.make.ads.AdBaseActivity;
import com.ps.image.make.util.BitmapUtils;
import com.ps.image.make.util.PictureHolder;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.HashMap;

//暗角
public final class PsVignetteActivity extends AdBaseActivity {

    private HashMap viewCache;

    /**
     * Sizes the vignette image to (1 + scale) times fl_vignette in each dimension. E.g. a 1000x800
     * frame with scale 1 gives 2000x1600, and with scale 0.3 gives 1300x1040.
     */
    private void updateVignetteSize(float scale) {
        ImageView vignetteImage = (ImageView) getCachedView(ViewIds.iv_vignette);
        ViewGroup.LayoutParams params = vignetteImage.getLayoutParams();
        params.width = getCachedView(ViewIds.fl_vignette).getWidth() + (int) (getCachedView(ViewIds.fl_vignette).getWidth() * scale);
        params.height = getCachedView(ViewIds.fl_vignette).getHeight() + (int) (getCachedView(ViewIds.fl_vignette).getHeight() * scale);
        getCachedView(ViewIds.iv_vignette).setLayoutParams(params);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ps_vignette;
    }

    @Override
    protected void initView() {
        ((QMUITopBarLayout) getCachedView(ViewIds.top_bar)).setTitle("暗角");
        ((QMUITopBarLayout) getCachedView(ViewIds.top_bar)).addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image).setOnClickListener(v -> finish());
        ((QMUITopBarLayout) getCachedView(ViewIds.top_bar)).addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image).setOnClickListener(v -> showAdOnStart());

        // Without a shared picture there is nothing to edit, so the screen closes before any
        // layout or seek bar setup.
        if (PictureHolder.pictureBitmap == null) {
            finish();
            return;
        }

        // Posted so fl_picture is measured; uses the same letterbox rule as PsStickerActivity,
        // then gives fl_vignette the image's size.
        getCachedView(ViewIds.fl_picture).post(() -> {

            ImageView image = (ImageView) getCachedView(ViewIds.image);
            ViewGroup.LayoutParams imageParams = image.getLayoutParams();
            float originalRatio =
                    (float) PictureHolder.pictureBitmap.getWidth() / (float) PictureHolder.pictureBitmap.getHeight();
            if (originalRatio > (float) getCachedView(ViewIds.fl_picture).getWidth() / (float) getCachedView(ViewIds.fl_picture).getHeight()) {
                imageParams.width = getCachedView(ViewIds.fl_picture).getWidth();
                imageParams.height = (int) (getCachedView(ViewIds.fl_picture).getWidth() / originalRatio);
            } else {
                imageParams.width = (int) (getCachedView(ViewIds.fl_picture).getHeight() * originalRatio);
                imageParams.height = getCachedView(ViewIds.fl_picture).getHeight();
            }
            image.setLayoutParams(imageParams);
            image.setImageBitmap(PictureHolder.pictureBitmap);

            ViewGroup.LayoutParams vignetteImageParams = getCachedView(ViewIds.fl_vignette).getLayoutParams();
            vignetteImageParams.width = imageParams.width;
            vignetteImageParams.height = imageParams.height;
            getCachedView(ViewIds.fl_vignette).setLayoutParams(vignetteImageParams);

            // A second post waits for fl_vignette's new size to apply before updateVignetteSize
            // reads it; the image is shown only once sized, at twice the frame.
            getCachedView(ViewIds.fl_vignette).post(() -> {
                updateVignetteSize(1f);

                ImageView vignetteImage = (ImageView) getCachedView(ViewIds.iv_vignette);
                vignetteImage.setVisibility(View.VISIBLE);
            });
        });
        ((SeekBar) getCachedView(ViewIds.sb_size))
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // Only the released position is applied, as scale 1 - progress/100:
                        // progress 0 gives twice the frame and progress 70 gives 1.3 times.
                        updateVignetteSize(1 - ((SeekBar) getCachedView(ViewIds.sb_size)).getProgress() / 100f);
                    }
                });

    }

    @Override
    protected void onAdFinished() {
        super.onAdFinished();
        getCachedView(ViewIds.top_bar).post(() -> {
            // Captures fl_vignette at its displayed size, which matches the displayed picture, and
            // merges that layer into the shared bitmap before reporting RESULT_OK.
            PictureHolder.pictureBitmap = BitmapUtils.mergeBitmap(PictureHolder.pictureBitmap, BitmapUtils.captureView(((FrameLayout) getCachedView(ViewIds.fl_vignette))));
            setResult(RESULT_OK);
            finish();
        });

    }

    public View getCachedView(int id) {
        HashMap cache = this.viewCache;
        if (cache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) viewCache.get(id);
        if (view == null) {
            View found = this.findViewById(id);
            viewCache.put(id, found);
            view = found;
        }

        return view;
    }
}
