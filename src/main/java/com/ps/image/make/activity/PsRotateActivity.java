/*
 * Rotates and mirrors the shared PictureHolder.pictureBitmap. Each button replaces mBitmap with a
 * transformed copy and shows it in the PhotoView, so edits build on each other. The shared bitmap
 * is not changed until confirm, which lets reset return to it. On onAdFinished, mBitmap is written
 * back to PictureHolder.pictureBitmap and RESULT_OK is returned before closing.
 */
package com.ps.image.make.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.widget.FrameLayout;

import com.github.chrisbanes.photoview.PhotoView;
import com.ps.image.make.R;
import com.ps.image.make.ViewIds;
import com.ps.image.make.ads.AdBaseActivity;
import com.ps.image.make.util.PictureHolder;
import com.ps.image.make.utils.ImageUtils;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.HashMap;

/**
 * @Description 旋转、翻转
 */
public final class PsRotateActivity extends AdBaseActivity {


    /**
     * The current working result. It starts as the shared bitmap, and each edit replaces it with a
     * new bitmap.
     */
    private Bitmap mBitmap;


    /**
     * A scale of -1 on x flips left to right. createBitmap returns a new bitmap of the same w by
     * h, and filtering is enabled for the transform.
     */
    private Bitmap mirrorHorizontal(Bitmap bmp) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(-1, 1); // horizontal
        bmp = Bitmap.createBitmap(bmp, 0, 0, w, h, matrix, true);
        return bmp;
    }

    /**
     * The same as mirrorHorizontal, but a scale of -1 on y flips top to bottom.
     */
    private Bitmap mirrorVertical(Bitmap bmp) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(1, -1); // vertical
        bmp = Bitmap.createBitmap(bmp, 0, 0, w, h, matrix, true);
        return bmp;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ps_rotate;
    }

    @Override
    protected void initView() {
        //标题栏
        ((QMUITopBarLayout) getCachedView(ViewIds.topBar)).setTitle("旋转");
        ((QMUITopBarLayout) getCachedView(ViewIds.topBar)).addLeftImageButton(R.mipmap.ic_ps_cancel,
                R.id.top_bar_left_image).setOnClickListener(v -> {
            finish();
        });
        ((QMUITopBarLayout) getCachedView(ViewIds.topBar)).addRightImageButton(R.mipmap.ic_ps_sure,
                R.id.top_bar_right_image).setOnClickListener(v -> showAdOnStart());

        // Without a shared bitmap there is nothing to rotate, so the screen closes before any
        // buttons are wired.
        if (PictureHolder.pictureBitmap == null) {
            finish();
            return;
        }
        mBitmap = PictureHolder.pictureBitmap;

        PhotoView photoView = (PhotoView) getCachedView(ViewIds.photoView);
        photoView.setImageBitmap(mBitmap);

        ((QMUIAlphaImageButton) getCachedView(ViewIds.btnReset)).setOnClickListener(v -> {
            // Reset works because the edits below never write to PictureHolder.pictureBitmap.
            mBitmap = PictureHolder.pictureBitmap;
            ((PhotoView) (getCachedView(ViewIds.photoView))).setImageBitmap(mBitmap);
        });

        ((QMUIAlphaImageButton) getCachedView(ViewIds.btnRotate)).setOnClickListener(v -> {
            // Passes -90 to ImageUtils.rotateBitmap on the current result, so repeated presses add
            // up.
            mBitmap = ImageUtils.rotateBitmap(mBitmap, -90);
            ((PhotoView) (getCachedView(ViewIds.photoView))).setImageBitmap(mBitmap);
        });

        ((QMUIAlphaImageButton) getCachedView(ViewIds.btnMirrorH)).setOnClickListener(v -> {
            mBitmap = mirrorHorizontal(mBitmap);
            ((PhotoView) (getCachedView(ViewIds.photoView))).setImageBitmap(mBitmap);
        });

        ((QMUIAlphaImageButton) getCachedView(ViewIds.btnMirrorV)).setOnClickListener(v -> {
            mBitmap = mirrorVertical(mBitmap);
            ((PhotoView) (getCachedView(ViewIds.photoView))).setImageBitmap(mBitmap);
        });

        // Shows the ad banner if one is due.
        showBannerIfDue((FrameLayout) getCachedView(ViewIds.flAdTop),
                (FrameLayout) getCachedView(ViewIds.flAdTop));
    }

    @Override
    protected void onAdFinished() {
        super.onAdFinished();
        ((QMUITopBarLayout) getCachedView(ViewIds.topBar)).post(() -> {
            // Commits the working result to the shared holder only here, on confirm. Cancel leaves
            // the shared holder unchanged.
            PictureHolder.pictureBitmap = mBitmap;
            setResult(Activity.RESULT_OK);
            finish();
        });
    }


    /**
     * Maps a view id to the view found for it, created on first use.
     */
    private HashMap viewCache;

    /**
     * Returns the cached view or looks it up with findViewById. A null result is retried on later
     * calls.
     */
    public View getCachedView(int viewId) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View child = (View) viewCache.get(viewId);
        if (child == null) {
            child = findViewById(viewId);
            viewCache.put(viewId, child);
        }
        return child;
    }
}
