/*
 * Flattens groups of answers into one list of rows and binds each row to one of four layouts:
 * doctor or client, text or voice, chosen from the answer's status and answer type. It also plays
 * voice answers. setData builds ListPoit, one (group, index) pair per row, together with mCount,
 * and getItem and isShowButton resolve flat positions through that index. The last row of each
 * group shows the pump and adopt buttons, whose clicks report the row's Poit to the activity.
 * Playback state is shared through mPosition and animationDrawable: playAudio records the tapped
 * row, getView restarts the animation whenever that row is rebound, and completion or stopping
 * resets both fields.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.dddoctorfragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.entity.Constants;
import com.zaldavia.yixin.mergency.center.android.manager.PersonalManager;
import com.zaldavia.yixin.mergency.center.android.system.YiXinCodeList;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.AnswerList;
import com.zaldavia.yixin.mergency.center.android.ui.widget.CircleImageView;
import com.zaldavia.yixin.mergency.center.android.utility.OtherUtilities;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DetailQuestionAdapter extends BaseAdapter implements
		MediaPlayer.OnCompletionListener {
	/**
	 * Provides inflation and resources, and receives the setPump, setAdopt and downVoice
	 * callbacks. Its own myPlayer is paused before this adapter starts anything.
	 */
	private DetailQuestionActivity mContext;
	/**
	 * When true, the pump and adopt buttons are hidden on every row bound afterwards. getView only
	 * ever sets it to true, through setPumpAndAoptHide.
	 */
	public boolean hasAdopt;
	/**
	 * Outer list holds the groups and inner lists hold their answers. Rows follow group order,
	 * then answer order within each group.
	 */
	private ArrayList<ArrayList<AnswerList>> mArrayList;
	/**
	 * One Poit per row, mapping a flat position to its group and its index in the group. setData
	 * rebuilds it.
	 */
	ArrayList<Poit> ListPoit = new ArrayList<Poit>();

	/**
	 * Drawable of the row that is playing or was last tapped. It is shared so that stop and
	 * completion can reset whichever icon is animating.
	 */
	public AnimationDrawable animationDrawable;
	/**
	 * Row count, summed from the group sizes in setData.
	 */
	private int mCount = 0;
	/**
	 * The four view type ids 0 to 3 must stay below the 4 returned by getViewTypeCount.
	 */
	private final int DOCTOR_TEXT = 0;
	private final int DOCTOR_VOICE = 1;
	private final int CLIENT_TEXT = 2;
	private final int CLIENT_VOICE = 3;

	/**
	 * Position of the row whose voice is playing, or -1 when none is.
	 */
	private int mPosition = -1;

	/**
	 * mArrayList must be assigned before setData, because setData checks its argument but iterates
	 * the field.
	 */
	public DetailQuestionAdapter(DetailQuestionActivity context,
			ArrayList<ArrayList<AnswerList>> answerLists) {
		super();
		this.mContext = context;
		this.mArrayList = answerLists;
		setData(mArrayList);
		createAndAddListnerPlayer();

	}

	@Override
	public int getCount() {
		return mCount;
	}

	/**
	 * With group sizes [2, 3], position 3 maps to Poit (1, 1), which is the second answer of the
	 * second group.
	 */
	@Override
	public AnswerList getItem(int position) {
		Poit poit = ListPoit.get(position);
		AnswerList item = mArrayList.get(poit.x).get(poit.y);
		if (mArrayList.get(poit.x).size() - 1 == poit.y) {
		}
		return item;

	}

	/**
	 * True only for the last answer of a group. With group sizes [2, 3], that is positions 1 and
	 * 4.
	 */
	private boolean isShowButton(int position) {
		Poit poit = ListPoit.get(position);
		if (mArrayList.get(poit.x).size() - 1 == poit.y) {
			return true;
		}
		return false;

	}

	/**
	 * Always returns false. Null or empty input leaves ListPoit empty and mCount at 0. With group
	 * sizes [2, 3], mCount becomes 5 and the Poits are (0,0), (0,1), (1,0), (1,1), (1,2).
	 */
	private boolean setData(ArrayList<ArrayList<AnswerList>> orgData) {
		if (null == orgData || orgData.size() <= 0) {
			return false;
		}
		ListPoit = new ArrayList<Poit>();
		for (int i = 0; i < mArrayList.size(); i++) {
			ArrayList<AnswerList> obj = mArrayList.get(i);
			mCount += obj.size();
			for (int j = 0; j < obj.size(); j++) {
				Poit pobj = new Poit();
				pobj.x = i;
				pobj.y = j;
				ListPoit.add(pobj);
			}
		}
		return false;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * x is the group index and y is the answer's index within that group.
	 */
	public static class Poit {
		int x;
		int y;
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	/**
	 * Status "0" means doctor and "1" means client. Answer type "0" means text and "2" means
	 * voice. Any other combination falls back to BaseAdapter's default of 0, so it is drawn with
	 * the doctor text layout.
	 */
	@Override
	public int getItemViewType(int position) {
		AnswerList item = getItem(position);
		if (null == item.getStatus() || TextUtils.isEmpty(item.getStatus())) {

		} else {
			if ("0".equals(item.getStatus())) {
				if ("0".equals(item.getAnswer_type())) {
					// 文字
					return DOCTOR_TEXT;

				} else if ("2".equals(item.getAnswer_type())) {
					return DOCTOR_VOICE;
				}
			} else if ("1".equals(item.getStatus())) {
				if ("0".equals(item.getAnswer_type())) {
					return CLIENT_TEXT;

				} else if ("2".equals(item.getAnswer_type())) {
					return CLIENT_VOICE;
				}
			}
		}
		return super.getItemViewType(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final AnswerList item = getItem(position);
		final String dutyStr = getDutyStr(item.getDuty());
		final String departmentStr = getDepartmentStr(item.getRec());
		// Once an answer with state "1" is bound, or the activity says the buttons should not
		// show, the buttons are hidden for all rows bound after it.
		if (!hasAdopt) {
			if ("1".equals(item.getAnswer_state())
					|| !mContext.isShowPumpAndAdoptButton()) {
				setPumpAndAoptHide(true);
			}
		}

		final boolean showButton = isShowButton(position);

		int itemViewType = getItemViewType(position);

		switch (itemViewType) {
		/** 医生文字咨询 */
		case DOCTOR_TEXT:

			// ListView only hands back a recycled view of the same view type, so the holder taken
			// from its tag matches this layout.
			if (null == convertView) {
				convertView = View.inflate(mContext,
						R.layout.dd_listview_item_doctor_text, null);
			}
			DoctorTextHolder doctorTextHolder = DoctorTextHolder
					.getDoctorTextHolder(convertView);

			doctorTextHolder.name.setText(item.getUname());
			doctorTextHolder.date.setText(String.format("%s回复",
					item.getAnswer_time()));
			doctorTextHolder.postion.setText(String.format("%s %s",
					departmentStr, dutyStr));
			doctorTextHolder.content.setText(item.getAnswer_content());

			if (showButton) {

				// Dispatches on the clicked button's id and passes the row's Poit to the activity.
				// Pump also passes the flat position.
				DetailOnClickListener listener = new DetailOnClickListener() {

					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.btn_pump:
							mContext.setPump(item.getAnswer_id(),
									ListPoit.get(position), position);
							break;
						case R.id.btn_adopt:
							mContext.setAdopt(item.getAnswer_id(),
									ListPoit.get(position));
							break;

						default:
							break;
						}
					}
				};

				doctorTextHolder.layout.setVisibility(View.VISIBLE);
				// Only the two buttons are hidden here; their container stays visible for the last
				// row of the group.
				if (hasAdopt) {
					doctorTextHolder.pump.setVisibility(View.GONE);
					doctorTextHolder.adopt.setVisibility(View.GONE);
				}
				doctorTextHolder.pump.setOnClickListener(listener);
				doctorTextHolder.adopt.setOnClickListener(listener);
			} else {
				doctorTextHolder.layout.setVisibility(View.GONE);
			}
			// The doctor id must be a decimal number that fits a long, otherwise Long.parseLong
			// throws while binding.
			byte[] bytes = PersonalManager.getInstance().getThumbAvatar(
					Long.parseLong(item.getAnswer_doc_id()));
			Bitmap bitmap;
			// Falls back to the default header icon both when no cached bytes exist and when the
			// bytes do not decode to a bitmap.
			if (null != bytes) {

				bitmap = BitmapFactory.decodeByteArray(bytes, 0,
						bytes.length);
				if (bitmap == null) {
					doctorTextHolder.avatar.setImageResource(R.mipmap.def_header_icon);
				} else {
					doctorTextHolder.avatar.setImageBitmap(bitmap);
				}
			} else {
				doctorTextHolder.avatar.setImageResource(R.mipmap.def_header_icon);
			}
			break;
		/** 医生语音咨询 */
		case DOCTOR_VOICE:
			if (null == convertView) {
				convertView = View.inflate(mContext,
						R.layout.dd_listview_item_doctor_voices, null);
			}
			DoctorVoiceHolder doctorVoiceHolder = DoctorVoiceHolder
					.getDoctorVoice(convertView);
			doctorVoiceHolder.date.setText(String.format("%s回复",
					item.getAnswer_time()));
			doctorVoiceHolder.name.setText(item.getUname());
			doctorVoiceHolder.position.setText(String.format("%s %s",
					departmentStr, dutyStr));
			File voice = new File(Constants.DDDOCTOR_FILE_PATH + "audio"
					+ item.getAnswer_file());

			// Each bind installs a new drawable reset to its first frame, so a recycled row never
			// shows another row's animation. For the playing row, the shared animationDrawable is
			// pointed at this new drawable so that stopping later affects the visible icon.
			AnimationDrawable doctorAnimationDrawable = (AnimationDrawable) mContext
					.getResources().getDrawable(
							R.drawable.doctor_record_animation);
			doctorVoiceHolder.voice.setImageDrawable(doctorAnimationDrawable);
			doctorAnimationDrawable.selectDrawable(0);
			doctorAnimationDrawable.stop();
			if (position == mPosition) {
				animationDrawable = (AnimationDrawable) doctorVoiceHolder.voice
						.getDrawable();
				animationDrawable.start();
			}
			// Each bind gives the icon a new listener carrying this row's position, icon and file
			// id.
			doctorVoiceHolder.voice.setOnClickListener(new DetailOnClickListener2(
					position, doctorVoiceHolder.voice, item.getAnswer_file()));

			if (showButton) {
				DetailOnClickListener listener = new DetailOnClickListener() {

					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.btn_pump:
							mContext.setPump(item.getAnswer_id(),
									ListPoit.get(position), position);
							break;
						case R.id.btn_adopt:
							mContext.setAdopt(item.getAnswer_id(),
									ListPoit.get(position));
							break;

						default:
							break;
						}
					}
				};

				doctorVoiceHolder.layout.setVisibility(View.VISIBLE);
				if (hasAdopt) {
					doctorVoiceHolder.pump.setVisibility(View.GONE);
					doctorVoiceHolder.adopt.setVisibility(View.GONE);
				}
				doctorVoiceHolder.pump.setOnClickListener(listener);
				doctorVoiceHolder.adopt.setOnClickListener(listener);
			} else {
				doctorVoiceHolder.layout.setVisibility(View.GONE);
			}
			byte[] doctorVoiceAvatar = PersonalManager
					.getInstance()
					.getThumbAvatar(Long.parseLong(item.getAnswer_doc_id()));
			if (null != doctorVoiceAvatar) {

				Bitmap doctorVoiceBitmap = BitmapFactory.decodeByteArray(
						doctorVoiceAvatar, 0, doctorVoiceAvatar.length);
				if (doctorVoiceBitmap == null) {
					doctorVoiceHolder.avatar.setImageResource(R.mipmap.def_header_icon);
				} else {
					doctorVoiceHolder.avatar.setImageBitmap(doctorVoiceBitmap);
				}
			} else {
				doctorVoiceHolder.avatar.setImageResource(R.mipmap.def_header_icon);
			}
			break;
		/** 患者文字咨询 */
		case CLIENT_TEXT:
			if (null == convertView) {
				convertView = View.inflate(mContext,
						R.layout.dd_listview_item_client_text, null);
			}
			ClientTextHolder clientTextHolder = ClientTextHolder
					.getClientTextHolder(convertView);
			clientTextHolder.date.setText(String.format("%s追问",
					item.getAnswer_time()));
			clientTextHolder.content.setText(item.getAnswer_content());

			if (showButton) {
				DetailOnClickListener listener = new DetailOnClickListener() {

					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.btn_pump:
							mContext.setPump(item.getAnswer_id(),
									ListPoit.get(position), position);
							break;
						case R.id.btn_adopt:
							mContext.setAdopt(item.getAnswer_id(),
									ListPoit.get(position));
							break;

						default:
							break;
						}
					}
				};

				clientTextHolder.layout.setVisibility(View.VISIBLE);
				if (hasAdopt) {
					clientTextHolder.pump.setVisibility(View.GONE);
					clientTextHolder.adopt.setVisibility(View.GONE);
				}
				clientTextHolder.pump.setOnClickListener(listener);
				clientTextHolder.adopt.setOnClickListener(listener);
			} else {
				clientTextHolder.layout.setVisibility(View.GONE);
			}

			break;
		/** 患者语音咨询 */
		case CLIENT_VOICE:
			if (null == convertView) {
				convertView = View.inflate(mContext,
						R.layout.dd_listview_item_clients_voice, null);
			}
			ClientVoiceHolder clientVoiceHolder = ClientVoiceHolder
					.getClientVoiceHolder(convertView);
			clientVoiceHolder.date.setText(String.format("%s追问",
					item.getAnswer_time()));
			File clientVoice = new File(Constants.DDDOCTOR_FILE_PATH + "audio"
					+ item.getAnswer_file());

			// Client rows use a different animation, but the same reset-then-restart rule as
			// doctor voice rows.
			AnimationDrawable clientAnimationDrawable = (AnimationDrawable) mContext
					.getResources().getDrawable(R.drawable.my_record_animation);
			clientVoiceHolder.voice.setImageDrawable(clientAnimationDrawable);
			clientAnimationDrawable.selectDrawable(0);
			clientAnimationDrawable.stop();
			if (position == mPosition) {
				animationDrawable = (AnimationDrawable) clientVoiceHolder.voice
						.getDrawable();
				animationDrawable.start();
			}
			clientVoiceHolder.voice
					.setOnClickListener(new DetailOnClickListener2(position,
							clientVoiceHolder.voice, item.getAnswer_file()));

			if (!clientVoice.exists() || clientVoice.length() <= 0) {
			} else {
				if (clientVoice.isFile()) {
				}
			}
			if (showButton) {
				DetailOnClickListener listener = new DetailOnClickListener() {

					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.btn_pump:
							mContext.setPump(item.getAnswer_id(),
									ListPoit.get(position), position);
							break;
						case R.id.btn_adopt:
							mContext.setAdopt(item.getAnswer_id(),
									ListPoit.get(position));
							break;

						default:
							break;
						}
					}
				};

				clientVoiceHolder.layout.setVisibility(View.VISIBLE);
				if (hasAdopt) {
					clientVoiceHolder.pump.setVisibility(View.GONE);
					clientVoiceHolder.adopt.setVisibility(View.GONE);
				}
				clientVoiceHolder.pump.setOnClickListener(listener);
				clientVoiceHolder.adopt.setOnClickListener(listener);
			} else {
				clientVoiceHolder.layout.setVisibility(View.GONE);
			}

			break;

		}

		return convertView;
	}

	/**
	 * Each holder caches its row's views in the view tag. The static getter creates the holder on
	 * the first bind of a view and reuses it after that.
	 */
	public static class ClientVoiceHolder {
		TextView date;
		TextView duration;
		Button pump;
		Button adopt;
		RelativeLayout layout;
		ImageView voice;

		public ClientVoiceHolder(View convertView) {
			date = (TextView) convertView.findViewById(R.id.tv_date);
			duration = (TextView) convertView
					.findViewById(R.id.tv_record_duration);
			pump = (Button) convertView.findViewById(R.id.btn_pump);
			adopt = (Button) convertView.findViewById(R.id.btn_adopt);
			layout = (RelativeLayout) convertView.findViewById(R.id.ll_btn);
			voice = (ImageView) convertView.findViewById(R.id.iv_record);
		}

		public static ClientVoiceHolder getClientVoiceHolder(View convertView) {
			ClientVoiceHolder holder = (ClientVoiceHolder) convertView.getTag();
			if (holder == null) {
				holder = new ClientVoiceHolder(convertView);
				convertView.setTag(holder);
			}
			return holder;
		}

	}

	public static class ClientTextHolder {
		TextView date;
		TextView content;
		Button pump;
		Button adopt;
		RelativeLayout layout;

		public ClientTextHolder(View convertView) {
			date = (TextView) convertView.findViewById(R.id.tv_question_date);
			content = (TextView) convertView.findViewById(R.id.tv_content);
			pump = (Button) convertView.findViewById(R.id.btn_pump);
			adopt = (Button) convertView.findViewById(R.id.btn_adopt);
			layout = (RelativeLayout) convertView.findViewById(R.id.ll_btn);
		}

		public static ClientTextHolder getClientTextHolder(View convertView) {
			ClientTextHolder holder = (ClientTextHolder) convertView.getTag();
			if (holder == null) {
				holder = new ClientTextHolder(convertView);
				convertView.setTag(holder);
			}
			return holder;
		}

	}

	public static class DoctorVoiceHolder {
		TextView date;
		TextView duration;
		Button pump;
		Button adopt;
		CircleImageView avatar;
		RelativeLayout layout;
		TextView name;
		TextView position;
		ImageView voice;

		public DoctorVoiceHolder(View convertView) {
			date = (TextView) convertView.findViewById(R.id.tv_date);
			duration = (TextView) convertView
					.findViewById(R.id.tv_record_duration);
			pump = (Button) convertView.findViewById(R.id.btn_pump);
			adopt = (Button) convertView.findViewById(R.id.btn_adopt);
			avatar = (CircleImageView) convertView.findViewById(R.id.iv);
			layout = (RelativeLayout) convertView.findViewById(R.id.ll_btn);
			name = (TextView) convertView.findViewById(R.id.tv_name);
			position = (TextView) convertView.findViewById(R.id.tv_position);
			voice = (ImageView) convertView.findViewById(R.id.iv_record);
		}

		public static DoctorVoiceHolder getDoctorVoice(View convertView) {
			DoctorVoiceHolder holder = (DoctorVoiceHolder) convertView.getTag();
			if (holder == null) {
				holder = new DoctorVoiceHolder(convertView);
				convertView.setTag(holder);
			}
			return holder;
		}

	}

	public static class DoctorTextHolder {
		TextView name;
		TextView date;
		TextView content;
		TextView postion;
		Button pump;
		Button adopt;
		RelativeLayout layout;
		CircleImageView avatar;

		public DoctorTextHolder(View convertView) {

			name = (TextView) convertView.findViewById(R.id.tv_name);
			date = (TextView) convertView.findViewById(R.id.tv_date);
			content = (TextView) convertView.findViewById(R.id.tv_content);
			postion = (TextView) convertView.findViewById(R.id.tv_position);
			pump = (Button) convertView.findViewById(R.id.btn_pump);
			adopt = (Button) convertView.findViewById(R.id.btn_adopt);
			layout = (RelativeLayout) convertView.findViewById(R.id.ll_btn);
			avatar = (CircleImageView) convertView.findViewById(R.id.iv);
		}

		public static DoctorTextHolder getDoctorTextHolder(View convertView) {
			DoctorTextHolder holder = (DoctorTextHolder) convertView.getTag();
			if (holder == null) {
				holder = new DoctorTextHolder(convertView);
				convertView.setTag(holder);
			}
			return holder;
		}

	}

	/**
	 * Clicks are passed to OtherUtilities.isFastMultipleClick(1500L), and only those it does not
	 * flag start playAudio.
	 */
	public class DetailOnClickListener2 implements View.OnClickListener {
		private int position;
		private ImageView playIcon;
		private String fileId;

		public DetailOnClickListener2(int position, ImageView playIcon,
				String fileId) {
			super();
			this.position = position;
			this.playIcon = playIcon;
			this.fileId = fileId;
		}

		@Override
		public void onClick(View v) {
			if (!OtherUtilities.isFastMultipleClick(1500L)) {
				playAudio(fileId, playIcon, position);
			}
		}
	}

	/**
	 * Its empty onClick is overridden by the anonymous listeners created in getView.
	 */
	public class DetailOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

		}
	}

	/**
	 * Replaced by createAndAddListnerPlayer, which registers this adapter as the completion
	 * listener of every new instance.
	 */
	public MediaPlayer myPlayer;

	/**
	 * Any running animation is stopped first, which clears mPosition, before the new row and its
	 * icon are recorded. If the activity's player is playing, it is paused and nothing starts. If
	 * this player is playing, the tap acts as a stop. Otherwise the file is loaded and played. Any
	 * exception replaces the player with a new one.
	 */
	private void playAudio(String fileId, ImageView playIcon, int position) {
		try {

			if (null != animationDrawable
					&& animationDrawable.isRunning()) {
				stopPlayAnimal();
			}
			mPosition = position;
			animationDrawable = (AnimationDrawable) playIcon.getDrawable();
			if (null != mContext.myPlayer && mContext.myPlayer.isPlaying()) {
				mContext.myPlayer.pause();
				mContext.stopPlayAnimal();
			} else if (myPlayer.isPlaying()) {
				stopPlayAndAnimal();
			} else {
				setAudioPath(fileId);
			}
		} catch (Exception e) {
			createAndAddListnerPlayer();
		}

	}

	/**
	 * Playback reached the end, so the icon goes back to its first frame and no row is marked as
	 * playing.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {

		stopPlayAnimal();
	}

	/**
	 * Exceptions from the player are caught and ignored here.
	 */
	public void pauseMedia() {
		try {
			if (myPlayer.isPlaying()) {
				stopPlayAndAnimal();

			}
		} catch (Exception e) {
		}
	}

	/**
	 * The old player is reset and released, and a new one is created, so each file starts from the
	 * idle state. The path is DDDOCTOR_FILE_PATH, then "audio", then the file id. A missing or
	 * zero-length file is handed to the activity's downVoice and nothing plays. Otherwise the
	 * animation starts, then the file is prepared synchronously and started.
	 */
	public void setAudioPath(String fileId) {
		try {
			myPlayer.reset();
			myPlayer.release();
			createAndAddListnerPlayer();
			File voice = new File(Constants.DDDOCTOR_FILE_PATH + "audio"
					+ fileId);
			if (!voice.exists() || voice.length() <= 0) {

				mContext.downVoice(fileId);
			} else {
				if (null != animationDrawable) {
					animationDrawable.start();
				}
				myPlayer.setDataSource(Constants.DDDOCTOR_FILE_PATH + "audio"
						+ fileId);
				myPlayer.prepare();
				myPlayer.start();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void setPumpAndAoptHide(boolean isAdopt) {
		hasAdopt = isAdopt;
	}

	/**
	 * The pattern accepts digits only, so "-1" or " 2" keep the placeholder. A digit string too
	 * large for an int passes the pattern, but Integer.parseInt throws on it.
	 */
	private String getDutyStr(String dutyId) {
		String dutyStr = "职称";
		if (null == dutyId) {
			return dutyStr;
		}
		Pattern pattern = Pattern.compile("[0-9]+");
		Matcher matcher = pattern.matcher(dutyId);
		boolean isNumber = matcher.matches();
		if (!isNumber) {

			return dutyStr;
		}
		// Ids are 1-based and mapped to indices 0 to 5 of the job title array, so "3" gives index
		// 2. Out-of-range ids keep the "职称" placeholder. An empty string does not match the
		// pattern and keeps it too.
		int dutyIntId = Integer.parseInt(dutyId) - 1;
		if (dutyIntId > 5 || dutyIntId < 0) {
			return dutyStr;
		}
		// The jobtitle array needs at least six entries for index 5.
		String[] tmpResource = mContext.getResources().getStringArray(R.array.jobtitle);
		dutyStr = tmpResource[dutyIntId];
		return dutyStr;

	}

	/**
	 * Unlike duty ids, the number is passed to YiXinCodeList unchanged, without subtracting one.
	 */
	private String getDepartmentStr(String departId) {
		String departmentStr = "科室";
		if (null == departId) {
			return departmentStr;
		}
		Pattern pattern = Pattern.compile("[0-9]+");
		Matcher matcher = pattern.matcher(departId);
		boolean isNumber = matcher.matches();
		if (!isNumber) {

			return departmentStr;
		} else {

			// An empty string fails the pattern check and returns above. An unknown index
			// falls back to the "科室" placeholder.
			int departmentId = Integer.parseInt(departId);
			departmentStr = YiXinCodeList.getDepartmentByIndex(departmentId);
			if (null == departmentStr) {
				departmentStr = "科室";
			}

		}
		return departmentStr;
	}

	/**
	 * Unlike stopAnimal, this also clears mPosition, so the row is no longer restarted when
	 * rebound.
	 */
	private void stopPlayAnimal() {
		if (null != animationDrawable) {
			animationDrawable.selectDrawable(0);
			animationDrawable.stop();
			mPosition = -1;

		}

	}

	private void stopAnimal() {
		if (null != animationDrawable) {
			animationDrawable.selectDrawable(0);
			animationDrawable.stop();
		}

	}

	/**
	 * The constructor calls this, and so do setAudioPath and the exception path of playAudio. Each
	 * call discards the reference to the previous player.
	 */
	public void createAndAddListnerPlayer() {
		myPlayer = new MediaPlayer();
		myPlayer.setOnCompletionListener(this);
	}

	/**
	 * The player is paused, not stopped. The next tap therefore goes through setAudioPath and
	 * plays from the beginning.
	 */
	public void stopPlayAndAnimal() {
		myPlayer.pause();
		stopPlayAnimal();
	}

	private void stopOrGoOnAnimal(int position, ImageView icon) {
		if (null != animationDrawable) {
			if (position == mPosition) {
				animationDrawable = (AnimationDrawable) icon.getDrawable();
				animationDrawable.start();
				animationDrawable.start();
			} else {
				stopAnimal();
			}

		}
	}
}
