/*
 * Sets up a canvas editor that takes a ParamsModel from the "Model" extra and the bitmap held in
 * PictureHolder, then applies the model's ratio, padding, background, frame and mask color to the
 * layout. Two color pickers write maskColor and repaint the mask view. The background button
 * either opens the media picker or shows a menu to repick or remove. Confirming only starts an ad;
 * onAdFinished then returns the edited model as the result.
 */
package com.ps.image.make.activity

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.activity.result.ActivityResultLauncher
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.ps.image.make.R
import com.ps.image.make.ViewIds
import com.ps.image.make.ads.AdBaseActivity
import com.ps.image.make.entity.MediaModel
import com.ps.image.make.entity.ParamsModel
import com.ps.image.make.entity.PickerMediaParameter
import com.ps.image.make.util.BitmapUtils
import com.ps.image.make.util.PictureHolder
import com.ps.image.make.view.ColorPickerView
import com.ps.image.make.view.PickerMediaContract
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog

class SpaceCanvasActivity : AdBaseActivity() {

    /**
     * Middle stop of the colorList gradient until the hue picker changes it.
     */
    private val cyanColor = Color.rgb(0, 0xff, 0xff)

    private lateinit var mModel: ParamsModel

    /**
     * Shows mModel.bg blurred behind the picture and lowers the mask view's alpha to 0.3 so the
     * background shows through. It runs at start when bg is set and again after each pick.
     */
    private fun loadBackground() {
        Glide.with(this).asBitmap().load(mModel.bg).into(object :
            CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                findViewById<ImageView>(ViewIds.ivBg).run {
                    isVisible = true
                    setImageBitmap(BitmapUtils.blur(this@SpaceCanvasActivity.context, resource))
                }
                findViewById<View>(ViewIds.vMask).alpha = 0.3f
            }

            override fun onLoadCleared(placeholder: Drawable?) {
            }

        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_space_canvas
    }

