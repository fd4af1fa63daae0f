/*
 * Lets the user paint mosaic over a picture and passes the result on. The picture comes either
 * from a "Picture" extra, loaded with Glide into the shared PictureHolder.pictureBitmap, or, when
 * there is no extra, from a bitmap already held in PictureHolder. fitMosaicToLayout sizes the
 * MosaicView to the picture's aspect ratio inside the frame once the frame has been laid out. The
 * confirm button only calls showAdOnStart, and the hand-off happens in onAdFinished. A picture
 * from the extra goes to PsSaveActivity through PictureHolder.savedBitmap, and this screen closes
 * when that returns RESULT_OK. Otherwise the edited bitmap replaces pictureBitmap and RESULT_OK is
 * set for the caller.
 */
package com.ps.image.make.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ps.image.make.R;
import com.ps.image.make.ViewIds;
import com.ps.image.make.ads.AdBaseActivity;
import com.ps.image.make.util.PictureHolder;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.zero.magicshow.widget.MosaicView;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;

import kotlin.Pair;
import kotlin.TuplesKt;

/**
 * @Description 马赛克
 */
public final class PsMosaicActivity extends AdBaseActivity {

    /**
     * True when started with a non-empty "Picture" extra; it selects the load path in initView and
     * the hand-off branch in onAdFinished.
     */
    private boolean hasPicture;
    /**
     * Registered only when hasPicture is true and null otherwise, which is why onAdFinished checks
     * it before launching.
     */
    private ActivityResultLauncher<Intent> resultLauncher;

