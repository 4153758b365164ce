/*
 * Activity screen where a user writes an emergency consultation from text, up to nine cropped
 * photos and one voice recording. Photos go from the camera or the album into a crop step. Each
 * cropped image is then shown in the grid through listBitmp and kept as a file in
 * imageOrAudioList. Broadcasts carrying the record* actions switch the layout between idle,
 * recording and playback. On submit, every attachment is zipped into one file and sent with the
 * text and session through method.putNewConsultation; the reply arrives in onDataChanged. For
 * non-doctor users, an unread-message badge in the title bar is refreshed on resume and on push
 * messages.
 */
package com.zaldavia.yixin.mergency.center.android.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.db.dao.PushMessageManagerDao;
import com.zaldavia.yixin.mergency.center.android.entity.BaseBean;
import com.zaldavia.yixin.mergency.center.android.entity.Constants;
import com.zaldavia.yixin.mergency.center.android.manager.PersonalManager;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.system.YiXinApp;
import com.zaldavia.yixin.mergency.center.android.ui.base.BaseActivity;
import com.zaldavia.yixin.mergency.center.android.ui.base.CustomListDialog;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.strawfragment.CirLinearLayout;
import com.zaldavia.yixin.mergency.center.android.ui.widget.AudioRecorder;
import com.zaldavia.yixin.mergency.center.android.ui.widget.CommentTitleLayout;
import com.zaldavia.yixin.mergency.center.android.ui.widget.RecordButton;
import com.zaldavia.yixin.mergency.center.android.utility.EmojiFilter;
import com.zaldavia.yixin.mergency.center.android.utility.ImageUtil;
import com.zaldavia.yixin.mergency.center.android.utility.OtherUtilities;
import com.zaldavia.yixin.mergency.center.android.utility.ZipUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import com.zaldavia.yixin.mergency.center.android.manager.message.PersonalUiMessage;

/**
 * launch the page for consult
 * 
 */
