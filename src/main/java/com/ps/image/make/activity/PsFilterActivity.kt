/*
 * Shows a picture with a live filter preview chosen from a horizontal filter list, then passes the
 * filtered result on. It runs in one of two modes. With a non-empty "Picture" extra, it loads that
 * path with Glide, keeps a list of bitmaps the user can step through, and hands the chosen one to
 * PsSaveActivity through PictureHolder.savedBitmap, finishing once that screen returns RESULT_OK.
 * Without it, it filters PictureHolder.pictureBitmap in place, writes the result back there and
 * returns RESULT_OK. Filters at list position 3 or higher are only applied when onAdFinished runs,
 * not when tapped.
 */
package com.ps.image.make.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.ps.image.make.R
import com.ps.image.make.ads.AdBaseActivity
import com.ps.image.make.adapter.FilterAdapter
import com.ps.image.make.util.PictureHolder
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.zero.magicshow.core.filter.utils.MagicFilterType
import com.zero.magicshow.core.widget.MagicImageView
import kotlin.concurrent.thread
import org.jetbrains.anko.startActivity

class PsFilterActivity : AdBaseActivity() {
    companion object {
        /**
         * Starts the activity with the path under "Picture" and the filter position under "pos".
         * Nothing happens if context is null.
         */
        fun start(context: Context?, picture: String, position: Int) {
            context?.startActivity<PsFilterActivity>(
                "Picture" to picture,
                "pos" to position
            )
        }
    }

    /**
     * Registered only in path mode, so saveOrExit's launches do nothing in the other mode.
     */
    private var resultLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * Chooses the mode. It is true only when the "Picture" extra is neither null nor empty.
     */
    private var hasPicture = false

    //录制的图片
    private val recordBitmaps: ArrayList<Bitmap> = ArrayList()
    /**
     * Index in recordBitmaps of the bitmap being shown. It stays 0 after the first load adds the
     * single entry.
     */
    private var historyIndex = 0
    /**
     * Drops every entry after historyIndex, then appends. For example, with [A, B, C] at index 0,
     * B and C are removed and D is added, giving [A, D] at index 1.
     */
    private fun recordBitmap(bitmap: Bitmap) {
        //计算需要移除的子集范围
        if (historyIndex < recordBitmaps.size - 1) {
            //截取中间和尾部的Bitmap
            val removeList = recordBitmaps.subList(historyIndex + 1, recordBitmaps.size)
            //删除中间和尾部的Bitmap
            recordBitmaps.removeAll(removeList)
        }
        recordBitmaps.add(bitmap)
        //更新（最后）索引
        historyIndex = recordBitmaps.size - 1

        // After appending, the view sits at the newest entry. So qib_redo, which steps back, is
        // enabled, and qib_undo, which steps forward, is disabled.
        findViewById<QMUIAlphaImageButton>(R.id.qib_redo).isEnabled = true
        findViewById<QMUIAlphaImageButton>(R.id.qib_undo).isEnabled = false
    }

