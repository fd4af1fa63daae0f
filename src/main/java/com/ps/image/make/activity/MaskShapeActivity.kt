/*
 * Lets the user pick one mask shape from a horizontal list, previews it over the shared picture,
 * and returns the updated ParamsModel to the caller. initView reads the "Model" extra and needs
 * PictureHolder.pictureBitmap, and closes the screen before building the list if either is
 * missing. Tapping a list item toggles the selection, and the mask resource and list index are
 * stored on the model. adjustPictureLayout waits for layout, sizes the preview to the picture's
 * aspect ratio, and then reapplies any shape chosen earlier. The confirm button starts the ad
 * flow, and onAdFinished sends the result.
 */
package com.ps.image.make.activity

import android.content.Intent
import android.graphics.BitmapFactory
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.ps.image.make.R
import com.ps.image.make.ViewIds
import com.ps.image.make.ads.AdBaseActivity
import com.ps.image.make.adapter.MaskShapeAdapter
import com.ps.image.make.entity.ParamsModel
import com.ps.image.make.util.PictureHolder
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.zero.magicshow.widget.MaskShapeView

class MaskShapeActivity : AdBaseActivity() {

    /**
     * The caller's parameters: mask holds a drawable resource id and maskPosition holds the list
     * index, and both are -1 when no shape is chosen.
     */
    private lateinit var mModel: ParamsModel
    private lateinit var mAdapter: MaskShapeAdapter

    override fun getLayoutId(): Int = R.layout.activity_mask_shape

    override fun initView() {
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).setTitle("图形")
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).addLeftImageButton(
            R.mipmap.ic_ps_cancel,
            R.id.top_bar_left_image
        ).setOnClickListener {
            finish()
        }
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).addRightImageButton(
            R.mipmap.ic_ps_sure,
            R.id.top_bar_right_image
        ).setOnClickListener {
            // Nothing is returned here; the model goes back to the caller from onAdFinished, after
            // the ad flow completes.
            showAdOnStart()
        }

        // The click handler and onAdFinished both read the lateinit mModel, so without the extra
        // the screen must close before they can be reached.
        val model: ParamsModel? = intent.getParcelableExtra("Model")
        if (model != null) {
            this.mModel = model
        } else {
            finish()
            return
        }

        // Returning here happens before the adapter is built and before adjustPictureLayout posts
        // its sizing work.
        if (PictureHolder.pictureBitmap == null) {
            finish()
            return
        }

        mAdapter = MaskShapeAdapter()
        // Tapping the item that is already selected clears it, and adjustPictureLayout checks the
        // -1 values to skip restoring a shape.
        mAdapter.setOnItemClickListener { _, _, position ->
            if (mAdapter.getSelectedPosition() == position) {
                this.mModel.mask = -1
                this.mModel.maskPosition = -1
                mAdapter.setSelectedPosition(-1)
                findViewById<MaskShapeView>(ViewIds.mask_shape).setMaskShape(null)
            } else {
                // The item's checkIcon serves as the drawable resource id that is decoded into the
                // mask bitmap.
                this.mModel.mask = mAdapter.getItem(position).checkIcon
                this.mModel.maskPosition = position
                mAdapter.setSelectedPosition(this.mModel.maskPosition)
                findViewById<MaskShapeView>(ViewIds.mask_shape).setMaskShape(
                    BitmapFactory.decodeResource(
                        resources,
                        this.mModel.mask
                    )
                )
            }
        }
        findViewById<RecyclerView>(ViewIds.recycler_mask_shape).layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        (findViewById<RecyclerView>(ViewIds.recycler_mask_shape).itemAnimator as SimpleItemAnimator)
            .setSupportsChangeAnimations(false)
        findViewById<RecyclerView>(ViewIds.recycler_mask_shape).adapter = mAdapter

        adjustPictureLayout()

        // Passes the two ad containers to the base class, which decides whether a banner is due.
        showBannerIfDue(findViewById(ViewIds.fl_ad), findViewById(ViewIds.fl_banner))
    }

    override fun onAdFinished() {
        super.onAdFinished()
        // Posting delays setting the result and finishing until the next main-thread pass after
        // the ad callback.
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).post {
            val intent = Intent()
            intent.putExtra("Model", this.mModel)
            // Result code 1 returns the model under the same "Model" key it was read from.
            setResult(1, intent)
            finish()
        }
    }

    private fun adjustPictureLayout() {
        // Posting runs after layout, so the frame reports its measured width and height and not
        // zeros.
        findViewById<FrameLayout>(ViewIds.fl_picture).post {
            val params = findViewById<MaskShapeView>(ViewIds.mask_shape).layoutParams
            val aspectRatio = PictureHolder.pictureBitmap.width.toFloat() / PictureHolder.pictureBitmap.height
            // Fits the picture inside the frame. A 2000x1000 picture (ratio 2.0) in a 1080x1500
            // frame (ratio 0.72) is wider, so it gets 1080x540. A 1000x2000 picture (ratio 0.5)
            // gets height 1500 and width 750.
            if (aspectRatio > (findViewById<FrameLayout>(ViewIds.fl_picture).width.toFloat() / findViewById<FrameLayout>(ViewIds.fl_picture).height)) {
                params.width = findViewById<FrameLayout>(ViewIds.fl_picture).width
                params.height =
                    (findViewById<FrameLayout>(ViewIds.fl_picture).width / aspectRatio).toInt()
            } else {
                params.width =
                    (findViewById<FrameLayout>(ViewIds.fl_picture).height * aspectRatio).toInt()
                params.height = findViewById<FrameLayout>(ViewIds.fl_picture).height
            }
            findViewById<MaskShapeView>(ViewIds.mask_shape).layoutParams = params
            findViewById<MaskShapeView>(ViewIds.mask_shape).setImageBitmap(PictureHolder.pictureBitmap)

            // A second post lets the view apply its new size and bitmap before the mask is laid
            // over it.
            findViewById<MaskShapeView>(ViewIds.mask_shape).post {
                // 恢复已选图形
                if (mModel.maskPosition != -1) {
                    mAdapter.setSelectedPosition(mModel.maskPosition)
                    findViewById<MaskShapeView>(ViewIds.mask_shape).setMaskShape(
                        BitmapFactory.decodeResource(
                            resources,
                            mModel.mask
                        )
                    )
                }
            }
        }
    }
}
