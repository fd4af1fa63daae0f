/*
 * Lets the user pick the canvas ratio of a ParamsModel received under "Model" and hands the edited
 * model back. The radio button whose text equals the model's ratio starts checked, and each later
 * check writes that button's text into the model. The cancel button finishes without a result; the
 * confirm button only calls showAdOnStart, and the model is returned with result code 1 from
 * onAdFinished.
 */
package com.ps.image.make.activity

import android.content.Intent
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.core.view.children
import com.ps.image.make.R
import com.ps.image.make.ads.AdBaseActivity
import com.ps.image.make.entity.ParamsModel
import com.qmuiteam.qmui.widget.QMUITopBarLayout

class SpaceRatioActivity : AdBaseActivity() {

    private lateinit var mModel: ParamsModel

    override fun getLayoutId(): Int = R.layout.activity_space_ratio

    override fun initView() {
        findViewById<QMUITopBarLayout>(R.id.top_bar).setTitle("比例")
        findViewById<QMUITopBarLayout>(R.id.top_bar).addLeftImageButton(
            R.mipmap.ic_ps_cancel,
            R.id.top_bar_left_image
        ).setOnClickListener {
            finish()
        }
        findViewById<QMUITopBarLayout>(R.id.top_bar).addRightImageButton(
            R.mipmap.ic_ps_sure,
            R.id.top_bar_right_image
        ).setOnClickListener {
            showAdOnStart()
        }

        // Without a model the screen closes at once, and the ratio group and banner are never set
        // up.
        val model: ParamsModel? = intent.getParcelableExtra("Model")
        if (model != null) {
            this.mModel = model
        } else {
            finish()
            return
        }

        val group = findViewById<RadioGroup>(R.id.rg_ratio)
        for (button in group.children) {
            // With the default ratio "1:1" the button labelled "1:1" gets checked; when no label
            // matches, none is checked.
            if ((button as RadioButton).text == mModel.ratio) group.check(button.id)
        }
        // Registered after the initial check, so that check does not fire it.
        group.setOnCheckedChangeListener { _, id ->
            mModel.ratio = findViewById<RadioButton>(id).text.toString()
        }

        showBannerIfDue(findViewById(R.id.fl_ad), findViewById(R.id.fl_banner))
    }

    override fun onAdFinished() {
        super.onAdFinished()
        // Setting the result and finishing are posted to run in a later main-thread message rather
        // than inside the callback.
        findViewById<QMUITopBarLayout>(R.id.top_bar).post {
            val intent = Intent()
            intent.putExtra("Model", this.mModel)
            setResult(1, intent)
            finish()
        }
    }
}
