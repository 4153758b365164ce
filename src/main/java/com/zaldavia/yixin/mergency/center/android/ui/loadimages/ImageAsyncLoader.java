/*
 * Loads avatar, contact-photo and MMS bitmaps off the calling thread and hands them back through a
 * Handler. Callers ask getImageFromCache, which answers from one of two LRU caches or queues an
 * ImageRequest. pendingRequestImage debounces the queue for 100 ms on the caller's Handler, and
 * reqRunner then splits it into AsyncTasks of up to three requests each. Each LoaderTask decodes
 * or resizes the images in the background, stores them in the matching cache, and posts one
 * Message per loaded bitmap. All state is static and shared by every caller, including the single
 * most recent Handler.
 */
package com.zaldavia.yixin.mergency.center.android.ui.loadimages;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v4.util.LruCache;

import com.zaldavia.yixin.mergency.center.android.manager.PersonalManager;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.utility.ImageUtil;
import com.zaldavia.yixin.mergency.center.android.utility.Print;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * MMS, Contact and persion avatar images loader
 */
public class ImageAsyncLoader {
    private static final String TAG = ImageAsyncLoader.class.getSimpleName();

    private static int defaultImageWidth=0;
    private static int defaultImageHeight=0;
    /**
     * Entry limit for the head cache; the other cache gets half, 32 >> 1 = 16. LruCache counts
     * each entry as one because sizeOf is not overridden, so these limits are bitmap counts, not
     * bytes.
     */
    private static final int CACHE_SIZE = 32;


    /**
     * Only the Handler from the latest pendingRequestImage call is kept, weakly, so finished tasks
     * report to that one Handler and drop their results if it has been collected.
     */
    private static WeakReference<Handler> mHandler = null;
    /**
     * Pending requests, guarded by synchronizing on the list itself; pendingRequestImage fills it
     * and reqRunner drains it.
     */
    private static List<ImageRequest> mReqBuffer = new LinkedList<ImageRequest>();


    /**
     * Holds contact and person photos under their request key; MMS thumbnails and images go to the
     * smaller cache below.
     */
    private static LruCache<String, Bitmap> mHeadBitmapCache = new LruCache<String, Bitmap>(CACHE_SIZE);
    private static LruCache<String, Bitmap> mOtherBitmapCache = new LruCache<String, Bitmap>(CACHE_SIZE >> 1);

    /**
     * Set once setDefaultImageWidthAndHeight has run; while it is false, decoded contact and
     * person photos keep their own size.
     */
    private static boolean hasDefaultWH = false;
    /**
     * One third of the screen width, e.g. 1080 / 3 = 360, used as both bounds for MMS images; it
     * is read once when the class loads.
     */
    private static int defaultMmsImageWidth = YiXin.screenWidth/3;
    private static PersonalManager perManager = PersonalManager.getInstance();

    //该集合是将那些将要重读缓存的图片URL存起来
    private static List<String> needRepeatCacheImg = new ArrayList<String>();

    /**
     * 在GridView,ListView使用图片时在使用getView中加载图片时一定要先设置图片的默认宽高
     * @param resourceId 默认图片的ID
     * @param context
     */
    public synchronized static void setDefaultImageWidthAndHeight(int resourceId,Context context){
        Drawable drawable = context.getResources().getDrawable(resourceId);
        // Height comes from the drawable's minimum height while width comes from its intrinsic
        // width; the pair becomes the target size for every head photo decoded afterwards.
        defaultImageHeight = drawable.getMinimumHeight();
        defaultImageWidth = drawable.getIntrinsicWidth();
        hasDefaultWH = true;
    }

    /**
     * 由于设计的聊天列表中会有多个view回收使用的问题，所以当加载图片后，写该URL到缓存集合中，当使用回收的view时先判断一下该view中设置的图片是否与既定的是同一个，
     * 如果是则需要重新获取图片,如果不判断的话则会出现显示之前老的图片
     * 需要注意：注意该MMS中的URL地址不要是一样了
     *
     * @param imgURL 图片的URL
     */
    public static void needRepeatGetImg(String imgURL){
        // A listed key makes getImageFromCache queue a reload even on a cache hit and makes
        // LoaderTask skip the cache; the key leaves the list once a bitmap loads. Duplicates are
        // not added.
        if(!needRepeatCacheImg.contains(imgURL)){
            needRepeatCacheImg.add(imgURL);
        }
    }


