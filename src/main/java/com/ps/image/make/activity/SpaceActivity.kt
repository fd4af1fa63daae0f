/*
 * Shows a picture loaded from the "Picture" extra and lets the user frame it with equal padding, a
 * background, a mask color and an aspect ratio, while keeping a list of bitmap states to step back
 * and forth through. Tool buttons hand the shown state to other screens through
 * PictureHolder.pictureBitmap and the shared turnLauncher. An OK result appends the returned
 * bitmap to the history, while result code 1 returns a ParamsModel whose changed fields are
 * applied to the views. The seek bar and returned models both write padding into params, which
 * screens 2 and 6 receive. Saving captures the framed view into PictureHolder.savedBitmap.
 */
package com.ps.image.make.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.ps.image.make.R
import com.ps.image.make.ads.AdBaseActivity
import com.ps.image.make.adapter.SpacedIntegerAdapter
import com.ps.image.make.entity.ParamsModel
import com.ps.image.make.util.BitmapUtils
import com.ps.image.make.util.PictureHolder
import kotlinx.android.synthetic.main.activity_space.*
import org.jetbrains.anko.startActivity

class SpaceActivity : AdBaseActivity() {
    private lateinit var adapter: SpacedIntegerAdapter
    /**
     * Position in recordBitmaps of the bitmap shown in image_update; it stays within 0..size-1
     * only while the enabled state of qib_redo and qib_undo is kept in step with it.
     */
    private var historyIndex = 0
    /**
     * History of bitmap states; entry 0 is the loaded picture, added once Glide delivers it.
     */
    private val recordBitmaps = ArrayList<Bitmap>()
    /**
     * Shared by every tool screen started from gotoActivity; its callback is registered in
     * initListeners, which initView calls after the picture check.
     */
    private lateinit var turnLauncher: ActivityResultLauncher<Intent>
    /**
     * Current framing settings, sent to SpaceCanvasActivity and SpaceRatioActivity and updated
     * from their results or from the seek bar.
     */
    private var params = ParamsModel()


