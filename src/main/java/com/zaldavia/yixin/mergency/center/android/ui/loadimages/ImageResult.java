/*
 * Result posted back by ImageAsyncLoader: request type, requester, and loaded bitmap.
 */
package com.zaldavia.yixin.mergency.center.android.ui.loadimages;

import android.graphics.Bitmap;

public class ImageResult {
    public int type;
    public String requester;
    public Bitmap resource;
}
