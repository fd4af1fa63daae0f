/*
 * Lets the user draw over a picture named by the "path" intent extra and hands the combined image
 * to a save screen. initView sets up the top bar, registers the result launcher, starts a Glide
 * bitmap load and wires the colour, size, undo and pen/eraser controls. When the bitmap arrives it
 * is kept in PictureHolder.pictureBitmap, and the image and drawing layer are sized to fit the
 * frame at the picture's aspect ratio. Confirming with a drawing shows an ad; onAdFinished then
 * merges picture and drawing into PictureHolder.savedBitmap and opens PsSaveActivity. Views are
 * looked up through a lazily filled id cache.
 */
package com.ps.image.make.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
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
import com.ps.image.make.util.BitmapUtils;
import com.ps.image.make.util.PictureHolder;
import com.ps.image.make.view.ColorPickerView;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.zero.magicshow.widget.GraffitiView;

import java.util.HashMap;

public final class PsGraffitiActivity extends AdBaseActivity {

  /**
   * Set in loadPicture during initView; an OK result from the save screen also closes this
   * activity.
   */
  private ActivityResultLauncher<Intent> resultLauncher;
  /**
   * Cyan, used as the middle swatch of the colour list and as the drawing colour once the picture
   * has been fitted.
   */
  private final int defaultColor = Color.rgb(0, 255, 255);

  @Override
  protected int getLayoutId() {
    return R.layout.activity_ps_graffiti;
  }

  @Override
  protected void initView() {
    // 返回按钮
    ((QMUITopBarLayout) findViewCached(ViewIds.topBar)).setTitle("涂鸦");
    ((QMUITopBarLayout) findViewCached(ViewIds.topBar))
      .addLeftBackImageButton().setOnClickListener(view -> finish());
    // 右侧保存按钮
    ((QMUITopBarLayout) findViewCached(ViewIds.topBar)).addRightImageButton(R.mipmap.ic_ps_sure,
      R.id.top_bar_right_image).setOnClickListener(v -> {
      // Only a non-empty drawing leads to the ad and save flow; otherwise the screen closes
      // without saving anything.
      if (((GraffitiView) findViewCached(ViewIds.graffiti)).hasDrawing()) {
        showAdOnStart();
      } else {
        finish();
      }
    });
    // 图片
    loadPicture();
    // 设置按钮事件
    setupToolListeners();
    // 设置广告
    showBannerIfDue((FrameLayout) findViewCached(ViewIds.bannerTop),
      (FrameLayout) findViewCached(ViewIds.bannerBottom));
  }

