/*
 * Lets the user tune brightness, contrast, exposure, hue, saturation and sharpening of the shared
 * PictureHolder bitmap through a filtered MagicImageView, then saves the result back. A radio
 * group picks which of the six values the single TwoLineSeekBar edits. Its listener sets mode,
 * reconfigures the bar and restores that value's stored position. Seek events go through
 * mapSliderValue, which records the raw slider value in the matching field and converts it to a
 * parameter for adjustFilter. Confirming with all six values at their start values just closes;
 * otherwise an ad is shown, and onAdFinished commits the filter on a worker thread, copies the
 * rendered bitmap into PictureHolder and finishes with RESULT_OK.
 */
package com.ps.image.make.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ps.image.make.R;
import com.ps.image.make.ViewIds;
import com.ps.image.make.ads.AdBaseActivity;
import com.ps.image.make.util.PictureHolder;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.zero.magicshow.core.widget.MagicImageView;
import com.zero.magicshow.core.widget.TwoLineSeekBar;

import com.zero.magicshow.core.filter.utils.MagicFilterType;

import kotlin.Unit;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function0;
import kotlin.math.MathKt;

import java.util.HashMap;

/**
 * 调整
 */
public final class PsAdjustActivity extends AdBaseActivity {
    /**
     * Filter type passed to adjustFilter on every seek change; the group's listener keeps it in
     * step with the checked radio button.
     */
    private MagicFilterType mode = MagicFilterType.BRIGHTNESS;
    /**
     * Raw slider value last set for contrast, on the bar's -100..100 scale; it starts at -50, the
     * default the bar is given for contrast, and mapSliderValue turns -50 into (50)/2 = 25
     * percent, a filter contrast of 4*25/100 = 1.0.
     */
    private float contrast = -50.0f;
    /**
     * Raw slider values for the other adjustments; 0 is each one's bar default, and hue's bar runs
     * 0..360 instead of -100..100. The confirm button compares all six fields with their start
     * values.
     */
    private float exposure = 0.0f;
    private float saturation = 0.0f;
    private float sharpening = 0.0f;
    private float brightness = 0.0f;
    private float hue = 0.0f;
    /**
     * Created lazily by _$_findCachedViewById; maps a view id to the view found for it.
     */
    private HashMap viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ps_adjust;
    }

    @Override
    protected void initView() {
        ((QMUITopBarLayout) _$_findCachedViewById(ViewIds.topBar)).setTitle("调整");
        ((QMUITopBarLayout) _$_findCachedViewById(ViewIds.topBar)).addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PsAdjustActivity.this.finish();
            }
        });
        ((QMUITopBarLayout) _$_findCachedViewById(ViewIds.topBar)).addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Exact float comparison with the start values: if every slider is at its start
                // value, there is nothing to save, so the ad and the commit are skipped.
                if (PsAdjustActivity.this.contrast == -50.0f && PsAdjustActivity.this.exposure == 0.0f && PsAdjustActivity.this.saturation == 0.0f && PsAdjustActivity.this.sharpening == 0.0f && PsAdjustActivity.this.brightness == 0.0f && PsAdjustActivity.this.hue == 0.0f) {
                    PsAdjustActivity.this.finish();
                } else {
                    // The save itself is done in onAdFinished, not here.
                    PsAdjustActivity.this.showAdOnStart();
                }
            }
        });
        // The top bar buttons are already wired, but without a picture the activity closes before
        // the image and the controls are set up.
        if (PictureHolder.pictureBitmap == null) {
            finish();
            return;
        }
        ((MagicImageView) _$_findCachedViewById(ViewIds.magicImage)).setZOrderOnTop(false);
        ((FrameLayout) _$_findCachedViewById(ViewIds.flPicture)).post(new Runnable() {
            @Override
            public final void run() {
                // Runs from post, after the current pass, when the frame normally has its width
                // and height; the image view is then resized to fit inside it.
                ViewGroup.LayoutParams layoutParams = PsAdjustActivity.this._$_findCachedViewById(ViewIds.magicImage).getLayoutParams();
                float width = PictureHolder.pictureBitmap.getWidth();
                // Width over height of the picture; e.g. 2000x1000 gives 2.0.
                float ratio = width / PictureHolder.pictureBitmap.getHeight();
                FrameLayout frameLayout = (FrameLayout) PsAdjustActivity.this._$_findCachedViewById(ViewIds.flPicture);
                float width2 = frameLayout.getWidth();
                FrameLayout frameLayout2 = (FrameLayout) PsAdjustActivity.this._$_findCachedViewById(ViewIds.flPicture);
                // Fit the picture inside the frame while keeping its aspect ratio
                if (ratio > width2 / frameLayout2.getHeight()) {
                    // Picture relatively wider than the frame: fill the width and derive the
                    // height. A 2000x1000 picture (ratio 2.0) in a 1000x1500 frame (ratio about
                    // 0.67) gets 1000x500.
                    FrameLayout frameLayout3 = (FrameLayout) PsAdjustActivity.this._$_findCachedViewById(ViewIds.flPicture);
                    layoutParams.width = frameLayout3.getWidth();
                    FrameLayout frameLayout4 = (FrameLayout) PsAdjustActivity.this._$_findCachedViewById(ViewIds.flPicture);
                    layoutParams.height = (int) (frameLayout4.getWidth() / ratio);
                } else {
                    // Picture relatively taller: fill the height and derive the width. A 1000x2000
                    // picture (ratio 0.5) in a 1000x1500 frame gets 750x1500.
                    FrameLayout frameLayout5 = (FrameLayout) PsAdjustActivity.this._$_findCachedViewById(ViewIds.flPicture);
                    layoutParams.width = (int) (ratio * frameLayout5.getHeight());
                    FrameLayout frameLayout6 = (FrameLayout) PsAdjustActivity.this._$_findCachedViewById(ViewIds.flPicture);
                    layoutParams.height = frameLayout6.getHeight();
                }
                // After sizing, the bitmap is shown with the IMAGE_ADJUST filter; later seek
                // changes pass their values to adjustFilter.
                MagicImageView magicImageView = (MagicImageView) PsAdjustActivity.this._$_findCachedViewById(ViewIds.magicImage);
                magicImageView.setLayoutParams(layoutParams);
                ((MagicImageView) PsAdjustActivity.this._$_findCachedViewById(ViewIds.magicImage)).setImageBitmap(PictureHolder.pictureBitmap);
                ((MagicImageView) PsAdjustActivity.this._$_findCachedViewById(ViewIds.magicImage)).setFilter(MagicFilterType.IMAGE_ADJUST);
            }
        });
        // Wires the radio group and the seek bar; reached only when a picture exists.
        setupControls();
    }

    @Override
    protected void onAdFinished() {
        super.onAdFinished();
        ((QMUITopBarLayout) _$_findCachedViewById(ViewIds.topBar)).post(new Runnable() {
            @Override
            public final void run() {
                // Blocks the screen while the filtered image is committed off the UI thread.
                PsAdjustActivity.this.showUnCancelableProgressDialog("");
                // Kotlin's thread helper with start = true, isDaemon = false, no class loader, no
                // name and priority -1 (priority left unchanged) starts the block at once.
                ThreadsKt.thread(true, false, null, null, -1, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        try {
                            ((MagicImageView) PsAdjustActivity.this._$_findCachedViewById(ViewIds.magicImage)).commit();
                            // Waits a fixed second after commit before reading the bitmap back,
                            // while the dialog keeps the UI blocked.
                            Thread.sleep(1000L);
                            MagicImageView magicImageView = (MagicImageView) PsAdjustActivity.this._$_findCachedViewById(ViewIds.magicImage);
                            // Replaces the shared picture with the rendered one, so the calling
                            // screen can read it from PictureHolder after RESULT_OK.
                            PictureHolder.pictureBitmap = magicImageView.getBitmap();
                            // Dialog, result and finish calls must run on the UI thread, so they
                            // are posted back from the worker.
                            PsAdjustActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public final void run() {
                                    PsAdjustActivity.this.dismissProgressDialog();
                                    PsAdjustActivity.this.setResult(RESULT_OK);
                                    PsAdjustActivity.this.finish();
                                }
                            });
                        } catch (InterruptedException e) {
                            // Only Thread.sleep throws this here. It is rethrown unchecked because
                            // Function0.invoke cannot declare checked exceptions.
                            throw sneakyThrow(e);
                        }
                        return Unit.INSTANCE;
                    }
                });
            }
        });
    }

    // Rethrows a checked exception unchanged
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original exception object propagates
        // unchanged. Since this never returns, callers write throw sneakyThrow(e) only to satisfy
        // the compiler.
        throw (T) thrown;
    }

    /**
     * Picks the adjustment from the checked radio button, stores the raw value in its field (read
     * back when switching tabs and by the confirm check) and returns a filter parameter. Most bars
     * run -100..100, which is halved onto 0..100 percent and then scaled by scaleToRange. For
     * example, brightness 20 gives round(120/2) = 60, then -0.5 + 1.0*60/100 = 0.1.
     */
    private final float mapSliderValue(float value) {
        RadioGroup radioGroup = (RadioGroup) _$_findCachedViewById(ViewIds.rgAdjust);
        switch (radioGroup.getCheckedRadioButtonId()) {
            case R.id.rb_adjust_brightness:
                this.brightness = value;
                return scaleToRange(MathKt.roundToInt((value + 100) / 2), -0.5f, 0.5f);
            case R.id.rb_adjust_contrast:
                this.contrast = value;
                return scaleToRange(MathKt.roundToInt((value + 100) / 2), 0.0f, 4.0f);
            case R.id.rb_adjust_exposure:
                this.exposure = value;
                return scaleToRange(MathKt.roundToInt((value + 100) / 2), -2.0f, 2.0f);
            default:
                // With no matching button checked, nothing is stored and 0 is passed to the
                // filter.
                return 0.0f;
            case R.id.rb_adjust_hue:
                this.hue = value;
                // Hue's bar runs 0..360, so the value is turned into a percent and scaled back to
                // 0..360. For example, 180 gives 50, then 180 again; the output differs from the
                // input only by rounding to a whole percent.
                return scaleToRange(MathKt.roundToInt((value * 100) / 360.0f), 0.0f, 360.0f);
            case R.id.rb_adjust_saturation:
                this.saturation = value;
                return scaleToRange(MathKt.roundToInt((value + 100) / 2), 0.0f, 2.0f);
            case R.id.rb_adjust_sharpening:
                this.sharpening = value;
                // Slider values -100, 0 and 100 become -4, 0 and 4.
                return scaleToRange(MathKt.roundToInt((value + 100) / 2), -4.0f, 4.0f);
        }
    }

    /**
     * Registers the group listener before checking brightness, so the check runs it and configures
     * the bar for the first mode; the seek listener is added afterwards.
     */
    private final void setupControls() {
        ((RadioGroup) _$_findCachedViewById(ViewIds.rgAdjust)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                TextView textView;
                float value;
                // For each mode: reset the shared bar, call setSeekLength with min, max, default
                // and step, restore the remembered value, then show it in the label.
                switch (checkedId) {
                    case R.id.rb_adjust_brightness:
                        PsAdjustActivity.this.mode = MagicFilterType.BRIGHTNESS;
                        ((TwoLineSeekBar) PsAdjustActivity.this._$_findCachedViewById(ViewIds.twoLineSeekBar)).reset();
                        ((TwoLineSeekBar) PsAdjustActivity.this._$_findCachedViewById(ViewIds.twoLineSeekBar)).setSeekLength(-100, 100, 0, 1.0f);
                        ((TwoLineSeekBar) PsAdjustActivity.this._$_findCachedViewById(ViewIds.twoLineSeekBar)).setValue(PsAdjustActivity.this.brightness);
                        textView = (TextView) PsAdjustActivity.this._$_findCachedViewById(ViewIds.tvAdjust);
                        value = PsAdjustActivity.this.brightness;
                        break;
                    case R.id.rb_adjust_contrast:
                        PsAdjustActivity.this.mode = MagicFilterType.CONTRAST;
                        ((TwoLineSeekBar) PsAdjustActivity.this._$_findCachedViewById(ViewIds.twoLineSeekBar)).reset();
                        ((TwoLineSeekBar) PsAdjustActivity.this._$_findCachedViewById(ViewIds.twoLineSeekBar)).setSeekLength(-100, 100, -50, 1.0f);
                        ((TwoLineSeekBar) PsAdjustActivity.this._$_findCachedViewById(ViewIds.twoLineSeekBar)).setValue(PsAdjustActivity.this.contrast);
                        textView = (TextView) PsAdjustActivity.this._$_findCachedViewById(ViewIds.tvAdjust);
                        value = PsAdjustActivity.this.contrast;
                        break;
                    case R.id.rb_adjust_exposure:
                        PsAdjustActivity.this.mode = MagicFilterType.EXPOSURE;
                        ((TwoLineSeekBar) PsAdjustActivity.this._$_findCachedViewById(ViewIds.twoLineSeekBar)).reset();
                        ((TwoLineSeekBar) PsAdjustActivity.this._$_findCachedViewById(ViewIds.twoLineSeekBar)).setSeekLength(-100, 100, 0, 1.0f);
                        ((TwoLineSeekBar) PsAdjustActivity.this._$_findCachedViewById(ViewIds.twoLineSeekBar)).setValue(PsAdjustActivity.this.exposure);
                        textView = (TextView) PsAdjustActivity.this._$_findCachedViewById(ViewIds.tvAdjust);
                        value = PsAdjustActivity.this.exposure;
                        break;
                    case R.id.rb_adjust_hue:
                        PsAdjustActivity.this.mode = MagicFilterType.HUE;
                        ((TwoLineSeekBar) PsAdjustActivity.this._$_findCachedViewById(ViewIds.twoLineSeekBar)).reset();
                        ((TwoLineSeekBar) PsAdjustActivity.this._$_findCachedViewById(ViewIds.twoLineSeekBar)).setSeekLength(0, 360, 0, 1.0f);
                        ((TwoLineSeekBar) PsAdjustActivity.this._$_findCachedViewById(ViewIds.twoLineSeekBar)).setValue(PsAdjustActivity.this.hue);
                        textView = (TextView) PsAdjustActivity.this._$_findCachedViewById(ViewIds.tvAdjust);
                        value = PsAdjustActivity.this.hue;
                        break;
                    case R.id.rb_adjust_saturation:
                        PsAdjustActivity.this.mode = MagicFilterType.SATURATION;
                        ((TwoLineSeekBar) PsAdjustActivity.this._$_findCachedViewById(ViewIds.twoLineSeekBar)).reset();
                        ((TwoLineSeekBar) PsAdjustActivity.this._$_findCachedViewById(ViewIds.twoLineSeekBar)).setSeekLength(-100, 100, 0, 1.0f);
                        ((TwoLineSeekBar) PsAdjustActivity.this._$_findCachedViewById(ViewIds.twoLineSeekBar)).setValue(PsAdjustActivity.this.saturation);
                        textView = (TextView) PsAdjustActivity.this._$_findCachedViewById(ViewIds.tvAdjust);
                        value = PsAdjustActivity.this.saturation;
                        break;
                    case R.id.rb_adjust_sharpening:
                        PsAdjustActivity.this.mode = MagicFilterType.SHARPEN;
                        ((TwoLineSeekBar) PsAdjustActivity.this._$_findCachedViewById(ViewIds.twoLineSeekBar)).reset();
                        ((TwoLineSeekBar) PsAdjustActivity.this._$_findCachedViewById(ViewIds.twoLineSeekBar)).setSeekLength(-100, 100, 0, 1.0f);
                        ((TwoLineSeekBar) PsAdjustActivity.this._$_findCachedViewById(ViewIds.twoLineSeekBar)).setValue(PsAdjustActivity.this.sharpening);
                        textView = (TextView) PsAdjustActivity.this._$_findCachedViewById(ViewIds.tvAdjust);
                        value = PsAdjustActivity.this.sharpening;
                        break;
                    default:
                        // Unknown ids leave the mode, the bar and the label untouched.
                        return;
                }
                textView.setText(String.valueOf(value));
            }
        });
        ((RadioGroup) _$_findCachedViewById(ViewIds.rgAdjust)).check(R.id.rb_adjust_brightness);
        TwoLineSeekBar twoLineSeekBar = (TwoLineSeekBar) _$_findCachedViewById(ViewIds.twoLineSeekBar);
        twoLineSeekBar.setOnSeekChangeListener(new TwoLineSeekBar.OnSeekChangeListener() {
            @Override
            public void onSeekChanged(float value, float step) {
                float mapSliderValue;
                MagicImageView magicImageView = (MagicImageView) PsAdjustActivity.this._$_findCachedViewById(ViewIds.magicImage);
                // Each move records the value and repaints with the mapped parameter for the
                // current mode.
                mapSliderValue = PsAdjustActivity.this.mapSliderValue(value);
                magicImageView.adjustFilter(mapSliderValue, PsAdjustActivity.this.mode);
            }

            @Override
            public void onSeekStopped(float value, float step) {
                TextView textView = (TextView) PsAdjustActivity.this._$_findCachedViewById(ViewIds.tvAdjust);
                // The label is only updated when dragging stops, so it lags behind the bar during
                // a drag.
                textView.setText(String.valueOf(value));
            }
        });
    }

    private final float scaleToRange(int percent, float min, float max) {
        // Linear map of a 0..100 percent onto min..max; percent 25 with 0..4 gives 1.0. Percents
        // outside 0..100 extrapolate past the range.
        return (((max - min) * percent) / 100.0f) + min;
    }

    /**
     * Looks up each view once and caches it by id. A null result is cached too but reads back as
     * null, so that id is searched again on the next call.
     */
    public View _$_findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }
}
