/*
 * Lets the user lay a chosen light overlay over the shared picture in PictureHolder and bake it
 * into that picture. initView gives the picture view and the overlay view the same size once the
 * container is laid out. Picking a list item loads its bigIcon into the overlay, and the slider
 * sets the overlay's alpha. Confirming runs showAdOnStart only when an item is selected;
 * onAdFinished then merges a capture of the overlay onto the picture and returns RESULT_OK.
 */
package com.ps.image.make.activity

import android.annotation.SuppressLint
import android.view.View
import android.widget.SeekBar

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.ps.image.make.R
import com.ps.image.make.ads.AdBaseActivity
import com.ps.image.make.adapter.LightAdapter
import com.ps.image.make.util.BitmapUtils
import com.ps.image.make.util.PictureHolder
import kotlinx.android.synthetic.main.activity_ps_light.*

class PsLightActivity : AdBaseActivity() {
    // Assigned in initView after the bitmap check; the confirm listener reads it only when
    // clicked.
    private lateinit var mLightAdapter: LightAdapter
    override fun getLayoutId(): Int = R.layout.activity_ps_light
    override fun initView() {
        top_bar.setTitle("光效")
        top_bar.addLeftImageButton(
            R.mipmap.ic_ps_cancel,
            R.id.top_bar_left_image
        ).setOnClickListener { finish() }
        top_bar.addRightImageButton(
            R.mipmap.ic_ps_sure,
            R.id.top_bar_right_image
        ).setOnClickListener {
            // No light effect chosen: nothing to apply
            if (mLightAdapter.selectedPosition == -1) {
                finish()
                return@setOnClickListener
            }
            showAdOnStart()
        }
        // Checked before the layout post and the list setup, so with no picture none of them run.
        if (PictureHolder.pictureBitmap == null) {
            finish()
            return
        }
        // Deferred until fl_picture is measured, since before layout its width and height are
        // zero. Example: a 1000x500 bitmap (ratio 2.0) in a 600x600 container (ratio 1.0) takes
        // the first branch and becomes 600x300.
        fl_picture.post {
            // Fit the picture into the container, keeping its aspect ratio
            val layoutParams = image.layoutParams
            val whRatio = PictureHolder.pictureBitmap.width * 1f / PictureHolder.pictureBitmap.height
            val containerRatio = fl_picture.width * 1f / fl_picture.height
            if (whRatio > containerRatio) {
                layoutParams.width = fl_picture.width
                layoutParams.height = (fl_picture.width / whRatio).toInt()
            } else {
                layoutParams.width = (whRatio * fl_picture.height).toInt()
                layoutParams.height = fl_picture.height
            }
            image.layoutParams = layoutParams
            image.setImageBitmap(PictureHolder.pictureBitmap)
            // The overlay gets exactly the picture's displayed size, so its capture lines up with
            // the picture when merged.
            val layoutParams2 = special_effects.layoutParams
            layoutParams2.width = layoutParams.width
            layoutParams2.height = layoutParams.height
            special_effects.layoutParams = layoutParams2
        }
        mLightAdapter = LightAdapter()
        mLightAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                itemView: View,
                i: Int
            ) {
                // Tapping the selected item again skips reloading and refreshing the same effect.
                if (mLightAdapter.selectedPosition == i) {
                    return
                }
                mLightAdapter.setSelectedPosition(i)
                special_effects.setImageResource(mLightAdapter.getItem(i).bigIcon)
                special_effects.refreshEffect()
            }
        })
        recycler_light.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        (recycler_light.itemAnimator as SimpleItemAnimator)
            .setSupportsChangeAnimations(false)
        recycler_light.adapter = mLightAdapter
        // 215 is what the release formula below gives at progress 20.
        special_effects.setEffectAlpha(215)
        sb_light.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            @SuppressLint("SetTextI18n")
            override fun onProgressChanged(
                seekBar: SeekBar?,
                progress: Int,
                fromUser: Boolean
            ) {
                // The label follows every change, but alpha is applied only when the drag ends.
                tv_light.text = "${sb_light.progress}%"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Higher progress gives a more transparent overlay: progress 50 gives 255 - 100 =
                // 155.
                special_effects.setEffectAlpha(255 - sb_light.progress * 2)
            }
        })
    }

    override fun onAdFinished() {
        super.onAdFinished()
        top_bar.post {
            // The merged bitmap replaces the shared picture, which is what the caller sees after
            // RESULT_OK.
            PictureHolder.pictureBitmap =
                BitmapUtils.mergeBitmap(
                    PictureHolder.pictureBitmap,
                    BitmapUtils.captureView(special_effects)
                )
            setResult(RESULT_OK)
            finish()
        }

    }
}
