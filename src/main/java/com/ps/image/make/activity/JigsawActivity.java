/*
 * Builds a collage screen: initView reads a layout type, piece size, theme id and a picture list
 * from the launching intent, and finishes at once if any is absent. Otherwise it sets a puzzle
 * layout on the puzzle view and, once the view has been posted, loads every picture into it.
 * Toolbar buttons either act on the selected piece (replace it through the media picker, rotate
 * it, mirror it, flip it) or switch a shared seek bar between line width and corner radius, and
 * open a color panel that sets the background. The save button asks for a storage permission and
 * then calls showAdOnStart; when onAdFinished runs, the view is drawn into a bitmap, handed over
 * through PictureHolder, and the save screen opens. This activity closes when the save screen
 * returns RESULT_OK.
 */
package com.ps.image.make.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ps.image.make.R;
import com.ps.image.make.ViewIds;
import com.ps.image.make.ads.AdBaseActivity;
import com.ps.image.make.entity.MediaModel;
import com.ps.image.make.entity.PickerMediaParameter;
import com.ps.image.make.entity.PickerMediaResult;
import com.ps.image.make.util.PermissionUtils;
import com.ps.image.make.util.PictureHolder;
import com.ps.image.make.view.ColorPickerView;
import com.ps.image.make.view.PickerMediaContract;
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.xiaopo.flying.puzzle.DegreeSeekBar;
import com.xiaopo.flying.puzzle.PuzzleLayout;
import com.xiaopo.flying.puzzle.PuzzleUtils;
import com.xiaopo.flying.puzzle.SquarePuzzleView;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * 描述:拼图界面
 */
public final class JigsawActivity extends AdBaseActivity implements View.OnClickListener {

    /**
     * Shared entry point: callers use launcher.launch(...) so the extras always carry the keys
     * that initView reads back.
     */
    public static final JigsawActivity.Launcher launcher = new JigsawActivity.Launcher(null);

    /**
     * Maps view ids to views so the many lookups in click, scroll and color handlers skip
     * findViewById; the map is created lazily by findCachedView.
     */
    private HashMap viewCache;

    /**
     * Looks the id up in the cache first and falls back to findViewById, storing the result; the
     * map is built on the first call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    /**
     * Only holds launch; the constructor taking a marker is the one the static field calls, and it
     * simply delegates to the private one.
     */
    public static final class Launcher {

        private Launcher() {
        }

        public Launcher(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Puts type, pieceSize, themeId and the list under the keys Type, PieceSize, ThemeId and
         * MediaModel, the same names initView reads; a null context starts nothing.
         */
        public final void launch(Context context, int type, int pieceSize, int themeId, ArrayList<MediaModel> model) {
            if (context != null) {
                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(context, JigsawActivity.class,
                        new Pair[]{TuplesKt.to("Type", type),
                                TuplesKt.to("PieceSize", pieceSize),
                                TuplesKt.to("ThemeId", themeId),
                                TuplesKt.to("MediaModel", model)});
            }
        }
    }

    private PuzzleLayout puzzleLayout;
    private ActivityResultLauncher<PickerMediaParameter> pickerLauncher;
    /**
     * Starting background of the puzzle view (cyan), also placed as the middle entry of the color
     * list so the list matches the view on open.
     */
    private final int defaultBackgroundColor = Color.rgb(0, 255, 255);
    /**
     * Opens PsSaveActivity; it is only registered in setupListeners, which runs only when the
     * intent extras are valid.
     */
    private ActivityResultLauncher<Intent> saveLauncher;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_jigsaw;
    }