    override fun initView() {
        findViewById<QMUITopBarLayout>(ViewIds.topBar).setTitle("画布")
        // Cancel closes the screen without setting a result.
        findViewById<QMUITopBarLayout>(ViewIds.topBar).addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image)
            .setOnClickListener {
                finish()
            }
        findViewById<QMUITopBarLayout>(ViewIds.topBar).apply {
            // Confirm does not finish here; the model is returned from onAdFinished.
            addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image).setOnClickListener {
                showAdOnStart()
            }
        }

        // If the model or the shared bitmap is missing, the screen closes and the return skips
        // every listener set up below.
        mModel = intent.getParcelableExtra("Model") ?: run {
            finish()
            return
        }
        if (PictureHolder.pictureBitmap == null) {
            finish()
            return
        }

        // Fit the picture container to the bitmap's aspect ratio
        findViewById<FrameLayout>(ViewIds.flPicture).post {
            findViewById<FrameLayout>(ViewIds.flPicture).run {
                layoutParams = layoutParams.apply {
                    // Worked example: a 1000x500 bitmap has ratio 2.0. In an 800x1000 container
                    // (ratio 0.8), 2.0 > 0.8, so the size becomes 800x400. A 500x1000 bitmap
                    // (ratio 0.5) takes the else branch and becomes 500x1000. The read runs inside
                    // post so the container already has measured sizes.
                    val ratio = PictureHolder.pictureBitmap!!.width.toFloat()/PictureHolder.pictureBitmap!!.height
                    val screenRatio = findViewById<FrameLayout>(ViewIds.flPicture).width.toFloat()/findViewById<FrameLayout>(ViewIds.flPicture).height
                    if(ratio > screenRatio) {
                        width = findViewById<FrameLayout>(ViewIds.flPicture).width
                        height = (findViewById<FrameLayout>(ViewIds.flPicture).width / ratio).toInt()
                    } else {
                        width = (findViewById<FrameLayout>(ViewIds.flPicture).height * ratio).toInt()
                        height = findViewById<FrameLayout>(ViewIds.flPicture).height
                    }
                }
            }
            // The bitmap is set after the container is resized, inside the same post.
            findViewById<ImageView>(ViewIds.ivPicture).setImageBitmap(PictureHolder.pictureBitmap)
        }
        // Any ratio other than "1:1", for example "3:4", goes to ConstraintLayout's
        // dimensionRatio; "1:1" leaves the layout's own value in place.
        if (mModel.ratio != "1:1")
            findViewById<View>(ViewIds.flContainer).layoutParams =
                (findViewById<View>(ViewIds.flContainer).layoutParams as ConstraintLayout.LayoutParams).apply {
                    dimensionRatio = mModel.ratio
                }
        // Padding is symmetric, paddingH on both sides and paddingV on top and bottom, and is
        // applied only when at least one of them is positive.
        if (mModel.paddingV > 0 || mModel.paddingH > 0) {
            findViewById<FrameLayout>(ViewIds.flPicture).setPadding(
                mModel.paddingH,
                mModel.paddingV,
                mModel.paddingH,
                mModel.paddingV
            )
        }
        if (!mModel.bg.isNullOrEmpty()) {
            loadBackground()
        }
        // A framePosition of -1 means no frame; otherwise mModel.frame is used as a drawable
        // resource.
        if (mModel.framePosition != -1) {
            findViewById<ImageView>(ViewIds.ivFrame).apply {
                isVisible = true
                setImageResource(mModel.frame)
            }
        }
        findViewById<View>(ViewIds.vMask).setBackgroundColor(mModel.maskColor)
        findViewById<ColorPickerView>(ViewIds.colorPicker).setOnColorPickerChangeListener(object : ColorPickerView.OnColorPickerChangeListener {
            override fun onStartTrackingTouch(color: ColorPickerView) {
            }

            // The hue picker rebuilds colorList as opaque black (-0x1000000) to the picked color
            // to opaque white (-0x1). The mask then takes colorList's current color, so the
            // selected shade follows the new middle color.
            override fun onColorChanged(picker: ColorPickerView, color: Int) {
                findViewById<ColorPickerView>(ViewIds.colorList)
                    .setColors(-0x1000000, color, -0x1)
                mModel.maskColor = findViewById<ColorPickerView>(ViewIds.colorList).color
                findViewById<View>(ViewIds.vMask).setBackgroundColor(mModel.maskColor)
            }

            override fun onStopTrackingTouch(color: ColorPickerView) {
            }

        })
        // Starts with a black to cyan to white gradient.
        findViewById<ColorPickerView>(ViewIds.colorList)
            .setColors(-0x1000000, cyanColor, -0x1)
        findViewById<ColorPickerView>(ViewIds.colorList).setOnColorPickerChangeListener(object :
            ColorPickerView.OnColorPickerChangeListener {
            // A shade chosen on colorList goes straight into the model and the mask.
            override fun onColorChanged(picker: ColorPickerView, color: Int) {
                mModel.maskColor = color
                findViewById<View>(ViewIds.vMask).setBackgroundColor(mModel.maskColor)
            }

            override fun onStartTrackingTouch(picker: ColorPickerView) {
            }

            override fun onStopTrackingTouch(picker: ColorPickerView) {
            }

        })

        val detailLauncher =
            registerForActivityResult(PickerMediaContract()) {
                if (it.isPicker) {
                    mModel.bg = (it.resultData[0] as MediaModel).path
                    loadBackground()
                }
            }
        findViewById<QMUIAlphaImageButton>(ViewIds.btnBackground).setOnClickListener(BackgroundPickerClickListener(this, detailLauncher))
    }

    /**
     * Posting defers setResult and finish until the current main-thread work is done. Result code
     * 1 carries the edited model under "Model".
     */
    override fun onAdFinished() {
        super.onAdFinished()
        findViewById<QMUITopBarLayout>(ViewIds.topBar).post {
            val intent = Intent()
            intent.putExtra("Model", mModel)
            setResult(1, intent)
            finish()
        }
    }

    /**
     * Holds the activity so it can read mModel, which it can reach because the class is nested.
     */
    class BackgroundPickerClickListener(
        private val activity: SpaceCanvasActivity,
        private val launcher: ActivityResultLauncher<PickerMediaParameter>
    ) : View.OnClickListener {

        override fun onClick(v: View?) {
            // With no background, the picker opens directly; otherwise a menu asks whether to
            // repick or remove.
            if (activity.mModel.bg.isNullOrEmpty()) {
                launcher.launch(PickerMediaParameter())
            } else {
                QMUIDialog.MenuDialogBuilder(activity).apply {
                    addItems(arrayOf("重选画布背景", "移除当前背景"), BackgroundChoiceListener(this@BackgroundPickerClickListener))
                }.show()
            }
        }

        class BackgroundChoiceListener(private val picker: BackgroundPickerClickListener) : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                dialog.dismiss()
                // Index 0 is the repick item. Any other index removes the background: it clears
                // bg, hides ivBg and puts the mask alpha back to 1, undoing the 0.3 set in
                // loadBackground.
                if (which == 0)
                    picker.launcher.launch(PickerMediaParameter())
                else {
                    picker.activity.mModel.bg = null
                    picker.activity.findViewById<ImageView>(ViewIds.ivBg).isGone = true
                    picker.activity.findViewById<View>(ViewIds.vMask).alpha = 1f
                }
            }
        }
    }
}