    /**
     * Registers the result launcher and starts the load only in path mode. The progress dialog
     * blocks input until Glide reports success or failure.
     */
    private fun loadPicture() {
        val picturePath = intent.getStringExtra("Picture")

        hasPicture = !(picturePath.isNullOrEmpty())

        if (hasPicture) {

            // registerForActivityResult is called here, during initView, before the activity is
            // started.
            resultLauncher =
                registerForActivityResult(StartActivityForResult()) {
                    if (it.resultCode == RESULT_OK) {
                        finish()
                    }
                }


            showUnCancelableProgressDialog("")

            //一般图片载入
            Glide.with(this).asBitmap().load(picturePath).into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    dismissProgressDialog()
                    // Written to PictureHolder so that fitPreviewToLayout can size and show the
                    // loaded image.
                    PictureHolder.pictureBitmap = resource

                    // Becomes history entry 0, the unfiltered original.
                    recordBitmaps.add(resource)
                    setupUndoRedo()

                    fitPreviewToLayout()
                }

                override fun onLoadCleared(placeholder: Drawable?) {

                }

                // On failure the history stays empty, so saveOrExit returns without doing
                // anything.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    dismissProgressDialog()
                    showTipDialog(findViewById<QMUITopBarLayout>(R.id.top_bar), "图片错误")
                }
            })
        }

    }

    override fun getLayoutId(): Int = R.layout.activity_ps_filter

    /**
     * loadPicture must run first because it sets hasPicture. In holder mode, fitPreviewToLayout is
     * called before setupFilterList. This is safe only because its body is posted and runs after
     * filterAdapter is assigned.
     */
    override fun initView() {
        findViewById<QMUITopBarLayout>(R.id.top_bar).setTitle("滤镜")
        findViewById<QMUITopBarLayout>(R.id.top_bar).addLeftBackImageButton().setOnClickListener { finish() }
        findViewById<QMUITopBarLayout>(R.id.top_bar).addRightImageButton(
            R.mipmap.ic_ps_sure, R.id.top_bar_right_image
        ).setOnClickListener { saveOrExit() }



        loadPicture()
        // Holder mode needs a bitmap already in PictureHolder. Without one the screen closes at
        // once.
        if (!hasPicture) {
            if (PictureHolder.pictureBitmap == null) {
                finish()
                return
            }
            fitPreviewToLayout()
        }

        setupFilterList()

        showBannerIfDue(
            findViewById<FrameLayout>(R.id.top_ad_container),
            findViewById<FrameLayout>(R.id.bottom_ad_container)
        )
    }


    override fun onAdFinished() {
        super.onAdFinished()
        // The value -1 means no paid filter is waiting to be applied.
        if (filterIndex2Apply == -1) return

        // Selects and applies the stored position, then resets it to -1 so a later ad does not
        // apply it again.
        findViewById<QMUITopBarLayout>(R.id.top_bar).post {
            filterAdapter.setSelectedPosition(filterIndex2Apply)
            findViewById<MagicImageView>(R.id.magic_image).setFilter(
                filterAdapter.getItem(
                    filterIndex2Apply
                )
            )
            filterIndex2Apply = -1
        }
    }

    /**
     * Both modes skip the render step when the filter is NONE. Otherwise they call commit and read
     * magic_image's bitmap only after a fixed one-second pause, all while a blocking progress
     * dialog is shown.
     */
    private fun saveOrExit() {
        if (hasPicture) {
            // This is empty until Glide has delivered the first bitmap.
            if (recordBitmaps.isEmpty()) return
            if (findViewById<MagicImageView>(R.id.magic_image).filterType == MagicFilterType.NONE) {
                // With no filter, the current history entry is saved as it is.
                PictureHolder.savedBitmap = recordBitmaps[historyIndex]

                resultLauncher?.launch(Intent(this, PsSaveActivity::class.java))
            } else {
                showUnCancelableProgressDialog("")

                // The filtered bitmap is appended through recordBitmap, which also truncates any
                // forward entries, and is then saved. Returning from PsSaveActivity without
                // RESULT_OK leaves it in the history.
                thread {
                    findViewById<MagicImageView>(R.id.magic_image).commit()
                    Thread.sleep(1000)

                    runOnUiThread {
                        dismissProgressDialog()
                        val bitmap = findViewById<MagicImageView>(R.id.magic_image).bitmap
                        recordBitmap(bitmap)

                        PictureHolder.savedBitmap = recordBitmaps[historyIndex]


                        resultLauncher?.launch(Intent(this, PsSaveActivity::class.java))

                    }
                }
            }
        } else {
            if (findViewById<MagicImageView>(R.id.magic_image).filterType == MagicFilterType.NONE) {
                finish()
            } else {
                showUnCancelableProgressDialog("")

                thread {
                    findViewById<MagicImageView>(R.id.magic_image).commit()
                    Thread.sleep(1000)

                    // Holder mode replaces the shared source bitmap so the caller sees the
                    // filtered image.
                    PictureHolder.pictureBitmap = findViewById<MagicImageView>(R.id.magic_image).bitmap

                    runOnUiThread {
                        dismissProgressDialog()
                        setResult(RESULT_OK)
                        finish()
                    }
                }
            }

        }
    }

    /**
     * Called only from the Glide success path, so the three buttons are shown only in path mode.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setupUndoRedo() {
        findViewById<QMUIAlphaImageButton>(R.id.qib_contrast).visibility = View.VISIBLE
        findViewById<QMUIAlphaImageButton>(R.id.qib_redo).visibility = View.VISIBLE
        findViewById<QMUIAlphaImageButton>(R.id.qib_undo).visibility = View.VISIBLE


        // Anchors the picture frame's bottom to the contrast button now that the buttons are
        // visible.
        findViewById<FrameLayout>(R.id.fl_picture).updateLayoutParams<ConstraintLayout.LayoutParams> {
            this.bottomToTop = R.id.qib_contrast
        }


        findViewById<QMUIAlphaImageButton>(R.id.qib_redo).isEnabled = false
        findViewById<QMUIAlphaImageButton>(R.id.qib_undo).isEnabled = false

        // Moves one entry back, for example from index 2 to 1. It disables itself on reaching 0
        // and re-enables forward stepping.
        findViewById<QMUIAlphaImageButton>(R.id.qib_redo).setOnClickListener {
            historyIndex -= 1

            if (historyIndex == 0) {
                findViewById<QMUIAlphaImageButton>(R.id.qib_redo).isEnabled = false
            }
            findViewById<QMUIAlphaImageButton>(R.id.qib_undo).isEnabled = true

            findViewById<MagicImageView>(R.id.magic_image).setImageBitmap(recordBitmaps[historyIndex])
            findViewById<MagicImageView>(R.id.magic_image).restore()
        }
        // Moves one entry forward and disables itself on reaching the last index, size − 1.
        findViewById<QMUIAlphaImageButton>(R.id.qib_undo).setOnClickListener {

            historyIndex += 1

            if (historyIndex == recordBitmaps.size - 1) {
                findViewById<QMUIAlphaImageButton>(R.id.qib_undo).isEnabled = false
            }
            findViewById<QMUIAlphaImageButton>(R.id.qib_redo).isEnabled = true

            findViewById<MagicImageView>(R.id.magic_image).setImageBitmap(recordBitmaps[historyIndex])
            findViewById<MagicImageView>(R.id.magic_image).restore()
        }

        //按住对比按钮时显示原图
        findViewById<QMUIAlphaImageButton>(R.id.qib_contrast).setOnTouchListener { _, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                findViewById<ImageView>(R.id.image_original).visibility = View.VISIBLE
            } else if (motionEvent.action == MotionEvent.ACTION_UP) {
                findViewById<ImageView>(R.id.image_original).visibility = View.GONE

            }
            // Returning false leaves the touch unconsumed, so the button's own press handling
            // still runs.
            false
        }

    }


    /**
     * Fits magic_image and image_original inside fl_picture while keeping the bitmap's aspect
     * ratio. It then applies the "pos" filter, which defaults to 0. The body is posted so that
     * fl_picture's measured size is read after layout.
     */
    private fun fitPreviewToLayout() {
        findViewById<MagicImageView>(R.id.magic_image).setZOrderOnTop(false)

        findViewById<FrameLayout>(R.id.fl_picture).post {
            val layoutParams =
                findViewById<MagicImageView>(R.id.magic_image).layoutParams

            //配置图片比
            val pictureRatio = PictureHolder.pictureBitmap.width.toFloat() / PictureHolder.pictureBitmap.height
            val wrapRatio =
                findViewById<FrameLayout>(R.id.fl_picture).width.toFloat() / findViewById<FrameLayout>(
                    R.id.fl_picture
                ).height

            //根据图片比例来显示（根据fl_picture适应）

            if (pictureRatio > wrapRatio) {
                // The picture is wider than the frame. For example, a 4000×3000 image (ratio
                // 1.333) in a 1080×1200 frame (ratio 0.9) gets width 1080 and height 1080 / 1.333
                // = 810.
                layoutParams.width = findViewById<FrameLayout>(R.id.fl_picture).width
                layoutParams.height =
                    (findViewById<FrameLayout>(R.id.fl_picture).width / pictureRatio).toInt()
            } else {
                // The picture is taller than the frame. For example, a 1000×2000 image (ratio 0.5)
                // in a 1080×1200 frame gets width 0.5 × 1200 = 600 and height 1200.
                layoutParams.width =
                    (pictureRatio * findViewById<FrameLayout>(R.id.fl_picture).height).toInt()
                layoutParams.height = findViewById<FrameLayout>(R.id.fl_picture).height
            }

            findViewById<MagicImageView>(R.id.magic_image).layoutParams =
                layoutParams
            findViewById<MagicImageView>(R.id.magic_image).setImageBitmap(PictureHolder.pictureBitmap)


            // Gives the overlay the same size as the preview so the contrast view lines up with
            // it.
            val layoutParams2 = findViewById<ImageView>(R.id.image_original).layoutParams
            layoutParams2.width = layoutParams.width
            layoutParams2.height = layoutParams.height

            findViewById<ImageView>(R.id.image_original).layoutParams =
                layoutParams2
            findViewById<ImageView>(R.id.image_original).setImageBitmap(PictureHolder.pictureBitmap)

            val pos: Int = intent.getIntExtra("pos", 0)
            filterAdapter.setSelectedPosition(pos)
            findViewById<MagicImageView>(R.id.magic_image).setFilter(filterAdapter.getItem(pos))
            findViewById<RecyclerView>(R.id.recycler_filter).scrollToPosition(pos)
        }
    }

    /**
     * Position of a tapped filter waiting for onAdFinished, or -1 when none is waiting.
     */
    private var filterIndex2Apply = -1
    private lateinit var filterAdapter: FilterAdapter
    private fun setupFilterList() {
        filterAdapter = FilterAdapter()

        filterAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: com.chad.library.adapter.base.BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Tapping the filter that is already selected does nothing, so no ad is requested
                // for it.
                if (filterAdapter.getSelectedPosition() == position) return

                // Positions 0 to 2 apply at once. Any higher position only records
                // filterIndex2Apply and calls showAdOnStart.
                if (position < 3) {
                    //前三个滤镜直接应用
                    filterAdapter.setSelectedPosition(position)
                    findViewById<MagicImageView>(R.id.magic_image).setFilter(filterAdapter.getItem(position))
                } else {
                    //其余滤镜在 onAdFinished 中应用
                    filterIndex2Apply = position

                    showAdOnStart()
                }
            }
        })

        findViewById<RecyclerView>(R.id.recycler_filter).layoutManager =
            LinearLayoutManager(this@PsFilterActivity, LinearLayoutManager.HORIZONTAL, false)
        (findViewById<RecyclerView>(R.id.recycler_filter).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        findViewById<RecyclerView>(R.id.recycler_filter).adapter = filterAdapter
    }
}
