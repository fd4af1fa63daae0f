// The views of activity_ps_light, as the Kotlin Android Extensions plugin generated them.
package kotlinx.android.synthetic.main.activity_ps_light

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ps.image.make.R
import com.ps.image.make.view.LightEffectView
import com.qmuiteam.qmui.widget.QMUITopBarLayout

/**
 * Each property calls findViewById again on every read and caches nothing, so it works only after
 * this layout is the content view. A missing id makes the read throw, because the declared types
 * are non-null.
 */
val Activity.top_bar: QMUITopBarLayout get() = findViewById<QMUITopBarLayout>(R.id.top_bar)
val Activity.fl_picture: FrameLayout get() = findViewById<FrameLayout>(R.id.fl_picture)
val Activity.image: ImageView get() = findViewById<ImageView>(R.id.image)
/**
 * If the view under special_effects is of another class, the read throws ClassCastException.
 */
val Activity.special_effects: LightEffectView get() = findViewById<LightEffectView>(R.id.special_effects)
val Activity.sb_light: SeekBar get() = findViewById<SeekBar>(R.id.sb_light)
val Activity.tv_light: TextView get() = findViewById<TextView>(R.id.tv_light)
val Activity.recycler_light: RecyclerView get() = findViewById<RecyclerView>(R.id.recycler_light)
