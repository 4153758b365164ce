/*
 * Lets the user write a titled post, attach up to five photos from the camera or from the gallery
 * after cropping, and publish them with the current location. AmapUtil callbacks keep lat, lon and
 * address up to date, and publishing is refused until address is set. The bitmaps list drives the
 * photo grid: it holds saved photo paths plus a trailing empty string that serves as the add cell.
 * delPaths remembers files of removed photos so the next capture reuses one of those names.
 * Publishing zips the photo files into filesPath, sends them with the text fields, and
 * onDataChanged deletes the zip and finishes on success.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.actionActivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.amap.api.location.AMapLocation;
import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.entity.BaseBean;
import com.zaldavia.yixin.mergency.center.android.entity.Constants;
import com.zaldavia.yixin.mergency.center.android.ui.base.BaseActivity;
import com.zaldavia.yixin.mergency.center.android.ui.base.CustomDialog;
import com.zaldavia.yixin.mergency.center.android.ui.base.CustomListDialog;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.adapter.JpgAdapter;
import com.zaldavia.yixin.mergency.center.android.ui.widget.CommentTitleLayout;
import com.zaldavia.yixin.mergency.center.android.utility.AmapUtil;
import com.zaldavia.yixin.mergency.center.android.utility.EmojiFilter;
import com.zaldavia.yixin.mergency.center.android.utility.ImageUtil;
import com.zaldavia.yixin.mergency.center.android.utility.OtherUtilities;
import com.zaldavia.yixin.mergency.center.android.utility.Print;
import com.zaldavia.yixin.mergency.center.android.utility.ZipUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PublishActivity extends BaseActivity implements AmapUtil.LocationListener {
    /**
     * Request codes that onActivityResult switches on: a camera capture, a gallery pick that then
     * goes to cropping, and the crop result.
     */
    private static final int PHOTO = 10;
    private static final int LOCAL_PHOTO = 11;
    private static final int RESULT_PHOTO = 12;
    private static final String TAG = "PublishActivity";
    /**
     * Tag passed with the publish request and matched again in onDataChanged to find its reply.
     */
    public static final int TEXT = 100;
    private CommentTitleLayout titleLayout;
    private EditText content_et, titleEt;
    private GridView scene_gv;
    private String path;
    /**
     * Photo paths in grid order, ending with "" as the add cell while fewer than five photos are
     * held; at five photos the placeholder is dropped.
     */
    private ArrayList<String> bitmaps = new ArrayList<String>();
    private JpgAdapter adapter;
    private List<File> files = new ArrayList<>();
    /**
     * Fixed when the activity is created, so every publish attempt from this screen writes the
     * same zip file.
     */
    private String filesPath = Constants.TEMP_FILE_PATH + System.currentTimeMillis() + ".zip";
    /**
     * State shared by the emoji-filtering TextWatcher: resetText marks the text change caused by
     * the watcher's own setText, and cursorPos and tmp hold the cursor and text from before the
     * edit.
     */
    private boolean resetText;
    private int cursorPos;
    private String tmp;
    /**
     * Paths of photos the user removed; startCamara and startAlbum take the first one as the
     * output file, and it is removed again once a photo lands there.
     */
    private List<String> delPaths = new ArrayList<>();
    //定位工具类
    private AmapUtil amapUtil;
    //当前位置纬度，经度
    private double lat;
    private double lon;
    //上次点击时间
    private long lastTime;
    //当前地址
    private String address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_layout);
        // Views must be found before addListener and initData use them; init only starts location.
        init();
        initView();
        addListener();
        initData();
    }

    private void init() {
        // This activity is registered as listener, so fixes arrive in getAMaplocation and failures
        // in locationError.
        amapUtil = new AmapUtil(getApplicationContext());
        amapUtil.setOnLocationListener(this);
        amapUtil.locationModel(true,2000);
    }

    private void initView() {
        titleLayout = (CommentTitleLayout) findViewById(R.id.layout_title);
        content_et = (EditText) findViewById(R.id.publishContent_ed);
        scene_gv = (GridView) findViewById(R.id.publishJPG_gv);
        titleEt= (EditText) findViewById(R.id.descTitle_et);
    }

    private void addListener() {
        scene_gv.setOnItemClickListener(itemClick);
        content_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!resetText) {
                    // Skipped while resetText is set, so the restore done by onTextChanged does
                    // not overwrite the saved snapshot.
                    cursorPos = content_et.getSelectionEnd();
                    // 这里用s.toString()而不直接用s是因为如果用s，
                    // 那么，tmp和s在内存中指向的是同一个地址，s改变了，
                    // tmp也就改变了，那么表情过滤就失败了
                    tmp = s.toString();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    if (!resetText) {
                        // count is the number of characters just inserted. Deletions give 0 and
                        // are never filtered.
                        if (count != 0) {
                            //取出本次新输入的字符
                            CharSequence input = s.subSequence(cursorPos, cursorPos + count);
                            if (!EmojiFilter.hasNoEmoji(input.toString())) {
                                // Set before setText, because setText fires this watcher again;
                                // that nested call takes the else branch and clears the flag.
                                resetText = true;
                                //设置新的字符，避免原字符中不能识别字符的干扰
                                content_et.setText(tmp);
                                content_et.invalidate();
                                //恢复光标的位置
                                content_et.setSelection(cursorPos);

                                OtherUtilities.showToastText("不支持表情输入");
                            }
                        }
                    } else {
                        resetText = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Stops the parent from taking the gesture so the multi-line field can scroll its own
        // text, and hands control back on ACTION_UP. Returning false leaves normal EditText touch
        // handling intact.
        content_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                return false;
            }
        });
    }

    private void initData() {
        titleLayout.getLeftText().setText("发布现场");
        titleLayout.getLeftText().setVisibility(View.VISIBLE);
        titleLayout.getRightTextView().setText("发布");
        titleLayout.getRightTextView().setVisibility(View.VISIBLE);
        titleLayout.getRightTextView().setOnClickListener(rightClick);

        // Seeds the grid with one empty add cell.
        bitmaps.add("");
        adapter = new JpgAdapter(this, bitmaps, R.layout.scene_item);
        scene_gv.setAdapter(adapter);
    }

    private AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {
            //可能出现多次点击事件，设置一个点击间隔时间
            long currentTime = System.currentTimeMillis();
            // lastTime starts at 0, so the first tap always passes; later taps within 800 ms of
            // the last accepted one are ignored.
            if ((currentTime - lastTime) >= 800) {
                lastTime = currentTime;
                // A tap on the last cell while it is the placeholder at positions 0 to 3 opens the
                // photo picker. For example, with [a, b, ""] position 2 adds a photo.
                if (bitmaps.size() == arg2 + 1 && arg2 < 4) {
                    showUpdatePhotoDialog(arg2);
                } else if (arg2 == 4 && TextUtils.isEmpty(bitmaps.get(arg2))) {
                    showUpdatePhotoDialog(arg2);
                } else {
                    CustomDialog.Builder dialog = new CustomDialog.Builder(PublishActivity.this);
                    dialog.setTitle("提示")
                            .setMessage("确定删除，重新拍照吗？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //记录被替换图片的原路径
                                    delPaths.add(bitmaps.get(arg2));
                                    //重置图片集合，如果超出5张，再点击时，重置最后一张为空，可以重新添加了
                                    //移除arg2位置的图片路径
                                    if (bitmaps.size() == 5 && !TextUtils.isEmpty(bitmaps.get(4))) {
                                        bitmaps.remove(arg2);
                                        //添加空在最后
                                        bitmaps.add("");
                                    } else {
                                        bitmaps.remove(arg2);
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            });
                    dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    dialog.create().show();
                }
            }
        }
    };

    private View.OnClickListener rightClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String text = content_et.getText().toString().trim();
            String title=titleEt.getText().toString().trim();
            // Only the body text and a known address are required; the title may be empty.
            if (TextUtils.isEmpty(text)) {
                OtherUtilities.showToastText("发布内容不能为空");
            } else if(TextUtils.isEmpty(address)){
                OtherUtilities.showToastText("没有获取你的位置信息");
            }else{
                showProgressDialog("", "");
                HashMap<String, String> params = new HashMap<>();
                params.put("ct", text);
                params.put("latitude", lat + "");
                params.put("longitude", lon + "");
                params.put("address", address);
                params.put("title", title);
                HashMap<String, File> file = new HashMap<>();
                // Copies the grid list so dropping the placeholder does not change what the grid
                // shows.
                ArrayList<String> photos = new ArrayList<>(bitmaps);
                //去掉空的路径
                if(photos.size()>0&&TextUtils.isEmpty(photos.get(photos.size()-1))){
                    photos.remove(photos.size()-1);
                }
                //如果有图片，把图片压缩上传
                if (photos.size() > 0) {
                    // files is a field, so it is cleared to keep paths from an earlier attempt out
                    // of this zip.
                    files.clear();
                    for (int i = 0; i < photos.size(); i++) {
                        File file2 = new File(photos.get(i));
                        files.add(file2);
                    }
                    File[] fileArr = new File[files.size()];
                    File zipFile = new File(filesPath);
                    ZipUtil.zipFiles(files.toArray(fileArr), zipFile);
                    // The file map stays empty when there are no photos, and the request goes out
                    // with text fields only.
                    file.put("upload", zipFile);
                    Print.d(TAG, "path>>>" + filesPath);
                }
                // The reply comes back through onDataChanged under the TEXT tag.
                method.publishSceneInfo(params, file, TEXT, TAG, PublishActivity.this);
            }
        }
    };

    public void showUpdatePhotoDialog(final int pos) {
        CustomListDialog.Builder builder = new CustomListDialog.Builder(this);
        builder.setItems(R.array.arr_vcard_select_photo, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    // 拍照
                    case 0:
                        startCamara(pos);
                        break;
                    // 从图库中选择
                    case 1:
                        startAlbum(pos);
                        break;
                }
            }
        });
        builder.create().show();
    }

    // 开启照相机照相的Intent
    private void startCamara(int pos) {
        File photo = new File(Constants.TEMP_FILE_PATH);
        // 如果文件夹不存在就创建一个
        if (!photo.exists()) {
            try {
                // mkdir creates only the last directory level.
                photo.mkdir();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Names the file after the grid position being filled; for example, position 2 gives 2.jpg
        // in the temp folder.
        path = Constants.TEMP_FILE_PATH + pos + ".jpg";

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //如果有要删除的路径，把删除的路径替换这个新路径
        if (null != delPaths && delPaths.size() > 0) {
            path = delPaths.get(0);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
        startActivityForResult(intent, PHOTO); // 采用ForResult打开
    }

    // 开启图库选择图片的Intent
    public void startAlbum(int pos) {
        File photo = new File(Constants.TEMP_FILE_PATH);
        // 如果文件夹不存在就创建一个
        if (!photo.exists()) {
            try {
                photo.mkdir();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The gallery pick itself ignores path; it becomes the crop output file in
        // startPhotoCutter.
        path = Constants.TEMP_FILE_PATH + pos + ".jpg";
        if (null != delPaths && delPaths.size() > 0) {
            path = delPaths.get(0);
        }
        final Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, LOCAL_PHOTO);
    }

    // 开启图片处理的Intent
    public void startPhotoCutter(Uri uri) {

        // Crops the picked image to a square. With return-data false the cropper is asked to write
        // its output to path instead of returning a bitmap.
        final Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");

        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);

        intent.putExtra("noFaceDetection", true);// 去除脸部识别

        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));

        startActivityForResult(intent, RESULT_PHOTO);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pending output path and the grid list across recreation, since
        // onActivityResult needs path once the camera or gallery returns.
        outState.putString("path", path);
        outState.putStringArrayList("list", bitmaps);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        path = savedInstanceState.getString("path");
        // The restored list replaces the field; the adapter is handed it again through setData
        // here.
        bitmaps = savedInstanceState.getStringArrayList("list");
        // onRestoreInstanceState runs after onCreate, so adapter already exists here.
        adapter.setData(bitmaps);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // The grid cell background's intrinsic size plus 100 pixels on each side is the target
            // size for every saved photo.
            final Drawable dra = getResources().getDrawable(R.mipmap.scene_bg);
            switch (requestCode) {
                case PHOTO:
                    Bitmap bmpp = null;
                    // A thumbnail in the "data" extra is resized and written to path. Otherwise
                    // the image the camera saved at path through EXTRA_OUTPUT is reloaded, resized
                    // and saved over itself.
                    if (data != null && data.getExtras() != null && data.getExtras().get("data") != null) {
                        // 必须要调用压缩图片方法,保存到sd卡上
                        Bitmap bmp = (Bitmap) data.getExtras().get("data");
                        bmpp = ImageUtil.resizeBitmapForce(bmp, dra.getIntrinsicWidth() + 100, dra.getIntrinsicHeight() + 100);
                        ImageUtil.saveBitmap(path, bmpp);
                    } else {
                        // Without a thumbnail the camera is taken to have written the full image to
                        // path through EXTRA_OUTPUT, so the file is reloaded from there and
                        // resized.
                        if (!TextUtils.isEmpty(path)) {
                            bmpp = ImageUtil.resizeBitmapForce(path, dra.getIntrinsicWidth() + 100, dra.getIntrinsicHeight() + 100);
                            ImageUtil.saveBitmap(path, bmpp);
                        }
                    }
                    // Removes by value, so a reused deleted path is consumed and will not be
                    // handed out again.
                    delPaths.remove(path);
                    // Inserts before the trailing placeholder: [a, ""] becomes [a, path, ""].
                    bitmaps.add(bitmaps.size() - 1, path);
                    // Adding the fifth photo gives six entries; removing index 5 drops the
                    // placeholder so the grid shows five photos and no add cell.
                    if (bitmaps.size() >= 6) {
                        bitmaps.remove(5);
                    }
                    adapter.setData(bitmaps);
                    adapter.notifyDataSetChanged();
                    break;
                case LOCAL_PHOTO:
                    // 从图库中加载图片，调用裁剪图片的方法
                    if (data != null) {
                        // The picked image's Uri goes to the cropper, and the final save happens
                        // under RESULT_PHOTO.
                        startPhotoCutter(data.getData());
                    }
                    break;
                case RESULT_PHOTO:
                    if (data != null) {
                        Bitmap bmp = null;
                        if (data.getExtras() != null) {
                            // Uses a returned bitmap if the cropper sent one, and otherwise reads
                            // the file it wrote to path.
                            bmp = data.getExtras().getParcelable("data");
                        }
                        if (null == bmp) {
                            bmp = ImageUtil.resizeBitmapForce(path, dra.getIntrinsicWidth() + 100, dra.getIntrinsicHeight() + 100);
                        }
                        ImageUtil.saveBitmap(path, bmp);
                        delPaths.remove(path);
                        bitmaps.add(bitmaps.size() - 1, path);
                        if (bitmaps.size() >= 6) {
                            bitmaps.remove(5);
                        }
                        adapter.setData(bitmaps);
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    @Override
    public void processResult(Message msg) {

    }

    @Override
    public void onDataChanged(int what, BaseBean data) {
        switch (what) {
            case TEXT:
                // Code 1 counts as success; a null bean or any other code shows the failure toast
                // and leaves the screen open for another try.
                if (null != data && data.getCode() == 1) {
                    File file = new File(filesPath);
                    if (file.exists()) {
                        // The uploaded zip is no longer needed once the server has accepted it.
                        file.delete();
                    }
                    OtherUtilities.showToastText("发布成功");
                    this.setResult(RESULT_OK);
                    finish();
                } else {
                    OtherUtilities.showToastText("发布失败");
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops updates and releases the location helper so it does not call back into a finished
        // activity.
        amapUtil.stopLocation();
        amapUtil.destory();
    }

    @Override
    public void getAMaplocation(AMapLocation amapLocation) {
        closeProgressDialog();
        // Each fix overwrites the previous values, so publishing sends the latest location
        // received.
        lat = amapLocation.getLatitude();
        lon = amapLocation.getLongitude();
        address = amapLocation.getAddress();
    }

    @Override
    public void locationError(int errCode, String errInfo) {
        // lat, lon and address keep their earlier values, so publishing stays blocked if no
        // address was ever received.
        closeProgressDialog();
        OtherUtilities.showToastText("获取当前位置失败");
    }
}
