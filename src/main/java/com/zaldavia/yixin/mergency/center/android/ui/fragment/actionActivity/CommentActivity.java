/*
 * Shows one scene comment with its replies and lets the user post replies to it or to one of its
 * replies. onCreate reads the intent extras, binds the views, fills the header from the parent
 * comment, then requests the replies. Every network answer comes back through onDataChanged and is
 * routed by request code. currentReplyId holds the reply target: tapping a row sets it, and
 * tapping the main answer area or sending a reply clears it, which makes the parent comment the
 * target again. The adapter calls download and updateInfo to fetch avatars and user info, and each
 * answer refreshes the list.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.actionActivity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.entity.BaseBean;
import com.zaldavia.yixin.mergency.center.android.entity.PersonalBaseInfo;
import com.zaldavia.yixin.mergency.center.android.entity.PersonalVersion;
import com.zaldavia.yixin.mergency.center.android.manager.PersonalManager;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.system.YiXinApp;
import com.zaldavia.yixin.mergency.center.android.ui.base.BaseActivity;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.adapter.SceneCommentAdapter;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.FriendsBaseInfos;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.MyFriendsBaseInfo;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.SceneCommentBean;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.SceneCommentList;
import com.zaldavia.yixin.mergency.center.android.ui.listener.UpdateAvListener;
import com.zaldavia.yixin.mergency.center.android.ui.widget.CircleImageView;
import com.zaldavia.yixin.mergency.center.android.ui.widget.CommentTitleLayout;
import com.zaldavia.yixin.mergency.center.android.ui.widget.NoScrollListview;
import com.zaldavia.yixin.mergency.center.android.utility.InputMethodUtils;
import com.zaldavia.yixin.mergency.center.android.utility.OtherUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommentActivity extends BaseActivity implements View.OnClickListener , UpdateAvListener{

    private static final String TAG = "CommentActivity";
    /**
     * Request codes passed with each call and returned as the what argument of onDataChanged; they
     * only need to be distinct from each other.
     */
    private static final int GET_COMMENT = 0x64;
    private static final int REPLY = 0x65;
    private static final int GET_AVATAR = 0x67;
    private static final int GET_INFO = 0x68;
    private static final int WATCH_POINT = 0x69;
    private static final int GET_MAIN_COMMENT = 0xc7;
    /**
     * The signed-in user's id, with 0 when the config has no entry; it is compared with comment
     * authors to block replies to oneself.
     */
    private long myUid        = YiXin.config.getLong("key.account.uid", 0);
    private SceneCommentBean commentBean;
    private CommentTitleLayout titleLayout;
    private CircleImageView headIcon;
    private TextView name_tv, time_tv, comment_tv,tipsTv;
    private NoScrollListview comment_lv;
    private SceneCommentAdapter adapter;
    private EditText reply_et;
    private Button reply_btn;
    /**
     * This list is handed to the adapter, so clearing and refilling it in onDataChanged changes
     * what the list shows once notified.
     */
    private List<SceneCommentBean> beans = new ArrayList<SceneCommentBean>();
    /**
     * An empty or null value means a reply goes to the parent comment; otherwise it names the
     * tapped reply.
     */
    private String currentReplyId;
    /**
     * Used only when no commentBean extra was given; rsid names the scene, and commId (the mcid
     * extra) names the parent comment.
     */
    private String rsid;
    private String commId;
    private View mainAnswerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YiXinApp.getInstance().addActivity(this);
        setContentView(R.layout.comment_layout);
        getData4Intent();
        initView();
        addListener();
        setData();
        // Closed by the first onDataChanged call, whatever its result, so with two requests in
        // flight it may close before the second answer.
        showProgressDialog("","");
        reqNet();
    }

    private void getData4Intent() {
        try {
            commentBean = (SceneCommentBean) getIntent().getSerializableExtra("commentBean");
            rsid = getIntent().getStringExtra("rsid");
            commId = getIntent().getStringExtra("mcid");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        titleLayout  = (CommentTitleLayout) findViewById(R.id.layout_title);
        headIcon     = (CircleImageView) findViewById(R.id.header_icon);
        name_tv      = (TextView) findViewById(R.id.name_tv);
        time_tv      = (TextView) findViewById(R.id.commentTime_tv);
        comment_tv   = (TextView) findViewById(R.id.commentContent_tv);
        comment_lv   = (NoScrollListview) findViewById(R.id.scene_lv);
        reply_et     = (EditText) findViewById(R.id.add_scene_et);
        reply_btn    = (Button) findViewById(R.id.add_scene_btn);
        tipsTv       = (TextView) findViewById(R.id.tipsTv);
        mainAnswerLayout = findViewById(R.id.mainAnswerLayout);
    }

    private void addListener() {
        comment_lv.setOnItemClickListener(itemClick);
        reply_btn.setOnClickListener(this);
        mainAnswerLayout.setOnClickListener(this);
    }

    private AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position indexes beans directly because the adapter was built on the same list;
            // tapping your own reply shows a toast and does not change the target.
            if (beans == null || myUid == beans.get(position).getUser_id()) {
                InputMethodUtils.hide(CommentActivity.this);
                OtherUtilities.showToastText("自己不能回复自己");
                return;
            }
            currentReplyId = beans.get(position).getId();
            InputMethodUtils.show(CommentActivity.this, reply_et);
            String replyName = beans.get(position).getUser_name();
            // The hint shows whose reply the next message answers until it is sent or the main
            // area is tapped.
            reply_et.setHint("回复" + replyName + ":");
            
        }
    };

    @Override
    public void processResult(android.os.Message msg) {
        
    }

    /**
     * Also builds the adapter, so it must run before any request whose answer calls adapter
     * methods.
     */
    private void setData() {
        if (commentBean != null) {
            name_tv.setText(commentBean.getUser_name());
            time_tv.setText(commentBean.getCreateDate());
            comment_tv.setText(commentBean.getComment());
            byte[] avs = PersonalManager.getInstance().getThumbAvatar(
                    commentBean.getUser_id());
            // A missing or empty cached thumbnail, or bytes that fail to decode, fall back to the
            // default header icon.
            if (avs != null && avs.length > 0) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(avs, 0,
                        avs.length);
                Drawable draRes = getResources().getDrawable(
                        R.mipmap.def_header_icon);
                if (bitmap != null) {
                    // A decoded avatar is given the default icon's intrinsic size, so cached and
                    // default images take the same space.
                    ViewGroup.LayoutParams params = headIcon.getLayoutParams();
                    params.width = draRes.getIntrinsicWidth();
                    params.height = draRes.getIntrinsicHeight();
                    headIcon.setImageBitmap(bitmap);
                } else {
                    headIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.def_header_icon));
                }
            } else {
                headIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.def_header_icon));
            }

        }
        titleLayout.getLeftText().setText("详情");
        
        adapter = new SceneCommentAdapter(this, beans, R.layout.scene_comment_layout);
        comment_lv.setAdapter(adapter);
        adapter.setUpdateAvListener(this);
    }

    private void reqNet() {
        HashMap<String, String> params = new HashMap<String, String>();
        // Without the parent bean, a first request fetches the scene's comments by rsid alone so
        // the parent can be found by id; the replies request then uses the rsid and mcid extras.
        if (commentBean==null) {
            HashMap<String, String> params1 = new HashMap<String, String>();
            params1.put("rsid", rsid);
            method.getSceneComment(params1, GET_MAIN_COMMENT, TAG, this);
            params.put("rsid", rsid);
            params.put("comment_id",commId);
        } else {
            params.put("rsid", commentBean.getRs_id());
            params.put("comment_id", commentBean.getId());
        }
        method.getSceneComment(params, GET_COMMENT, TAG, this);
    }

    @Override
    public void onDataChanged(int what, BaseBean data) {
        closeProgressDialog();
        // A null answer or any code other than 1 is dropped after the dialog closes, for every
        // request code.
        if (data == null || data.getCode() != 1) {
            return;
        }
        switch (what) {
        case GET_COMMENT:
            if (data.getResult() != null) {

                // Clearing first lets the reload after a reply replace the list instead of
                // appending to it.
                beans.clear();
                SceneCommentList list = (SceneCommentList) data.getResult();
                // With zero replies, neither the count text nor the title is touched.
                if (list.size()>0) {
                    tipsTv.setText(""+list.size());
                    findViewById(R.id.titleTv).setVisibility(View.VISIBLE);
                }
                for (SceneCommentBean bean : list) {
                    // Skips any reply equal to one already added in this pass.
                    if (!beans.contains(bean)) {
                        beans.add(bean);
                    }
                }
                adapter.setData(beans);
                adapter.notifyDataSetChanged();
            }
            break;
        case REPLY:
            // After a successful reply, the replies are reloaded, a toast is shown and a score
            // request follows, which opens the progress dialog again.
            reqNet();
            OtherUtilities.showToastText("回复成功");
            // 回复成功后 获取活跃度
            getWachPoint();
            break;
        case GET_AVATAR:
            adapter.notifyDataSetChanged();
            break;
        case GET_INFO:
            if (data.getResult() != null) {
                // Each returned user is stored in PersonalManager with its server avatar and
                // profile versions, so the adapter can read the names and versions when it
                // redraws.
                FriendsBaseInfos infos = (FriendsBaseInfos) data.getResult();
                for (MyFriendsBaseInfo myFriendsBaseInfo : infos) {
                    PersonalManager manager = PersonalManager.getInstance();
                    PersonalBaseInfo baseInfo = new PersonalBaseInfo();
                    baseInfo.uid = myFriendsBaseInfo.getUid();
                    baseInfo.userName = myFriendsBaseInfo.getName();
                    baseInfo.mobile = myFriendsBaseInfo.getMobile();
                    PersonalVersion version = new PersonalVersion();
                    version.serverAvatarVersion = myFriendsBaseInfo.getPav();
                    version.serverProfileVersion = myFriendsBaseInfo.getPiv();
                    baseInfo.versionObj = version;
                    manager.insertSinglePersonalInfo(baseInfo);
                }
                adapter.notifyDataSetChanged();
            }
            break;
        case WATCH_POINT:
            if (data == null || data.getCode() != 1) {

            }
            break;
        case GET_MAIN_COMMENT:
            if (data != null && data.getResult() != null && data.getCode() == 1) {
                if (data.getResult() != null) {
                    SceneCommentList comments = (SceneCommentList) data.getResult();
                    for (SceneCommentBean scb : comments) {
                        // The comment whose id matches the mcid extra becomes the parent, which
                        // fills the header and gives replies their default target.
                        if (scb.getId().equals(commId)) {
                            commentBean = scb;
                        }
                        setData();
                    }
                }
            }
            break;
        default:
            break;
        }
    }

    private void getWachPoint() {
        showProgressDialog("", "");
        HashMap<String, String> params = new HashMap<String, String>();
        method.getCommentLocaleScore(params, WATCH_POINT, TAG, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.add_scene_btn:
            // The field is emptied before the check, so text made only of spaces is cleared and
            // rejected.
            String content = reply_et.getText().toString().trim();
            reply_et.setText("");
            if (TextUtils.isEmpty(content)) {
                OtherUtilities.showToastText("回复内容不能为空");
            } else {
                // A reply to your own parent comment is blocked only when no reply row is
                // targeted; answering another user's reply under your comment is allowed.
                if (commentBean != null && commentBean.getUser_id() == myUid && TextUtils.isEmpty(currentReplyId)) {
                    OtherUtilities.showToastText("自己不能给自己回复(⊙o⊙)哦");
                    return;
                }
                showProgressDialog("", "");
                HashMap<String, String> params = new HashMap<String, String>();
                // Without the parent bean, the rsid and mcid extras name the scene and the parent.
                params.put("rsid", commentBean != null ? commentBean.getRs_id() : rsid);
                // For example, after tapping a reply with id "r1" the comment_id is "r1"; with no
                // target it is the parent's id, taken from the bean or from the mcid extra.
                params.put("comment_id", TextUtils.isEmpty(currentReplyId)?(commentBean != null ? commentBean.getId() : commId):currentReplyId);
                params.put("content", content);
                method.commentScene(params, REPLY, TAG, this);
                // Resetting here makes the next message go to the parent unless another row is
                // tapped.
                currentReplyId = "";
                reply_et.setHint("回复...");
            }
            break;
        case R.id.mainAnswerLayout:
            // Tapping the parent area drops any reply target chosen earlier.
            reply_et.setHint("回复...");
            currentReplyId = "";
            break;
        default:
            break;
        }
    }

    @Override
    public void download(long  uid) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The adapter gives the uid as a long, and the request wants it as text.
        params.put("uid", uid+"");
        params.put("flag", "1");//1为缩略图
        // The GET_AVATAR answer only refreshes the list, so the adapter is expected to read the
        // downloaded thumbnail on redraw.
        method.fileDown(params, uid, GET_AVATAR, TAG,this);
    }

    @Override
    public void updateInfo(long  uid) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid+"");
        params.put("flag", "1");
        // The answer is handled under GET_INFO, which stores each user in PersonalManager and then
        // refreshes the list.
        method.getFriendsBaseInfo(params, GET_INFO, TAG,this);
    }

}
