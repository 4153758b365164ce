/*
 * Presents a small action menu for one other user, whose uid arrives as the intent extra "uid".
 * The chat item opens a one-to-one message screen, the guard item sends a guardian request to the
 * server, and the send item opens a web page with the uid. Tapping the background only closes the
 * menu. Every click ends in finish, so the menu closes right after the chosen action starts. The
 * reply to the guard request is shown as a toast from onDataChanged.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.strawfragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.entity.BaseBean;
import com.zaldavia.yixin.mergency.center.android.ui.base.BaseActivity;
import com.zaldavia.yixin.mergency.center.android.ui.talk.mms.MsgListActivity;
import com.zaldavia.yixin.mergency.center.android.ui.widget.CommWebViewActivity;
import com.zaldavia.yixin.mergency.center.android.utility.OtherUtilities;

import java.util.HashMap;

public class StrawDialogActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = StrawDialogActivity.class.getSimpleName();

    private RelativeLayout llBg;
    private RelativeLayout rlTalk;
    private RelativeLayout rlListener;
    private RelativeLayout rlSend;
    private long uid;
    private final int SET_STRAW = 100;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_straw_dialog);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        llBg = (RelativeLayout) findViewById(R.id.ll_bg);
        rlTalk = (RelativeLayout) findViewById(R.id.rl_talk);
        rlListener = (RelativeLayout) findViewById(R.id.rl_listener);
        rlSend = (RelativeLayout) findViewById(R.id.rl_send);

    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // The uid is -1 when the extra is absent, and stays 0 when there is no intent.
            uid = intent.getLongExtra("uid", -1);
        }
    }

    private void initListener() {
        llBg.setOnClickListener(this);
        rlTalk.setOnClickListener(this);
        rlListener.setOnClickListener(this);
        rlSend.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.rl_talk:
                // Chat opens only for uids above 1, so the -1 default is skipped. The uid is
                // passed as the string extra gid with isGroup false.
                if (uid > 1) {
                    startActivity(new Intent(this, MsgListActivity.class)
                                    .putExtra("gid", uid + "")
                                    .putExtra("isGroup", false)
                    );
                }
                break;
            case R.id.rl_listener:
                startListenr();
                break;
            case R.id.rl_send:
                startActivity(new Intent(this, CommWebViewActivity.class)
                        .putExtra(CommWebViewActivity.SEC_LEVEL_DOMAIN, "http://service.example/firstaid/innerweb/packageGoods/package.php?ss=")
                        .putExtra(CommWebViewActivity.NEED_UID, uid));
                break;
        }
        // Runs for every clicked view, including ll_bg, which has no case, so a background tap
        // only closes the menu.
        finish();
    }

    /**
     * 开启监护
     */
    private void startListenr() {
        HashMap<String, String> params = new HashMap<>();

        // Sends type 1 with the chosen uid as linkman; the reply comes back as SET_STRAW.
        params.put("type", 1 + "");
        params.put("linkman", uid + "");
        method.setStraw(params, SET_STRAW, TAG, this);
        showProgressDialog("", "");
    }

    @Override
    public void onDataChanged(int what, BaseBean data) {
        closeProgressDialog();
        switch (what) {
            case SET_STRAW:
                if (data != null) {
                    // Code 1 shows a fixed success toast, and code 4407 shows the server's message
                    // when it is not empty. Other codes and a null reply show nothing.
                    if (data.getCode() == 1) {
                        OtherUtilities.showToastText("监护消息发送成功，请等待稻友同意！");
                    }
                    if (data.getCode() == 4407) {
                        if (!TextUtils.isEmpty(data.getMsg())) {
                            OtherUtilities.showToastText(data.getMsg());
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void processResult(Message msg) {

    }
}
