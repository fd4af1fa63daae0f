package com.ps.image.make.activity;

import android.annotation.SuppressLint;
import android.content.Context;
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
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;

public final class MaskActivity extends AdBaseActivity {
    private SpacedIntegerAdapter adapter;
    private final ArrayList<Bitmap> recordBitmaps = new ArrayList<>();
    private ActivityResultLauncher<Intent> turnLauncher;
    private ParamsModel params = new ParamsModel();
    private int currentIndex = 0;
    private HashMap _$_findViewCache;

    public static final Context contextOf(MaskActivity $this) {
        return $this.context;
    }

    public static final int currentIndexOf(MaskActivity $this) {
        return $this.currentIndex;
    }

    public static final ArrayList recordBitmapsOf(MaskActivity $this) {
        return $this.recordBitmaps;
    }

    public static final void setIndexOf(MaskActivity $this, int i2) {
        $this.currentIndex = i2;
    }

    public static final void launchToolAt(MaskActivity $this, int i2) {
        $this.launchTool(i2);
    }

    public static final void applyParamsOf(MaskActivity $this, ParamsModel paramsModel) {
        $this.applyModel(paramsModel);
    }

    public static final void recordCurrent(MaskActivity $this) {
        $this.pushRecord();
    }

    private final ArrayList<Integer> buildToolIcons() {
        return CollectionsKt.arrayListOf(Integer.valueOf(R.mipmap.ic_mask_btn01), Integer.valueOf(R.mipmap.ic_space_btn02), Integer.valueOf(R.mipmap.ic_space_btn03), Integer.valueOf(R.mipmap.ic_space_btn04), Integer.valueOf(R.mipmap.ic_space_btn05), Integer.valueOf(R.mipmap.ic_space_btn06));
    }