    /**
     * Runs on the Handler's thread 100 ms after the last queued request and empties the buffer in
     * batches of at most three per LoaderTask, e.g. seven requests give tasks of 3, 3 and 1. The
     * lock is held for the whole drain, so a request queued meanwhile waits and is picked up by
     * the next run.
     */
    private static Runnable reqRunner = new Runnable() {
        @Override
        public void run() {

            synchronized (mReqBuffer) {
                while (mReqBuffer.size() > 0) {
                    ImageRequest req = null;
                    ImageRequest req2 = null;
                    ImageRequest req3 = null;
                    if (mReqBuffer.size() >= 3) {
                        req = mReqBuffer.remove(0);
                        req2 = mReqBuffer.remove(0);
                        req3 = mReqBuffer.remove(0);
                        new LoaderTask().execute(req, req2, req3);
                    } else {
                        if (mReqBuffer.size() >= 2) {
                            req = mReqBuffer.remove(0);
                            req2 = mReqBuffer.remove(0);
                            new LoaderTask().execute(req, req2);
                        } else {
                            if (mReqBuffer.size() >= 1) {
                                req = mReqBuffer.remove(0);
                                new LoaderTask().execute(req);
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Returns a cached bitmap at once or returns null; after a null, the bitmap arrives later as a
     * Handler message if it loads. Requests with useCache false always go to the queue. A hit
     * whose key is marked for reload is still returned, so the caller shows the old image while
     * the fresh one loads.
     */
    public static Bitmap getImageFromCache(Handler handler, ImageRequest request) {
        Bitmap bitmap = null;
        if (request.useCache) {
            if (request.type == ImageRequest.TYPE_REQ_CONTACT_PHOTO||
                    request.type == ImageRequest.TYPE_REQ_PERSION_PHOTO) {
                bitmap = mHeadBitmapCache.get(request.key);
            } else if (request.type == ImageRequest.TYPE_REQ_MMS_THUMBNAIL||
                    request.type == ImageRequest.TYPE_REQ_MMS_IMAGE) {
                bitmap = mOtherBitmapCache.get(request.key);
            }

            if (bitmap != null) {
                //如果包含了该key，则再次放到reqRunner中处理
                if(needRepeatCacheImg.contains(request.key)){
                    pendingRequestImage(handler, request);
                }
                return bitmap;
            }
        }
        // Reached on a cache miss or when caching is off for this request.
        pendingRequestImage(handler, request);
        return null;
    }

    /**
     * 将图片加载的请求加入到请求队列中
     * @param handler
     * @param request
     */
    public static void pendingRequestImage(Handler handler, ImageRequest request) {
        // Each call replaces the stored Handler, so results of requests queued earlier also go to
        // this one.
        mHandler = new WeakReference<Handler>(handler);
        // Requests with no key are dropped without any callback.
        if (mHandler == null || mHandler.get() == null || request.key == null) {
            return;
        }

        synchronized (mReqBuffer) {
            mReqBuffer.add(request);
            // Removing and then reposting restarts the 100 ms wait, so a burst of requests, such
            // as a list filling its rows, is collected into one reqRunner run.
            mHandler.get().removeCallbacks(reqRunner);
            mHandler.get().postDelayed(reqRunner, 100);
        }
    }

    /**
     * 清除缓存
     */
    public static void clearCache(){
        // Clears both caches and the reload list; queued requests and running tasks are untouched
        // and will refill the caches.
        if(mHeadBitmapCache !=null&& mHeadBitmapCache.size()>0){
            mHeadBitmapCache.evictAll();
        }
        if(mOtherBitmapCache !=null&& mOtherBitmapCache.size()>0){
            mOtherBitmapCache.evictAll();
        }
        if(needRepeatCacheImg !=null&& needRepeatCacheImg.size()>0){
            needRepeatCacheImg.clear();
        }
    }

    /**
     * Loads each request in order in the background and returns results only for bitmaps it
     * obtained, so a failed request produces no message at all.
     */
    private static class LoaderTask extends AsyncTask<ImageRequest, Integer, List<ImageResult>> {

        @Override
        protected List<ImageResult> doInBackground(ImageRequest... reqs) {
            List<ImageResult> results = new ArrayList<ImageResult>();

            for (ImageRequest req : reqs) {
                Bitmap bitmap = null;
                //首先从缓存中读取Bitmap
                if(!needRepeatCacheImg.contains(req.key)){
                    if(req.useCache){
                        switch (req.type) {
                            case ImageRequest.TYPE_REQ_CONTACT_PHOTO:
                            case ImageRequest.TYPE_REQ_PERSION_PHOTO:
                                bitmap = mHeadBitmapCache.get(req.key) != null ? mHeadBitmapCache.get(req.key) : null;
                                break;
                            case ImageRequest.TYPE_REQ_MMS_THUMBNAIL:
                            case ImageRequest.TYPE_REQ_MMS_IMAGE:
                                bitmap = mOtherBitmapCache.get(req.key) != null ? mOtherBitmapCache.get(req.key) : null;
                                break;
                        }
                    }
                }

                if (bitmap == null) {
                    switch (req.type) {
                        case ImageRequest.TYPE_REQ_PERSION_PHOTO:
                            // The key is parsed as a decimal long, the form buildThumbHeadReq
                            // produces; a non-numeric key makes Long.valueOf throw
                            // NumberFormatException here.
                            byte[] perHeaderData = perManager.getThumbAvatar(Long.valueOf(req.key));
                            if (perHeaderData != null && perHeaderData.length > 0) {
                                try {
                                    bitmap = BitmapFactory.decodeByteArray(perHeaderData, 0, perHeaderData.length);
                                    // If scaling runs out of memory, bitmap keeps the unscaled
                                    // decoded image, which is still cached and returned.
                                    if(hasDefaultWH){
                                        bitmap = Bitmap.createScaledBitmap(bitmap, defaultImageWidth, defaultImageHeight, true);
                                    }

                                } catch (OutOfMemoryError e) {
                                    Print.e(TAG, "load person photo OutOfMemoryError", e);
                                }
                            }
                            break;
                        case ImageRequest.TYPE_REQ_CONTACT_PHOTO:
                            Cursor cursor = null;
                            final String[] COLUMNS = new String[] {
                                    ContactsContract.CommonDataKinds.Photo.PHOTO,
                            };
                            try {
                                ContentResolver resolver = YiXin.context.getContentResolver();
                                // Looks up the Data row whose _ID equals the key and reads the
                                // PHOTO blob from the first matching row.
                                cursor = resolver.query(
                                        ContactsContract.Data.CONTENT_URI,
                                        COLUMNS,
                                        ContactsContract.Data._ID + "=?",
                                        new String[] { req.key },
                                        null);

                                if (cursor != null && cursor.getCount() > 0) {
                                    cursor.moveToFirst();
                                    try {
                                        byte[] data = cursor.getBlob(0);
                                        // A row without a photo gives a null blob, which is
                                        // skipped; only OutOfMemoryError is caught here.
                                        if (data != null) {
                                            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                                            if(hasDefaultWH){
                                                bitmap = Bitmap.createScaledBitmap(bitmap, defaultImageWidth, defaultImageHeight, true);
                                            }
                                        }
                                    } catch (OutOfMemoryError e) {
                                        Print.e(TAG, "load contact photo OutOfMemoryError", e);
                                    }
                                }

                            } finally {
                                // Runs even when decoding throws, so the cursor is always closed.
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }

                            break;

                        // Thumbnails and full MMS images load the same way, with the key passed as
                        // the source and one third of the screen width as both bounds; only the
                        // message type differs.
                        case ImageRequest.TYPE_REQ_MMS_THUMBNAIL:
                            bitmap = ImageUtil.resizeBitmap(req.key, defaultMmsImageWidth, defaultMmsImageWidth);
                            break;

                        case ImageRequest.TYPE_REQ_MMS_IMAGE:
                            bitmap = ImageUtil.resizeBitmap(req.key, defaultMmsImageWidth, defaultMmsImageWidth);
                            break;
                    }
                }

                // Cache hits also reach this point, so they are reported again as results.
                if (bitmap != null) {
                    if (req.useCache) {
                        switch (req.type) {
                            case ImageRequest.TYPE_REQ_CONTACT_PHOTO:
                            case ImageRequest.TYPE_REQ_PERSION_PHOTO:
                                mHeadBitmapCache.put(req.key,bitmap);
                                break;
                            case ImageRequest.TYPE_REQ_MMS_THUMBNAIL:
                            case ImageRequest.TYPE_REQ_MMS_IMAGE:
                                mOtherBitmapCache.put(req.key, bitmap);
                                break;
                        }

                    }
                    // A successful load ends the forced reload, so later requests for this key use
                    // the cache again.
                    needRepeatCacheImg.remove(req.key);
                    ImageResult result = new ImageResult();
                    result.type = req.type;
                    result.requester = req.requester;
                    result.resource = bitmap;
                    results.add(result);
                }
            }

            return results;
        }

        @Override
        protected void onPostExecute(List<ImageResult> results) {
            super.onPostExecute(results);
            // Runs on the main thread; the Handler is read now, so results go to whichever Handler
            // was registered last and are dropped if it is gone.
            if (mHandler == null || mHandler.get() == null) {
                return;
            }

            for (ImageResult result : results) {
                // Sends one message per result; what is the request type (101 to 104) and obj is
                // the ImageResult with the requester and bitmap.
                Message msg = mHandler.get().obtainMessage();
                msg.what = result.type;
                msg.obj = result;
                msg.sendToTarget();
            }
        }
    }
}
