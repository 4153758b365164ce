/*
 * Shows a swipeable full-size image gallery: the intent supplies the starting file id and the
 * image list, a PhotoViewPager pages through the images, and a row of dots marks the selected
 * page. Each page loads its image from a local file whose path is derived from the file id, and
 * when that file cannot be decoded it shows a placeholder and requests a download. A finished
 * download arrives in onDataChanged, which refreshes the adapter so every live page is rebuilt and
 * re-reads its file. The page-change listener keeps currIndex, the dots and fileId in step with
 * the visible page.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.dddoctorfragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.entity.BaseBean;
import com.zaldavia.yixin.mergency.center.android.entity.Constants;
import com.zaldavia.yixin.mergency.center.android.manager.SettingManager;
import com.zaldavia.yixin.mergency.center.android.system.YiXinApp;
import com.zaldavia.yixin.mergency.center.android.ui.base.BaseActivity;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.ImgArr;
import com.zaldavia.yixin.mergency.center.android.ui.widget.photoview.PhotoView;
import com.zaldavia.yixin.mergency.center.android.ui.widget.photoview.PhotoViewPager;
import com.zaldavia.yixin.mergency.center.android.utility.OtherUtilities;
import com.zaldavia.yixin.mergency.center.android.utility.SDCardUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * ddd医生大图界面
 */
public class PicViewActivity extends BaseActivity {
    /*
     * 大图ViewPager
     */
    private GuidePageAdapter gpa;
    /**
     * Index of the selected page, set by onPageSelected and by the initial positioning in
     * initBottomNavView, and read by getCurrViewObj.
     */
    private int currIndex = 0;
    private PhotoViewPager pviewPager;

    // 文件id
    private String fileId;
    // dot点
    private ViewGroup mDotView;
    /**
     * One dot per image, indexed like fileIdList; stays null when no list was passed.
     */
    private ImageView[] mDotImageViews;
    private ArrayList<ImgArr> fileIdList;

