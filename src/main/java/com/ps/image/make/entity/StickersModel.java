/*
 * Describes one sticker as a title plus a large and a small image resource id, and builds a fixed
 * catalogue of 25 stickers. getStickers creates a new list on every call, so each caller gets its
 * own list to change. The fields are public and mutable, so any holder of an entry can alter it.
 */
package com.ps.image.make.entity;

import com.ps.image.make.R;

import java.util.ArrayList;
import java.util.List;

public class StickersModel {
    /**
     * Titles repeat across entries (several stickers share the same text), so a title cannot
     * identify a sticker.
     */
    public String title;

    /**
     * Mipmap id of the large image; entry N uses bN.
     */
    public int bigIcon;

    /**
     * Mipmap id of the small image, using the same N as bigIcon.
     */
    public int smallIcon;

    public StickersModel(String title, int bigIcon, int smallIcon) {
        this.title = title;
        this.bigIcon = bigIcon;
        this.smallIcon = smallIcon;
    }

    /**
     * Adds entries in blocks of ten, ten and five; index 0 holds b1/s1, so an entry's list index
     * is its number minus one, for example b25 at index 24.
     */
    public static List<StickersModel> getStickers(){
        List list = new ArrayList<StickersModel>();
        list.add(new StickersModel("可爱花朵",R.mipmap.b1, R.mipmap.s1));
        list.add(new StickersModel("可爱糖罐",R.mipmap.b2, R.mipmap.s2));
        list.add(new StickersModel("可爱蘑菇",R.mipmap.b3, R.mipmap.s3));
        list.add(new StickersModel("可爱花朵",R.mipmap.b4, R.mipmap.s4));
        list.add(new StickersModel("可爱彩虹",R.mipmap.b5, R.mipmap.s5));
        list.add(new StickersModel("可爱冰激凌",R.mipmap.b6, R.mipmap.s6));
        list.add(new StickersModel("可爱太阳",R.mipmap.b7, R.mipmap.s7));
        list.add(new StickersModel("可爱花朵",R.mipmap.b8, R.mipmap.s8));
        list.add(new StickersModel("可爱奶茶",R.mipmap.b9, R.mipmap.s9));
        list.add(new StickersModel("可爱气球",R.mipmap.b10, R.mipmap.s10));

        list.add(new StickersModel("可爱云朵",R.mipmap.b11, R.mipmap.s11));
        list.add(new StickersModel("可爱樱桃",R.mipmap.b12, R.mipmap.s12));
        list.add(new StickersModel("可爱彩虹",R.mipmap.b13, R.mipmap.s13));
        list.add(new StickersModel("可爱花朵",R.mipmap.b14, R.mipmap.s14));
        list.add(new StickersModel("可爱礼物",R.mipmap.b15, R.mipmap.s15));
        list.add(new StickersModel("可爱♥",R.mipmap.b16, R.mipmap.s16));
        list.add(new StickersModel("可爱笔筒",R.mipmap.b17, R.mipmap.s17));
        list.add(new StickersModel("可爱糖葫芦",R.mipmap.b18, R.mipmap.s18));
        list.add(new StickersModel("可爱花朵",R.mipmap.b19, R.mipmap.s19));
        list.add(new StickersModel("可爱♥",R.mipmap.b20, R.mipmap.s20));

        list.add(new StickersModel("可爱花朵",R.mipmap.b21, R.mipmap.s21));
        list.add(new StickersModel("可爱叶子",R.mipmap.b22, R.mipmap.s22));
        list.add(new StickersModel("可爱星星",R.mipmap.b23, R.mipmap.s23));
        list.add(new StickersModel("可爱樱桃",R.mipmap.b24, R.mipmap.s24));
        list.add(new StickersModel("可爱冰激凌",R.mipmap.b25, R.mipmap.s25));
        return list;
    }
}
