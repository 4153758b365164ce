/*
 * Describes one rescue scene: its text, picture paths, comment count, distance, age, publisher and
 * coordinates. It is Serializable so a whole scene can travel in an Intent. Only active_state and
 * page have setters; every other field is read through getters alone. Equality and hashing both
 * use rsid, so a scene can be looked up or removed by id regardless of its other values.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Description: 目击现场 (one rescue scene; element of SceneList, result of
 * get_rescue_scene_info.php). Passed to SceneStatusActivity as the Serializable extra "scene".
 *
 * <p>
 * Equality is decided by rsid alone, so the same scene from two pages counts once in the lists.
 * </p>
 */
public class SceneBean implements Serializable {

    /**
     * Keeps the serialized form stable across compatible edits of the class. Changing this value
     * makes scenes serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = -2937105466157630512L;

    /** 现场ID */
    private String rsid;
    private String title;
    private String address;
    private String content;
    /** 现场图片的相对路径 */
    private List<String> imgs;
    /** 评论数 */
    private int comment_total;
    /** 0 = nothing new, otherwise the row shows a tip */
    private int active_state;
    /** 距离, in meters */
    private float distance;
    /** 发布至今的分钟数 */
    private long times;
    /** 发布者名称 */
    private String publisher;
    /** 发布者 uid (SceneAdapter's message button passes it to its MyClickListener) */
    private long uid;
    private double latitude;
    private double longitude;
    private String update_time;
    /** Client side only: which list the scene was loaded into. */
    private int page;

    public String getRsid() {
        return rsid;
    }

    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return address;
    }

    public String getContent() {
        return content;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public int getComment_total() {
        return comment_total;
    }

    public int getActive_state() {
        return active_state;
    }

    /**
     * One of only two fields a held scene lets the client change; setting 0 makes the row show no
     * tip.
     */
    public void setActive_state(int active_state) {
        this.active_state = active_state;
    }

    public float getDistance() {
        return distance;
    }

    public long getTimes() {
        return times;
    }

    public String getPublisher() {
        return publisher;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public long getUid() {
        return uid;
    }

    public void setPage(int page) {
        this.page = page;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SceneBean)) {
            return false;
        }
        SceneBean other = (SceneBean) o;
        // Null-aware comparison. Two scenes with no rsid are equal, and a scene with an rsid never
        // equals one without.
        return rsid == null ? other.rsid == null : rsid.equals(other.rsid);
    }

    @Override
    public int hashCode() {
        // Matches equals: a null rsid hashes to 0, so all scenes without an id land in one bucket
        // and also compare equal there.
        return rsid == null ? 0 : rsid.hashCode();
    }

    @Override
    public String toString() {
        return "SceneBean{" +
                "rsid='" + rsid + '\'' +
                ", title='" + title + '\'' +
                ", address='" + address + '\'' +
                ", content='" + content + '\'' +
                ", imgs=" + imgs +
                ", comment_total=" + comment_total +
                ", active_state=" + active_state +
                ", distance=" + distance +
                ", times=" + times +
                ", publisher='" + publisher + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", update_time='" + update_time + '\'' +
                ", page=" + page +
                '}';
    }
}
