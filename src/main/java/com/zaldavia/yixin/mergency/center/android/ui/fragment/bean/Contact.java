/*
 * Holds one friend who can be picked as an emergency contact. The uid, name, mobile and avatar
 * version are fixed in the constructor, and both equals and hashCode depend on uid alone, so sets
 * and list lookups treat two rows for the same friend as one.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.bean;

/**
 * Description: 可选为紧急联系人的好友 (a row of the emergency-contact picker). photoId is the
 * friend's avatar version, 0 = no avatar. Equality is decided by uid alone.
 */
public class Contact {

    private long uid;
    private String name;
    private String mobile;
    private int photoId;

    public Contact(long uid, String name, String mobile, int photoId) {
        this.uid = uid;
        this.name = name;
        this.mobile = mobile;
        this.photoId = photoId;
    }

    public long getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public int getPhotoId() {
        return photoId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Contact)) {
            return false;
        }
        return uid == ((Contact) o).uid;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit uid into an int, so equal uids always hash equally. For example, uid
        // 2^32+5 shifts down to 1, and the low 32 bits of 5^1 give 4.
        return (int) (uid ^ (uid >>> 32));
    }

    @Override
    public String toString() {
        return "Contact{" +
                "uid=" + uid +
                ", name='" + name + '\'' +
                ", mobile='" + mobile + '\'' +
                ", photoId=" + photoId +
                '}';
    }
}