public class ConsultQuestionActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Tag attached to every network request from this screen, so onDestroy can cancel whatever is
	 * still pending.
	 */
	private String requestTag = ConsultQuestionActivity.class.getName();

	private CommentTitleLayout titleLayout = null;
	
	private RecordButton luYinButton = null;
	
	private Button takePhotoButton = null;
	
	private EditText questionContext = null;
	
	private Dialog selectImageDiaog1 = null;
	
	private static final int PHOTO_CAMERA = 0x000B; // request code for taking a photo with the camera
	
	private static final int PHOTO_CUT = 0x000D; // request code for cropping a photo
	
	private static final int PHOTO_LOCAL_SELECT = 0x000C; // request code for picking a photo from the album

	/**
	 * Camera output file for the current shot; it is saved in onSaveInstanceState because the
	 * PHOTO_CAMERA result reads it after the activity may have been recreated.
	 */
	private String tempPhotoPath;
	
	/**
	 * File the crop activity writes to; it is set in startPhotoCutter and read when PHOTO_CUT
	 * returns.
	 */
	private String tempCutPath;
	
	/**
	 * Counter appended to camera file names and raised after each accepted photo, so quick shots
	 * in the same millisecond still get distinct names.
	 */
	private int uploadPhotoId = 1;
	
	private static String userQuestionPath= "question_Image";
	
	/**
	 * Files to be zipped on submit: cropped photos in the order they were added, followed by the
	 * audio file if one exists at submit time.
	 */
	private List<File> imageOrAudioList = new ArrayList<File>();
	
	/**
	 * Grid model: photo entries followed by the "make" tile (infoMake) that opens the picker; the
	 * tile is dropped once nine photos are present.
	 */
	private List<ConsultQuestionInfo> listBitmp = null;
	
	private LinearLayout luYinLayout = null;
	
	/**
	 * Broadcast actions that drive the recording UI; they are registered in
	 * registerBoradcastReceiver and handled by mBroadcastReceiver.
	 */
	public static String recordRun= "com.zaldavia.yixin.mergency.center.android.ui.record.run";
	public static String recordOk= "com.zaldavia.yixin.mergency.center.android.ui.ok";
	public static String recordOver= "com.zaldavia.yixin.mergency.center.android.ui.over";
	public static String recordStop= "com.zaldavia.yixin.mergency.center.android.ui.stop";
	public static String recordError= "com.zaldavia.yixin.mergency.center.android.ui.errror";
	
	private Chronometer luYinTime = null;
	
	private ImageAdapter myAdapter = null;
	
	private AudioRecorder myAudioRecorder = null;
	
	private LinearLayout luLayout = null;

	private RelativeLayout playLayout = null;
	
	private CirLinearLayout cirLinearLayout = null;
	
	private Button resetLuYin = null;
	
	private Button playButton = null;
	
	private MediaPlayer myPlayer  ;
	
	/**
	 * Toggle for the play button: true means the next tap starts playback from the beginning,
	 * false means the next tap pauses.
	 */
	private boolean isPlay = true;
	
	private GridView myPhotoView = null;
	
	private String contectStr = null;
	
	/**
	 * Audio file added to imageOrAudioList by the last submit tap; it is removed again on the next
	 * tap so the recording is never listed twice.
	 */
	private File audioFile = null;
	
	/**
	 * The add-photo tile, kept so the delete handler can put it back after it was dropped at the
	 * nine-photo limit.
	 */
	private ConsultQuestionInfo infoMake = null;

	/**
	 * Text snapshot taken before an edit, restored if the edit inserted an emoji.
	 */
	private String tmp;
	
	/**
	 * Set while the emoji filter restores text itself, so the callbacks fired by that setText skip
	 * both the snapshot and the check.
	 */
	private boolean resetText;
	
	private Button consultButton = null;
	
	/**
	 * Selection end captured before an edit; the inserted characters are read starting here.
	 */
	private int cursorPos;
	
	private PushMessageManagerDao msgDao = null;
	
	private PersonalManager myManager = null;
	

	/**
	 * The receiver is registered before the layout is set, but it only touches views after a
	 * broadcast arrives, by which time initView has run.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			tempPhotoPath = savedInstanceState.getString("tempPhotoPath");
		}
		registerBoradcastReceiver();
		setContentView(R.layout.activity_new_consult);
		YiXinApp.getInstance().addActivity(this);
		initView();
		initData();
		initListener();
	}

	/**
	 * Keeps the camera temp path across recreation so the PHOTO_CAMERA result can still find the
	 * shot.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("tempPhotoPath", tempPhotoPath);
	}

	private void initView() {
		titleLayout = (CommentTitleLayout) findViewById(R.id.layout_title);
		cirLinearLayout = (CirLinearLayout) findViewById(R.id.cl);
		luYinButton=(RecordButton) findViewById(R.id.lu_yin_button);
		takePhotoButton = (Button) findViewById(R.id.take_photo_button);
		questionContext = (EditText) findViewById(R.id.question_context);
		luYinLayout = (LinearLayout) findViewById(R.id.lu_yin_layout);
		luYinTime =(Chronometer) findViewById(R.id.lu_yin_time);
		luLayout = (LinearLayout) findViewById(R.id.lu_layout);
		playLayout = (RelativeLayout) findViewById(R.id.play_layout);
		resetLuYin = (Button) findViewById(R.id.reset_lu_yin);
		playButton = (Button) findViewById(R.id.play_lu_yin_button);
		myPhotoView = (GridView)findViewById(R.id.my_photo_view);
		consultButton = (Button)findViewById(R.id.consult);
	}

	/**
	 * Builds the grid with only the "make" tile and keeps the grid hidden until the first photo
	 * arrives; until then takePhotoButton opens the picker. Only non-doctor users bind the UI
	 * handler and create the DAO, and msgPoint and onResume rely on those.
	 */
	private void initData() {
		Bitmap makePhoto = BitmapFactory.decodeResource(getResources(), R.mipmap.take_camera_button);
		listBitmp = new ArrayList<ConsultQuestionInfo>();
		infoMake = new ConsultQuestionInfo();
		infoMake.setMyBitmap(makePhoto);
		infoMake.setType("make");
		listBitmp.add(infoMake);
		myAdapter = new ImageAdapter(this, listBitmp);
		myPhotoView.setAdapter(myAdapter);
		titleLayout.getLeftText().setText("急救咨询");
		if(!OtherUtilities.isDoctor()){
			myManager = PersonalManager.getInstance();
			myManager.bindUiHandler(mUiHandler);
			msgDao = new PushMessageManagerDao();
			msgPoint();
		}
		titleLayout.getMsgTv().setTextSize(15);
		titleLayout.getMsgTv().setTextColor(getResources().getColor(R.color.white));
		luYinLayout.setVisibility(View.GONE);
		myAudioRecorder = new AudioRecorder();
		luYinButton.setAudioRecord(myAudioRecorder);
		luLayout.setVisibility(View.VISIBLE);
		playLayout.setVisibility(View.GONE);
		myPhotoView.setVisibility(View.GONE);
		myPlayer=new MediaPlayer();
	}
	
	

	/**
	 * Rebinds the handler on return, since another screen may have bound its own meanwhile, and
	 * recounts unread messages.
	 */
	@Override
	public void onResume(){
		super.onResume();
		if(!OtherUtilities.isDoctor()){
			myManager.bindUiHandler(mUiHandler);
			msgPoint();
		}
	}
	/**
	 * Counts unread "DDM" messages for the stored account uid and shows them on the title badge,
	 * capped at "99+": 5 shows "5" and 150 shows "99+"; with 0 the badge is hidden and the plain
	 * right-button background is used.
	 */
	private void msgPoint(){
		
		if(!OtherUtilities.isDoctor()){
			int unRead = msgDao.queryUnReadCount(
					String.valueOf(YiXin.config.getLong("key.account.uid", 0)), "0", "DDM");
			if (unRead > 0) {
				titleLayout.getRightLayout().setBackgroundResource(R.mipmap.main_right_data_btn_);
				titleLayout.getMsgTv().setVisibility(View.VISIBLE);
				if (unRead > 99) {
					titleLayout.getMsgTv().setText("99+");
				} else {
					titleLayout.getMsgTv().setText(unRead+"");
				}
			} else {
				titleLayout.getRightLayout().setBackgroundResource(R.mipmap.main_right_btn);
				titleLayout.getMsgTv().setVisibility(View.GONE);
			}
		}
	}
	
	private void initListener() {
		myPhotoView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the "make" tile reacts to a tap; photo tiles handle deletion through their
				// own delete icon.
				if("make".equals(listBitmp.get(position).getType())){
					showAlertDialog1();
				}
			}
		});
		takePhotoButton.setOnClickListener(this);
		luYinButton.setRecordListener(new RecordButton.RecordListener() {
			@Override
			public void recordStart() {
				// Hides the soft keyboard when recording starts so it does not cover the recording
				// UI.
				InputMethodManager imm = (InputMethodManager) questionContext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(questionContext.getWindowToken(), 0);
			}
			
			
			@Override
			public void recordEnd(String filePath) {
			}
			
			@Override
			public void dismissDialog() {
			}
		});

		resetLuYin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns to the idle recording layout and stops any playback; the recorder file
				// is left in place, so submit still picks it up until a new recording replaces it.
				luLayout.setVisibility(View.VISIBLE);
				playLayout.setVisibility(View.GONE);
				if(myPlayer.isPlaying()){
					myPlayer.pause();
					myPlayer.stop();
				}
				playButton.setBackgroundResource(R.mipmap.play_voice);
			}
		});
		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playAudio();
			}
		});
		myPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if(!mp.isLooping()){
					playButton.setBackgroundResource(R.mipmap.play_voice);
				}
			}
		});
		questionContext.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Emoji filter: beforeTextChanged has saved the cursor and text; if the inserted
				// characters contain an emoji, the old text is restored. For example, with "ab",
				// the cursor at 2 and a two-char emoji typed (count 2), subSequence(2, 4) is
				// checked.
				try {
					// This callback was triggered by the restoring setText, so the flag is
					// consumed and no check is made.
					if (resetText) {
						resetText = false;
					} else {
						if (count != 0) {
							CharSequence input = s.subSequence(cursorPos, cursorPos + count);
							if (!EmojiFilter.hasNoEmoji(input.toString())) {
								resetText = true;
								questionContext.setText(tmp);
								questionContext.invalidate();
								questionContext.setSelection(cursorPos);
								Toast.makeText(ConsultQuestionActivity.this, "不支持表情输入", Toast.LENGTH_SHORT).show();
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Snapshots are skipped during a restore so the pre-emoji text and cursor are not
				// overwritten.
				if (!resetText){
					cursorPos = questionContext.getSelectionEnd();
					tmp = s.toString();
				}
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		titleLayout.getRightLayout().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ConsultQuestionActivity.this,DDDoctorClientActvitity.class));
			}
		});
		consultButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				File picFile = null;
				contectStr = questionContext.getText().toString().trim();
				// Clears the audio file added by an earlier tap, then re-adds the current
				// recording only if its file exists.
				imageOrAudioList.remove(audioFile);
				audioFile =new File(myAudioRecorder.getFilePath());
				if(audioFile != null && audioFile.exists()){
					imageOrAudioList.add(audioFile);
				}
				// All photos and audio go into one zip at a fixed path, so each submit overwrites
				// the previous archive.
				if(imageOrAudioList.size() > 0){
					picFile = new File(makeZipPath());
					File[] fileListFileList = new File[imageOrAudioList.size()];
				 	ZipUtil.zipFiles(imageOrAudioList.toArray(fileListFileList), picFile);
				}
				// Submitting needs at least text or an attachment; whitespace-only text counts as
				// empty because of the trim.
				if (TextUtils.isEmpty(contectStr) && picFile == null) {
					OtherUtilities.showToastText("咨询信息不能为空！");
					return;
				} else {
					putNewConsultation(contectStr,picFile);
				}
			}
		});
		
	}
	/**
	 * Listens for all five record* actions; the receiver is unregistered in onDestroy.
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(recordOk);
		myIntentFilter.addAction(recordStop);
		myIntentFilter.addAction(recordError);
		myIntentFilter.addAction(recordRun);
		myIntentFilter.addAction(recordOver);
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	
	/**
	 * Maps recording broadcasts to UI states: run shows the timer and circle animation, ok/over
	 * (and stop with extra m == 1) switch to the playback layout, and error deletes the recorder
	 * file and returns to idle.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@SuppressLint("LongLogTag")
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.i("action", "action="+action);
			if(action.equals(recordRun)){
				cirLinearLayout.setWillNotDraw(false);
				cirLinearLayout.setIsStopDrawCircle(false);
				cirLinearLayout.setIsStill(true);
				cirLinearLayout.circleOnclick(luYinButton);
				luYinLayout.setVisibility(View.VISIBLE);
				// The chronometer counts from the moment this broadcast arrives.
				luYinTime.setBase(SystemClock.elapsedRealtime());
				luYinTime.start();
			} else if(action.equals(recordOk)){
				cirLinearLayout.setIsStopDrawCircle(true);
				luYinTime.stop();
				luYinLayout.setVisibility(View.GONE);
				luLayout.setVisibility(View.GONE);
				playLayout.setVisibility(View.VISIBLE);
			} else if(action.equals(recordStop)){
				// Only an extra of exactly 1 switches to playback; any other value, including a
				// missing extra (0), leaves the UI unchanged.
				long audioTimeLong = intent.getLongExtra("m", 0);
				if(audioTimeLong == 1){
				cirLinearLayout.setIsStopDrawCircle(true);
				luYinTime.stop();
				luYinLayout.setVisibility(View.GONE);
				luLayout.setVisibility(View.GONE);
				playLayout.setVisibility(View.VISIBLE);
				}
			} else if(action.equals(recordError)){
				myAudioRecorder.deleteOldFile();
				cirLinearLayout.setIsStopDrawCircle(true);
				luLayout.setVisibility(View.VISIBLE);
				luYinLayout.setVisibility(View.GONE);
				playLayout.setVisibility(View.GONE);
				luYinTime.stop();
			}else if(action.equals(recordOver)){
				cirLinearLayout.setIsStopDrawCircle(true);
				luYinTime.stop();
				luYinLayout.setVisibility(View.GONE);
				luLayout.setVisibility(View.GONE);
				playLayout.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * Alternating taps: when isPlay is true the player is reset, pointed at the recorder file,
	 * prepared and started; the next tap pauses if still playing. A failure to load the file is
	 * reported as a failed recording.
	 */
	private void playAudio() {
		if(isPlay){
			try {
				myPlayer.reset();
				myPlayer.setDataSource(myAudioRecorder.getFilePath());
				if(!myPlayer.isPlaying()){
					myPlayer.prepare();
					myPlayer.start();
					playButton.setBackgroundResource(R.mipmap.stop_voice);
				}else{
					myPlayer.pause();
					playButton.setBackgroundResource(R.mipmap.play_voice);
				}
			} catch (IOException e) {
				OtherUtilities.showToastText("录音失败，请重试录音！");
				e.printStackTrace();
			}
			isPlay = false;
		}else{
			if(myPlayer.isPlaying()){
				myPlayer.pause();
				playButton.setBackgroundResource(R.mipmap.play_voice);
			}
			isPlay = true;
		}
	}

	/**
	 * Stops and releases the player, cancels requests tagged with requestTag and unregisters the
	 * recording receiver.
	 */
	@Override
	protected void onDestroy(){
		super.onDestroy();
		if(myPlayer.isPlaying()){
			myPlayer.stop();
			myPlayer.release();
		}
		myPlayer.release();
		method.cancelRequest(requestTag);
		unregisterReceiver(mBroadcastReceiver);
	}
	
	/**
	 * Ensures the parent folder of the fixed zip path exists before ZipUtil writes to it.
	 */
	private String makeZipPath() {
		String filepath = Constants.TEMP_FILE_PATH + "userQuestionFile/user_Question.zip";
		try {
			File file = new File(filepath);
			File dirFile = file.getParentFile();
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return filepath;
	}
	
	/**
	 * No slash follows the "question_Image" prefix here, unlike makeTmpPhotoPath, so the name is
	 * the prefix joined to the current millis.
	 */
	public static String makeSavePhotoPath(int id) {
		return Constants.TEMP_FILE_PATH + userQuestionPath 
				 + System.currentTimeMillis() + ".imgj";
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.take_photo_button:
				showAlertDialog1();
				break;
		}
	}
	
	/**
	 * put consult
	 * 
	 * @param contentStr
	 * @param picFiles
	 */
	private void putNewConsultation(String contentStr,File picFiles) {
		// Sends nothing when the network is unavailable. The zip goes under key "file" (null when
		// there are no attachments), the text as "cc", the session as "ss" and the recorder file
		// name as "audiuname"; the reply is delivered to onDataChanged.
		if (OtherUtilities.isNetworkAvaliable()) {
			showProgressDialog(getString(R.string.str_tip),
					getString(R.string.str_get_the_data));
			HashMap<String, String> params = new HashMap<String, String>();
			HashMap<String, File> file = new HashMap<String, File>();
			params.put("cc", contentStr);
			file.put("file", picFiles);
			params.put("ss", YiXin.config.getString("key.account.session", null));
			params.put("audiuname", myAudioRecorder.getfileName());
			int tag = 0;
			method.putNewConsultation(file,params, tag, requestTag, this);
		}
	}
	
	/**
	 * The picker dialog is built once and reused; item 0 opens the camera and item 1 opens the
	 * album, following R.array.arr_vcard_select_photo.
	 */
	private void showAlertDialog1() {
		if (selectImageDiaog1 == null) {
			CustomListDialog.Builder builder = new CustomListDialog.Builder(
					this);
			builder.setItems(R.array.arr_vcard_select_photo,
					new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							switch (position) {
							case 0:
								startCamara();
								break;
							case 1:
								startAlbum();
								break;
							}
						}
					});
			selectImageDiaog1 = builder.create();
		}
		selectImageDiaog1.show();
	}
	/**
	 * Deletes the previous temp shot so only one is kept, creates a fresh empty file and asks the
	 * camera app to write the full image there via EXTRA_OUTPUT.
	 */
	public void startCamara() {
		// creat folder
		File photo = new File(Constants.TEMP_FILE_PATH);
		if (!photo.exists()) {
			try {
				photo.mkdir();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// delete the temp photo
		if (!TextUtils.isEmpty(tempPhotoPath)) {
			deletePhotoFile(tempPhotoPath);
		}
		// creat another temp photo
		tempPhotoPath = makeTmpPhotoPath();
		File file = new File(tempPhotoPath);
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Uri imageUri = Uri.fromFile(new File(tempPhotoPath));
		Intent intent = new Intent();
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		// set output path
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		intent.putExtra("autofocus", true);
		intent.putExtra("fullScreen", false);
		intent.putExtra("showActionIcons", false);
		startActivityForResult(intent, PHOTO_CAMERA);
	}
	
	
	/**
	 * start to select a photo from the local album
	 */
	public void startAlbum() {
		// The album result arrives as PHOTO_LOCAL_SELECT with the chosen image URI in data.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, PHOTO_LOCAL_SELECT);
	}

	/**
	 * Quietly does nothing for an empty path or a missing file.
	 */
	private void deletePhotoFile(String filepath) {
		if (!TextUtils.isEmpty(filepath)) {
			File file = new File(filepath);
			try {
				if (file.exists()) {
					file.delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Builds a path in the question_Image subfolder from the current millis with uploadPhotoId
	 * appended, e.g. millis 5000 and id 3 give "50003.imgj", and creates the folder if needed.
	 */
	private String makeTmpPhotoPath() {
		String filepath = Constants.TEMP_FILE_PATH + userQuestionPath+"/"
				+ System.currentTimeMillis()+uploadPhotoId + ".imgj";
		try {
			File file = new File(filepath);
			File dirFile = file.getParentFile();
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return filepath;
	}
	/**
	 * Crop output path; like makeSavePhotoPath, it has no slash after the prefix.
	 */
	private String makeTmpCutPath() {
		return Constants.TEMP_FILE_PATH + userQuestionPath
				+ System.currentTimeMillis() + ".imgj";
	}
	
	/**
	 * Pipeline: the camera or album result goes into crop, and the crop result is resized, saved
	 * and added to the grid and the upload list.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// after camera
		case PHOTO_CAMERA:
			if (resultCode == RESULT_OK) {
				File photo = new File(Constants.TEMP_FILE_PATH);
				if (!photo.exists()) { // creat folder
					try {
						photo.mkdir();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Uses the path kept in tempPhotoPath (restored in onCreate if needed) rather than
				// the returned intent, because the camera wrote to EXTRA_OUTPUT.
				Uri imageUri = Uri.fromFile(new File(tempPhotoPath));				
				if (imageUri != null) {
					startPhotoCutter(imageUri);
				}
			}
			break;
		// after local pick
		case PHOTO_LOCAL_SELECT:
			// The result code is not checked here; a cancelled pick is skipped because it returns
			// no data URI.
			if (data != null && data.getData() != null) {
				Uri selectedImage = data.getData();
				startPhotoCutter(selectedImage);
			}
			break;
		// after crop
		case PHOTO_CUT:
			if (resultCode == RESULT_OK) {
				if (!TextUtils.isEmpty(tempCutPath)) {
					// The crop is forced down to 200x200 before display and upload.
					Bitmap suitBitmap = ImageUtil.resizeBitmapForce(tempCutPath, 200, 200);
					int currPicId = 0;
					if(savePhotoToSDcard(suitBitmap, makeSavePhotoPath(currPicId))){
						try {
							ConsultQuestionInfo photo = new ConsultQuestionInfo();
							photo.setMyBitmap(suitBitmap);
							photo.setType("image");
							// listBitmp holds the photos plus the "make" tile, so fewer than 10
							// entries means room for another photo.
							if(listBitmp.size()<10){
								File imageFile = ImageUtil.saveStickerBitmap(suitBitmap,tempCutPath);
								imageOrAudioList.add(imageFile);
								// Inserts before the trailing "make" tile, so that tile stays last
								// and photo index i in the grid matches file i in
								// imageOrAudioList.
								listBitmp.add(listBitmp.size()-1,photo);
								takePhotoButton.setVisibility(View.GONE);
								myPhotoView.setVisibility(View.VISIBLE);
								uploadPhotoId ++;
								// Once nine photos are present the "make" tile is dropped, so the
								// grid offers no further picks until one is deleted.
								if(listBitmp.size()==10){
									listBitmp.remove(listBitmp.size()-1);
								}
								myAdapter.notifyDataSetChanged();
							}
						} catch (IOException e) {
							e.printStackTrace();
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
							OtherUtilities.showToastText("Save file error!");
						}
					}
				}
			}
			break;
		}
	}
	
	/**
	 * Returns true only when ImageUtil.saveBitmap returns a file that exists; a null bitmap or
	 * empty path gives false.
	 */
	private boolean savePhotoToSDcard(Bitmap bitmap, String savePath) {
		boolean result = true;
		if (bitmap != null && !TextUtils.isEmpty(savePath)) {
			try {
				// creat folder
				File dirs = new File(Constants.TEMP_FILE_PATH);
				if (!dirs.exists()) {
					dirs.mkdirs();
				}
				// bitmap to file
				File photo = ImageUtil.saveBitmap(bitmap, savePath);
				if (photo == null || !photo.exists()) {
					result = false;
				}
			} catch (Exception e) {
			}
		} else {
			result = false;
		}
		return result;
	}
	
	
	/**
	 * Starts the system crop activity with a 1:1 aspect ratio; return-data is false, so the result
	 * is written to tempCutPath through EXTRA_OUTPUT and read back in PHOTO_CUT.
	 */
	public void startPhotoCutter(Uri uri) {
		tempCutPath = makeTmpCutPath();
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("crop", "true");
		// creat folder
		File file = new File(Constants.TEMP_FILE_PATH);
		if (!file.exists()) {
			try {
				file.mkdirs();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(tempCutPath)));
		startActivityForResult(intent, PHOTO_CUT);
	}
	
	/**
	 * Server reply: code 1 means success, after which doctors return result 200 to the caller and
	 * others go to the doctor-client screen, closing this one either way; any other code shows the
	 * server's message.
	 */
	@Override
	public void onDataChanged(int what, BaseBean data) {
		closeProgressDialog();
		if(data.getCode() == 1) {
			OtherUtilities.showToastText("咨询发布成功！");
			if(OtherUtilities.isDoctor()){
				setResult(200);
				finish();
			}else{
				startActivity(new Intent(this,DDDoctorClientActvitity.class));
				finish();
			}
			
		} else {
			OtherUtilities.showToastText(data.getMsg());
		}
	}
	
	
	/**
	 * Grid adapter over the same list object as listBitmp, so the activity's changes show after
	 * notifyDataSetChanged.
	 */
	private class ImageAdapter extends BaseAdapter {
		
		private Context myContext = null;
		private List<ConsultQuestionInfo> listData = null;
		
		public ImageAdapter(ConsultQuestionActivity consultQuestionActivity, List<ConsultQuestionInfo> listBitmp) {
			this.myContext = consultQuestionActivity;
			this.listData = listBitmp;
		}

		
		@Override
		public int getCount() {
			return listData.size();
		}

		@Override
		public Object getItem(int position) {
			return listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycles rows through the Model tag; photo rows get a delete icon and the "make" tile
		 * does not.
		 */
		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			
			Model model = null;
			ConsultQuestionInfo info = listData.get(position);
			if (convertView == null) {
				model = new Model();
				convertView = LayoutInflater.from(myContext).inflate(R.layout.consult_image_adapter, null);
				model.consultIamge = (ImageView) convertView.findViewById(R.id.consult_iamge);
				model.deteleImg = (ImageView) convertView.findViewById(R.id.detele_img);	
				convertView.setTag(model);
			}else{
				model = (Model)convertView.getTag();
			}
			if(info != null){
				if(info.getMyBitmap() != null){
					model.consultIamge.setImageBitmap(info.getMyBitmap());
				}
				if("make".equals(info.getType())){
					model.deteleImg.setVisibility(View.GONE);
				}else{
					model.deteleImg.setVisibility(View.VISIBLE);
					model.deteleImg.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Removes the photo at this position from the grid and the file at the
							// same index from imageOrAudioList, which relies on the two lists
							// being aligned.
							int size = listData.size();
							if(size >=0 ){
								if(listData.size()>0){
									listData.remove(position);
								}
								// Restores the add tile if it had been dropped at the nine-photo
								// limit, so more photos can be picked again.
								if(!listData.contains(infoMake)){
									listData.add(infoMake);
								}
								if(imageOrAudioList.size()>0){
									imageOrAudioList.remove(position);
								}
								notifyDataSetChanged();
							}
						}
					});
				}
			}
			return convertView;
		}
	}
	
	/**
	 * View holder kept in the row's tag so recycled rows skip findViewById.
	 */
	private class Model {
		private ImageView consultIamge = null;
		private ImageView deteleImg = null;
	}


	/**
	 * A DDM push message only refreshes the unread badge; other messages are ignored.
	 */
	@Override
	public void processResult(Message msg) {
		switch (msg.what) {
		// refresh the unread message badge
		case PersonalUiMessage.PUSH_MSG_DDM_:
			msgPoint();
			break;
		default:
			break;
		}
	}
}
