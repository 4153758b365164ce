/*
 * A screen where the user types a hospital name and picks an area inside the city whose id arrives
 * as the "district_id" extra. The result is either saved to the personal profile or checked as an
 * additional job place. onCreate reads the extras, initData loads that city's area names from
 * PlaceDao, and initView fills the title bar and wires its save button. Tapping the district row
 * opens a list, and the chosen area is resolved into names shown in tvDistrict and ids kept in
 * currPlaceIds. Saving branches on intentType, and processResult handles profile-change replies.
 */
package com.zaldavia.yixin.mergency.center.android.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.db.staticdb.PlaceDao;
import com.zaldavia.yixin.mergency.center.android.entity.BaseBean;
import com.zaldavia.yixin.mergency.center.android.entity.PersonalBaseInfo;
import com.zaldavia.yixin.mergency.center.android.entity.SearchComPlace;
import com.zaldavia.yixin.mergency.center.android.entity.SearchComPlaceResult;
import com.zaldavia.yixin.mergency.center.android.manager.PersonalManager;
import com.zaldavia.yixin.mergency.center.android.manager.SettingManager;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.system.YiXinApp;
import com.zaldavia.yixin.mergency.center.android.ui.base.BaseActivity;
import com.zaldavia.yixin.mergency.center.android.ui.base.CustomListDialog;
import com.zaldavia.yixin.mergency.center.android.ui.widget.CommentTitleLayout;
import com.zaldavia.yixin.mergency.center.android.utility.OtherUtilities;

import java.util.List;
import com.zaldavia.yixin.mergency.center.android.manager.message.PersonalUiMessage;
import com.zaldavia.yixin.mergency.center.android.http.ResponseCode;

