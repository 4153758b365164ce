/*
 * Runs one chat screen. Messages are read from TalkManager into mRawMsgs, oldest first.
 * rebuildList then turns them into mMsgList by dropping unknown types and adding date lines, and
 * the adapter draws mMsgList in place. Every manager report comes back through processResult,
 * which either reloads the whole talk or refreshes one shown message object in place. Sending
 * never touches the list directly: the list changes only when the matching report arrives. The
 * public static fields are shared state that other classes read and write while this screen is
 * open.
 */
package com.zaldavia.yixin.mergency.center.android.ui.talk.mms;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.entity.BaseBean;
import com.zaldavia.yixin.mergency.center.android.entity.BaseTalk;
import com.zaldavia.yixin.mergency.center.android.entity.BaseTalkMsg;
import com.zaldavia.yixin.mergency.center.android.entity.Constants;
import com.zaldavia.yixin.mergency.center.android.entity.IndexedList;
import com.zaldavia.yixin.mergency.center.android.entity.PersonalBaseInfo;
import com.zaldavia.yixin.mergency.center.android.entity.TalkConstants;
import com.zaldavia.yixin.mergency.center.android.entity.TalkMsgOfAudio;
import com.zaldavia.yixin.mergency.center.android.entity.TalkMsgOfFile;
import com.zaldavia.yixin.mergency.center.android.entity.TalkMsgOfImage;
import com.zaldavia.yixin.mergency.center.android.entity.TalkMsgOfText;
import com.zaldavia.yixin.mergency.center.android.http.Progress;
import com.zaldavia.yixin.mergency.center.android.manager.PersonalManager;
import com.zaldavia.yixin.mergency.center.android.manager.TalkManager;
import com.zaldavia.yixin.mergency.center.android.manager.message.TalkUiMessage;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.system.YiXinApp;
import com.zaldavia.yixin.mergency.center.android.ui.base.BaseActivity;
import com.zaldavia.yixin.mergency.center.android.ui.loadimages.ImageRequest;
import com.zaldavia.yixin.mergency.center.android.ui.loadimages.ImageResult;
import com.zaldavia.yixin.mergency.center.android.ui.widget.CommentTitleLayout;
import com.zaldavia.yixin.mergency.center.android.ui.widget.record.OnNotSupportLongPressListener;
import com.zaldavia.yixin.mergency.center.android.ui.widget.record.RecordPopupWindow;
import com.zaldavia.yixin.mergency.center.android.utility.AudioUtil;
import com.zaldavia.yixin.mergency.center.android.utility.ImageFilePath;
import com.zaldavia.yixin.mergency.center.android.utility.ImageUtil;
import com.zaldavia.yixin.mergency.center.android.utility.SDCardUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import com.zaldavia.yixin.mergency.center.android.http.HttpUiMessage;
import com.zaldavia.yixin.mergency.center.android.manager.message.PersonalUiMessage;

/**
 * 聊天界面. The static fields tell TalkManager and the message rows which talk is open.
 *
 * <p>Opened with the String extra "gid" (the talk id; in a one-to-one chat the peer's uid) and the
 * boolean extra "isGroup". It shows the talk's messages from {@link TalkManager#queryMsgs} through
 * {@link MsgListAdapter}, newest at the bottom, with a date line wherever the day changes; scrolling
 * to the top pages older messages in with {@link TalkManager#queryHistoryMsgs}. Text, voice (held
 * button, {@link RecordPopupWindow}), pictures (gallery or camera) and files ({@link
 * FileManagerActivity}, extra "filepath") go out through {@link TalkManager#sendTalkMms}; the rows'
 * long press opens {@link #showContextMenu(BaseTalkMsg)}.
 *
 * <p>While the screen is in front it is TalkManager's and PersonalManager's UI handler (bound again
 * in every onResume), TalkManager leaves out the notification for this talk, and {@link
 * #currTalkUid} holds the talk id; it goes back to null when the screen is closed.
 */
public class MsgListActivity extends BaseActivity {

	public static String currTalkUid = null;
	/**
	 * Read once per onResume and then cleared. If it names this talk, that resume keeps the list
	 * where it was instead of jumping to the bottom.
	 */
	public static String remberViewMsgInTalkId = null;
	/**
	 * When an attachment for this serial arrives and it is a received voice message, it starts
	 * playing. This screen clears it in onDestroy.
	 */
	public static String lastVoiceSerialNum = null;
	/**
	 * Serial of a message that arrived while the user was scrolled up. It is cleared by
	 * HIDDEN_TIP_NEWMSG or when the screen closes.
	 */
	public static String tipMsgSerialNum = null;
	/**
	 * This screen only ever sets it to false, in onCreate and onResume.
	 */
	public static boolean needGetTalkInfo = false;
	public static boolean needLoadDataRepeat = false;
	/**
	 * True while the last row is out of view. Incoming messages then do not scroll the list.
	 */
	public static boolean scrollbarStatus = false;
	public static long sendMsgTime = 0;
	/**
	 * Compared in the EXECUTE_UPDATE_DOWNINGMSG_TO_FAILED case; this screen never writes it.
	 */
	public static long downingMsgTime = 0;
	/**
	 * Refilled as a whole by loadPersonInfos and read by updateTitle. It is emptied when this
	 * screen closes while it still owns currTalkUid.
	 */
	public static Map<Long, PersonalBaseInfo> sendMsgPersonInfos = new HashMap<Long, PersonalBaseInfo>();

	/** Extras of the opening intent. */
	public static final String EXTRA_TALK_ID = "gid";
	public static final String EXTRA_IS_GROUP = "isGroup";
	/** Extra of FileManagerActivity's result: the chosen file's path. */
	public static final String EXTRA_FILE_PATH = "filepath";

	/**
	 * Request codes that tell onActivityResult which picker answered.
	 */
	public static final int REQUEST_PICK_IMAGE = 1;
	public static final int REQUEST_TAKE_PHOTO = 2;
	public static final int REQUEST_PICK_FILE = 3;

