/*
 * Maps a section letter to the list position where it starts.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.strawfragment;

public interface SelectForPosition {
    /**
     * 根据字母寻找position
     */
    public int getSectionForPosition(char section);


}
