/*
 * Shows PictureHolder.savedBitmap and lets the user save or share it. The first press of either
 * button requests permission, records the pressed view in selectedView and calls showAdOnStart.
 * onAdFinished then writes the bitmap on a worker thread with ImageUtils.saveBitmap. Back on the
 * UI thread, it either finishes with RESULT_OK for save or shares the saved file. Once savedPath
 * is set, later presses skip permission and saving. RESULT_OK is what makes PsMosaicActivity close
 * as well.
 */
package com.ps.image.make.activity;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.ps.image.make.R;
import com.ps.image.make.ViewIds;
import com.ps.image.make.ads.AdBaseActivity;
import com.ps.image.make.util.PermissionUtils;
import com.ps.image.make.util.PictureHolder;
import com.ps.image.make.utils.ImageUtils;
import com.ps.image.make.utils.ShareUtils;
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.HashMap;

/**
 * @Description 保存
 */
public final class PsSaveActivity extends AdBaseActivity {

    /**
     * Path from the last save; null or empty means the image has not been saved yet.
     */
    private String savedPath;
    /**
     * The button that started the pending save. It decides whether to finish or share afterwards
     * and is cleared after use.
     */
    private View selectedView;


    /**
     * 异步保存图像
     */
    private void saveImageAsync() {
        // Blocks input while the file is written.
        showUnCancelableProgressDialog("");

        // Saving runs off the UI thread. savedPath is assigned on the worker and only read after
        // runOnUiThread hands control back.
        new Thread(() -> {
            savedPath = ImageUtils.saveBitmap(this, PictureHolder.savedBitmap);
            runOnUiThread(() -> {
                dismissProgressDialog();
                // Compares identity with the cached view; any other view, including the share
                // button, leads to sharing.
                if (selectedView == getCachedView(ViewIds.tvSave)) {
                    Toast.makeText(activity, "保存成功", Toast.LENGTH_SHORT).show();
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    ShareUtils.shareImage(this, savedPath);
                }
                // Cleared so that a later save is not routed by a stale choice.
                selectedView = null;
            });
        }).start();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_ps_save;
    }

    @Override
    protected void initView() {

        //标题栏
        ((QMUITopBarLayout) getCachedView(ViewIds.topBar)).setTitle("保存");
        ((QMUITopBarLayout) getCachedView(ViewIds.topBar)).addLeftBackImageButton()
                .setOnClickListener(v -> finish());
        ((QMUITopBarLayout) getCachedView(ViewIds.topBar)).addRightImageButton(com.ps.image.make.R.mipmap.ic_save_home,
                R.id.top_bar_right_image).setOnClickListener(v -> {
            // The home button also returns RESULT_OK, so the mosaic screen that launched this one
            // closes too.
            setResult(Activity.RESULT_OK);
            finish();
        });


        // Without a bitmap to show there is nothing to save, so the screen closes before any
        // listeners are wired.
        if (PictureHolder.savedBitmap == null) {
            finish();
            return;
        }else{
            ((ImageView) getCachedView(ViewIds.ivPreview)).setImageBitmap(PictureHolder.savedBitmap);

            ((QMUIAlphaTextView) getCachedView(ViewIds.tvSave)).setOnClickListener(v -> {
                String str = savedPath;
                // Checks whether this screen has already written the file.
                boolean isTrue = str == null || str.length() == 0;
                if (isTrue) {
                    PermissionUtils.requestPermission(PsSaveActivity.this, new PermissionUtils.PermissionCallback() {
                        @Override
                        public final void onGranted() {
                            selectedView = (QMUIAlphaTextView) getCachedView(ViewIds.tvSave);
                            showAdOnStart();
                        }
                    }, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                } else {
                    // Once the image is saved, another save press just closes the screen instead
                    // of writing a second file.
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            });

            ((QMUIAlphaTextView) getCachedView(ViewIds.tvShare)).setOnClickListener(v -> {
                String str = savedPath;
                boolean isTrue = str == null || str.length() == 0;
                if (isTrue) {
                    PermissionUtils.requestPermission(PsSaveActivity.this, new PermissionUtils.PermissionCallback() {
                        @Override
                        public final void onGranted() {
                            selectedView = (QMUIAlphaTextView) getCachedView(ViewIds.tvShare);
                            showAdOnStart();
                        }
                    }, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                } else {
                    // Shares the file already written rather than saving again.
                    ShareUtils.shareImage(this, savedPath);
                }
            });

            showBannerIfDue((FrameLayout) getCachedView(ViewIds.flAdTop),
                    (FrameLayout) getCachedView(ViewIds.flAdBottom));

        }
    }

    @Override
    protected void onAdFinished() {
        super.onAdFinished();

        ((QMUITopBarLayout) getCachedView(ViewIds.topBar)).post(() -> {
            // Posted to the top bar's queue; the save then starts from the UI thread.
            saveImageAsync();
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
