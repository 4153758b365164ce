/*
 * Collects the profile fields needed to apply as a volunteer and submits the application as a
 * chain of requests. On creation the form is filled from the locally stored personal info. Gender
 * and blood type are picked in list dialogs, and birthday and places come from activities started
 * for a result. The apply button first checks that all six fields are filled, then asks for the
 * current application state. Only if the user is neither pending nor already a volunteer does it
 * upload the form, save it locally, and send the application. Request codes tell the replies apart
 * in onDataChanged.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.charity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.db.staticdb.PlaceDao;
import com.zaldavia.yixin.mergency.center.android.entity.BaseBean;
import com.zaldavia.yixin.mergency.center.android.entity.PersonalBaseInfo;
import com.zaldavia.yixin.mergency.center.android.entity.SearchComPlaceResult;
import com.zaldavia.yixin.mergency.center.android.manager.PersonalManager;
import com.zaldavia.yixin.mergency.center.android.search.FindPlaceNUIActivity;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.system.YiXinApp;
import com.zaldavia.yixin.mergency.center.android.system.YiXinCodeList;
import com.zaldavia.yixin.mergency.center.android.ui.base.BaseActivity;
import com.zaldavia.yixin.mergency.center.android.ui.base.CustomListDialog;
import com.zaldavia.yixin.mergency.center.android.ui.setting.personalinformation.bean.State;
import com.zaldavia.yixin.mergency.center.android.ui.widget.CommentTitleLayout;
import com.zaldavia.yixin.mergency.center.android.ui.widget.WheelViewDialog;
import com.zaldavia.yixin.mergency.center.android.utility.DateTimeUtils;
import com.zaldavia.yixin.mergency.center.android.utility.OtherUtilities;

import java.util.HashMap;

public class ApplicantActivity extends BaseActivity implements View.OnClickListener {
    
    private static final String  TAG = "ApplicantActivity";
    
    private static final int UPDATE_INFO = 200;
    
    private static final int REGIESTER = 201;
    
    private static final int APPLY_STATE = 202;
    
    private final static int BIRTHPLACE = 300;
    
    private final static int ADDRESS = 301;
    
    private final static int TIME_REQUEST_CODE = 302;
    
    private CommentTitleLayout titleLayout;
    
    private TextView gender_tv; // 性别
    
    private TextView blood_tv ; //血型
    
    private TextView birthday_tv; //生日
    
    private TextView birthplace_tv; //籍贯
    
    private TextView address_tv; //居住地
    
    private EditText descAddress_et; //详细地址
    
    /**
     * Account id read once when the activity is built; it is 0 when no id is stored, and it keys
     * both the local lookup and the local save.
     */
    private long uid = YiXin.config.getLong("key.account.uid", 0L);
    
    private PersonalBaseInfo mPersonalInfo;
    
    private PlaceDao placeDao;
    
    /**
     * birthplace and address hold area ids as strings, not display text; descAddress is read from
     * the edit box only when apply is tapped.
     */
    private String  birthday , birthplace , address ,descAddress; // 生日、籍贯、地址、详细地址
    
    /**
     * -1 means not chosen; once chosen it is 1-based (dialog position + 1) and is sent as "sex".
     */
    private int genderIndex = -1;
    
    /**
     * -1 means not chosen; once chosen it equals the 0-based dialog position, and the same number
     * is sent as "blood".
     */
    private int bloodIndex = -1;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.applicant_layout);
        YiXinApp.getInstance().addActivity(this);
        initView();
        addListener();
        initData();
    }
    
    private void initView(){
        titleLayout = (CommentTitleLayout) findViewById(R.id.layout_title);
        gender_tv = (TextView) findViewById(R.id.gender);
        blood_tv= (TextView) findViewById(R.id.blood);
        birthday_tv = (TextView) findViewById(R.id.birthday);
        birthplace_tv = (TextView) findViewById(R.id.birthplace);
        address_tv = (TextView) findViewById(R.id.address);
        descAddress_et = (EditText) findViewById(R.id.desc_address);
    }
    
    private void addListener() {
        gender_tv.setOnClickListener(this);
        blood_tv.setOnClickListener(this);
        birthday_tv.setOnClickListener(this);
        birthplace_tv.setOnClickListener(this);
        address_tv.setOnClickListener(this);
    }
    
    private void initData() {
        titleLayout.getLeftText().setText("申请志愿者");
        titleLayout.getRightTextView().setText("申请");
        titleLayout.getRightTextView().setVisibility(View.VISIBLE);
        titleLayout.getRightTextView().setOnClickListener(rightClick);
        // May return null, in which case setData leaves every field empty.
        mPersonalInfo = PersonalManager.getInstance().queryPersonalInfo(uid);
        placeDao = new PlaceDao(this);
        setData();
    }
    
    
    private View.OnClickListener rightClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            descAddress = descAddress_et.getText().toString();
            // All six values must be set; an empty result from a place picker stores "" and so
            // fails this check as well.
            if(genderIndex>=0 && bloodIndex>=0 && !TextUtils.isEmpty(birthday) && !TextUtils.isEmpty(birthplace) && !TextUtils.isEmpty(address) && !TextUtils.isEmpty(descAddress))
            {
                HashMap<String, String> params = new HashMap<String, String>();
                // This only asks for the application state; the form values are sent later, from
                // the APPLY_STATE branch of onDataChanged.
                params.put("flag", "2");
                method.getUserApplyAuthInfo(params, APPLY_STATE, TAG, ApplicantActivity.this);
            }else{
                OtherUtilities.showToastText("请完善资料");
            }
        }
    };
    
    private void setData() {
        if (mPersonalInfo == null) {
            return;
        }
        // A stored sex of -1 is treated as unset, so genderIndex stays -1.
        if (mPersonalInfo.sex != -1) {
            gender_tv.setText(YiXinCodeList.getGenderByIndex(mPersonalInfo.sex));
            genderIndex = mPersonalInfo.sex;
        }
        if (!TextUtils.isEmpty(mPersonalInfo.birth_place)) {
            birthplace = mPersonalInfo.birth_place;
            showPlaceByAreaId(birthplace, birthplace_tv);
        }
        if(!TextUtils.isEmpty(mPersonalInfo.live_place)){
            address  = mPersonalInfo.live_place;
            showPlaceByAreaId(address, address_tv);
        }
        if(!TextUtils.isEmpty(mPersonalInfo.birthday)){
            // Keeps only the text before the first space, dropping any time part the stored value
            // carries.
            birthday = mPersonalInfo.birthday.split(" ")[0];
            birthday_tv.setText(birthday);
        }
        if(!TextUtils.isEmpty(mPersonalInfo.live_placeinfo)){
            descAddress_et.setText(mPersonalInfo.live_placeinfo);
        }
        if(!TextUtils.isEmpty(mPersonalInfo.blood)){
            // The stored blood value must be numeric; otherwise Integer.parseInt throws
            // NumberFormatException.
            bloodIndex = Integer.parseInt(mPersonalInfo.blood);
            String blood = YiXinCodeList.getBooldTypeByIndex(bloodIndex);
            blood_tv.setText(blood + "型");
        }
    }

    /**
     * Turns a stored area id into display text; it uses the same province-area versus
     * province-city-area rule as setAddress.
     */
    private void showPlaceByAreaId(String areaId, TextView tv) {
        SearchComPlaceResult placeResult = placeDao.getDistrictInfoByAreaId(areaId);
        int selProvinceId = placeResult.getProvinceID();
        if (OtherUtilities.isDireGovernment(selProvinceId)) {
            tv.setText(placeResult.getProvinceName() + "-" + placeResult.getAreaName());
        } else {
            tv.setText(placeResult.getProvinceName() + "-" + placeResult.getCityName() + "-" + placeResult.getAreaName());
        }
    }

    @Override
    public void onDataChanged(int what, BaseBean data) {
        switch (what) {
            case UPDATE_INFO:
                // On success the form is first saved locally, then the application itself is sent
                // under REGIESTER.
                if(data!=null && data.getCode()==1){
                    updateToDataBase();
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("auth", "0001000000");
                    method.user_auth_apply(params, REGIESTER, TAG,ApplicantActivity.this);
                }else{
                    OtherUtilities.showToastText("申请失败");
                }
                break;
            case REGIESTER:
                if(data!=null && data.getCode()==1){
                    OtherUtilities.showToastText("志愿者申请已提交，请耐心等待...");
                }else{
                    OtherUtilities.showToastText("申请失败");
                }
                break;
            case APPLY_STATE:
                // If the state reply fails or is null, nothing is shown and the chain stops here.
                if (data != null && data.getCode() == 1) {
                    State state = (State) data.getResult();
                    // State "0" means pending and "1" means already a volunteer; both stop the
                    // chain with a message.
                    if (TextUtils.equals("0", state.getState())) {
                        OtherUtilities.showToastText("你已经申请，正在审核中...");
                    } else if (TextUtils.equals("1", state.getState())) {
                        OtherUtilities.showToastText("你已经是志愿者，不用重复申请");
                    }else{
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("sex", genderIndex + "");
                        params.put("blood", bloodIndex + "");
                        params.put("birthday", birthday);
                        params.put("birth_place", birthplace);
                        params.put("live_place", address);
                        params.put("live_placeinfo", descAddress);
                        method.updateUserInfo(params, UPDATE_INFO, TAG, ApplicantActivity.this);
                    }
                }
                break;
            default:
                break;
        }
        
    }

    @Override
    public void processResult(Message msg) {
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gender:
                CustomListDialog.Builder alertDialog = new CustomListDialog.Builder(this);
                // The dialog works with 0-based positions, so one is taken off the stored 1-based
                // index to mark the current choice.
                alertDialog.setSelectedIndex(genderIndex - 1);
                alertDialog.setItems(R.array.sex, new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Position 0 gives genderIndex 1, the same numbering getGenderByIndex and
                        // setData use.
                        genderIndex = position + 1;
                        String gender = YiXinCodeList.getGenderByIndex(genderIndex);
                        gender_tv.setText(gender);
                    }
                });
                alertDialog.create().show();
                break;
            case R.id.blood:
                CustomListDialog.Builder bloodDialog = new CustomListDialog.Builder(this);
                bloodDialog.setSelectedIndex(bloodIndex);
                bloodDialog.setItems(R.array.booldtype, new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Blood type uses the position directly, unlike gender, so position 0 is
                        // stored as 0.
                        bloodIndex = position;
                        String blood = YiXinCodeList.getBooldTypeByIndex(bloodIndex);
                        blood_tv.setText(blood + "型");
                    }
                });
                bloodDialog.create().show();
                break;
            case R.id.birthday:
                // The current birthday is passed along so the picker can open on it; the chosen
                // time comes back in onActivityResult.
                startActivityForResult(new Intent(this, WheelViewDialog.class).putExtra("old_date", birthday), TIME_REQUEST_CODE);
                break;
            case R.id.birthplace:
                startActivityForResult(new Intent(this, FindPlaceNUIActivity.class), BIRTHPLACE);
                break;
            case R.id.address:
                startActivityForResult(new Intent(this, FindPlaceNUIActivity.class), ADDRESS);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers are ignored, so the earlier values stay.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case BIRTHPLACE:
                    setAddress(data, 1);
                    break;
                case ADDRESS:
                    setAddress(data, 2);
                    break;
                case TIME_REQUEST_CODE:
                    // A missing back_time extra defaults to 0 before it is formatted.
                    long unixTime = data.getLongExtra("back_time", 0);
                    birthday = DateTimeUtils.getStringExDate(unixTime);
                    birthday_tv.setText(birthday);
                    break;
            }
        }
    }

    private void setAddress(Intent data, int type) {
        SearchComPlaceResult pr = (SearchComPlaceResult) data.getSerializableExtra("place");
        String district = "";
        if (pr != null) {
            // Special regions show only the province name, directly governed provinces show
            // province-area, and all others show province-city-area.
            if (OtherUtilities.isSpeRegion(pr.getProvinceID())) {
                district = pr.getProvinceName();
            } else if (OtherUtilities.isDireGovernment(pr.getProvinceID())) {
                district = pr.getProvinceName() + "-" + pr.getAreaName();
            } else {
                district = pr.getProvinceName() + "-" + pr.getCityName() + "-" + pr.getAreaName();
            }
        }
        // type 1 fills the birthplace and type 2 the residence; the stored value is the area id,
        // and the displayed text is the district string.
        if (type == 1) {
            birthplace = pr != null ? pr.getAreaID() + "" : "";
            birthplace_tv.setText(district);
        } else if (type == 2) {
            address = pr != null ? pr.getAreaID() + "" : "";
            address_tv.setText(district);
        }
    }
    
    /**
     * Builds a new record that holds only uid and the form fields. It runs only after the server
     * has accepted the update.
     */
    private void updateToDataBase() {
        PersonalManager personalManager = PersonalManager.getInstance();
        PersonalBaseInfo personalInfo = new PersonalBaseInfo();
        personalInfo.uid = uid;
        personalInfo.sex = genderIndex;
        personalInfo.birthday = birthday;
        personalInfo.live_place = address;
        personalInfo.birth_place = birthplace;
        personalInfo.blood = bloodIndex+"";
        personalInfo.live_placeinfo = descAddress;
        personalManager.updatePersonalInfo(personalInfo);
    }
}
