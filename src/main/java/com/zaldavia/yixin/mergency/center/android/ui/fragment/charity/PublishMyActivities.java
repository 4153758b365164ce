/*
 * Runs the first page of publishing or editing a charity activity. It collects the name, start and
 * end dates, quota, description and a poster image. When an "aid" extra is present, it first loads
 * the existing activity through method.getOrgActivedetail, and the reply arrives in onDataChanged
 * under GET_INFO. The poster goes through camera or album, then crop, resize, save and upload, and
 * only a successful UPLOAD_PHOTO reply sets logoURL, which next() requires. next() packs the
 * fields into a PublishActivityBean for PublishMyActivitiesStepTwo, and when that returns
 * RESULT_OK this activity finishes and hands oid back to its caller.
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
import android.widget.Toast;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.entity.BaseBean;
import com.zaldavia.yixin.mergency.center.android.entity.Constants;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.system.YiXinApp;
import com.zaldavia.yixin.mergency.center.android.ui.base.BaseActivity;
import com.zaldavia.yixin.mergency.center.android.ui.base.CustomListDialog;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.ActivityBean;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.PublishActivityBean;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.UrlPath;
import com.zaldavia.yixin.mergency.center.android.ui.widget.CommentTitleLayout;
import com.zaldavia.yixin.mergency.center.android.ui.widget.WheelViewDialogNoLimit;
import com.zaldavia.yixin.mergency.center.android.utility.DateTimeUtils;
import com.zaldavia.yixin.mergency.center.android.utility.ImageUtil;
import com.zaldavia.yixin.mergency.center.android.utility.OtherUtilities;

import java.io.File;
import java.util.HashMap;

public class PublishMyActivities extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "com.zaldavia.yixin.mergency.center.android.ui.fragment.charity.PublishMyActivities";
	private CommentTitleLayout titleLayout;
	private EditText etName, etNum, etContent;
	private TextView	etTimeStart, etTimeEnd;

	private LinearLayout llTimeStart, llTimeEnd;
	
	private LinearLayout llPoster;
	private ImageView ivPoster;
	
	private Button btnNext;

	/**
	 * All request codes below go through one onActivityResult switch, so they must differ: 100 and
	 * 200 for the date pickers, 300 for step two, and 11 to 13 for the photo flow.
	 */
	private final int TIME_START_REQUEST_CODE = 100;
	private final int TIME_END_REQUEST_CODE = 200;

	private final int PUBLISH_STEP_ONE = 300;
	
	/**
	 * These date strings are what gets submitted. They come from the picker, from loaded data
	 * (first 10 characters), or default to today when a picker is opened while empty.
	 */
	private String startTime;
	private String endTime;
	
	/**
	 * A non-empty aid means an existing activity is being edited and is sent as active_id. oid is
	 * required by next() and returned to the caller on success.
	 */
	private String aid;
	private String oid;
	private ActivityBean info;
	
	/**
	 * The dialog is built lazily on the first poster tap and reused afterwards.
	 */
	private Dialog selectImageDiaog1 = null;
	
	/**
	 * Set only by a successful upload or by loaded activity data. next() refuses to continue while
	 * it is empty.
	 */
	private String logoURL;
	
	/**
	 * These codes tell onDataChanged which server reply it is handling.
	 */
	private final int UPLOAD_PHOTO = 1;
	private final int GET_INFO = 2;
	
	/**
	 * This is the crop output file, written by the crop activity and read back in the PHOTO_CUT
	 * branch.
	 */
	private String tempCutPath;
	private String tempPhotoPath;// 拍照照片cut前的地址
	
	private static final int PHOTO_CAMERA = 11;// 拍照请求
	private static final int PHOTO_LOCAL_SELECT = 12;// 本地相册选择照片的请求。
	private static final int PHOTO_CUT = 13;// 图片裁剪操作请求

	/**
	 * This is the file name prefix shared by every temporary and saved photo path.
	 */
	private static String institutionImagePath = "userImage";
	private Bitmap suitBitmap;
	/**
	 * -1 means no date has been picked in this session, and the start/end order check runs only
	 * when the other side is not -1. Dates filled by showData do not set these.
	 */
	private long startTimeStack = -1;
	private long endTimeStack = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity may be recreated while the camera app is in front. Restoring the path lets
		// the PHOTO_CAMERA branch find the file the camera wrote.
		if (savedInstanceState != null) {
			tempPhotoPath = savedInstanceState.getString("tempPhotoPath");
		}
		setContentView(R.layout.activity_public_activity);
		YiXinApp.getInstance().addActivity(this);
		initView();
		initListener();
		initData();
	}

	private void initView() {

		titleLayout = (CommentTitleLayout) findViewById(R.id.layout_title);

		etName = (EditText) findViewById(R.id.et_name);
		etTimeStart = (TextView) findViewById(R.id.et_time_start);
		etTimeEnd = (TextView) findViewById(R.id.et_time_end);
		etNum = (EditText) findViewById(R.id.et_num);
		etContent = (EditText) findViewById(R.id.et_content);

		llTimeStart = (LinearLayout) findViewById(R.id.ll_time_start);
		llTimeEnd = (LinearLayout) findViewById(R.id.ll_time_end);

		llPoster = (LinearLayout) findViewById(R.id.ll_poster);
		ivPoster = (ImageView) findViewById(R.id.iv_poster);
		
		btnNext = (Button) findViewById(R.id.btn_next);

	}

	private void initListener() {
		llTimeStart.setOnClickListener(this);
		llTimeEnd.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		llPoster.setOnClickListener(this);
		// This lets the multi-line content box scroll inside a scrolling parent. Parent
		// interception is blocked from the first touch and released on ACTION_UP. Returning false
		// keeps the EditText's normal handling.
		etContent.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				switch (event.getAction()&MotionEvent.ACTION_MASK) {  
				case MotionEvent.ACTION_UP:  
					v.getParent().requestDisallowInterceptTouchEvent(false);  
					break;  
				}  
				return false;
			}
		});
	}

	private void initData() {
		titleLayout.getLeftText().setVisibility(View.VISIBLE);
		titleLayout.getLeftText().setText("发布公益活动");
		aid = getIntent().getStringExtra("aid");
		oid = getIntent().getStringExtra("oid");
		// The detail request is made only when editing. Otherwise the form starts blank.
		if (!TextUtils.isEmpty(aid)) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("active_id", aid);
			params.put("org_id", oid);
			method.getOrgActivedetail(params, GET_INFO, TAG, this);
		}
	}

	@Override
	public void processResult(Message msg) {
	}

	@Override
	public void onDataChanged(int what, BaseBean data) {
		// This runs for every reply. Only the upload path opens a progress dialog first.
		closeProgressDialog();
		switch (what) {
		case UPLOAD_PHOTO:
			if (data != null && data.getCode() == 1) {
				OtherUtilities.showToastText("上传成功");
				// The preview is swapped to suitBitmap only after a successful upload, so the
				// shown poster matches logoURL.
				UrlPath path = (UrlPath) data.getResult();
				logoURL = path.getUrlpath().trim();
				ivPoster.setImageBitmap(suitBitmap);
			} else {
				if (data != null && !TextUtils.isEmpty(data.getMsg())) {
					OtherUtilities.showToastText(data.getMsg());
				} else {
					OtherUtilities.showToastText("提交失败");
				}
			}
			break;
		case GET_INFO:
			if (data != null && data.getCode() == 1) {
				info = (ActivityBean) data.getResult();
				showData();
			} else {
				if (data != null && !TextUtils.isEmpty(data.getMsg())) {
					OtherUtilities.showToastText(data.getMsg());
				} else {
					OtherUtilities.showToastText("获取数据失败");
				}
			}
			break;
		default:
			break;
		}
	}

	private void showData() {
		if (info != null) {
			etName.setText(info.getName());
			// Only the first 10 characters are kept. For a value shaped like yyyy-MM-dd HH:mm:ss
			// that is just the date.
			startTime = info.getActivity_time_begin().substring(0, 10);
			etTimeStart.setText(startTime);
			endTime = info.getActivity_time_finish().substring(0, 10);
			etTimeEnd.setText(endTime);
			etNum.setText(info.getPeople_nums());
			etContent.setText(info.getContent());
			method.setBgRes(ivPoster, info.getImg_url(), this, R.mipmap.js_logo);
			// Reusing the stored image URL lets an edit pass next() without uploading a new
			// poster.
			logoURL = info.getImg_url();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_time_start:
			// Today's date is stored before the picker opens and passed as "old_date". It stays in
			// startTime even if the picker is cancelled.
			if (TextUtils.isEmpty(startTime)) {
				long time = System.currentTimeMillis();
				startTime = DateTimeUtils.getStringDate(time).trim();
			}
			startActivityForResult(
					new Intent(this, WheelViewDialogNoLimit.class).putExtra(
							"old_date", startTime), TIME_START_REQUEST_CODE);
			break;

		case R.id.ll_time_end:
			if (TextUtils.isEmpty(endTime)) {
				long time = System.currentTimeMillis();
				endTime = DateTimeUtils.getStringDate(time).trim();
			}
			startActivityForResult(
					new Intent(this, WheelViewDialogNoLimit.class).putExtra(
							"old_date", endTime), TIME_END_REQUEST_CODE);
			break;
			
		case R.id.ll_poster:
			selectPoster();
			break;

		case R.id.btn_next:
			next();
			break;

		default:
			break;
		}
	}

	private void selectPoster() {
		if(selectImageDiaog1 == null){
			CustomListDialog.Builder builder = new CustomListDialog.Builder(this);
			builder.setItems(R.array.arr_vcard_select_photo,
					new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Positions follow the order of arr_vcard_select_photo: 0 opens the
							// camera, 1 opens the album.
							switch (position) {
							case 0: {
								startCamara();
								break;
							}
							case 1: {
								startAlbum();
								break;
							}
							default:
								break;

							}
						}
					});
			selectImageDiaog1 = builder.create();
		}
		selectImageDiaog1.show();
	}

	private void next() {
		String name = etName.getText().toString().trim();
		String num = etNum.getText().toString().trim();
		String content = etContent.getText().toString().trim();

		// Checks run in order: required fields (poster included), then oid, then the quota range.
		// The length test comes first so parseInt never sees more than 9 characters. For example,
		// "12345678901" is rejected by length, "0" fails the lower bound and "10000000" fails the
		// upper bound.
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(logoURL)
				|| TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)
				|| TextUtils.isEmpty(num) || TextUtils.isEmpty(content)) {
			OtherUtilities.showToastText("请填写完整");
		} else if (TextUtils.isEmpty(oid)) {
			OtherUtilities.showToastText("获取参数失败");
		} else if (num.length() > 9 || Integer.parseInt(num) <= 0
				|| Integer.parseInt(num) > 9999999) {
			OtherUtilities
					.showToastText("活动名额必须在1~9999999之间");
		} else {
			// This local info shadows the field. this.info below is the loaded ActivityBean.
			PublishActivityBean info = new PublishActivityBean();
			info.setName(name);
			info.setPeople_nums(num);
			info.setActivity_time_begin(startTime);
			info.setActivity_time_finish(endTime);
			info.setContent(content);
			info.setImg_url(logoURL);
			info.setOrg_id(oid);
			info.setActive_id(aid);

			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("info", info);
			// "netInfo" is added only when existing data was loaded, so step two can tell an edit
			// from a new activity.
			if (this.info != null) {
				bundle.putSerializable("netInfo", this.info);
			}
			intent.putExtras(bundle);
			intent.setClass(this, PublishMyActivitiesStepTwo.class);
			startActivityForResult(intent, PUBLISH_STEP_ONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		//拍照之后的结果  准备裁剪
		case PHOTO_CAMERA: {
			if (resultCode == RESULT_OK) {
				// mkdir creates only the last directory level, unlike the mkdirs used elsewhere.
				File photo = new File(Constants.TEMP_FILE_PATH);
				if (!photo.exists()) {
					try {
						photo.mkdir();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// This is the same file startCamara passed to the camera as EXTRA_OUTPUT.
				Uri imageUri = Uri.fromFile(new File(tempPhotoPath));
				if (imageUri != null) {
					startPhotoCutter(imageUri);
				}
			}
			break;
		}
		//相册选择图片之后的结果
		case PHOTO_LOCAL_SELECT:
			if (resultCode == RESULT_OK) {
				if (data != null) {
					// The album reply carries the picked image's Uri, which goes straight to
					// cropping.
					Uri selectedImage = data.getData();
					startPhotoCutter(selectedImage);
				}
			}
			break;
		//拍照或相册选择后开始裁剪的结果
		case PHOTO_CUT:
			if (resultCode == RESULT_OK) {
				//压缩图片
				
				suitBitmap = ImageUtil.resizeBitmapForce(tempCutPath, 600, 600);
				
				int currPicId = 0;
				String savePath = makeSavePhotoPath(currPicId);
				
				// The upload runs only if the save produced a file and a network is available.
				// Otherwise the poster stays unchanged and logoURL is not set.
				if (savePhotoToSDcard(suitBitmap,
						savePath)) {
					if (OtherUtilities.isNetworkAvaliable()) {
						// 开始上传照片
						uploadUserPhoto(new File(savePath));
					}
				}
			}
			break;
		case TIME_START_REQUEST_CODE: {
			if (resultCode == RESULT_OK && data != null) {
				// "back_time" defaults to 0 when absent. startTimeStack is stored before the order
				// check, so a pick that is rejected still counts in later comparisons.
				long time = data.getLongExtra("back_time", 0);
				startTimeStack = time;
				if (endTimeStack != -1 && endTimeStack < startTimeStack) {
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.life_main_start_clock_birthday_error),
							Toast.LENGTH_SHORT).show();
				} else {
					// Negative times, meaning before the epoch, are formatted through
					// getStringExDate instead.
					if(time >= 0){
						startTime = DateTimeUtils.getStringDate(time);
					} else{
						startTime = DateTimeUtils.getStringExDate(time);
					}
					etTimeStart.setText(startTime);
				}
			}
			break;
		}
		case TIME_END_REQUEST_CODE: {
			if (resultCode == RESULT_OK && data != null) {
				long time = data.getLongExtra("back_time", 0);
				endTimeStack = time;
				// This mirrors the start branch. The end value is stored first, then compared
				// against a start that was picked in this session.
				if (startTimeStack != -1 && endTimeStack < startTimeStack) {
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.life_main_start_clock_birthday_error),
							Toast.LENGTH_SHORT).show();
				} else {
					if(time >= 0){
						endTime = DateTimeUtils.getStringDate(time);
					} else{
						endTime = DateTimeUtils.getStringExDate(time);
					}
					etTimeEnd.setText(endTime);
				}
			}
			break;
		}
		case PUBLISH_STEP_ONE:
			// Step two finished successfully, so oid is returned to this activity's caller and
			// this page closes too.
			if(resultCode == RESULT_OK) {
				Intent intent = new Intent();
				intent.putExtra("oid", oid);
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Replaces any earlier temporary photo with a fresh empty file named by the current time. The
	 * camera is told to write there through EXTRA_OUTPUT, and the PHOTO_CAMERA branch reads it
	 * back from tempPhotoPath.
	 */
	public void startCamara() {
		File photo = new File(Constants.TEMP_FILE_PATH);
		if (!photo.exists()) {
			try {
				photo.mkdir();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (!TextUtils.isEmpty(tempPhotoPath)) {
			deletePhotoFile(tempPhotoPath);
		}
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
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		intent.putExtra("autofocus", true);
		intent.putExtra("fullScreen", false);
		intent.putExtra("showActionIcons", false);
		startActivityForResult(intent, PHOTO_CAMERA);
	}

	private void deletePhotoFile(String filepath) {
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
	 * The name is built from the prefix, the current millisecond count and ".imgj". For example,
	 * at 123 ms the result is TEMP_FILE_PATH + "userImage123.imgj".
	 */
	private String makeTmpPhotoPath() {
		return Constants.TEMP_FILE_PATH + institutionImagePath
				+ System.currentTimeMillis() + ".imgj";
	}

	public void startAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, PHOTO_LOCAL_SELECT);
	}
	
	/**
	 * A false result comes back for a null bitmap, an empty path, or when ImageUtil.saveBitmap
	 * returns null or a file that does not exist. The caller then skips the upload.
	 */
	private boolean savePhotoToSDcard(Bitmap bitmap, String savePath) {
		boolean flag = true;
		if (bitmap != null && !TextUtils.isEmpty(savePath)) {
			try {
				File photo = null;
				File dirs = new File(Constants.TEMP_FILE_PATH);
				if (!dirs.exists()) {
					dirs.mkdirs();
				}
				photo = ImageUtil.saveBitmap(bitmap, savePath);
				if (photo == null || !photo.exists()) {
					flag = false;
				}
			} catch (Exception e) {
			}
		} else {
			flag = false;
		}
		return flag;
	}
	
	/**
	 * Requests a square (1:1) crop. With return-data false, the result is written to the new
	 * tempCutPath instead of being returned in the intent.
	 */
	public void startPhotoCutter(Uri uri) {
		tempCutPath = makeTmpCutPath();
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("crop", "true");
		// 不存在文件夹，则创建
		File file = new File(Constants.TEMP_FILE_PATH);
		if (!file.exists()) {
			try {
				file.mkdirs();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
				tempCutPath)));
		startActivityForResult(intent, PHOTO_CUT);
	}
	
	/**
	 * Uses the same timestamp naming as the temporary paths, so each call yields a new file name.
	 */
	public static String makeSavePhotoPath(int id) {
		return Constants.TEMP_FILE_PATH + institutionImagePath
				+ System.currentTimeMillis() + ".imgj";
	}
	
	private String makeTmpCutPath() {
		return Constants.TEMP_FILE_PATH + institutionImagePath
				+ System.currentTimeMillis() + ".imgj";
	}
	
	private void uploadUserPhoto(File photoFile) {
		// The limit is 1,024,000 bytes. For example, a 1,100,000-byte file is refused with a toast
		// and nothing is sent.
		if (photoFile.length() > 1024 * 1000) {
			OtherUtilities.showToastText("照片不能大于1M");
			return;
		}
		if (OtherUtilities.isNetworkAvaliable()) {
			showProgressDialog(getString(R.string.str_tip),
					getString(R.string.str_get_the_data));
			HashMap<String, String> params = new HashMap<String, String>();
			HashMap<String, File> file = new HashMap<String, File>();
			file.put("file", photoFile);
			// The session is read from config and is null when absent. It is sent as "ss"
			// alongside the file under the "file" key.
			params.put("ss", YiXin.config.getString("key.account.session", null));
			method.uploadLogo(file, params, UPLOAD_PHOTO, TAG, this);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// This is read back in onCreate so the camera result can still be found after recreation.
		outState.putString("tempPhotoPath", tempPhotoPath);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Every request here was issued with TAG, and that same tag is passed to cancelRequest
		// when the activity is destroyed.
		method.cancelRequest(TAG);
	}
}
