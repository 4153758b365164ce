/*
 * Describes one phone contact by id, name, photo number, phone number, category and an optional
 * pinyin name. Two beans count as the same contact when their phone numbers match, whatever their
 * other fields hold.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.bean;

public class ContactBean {
    private long uid ;// 联系人id
    private String name; // 联系人姓名
    private long photoId ; // 联系人图片编号
    private String mobieNumber; // 联系人号码
    private int type ; // 联系人分类
    private String pinYinName;


    public String getPinYinName() {
        return pinYinName;
    }

    public void setPinYinName(String pinYinName) {
        this.pinYinName = pinYinName;
    }

    /**
     * Equality rests only on mobieNumber: beans with different uid or name but the same number are
     * equal, and a null or non-ContactBean argument gives false. This bean's own number must be
     * non-null, since equals is called on it.
     */
    @Override
    public boolean equals(Object o) {

        boolean flag = false;

        if (o instanceof ContactBean) {
            ContactBean bean = (ContactBean) o;

            if (this.getMobieNumber().equals(bean.getMobieNumber())) {
                flag = true;
            }
        }
        return flag;

    }

    public ContactBean(long uid, String name, long photoId, String mobieNumber, int type, String pinYinName) {
        this.uid = uid;
        this.name = name;
        this.photoId = photoId;
        this.mobieNumber = mobieNumber;
        this.type = type;
        this.pinYinName = pinYinName;
    }

    /**
     * This form leaves pinYinName null.
     */
    public ContactBean(long uid, String name, long photoId, String mobieNumber, int type) {

        this.uid = uid;
        this.name = name;
        this.photoId = photoId;
        this.mobieNumber = mobieNumber;
        this.type = type;
    }

    /**
     * Leaves every field at its default: zero for ids and type, null for strings.
     */
    public ContactBean() {
    }

    @Override
    public String toString() {
        // pinYinName is not part of the output.
        return "ContactBean [uid=" + uid + ", name=" + name + ", photoId=" + photoId + ", mobieNumber="
                + mobieNumber + ", type=" + type + "]";
    }

    /**
     * equals reads the number through this synchronized getter, so it locks the instance too.
     */
    public synchronized long getUid() {
        return uid;
    }
    public synchronized void setUid(long uid) {
        this.uid = uid;
    }
    public synchronized String getName() {
        return name;
    }
    public synchronized void setName(String name) {
        this.name = name;
    }
    public synchronized long getPhotoId() {
        return photoId;
    }
    public synchronized void setPhotoId(long photoId) {
        this.photoId = photoId;
    }
    public synchronized String getMobieNumber() {
        return mobieNumber;
    }
    public synchronized void setMobieNumber(String mobieNumber) {
        this.mobieNumber = mobieNumber;
    }
    public synchronized int getType() {
        return type;
    }
    public synchronized void setType(int type) {
        this.type = type;
    }
}
