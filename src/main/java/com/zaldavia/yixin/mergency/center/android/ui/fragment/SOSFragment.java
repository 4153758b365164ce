/*
 * Runs an SOS home screen for three kinds of help request, plus a notice line, a hotline button, a
 * doctor entry and an unread-message dot. A long press on one of three help circles fills params
 * and flag and starts a location request, and getAMaplocation later adds the coordinates and sends
 * the request. Every server reply comes back through onDataChanged with the request code that was
 * passed in. The red dot is refreshed on resume, on a matching broadcast and on a push message
 * from the UI handler.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.db.dao.PushMessageManagerDao;
import com.zaldavia.yixin.mergency.center.android.entity.BaseBean;
import com.zaldavia.yixin.mergency.center.android.manager.PersonalManager;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.ui.ConsultQuestionActivity;
import com.zaldavia.yixin.mergency.center.android.ui.DDDoctorDoctorActivity;
import com.zaldavia.yixin.mergency.center.android.ui.base.BaseFragment;
import com.zaldavia.yixin.mergency.center.android.ui.base.CustomDialog;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.UserSign;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.WelfareBean;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.WelfareBeanList;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.strawfragment.AddStrawActivity;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.strawfragment.CirLinearLayout;
import com.zaldavia.yixin.mergency.center.android.ui.setting.LinkManActivity;
import com.zaldavia.yixin.mergency.center.android.ui.widget.CommWebViewActivity;
import com.zaldavia.yixin.mergency.center.android.utility.AmapUtil;
import com.zaldavia.yixin.mergency.center.android.utility.OtherUtilities;

import java.util.HashMap;
import java.util.Locale;
import com.zaldavia.yixin.mergency.center.android.manager.message.PersonalUiMessage;

public class SOSFragment extends BaseFragment implements View.OnLongClickListener, View.OnClickListener, AmapUtil.LocationListener {
	private static final String tag = "com.zaldavia.yixin.mergency.center.android.ui.fragment.SOSFragment";
	/**
	 * These request codes come back as what in onDataChanged; codes 0 to 2 are also the flag
	 * values sent to the server and stored in the flag field.
	 */
	private final int MERCENCY = 2;// 紧急求救
	private final int MY_STRAW = 1;// 我的稻草
	private final int NEAR_PERSON = 0;// 附近的人
	private final int IS_SINGN = 3;// 是否签约
	private final int NOTIFY = 4;// 获取公告信息

	private ImageView ivEmerHelp;// 紧急求救
	private ImageView ivStraw;// 稻草求救
	private ImageView ivNearHelp;// 附近求救
	private RelativeLayout tv120;// 120
	private RelativeLayout tvDDDoctor;// 叮当医生
	private TextView tvNotify;// 公告

	private CirLinearLayout cirLinearLayout;// 主界面圆点
	private TextView tvFamlily;// 亲属
	private TextView tvFriend;// 朋友
	/**
	 * Rebuilt on each long press, then given coordinates and sent from getAMaplocation, so the two
	 * methods share this map.
	 */
	private HashMap<String, String> params;
	private WelfareBean notifyBean;// 通知

	private static final String EMER_HELP = "4001234567";// 紧急支援电话
	private static final int ADD_LINK_MAN = 100;
	/**
	 * Both stay 0 until the first location fix, and requesLocationData treats 0,0 as no fix yet.
	 */
	protected double lat = 0, lon = 0;
	/**
	 * Stays -1 until the first long press; getAMaplocation sends only when flag is 0, 1 or 2.
	 */
	private int flag = -1;

	private ImageView redPoint = null;

	/**
	 * Registered in initData and unregistered in onDestroy; the matching broadcast only refreshes
	 * the unread dot.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.zaldavia.yixin.mergency.center.android.ui.MainActivity")) {
				msgPoint();
			}
		}
	};
	private PushMessageManagerDao msgDao = null;// 未读信息

	private PersonalManager myManager = null;
	private ImageView hintToch = null;// 帮助提示

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sos_fragment_view, container, false);

		// Views must be looked up before listeners are attached, and initData must set myManager
		// before onResume uses it.
		initViewAndAddListener(view);
		initListener();
		initData();
		return view;
	}

	private void initViewAndAddListener(View view) {
		ivEmerHelp = (ImageView) view.findViewById(R.id.iv_emer_help);
		ivStraw = (ImageView) view.findViewById(R.id.iv_straw_save);
		ivNearHelp = (ImageView) view.findViewById(R.id.iv_near_help);
		redPoint = (ImageView) view.findViewById(R.id.red_point);
		hintToch = (ImageView) view.findViewById(R.id.hint_toch);
		redPoint.setVisibility(View.GONE);

		tv120 = (RelativeLayout) view.findViewById(R.id.tv_120);
		tvDDDoctor = (RelativeLayout) view.findViewById(R.id.tv_dd_doctor);
		cirLinearLayout = (CirLinearLayout) view.findViewById(R.id.cll);
		tvFamlily = (TextView) view.findViewById(R.id.tv_familyly);
		tvFriend = (TextView) view.findViewById(R.id.tv_friend);
		tvNotify = (TextView) view.findViewById(R.id.tv_notify);
		// The hint stays visible until it is tapped once, because the tap stores true under this
		// key.
		boolean isShow = YiXin.config.getBoolean("start_first_app_show_hint_toch", false);
		if (isShow) {
			hintToch.setVisibility(View.GONE);
		} else {
			hintToch.setVisibility(View.VISIBLE);
		}
	}

	private void initListener() {
		ivEmerHelp.setOnLongClickListener(this);
		ivStraw.setOnLongClickListener(this);
		ivNearHelp.setOnLongClickListener(this);

		tv120.setOnClickListener(this);
		tvDDDoctor.setOnClickListener(this);
		hintToch.setOnClickListener(this);

		tvFamlily.setOnClickListener(this);
		tvFriend.setOnClickListener(this);
		tvNotify.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebinds the handler on each resume, so PUSH_MSG_DDM_ messages reach processResult while
		// this fragment is shown.
		myManager.bindUiHandler(mUiHandler);
		msgPoint();
	}

	private void initData() {
		// On the first run lat and lon are still 0, so the requesLocationData call below shows the
		// waiting toast.
		requestNotifyData();
		registerBoradcastReceiver();
		myManager = PersonalManager.getInstance();
		myManager.bindUiHandler(mUiHandler);
		msgDao = new PushMessageManagerDao();
		requesLocationData();
	}

	private void requesLocationData() {
		// When called from onLongClick, lat and lon still hold the previous fix, so this toast
		// reflects the last location, not the one just requested.
		if (lat == 0 && lon == 0) {
			OtherUtilities.showToastText("正在获取你的位置,请稍后");
		} else {
			if (flag != -1) {
				OtherUtilities.showToastText("正在发送,请稍后");
			}
		}
	}

	private void requestNotifyData() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", "4");
		// The reply arrives as NOTIFY in onDataChanged, which fills tvNotify and notifyBean.
		method.getAD(params, NOTIFY, tag, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_notify:
			String notify = tvNotify.getText().toString();
			if (!TextUtils.isEmpty(notify)) {
				// Opens the notice page from notifyBean's target URL with "?ss=" appended.
				startActivity(new Intent(getActivity(), CommWebViewActivity.class).putExtra(CommWebViewActivity.SEC_LEVEL_DOMAIN, notifyBean.getTarget_url() + "?ss="));
			}
			break;
		case R.id.tv_familyly:
			Intent myIntent = new Intent();
			myIntent.setClass(getActivity(), LinkManActivity.class);
			startActivity(myIntent);
			break;
		case R.id.tv_friend:
			// 进入添加稻草
			startActivity(new Intent(getActivity(), AddStrawActivity.class));
			break;
		case R.id.tv_120:
			// 签约状态查询
			showProgressDialog("", "");
			method.checkUserSigned(new HashMap<String, String>(), IS_SINGN, tag, this);
			break;
		case R.id.tv_dd_doctor:
			// Doctors and other users go to different activities.
			if (OtherUtilities.isDoctor()) {
				startActivity(new Intent(getActivity(), DDDoctorDoctorActivity.class));
			} else {
				startActivity(new Intent(getActivity(), ConsultQuestionActivity.class));
			}
			break;
		case R.id.hint_toch:
			hintToch.setVisibility(View.GONE);
			YiXin.config.put("start_first_app_show_hint_toch", true);
			break;
		default:
			break;
		}
	}

	private void showToast() {
		OtherUtilities.showToastText("求救信息已发送");
	}

	@Override
	public void onDataChanged(int what, BaseBean data) {
		switch (what) {
		case NEAR_PERSON:
		case MY_STRAW:
		case MERCENCY:
			// Code 1 means sent; 60000, 60001 and 60008 get fixed messages; any other code shows
			// the server message, or a generic failure text if that is empty.
			if (data.getCode() == 1) {
				showToast();
			} else if (data.getCode() == 60000) {
				// Only an emergency request (what 2) with no contacts opens LinkManActivity for a
				// result, with the extra "SOSFragment"; the other two types only show the toast.
				if (what == 2) {
					Intent intent = new Intent();
					intent.putExtra("SOSFragment", true);
					intent.setClass(getActivity(), LinkManActivity.class);
					startActivityForResult(intent, ADD_LINK_MAN);
					OtherUtilities.showToastText("发送失败，你还没有紧急联系人，请添加紧急联系人！");
				} else {
					OtherUtilities.showToastText("发送失败，你还没有紧急联系人，请添加紧急联系人！");
				}
			} else if (data.getCode() == 60001) {
				OtherUtilities.showToastText("你还没有添加好友！");
			} else if (data.getCode() == 60008) {
				OtherUtilities.showToastText("获取位置失败");
			} else {
				if (!TextUtils.isEmpty(data.getMsg())) {
					OtherUtilities.showToastText(data.getMsg());
				} else {
					OtherUtilities.showToastText("发送失败");
				}
			}
			break;
		case IS_SINGN:
			closeProgressDialog();
			// A success with no result, or a result with an empty phone number, offers the
			// subscription dialog, and otherwise the hotline call is confirmed; a reply with any
			// other code does nothing after closing the progress dialog.
			if (data != null && data.getCode() == 1) {
				if (data.getResult() == null) {
					startDingZhi();
				} else {
					UserSign sign = (UserSign) data.getResult();
					if (TextUtils.isEmpty(sign.getPhone_number())) {
						startDingZhi();
					} else {
						dial120();
					}
				}
			}
			break;
		case NOTIFY:
			if (data != null && data.getCode() == 1) {
				// Only the first entry of the list is used, and its img_url is shown as the notice
				// text.
				notifyBean = ((WelfareBeanList) data.getResult()).get(0);
				if (notifyBean != null) {
					tvNotify.setText(notifyBean.getImg_url());
				}
			}
		// NOTIFY falls through into default, which only breaks.
		default:
			break;
		}
	}

	@Override
	public void processResult(Message msg) {
		switch (msg.what) {
		case PersonalUiMessage.PUSH_MSG_DDM_:
			msgPoint();
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(this.mBroadcastReceiver);
	}

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.zaldavia.yixin.mergency.center.android.ui.MainActivity");
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	private void msgPoint() {
		// Counts unread "DDM" messages for the stored uid, which defaults to 0 and is passed as a
		// string together with "0".
		int unReadCount = msgDao.queryUnReadCount(YiXin.config.getLong("key.account.uid", 0) + "", "0", "DDM");
		if (unReadCount > 0) {
			redPoint.setVisibility(View.VISIBLE);
		} else {
			redPoint.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// Each long press creates a new AmapUtil with this fragment as listener, so the send
		// happens later in getAMaplocation, not here.
		AmapUtil amapUtil = new AmapUtil(getActivity());
		amapUtil.setOnLocationListener(this);
		amapUtil.locationModel(true, 2000);
		cirLinearLayout.setIsStill(false);
		params = new HashMap<String, String>();
		// Each press gets a fresh id from getNowId, so repeated presses are sent with different
		// ids.
		params.put("id", getNowId());
		switch (v.getId()) {
		case R.id.iv_emer_help:
			cirLinearLayout.circleOnclick(ivEmerHelp);
			params.put("flag", "2");
			flag = 2;
			requesLocationData();
			break;
		case R.id.iv_straw_save:
			cirLinearLayout.circleOnclick(ivStraw);
			params.put("flag", "1");
			flag = 1;
			requesLocationData();
			break;
		case R.id.iv_near_help:
			cirLinearLayout.circleOnclick(ivNearHelp);
			params.put("flag", "0");
			flag = 0;
			requesLocationData();
			break;
		default:
			break;
		}
		// Returning false reports the long press as not consumed.
		return false;
	}

	private String getNowId() {
		// Builds uid-millis-random; for example, uid 42, millis 123456 and random 57 give
		// "42-123456-57".
		return String.format(Locale.getDefault(), "%d-%d-%d", YiXin.config.getLong("key.account.uid", 0), System.currentTimeMillis(), getRandom());
	}

	private int getRandom() {
		// Math.random() is in [0,1), so the result runs from 10 (0 × 89 + 10) up to 98 (0.999 × 89
		// + 10 = 98.9, truncated).
		return (int) (Math.random() * 89 + 10);
	}

	public void dial120() {
		CustomDialog.Builder dialog = new CustomDialog.Builder(getActivity());
		dialog.setTitle(R.string.str_tip);
		dialog.setMessage("确认拨打救援热线吗?");
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// ACTION_CALL dials EMER_HELP straight away instead of opening the dialer, which
				// on Android needs the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + EMER_HELP));
				startActivity(intent);
			}
		});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.create().show();
	}

	/**
	 * 启动签约服务
	 */
	private void startDingZhi() {
		String biggerStr = "对不起，你还没有订制“365紧急救援包”！";
		String smallerStr = "五大救援计划+三款急救包，\n一天只需一块钱！";
		// The first line is set at 20 dip and the rest at 18 dip; the second span starts at
		// biggerStr.length(), so it also covers the '\n'.
		SpannableString message = new SpannableString(biggerStr + '\n' + smallerStr);
		message.setSpan(new AbsoluteSizeSpan(20, true), 0, biggerStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		message.setSpan(new AbsoluteSizeSpan(18, true), biggerStr.length(), message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		CustomDialog.Builder dialog = new CustomDialog.Builder(getActivity());
		dialog.setTitle(R.string.str_tip);
		// This dialog has only a positive button, which opens the fixed subscription page in
		// CommWebViewActivity.
		dialog.setMessage(message).setPositiveButton("立即订制", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				String page_url = "http://rescue.example/innerweb/ergency_action/emergency_action.php?ss=";
				startActivity(new Intent(getActivity(), CommWebViewActivity.class).putExtra(CommWebViewActivity.SEC_LEVEL_DOMAIN, page_url));
			}
		});
		dialog.create().show();
	}

	@Override
	public void getAMaplocation(AMapLocation amapLocation) {
		lat = amapLocation.getLatitude();
		lon = amapLocation.getLongitude();
		// Coordinates are added only when both are non-zero; otherwise the request is still sent,
		// without longitude and latitude.
		if (lat != 0 && lon != 0) {
			params.put("longitude", lon + "");
			params.put("latitude", lat + "");
		}
		// The send is chosen by the flag set on the last long press, and each call of this
		// callback sends once more with the same params.
		switch (flag) {
		case NEAR_PERSON:
			method.send_sosmsg(params, NEAR_PERSON, tag, this);
			break;
		case MY_STRAW:
			method.send_sosmsg(params, MY_STRAW, tag, this);
			break;
		case MERCENCY:
			method.send_sosmsg(params, MERCENCY, tag, this);
			break;
		default:
			break;
		}
	}

	@Override
	public void locationError(int errCode, String errInfo) {
	}

}
