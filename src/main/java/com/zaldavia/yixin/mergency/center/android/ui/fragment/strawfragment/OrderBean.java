/*
 * Holds one leaderboard row as parsed data; two rows are equal when their uids match, whatever the
 * other fields hold, so hash-based collections treat repeated uids as one entry.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.strawfragment;

/**
 * One row of the friend leaderboard (get_the_charts.php): the user, how many friends ("稻草")
 * they have and the title that earns. Equality is decided by uid alone.
 */
public class OrderBean {

    private long uid;
    private String name;
    private String mobile;
    /** 稻草数 */
    private String nums;
    /** 称号, e.g. "稻草才子"; "暂无称号" when none */
    private String level;
    private int pav;
    private int piv;

    public long getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNums() {
        return nums;
    }

    /**
     * Never null (the adapter switches on it); a missing title reads as "".
     */
    public String getLevel() {
        return level == null ? "" : level;
    }

    public int getPav() {
        return pav;
    }

    public int getPiv() {
        return piv;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof OrderBean)) {
            return false;
        }
        return uid == ((OrderBean) o).uid;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit uid into an int the same way Long.hashCode does, consistent with equals
        // comparing uid alone.
        return (int) (uid ^ (uid >>> 32));
    }

    @Override
    public String toString() {
        // Prints level as stored, so a missing title shows as null here while getLevel returns an
        // empty string.
        return "OrderBean{" +
                "uid=" + uid +
                ", name='" + name + '\'' +
                ", mobile='" + mobile + '\'' +
                ", nums='" + nums + '\'' +
                ", level='" + level + '\'' +
                ", pav=" + pav +
                ", piv=" + piv +
                '}';
    }
}
