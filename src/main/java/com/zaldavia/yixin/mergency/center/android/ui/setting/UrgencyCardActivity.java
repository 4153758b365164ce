/*
 * Shows and submits the user's rescue card: blood type, height, weight, allergic drugs and chronic
 * disease. On create it builds the views, asks the server for the card (GETINFO), and reads the
 * local personal record to map its stored blood code to a label. Server replies come back through
 * onDataChanged, keyed by the request code given when each request was sent. Picking a blood type
 * in the list dialog stores the list position as bloodId and writes it to the local personal
 * record at once. Tapping the title's right text sends all five fields (SETWHAT) only when none is
 * blank.
 */
package com.zaldavia.yixin.mergency.center.android.ui.setting;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.db.dao.PersonalDao;
import com.zaldavia.yixin.mergency.center.android.entity.BaseBean;
import com.zaldavia.yixin.mergency.center.android.entity.PersonalBaseInfo;
import com.zaldavia.yixin.mergency.center.android.manager.PersonalManager;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.system.YiXinApp;
import com.zaldavia.yixin.mergency.center.android.ui.base.BaseActivity;
import com.zaldavia.yixin.mergency.center.android.ui.base.CustomListDialog;
import com.zaldavia.yixin.mergency.center.android.ui.setting.personalinformation.bean.RescueCardInfo;
import com.zaldavia.yixin.mergency.center.android.ui.widget.CommentTitleLayout;
import com.zaldavia.yixin.mergency.center.android.utility.OtherUtilities;

import java.util.HashMap;

/**
 * 急救卡页面
 */
public class UrgencyCardActivity extends BaseActivity implements View.OnClickListener{
    private final static int SETWHAT = 0;
    private final static int GETINFO = 1;
    private final static int UPDATE_BLOOD_INFO = 2;
    private static final String tag = UrgencyCardActivity.class.getCanonicalName();
    private Dialog selectImageDiaog1 = null;
    private TextView tvBloodType;
    private EditText etHeight, etWeight, etAllergy, etChronicDisease;
    /**
     * Blood type as a code string, the list position such as "0" to "4", not the label;
     * updataInfoOnNet sends it as is.
     */
    private String bloodId = "0";
    private long uid;
    /**
     * Label looked up from the stored blood code in initData; stays null when the code is missing
     * or out of range.
     */
    private String bloodStr;

