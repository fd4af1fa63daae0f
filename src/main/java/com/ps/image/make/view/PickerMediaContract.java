/*
 * Adapts the picker activity to the Activity Result API. createIntent sends the parameter under
 * "PickerMediaOptions" and remembers its request code. parseResult reads the returned list under
 * the same key and wraps it in a PickerMediaResult tagged with that code.
 */
package com.ps.image.make.view;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;

import com.ps.image.make.activity.PickerMediaActivity;
import com.ps.image.make.entity.MediaModel;
import com.ps.image.make.entity.PickerMediaParameter;
import com.ps.image.make.entity.PickerMediaResult;

import java.util.ArrayList;

/** Starts the media picker with a PickerMediaParameter; result code 1000 with the selection is a pick. */
public class PickerMediaContract extends ActivityResultContract<PickerMediaParameter, PickerMediaResult> {
    private int requestCode;

    @Override
    public Intent createIntent(Context context, PickerMediaParameter input) {
        // The result intent carries no request code, so parseResult reports the one remembered
        // here from the most recent launch.
        requestCode = input.getRequestCode();
        return new Intent(context, PickerMediaActivity.class).putExtra("PickerMediaOptions", input);
    }

    @Override
    public PickerMediaResult parseResult(int resultCode, Intent intent) {
        ArrayList<MediaModel> data = intent == null ? null : intent.getParcelableArrayListExtra("PickerMediaOptions");
        // A pick needs result code 1000 and a non-empty list; anything else gives picker false
        // with an empty list, never null.
        boolean picked = resultCode == 1000 && data != null && !data.isEmpty();
        return new PickerMediaResult(picked, picked ? data : new ArrayList<>(), requestCode);
    }
}