    /**
     * Request code given to every download and matched in onDataChanged.
     */
    private static final int GET_IMAGE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = getIntent();
        // Either extra may be absent; a missing list leaves fileIdList null, so no dots, adapter
        // or listeners are set up.
        fileId = i.getStringExtra("fileId");
        fileIdList = (ArrayList<ImgArr>) i.getSerializableExtra("list");
        setContentView(R.layout.image_viewpage);
        YiXinApp.getInstance().addActivity(this);
        // initView has to run before initBottomNavView, which adds dots to mDotView and sets the
        // adapter on pviewPager.
        initView();
        initData();
        initBottomNavView();

    }

    /**
     * 初始化界面
     */
    private void initView() {
        pviewPager = (PhotoViewPager) findViewById(R.id.viewPager);
        mDotView = (ViewGroup) findViewById(R.id.dotViewGroup);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Requests the initially opened image; when its result arrives, onDataChanged refreshes
        // the pager only if an adapter was set.
        downFile(fileId);
    }

    /**
     * 下载文件
     */
    private void downFile(String fileid) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("filtype", "image");
        // String concatenation turns a null id into the text "null" instead of throwing.
        params.put("fileid", fileid + "");
        params.put("thumbnail", "2");
        // GET_IMAGE is the request code under which the result reaches onDataChanged.
        method.fileDownDDDoctor(params, 2, fileid, GET_IMAGE, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds mUiHandler to SettingManager each time the activity returns to the foreground.
        SettingManager.getInstance().bindUiHandler(mUiHandler);
    }

    @Override
    public void processResult(Message msg) {

    }

    private void initBottomNavView() {
        if (fileIdList != null) {
            // 申明底部导航dot数组
            mDotImageViews = new ImageView[fileIdList.size()];
            for (int i = 0; i < fileIdList.size(); i++) {
                // 设置导航条布局左右间距
                LinearLayout imageViewParentLayout = new LinearLayout(this);
                imageViewParentLayout.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                if (i != 0) {
                    // Padding is in pixels, so every dot except the first sits 12 px from its left
                    // neighbour; with three images the left paddings are 0, 12, 12.
                    imageViewParentLayout.setPadding(12, 0, 0, 0);
                }
                ImageView imageView = new ImageView(this);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                mDotImageViews[i] = imageView;
                // A single image gets no visible dot, since there is nothing to switch between.
                if (mDotImageViews.length == 1) {
                    imageView.setVisibility(View.GONE);
                }

                if (i == 0) {
                    // 默认选中首页
                    mDotImageViews[i].setBackgroundResource(R.mipmap.dot_focused);
                } else {
                    mDotImageViews[i].setBackgroundResource(R.mipmap.dot_normal);
                }
                imageViewParentLayout.addView(mDotImageViews[i]);
                mDotView.addView(imageViewParentLayout);
            }

            // The adapter and the listeners below exist only when fileIdList is non-null, so gpa
            // stays null otherwise and onDataChanged then skips the refresh.
            gpa = new GuidePageAdapter(fileIdList);
            pviewPager.setAdapter(gpa);

            pviewPager
                    .addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                        @Override
                        public void onPageScrollStateChanged(int arg0) {
                        }

                        @Override
                        public void onPageScrolled(int arg0, float arg1,
                                                   int arg2) {
                        }

                        @Override
                        public void onPageSelected(int position) {
                            currIndex = position;
                            currIndex = position;

                            // Only the dot at the selected position is focused and all others are
                            // reset, so exactly one dot is highlighted.
                            for (int i = 0; i < mDotImageViews.length; i++) {
                                if (position != i) {
                                    mDotImageViews[i]
                                            .setBackgroundResource(R.mipmap.dot_normal);
                                } else {
                                    mDotImageViews[position]
                                            .setBackgroundResource(R.mipmap.dot_focused);
                                }

                            }
                            // Keeps fileId naming the image on the visible page.
                            for (int i = 0; i < fileIdList.size(); i++) {
                                ImgArr temp = fileIdList.get(i);
                                if (position == i) {
                                    fileId = temp.getFileid();
                                }
                            }
                        }

                    });
            pviewPager
                    .setOnCurrPhotoViewListener(new PhotoViewPager.CurrPhotoViewListener() {

                        @Override
                        public PhotoView onGetCurrPhotoImageView(int pos) {
                            if (gpa != null) {
                                return gpa.getCurrViewObj(pos);
                            } else {
                                return null;
                            }
                        }
                    });

            // Opens on the page whose file id equals the intent's fileId; with no match the pager
            // stays on page 0 and currIndex stays 0.
            for (int i = 0; i < fileIdList.size(); i++) {
                ImgArr temp = fileIdList.get(i);
                if (temp.getFileid().equals(fileId)) {
                    pviewPager.setCurrentItem(i);
                    currIndex = i;
                    break;
                }
            }

        }
    }

    /**
     * 获取大图file path
     *
     * @param fileId
     * @return
     */
    private String getImagePath(String fileId) {
        String realPath = null;
        String path = Constants.DDDOCTOR_FILE_PATH;
        // No separator is added: fileId "42" gives DDDOCTOR_FILE_PATH followed by "bigphoto42",
        // the same path instantiateItem checks for a downloaded file.
        realPath = path + "bigphoto" + fileId;
        return realPath;
    }

    /**
     * Builds one page per ImgArr and caches each live page's progress bar and PhotoView by
     * position; destroyItem removes the entries so the maps hold only instantiated pages.
     */
    private class GuidePageAdapter extends PagerAdapter {

        List<ImgArr> chis;
        HashMap<Integer, ProgressBar> pbCache;
        HashMap<Integer, PhotoView> vMap; // 用于缓存结果集中图片的view对象

        public void dismissPb(int position) {
            if (pbCache != null) {
                // Looks up position - 1, so the bar hidden is the one cached for the preceding
                // index.
                ProgressBar pb = pbCache.get(position - 1);
                if (pb != null) {
                    pb.setVisibility(View.GONE);
                }
            }
        }

        public PhotoView getCurrViewObj(int pos) {
            // Uses the activity's currIndex rather than pos, and returns null when that page is
            // not currently instantiated.
            if (vMap.containsKey(currIndex)) {
                return vMap.get(currIndex);
            } else {
                return null;
            }

        }

        public GuidePageAdapter(ArrayList<ImgArr> chis) {
            super();
            this.chis = chis;
            pbCache = new HashMap<Integer, ProgressBar>();
            vMap = new HashMap<Integer, PhotoView>();
        }

        @Override
        public int getCount() {
            return chis.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes notifyDataSetChanged destroy and re-create all
            // instantiated pages, which is how a finished download becomes visible.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            // Dropping the cache entries keeps getCurrViewObj from handing out a view that has
            // left the pager.
            pbCache.remove(position);
            vMap.remove(position);
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public View instantiateItem(ViewGroup container, final int position) {
            boolean needDown = true;
            final ImgArr imgArr = chis.get(position);
            View view = getLayoutInflater().inflate(R.layout.circle_image_view,
                    null);
            final PhotoView pView = (PhotoView) view
                    .findViewById(R.id.circle_large_image);
            final ProgressBar pb = (ProgressBar) view
                    .findViewById(R.id.circle_pic_loadding);
            pbCache.put(position, pb);
            String path = getImagePath(imgArr.getFileid()); // 根据fileid到本地获取大图path
            if (!TextUtils.isEmpty(path)) {
                // createFromPath gives null when the file is missing or cannot be decoded, and
                // that is the case that leads to a download.
                Drawable bg = Drawable.createFromPath(path);
                if (bg != null) {
                    needDown = false;
                    pView.setImageDrawable(bg);
                } else {
                    pView.setImageResource(R.mipmap.def_scene_bg);
                }
            } else {
                pView.setImageResource(R.mipmap.def_scene_bg);
            }
            if (needDown) {
                pb.setVisibility(View.VISIBLE);
                // Without a network the spinner is hidden again, but the download is still
                // attempted when storage allows.
                if (!OtherUtilities.isNetworkAvaliable()) {
                    pb.setVisibility(View.GONE);
                }
                // The download runs only with external storage mounted and free space; otherwise a
                // toast is shown and the placeholder stays.
                if (SDCardUtil.getExternalStorageCard() && SDCardUtil.diskSpaceAvailable()) {
                    downFile(imgArr.getFileid());// 后台下载
                } else {
                    Toast.makeText(PicViewActivity.this, getString(R.string.sdcard_is_unvalid), Toast.LENGTH_LONG).show();
                }
            }
            // Cached so the zoom listener can fetch this page's PhotoView through getCurrViewObj.
            vMap.put(position, pView);
            ((ViewPager) container).addView(view);
            return view;
        }

    }

    @Override
    public void onDataChanged(int what, BaseBean data) {
        switch (what) {
            case GET_IMAGE:
                // Each rebuilt page that still has no decodable local file requests its download
                // again.
                if (gpa != null) {
                    gpa.notifyDataSetChanged();
                }
                break;

            default:
                break;
        }
    }

}
