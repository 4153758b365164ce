/*
 * Lets a signed-in user apply for doctor certification: they pick a hospital, department and job
 * title, attach two certificate photos, and then submit. On open, the screen asks the server for
 * the current application state and shows any certificate images already saved on the device,
 * downloading those that are missing. Taking or picking a photo goes through a crop step, saves
 * the result under a per-user, per-slot path and uploads it. Submitting first updates the profile
 * on the server and, only if that succeeds, sends the auth request. Every network reply returns
 * through onDataChanged, keyed by the request code passed with the call.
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
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.db.dao.PersonalDao;
import com.zaldavia.yixin.mergency.center.android.entity.BaseBean;
import com.zaldavia.yixin.mergency.center.android.entity.Constants;
import com.zaldavia.yixin.mergency.center.android.entity.PersonalBaseInfo;
import com.zaldavia.yixin.mergency.center.android.manager.PersonalManager;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.system.YiXinApp;
import com.zaldavia.yixin.mergency.center.android.system.YiXinCodeList;
import com.zaldavia.yixin.mergency.center.android.ui.base.BaseActivity;
import com.zaldavia.yixin.mergency.center.android.ui.base.CustomListDialog;
import com.zaldavia.yixin.mergency.center.android.ui.setting.personalinformation.bean.State;
import com.zaldavia.yixin.mergency.center.android.ui.widget.CommentTitleLayout;
import com.zaldavia.yixin.mergency.center.android.utility.ImageUtil;
import com.zaldavia.yixin.mergency.center.android.utility.OtherUtilities;

import java.io.File;
import java.util.HashMap;

/**
 * Function :申请成为医生
 */
