/*
 * Plain holder for one member picture's rectangle in a combined group avatar; the fields are
 * public, set directly and never range-checked.
 */
package com.zaldavia.yixin.mergency.center.android.entity;

/**
 * 群聊组合头像中一个成员头像的位置: left/top corner and size, in pixels, inside the combined
 * group avatar (laid out by BitmapUtil.getBitmapEntitys, drawn by BitmapUtil.getCombineBitmaps).
 */
public class GroupChartAvatar {

    public float x;
    public float y;
    public float width;
    public float height;

    @Override
    public String toString() {
        return "GroupChartAvatar{" +
                "x=" + x +
                ", y=" + y +
                ", width=" + width +
                ", height=" + height +
                '}';
    }
}
