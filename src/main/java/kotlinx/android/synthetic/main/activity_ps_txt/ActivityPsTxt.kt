// The views of activity_ps_txt, as the Kotlin Android Extensions plugin generated them.
package kotlinx.android.synthetic.main.activity_ps_txt

import android.app.Activity
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ps.image.make.R
import com.ps.image.make.view.ColorPickerView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.zero.magicshow.stickers.StickerView

/**
 * This is named topbar here but top_bar in the activity_ps_light and activity_space packages, so
 * code that moves between layouts must use the matching name. Like every property here, it calls
 * findViewById again on each read.
 */
val Activity.topbar: QMUITopBarLayout get() = findViewById<QMUITopBarLayout>(R.id.topbar)
val Activity.fl_picture: FrameLayout get() = findViewById<FrameLayout>(R.id.fl_picture)
val Activity.image: ImageView get() = findViewById<ImageView>(R.id.image)
val Activity.sticker: StickerView get() = findViewById<StickerView>(R.id.sticker)
val Activity.btn_add_txt: Button get() = findViewById<Button>(R.id.btn_add_txt)
val Activity.recycler_typeface: RecyclerView get() = findViewById<RecyclerView>(R.id.recycler_typeface)
val Activity.ll_txt: LinearLayout get() = findViewById<LinearLayout>(R.id.ll_txt)
/**
 * color_picker and color_list share the ColorPickerView type but map to different ids, so each
 * read returns its own view. A missing id fails on read because the declared type is non-null.
 */
val Activity.color_picker: ColorPickerView get() = findViewById<ColorPickerView>(R.id.color_picker)
val Activity.color_list: ColorPickerView get() = findViewById<ColorPickerView>(R.id.color_list)
val Activity.tv_alpha: TextView get() = findViewById<TextView>(R.id.tv_alpha)
val Activity.sb_alpha: SeekBar get() = findViewById<SeekBar>(R.id.sb_alpha)
val Activity.rg_txt: RadioGroup get() = findViewById<RadioGroup>(R.id.rg_txt)