    @Override
    protected void initView() {
        ((QMUITopBarLayout) this.findCachedView(ViewIds.top_bar)).setTitle("快速拼图");
        ((QMUITopBarLayout) this.findCachedView(ViewIds.top_bar)).addLeftBackImageButton().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        JigsawActivity.this.finish();
                    }
                });
        ((QMUITopBarLayout) this.findCachedView(ViewIds.top_bar)).addRightImageButton(R.mipmap.ic_ps_save, R.id.top_bar_right_image).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        // Saving does not start here: the permission grant only triggers the ad,
                        // and the actual capture runs later from onAdFinished.
                        PermissionUtils.requestPermission(JigsawActivity.this, new PermissionUtils.PermissionCallback() {
                            @Override
                            public final void onGranted() {
                                JigsawActivity.onPermissionGranted(JigsawActivity.this);
                            }
                        }, "android.permission.MANAGE_EXTERNAL_STORAGE");
                    }
                });
        // A value of -1 stands for a missing extra; it is checked together with the list below.
        final int type = this.getIntent().getIntExtra("Type", -1);
        final int pieceSize = this.getIntent().getIntExtra("PieceSize", -1);
        final int themeId = this.getIntent().getIntExtra("ThemeId", -1);
        final ArrayList<MediaModel> mediaModels = this.getIntent().getParcelableArrayListExtra("MediaModel");
        // A missing extra or a null or empty list closes the screen, and none of the views below
        // are wired in that case.
        if (mediaModels != null && !mediaModels.isEmpty() && type != -1 && pieceSize != -1 && themeId != -1) {
            this.showBannerIfDue((FrameLayout) this.findCachedView(ViewIds.banner_view1), (FrameLayout) this.findCachedView(ViewIds.banner_view2));
            // registerForActivityResult must be called before the activity is started, which is
            // why both launchers are registered during initView.
            this.pickerLauncher = this.registerForActivityResult(new PickerMediaContract(), new ActivityResultCallback<PickerMediaResult>() {
                @Override
                public final void onActivityResult(PickerMediaResult result) {
                    // Only the first chosen item is used; its bitmap replaces the picture in the
                    // piece the view is handling, and onClick opens the picker only when such a
                    // piece exists.
                    if (result.isPicker()) {
                        RequestBuilder<Bitmap> request = Glide.with(JigsawActivity.this).asBitmap();
                        Object model = result.getResultData().get(0);
                        request.load(((MediaModel) model).getPath());
                        request.into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onLoadCleared(Drawable placeholder) {
                            }

                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                ((SquarePuzzleView) JigsawActivity.this.findCachedView(ViewIds.puzzle_view)).replace(resource, "");
                            }
                        });
                    }
                }
            });
            // Built from the three extras; the load callbacks later read it through
            // getPuzzleLayout to learn how many loads to wait for.
            this.puzzleLayout = PuzzleUtils.getPuzzleLayout(type, pieceSize, themeId);
            ((SquarePuzzleView) this.findCachedView(ViewIds.puzzle_view)).setPuzzleLayout(this.puzzleLayout);
            ((SquarePuzzleView) this.findCachedView(ViewIds.puzzle_view)).post(new Runnable() {
                @Override
                public final void run() {
                    JigsawActivity.loadBitmapsFrom(JigsawActivity.this, mediaModels);
                }
            });
            ((DegreeSeekBar) this.findCachedView(ViewIds.degree_seek_bar)).setCurrentDegrees(((SquarePuzzleView) this.findCachedView(ViewIds.puzzle_view)).getLineSize());
            ((DegreeSeekBar) this.findCachedView(ViewIds.degree_seek_bar)).setDegreeRange(0, 30);
            ((DegreeSeekBar) this.findCachedView(ViewIds.degree_seek_bar)).setScrollingListener(new DegreeSeekBar.ScrollingListener() {
                @Override
                public void onScrollStart() {
                }

                @Override
                public void onScrollEnd() {
                }

                // 根据选中的按钮调整线宽或圆角
                @Override
                public void onScroll(int degree) {
                    // Negative degrees are clamped, so -5 becomes 0, which in the line branch also
                    // turns the lines off.
                    int value = degree < 0 ? 0 : degree;
                    // While button 5 is selected the value is the line width: 0 hides both inner
                    // and outer lines, and 4 draws both at width 4.
                    if (((TextView) JigsawActivity.this.findCachedView(ViewIds.qtv_puzzle5)).isSelected()) {
                        ((SquarePuzzleView) JigsawActivity.this.findCachedView(ViewIds.puzzle_view)).setNeedDrawLine(value > 0);
                        ((SquarePuzzleView) JigsawActivity.this.findCachedView(ViewIds.puzzle_view)).setNeedDrawOuterLine(value > 0);
                        ((SquarePuzzleView) JigsawActivity.this.findCachedView(ViewIds.puzzle_view)).setLineSize(value);
                    }

                    // While button 6 is selected the value is the corner radius; onClick keeps
                    // buttons 5 and 6 from being selected together, so at most one branch acts.
                    if (((TextView) JigsawActivity.this.findCachedView(ViewIds.qtv_puzzle6)).isSelected()) {
                        ((SquarePuzzleView) JigsawActivity.this.findCachedView(ViewIds.puzzle_view)).setPieceRadian(value);
                    }
                }
            });
            // Reached only with valid extras, so the click and color listeners exist only when a
            // layout is set.
            this.setupListeners();
        } else {
            this.finish();
        }
    }

    /**
     * Registers the save launcher and makes this activity the click handler for all seven buttons.
     * color_picker picks a custom color that becomes the middle entry of color_list, and whatever
     * color_list reports then colors the puzzle background.
     */
    private void setupListeners() {
        this.saveLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public final void onActivityResult(ActivityResult it) {
                // -1 is Activity.RESULT_OK, so a successful save on the next screen also closes
                // this one; any other result leaves the collage open.
                if (it.getResultCode() == -1) {
                    JigsawActivity.this.finish();
                }
            }
        });
        ((QMUIAlphaTextView) this.findCachedView(ViewIds.qtv_puzzle1)).setOnClickListener(this);
        ((QMUIAlphaTextView) this.findCachedView(ViewIds.qtv_puzzle2)).setOnClickListener(this);
        ((QMUIAlphaTextView) this.findCachedView(ViewIds.qtv_puzzle3)).setOnClickListener(this);
        ((QMUIAlphaTextView) this.findCachedView(ViewIds.qtv_puzzle4)).setOnClickListener(this);
        ((QMUIAlphaTextView) this.findCachedView(ViewIds.qtv_puzzle5)).setOnClickListener(this);
        ((QMUIAlphaTextView) this.findCachedView(ViewIds.qtv_puzzle6)).setOnClickListener(this);
        ((QMUIAlphaTextView) this.findCachedView(ViewIds.qtv_puzzle7)).setOnClickListener(this);
        ((ColorPickerView) this.findCachedView(ViewIds.color_picker)).setOnColorPickerChangeListener(new ColorPickerView.OnColorPickerChangeListener() {
            @Override
            public void onColorChanged(ColorPickerView picker, int color) {
                ((ColorPickerView) JigsawActivity.this.findCachedView(ViewIds.color_list)).setColors(Color.BLACK, color, Color.WHITE);
                // After setColors, the background takes whatever color the list reports as
                // current, not necessarily the color that was just picked.
                SquarePuzzleView puzzleView = (SquarePuzzleView) JigsawActivity.this.findCachedView(ViewIds.puzzle_view);
                ColorPickerView colorList = (ColorPickerView) JigsawActivity.this.findCachedView(ViewIds.color_list);
                puzzleView.setBackgroundColor(colorList.getColor());
            }

            @Override
            public void onStartTrackingTouch(ColorPickerView picker) {
            }

            @Override
            public void onStopTrackingTouch(ColorPickerView picker) {
            }
        });
        ((SquarePuzzleView) this.findCachedView(ViewIds.puzzle_view)).setBackgroundColor(this.defaultBackgroundColor);
        ((ColorPickerView) this.findCachedView(ViewIds.color_list)).setColors(Color.BLACK, this.defaultBackgroundColor, Color.WHITE);
        ((ColorPickerView) this.findCachedView(ViewIds.color_list)).setOnColorPickerChangeListener(new ColorPickerView.OnColorPickerChangeListener() {
            @Override
            public void onColorChanged(ColorPickerView picker, int color) {
                ((SquarePuzzleView) JigsawActivity.this.findCachedView(ViewIds.puzzle_view)).setBackgroundColor(color);
            }

            @Override
            public void onStartTrackingTouch(ColorPickerView picker) {
            }

            @Override
            public void onStopTrackingTouch(ColorPickerView picker) {
            }
        });
    }

    /**
     * Starts one Glide load per picture, each writing to its own slot. Successes and failures both
     * count as done, and when the count reaches the layout's area count the progress dialog is
     * hidden and all bitmaps are added to the view in one call.
     */
    private void loadBitmaps(ArrayList<MediaModel> mediaModels) {
        this.showProgressDialog("正在加载图片...");

        // Each picture keeps the place it was chosen in, whichever finishes loading first
        final ArrayList<Bitmap> bitmaps = new ArrayList<>(Collections.nCopies(mediaModels.size(), (Bitmap) null));
        // A one-element array lets the anonymous callbacks update a shared counter that a plain
        // local could not.
        final int[] loaded = {0};
        for (int i = 0; i < mediaModels.size(); i++) {
            final int index = i;
            RequestBuilder<Bitmap> request = Glide.with(this).asBitmap();
            request.load(mediaModels.get(i).getPath());
            request.into(new CustomTarget<Bitmap>() {
                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    // A failed load fills its slot with the error picture, so no slot is left null
                    // and the load still counts toward completion.
                    bitmaps.set(index, BitmapFactory.decodeResource(JigsawActivity.this.getResources(), R.mipmap.ic_picture_error));
                    // Example: with three pictures and an area count of 3, whichever callback runs
                    // third, success or failure, adds all pieces in the order they were chosen.
                    if (++loaded[0] == JigsawActivity.getPuzzleLayout(JigsawActivity.this).getAreaCount()) {
                        JigsawActivity.hideLoading(JigsawActivity.this);
                        ((SquarePuzzleView) JigsawActivity.this.findCachedView(ViewIds.puzzle_view)).addPieces(bitmaps);
                    }
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                }

                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    // Stored by index rather than appended, so pieces keep the chosen order even
                    // when loads finish out of order.
                    bitmaps.set(index, resource);
                    if (++loaded[0] == JigsawActivity.getPuzzleLayout(JigsawActivity.this).getAreaCount()) {
                        JigsawActivity.hideLoading(JigsawActivity.this);
                        ((SquarePuzzleView) JigsawActivity.this.findCachedView(ViewIds.puzzle_view)).addPieces(bitmaps);
                    }
                }
            });
        }
    }

    /**
     * Runs after the ad started by the save button; the capture is posted to the top bar so it
     * happens on a later main-thread turn.
     */
    @Override
    protected void onAdFinished() {
        super.onAdFinished();
        ((QMUITopBarLayout) this.findCachedView(ViewIds.top_bar)).post(new Runnable() {
            @Override
            public final void run() {
                JigsawActivity.runSaveResult(JigsawActivity.this);
            }
        });
    }

    /**
     * Buttons 1 to 4 need a selected piece; without one they fall through to a tip dialog anchored
     * on the top bar. Buttons 5 to 7 toggle panels and return early.
     */
    @Override
    public void onClick(View view) {
        QMUITopBarLayout layout;
        String tip;
        if (view == this.findCachedView(ViewIds.qtv_puzzle1)) {
            if (((SquarePuzzleView) this.findCachedView(ViewIds.puzzle_view)).getHandlingPiece() != null) {
                // Opens the picker limited to pictures; the chosen picture is applied in the
                // callback registered in initView.
                this.pickerLauncher.launch(new PickerMediaParameter().picture());
                return;
            }
            layout = (QMUITopBarLayout) this.findCachedView(ViewIds.top_bar);
            tip = "请先选中要替换的图片";
        } else if (view == this.findCachedView(ViewIds.qtv_puzzle2)) {
            if (((SquarePuzzleView) this.findCachedView(ViewIds.puzzle_view)).getHandlingPiece() != null) {
                ((SquarePuzzleView) this.findCachedView(ViewIds.puzzle_view)).rotate(90.0F);
                return;
            }
            layout = (QMUITopBarLayout) this.findCachedView(ViewIds.top_bar);
            tip = "请先选中要旋转的图片";
        } else if (view == this.findCachedView(ViewIds.qtv_puzzle3)) {
            if (((SquarePuzzleView) this.findCachedView(ViewIds.puzzle_view)).getHandlingPiece() != null) {
                ((SquarePuzzleView) this.findCachedView(ViewIds.puzzle_view)).flipHorizontally();
                return;
            }
            layout = (QMUITopBarLayout) this.findCachedView(ViewIds.top_bar);
            tip = "请先选中要镜像的图片";
        } else if (view == this.findCachedView(ViewIds.qtv_puzzle4)) {
            if (((SquarePuzzleView) this.findCachedView(ViewIds.puzzle_view)).getHandlingPiece() != null) {
                ((SquarePuzzleView) this.findCachedView(ViewIds.puzzle_view)).flipVertically();
                return;
            }
            layout = (QMUITopBarLayout) this.findCachedView(ViewIds.top_bar);
            tip = "请先选中要翻转的图片";
        } else {
            // Buttons 5 and 6 share one seek bar: pressing one clears the other, and closes the
            // color panel if button 7 had it open.
            if (view == this.findCachedView(ViewIds.qtv_puzzle5)) {
                ((QMUIAlphaTextView) this.findCachedView(ViewIds.qtv_puzzle6)).setSelected(false);
                if (((QMUIAlphaTextView) this.findCachedView(ViewIds.qtv_puzzle7)).isSelected()) {
                    ((ConstraintLayout) this.findCachedView(ViewIds.cl_jigsaw)).setVisibility(View.GONE);
                    ((QMUIAlphaTextView) this.findCachedView(ViewIds.qtv_puzzle7)).setSelected(false);
                }

                // A second tap on an already active button 5 hides the bar and deselects it.
                // Otherwise the bar shows the current line size on a 0 to 30 range.
                if (((QMUIAlphaTextView) this.findCachedView(ViewIds.qtv_puzzle5)).isSelected()
                        && ((DegreeSeekBar) this.findCachedView(ViewIds.degree_seek_bar)).getVisibility() == View.VISIBLE) {
                    ((DegreeSeekBar) this.findCachedView(ViewIds.degree_seek_bar)).setVisibility(View.INVISIBLE);
                    ((QMUIAlphaTextView) this.findCachedView(ViewIds.qtv_puzzle5)).setSelected(false);
                    return;
                }

                ((DegreeSeekBar) this.findCachedView(ViewIds.degree_seek_bar)).setVisibility(View.VISIBLE);
                ((DegreeSeekBar) this.findCachedView(ViewIds.degree_seek_bar)).setCurrentDegrees(((SquarePuzzleView) this.findCachedView(ViewIds.puzzle_view)).getLineSize());
                ((DegreeSeekBar) this.findCachedView(ViewIds.degree_seek_bar)).setDegreeRange(0, 30);
                ((QMUIAlphaTextView) this.findCachedView(ViewIds.qtv_puzzle5)).setSelected(true);
            } else if (view == this.findCachedView(ViewIds.qtv_puzzle6)) {
                ((QMUIAlphaTextView) this.findCachedView(ViewIds.qtv_puzzle5)).setSelected(false);
                if (((QMUIAlphaTextView) this.findCachedView(ViewIds.qtv_puzzle7)).isSelected()) {
                    ((ConstraintLayout) this.findCachedView(ViewIds.cl_jigsaw)).setVisibility(View.GONE);
                    ((QMUIAlphaTextView) this.findCachedView(ViewIds.qtv_puzzle7)).setSelected(false);
                }

                // Same toggle as button 5, but for corner radius on a 0 to 100 range; the float
                // radius is truncated to an int for the bar.
                if (((QMUIAlphaTextView) this.findCachedView(ViewIds.qtv_puzzle6)).isSelected()
                        && ((DegreeSeekBar) this.findCachedView(ViewIds.degree_seek_bar)).getVisibility() == View.VISIBLE) {
                    ((DegreeSeekBar) this.findCachedView(ViewIds.degree_seek_bar)).setVisibility(View.INVISIBLE);
                    ((QMUIAlphaTextView) this.findCachedView(ViewIds.qtv_puzzle6)).setSelected(false);
                    return;
                }

                ((DegreeSeekBar) this.findCachedView(ViewIds.degree_seek_bar)).setCurrentDegrees((int) ((SquarePuzzleView) this.findCachedView(ViewIds.puzzle_view)).getPieceRadian());
                ((DegreeSeekBar) this.findCachedView(ViewIds.degree_seek_bar)).setVisibility(View.VISIBLE);
                ((DegreeSeekBar) this.findCachedView(ViewIds.degree_seek_bar)).setDegreeRange(0, 100);
                ((QMUIAlphaTextView) this.findCachedView(ViewIds.qtv_puzzle6)).setSelected(true);
            } else if (view == this.findCachedView(ViewIds.qtv_puzzle7)) {
                // Opening or closing the color panel first hides a visible seek bar and clears
                // buttons 5 and 6. It then flips button 7, and the panel's visibility follows the
                // new selection.
                if (((DegreeSeekBar) this.findCachedView(ViewIds.degree_seek_bar)).getVisibility() == View.VISIBLE) {
                    ((DegreeSeekBar) this.findCachedView(ViewIds.degree_seek_bar)).setVisibility(View.GONE);
                    ((QMUIAlphaTextView) this.findCachedView(ViewIds.qtv_puzzle5)).setSelected(false);
                    ((QMUIAlphaTextView) this.findCachedView(ViewIds.qtv_puzzle6)).setSelected(false);
                }

                ((QMUIAlphaTextView) this.findCachedView(ViewIds.qtv_puzzle7)).setSelected(!((QMUIAlphaTextView) this.findCachedView(ViewIds.qtv_puzzle7)).isSelected());
                ((ConstraintLayout) this.findCachedView(ViewIds.cl_jigsaw)).setVisibility(
                        ((QMUIAlphaTextView) this.findCachedView(ViewIds.qtv_puzzle7)).isSelected() ? View.VISIBLE : View.GONE);
            }

            // Panel buttons never show the tip dialog below.
            return;
        }

        // Reached only from buttons 1 to 4 when no piece is selected; the tip names the action
        // that needed a selection.
        this.showTipDialog(layout, tip);
    }

    /**
     * These static helpers give the anonymous callbacks above access to private fields and methods
     * of the activity.
     */
    public static final PuzzleLayout getPuzzleLayout(JigsawActivity activity) {
        return activity.puzzleLayout;
    }

    public static final void runSaveResult(JigsawActivity activity) {
        activity.saveResult();
    }

    public static final void loadBitmapsFrom(JigsawActivity activity, ArrayList mediaModels) {
        activity.loadBitmaps(mediaModels);
    }

    public static final void hideLoading(JigsawActivity activity) {
        activity.dismissProgressDialog();
    }

    public static final void onPermissionGranted(JigsawActivity activity) {
        activity.showAdOnStart();
    }

    /**
     * Clears the piece selection before capturing so no selection mark is drawn. The bitmap takes
     * the view's current size, and Bitmap.createBitmap throws if either side is 0.
     */
    private void saveResult() {
        ((SquarePuzzleView) this.findCachedView(ViewIds.puzzle_view)).clearHandling();
        ((SquarePuzzleView) this.findCachedView(ViewIds.puzzle_view)).invalidate();
        int width = ((SquarePuzzleView) this.findCachedView(ViewIds.puzzle_view)).getWidth();
        int height = ((SquarePuzzleView) this.findCachedView(ViewIds.puzzle_view)).getHeight();
        // ARGB_8888 keeps an alpha channel, so transparent areas of the view stay transparent in
        // the saved bitmap.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        ((SquarePuzzleView) this.findCachedView(ViewIds.puzzle_view)).draw(canvas);
        // The bitmap is handed to PsSaveActivity through this static holder rather than through
        // the intent.
        PictureHolder.savedBitmap = bitmap;
        this.saveLauncher.launch(new Intent(this, PsSaveActivity.class));
    }
}
