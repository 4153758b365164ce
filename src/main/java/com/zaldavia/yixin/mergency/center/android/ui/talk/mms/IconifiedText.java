/*
 * Provides the row model of the file picker list: display text, an icon resource id and a back-row
 * flag. compareTo gives a total order, so sorting a list of rows puts the back row first and then
 * orders the names alphabetically. Text is never null, so the comparison cannot fail on a row
 * built from a null name.
 */
package com.zaldavia.yixin.mergency.center.android.ui.talk.mms;

/**
 * One row of the file picker ({@link FileManagerActivity}): the name shown and the icon resource
 * drawn beside it. The "return" row is marked as the back item so that it sorts before every
 * folder; other rows sort by name, ignoring case.
 */
public class IconifiedText implements Comparable<IconifiedText> {

    private String mText;

    private int mIcon;

    private boolean mBackItem = false;

    public IconifiedText(String text, int iconRes) {
        // Null becomes "", so compareTo and toString never meet a null mText.
        mText = text == null ? "" : text;
        mIcon = iconRes;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text == null ? "" : text;
    }

    /** The drawable resource id of the row's icon. */
    public int getIcon() {
        return mIcon;
    }

    public void setIcon(int iconRes) {
        mIcon = iconRes;
    }

    /** Marks the row that goes up one folder; it sorts first. */
    public void setBackItem(boolean backItem) {
        mBackItem = backItem;
    }

    public boolean isBackItem() {
        return mBackItem;
    }

    @Override
    public int compareTo(IconifiedText other) {
        // Only the flag decides when exactly one of the two rows is the back row; the names are
        // not looked at.
        if (mBackItem != other.mBackItem) {
            return mBackItem ? -1 : 1;
        }
        int c = mText.compareToIgnoreCase(other.mText);
        // The case-sensitive tie-break keeps names that differ only by case apart. For "Docs" and
        // "docs" the ignore-case result is 0, then 'D' (68) against 'd' (100) is negative, so
        // "Docs" comes first.
        return c != 0 ? c : mText.compareTo(other.mText);
    }

    @Override
    public String toString() {
        return mText;
    }
}
