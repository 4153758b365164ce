/*
 * Second screen for publishing a charity activity. It collects the expression form, an optional
 * money amount and its purpose, and a contact name and phone, then posts them with the first
 * step's values. The first step's data arrives in the intent extras as info, and an optional
 * netInfo prefills the form. The radio group sets xingShi and shows or hides the money rows, and
 * submit reads that visibility through isShow to choose what to validate. The request is tagged
 * with TAG, its reply goes to onDataChanged, and onDestroy cancels it.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.charity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.entity.BaseBean;
import com.zaldavia.yixin.mergency.center.android.system.YiXinApp;
import com.zaldavia.yixin.mergency.center.android.ui.base.BaseActivity;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.ActivityBean;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.PublishActivityBean;
import com.zaldavia.yixin.mergency.center.android.ui.widget.CommentTitleLayout;
import com.zaldavia.yixin.mergency.center.android.utility.OtherUtilities;

import java.util.HashMap;

/**
 * 第二步
 *
 */
public class PublishMyActivitiesStepTwo extends BaseActivity implements
        View.OnClickListener {
    /**
     * Request code passed to setOrgActive and matched again in onDataChanged to recognise the
     * reply.
     */
    private final int SET_ACTIVITY = 1;// 设置活动
    private CommentTitleLayout titleLayout;
    private EditText etPrice, etContent, etContact, etContactPhone;// 金额，内容，联系人，电话
    private LinearLayout llPrice, llContent;// 金额,内容布局
    private Button btn;
    private PublishActivityBean info;// 第一步中填写的内容
    /**
     * "1" means the money and purpose rows are shown and "0" means they are hidden; it is sent as
     * expression_form.
     */
    private String xingShi;// 形式
    private RadioGroup rg;
    /**
     * Separator view that is shown and hidden together with the two money rows.
     */
    private View view;
    /**
     * Activity data read from the "netInfo" extra; when it is non-null its values prefill the
     * form.
     */
    private ActivityBean netInfo;
    private static final String TAG = PublishMyActivitiesStepTwo.class
            .getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_putlish_activity_step_two);
        YiXinApp.getInstance().addActivity(this);
        initView();
        // The listeners are attached before initData, so a radio check made while prefilling
        // reaches the listener and updates the rows.
        initListener();
        initData();
    }

    private void initView() {
        titleLayout = (CommentTitleLayout) findViewById(R.id.layout_title);
        etPrice = (EditText) findViewById(R.id.et_price);
        etContent = (EditText) findViewById(R.id.et_content);
        etContact = (EditText) findViewById(R.id.et_contact);
        etContactPhone = (EditText) findViewById(R.id.et_phone);
        btn = (Button) findViewById(R.id.btn_submit);
        llPrice = (LinearLayout) findViewById(R.id.ll_price);
        llContent = (LinearLayout) findViewById(R.id.ll_content);
        rg = (RadioGroup) findViewById(R.id.rg);
        view = findViewById(R.id.view_ll);
    }

    private void initData() {
        titleLayout.getLeftText().setVisibility(View.VISIBLE);
        titleLayout.getLeftText().setText("发布公益活动");
        // Starts in the hidden-money form until prefilled data or the user's choice changes it.
        xingShi = "0";
        Bundle bundle = getIntent().getExtras();
        info = (PublishActivityBean) bundle.getSerializable("info");
        netInfo = (ActivityBean) bundle.getSerializable("netInfo");
        if (netInfo != null)
            showData();
    }

    private void showData() {
        etPrice.setText(netInfo.getMoney());
        etContact.setText(netInfo.getLinkman());
        etContactPhone.setText(netInfo.getPhone());
        etContent.setText(netInfo.getMoney_purpose());
        // An expression form of "0" selects radio_2, which is the hidden-money choice; any other
        // value, including null, selects radio_1.
        if ("0".equals(netInfo.getExpression_form())) {
            rg.check(R.id.radio_2);
            xingShi = "0";
        } else {
            rg.check(R.id.radio_1);
            xingShi = "1";
        }
    }

    private void initListener() {
        btn.setOnClickListener(this);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_1:
                        showLayout();
                        break;
                    case R.id.radio_2:
                        hideLayout();
                        break;
                }
            }
        });
        
        
        // 触摸内容输入框时阻止父布局拦截触摸事件，抬起后恢复
        etContent.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // ACTION_MASK strips the pointer-index bits, so ACTION_UP still matches when more
                // than one pointer is down.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
                }
                // Returning false leaves the event unconsumed, so the EditText still scrolls and
                // places the cursor itself.
                return false;
            }
        });
    }

    // 显示钱数布局
    private void showLayout() {
        xingShi = "1";
        llContent.setVisibility(View.VISIBLE);
        llPrice.setVisibility(View.VISIBLE);
        view.setVisibility(View.VISIBLE);
    }

    // 隐藏钱数布局
    private void hideLayout() {
        xingShi = "0";
        llContent.setVisibility(View.GONE);
        llPrice.setVisibility(View.GONE);
        view.setVisibility(View.GONE);
    }

    @Override
    public void processResult(Message msg) {

    }

    @Override
    public void onDataChanged(int what, BaseBean data) {
        // The dialog opened in submit is closed on every reply, whether it succeeds or fails.
        closeProgressDialog();
        switch (what) {
            case SET_ACTIVITY:
                if (data != null) {
                    // Only code 1 counts as success. The screen then returns RESULT_OK and closes;
                    // otherwise it stays open so the user can resubmit.
                    if (data.getCode() == 1) {
                        OtherUtilities.showToastText("提交成功");
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        OtherUtilities.showToastText("提交失败");
                    }
                } else {
                    OtherUtilities.showToastText("提交失败");
                }
                break;
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // Drops any request still pending under TAG so its reply does not arrive after the screen
        // is gone.
        method.cancelRequest(TAG);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                submit();
                break;

        }
    }

    // 是否显示金额与内容
    private boolean isShow() {
        // True only when both the price and purpose rows are visible; one visible row alone counts
        // as hidden.
        if (llPrice.getVisibility() == View.VISIBLE
                && llContent.getVisibility() == View.VISIBLE)
            return true;
        return false;
    }

    // 提交信息
    private void submit() {
        String price = etPrice.getText().toString().trim();
        String content = etContent.getText().toString().trim();
        String contact = etContact.getText().toString().trim();
        String phone = etContactPhone.getText().toString().trim();
        // When the rows are hidden, "0" stands in for both values, so the empty checks pass and
        // the server receives "0".
        if (!isShow()) {
            // 如果不显示
            price = "0";
            content = "0";

        }
        if (TextUtils.isEmpty(xingShi) || ((TextUtils.isEmpty(price) && isShow()) || ((TextUtils.isEmpty(content) && isShow())
                || TextUtils.isEmpty(contact)
                || TextUtils.isEmpty(phone)))) {
            OtherUtilities.showToastText("请填写完整");
            return;
        }

        int amount;
        // Text that cannot be parsed becomes 0 and is rejected below. For example, "abc" gives 0,
        // and "3000000000" overflows int and also gives 0.
        try {
            amount = Integer.parseInt(price);
        } catch (NumberFormatException e) {
            amount = 0;
        }
        // This check applies only when the rows are shown. "1000000000" parses but exceeds
        // 999999999 and is rejected, while "1" passes.
        if ((amount <= 0 || amount > 999999999) && isShow()) {
            OtherUtilities.showToastText("金额必须在1~999999999之间");
            return;
        }
        if (!OtherUtilities.checkMobile(phone)) {
            OtherUtilities.showToastText("手机号码不正确");
            return;
        }

        // Checked after the field checks, so any missing input is reported first.
        if (info == null) {
            OtherUtilities.showToastText("获取参数失败");
            return;
        }

        // Merges the step-one values from info with this screen's choices into a single request.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("org_id", info.getOrg_id());
        params.put("name", info.getName());
        params.put("activity_time_begin", info.getActivity_time_begin());
        params.put("activity_time_finish", info.getActivity_time_finish());
        params.put("people_nums", info.getPeople_nums());
        params.put("content", info.getContent());
        params.put("img_url", info.getImg_url());
        params.put("active_id", info.getActive_id());
        params.put("expression_form", xingShi);
        params.put("money", price);
        params.put("money_purpose", content);
        params.put("linkman", contact);
        params.put("phone", phone);
        // The dialog stays up until onDataChanged closes it.
        showProgressDialog("", "");
        method.setOrgActive(params, SET_ACTIVITY, TAG, this);

    }
}
