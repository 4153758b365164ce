/*
 * Shows the image messages of one conversation in a swipeable pager, opening on the message whose
 * serial number came in the intent, and lets a long press save the current image to external
 * storage. onCreate runs initView, initData and initBottomNavView in that order: initData loads
 * the list chis from TalkManager for talk_id, and the pager adapter then pages over that same
 * list. A page whose full file cannot be decoded shows the thumbnail or a default image and
 * requests the attachment. When processResult gets the download result, it refreshes the matching
 * list entry and makes the pager rebuild its pages. Saving runs on a background thread and reports
 * back as toasts through the local handler.
 */
package com.zaldavia.yixin.mergency.center.android.ui.talk;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.entity.BaseBean;
import com.zaldavia.yixin.mergency.center.android.entity.BaseTalkMsg;
import com.zaldavia.yixin.mergency.center.android.entity.Constants;
import com.zaldavia.yixin.mergency.center.android.manager.SettingManager;
import com.zaldavia.yixin.mergency.center.android.manager.TalkManager;
import com.zaldavia.yixin.mergency.center.android.system.YiXinApp;
import com.zaldavia.yixin.mergency.center.android.ui.base.BaseActivity;
import com.zaldavia.yixin.mergency.center.android.ui.base.CustomListDialog;
import com.zaldavia.yixin.mergency.center.android.ui.loadimages.ImageResult;
import com.zaldavia.yixin.mergency.center.android.ui.talk.mms.MsgListActivity;
import com.zaldavia.yixin.mergency.center.android.ui.widget.photoview.PhotoView;
import com.zaldavia.yixin.mergency.center.android.ui.widget.photoview.PhotoViewPager;
import com.zaldavia.yixin.mergency.center.android.utility.ImageUtil;
import com.zaldavia.yixin.mergency.center.android.utility.OtherUtilities;
import com.zaldavia.yixin.mergency.center.android.utility.SDCardUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import com.zaldavia.yixin.mergency.center.android.manager.message.TalkUiMessage;
import com.zaldavia.yixin.mergency.center.android.manager.message.PersonalUiMessage;

public class TalkPicViewActivity extends BaseActivity
{

    /**
     * Created in initBottomNavView; processDownedAttachment calls notifyDataSetChanged on it,
     * which needs that setup to have run first.
     */
    private GuidePageAdapter gpa;
    private PhotoViewPager pviewPager;
    private ViewGroup mDotView;
    /**
     * Starts as the intent's value, which picks the first page shown, and is then overwritten by
     * onPageSelected with the serial of the page in view.
     */
    private String msgSerialNum;
    private Intent intent;
    /**
     * The same list instance is handed to the adapter, so fields changed on its entries show up
     * once the adapter is notified.
     */
    private List<BaseTalkMsg> chis;
    private String talk_id = "";
    private TalkManager talkManager;
    /**
     * Position of the page in view; the save dialog and getCurrViewObj both read it.
     */
    private int currIndex = 0;

    /**
     * Message codes for the local handler; each one ends in the same toast of msg.obj.
     */
    private final static int MSG_SHOW_SAVE_IMG_OK         = 0;
    private final static int MSG_SHOW_CIRCLE_IMG_DOWNLOAD_FAIL    = 1;
    private final static int MSG_SHOW_SAVE_IMG_FAIL      = 2;