public class SubmitHospitalActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText etHospital = null;
	private TextView tvDistrict = null;
	private Button btnSaveHospital = null; // title上的保存按钮
	private SettingManager mSettingManager = null;
	private String currDistrict; // 用户选择的地址（省市区名称）
	/**
	 * Stays empty until an area is picked; for example, province 3, city 30 and area 301 give
	 * "3-30-301".
	 */
	private String currPlaceIds = ""; // 省级ID-市级ID-区县ID
	
	/** 启动本页面的请求类型 */
	public static final String INTNET_TYPE = "intnet_type";
	/** 当前district id */
	private int districtId;
	
	/** 省级请求 */
	public static final int SEARCH_HOSPITAL_BY_PROVINCE = 0;
	/** 地市级请求 */
	public static final int SEARCH_HOSPITAL_BY_CITY = 1;
	/** 区县级请求 */
	public static final int SEARCH_HOSPITAL_BY_AREA = 2;
	
    /** 选择一个工作区域 */
    public static final int SELECT_DISTRICT = 11;
	
	private PlaceDao mPlaceDao;
	/**
	 * Holds the area names of the city; stays null when PlaceDao finds none, and then tapping the
	 * district row opens nothing.
	 */
	private String[] areaArray;

	public static final String HOSPITAL_NAME = "hospital_name";
	private static final int CHANGE_HOSPITAL_INFO = 101;

	/**
	 * Read as -1 when absent; only SELECT_DISTRICT routes the save button to addOtherJobPlace, and
	 * any other value saves through submitHospital.
	 */
	private int intentType;

	private String hospitalName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_personinformation_submit_hos);
		mSettingManager = SettingManager.getInstance();
		YiXinApp.getInstance().addActivity(this);
		Intent intent = getIntent();
		if(intent == null){
			// Without an intent the screen closes before any view or data is set up.
			finish();
		}else{
			districtId = intent.getIntExtra("district_id", -1);
			intentType = intent.getIntExtra(INTNET_TYPE, -1);
			hospitalName = intent.getStringExtra(HOSPITAL_NAME);
			initData();
			initView();
		}
	}

	private void initData() {
		mPlaceDao = new PlaceDao(this);
		// The int id is passed as text, so a missing extra queries areas for "-1".
		List<SearchComPlace> areaList = mPlaceDao.findAllAreaByCityID(""+districtId);
		if(areaList != null && areaList.size() > 0){
			areaArray = new String[areaList.size()];
			for(int i=0; i<areaList.size(); i++){
				SearchComPlace scp = areaList.get(i);
				areaArray[i] = scp.getName();
			}
		}
	}

	private void initView() {
		CommentTitleLayout titleLL = (CommentTitleLayout) findViewById(R.id.titleHospital);
		titleLL.getLeftText().setText(R.string.title_activity_hospital);
		btnSaveHospital = titleLL.getRightButton();
		btnSaveHospital.setVisibility(View.VISIBLE);
		btnSaveHospital.setText(R.string.btn_personinformation_save);
		btnSaveHospital.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(intentType == SELECT_DISTRICT){ // 添加常驻地址
					addOtherJobPlace();
				} else {
					submitHospital();
				}
			}
		});
		tvDistrict = (TextView) findViewById(R.id.tv_district);
		etHospital = (EditText) findViewById(R.id.et_Hospital);
		tvDistrict.setOnClickListener(this);
		if(!TextUtils.isEmpty(hospitalName)){
			etHospital.setText(hospitalName);
		}else{
			etHospital.setText("");
		}
	}
	
	private void addOtherJobPlace() {
		// The district label's current text is checked, not currDistrict.
		String district = tvDistrict.getText().toString().trim(); // 地址信息
		String currHospital = etHospital.getText().toString().trim(); // 医院信息
		if(TextUtils.isEmpty(currHospital)){
			OtherUtilities.showToastText(getString(R.string.str_input_hospital_name));
		} else if(TextUtils.isEmpty(district)){
			OtherUtilities.showToastText(getString(R.string.str_select_hospital_area));
		} else {
			long currUid = YiXin.config.getLong("key.account.uid", 0L);
			PersonalBaseInfo pi = PersonalManager.getInstance().queryPersonalInfo(currUid);
			// Builds the same key that submitHospital stores; for ids "3-30-301" and hospital "A"
			// the key is "3-30-301-A", matched against the end of the stored hospital string.
			String currHosStr = currPlaceIds + "-" + currHospital;
			if(pi != null && pi.hospital.endsWith(currHosStr)){ // 详细地址已经添加过了（省级ID+市级ID+区县ID+医院名称）
				OtherUtilities.showToastText(getString(R.string.str_other_job_address_alreday_add));
			} else {
				// When the place is not already stored, the screen just closes without saving
				// anything or setting a result.
				finish();
			}
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_district:
			// This local variable shadows the field of the same name; a hospital name must be
			// entered before an area can be chosen.
			String hospitalName = etHospital.getText().toString().trim();
			if(TextUtils.isEmpty(hospitalName)){
				OtherUtilities.showToastText(getString(R.string.str_input_hospital));
			} else if (areaArray != null && areaArray.length > 0) {
				CustomListDialog.Builder alertDialog = new CustomListDialog.Builder(
						this);
				alertDialog.setItems(areaArray,
						new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {
								// arg2 is the tapped row's position, which indexes areaArray
								// directly because the list was built from it.
								String areaName = areaArray[arg2];
								if (!TextUtils.isEmpty(areaName)) {
									String areaId = mPlaceDao.findAreaIdByArea(areaName, ""+districtId);
									SearchComPlaceResult scp = mPlaceDao.getDistrictInfoByAreaId(areaId);
									if(scp != null){
										String district;
										// When the city name equals the urban-district or county
										// string, it is left out; for example, the label becomes
										// province plus area instead of province plus city plus
										// area.
										if(scp.getCityName().equals(getString(R.string.urban_district)) 
												|| scp.getCityName().equals(getString(R.string.county))){
											district =scp.getProvinceName() + scp.getAreaName();
										}else{
											district = scp.getProvinceName() + scp.getCityName() +scp.getAreaName();
										}
										if(!TextUtils.isEmpty(district)){
											currDistrict = district;
											tvDistrict.setText(district);
										}
										// The ids are stored even when the composed label is
										// empty, so currPlaceIds and the label can differ.
										currPlaceIds = scp.getProvinceID() +"-"+scp.getCityID()+"-"+scp.getAreaID();
									}
								}
							}
						});
				alertDialog.create().show();
			}
			break;
		default:
			break;
		}
	}

	private void submitHospital() {
		// Only an empty field is rejected here; input that filterInputStr reduces to nothing is
		// rejected a few steps below.
		if (TextUtils.isEmpty(etHospital.getText())) {
			OtherUtilities
					.showToastText(getString(R.string.str_input_hospital_name));
		}else if(TextUtils.isEmpty(currDistrict)){
			OtherUtilities.showToastText(getString(R.string.str_select_hospital_area));
		} else {
			String strHospital = etHospital.getText().toString();

			String newStrHospital = OtherUtilities.filterInputStr(strHospital);
			if (TextUtils.isEmpty(newStrHospital)) {
				OtherUtilities
						.showToastText(getString(R.string.set_personalinformation_input_right_char));
			} else {
				// The unfiltered text is stored; the filtered copy is only used to validate the
				// input.
				String hosPlace = currPlaceIds + "-" + strHospital; // 省级ＩＤ+市级ID+区县ID+医院名称
				// Falls back to uid 0 when no account uid is stored.
				long uid = YiXin.config.getLong("key.account.uid", 0L);
				showProgressDialog(getString(R.string.str_tip),
						getString(R.string.resetpwd_wait_content));
				PersonalBaseInfo mPersonalInfo = new PersonalBaseInfo();
				PersonalManager personalManager = PersonalManager.getInstance();
				mPersonalInfo.uid = uid;
				mPersonalInfo.hospital = hosPlace;
				personalManager.updatePersonalInfo(mPersonalInfo);
				closeProgressDialog();
				// The caller receives CHANGE_HOSPITAL_INFO (101) as the result code.
				setResult(CHANGE_HOSPITAL_INFO);
				finish();
			}

		}
	}

	@Override
	public void processResult(Message msg) {
		// An arg1 of 1 means success, so the close broadcast for HospitalActivity is sent and this
		// screen finishes; JOB_PLACE_IS_EXIST shows the already-exists toast, and any other value
		// shows the update-failed toast.
		switch (msg.what) {
		case PersonalUiMessage.MODIFY_SELF_PERSONAL_PROFILE:
			closeProgressDialog();
			if (msg.arg1 == 1) {// 添加成功
				sendBroadcast(new Intent(HospitalActivity.ACTION_CLOSE_ME_BROADCAST));
				finish();
			} else if(msg.arg1 == ResponseCode.JOB_PLACE_IS_EXIST){// 添加失败
				OtherUtilities.showToastText(getString(R.string.set_job_place_is_exist));
			} else{
				OtherUtilities.showToastText(getString(R.string.set_personalinformation_update_failed));
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onDataChanged(int what, BaseBean data) {
	}

}
