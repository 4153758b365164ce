/*
 * Runs as a background service that gets AMap location fixes, uploads each fix to the server,
 * caches it in config and starts a POI search around it. init() builds an AmapUtil with this
 * service as its location listener, so each fix arrives in getAMaplocation. The reply to that
 * upload comes back to onDataChanged under the LOCATION code, and the search result comes back to
 * onPoiSearched. A partial wake lock is taken on each start command and released in onDestroy. A
 * failed upload reply tears the AmapUtil down and calls init() again to rebuild it.
 */
package com.zaldavia.yixin.mergency.center.android.system;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.zaldavia.yixin.mergency.center.android.entity.AdWarning;
import com.zaldavia.yixin.mergency.center.android.entity.BaseBean;
import com.zaldavia.yixin.mergency.center.android.http.volley.RequestMethod;
import com.zaldavia.yixin.mergency.center.android.http.volley.UIresultListener;
import com.zaldavia.yixin.mergency.center.android.manager.PersonalManager;
import com.zaldavia.yixin.mergency.center.android.utility.AmapUtil;
import com.zaldavia.yixin.mergency.center.android.utility.OtherUtilities;
import com.zaldavia.yixin.mergency.center.android.utility.Print;
import com.zaldavia.yixin.mergency.center.android.utility.SystemInfo;

import java.util.HashMap;

@SuppressLint("Wakelock")
public class AmapServer extends Service implements UIresultListener ,PoiSearch.OnPoiSearchListener,AmapUtil.LocationListener{
	public static final String TAG = "AmapServer";
	/**
	 * Request code passed to uploadLocation and matched in onDataChanged, so the upload reply can
	 * be told apart from other replies.
	 */
	private static final int LOCATION = 100;
	/**
	 * Null whenever no lock is held: acquireWakeLock only creates one while this is null, and
	 * releaseWakeLock sets it back to null after releasing.
	 */
	private PowerManager.WakeLock wakeLock = null;
	private AmapUtil amapUtil;
	@Override
	public void onCreate() {
		super.onCreate();

		init();
	}

	/**
	 * Each call creates a new AmapUtil and overwrites the field, so callers must stop and destroy
	 * the old one first, as onDataChanged does. locationModel receives false and 180*1000L, which
	 * is 180000 ms. If SystemInfo reports GPS as disabled, it is asked to open it.
	 */
	public void init(){
		amapUtil = new AmapUtil(getApplicationContext());
		amapUtil.setOnLocationListener(this);
		amapUtil.locationModel(false, 180*1000L);
		if(!SystemInfo.isGpsEnable()){
			SystemInfo.openGPS();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Location is stopped before the AmapUtil is destroyed, and the wake lock is released
		// last, so the CPU stays awake until location work has ended.
		amapUtil.stopLocation();
		amapUtil.destory();
		releaseWakeLock();

	}

	/**
	 * Returning null means clients cannot bind; the service is only used in started form.
	 */
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// This runs on every start command, but acquireWakeLock does nothing while a lock is
		// already stored, so repeated starts hold a single lock.
		acquireWakeLock();
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 获取唤醒锁
	 * */
	private void acquireWakeLock() {
		if (this.wakeLock == null) {
			PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
			// A partial lock keeps the CPU running while the screen is off. The lock is tagged
			// with the class's canonical name.
			this.wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,getClass().getCanonicalName());
			if (this.wakeLock != null) {
				this.wakeLock.acquire();
			}
		}
	}

