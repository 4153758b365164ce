/*
 * Drives a hospital list from a district. onCreate resolves the district and onResume sends the
 * request. The reply arrives in processResult, which goes through showHospitals and filter into
 * the adapter. Search edits call filter again on the already loaded list, with no new request.
 * mLoaded decides whether onResume asks again: a new district clears it, so returning from the
 * place picker triggers a reload, while returning from other screens does not. Every path that
 * ends the screen, whether a pick, a saved new hospital or the close broadcast, sets RESULT_OK
 * before finishing.
 */
package com.zaldavia.yixin.mergency.center.android.ui.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.db.staticdb.PlaceDao;
import com.zaldavia.yixin.mergency.center.android.entity.BaseBean;
import com.zaldavia.yixin.mergency.center.android.entity.PersonalBaseInfo;
import com.zaldavia.yixin.mergency.center.android.entity.SearchComPlaceResult;
import com.zaldavia.yixin.mergency.center.android.entity.SearchHospital;
import com.zaldavia.yixin.mergency.center.android.manager.PersonalManager;
import com.zaldavia.yixin.mergency.center.android.search.FindPlaceNUIActivity;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.system.YiXinApp;
import com.zaldavia.yixin.mergency.center.android.ui.base.BaseActivity;
import com.zaldavia.yixin.mergency.center.android.ui.setting.adapter.SearchHospitalAdapter;
import com.zaldavia.yixin.mergency.center.android.ui.widget.CommentTitleLayout;
import com.zaldavia.yixin.mergency.center.android.utility.OtherUtilities;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择所属医院 (the hospital finder, also called FindHosActivity by SubmitHospitalActivity).
 *
 * <p>
 * Lists the hospitals of a district from get_sys_hospital_info.php (HttpKit
 * getHospitalNameByAreaId: type 0 province, 1 city, 2 area, section the place id; PersonalManager
 * answers with message 70085 and a List of SearchHospital). The district starts as the user's
 * own place (live_place) and is changed with the place picker; the search box narrows the loaded
 * list by name. Picking a hospital stores it in the user's local profile as
 * "provinceId-cityId-areaId-name", the form WantBeDoctorActivity reads back and sends on submit,
 * and returns RESULT_OK. A hospital that is not listed is entered on SubmitHospitalActivity
 * (extras district_id = the city, hospital_name = the search text), which stores it the same
 * way; this screen then closes too, on its result or on {@link #ACTION_CLOSE_ME_BROADCAST}.
 * </p>
 */
public class HospitalActivity extends BaseActivity implements View.OnClickListener {

	/** Sent by SubmitHospitalActivity once a hospital is saved: closes this screen. */
	public static final String ACTION_CLOSE_ME_BROADCAST =
			"com.zaldavia.yixin.mergency.center.android.action.CLOSE_FIND_HOSPITAL";

	/** PersonalManager's message with the hospitals of a district (obj: List of SearchHospital). */
	private static final int MSG_HOSPITALS = 70085;

	/**
	 * Request codes that tell the place picker's result from SubmitHospitalActivity's in
	 * onActivityResult.
	 */
	private static final int REQUEST_PLACE = 1;
	private static final int REQUEST_SUBMIT_HOSPITAL = 2;
	/** SubmitHospitalActivity's result after saving (its CHANGE_HOSPITAL_INFO). */
	private static final int RESULT_HOSPITAL_SAVED = 101;

	private TextView tvDistrict;
	private EditText etSearch;
	private ListView lvHospital;
	private TextView tvEmpty;

	private SearchHospitalAdapter mAdapter;
	/** Everything loaded for the district; the adapter shows the part matching the search. */
	private List<SearchHospital> mAllHospitals = new ArrayList<SearchHospital>();
	/** The district whose hospitals are listed; null lists all. */
	private SearchComPlaceResult mPlace;
	/**
	 * Set once the request is sent, not when it is answered. A send that fails leaves it false, so
	 * the next onResume tries again.
	 */
	private boolean mLoaded = false;

	/**
	 * Registered in onCreate and unregistered in onDestroy, so it can close this screen even while
	 * SubmitHospitalActivity is on top.
	 */
	private final BroadcastReceiver mCloseReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ACTION_CLOSE_ME_BROADCAST.equals(intent.getAction())) {
				HospitalActivity.this.setResult(RESULT_OK);
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hospital);
		YiXinApp.getInstance().addActivity(this);
		registerReceiver(mCloseReceiver, new IntentFilter(ACTION_CLOSE_ME_BROADCAST));
		initView();
		// Only the district is resolved here; the load waits for onResume, which always follows
		// onCreate.
		mPlace = ownPlace();
		showDistrict();
	}

	private void initView() {
		CommentTitleLayout title = (CommentTitleLayout) findViewById(R.id.layout_title);
		title.getLeftText().setText(R.string.title_activity_hospital);

		tvDistrict = (TextView) findViewById(R.id.tv_hospital_district);
		etSearch = (EditText) findViewById(R.id.et_hospital_search);
		lvHospital = (ListView) findViewById(R.id.lv_hospital);
		tvEmpty = (TextView) findViewById(R.id.tv_hospital_empty);

		// Starts empty; filter replaces the adapter's list each time it runs.
		mAdapter = new SearchHospitalAdapter(this, new ArrayList<SearchHospital>());
		lvHospital.setAdapter(mAdapter);
		lvHospital.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter's getItem gives the position, not the hospital.
				List<SearchHospital> shown = mAdapter.getmDatalist();
				// The position is checked against the list shown right now, which filter may have
				// shortened.
				if (shown != null && position >= 0 && position < shown.size()) {
					chooseHospital(shown.get(position));
				}
			}
		});
		etSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				filter();
			}
		});
		findViewById(R.id.ll_hospital_district).setOnClickListener(this);
		findViewById(R.id.tv_hospital_add).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// PersonalManager keeps one UI handler; take it back from any screen opened meanwhile.
		PersonalManager.getInstance().bindUiHandler(mUiHandler);
		// Runs on first show and after a district change. Coming back from other screens leaves
		// the loaded list and the search as they are.
		if (!mLoaded) {
			loadHospitals();
		}
	}

	/** The user's own place from the local profile (live_place, an area id); null if unknown. */
	private SearchComPlaceResult ownPlace() {
		long uid = YiXin.config.getLong("key.account.uid", 0L);
		PersonalBaseInfo info = PersonalManager.getInstance().queryPersonalInfo(uid);
		// The profile may hold the literal string "null", which counts as no place.
		if (info == null || TextUtils.isEmpty(info.live_place) || "null".equals(info.live_place)) {
			return null;
		}
		return new PlaceDao(this).getDistrictInfoByAreaId(info.live_place);
	}

	private void showDistrict() {
		if (mPlace == null) {
			tvDistrict.setText(R.string.hospital_district_none);
			return;
		}
		String city = mPlace.getCityName();
		// Municipal districts and counties are not a city name worth showing.
		if (city.equals(getString(R.string.urban_district)) || city.equals(getString(R.string.county))) {
			city = "";
		}
		tvDistrict.setText(mPlace.getProvinceName() + city + mPlace.getAreaName());
	}

	/** Asks for the district's hospitals, at the finest level the place has. */
	private void loadHospitals() {
		// The finest id above 0 wins. For example, areaID 0 with cityID 12 sends type city and
		// section "12". With no place, or all ids 0, the type stays province and the section is
		// "".
		int type = SubmitHospitalActivity.SEARCH_HOSPITAL_BY_PROVINCE;
		String section = "";
		if (mPlace != null) {
			if (mPlace.getAreaID() > 0) {
				type = SubmitHospitalActivity.SEARCH_HOSPITAL_BY_AREA;
				section = String.valueOf(mPlace.getAreaID());
			} else if (mPlace.getCityID() > 0) {
				type = SubmitHospitalActivity.SEARCH_HOSPITAL_BY_CITY;
				section = String.valueOf(mPlace.getCityID());
			} else if (mPlace.getProvinceID() > 0) {
				section = String.valueOf(mPlace.getProvinceID());
			}
		}
		// getHospitalNameByAreaId reports whether the request went out. Only then is the progress
		// dialog shown and the screen marked loaded; the answer comes back through processResult
		// as MSG_HOSPITALS.
		if (YiXin.kit != null && YiXin.kit.getHospitalNameByAreaId(type, section)) {
			mLoaded = true;
			showProgressDialog(getString(R.string.str_tip), getString(R.string.str_get_the_data));
		} else {
			// No session: nothing was sent.
			OtherUtilities.showToastText(getString(R.string.hospital_load_failed));
			showHospitals(new ArrayList<SearchHospital>());
		}
	}

	private void showHospitals(List<SearchHospital> hospitals) {
		// A null list is stored as empty so filter can always iterate mAllHospitals.
		mAllHospitals = hospitals != null ? hospitals : new ArrayList<SearchHospital>();
		filter();
	}

	/** Shows the loaded hospitals whose name contains the search text. */
	private void filter() {
		// The match is a trimmed, case-insensitive substring test, e.g. "ren" matches "Renmin".
		// Entries that are null or have no name are dropped even when the search box is empty.
		String key = etSearch.getText().toString().trim();
		List<SearchHospital> shown = new ArrayList<SearchHospital>();
		for (SearchHospital h : mAllHospitals) {
			if (h != null && !TextUtils.isEmpty(h.name)
					&& (key.length() == 0 || h.name.toLowerCase().contains(key.toLowerCase()))) {
				shown.add(h);
			}
		}
		mAdapter.setDatalist(shown);
		// The empty label follows the filtered list, so a search with no match shows it too.
		tvEmpty.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/**
	 * Stores the hospital in the local profile as provinceId-cityId-areaId-name; ids the server
	 * did not give are taken from the listed district.
	 */
	private void chooseHospital(SearchHospital h) {
		// Each id falls back on its own. For example, h.cityId "null" with the district's cityID
		// 12 gives "12", and with no district it gives "0", so the stored value reads like
		// "3-12-0-Name".
		String provinceId = idOr(h.provinceId, mPlace != null ? mPlace.getProvinceID() : 0);
		String cityId = idOr(h.cityId, mPlace != null ? mPlace.getCityID() : 0);
		String areaId = idOr(h.areaId, mPlace != null ? mPlace.getAreaID() : 0);

		PersonalBaseInfo info = new PersonalBaseInfo();
		info.uid = YiXin.config.getLong("key.account.uid", 0L);
		info.hospital = provinceId + "-" + cityId + "-" + areaId + "-" + h.name;
		PersonalManager.getInstance().updatePersonalInfo(info);

		Intent data = new Intent();
		// The chosen name also goes back to the caller in the result extras.
		data.putExtra(SubmitHospitalActivity.HOSPITAL_NAME, h.name);
		setResult(RESULT_OK, data);
		finish();
	}

	private static String idOr(String id, int fallback) {
		// An empty id or the literal "null" uses the fallback.
		if (!TextUtils.isEmpty(id) && !"null".equals(id)) {
			return id;
		}
		return String.valueOf(fallback);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_hospital_district:
			startActivityForResult(new Intent(this, FindPlaceNUIActivity.class), REQUEST_PLACE);
			break;
		case R.id.tv_hospital_add:
			// SubmitHospitalActivity lists the areas of a city: it needs the city.
			if (mPlace == null || mPlace.getCityID() <= 0) {
				OtherUtilities.showToastText(getString(R.string.hospital_need_district));
				// After the toast the picker opens directly, and its result goes through
				// REQUEST_PLACE like any other district change.
				startActivityForResult(new Intent(this, FindPlaceNUIActivity.class), REQUEST_PLACE);
			} else {
				Intent intent = new Intent(this, SubmitHospitalActivity.class);
				// The city id is passed even when the place also has an area.
				intent.putExtra("district_id", mPlace.getCityID());
				intent.putExtra(SubmitHospitalActivity.HOSPITAL_NAME, etSearch.getText().toString().trim());
				startActivityForResult(intent, REQUEST_SUBMIT_HOSPITAL);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_PLACE:
			// The extra's type is checked before the cast, so a cancel, a missing extra or a
			// different object leaves the district and the loaded list unchanged.
			if (resultCode == RESULT_OK && data != null
					&& data.getSerializableExtra(FindPlaceNUIActivity.EXTRA_PLACE) instanceof SearchComPlaceResult) {
				mPlace = (SearchComPlaceResult) data.getSerializableExtra(FindPlaceNUIActivity.EXTRA_PLACE);
				showDistrict();
				mLoaded = false;
				// onResume, which follows, loads the new district.
			}
			break;
		case REQUEST_SUBMIT_HOSPITAL:
			// Only the saved result closes this screen; any other result leaves it open with its
			// list and search text.
			if (resultCode == RESULT_HOSPITAL_SAVED) {
				setResult(RESULT_OK);
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public void processResult(Message msg) {
		switch (msg.what) {
		case MSG_HOSPITALS:
			// arg1 1 with a List means success. Anything else shows a toast and replaces the list
			// with an empty one, which also clears hospitals loaded earlier.
			if (msg.arg1 == 1 && msg.obj instanceof List) {
				showHospitals((List<SearchHospital>) msg.obj);
			} else {
				OtherUtilities.showToastText(getString(R.string.hospital_load_failed));
				showHospitals(new ArrayList<SearchHospital>());
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onDataChanged(int what, BaseBean data) {
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy, matching the registration in onCreate.
		unregisterReceiver(mCloseReceiver);
		super.onDestroy();
	}
}
