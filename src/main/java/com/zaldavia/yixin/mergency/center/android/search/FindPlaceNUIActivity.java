package com.zaldavia.yixin.mergency.center.android.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.db.staticdb.PlaceDao;
import com.zaldavia.yixin.mergency.center.android.entity.SearchComPlace;
import com.zaldavia.yixin.mergency.center.android.entity.SearchComPlaceResult;
import com.zaldavia.yixin.mergency.center.android.ui.widget.CommentTitleLayout;
import com.zaldavia.yixin.mergency.center.android.utility.OtherUtilities;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择地区: picks a province, then a city, then a district from the static place database
 * (PlaceDao) and finishes with RESULT_OK and the Serializable extra {@value #EXTRA_PLACE}, a
 * SearchComPlaceResult. Started for result with no extras.
 *
 * <ul>
 * <li>A special administrative region (OtherUtilities.isSpeRegion) has no cities: picking it
 * returns the province alone (city and area codes 0, names "").</li>
 * <li>A municipality (OtherUtilities.isDireGovernment) with its one city ("市辖区") goes straight
 * to its districts.</li>
 * <li>Picking a district returns the full place as PlaceDao.getDistrictInfoByAreaId reads it.</li>
 * </ul>
 *
 * <p>
 * The box at the top filters the current level by name (substring). Back goes up one level, and
 * from the provinces closes the screen with RESULT_CANCELED. PlaceDao lists districts by city but
 * has no list of provinces or cities, so those are read by their GB/T 2260 codes: provinces
 * 110000..820000 (step 10000), the cities of a province its code + 100..9900 (step 100).
 * </p>
 */
public class FindPlaceNUIActivity extends Activity {

    public static final String EXTRA_PLACE = "place";

    static final int LEVEL_PROVINCE = 0;
    static final int LEVEL_CITY = 1;
    static final int LEVEL_AREA = 2;

    /** One row: a place's code and name. */
    static final class PlaceItem {
        final int id;
        final String name;

        PlaceItem(int id, String name) {
            this.id = id;
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    private PlaceDao mPlaceDao;
    private EditText mSearch;
    private TextView mPath;
    private TextView mEmpty;
    private ListView mListView;
    private PlaceAdapter mAdapter;

    private int mLevel = LEVEL_PROVINCE;
    /** Every place of the current level, before filtering. */
    private final List<PlaceItem> mAll = new ArrayList<PlaceItem>();
    private PlaceItem mProvince;
    private PlaceItem mCity;
    /** The city level was skipped (a municipality's only city), so back goes to the provinces. */
    private boolean mCitySkipped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_place_nui_activity);
        mPlaceDao = new PlaceDao(this);

        CommentTitleLayout title = (CommentTitleLayout) findViewById(R.id.titlelayout);
        title.getLeftText().setText(getString(R.string.find_place_title));
        mSearch = (EditText) findViewById(R.id.et_place_search);
        mPath = (TextView) findViewById(R.id.tv_place_path);
        mEmpty = (TextView) findViewById(R.id.tv_place_empty);
        mListView = (ListView) findViewById(R.id.lv_place);
        mAdapter = new PlaceAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onPlaceClicked(mAdapter.getItem(position));
            }
        });
        mSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                applyFilter();
            }
        });

        showProvinces();
        if (mAll.isEmpty()) {
            OtherUtilities.showToastText(getString(R.string.find_place_unavailable));
        }
    }

    void onPlaceClicked(PlaceItem item) {
        switch (mLevel) {
        case LEVEL_PROVINCE: {
            mProvince = item;
            List<PlaceItem> cities = loadCities(item.id);
            if (OtherUtilities.isSpeRegion(item.id) || cities.isEmpty()) {
                SearchComPlaceResult result = new SearchComPlaceResult();
                result.setProvinceID(item.id);
                result.setProvinceName(item.name);
                finishWith(result);
            } else if (OtherUtilities.isDireGovernment(item.id) && cities.size() == 1) {
                mCitySkipped = true;
                showAreas(cities.get(0));
            } else {
                mCitySkipped = false;
                showCities(cities);
            }
            break;
        }
        case LEVEL_CITY:
            showAreas(item);
            break;
        case LEVEL_AREA: {
            SearchComPlaceResult result = mPlaceDao.getDistrictInfoByAreaId(String.valueOf(item.id));
            if (result == null) {
                // Not expected: the id was just read from the same database.
                result = new SearchComPlaceResult();
                result.setProvinceID(mProvince.id);
                result.setProvinceName(mProvince.name);
                result.setCityID(mCity.id);
                result.setCityName(mCity.name);
                result.setAreaID(item.id);
                result.setAreaName(item.name);
            }
            finishWith(result);
            break;
        }
        default:
            break;
        }
    }

    private void finishWith(SearchComPlaceResult result) {
        Intent data = new Intent();
        data.putExtra(EXTRA_PLACE, result);
        setResult(RESULT_OK, data);
        finish();
    }

    private void showProvinces() {
        mLevel = LEVEL_PROVINCE;
        mProvince = null;
        mCity = null;
        mCitySkipped = false;
        setLevel(loadProvinces(), getString(R.string.find_place_province));
    }

    private void showCities(List<PlaceItem> cities) {
        mLevel = LEVEL_CITY;
        mCity = null;
        setLevel(cities, mProvince.name);
    }

    private void showAreas(PlaceItem city) {
        List<PlaceItem> areas = loadAreas(city.id);
        if (areas.isEmpty()) {
            // Stays on the level it was picked from; a skipped city level was never entered.
            OtherUtilities.showToastText(getString(R.string.find_place_no_area));
            mCitySkipped = false;
            return;
        }
        mLevel = LEVEL_AREA;
        mCity = city;
        setLevel(areas, mCitySkipped ? mProvince.name : mProvince.name + " > " + city.name);
    }

    private void setLevel(List<PlaceItem> items, String path) {
        mAll.clear();
        mAll.addAll(items);
        mPath.setText(path);
        if (mSearch.getText().length() > 0) {
            mSearch.setText(""); // the watcher re-filters
        } else {
            applyFilter();
        }
        mListView.setSelection(0);
    }

    private void applyFilter() {
        String key = mSearch.getText().toString().trim();
        List<PlaceItem> shown = new ArrayList<PlaceItem>();
        for (PlaceItem item : mAll) {
            if (TextUtils.isEmpty(key) || item.name.contains(key)) {
                shown.add(item);
            }
        }
        mAdapter.setItems(shown);
        boolean empty = shown.isEmpty();
        mEmpty.setVisibility(empty ? View.VISIBLE : View.GONE);
        mListView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        if (mLevel == LEVEL_AREA && !mCitySkipped) {
            showCities(loadCities(mProvince.id));
        } else if (mLevel != LEVEL_PROVINCE) {
            showProvinces();
        } else {
            setResult(RESULT_CANCELED);
            super.onBackPressed();
        }
    }

    private List<PlaceItem> loadProvinces() {
        List<PlaceItem> list = new ArrayList<PlaceItem>();
        for (int p = 11; p <= 82; p++) {
            int id = p * 10000;
            String name = mPlaceDao.findProvinceByID(String.valueOf(id));
            if (!TextUtils.isEmpty(name)) {
                list.add(new PlaceItem(id, name));
            }
        }
        return list;
    }

    private List<PlaceItem> loadCities(int provinceId) {
        List<PlaceItem> list = new ArrayList<PlaceItem>();
        for (int c = 1; c <= 99; c++) {
            int id = provinceId + c * 100;
            String name = mPlaceDao.findCityByID(String.valueOf(id));
            if (!TextUtils.isEmpty(name)) {
                list.add(new PlaceItem(id, name));
            }
        }
        return list;
    }

    private List<PlaceItem> loadAreas(int cityId) {
        List<PlaceItem> list = new ArrayList<PlaceItem>();
        String city = String.valueOf(cityId);
        List<SearchComPlace> areas = mPlaceDao.findAllAreaByCityID(city);
        for (SearchComPlace area : areas) {
            String id = mPlaceDao.findAreaIdByArea(area.getName(), city);
            if (id != null) {
                list.add(new PlaceItem(Integer.parseInt(id), area.getName()));
            }
        }
        return list;
    }

    private final class PlaceAdapter extends BaseAdapter {
        private List<PlaceItem> items = new ArrayList<PlaceItem>();

        void setItems(List<PlaceItem> list) {
            items = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public PlaceItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return items.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) convertView;
            if (view == null) {
                view = (TextView) getLayoutInflater().inflate(R.layout.find_place_item, parent, false);
            }
            view.setText(items.get(position).name);
            return view;
        }
    }
}
