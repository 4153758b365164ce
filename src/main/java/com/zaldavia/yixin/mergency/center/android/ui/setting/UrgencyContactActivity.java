/*
 * Shows the emergency-contact screen: it sets the layout, registers the screen with the app and
 * puts "紧急联系人" in the title bar. initView must run before initData, which reads the title view it
 * found. No listeners are attached, and both data callbacks ignore their input.
 */
package com.zaldavia.yixin.mergency.center.android.ui.setting;

import android.os.Bundle;
import android.os.Message;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.entity.BaseBean;
import com.zaldavia.yixin.mergency.center.android.system.YiXinApp;
import com.zaldavia.yixin.mergency.center.android.ui.base.BaseActivity;
import com.zaldavia.yixin.mergency.center.android.ui.widget.CommentTitleLayout;

public class UrgencyContactActivity extends BaseActivity{
    private CommentTitleLayout titelLayout = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.urgency_contact_activity);
        YiXinApp.getInstance().addActivity(this);
        
        initView();
        initData();
        initListener();
    }

    private void initView(){
        titelLayout = (CommentTitleLayout) findViewById(R.id.titlelayout);
    }
    
    private void initData(){
        titelLayout.getLeftText().setText("紧急联系人");
    }

    private void initListener(){
        
    }
    
    @Override
    public void onDataChanged(int what, BaseBean data) {
        
    }

    @Override
    public void processResult(Message msg) {
        
    }
}