	/**
	 * 释放唤醒锁
	 * */
	private void releaseWakeLock() {
		// Only a held lock is released. Clearing the field lets the next start command create a
		// fresh lock.
		if(this.wakeLock != null && this.wakeLock.isHeld()) {
			this.wakeLock.release();
			this.wakeLock = null;
		}
	}
	@Override
	public void onDataChanged(int what, BaseBean data) {
		switch (what) {
		case LOCATION:
			// On a null bean or a code other than 1, the current AmapUtil is stopped and destroyed
			// and init() builds a new one in its place.
			if (data == null || data.getCode() != 1) {
				amapUtil.stopLocation();
				amapUtil.destory();
				init();
				return;
			}
			AdWarning adWarning = (AdWarning) data.getResult();
			if (adWarning != null) {
				// A warning of 0 stores no flags and sends no check-in broadcast. A value of 1
				// stores Warning1, a value of 2 stores Warning2, and any other nonzero value, such
				// as 3, stores both.
				if (adWarning.getWarning() != 0) {
					if (adWarning.getWarning() == 1) {
						YiXin.config.put("Warning1", 1, "myLoaction");
					} else if (adWarning.getWarning() == 2) {
						YiXin.config.put("Warning2", 2, "myLoaction");
					} else {
						YiXin.config.put("Warning1", 1, "myLoaction");
						YiXin.config.put("Warning2", 2, "myLoaction");
					}
					// The intent's action is TAG, "AmapServer", and it carries the check-in value
					// as "ischeck". The Handler is bound to the calling thread's Looper, which
					// must exist. It sends the intent through the application context after 5 *
					// 1000 = 5000 ms.
					final Intent intent = new Intent(TAG);
					Print.e("fff", "签到广播发送" + adWarning.getCheck_in() + System.currentTimeMillis());
					intent.putExtra("ischeck", adWarning.getCheck_in());
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							YiXin.context.sendBroadcast(intent);
						}
					}, 5 * 1000);
				}
				// Sent for every successful reply with a non-null AdWarning, including replies
				// whose warning is 0.
				Intent mIntent = new Intent("upDate_my_location_data");
				sendBroadcast(mIntent);

			}

			break;

		}

	}

	@Override
	public void onDataChanged(int what, Object data) {
    }

	@Override
	public void onErrorHappened(int errorCode, String errorInfo) {

	}

	@Override
	public void onPoiSearched(PoiResult poiResult, int resultCode) {
		// A notice is produced only when monitoring is switched on in config and the search
		// returned at least one POI. Only the first POI is used.
		boolean isMonitoring = YiXin.config.getBoolean("isMonitoring", false);
		if (poiResult != null && poiResult.getPois() != null && poiResult.getPois().size() > 0 && isMonitoring) {
			String msg = "";
			// The checks run in sequence and each match overwrites msg, so when a type description
			// contains several categories, the last matching check wins. With no match, msg stays
			// empty and the notice names only the place.
			if (poiResult.getPois().get(0).getTypeDes().contains("交通设施服务")) {
				msg = "人员流动性大，请注意安全，谨防意外发生！";
			}
			if (poiResult.getPois().get(0).getTypeDes().contains("体育休闲服务")) {
				msg = "如若身处封闭环境，请留意安全疏散通道，谨防火灾发生！";
			}
			if (poiResult.getPois().get(0).getTypeDes().contains("医疗保健服务")) {
				msg = "如遇到意外，可前往求助！";
			}
			if (poiResult.getPois().get(0).getTypeDes().contains("风景名胜")) {
				msg = "请注意防盗和人身安全！";
			}

			PersonalManager.getInstance().onReceivedNearby(
					"你当前位于\"" + poiResult.getPois().get(0) + "\"附近，" + msg);
		}
	}

	@Override
	public void onPoiItemSearched(PoiItem poiItem, int resultCode) {

	}

	@Override
	public void getAMaplocation(AMapLocation amapLocation) {
		// Without a network the fix is dropped entirely: no upload, no cached position and no POI
		// search.
		if (OtherUtilities.isNetworkAvaliable()) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("longitude", amapLocation.getLongitude() + "");
			params.put("latitude", amapLocation.getLatitude() + "");
			params.put("address", amapLocation.getAddress());
			params.put("state", "0");
			// Reads the stored session, which is null if none was ever saved.
			params.put("ss",YiXin.config.getString(ConfigKey.KEY_ACCOUNT_SESSION, null));
			RequestMethod.getInstance(this).uploadLocation(params,LOCATION, TAG, this);
			// The position is cached as soon as the upload request has been issued, regardless of
			// whether the upload later succeeds.
			YiXin.config.put("lat", amapLocation.getLatitude()+"", "myLoaction");
			YiXin.config.put("lon", amapLocation.getLongitude()+"", "myLoaction");
			YiXin.config.put("address", amapLocation.getAddress(), "myLoaction");
			// The loop appends "|" after every keyword, and substring then cuts off the final bar;
			// for keywords A, B and C this gives "A|B|C|" and then "A|B|C".
			String[] str_group = {"地铁站", "火车站", "公交站","风景名胜","KTV","电影院","医院"};
			String poistr="";
			for (String string : str_group) {
				poistr+=string+"|";
			}
			String tempstr = poistr.substring(0, poistr.lastIndexOf("|"));
			PoiSearch.Query query = new PoiSearch.Query(tempstr,"","");
			query.setPageSize(10);
			PoiSearch poiSearch = new PoiSearch(this,query);
			// The search is limited to 100 m around the fix, and the page size set above caps it at 10 results.
			poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude()),100));
			poiSearch.setOnPoiSearchListener(this);
			poiSearch.searchPOIAsyn();
		}
	}

	@Override
	public void locationError(int errCode, String errInfo) {

	}
}
