/*
 * Connects SettingFragment to its inflated layout. The constructor finds each annotated view in
 * the source view, casts it, stores it in the fragment's fields and gives each clickable id a
 * debouncing listener that calls viewClick. unbind releases the fragment and nulls the view
 * fields.
 */
package com.ps.image.make.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ps.image.make.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class SettingFragment_ViewBinding implements Unbinder {
    private SettingFragment target;

    public SettingFragment_ViewBinding(final SettingFragment target, View source) {
        this.target = target;
        // The required lookups fail with an error naming the field or method if the id is missing
        // from the layout, so a renamed id shows up when the binding is created rather than later.
        target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
        View view = Utils.findRequiredView(source, R.id.qib_user_notice, "field 'qib_user_notice' and method 'viewClick'");
        target.qib_user_notice = Utils.castView(view, R.id.qib_user_notice, "field 'qib_user_notice'", ImageView.class);
        // DebouncingOnClickListener drops clicks that follow too soon after one already being
        // handled, so a quick double tap does not flip the notice switch twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewClick(v);
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.feedback, "method 'viewClick'");
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewClick(v);
            }
        });
        View view3 = Utils.findRequiredView(source, R.id.policy, "method 'viewClick'");
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewClick(v);
            }
        });
        View view4 = Utils.findRequiredView(source, R.id.layoutPrivacy, "method 'viewClick'");
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // Once target is null, any later call returns early, so calling unbind more than once does
        // no harm. The click listeners stay attached to their views.
        SettingFragment target = this.target;
        if (target == null) {
            return;
        }
        this.target = null;
        target.topBar = null;
        target.qib_user_notice = null;
    }

}
