/*
 * Supplies lists of icon pairs, each holding a resource id for the normal image and a second id
 * for the checked or enlarged form. The nested Companion does the work, and the outer static
 * methods only forward to its single instance. The four numbered sticker lists are built on first
 * request by looking up resources by formatted name. They are then kept in static lists and
 * returned as the same object on later calls, while the mask and type lists are built anew on each
 * call from fixed resource ids.
 */
package com.ps.image.make.entity;

import android.app.Application;
import android.content.res.Resources;

import com.ps.image.make.App;
import com.ps.image.make.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;
import java.util.Arrays;

public final class StickerModel {
    /**
     * Caches filled lazily by the matching Companion getter; an empty list means it has not been
     * built yet.
     */
    private static final ArrayList<StickerModel> stickerModel1 = new ArrayList();
    private static final ArrayList<StickerModel> stickerModel2 = new ArrayList();
    private static final ArrayList<StickerModel> stickerModel3 = new ArrayList();
    private static final ArrayList<StickerModel> stickerModel4 = new ArrayList();

    /**
     * Resource id of the normal image; for the numbered lists it comes from getIdentifier and is 0
     * when no resource of that name exists.
     */
    private final int icon;
    /**
     * Resource id of the selected or enlarged image; the numbered lists take it from the raw type,
     * the mask and type lists from mipmap.
     */
    private final int checkIcon;

    public static final Companion Companion = new Companion(null);

    public StickerModel(int icon,int checkIcon){
        super();
        this.icon = icon;
        this.checkIcon = checkIcon;
    }

    public static final ArrayList<StickerModel> getMaskShapeModel() {
        return StickerModel.Companion.getMaskShapeModel();
    }

    public static final ArrayList<StickerModel> getStickerModel1() {
        return StickerModel.Companion.getStickerModel1();
    }

    public static final ArrayList<StickerModel> getStickerModel2() {
        return StickerModel.Companion.getStickerModel2();
    }

    public static final ArrayList<StickerModel> getStickerModel3() {
        return StickerModel.Companion.getStickerModel3();
    }

    public static final ArrayList<StickerModel> getStickerModel4() {
        return StickerModel.Companion.getStickerModel4();
    }

    public static final ArrayList<StickerModel> getStickerTypeModel() {
        return StickerModel.Companion.getStickerTypeModel();
    }

    public final int getCheckIcon() {
        return checkIcon;
    }

    public final int getIcon() {
        return icon;
    }

    /**
     * Holds the list builders; outside code reaches them through the Companion field or the outer
     * static forwards.
     */
    public static final class Companion{

        private Companion() {}

        /**
         * The marker argument is not used; this public constructor only delegates to the private
         * one, and the Companion field passes null.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Returns a new list of six mask shapes on every call, so a caller may change it without
         * affecting others.
         */
        public final ArrayList<StickerModel> getMaskShapeModel(){
            ArrayList maskShapeModels = new ArrayList<StickerModel>();
            maskShapeModels.add(new StickerModel(R.mipmap.ic_mask01,R.mipmap.ic_mask_big01));
            maskShapeModels.add(new StickerModel(R.mipmap.ic_mask02,R.mipmap.ic_mask_big02));
            maskShapeModels.add(new StickerModel(R.mipmap.ic_mask03,R.mipmap.ic_mask_big03));
            maskShapeModels.add(new StickerModel(R.mipmap.ic_mask04,R.mipmap.ic_mask_big04));
            maskShapeModels.add(new StickerModel(R.mipmap.ic_mask05,R.mipmap.ic_mask_big05));
            maskShapeModels.add(new StickerModel(R.mipmap.ic_mask06,R.mipmap.ic_mask_big06));
            return maskShapeModels;
        }

