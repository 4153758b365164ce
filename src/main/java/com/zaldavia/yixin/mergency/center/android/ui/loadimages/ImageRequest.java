/*
 * Describes one image load for ImageAsyncLoader: its kind, who asked for it, and the key used to
 * find and cache it.
 */
package com.zaldavia.yixin.mergency.center.android.ui.loadimages;

import java.util.Locale;

public class ImageRequest {
    /**
     * Types start above this base and are reused as Message.what in the loader's replies, giving
     * 101 to 104.
     */
    private static final int MSG_BASE = 100;
    public static final int TYPE_REQ_CONTACT_PHOTO   = MSG_BASE+1;
    public static final int TYPE_REQ_PERSION_PHOTO = MSG_BASE+2;
    public static final int TYPE_REQ_MMS_THUMBNAIL   = MSG_BASE+3;
    public static final int TYPE_REQ_MMS_IMAGE   = MSG_BASE+4;


    public int type;
    public String requester;
    public String key;

    /**
     * 是否使用缓存的标志,默认为true
     */
    public boolean useCache;

    public ImageRequest() {
        useCache = true;
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "type=%d, requester=%s, key=%s", type, requester, key);
    }

    /**
     * Fills this request for a person thumbnail, e.g. avatar 42 gives type 102 with requester and
     * key both "42", and returns this for chaining.
     */
    public ImageRequest buildThumbHeadReq(long avatar) {
        type = TYPE_REQ_PERSION_PHOTO;
        requester = String.valueOf(avatar);
        key = String.valueOf(avatar);

        return this;
    }
}
