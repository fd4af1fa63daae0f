/*
 * Describes one choosable overlay by three drawable resource ids and builds the two fixed
 * catalogues of them. getLightModel and getFrameModel each return a fresh list of four entries, so
 * a caller may change its copy, and an entry's position 0 to 3 is the same on every call.
 */
package com.ps.image.make.entity;

import com.ps.image.make.R;

import java.util.ArrayList;

/** A light effect or a photo frame: its list icon, its icon when chosen, and the full-size art laid over the picture. */
public class LightModel {
    private final int icon;
    private final int checkIcon;
    private final int bigIcon;

    public LightModel(int icon, int checkIcon, int bigIcon) {
        this.icon = icon;
        this.checkIcon = checkIcon;
        this.bigIcon = bigIcon;
    }

    public int getIcon() {
        return icon;
    }

    public int getCheckIcon() {
        return checkIcon;
    }

    public int getBigIcon() {
        return bigIcon;
    }

    /**
     * The four light effects, in the order of their numbered resources 01 to 04.
     */
    public static ArrayList<LightModel> getLightModel() {
        ArrayList<LightModel> list = new ArrayList<>();
        list.add(new LightModel(R.mipmap.ic_light01, R.mipmap.ic_light_check01, R.mipmap.ic_light_big01));
        list.add(new LightModel(R.mipmap.ic_light02, R.mipmap.ic_light_check02, R.mipmap.ic_light_big02));
        list.add(new LightModel(R.mipmap.ic_light03, R.mipmap.ic_light_check03, R.mipmap.ic_light_big03));
        list.add(new LightModel(R.mipmap.ic_light04, R.mipmap.ic_light_check04, R.mipmap.ic_light_big04));
        return list;
    }

    /**
     * The four frames, built the same way from the frame resources 01 to 04.
     */
    public static ArrayList<LightModel> getFrameModel() {
        ArrayList<LightModel> list = new ArrayList<>();
        list.add(new LightModel(R.mipmap.ic_frame01, R.mipmap.ic_frame_check01, R.mipmap.ic_frame_big01));
        list.add(new LightModel(R.mipmap.ic_frame02, R.mipmap.ic_frame_check02, R.mipmap.ic_frame_big02));
        list.add(new LightModel(R.mipmap.ic_frame03, R.mipmap.ic_frame_check03, R.mipmap.ic_frame_big03));
        list.add(new LightModel(R.mipmap.ic_frame04, R.mipmap.ic_frame_check04, R.mipmap.ic_frame_big04));
        return list;
    }
}
