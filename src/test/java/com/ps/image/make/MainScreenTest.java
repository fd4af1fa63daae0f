/*
 * Checks the home screen's tab switching, the entries that launch the editing tools, the date line
 * and the filter carousel. setUp builds a fresh MainActivity for each test. pick clicks an entry,
 * answers its picker request with one path and returns the intent started next, so each tool check
 * passes through the picker first.
 */
package com.ps.image.make;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ps.image.make.activity.*;
import com.ps.image.make.ads.AdConfig;
import com.ps.image.make.entity.MediaModel;
import com.ps.image.make.entity.PickerMediaParameter;
import com.ps.image.make.fragment.SettingFragment;
import com.ps.image.make.util.DateUtils;

import core.imaging.filter.support.helper.FilterConstants;
import core.imaging.filter.support.helper.FilterHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Kept so the tab test can recreate the activity and point main at the rebuilt instance.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() {
        AdConfig.adsBlocked = true;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    // Clicks the entry, checks that it opens the picker with the request code, answers with a picture and
    // returns what the screen starts then
    private Intent pick(int entry, int requestCode) {
        main.findViewById(entry).performClick();
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(PickerMediaActivity.class.getName(), picker.getComponent().getClassName());
        PickerMediaParameter parameter = picker.getParcelableExtra("PickerMediaOptions");
        assertEquals(requestCode, parameter.getRequestCode());
        // The path embeds the entry's id, so each answer is distinct, and the check below shows
        // the tool receives it under "Picture".
        ArrayList<MediaModel> picked = new ArrayList<>(List.of(new MediaModel("/p" + entry + ".png", 0, null)));
        shadowOf(main).receiveResult(picker, 1000, new Intent().putParcelableArrayListExtra("PickerMediaOptions", picked));
        Intent next = TestSupport.next(main);
        assertEquals("/p" + entry + ".png", next.getStringExtra("Picture"));
        return next;
    }

    private Fragment tab(Class<?> type) {
        // Looks up the tab fragment of the given type among those the fragment manager holds; a
        // missing one fails with that type as the message.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f;
        throw new AssertionError(type);
    }

    @Test
    public void tabsSwitchAndEntriesOpenTheirTools() {
        assertTrue(tab(SettingFragment.class).isHidden());
        main.findViewById(R.id.tv_tab_setting).performClick();
        TestSupport.await(() -> !tab(SettingFragment.class).isHidden());
        // A rebuilt screen keeps its two restored tabs, on the one that was shown
        main = controller.recreate().get();
        // Recreation restores the two tabs rather than adding new ones, and settings is still the
        // tab shown.
        assertEquals(2, main.getSupportFragmentManager().getFragments().size());
        assertFalse(tab(SettingFragment.class).isHidden());
        View entries = main.findViewById(R.id.ll_entries);
        // The entries row is hidden while settings is shown and visible again on home.
        assertEquals(View.GONE, entries.getVisibility());
        main.findViewById(R.id.tv_tab_home).performClick();
        TestSupport.await(() -> tab(SettingFragment.class).isHidden());
        assertEquals(View.VISIBLE, entries.getVisibility());

        Class<?>[] screens = {FrameActivity.class, MaskActivity.class, SpaceActivity.class};
        int[] ids = {R.id.tv_frame, R.id.tv_mask, R.id.tv_space};
        // Frame, mask and space use picker request codes 1, 2 and 3, the index plus one, and each
        // opens its own screen with the picked path.
        for (int i = 0; i < 3; i++)
            assertEquals(screens[i].getName(), pick(ids[i], i + 1).getComponent().getClassName());
        main.findViewById(R.id.tv_jigsaw).performClick();
        assertEquals(JigsawModelActivity.class.getName(), TestSupport.next(main).getComponent().getClassName());
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private String filterName(int index) {
        return main.getString(FilterHelper.getNameRes(FilterConstants.FILTERS[index]));
    }

    @Test
    public void homeShowsDateAndFilterCarouselWraps() {
        Date now = new Date();
        assertEquals(new SimpleDateFormat("dd/MM").format(now), text(R.id.tv_date));
        // SimpleDateFormat "u" gives the weekday from 1 for Monday to 7 for Sunday. The remainder
        // by 7 turns Sunday into 0, so a seven-character table that starts with Sunday can be
        // indexed directly. For example, Wednesday gives 3 and picks the fourth character.
        assertEquals("星期" + "日一二三四五六".charAt(Integer.parseInt(new SimpleDateFormat("u").format(now)) % 7),
                text(R.id.tv_week));

        int last = FilterConstants.FILTERS.length - 1;
        assertEquals(filterName(0), text(R.id.tv_filter));
        // Going back from the first filter wraps to the last one and also sets
        // FilterHelper.selectedFilter; going forward from the last wraps to the first.
        main.findViewById(R.id.ib_filter_pre).performClick();
        assertEquals(filterName(last), text(R.id.tv_filter));
        assertEquals(FilterConstants.FILTERS[last], FilterHelper.selectedFilter);
        main.findViewById(R.id.ib_filter_next).performClick();
        assertEquals(filterName(0), text(R.id.tv_filter));
        main.findViewById(R.id.ib_filter_next).performClick();
        assertEquals(filterName(1), text(R.id.tv_filter));

        Intent filter = pick(R.id.ib_filter, 1);
        assertEquals(PsFilterActivity.class.getName(), filter.getComponent().getClassName());
        // After back, forward, forward the carousel sits on index 1, and the filter screen
        // receives that index as "pos". The filter entry shares request code 1 with the frame
        // entry.
        assertEquals(1, filter.getIntExtra("pos", -1));
    }
}
