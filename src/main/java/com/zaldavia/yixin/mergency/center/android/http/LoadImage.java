package com.zaldavia.yixin.mergency.center.android.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.zaldavia.yixin.mergency.center.android.entity.BaseBean;
import com.zaldavia.yixin.mergency.center.android.http.volley.RequestMethod;
import com.zaldavia.yixin.mergency.center.android.http.volley.UIresultListener;
import com.zaldavia.yixin.mergency.center.android.manager.PersonalManager;
import com.zaldavia.yixin.mergency.center.android.utility.OtherUtilities;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Shows images in list rows. An avatar comes from the thumbnail stored in the database; when the
 * server has a newer version (pav) it is fetched with get_avatar.php, stored, and then drawn if the
 * view still shows the same user. Callers set the default image before calling.
 */
public class LoadImage {
    private static LoadImage instance = null;

    private RequestMethod method;

    /** Keys of downloads in flight, so a list that redraws its rows asks for each one once. */
    private Set<String> mLoading = new HashSet<String>();

    private LoadImage(Context context) {
        method = RequestMethod.getInstance(context);
    }

    public static synchronized LoadImage getInstance(Context context) {
        if (instance == null) {
            instance = new LoadImage(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Draws the stored thumbnail of uid, and downloads it when the stored avatar version is older
     * than pav (or the user is unknown).
     */
    public void loadImage(ImageView iv, long uid, long pav) {
        String key = "avatar" + uid;
        iv.setTag(key);
        showAvatar(iv, uid);
        if (OtherUtilities.isDownFile(uid, pav) && mLoading.add(key)) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("uid", String.valueOf(uid));
            params.put("flag", "1");
            method.downAvatar(params, (int) pav, uid, 0, new Redraw(iv, key, uid, null));
        }
    }

    /**
     * Draws the consultation image fileId from localPath, downloading its thumbnail there first
     * (get_user_question_mms.php saves thumbnails as Constants.DDDOCTOR_FILE_PATH + "smallphoto" +
     * fileId, which is the path callers pass).
     */
    public void loadImage(ImageView iv, String fileId, String localPath) {
        String key = "file" + fileId;
        iv.setTag(key);
        File file = new File(localPath);
        if (file.exists() && file.length() > 0) {
            showFile(iv, localPath);
        } else if (mLoading.add(key)) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("fileid", fileId);
            params.put("filtype", "image");
            params.put("thumbnail", "1");
            method.fileDownDDDoctor(params, 1, fileId, 0, new Redraw(iv, key, 0, localPath));
        }
    }

    private void showAvatar(ImageView iv, long uid) {
        byte[] data = PersonalManager.getInstance().getThumbAvatar(uid);
        if (data != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap != null) {
                iv.setImageBitmap(bitmap);
            }
        }
    }

    private void showFile(ImageView iv, String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            iv.setImageBitmap(bitmap);
        }
    }

    /**
     * Called once the download is stored. The row may have been recycled for someone else by
     * then, so the view is drawn only if its tag is still this key.
     */
    private class Redraw implements UIresultListener {
        private final ImageView iv;
        private final String key;
        private final long uid;
        private final String path;

        Redraw(ImageView iv, String key, long uid, String path) {
            this.iv = iv;
            this.key = key;
            this.uid = uid;
            this.path = path;
        }

        @Override
        public void onDataChanged(int what, BaseBean data) {
            mLoading.remove(key);
            if (key.equals(iv.getTag())) {
                if (path == null) {
                    showAvatar(iv, uid);
                } else {
                    showFile(iv, path);
                }
            }
        }

        @Override
        public void onDataChanged(int what, Object data) {
        }

        @Override
        public void onErrorHappened(int what, String string) {
            mLoading.remove(key);
        }
    }
}
