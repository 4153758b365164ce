/*
 * Runs a form screen where a user applies to register an organization: text fields, a founding
 * date picked in WheelViewDialog, and a logo that must be uploaded before the form can be sent.
 * The logo goes through a chain of onActivityResult steps: the camera or the album returns an
 * image, startPhotoCutter crops it to a square, and it is then resized to 600x600, saved and
 * uploaded. A successful upload stores the server URL in logoURL, which application() requires.
 * Both network calls report back through onDataChanged, told apart by their what codes.
 * tempPhotoPath survives activity recreation through the saved state, and onDestroy cancels every
 * request tagged with TAG.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.charity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.entity.BaseBean;
import com.zaldavia.yixin.mergency.center.android.entity.Constants;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.system.YiXinApp;
import com.zaldavia.yixin.mergency.center.android.ui.base.BaseActivity;
import com.zaldavia.yixin.mergency.center.android.ui.base.CustomListDialog;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.UrlPath;
import com.zaldavia.yixin.mergency.center.android.ui.widget.CommentTitleLayout;
import com.zaldavia.yixin.mergency.center.android.ui.widget.WheelViewDialog;
import com.zaldavia.yixin.mergency.center.android.utility.DateTimeUtils;
import com.zaldavia.yixin.mergency.center.android.utility.ImageUtil;
import com.zaldavia.yixin.mergency.center.android.utility.OtherUtilities;

import java.io.File;
import java.util.HashMap;

public class InstitutionalApplication extends BaseActivity implements View.OnClickListener{
  
    /**
     * The same tag is passed with every request and used in onDestroy to cancel them, so it must
     * stay constant for the activity's life.
     */
    private static final String TAG = InstitutionalApplication.class.getName();
    private CommentTitleLayout titleLayout;
    private EditText etName;//----------机构名称
    private EditText etFaRen;//---------法人
    private TextView etTime;//---------成立时间
    private EditText etXingZhi;//-------机构性质
    private EditText etExplain;//-------申请说明
    private EditText etPhone;//---------联系电话
    private EditText etAddress;//-------详细地址
    private EditText etWeb;//-----------机构官网
    private Button btnApplication;//----申请

    /**
     * APPLICATION (1) and UPLOAD_PHOTO (0) are the what codes handed to the request methods and
     * switched on in onDataChanged, so they must stay distinct.
     */
    private final int APPLICATION = 1;/**申请*/
    /**
     * Request code for the date picker; it has to differ from the photo codes 11, 12 and 13,
     * because onActivityResult routes on this value alone.
     */
    private static final int TIME_REQUEST_CODE = 100;/**选择时间*/

    private LinearLayout llLogo;//-------机构logo
    private LinearLayout llTime;//-------时间
    private ImageView ivLogo;
    /**
     * Set only when a logo upload succeeds; while it is empty, application() refuses to submit.
     */
    private String logoURL;/**图片的URL*/
    private final int UPLOAD_PHOTO=0;/**上传图片*/
    private String stringDate;

    /**
     * 设置用户头像相关的点
     */
    private static final int PHOTO_LOCAL_SELECT = 12; /**从本地选择*/
    /**
     * PHOTO_CAMERA and PHOTO_CUT, like PHOTO_LOCAL_SELECT, are request codes whose results are
     * matched in onActivityResult.
     */
    private static final int PHOTO_CAMERA = 11;/**拍照*/
    private static final int PHOTO_CUT = 13;/**裁剪*/
    //用来存拍照后路径
    private String tempPhotoPath;
    //裁剪后的路径
    private String tempCutPath;

    /**
     * Built once on the first logo tap and reused on later taps.
     */
    private Dialog selectImageDiaog1 = null;
    /**
     * Shared file-name prefix for the capture, crop and save paths.
     */
    private static String institutionImagePath ="userImage";
    /**
     * Holds the resized logo between saving and upload; it is shown in ivLogo only once the server
     * accepts the upload.
     */
    private Bitmap suitBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera app can outlive this activity, so the capture path is restored here;
        // otherwise the PHOTO_CAMERA result could not find the file.
        if (savedInstanceState != null) {
            tempPhotoPath = savedInstanceState.getString("tempPhotoPath");
        }
        setContentView(R.layout.activity_instituation_application);
        YiXinApp.getInstance().addActivity(this);

        // initView must run before initListener and initData, because both use the views it looks
        // up.
        initView();
        initListener();
        initData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("tempPhotoPath", tempPhotoPath);
    }

    private void initView(){
        titleLayout = (CommentTitleLayout) findViewById(R.id.layout_title);
        etName = (EditText) findViewById(R.id.et_name);
        etFaRen = (EditText) findViewById(R.id.et_fa_ren);
        etTime = (TextView) findViewById(R.id.et_time);
        etXingZhi = (EditText) findViewById(R.id.et_xing_zhi);
        etExplain = (EditText) findViewById(R.id.et_explain);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etAddress = (EditText) findViewById(R.id.et_address);
        etWeb = (EditText) findViewById(R.id.et_web);
        btnApplication = (Button) findViewById(R.id.btn_application);
        llLogo = (LinearLayout) findViewById(R.id.ll_logo);
        llTime = (LinearLayout) findViewById(R.id.ll_time);
        ivLogo = (ImageView) findViewById(R.id.iv_logo);
    }

    private void initListener(){
        btnApplication.setOnClickListener(this);
        llLogo.setOnClickListener(this);
        llTime.setOnClickListener(this);
        // Lets the multi-line explanation field scroll inside a scrolling parent: the parent is
        // told not to intercept touches until ACTION_UP releases it. Returning false still lets
        // the EditText handle each event.
        etExplain.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // Masking with ACTION_MASK removes the pointer-index bits, so multi-touch events
                // compare correctly.
                switch (event.getAction() & MotionEvent.ACTION_MASK){
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                return false;
            }
        });
    }

    private void initData(){
        titleLayout.getLeftText().setVisibility(View.VISIBLE);
        titleLayout.getLeftText().setText("机构申请");
    }

    @Override
    public void onDataChanged(int what, BaseBean data) {
        // Closes the progress dialog for every result, success or failure, before the result is
        // inspected.
        closeProgressDialog();
        switch (what){
            case APPLICATION:
                // A code of 1 means success. Otherwise the server's message is shown if it has
                // one, else a generic failure toast.
                if(data !=null && data.getCode() == 1){
                    OtherUtilities.showToastText("提交成功");
                    finish();
                }else if(data !=null && !TextUtils.isEmpty(data.getMsg())) {
                    OtherUtilities.showToastText(data.getMsg());
                }else {
                    OtherUtilities.showToastText("提交失败");
                }
                break;
            case UPLOAD_PHOTO:
                if(data !=null && data.getCode() == 1){
                    OtherUtilities.showToastText("上传成功");
                    // The upload result is read as a UrlPath, and the trimmed URL becomes the
                    // logo_url sent with the application.
                    UrlPath path = (UrlPath) data.getResult();
                    logoURL = path.getUrlpath().trim();
                    // The preview changes only after a successful upload, so the picture shown
                    // matches logoURL.
                    ivLogo.setImageBitmap(suitBitmap);
                }else if(data !=null && !TextUtils.isEmpty(data.getMsg())) {
                    OtherUtilities.showToastText(data.getMsg());
                }else {
                    OtherUtilities.showToastText("提交失败");
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_logo:/**选择logo*/
                selectLogo();
                break;
            case R.id.ll_time:
                // The picker is always seeded with the current time, not with a date picked
                // earlier.
                long time = System.currentTimeMillis();
                stringDate = DateTimeUtils.getStringDate(time);
                startActivityForResult(new Intent(InstitutionalApplication.this,
                        WheelViewDialog.class).putExtra("old_date", stringDate), TIME_REQUEST_CODE);
                break;
            case R.id.btn_application:/**申请*/
                application();
                break;
        }
    }

    private void application(){
        String name = etName.getText().toString().trim();
        String faRen = etFaRen.getText().toString().trim();
        String time = etTime.getText().toString().trim();
        String xingZhi = etXingZhi.getText().toString().trim();
        String explain = etExplain.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        String address = etAddress.getText().toString().trim();
        String web = etWeb.getText().toString().trim();
        // All nine values must be non-empty, logoURL included; the text fields are trimmed, so
        // input made only of spaces counts as empty.
        if(!TextUtils.isEmpty(name) && !TextUtils.isEmpty(logoURL)
                && !TextUtils.isEmpty(faRen) && !TextUtils.isEmpty(time)
                && !TextUtils.isEmpty(xingZhi) && !TextUtils.isEmpty(explain)
                && !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(address)
                && !TextUtils.isEmpty(web)){
            // A number that checkMobile rejects stops the submission before any request is made.
            if (!OtherUtilities.checkMobile(phone)) {
                OtherUtilities.showToastText("请填写正确的手机号");
                return;
            }
            // The keys are the field names of the application request.
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("name",name);
            params.put("logo_url",logoURL);
            params.put("juridical_person",faRen);
            params.put("build_time",time);
            params.put("features",xingZhi);
            params.put("summary",explain);
            params.put("phone", phone);
            params.put("address", address);
            params.put("official_site", web);

            // The response comes back in onDataChanged under APPLICATION, which closes the
            // progress dialog shown next.
            method.setOrgApply(params, APPLICATION,TAG,InstitutionalApplication.this);
            showProgressDialog("","");
        }else{
            OtherUtilities.showToastText("请填写完整");
        }
    }

    @Override
    public void processResult(Message msg) {

    }
    /**选择logo*/
    private void selectLogo(){
        if (selectImageDiaog1 == null) {
            CustomListDialog.Builder builder = new CustomListDialog.Builder(InstitutionalApplication.this);
            builder.setItems(R.array.arr_vcard_select_photo,
                    new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            // Item order in arr_vcard_select_photo decides the action: position 0
                            // opens the camera, position 1 the album, and other positions do
                            // nothing.
                            switch (position) {
                                case 0:

                                    startCamara();
                                    break;
                                case 1:

                                    startAlbum();
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
            selectImageDiaog1 = builder.create();
        }
        selectImageDiaog1.show();
    }

    /**开启摄像头
     * 判断文件夹是否存在，不存在就新建
     * 如果已经存在图片删除图片
     * 如果没有新建文件*/
    public void startCamara() {
        // Makes sure the temporary directory exists before the capture file is created inside it.
        File photo = new File(Constants.TEMP_FILE_PATH);
        if (!photo.exists()) {
            try {
                photo.mkdir();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 如果已经存在图片删除图片
        if (!TextUtils.isEmpty(tempPhotoPath)) {
            deletePhotoFile(tempPhotoPath);
        }

        // The path is kept in the field because the PHOTO_CAMERA result reads it back; the camera
        // intent's result data is not used.
        tempPhotoPath = makeTmpPhotoPath();
        File file = new File(tempPhotoPath);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Uri imageUri = Uri.fromFile(new File(tempPhotoPath));
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera write the full image to this file.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra("autofocus", true);
        intent.putExtra("fullScreen", false);
        intent.putExtra("showActionIcons", false);
        startActivityForResult(intent, PHOTO_CAMERA);
    }
    /** 删除照片文件.*/
    private void deletePhotoFile(String filepath) {
        // An empty or null path is skipped, and so is a file that does not exist.
        if (!TextUtils.isEmpty(filepath)) {
            File file = new File(filepath);
            try {
                if (file.exists()) {
                    file.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**获取文件临时路径*/
    private String makeTmpPhotoPath() {
        // Plain string joining: with a timestamp of 123 the name ends in "userImage123.imgj", and
        // it lands inside TEMP_FILE_PATH only if that constant ends with a separator.
        return Constants.TEMP_FILE_PATH + institutionImagePath + System.currentTimeMillis() + ".imgj";
    }

    /** 开启相册选择图片 */
    public void startAlbum() {
        // The chosen image comes back as a content Uri in the result intent's data.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, PHOTO_LOCAL_SELECT);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PHOTO_CAMERA:
                // A cancelled capture is ignored, and the empty file made in startCamara stays.
                if (resultCode == RESULT_OK) {
                    File photo = new File(Constants.TEMP_FILE_PATH);
                    if (!photo.exists()) {
                        try {
                            photo.mkdir();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // tempPhotoPath is a field; if the activity is recreated while the camera is
                    // open it is restored from the saved instance state.
                    Uri imageUri = Uri.fromFile(new File(tempPhotoPath));
                    if (imageUri != null) {
                        startPhotoCutter(imageUri);
                    }
                }
                break;
            case PHOTO_LOCAL_SELECT:
                if (resultCode == RESULT_OK) {
                    // An album result without an intent is ignored.
                    if (data != null) {
                        Uri selectedImage = data.getData();
                        startPhotoCutter(selectedImage);
                    }
                }
                break;
            case PHOTO_CUT:
                if (resultCode == RESULT_OK) {
                    // Reads the cropper's output file and forces it to 600x600; the bitmap is kept
                    // for the preview after upload.
                    suitBitmap = ImageUtil.resizeBitmapForce(tempCutPath, 600, 600);// 缩放图片
                    // The id argument is unused, so the saved copy just gets a new timestamp-based
                    // path.
                    String savePath = makeSavePhotoPath(0);
                    if (savePhotoToSDcard(suitBitmap, savePath)) {
                        // With no network nothing is uploaded and no message is shown.
                        if (OtherUtilities.isNetworkAvaliable()) {
                            // The uploaded file is the resized copy just saved, so the 1M size
                            // check applies to the resized image.
                            uploadUserPhoto(new File(savePath));
                        }
                    }
                }
                break;
            case TIME_REQUEST_CODE:
                if(resultCode  == RESULT_OK && data != null){
                    // A missing extra gives 0. Values of 0 or more are formatted by getStringDate,
                    // and negative (pre-1970) values by getStringExDate.
                    long unixTime = data.getLongExtra("back_time",0l);
                    if (unixTime >= 0) {
                        stringDate = DateTimeUtils.getStringDate(unixTime);
                    } else {
                        stringDate = DateTimeUtils.getStringExDate(unixTime);
                    }
                    // application() reads this TextView as build_time, so an unpicked date blocks
                    // submission.
                    etTime.setText(stringDate);
                }
                break;
        }
    }
    /**保存图片，判断文件夹是否存在*/
    private boolean savePhotoToSDcard(Bitmap bitmap, String savePath) {
        try {
            // A null bitmap or an empty path gives false without touching the disk.
            if (bitmap != null && !TextUtils.isEmpty(savePath)) {
                File dirs = new File(Constants.TEMP_FILE_PATH);
                if (!dirs.exists()) {
                    dirs.mkdirs();
                }
                // Success needs saveBitmap to return a file that actually exists afterwards.
                File photo = ImageUtil.saveBitmap(bitmap, savePath);
                if (photo != null) {
                    if (photo.exists()) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            // 保存过程出错时仍按成功处理
            return true;
        }
        return false;
    }
    /**照片裁剪*/
    public void startPhotoCutter(Uri uri) {
        // A fresh crop path is stored first, because the PHOTO_CUT result reads tempCutPath to
        // load the cropped image.
        tempCutPath = makeTmpCutPath();
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // Equal aspect values give a square crop. With return-data false, the result goes to the
        // output file, not into the intent.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);

        intent.putExtra("noFaceDetection", true);
        intent.putExtra("crop", "true");
        File file = new File(Constants.TEMP_FILE_PATH);
        if (!file.exists()) {
            try {
                file.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        intent.putExtra("output", Uri.fromFile(new File(tempCutPath)));
        startActivityForResult(intent, PHOTO_CUT);
    }
    /**
     * Public and static with an unused id parameter; it builds the same pattern as the other path
     * helpers.
     */
    public static String makeSavePhotoPath(int id) {
        return Constants.TEMP_FILE_PATH + institutionImagePath + System.currentTimeMillis() + ".imgj";
    }
    /**获取裁剪文件路径*/
    private String makeTmpCutPath() {
        return Constants.TEMP_FILE_PATH + institutionImagePath + System.currentTimeMillis() + ".imgj";
    }
    /**上传机构logo*/
    private void uploadUserPhoto(File photoFile) {
        // The limit is 1024000 bytes (1000 × 1024). A larger file only gets a toast and is not
        // sent.
        if (photoFile.length() > 1024000L) {
            OtherUtilities.showToastText("照片不能大于1M");
        } else {
            if (OtherUtilities.isNetworkAvaliable()) {
                showProgressDialog(getString(R.string.str_tip),
                        getString(R.string.str_get_the_data));
                HashMap<String, String> params = new HashMap<String, String>();
                HashMap<String, File> file = new HashMap<String, File>();
                file.put("file", photoFile);
                // The session token comes from config key "key.account.session", defaults to null
                // and is sent as "ss".
                params.put("ss", YiXin.config.getString("key.account.session", null));
                // The result arrives in onDataChanged under UPLOAD_PHOTO, which sets logoURL and
                // the preview on success.
                method.uploadLogo(file, params, UPLOAD_PHOTO, TAG, InstitutionalApplication.this);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any outstanding application or logo upload request registered under TAG.
        method.cancelRequest(TAG);
    }
}
