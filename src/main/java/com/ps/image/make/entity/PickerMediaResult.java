package com.ps.image.make.entity;

import java.util.ArrayList;

/** What the media picker handed back: whether something was picked, the selection, and the request code it was launched with. */
public class PickerMediaResult {
    private final boolean picker;
    private final ArrayList<MediaModel> resultData;
    private final int requestCode;

    public PickerMediaResult(boolean picker, ArrayList<MediaModel> resultData, int requestCode) {
        this.picker = picker;
        this.resultData = resultData;
        this.requestCode = requestCode;
    }

    public boolean isPicker() {
        return picker;
    }

    public ArrayList<MediaModel> getResultData() {
        return resultData;
    }

    public int getRequestCode() {
        return requestCode;
    }
}
