/*
 * onCreate runs initView, initData and initListener in that order, since the later steps use the
 * views the first one finds. getData shows a progress dialog and sends the card request tagged
 * with TAG; the reply arrives in onDataChanged. onDataChanged refills the shared mans list in
 * place and toggles the empty label. Returning from MyStrawActivity calls getData again, and
 * onDestroy cancels any pending request by TAG.
 */
package com.zaldavia.yixin.mergency.center.android.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.entity.BaseBean;
import com.zaldavia.yixin.mergency.center.android.system.YiXinApp;
import com.zaldavia.yixin.mergency.center.android.ui.base.BaseActivity;
import com.zaldavia.yixin.mergency.center.android.ui.setting.adapter.LinkManAdapter;
import com.zaldavia.yixin.mergency.center.android.ui.setting.personalinformation.bean.RescueCardInfo;
import com.zaldavia.yixin.mergency.center.android.ui.widget.CommentTitleLayout;
import com.zaldavia.yixin.mergency.center.android.utility.OtherUtilities;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Emergency contacts page (紧急联系人): the contacts of my first-aid card (get_rescue_card.php, man),
 * shown by LinkManAdapter. 添加 opens MyStrawActivity with the current contacts' uids (Bundle "id",
 * list "uids") to pick more among my friends; the list reloads when it returns. Opened with no
 * extras (MenuLeftFragment, UserSettingActivity), or by SOSFragment with "SOSFragment"=true for a
 * result after an SOS found no emergency contact: then it answers RESULT_OK once there is one.
 */
public class LinkManActivity extends BaseActivity{
    /**
     * GET_CARD is the what of the card reply in onDataChanged; PICK is the request code for
     * MyStrawActivity.
     */
    private static final int GET_CARD = 1;
    private static final int PICK = 2;
    /**
     * Tags every request of this screen so onDestroy can cancel them together.
     */
    private final String TAG = LinkManActivity.class.getName();

    private CommentTitleLayout titelLayout = null;
    private ListView lv;
    private TextView tvEmpty;
    /**
     * Final and handed to the adapter. It is cleared and refilled rather than replaced, so
     * notifyDataSetChanged is enough for the adapter to see new contacts.
     */
    private final ArrayList<RescueCardInfo.Man> mans = new ArrayList<RescueCardInfo.Man>();
    private LinkManAdapter adapter;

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
        lv = (ListView) findViewById(R.id.lv);
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
    }
    
    /**
     * The title is set in initData, so initView must run first to find the title layout.
     */
    private void initData(){
        titelLayout.getLeftText().setText("紧急联系人");
        titelLayout.getMsgTv().setVisibility(View.VISIBLE);
        titelLayout.getMsgTv().setText(R.string.linkman_add);
        adapter = new LinkManAdapter(this, mans, R.layout.listview_item_linkman);
        lv.setAdapter(adapter);
        getData();
    }

    private void getData() {
        showProgressDialog(getString(R.string.str_tip), getString(R.string.str_get_the_data));
        // The request takes no parameters; its reply comes to onDataChanged with what GET_CARD.
        method.getRescueCard(new HashMap<String, String>(), GET_CARD, TAG, this);
    }

    private void initListener(){
        titelLayout.getMsgTv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends each contact's linkman_id, so MyStrawActivity knows who is already a
                // contact.
                ArrayList<String> uids = new ArrayList<String>();
                for (RescueCardInfo.Man m : mans) {
                    uids.add(String.valueOf(m.getLinkman_id()));
                }
                Bundle b = new Bundle();
                b.putStringArrayList("uids", uids);
                startActivityForResult(new Intent(LinkManActivity.this, MyStrawActivity.class).putExtra("id", b), PICK);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // MyStrawActivity answers 0 whether it saved or not: reload either way.
        if (requestCode == PICK) {
            getData();
        }
    }
    
    @Override
    public void onDataChanged(int what, BaseBean data) {
        // The dialog is closed before the what check, so any reply ends the spinner.
        closeProgressDialog();
        if (what != GET_CARD) {
            return;
        }
        // Only code 1 with a result replaces the list. On failure the previous contacts stay
        // shown, and the server's message is toasted when there is one.
        if (data != null && data.getCode() == 1 && data.getResult() != null) {
            mans.clear();
            ArrayList<RescueCardInfo.Man> man = ((RescueCardInfo) data.getResult()).getMan();
            if (man != null) {
                mans.addAll(man);
            }
            adapter.notifyDataSetChanged();
            // The result is set only once a contact exists. A screen left with none returns
            // Android's default RESULT_CANCELED to SOSFragment.
            if (!mans.isEmpty() && getIntent().getBooleanExtra("SOSFragment", false)) {
                setResult(RESULT_OK);
            }
        } else if (data != null && data.getMsg() != null && data.getMsg().length() > 0) {
            OtherUtilities.showToastText(data.getMsg());
        }
        tvEmpty.setVisibility(mans.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void processResult(Message msg) {
        
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending replies for TAG are cancelled once the screen is gone.
        method.cancelRequest(TAG);
    }
}
