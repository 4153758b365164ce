/*
 * Lets the signed-in user view and edit their profile: nickname, sex, birthday, residence and
 * birth-place area codes, current address and avatar. On create it loads the stored
 * PersonalBaseInfo for the configured uid and fills the views. When no avatar is stored, it
 * requests a download. Row clicks open a sex dialog, a date wheel, a place search screen, or the
 * camera or album followed by a crop step; onActivityResult writes their results into fields such
 * as sBirthday, areaId and birthAreaId. The title's "完成" text validates the form and sends an
 * update request. Server replies come back through onDataChanged, keyed by the request tags, and
 * on success write the profile or avatar thumbnail to local storage.
 */
package com.zaldavia.yixin.mergency.center.android.ui.setting;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.db.dao.PersonalDao;
import com.zaldavia.yixin.mergency.center.android.db.staticdb.PlaceDao;
import com.zaldavia.yixin.mergency.center.android.entity.BaseBean;
import com.zaldavia.yixin.mergency.center.android.entity.Constants;
import com.zaldavia.yixin.mergency.center.android.entity.PersonalBaseInfo;
import com.zaldavia.yixin.mergency.center.android.entity.SearchComPlaceResult;
import com.zaldavia.yixin.mergency.center.android.manager.PersonalManager;
import com.zaldavia.yixin.mergency.center.android.search.FindPlaceNUIActivity;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.system.YiXinApp;
import com.zaldavia.yixin.mergency.center.android.ui.base.BaseActivity;
import com.zaldavia.yixin.mergency.center.android.ui.base.CustomListDialog;
import com.zaldavia.yixin.mergency.center.android.ui.widget.CircleImageView;
import com.zaldavia.yixin.mergency.center.android.ui.widget.CommentTitleLayout;
import com.zaldavia.yixin.mergency.center.android.ui.widget.WheelViewDialog;
import com.zaldavia.yixin.mergency.center.android.utility.DateTimeUtils;
import com.zaldavia.yixin.mergency.center.android.utility.ImageUtil;
import com.zaldavia.yixin.mergency.center.android.utility.OtherUtilities;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;

/**
 * 个人信息完善
 */
