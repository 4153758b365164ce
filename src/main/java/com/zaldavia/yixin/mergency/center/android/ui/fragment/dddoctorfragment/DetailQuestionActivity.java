/*
 * Shows one consultation question with its grouped answers, and lets a doctor answer it or the
 * asker follow up on an answer by text or by held-button voice recording. Startup runs initView,
 * initData and initListener in that order. initData requests the question detail only when a local
 * profile exists for the signed-in account. Every server reply comes back through onDataChanged,
 * keyed by the request codes declared below. The WHAT reply fills datas and answerLists and then
 * calls setData, which builds the answer adapter. Later sends, adoptions and downloads change
 * answerLists, mPoint, mPosition and i in place and rebuild the adapter from that shared list.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.dddoctorfragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.db.dao.PersonalDao;
import com.zaldavia.yixin.mergency.center.android.db.dao.PushMessageManagerDao;
import com.zaldavia.yixin.mergency.center.android.entity.BaseBean;
import com.zaldavia.yixin.mergency.center.android.entity.Constants;
import com.zaldavia.yixin.mergency.center.android.entity.PersonalBaseInfo;
import com.zaldavia.yixin.mergency.center.android.manager.PersonalManager;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.system.YiXinApp;
import com.zaldavia.yixin.mergency.center.android.ui.base.BaseActivity;
import com.zaldavia.yixin.mergency.center.android.ui.base.CustomDialog;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.adapter.DetailHorizontalAdapter;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.AnswerList;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.DetailUserQuestion;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.ImgArr;
import com.zaldavia.yixin.mergency.center.android.ui.widget.CommentTitleLayout;
import com.zaldavia.yixin.mergency.center.android.ui.widget.HorizontalListView;
import com.zaldavia.yixin.mergency.center.android.ui.widget.record.OnNotSupportLongPressListener;
import com.zaldavia.yixin.mergency.center.android.ui.widget.record.RecordPopupWindow;
import com.zaldavia.yixin.mergency.center.android.ui.widget.record.Recorder;
import com.zaldavia.yixin.mergency.center.android.utility.AudioUtil;
import com.zaldavia.yixin.mergency.center.android.utility.EmojiFilter;
import com.zaldavia.yixin.mergency.center.android.utility.OtherUtilities;
import com.zaldavia.yixin.mergency.center.android.utility.TalkUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * @ClassName: DetailQuestionActivity
 * @Description: 详案
 */
