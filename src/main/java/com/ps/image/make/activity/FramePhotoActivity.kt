/*
 * Lets the user put a frame around the picture held in PictureHolder and edit the ParamsModel
 * passed in under "Model". initView sizes the picture container to the bitmap's aspect ratio,
 * links a seek bar to the margin around the picture, and restores any background, mask colour and
 * frame already stored in the model. A horizontal list picks the frame overlay: items 0 to 2 apply
 * at once, while later items are held in selectedIndex until onAdFinished applies them. Confirming
 * sends the edited model back with result code 1; cancelling finishes without setting a result.
 */
package com.ps.image.make.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.ps.image.make.R
import com.ps.image.make.ViewIds
import com.ps.image.make.ads.AdBaseActivity
import com.ps.image.make.adapter.FrameAdapter
import com.ps.image.make.entity.ParamsModel
import com.ps.image.make.util.BitmapUtils
import com.ps.image.make.util.PictureHolder
import com.qmuiteam.qmui.widget.QMUITopBarLayout

class FramePhotoActivity : AdBaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_frame_photo

    private lateinit var mModel: ParamsModel
    /**
     * Position of a frame waiting for an ad to finish; -1 means nothing is pending.
     */
    private var selectedIndex = -1
    private lateinit var mAdapter: FrameAdapter
    /**
     * Created on first use by findCachedViewById and keyed by view id.
     */
    private var viewCache: HashMap<Int, View?>? = null

    override fun initView() {
        (findCachedViewById(ViewIds.top_bar) as QMUITopBarLayout).setTitle("画框")
        (findCachedViewById(ViewIds.top_bar) as QMUITopBarLayout).addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image).setOnClickListener { finish() }
        (findCachedViewById(ViewIds.top_bar) as QMUITopBarLayout).addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image).setOnClickListener {
            returnResult()
        }
        // Without a model or a bitmap there is nothing to edit, so the screen closes before either
        // is used.
        val intent=intent.getParcelableExtra<ParamsModel>("Model")
        if (intent==null){
            finish()
            return
        }
        mModel=intent
        if (PictureHolder.pictureBitmap==null){
            finish()
            return
        }
        (findCachedViewById(ViewIds.fl_picture) as FrameLayout).post {
            val flPicture = findCachedViewById(ViewIds.fl_picture) as FrameLayout
            val layoutParams = flPicture.layoutParams
            val ratio = PictureHolder.pictureBitmap!!.width.toFloat() / PictureHolder.pictureBitmap!!.height.toFloat()

            //容器的宽高比
            val rootRatio = flPicture.width.toFloat() / flPicture.height.toFloat()

            // A wider-than-container bitmap fills the width, otherwise the height. Example: bitmap
            // 1200x800 (ratio 1.5) in a 1000x1000 container (ratio 1.0) gives 1000x666.
            if (ratio > rootRatio) {
                layoutParams.width = flPicture.width
                layoutParams.height = (flPicture.width / ratio).toInt()
            } else {
                layoutParams.width = (ratio * flPicture.height).toInt()
                layoutParams.height = flPicture.height
            }
            flPicture.layoutParams = layoutParams
            (findCachedViewById(ViewIds.iv_picture) as ImageView).setImageBitmap(PictureHolder.pictureBitmap)
        }
        // Padding values in the model are pixels kept from an earlier session, so they are applied
        // again here.
        if (mModel.paddingV>0||mModel.paddingH>0){
            (findCachedViewById(ViewIds.fl_picture) as FrameLayout).setPadding(mModel.paddingH,mModel.paddingV,mModel.paddingH,mModel.paddingV)
        }

        (findCachedViewById(ViewIds.sb_position) as SeekBar).progress = mModel.paddingPercentage
        (findCachedViewById(ViewIds.tv_position) as TextView).text = "${mModel.paddingPercentage}"
        (findCachedViewById(ViewIds.sb_position) as SeekBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            /**
             * 进度改变时回调方法
             * @param seekBar 当前使用的seekBarView
             * @param progress 当前进度
             * @param fromUser 是否是用户拖动改变的进度；
             */
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                (findCachedViewById(ViewIds.tv_position) as TextView).text = "${progress}"
                mModel.paddingPercentage = progress
                val flPicture = findCachedViewById(ViewIds.fl_picture) as FrameLayout
                // At 100 the padding is zero and at 0 it is a sixth of the height. Example: height
                // 1200 and progress 40 give 1200/600*60 = 120. paddingH then scales that by the
                // bitmap's width over its height: for 1200x800, 120/800*1200 = 180.
                mModel.paddingV = (flPicture.height /600f * (100-mModel.paddingPercentage)).toInt()
                mModel.paddingH =  ((mModel.paddingV *1f / PictureHolder.pictureBitmap!!.height) * PictureHolder.pictureBitmap!!.width).toInt()
                flPicture.setPadding(mModel.paddingH, mModel.paddingV, mModel.paddingH, mModel.paddingV)
            }

            /**
             * 开始拖动时回调方法
             * @param seekBar 当前使用的seekBarView
             */
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            /**
             * 停止拖动时回调方法
             * @param seekBar 当前使用的seekBarView
             */
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })

        // The background is only loaded when the model holds a non-empty bg.
        if (!mModel.bg.isNullOrEmpty()) {
           loadBackground()
        }
        findCachedViewById(ViewIds.v_mask)!!.setBackgroundColor(mModel.maskColor)
        mAdapter=FrameAdapter()
        // Tapping the already selected item clears the frame. This sets frame and framePosition to
        // -1 and hides the overlay.
        mAdapter.setOnItemClickListener {
            _, _, i ->
            if (mAdapter.selectedPosition==i){
                mModel.frame =-1
                mModel.framePosition=-1
                mAdapter.setSelectedPosition(-1)
                (findCachedViewById(ViewIds.frame) as ImageView).visibility=View.GONE
            }else{
                // Only positions 0 to 2 are applied directly; any later position is stored and an
                // ad is started first.
                if (i<3){
                    mModel.frame =mAdapter.getItem(i).bigIcon
                    mModel.framePosition =i
                    mAdapter.setSelectedPosition(i)
                    (findCachedViewById(ViewIds.frame) as ImageView).visibility=View.VISIBLE
                    (findCachedViewById(ViewIds.frame) as ImageView).setImageResource(mModel.frame)
                }else{
                    selectedIndex =i
                    showAdOnStart()
                }

            }
        }
        (findCachedViewById(ViewIds.recycler_frame_photo) as RecyclerView).layoutManager=
            LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false)
        ((findCachedViewById(ViewIds.recycler_frame_photo) as RecyclerView).itemAnimator as SimpleItemAnimator).supportsChangeAnimations=false
        (findCachedViewById(ViewIds.recycler_frame_photo) as RecyclerView).adapter=mAdapter
        // Restores a frame chosen in an earlier session, using the same overlay as a fresh tap.
        if (mModel.framePosition !=-1){
            mAdapter.setSelectedPosition(mModel.framePosition)
            (findCachedViewById(ViewIds.frame) as ImageView).visibility=View.VISIBLE
            (findCachedViewById(ViewIds.frame) as ImageView).setImageResource(mModel.frame)
        }
        showBannerIfDue(findCachedViewById(ViewIds.banner_top) as FrameLayout,findCachedViewById(ViewIds.banner_bottom) as FrameLayout)
    }

    /**
     * The pending frame is applied in a post on the top bar, so it runs on the UI thread after
     * this callback. Resetting selectedIndex stops a later ad from applying the same frame again.
     */
    override fun onAdFinished() {
        super.onAdFinished()
        if (selectedIndex==-1)return
        (findCachedViewById(ViewIds.top_bar) as QMUITopBarLayout).post {
            mModel.frame =mAdapter.getItem(selectedIndex).bigIcon
            mModel.framePosition =selectedIndex
            mAdapter.setSelectedPosition(selectedIndex)
            (findCachedViewById(ViewIds.frame) as ImageView).visibility=View.VISIBLE
            (findCachedViewById(ViewIds.frame) as ImageView).setImageResource(mModel.frame)
            selectedIndex=-1
        }
    }

    /**
     * Glide loads bg as a bitmap into a custom target, and onLoadCleared does nothing. When the
     * bitmap is ready it is blurred and shown, and the mask drops to 0.3 alpha so the blurred
     * image shows through its colour.
     */
    private fun loadBackground() {
        val type = Glide.with(this).asBitmap()
        type.load(mModel.bg)
        type.into(object : CustomTarget<Bitmap>() {
            override fun onLoadCleared(placeholder: Drawable?) {
            }

            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                (findCachedViewById(ViewIds.iv_bg) as ImageView).visibility=View.VISIBLE
                (findCachedViewById(ViewIds.iv_bg) as ImageView).setImageBitmap(BitmapUtils.blur(context,resource))
                findCachedViewById(ViewIds.v_mask)!!.alpha = 0.3f
            }

        })
    }

    /**
     * The result uses the same "Model" key that the screen read its input from.
     */
    private fun returnResult() {
        val data = Intent()
        data.putExtra("Model",mModel)
        setResult(1,data)
        finish()
    }

    // Looks a view up by id once and keeps it for later calls.
    fun findCachedViewById(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        // A null entry, which is also what a missing id gives, is looked up again on every call.
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }


}