public class CompleteUserActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes for startActivityForResult. They differ from the PHOTO_* codes (11 to 13), so
     * the single switch in onActivityResult can route every result.
     */
    private static final int TIME_REQUEST_CODE = 100;
    private String mBirthday;
    private static final int PLACE_REQUEST_CODE = 200;
    private static final int BIRTH_PLACE_REQUEST_CODE = 300;

    // 请求标记，用于取消请求
    private String tagStr = "com.zaldavia.yixin.mergency.center.android.ui.setting\u3002CompleteUserActivity";
    private CommentTitleLayout titelLayout = null;
    private PersonalDao dao = null;
    // 昵称
    private EditText userName = null;
    // 性别
    private TextView sexText = null;
    // 生日
    private TextView birthdayText = null;
    /**
     * Birthday as a date string, shared by the label and the date wheel. It is filled from the
     * stored birthday's part before the first space, or from the wheel result. It is passed back
     * to the wheel as "old_date", and it stays null when no birthday is known.
     */
    private String sBirthday;
    // 居住地
    private TextView placeProvince = null;
    // 出生地
    private TextView birthPlace;
    // 当前住址
    private TextView nowAddress = null;
    /**
     * Stored profile read in initData. When it is null, no field is prefilled. It is also handed
     * to MakeCodeActivity as the "user_info" extra.
     */
    private PersonalBaseInfo personalInfo = null;
    private CircleImageView userphoto = null;
    // 性别布局
    private RelativeLayout sexLayout = null;
    // 修改生日布局
    private RelativeLayout birthdayLayout = null;
    // 居住地布局
    private RelativeLayout placeProvinceLayout = null;
    //出生地布局
    private RelativeLayout birthPlaceLayout;
    private RelativeLayout rlLocation = null;
    /**
     * Built lazily on the first avatar click and reused on later clicks.
     */
    private Dialog selectImageDiaog1 = null;
    private final static int PHOTO_CAMERA = 11; // 拍摄新的照片
    private final static int PHOTO_LOCAL_SELECT = 12; // 从本地选择一副图
    /**
     * Request code of the crop step, which follows both the camera and the album paths.
     */
    private final static int PHOTO_CUT = 13;
    private static String useImagePath = "userImage";// 临时图片文件名前缀
    /**
     * File the camera writes into. It is saved in onSaveInstanceState and restored in onCreate, so
     * the PHOTO_CAMERA result can still locate the file if the activity is recreated while the
     * camera is open.
     */
    private String tempPhotoPath;
    /**
     * Output file of the crop step. Each call to startPhotoCutter gives it a new timestamped name.
     */
    private String tempCutPath;
    /**
     * The three "what" tags below mark server requests, and onDataChanged switches on them: 0 is
     * avatar upload, 1 is profile update, 2 is avatar download.
     */
    private final int uploadPhotoTag = 0;
    private final int downFile = 2;
    private final int updateUserMsg = 1;
    /**
     * Cropped image resized to 600x600. It is kept until the upload reply, which shows it and
     * stores its bytes as the local thumbnail.
     */
    private Bitmap suitBitmap;
    /**
     * Zero-padded six-digit residence code. It is set to "" when the stored profile has none, so
     * commitUserMsg reports the form as incomplete until a place is picked.
     */
    private String areaId;
    private String birthAreaId;
    /**
     * "1" for male, "2" for female, and "0" when the stored sex is neither. It remains null only
     * when no stored profile was found. updateToDataBase parses it as an int.
     */
    private String sexStr = null;
    private PlaceDao mPlaceDao = null;
    private RelativeLayout erWeiMaLayout = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restoring the path before anything else lets a camera result delivered after recreation
        // point at the same file.
        if (savedInstanceState != null) {
            tempPhotoPath = savedInstanceState.getString("tempPhotoPath");
        }
        setContentView(R.layout.complete_user_activity);
        YiXinApp.getInstance().addActivity(this);
        // initView must run first, because initData and initListener both dereference the view
        // fields it assigns.
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("tempPhotoPath", tempPhotoPath);
    }

    /** 初始化控件 */
    private void initView() {
        titelLayout = (CommentTitleLayout) findViewById(R.id.titlelayout);
        userName = (EditText) findViewById(R.id.user_name);
        sexText = (TextView) findViewById(R.id.sex);
        birthdayText = (TextView) findViewById(R.id.birthday);
        placeProvince = (TextView) findViewById(R.id.place_province);
        nowAddress = (TextView) findViewById(R.id.now_address);
        userphoto = (CircleImageView) findViewById(R.id.user_photo);
        sexLayout = (RelativeLayout) findViewById(R.id.sex_layout);
        birthdayLayout = (RelativeLayout) findViewById(R.id.birthday_layout);
        placeProvinceLayout = (RelativeLayout) findViewById(R.id.place_province_layout);
        birthPlaceLayout = (RelativeLayout)findViewById(R.id.place_birth_layout);
        birthPlace = (TextView)findViewById(R.id.place_birth);
        erWeiMaLayout = (RelativeLayout) findViewById(R.id.er_wei_ma_layout);
        rlLocation = (RelativeLayout) findViewById(R.id.rl_location);
    }

    private void initData() {
        // Turns the title's message text into a "完成" button; the listener added in initListener
        // calls commitUserMsg.
        titelLayout.getMsgTv().setVisibility(View.VISIBLE);
        titelLayout.getMsgTv().setTextColor(getResources().getColor(R.color.white));
        titelLayout.getMsgTv().setTextSize(15);
        titelLayout.getMsgTv().setText("完成");
        titelLayout.getLeftText().setText("个人信息");
        dao = new PersonalDao();
        mPlaceDao = new PlaceDao(this);
        // A uid of 0 is used when the config holds no account key.
        personalInfo = dao.getPersonBaseInfo(YiXin.config.getLong("key.account.uid", 0));
        if (personalInfo != null) {
            // 用户名
            if (!TextUtils.isEmpty(personalInfo.userName)) {
                userName.setText(personalInfo.userName);
            }
            // 用户性别
            if (personalInfo.sex == 1) {
                sexStr = "1";
                sexText.setText("男");
            } else if (personalInfo.sex == 2) {
                sexStr = "2";
                sexText.setText("女");
            } else {
                sexStr = "0";
            }
            // 用户生日
            if (!TextUtils.isEmpty(personalInfo.birthday)) {
				String birthDay = personalInfo.birthday;
            	// A value such as "1990-05-01 00:00:00" is reduced to "1990-05-01".
            	if(personalInfo.birthday.contains(" ")){
            		 birthDay = personalInfo.birthday.split(" ")[0];
            	}
				// 服务端可能返回字符串"null"
				if(birthDay != null && !birthDay.equals("null")){
					birthdayText.setText(birthDay);
					sBirthday = birthDay;
				}
            }
            // 居住地
            if (!TextUtils.isEmpty(personalInfo.live_place)) {
                areaId = personalInfo.live_place;
                showPlaceByAreaId(personalInfo.live_place);
            } else {
                areaId = "";
            }
            // 出生地
            if(!TextUtils.isEmpty(personalInfo.birth_place)){
                birthAreaId = personalInfo.birth_place;
                showBirthPlaceByAreaId(personalInfo.birth_place);
            }
            // 当前住址
            if (!TextUtils.isEmpty(personalInfo.live_placeinfo)) {
                nowAddress.setText(personalInfo.live_placeinfo);
                nowAddress.setGravity(Gravity.RIGHT);
            }
            // 头像
            if (personalInfo.avatar != null) {
                userphoto.setImageBitmap(personalInfo.avatar);
            } else {
                userphoto.setBackgroundResource(R.mipmap.personal_cameracamera);
                downFile();
            }
        }
    }

    private void initListener() {
        erWeiMaLayout.setOnClickListener(this);
        userphoto.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        placeProvinceLayout.setOnClickListener(this);
        rlLocation.setOnClickListener(this);
        birthPlaceLayout.setOnClickListener(this);

        // Keeps the address text right-aligned while it has content, and switches it to left
        // alignment when it is empty or only whitespace.
        nowAddress.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().trim() == null || s.toString().trim().length() == 0) {
                    nowAddress.setGravity(Gravity.LEFT);
                } else {
                    nowAddress.setGravity(Gravity.RIGHT);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        titelLayout.getMsgTv().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                commitUserMsg();
            }
        });
    }

    /**
     * 初始化用户头像
     */
    private void downFile() {
        // Sends flag "1" and the uid as request parameters, and also passes the uid directly to
        // fileDown. The reply arrives with what=downFile.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("flag", "1");
        params.put("uid", YiXin.config.getLong("key.account.uid", 0) + "");
        method.fileDown(params, YiXin.config.getLong("key.account.uid", 0), downFile, tagStr, this);
    }

    private void showPlaceByAreaId(String areaId){
        // Looks up names for the code in the static place database. When isDireGovernment is true
        // for the province id, the city is left out, giving "Province-Area" instead of
        // "Province-City-Area".
        SearchComPlaceResult placeResult = mPlaceDao.getDistrictInfoByAreaId(areaId);
        int selProvinceId = placeResult.getProvinceID();
        if (OtherUtilities.isDireGovernment(selProvinceId)) {
            placeProvince.setText(placeResult.getProvinceName() + "-" + placeResult.getAreaName());
        } else {
            placeProvince.setText(placeResult.getProvinceName() + "-" + placeResult.getCityName() + "-" + placeResult.getAreaName());
        }

    }

    /**
     * Same formatting as showPlaceByAreaId, but writes to the birth-place label.
     */
    private void showBirthPlaceByAreaId(String birthAreaId){
        SearchComPlaceResult placeResult = mPlaceDao.getDistrictInfoByAreaId(birthAreaId);
        int selProvinceId = placeResult.getProvinceID();
        if (OtherUtilities.isDireGovernment(selProvinceId)) {
            birthPlace.setText(placeResult.getProvinceName() + "-" + placeResult.getAreaName());
        } else {
            birthPlace.setText(placeResult.getProvinceName() + "-" + placeResult.getCityName() + "-" + placeResult.getAreaName());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.user_photo:
            showAlertDialog1();
            break;
        case R.id.er_wei_ma_layout: {
            Intent myIntent = new Intent();
            myIntent.putExtra("user_info", personalInfo);
            myIntent.setClass(CompleteUserActivity.this, MakeCodeActivity.class);
            startActivity(myIntent);
        }
            break;
        case R.id.sex_layout: {
            selectSex();
        }
            break;
        case R.id.birthday_layout:
            // The wheel opens at the current sBirthday and replies with "back_time" in the
            // TIME_REQUEST_CODE branch.
            startActivityForResult(new Intent(this, WheelViewDialog.class).putExtra("old_date", sBirthday), TIME_REQUEST_CODE);
            break;
        case R.id.place_birth_layout:
            // Both place rows open the same search screen; only the request code decides which
            // field the result fills.
            startActivityForResult(new Intent(this, FindPlaceNUIActivity.class), BIRTH_PLACE_REQUEST_CODE);
            break;
        case R.id.place_province_layout:
            startActivityForResult(new Intent(this, FindPlaceNUIActivity.class), PLACE_REQUEST_CODE);
            break;
        }
    }

    /** 点击完成，提交个人信息 */
    private void commitUserMsg() {
        // Every one of the six values must be non-empty. Then the name may be at most 6 chars by
        // String.length: six Chinese characters pass, seven are rejected.
        String name = userName.getText().toString().trim();
        String birthdayStr = birthdayText.getText().toString().trim();
        String nowAddressStr = nowAddress.getText().toString().trim();
        if (TextUtils.isEmpty(nowAddressStr) || TextUtils.isEmpty(name) || TextUtils.isEmpty(birthdayStr)
                || TextUtils.isEmpty(areaId) || TextUtils.isEmpty(birthAreaId) || TextUtils.isEmpty(sexStr)) {
            OtherUtilities.showToastText("信息不全");
            return;
        }

        if (name.length() > 6) {
            OtherUtilities.showToastText("用户名不能大于6个字符！");
            return;
        }

        // Without a network the method returns silently, with no dialog and no toast.
        if (OtherUtilities.isNetworkAvaliable()) {
            // 网络可用
            showProgressDialog(getString(R.string.str_tip), getString(R.string.str_get_the_data));
            // The reply arrives in onDataChanged with what=updateUserMsg.
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("name", name);
            params.put("sex", sexStr);
            params.put("birthday", birthdayStr);
            params.put("live_place", areaId);
            params.put("live_placeinfo", nowAddressStr);
            params.put("birth_place", birthAreaId);
            method.updateUserInfo(params, updateUserMsg, tagStr, this);
        }
    }

    /** 显示头像上传，拍照OR从相册获取 */
    private void showAlertDialog1() {
        // Position 0 of R.array.arr_vcard_select_photo starts the camera, and position 1 starts
        // the album.
        if (selectImageDiaog1 == null) {
            CustomListDialog.Builder builder = new CustomListDialog.Builder(this);
            builder.setItems(R.array.arr_vcard_select_photo, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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

    /**
     * 打开照相机
     */
    public void startCamara() {
        // Creates the temp directory if it is absent. mkdir makes only the last level, so its
        // parent must already exist.
        File photo = new File(Constants.TEMP_FILE_PATH);
        if (!photo.exists()) {
            try {
                photo.mkdir();
            } catch (Exception ex) {

                ex.printStackTrace();
            }
        }

        // Removes the previous capture file before creating a new one, so repeated captures do not
        // pile up files.
        if (!TextUtils.isEmpty(tempPhotoPath)) {
            deletePhotoFile(tempPhotoPath);
        }

        // The new path has the form TEMP_FILE_PATH + "userImage<millis>.imgj".
        tempPhotoPath = makeTmpPhotoPath();
        File file = new File(tempPhotoPath);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With EXTRA_OUTPUT the camera writes the full image to this file. The PHOTO_CAMERA branch
        // rebuilds the URI from tempPhotoPath and does not read the result intent.
        Uri imageUri = Uri.fromFile(new File(tempPhotoPath));
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra("autofocus", true);
        // 自动对焦
        intent.putExtra("fullScreen", false);
        // 全屏
        intent.putExtra("showActionIcons", false);
        startActivityForResult(intent, PHOTO_CAMERA);
    }

    /**
     * 文件选择器选择添加照片用
     */
    public void startAlbum() {
        // The picked image's URI comes back through data.getData() under PHOTO_LOCAL_SELECT.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, PHOTO_LOCAL_SELECT);
    }

    /**
     * 删除指定目录的文件
     * 
     * @param filepath
     */
    private void deletePhotoFile(String filepath) {
        // A null or empty path is ignored, and exceptions are only printed.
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

    /**
     * makeTmpPhotoPath and makeTmpCutPath build the same pattern; two paths differ only by the
     * millisecond at which they were made.
     */
    private String makeTmpPhotoPath() {
        return Constants.TEMP_FILE_PATH + useImagePath + System.currentTimeMillis() + ".imgj";
    }

    private String makeTmpCutPath() {
        return Constants.TEMP_FILE_PATH + useImagePath + System.currentTimeMillis() + ".imgj";
    }

    /**
     * Timestamped path in the temp directory, used as the destination of the resized avatar in
     * savePhotoToSDcard.
     */
    public static String makeSavePhotoPath(int id) {
        return Constants.TEMP_FILE_PATH + useImagePath + System.currentTimeMillis() + ".imgj";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        // 相机返回结果
        case PHOTO_CAMERA: {
            if (resultCode == RESULT_OK) {
                // Recreates the temp directory before the capture file is read.
                File photo = new File(Constants.TEMP_FILE_PATH);
                if (!photo.exists()) {
                    try {
                        photo.mkdir();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                // tempPhotoPath comes from startCamara and is kept in the saved instance state.
                Uri imageUri = Uri.fromFile(new File(tempPhotoPath));
                if (imageUri != null) {
                    // From here the camera image follows the same crop path as an album pick.
                    startPhotoCutter(imageUri);
                }
            }
        }
            break;
        // 文件选择器结果返回
        case PHOTO_LOCAL_SELECT: {
            if (resultCode == RESULT_OK) {
                // An album result without an intent is skipped.
                if (data != null) {
                    Uri selectedImage = data.getData();
                    startPhotoCutter(selectedImage);
                }
            }
        }
            break;
        case PHOTO_CUT: {
            if (resultCode == RESULT_OK) {
                // suitBitmap is what the upload reply shows and stores; the upload itself sends
                // the crop file at tempCutPath.
                suitBitmap = ImageUtil.resizeBitmapForce(tempCutPath, 600, 600);
                int currPicId = 0;
                // Uploads only if the resized bitmap was saved and a network is available; the
                // return otherwise ends handling with nothing shown.
                if (savePhotoToSDcard(suitBitmap, makeSavePhotoPath(currPicId))) {
                    if (OtherUtilities.isNetworkAvaliable()) {
                        uploadUserPhoto(new File(tempCutPath));
                    } else {
                        return;
                    }
                }
            }
        }
            break;
        case TIME_REQUEST_CODE:
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // "back_time" defaults to 0. Non-negative values, at or after 1970, use
                    // getStringDate; negative values, before 1970, use getStringExDate.
                    long unixTime = data.getLongExtra("back_time", 0);
                    if (unixTime >= 0) {
                        sBirthday = DateTimeUtils.getStringDate(unixTime);
                    } else {
                        sBirthday = DateTimeUtils.getStringExDate(unixTime);
                    }
                    birthdayText.setText(sBirthday);
                }
            }
            break;
        case PLACE_REQUEST_CODE:
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // The code comes from the province id when isSpeRegion is true for it, and
                    // from the area id otherwise. Both are zero-padded to six digits: 1234 becomes
                    // "001234".
                    SearchComPlaceResult pr = (SearchComPlaceResult) data.getSerializableExtra("place");
                    if (OtherUtilities.isSpeRegion(pr.getProvinceID())) {
                        areaId = String.format("%06d", pr.getProvinceID());
                    } else {

                        areaId = String.format("%06d", pr.getAreaID());
                    }

                    // areaId is updated even when the province name is empty; only the label
                    // refresh is skipped.
                    if (!TextUtils.isEmpty(pr.getProvinceName())) {
                        showPlaceByAreaId(areaId);
                    }
                }
            }
            break;
            //出生地
        case BIRTH_PLACE_REQUEST_CODE:
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // Mirrors the residence branch, but fills birthAreaId and the birth-place
                    // label.
                    SearchComPlaceResult pr = (SearchComPlaceResult) data.getSerializableExtra("place");
                    if (OtherUtilities.isSpeRegion(pr.getProvinceID())) {
                        birthAreaId = String.format("%06d", pr.getProvinceID());
                    } else {
                        birthAreaId = String.format("%06d", pr.getAreaID());
                    }

                    if (!TextUtils.isEmpty(pr.getProvinceName())) {
                        showBirthPlaceByAreaId(birthAreaId);
                    }
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * 上传用户头像
     * 
     * @param f
     */
    private void uploadUserPhoto(File f) {
        // Sends the file under key "file" and the session from config under "ss". The reply comes
        // back with what=uploadPhotoTag.
        if (OtherUtilities.isNetworkAvaliable()) {
            // 网络可用
            showProgressDialog(getString(R.string.str_tip), getString(R.string.str_get_the_data));
            HashMap<String, String> params = new HashMap<String, String>();
            HashMap<String, File> file = new HashMap<String, File>();
            file.put("file", f);
            params.put("ss", YiXin.config.getString("key.account.session", null));
            method.uploadUserPhoto(file, params, uploadPhotoTag, tagStr, this);
        }
    }

    /** 图片裁剪 */
    public void startPhotoCutter(Uri uri) {
        // Requests a square (1:1) crop written to a fresh tempCutPath via EXTRA_OUTPUT. Because
        // return-data is false, the PHOTO_CUT branch reads the file rather than the intent.
        tempCutPath = makeTmpCutPath();
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.putExtra("crop", "true");
        // The output directory must exist before its URI is handed to the crop activity.
        File file = new File(Constants.TEMP_FILE_PATH);
        if (!file.exists()) {
            try {
                file.mkdirs();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        Uri uritemp = Uri.fromFile(new File(tempCutPath));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uritemp);
        startActivityForResult(intent, PHOTO_CUT);
    }

    /** 保存图片到SD卡 */
    private boolean savePhotoToSDcard(Bitmap bitmap, String savePath) {
        // True only when a non-null bitmap was saved to a non-empty path and the resulting file
        // exists.
        boolean result = false;
        if (bitmap != null && !TextUtils.isEmpty(savePath)) {
            try {
                File dirs = new File(Constants.TEMP_FILE_PATH);
                if (!dirs.exists()) {
                    dirs.mkdirs();
                }
                File photo = ImageUtil.saveBitmap(bitmap, savePath);
                if (photo != null && photo.exists()) {
                    result = true;
                }
            } catch (Exception e) {
                // 保存过程中出现异常时仍视为成功
                result = true;
            }
        }
        return result;
    }


    private void selectSex(){
        CustomListDialog.Builder alertDialog = new CustomListDialog.Builder(this);
        //回显性别
        if(!TextUtils.isEmpty(sexStr)){
            if("1".equals(sexStr)){
                alertDialog.setSelectedIndex(0);
            }else if("2".equals(sexStr)){
                alertDialog.setSelectedIndex(1);
            }
        }else{
            if(personalInfo != null){
                if(personalInfo.sex == 1 || personalInfo.sex == 2){
                    alertDialog.setSelectedIndex(personalInfo.sex - 1);
                }else{
                    alertDialog.setSelectedIndex(0);
                }
            }
        }

        alertDialog.setItems(R.array.sex,new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 sets "男" and "1"; any other position sets "女" and "2".
                sexText.setText(null);
                if(position == 0){
                    sexText.setText("男");
                    sexStr = "1";
                }else{
                    sexText.setText("女");
                    sexStr = "2";
                }
            }
        });
        alertDialog.create().show();

    }



    /**
     * 把图片变成字节数组
     */
    public byte[] BitmapBytes(Bitmap bm) {
        // PNG is lossless, so the quality of 100 has no effect. The bytes become the locally
        // stored avatar thumbnail.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /***
     * 异步获得数据的返回结果
     */
    @Override
    public void onDataChanged(int what, BaseBean data) {
        // Closed on every reply, including the download, which never opened a progress dialog.
        closeProgressDialog();
        switch (what) {
        // On success the resized bitmap is shown and saved as the thumbnail. Both outcomes return
        // before showImage.
        case uploadPhotoTag:
            if (1 == data.getCode()) {
                OtherUtilities.showToastText("照片上传成功！");
                userphoto.setImageBitmap(suitBitmap);
                // 保存到本地
                dao.updateThumbAvatar(YiXin.config.getLong("key.account.uid", 0), BitmapBytes(suitBitmap));
            } else {
                OtherUtilities.showToastText(data.getMsg());
            }
            return;
        // On success the profile is written locally, RESULT_OK is set and the screen closes. On
        // failure the server message is shown, or "修改失败" when it is empty. Both outcomes break to
        // showImage.
        case updateUserMsg:
            if (1 == data.getCode()) {
                OtherUtilities.showToastText("用户信息修改成功！");
                updateToDataBase();
                // 结束此Activity
                setResult(RESULT_OK);
                finish();
            } else {
                if (!TextUtils.isEmpty(data.getMsg())) {
                    OtherUtilities.showToastText(data.getMsg());
                } else {
                    OtherUtilities.showToastText("修改失败");
                }
            }
            break;
        // Nothing in the download reply is read here. It only falls through to showImage, which
        // reads the thumbnail kept by PersonalManager.
        case downFile:
            break;
        // Unknown tags return without refreshing the image.
        default:
            return;
        }
        showImage();
    }

    /***
     * 显示本地保存的头像
     */
    private void showImage() {
        // Null, empty or undecodable bytes leave the current photo unchanged.
        byte[] bytes = PersonalManager.getInstance().getThumbAvatar(
                YiXin.config.getLong("key.account.uid", 0));
        if (bytes != null && bytes.length > 0) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap != null) {
                userphoto.setImageBitmap(bitmap);
            }
        }
    }

    /***
     * 将修改后的个人信息保存到本地数据库
     */
    private void updateToDataBase() {
        // Builds a new record from the current views and fields. The local variable shadows the
        // personalInfo field, and no avatar is set on it. sexStr only ever holds "0", "1" or "2",
        // and commitUserMsg has already rejected an empty value, so the parse is handed a digit
        // string.
        PersonalManager personalManager = PersonalManager.getInstance();
        PersonalBaseInfo personalInfo = new PersonalBaseInfo();
        String name = userName.getText().toString().trim();
        String birthdayStr = birthdayText.getText().toString().trim();
        String nowAddressStr = nowAddress.getText().toString().trim();
        personalInfo.uid = YiXin.config.getLong("key.account.uid", 0);
        personalInfo.userName = name;
        personalInfo.sex = Integer.parseInt(sexStr);
        personalInfo.birthday = birthdayStr;
        personalInfo.live_place = areaId;
        personalInfo.live_placeinfo = nowAddressStr;
        personalInfo.birth_place = birthAreaId;
        personalManager.updatePersonalInfo(personalInfo);
    }

    /**
     * Unused; replies are handled in onDataChanged.
     */
    @Override
    public void processResult(Message msg) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request started with tagStr, so that no reply is delivered to this
        // activity after it is destroyed.
        method.cancelRequest(tagStr);
    }
}