    @SuppressLint({"ClickableViewAccessibility"})
    private final void setupControls() {
        QMUIAlphaImageButton redoButton = (QMUIAlphaImageButton) findCachedView(ViewIds.qib_redo);
        Intrinsics.checkNotNullExpressionValue(redoButton, "qib_redo");
        redoButton.setEnabled(false);
        QMUIAlphaImageButton undoButton = (QMUIAlphaImageButton) findCachedView(ViewIds.qib_undo);
        Intrinsics.checkNotNullExpressionValue(undoButton, "qib_undo");
        undoButton.setEnabled(false);
        ((QMUIAlphaImageButton) findCachedView(ViewIds.qib_redo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                MaskActivity activity = MaskActivity.this;
                MaskActivity.setIndexOf(activity, MaskActivity.currentIndexOf(activity) - 1);
                if (MaskActivity.currentIndexOf(MaskActivity.this) == 0) {
                    QMUIAlphaImageButton redoButton2 = (QMUIAlphaImageButton) MaskActivity.this.findCachedView(ViewIds.qib_redo);
                    Intrinsics.checkNotNullExpressionValue(redoButton2, "qib_redo");
                    redoButton2.setEnabled(false);
                }
                QMUIAlphaImageButton undoButton2 = (QMUIAlphaImageButton) MaskActivity.this.findCachedView(ViewIds.qib_undo);
                Intrinsics.checkNotNullExpressionValue(undoButton2, "qib_undo");
                undoButton2.setEnabled(true);
                ((MaskShapeView) MaskActivity.this.findCachedView(ViewIds.image_update)).setImageBitmap((Bitmap) MaskActivity.recordBitmapsOf(MaskActivity.this).get(MaskActivity.currentIndexOf(MaskActivity.this)));
            }
        });
        ((QMUIAlphaImageButton) findCachedView(ViewIds.qib_undo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                MaskActivity activity = MaskActivity.this;
                MaskActivity.setIndexOf(activity, MaskActivity.currentIndexOf(activity) + 1);
                if (MaskActivity.currentIndexOf(MaskActivity.this) == MaskActivity.recordBitmapsOf(MaskActivity.this).size() - 1) {
                    QMUIAlphaImageButton undoButton2 = (QMUIAlphaImageButton) MaskActivity.this.findCachedView(ViewIds.qib_undo);
                    Intrinsics.checkNotNullExpressionValue(undoButton2, "qib_undo");
                    undoButton2.setEnabled(false);
                }
                QMUIAlphaImageButton redoButton2 = (QMUIAlphaImageButton) MaskActivity.this.findCachedView(ViewIds.qib_redo);
                Intrinsics.checkNotNullExpressionValue(redoButton2, "qib_redo");
                redoButton2.setEnabled(true);
                ((MaskShapeView) MaskActivity.this.findCachedView(ViewIds.image_update)).setImageBitmap((Bitmap) MaskActivity.recordBitmapsOf(MaskActivity.this).get(MaskActivity.currentIndexOf(MaskActivity.this)));
            }
        });
        ((QMUIAlphaImageButton) findCachedView(ViewIds.qib_compare)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View it, MotionEvent event) {
                Intrinsics.checkNotNullExpressionValue(event, "event");
                if (event.getAction() == 0) {
                    ImageView imageView = (ImageView) MaskActivity.this.findCachedView(ViewIds.image_original);
                    Intrinsics.checkNotNullExpressionValue(imageView, "image_original");
                    imageView.setVisibility(View.VISIBLE);
                    MaskShapeView maskShapeView = (MaskShapeView) MaskActivity.this.findCachedView(ViewIds.image_update);
                    Intrinsics.checkNotNullExpressionValue(maskShapeView, "image_update");
                    maskShapeView.setVisibility(View.GONE);
                } else if (event.getAction() == 1) {
                    ImageView imageView2 = (ImageView) MaskActivity.this.findCachedView(ViewIds.image_original);
                    Intrinsics.checkNotNullExpressionValue(imageView2, "image_original");
                    imageView2.setVisibility(View.GONE);
                    MaskShapeView maskShapeView2 = (MaskShapeView) MaskActivity.this.findCachedView(ViewIds.image_update);
                    Intrinsics.checkNotNullExpressionValue(maskShapeView2, "image_update");
                    maskShapeView2.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });
        ActivityResultLauncher<Intent> launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public final void onActivityResult(ActivityResult it) {
                Intrinsics.checkNotNullExpressionValue(it, "it");
                if (it.getResultCode() == -1 && PictureHolder.pictureBitmap != null) {
                    MaskActivity.recordCurrent(MaskActivity.this);
                }
                if (it.getResultCode() == 1 && it.getData() != null) {
                    MaskActivity activity = MaskActivity.this;
                    Intent data = it.getData();
                    MaskActivity.applyParamsOf(activity, data != null ? (ParamsModel) data.getParcelableExtra("Model") : null);
                }
            }
        });
        Intrinsics.checkNotNullExpressionValue(launcher, "registerForActivityResul…)\n            }\n        }");
        this.turnLauncher = launcher;
    }

    private final void launchTool(int index) {
        if (this.recordBitmaps.isEmpty()) {
            return;
        }
        ActivityResultLauncher<Intent> launcher;
        PictureHolder.pictureBitmap = Bitmap.createBitmap(this.recordBitmaps.get(this.currentIndex));
        Intent intent;
        if (index == 0) {
            intent = new Intent(this, MaskShapeActivity.class);
            intent.putExtra("Model", this.params);
            launcher = this.turnLauncher;
            if (launcher == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mTurnFun");
                throw null;
            }
        } else if (index == 1) {
            launcher = this.turnLauncher;
            if (launcher == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mTurnFun");
                throw null;
            }
            intent = new Intent(this, PsFilterActivity.class);
        } else if (index != 2) {
            switch (index) {
                case 3:
                    launcher = this.turnLauncher;
                    if (launcher == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mTurnFun");
                        throw null;
                    }
                    intent = new Intent(this, PsBlurActivity.class);
                    break;
                case 4:
                    launcher = this.turnLauncher;
                    if (launcher == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mTurnFun");
                        throw null;
                    }
                    intent = new Intent(this, PsTxtActivity.class);
                    break;
                case 5:
                    launcher = this.turnLauncher;
                    if (launcher == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mTurnFun");
                        throw null;
                    }
                    intent = new Intent(this, PsStickerActivity.class);
                    break;
                default:
                    return;
            }
        } else {
            intent = new Intent(this, SpaceCanvasActivity.class);
            intent.putExtra("Model", this.params);
            launcher = this.turnLauncher;
            if (launcher == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mTurnFun");
                throw null;
            }
        }
        launcher.launch(intent);
    }

    private final void applyModel(ParamsModel paramsModel) {
        if (paramsModel == null) {
            return;
        }
        if (this.params.getMaskColor() != paramsModel.getMaskColor()) {
            this.params.setMaskColor(paramsModel.getMaskColor());
            findCachedView(ViewIds.v_mask).setBackgroundColor(this.params.getMaskColor());
        }
        if (!Intrinsics.areEqual(this.params.getBg(), paramsModel.getBg())) {
            this.params.setBg(paramsModel.getBg());
            CharSequence bg = this.params.getBg();
            if (bg == null || bg.length() == 0) {
                ImageView imageView = (ImageView) findCachedView(ViewIds.iv_bg);
                Intrinsics.checkNotNullExpressionValue(imageView, "iv_bg");
                imageView.setVisibility(View.GONE);
                View maskView = findCachedView(ViewIds.v_mask);
                Intrinsics.checkNotNullExpressionValue(maskView, "v_mask");
                maskView.setAlpha(1.0f);
            } else {
                RequestBuilder<Bitmap> requestBuilder = Glide.with(this).asBitmap();
                requestBuilder.load(this.params.getBg());
                CustomTarget<Bitmap> target = requestBuilder.into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadCleared(Drawable drawable) {
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        Intrinsics.checkNotNullParameter(resource, "resource");
                        ImageView imageView2 = (ImageView) MaskActivity.this.findCachedView(ViewIds.iv_bg);
                        Intrinsics.checkNotNullExpressionValue(imageView2, "iv_bg");
                        imageView2.setVisibility(View.VISIBLE);
                        ((ImageView) MaskActivity.this.findCachedView(ViewIds.iv_bg)).setImageBitmap(BitmapUtils.blur(MaskActivity.contextOf(MaskActivity.this), resource));
                        View maskView = MaskActivity.this.findCachedView(ViewIds.v_mask);
                        Intrinsics.checkNotNullExpressionValue(maskView, "v_mask");
                        maskView.setAlpha(0.3f);
                    }
                });
                Intrinsics.checkNotNullExpressionValue(target, "Glide.with(this).asBitma\u2026                       })");
            }
        }
        if (this.params.getMaskPosition() != paramsModel.getMaskPosition()) {
            this.params.setMaskPosition(paramsModel.getMaskPosition());
            this.params.setMask(paramsModel.getMask());
            if (this.params.getMaskPosition() != -1) {
                ((MaskShapeView) findCachedView(ViewIds.image_update)).setMaskShape(BitmapFactory.decodeResource(getResources(), this.params.getMask()));
            } else {
                ((MaskShapeView) findCachedView(ViewIds.image_update)).setMaskShape(null);
            }
        }
    }

    private final void pushRecord() {
        if (this.currentIndex < this.recordBitmaps.size() - 1) {
            ArrayList<Bitmap> arrayList = this.recordBitmaps;
            arrayList.removeAll(arrayList.subList(this.currentIndex + 1, arrayList.size()));
        }
        this.recordBitmaps.add(PictureHolder.pictureBitmap);
        this.currentIndex = this.recordBitmaps.size() - 1;
        ((MaskShapeView) findCachedView(ViewIds.image_update)).setImageBitmap(this.recordBitmaps.get(this.currentIndex));
        QMUIAlphaImageButton redoButton = (QMUIAlphaImageButton) findCachedView(ViewIds.qib_redo);
        Intrinsics.checkNotNullExpressionValue(redoButton, "qib_redo");
        redoButton.setEnabled(true);
        QMUIAlphaImageButton undoButton = (QMUIAlphaImageButton) findCachedView(ViewIds.qib_undo);
        Intrinsics.checkNotNullExpressionValue(undoButton, "qib_undo");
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
        final ActivityResultLauncher<Intent> launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public final void onActivityResult(ActivityResult it) {
                Intrinsics.checkNotNullExpressionValue(it, "it");
                if (it.getResultCode() == -1) {
                    MaskActivity.this.finish();
                }
            }
        });
        Intrinsics.checkNotNullExpressionValue(launcher, "registerForActivityResul\u2026)\n            }\n        }");
        ((QMUITopBarLayout) findCachedView(ViewIds.topbar)).addRightImageButton(R.mipmap.ic_ps_save, R.id.top_bar_right_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                PictureHolder.savedBitmap = BitmapUtils.captureView((FrameLayout) MaskActivity.this.findCachedView(ViewIds.fl_picture));
                launcher.launch(new Intent(MaskActivity.this, PsSaveActivity.class));
            }
        });
        this.adapter = new SpacedIntegerAdapter(buildToolIcons());
        SpacedIntegerAdapter spacedIntegerAdapter = this.adapter;
        if (spacedIntegerAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            throw null;
        }
        spacedIntegerAdapter.addChildClickViewIds(R.id.qib_item);
        SpacedIntegerAdapter spacedIntegerAdapter2 = this.adapter;
        if (spacedIntegerAdapter2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            throw null;
        }
        spacedIntegerAdapter2.setOnItemChildClickListener(new com.chad.library.adapter.base.listener.OnItemChildClickListener() {
            @Override
            public final void onItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter, View view, int i2) {
                Intrinsics.checkNotNullParameter(adapter, "<anonymous parameter 0>");
                Intrinsics.checkNotNullParameter(view, "<anonymous parameter 1>");
                MaskActivity.this.launchTool(i2);
            }
        });
        RecyclerView recyclerView = (RecyclerView) findCachedView(ViewIds.recycler_mask);
        Intrinsics.checkNotNullExpressionValue(recyclerView, "recycler_mask");
        recyclerView.setLayoutManager(new LinearLayoutManager(this, 0, false));
        RecyclerView recyclerView2 = (RecyclerView) findCachedView(ViewIds.recycler_mask);
        Intrinsics.checkNotNullExpressionValue(recyclerView2, "recycler_mask");
        SpacedIntegerAdapter spacedIntegerAdapter3 = this.adapter;
        if (spacedIntegerAdapter3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            throw null;
        }
        recyclerView2.setAdapter(spacedIntegerAdapter3);
        SpacedIntegerAdapter spacedIntegerAdapter4 = this.adapter;
        if (spacedIntegerAdapter4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            throw null;
        }
        spacedIntegerAdapter4.addItemSpacing(20);
        String stringExtra = getIntent().getStringExtra("Picture");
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
                Intrinsics.checkNotNullParameter(resource, "resource");
                MaskActivity.recordBitmapsOf(MaskActivity.this).add(resource);
                ((ImageView) MaskActivity.this.findCachedView(ViewIds.image_original)).setImageBitmap(resource);
                ((FrameLayout) MaskActivity.this.findCachedView(ViewIds.fl_picture)).post(new Runnable() {
                    @Override
                    public final void run() {
                        // Fit the edited image into the picture frame while keeping its aspect ratio
                        ViewGroup.LayoutParams layoutParams = ((MaskShapeView) MaskActivity.this.findCachedView(ViewIds.image_update)).getLayoutParams();
                        float imageRatio = (float) resource.getWidth() / resource.getHeight();
                        float frameRatio = (float) ((FrameLayout) MaskActivity.this.findCachedView(ViewIds.fl_picture)).getWidth() / ((FrameLayout) MaskActivity.this.findCachedView(ViewIds.fl_picture)).getHeight();
                        if (imageRatio > frameRatio) {
                            layoutParams.width = ((FrameLayout) MaskActivity.this.findCachedView(ViewIds.fl_picture)).getWidth();
                            layoutParams.height = (int) (((FrameLayout) MaskActivity.this.findCachedView(ViewIds.fl_picture)).getWidth() / imageRatio);
                        } else {
                            layoutParams.width = (int) (imageRatio * ((FrameLayout) MaskActivity.this.findCachedView(ViewIds.fl_picture)).getHeight());
                            layoutParams.height = ((FrameLayout) MaskActivity.this.findCachedView(ViewIds.fl_picture)).getHeight();
                        }
                        MaskShapeView maskShapeView = (MaskShapeView) MaskActivity.this.findCachedView(ViewIds.image_update);
                        Intrinsics.checkNotNullExpressionValue(maskShapeView, "image_update");
                        maskShapeView.setLayoutParams(layoutParams);
                        ((MaskShapeView) MaskActivity.this.findCachedView(ViewIds.image_update)).setImageBitmap(resource);
                    }
                });
            }
        });
        setupControls();
        showBannerIfDue((FrameLayout) findCachedView(ViewIds.fl_banner_container), (FrameLayout) findCachedView(ViewIds.fl_banner));
    }

    public View findCachedView(int viewId) {
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap();
        }
        View view = (View) _$_findViewCache.get(viewId);
        if (view != null) return view;
        View foundView = findViewById(viewId);
        _$_findViewCache.put(viewId, foundView);
        return foundView;
    }
}
