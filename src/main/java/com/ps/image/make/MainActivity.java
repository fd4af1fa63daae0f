/*
 * Sets up the main screen's two tab fragments and its tool entries. The home and settings
 * fragments live in the tabs array: they are found again by tag after a rebuild, or created and
 * added once. selectTab shows one, hides the other, marks the matching tab label selected, and
 * shows the entries row only for home. The frame, mask and white-space entries each launch the
 * media picker with their own request code. The launcher's callback reads that code back and opens
 * the matching screen with the first picked picture's path, while the jigsaw entry opens its
 * screen directly.
 */
package com.ps.image.make;

import android.content.Intent;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;

import com.ps.image.make.activity.FrameActivity;
import com.ps.image.make.activity.JigsawModelActivity;
import com.ps.image.make.activity.MaskActivity;
import com.ps.image.make.activity.SpaceActivity;
import com.ps.image.make.base.BaseActivity;
import com.ps.image.make.entity.PickerMediaParameter;
import com.ps.image.make.fragment.HomeFragment;
import com.ps.image.make.fragment.SettingFragment;
import com.ps.image.make.view.PickerMediaContract;

// The main screen: the home and settings tabs, and the entries to the frame, mask, white-space and jigsaw tools
public final class MainActivity extends BaseActivity {
    /**
     * Index 0 is home and 1 is settings in both arrays; selectTab finds the other tab as 1 -
     * index, so the arrays must stay at two entries.
     */
    private final Fragment[] tabs = new Fragment[2];
    private final int[] tabIds = {R.id.tv_tab_home, R.id.tv_tab_setting};
    private ActivityResultLauncher<PickerMediaParameter> pickerLauncher;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        // A rebuilt activity gets its two tabs back from the FragmentManager; only a first creation adds them
        tabs[0] = getSupportFragmentManager().findFragmentByTag("home");
        tabs[1] = getSupportFragmentManager().findFragmentByTag("setting");
        // Both fragments are added in one transaction, so checking only the home fragment tells
        // whether both exist.
        if (tabs[0] == null) {
            tabs[0] = new HomeFragment();
            tabs[1] = new SettingFragment();
            // commitNow applies the transaction at once, so tabs[1].isHidden() below already sees
            // the hide and a first start selects home; with a deferred commit the settings
            // fragment would not yet be hidden and settings would be selected.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_content, tabs[0], "home")
                    .add(R.id.fl_content, tabs[1], "setting")
                    .hide(tabs[1])
                    .commitNow();
        }
        findViewById(R.id.tv_tab_home).setOnClickListener(v -> selectTab(0));
        findViewById(R.id.tv_tab_setting).setOnClickListener(v -> selectTab(1));
        // Restores the visible tab: a hidden settings fragment means home (0), otherwise settings
        // (1).
        selectTab(tabs[1].isHidden() ? 0 : 1);

        pickerLauncher = registerForActivityResult(new PickerMediaContract(), result -> {
            // A cancelled or empty pick stops here; PickerMediaContract reports a pick only with a
            // non-empty list, so get(0) below always has an element.
            if (!result.isPicker()) return;
            String picture = result.getResultData().get(0).getPath();
            // Codes 1, 2 and 3 are the ones the frame, mask and white-space buttons below launch
            // with; any other code opens nothing.
            switch (result.getRequestCode()) {
                case 1:
                    startActivity(new Intent(this, FrameActivity.class).putExtra("Picture", picture));
                    break;
                case 2:
                    startActivity(new Intent(this, MaskActivity.class).putExtra("Picture", picture));
                    break;
                case 3:
                    SpaceActivity.Launcher.start(this, picture);
                    break;
            }
        });
        findViewById(R.id.tv_frame).setOnClickListener(v -> pickerLauncher.launch(new PickerMediaParameter().requestCode(1)));
        findViewById(R.id.tv_mask).setOnClickListener(v -> pickerLauncher.launch(new PickerMediaParameter().requestCode(2)));
        findViewById(R.id.tv_space).setOnClickListener(v -> pickerLauncher.launch(new PickerMediaParameter().requestCode(3)));
        findViewById(R.id.tv_jigsaw).setOnClickListener(v -> startActivity(new Intent(this, JigsawModelActivity.class)));
    }

    private void selectTab(int index) {
        getSupportFragmentManager().beginTransaction()
                .show(tabs[index])
                .hide(tabs[1 - index])
                .commit();
        findViewById(tabIds[index]).setSelected(true);
        findViewById(tabIds[1 - index]).setSelected(false);
        // The tool entries row belongs to the home tab: index 0 shows it, index 1 removes it from
        // the layout with GONE.
        findViewById(R.id.ll_entries).setVisibility(index == 0 ? View.VISIBLE : View.GONE);
    }
}