    companion object Launcher {
        fun start(context: Context?, picture: String) {
            // The path or URL is read back in initView under the same key; a null context launches
            // nothing.
            context?.startActivity<SpaceActivity>("Picture" to picture)

        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_space
    }

    /**
     * Icons for the tool list in display order; the list position is what gotoActivity switches
     * on, and position 0 is never forwarded to it.
     */
    private fun buttonIcons(): ArrayList<Int> {
        return arrayListOf(
            R.mipmap.ic_space_btn01,
            R.mipmap.ic_space_btn02,
            R.mipmap.ic_space_btn03,
            R.mipmap.ic_space_btn04,
            R.mipmap.ic_space_btn05,
            R.mipmap.ic_space_btn06,
            R.mipmap.ic_space_btn07
        )
    }

    override fun initView() {
        top_bar.setTitle("方形留白")
        top_bar.addLeftBackImageButton().setOnClickListener {
            onBackPressed()
        }

        // Registered before the early return below, so it exists whenever the save button can be
        // tapped; an OK result from the save screen closes this screen as well.
        val launcher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
        ) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) finish()
        }
        top_bar.addRightImageButton(R.mipmap.ic_ps_save, R.id.top_bar_right_image).setOnClickListener {
            // Captures the framed layout as displayed, with padding, background and mask, rather
            // than the bitmap from the history list.
            PictureHolder.savedBitmap = BitmapUtils.captureView(fl_picture)
            launcher.launch(Intent(this, PsSaveActivity::class.java))
        }
        adapter = SpacedIntegerAdapter(buttonIcons())
        adapter.addChildClickViewIds(R.id.qib_item)
        adapter.setOnItemChildClickListener { _, _, position ->
            if (position > 0) gotoActivity(position)
        }
        recycler_space.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        recycler_space.adapter = adapter
        adapter.addItemSpacing(28)
        val picture = intent.getStringExtra("Picture")
        // Without a picture there is nothing to edit, so the screen closes before loading anything
        // or wiring the editing listeners.
        if (picture.isNullOrEmpty()) {
            finish()
            return
        }

        Glide.with(this).asBitmap().load(picture)
            .into(object : CustomTarget<Bitmap>() {
                override fun onLoadCleared(placeholder: Drawable?) {}
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // At this point historyIndex is still 0, so the first delivered bitmap becomes
                    // entry 0 and both views start from it.
                    recordBitmaps.add(resource)
                    image_original.setImageBitmap(recordBitmaps[historyIndex])
                    image_update.setImageBitmap(recordBitmaps[historyIndex])
                }
            })

        initListeners()

    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initListeners() {
        // Steps one entry back toward the loaded picture and re-enables qib_undo; it is disabled
        // at index 0 so the index cannot go negative.
        qib_redo.let {
            it.isEnabled = false
            it.setOnClickListener {
                historyIndex--
                if (historyIndex == 0) {
                    qib_redo.isEnabled = false
                }
                qib_undo.isEnabled = true
                image_update.setImageBitmap(recordBitmaps[historyIndex])
            }
        }
        // Steps one entry forward and re-enables qib_redo; it is disabled at the last entry so the
        // index stays inside the list.
        qib_undo.let {
            it.isEnabled = false
            it.setOnClickListener {
                historyIndex++
                if (historyIndex == recordBitmaps.size - 1) {
                    qib_undo.isEnabled = false
                }
                qib_redo.isEnabled = true
                image_update.setImageBitmap(recordBitmaps[historyIndex])
            }
        }
        // While pressed, the original picture is shown instead of the edited one
        qib_compare.let {
            it.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    image_original.visibility = View.VISIBLE
                    image_update.visibility = View.GONE
                } else if (event.action == MotionEvent.ACTION_UP) {
                    image_original.visibility = View.GONE
                    image_update.visibility = View.VISIBLE
                }
                // Returning false leaves the touch event unconsumed by this listener.
                false
            }

        }
        seek_bar.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            // Padding shrinks as progress grows and is based on the shorter side of fl_picture: a
            // 1200 by 900 frame at progress 40 gives length 900 and padding 900 / 600 * 60 = 90
            // px; progress 100 gives no padding and progress 0 gives length / 6.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                tv_position.text = progress.toString()
                params.paddingPercentage = progress
                var length = fl_picture.width
                if (fl_picture.height < length) {
                    length = fl_picture.height
                }

                params.paddingV =
                    (length / 600F * (100 - params.paddingPercentage)).toInt()
                // Horizontal and vertical padding are kept equal, so the margin is the same on all
                // four sides.
                params.paddingH = params.paddingV
                image_update.setPadding(params.paddingH, params.paddingV, params.paddingH, params.paddingV)
                image_original.setPadding(params.paddingH, params.paddingV, params.paddingH, params.paddingV)
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })


        // Handles results from every tool screen; an OK result only counts when the tool left a
        // bitmap in PictureHolder.pictureBitmap.
        turnLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK && PictureHolder.pictureBitmap != null) {
                pushHistory()
            }
            // Result code 1 carries updated layout parameters in the "Model" extra
            if (result.resultCode == 1 && result.data != null) {
                val model = result.data?.getParcelableExtra<ParamsModel>("Model")
                if (model != null) {
                    // Each field is compared first, so only settings that changed touch the views.
                    if (params.maskColor != model.maskColor) {
                        params.maskColor = model.maskColor
                        v_mask.setBackgroundColor(params.maskColor)
                    }
                    if (params.bg != model.bg) {
                        params.bg = model.bg
                        // With no background the mask is fully opaque; with one, the blurred image
                        // shows beneath a mask at 0.3 alpha.
                        if (params.bg.isNullOrEmpty()) {
                            iv_bg.visibility = View.GONE
                            v_mask.alpha = 1F;
                        } else {
                            Glide.with(this).asBitmap().load(params.bg)
                                .into(object : CustomTarget<Bitmap>() {
                                    override fun onLoadCleared(placeholder: Drawable?) {}
                                    override fun onResourceReady(
                                        resource: Bitmap,
                                        transition: Transition<in Bitmap>?
                                    ) {
                                        iv_bg.visibility = View.VISIBLE
                                        val temp = BitmapUtils.blur(context, resource)
                                        iv_bg.setImageBitmap(temp)
                                        v_mask.alpha = 0.3F;
                                    }
                                })

                        }
                    }
                    if (params.ratio != model.ratio) {
                        params.ratio = model.ratio
                        val layoutParams =
                            fl_picture.layoutParams as ConstraintLayout.LayoutParams
                        // The ratio string is handed to ConstraintLayout as a dimension ratio, and
                        // reassigning layoutParams makes the layout apply it.
                        layoutParams.dimensionRatio = params.ratio
                        fl_picture.layoutParams = layoutParams
                    }
                    // Padding from the model replaces the value set by the seek bar, but seek_bar
                    // and tv_position keep showing their old progress.
                    if (params.paddingV != model.paddingV || params.paddingH != model.paddingH) {
                        params.paddingV = model.paddingV
                        params.paddingH = model.paddingH
                        image_update.setPadding(
                            params.paddingH,
                            params.paddingV,
                            params.paddingH,
                            params.paddingV
                        )
                        image_original.setPadding(
                            params.paddingH,
                            params.paddingV,
                            params.paddingH,
                            params.paddingV
                        )
                    }
                }
            }
        }
    }

    private fun gotoActivity(i: Int) {
        // Nothing is forwarded until Glide has delivered the first bitmap.
        if (recordBitmaps.isEmpty()) return
        // Tool screens get the state currently shown, which need not be the newest entry after
        // stepping back.
        PictureHolder.pictureBitmap = Bitmap.createBitmap(
            recordBitmaps[historyIndex]
        )
        when (i) {
            1 -> turnLauncher.launch(Intent(this, PsFilterActivity::class.java))
            2 -> {
                val intent = Intent(this, SpaceCanvasActivity::class.java)
                intent.putExtra("Model", params)
                turnLauncher.launch(intent)
            }
            3 -> turnLauncher.launch(Intent(this, PsBlurActivity::class.java))
            4 -> turnLauncher.launch(Intent(this, PsTxtActivity::class.java))
            5 -> turnLauncher.launch(Intent(this, PsStickerActivity::class.java))
            6 -> {
                val intent = Intent(this, SpaceRatioActivity::class.java)
                intent.putExtra("Model", params)
                turnLauncher.launch(intent)
            }
        }
    }


    /**
     * Called only from the tool result callback, after an OK result with a non-null
     * PictureHolder.pictureBitmap.
     */
    private fun pushHistory() {

        // Drop the entries after the current position before adding the new one
        if (historyIndex < recordBitmaps.size - 1) {
            val subList = recordBitmaps.subList(historyIndex + 1, recordBitmaps.size)
            recordBitmaps.removeAll(subList)
        }

        recordBitmaps.add(PictureHolder.pictureBitmap)

        // The new entry always becomes the current one, even after stepping back.
        historyIndex = recordBitmaps.size - 1

        image_update.setImageBitmap(recordBitmaps[historyIndex])

        // At the end of the list, stepping back is possible and stepping forward is not.
        qib_redo.isEnabled = true
        qib_undo.isEnabled = false
    }

}
