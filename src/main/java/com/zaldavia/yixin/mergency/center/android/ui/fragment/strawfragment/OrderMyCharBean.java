/*
 * Holds the current user's title and the number of friends still needed for the next title, both
 * as strings. OrderActivity formats them into its header texts.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.strawfragment;

public class OrderMyCharBean {

    private String level;
    private String nextLevelNeed;

    @Override
    public String toString() {
        return "OrderMyCharBean{" +
                "level='" + level + '\'' +
                ", nextLevelNeed='" + nextLevelNeed + '\'' +
                '}';
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setNextLevelNeed(String nextLevelNeed) {
        this.nextLevelNeed = nextLevelNeed;
    }

    public String getLevel() {
        return level;
    }

    public String getNextLevelNeed() {
        return nextLevelNeed;
    }
}