    private PersonalBaseInfo personalBaseInfo;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YiXinApp.getInstance().addActivity(this);
        setContentView(R.layout.activity_urgency_card);
        initView();
        initData();
    }

    private void initData(){
        // Falls back to 0 when no account uid is stored.
        uid = YiXin.config.getLong("key.account.uid", 0l);

        // 获取急救卡信息获取血型
        HashMap<String, String> params = new HashMap<String, String>();
		// Sent with no parameters; the reply arrives in onDataChanged under GETINFO.
		method.getRescueCard(params, GETINFO, tag, this);

        personalBaseInfo = new PersonalBaseInfo();
        PersonalDao dao = new PersonalDao();
        // Replaces the object made just above; it can be null, and then the dialog makes a new
        // one before writing personalBaseInfo.blood.
        personalBaseInfo = dao.getPersonBaseInfo(YiXin.config.getLong("key.account.uid", 0l));

        if(personalBaseInfo != null){
            String blood = personalBaseInfo.blood;
            // Empty text, the literal "null" and "-1" all mean no blood type; any other
            // non-numeric text would make parseInt throw NumberFormatException.
            if(!(TextUtils.isEmpty(blood) || "null".equals(blood) || "-1".equals(blood))){
                int bloodId = Integer.parseInt(blood);
                // Only codes 0 to 4 index the label array, matching the five positions the dialog
                // handles; for example "2" picks the third label.
                if(bloodId>=0 && bloodId<=4)
                    bloodStr = getResources().getStringArray(R.array.arr_blood_type)[bloodId];
            }
        }
    }

    private void initView(){
        CommentTitleLayout title = (CommentTitleLayout) findViewById(R.id.layout_title);
        title.getLeftText().setText("急救卡");
        title.getMsgTv().setVisibility(View.VISIBLE);
        title.getMsgTv().setTextColor(getResources().getColor(R.color.white));
        title.getMsgTv().setTextSize(15);
        title.getMsgTv().setText("完成");
        tvBloodType = (TextView) findViewById(R.id.blood_type);
        tvBloodType.setText(bloodStr);
        etHeight = (EditText) findViewById(R.id.height);
        etWeight = (EditText)  findViewById(R.id.weight);
        etAllergy = (EditText)  findViewById(R.id.allergy);
        etChronicDisease = (EditText) findViewById(R.id.chronic_disease);

        tvBloodType.setOnClickListener(this);
        title.getMsgTv().setOnClickListener(this);
        // Only the weight field gets the 3-digit integer, 2-digit decimal limit.
        etWeight.setFilters(new InputFilter[]{ lengthfilter });
    }

    @Override public void processResult(Message msg) {

    }

    /**
     * The what value is the request code passed when the request was made, so it tells which reply
     * this is.
     */
    @Override public void onDataChanged(int what, BaseBean data) {
        switch (what){
            case SETWHAT:
                // A code of 1 is success: the caller gets RESULT_OK and the screen closes.
                if(data.getCode() == 1){
                    OtherUtilities.showToastText("上传成功");
                    setResult(RESULT_OK);
                    finish();
                }else {
                    OtherUtilities.showToastText("上传失败");
                }
                // Runs after both success and failure, and still runs after finish(), because
                // finish() does not end this method.
                updataInfoOnNet();
                break;
            case GETINFO:
                if (data.getCode() == 1) {
                    if (data.getResult() != null) {
                        RescueCardInfo info = (RescueCardInfo) data.getResult();
                        // A reply with an empty blood value counts as no card yet, so no field is
                        // filled.
                        if(TextUtils.isEmpty(info.getBlood())){
                            OtherUtilities.showToastText("你还没有设置急救卡信息");
                        }else{
                            showData(info);
                        }
                    } else {
                        // With success but no result, the server's message is shown only if it has
                        // one; a GETINFO reply with any code other than 1 shows nothing.
                        if (!TextUtils.isEmpty(data.getMsg())) {
                            OtherUtilities.showToastText(data.getMsg());
                        }
                    }
                }
                break;
        }
        if(data.getCode()==1){

        }
    }

    /**
     * Sends the blood code (for example "3"), not the label, under "blood"; its UPDATE_BLOOD_INFO
     * reply matches no case in onDataChanged.
     */
    private void updataInfoOnNet(){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("blood", bloodId);
        method.updateUserInfo(params, UPDATE_BLOOD_INFO, tag, this);
    }

    /**
     * Takes bloodId from the local record first; then the server's blood text goes into the label
     * as sent, and each other field is set only when its server value is non-empty, so blank
     * values keep what is on screen.
     */
    private void showData(RescueCardInfo info){
        PersonalDao dao =new PersonalDao();
        PersonalBaseInfo baseInfo = dao.getPersonBaseInfo(uid);
        if(baseInfo != null){
            if(!TextUtils.isEmpty(baseInfo.blood)){
                bloodId = baseInfo.blood;
            }
        }
        if(info != null){
            if(!TextUtils.isEmpty(info.getBlood())){
                tvBloodType.setText(info.getBlood());
            }
            if(!TextUtils.isEmpty(info.getHeight())){
                etHeight.setText(info.getHeight());
            }
            if(!TextUtils.isEmpty(info.getWeight())){
                etWeight.setText(info.getWeight());
            }
            if(!TextUtils.isEmpty(info.getAllergic_drug())){
                etAllergy.setText(info.getAllergic_drug());
            }
            if(!TextUtils.isEmpty(info.getChronic_disease())){
                etChronicDisease.setText(info.getChronic_disease());
            }
        }
    }

    // 限制输入:整数部分最多3位,小数部分最多2位
    InputFilter lengthfilter = new InputFilter(){
        // Judges the input by appending source to the whole current text. For example "123" plus
        // "4" gives "1234", one part longer than 3, so it returns "" and drops the key. "12.3"
        // plus "45" gives parts "12" and "345", a decimal part longer than 2, so it is dropped
        // too.
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            if("".equals(source.toString())){
                // An empty source means a deletion, so returning null lets it through unchanged.
                return null;
            }
            String s = dest.toString() + source;
            String[] splitArray1 = s.split("\\.");
            // A trailing dot leaves one part after split, since split drops trailing empty
            // strings: "12." yields ["12"].
            if(splitArray1.length == 1){
                if(splitArray1[0].length() > 3){
                    return "";
                }
            }else if(splitArray1.length == 2){
                if(splitArray1[0].length() > 3){
                    return "";
                }else if(splitArray1[1].length() > 2){
                    return "";
                }
            }else{
                // Text with more than one dot splits into three or more parts and is let through
                // unchecked.
                return null;
            }
            return source;
        }
    };

    /**
     * The blood label opens the picker; the title's right text submits the form.
     */
    @Override public void onClick(View v) {
        switch (v.getId()){
            case R.id.blood_type:
                showAlertDialog();

                break;
            case R.id.title_msg_tv:
                if(isAllFill()){
                    postInfo();
                }else{
                    OtherUtilities.showToastText("信息不全,请填写完整");
                }
                break;
        }
    }

    /**
     * Sends the blood label shown on screen, not the code that updataInfoOnNet sends. All values
     * are trimmed; the reply comes back as SETWHAT.
     */
    private void postInfo(){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("height", etHeight.getText().toString().trim());
        params.put("weight", etWeight.getText().toString().trim());
        params.put("blood", tvBloodType.getText().toString().trim());
        params.put("allergic_drug", etAllergy.getText().toString().trim());
        params.put("chronic_disease", etChronicDisease.getText().toString().trim());
        method.setRescueCard(params, SETWHAT, tag, this);
    }

    /**
     * True only when all five trimmed values are non-empty; a field holding only spaces counts as
     * empty.
     */
    private boolean isAllFill(){
        boolean flag = false;
        if(!TextUtils.isEmpty(tvBloodType.getText().toString().trim())
                && !TextUtils.isEmpty(etAllergy.getText().toString().trim())
                && !TextUtils.isEmpty(etChronicDisease.getText().toString().trim())
                && !TextUtils.isEmpty(etHeight.getText().toString().trim())
                && !TextUtils.isEmpty(etWeight.getText().toString().trim())){
            flag = true;
        }
        return flag;
    }

    private void showAlertDialog() {
        // The dialog is built on the first tap and reused after that, so its item listener is set
        // only once.
        if (selectImageDiaog1 == null) {
            CustomListDialog.Builder builder = new CustomListDialog.Builder(this);
            builder.setItems(R.array.arr_blood_type, new AdapterView.OnItemClickListener(){
                @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The list position becomes the code, so position 3 gives "3".
                    bloodId = position+"";
                    // 更新个人血型
                    if (personalBaseInfo == null) {
                        personalBaseInfo = new PersonalBaseInfo();
                    }
                    personalBaseInfo.blood = bloodId;
                    personalBaseInfo.uid = uid;
                    PersonalManager personalManager = PersonalManager.getInstance();
                    // Writes the new blood type to the local personal record as soon as it is
                    // picked, before any submit and whether or not the later upload succeeds.
                    personalManager.updatePersonalInfo(personalBaseInfo);
                    // Only positions 0 to 4 change the label; any other position leaves the old
                    // text in place.
                    switch (position){
                        case 0:
                            tvBloodType.setText(getResources().getStringArray(R.array.arr_blood_type)[0]);
                            break;
                        case 1:
                            tvBloodType.setText(getResources().getStringArray(R.array.arr_blood_type)[1]);
                            break;
                        case 2:
                            tvBloodType.setText(getResources().getStringArray(R.array.arr_blood_type)[2]);
                            break;
                        case 3:
                            tvBloodType.setText(getResources().getStringArray(R.array.arr_blood_type)[3]);
                            break;
                        case 4:
                            tvBloodType.setText(getResources().getStringArray(R.array.arr_blood_type)[4]);
                            break;
                    }
                }
            });
            selectImageDiaog1 = builder.create();
        }
        selectImageDiaog1.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any requests still pending under this screen's tag, so no reply is handled after
        // the screen is gone.
        method.cancelRequest(tag);
    }
}