    /**
     * Created with the no-argument constructor, so it runs on the thread that builds the activity;
     * saveTalkImage's worker thread shows its toasts through it. The first two cases fall through
     * to the third, so msg.obj must always be a String.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void dispatchMessage(Message msg)
        {
            switch (msg.what)
            {
                case MSG_SHOW_SAVE_IMG_OK:

                case MSG_SHOW_CIRCLE_IMG_DOWNLOAD_FAIL:

                case MSG_SHOW_SAVE_IMG_FAIL:
                    Toast.makeText(TalkPicViewActivity.this, (String)msg.obj, Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.image_viewpage);

        YiXinApp.getInstance().addActivity(this);

        // 找控件
        initView();
        // 初始化数据
        initData();
        initBottomNavView();

    }

    private void initView()
    {
        pviewPager = (PhotoViewPager)findViewById(R.id.viewPager);
        mDotView = (ViewGroup)findViewById(R.id.dotViewGroup);

    }

    private void initData()
    {
        talkManager = TalkManager.getInstance();
        talkManager.bindUiHandler(mUiHandler);

        intent = getIntent();

        // Both extras are read without a check, so the caller must put them in the intent;
        // msgSerialNum decides the starting page.
        msgSerialNum = intent.getExtras().getString("msgSerialNum");
        talk_id = intent.getExtras().getString("talk_id");

        chis = talkManager.queryImgsMsgs(talk_id);

        // finish() only schedules closing, so onCreate still goes on into initBottomNavView; with
        // an empty list the pager simply has no pages.
        if (chis == null || chis.size() == 0)
        {
            this.finish();
            return;
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        SettingManager.getInstance().bindUiHandler(mUiHandler);
    }

    /**
     * Finds the entry of chis with this serial number, sets that message's status to 15 in
     * TalkManager, re-reads the stored message and copies status and both paths into the entry. It
     * then notifies the adapter, and because getItemPosition returns POSITION_NONE, the pages are
     * rebuilt and now find the new filePath. Serials that are empty or absent from this
     * conversation leave everything unchanged.
     */
    private void processDownedAttachment(int msgId , String msgSerialNum)
    {
        if (!TextUtils.isEmpty(msgSerialNum))
        {
            BaseTalkMsg msgObj = null;

            for(BaseTalkMsg btm : chis)
            {
                if(msgSerialNum.equals(btm.msgSerialNum))
                {
                    msgObj = btm;
                    break;
                }
            }

            // The result belongs to a message outside this conversation's image list.
            if(null == msgObj) return;

            talkManager.changeMsgStatus(msgSerialNum, 15);

            BaseTalkMsg newMsgObj = talkManager.querySingleMsg(msgSerialNum);

            if (newMsgObj != null)
            {
                msgObj.status = newMsgObj.status;
                msgObj.thumbnailPath = newMsgObj.thumbnailPath;
                msgObj.filePath = newMsgObj.filePath;
                gpa.notifyDataSetChanged();

                MsgListActivity.needLoadDataRepeat = true;

            }
        }
    }