    /**
     * 请求图片数据
     */
    private void loadPicture() {
        String pic = getIntent().getStringExtra("Picture");
        // A missing extra and an empty string are both treated as "no picture".
        hasPicture = !(pic == null || pic.length() == 0);

        if (hasPicture) {
            // AndroidX requires registration before the activity is started. The callback closes
            // this screen as soon as the save screen reports RESULT_OK.
            resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        finish();
                    }
            });

            // The dialog stays up until one of the Glide callbacks below dismisses it.
            showUnCancelableProgressDialog("");
            // Clears any earlier shared bitmap so an old picture is not shown or saved while the
            // new one loads.
            PictureHolder.pictureBitmap = null;
            RequestBuilder<Bitmap> bitmapRequestBuilder = Glide.with(this)
                    .asBitmap();
            bitmapRequestBuilder.load(pic);
            bitmapRequestBuilder.into(new CustomTarget<Bitmap>() {
                // On failure the dialog is dismissed and a tip is shown. The screen stays open
                // with no picture set on the MosaicView.
                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    dismissProgressDialog();
                    showTipDialog(
                            (QMUITopBarLayout) getCachedView(ViewIds.topBar), "图片错误");
                }

                // Left empty; the loaded bitmap stays referenced from PictureHolder rather than
                // being released here.
                @Override
                public void onLoadCleared(Drawable placeholder) {
                }

                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    dismissProgressDialog();
                    // Stored before fitMosaicToLayout, because that method reads the bitmap from
                    // PictureHolder, not from this callback.
                    PictureHolder.pictureBitmap = resource;
                    fitMosaicToLayout();
                }
            });
        }
    }

    /**
     * Resizes the MosaicView so it fits inside fl_picture with the bitmap's aspect ratio, then
     * shows the bitmap. PictureHolder.pictureBitmap must be non-null when the posted block runs.
     */
    private void fitMosaicToLayout() {
        FrameLayout flPicture =
                (FrameLayout) getCachedView(ViewIds.fl_picture);
        // Posting defers the sizing until fl_picture has been laid out; before that its width and
        // height would read as 0.
        flPicture.post(() -> {
            MosaicView mosaicView = (MosaicView) getCachedView(ViewIds.mosaic);
            ViewGroup.LayoutParams lp = mosaicView.getLayoutParams();

            float ratio = (float) PictureHolder.pictureBitmap.getWidth() / (float)
                    PictureHolder.pictureBitmap.getHeight();
            FrameLayout flPicture1 =
                    (FrameLayout) getCachedView
                    (ViewIds.fl_picture);
            // Compares the picture's ratio to the frame's ratio. For a 2000x1000 picture (ratio
            // 2.0) in a 1080x1620 frame (ratio 0.667), the picture is wider, so the width is
            // matched: width 1080, height 1080 / 2.0 = 540.
            Boolean isWidthMatch = ratio > flPicture1.getWidth() / (float)
                    ((FrameLayout) getCachedView(ViewIds.fl_picture)).getHeight();
            if (isWidthMatch) {
                lp.width = ((FrameLayout) getCachedView(ViewIds.fl_picture)).getWidth();
                FrameLayout flPicture2 =
                        (FrameLayout) getCachedView(ViewIds.fl_picture);
                lp.height = (int) (flPicture2.getWidth() / ratio);
            } else {
                // Height is matched instead. For a 1000x2000 picture (ratio 0.5) in the same
                // 1080x1620 frame, width = 1620 * 0.5 = 810 and height = 1620.
                FrameLayout flPicture3 =
                        (FrameLayout) getCachedView(ViewIds.fl_picture);
                lp.width = (int) (flPicture3.getHeight() * ratio);
                FrameLayout flPicture4 =
                        (FrameLayout) getCachedView(ViewIds.fl_picture);
                lp.height = flPicture4.getHeight();
            }
            mosaicView.setLayoutParams(lp);
            // The bitmap is set after the new layout params so it is drawn at the fitted size.
            mosaicView.setImageBitmap(PictureHolder.pictureBitmap);
        });
    }

    @Override
    protected int getLayoutId() {
        return com.ps.image.make.R.layout.activity_ps_mosaic;
    }

    @Override
    protected void initView() {
        //标题栏
        ((QMUITopBarLayout) getCachedView(ViewIds.topBar)).setTitle("马赛克");
        ((QMUITopBarLayout) getCachedView(ViewIds.topBar)).addLeftBackImageButton()
                .setOnClickListener(v -> finish());
        ((QMUITopBarLayout) getCachedView(ViewIds.topBar)).addRightImageButton(com.ps.image.make.R.mipmap.ic_ps_sure,
                R.id.top_bar_right_image).setOnClickListener(v -> showAdOnStart());

        // With an extra, loading is asynchronous and fitting happens in onResourceReady. The
        // branch below covers the case of no extra.
        loadPicture();

        if (!hasPicture) {
            // With no extra and no shared bitmap there is nothing to edit, so the screen closes
            // before any listeners are wired.
            if (PictureHolder.pictureBitmap == null) {
                finish();
                return;
            }
            fitMosaicToLayout();
        }

        ((SeekBar) getCachedView(ViewIds.sb_size)).setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    // The label shows progress plus 10, so progress 0 reads "10". It updates live
                    // while the thumb moves.
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        ((TextView) getCachedView(ViewIds.tv_size)).setText(progress + 10 + "");
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    // The mosaic size is applied only when the thumb is released, using the same
                    // +10 offset; progress 25 gives size 35.
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        MosaicView mosaicView = (MosaicView) getCachedView(ViewIds.mosaic);
                        SeekBar sb_size = (SeekBar) getCachedView(ViewIds.sb_size);
                        mosaicView.setMosaicSize(sb_size.getProgress() + 10);
                    }
                });

        ((QMUIAlphaImageButton) getCachedView(ViewIds.btnUndo)).setOnClickListener(
                v -> ((MosaicView) getCachedView(ViewIds.mosaic)).undo());

        ((QMUIAlphaImageButton) getCachedView(ViewIds.btnRedo)).setOnClickListener(
                v -> ((MosaicView) getCachedView(ViewIds.mosaic)).redo());

        // Banner containers at the top and bottom of the screen.
        showBannerIfDue((FrameLayout) getCachedView(ViewIds.flAdTop),
                (FrameLayout) getCachedView(ViewIds.flAdBottom));
    }

    @Override
    protected void onAdFinished() {
        super.onAdFinished();
        ((QMUITopBarLayout) getCachedView(ViewIds.topBar)).post(() -> {
            // Runs on the top bar's message queue, after super.onAdFinished has returned.
            if (hasPicture) {
                MosaicView mosaicView = (MosaicView) getCachedView(ViewIds.mosaic);
                // An unedited picture is passed through unchanged; only an edited one is taken
                // from the view.
                PictureHolder.savedBitmap = mosaicView.isEdited() ? ((MosaicView)
                        getCachedView(ViewIds.mosaic))
                        .getImageBitmap() : PictureHolder.pictureBitmap;
                if (resultLauncher != null) {
                    resultLauncher.launch(new Intent(this, PsSaveActivity.class));
                }
            } else {
                // The shared bitmap is replaced and RESULT_OK set only when something was painted.
                // Otherwise the screen finishes with no result, so the caller keeps its own
                // bitmap.
                if (((MosaicView) getCachedView(ViewIds.mosaic)).isEdited()) {
                    PictureHolder.pictureBitmap = ((MosaicView) getCachedView(ViewIds.mosaic))
                            .getImageBitmap();
                    setResult(Activity.RESULT_OK);
                }
                finish();
            }
        });
    }

    /**
     * Static entry point that starts this screen with the "Picture" extra; a null context does
     * nothing.
     */
    public static final class Companion {
        private Companion() {
        }

        /**
         * 开始
         */
        public final void start(Context context, String picture) {
            if (context != null) {
                // Anko starts the activity with each Pair added as an intent extra.
                AnkoInternals.internalStartActivity
                        (context, PsMosaicActivity.class,
                                new Pair[]{
                                        TuplesKt.to("Picture", picture)});
            }
        }
    }

    public static final Companion Companion = new Companion();

    /**
     * Maps a view id to the view found for it, created on first use.
     */
    private HashMap viewCache;

    /**
     * Returns the cached view or looks it up with findViewById. A null lookup is stored but
     * retried on the next call, because null counts as a miss.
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
