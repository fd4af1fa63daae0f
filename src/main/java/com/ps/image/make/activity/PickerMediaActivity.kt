/*
 * Shows a four-column grid of local images, videos or audio and returns the items the user picks.
 * PickerMediaParameter.type sets the media kind (1 images, 2 videos, anything else audio), and
 * that choice also drives the title, messages and count word. Items passed in under "PickerMedia"
 * start out selected, the adapter enforces max, and submitSelection checks min. Loading starts
 * only while storage permission is held: at start, after the empty view's request button, or when
 * the user comes back from the system permission screen. Result code 1000 carries the selection
 * under "PickerMediaOptions", the same key the parameter arrived under.
 */
package com.ps.image.make.activity

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.ps.image.make.R
import com.ps.image.make.ViewIds
import com.ps.image.make.ads.AdBaseActivity
import com.ps.image.make.adapter.MediaPickerAdapter
import com.ps.image.make.entity.MediaModel
import com.ps.image.make.entity.PickerMediaParameter
import com.ps.image.make.util.MediaUtils
import com.ps.image.make.util.PermissionUtils
import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import permission.lib.core.Permissions
import java.util.ArrayList

class PickerMediaActivity : AdBaseActivity() {

    /**
     * Holds type, min and max, and is filled with a default PickerMediaParameter() when the extra
     * is absent.
     */
    private lateinit var pickerMediaParameter: PickerMediaParameter
    private lateinit var adapter: MediaPickerAdapter
    /**
     * The media noun taken from type, used in the title, the empty text and every tip message.
     */
    private lateinit var title: String

    /**
     * Either permission counts: MANAGE_EXTERNAL_STORAGE is the all-files access grant on newer
     * Android, and WRITE_EXTERNAL_STORAGE is used on older releases.
     */
    private fun hasStoragePermission(): Boolean {
        return Permissions.isGranted(
            this,
            "android.permission.MANAGE_EXTERNAL_STORAGE"
        ) || Permissions.isGranted(
            this,
            "android.permission.WRITE_EXTERNAL_STORAGE"
        )
    }

    /**
     * Runs after each load. When the adapter is empty, the empty view shows "暂无" followed by the
     * media noun.
     */
    private fun updateContentView() {
        if (adapter.itemCount > 0) {
            findViewById<QMUIEmptyView>(ViewIds.empty_view).hide()
            findViewById<RecyclerView>(ViewIds.recycler_picker_media).visibility = View.VISIBLE
        } else {
            findViewById<QMUIEmptyView>(ViewIds.empty_view).show(false, "暂无${title}", null, null, null)
        }
    }

    private fun loadImages() {
        // The three loaders differ only in their MediaUtils call, and each one replaces the
        // adapter's whole list and then refreshes the empty state.
        MediaUtils.loadImages(this, object : MediaUtils.OnMediaLoadedListener {
            override fun onMediaLoaded(models: ArrayList<MediaModel>) {
                adapter.setList(models)
                updateContentView()
            }
        })
    }

    private fun loadVideos() {
        MediaUtils.loadVideos(this, object : MediaUtils.OnMediaLoadedListener {
            override fun onMediaLoaded(models: ArrayList<MediaModel>) {
                adapter.setList(models)
                updateContentView()
            }
        })
    }

    private fun loadAudios() {
        MediaUtils.loadAudios(this, object : MediaUtils.OnMediaLoadedListener {
            override fun onMediaLoaded(models: ArrayList<MediaModel>) {
                adapter.setList(models)
                updateContentView()
            }
        })
    }

    private fun loadMedia() {
        // Clears any permission or loading message before the new query replaces it.
        findViewById<QMUIEmptyView>(ViewIds.empty_view).hide()

        // For example, type 2 loads videos, and types 0 or 3 both fall through to audio.
        when (pickerMediaParameter.type) {
            1 -> loadImages()
            2 -> loadVideos()
            else -> loadAudios()
        }
    }

