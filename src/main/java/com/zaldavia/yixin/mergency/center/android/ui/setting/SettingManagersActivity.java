/*
 * A settings screen that sends taps on its rows to other screens, asks the server for a newer app
 * build, and logs the user out. onCreate binds the views, sets the title, and wires every row to
 * onClick. onClick either starts another screen or calls checkUpdate or exitProgram. checkUpdate
 * sends a request tagged CHECK_UPDATE, and onDataChanged handles the result with that code,
 * opening the download screen only when a URL and a nonzero size come back. exitProgram asks for
 * confirmation, then tears down push, stored config, the location service and the client before
 * returning to the login screen.
 */
package com.zaldavia.yixin.mergency.center.android.ui.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.entity.BaseBean;
import com.zaldavia.yixin.mergency.center.android.entity.UpdateAPKBean;
import com.zaldavia.yixin.mergency.center.android.push.service.FpsOperator;
import com.zaldavia.yixin.mergency.center.android.system.AmapServer;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.system.YiXinApp;
import com.zaldavia.yixin.mergency.center.android.ui.DownloadManagerAct;
import com.zaldavia.yixin.mergency.center.android.ui.base.BaseActivity;
import com.zaldavia.yixin.mergency.center.android.ui.base.CustomDialog;
import com.zaldavia.yixin.mergency.center.android.ui.login.UserLoginActivity;
import com.zaldavia.yixin.mergency.center.android.ui.notification.INotificationManager;
import com.zaldavia.yixin.mergency.center.android.ui.widget.CommentTitleLayout;
import com.zaldavia.yixin.mergency.center.android.utility.FileLog;
import com.zaldavia.yixin.mergency.center.android.utility.OtherUtilities;
import com.zaldavia.yixin.mergency.center.android.utility.Print;
import com.zaldavia.yixin.mergency.center.android.utility.SystemInfo;

import java.util.HashMap;

