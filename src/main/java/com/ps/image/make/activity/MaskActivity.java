/*
 * Runs a picture-editing screen that loads the image named by the "Picture" extra with Glide and
 * keeps a history of bitmap snapshots in recordBitmaps, with currentIndex marking the one shown.
 * Tapping a tool icon passes the current snapshot to that tool's activity through the static
 * PictureHolder.pictureBitmap. A RESULT_OK reply pushes the tool's output as a new snapshot, and
 * result code 1 applies an updated ParamsModel for mask colour, background and mask shape. The
 * save button captures the whole picture frame into PictureHolder.savedBitmap and opens the save
 * screen, and a successful save closes this screen.
 */
package com.ps.image.make.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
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
import com.ps.image.make.adapter.SpacedIntegerAdapter;
import com.ps.image.make.ads.AdBaseActivity;
import com.ps.image.make.entity.ParamsModel;
import com.ps.image.make.util.BitmapUtils;
import com.ps.image.make.util.PictureHolder;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.zero.magicshow.widget.MaskShapeView;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public final class MaskActivity extends AdBaseActivity {
    private SpacedIntegerAdapter adapter;
    /**
     * Snapshot history. Entry 0 is the loaded picture and each accepted tool result is appended
     * after it; currentIndex selects the entry shown in image_update and handed to the next tool.
     */
    private final ArrayList<Bitmap> recordBitmaps = new ArrayList<>();
    private ActivityResultLauncher<Intent> turnLauncher;
    private ParamsModel params = new ParamsModel();
    private int currentIndex = 0;
    /**
     * Raw map from view id to the looked-up view, used only by findCachedView and created there on
     * first use.
     */
    private HashMap viewCache;

    /**
     * The position in this list is the index that launchTool switches on, so position 0 opens the
     * mask shape screen and position 5 the sticker screen.
     */
    private final ArrayList<Integer> buildToolIcons() {
        return CollectionsKt.arrayListOf(Integer.valueOf(R.mipmap.ic_mask_btn01), Integer.valueOf(R.mipmap.ic_space_btn02), Integer.valueOf(R.mipmap.ic_space_btn03), Integer.valueOf(R.mipmap.ic_space_btn04), Integer.valueOf(R.mipmap.ic_space_btn05), Integer.valueOf(R.mipmap.ic_space_btn06));
    }

    @SuppressLint({"ClickableViewAccessibility"})
    private final void setupControls() {
        QMUIAlphaImageButton redoButton = (QMUIAlphaImageButton) findCachedView(ViewIds.qib_redo);
        // Both step buttons start disabled because the history holds at most the single loaded
        // picture until a tool result is pushed.
        redoButton.setEnabled(false);
        QMUIAlphaImageButton undoButton = (QMUIAlphaImageButton) findCachedView(ViewIds.qib_undo);
        undoButton.setEnabled(false);
        ((QMUIAlphaImageButton) findCachedView(ViewIds.qib_redo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Despite its id, this handler moves one snapshot back toward index 0. It is
                // disabled on reaching 0, so the index cannot go negative.
                MaskActivity.this.currentIndex = MaskActivity.this.currentIndex - 1;
                if (MaskActivity.this.currentIndex == 0) {
                    QMUIAlphaImageButton redoButton2 = (QMUIAlphaImageButton) MaskActivity.this.findCachedView(ViewIds.qib_redo);
                    redoButton2.setEnabled(false);
                }
                QMUIAlphaImageButton undoButton2 = (QMUIAlphaImageButton) MaskActivity.this.findCachedView(ViewIds.qib_undo);
                undoButton2.setEnabled(true);
                ((MaskShapeView) MaskActivity.this.findCachedView(ViewIds.image_update)).setImageBitmap(MaskActivity.this.recordBitmaps.get(MaskActivity.this.currentIndex));
            }
        });
        ((QMUIAlphaImageButton) findCachedView(ViewIds.qib_undo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Moves one snapshot forward and is disabled on reaching the last entry; with
                // three snapshots, stepping from 1 to 2 disables it.
                MaskActivity.this.currentIndex = MaskActivity.this.currentIndex + 1;
                if (MaskActivity.this.currentIndex == MaskActivity.this.recordBitmaps.size() - 1) {
                    QMUIAlphaImageButton undoButton2 = (QMUIAlphaImageButton) MaskActivity.this.findCachedView(ViewIds.qib_undo);
                    undoButton2.setEnabled(false);
                }
                QMUIAlphaImageButton redoButton2 = (QMUIAlphaImageButton) MaskActivity.this.findCachedView(ViewIds.qib_redo);
                redoButton2.setEnabled(true);
                ((MaskShapeView) MaskActivity.this.findCachedView(ViewIds.image_update)).setImageBitmap(MaskActivity.this.recordBitmaps.get(MaskActivity.this.currentIndex));
            }
        });
        ((QMUIAlphaImageButton) findCachedView(ViewIds.qib_compare)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View it, MotionEvent event) {
                // Holding the button shows the untouched original in place of the edited view, and
                // releasing restores the edited view. Returning false lets the button's own touch
                // handling still run.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ImageView imageView = (ImageView) MaskActivity.this.findCachedView(ViewIds.image_original);
                    imageView.setVisibility(View.VISIBLE);
                    MaskShapeView maskShapeView = (MaskShapeView) MaskActivity.this.findCachedView(ViewIds.image_update);
                    maskShapeView.setVisibility(View.GONE);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    ImageView imageView2 = (ImageView) MaskActivity.this.findCachedView(ViewIds.image_original);
                    imageView2.setVisibility(View.GONE);
                    MaskShapeView maskShapeView2 = (MaskShapeView) MaskActivity.this.findCachedView(ViewIds.image_update);
                    maskShapeView2.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });
        // Every tool started by launchTool reports back through this callback. It is registered
        // during initView, because result launchers must be registered before the activity is
        // started.
        ActivityResultLauncher<Intent> launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public final void onActivityResult(ActivityResult it) {
                // RESULT_OK means the tool left its output in PictureHolder.pictureBitmap, which
                // becomes the newest snapshot.
                if (it.getResultCode() == RESULT_OK && PictureHolder.pictureBitmap != null) {
                    MaskActivity.this.pushRecord();
                }
                // Result code 1 carries an updated ParamsModel under "Model" instead of a new
                // bitmap.
                if (it.getResultCode() == 1 && it.getData() != null) {
                    Intent data = it.getData();
                    MaskActivity.this.applyModel(data != null ? (ParamsModel) data.getParcelableExtra("Model") : null);
                }
            }
        });
        this.turnLauncher = launcher;
    }

    private final void launchTool(int index) {
        // There is nothing to edit until the Glide load in initView has added the first snapshot.
        if (this.recordBitmaps.isEmpty()) {
            return;
        }
        // The tool receives a bitmap built from the currently shown snapshot through the static
        // holder, not through the intent.
        PictureHolder.pictureBitmap = Bitmap.createBitmap(this.recordBitmaps.get(this.currentIndex));
        Intent intent;
        // Only the mask shape screen (0) and the canvas screen (2) receive the current
        // ParamsModel, and positions outside 0 to 5 launch nothing.
        if (index == 0) {
            intent = new Intent(this, MaskShapeActivity.class);
            intent.putExtra("Model", this.params);
        } else if (index == 1) {
            intent = new Intent(this, PsFilterActivity.class);
        } else if (index != 2) {
            switch (index) {
                case 3:
                    intent = new Intent(this, PsBlurActivity.class);
                    break;
                case 4:
                    intent = new Intent(this, PsTxtActivity.class);
                    break;
                case 5:
                    intent = new Intent(this, PsStickerActivity.class);
                    break;
                default:
                    return;
            }
        } else {
            intent = new Intent(this, SpaceCanvasActivity.class);
            intent.putExtra("Model", this.params);
        }
        this.turnLauncher.launch(intent);
    }

    /**
     * Copies only the fields that differ from the current params, so an unchanged background is
     * not reloaded and an unchanged mask is not decoded again.
     */
    private final void applyModel(ParamsModel paramsModel) {
        if (paramsModel == null) {
            return;
        }
        if (this.params.getMaskColor() != paramsModel.getMaskColor()) {
            this.params.setMaskColor(paramsModel.getMaskColor());
            findCachedView(ViewIds.v_mask).setBackgroundColor(this.params.getMaskColor());
        }
        if (!Objects.equals(this.params.getBg(), paramsModel.getBg())) {
            this.params.setBg(paramsModel.getBg());
            CharSequence bg = this.params.getBg();
            // A null or empty background hides the backdrop image and makes the mask layer fully
            // opaque.
            if (bg == null || bg.length() == 0) {
                ImageView imageView = (ImageView) findCachedView(ViewIds.iv_bg);
                imageView.setVisibility(View.GONE);
                View maskView = findCachedView(ViewIds.v_mask);
                maskView.setAlpha(1.0f);
            } else {
                RequestBuilder<Bitmap> requestBuilder = Glide.with(this).asBitmap();
                requestBuilder.load(this.params.getBg());
                requestBuilder.into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadCleared(Drawable drawable) {
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        ImageView imageView2 = (ImageView) MaskActivity.this.findCachedView(ViewIds.iv_bg);
                        imageView2.setVisibility(View.VISIBLE);
                        ((ImageView) MaskActivity.this.findCachedView(ViewIds.iv_bg)).setImageBitmap(BitmapUtils.blur(MaskActivity.this.context, resource));
                        View maskView = MaskActivity.this.findCachedView(ViewIds.v_mask);
                        // The mask drops to 30% opacity so the blurred background shows through
                        // it.
                        maskView.setAlpha(0.3f);
                    }
                });
            }
        }
        if (this.params.getMaskPosition() != paramsModel.getMaskPosition()) {
            this.params.setMaskPosition(paramsModel.getMaskPosition());
            this.params.setMask(paramsModel.getMask());
            // A position of -1 means no mask is selected and clears the shape; any other position
            // has getMask() decoded as a drawable resource id.
            if (this.params.getMaskPosition() != -1) {
                ((MaskShapeView) findCachedView(ViewIds.image_update)).setMaskShape(BitmapFactory.decodeResource(getResources(), this.params.getMask()));
            } else {
                ((MaskShapeView) findCachedView(ViewIds.image_update)).setMaskShape(null);
            }
        }
    }

    private final void pushRecord() {
        // If the user stepped back before applying a tool, the newer snapshots are dropped first.
        // For example, with [A,B,C] at index 0, B and C are removed and D is appended, giving
        // [A,D] at index 1.
        if (this.currentIndex < this.recordBitmaps.size() - 1) {
            ArrayList<Bitmap> arrayList = this.recordBitmaps;
            arrayList.removeAll(arrayList.subList(this.currentIndex + 1, arrayList.size()));
        }
        this.recordBitmaps.add(PictureHolder.pictureBitmap);
        this.currentIndex = this.recordBitmaps.size() - 1;
        ((MaskShapeView) findCachedView(ViewIds.image_update)).setImageBitmap(this.recordBitmaps.get(this.currentIndex));
        QMUIAlphaImageButton redoButton = (QMUIAlphaImageButton) findCachedView(ViewIds.qib_redo);
        // The new entry is the last one, so only stepping back is possible.
        redoButton.setEnabled(true);
        QMUIAlphaImageButton undoButton = (QMUIAlphaImageButton) findCachedView(ViewIds.qib_undo);
        undoButton.setEnabled(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mask;
    }

    @Override
    protected void initView() {
        ((QMUITopBarLayout) findCachedView(ViewIds.topbar)).setTitle("图形遮罩");
        ((QMUITopBarLayout) findCachedView(ViewIds.topbar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                MaskActivity.this.onBackPressed();
            }
        });
        // Registered before the save button so its click listener can capture it; a successful
        // save finishes this editor.
        final ActivityResultLauncher<Intent> launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public final void onActivityResult(ActivityResult it) {
                if (it.getResultCode() == RESULT_OK) {
                    MaskActivity.this.finish();
                }
            }
        });
        ((QMUITopBarLayout) findCachedView(ViewIds.topbar)).addRightImageButton(R.mipmap.ic_ps_save, R.id.top_bar_right_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Renders the whole picture frame, including background and mask layers, and hands
                // it to the save screen through PictureHolder.
                PictureHolder.savedBitmap = BitmapUtils.captureView((FrameLayout) MaskActivity.this.findCachedView(ViewIds.fl_picture));
                launcher.launch(new Intent(MaskActivity.this, PsSaveActivity.class));
            }
        });
        this.adapter = new SpacedIntegerAdapter(buildToolIcons());
        this.adapter.addChildClickViewIds(R.id.qib_item);
        this.adapter.setOnItemChildClickListener(new com.chad.library.adapter.base.listener.OnItemChildClickListener() {
            @Override
            public final void onItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter, View view, int position) {
                MaskActivity.this.launchTool(position);
            }
        });
        RecyclerView recyclerView = (RecyclerView) findCachedView(ViewIds.recycler_mask);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(this.adapter);
        this.adapter.addItemSpacing(20);
        String stringExtra = getIntent().getStringExtra("Picture");
        // Without a picture path there is nothing to edit, so the screen closes at once.
        if (stringExtra == null || stringExtra.length() == 0) {
            finish();
            return;
        }
        RequestBuilder<Bitmap> requestBuilder = Glide.with(this).asBitmap();
        requestBuilder.load(stringExtra);
        requestBuilder.into(new CustomTarget<Bitmap>() {
            @Override
            public void onLoadCleared(Drawable drawable) {
            }

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                // The loaded bitmap becomes snapshot 0 and also the reference shown while the
                // compare button is held.
                MaskActivity.this.recordBitmaps.add(resource);
                ((ImageView) MaskActivity.this.findCachedView(ViewIds.image_original)).setImageBitmap(resource);
                ((FrameLayout) MaskActivity.this.findCachedView(ViewIds.fl_picture)).post(new Runnable() {
                    @Override
                    public final void run() {
                        // Fit the edited image into the picture frame while keeping its aspect ratio
                        ViewGroup.LayoutParams layoutParams = ((MaskShapeView) MaskActivity.this.findCachedView(ViewIds.image_update)).getLayoutParams();
                        float imageRatio = (float) resource.getWidth() / resource.getHeight();
                        float frameRatio = (float) ((FrameLayout) MaskActivity.this.findCachedView(ViewIds.fl_picture)).getWidth() / ((FrameLayout) MaskActivity.this.findCachedView(ViewIds.fl_picture)).getHeight();
                        // Fits by the limiting side. A 1000x500 image (ratio 2.0) in an 800x800
                        // frame (ratio 1.0) gets width 800 and height 400, while a 500x1000 image
                        // gets height 800 and width 400.
                        if (imageRatio > frameRatio) {
                            layoutParams.width = ((FrameLayout) MaskActivity.this.findCachedView(ViewIds.fl_picture)).getWidth();
                            layoutParams.height = (int) (((FrameLayout) MaskActivity.this.findCachedView(ViewIds.fl_picture)).getWidth() / imageRatio);
                        } else {
                            layoutParams.width = (int) (imageRatio * ((FrameLayout) MaskActivity.this.findCachedView(ViewIds.fl_picture)).getHeight());
                            layoutParams.height = ((FrameLayout) MaskActivity.this.findCachedView(ViewIds.fl_picture)).getHeight();
                        }
                        MaskShapeView maskShapeView = (MaskShapeView) MaskActivity.this.findCachedView(ViewIds.image_update);
                        maskShapeView.setLayoutParams(layoutParams);
                        ((MaskShapeView) MaskActivity.this.findCachedView(ViewIds.image_update)).setImageBitmap(resource);
                    }
                });
            }
        });
        // Must also run inside initView, because it registers the tools' result launcher.
        setupControls();
        showBannerIfDue((FrameLayout) findCachedView(ViewIds.fl_banner_container), (FrameLayout) findCachedView(ViewIds.fl_banner));
    }

    /**
     * Looks each view up once and reuses it. An id with no view stores null, so that id is looked
     * up again on the next call.
     */
    public View findCachedView(int viewId) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(viewId);
        if (view != null) return view;
        View foundView = findViewById(viewId);
        viewCache.put(viewId, foundView);
        return foundView;
    }
}