  private void setupToolListeners() {
    ((ColorPickerView) findViewCached(ViewIds.colorPicker)).setOnColorPickerChangeListener(new ColorPickerView.OnColorPickerChangeListener() {
      @Override
      public void onColorChanged(ColorPickerView picker, int color) {
        ((ColorPickerView) PsGraffitiActivity.this.findViewCached(ViewIds.colorList)).setColors(Color.BLACK, color, Color.WHITE);
        GraffitiView graffiti = (GraffitiView) PsGraffitiActivity.this.findViewCached(ViewIds.graffiti);
        ColorPickerView colorList = (ColorPickerView) PsGraffitiActivity.this.findViewCached(ViewIds.colorList);
        // The drawing colour is read back from the colour list after its swatches were replaced,
        // so it follows whichever swatch the list reports as selected rather than the picked
        // colour itself.
        graffiti.setColor(colorList.getColor());
      }

      @Override
      public void onStartTrackingTouch(ColorPickerView picker) {
      }

      @Override
      public void onStopTrackingTouch(ColorPickerView picker) {
      }
    });
    ((ColorPickerView) findViewCached(ViewIds.colorList)).setColors(Color.BLACK, defaultColor, Color.WHITE);
    ((ColorPickerView) findViewCached(ViewIds.colorList)).setOnColorPickerChangeListener(new ColorPickerView.OnColorPickerChangeListener() {
      @Override
      public void onColorChanged(ColorPickerView picker, int color) {
        GraffitiView graffiti = (GraffitiView) PsGraffitiActivity.this.findViewCached(ViewIds.graffiti);
        graffiti.setColor(color);
      }

      @Override
      public void onStartTrackingTouch(ColorPickerView picker) {
      }

      @Override
      public void onStopTrackingTouch(ColorPickerView picker) {
      }
    });
    ((SeekBar) findViewCached(ViewIds.sbSize)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @SuppressLint("SetTextI18n")
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        TextView tvSize = (TextView) PsGraffitiActivity.this.findViewCached(ViewIds.tvSize);
        // The label shows progress plus 5, the same offset applied to widths, so progress 0 reads
        // 5.
        tvSize.setText(String.valueOf(progress + 5));
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
        // Width is applied only when the thumb is released, to the eraser or the pen depending on
        // the current mode; progress 15 gives a width of 20.
        GraffitiView graffiti = (GraffitiView) PsGraffitiActivity.this.findViewCached(ViewIds.graffiti);
        if (graffiti.isEraser()) {
          graffiti.setEraserWidth((float) seekBar.getProgress() + 5);
        } else {
          graffiti.setGraffitiWidth((float) seekBar.getProgress() + 5);
        }
      }
    });
    ((QMUIAlphaImageButton) findViewCached(ViewIds.undoButton)).setOnClickListener(view -> ((GraffitiView) PsGraffitiActivity.this
      .findViewCached(ViewIds.graffiti)).undo());
    ((RadioGroup) findViewCached(ViewIds.radioGroup)).setOnCheckedChangeListener((group, checkedId) -> {
      // Eraser mode hides the colour controls with INVISIBLE, which keeps their layout space, and
      // each mode moves the slider to its own stored width minus 5, e.g. eraser width 30 gives
      // progress 25. setProgress only reaches onProgressChanged, so the label updates but no width
      // is rewritten. Any other checked id changes nothing.
      switch (checkedId) {
        case R.id.rb_graffiti1:
          ((ColorPickerView) PsGraffitiActivity.this.findViewCached(ViewIds.colorPicker)).setVisibility(View.VISIBLE);
          ((ColorPickerView) PsGraffitiActivity.this.findViewCached(ViewIds.colorList)).setVisibility(View.VISIBLE);
          ((GraffitiView) PsGraffitiActivity.this.findViewCached(ViewIds.graffiti)).setEraser(false);
          ((SeekBar) PsGraffitiActivity.this.findViewCached(ViewIds.sbSize)).setProgress((int) ((GraffitiView) PsGraffitiActivity.this
                                                                                                            .findViewCached(ViewIds.graffiti)).getGraffitiWidth() - 5);
          break;
        case R.id.rb_graffiti2:
          ((ColorPickerView) PsGraffitiActivity.this.findViewCached(ViewIds.colorPicker)).setVisibility(View.INVISIBLE);
          ((ColorPickerView) PsGraffitiActivity.this.findViewCached(ViewIds.colorList)).setVisibility(View.INVISIBLE);
          ((GraffitiView) PsGraffitiActivity.this.findViewCached(ViewIds.graffiti)).setEraser(true);
          ((SeekBar) PsGraffitiActivity.this.findViewCached(ViewIds.sbSize)).setProgress((int) ((GraffitiView) PsGraffitiActivity.this
                                                                                                            .findViewCached(ViewIds.graffiti)).getEraserWidth() - 5);
          break;
      }
    });
  }

  @Override
  protected void onAdFinished() {
    super.onAdFinished();
    ((QMUITopBarLayout) findViewCached(ViewIds.topBar)).post(() -> {
      // 合成bitmap,跳转到保存页
      Bitmap picture = PictureHolder.pictureBitmap;
      // Relies on pictureBitmap having been set by the Glide callback before the user could
      // confirm.
      Bitmap drawing = ((GraffitiView) findViewCached(ViewIds.graffiti)).getPaintBit();
      PictureHolder.savedBitmap = BitmapUtils.mergeBitmap(picture, drawing);
      // The launcher is registered in loadPicture, so this guards only against onAdFinished
      // running before initView.
      if (resultLauncher != null) {
        resultLauncher.launch(new Intent(PsGraffitiActivity.this, PsSaveActivity.class));
      }
    });
  }

  private void loadPicture() {
    // Registering here, inside initView, keeps registration ahead of any launch from onAdFinished.
    resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), it -> {
      if (it.getResultCode() == RESULT_OK) {
        finish();
      }
    });
    String path = getIntent().getStringExtra("path");
    RequestBuilder<Bitmap> asBitmap = Glide.with(this).asBitmap();
    asBitmap.load(path);
    // A CustomTarget receives the decoded bitmap without binding it to a view, so the sizing and
    // display are done manually in fitImageToFrame.
    asBitmap.into(new CustomTarget<Bitmap>() {
      @Override
      public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
        // The progress dialog is dismissed on both the success and the failure path.
        PsGraffitiActivity.this.dismissProgressDialog();
        PictureHolder.pictureBitmap = bitmap;
        PsGraffitiActivity.this.fitImageToFrame();
      }

      @Override
      public void onLoadCleared(Drawable placeholder) {
      }

      @Override
      public void onLoadFailed(Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        PsGraffitiActivity.this.dismissProgressDialog();
        // On failure fitImageToFrame is not reached, so the drawing layer is never made visible or
        // given the default colour here.
        PsGraffitiActivity.this.showTipDialog(PsGraffitiActivity.this
          .findViewCached(ViewIds.topBar), "图片错误");
      }
    });
  }


  /**
   * Posting to the frame defers measuring until it has been laid out and reports real width and
   * height.
   */
  private void fitImageToFrame() {
    ((FrameLayout) findViewCached(ViewIds.flPicture)).post(() -> {
      // 调整图
      ViewGroup.LayoutParams imageLayoutParams =
        ((ImageView) findViewCached(ViewIds.image)).getLayoutParams();
      float imageRatio = PictureHolder.pictureBitmap.getWidth() / (float) PictureHolder.pictureBitmap.getHeight();
      FrameLayout flPicture = (FrameLayout) findViewCached(ViewIds.flPicture);
      int frameWidth = flPicture.getWidth();
      FrameLayout flPicture2 = (FrameLayout) findViewCached(ViewIds.flPicture);
      float frameRatio = (float) frameWidth / (float) flPicture2.getHeight();
      // A picture wider than the frame fills the width: 2000x1000 (ratio 2.0) in a 1080x1440 frame
      // (0.75) becomes 1080x540; a taller one fills the height: 1000x2000 (0.5) in 1080x1080
      // becomes 540x1080.
      if (imageRatio > frameRatio) {
        FrameLayout flPicture3 = (FrameLayout) findViewCached(ViewIds.flPicture);
        imageLayoutParams.width = flPicture3.getWidth();
        FrameLayout flPicture4 = (FrameLayout) findViewCached(ViewIds.flPicture);
        imageLayoutParams.height = (int)((float) flPicture4.getWidth() / imageRatio);
      } else {
        FrameLayout flPicture5 = (FrameLayout) findViewCached(ViewIds.flPicture);
        imageLayoutParams.width = (int)((float) flPicture5.getHeight() * imageRatio);
        FrameLayout flPicture6 = (FrameLayout) findViewCached(ViewIds.flPicture);
        imageLayoutParams.height = flPicture6.getHeight();
      }
      ((ImageView) findViewCached(ViewIds.image)).setLayoutParams(imageLayoutParams);
      ((ImageView) findViewCached(ViewIds.image)).setImageBitmap(PictureHolder.pictureBitmap);


      // 调涂层就是原图的大小
      ViewGroup.LayoutParams paintLayoutParams =
        ((GraffitiView) findViewCached(ViewIds.graffiti)).getLayoutParams();
      // 绘图层宽高与图片相同
      paintLayoutParams.width = imageLayoutParams.width;
      // The drawing layer takes exactly the displayed image size so strokes line up with the
      // picture underneath.
      paintLayoutParams.height = imageLayoutParams.height;
      ((GraffitiView) findViewCached(ViewIds.graffiti)).setLayoutParams(paintLayoutParams);
      // 设置涂鸦可见
      ((GraffitiView) findViewCached(ViewIds.graffiti)).setVisibility(View.VISIBLE);
      // 设置默认颜色
      ((GraffitiView) findViewCached(ViewIds.graffiti)).setColor(defaultColor);
    });
  }

  /**
   * The first lookup of an id goes through findViewById and is stored; a null result is stored
   * too, but because null is treated as a miss, an absent view is searched for again on every
   * call.
   */
  public View findViewCached(int viewId) {
    if (viewCache == null) {
      viewCache = new HashMap<>();
    }
    View v = (View) viewCache.get(viewId);
    if (v == null) {
      v = findViewById(viewId);
      viewCache.put(viewId, v);
    }
    return v;
  }

  /**
   * Raw map from boxed view id to View, created on the first findViewCached call.
   */
  private HashMap viewCache;
}