    private fun submitSelection() {
        if (adapter.getSelectedItems().isEmpty()) {
            showTipDialog(findViewById<QMUITopBarLayout>(ViewIds.top_bar), "请选择$title")
            return
        }
        // With min 3 and two images picked, the tip reads "最少3张图片" and nothing is returned.
        if (adapter.getSelectedItems().size < pickerMediaParameter.min) {
            // "张" is the count word for pictures and "个" is used for videos and audio, matching
            // the limit message below.
            val suffix = if (pickerMediaParameter.type == 1) {
                "张"
            } else {
                "个"
            }
            showTipDialog(findViewById<QMUITopBarLayout>(ViewIds.top_bar), "最少${pickerMediaParameter.min}${suffix}$title")
            return
        }

        val intent = Intent()
        // The selection is stored under the key that carried the picker parameters in.
        intent.putExtra("PickerMediaOptions", adapter.getSelectedItems())
        setResult(1000, intent)
        finish()
    }

    override fun getLayoutId(): Int = R.layout.activity_picker_media

    override fun initView() {
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).addLeftBackImageButton().setOnClickListener {
            finish()
        }
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).addRightTextButton(
            "确定",
            R.id.top_bar_right_text
        ).setOnClickListener {
            submitSelection()
        }

        pickerMediaParameter = intent.getParcelableExtra("PickerMediaOptions")
            ?: PickerMediaParameter()
        // Uses the same type mapping as loadMedia, so the title always names the kind being
        // loaded.
        title = when (pickerMediaParameter.type) {
            1 -> "图片"
            2 -> "视频"
            else -> "音频"
        }
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).setTitle("选择${title}")

        // 获取已选中的媒体
        val mediaModels = intent.getParcelableArrayListExtra<MediaModel>("PickerMedia")
        // Preselected items go to the adapter only when the list is non-empty; otherwise the
        // constructor without them is used.
        adapter = if (mediaModels == null || mediaModels.isEmpty()) {
            MediaPickerAdapter(ArrayList(), pickerMediaParameter.max)
        } else {
            MediaPickerAdapter(ArrayList(), pickerMediaParameter.max, mediaModels)
        }
        // The adapter calls this at its max limit, and the tip reads, for example, "最多9张图片" for
        // max 9 images.
        adapter.setOnSelectLimitListener(object : MediaPickerAdapter.OnSelectLimitListener {
            override fun onLimitReached() {
                val suffix = if (pickerMediaParameter.type == 1) {
                    "张"
                } else {
                    "个"
                }
                showTipDialog(
                    findViewById<QMUITopBarLayout>(ViewIds.top_bar),
                    "最多${pickerMediaParameter.max}${suffix}$title"
                )
            }
        })
        findViewById<RecyclerView>(ViewIds.recycler_picker_media).layoutManager =
            GridLayoutManager(this, 4)
        findViewById<RecyclerView>(ViewIds.recycler_picker_media).adapter = adapter
        (findViewById<RecyclerView>(ViewIds.recycler_picker_media).itemAnimator as SimpleItemAnimator)
            .setSupportsChangeAnimations(false)

        // Without permission the grid stays empty, and the empty view offers a button that
        // requests access.
        if (hasStoragePermission()) {
            loadMedia()
        } else {
            findViewById<QMUIEmptyView>(ViewIds.empty_view).show(
                false,
                "未授予访问存储权限，无法访问本地${title}！",
                "",
                "去授权",
                View.OnClickListener {
                    // Only MANAGE_EXTERNAL_STORAGE is requested here. On grant, a loading spinner
                    // is shown until loadMedia's callback replaces it.
                    PermissionUtils.requestPermission(
                        activity,
                        object : PermissionUtils.PermissionCallback {
                            override fun onGranted() {
                                findViewById<QMUIEmptyView>(ViewIds.empty_view).show(
                                    true,
                                    "正在加载...",
                                    null,
                                    null,
                                    null
                                )
                                loadMedia()
                            }
                        },
                        "android.permission.MANAGE_EXTERNAL_STORAGE"
                    )
                }
            )
        }
    }

    /**
     * Called on return from the system permission screen; it rechecks access and loads only if
     * access is now granted, otherwise the prompt stays.
     */
    override fun turnSystemPermissionBack() {
        super.turnSystemPermissionBack()
        if (hasStoragePermission()) {
            findViewById<QMUIEmptyView>(ViewIds.empty_view).show(true, "正在加载...", null, null, null)
            loadMedia()
        }
    }
}