	/** Messages read per page: the newest page on opening, one more page per scroll to the top. */
	static final int PAGE_SIZE = 20;

	/**
	 * Bundle key that keeps mCameraPath if the activity is recreated while the camera app is in
	 * front.
	 */
	private static final String STATE_CAMERA_PATH = "msglist.camera.path";
	/**
	 * Gives date-line keys their own namespace in mMsgList, so a date line never shares a key with
	 * a real message serial.
	 */
	private static final String TIMETIP_KEY_PREFIX = "timetip-";

	/** Message types the adapter has a row for; anything else is left out of the list. */
	private static final int[] SHOWN_TYPES = { TalkConstants.MMS_TYPE_SEND_TEXT,
			TalkConstants.MMS_TYPE_SEND_IMAGE, TalkConstants.MMS_TYPE_SEND_AUDIO,
			TalkConstants.MMS_TYPE_SEND_ATTACHMENT, TalkConstants.MMS_TYPE_RECEIVE_TEXT,
			TalkConstants.MMS_TYPE_RECEIVE_IMAGE, TalkConstants.MMS_TYPE_RECEIVE_AUDIO,
			TalkConstants.MMS_TYPE_RECEIVE_ATTACHMENT, TalkConstants.MMS_TYPE_RECEIVE_LINKTOUCH,
			TalkConstants.MMS_TYPE_RECEIVE_SOS, TalkConstants.MMS_TYPE_EVENT_JOIN,
			TalkConstants.MMS_TYPE_EVENT_LEAVE };

	/**
	 * Never empty after onCreate returns normally, because an empty id finishes the screen.
	 */
	private String mTalkId;
	private boolean mIsGroup;
	/**
	 * 0 when no config is loaded; loadPersonInfos then leaves this user out.
	 */
	private long mMyUid;

	private TalkManager mTalkManager;
	private PersonalManager mPersonalManager;

	private CommentTitleLayout mTitleLayout;
	private ListView mListView;
	private EditText mInputEdit;
	private Button mSendBtn;
	private Button mVoiceBtn;
	private Button mPictureBtn;
	private Button mFileBtn;

	/** The talk's messages as read from the database, oldest first. */
	private final List<BaseTalkMsg> mRawMsgs = new ArrayList<BaseTalkMsg>();
	/** What the list shows: mRawMsgs without unknown types, with date lines between days. */
	private final IndexedList mMsgList = new IndexedList();
	/**
	 * Shares the mMsgList object, so rebuildList only has to refill it and call
	 * notifyDataSetChanged.
	 */
	private MsgListAdapter mAdapter;

	/** Row id of the oldest message read so far; 0 before anything was read. */
	private long mOldestMsgId = 0;
	/**
	 * Cleared once a page comes back short. For example, 20 of 20 keeps paging on, and 13 stops
	 * it.
	 */
	private boolean mHasMoreHistory = true;

	private RecordPopupWindow mRecordWindow;
	/**
	 * True from button press until the take is sent or dropped. Move and up events are ignored
	 * while it is false.
	 */
	private boolean mRecording = false;
	private boolean mVoiceCancel = false;