        public final ArrayList<StickerModel> getStickerModel1() {
            // Builds the list only while it is empty, so the 39 lookups run once and later calls
            // return the cached list.
            if (StickerModel.stickerModel1.isEmpty()) {
                int i = 1;
                while (i <= 39) {
                    // Pads the index to two digits, so i = 1 gives "tzhmxiao01" and i = 39 gives
                    // "tzhmxiao39"; getIdentifier finds a resource only under that exact name.
                    String iconName = String.format("tzhmxiao%02d", Arrays.copyOf(new Object[]{Integer.valueOf(i)}, 1));
                    // getIdentifier returns 0 for an unknown name rather than throwing, so a gap
                    // in the numbering still adds an entry, with id 0.
                    int iconId = App.getContext().getResources().getIdentifier(iconName, "mipmap", App.getContext().getPackageName());

                    String checkIconName = String.format("tzhmda%02d", Arrays.copyOf(new Object[]{Integer.valueOf(i)}, 1));
                    // The checked image is looked up in the raw type, unlike the icon in mipmap.
                    int checkIconId = App.getContext().getResources().getIdentifier(checkIconName, "raw", App.getContext().getPackageName());

                    StickerModel.stickerModel1.add(new StickerModel(iconId,checkIconId));
                    ++i;
                }
            }
            // Returns the shared list itself, so any change a caller makes stays visible to all
            // later callers.
            return StickerModel.stickerModel1;
        }

        public final ArrayList<StickerModel> getStickerModel2() {
            if (StickerModel.stickerModel2.isEmpty()) {
                int i = 1;
                // Same lazy build as getStickerModel1, with its own name pair and 37 entries.
                while (i <= 37) {

                    String iconName = String.format("tzwxxiao%02d", Arrays.copyOf(new Object[]{Integer.valueOf(i)}, 1));
                    int iconId = App.getContext().getResources().getIdentifier(iconName, "mipmap", App.getContext().getPackageName());

                    String checkIconName = String.format("tzwxda%02d", Arrays.copyOf(new Object[]{Integer.valueOf(i)}, 1));
                    int checkIconId = App.getContext().getResources().getIdentifier(checkIconName, "raw", App.getContext().getPackageName());

                    StickerModel.stickerModel2.add(new StickerModel(iconId,checkIconId));
                    ++i;
                }
            }
            return StickerModel.stickerModel2;
        }

        public final ArrayList<StickerModel> getStickerModel3() {
            if (StickerModel.stickerModel3.isEmpty()) {
                int i = 1;
                // Same pattern, 23 entries.
                while (i <= 23) {
                    String iconName = String.format("tzssxiao%02d", Arrays.copyOf(new Object[]{Integer.valueOf(i)}, 1));
                    int iconId = App.getContext().getResources().getIdentifier(iconName, "mipmap", App.getContext().getPackageName());

                    String checkIconName = String.format("tzssda%02d", Arrays.copyOf(new Object[]{Integer.valueOf(i)}, 1));
                    int checkIconId = App.getContext().getResources().getIdentifier(checkIconName, "raw", App.getContext().getPackageName());

                    StickerModel.stickerModel3.add(new StickerModel(iconId,checkIconId));
                    ++i;
                }
            }
            return StickerModel.stickerModel3;
        }

        public final ArrayList<StickerModel> getStickerModel4() {
            if (StickerModel.stickerModel4.isEmpty()) {
                int i = 1;
                // Same pattern, 28 entries.
                while (i <= 28) {
                    String iconName = String.format("tzzxxiao%02d", Arrays.copyOf(new Object[]{Integer.valueOf(i)}, 1));
                    int iconId = App.getContext().getResources().getIdentifier(iconName, "mipmap", App.getContext().getPackageName());

                    String checkIconName = String.format("tzzxda%02d", Arrays.copyOf(new Object[]{Integer.valueOf(i)}, 1));
                    int checkIconId = App.getContext().getResources().getIdentifier(checkIconName, "raw", App.getContext().getPackageName());

                    StickerModel.stickerModel4.add(new StickerModel(iconId,checkIconId));
                    ++i;
                }
            }
            return StickerModel.stickerModel4;
        }

        /**
         * Four category entries, each pairing a plain icon with its selected form, built fresh on
         * every call.
         */
        public final ArrayList<StickerModel> getStickerTypeModel(){
            ArrayList stickerTypeModels = new ArrayList<StickerModel>();
            stickerTypeModels.add(new StickerModel(R.mipmap.ic_sticker_type1,R.mipmap.ic_sticker_type1_1));
            stickerTypeModels.add(new StickerModel(R.mipmap.ic_sticker_type2,R.mipmap.ic_sticker_type2_1));
            stickerTypeModels.add(new StickerModel(R.mipmap.ic_sticker_type3,R.mipmap.ic_sticker_type3_1));
            stickerTypeModels.add(new StickerModel(R.mipmap.ic_sticker_type4,R.mipmap.ic_sticker_type4_1));
            return stickerTypeModels;
        }

    }
}