    @Override
    public void processResult(Message msg)
    {

        switch (msg.what)
        {
            // These two codes carry an ImageResult, and its requester is used as the message
            // serial number.
            case 103:
            case 104:
                ImageResult result = (ImageResult)msg.obj;
                if(result != null)
                    processDownedAttachment(msg.what, result.requester);
                break;

            // These codes carry the serial number itself as a String.
            case TalkUiMessage.MSG_DOWNLOAD_THUMNAIL:
            case TalkUiMessage.MSG_DOWNLOAD_ATTACHMENT:
                processDownedAttachment(msg.what, (String)msg.obj);
                break;

            case PersonalUiMessage.ADD_MY_FAVORITE:
                // arg1 of 1 is treated as success; any other value shows the failure toast.
                if (msg.arg1 == 1)
                    Toast.makeText(getApplicationContext(), getString(R.string.set_myfavorite_collect_ok), Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(getApplicationContext(), getString(R.string.set_myfavorite_collect_fail), Toast.LENGTH_SHORT).show();
                break;

        }

    }

    private void initBottomNavView()
    {
        gpa = new GuidePageAdapter(chis);
        pviewPager.setAdapter(gpa);
        pviewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2)
            {

            }

            @Override
            public void onPageScrollStateChanged(int arg0)
            {
            }

            // Picking entry i where i equals currPos is the same as chis.get(currPos). It records
            // that message's serial number and updates its status: type 9 gets 15, type 1 gets 5,
            // and other types are left unchanged.
            @Override
            public void onPageSelected(int currPos)
            {
                currIndex = currPos;
                for (int i = 0; i < chis.size(); i++)
                {
                    if (currPos == i)
                    {
                        msgSerialNum = chis.get(i).msgSerialNum;

                        if (chis.get(i).type == 9)
                        {
                            talkManager.changeMsgStatus(msgSerialNum, 15);
                        }
                        else if (chis.get(i).type == 1)
                        {
                            talkManager.changeMsgStatus(msgSerialNum, 5);
                        }

                        break;
                    }
                }

            }
        });

        // The adapter answers from currIndex, not from pos, so this returns the PhotoView of the
        // page in view, or null if that page is not live.
        pviewPager.setOnCurrPhotoViewListener(new PhotoViewPager.CurrPhotoViewListener()
        {
            @Override
            public PhotoView onGetCurrPhotoImageView(int pos)
            {
                PhotoView pvResult = null;

                if (null != gpa)
                {
                    pvResult = gpa.getCurrViewObj(pos);
                }

                return pvResult;
            }
        });

        // Finds the message the intent named and opens on it; if none matches, the pager stays at
        // position 0 and currIndex stays 0.
        for (int i = 0; i < chis.size(); i++)
        {
            BaseTalkMsg obj = chis.get(i);

            // 满足条件，设置当前页
            if (obj.msgSerialNum.equals(msgSerialNum))
            {
                pviewPager.setCurrentItem(i);
                currIndex = i;
                break;
            }
        }

    }


    /**
     * Builds one page per message. pbCache and vMap hold, keyed by position, the progress bar and
     * PhotoView of each page that is currently instantiated.
     */
    private class GuidePageAdapter extends PagerAdapter
    {
        List<BaseTalkMsg> chis;
        HashMap<Integer, ProgressBar> pbCache;
        HashMap<Integer, PhotoView> vMap;

        /**
         * Treats its argument as one-based: an id of 3 hides the bar cached at position 2, and
         * nothing happens if that page is not live.
         */
        public void dismissPb(int chi_imageId)
        {
            if (pbCache != null)
            {
                ProgressBar pb = pbCache.get(chi_imageId - 1);
                if (pb != null)
                {
                    pb.setVisibility(View.GONE);
                }
            }
        }

        public PhotoView getCurrViewObj(int pos)
        {
            PhotoView pvResult = null;

            if (vMap.containsKey(currIndex))
            {
                pvResult = vMap.get(currIndex);
            }

            return pvResult;
        }

        public GuidePageAdapter(List<BaseTalkMsg> chis)
        {
            this.chis = chis;
            pbCache = new HashMap<Integer, ProgressBar>();
            vMap = new HashMap<Integer, PhotoView>();
        }

        @Override
        // 判断要显示的是不是view对象
        public boolean isViewFromObject(View view, Object object)
        {
            return view == object;
        }

        @Override
        public int getCount()
        {
            return chis.size();
        }

        /**
         * Returning POSITION_NONE makes every notifyDataSetChanged destroy and re-create the live
         * pages, which is how a finished download replaces the thumbnail with the full image.
         */
        @Override
        public int getItemPosition(Object object)
        {
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // Dropping the cache entries keeps both maps limited to live pages, so lookups for
            // pages that were scrolled away return null.
            pbCache.remove(position);
            vMap.remove(position);
            container.removeView((View) object);
        }

        @Override
        // 创建一个page,返回这个page
        public View instantiateItem(ViewGroup container, final int position)
        {

            // Image choice in order: the full file if it decodes, else the thumbnail, else the
            // default. For example, if filePath is set but will not decode and a thumbnail exists,
            // the thumbnail is shown and needDown stays true, so the download is still requested.
            BaseTalkMsg chi = chis.get(position);
            View view = getLayoutInflater().inflate(R.layout.circle_image_view, null);
            PhotoView pView = (PhotoView) view.findViewById(R.id.circle_large_image);
            ProgressBar pb = (ProgressBar) view.findViewById(R.id.circle_pic_loadding);

            pbCache.put(position, pb);
            // Cleared only when the full file decodes; every other branch leaves it true.
            boolean needDown = true;

            if (!TextUtils.isEmpty(chi.filePath))
            {

                Drawable bg = Drawable.createFromPath(chi.filePath);
                if (bg != null)
                {
                    pView.setImageDrawable(bg);
                    needDown = false;
                }
                else if (!TextUtils.isEmpty(chi.thumbnailPath))
                    pView.setImageDrawable(Drawable.createFromPath(chi.thumbnailPath));
                else
                    pView.setImageResource(R.mipmap.img_default_header_user);

            } else if (!TextUtils.isEmpty(chi.thumbnailPath))
                pView.setImageDrawable(Drawable.createFromPath(chi.thumbnailPath));
            else
                pView.setImageResource(R.mipmap.img_default_header_user);

            if (needDown)
            {
                pb.setVisibility(View.VISIBLE);

                // With no network the bar is hidden again right away, but the attachment request
                // below is still made if storage checks pass.
                if(!OtherUtilities.isNetworkAvaliable()){
                    pb.setVisibility(View.GONE);
                }

                // Without a usable card or free space only a toast is shown and nothing is
                // requested; since rebuilt pages pass through here again, the toast can repeat.
                if (!SDCardUtil.getExternalStorageCard() || !SDCardUtil.diskSpaceAvailable()) {
                    String toastmsg ="";
                    toastmsg = TalkPicViewActivity.this.getString(R.string.sdcard_is_unvalid);
                    Toast.makeText(TalkPicViewActivity.this, toastmsg, Toast.LENGTH_LONG).show();
                } else {
                    TalkManager.getInstance().retrieveAttachment(chi);
                }
            }

            pView.setOnLongClickListener(new View.OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View v)
                {
                    // Returning false leaves the long press unconsumed.
                    showSelectDiaog();
                    return false;
                }
            });

            vMap.put(position, pView);

            // 添加view到ViewPager
            container.addView(view);

            return view;
        }
    }

    @Override
    public void onDataChanged(int msgId, BaseBean result)
    {

    }

    /**
     * One-item dialog whose only entry, position 0, saves the image at currIndex.
     */
    private void showSelectDiaog()
    {
        CustomListDialog.Builder builder = new CustomListDialog.Builder(TalkPicViewActivity.this);
        builder.setTitle(getString(R.string.str_tip));
        builder.setItems(new String[] { getString(R.string.viewimg_save_to_sdcard) }, new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The message is chosen when the item is clicked and captured before the thread
                // starts, so swiping later does not change which image is saved.
                final BaseTalkMsg msgObj = chis.get(currIndex);
                switch (position)
                {
                    case 0:
                        new Thread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                saveTalkImage(msgObj);
                            }
                        }).start();
                        break;
                    default:
                        break;
                }
            }
        });
        builder.create().show();
    }

    /**
     * 保存到sdcard
     */
    private void saveTalkImage(BaseTalkMsg msgObj)
    {
        // Runs on a worker thread, so every outcome goes back to the main thread through the
        // handler; an empty filePath gives only the download-failed toast.
        if (TextUtils.isEmpty(msgObj.filePath))
        {
            Message toastMsg = new Message();
            toastMsg.what = MSG_SHOW_CIRCLE_IMG_DOWNLOAD_FAIL;
            toastMsg.obj = getString(R.string.life_news_download_img_failed);
            handler.sendMessage(toastMsg);
        }
        else
        {
            // The file is named after the current time in milliseconds; the format below joins it
            // straight onto SAVE_PICTURE_PATH with no separator, so that path must end with one.
            String filename = String.valueOf(System.currentTimeMillis());

            String showText = "";
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

            Bitmap mBitmap = null;
            Bitmap newBitmap = null;
            try
            {
                // The screen's pixel width and height go to the resize, and the result is copied
                // into newBitmap with filtering on.
                mBitmap = ImageUtil.resizeBitmapForce(msgObj.filePath, displayMetrics.widthPixels, displayMetrics.heightPixels);
                newBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), null, true);
            }
            catch (Exception e1)
            {

                e1.printStackTrace();
                // This shows the save-failed toast but does not return, so the steps below still
                // run.
                Message toastMsg = new Message();
                toastMsg.what = MSG_SHOW_SAVE_IMG_FAIL;
                toastMsg.obj = getString(R.string.viewimg_save_to_sdcard_fail);
                handler.sendMessage(toastMsg);
            }

            File fileDir;
            String newPath = Constants.SAVE_PICTURE_PATH;

            fileDir = new File(newPath);
            // mkdirs also creates any missing parent directories.
            if (!fileDir.exists())
                fileDir.mkdirs();
            String sfilepath = "";
            try
            {
                File newBitmapFile = ImageUtil.saveBitmap(newBitmap, String.format("%s%s.jpg", newPath, filename));
                if(newBitmapFile != null)
                    sfilepath = newBitmapFile.getAbsolutePath();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

            // A non-empty path means saveBitmap returned a file. The toast names the folder rather
            // than the file, and the media scan makes the new picture visible to other apps.
            if(!TextUtils.isEmpty(sfilepath))
            {
                showText = getString(R.string.talk_img_save_into_sdcard,
                        newPath);

                Message toastMsg = new Message();
                toastMsg.what = MSG_SHOW_SAVE_IMG_OK;
                toastMsg.obj = showText;
                handler.sendMessage(toastMsg);

                sendMediaScanBoardcast(sfilepath);
            }

            // Both bitmaps are recycled once the write is done, freeing their pixel memory before
            // the thread ends.
            if (mBitmap != null)
                mBitmap.recycle();
            if (newBitmap != null)
                newBitmap.recycle();
        }
    }

    /**
     * 通知系统资源发生变化
     *
     * @param sfilepath
     */
    private void sendMediaScanBoardcast(String sfilepath)
    {
        Uri uri = Uri.parse("file://" + sfilepath);
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        sendBroadcast(intent);
    }


}
