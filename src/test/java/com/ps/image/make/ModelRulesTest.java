/*
 * Unit-level rules for the picker contract, the parcelable models, MediaModel equality and
 * MaskShapeAdapter's single-choice selection. parcelled writes a model and reads it back, so each
 * model check shows that writing and reading agree field by field.
 */
package com.ps.image.make;

import static org.junit.Assert.*;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.ps.image.make.adapter.MaskShapeAdapter;
import com.ps.image.make.entity.MediaModel;
import com.ps.image.make.entity.ParamsModel;
import com.ps.image.make.entity.PickerMediaParameter;
import com.ps.image.make.entity.PickerMediaResult;
import com.ps.image.make.view.PickerMediaContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest {
    /**
     * The creator must read fields in the same order writeToParcel wrote them, or values land in
     * the wrong fields.
     */
    private static <T> T parcelled(Parcelable p, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        p.writeToParcel(parcel, 0);
        // Writing leaves the position at the end of the data, so it is rewound to 0; otherwise the
        // creator would read past what was written.
        parcel.setDataPosition(0);
        return creator.createFromParcel(parcel);
    }

    @Test
    public void contractParsesPickAndCancel() {
        PickerMediaContract contract = new PickerMediaContract();
        // The request code given to createIntent is what parseResult reports later, even for
        // results whose intent carries none, so createIntent has to come first.
        Intent start = contract.createIntent(RuntimeEnvironment.getApplication(), new PickerMediaParameter().requestCode(3));
        assertEquals(3, start.<PickerMediaParameter>getParcelableExtra("PickerMediaOptions").getRequestCode());
        ArrayList<MediaModel> picked = new ArrayList<>(Arrays.asList(new MediaModel("/a.png", 0, null)));
        PickerMediaResult pick = contract.parseResult(1000, new Intent().putExtra("PickerMediaOptions", picked));
        assertTrue(pick.isPicker());
        assertEquals(picked, pick.getResultData());
        assertEquals(3, pick.getRequestCode());
        // Three non-picks: a cancel with no intent, a cancel that still carries a list, and code
        // 1000 with an empty list. Each gives isPicker false, an empty list rather than null, and
        // request code 3.
        for (PickerMediaResult none : new PickerMediaResult[]{contract.parseResult(0, null),
                contract.parseResult(0, new Intent().putExtra("PickerMediaOptions", picked)),
                contract.parseResult(1000, new Intent().putExtra("PickerMediaOptions", new ArrayList<MediaModel>()))}) {
            assertFalse(none.isPicker());
            assertTrue(none.getResultData().isEmpty());
            assertEquals(3, none.getRequestCode());
        }
    }

    @Test
    public void modelsSurviveAParcel() {
        ParamsModel params = new ParamsModel();
        params.setMaskColor(0xFF112233);
        params.setBg("/bg.png");
        params.setPaddingPercentage(40);
        params.setPaddingV(5);
        params.setPaddingH(6);
        params.setFramePosition(2);
        params.setFrame(7);
        params.setMaskPosition(3);
        params.setMask(8);
        params.setRatio("9:16");
        ParamsModel p = parcelled(params, ParamsModel.CREATOR);
        assertArrayEquals(new Object[]{0xFF112233, "/bg.png", 40, 5, 6, 2, 7, 3, 8, "9:16"},
                new Object[]{p.getMaskColor(), p.getBg(), p.getPaddingPercentage(), p.getPaddingV(), p.getPaddingH(),
                        p.getFramePosition(), p.getFrame(), p.getMaskPosition(), p.getMask(), p.getRatio()});
        // An unset background comes back as null.
        assertNull(parcelled(new ParamsModel(), ParamsModel.CREATOR).getBg());
        MediaModel m = parcelled(new MediaModel("/v.mp4", MediaModel.VIDEO, "1:05"), MediaModel.CREATOR);
        assertArrayEquals(new Object[]{"/v.mp4", 2, "1:05"}, new Object[]{m.getPath(), m.getFlag(), m.getDuration()});
        PickerMediaParameter q = parcelled(new PickerMediaParameter().min(2).max(9).requestCode(4), PickerMediaParameter.CREATOR);
        // A parameter whose type was never set reads back type 1, alongside the min, max and
        // request code that were set.
        assertArrayEquals(new int[]{1, 2, 9, 4}, new int[]{q.getType(), q.getMin(), q.getMax(), q.getRequestCode()});
    }

    @Test
    public void mediaModelsAreEqualByPath() {
        MediaModel a = new MediaModel("/a.png", MediaModel.IMAGE, null);
        MediaModel same = new MediaModel("/a.png", MediaModel.VIDEO, "0:03");
        // Equality and hash code depend only on the path, so the differing flag and duration have
        // no effect; a null path is unequal to a set one.
        assertEquals(a, same);
        assertEquals(a.hashCode(), same.hashCode());
        assertNotEquals(a, new MediaModel("/b.png", MediaModel.IMAGE, null));
        assertNotEquals(a, new MediaModel(null, MediaModel.IMAGE, null));
        ArrayList<MediaModel> selection = new ArrayList<>(Arrays.asList(a));
        // ArrayList.remove matches by equals, so a model with the same path removes the stored
        // one.
        assertTrue(selection.remove(same));
    }

    @Test
    public void singleChoiceSelectionStaysInBounds() {
        MaskShapeAdapter adapter = new MaskShapeAdapter();
        int count = adapter.getItemCount();
        assertNull(adapter.getSelectedItem());
        // Position count is one past the end and is refused, leaving the selection at -1; choosing
        // the position already selected also returns false.
        assertFalse(adapter.setSelectedPosition(count));
        assertEquals(-1, adapter.getSelectedPosition());
        assertTrue(adapter.setSelectedPosition(count - 1));
        assertFalse(adapter.setSelectedPosition(count - 1));
        assertSame(adapter.getData().get(count - 1), adapter.getSelectedItem());
        assertTrue(adapter.setSelectedPosition(-1));
        assertNull(adapter.getSelectedItem());
        assertTrue(adapter.setSelectedPosition(count - 1));
        // After setList, nothing is selected, even though the old last position had been selected.
        adapter.setList(new ArrayList<>(adapter.getData().subList(0, 1)));
        assertNull(adapter.getSelectedItem());
    }
}
