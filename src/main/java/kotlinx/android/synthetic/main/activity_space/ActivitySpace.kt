// The views of activity_space, as the Kotlin Android Extensions plugin generated them.
package kotlinx.android.synthetic.main.activity_space

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ps.image.make.R
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout

/**
 * Each read calls findViewById anew, so values are valid only after setContentView with this
 * layout. top_bar and fl_picture have the same names as in the activity_ps_light package, so one
 * file can't import both sets without ambiguity.
 */
val Activity.top_bar: QMUITopBarLayout get() = findViewById<QMUITopBarLayout>(R.id.top_bar)
val Activity.fl_picture: FrameLayout get() = findViewById<FrameLayout>(R.id.fl_picture)
val Activity.iv_bg: ImageView get() = findViewById<ImageView>(R.id.iv_bg)
val Activity.v_mask: View get() = findViewById<View>(R.id.v_mask)
val Activity.image_original: ImageView get() = findViewById<ImageView>(R.id.image_original)
val Activity.image_update: ImageView get() = findViewById<ImageView>(R.id.image_update)
/**
 * The compare, redo and undo buttons are three separate ids of the same class. The declared type
 * adds a cast, so a view of another class at one of these ids throws ClassCastException when read.
 */
val Activity.qib_compare: QMUIAlphaImageButton get() = findViewById<QMUIAlphaImageButton>(R.id.qib_compare)
val Activity.qib_redo: QMUIAlphaImageButton get() = findViewById<QMUIAlphaImageButton>(R.id.qib_redo)
val Activity.qib_undo: QMUIAlphaImageButton get() = findViewById<QMUIAlphaImageButton>(R.id.qib_undo)
val Activity.seek_bar: SeekBar get() = findViewById<SeekBar>(R.id.seek_bar)
val Activity.tv_position: TextView get() = findViewById<TextView>(R.id.tv_position)
val Activity.recycler_space: RecyclerView get() = findViewById<RecyclerView>(R.id.recycler_space)
