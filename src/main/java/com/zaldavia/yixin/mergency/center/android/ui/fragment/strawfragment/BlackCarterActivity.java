/*
 * Lists the users on my blacklist and lets me restore one as a friend. onCreate wires a
 * ContactAdapterNew over mBlack and loads it. A row tap asks for confirmation in a dialog;
 * restore() then remembers the row in mRestoring and sends the change. The RESTORE reply removes
 * that row locally instead of reloading the list, and avatars fetched through downFile only
 * trigger a redraw.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.strawfragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.entity.BaseBean;
import com.zaldavia.yixin.mergency.center.android.system.ConfigKey;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.system.YiXinApp;
import com.zaldavia.yixin.mergency.center.android.ui.base.BaseActivity;
import com.zaldavia.yixin.mergency.center.android.ui.base.CustomDialog;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.adapter.ContactAdapterNew;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.ContactBean;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.FriendsBaseInfos;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.MyFriendsBaseInfo;
import com.zaldavia.yixin.mergency.center.android.ui.widget.CommentTitleLayout;
import com.zaldavia.yixin.mergency.center.android.utility.OtherUtilities;
import com.zaldavia.yixin.mergency.center.android.utility.PingYinUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 黑名单 (opened from NewFriendActivity's title, no extras): the users I blacklisted, from
 * get_friends_base_info.php with flag 3. A tap offers to restore one as a friend:
 * change_my_friend_state.php with uid and flag 1; the friend list is then asked to reload.
 */
public class BlackCarterActivity extends BaseActivity {
    /**
     * Tags that route replies in onDataChanged.
     */
    private static final int GET_BLACK = 1;
    private static final int RESTORE = 2;
    private static final int GET_AVATAR = 3;

    /**
     * The shared tag for every request, so onDestroy cancels them together.
     */
    private final String TAG = BlackCarterActivity.class.getName();

