package com.zaldavia.yixin.mergency.center.android.ui.talk.mms;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.entity.BaseBean;
import com.zaldavia.yixin.mergency.center.android.entity.PersonalBaseInfo;
import com.zaldavia.yixin.mergency.center.android.manager.PersonalManager;
import com.zaldavia.yixin.mergency.center.android.manager.TalkManager;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.system.YiXinApp;
import com.zaldavia.yixin.mergency.center.android.ui.base.BaseActivity;
import com.zaldavia.yixin.mergency.center.android.ui.widget.CommentTitleLayout;

import java.util.ArrayList;
import java.util.List;
import com.zaldavia.yixin.mergency.center.android.manager.message.TalkUiMessage;

/**
 * 急救会话界面
 */
public class MsgFriendActivity extends BaseActivity {
    /**
     * Lists the single-chat partners of the current account, each once, with an unread marker.
     */
    private ListView myListView = null;

    private TalkManager myTalkManager = null;

    private MsgFriendAdapter myFriendAdapter = null;

    private List<PersonalBaseInfo> listInfo = null;

    private CommentTitleLayout titleLayout = null;

    private List<PersonalBaseInfo> listData = null;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msg_friend_activity);
        YiXinApp.getInstance().addActivity(this);
        initView();
        initData();
        initLinsener();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        myListView = (ListView) findViewById(R.id.my_listview);
        titleLayout = (CommentTitleLayout) findViewById(R.id.titlelayout);

    }

    /**
     * 初始化数据
     */
    private void initData() {
        titleLayout.getLeftText().setText("急救会话");
        myTalkManager = TalkManager.getInstance();
        // Bound again in onResume, since another screen may have taken the TalkManager's UI
        // handler.
        myTalkManager.bindUiHandler(mUiHandler);
        listInfo = new ArrayList<PersonalBaseInfo>();
        myFriendAdapter = new MsgFriendAdapter(MsgFriendActivity.this, listInfo, myTalkManager);
        myListView.setAdapter(myFriendAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        myTalkManager.bindUiHandler(mUiHandler);
        // The list is emptied and rebuilt on every resume so it reflects the latest sessions.
        listInfo.clear();
        myFriendAdapter.notifyDataSetChanged();
        addData();
    }

    /**
     * 加载单聊会话的成员列表（排除自己）
     */
    private void addData() {
        // Viewing this list clears the stored message-point flag.
        YiXin.config.put("key.msg_point", false);
        // With no stored uid this is 0, and the query is made for uid "0".
        long myUid = YiXin.config.getLong("key.account.uid", 0);
        listData = myTalkManager.querySingleTalkMembers("1", myUid + "");
        List<Long> listUid = new ArrayList<Long>();
        if (listData != null && listData.size() > 0) {
            for (PersonalBaseInfo info : listData) {
                // Entries for the account itself are skipped; listUid keeps a uid from being added
                // twice when the query returns several rows for the same partner.
                if (myUid != info.uid) {
                    if (!listUid.contains(info.uid)) {
                        listInfo.add(info);
                    }
                    listUid.add(info.uid);
                }
            }
        }
        myListView.setAdapter(myFriendAdapter);
        myFriendAdapter.notifyDataSetChanged();
    }

    /**
     * 设置列表点击监听
     */
    private void initLinsener() {
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> arg0, final View arg1, final int position, final long arg3) {
                // position indexes listInfo, the same list the adapter shows.
                PersonalBaseInfo info = listInfo.get(position);
                if (info != null) {
                    // The partner's uid goes as "gid" with isGroup false, to open a one-to-one
                    // chat.
                    startActivity(new Intent(MsgFriendActivity.this, MsgListActivity.class).putExtra("gid",
                            "" + info.uid).putExtra("isGroup", false));
                }
            }
        });
    }

    @Override
    public void onDataChanged(final int what, final BaseBean data) {

    }

    @Override
    public void processResult(final Message msg) {
        switch (msg.what) {
        // On message 30089 the list is rebuilt from scratch.
        case TalkUiMessage.MSG_RECEIVE_MMS:

            if (listData != null) {
                listData.clear();

            }
            listInfo.clear();
            myFriendAdapter.notifyDataSetChanged();
            addData();
            break;

        default:
            break;
        }
    }

    /**
     * 适配器
     * 
     */
    private class MsgFriendAdapter extends BaseAdapter {
        private Context myContext = null;

        private List<PersonalBaseInfo> listData = null;

        private TalkManager talkManagers = null;

        /**
         * 构造方法
         * 
         * @param msgFriendActivity
         *            msgFriendActivity
         * @param listInfo
         *            listInfo
         */
        public MsgFriendAdapter(final MsgFriendActivity msgFriendActivity, final List<PersonalBaseInfo> listInfo,
                final TalkManager talkManager) {
            this.listData = listInfo;
            this.myContext = msgFriendActivity;
            this.talkManagers = talkManager;
        }

        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public Object getItem(final int position) {
            return listData.get(position);
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {

            Model model = null;
            PersonalBaseInfo person = listData.get(position);

            if (convertView == null) {
                model = new Model();
                convertView = LayoutInflater.from(myContext).inflate(R.layout.msg_friend_adapter, null);
                model.userName = (TextView) convertView.findViewById(R.id.user_name);
                model.userPhoto = (ImageView) convertView.findViewById(R.id.user_photo);
                model.msgUnreadTx = (TextView) convertView.findViewById(R.id.msg_unread_tx);
                convertView.setTag(model);
            } else {
                // The view holder saved in the tag avoids repeated findViewById on recycled rows.
                model = (Model) convertView.getTag();

            }
            if (person != null) {
                if (!TextUtils.isEmpty(person.userName)) {
                    model.userName.setText(person.userName);
                } else {
                    // Without a user name the uid is shown instead.
                    model.userName.setText(person.uid + "");
                }
                // Avatar and unread marker are only set for uid > 0; other rows keep whatever a
                // recycled view last showed.
                if (person.uid > 0) {
                    byte[] bytes = PersonalManager.getInstance().getThumbAvatar(person.uid);
                    if (bytes != null && bytes.length > 0) {
                        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        model.userPhoto.setImageBitmap(bitmap);
                    } else {
                        // The default header is set as background, while a decoded avatar is set
                        // as image, so a recycled row may keep an earlier image over it.
                        model.userPhoto.setBackgroundResource(R.mipmap.img_default_header_user);
                    }
                    int unReadCount = talkManagers.queryUnReadBySenderUID(person.uid);
                    if (unReadCount > 0) {
                        model.msgUnreadTx.setVisibility(View.VISIBLE);
                    } else {
                        model.msgUnreadTx.setVisibility(View.GONE);
                    }
                }

            }

            return convertView;
        }

    }

    /**
     * item类
     */
    private class Model {
        private TextView msgUnreadTx = null;

        private TextView userName = null;

        private ImageView userPhoto = null;
    }

}