public class SettingManagersActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Passed with the update request together with CHECK_UPDATE; it holds the class's simple name.
     */
    private String Tag = SettingManagersActivity.class.getSimpleName();
    private CommentTitleLayout myTitleLayout = null;
    private TextView tvChangedPassword;
    private TextView appUpdata = null;
    private TextView tvAboutUs;
    private TextView btnExit;
    private TextView tvUrgencyVoice;
    /* 绑定账号管理 */
    private TextView tvBindAccount;
    /**
     * Request code given to checkAppUpdate and matched in onDataChanged, so that only this
     * request's result is handled there.
     */
    private static final int CHECK_UPDATE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen with YiXinApp, whose exit() is called at the end of the logout
        // flow.
        YiXinApp.getInstance().addActivity(this);
        setContentView(R.layout.setting_managers_activity);
        // initView must run before initData and initListener, because both use the views it looks
        // up and would fail on null fields otherwise.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        myTitleLayout = (CommentTitleLayout) findViewById(R.id.titlelayout);
        tvChangedPassword = (TextView) findViewById(R.id.tv_changed_pw);
        appUpdata = (TextView) findViewById(R.id.tv_check_update);
        tvAboutUs = (TextView) findViewById(R.id.tv_about_us);
        btnExit = (TextView) findViewById(R.id.btn_exit);
        tvUrgencyVoice = (TextView) findViewById(R.id.tv_urgency_voice);
        tvBindAccount = (TextView) findViewById(R.id.bindAccount);
    }

    private void initData() {
        myTitleLayout.getLeftText().setVisibility(View.VISIBLE);
        myTitleLayout.getLeftText().setText("软件设置");
    }

    private void initListener() {
        tvChangedPassword.setOnClickListener(this);
        appUpdata.setOnClickListener(this);
        tvAboutUs.setOnClickListener(this);
        btnExit.setOnClickListener(this);
        tvUrgencyVoice.setOnClickListener(this);
        tvBindAccount.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One Intent serves every branch; only the branches that open a screen set a class on it,
        // and the update and exit branches leave it unused.
        Intent myIntent = new Intent();
        switch (v.getId()) {
        case R.id.tv_urgency_voice:
            myIntent.setClass(this, SettingAlarmRingActivity.class);
            startActivity(myIntent);
            break;
        case R.id.tv_changed_pw:// 修改密码
            myIntent.setClass(this, ModifyPasswordActivity.class);
            startActivity(myIntent);
            break;
        case R.id.bindAccount:// 绑定账号
            myIntent.setClass(this, BindAccountActivity.class);
            startActivity(myIntent);
            break;
        case R.id.tv_check_update:
            checkUpdate();
            break;
        case R.id.tv_about_us:
            myIntent.setClass(this, AboutUsActivity.class);
            startActivity(myIntent);
            break;
        case R.id.btn_exit:
            exitProgram();
            break;
        default:
            break;
        }
    }

    private void checkUpdate() {
        // With no network nothing happens at all: no dialog is shown, no request is sent and no
        // message is given.
        if (OtherUtilities.isNetworkAvaliable()) {
            showProgressDialog(getString(R.string.str_tip),
                    getString(R.string.str_get_the_data));
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("lg", "1");
            params.put("os", "android");
            // cv carries the installed version name read from SystemInfo.
            params.put("cv", "" + SystemInfo.getVersionName());
            params.put("flag", "0");
            method.checkAppUpdate(params,
                    CHECK_UPDATE, Tag, this);
        }
    }

    @Override
    public void processResult(Message msg) {

    }

    /**
     * 检查应用更新结束，有新版本时打开下载页面
     */
    @Override
    public void onDataChanged(int what, BaseBean data) {
        // The progress dialog opened by checkUpdate is closed first, for any request code.
        closeProgressDialog();
        switch (what) {
        case CHECK_UPDATE:
            // Code 1 carries an UpdateAPKBean; for example, an empty URL or a size of 0L skips the
            // download and stores 0L under the last-check-time key, while any other code shows the
            // server's message.
            if (data.getCode() == 1) {
                UpdateAPKBean bean = ((UpdateAPKBean) data.getResult());
                if (bean != null) {
                    if (!TextUtils.isEmpty(bean.getDownload_url())
                            && bean.getFile_size() != 0L)
                        startActivity(new Intent(this,
                                DownloadManagerAct.class).putExtra("url",
                                bean.getDownload_url()));
                    else {
                        // Resets the stored last upgrade-check time to 0 when the server reports
                        // no usable download.
                        YiXin.config.put("key.last.check.upgrade.time",0L);
                    }
                }
            } else if (data.getCode() == 1012) {
                OtherUtilities.showToastText(data.getMsg());
            } else {
                OtherUtilities.showToastText(data.getMsg());
            }
            break;
        default:
            break;
        }
    }

    private void exitProgram() {
        // The cancel button is given no listener, so cancelling only closes the dialog.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.str_tip);
        builder.setMessage("确定要退出吗？");

        builder.setPositiveButton(R.string.str_bnt_confirm,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The push channel is disconnected while its address is still stored;
                        // then the stored configuration is cleared, so anything still reading
                        // YiXin.config after this sees no account.
                        FpsOperator.disconnect();
                        YiXin.config.removeAll();
                        // Stops the AmapServer service that runs alongside the logged-in session.
                        stopService(new Intent(SettingManagersActivity.this, AmapServer.class));
                        Intent myIntent = new Intent();
                        myIntent.setClass(
                                SettingManagersActivity.this,
                                UserLoginActivity.class);
                        Print.i("ccccca", "MenuLeftFragment");
                        FileLog.log("ccccca", "MenuLeftFragment");
                        startActivity(myIntent);
                        // Finishing here removes the settings screen from the back stack, so Back
                        // from the login screen does not return to it.
                        finish();
                        INotificationManager.getInstance()
                                .hideAllNotifacations();
                        // The UI handler is unbound from the client before the client is destroyed
                        // and the heartbeat and location updates are stopped.
                        YiXin.kit.bindUiHanlder(null);
                        YiXin.kit.destroyClient();
                        YiXin.stopHeartbeat();
                        YiXin.stopUpdateLocation();
                        YiXinApp.getInstance().exit();
                    }
                });

        builder.setNegativeButton(R.string.str_bnt_cancel, null);

        builder.create().show();
    }
}
