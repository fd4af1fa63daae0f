/*
 * Lets the user place stickers over a picture and bake them into it. The picture comes either from
 * a "Picture" URL extra, which Glide loads into the shared PictureHolder.pictureBitmap, or, when
 * that extra is empty, from a bitmap already held in PictureHolder. initView loads the picture,
 * sizes the image and the sticker overlay to the picture's aspect ratio, and fills a horizontal
 * sticker list. Tapping a sticker records its position and shows an ad, and onAdFinished then adds
 * that sticker. The confirm button merges the stickers into the picture: with a URL the result
 * goes to PictureHolder.savedBitmap and PsSaveActivity opens, otherwise pictureBitmap is replaced
 * and RESULT_OK is returned.
 */
package com.ps.image.make.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ps.image.make.R;
import com.ps.image.make.ViewIds;
import com.ps.image.make.adapter.StickerAdapter;
import com.ps.image.make.ads.AdBaseActivity;
import com.ps.image.make.util.BitmapUtils;
import com.ps.image.make.util.PictureHolder;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.zero.magicshow.stickers.StickerView;

import kotlin.Pair;
import kotlin.TuplesKt;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;

//贴纸
public final class PsStickerActivity extends AdBaseActivity {


    /**
     * Created in initStickerList; onAdFinished reads the tapped item from it by selectedIndex.
     */
    private StickerAdapter stickerAdapter;
    /**
     * True when the "Picture" extra is non-empty; saveAndFinish uses it to choose between the
     * save-screen path and the return-to-caller path.
     */
    private boolean hasPicture;
    /**
     * Position of the sticker tapped before the ad, or -1 when no sticker is pending; onAdFinished
     * ignores -1 and resets the field to -1 after adding.
     */
    private int selectedIndex = -1;
    /**
     * Registered only when hasPicture is true, so it stays null on the other path.
     */
    private ActivityResultLauncher<Intent> resultLauncher;
    /**
     * Maps view ids to views found by getCachedView; created lazily on the first lookup.
     */
    private HashMap viewCache;

    /**
     * Taps do not add stickers directly: they store the position and start an ad, and onAdFinished
     * adds the sticker once the ad is done.
     */
    private void initStickerList() {
        stickerAdapter = new StickerAdapter();
        stickerAdapter.setOnItemClickListener((adapter, view, position) -> {
            selectedIndex = position;
            showAdOnStart();
        });
        RecyclerView recyclerView = (RecyclerView) getCachedView(ViewIds.recycler_sticker);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(stickerAdapter);

        // -1 is the default and means no preselected sticker, so start(context, url, -1) adds
        // nothing here.
        int stickId = getIntent().getIntExtra("imgRes", -1);
        if (stickId != -1) {
            com.zero.magicshow.stickers.StickerHelper.addSticker((StickerView) getCachedView(ViewIds.sticker), stickId);
            selectedIndex = -1;
        }


    }


