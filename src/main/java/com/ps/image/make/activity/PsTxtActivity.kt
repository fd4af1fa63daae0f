/*
 * Lets the user place text stickers over a picture and then bakes them into it. initView takes the
 * picture either from the "path" extra, loaded with Glide, or from PictureHolder.pictureBitmap
 * already set by the caller, and fitPictureLayout sizes the image and sticker views to it.
 * initControls wires the typeface list, the two colour pickers and the alpha bar so that each
 * applies to the currently selected TextSticker. The confirm button shows an ad when stickers
 * exist, and onAdFinished merges the layers. The merged bitmap is then either handed to
 * PsSaveActivity or written back to PictureHolder, depending on hasPicture.
 */
package com.ps.image.make.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.SeekBar
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.ps.image.make.R
import com.ps.image.make.ads.AdBaseActivity
import com.ps.image.make.adapter.TypefaceAdapter
import com.ps.image.make.util.BitmapUtils
import com.ps.image.make.util.PictureHolder
import com.ps.image.make.view.ColorPickerView
import com.zero.magicshow.stickers.Sticker
import com.zero.magicshow.stickers.StickerHelper
import com.zero.magicshow.stickers.StickerView
import com.zero.magicshow.stickers.TextInputDialog
import com.zero.magicshow.stickers.TextSticker

import kotlinx.android.synthetic.main.activity_ps_txt.*

import kotlin.concurrent.thread

class PsTxtActivity : AdBaseActivity() {

    /**
     * Colour given to new stickers. It also forms the middle stop of color_list's black-to-white
     * gradient at start.
     */
    private var pickedColor = Color.rgb(0, 255, 255)

    private lateinit var typefaceAdapter: TypefaceAdapter

    private var resultLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * Chooses the mode: true means the picture came from the "path" extra and the result goes to
     * the save screen; false means the caller's PictureHolder bitmap is edited in place.
     */
    private var hasPicture = false