    private ListView mList;
    private TextView mEmpty;
    private ContactAdapterNew mAdapter;
    /**
     * Backs the adapter directly. It is only cleared and refilled or shrunk, never replaced, so
     * the adapter always holds the same list.
     */
    private final List<ContactBean> mBlack = new ArrayList<ContactBean>();
    /**
     * The row whose restore request is in flight. It is cleared when RESTORE answers, whatever the
     * outcome.
     */
    private ContactBean mRestoring;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YiXinApp.getInstance().addActivity(this);
        setContentView(R.layout.activity_black_carter);
        CommentTitleLayout title = (CommentTitleLayout) findViewById(R.id.layout_title);
        title.getLeftText().setText(getString(R.string.friends_black_title));
        mList = (ListView) findViewById(R.id.black_carter_list);
        mEmpty = (TextView) findViewById(R.id.black_carter_empty);
        mAdapter = new ContactAdapterNew(this);
        mAdapter.setContacts(mBlack);
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mBlack directly; out-of-range positions are ignored.
                if (position >= 0 && position < mBlack.size()) {
                    askRestore(mBlack.get(position));
                }
            }
        });
        getData();
    }

    private void getData() {
        // Offline, the empty view shows and no request is made. In this code getData runs only
        // from onCreate, so no retry follows.
        if (!OtherUtilities.isNetworkAvaliable()) {
            mEmpty.setVisibility(View.VISIBLE);
            return;
        }
        showProgressDialog(getString(R.string.str_tip), getString(R.string.str_get_the_data));
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("flag", "3");
        method.getFriendsBaseInfo(params, GET_BLACK, TAG, this);
    }

    private void askRestore(final ContactBean contact) {
        CustomDialog.Builder dialog = new CustomDialog.Builder(this);
        dialog.setTitle(R.string.str_tip);
        // The confirmation text is the friends_restore_confirm string formatted with the contact's
        // name.
        dialog.setMessage(getString(R.string.friends_restore_confirm, contact.getName()))
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                        restore(contact);
                    }
                });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                d.dismiss();
            }
        });
        dialog.create().show();
    }

    private void restore(ContactBean contact) {
        // Kept so the RESTORE reply knows which row to take out of mBlack.
        mRestoring = contact;
        showProgressDialog(getString(R.string.str_tip), "正在恢复…");
        HashMap<String, String> params = new HashMap<String, String>();
        // The server identifies the user by uid, which comes from the flag 3 list through show().
        params.put("uid", String.valueOf(contact.getUid()));
        params.put("flag", "1");
        method.changeMyFriendState(params, RESTORE, TAG, this);
    }

    /** Fetches uid's avatar of version pav (get_avatar.php) and redraws the rows. */
    public void downFile(long uid, long pav) {
        // isDownFile decides whether this uid and pav pair needs fetching. When it does, the
        // GET_AVATAR reply only redraws the rows.
        if (OtherUtilities.isDownFile(uid, pav)) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("uid", String.valueOf(uid));
            params.put("flag", "1");
            method.fileDown2(params, uid, GET_AVATAR, (int) pav, TAG, this);
        }
    }

    private void show(FriendsBaseInfos infos) {
        mBlack.clear();
        if (infos != null) {
            for (MyFriendsBaseInfo f : infos) {
                String name = f.getName();
                if (name == null || name.trim().length() == 0) {
                    // A user with no name is listed under the mobile, or under the uid when there
                    // is no mobile either. For example, uid 42 with no name and no mobile becomes
                    // "42".
                    name = f.getMobile() != null && f.getMobile().length() > 0 ? f.getMobile() : String.valueOf(f.getUid());
                }
                // Every row is built with type 1 and the server's avatar version. A missing mobile
                // is replaced by the uid as text.
                ContactBean b = new ContactBean(f.getUid(), name.trim(), f.getPav(),
                        f.getMobile() == null ? String.valueOf(f.getUid()) : f.getMobile(), 1,
                        PingYinUtil.getPingYin(name.trim()));
                mBlack.add(b);
            }
        }
        // Same order as the add-friend screen: names that do not start with a letter come first,
        // then the rest by pinyin.
        AddStrawActivity.sort(mBlack);
        mEmpty.setVisibility(mBlack.isEmpty() ? View.VISIBLE : View.GONE);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void processResult(Message msg) {
    }

    @Override
    public void onDataChanged(int what, BaseBean data) {
        switch (what) {
        case GET_BLACK:
            closeProgressDialog();
            // Any failure clears the list and shows the empty view, plus the server's message when
            // there is one.
            if (data != null && data.getCode() == 1) {
                show((FriendsBaseInfos) data.getResult());
            } else {
                show(null);
                if (data != null && data.getMsg() != null && data.getMsg().length() > 0) {
                    OtherUtilities.showToastText(data.getMsg());
                }
            }
            break;
        case RESTORE:
            closeProgressDialog();
            if (data != null && data.getCode() == 1) {
                if (mRestoring != null) {
                    // remove finds the row through ContactBean's equals; the list is not fetched
                    // again.
                    mBlack.remove(mRestoring);
                }
                // Sets the flag that makes the friend list reload, since the restored user is a
                // friend again.
                YiXin.config.put(ConfigKey.KEY_IS_REFRESH_STRAW, true, "myLoaction");
                mEmpty.setVisibility(mBlack.isEmpty() ? View.VISIBLE : View.GONE);
                mAdapter.notifyDataSetChanged();
                OtherUtilities.showToastText("已恢复为稻友");
            } else if (data != null && data.getMsg() != null && data.getMsg().length() > 0) {
                OtherUtilities.showToastText(data.getMsg());
            } else {
                OtherUtilities.showToastText("恢复失败");
            }
            // Cleared after success and failure alike, so the row is not kept beyond its own
            // reply.
            mRestoring = null;
            break;
        case GET_AVATAR:
            mAdapter.notifyDataSetChanged();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending blacklist, restore or avatar request by TAG.
        method.cancelRequest(TAG);
    }
}