@SuppressLint("NewApi")
public class DetailQuestionActivity extends BaseActivity implements View.OnClickListener, DownVoiceListener,OnNotSupportLongPressListener,MediaPlayer.OnCompletionListener {
    /**
     * List adapter for the answer groups. It is created in setData and replaced by a new instance
     * after every send or adoption, so any other reference to the old one goes stale.
     */
    private DetailQuestionAdapter adapter;
    private DetailHorizontalAdapter hlvAdapter;
    private ListView listView;
    private DetailUserQuestion datas = new DetailUserQuestion();
    private HorizontalListView hlv;
    /**
     * Answer groups in display order, each inner list being one answer thread. It is the same list
     * object returned by the detail reply, and sends and adoptions mutate it in place.
     */
    private ArrayList<ArrayList<AnswerList>> answerLists;
    private ArrayList<AnswerList> answerDatas = new ArrayList<AnswerList>();
    private ArrayList<ImgArr> imgDatas;
    private TextView tvQuestionDate, tvReply;
    private TextView tvContent;
    private RelativeLayout rlText;
    private RelativeLayout rlRecord;
    private LinearLayout llHorizontal;
    private ImageView ivMyRecord;
    private TextView audioDuration;
    private RelativeLayout llBtn, rlAdopt;
    private CommentTitleLayout title = null;
    /**
     * Request code for the question-detail call. Its value must differ from every other request
     * code because onDataChanged switches on all of them together.
     */
    private final int WHAT = 1;
    private static final int GET_AVATAR = 4;
    private static final int SEND_VOID = 6, SEND_TEXT = 7, ADOPT = 8, SEND_VOICE_DOCTOR = 9, SEND_TEXT_DOCTOR = 10;
    private static final int GET_VOICE_LISTVIEW = 5;
    /**
     * Tag attached to most requests so onDestroy can cancel them in one call.
     */
    private static final String tag = "com.zaldavia.yixin.mergency.center.android.ui.fragment.dddoctorfragment.DetailQuestionActivity";
    private static final int GET_IMAGE = 2;
    private static final int GET_VOICE = 3;
    /**
     * Result code returned to the caller once an adoption succeeds.
     */
    public static final int ADOPT_RESULT_CODE = 100;
    private LinearLayout pump;
    private EditText etContent;
    private Button send;
    private String uqid;
    private ImageView avatarRecord;
    private ImageView avatarPicture;
    private Button luYin;
    /**
     * Launch value from the intent, defaulting to -1. For doctors, 0 or 5 enables follow-up and
     * adoption and hides the answer button in the title.
     */
    private int flag;
    private long uid;
    public MediaPlayer myPlayer;
    private InputMethodManager inputManager;
    /**
     * Holds the tapped answer's point. Its x field is used as the index of that answer's group in
     * answerLists.
     */
    private DetailQuestionAdapter.Poit mPoint;
    private int pav;
    private String duty;
    private String uname;
    private boolean isOnSend = false;
    /**
     * Set while the finger is dragged above mMinHeightToCancel during recording. setVoiceFile then
     * discards the recording, and initRecordParam clears the flag.
     */
    private boolean mCancelSendVoiceMsg = false;
    private int mMouseRawX = 0;
    private int mMouseRawY = 0;
    /**
     * Raw Y value at or above which a drag during recording switches to cancel mode, computed by
     * getMinHeightInRecord.
     */
    private int mMinHeightToCancel;
    private String rec;
    private Button mRecordBnt;
    private RecordPopupWindow mRecordPopupWindow;
    private LinearLayout detailLayout = null;
    /**
     * Despite its name, this is true while the hold-to-record button is showing and the text box
     * is hidden.
     */
    private boolean isShowKeyboard = false;
    private AnimationDrawable animationDrawable;
    /**
     * tmp, cursorPos and resetText together form the emoji filter's snapshot: the text and caret
     * before an edit, and a flag that skips the watcher's own restore.
     */
    private String tmp;
    private int cursorPos;
    private boolean resetText;
    private String content;
    /**
     * File of the last accepted recording. pumpNewQuestion sends it, and setLuYinBtnNormal sets it
     * to an empty string after a successful send so it cannot be sent twice.
     */
    private String path = null;
    private String fileId;
    private String mAnswerId = null;
    /**
     * Lets refreshListViewDoctor search for this doctor's existing answer group only once per
     * screen.
     */
    private boolean isFirstAnswer = true;
    /**
     * List row to scroll to after a new answer is inserted. -1 means it has not been worked out
     * yet.
     */
    private int mPosition = -1;
    /**
     * Index of the answer group that the doctor's new answers go into. -1 means no group has been
     * chosen.
     */
    private int i = -1;
    /**
     * True when the input box was opened to follow up on a specific answer, false when a doctor
     * opened it from the title button to answer directly.
     */
    private boolean isPump = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_question_activity);
        YiXinApp.getInstance().addActivity(this);
        // initView has to run first, because initData and initListener use the views it looks up.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        title = (CommentTitleLayout) findViewById(R.id.layout_title);
        title.getLeftText().setText("咨询详情");
        detailLayout =  (LinearLayout) findViewById(R.id.detail_layout);
        View header = View.inflate(this, R.layout.detail_question_listview_header, null);
        initHeader(header);
        listView = (ListView) findViewById(R.id.lv);

        // 在listview加头
        listView.addHeaderView(header);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        pump = (LinearLayout) findViewById(R.id.ll_pump);
        etContent = (EditText) findViewById(R.id.et_content);
        mRecordBnt = (Button) findViewById(R.id.record);
        send = (Button) findViewById(R.id.send);
        luYin = (Button) findViewById(R.id.btn_luyin);
    }

    private void initHeader(View header) {
        tvQuestionDate = (TextView) header.findViewById(R.id.tv_question_date);
        tvContent = (TextView) header.findViewById(R.id.tv_content);
        hlv = (HorizontalListView) header.findViewById(R.id.lv_content);
        rlRecord = (RelativeLayout) header.findViewById(R.id.rl_record);

        rlText = (RelativeLayout) header.findViewById(R.id.rl_text);

        ivMyRecord = (ImageView) header.findViewById(R.id.iv_record);
        llHorizontal = (LinearLayout) header.findViewById(R.id.ll_horizontal);
        audioDuration = (TextView) header.findViewById(R.id.tv_record_duration);

        tvReply = (TextView) header.findViewById(R.id.reply);
        rlAdopt = (RelativeLayout) header.findViewById(R.id.rl_adopt);
        avatarRecord = (ImageView) header.findViewById(R.id.iv_record_only_show);
        avatarPicture = (ImageView) header.findViewById(R.id.iv_picture);
        // 设置播放音频的动画样式
        AnimationDrawable drawable = (AnimationDrawable) getResources().getDrawable(R.drawable.my_record_animation);
        ivMyRecord.setImageDrawable(drawable);
        // Shows the first frame without animating until playback begins.
        drawable.selectDrawable(0);
        drawable.stop(); // 播放界面时回到开始界面
    }

    private void initData() {
        final PushMessageManagerDao msgDao = new PushMessageManagerDao();
        if(OtherUtilities.isDoctor()){
            // Doctors get an "answer" hint, while other users keep the layout's default hint.
            etContent.setHint("解答...");
        }
        createAndAddListnerPlayer();
        // The popup is anchored to the root layout and drives recording for the hold-to-record
        // button.
        mRecordPopupWindow = new RecordPopupWindow(this, detailLayout);
        uqid = getIntent().getStringExtra("uqid");
		msgDao.queryDDMUpdate(String.valueOf(YiXin.config.getLong("key.account.uid", 0L)), "1", "DDM", uqid);
		// Without the extra, flag is -1, which counts as neither 0 nor 5 in the doctor checks.
		flag = getIntent().getIntExtra("flag", -1);
        uid = YiXin.config.getLong("key.account.uid", 0L);
        final PersonalDao dao = new PersonalDao();
        // The signed-in account's own profile. Its duty, recollection, avatar version and name
        // fill in the rows that refreshListViewDoctor adds locally.
        PersonalBaseInfo baseInfo = dao.getPersonBaseInfo(uid);

        // With no local profile the detail is never requested, so the screen stays empty.
        if (baseInfo != null){
            duty = baseInfo.duty;
            rec = baseInfo.recollection;
            pav = baseInfo.versionObj.serverAvatarVersion;
            uname = baseInfo.userName;
            getData();
        }
    }

    private void createAndAddListnerPlayer() {
        myPlayer = new MediaPlayer();
        // The completion callback resets the header's playback animation when the audio ends.
        myPlayer.setOnCompletionListener(this);
    }

    private void getData() {
        // The progress dialog is closed in onDataChanged, which runs for every reply code.
        showProgressDialog(getString(R.string.str_tip), getString(R.string.str_get_the_data));
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("uqid", uqid);
        method.getUserQuestionDetailInfo(params, WHAT, tag, this);
    }

    private void initListener() {
        ivMyRecord.setOnClickListener(this);
        send.setOnClickListener(this);
        mRecordBnt.setOnClickListener(this);
        title.getMsgTv().setOnClickListener(this);
        hlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> parent, final View view,
                                    final int position, final long id) {
                final Intent intent = new Intent();
                // The clicked position indexes straight into the image list, so the viewer opens
                // on the tapped file id and receives the whole list for paging.
                intent.putExtra("fileId", datas.getImgarr().get(position).getFileid());
                intent.putExtra("list", datas.getImgarr());
                intent.setClass(DetailQuestionActivity.this, PicViewActivity.class);
                startActivity(intent);
            }
        });
        luYin.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The handler returns true, so the button keeps receiving the MOVE and UP events
                // that follow a DOWN.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:// 按下去
                        // Pauses both the header player and the adapter's player before recording
                        // starts, so playback is not captured.
                        try {
                            if (myPlayer != null && myPlayer.isPlaying()) {
                                myPlayer.pause();
                                stopPlayAnimal();
                            }
                            if (adapter != null && adapter.myPlayer != null && adapter.myPlayer.isPlaying()) {
                                adapter.myPlayer.pause();
                                adapter.stopPlayAndAnimal();
                            }
                    } catch (Exception e) {
                        // If the pause throws, both players are replaced with fresh instances
                        // instead of reusing one in an unknown state.
                        createAndAddListnerPlayer();
                        if (adapter != null) {
                            adapter.createAndAddListnerPlayer();
                        }
                    }
                        // 停止播放，开始录音
                        mRecordPopupWindow.setOnNotSupportLongPressListener(DetailQuestionActivity.this);
                        // The cancel threshold is worked out again on each press, from where the
                        // mode button is at that moment.
                        getMinHeightInRecord();
                        // finish current dialog
                      mRecordPopupWindow.stopRecorderDialog();

                        // 停止最近音频记录的播放
                        final Recorder stopRecorder = new Recorder();
                        stopRecorder.stop();
                        final String playFile = AudioUtil.getInstance().getPlayingMmsSerialNum();
                        if (!TextUtils.isEmpty(playFile)) {
                        }
                        luYin.setBackgroundResource(R.drawable.msg_record_bnt_pressed);
                        luYin.setSelected(true);
                        luYin.setTextColor(getResources().getColor(R.color.white));

                        // From here the popup records until the finger lifts.
                        mRecordPopupWindow.startRecord(true);
                        mMouseRawX = (int)event.getRawX();
                        mMouseRawY = (int)event.getRawY();
                        mRecordPopupWindow.setTip(getString(R.string.mms_audio_finger_up_tip), true);
                        break;

                    case MotionEvent.ACTION_UP: // 松开手
                        // 开始发送录制的语音
                        if (mRecordPopupWindow != null && mRecordPopupWindow.getRecordViewMode() > 0) {
                            mRecordPopupWindow.dismiss();
                            setVoiceFile();
                        }
                        if (mRecordPopupWindow != null) {
                            mRecordPopupWindow.dismiss();
                        }

                        mRecordPopupWindow.stopRecorderDialog();
                        luYin.setTextColor(getResources().getColor(R.color.merchant_data_gray));
                        // 停止录音
                        final Recorder recorder = new Recorder();
                        recorder.stop();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // 判断手指是否离开录音窗体的上边界
                        final int currentY = (int)event.getRawY();

                        // 当录音一进来时处理滑动事件
                        if (currentY <= mMinHeightToCancel) {
                            // 如果当前状态不是取消状态则进行切换
                            if (!mCancelSendVoiceMsg) {
                                mCancelSendVoiceMsg = true;
                                mRecordPopupWindow.setTip(getString(R.string.mms_audio_finger_leave_tip), true);
                            }
                        } else {
                            // 当上次为取消状态但是当前滑动并未取消发送了，进行切换
                            if (mCancelSendVoiceMsg) {
                                mCancelSendVoiceMsg = false;
                                mRecordPopupWindow.setTip(getString(R.string.mms_audio_finger_up_tip), true);
                            }
                        }
                        break;
                }
                return true;
            }
        });
        // 限制文本输入
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                try {
                    if(!resetText) {
                        if (count != 0) {
                            // The inserted characters are taken to start at the caret position
                            // saved before the edit. For example, if the caret was at 2 and count
                            // is 2, the slice covers indices 2 to 4. Slices that run out of range
                            // are caught and logged below.
                            final CharSequence input = s.subSequence(cursorPos, cursorPos +count);
                            if (!EmojiFilter.hasNoEmoji(input.toString())) {
                                resetText = true;
                                // Rejects the whole edit by restoring the text saved before the
                                // change, and puts the caret back where it was.
                                etContent.setText(tmp);
                                etContent.invalidate();
                                etContent.setSelection(cursorPos);
                                Toast.makeText(DetailQuestionActivity.this, "不支持表情输入", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        resetText = false;
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
                if(!resetText) {
                    // Saves the caret and the text before each edit the user makes, so an edit
                    // containing emoji can be rolled back.
                    cursorPos = etContent.getSelectionEnd();
                    tmp = s.toString();
                }
            }

            @Override
            public void afterTextChanged(final Editable s) {
            }
        });
    }

    protected void setVoiceFile() {
        // Reads the duration and file path from the popup before initRecordParam resets the
        // recording state.
        int duration = mRecordPopupWindow.getRecordDuration();
        String path = mRecordPopupWindow.getRecordFilePath();
        long size = TalkUtils.getFileSize(path);
        // A recording is kept only if it has a path, a positive integer duration and more than
        // 1024 bytes, and was not cancelled by dragging. Otherwise it is dropped quietly.
        if (path != null && duration > 0.5f && size > 1024 && !mCancelSendVoiceMsg) {
            showSendMsgDialog(path,true);
        }
        // Runs whether or not the recording was kept, so the button and cancel state always return
        // to idle.
        initRecordParam();
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.send:
                // 提交信息，重新获取信息
                pumpNewQuestion();
                break;
            case R.id.iv_record: // 语音
                // Taps on the header's voice icon within 1500 ms of each other are ignored.
                if(!OtherUtilities.isFastMultipleClick(1500L)){
                    // The header always plays the question's first audio file, found in the local
                    // cache by file id.
                    final String path = Constants.DDDOCTOR_FILE_PATH + "audio" + datas.getAudioarr().get(0).getFileid();
                    final File f = new File(path);
                    // A missing or empty file means the download started from doVoice has not
                    // finished yet.
                    if (f == null || f.length() == 0) {
                        OtherUtilities.showToastText("正在下载，请稍后");
                    }else{
                        playAudio();
                    }
                }
                break;
            case R.id.record:
                // Toggles between text entry and hold-to-record for the input box.
                if(isShowKeyboard) {
                    showVoice();
                }else{
                    showText();
                }
                break;
            case R.id.title_msg_tv:
                // Opens the input box as a direct answer. For a doctor, pumpNewQuestion then sends
                // to the answer endpoint rather than the follow-up one.
                isPump = false;
                pump.setVisibility(View.VISIBLE);
                etContent.requestFocus();
                inputManager = (InputMethodManager) etContent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(etContent, 0); //这个方法是弹出软键盘，第二个参数就穿0了
                break;
        }
    }

    /**
     * Public entry point for starting a follow-up on one answer. The answer id, point and list
     * position it stores are used later by pumpNewQuestion, refreshListView and refreshAdapter.
     */
    public void setPump(String answerId, DetailQuestionAdapter.Poit poit,int position) {
        isPump = true;
        etContent.setHint("追问...");
        pump.setVisibility(View.VISIBLE);
        etContent.requestFocus();
        inputManager = (InputMethodManager) etContent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(etContent, 0); //这个方法是弹出软键盘，第二个参数就穿0了
        mAnswerId = answerId;
        mPoint = poit;
        mPosition = position;
    }


    /**
     * Asks for confirmation first. Only the positive button sends the adoption request.
     */
    public void setAdopt(final String answerId, final DetailQuestionAdapter.Poit poit) {
        final CustomDialog.Builder dialog = new CustomDialog.Builder(this);
        dialog.setTitle(R.string.str_tip);
        dialog.setMessage("确认采纳?").setPositiveButton("确定",new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                adoptAnswer(answerId,poit);
            }
        }).setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.create().show();
    }

    protected void adoptAnswer(final String answerId, final DetailQuestionAdapter.Poit poit) {
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("question_id", uqid);
        params.put("answer_id", answerId);
        // Flag "0" marks an adoption on the same endpoint that, with flag "1", carries follow-ups.
        params.put("flag", "0");
        method.setUserQuestion(null, params, ADOPT, tag, this);
        // Remembers which answer group was adopted, so changedViewToAdopt can move it to the top
        // when the reply arrives.
        mPoint = poit;
    }

    private void showText() {
        mRecordBnt.setBackgroundResource(R.mipmap.msgfooter_mode_keyboard_bnt_normal);
        // Depends on inputManager having been set when the input box was opened, either from the
        // title button or from setPump.
        inputManager.hideSoftInputFromWindow(etContent.getWindowToken(), 0);
        etContent.setVisibility(View.GONE);
        luYin.setVisibility(View.VISIBLE);
        isShowKeyboard = true;
    }
    private void showVoice() {
        mRecordBnt.setBackgroundResource(R.drawable.msgfooter_mode_voice_bnt);
        inputManager.showSoftInput(etContent, 0);
        isShowKeyboard = false;
        luYin.setVisibility(View.GONE);
        etContent.setVisibility(View.VISIBLE);
    }


    /**
     * Sets mMinHeightToCancel to the button's top Y in the window minus one button height, which
     * is a point one button-height above the button.
     */
    private void getMinHeightInRecord(){
        int[] locations = new int[2];
        mRecordBnt.getLocationInWindow(locations);
        final int bntRawX = locations[0];
        final int bntRawY = locations[1];
        mMinHeightToCancel = bntRawY - mRecordBnt.getHeight();
    }


    private void setAudioDuration() {
        try {
            // prepare needs a data source already set, which setAudioPath provides. Duration is
            // reported in milliseconds and truncated here to whole seconds.
            myPlayer.prepare();
            int time = myPlayer.getDuration() / 1000;
            // Examples: 125000 ms gives 125 s, shown as 2′5″. 45000 ms is shown as 45″. Exactly 60
            // s stays 60″. Anything under 2 s is shown as 1″.
            if (time > 60) {
                int minutes = time / 60;
                int seconds = time % 60;
                audioDuration.setText(String.format("%d′%d″", minutes, seconds));
            } else if (time > 1) {
                audioDuration.setText(String.format("%d″", time));
            } else {
                audioDuration.setText(String.format("%d″", 1));
            }

        } catch (final IOException e) {
            e.printStackTrace();
        }
    }

    // 下载音频
    private void doVoice(final ArrayList<DetailUserQuestion.AudioArr> audioarr) {
        // A cached, non-empty file loads the header player straight away. Otherwise a download
        // starts, and its GET_VOICE reply loads the player later.
        for (final DetailUserQuestion.AudioArr audio : audioarr) {
            final File file = new File(Constants.DDDOCTOR_FILE_PATH + "audio" + audio.getFileid());
            if (file.exists() && file.length() > 0 && file.isFile()) {
                // setAudioPath always loads the first audio entry, whichever entry this iteration
                // checked.
                setAudioPath();// 音频路径
                setAudioDuration(); //设置音频的时长
            } else {
                downFile(audio.getFileid(), 3,false);
            }
        }
    }

    // 把下载下来的音频设为要播放的文件
    private void setAudioPath() {
        try {
            final String path = Constants.DDDOCTOR_FILE_PATH + "audio" + datas.getAudioarr().get(0).getFileid();
            final File f = new File(path);
            if (f != null && f.length() > 0) {
                // The old player is reset, released and replaced, so no earlier data source or
                // prepared state carries over into the new one.
                myPlayer.reset();
                myPlayer.release();
                createAndAddListnerPlayer();
                final File file = new File(path);   //获取音频文件
                final FileInputStream fis = new FileInputStream(file);
                // The file descriptor is handed to the player as its data source. Preparing is
                // left to the caller.
                myPlayer.setDataSource(fis.getFD());           //用fd去定位
            }
        } catch (final IOException e) {
            e.printStackTrace();
        }
    }

    private void setData() {
        // An empty question, or the fixed voice-consultation placeholder text, hides the text row
        // altogether.
        if (TextUtils.isEmpty(datas.getQuestion()) || "该用户发来一段语音咨询".equals(datas.getQuestion())) {
            rlText.setVisibility(View.GONE);
        } else {
            // Drops the last three characters of the creation time. For example, a 19-character
            // value shows only its first 16.
            tvQuestionDate.setText(datas.getCreateDate().subSequence(0, datas.getCreateDate().length() - 3));
            tvContent.setText(datas.getQuestion());
            avatarRecord.setVisibility(View.INVISIBLE);
            avatarPicture.setVisibility(View.GONE);         //隐藏问题项的用户头像
        }
        if (datas.getAudiosign().equals("1")) {
            rlRecord.setVisibility(View.VISIBLE);
            avatarPicture.setVisibility(View.GONE);         //隐藏问题项的用户头像
        }
        if (datas.getImgsign().equals("1")) {
            llHorizontal.setVisibility(View.VISIBLE);
        }
        // Avatar downloads are checked only when the detail included an answer list.
        if (datas.getList() != null)
            downFilesAvatar();
        // The adapter is built on the shared answerLists object, which later sends and adoptions
        // modify in place.
        adapter = new DetailQuestionAdapter(this, answerLists);
        listView.setAdapter(adapter);
        hlvAdapter = new DetailHorizontalAdapter(this, imgDatas, R.layout.horizontal_listview_item);
        hlv.setAdapter(hlvAdapter);
        hlvAdapter.notifyDataSetChanged();
        // Question state "1" shows the adopted marker. Any other state lets showJieDa decide
        // whether a doctor sees the answer button.
        if (datas.getQuestion_state() != null && "1".equals(datas.getQuestion_state())) {
            showAdopt();
        }else {
            showJieDa();
        }
    }

    private void showJieDa() {
        // The answer button appears only for a doctor who did not ask the question, and only when
        // flag is neither 0 nor 5. For doctors, this is the exact opposite of
        // isShowPumpAndAdoptButton.
        if(OtherUtilities.isDoctor() && flag != 0 && flag != 5 && uid != datas.getUid()){
            title.getMsgTv().setVisibility(View.VISIBLE);
            title.getMsgTv().setTextColor(getResources().getColor(R.color.white));
            title.getMsgTv().setTextSize(15f);
            title.getMsgTv().setText("解答");
        }
    }

    // 下载头像
    private void downFilesAvatar() {
        for (final ArrayList<AnswerList> arrayList : datas.getList()) {
            // Only groups whose first entry has status "0" carry a doctor avatar to check. That
            // entry's doctor id and avatar version are used.
            if ("0".equals(arrayList.get(0).getStatus())) {
                final long docId =Long.parseLong(arrayList.get(0).getAnswer_doc_id());
                // Stays -1 when there is no local profile, so the server version will not match
                // and a download is triggered.
                int myPav = -1;
                final PersonalDao dao = new PersonalDao();
                PersonalBaseInfo baseInfo = dao.getPersonBaseInfo(docId);
                if (baseInfo != null && baseInfo.versionObj != null)
                    myPav = baseInfo.versionObj.serverAvatarVersion;
                // Downloads when there is no cached thumbnail, or when the server's avatar version
                // differs from the version stored locally.
                if (PersonalManager.getInstance().getThumbAvatar(docId) == null || Integer.parseInt(arrayList.get(0).getPav())!=myPav)
                    downAvatar(docId, Integer.parseInt(arrayList.get(0).getPav()));
            }
        }

    }

    private void downAvatar(final long docId, final int pav) {
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", docId+"");
        params.put("flag", "1");
        // The reply comes back as GET_AVATAR and only refreshes the answer adapter.
        method.downAvatar(params, pav, docId, GET_AVATAR, this);

    }

    // 发送追问或解答（语音或文字）
    private void pumpNewQuestion() {
        // Voice mode is detected from the record button's visibility. In voice mode the recorded
        // file is sent; otherwise the trimmed text is sent.
        if (isOnSend) {
            OtherUtilities.showToastText("正在发送，请稍后");
        } else if (luYin.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(path)) {
                showProgressDialog(getString(R.string.str_tip), getString(R.string.str_get_the_data));
                final File file = new File(path);
                final HashMap<String, String> params = new HashMap<String, String>();
                final HashMap<String, File> files = new HashMap<String, File>();
                files.put("file", file);
                // 区分医生回复和患者追问
                if (OtherUtilities.isDoctor() && !isPump) {
                    params.put("upid", uqid);
                 method.answerUserQuestion(files, params, SEND_VOICE_DOCTOR, tag, this);
                }
                else{
                    params.put("question_id", uqid);
                    params.put("flag", "1");
                    params.put("answer_id", mAnswerId);
                    method.setUserQuestion(files, params, SEND_VOID, tag, this);
                }
            } else {
                OtherUtilities.showToastText("你还没有录音");
            }
        } else { // 文字
            // Kept in a field so refreshListView and refreshListViewDoctor can show the sent text
            // after the reply arrives.
            content = etContent.getText().toString().trim();
            if (!TextUtils.isEmpty(content)) {
                showProgressDialog(getString(R.string.str_tip), getString(R.string.str_get_the_data));
                final HashMap<String, String> params = new HashMap<String, String>();
                final HashMap<String, File> files = new HashMap<String, File>();
                // Text sends still supply a files map, with a null entry under the same "file"
                // key.
                files.put("file", null);
                params.put("content", content);
                // 区分医生回复和患者追问
                if (OtherUtilities.isDoctor() && !isPump) {
                    params.put("upid", uqid);
                    method.answerUserQuestion(files, params, SEND_TEXT_DOCTOR, tag, this);
                }
                else{
                    params.put("question_id", uqid);
                    params.put("flag", "1");
                    params.put("answer_id", mAnswerId);
                    method.setUserQuestion(files, params, SEND_TEXT, content, this);
                }
            } else {
                OtherUtilities.showToastText("请输入内容");
            }
        }
    }

    private void doImage(final ArrayList<ImgArr> list) {
        if (list != null && list.size() > 0) {
            for (final ImgArr fileId : list) {
                // Only image thumbnails missing from the "smallphoto" cache are downloaded. Each
                // finished download refreshes the thumbnail strip.
                final File file = new File(Constants.DDDOCTOR_FILE_PATH + "smallphoto" + fileId.getFileid());
                if (file.exists() && file.length() > 0 && file.isFile()) {
                    ;
                } else {
                    downFile(fileId.getFileid(), 1,false);
                }
            }
        }
    }

    private void downFile(final String fileid, final int fileType, final boolean isList) {
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("fileid", fileid + "");
        // Overwritten on every call. The GET_VOICE_LISTVIEW handler reads this field, so it names
        // the most recently requested file.
        fileId = fileid;
        // Type 1 asks for an image thumbnail. Type 3 asks for voice, and isList chooses whether
        // the reply refreshes the header audio or the list adapter. Any other type sends nothing.
        if (fileType == 1) {
            params.put("filtype", "image");
            params.put("thumbnail", "1");
            method.fileDownDDDoctor(params, fileType, fileid, GET_IMAGE, this);
        }
        if (fileType == 3 && !isList) {
            params.put("filtype", "voice");
            method.fileDownDDDoctor(params, fileType, fileid, GET_VOICE, this);
        }
        if (fileType == 3 && isList) {
            params.put("filtype", "voice");
            method.fileDownDDDoctor(params, fileType, fileid, GET_VOICE_LISTVIEW, this);
        }

    }

    @SuppressLint("InflateParams")
    private void showSendMsgDialog(final String path, final boolean deleteWhenCancel) {
        // No dialog is shown. The accepted file is simply stored for pumpNewQuestion, and the
        // button label changes to offer recording again.
        this.path = path;
        luYin.setText("重新录音");
    }

    private void initRecordParam() {
        luYin.setBackgroundResource(R.drawable.btn_mms_send);
        mRecordBnt.setSelected(false);
        mMouseRawX = 0;
        mMouseRawY = 0;
        // Resets the popup tip without showing it and clears cancel mode, ready for the next
        // press.
        mRecordPopupWindow.setTip(getString(R.string.mms_audio_finger_up_tip),false);
        mCancelSendVoiceMsg = false;
    }

    private void playAudio() {
        try {
            // Example of the toggle: if the adapter's player is playing, only that player is
            // paused and the header audio does not start. If the header is playing, it is paused.
            // Otherwise the file is reloaded, prepared and started from the beginning.
            animationDrawable = (AnimationDrawable) ivMyRecord.getDrawable();
            animationDrawable.selectDrawable(0);
            animationDrawable.stop();
            if (adapter.myPlayer != null && adapter.myPlayer.isPlaying()) {
                adapter.myPlayer.pause();
                adapter.stopPlayAndAnimal();
            }
            else if (myPlayer.isPlaying()) {
                myPlayer.pause();
                stopPlayAnimal();
            } else {
                // Creates a new player on each start, so playback always begins at the start of
                // the file rather than resuming.
                setAudioPath();
                myPlayer.prepare();
                myPlayer.start();
                if (animationDrawable != null) {
                    animationDrawable.start();
                }
            }
        } catch (final IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void downVoice(final String fileId) {
        showProgressDialog("", "");
        downFile(fileId, 3,true);
    }

    @Override
    public void onDataChanged(final int what, final BaseBean data) {
        // Closes the progress dialog for every reply, including background image and avatar
        // downloads.
        closeProgressDialog();
        switch (what) {
            case WHAT:
                // setData runs even when the reply carries no result, and then builds the views
                // from the empty initial DetailUserQuestion.
                if (data.getResult() != null) {
                    datas = (DetailUserQuestion) data.getResult();
                    answerLists = datas.getList();
                    imgDatas = datas.getImgarr();
                    if (imgDatas != null && imgDatas.size() > 0) {
                        hlv.setVisibility(View.VISIBLE);
                        doImage(imgDatas);
                    }
                    if (datas.getAudioarr() != null && datas.getAudioarr().size() > 0) {
                        doVoice(datas.getAudioarr());// 得到录音
                    }

                }
                setData();
                break;
            case GET_IMAGE:
                hlvAdapter.notifyDataSetChanged();
                break;
            case GET_VOICE:
                setAudioPath(); //把下载的音频放到要播放的路径
                setAudioDuration(); //设置音频播放的时长
                break;
            case GET_AVATAR:
                adapter.notifyDataSetChanged();
                break;
            case GET_VOICE_LISTVIEW:
                adapter.setAudioPath(fileId);
                break;
            case SEND_VOID:
                // A code of 1 means success. Only then is the new row added locally instead of
                // reloading the whole detail.
                if (data.getCode()==1){
                    refreshListView(false);
                    setLuYinBtnNormal();
                }
                break;
            case SEND_TEXT:
                if (data.getCode()==1){
                    refreshListView(true);
                }
                break;
            case ADOPT:
                if (data.getCode()==1){
                    changedViewToAdopt();
                    setResult(ADOPT_RESULT_CODE);
                }
                // The input box is hidden after any adoption reply, whether it succeeded or not.
                pump.setVisibility(View.GONE);
                break;
            case SEND_VOICE_DOCTOR:
                if (data.getCode()==1){
                    refreshListViewDoctor(false);
                    setLuYinBtnNormal();
                }
                break;
            case SEND_TEXT_DOCTOR:
                if (data.getCode()==1){
                    refreshListViewDoctor(true);
                }
                break;
        }
    }

    private void setLuYinBtnNormal() {
        luYin.setBackgroundResource(R.drawable.btn_mms_send);
        luYin.setText("按住录音");
        path = "";
    }

    /**
     * Builds the doctor's new answer row locally. On the first answer it looks for a group this
     * doctor already started, and uses that group's answer id and index.
     */
    private void refreshListViewDoctor(boolean isText) {
        AnswerList newInfo = new AnswerList();
        String answer_id = "-1";
        if(isFirstAnswer && answerLists != null && answerLists.size() > 0 ) {
            for (int j = 0; j < answerLists.size(); j++) {
                ArrayList<AnswerList> arrayList = answerLists.get(j);
                // Compares the first entry's doctor id with the signed-in uid as text.
                if (("" + uid).equals(arrayList.get(0).getAnswer_doc_id())) {
                    answer_id = arrayList.get(0).getAnswer_id();
                    i = j;
                    isFirstAnswer = false;
                    break;
                }
            }
        }
        if (isText) {
            // "刚刚" is the placeholder time shown until the list is reloaded from the server.
            newInfo.setTextAnswerDoctor(content,uid+"",answer_id, "0", "刚刚", "0", duty,pav+"",rec,"0",uname);
        }
        else {
            // The file id is the part of the path after "audio". For example, a path ending in
            // "audio123.amr" yields "123.amr".
            newInfo.setAudioAnswerDoctor(uid+"", path.split("audio")[1], answer_id, "0", "刚刚", "2", duty,pav+"",rec,"0",uname);
        }
        refreshAdapter(i,newInfo); //刷新列表
    }


    private void refreshListView(boolean isText) {
        AnswerList newInfo = new AnswerList();
        if (isText) {
            newInfo.setTextAnswer("1", content, "刚刚", "0", mAnswerId, uqid);
        }
        else {
            newInfo.setAudioAnswer("1", "刚刚", "2", path.split("audio")[1], mAnswerId, uqid);
        }
        // 加在所点击条目的回答后面
        int i = mPoint.x;
        refreshAdapter(i,newInfo);
    }

    private void refreshAdapter(int i, AnswerList newInfo) {
        //清空文本
        etContent.setText("");
        // A doctor's direct answer with no group chosen either starts the first group or adds a
        // new group at the top, then scrolls to it.
        if( i == -1 && OtherUtilities.isDoctor() && !isPump){
            if(answerLists == null || answerLists.size() == 0){
                answerLists = new ArrayList<ArrayList<AnswerList>>();
                ArrayList<AnswerList> newList = new ArrayList<>();
                newList.add(newInfo);
                answerLists.add(0,newList);
                mPosition = 0;
            }else if(answerLists.get(0).get(0).getAnswer_doc_id().equals("" + uid)){
                answerLists.get(i).add(newInfo);
                mPosition = answerLists.get(i).size();
            }else {
                ArrayList<AnswerList> newList = new ArrayList<>();
                newList.add(newInfo);
                answerLists.add(0,newList);
                // The new group holds one row, so this sets mPosition to 0.
                mPosition = answerLists.get(0).size() - 1;
            }
        }else{
            // For follow-ups and for doctor answers to a known group, the row is appended to the
            // end of group i.
            answerLists.get(i).add(newInfo);
        }
        adapter = null;
        // Replaces the adapter with a new instance on the same list, so every row, including the
        // new one, is drawn again.
        adapter = new DetailQuestionAdapter(this, answerLists);
        listView.setAdapter(adapter);
        adapter.notifyDataSetInvalidated();
        // For a doctor, a still-unknown position is taken as the sum of the sizes of groups 0 to
        // i, added to -1. For example, groups of sizes 2 and 3 with i = 1 give 4.
        if (mPosition == -1 && answerLists != null && OtherUtilities.isDoctor()) {
            for(int j = 0 ; j < answerLists.size() ; j++){
                if( j <= i){
                    mPosition += answerLists.get(j).size();
                }
            }
        }
        // Adds one for the header row, which counts as position 0 in the ListView.
        listView.setSelection(mPosition + 1);  //刷新完到底部
        // Moves the position past the row just shown, so the next answer in the same session
        // scrolls one row further down.
        mPosition++;
        // Keeps the chosen group so later doctor answers go to it without searching again.
        this.i = i;
    }

    private void changedViewToAdopt() {
        //1、显示采纳
        //2、把采纳的条目放在第一位
        showAdopt();
        int i = mPoint.x;
        // Moves the adopted group to the front. For example, with i = 2, groups 0 and 1 shift to 1
        // and 2.
        if (i != 0) {
            ArrayList<AnswerList> list = answerLists.get(i);
            answerLists.remove(i);
            answerLists.add(0, list);
        }
        adapter = null;
        adapter = new DetailQuestionAdapter(this, answerLists);
        // After adoption the new adapter hides its follow-up and adopt controls.
        adapter.setPumpAndAoptHide(true);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    // 隐藏解答显示采纳
    private void showAdopt() {
        tvReply.setVisibility(View.GONE);
        rlAdopt.setVisibility(View.VISIBLE);
    }

    // 是否显示追问和采纳按钮
    public boolean isShowPumpAndAdoptButton() {
        boolean isShow = false ;
        if(OtherUtilities.isDoctor()){
            if(flag == 0 || flag == 5 || uid == datas.getUid()){
                isShow = true ;
            }
        }else{
            isShow = true ;
        }
        return isShow;
    }

    @Override
    public void processResult(final Message msg) {

    }

    @Override
    protected void onPause() {
        // Stops and releases whichever player is playing and puts a fresh one in its place, so
        // audio does not continue in the background and can play again after returning. A player
        // that is not playing is left as it is.
        try {
            if (myPlayer != null && myPlayer.isPlaying()) {
                myPlayer.stop();
                myPlayer.release();
                createAndAddListnerPlayer();
                stopPlayAnimal();
            }
            if (adapter != null && adapter.myPlayer != null && adapter.myPlayer.isPlaying()) {
                adapter.stopPlayAndAnimal();
                adapter.myPlayer.stop();
                adapter.myPlayer.release();
                adapter.createAndAddListnerPlayer();
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onRecordDialogDismiss() {
        setVoiceFile();
    }
    @Override
    public void onCompletion(MediaPlayer mp) {
        stopPlayAnimal();
    }
    public void stopPlayAnimal(){
        // Stays null until playAudio first runs, so this call does nothing before then.
        if (animationDrawable != null){
            animationDrawable.selectDrawable(0);
            animationDrawable.stop();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 在界面销毁时，把当前请求取消
        method.cancelRequest(tag);
    }
}