    private fun loadPicture() {
        // Registered before the early return below so that onAdFinished can launch the save screen
        // in either mode. When that screen returns RESULT_OK, this activity closes as well.
        resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == RESULT_OK) {
                finish()
            }
        }

        val path = intent.getStringExtra("path")
        // A missing or empty path both count as no picture.
        hasPicture = !path.isNullOrEmpty()
        if (!hasPicture) return
        Glide.with(this).asBitmap().load(path).into(object: CustomTarget<Bitmap>() {
            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                showTipDialog(topbar, "图片错误")
            }
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                // The loaded bitmap replaces the shared picture, so the merge in onAdFinished uses
                // it.
                PictureHolder.pictureBitmap = resource
                fitPictureLayout()
            }
            override fun onLoadCleared(placeholder: Drawable?) { }
        })
    }

    private fun initControls() {
        //初始化文字
        typefaceAdapter = TypefaceAdapter()
        typefaceAdapter.setOnItemClickListener {adapter, view, position ->
            if (typefaceAdapter.setSelectedPosition(position)) {
                val currentSticker = sticker.currentSticker
                if (currentSticker is TextSticker) {
                    currentSticker.setTypeface(typefaceAdapter.getItem(position))
                    // updateLayout is called after the typeface change and before invalidate
                    // redraws the view.
                    currentSticker.updateLayout()
                    sticker.invalidate()
                }
            }
        }
        recycler_typeface.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        (recycler_typeface.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recycler_typeface.adapter = typefaceAdapter

        //初始化颜色
        color_picker.setOnColorPickerChangeListener(object : ColorPickerView.OnColorPickerChangeListener {
            override fun onColorChanged(picker: ColorPickerView, color: Int) {
                // Rebuilds color_list's gradient as black, picked, white, then reads
                // color_list.color back. The applied colour is therefore whatever color_list
                // reports for the new gradient, not necessarily the raw picked value.
                color_list.setColors(Color.BLACK, color, Color.WHITE)
                pickedColor = color_list.color
                val currentSticker = sticker.currentSticker
                if (currentSticker is TextSticker) {
                    currentSticker.setTextColor(pickedColor)
                    sticker.invalidate()
                }
            }
            override fun onStartTrackingTouch(picker: ColorPickerView) {}
            override fun onStopTrackingTouch(picker: ColorPickerView) {}
        })

        // Sets the starting gradient, which keeps the default cyan in the middle.
        color_list.setColors(Color.BLACK, pickedColor, Color.WHITE)
        color_list.setOnColorPickerChangeListener(object : ColorPickerView.OnColorPickerChangeListener {
            override fun onColorChanged(picker: ColorPickerView, color: Int) {
                pickedColor = color
                val currentSticker = sticker.currentSticker
                if (currentSticker is TextSticker) {
                    currentSticker.setTextColor(pickedColor)
                    sticker.invalidate()
                }
            }
            override fun onStartTrackingTouch(picker: ColorPickerView) {}
            override fun onStopTrackingTouch(picker: ColorPickerView) {}
        })

        //初始化透明度
        sb_alpha.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            @SuppressLint("SetTextI18n")
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // The label shows raw progress, not the alpha actually applied.
                tv_alpha.text = "$progress%"
            }
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                val currentSticker = sticker.currentSticker
                if (currentSticker is TextSticker) {
                    // Alpha is mapped from progress as 55 + progress * 2, so progress 0 gives 55
                    // and progress 50 gives 155. It is applied only when the drag ends, not while
                    // dragging.
                    currentSticker.setAlpha(55 + sb_alpha.progress * 2)
                    sticker.invalidate()
                }
            }
        })

        sticker.setOnCheckStickerListener(object : StickerView.OnCheckStickerListener {
            override fun onStickerChecked(sticker: Sticker?) {
                if (sticker is TextSticker) {
                    typefaceAdapter.selectItem(sticker.getTypeface())
                    // This inverts the mapping in the alpha listener: alpha 155 gives 50. Integer
                    // division drops an odd remainder, so 156 also gives 50.
                    val progress = (sticker.getAlpha() - 55) / 2
                    sb_alpha.progress = progress
                }
            }
        })

        btn_add_txt.setOnClickListener {
            showTextInputDialog()
        }

        // Each of the three radio buttons shows one panel (typefaces, colours or alpha) and hides
        // the others.
        rg_txt.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rb_txt1 -> {
                    recycler_typeface.visibility = View.VISIBLE
                    ll_txt.visibility = View.GONE
                    tv_alpha.visibility = View.GONE
                    sb_alpha.visibility = View.GONE
                }
                R.id.rb_txt2 -> {
                    recycler_typeface.visibility = View.GONE
                    ll_txt.visibility = View.VISIBLE
                    tv_alpha.visibility = View.GONE
                    sb_alpha.visibility = View.GONE
                }
                R.id.rb_txt3 -> {
                    recycler_typeface.visibility = View.GONE
                    ll_txt.visibility = View.GONE
                    tv_alpha.visibility = View.VISIBLE
                    sb_alpha.visibility = View.VISIBLE
                }
            }
        }

        //初始化字体
        loadTypefaces()
    }

    private fun loadTypefaces() {
        // A blocking dialog covers the screen while fonts are read on a worker thread.
        showUnCancelableProgressDialog("")
        thread {
            val list = ArrayList<Typeface?>()
            // Typeface.DEFAULT always sits at position 0, followed by every file in
            // assets/typeface. If assets.list returns null, only the default is offered.
            list.add(Typeface.DEFAULT)
            val names = assets.list("typeface")
            names?.forEach {
                list.add(Typeface.createFromAsset(assets, "typeface/$it"))
            }
            // Adapter updates and dialog dismissal must run on the UI thread.
            runOnUiThread {
                dismissProgressDialog()
                typefaceAdapter.setNewData(list)
            }
        }
    }

    private fun showTextInputDialog() {
        val dialog = TextInputDialog(this)
        dialog.setOnConfirmListener(object : TextInputDialog.OnConfirmListener {
            override fun onConfirm(dialog: TextInputDialog) {
                val content = dialog.getInputText()
                // Empty input leaves the dialog open and shows a toast.
                if (content.isNullOrEmpty()) {
                    Toast.makeText(this@PsTxtActivity, "请输入文字！", Toast.LENGTH_SHORT).show()
                } else {
                    dialog.dismiss()
                    // A new sticker takes the current picked colour, the selected typeface and an
                    // alpha from the same 55 + 2 * progress mapping.
                    StickerHelper.addTextSticker(sticker,
                        content,
                        pickedColor,
                        typefaceAdapter.getSelectedItem(),
                        sb_alpha.progress * 2 + 55)
                }
            }
        })
        dialog.show()
    }

    private fun fitPictureLayout() {
        // Posting defers the work until fl_picture has been measured, so its width and height are
        // real.
        fl_picture.post {
            val lp = image.layoutParams
            // Fits the picture inside the frame. For example, a 2000x1000 picture (ratio 2.0) in a
            // 1000x1500 frame (ratio 0.67) is wider, so it becomes 1000x500. A narrower picture
            // fills the height instead.
            val pictureRatio = PictureHolder.pictureBitmap!!.width / PictureHolder.pictureBitmap!!.height.toFloat()
            val frameRatio = fl_picture.width / fl_picture.height.toFloat()
            if (pictureRatio > frameRatio) {
                lp.width = fl_picture.width
                lp.height = (fl_picture.width / pictureRatio).toInt()
            } else {
                lp.width = (pictureRatio * fl_picture.height).toInt()
                lp.height = fl_picture.height
            }
            image.layoutParams = lp
            image.setImageBitmap(PictureHolder.pictureBitmap)

            // The sticker layer gets exactly the image's size, so sticker positions line up with
            // the picture area when merged.
            val lp2 = sticker.layoutParams
            lp2.width = lp.width
            lp2.height = lp.height
            sticker.layoutParams = lp2
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_ps_txt
    }

    override fun initView() {
        topbar.setTitle("文字")
        topbar.addLeftBackImageButton().setOnClickListener { finish() }
        topbar.addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image).setOnClickListener {
            // With no stickers, the activity closes without an ad and without setting a result.
            if (sticker.hasNoStickers()) {
                finish()
            } else {
                showAdOnStart()
            }
        }
        loadPicture()
        // Without a path, a bitmap must already be in PictureHolder. Otherwise the activity closes
        // before any controls are set up.
        if (!hasPicture) {
            if (PictureHolder.pictureBitmap == null) {
                finish()
                return
            }
            fitPictureLayout()
        }
        initControls()
    }

    override fun onAdFinished() {
        super.onAdFinished()
        // Merges the shared picture with the bitmap of the sticker layer, on the UI thread after
        // pending layout work.
        topbar.post {
            val merged = BitmapUtils.mergeBitmap(PictureHolder.pictureBitmap, sticker.createBitmap())
            if (hasPicture) {
                // In path mode the merged bitmap goes to savedBitmap, and the original
                // pictureBitmap stays unchanged.
                PictureHolder.savedBitmap = merged
                resultLauncher?.launch(Intent(this, PsSaveActivity::class.java))
            } else {
                // In in-place mode the merged bitmap replaces the caller's picture, and RESULT_OK
                // signals that it changed.
                PictureHolder.pictureBitmap = merged
                setResult(RESULT_OK)
                finish()
            }
        }
    }

}
