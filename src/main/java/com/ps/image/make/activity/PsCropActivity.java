/*
 * Crops a picture for the image editor. The picture comes either from an image path in the
 * "Picture" extra, loaded with Glide, or from a bitmap already held in
 * PictureHolder.pictureBitmap. The CropImageView is sized to fit the picture's aspect ratio inside
 * its frame, and a radio group switches between free and fixed-ratio cropping. The confirm button
 * calls showAdOnStart, and the crop is taken only in onAdFinished. With a path, the crop goes to
 * PictureHolder.savedBitmap and the save page opens; without one, the crop overwrites
 * PictureHolder.pictureBitmap and RESULT_OK goes back to the caller.
 */
package com.ps.image.make.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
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
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.edmodo.cropper.CropImageView;

import kotlin.Pair;
import kotlin.TuplesKt;

import java.util.HashMap;

/**
 * 页面：裁剪页面
 */
public final class PsCropActivity extends AdBaseActivity {
    /**
     * Holds start, the entry point that opens this page with an image path.
     */
    public static final Companion Companion = new Companion();

    /**
     * True only when the intent carried a non-empty "Picture" path. It decides whether confirming
     * opens the save page or hands the crop back in place.
     */
    private boolean hasPicture;
    /**
     * Registered only when hasPicture is true, so it stays null on the in-place path.
     */
    private ActivityResultLauncher<Intent> resultLauncher;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ps_crop;
    }

    /**
     * Order matters here: loadPicture must run first so hasPicture is known. Only then can the
     * code decide whether the held bitmap is laid out now or later, by the Glide callback.
     */
    @Override
    protected void initView() {
        ((QMUITopBarLayout) findCachedView(ViewIds.top_bar)).setTitle("裁剪");
        ((QMUITopBarLayout) findCachedView(ViewIds.top_bar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PsCropActivity.this.finish();
            }
        });
        ((QMUITopBarLayout) findCachedView(ViewIds.top_bar)).addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Nothing is cropped here; the crop is read in onAdFinished.
                PsCropActivity.this.showAdOnStart();
            }
        });
        loadPicture();
        // Without a path, the page relies on a bitmap already set in PictureHolder. If there is
        // none, there is nothing to crop, so the page closes before the ratio buttons and banner
        // are wired.
        if (!this.hasPicture) {
            if (PictureHolder.pictureBitmap == null) {
                finish();
                return;
            }
            layoutCropImage();
        }
        ((RadioGroup) findCachedView(ViewIds.rg_crop)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Each button sets a width:height ratio, and rb_crop1 frees the ratio for
                // free-form cropping. An unknown id leaves the current mode as it is.
                switch (checkedId) {
                    case R.id.rb_crop1:
                        ((CropImageView) PsCropActivity.this.findCachedView(ViewIds.crop_image)).setFixedAspectRatio(false);
                        return;
                    case R.id.rb_crop2:
                        ((CropImageView) PsCropActivity.this.findCachedView(ViewIds.crop_image)).setFixedAspectRatio(true);
                        ((CropImageView) PsCropActivity.this.findCachedView(ViewIds.crop_image)).setAspectRatio(10, 10);
                        return;
                    case R.id.rb_crop3:
                        ((CropImageView) PsCropActivity.this.findCachedView(ViewIds.crop_image)).setFixedAspectRatio(true);
                        ((CropImageView) PsCropActivity.this.findCachedView(ViewIds.crop_image)).setAspectRatio(4, 3);
                        return;
                    case R.id.rb_crop4:
                        ((CropImageView) PsCropActivity.this.findCachedView(ViewIds.crop_image)).setFixedAspectRatio(true);
                        ((CropImageView) PsCropActivity.this.findCachedView(ViewIds.crop_image)).setAspectRatio(4, 5);
                        return;
                    case R.id.rb_crop5:
                        ((CropImageView) PsCropActivity.this.findCachedView(ViewIds.crop_image)).setFixedAspectRatio(true);
                        ((CropImageView) PsCropActivity.this.findCachedView(ViewIds.crop_image)).setAspectRatio(3, 2);
                        return;
                    case R.id.rb_crop6:
                        ((CropImageView) PsCropActivity.this.findCachedView(ViewIds.crop_image)).setFixedAspectRatio(true);
                        ((CropImageView) PsCropActivity.this.findCachedView(ViewIds.crop_image)).setAspectRatio(2, 1);
                        return;
                    default:
                        return;
                }
            }
        });
        showBannerIfDue((FrameLayout) findCachedView(ViewIds.fl_ad), (FrameLayout) findCachedView(ViewIds.fl_banner));
    }

    @Override
    protected void onAdFinished() {
        // The crop is posted to the top bar's message queue so it runs on the UI thread after the
        // current callback returns.
        super.onAdFinished();
        ((QMUITopBarLayout) findCachedView(ViewIds.top_bar)).post(new Runnable() {
            @Override
            public final void run() {
                // A picture opened from a path goes on to the save page; otherwise the shared bitmap is replaced in place
                if (PsCropActivity.this.hasPicture) {
                    CropImageView crop_image = (CropImageView) PsCropActivity.this.findCachedView(ViewIds.crop_image);
                    PictureHolder.savedBitmap = crop_image.getCroppedImage();
                    // hasPicture being true means loadPicture registered this launcher. This page
                    // stays open until the save page reports RESULT_OK.
                    ActivityResultLauncher resultLauncher = PsCropActivity.this.resultLauncher;
                    if (resultLauncher != null) {
                        resultLauncher.launch(new Intent(PsCropActivity.this, PsSaveActivity.class));
                        return;
                    }
                    return;
                }
                CropImageView crop_image2 = (CropImageView) PsCropActivity.this.findCachedView(ViewIds.crop_image);
                PictureHolder.pictureBitmap = crop_image2.getCroppedImage();
                // The caller must read the cropped bitmap from PictureHolder.pictureBitmap after
                // it gets RESULT_OK, since no data is put in the result.
                PsCropActivity.this.setResult(RESULT_OK);
                PsCropActivity.this.finish();
            }
        });
    }

    /**
     * hasPicture starts true and is cleared for a null or empty extra. Either of these counts as
     * "no path".
     */
    private void loadPicture() {
        this.hasPicture = true;
        String stringExtra = getIntent().getStringExtra("Picture");

        if (stringExtra == null || stringExtra.length() == 0) {
            this.hasPicture = false;
        }
        if (this.hasPicture) {
            // registerForActivityResult is reached from initView during creation. androidx
            // requires registration before the activity is started, so moving this call into a
            // later callback would throw.
            this.resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public final void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == RESULT_OK) {
                        PsCropActivity.this.finish();
                    }
                }
            });
            // The dialog blocks input until Glide calls back, and both the success and the failure
            // callback dismiss it.
            showUnCancelableProgressDialog("");
            RequestBuilder<Bitmap> requestBuilder = Glide.with(this).asBitmap();
            requestBuilder.load(stringExtra);
            // A CustomTarget built without a size asks Glide for the image at its original size.
            // The crop is therefore taken from full-resolution pixels.
            requestBuilder.into(new CustomTarget<Bitmap>() {
                @Override
                public void onLoadCleared(Drawable drawable) {
                }

                @Override
                public void onLoadFailed(Drawable drawable) {
                    // On failure PictureHolder is left untouched and layoutCropImage is never
                    // called. The page stays open with an empty crop view behind the tip.
                    super.onLoadFailed(drawable);
                    PsCropActivity.this.dismissProgressDialog();
                    PsCropActivity.this.showTipDialog((QMUITopBarLayout) PsCropActivity.this.findCachedView(ViewIds.top_bar), "图片错误");
                }

                @Override
                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                    PsCropActivity.this.dismissProgressDialog();
                    // The result is stored in the shared holder because layoutCropImage, and the
                    // in-place result path, read the bitmap from there.
                    PictureHolder.pictureBitmap = bitmap;
                    PsCropActivity.this.layoutCropImage();
                }
            });
        }
    }

    /**
     * The work is posted to fl_picture so it runs once the frame has been laid out and has real
     * dimensions. PictureHolder.pictureBitmap must be non-null by then.
     */
    private void layoutCropImage() {
        ((FrameLayout) findCachedView(ViewIds.fl_picture)).post(new Runnable() {
            @Override
            public final void run() {
                CropImageView crop_image = (CropImageView) PsCropActivity.this.findCachedView(ViewIds.crop_image);
                ViewGroup.LayoutParams layoutParams = crop_image.getLayoutParams();
                Bitmap pictureBitmap = PictureHolder.pictureBitmap;
                float width = (float) pictureBitmap.getWidth();
                Bitmap pictureBitmap2 = PictureHolder.pictureBitmap;
                float ratio = width / ((float) pictureBitmap2.getHeight());
                FrameLayout fl_picture = (FrameLayout) PsCropActivity.this.findCachedView(ViewIds.fl_picture);
                float width2 = (float) fl_picture.getWidth();
                FrameLayout fl_picture2 = (FrameLayout) PsCropActivity.this.findCachedView(ViewIds.fl_picture);
                // The picture's ratio is compared with the frame's. A wider picture fills the
                // frame's width, and a taller one fills its height. Example: a 2000x1000 picture
                // (ratio 2.0) in a 1080x1500 frame (0.72) gets 1080x540. A 1000x2000 picture (0.5)
                // in the same frame gets 750x1500.
                if (ratio > (width2 / ((float) fl_picture2.getHeight()))) {
                    FrameLayout fl_picture3 = (FrameLayout) PsCropActivity.this.findCachedView(ViewIds.fl_picture);
                    layoutParams.width = fl_picture3.getWidth();
                    FrameLayout fl_picture4 = (FrameLayout) PsCropActivity.this.findCachedView(ViewIds.fl_picture);
                    // The cast truncates, so the fitted side can fall up to one pixel short of the
                    // exact ratio.
                    layoutParams.height = (int) (((float) fl_picture4.getWidth()) / ratio);
                } else {
                    FrameLayout fl_picture5 = (FrameLayout) PsCropActivity.this.findCachedView(ViewIds.fl_picture);
                    layoutParams.width = (int) (ratio * ((float) fl_picture5.getHeight()));
                    FrameLayout fl_picture6 = (FrameLayout) PsCropActivity.this.findCachedView(ViewIds.fl_picture);
                    layoutParams.height = fl_picture6.getHeight();
                }
                // The fitted size is applied before the bitmap is set, so the view shows the
                // picture at the size computed above.
                CropImageView crop_image2 = (CropImageView) PsCropActivity.this.findCachedView(ViewIds.crop_image);
                crop_image2.setLayoutParams(layoutParams);
                ((CropImageView) PsCropActivity.this.findCachedView(ViewIds.crop_image)).setImageBitmap(PictureHolder.pictureBitmap);
            }
        });
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * A null context does nothing. The path travels as the "Picture" extra, which loadPicture
         * reads back.
         */
        public final void start(Context context, String picture) {
            if (context != null) {
                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(context, PsCropActivity.class, new Pair[]{TuplesKt.to("Picture", picture)});
            }
        }
    }

    /**
     * Maps a view id to the view found for it, and is created on first use.
     */
    private HashMap viewCache;
    /**
     * Each id is looked up with findViewById once and then served from the map. A missing id
     * yields null, and since a stored null reads back as absent, it is looked up again on every
     * call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            View findViewById = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), findViewById);
            return findViewById;
        }
        return view;
    }

}
