/*
 * Edits a photo in steps. initView loads the picture named by the "Picture" extra with Glide as
 * the first history entry, and a horizontal icon strip opens one editing screen per position
 * through turnLauncher. Each editor reads the current bitmap from PictureHolder.pictureBitmap. A
 * RESULT_OK return appends a new bitmap to recordBitmaps, while result code 1 carries a
 * ParamsModel that updateParams applies to the mask, background, padding and frame. The history
 * buttons move currentIndex, compare shows the original while held, and save captures the canvas
 * for PsSaveActivity.
 */
package com.ps.image.make.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.ps.image.make.ads.AdBaseActivity;
import com.ps.image.make.adapter.SpacedIntegerAdapter;
import com.ps.image.make.entity.ParamsModel;
import com.ps.image.make.util.BitmapUtils;
import com.ps.image.make.util.PictureHolder;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public final class FrameActivity
  extends AdBaseActivity
{
  private SpacedIntegerAdapter adapter;
  /**
   * History of picture states: index 0 is the loaded picture, and later entries are bitmaps
   * returned by the editor screens.
   */
  private final ArrayList<Bitmap> recordBitmaps = new ArrayList();
  private ActivityResultLauncher<Intent> turnLauncher;
  /**
   * Position in recordBitmaps shown in imageUpdate and handed to the next editor. It starts at 0.
   */
  private int currentIndex;
  /**
   * Last applied frame settings. They are sent to the frame and canvas editors as "Model" and
   * compared field by field against what comes back.
   */
  private ParamsModel params = new ParamsModel();
  /**
   * Lazily created map from view id to view, used only by findViewCached.
   */
  private HashMap viewCache;
  
  /**
   * The icon order matches the positions launchFunction switches on, for example 0 opens
   * FramePhotoActivity and 9 opens PsRotateActivity.
   */
  private final ArrayList < Integer > getFrameIcons()
  {
    return CollectionsKt.arrayListOf(new Integer[] { Integer.valueOf(R.mipmap.ic_frame_btn01),
                                Integer.valueOf(R.mipmap.ic_space_btn02),
                                Integer.valueOf(R.mipmap.ic_space_btn03),
                                Integer.valueOf(R.mipmap.ic_space_btn04),
                                Integer.valueOf(R.mipmap.ic_space_btn05),
                                Integer.valueOf(R.mipmap.ic_space_btn06),
                                Integer.valueOf(R.mipmap.ic_frame_btn_adjust),
                                Integer.valueOf(R.mipmap.ic_frame_btn_light),
                                Integer.valueOf(R.mipmap.ic_frame_btn_vignette),
                                Integer.valueOf(R.mipmap.ic_frame_btn_rotate) });
  }
  
  /**
   * Both history buttons start disabled because only one state exists at load. This method also
   * registers turnLauncher, which launchFunction uses for every editor.
   */
  @SuppressLint("ClickableViewAccessibility")
  private final void initButtons()
  {
    ((QMUIAlphaImageButton)findViewCached(ViewIds.qibRedo)).setEnabled(false);
    ((QMUIAlphaImageButton)findViewCached(ViewIds.qibUndo)).setEnabled(false);
    ((QMUIAlphaImageButton)findViewCached(ViewIds.qibRedo)).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public final void onClick(View it)
      {
        // qibRedo steps one entry back and disables itself at index 0, enabling qibUndo since a
        // later entry now exists. Example: with three entries at index 2, one tap shows entry 1
        // and leaves both buttons enabled.
        FrameActivity.this.currentIndex = FrameActivity.this.currentIndex - 1;
        if (FrameActivity.this.currentIndex == 0)
        {
          QMUIAlphaImageButton button = (QMUIAlphaImageButton)FrameActivity.this.findViewCached(ViewIds.qibRedo);
          button.setEnabled(false);
        }
        QMUIAlphaImageButton button = (QMUIAlphaImageButton)FrameActivity.this.findViewCached(ViewIds.qibUndo);
        button.setEnabled(true);
        ((ImageView)FrameActivity.this.findViewCached(ViewIds.imageUpdate)).setImageBitmap(FrameActivity.this.recordBitmaps.get(FrameActivity.this.currentIndex));
      }
    });
    ((QMUIAlphaImageButton)findViewCached(ViewIds.qibUndo)).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public final void onClick(View it)
      {
        // qibUndo steps one entry forward and disables itself on the last entry. Example: with
        // three entries at index 1, a tap shows entry 2, turns qibUndo off and keeps qibRedo on.
        FrameActivity.this.currentIndex = FrameActivity.this.currentIndex + 1;
        if (FrameActivity.this.currentIndex == FrameActivity.this.recordBitmaps.size() - 1)
        {
          QMUIAlphaImageButton button = (QMUIAlphaImageButton)FrameActivity.this.findViewCached(ViewIds.qibUndo);
          button.setEnabled(false);
        }
        QMUIAlphaImageButton button = (QMUIAlphaImageButton)FrameActivity.this.findViewCached(ViewIds.qibRedo);
        button.setEnabled(true);
        ((ImageView)FrameActivity.this.findViewCached(ViewIds.imageUpdate)).setImageBitmap(FrameActivity.this.recordBitmaps.get(FrameActivity.this.currentIndex));
      }
    });

    // Holding the compare button shows the original picture instead of the edited one
    ((QMUIAlphaImageButton)findViewCached(ViewIds.qibCompare)).setOnTouchListener(new View.OnTouchListener()
    {
      @Override
      public final boolean onTouch(View view, MotionEvent event)
      {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
          ((ImageView)FrameActivity.this.findViewCached(ViewIds.imageOriginal)).setVisibility(View.VISIBLE);
          ((ImageView)FrameActivity.this.findViewCached(ViewIds.imageUpdate)).setVisibility(View.GONE);
        }
        else if (event.getAction() == MotionEvent.ACTION_UP)
        {
          ((ImageView)FrameActivity.this.findViewCached(ViewIds.imageOriginal)).setVisibility(View.GONE);
          ((ImageView)FrameActivity.this.findViewCached(ViewIds.imageUpdate)).setVisibility(View.VISIBLE);
        }
        // Returning false leaves the event unconsumed, so the button still gets its normal touch
        // handling after the views are swapped.
        return false;
      }
    });
    ActivityResultLauncher<Intent> launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>()
    {
      @Override
      public final void onActivityResult(ActivityResult it)
      {
        // RESULT_OK means the editor left its output in PictureHolder.pictureBitmap, which becomes
        // a new history entry.
        if (it.getResultCode() == RESULT_OK) {
          if (PictureHolder.pictureBitmap != null) {
            FrameActivity.this.pushRecordBitmap();
          }
        }
        // Result code 1 returns frame settings under "Model" instead of a bitmap. Since the two
        // checks test different codes, at most one branch runs per result.
        if (it.getResultCode() == 1) {
          if (it.getData() != null)
          {
            FrameActivity activity = FrameActivity.this;
            Intent data = it.getData();
            activity.updateParams(data != null ? (ParamsModel)data.getParcelableExtra("Model") : null);
          }
        }
      }
    });
    this.turnLauncher = launcher;
  }
  
  /**
   * Sizes flPicture to the bitmap's aspect ratio within its current bounds and shows the bitmap in
   * both image views. The work is posted so the layout has been measured before its width and
   * height are read.
   */
  private final void showPicture(final Bitmap bitmap)
  {
    ((FrameLayout)findViewCached(ViewIds.flPicture)).post(new Runnable()
    {
      @Override
      public final void run()
      {
        FrameLayout pictureLayout = (FrameLayout)FrameActivity.this.findViewCached(ViewIds.flPicture);
        ViewGroup.LayoutParams layoutParams = pictureLayout.getLayoutParams();
        float imageRatio = (float) bitmap.getWidth() / bitmap.getHeight();
        float width = pictureLayout.getWidth();
        float height = pictureLayout.getHeight();
        // A picture wider than the box fills the width, otherwise the height. Example: a 1000x500
        // bitmap (ratio 2.0) in an 800x800 box gives 800x400, while a 500x1000 bitmap gives
        // 400x800.
        if (imageRatio > width / height)
        {
          layoutParams.width = pictureLayout.getWidth();
          layoutParams.height = (int)(pictureLayout.getWidth() / imageRatio);
        }
        else {
          layoutParams.width = ((int)(imageRatio * pictureLayout.getHeight()));
          layoutParams.height = pictureLayout.getHeight();
        }
        pictureLayout.setLayoutParams(layoutParams);
        ((ImageView)FrameActivity.this.findViewCached(ViewIds.imageOriginal)).setImageBitmap(bitmap);
        ((ImageView)FrameActivity.this.findViewCached(ViewIds.imageUpdate)).setImageBitmap(bitmap);
      }
    });
  }
  
  /**
   * Opens the editor for the tapped icon position. Nothing happens until the first picture has
   * been added to recordBitmaps.
   */
  private final void launchFunction(int index)
  {
    if (this.recordBitmaps.isEmpty()) {
      return;
    }
    // The editor receives the entry at currentIndex, not necessarily the newest one, so after
    // stepping back an edit starts from the state on screen.
    PictureHolder.pictureBitmap = Bitmap.createBitmap(this.recordBitmaps.get(this.currentIndex));
    Intent intent;
    // Positions outside 0 to 9 launch nothing, although pictureBitmap has already been set.
    switch (index)
    {
    // Only the frame editor (0) and canvas editor (2) receive the current params. All results
    // return through the turnLauncher callback registered in initButtons.
    case 0: 
      intent = new Intent(this, FramePhotoActivity.class);
      intent.putExtra("Model", this.params);
      this.turnLauncher.launch(intent);
      break;
    case 1: 
      this.turnLauncher.launch(new Intent(this, PsFilterActivity.class));
      break;
    case 2: 
      intent = new Intent(this, SpaceCanvasActivity.class);
      intent.putExtra("Model", this.params);
      this.turnLauncher.launch(intent);
      break;
    case 3: 
      this.turnLauncher.launch(new Intent(this, PsBlurActivity.class));
      break;
    case 4: 
      this.turnLauncher.launch(new Intent(this, PsTxtActivity.class));
      break;
    case 5: 
      this.turnLauncher.launch(new Intent(this, PsStickerActivity.class));
      break;
    case 6: 
      this.turnLauncher.launch(new Intent(this, PsAdjustActivity.class));
      break;
    case 7: 
      this.turnLauncher.launch(new Intent(this, PsLightActivity.class));
      break;
    case 8: 
      this.turnLauncher.launch(new Intent(this, PsVignetteActivity.class));
      break;
    case 9: 
      this.turnLauncher.launch(new Intent(this, PsRotateActivity.class));
    }
  }
  
  /**
   * Applies only the settings that differ from params, copying each into params first so the next
   * comparison sees the new value. A null model changes nothing.
   */
  private final void updateParams(final ParamsModel model)
  {
    if (model == null) {
      return;
    }
    if (this.params.getMaskColor() != model.getMaskColor())
    {
      this.params.setMaskColor(model.getMaskColor());
      findViewCached(ViewIds.vMask).setBackgroundColor(this.params.getMaskColor());
    }
    if (!Objects.equals(this.params.getBg(), model.getBg()))
    {
      this.params.setBg(model.getBg());
      CharSequence bg = this.params.getBg();
      // A missing or empty background hides ivBg and makes the mask fully opaque. Otherwise the
      // image is loaded, blurred and shown behind the mask at 0.3 alpha.
      if (bg == null || bg.length() == 0)
      {
        ImageView bgView = (ImageView)findViewCached(ViewIds.ivBg);
        bgView.setVisibility(View.GONE);
        View maskView = findViewCached(ViewIds.vMask);
        maskView.setAlpha(1.0F);
      }
      else
      {
        RequestBuilder<Bitmap> bgRequest = Glide.with(this).asBitmap();
        
        bgRequest.load(this.params.getBg());
        
        CustomTarget<Bitmap> bgTarget = new CustomTarget<Bitmap>()
        {
          @Override
          public void onLoadCleared(Drawable placeholder) {}
          
          @Override
          public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition)
          {
            ImageView bgView = (ImageView)FrameActivity.this.findViewCached(ViewIds.ivBg);
            bgView.setVisibility(View.VISIBLE);
            ((ImageView)FrameActivity.this.findViewCached(ViewIds.ivBg)).setImageBitmap(BitmapUtils.blur(FrameActivity.this.context, resource));
            View maskView = FrameActivity.this.findViewCached(ViewIds.vMask);
            maskView.setAlpha(0.3F);
          }
        };
        
        // Loading is asynchronous, so ivBg and the mask alpha change only when Glide delivers the
        // bitmap.
        bgRequest.into(bgTarget);
      }
    }
    // The pixel paddings are copied only when the percentage changes, so a model with the same
    // percentage but different pixel values leaves the padding unchanged.
    if (this.params.getPaddingPercentage() != model.getPaddingPercentage())
    {
      this.params.setPaddingPercentage(model.getPaddingPercentage());
      this.params.setPaddingV(model.getPaddingV());
      this.params.setPaddingH(model.getPaddingH());
      ((FrameLayout)findViewCached(ViewIds.flPicture)).setPadding(this.params.getPaddingH(), this.params.getPaddingV(), this.params.getPaddingH(), this.params.getPaddingV());
    }
    if (this.params.getFramePosition() != model.getFramePosition())
    {
      this.params.setFramePosition(model.getFramePosition());
      this.params.setFrame(model.getFrame());
      // A framePosition of -1 hides the frame view. Any other value shows the drawable resource
      // from getFrame.
      if (this.params.getFramePosition() != -1)
      {
        ImageView frameView = (ImageView)findViewCached(ViewIds.frame);
        frameView.setVisibility(View.VISIBLE);
        ((ImageView)findViewCached(ViewIds.frame)).setImageResource(this.params.getFrame());
      }
      else {
        ((ImageView)findViewCached(ViewIds.frame)).setVisibility(View.GONE);
      }
    }
  }
  
  /**
   * Records PictureHolder.pictureBitmap as the newest history state and shows it in imageUpdate.
   */
  private final void pushRecordBitmap()
  {
    // Drop the states after the current one before recording the new picture
    if (this.currentIndex < this.recordBitmaps.size() - 1)
    {
      ArrayList<Bitmap> bitmaps = this.recordBitmaps;
      List<Bitmap> discarded = bitmaps.subList(this.currentIndex + 1, bitmaps.size());
      bitmaps.removeAll(discarded);
    }
    // The new entry is always last. Example: one loaded picture plus this edit gives two entries
    // at index 1, so qibUndo is disabled and qibRedo is enabled to step back.
    this.recordBitmaps.add(PictureHolder.pictureBitmap);
    this.currentIndex = (this.recordBitmaps.size() - 1);
    ((ImageView)findViewCached(ViewIds.imageUpdate)).setImageBitmap(this.recordBitmaps.get(this.currentIndex));
    QMUIAlphaImageButton button = (QMUIAlphaImageButton)findViewCached(ViewIds.qibRedo);
    button.setEnabled(true);
    button = (QMUIAlphaImageButton)findViewCached(ViewIds.qibUndo);
    button.setEnabled(false);
  }
  
  @Override
  protected int getLayoutId()
  {
    return R.layout.activity_frame;
  }
  
  @Override
  protected void initView()
  {
    ((QMUITopBarLayout)findViewCached(ViewIds.topBar)).setTitle("照片边框");
    ((QMUITopBarLayout)findViewCached(ViewIds.topBar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
          @Override
          public final void onClick(View it)
          {
            FrameActivity.this.onBackPressed();
          }
        }
    );
     // The Activity Result API requires registration before the activity is started, so initView
     // must run before then. A RESULT_OK from the save screen also closes this editor.
     final ActivityResultLauncher<Intent> saveLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
              @Override
              public final void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == RESULT_OK) {
                  FrameActivity.this.finish();
                }
              }
            });
     ((QMUITopBarLayout)findViewCached(ViewIds.topBar)).addRightImageButton(R.mipmap.ic_ps_save, R.id.top_bar_right_image)
            .setOnClickListener(new View.OnClickListener() {
                  @Override
                  public final void onClick(View view) {
                    // The capture covers flCanvas, so the background, mask, padding and frame are
                    // saved along with the edited picture.
                    PictureHolder.savedBitmap = BitmapUtils.captureView((FrameLayout) findViewCached(ViewIds.flCanvas));
                    saveLauncher.launch(new Intent(FrameActivity.this, PsSaveActivity.class));
                  }
                }
            );
    this.adapter = new SpacedIntegerAdapter(getFrameIcons());

    // Taps on an item's qib_item child pass its adapter position to launchFunction.
    this.adapter.addChildClickViewIds(R.id.qib_item);
    this.adapter.setOnItemChildClickListener(new com.chad.library.adapter.base.listener.OnItemChildClickListener() {

      @Override
      public final void onItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter, View view, int position) {
        launchFunction(position);
      }
    });
    RecyclerView recyclerView = (RecyclerView)findViewCached(ViewIds.recyclerFrame);
    recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
    recyclerView.setAdapter(this.adapter);
    this.adapter.addItemSpacing(20);
    String pictureUrl = getIntent().getStringExtra("Picture");
    // Without a picture extra the screen closes at once, and both the Glide load and initButtons
    // are skipped.
    if ((pictureUrl == null) || (pictureUrl.length() == 0)) {
      finish();
      return;
    }
    RequestBuilder<Bitmap> mBitmapRequest = Glide.with(this).asBitmap();
    
    mBitmapRequest.load(pictureUrl);
    mBitmapRequest.into(new CustomTarget<Bitmap>()
    {
      @Override
      public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition)
      {
        // The first loaded bitmap becomes history entry 0, matching the initial currentIndex of 0.
        FrameActivity.this.recordBitmaps.add(resource);
        FrameActivity.this.showPicture(resource);
      }
      
      @Override
      public void onLoadCleared(Drawable placeholder) {}
    });
    initButtons();
  }
  
  /**
   * Calls findViewById once per id while the result is non-null. A null result is stored, but
   * because get then returns null, it is looked up again on the next call.
   */
  public View findViewCached(int id)
  {
    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }
    View view = (View)this.viewCache.get(Integer.valueOf(id));
    if (view == null)
    {
      view = findViewById(id);
      this.viewCache.put(Integer.valueOf(id), view);
    }
    return view;
  }
}