	/**
	 * Target file of the pending camera shot. onActivityResult sends it and then clears it.
	 */
	private String mCameraPath;
	/**
	 * Shared by the picture chooser and the long-press menu. Opening a new menu dismisses an older
	 * one, and onDestroy dismisses it too.
	 */
	private AlertDialog mMenuDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_list_activity);
		YiXinApp.getInstance().addActivity(this);

		Intent intent = getIntent();
		mTalkId = intent == null ? null : intent.getStringExtra(EXTRA_TALK_ID);
		mIsGroup = intent != null && intent.getBooleanExtra(EXTRA_IS_GROUP, false);
		// Nothing can be shown without a talk id. onDestroy then runs with mAdapter and the
		// managers still null and does not touch them.
		if (TextUtils.isEmpty(mTalkId)) {
			finish();
			return;
		}
		// Restores the camera target when the activity was recreated during a capture, so
		// REQUEST_TAKE_PHOTO can still find the file.
		if (savedInstanceState != null) {
			mCameraPath = savedInstanceState.getString(STATE_CAMERA_PATH);
		}
		mMyUid = YiXin.config == null ? 0 : YiXin.config.getLong("key.account.uid", 0);
		mTalkManager = TalkManager.getInstance();
		mPersonalManager = PersonalManager.getInstance();
		// Set before onResume so that reports that arrive early already see this talk as the open
		// one.
		currTalkUid = mTalkId;
		needGetTalkInfo = false;

		initViews();

		// The adapter reports back through the same handler that processResult serves.
		mAdapter = new MsgListAdapter(this, mMsgList, mUiHandler);
		mAdapter.setGroupType(mIsGroup);
		mListView.setAdapter(mAdapter);

		String draft = mTalkManager.queryDraftContent(mTalkId);
		if (!TextUtils.isEmpty(draft)) {
			mInputEdit.setText(draft);
			// Puts the cursor after the restored draft.
			mInputEdit.setSelection(mInputEdit.length());
		}

		// Sends and downloads left hanging by an earlier visit can no longer finish in this one.
		mTalkManager.updateSendingToFail(mTalkId);
		mTalkManager.updateDowningToFail(mTalkId);

		// Person details load before updateTitle, so a one-to-one title can use the peer's display
		// name.
		loadPersonInfos();
		updateTitle();
		long peerUid = peerUid();
		// If the peer is not known locally, a fetch is started. Its SYNC_* report later reloads
		// the details and the title.
		if (peerUid > 0 && sendMsgPersonInfos.get(peerUid) == null) {
			mPersonalManager.loadSinglePersonalInfo(peerUid);
		}
	}

	private void initViews() {
		mTitleLayout = (CommentTitleLayout) findViewById(R.id.titlelayout);
		mListView = (ListView) findViewById(R.id.msg_listview);
		mInputEdit = (EditText) findViewById(R.id.edit_msglist_input);
		mSendBtn = (Button) findViewById(R.id.btn_msglist_send);
		mVoiceBtn = (Button) findViewById(R.id.btn_msglist_voice);
		mPictureBtn = (Button) findViewById(R.id.btn_msglist_picture);
		mFileBtn = (Button) findViewById(R.id.btn_msglist_file);

		mSendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendText();
			}
		});
		mPictureBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choosePicture();
			}
		});
		mFileBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseFile();
			}
		});
		// Returning true on ACTION_DOWN is what lets the button receive the following MOVE and UP
		// events.
		mVoiceBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					v.setPressed(true);
					startVoiceRecord();
					return true;
				case MotionEvent.ACTION_MOVE:
					// Sliding the finger up off the button marks the take for cancelling.
					setVoiceCancel(event.getY() < -v.getHeight() / 2f);
					return true;
				case MotionEvent.ACTION_UP:
					v.setPressed(false);
					finishVoiceRecord(!mVoiceCancel);
					return true;
				case MotionEvent.ACTION_CANCEL:
					v.setPressed(false);
					// A cancelled gesture, for example one the parent intercepted, always throws
					// the take away.
					finishVoiceRecord(false);
					return true;
				default:
					return false;
				}
			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// History loads only once scrolling has stopped with the first row visible, not on
				// every scroll frame.
				if (scrollState == SCROLL_STATE_IDLE && view.getFirstVisiblePosition() == 0) {
					loadHistory();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// Remembered so that an incoming message does not pull the list down while the
				// user reads older ones.
				scrollbarStatus = totalItemCount > 0
						&& firstVisibleItem + visibleItemCount < totalItemCount;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Takes the field back in case another chat screen held it while this one was covered.
		currTalkUid = mTalkId;
		// Tells TalkManager to post no notification for this talk while the screen is in front.
		// onPause undoes it.
		mTalkManager.setnotNeedSendNotifyTalkId(mTalkId);
		bindHandlers();
		// Clears any notification already shown for this talk and marks its messages read.
		mTalkManager.cancelNotify(mTalkId);
		mTalkManager.updateMsgsInTalkHasRead(mTalkId);
		needGetTalkInfo = false;
		needLoadDataRepeat = false;

		// The flag is consumed on every resume, so it affects only one return to the screen.
		boolean keepPosition = mTalkId.equals(remberViewMsgInTalkId);
		remberViewMsgInTalkId = null;
		// Loading happens before scrolling, so scrollToBottom sees the current row count.
		loadMessages();
		if (!keepPosition) {
			scrollToBottom();
		}
	}

	/** TalkManager and PersonalManager report to the screen in front, so this is bound on resume. */
	private void bindHandlers() {
		mTalkManager.bindUiHandler(mUiHandler);
		mPersonalManager.bindUiHandler(mUiHandler);
		// The http layer may be absent, and then no download progress reaches this screen.
		if (YiXin.kit != null) {
			// Download progress (message 10001) comes through the http layer's handler.
			YiXin.kit.bindUiHanlder(mUiHandler);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// From now on TalkManager notifies for this talk again and flags the list for a reload.
		mTalkManager.setnotNeedSendNotifyTalkId(null);
		// Saves the typed text on every pause, so the draft survives leaving the screen. sendText
		// stores "" after a send.
		mTalkManager.replaceDraftContent(mTalkId, mInputEdit.getText().toString());
		if (mRecording) {
			// A take still being recorded is discarded, not sent.
			finishVoiceRecord(false);
		}
		String playing = AudioUtil.getInstance().getPlayingMmsSerialNum();
		// Playback is stopped only when the playing message belongs to this talk's list.
		if (!TextUtils.isEmpty(playing) && mMsgList.get(playing) != null) {
			mTalkManager.stopMsgVoice(playing);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(STATE_CAMERA_PATH, mCameraPath);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the menu so no dialog window outlives the activity.
		if (mMenuDialog != null && mMenuDialog.isShowing()) {
			mMenuDialog.dismiss();
		}
		// Stops an unfinished recording.
		if (mRecordWindow != null && mRecording) {
			mRecordWindow.stopRecorderDialog();
			mRecording = false;
		}
		// Another chat screen opened on top of this one may have taken the field over already.
		if (mTalkId != null && mTalkId.equals(currTalkUid)) {
			currTalkUid = null;
			tipMsgSerialNum = null;
			lastVoiceSerialNum = null;
			sendMsgPersonInfos.clear();
		}
		// Detaches the adapter before releasing it. With mAdapter null, processResult ignores any
		// report that still arrives.
		if (mAdapter != null) {
			mListView.setAdapter(null);
			mAdapter.releaseResource();
			mAdapter = null;
		}
	}

	// ------------------------------------------------------------------ loading

	/**
	 * Reads the talk again: the newest page on the first call, afterwards everything from the oldest
	 * message already shown, so pages loaded by scrolling stay.
	 */
	void loadMessages() {
		List<BaseTalkMsg> msgs;
		// Only the first load decides whether history remains. Later reloads keep what loadHistory
		// found.
		if (mOldestMsgId > 0) {
			msgs = mTalkManager.queryMsgs(mTalkId, mOldestMsgId, 0);
		} else {
			msgs = mTalkManager.queryMsgs(mTalkId, 0, PAGE_SIZE);
			// For example, 20 rows keeps paging possible, while 7 means the whole talk is already
			// shown.
			mHasMoreHistory = msgs != null && msgs.size() >= PAGE_SIZE;
		}
		// A download's percentage lives only on the shown object, so it is carried over.
		Map<String, Integer> progress = new HashMap<String, Integer>();
		// Progress is collected by serial. For example, an old object at 40 % hands 40 to the
		// freshly read object with the same serial. Zero is not carried over.
		for (BaseTalkMsg old : mRawMsgs) {
			if (old.process > 0) {
				progress.put(old.msgSerialNum, old.process);
			}
		}
		mRawMsgs.clear();
		if (msgs != null) {
			for (BaseTalkMsg m : msgs) {
				Integer p = progress.get(m.msgSerialNum);
				if (p != null) {
					m.process = p;
				}
				mRawMsgs.add(m);
			}
		}
		// An empty result, or one without a row id, keeps the previous oldest id.
		if (!mRawMsgs.isEmpty() && mRawMsgs.get(0).id > 0) {
			mOldestMsgId = mRawMsgs.get(0).id;
		}
		// Reloads senders because new messages may come from people not yet in the map.
		loadPersonInfos();
		rebuildList();
	}

	/** Puts the next older page in front of the list and keeps the rows in view where they were. */
	void loadHistory() {
		// Does nothing before the first load gave a row id, and nothing after a short page.
		if (!mHasMoreHistory || mOldestMsgId <= 0) {
			return;
		}
		List<BaseTalkMsg> older = mTalkManager.queryHistoryMsgs(mTalkId, mOldestMsgId, PAGE_SIZE);
		// Set before the empty check, so an empty page also ends paging.
		mHasMoreHistory = older != null && older.size() >= PAGE_SIZE;
		if (older == null || older.isEmpty()) {
			return;
		}
		// Keeps the view in place. With 25 rows before and 47 after the rebuild, selection moves
		// to row 22, the row that was first before.
		int before = mMsgList.size();
		// Assumes queryHistoryMsgs returns the page oldest first, since its first entry becomes
		// the new oldest id.
		mRawMsgs.addAll(0, older);
		mOldestMsgId = older.get(0).id;
		loadPersonInfos();
		rebuildList();
		mListView.setSelection(Math.max(0, mMsgList.size() - before));
	}

	private void rebuildList() {
		mMsgList.clear();
		// Days follow the device's default time zone. Locale.US keeps the key in ASCII digits.
		SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
		String lastDay = null;
		for (BaseTalkMsg m : mRawMsgs) {
			if (!isShownType(m.type)) {
				continue;
			}
			// msgTime is in seconds and createTime in milliseconds. For example, msgTime 90 gives
			// 90000 ms. createTime is used only when msgTime is 0 or less.
			long time = m.msgTime > 0 ? m.msgTime * 1000L : m.createTime;
			String day = dayFormat.format(new Date(time));
			// lastDay starts null, so the first shown message always gets a date line. Later
			// messages get one only when the day changes.
			if (!day.equals(lastDay)) {
				mMsgList.add(buildTimeTip(m, time));
				lastDay = day;
			}
			mMsgList.add(m);
		}
		// Skipped once onDestroy has dropped the adapter.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	private BaseTalkMsg buildTimeTip(BaseTalkMsg first, long time) {
		BaseTalkMsg tip = new BaseTalkMsg();
		tip.talkId = first.talkId;
		// Built from the serial of the day's first message, so each date line has its own key and
		// can never match a real serial.
		tip.msgSerialNum = TIMETIP_KEY_PREFIX + first.msgSerialNum;
		tip.type = TalkConstants.MMS_TYPE_TIMETIP;
		// The same moment is stored in both units, milliseconds and seconds, to match the fields
		// of a real message.
		tip.createTime = time;
		tip.msgTime = time / 1000L;
		// Already "read", so the adapter does not write it to the database.
		tip.readStatus = TalkConstants.MMS_READ_STATUS_YES;
		return tip;
	}

	private static boolean isShownType(int type) {
		// A linear scan over twelve types.
		for (int t : SHOWN_TYPES) {
			if (t == type) {
				return true;
			}
		}
		return false;
	}

	/** The people the rows name: this user, the peer and everyone who wrote in the talk. */
	private void loadPersonInfos() {
		// A List with contains checks, so each uid is asked for once. The order is this user, then
		// the peer, then the senders.
		List<Long> uids = new ArrayList<Long>();
		if (mMyUid > 0) {
			uids.add(mMyUid);
		}
		long peer = peerUid();
		if (peer > 0 && !uids.contains(peer)) {
			uids.add(peer);
		}
		List<Long> senders = mTalkManager.querySendMsgUids(mTalkId);
		if (senders != null) {
			for (Long uid : senders) {
				if (uid != null && !uids.contains(uid)) {
					uids.add(uid);
				}
			}
		}
		Map<Long, PersonalBaseInfo> infos = mPersonalManager.getPersonBaseInfos(uids);
		// The map is replaced as a whole, so people no longer found drop out. A null answer leaves
		// it empty.
		sendMsgPersonInfos.clear();
		if (infos != null) {
			sendMsgPersonInfos.putAll(infos);
		}
	}

	private long peerUid() {
		if (mIsGroup) {
			return 0;
		}
		try {
			// A one-to-one talk id is the peer's uid as a number. A non-numeric id gives 0, and
			// callers then skip every peer lookup.
			return Long.parseLong(mTalkId);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private void updateTitle() {
		// Falls back to the raw talk id when no name is known.
		String title = mTalkId;
		if (mIsGroup) {
			BaseTalk talk = mTalkManager.querySingleTalkInfo(mTalkId);
			if (talk != null && !TextUtils.isEmpty(talk.talkName)) {
				title = talk.talkName;
			}
		} else {
			PersonalBaseInfo peer = sendMsgPersonInfos.get(peerUid());
			if (peer != null) {
				title = peer.getDiplayName();
			}
		}
		mTitleLayout.getLeftText().setText(title);
	}

	private void scrollToBottom() {
		if (mAdapter != null && mAdapter.getCount() > 0) {
			mListView.setSelection(mAdapter.getCount() - 1);
		}
		// Reset here too, so the next incoming message scrolls down again until onScroll reports
		// otherwise.
		scrollbarStatus = false;
	}

	/**
	 * Reads one message again and copies what can change into the shown object (rows keep that
	 * object), or drops it when it is gone.
	 */
	private BaseTalkMsg refreshSingleMsg(String serial) {
		if (TextUtils.isEmpty(serial)) {
			return null;
		}
		BaseTalkMsg shown = null;
		// Searched in mRawMsgs by serial. Date lines are never found, because their keys carry the
		// prefix.
		for (BaseTalkMsg m : mRawMsgs) {
			if (serial.equals(m.msgSerialNum)) {
				shown = m;
				break;
			}
		}
		if (shown == null) {
			return null;
		}
		BaseTalkMsg stored = mTalkManager.querySingleMsg(serial);
		// The message is gone from the database, so it is dropped and the list rebuilt, which also
		// removes a date line left with no messages.
		if (stored == null) {
			mRawMsgs.remove(shown);
			rebuildList();
			return null;
		}
		// Fields are copied into the existing object instead of replacing it, so mMsgList and the
		// adapter keep pointing at the same instance.
		shown.status = stored.status;
		shown.readStatus = stored.readStatus;
		shown.msgTime = stored.msgTime;
		shown.fileSize = stored.fileSize;
		shown.filePath = stored.filePath;
		shown.thumbnailPath = stored.thumbnailPath;
		shown.fileName = stored.fileName;
		shown.mime = stored.mime;
		shown.duration = stored.duration;
		// Only a row in view is rebound now; the adapter's row cache may still name a recycled row
		// for a message out of view, which then shows the new state when it is bound again.
		int pos = mMsgList.indexOf(shown);
		// A message not in mMsgList gives -1 and is never rebound here.
		if (mAdapter != null && pos >= mListView.getFirstVisiblePosition()
				&& pos <= mListView.getLastVisiblePosition()) {
			mAdapter.refreshMsgStatus(shown);
		}
		return shown;
	}

	private void refreshMsgs(List<String> serials) {
		if (serials == null) {
			return;
		}
		for (String serial : serials) {
			refreshSingleMsg(serial);
		}
	}

	private boolean isThisTalk(Object talkIdOrMsg) {
		// Reports carry either a message or a talk id string. Anything else, null included, counts
		// as another talk.
		if (talkIdOrMsg instanceof BaseTalkMsg) {
			return mTalkId.equals(((BaseTalkMsg) talkIdOrMsg).talkId);
		}
		return talkIdOrMsg instanceof String && mTalkId.equals(talkIdOrMsg);
	}

	// ------------------------------------------------------------------ UI messages

	/** The screen makes no volley requests. */
	@Override
	public void onDataChanged(int what, BaseBean data) {
	}

	@Override
	public void processResult(Message msg) {
		// After onDestroy the adapter is null, and late reports are ignored.
		if (mAdapter == null) {
			return;
		}
		switch (msg.what) {
		case TalkUiMessage.MSG_SEND_MMS: // 30085: a message of ours was stored and is being sent
			if (isThisTalk(msg.obj)) {
				// Own sends always jump to the bottom, wherever the user was.
				loadMessages();
				scrollToBottom();
			}
			break;
		case TalkUiMessage.MSG_RECEIVE_MMS: // 30089: one message came in
			if (isThisTalk(msg.obj)) {
				loadMessages();
				// A user reading older messages is not pulled down. The serial is kept for the
				// new-message tip instead.
				if (!scrollbarStatus) {
					scrollToBottom();
				} else {
					tipMsgSerialNum = ((BaseTalkMsg) msg.obj).msgSerialNum;
				}
			}
			break;
		case TalkUiMessage.PROCESS_BATCH_MMS_AND_MMG: // 30093: a batch came in
		case TalkUiMessage.INSERT_BATCH_FRIENDNOTIFY_MSGS: // 30106
			// Batches carry no talk id check, so any batch reloads this talk.
			loadMessages();
			if (!scrollbarStatus) {
				scrollToBottom();
			}
			break;
		case TalkUiMessage.INSERT_FRIENDNOTIFY_MSG: // 30105: obj is the uid of the talk
		case TalkUiMessage.MSG_DELETE_ALL: // 30095: obj is the talk id
		case TalkUiMessage.TALK_DELETE_SINGLE: // 30052: obj is the talk id
			if (isThisTalk(msg.obj)) {
				loadMessages();
			}
			break;
		case TalkUiMessage.TALK_DELETE_ALL: // 30053
			loadMessages();
			break;
		case TalkUiMessage.EXECUTE_UPDATE_SENDINGMSG_TO_FAILED: // 30086: 2 minutes after a send
			if (isThisTalk(msg.obj)) {
				// updateSendingToFail returns the serials it changed, and each of those rows is
				// refreshed.
				refreshMsgs(mTalkManager.updateSendingToFail(mTalkId));
			}
			break;
		case TalkUiMessage.EXECUTE_UPDATE_DOWNINGMSG_TO_FAILED: // 30087: 2 minutes after a download
			// Only when no download started since; a later one queues its own 30087.
			if (isThisTalk(msg.obj) && System.currentTimeMillis()
					- downingMsgTime >= TalkManager.UPDATE_SENDINGMSG_TO_FAILED) {
				refreshMsgs(mTalkManager.updateDowningToFail(mTalkId));
			}
			break;
		case TalkUiMessage.RESEND_SENDFAILED_MSG: // 30088: a failed message is being sent again
		case TalkUiMessage.MSG_STATE_CHANGE: // 30098: send / download state changed
		case TalkUiMessage.MSG_DOWNLOAD_THUMNAIL: // 30096: thumbnail arrived
			// Here obj is the message serial.
			refreshSingleMsg((String) msg.obj);
			break;
		case TalkUiMessage.MSG_DOWNLOAD_ATTACHMENT: { // 30097: attachment arrived
			BaseTalkMsg m = refreshSingleMsg((String) msg.obj);
			// A voice message tapped before it was here plays as soon as it arrives.
			if (m != null && m.type == TalkConstants.MMS_TYPE_RECEIVE_AUDIO
					&& m.msgSerialNum.equals(lastVoiceSerialNum)) {
				mTalkManager.playMsgVoice(m.msgSerialNum);
			}
			break;
		}
		case TalkUiMessage.MSG_DELETE_SINGLE: // 30094: obj is the serial, arg1 0 on success
			if (msg.arg1 == 0) {
				removeShownMsg((String) msg.obj);
			} else {
				Toast.makeText(this, R.string.msglist_delete_fail, Toast.LENGTH_SHORT).show();
			}
			break;
		case TalkUiMessage.MSG_PLAY_PLAYING_AUDIO: // 30100
			mAdapter.controlAudioPlay((String) msg.obj, true);
			break;
		case TalkUiMessage.MSG_PLAY_STOP_AUDIO: // 30101
			mAdapter.controlAudioPlay((String) msg.obj, false);
			break;
		case TalkUiMessage.HIDDEN_TIP_NEWMSG: // 30090: the adapter showed the awaited message
			tipMsgSerialNum = null;
			break;
		case TalkUiMessage.MSG_SEND_SD_NOT_EXIST: // 30002
			Toast.makeText(this, R.string.sdcard_is_unvalid, Toast.LENGTH_SHORT).show();
			break;
		case TalkUiMessage.MSG_SEND_SD_ERROR: // 30003
			Toast.makeText(this, R.string.sdcard_is_full, Toast.LENGTH_SHORT).show();
			break;
		case ImageRequest.TYPE_REQ_PERSION_PHOTO: { // 102: an avatar from ImageAsyncLoader
			ImageResult r = (ImageResult) msg.obj;
			try {
				// The requester is a uid. A non-numeric requester is not a person's avatar and is
				// skipped.
				mAdapter.refreshHeaderImage(Long.parseLong(r.requester), r.resource);
			} catch (NumberFormatException e) {
				// not an avatar of a person
			}
			break;
		}
		case ImageRequest.TYPE_REQ_MMS_THUMBNAIL: // 103
		case ImageRequest.TYPE_REQ_MMS_IMAGE: { // 104
			ImageResult r = (ImageResult) msg.obj;
			mAdapter.refreshImageOfItem(r.requester, r.resource);
			break;
		}
		case HttpUiMessage.TYPE_UPDATE_DOWNLOAD_PROGRESS: { // download progress from the http layer
			if (msg.obj instanceof Progress) {
				Progress p = (Progress) msg.obj;
				// mMsgList is keyed by serial. The value is truncated to int and stored on the
				// shown object, which loadMessages carries over on reloads.
				BaseTalkMsg m = (BaseTalkMsg) mMsgList.get(p.requesterId);
				if (m != null) {
					m.process = (int) p.value;
					mAdapter.refreshProgress(p.requesterId, m.process);
				}
			}
			break;
		}
		case PersonalUiMessage.SYNC_PERSONAL_PROFILES: // PersonalManager: people's details arrived
		case PersonalUiMessage.SYNC_FRIENDS_PROFILE:
		case PersonalUiMessage.SYNC_FRIEND_DETAIL_INFO:
		case PersonalUiMessage.SYNC_FRIENDS_PROFILE_BY_ID:
		case PersonalUiMessage.SYNC_PERSONAL_THUMB_AVATAR: // PersonalManager: an avatar arrived
			// Every row is redrawn, so names and avatars change everywhere at once.
			loadPersonInfos();
			updateTitle();
			mAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	private void removeShownMsg(String serial) {
		if (TextUtils.isEmpty(serial)) {
			return;
		}
		// Only the first row with that serial is removed. The list is rebuilt even when none
		// matched.
		for (int i = 0; i < mRawMsgs.size(); i++) {
			if (serial.equals(mRawMsgs.get(i).msgSerialNum)) {
				mRawMsgs.remove(i);
				break;
			}
		}
		rebuildList();
	}

	// ------------------------------------------------------------------ sending

	/** Sends what is typed; nothing happens for an empty (or blank) text. */
	void sendText() {
		String text = mInputEdit.getText().toString();
		// The blank check uses the trimmed text, but the text is sent as typed, so "  hi " keeps
		// its spaces.
		if (TextUtils.isEmpty(text.trim())) {
			return;
		}
		TalkMsgOfText msgObj = TalkMsgOfText.buildSendTextMsg(mTalkId, text);
		if (msgObj == null) {
			return;
		}
		// isGroup is set before sending, because buildSendTextMsg takes only the talk id and the
		// text.
		msgObj.isGroup = mIsGroup;
		mTalkManager.sendTalkMms(msgObj);
		// The list does not change here; it changes when TalkManager reports MSG_SEND_MMS.
		mInputEdit.setText("");
		mTalkManager.replaceDraftContent(mTalkId, "");
	}

	private void choosePicture() {
		String[] items = { getString(R.string.msglist_pick_gallery),
				getString(R.string.msglist_pick_camera) };
		mMenuDialog = new AlertDialog.Builder(this).setItems(items,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Item 0 is the gallery and item 1 is the camera.
						if (which == 0) {
							pickFromGallery();
						} else {
							takePhoto();
						}
					}
				}).create();
		mMenuDialog.show();
	}

	private void pickFromGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startForResult(intent, REQUEST_PICK_IMAGE);
	}

	private void takePhoto() {
		if (!SDCardUtil.getExternalStorageCard()) {
			Toast.makeText(this, R.string.sdcard_is_unvalid, Toast.LENGTH_SHORT).show();
			return;
		}
		File dir = new File(Constants.IMAGE_PATH);
		// Creating the image folder can fail, and that is reported like a missing card.
		if (!dir.exists() && !dir.mkdirs()) {
			Toast.makeText(this, R.string.sdcard_is_unvalid, Toast.LENGTH_SHORT).show();
			return;
		}
		String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date())
				+ ".jpg";
		File photo = new File(dir, name);
		// The path is kept here, and in the saved state, because the send later reads this file
		// rather than the result intent.
		mCameraPath = photo.getAbsolutePath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
		startForResult(intent, REQUEST_TAKE_PHOTO);
	}

	private void chooseFile() {
		startForResult(new Intent(this, FileManagerActivity.class), REQUEST_PICK_FILE);
	}

	private void startForResult(Intent intent, int requestCode) {
		try {
			// A device with no app for the intent throws here, and the user gets a toast.
			startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, R.string.device_notsupport_ope, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The screen that was in front may have taken the handlers; the send below reports to
		// this screen.
		bindHandlers();
		// A cancelled picker sends nothing.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case REQUEST_PICK_IMAGE: {
			Uri uri = data == null ? null : data.getData();
			// A null uri or path ends in sendImage's "not found" toast.
			sendImage(uri == null ? null : ImageFilePath.getPath(this, uri));
			break;
		}
		case REQUEST_TAKE_PHOTO:
			sendImage(mCameraPath);
			// Cleared after one use, so a later result cannot send the same photo again.
			mCameraPath = null;
			break;
		case REQUEST_PICK_FILE:
			sendFile(data == null ? null : data.getStringExtra(EXTRA_FILE_PATH));
			break;
		default:
			break;
		}
	}

	/** Sends the picture at path, shrunk first when it is bigger than 800 x 800. */
	void sendImage(String path) {
		// Missing paths and directories are refused before any message is built.
		if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
			Toast.makeText(this, R.string.resource_not_found, Toast.LENGTH_SHORT).show();
			return;
		}
		// shrinkImage may return the original path unchanged.
		TalkMsgOfImage msgObj = TalkMsgOfImage.buildSendImageMsg(mTalkId, shrinkImage(path));
		if (msgObj == null) {
			return;
		}
		msgObj.isGroup = mIsGroup;
		mTalkManager.sendTalkMms(msgObj);
	}

	/** A copy of the image at most 800 x 800 in the chat's image folder, or path itself. */
	private String shrinkImage(String path) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		// Reads only the dimensions, without allocating pixels for a possibly huge picture.
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);
		// With the 800 limit, a 640 x 480 picture goes out as it is, while 1200 x 600 is resized
		// because its width is over.
		if (bounds.outWidth <= TalkConstants.IMAGE_DEFAULT_WIDTH
				&& bounds.outHeight <= TalkConstants.IMAGE_DEFAULT_HEIGHT) {
			return path;
		}
		Bitmap bmp = ImageUtil.resizeBitmap(path, TalkConstants.IMAGE_DEFAULT_WIDTH,
				TalkConstants.IMAGE_DEFAULT_HEIGHT);
		File dir = new File(Constants.IMAGE_PATH);
		// Any failure on the way falls back to sending the original file.
		if (bmp == null || (!dir.exists() && !dir.mkdirs())) {
			return path;
		}
		File out = ImageUtil.saveBitmap(
				new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg").getAbsolutePath(), bmp);
		// The bitmap is released once it is written, and the saved file is what gets sent.
		ImageUtil.safeReleaseBitmap(bmp);
		// An empty or failed output file also falls back to the original.
		return out != null && out.length() > 0 ? out.getAbsolutePath() : path;
	}

	/** Sends the file at path as an attachment. */
	void sendFile(String path) {
		if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
			Toast.makeText(this, R.string.resource_not_found, Toast.LENGTH_SHORT).show();
			return;
		}
		TalkMsgOfFile msgObj = TalkMsgOfFile.buildSendFileMsg(mTalkId, path);
		if (msgObj == null) {
			return;
		}
		msgObj.isGroup = mIsGroup;
		mTalkManager.sendTalkMms(msgObj);
	}

	// ------------------------------------------------------------------ voice

	private RecordPopupWindow getRecordWindow() {
		if (mRecordWindow == null) {
			// Created lazily on the first take and reused for later ones, attached to the screen's
			// root layout.
			mRecordWindow = new RecordPopupWindow(this,
					(ViewGroup) findViewById(R.id.layout_msglist_root));
			// The record dialog (devices without long press) and the one-minute limit end a take
			// themselves and report it here.
			mRecordWindow.setOnNotSupportLongPressListener(new OnNotSupportLongPressListener() {
				@Override
				public void onRecordDialogDismiss() {
					// Clears the recording state and the button before sending, so the UI is idle
					// even when the take is dropped.
					mRecording = false;
					resetVoiceButton();
					sendRecordedVoice();
				}
			});
		}
		return mRecordWindow;
	}

	private void startVoiceRecord() {
		// With no card, mRecording stays false, so the following move and up events do nothing.
		if (!SDCardUtil.getExternalStorageCard()) {
			Toast.makeText(this, R.string.sdcard_is_unvalid, Toast.LENGTH_SHORT).show();
			return;
		}
		// Any voice message that is playing is stopped before the take starts.
		String playing = AudioUtil.getInstance().getPlayingMmsSerialNum();
		if (!TextUtils.isEmpty(playing)) {
			mTalkManager.stopMsgVoice(playing);
		}
		// Each take starts not cancelled, whatever the previous one ended with.
		mVoiceCancel = false;
		mRecording = true;
		mVoiceBtn.setText(R.string.msglist_voice_release);
		getRecordWindow().startRecord();
	}

	private void setVoiceCancel(boolean cancel) {
		// Acts only on a change, so a stream of move events does not reset the tip again and
		// again.
		if (!mRecording || mRecordWindow == null || cancel == mVoiceCancel) {
			return;
		}
		mVoiceCancel = cancel;
		mRecordWindow.setTip(getString(cancel ? R.string.msglist_voice_cancel_tip
				: R.string.mms_audio_finger_up_tip), true);
	}

	/** The finger left the voice button: send the take (send true) or throw it away. */
	private void finishVoiceRecord(boolean send) {
		if (!mRecording || mRecordWindow == null) {
			return;
		}
		// In dialog mode the dialog's stop button ends the take.
		if (mRecordWindow.getRecordViewMode() == RecordPopupWindow.mDialogMode && send) {
			return;
		}
		mRecording = false;
		resetVoiceButton();
		// Only a popup-mode take with send set is dismissed and sent. A cancelled take in either
		// mode goes through stopRecorderDialog.
		if (send && mRecordWindow.getRecordViewMode() == RecordPopupWindow.mPopWindowMode) {
			mRecordWindow.dismiss();
			sendRecordedVoice();
		} else {
			mRecordWindow.stopRecorderDialog();
		}
	}

	private void resetVoiceButton() {
		mVoiceBtn.setText(R.string.msglist_voice);
		mVoiceCancel = false;
	}

	/** Sends the recorder's last take; a take under a second is dropped. */
	private void sendRecordedVoice() {
		if (mRecordWindow == null) {
			return;
		}
		String path = mRecordWindow.getRecordFilePath();
		if (TextUtils.isEmpty(path)) {
			return;
		}
		File file = new File(path);
		int duration = mRecordWindow.getRecordDuration();
		TalkMsgOfAudio msgObj = null;
		// No message is built for a zero duration or a missing file.
		if (duration > 0 && file.isFile()) {
			msgObj = TalkMsgOfAudio.buildSendAudioMsg(mTalkId, path, duration);
		}
		if (msgObj == null) {
			// A dropped take's file is deleted, so no recordings pile up.
			file.delete();
			Toast.makeText(this, R.string.msglist_voice_too_short, Toast.LENGTH_SHORT).show();
			return;
		}
		msgObj.isGroup = mIsGroup;
		mTalkManager.sendTalkMms(msgObj);
	}

	// ------------------------------------------------------------------ long press menu

	private static final int MENU_COPY = 0;
	/**
	 * Action codes for the long-press menu. The clicked position is mapped to one of these through
	 * the actions list.
	 */
	private static final int MENU_RESEND = 1;
	private static final int MENU_DELETE = 2;

	/**
	 * Menu of a message row (long press): copy for texts, resend for a failed message of ours, and
	 * delete.
	 */
	public void showContextMenu(final BaseTalkMsg msgObj) {
		// Does nothing for a null message or a closing screen, where a dialog could no longer be
		// shown.
		if (msgObj == null || isFinishing()) {
			return;
		}
		final List<Integer> actions = new ArrayList<Integer>();
		List<String> labels = new ArrayList<String>();
		if (isTextMsg(msgObj) && !TextUtils.isEmpty(msgObj.content)) {
			actions.add(MENU_COPY);
			labels.add(getString(R.string.msglist_menu_copy));
		}
		// Resend is offered only for messages this user sent that have failed.
		if (msgObj.direction == TalkConstants.MMS_DIRECTION_SEND
				&& msgObj.status == TalkConstants.MMS_STATUS_SEND_FAILED) {
			actions.add(MENU_RESEND);
			labels.add(getString(R.string.msglist_menu_resend));
		}
		actions.add(MENU_DELETE);
		labels.add(getString(R.string.msglist_menu_delete));

		if (mMenuDialog != null && mMenuDialog.isShowing()) {
			mMenuDialog.dismiss();
		}
		mMenuDialog = new AlertDialog.Builder(this).setItems(labels.toArray(new String[labels.size()]),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Entries vary, so the position is looked up. For a received text the list
						// is [copy, delete], so position 1 deletes. For a failed own image it is
						// [resend, delete].
						switch (actions.get(which)) {
						case MENU_COPY:
							copyMsg(msgObj);
							break;
						case MENU_RESEND:
							resendMsg(msgObj);
							break;
						default:
							deleteMsg(msgObj);
							break;
						}
					}
				}).create();
		mMenuDialog.show();
	}

	private static boolean isTextMsg(BaseTalkMsg msgObj) {
		return msgObj.type == TalkConstants.MMS_TYPE_SEND_TEXT
				|| msgObj.type == TalkConstants.MMS_TYPE_RECEIVE_TEXT
				|| msgObj.type == TalkConstants.MMS_TYPE_RECEIVE_LINKTOUCH
				|| msgObj.type == TalkConstants.MMS_TYPE_RECEIVE_SOS;
	}

	void copyMsg(BaseTalkMsg msgObj) {
		ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		// Copies the message text as plain text under the label "msg".
		cm.setPrimaryClip(ClipData.newPlainText("msg", msgObj.content));
		Toast.makeText(this, R.string.msglist_copied, Toast.LENGTH_SHORT).show();
	}

	void resendMsg(BaseTalkMsg msgObj) {
		// Anything but a text needs its file, as the rows' resend buttons check.
		if (msgObj.type != TalkConstants.MMS_TYPE_SEND_TEXT
				&& (TextUtils.isEmpty(msgObj.filePath) || !new File(msgObj.filePath).exists())) {
			Toast.makeText(this, R.string.resource_not_found, Toast.LENGTH_SHORT).show();
			return;
		}
		// Resending is done by serial, and the group flag tells TalkManager how to address it.
		mTalkManager.reSendTalkMms(msgObj.msgSerialNum, mIsGroup);
	}

	void deleteMsg(BaseTalkMsg msgObj) {
		// Playback of the message is stopped before it is deleted.
		if (msgObj.msgSerialNum.equals(AudioUtil.getInstance().getPlayingMmsSerialNum())) {
			mTalkManager.stopMsgVoice(msgObj.msgSerialNum);
		}
		// The row disappears only when MSG_DELETE_SINGLE reports success. A failure shows a toast.
		mTalkManager.delSingleMsg(msgObj.msgSerialNum, mTalkId);
	}
}