    /**
     * When the extra is present, a non-cancelable progress dialog blocks the screen until Glide
     * reports success or failure.
     */
    private void loadPicture() {
        String imgUrl = getIntent().getStringExtra("Picture");
        hasPicture = !TextUtils.isEmpty(imgUrl);
        if (hasPicture) {
            resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                // If the save screen returns RESULT_OK, this screen closes as well.
                if (result.getResultCode() == RESULT_OK) finish();
            });
            showUnCancelableProgressDialog("");
            RequestBuilder<Bitmap> mRequestBuilder = Glide.with(this).asBitmap();
            mRequestBuilder.load(imgUrl);
            mRequestBuilder.into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    dismissProgressDialog();
                    // The loaded bitmap becomes the shared picture that fitPictureLayout displays
                    // and saveAndFinish merges into.
                    PictureHolder.pictureBitmap = resource;
                    PsStickerActivity.this.fitPictureLayout();
                }


                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    dismissProgressDialog();
                    // The progress dialog is dismissed first, and a tip dialog anchored to the top
                    // bar is shown in its place.
                    showTipDialog(getCachedView(ViewIds.top_bar), "图片错误");
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {

                }
            });
        }
    }

    /**
     * Letterboxes the picture inside fl_picture and gives the sticker overlay exactly the same
     * size, so the stickers cover the visible picture area; posted so fl_picture has been measured
     * before its size is read.
     */
    private void fitPictureLayout() {
        getCachedView(ViewIds.fl_picture).post(() -> {
            ImageView image = (ImageView) getCachedView(ViewIds.image);

            ViewGroup.LayoutParams params = image.getLayoutParams();
            float originalRatio = (float) PictureHolder.pictureBitmap.getWidth() / (float) PictureHolder.pictureBitmap.getHeight();
            // A picture wider than the container fills the width, otherwise it fills the height.
            // E.g. 2000x1000 (ratio 2.0) in 1080x1440 (0.75) gives 1080x540; 1000x2000 (0.5) gives
            // 720x1440.
            if (originalRatio > (float) getCachedView(ViewIds.fl_picture).getWidth() / (float) getCachedView(ViewIds.fl_picture).getHeight()) {
                params.width = getCachedView(ViewIds.fl_picture).getWidth();
                params.height = (int) (getCachedView(ViewIds.fl_picture).getWidth() / originalRatio);
            } else {
                params.width = (int) (getCachedView(ViewIds.fl_picture).getHeight() * originalRatio);
                params.height = getCachedView(ViewIds.fl_picture).getHeight();
            }
            image.setLayoutParams(params);
            image.setImageBitmap(PictureHolder.pictureBitmap);

            FrameLayout sticker = (StickerView) getCachedView(ViewIds.sticker);
            ViewGroup.LayoutParams stickerParams = sticker.getLayoutParams();
            stickerParams.width = params.width;
            stickerParams.height = params.height;
            sticker.setLayoutParams(stickerParams);
        });
    }

    private void saveAndFinish() {
        if (hasPicture) {
            // With no stickers, the unchanged picture is used as the result and no merge runs.
            if (((StickerView) getCachedView(ViewIds.sticker)).hasNoStickers()) PictureHolder.savedBitmap = PictureHolder.pictureBitmap;
            else {
                // the sticker view stays locked while its stickers are drawn onto the picture
                ((StickerView) getCachedView(ViewIds.sticker)).setLocked(true);
                PictureHolder.savedBitmap = BitmapUtils.mergeBitmap(PictureHolder.pictureBitmap, ((StickerView) getCachedView(ViewIds.sticker)).createBitmap());
                ((StickerView) getCachedView(ViewIds.sticker)).setLocked(false);
            }

            if (resultLauncher == null) return;
            resultLauncher.launch(new Intent(this, PsSaveActivity.class));
        } else {
            if (!((StickerView) getCachedView(ViewIds.sticker)).hasNoStickers()) {
                ((StickerView) getCachedView(ViewIds.sticker)).setLocked(true);
                PictureHolder.pictureBitmap = BitmapUtils.mergeBitmap(PictureHolder.pictureBitmap, ((StickerView) getCachedView(ViewIds.sticker)).createBitmap());
                ((StickerView) getCachedView(ViewIds.sticker)).setLocked(false);
                // RESULT_OK is set only when stickers were merged; with none, finish runs and the
                // caller gets no RESULT_OK.
                setResult(RESULT_OK);
            }
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ps_sticker;
    }

    /**
     * loadPicture must run first because it sets hasPicture, which decides whether the existing
     * PictureHolder bitmap is laid out here or after Glide finishes loading.
     */
    @Override
    protected void initView() {
        ((QMUITopBarLayout) getCachedView(ViewIds.top_bar)).setTitle("贴纸");
        ((QMUITopBarLayout) getCachedView(ViewIds.top_bar)).addLeftBackImageButton().setOnClickListener(v -> finish());
        ((QMUITopBarLayout) getCachedView(ViewIds.top_bar)).addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image).setOnClickListener(v -> saveAndFinish());

        loadPicture();
        if (!hasPicture) {
            // Without a URL and without a shared bitmap there is nothing to edit, so the screen
            // closes before the sticker list and the banner are set up.
            if (PictureHolder.pictureBitmap == null) {
                finish();
                return;
            }
            fitPictureLayout();
        }
        initStickerList();
        showBannerIfDue((FrameLayout) getCachedView(ViewIds.ad_container), (FrameLayout) getCachedView(ViewIds.ad_banner));
    }

    @Override
    protected void onAdFinished() {
        super.onAdFinished();
        // -1 means the ad was not started by a sticker tap, so nothing is added.
        if (selectedIndex == -1) return;
        getCachedView(ViewIds.top_bar).post(() -> {
            // Adds the tapped item's bigIcon, then clears the pending selection so a later ad does
            // not add it again.
            com.zero.magicshow.stickers.StickerHelper.addSticker((StickerView) getCachedView(ViewIds.sticker), stickerAdapter.getItem(selectedIndex).bigIcon);
            selectedIndex = -1;
        });
    }

    public static final Launcher Companion = new Launcher();

    public static final class Launcher {
        private Launcher() {
        }

        /**
         * Starts the screen with the "Picture" URL and "imgRes" sticker extras and does nothing
         * when context is null; pass -1 as imgRes to start with no sticker.
         */
        public final void start(Context context, String picture, int imgRes) {
            if (context != null)
                AnkoInternals.internalStartActivity(context, PsStickerActivity.class, new Pair[]{TuplesKt.to("Picture", picture), TuplesKt.to("imgRes", imgRes)});
        }

    }

    /**
     * Each id is looked up with findViewById once and then served from the map. A null result is
     * stored but looked up again on the next call, because get returns null for it.
     */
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

    @Override
    protected  void onPreInit(){


    }
}
