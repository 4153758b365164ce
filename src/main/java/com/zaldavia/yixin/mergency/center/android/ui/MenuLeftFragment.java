/*
 * Runs the left drawer menu of MainActivity. It links each menu entry to a screen or web page,
 * shows the stored user name and avatar, and handles the daily sign-in. Sign-in state is kept in
 * YiXin.config under "key.last.sign" as a yyyy-MM-dd string. When the view is created, the button
 * shows as signed only if that string equals today's date, and both a successful sign-in reply and
 * an "AmapServer" broadcast rewrite it. Network calls go through the inherited method helper with
 * a request code, downFile or signIn, and come back to onDataChanged, which acts on that code.
 */
package com.zaldavia.yixin.mergency.center.android.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.db.dao.PersonalDao;
import com.zaldavia.yixin.mergency.center.android.entity.BaseBean;
import com.zaldavia.yixin.mergency.center.android.entity.PersonalBaseInfo;
import com.zaldavia.yixin.mergency.center.android.manager.PersonalManager;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.ui.base.BaseFragment;
import com.zaldavia.yixin.mergency.center.android.ui.duiba.CreditActivity;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.ShareInfo;
import com.zaldavia.yixin.mergency.center.android.ui.setting.CompleteUserActivity;
import com.zaldavia.yixin.mergency.center.android.ui.setting.LinkManActivity;
import com.zaldavia.yixin.mergency.center.android.ui.setting.SettingManagersActivity;
import com.zaldavia.yixin.mergency.center.android.ui.setting.UrgencyCardActivity;
import com.zaldavia.yixin.mergency.center.android.ui.widget.CircleImageView;
import com.zaldavia.yixin.mergency.center.android.ui.widget.CommWebViewActivity;
import com.zaldavia.yixin.mergency.center.android.utility.OtherUtilities;
import com.zaldavia.yixin.mergency.center.android.utility.Print;
import com.zaldavia.yixin.mergency.center.android.utility.SharedUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class MenuLeftFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Passed with every request made through method, together with this fragment as the callback
	 * target.
	 */
	private String TAG = "com.zaldavia.yixin.mergency.center.android.ui.login.MenuLeftFragment";
	public TextView tvName = null;;
	private TextView tvUrgencyContact,integralTv;
	private TextView tvUrgencyCard;
	private MainActivity mainActivity;
	/**
	 * Request codes handed to method.fileDown and method.userSignIn and matched again in
	 * onDataChanged, so the two values must stay distinct.
	 */
	private final int downFile = 0;
	private final int signIn = 3;
	private CircleImageView avatar = null;
	private RelativeLayout rl;
	private TextView tvHeldActivities = null;
	private TextView appSettting = null;
	private TextView signInButton = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View ViewLayout = inflater.inflate(R.layout.left_fragment_menu,
				container, false);
		// The receiver is registered before the views exist, but onReceive runs on the main thread
		// only after this method returns, so signInButton is already bound by then.
		registerBoradcastReceiver();
		initView(ViewLayout);
		initListener();
		// Throws ClassCastException if the host is not MainActivity. Every click calls
		// mainActivity.closeDrawer(), so this field must be set before the view is returned.
		mainActivity = (MainActivity) this.getActivity();
		// Runs last because it needs signInButton from initView and resources from the attached
		// activity.
		showSignButton();
		return ViewLayout;
	}

	private TextView tvHelpPackage;

	private void initView(View view) {
		 tvName = (TextView) view.findViewById(R.id.tv_name);
		 tvUrgencyContact = (TextView) view
				.findViewById(R.id.tv_urgency_contact);
		tvUrgencyCard = (TextView) view.findViewById(R.id.tv_urgency_card);
		integralTv = (TextView) view.findViewById(R.id.integral_tv);
		avatar = (CircleImageView) view.findViewById(R.id.iv_avatar);
		rl = (RelativeLayout) view.findViewById(R.id.rl);
		tvHeldActivities = (TextView) view.findViewById(R.id.tv_held_activities);
		appSettting = (TextView) view.findViewById(R.id.app_settting);
		signInButton = (TextView) view.findViewById(R.id.sign_button);
		tvHelpPackage = (TextView) view.findViewById(R.id.help_package);
	};

	private void initListener() {
		tvUrgencyContact.setOnClickListener(this);
		tvUrgencyCard.setOnClickListener(this);
		integralTv.setOnClickListener(this);
		rl.setOnClickListener(this);
		tvHeldActivities.setOnClickListener(this);
		appSettting.setOnClickListener(this);
		signInButton.setOnClickListener(this);
		tvHelpPackage.setOnClickListener(this);
	}

	/**
	 * 根据签到状态保存签到日期并更新签到按钮
	 */
	private void chenkSignIn(boolean ischeck) {
		Print.e("fff","签到广播--》"+ischeck);
		// The true path stores today's date, so a later isSign() reports signed. The false path
		// stores "1970-01-01", which never matches today, so the button is enabled again.
		if (ischeck) {
			saveSignDate();
			signInButton.setTextColor(getResources().getColor(R.color.after_sign));
			signInButton.setText("已签到");
			signInButton.setEnabled(false);
		} else {
			saveSingDateNull();
			signInButton.setText("签到");
			signInButton.setEnabled(true);
			signInButton.setTextColor(getResources().getColor(R.color.white));
		}
	}
	
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		public void onReceive(android.content.Context context, Intent intent) {
			// Only the "AmapServer" action is handled. A broadcast without the "ischeck" extra
			// counts as false and resets the stored date.
			if(intent.getAction().equals("AmapServer") ){
				boolean  isCheck=intent.getBooleanExtra("ischeck", false);
				Print.e("fff", "获取到签到广播-->"+isCheck);
				chenkSignIn(isCheck);
			}
		};
	};
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration made in onCreateView through the same activity.
		getActivity().unregisterReceiver(mBroadcastReceiver);
	}
	
	public void registerBoradcastReceiver(){
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("AmapServer");
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
		Print.e("fff", "注册签到广播"+System.currentTimeMillis());
	}
	@Override
	public void processResult(Message msg) {

	}

	public void showData() {
		PersonalDao PersonalDao = new PersonalDao();
		// Looks up the profile for the uid stored under "key.account.uid", using 0 when it is
		// absent. With no profile, nothing on screen changes.
		PersonalBaseInfo personalInfo = PersonalDao.getPersonBaseInfo(YiXin.config.getLong("key.account.uid", 0));
		if (personalInfo != null) {
			// A blank name or the literal text "null" leaves whatever the name view already shows.
			if (!TextUtils.isEmpty(personalInfo.userName)
					&& !"null".equals(personalInfo.userName))
				tvName.setText(personalInfo.userName);
			if (personalInfo.avatar != null) {
				avatar.setImageBitmap(personalInfo.avatar);
			} else {
				// The default icon stays until the download result reaches onDataChanged, which
				// then calls showImage.
				avatar.setImageResource(R.mipmap.def_header_icon);
				downFile();
			}
		}
	}

	private void downFile() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("flag", "1");
		// The uid is sent as a decimal string; for example, uid 42 becomes "42".
		map.put("uid", ""+YiXin.config.getLong("key.account.uid", 0));
		method.fileDown(map, YiXin.config.getLong("key.account.uid", 0),downFile, TAG, this);
	};

	private void userSignIn() {
		// When there is no network nothing happens: no dialog, no message, and the button keeps
		// its state.
		if(OtherUtilities.isNetworkAvaliable()){
			showProgressDialog(getString(R.string.str_tip),
					getString(R.string.str_get_the_data));
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("ss",  YiXin.config.getString("key.account.session", null));
			method.userSignIn(map, signIn, TAG, this);
		}
	};

	@Override
	public void onClick(View v) {
		// One Intent is shared by the branches that call setClass; the web-page branches build
		// their own.
		Intent myIntent = new Intent();
		closeDrawer();
		switch (v.getId()) {
		case R.id.rl:
			closeDrawer();
			myIntent.setClass(getActivity(), CompleteUserActivity.class);
			startActivity(myIntent);
			break;
		case R.id.sign_button:
			userSignIn();
			break;
		case R.id.help_package:
			closeDrawer();
			// The page address is passed to CommWebViewActivity under its SEC_LEVEL_DOMAIN extra
			// key.
			startActivity(new Intent(getActivity(), CommWebViewActivity.class).putExtra(CommWebViewActivity.SEC_LEVEL_DOMAIN,
					"http://firstaid.emergency-service.example/firstaid/innerweb/ergency_action/emergency_action.php?ss="));
			break;
		case R.id.integral_tv:
			closeDrawer();
			startCredit(myIntent);
			break;
		case R.id.tv_held_activities:
			closeDrawer();
			startActivity(new Intent(getActivity(), CommWebViewActivity.class).putExtra(CommWebViewActivity.SEC_LEVEL_DOMAIN, 
					"http://firstaid.emergency-service.example/firstaid/innerweb/integral/index.php?ss="));
			break;
		case R.id.tv_urgency_card:
			closeDrawer();
			myIntent.setClass(getActivity(), UrgencyCardActivity.class);
			startActivity(myIntent);
			break;
		case R.id.tv_urgency_contact:
			closeDrawer();
			myIntent.setClass(getActivity(), LinkManActivity.class);
			startActivity(myIntent);
			break;
		case R.id.app_settting:
			closeDrawer();
			myIntent.setClass(getActivity(), SettingManagersActivity.class);
			startActivity(myIntent);
			break;
			
		}
	}

	@Override
	public void onDataChanged(int what, BaseBean data) {
		// Runs for every result, including downFile, which never opened a dialog.
		closeProgressDialog();
		switch (what) {
		case downFile:
			showImage();
			break;
		case signIn:
			// Only a non-null reply with code 1 counts as success. A null reply or any other code
			// leaves the button enabled so the user can retry.
			if(data != null && data.getCode() ==1 ){
				saveSignDate();
				OtherUtilities.showToastText("恭喜您签到成功！");
				signInButton.setText("已签到");
				signInButton.setTextColor(getResources().getColor(R.color.after_sign));
				signInButton.setEnabled(false);
			}else{
				OtherUtilities.showToastText("签到失败！");
				signInButton.setEnabled(true);
			}
			break;
		}
	}

	/**
	 * 保存当天为签到日期
	 */
	private void saveSignDate() {
		// The format keeps only the day in the device's default time zone. A sign-in at 23:59
		// therefore formats differently from 00:01 the next day, and the button is enabled again
		// the next time the view is created.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String date = df.format(new Date());// new Date()为获取当前系统时间
		YiXin.config.put("key.last.sign", date);
	}
	
	/**
	 * 重置签到日期
	 */
	private void saveSingDateNull() {
		YiXin.config.put("key.last.sign", "1970-01-01");
	}

	/**
	 * 获取保存的签到日期
	 */
	private String getSaveSignDate() {
		// The empty default for a user who has never signed in can never equal a formatted date,
		// so isSign() returns false.
		return YiXin.config.getString("key.last.sign", "");
	}

	/**
	 * 判断当前日期是否已经签到
	 */
	private boolean isSign() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String date = df.format(new Date());
		String lastDate = getSaveSignDate();
		return date.equals(lastDate) ? true : false;
	}

	/**
	 * 判断签到按字体并显示
	 */
	private void showSignButton() {
		// The button state is refreshed only here and on a broadcast; nothing updates it when the
		// date changes while the view is open.
		chenkSignIn(isSign());
	}

	private void showImage() {
		// Reads the avatar bytes cached for the current uid. Null or empty data leaves the default
		// icon set by showData.
		byte[] data = PersonalManager.getInstance().getThumbAvatar(YiXin.config.getLong("key.account.uid", 0));
		if (data != null && data.length > 0) {
			// A decode that yields null is still passed to setImageBitmap, replacing the default
			// icon.
			Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
			avatar.setImageBitmap(bmp);
		}
	}

	private void closeDrawer() {
		mainActivity.closeDrawer();
	}
	
	/**
	 * 开启积分商城
	 */
	private void startCredit(Intent myIntent) {
		myIntent.setClass(getActivity(), CreditActivity.class);
		myIntent.putExtra("navColor", "#e43d37");
		myIntent.putExtra("titleColor", "#ffffff");
		// The current session string is added to the shop page address.
		String url = "http://firstaid.emergency-service.example/firstaid/1.0/login_credits_shop.php?ss="+YiXin.config.getString("key.account.session", null);
		myIntent.putExtra("url",url);
		startActivity(myIntent);
		// The field is set through the class, so the menu keeps a single listener and each tap on
		// the points entry replaces the previous one. The callbacks use this fragment's
		// getActivity().
		CreditActivity.creditsListener = new CreditActivity.CreditsListener() {
			
			@Override
			public void onShareClick(WebView view, final String url, String imgurl, 
					String title, String description) {
				SharedUtil.showShare(getActivity(), -1,
						new ShareInfo(url, title, imgurl, description));
			}
			
			@Override
			public void onLoginClick(WebView view,  String url) {
				new AlertDialog.Builder(view.getContext())
				.setTitle("跳转登录")
				.setMessage("跳转到登录页面？")
				.setPositiveButton("是", null).setNegativeButton("否",null).show();
			}
			
			@Override
			public void onCopyCode(WebView view, final String code) {
				new AlertDialog.Builder(view.getContext())
				.setTitle("复制券码")
				.setMessage("已复制，券码为："+code)
				.setPositiveButton("是", null).setNegativeButton("否",null).show();
			}
			
			// Shows the credits value received from the page in a short message.
			@Override
			public void onLocalRefresh(WebView view, final String credits) {
				//toast 本地刷新积分
				Toast.makeText(getActivity(),  "触发本地刷新积分："+credits, Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onJiFenGuiZe() {
				// Opens the points-rules page in the shared web view screen.
				startActivity(new Intent(getActivity(), CommWebViewActivity.class)
						.putExtra(CommWebViewActivity.SEC_LEVEL_DOMAIN,
						"http://firstaid.emergency-service.example/firstaid/innerweb/integral/earn_points.html?ss="));
				
			}
		};
	}
}
