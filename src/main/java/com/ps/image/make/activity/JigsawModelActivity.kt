/*
 * Shows puzzle layouts in a three-column grid and starts a jigsaw from the one selected. The "下一步"
 * button reads the selected layout and records its theme, its kind (0 for slant, 1 otherwise) and
 * its area count. It then opens the media picker for exactly that many pictures. When the picker
 * returns a pick, those values and the picked data go to JigsawActivity.launcher and this screen
 * finishes. The local variables are shared by both lambdas, so the button fills them before the
 * picker result reads them.
 */
package com.ps.image.make.activity

import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.ps.image.make.R
import com.ps.image.make.ViewIds
import com.ps.image.make.ads.AdBaseActivity
import com.ps.image.make.adapter.PuzzleLayoutAdapter
import com.ps.image.make.entity.PickerMediaParameter
import com.ps.image.make.view.PickerMediaContract
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.xiaopo.flying.puzzle.layout.slant.NumberSlantLayout
import com.xiaopo.flying.puzzle.layout.straight.NumberStraightLayout
import com.xiaopo.flying.puzzle.slant.SlantPuzzleLayout

class JigsawModelActivity: AdBaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_jigsaw_model

    private lateinit var mAdapter: PuzzleLayoutAdapter
    private var viewCache: HashMap<Int, View?>? = null

    override fun initView() {
        (findCachedViewById(ViewIds.top_bar) as QMUITopBarLayout).setTitle("拼图")
        (findCachedViewById(ViewIds.top_bar) as QMUITopBarLayout).addLeftBackImageButton().setOnClickListener { finish() }
        // Placeholders of -1 until the button sets them.
        var layoutType=-1
        var areaCount=-1
        var theme=-1
        val pickerLauncher = registerForActivityResult(PickerMediaContract()
        ) {
            // Only a completed pick moves on; otherwise the user stays on this screen.
            if (it.isPicker){
                val resultData = it.resultData
                JigsawActivity.launcher.launch(
                    this@JigsawModelActivity,
                    layoutType,
                    areaCount,
                    theme,
                    resultData
                )
                finish()
            }
        }
        (findCachedViewById(ViewIds.top_bar) as QMUITopBarLayout).addRightTextButton("下一步",R.id.top_bar_right_text).setOnClickListener {
            val puzzleLayout=mAdapter.selectedItem
            // Nothing selected yet, so a tip is shown and the picker is not opened.
            if (puzzleLayout==null){
                showTipDialog(findCachedViewById(ViewIds.top_bar) as QMUITopBarLayout,"请先选择模板")
                return@setOnClickListener
            }
            // Only Number layouts carry a theme; any other type leaves theme at its previous
            // value, -1 at first.
            if (puzzleLayout is NumberSlantLayout){
                theme=puzzleLayout.theme
            }else if (puzzleLayout is NumberStraightLayout){
                theme=puzzleLayout.theme
            }
            layoutType=if (puzzleLayout is SlantPuzzleLayout){
                0
            }else{
                1
            }
            areaCount=puzzleLayout.areaCount
            // Min and max are equal, so a four-area layout asks for exactly four pictures.
            pickerLauncher.launch(PickerMediaParameter().picture().min(areaCount).max(areaCount))
        }
        (findCachedViewById(ViewIds.recycler_jigsaw) as RecyclerView).post {
            mAdapter=PuzzleLayoutAdapter()
            // A tap only marks the item; the choice is read when the button is pressed.
            mAdapter.setOnItemClickListener { _, _, i ->
                mAdapter.setSelectedPosition(i)
            }
            (findCachedViewById(ViewIds.recycler_jigsaw) as RecyclerView).layoutManager=GridLayoutManager(this,3)
            ((findCachedViewById(ViewIds.recycler_jigsaw) as RecyclerView).itemAnimator as SimpleItemAnimator).supportsChangeAnimations=false
            (findCachedViewById(ViewIds.recycler_jigsaw) as RecyclerView).adapter=mAdapter
        }
        showBannerIfDue(findCachedViewById(ViewIds.banner_top) as FrameLayout,findCachedViewById(ViewIds.banner_bottom) as FrameLayout)
    }

    // Looks a view up by id once and keeps it for later calls.
    fun findCachedViewById(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        // A null entry, including an id that is not found, is looked up again on every call.
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }




}
