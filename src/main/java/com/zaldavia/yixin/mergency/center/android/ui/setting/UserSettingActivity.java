/*
 * Shows the user's settings page: name, sex, birthday and address from the locally stored personal
 * record of the current account, plus four rows of options. onCreate finds the views before
 * filling them and before attaching listeners. Each of the four rows has this screen as its click
 * listener, but only two are handled: the card row opens CompleteUserActivity and the contacts row
 * opens LinkManActivity. Taps on the other two rows do nothing. Both data callbacks ignore their
 * input.
 */
package com.zaldavia.yixin.mergency.center.android.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.db.dao.PersonalDao;
import com.zaldavia.yixin.mergency.center.android.entity.BaseBean;
import com.zaldavia.yixin.mergency.center.android.entity.PersonalBaseInfo;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.system.YiXinApp;
import com.zaldavia.yixin.mergency.center.android.ui.base.BaseActivity;
import com.zaldavia.yixin.mergency.center.android.ui.widget.CommentTitleLayout;

/**
 * 用户基本设置页面
 *
 */
public class UserSettingActivity extends BaseActivity implements View.OnClickListener{
    
    private CommentTitleLayout titelLayout = null;
    
    private TextView userName = null;
    private TextView userSex = null;
    private TextView userBirthday = null;
    private TextView address = null;
    
    private RelativeLayout jiJiuKaLayout = null;
    private RelativeLayout lianXiRenLayout = null;
    private RelativeLayout lingShengLayout = null;
    private RelativeLayout shenQingDocLayout = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_setting_activity);
        YiXinApp.getInstance().addActivity(this);
        initView();
        initData();
        initListener();
    }

    private void initView(){
        titelLayout = (CommentTitleLayout) findViewById(R.id.titlelayout);
        
        userName = (TextView) findViewById(R.id.user_name);
        userSex = (TextView) findViewById(R.id.user_sex);
        userBirthday = (TextView) findViewById(R.id.user_birthday);
        address = (TextView) findViewById(R.id.address);
        
        jiJiuKaLayout = (RelativeLayout) findViewById(R.id.ji_jiu_ka_layout);
        lianXiRenLayout = (RelativeLayout) findViewById(R.id.lian_xi_ren_layout);
        lingShengLayout = (RelativeLayout) findViewById(R.id.ling_sheng_layout);
        shenQingDocLayout = (RelativeLayout) findViewById(R.id.shen_qing_doc_layout);
    }
    
    private void initData(){
        titelLayout.getLeftText().setText("设置");
        PersonalDao dao = new PersonalDao();
        // Reads with getPersonalInfo under the stored uid, or 0 when none is stored; a null result
        // leaves every field as the layout set it.
        PersonalBaseInfo personalInfo = dao.getPersonalInfo(YiXin.config
                .getLong("key.account.uid", 0l));

        if(personalInfo != null){
            // Empty values and the literal text "null" are skipped, so the layout's default text
            // stays.
            if(!(TextUtils.isEmpty(personalInfo.birthday) || "null".equals(personalInfo.birthday))){
                userBirthday.setText(personalInfo.birthday);
            }
            if(!(TextUtils.isEmpty(personalInfo.live_place) || "null".equals(personalInfo.live_place))){
                address.setText(personalInfo.live_place);
            }
            if(!(TextUtils.isEmpty(personalInfo.userName) || "null".equals(personalInfo.userName))){
                userName.setText(personalInfo.userName);
            }
            // Sex 1 shows "男" and any other positive value shows "女"; 0 or a negative value leaves
            // the field unchanged.
            if(personalInfo.sex > 0){
                if(personalInfo.sex == 1){
                    userSex.setText("男");
                }else{
                    userSex.setText("女");
                }
            }
        }
    }

    private void initListener(){
        jiJiuKaLayout.setOnClickListener(this);
        lianXiRenLayout.setOnClickListener(this);
        lingShengLayout.setOnClickListener(this);
        shenQingDocLayout.setOnClickListener(this);
    }

    @Override
    public void onDataChanged(int what, BaseBean data) {
        
    }

    @Override
    public void processResult(Message msg) {
        
    }

    @Override
    public void onClick(View v) {
        // One intent is made per click and given a target only in the two handled cases.
        Intent myIntent = new Intent();
        switch (v.getId()) {
        case R.id.ji_jiu_ka_layout:
            myIntent.setClass(this, CompleteUserActivity.class);
            startActivity(myIntent);
            break;
        case R.id.lian_xi_ren_layout:
            myIntent.setClass(this, LinkManActivity.class);
            startActivity(myIntent);
            break;
        }
    }
}