public class WantBeDoctorActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Tag passed with each server call made from this screen.
	 */
	private static final String tag = WantBeDoctorActivity.class.getName();
	/**
	 * Request codes for startActivityForResult, handled in onActivityResult; SET_HOSPITAL and
	 * INTTENT_CHOSE_DEPARTMENT share the same switch, so all of these codes must stay distinct.
	 */
	private static final int PHOTO_CAMERA = 11;
	private static final int PHOTO_LOCAL_SELECT = 12;
	private static final int PHOTO_CUT = 13;
	/**
	 * Request codes passed to the server calls and matched as the "what" argument in
	 * onDataChanged.
	 */
	private static final int UPDATA_PERSONINFO = 0X65;
	private static final int UPDATA_IMAGE = 0X66;
	private static final int APPLY_AUTH = 0X67;
	private static final int APPLY_SITUATION = 0X68;
	/**
	 * Reply codes for the certificate-image downloads: ZI_GE_SHENG_SHU is used for slot 1 and
	 * ZHI_YE_ZHENG_SHU for slot 2.
	 */
	private static final int ZHI_YE_ZHENG_SHU = 201;
	private static final int ZI_GE_SHENG_SHU = 202;
	/** 选择科室请求码 */
	public static final int INTTENT_CHOSE_DEPARTMENT = 1;
	/** 调用SDcard选择照片窗口 */
	private Dialog selectImageDiaog = null;
	private final int SET_HOSPITAL = 0;
	// 资质证书路径
	private String sdCardImagePath1;
	// 医生执业证书路径
	private String sdCardImagePath2;
	/**
	 * Prefix for the temporary camera and crop file names.
	 */
	private static String doctorImagePath = "doctorImage";
	private RelativeLayout rl_hospital;
	private RelativeLayout rl_relloction;
	private RelativeLayout rl_duty;
	private ImageView ivQualification;
	private ImageView ivVocationalCertificate;
	private File mTmpFile;// 临时文件
	private Button btnSubmit;
	private TextView etDuty;
	private TextView etRecollection;
	private TextView tvFirst;
	private TextView tvQuestion;
	private Bitmap suitBitmap;
	private ImageView showView;
	/**
	 * Static path set as a side effect of makeSavePhotoPath; uploadUserPhoto reads it, so it must
	 * hold the path of the slot that was just saved.
	 */
	private static String imagePath;
	/**
	 * Byte length of the last saved certificate image, set by savePhotoToSDcard and checked
	 * against the 200K limit.
	 */
	private long fileSize;
	private String duty; // 职称
	private String recollection; // 所属科室
	private String hospital;// 所属医院
	/**
	 * Certificate slot being edited: -1 before any image is tapped, 1 for qualification, 2 for the
	 * vocational certificate; used to build the save path and the upload "type".
	 */
	private int myType = -1;
	private PersonalBaseInfo mPersonalInfo = null;
	private PersonalManager mPersonalManager;
	/**
	 * Read once when the activity object is built; upDatePhoneDataBase stamps it onto every local
	 * record update.
	 */
	private long uid = YiXin.config.getLong("key.account.uid", 0L);// 用户uid
	/**
	 * 认证申请状态
	 */
	private String state;

	/**
	 * 选择科室信息
	 */
	private int departmentId = -1;
	/**
	 * Job-title index, 1 to 6 when set from the list (list position plus one), or -1 when unset;
	 * the submit check rejects -1.
	 */
	private int dutyId = -1;
	CustomListDialog.Builder alertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views must be bound before listeners and data loading, because showData writes into them
		// at once.
		setContentView(R.layout.activity_want_be_doctor);
		YiXinApp.getInstance().addActivity(this);
		initView();
		initListener();
		showData();

	}

	private void initView() {
		CommentTitleLayout title = (CommentTitleLayout) findViewById(R.id.layout_title);
		title.getLeftText().setText("申请成为医生");

		rl_hospital = (RelativeLayout) findViewById(R.id.rl_hospital);
		rl_relloction = (RelativeLayout) findViewById(R.id.rl_recollection);
		rl_duty = (RelativeLayout) findViewById(R.id.rl_duty);
		tvFirst = (TextView) findViewById(R.id.et_first);
		ivQualification = (ImageView) findViewById(R.id.iv_qualification);
		ivVocationalCertificate = (ImageView) findViewById(R.id.iv_vocational_certificate);
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		tvQuestion = (TextView) findViewById(R.id.tv_question);
		etDuty = (TextView) findViewById(R.id.et_duty);
		etRecollection = (TextView) findViewById(R.id.et_recollection);
	}

	private void initListener() {
		rl_hospital.setOnClickListener(this);
		ivQualification.setOnClickListener(this);
		ivVocationalCertificate.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		tvQuestion.setOnClickListener(this);
		rl_relloction.setOnClickListener(this);
		rl_duty.setOnClickListener(this);
	}

	private void showData() {
		// The progress dialog is closed in onDataChanged, so the first reply of any kind dismisses
		// it.
		showProgressDialog(getString(R.string.str_tip), getString(R.string.str_get_the_data));
		showAuthImageFile();
		HashMap<String, String> params = new HashMap<String, String>();
		// Asks for the application state; the reply (APPLY_SITUATION) sets state, which
		// isChangedInfo needs before any tap is allowed.
		params.put("flag", "0");
		method.getUserApplyAuthInfo(params, APPLY_SITUATION, tag, WantBeDoctorActivity.this);
		initImageSize();
		showHospital();
		showAssessment();
		showAdministrative();
		mPersonalManager = PersonalManager.getInstance();
		// Snapshot of the local profile taken once; the duty preselect and the department
		// comparison use this snapshot, not later local updates.
		mPersonalInfo = PersonalManager.getInstance().queryPersonalInfo(
				YiXin.config.getLong("key.account.uid", 0L));
	}

	private void showAuthImageFile() {
		// Walks slots 1 and 2.
		for (int i = 1; i < 3; i++) {
			showImage(i);
		}
	}

	protected void showImage(int myType) {
		// A usable local copy is shown right away; otherwise a download is requested and the image
		// is shown when its reply arrives.
		if (hasAuthImageFile(myType)) {
			Bitmap bitmap = BitmapFactory.decodeFile(makeSavePhotoPath(myType));
			if (myType == 1) {
				// The placeholder is used when the file exists but cannot be decoded.
				if (bitmap == null) {
					ivQualification.setImageResource(R.mipmap.vocational_certificate);
				} else {
					ivQualification.setImageBitmap(bitmap);

				}
			} else {
				if (bitmap == null) {
					ivVocationalCertificate.setImageResource(R.mipmap.vocational_certificate);
				} else {

					ivVocationalCertificate.setImageBitmap(bitmap);
				}
			}
		} else {
			DownAuthImageFile(myType);
		}

	}

	private void DownAuthImageFile(int type) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("auth", "2");
		params.put("type", type + "");
		params.put("userid", YiXin.config.getLong("key.account.uid", 0L) + "");
		// The second argument is type plus three (4 for slot 1, 5 for slot 2); the reply code
		// tells onDataChanged which slot to refresh.
		if (type == 1) {
			method.getUserAuthImagesInfo(params, type + 3, "DOCTOR_AUTHO_IMAGE",
					ZI_GE_SHENG_SHU, WantBeDoctorActivity.this);
		} else {
			method.getUserAuthImagesInfo(params, type + 3, "DOCTOR_AUTHO_IMAGE",
					ZHI_YE_ZHENG_SHU, WantBeDoctorActivity.this);
		}
	}

	private boolean hasAuthImageFile(int type) {
		File f = new File(makeSavePhotoPath(type));
		// Only an existing, non-empty, regular file counts, so a zero-length file left by an
		// interrupted write triggers a new download.
		return f.exists() && f.length() > 0 && f.isFile();
	}

	private void initImageSize() {
	}

	private void showHospital() {
		PersonalDao mPDao = new PersonalDao();
		PersonalBaseInfo pBase = mPDao.getPersonalInfo(YiXin.config.getLong("key.account.uid",
				0L));
		// The literal string "null" is treated the same as an empty value.
		if (pBase != null && !TextUtils.isEmpty(pBase.hospital) && !"null".equals(pBase.hospital)) {
			String[] s = pBase.hospital.split("-");
			// A four-part value such as "a-b-c-d" shows only "d" and is kept as hospital; any
			// other shape is shown whole, and hospital is left as it was here (upDataPersonInfo
			// reloads it anyway).
			if (s.length == 4) {
				String mName = s[3];
				tvFirst.setText(mName);
				hospital = pBase.hospital;
			} else {
				tvFirst.setText(pBase.hospital);
			}

		}
	}

	private void showAssessment() {
		PersonalDao mPDao = new PersonalDao();
		PersonalBaseInfo pBase = mPDao.getPersonalInfo(YiXin.config.getLong("key.account.uid",
				0L));
		if (pBase != null && !TextUtils.isEmpty(pBase.duty) && !"null".equals(pBase.duty)
				&& !"-1".equals(pBase.duty)) {
			// The stored duty is a 1-based index into R.array.jobtitle: "3" shows item 2; values
			// above 6 fall back to item 0.
			dutyId = Integer.parseInt(pBase.duty);
			if (dutyId > 6)
				etDuty.setText(getApplicationContext().getResources().getStringArray(
						R.array.jobtitle)[0]);
			else
				etDuty.setText(getApplicationContext().getResources().getStringArray(
						R.array.jobtitle)[dutyId - 1]);
		}
	}
	
	private void showAdministrative(){
		PersonalDao mPDao = new PersonalDao();
		PersonalBaseInfo pBase = mPDao.getPersonalInfo(YiXin.config.getLong("key.account.uid",
				0L));
		if (pBase != null && !TextUtils.isEmpty(pBase.recollection) && !"null".equals(pBase.recollection)
				&& !"-1".equals(pBase.recollection)) {
			// The stored department is a numeric id turned into a label by YiXinCodeList.
			departmentId = Integer.parseInt(pBase.recollection);
			etRecollection.setText(YiXinCodeList.getDepartmentByIndex(departmentId));
		}
	}
	
	
	@Override
	public void onDataChanged(int what, BaseBean data) {
		closeProgressDialog();
		// Local variables here shadow the fields of the same names; the record built here starts
		// empty and is filled only in the profile-update case.
		PersonalBaseInfo mPersonalInfo = new PersonalBaseInfo();
		PersonalManager personalManager = PersonalManager.getInstance();
		long uid = YiXin.config.getLong("key.account.uid", 0L);
		switch (what) {
		case UPDATA_PERSONINFO:
			// On success the profile is updated locally for this uid, then applyAuth is chained,
			// so the auth request goes out only after the profile update succeeds.
			if (data.getCode() == 1) {
				mPersonalInfo.uid = uid;
				mPersonalInfo.duty = duty;
				mPersonalInfo.recollection = recollection;
				personalManager.updatePersonalInfo(mPersonalInfo);
				applyAuth();
			}
			else {
				OtherUtilities.showToastText("上传失败");
			}
			break;
		case UPDATA_IMAGE:
			if (data.getCode() == 1) {
				OtherUtilities.showToastText("上传成功");
				// Shows the cropped bitmap in the slot chosen in onClick, only after the server
				// accepts the upload.
				showView.setImageBitmap(suitBitmap);
			} else {
				OtherUtilities.showToastText("上传失败");
			}
			break;
		case APPLY_AUTH:
			if (data.getCode() == 1) {
				OtherUtilities.showToastText("申请成功");
				// Marks the application as under review locally, which also makes isChangedInfo
				// block further taps.
				state = "0";
				btnSubmit.setText("正在审核");
			}else{
				if(!TextUtils.isEmpty(data.getMsg())){
					OtherUtilities.showToastText(data.getMsg());
				// This check sits inside the message check, so code 1024 opens
				// CompleteUserActivity only when the server also sent a message.
				if(data.getCode() == 1024)	{
					Intent intent = new Intent();
					intent.putExtra("WantBeDoctorActivity", true);
					intent.setClass(this, CompleteUserActivity.class);
					startActivity(intent);
				}
				}
			}
			break;
		case APPLY_SITUATION:
			if (data.getCode() == 1) {
				if (data.getResult() != null) {
					State st = (State) data.getResult();
					state = st.getState();
					changedSubmitButton();
				}
			}
			break;
		case ZHI_YE_ZHENG_SHU:
			// The download reply re-checks the file and shows it only if it is now valid;
			// otherwise the slot keeps its layout image.
			if (hasAuthImageFile(2)) {
				showImage(2);
			}
			break;
		case ZI_GE_SHENG_SHU:
			if (hasAuthImageFile(1)) {
				showImage(1);
			}
			break;
		}
	}

	private void changedSubmitButton() {
		// States other than "0" and "1" leave the button text as it is.
		if ("0".equals(state)) {
			btnSubmit.setText("正在审核");
		} else if ("1".equals(state)) {
			btnSubmit.setText("审核通过");
		}
	}

	private void applyAuth() {
		HashMap<String, String> params = new HashMap<String, String>();
		// The auth kind comes from a string resource.
		params.put("auth", getResources().getString(R.string.doctor_auth));
		method.user_auth_apply(params, APPLY_AUTH, tag, WantBeDoctorActivity.this);
	}

	@Override
	public void processResult(Message msg) {
	}

	@Override
	public void onClick(View v) {
		// Every tap goes through isChangedInfo: until the state reply arrives state is null, so
		// taps are ignored with no message.
		if (isChangedInfo()) {
			ivQualification.setFocusable(true);
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.btn_submit:
				upDataPersonInfo();
				break;
			case R.id.rl_hospital:
				intent.setClass(this, HospitalActivity.class);
				startActivityForResult(intent, SET_HOSPITAL);
				break;
			case R.id.rl_recollection:
				// Doc-auth states 1 and 11 get one message, 2 gets another; only other states open
				// the department chooser, with the current id preselected.
				if (mPersonalManager.getDocAuthState() == 1 || mPersonalManager.getDocAuthState() == 11) {
					OtherUtilities.showToastText(getString(R.string.str_have_through_auth_and_need_modfiy));
				}else if(mPersonalManager.getDocAuthState() == 2){
					OtherUtilities.showToastText(getString(R.string.str_doing_auth_and_need_modfiy));
				}else {
					intent.setClass(this, ChooseDepartmentActivity.class);
					intent.putExtra("chose_department_type", 1);
					intent.putExtra("chose_department_id", departmentId);
					startActivityForResult(intent, INTTENT_CHOSE_DEPARTMENT);
				}
				break;
			case R.id.rl_duty:
				if (mPersonalManager.getDocAuthState() == 1
						|| mPersonalManager.getDocAuthState() == 11) {
					OtherUtilities
							.showToastText(getString(R.string.str_have_through_auth_and_need_modfiy));
				} else if (mPersonalManager.getDocAuthState() == 2) {
					OtherUtilities.showToastText(getString(R.string.str_doing_auth_and_need_modfiy));
				} else {
					alertDialog = new CustomListDialog.Builder(this);
					if (mPersonalInfo.duty != null && !TextUtils.isEmpty(mPersonalInfo.duty)
							&& !"null".equals(mPersonalInfo.duty)) {
						int duty = Integer.parseInt(mPersonalInfo.duty);
						// Preselects list item duty-1 for stored values 1 to 6, and none
						// otherwise; e.g. stored "4" highlights item 3.
						alertDialog.setSelectedIndex((duty > 0 && duty <= 6) ? (duty - 1) : -1);
					}

					alertDialog.setItems(R.array.jobtitle, new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(android.widget.AdapterView<?> parent, View view,
								int position, long id) {
							// List position 0 maps to duty id 1, the same 1-based scheme that
							// showAssessment reads.
							dutyId = position + 1;

							PersonalBaseInfo personnal = new PersonalBaseInfo();
							personnal.duty = dutyId + "";
							// Only the local store is updated here; the server receives the duty
							// when the user submits.
							upDatePhoneDataBase(personnal);
							etDuty.setText(getApplicationContext().getResources().getStringArray(
									R.array.jobtitle)[position]);
						};
					});
					alertDialog.create().show();
				}
				break;
			case R.id.iv_qualification:
				// 资质证书
				myType = 1;
				showView = ivQualification;
				showAlertDialog();
				break;
			case R.id.iv_vocational_certificate:
				// 执业证书
				myType = 2;
				showView = ivVocationalCertificate;
				showAlertDialog();
				break;
			}
		}
	}

	/**
	 * Submitting needs a duty, a department, a hospital and both certificate files on disk; if any
	 * is missing only a toast is shown.
	 */
	private void upDataPersonInfo() {

		PersonalDao mPDao = new PersonalDao();
		PersonalBaseInfo pBase = mPDao.getPersonalInfo(YiXin.config.getLong("key.account.uid",
				0L));
		// The hospital is reloaded from the local store, since HospitalActivity may have changed
		// it.
		if (pBase != null && !TextUtils.isEmpty(pBase.hospital) && !"null".equals(pBase.hospital)) {
			hospital = pBase.hospital;

		}
		boolean isHasFile1 = hasAuthImageFile(1);
		boolean isHasFile2 = hasAuthImageFile(2);
		if(dutyId != -1 && this.departmentId != -1 && !TextUtils.isEmpty(this.hospital) && isHasFile1 && isHasFile2)
		{	
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("duty", dutyId + "");
			params.put("hospital", hospital);
			params.put("recollection", departmentId + "" );
			method.updateUserInfo(params, UPDATA_PERSONINFO, tag, WantBeDoctorActivity.this);}
		else
		{
			OtherUtilities.showToastText("信息不全");
		}

	}

	/**
	 * 弹出对话框
	 */

	private void showAlertDialog() {
		// The picker dialog is built once and reused; item 0 starts the camera, item 1 the
		// gallery.
		if (selectImageDiaog == null) {
			CustomListDialog.Builder builder = new CustomListDialog.Builder(this);
			builder.setItems(R.array.arr_vcard_select_photo, new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(android.widget.AdapterView<?> parent, View view,
						int position, long id) {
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
				};
			});
			selectImageDiaog = builder.create();
		}
		if (selectImageDiaog != null) {
			selectImageDiaog.show();
		}
	}

	private String tempPhotoPath;

	/**
	 * 相机启动拍照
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
		// Deletes the previous capture file before a new timestamped path is made, so repeated
		// captures leave only one temp file.
		if (!TextUtils.isEmpty(tempPhotoPath)) {
			deletePhotoFile(tempPhotoPath);
		}
		tempPhotoPath = makeTmpPhotoPath();
		mTmpFile = new File(tempPhotoPath);
		try {
			if (!mTmpFile.exists()) {
				File pf = mTmpFile.getParentFile();
				if (!pf.exists()) {
					pf.mkdirs();
				}
				// The empty target file is created up front so the camera app gets an existing
				// path through the "output" Uri.
				mTmpFile.createNewFile();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		Uri imageUri = Uri.fromFile(mTmpFile);
		Intent intent = new Intent();
		intent.setAction("android.media.action.IMAGE_CAPTURE");
		intent.putExtra("output", imageUri);
		intent.putExtra("autofocus", true);
		intent.putExtra("fullScreen", false);
		intent.putExtra("showActionIcons", false);
		startActivityForResult(intent, PHOTO_CAMERA);
	}

	private void deletePhotoFile(String filepath) {
		if (!TextUtils.isEmpty(filepath)) {
			File file = new File(filepath);
			try {
				if (file != null && file.exists())
					file.delete();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 生成照片并且返回存储路径
	 * 
	 * @return
	 */
	private String makeTmpPhotoPath() {
		// The current time in milliseconds makes each name unique per call.
		return Constants.TEMP_FILE_PATH + doctorImagePath + System.currentTimeMillis() + ".imgj";
	}

	/**
	 * 启动选择相册
	 */
	public void startAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, PHOTO_LOCAL_SELECT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SET_HOSPITAL:
			showHospital();
			break;
		case PHOTO_CAMERA:
			if (resultCode == RESULT_OK) {
				// The camera returns no data here; success is judged by the file at tempPhotoPath,
				// which onRestoreInstanceState keeps across recreation.
				File tmpFile = new File(tempPhotoPath);
				if (tmpFile != null && tmpFile.exists()) {
					Uri imageUri = Uri.fromFile(tmpFile);
					if (imageUri != null) {
						startPhotoCutter(imageUri);
					}
				} else {
					OtherUtilities.showToastText("拍摄出错！");
				}
			}
			break;

		case PHOTO_LOCAL_SELECT:
			if (resultCode == RESULT_OK && data != null) {
				Uri selectedImage = data.getData();
				startPhotoCutter(selectedImage);
			}
			break;
		case PHOTO_CUT:
			// The crop output is read from tempCutPath and scaled to 600 by 600 through ImageUtil
			// before resultCode is checked.
			suitBitmap = ImageUtil.resizeBitmapForce(tempCutPath, 600, 600);
			if (resultCode == RESULT_OK) {
				// Saves to the slot's fixed path; this call also sets imagePath, which the upload
				// below reads.
				boolean isSave = savePhotoToSDcard(suitBitmap, makeSavePhotoPath(myType));
				if (isSave) {
					// The limit is 200 * 1024 = 204800 bytes of the saved file; larger files are
					// not uploaded.
					if (fileSize > 200 * 1024) {
						OtherUtilities.showToastText("该文件的大于200K");
					} else {
						if (myType != -1) {

							uploadUserPhoto(new File(imagePath), myType);
						}
					}
				}
			}
			break;
		case INTTENT_CHOSE_DEPARTMENT:
			// 科室修改
			if (data != null && resultCode == RESULT_OK) {
				departmentId = data.getIntExtra("department_id", -1);
				// The local store and label change only when the chosen id differs from the
				// snapshot's department, or when the snapshot has none.
				if (mPersonalInfo.recollection == null
						|| departmentId != Integer.parseInt(mPersonalInfo.recollection))
				{
					PersonalBaseInfo personnal = new PersonalBaseInfo();
					personnal.recollection = departmentId + "";
					upDatePhoneDataBase(personnal);
					etRecollection.setText(YiXinCodeList.getDepartmentByIndex(departmentId));	
				}
			}

		}
	}

	private void upDatePhoneDataBase(PersonalBaseInfo personnal) {
		// Stamps the account uid so the partial record updates this user's row.
		personnal.uid = uid;
		PersonalManager mPersonalManager = PersonalManager.getInstance();
		mPersonalManager.updatePersonalInfo(personnal);

	}

	private String tempCutPath;

	/**
	 * 启动修剪图片
	 */
	public void startPhotoCutter(Uri uri) {
		// A fresh crop path is made per crop, and PHOTO_CUT reads it back.
		tempCutPath = makeTmpCutPath();
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 可裁剪
		intent.putExtra("crop", "true");
		// 是否保留比例
		intent.putExtra("scale", true);

		// 是否将数据保留在Bitmap中返回
		intent.putExtra("return-data", false);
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

	public static String makeSavePhotoPath(int myType) {
		// Path is certification dir + "DOCTOR_AUTHO_IMAGE" + uid + slot; for uid 42, slot 1 gives
		// ...DOCTOR_AUTHO_IMAGE421. Both showImage and the save/upload path use it, so one local
		// file per user and slot is kept.
		imagePath =  Constants.CERTIFICATION + "DOCTOR_AUTHO_IMAGE" + YiXin.config.getLong("key.account.uid", 0L) + myType;
		return imagePath;
	}

	private boolean savePhotoToSDcard(Bitmap photoBitmap, String imagePath) {

		if (photoBitmap != null && !TextUtils.isEmpty(imagePath)) {
			try {
				File dir = new File(Constants.TEMP_FILE_PATH);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				File photoFile = ImageUtil.saveBitmap(photoBitmap, imagePath);
				if (photoFile != null && photoFile.exists()) {
					// fileSize is set only on this path, and the caller checks it right after
					// saving.
					fileSize = getFileSize(photoFile);
					return true;
				} else {
					return false;
				}
			} catch (Exception e) {
				if (showView != null && showView.getId() == R.id.iv_qualification) {
					sdCardImagePath1 = imagePath;
				} else if (showView != null && showView.getId() == R.id.iv_vocational_certificate) {
					sdCardImagePath2 = imagePath;
				}

				return true;
			}

		} else {
			return false;
		}

	}

	private long getFileSize(File photoFile) {
		return photoFile.length();
	}

	private void uploadUserPhoto(File f, int type) {
		if (!OtherUtilities.isNetworkAvaliable()) {
		} else {
			showProgressDialog(getString(R.string.str_tip), getString(R.string.str_get_the_data));
			HashMap<String, String> params = new HashMap<String, String>();
			HashMap<String, File> file = new HashMap<String, File>();
			file.put("file", f);
			params.put("auth", "2");
			params.put("type", "" + type);
			params.put("ss", YiXin.config.getString("key.account.session", null));
			method.uploadAuthImageInfo(file, params, UPDATA_IMAGE, tag, WantBeDoctorActivity.this);
		}
	}

	private String makeTmpCutPath() {
		return Constants.TEMP_FILE_PATH + doctorImagePath + System.currentTimeMillis() + ".imgj";
	}

	/**
	 * 判断是否可以修改信息
	 */

	private boolean isChangedInfo() {
		boolean isPass = false;
		// Only states "1111" and "2" allow edits; "0" and "1" show a reason, and any other value,
		// null included, blocks taps silently.
		if ("1111".equals(state) || "2".equals(state)) {
			isPass = true;
		}
		if ("0".equals(state)) {
			OtherUtilities.showToastText("你的资料正在审核中");
		}
		if ("1".equals(state)) {
			OtherUtilities.showToastText("医生资质认证已通过");
		}
		return isPass;
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null
				&& !TextUtils.isEmpty(savedInstanceState.getString("tempPhotoPath"))) {
			// Restores the capture path so a camera result that arrives after recreation can still
			// find its file.
			tempPhotoPath = savedInstanceState.getString("tempPhotoPath");
		}
		if (savedInstanceState != null && savedInstanceState.containsKey("myType")) {
			myType = savedInstanceState.getInt("myType");
			// Rebinds the slot view from myType: 1 is the qualification view, any other value the
			// vocational certificate view.
			showView = myType == 1 ? ivQualification : ivVocationalCertificate;
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves only set values, so restore sees myType only when a slot was chosen.
		if (!TextUtils.isEmpty(tempPhotoPath)) {
			outState.putString("tempPhotoPath", tempPhotoPath);
		}
		if (myType != -1) {
		outState.putInt("myType" , myType);
		}
		super.onSaveInstanceState(outState);
	}
}
