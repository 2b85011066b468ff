/*
 * Lets the user pick a city from a searchable, letter-grouped list and returns the choice to the
 * activity that started it. On start the views are set up first, then the current-city label is
 * filled from the "city" intent extra or, when that extra is missing or empty, from a location
 * lookup; tapping the location row runs the lookup again. Each edit of the search box starts a
 * background filter over the full city list, and its result sets isSearchMode and swaps in a new
 * adapter. A list click reads its item from whichever list isSearchMode selects, so that flag and
 * the adapter on screen must change together.
 */
package com.mivinex.news.weather;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.navisdk.R;
import com.mivinex.news.base.RequestActivity;
import com.mivinex.news.data.model.WeatherInfo;
import com.mivinex.news.ui.listener.OnSearchCityLinstener;
import com.mivinex.news.utils.Utility;
import com.mivinex.news.utils.VolleyUtil;

import java.util.ArrayList;
import java.util.List;

public class ChoseCityActivity extends RequestActivity {

    protected final static String TAG = "ChoseCityActivity";
    private TextView mText_current_city;
    private LinearLayout mLinear_location;
    private EditText mEditText_serarch;
    private Object objLock;
    /**
     * Set only in onPostExecute on the main thread; it decides whether click positions index
     * searchCityDataList or allCityDataList.
     */
    private boolean isSearchMode;//是否为搜索模式,false为初始化模式
    private String cityName;
    /**
     * Loaded once from the XML resource in initViews; searches read it but never replace it.
     */
    private List<ContactItemInterface> allCityDataList;
    /**
     * Holds the result of the last search with a non-empty key; clearing the box leaves it
     * unchanged.
     */
    private List<ContactItemInterface> searchCityDataList;
    /**
     * The latest search task, kept so the next keystroke can cancel it if it is still unfinished.
     */
    private SearchCityTask searchCityTask;
    private ContactListViewImpl mListView_city;

    @Override
    public int getContentViewId() {
        return R.layout.nsdk_layout_common_progress_dialog_animation;
    }

    @Override
    public void initAllMembers(Bundle savedInstanceState) {
        super.initAllMembers(savedInstanceState);
        // initViews must run first, because initCurrentCity writes into mText_current_city, which
        // is only looked up there.
        initViews();
        initCurrentCity();
    }

    /**
     * 第一次进来如果没有城市名称就定位出当前所在的城市
     */
    private void initCurrentCity(){
        Intent intent = getIntent();
        if(intent != null){
            cityName = intent.getStringExtra("city");
            // A missing or empty extra falls back to a location lookup that fills the label later
            // through callbacks; a null intent leaves the label untouched.
            if(cityName == null || "".equals(cityName)){
                //定位出当前的城市
                startLocation();
            }else{
                mText_current_city.setText(cityName);
            }
        }
    }

    /**
     * 初始化布局
     */
    private void initViews() {
        objLock = new Object();

        ((TextView) findViewById(com.mivinex.news.dianli.R.id.global_title_bar_name))
                .setText(context.getResources().getString(R.string.nsdk_string_rp_toast_network_unconnected));

        searchCityDataList = new ArrayList<ContactItemInterface>();
        // Parsed on the calling thread each time the activity starts, and the pinyin for every
        // name is computed during this load.
        allCityDataList = CityData.getSampleContactList(context);
        mText_current_city = (TextView) findViewById(com.mivinex.news.dianli.R.id.tv_weather_city_current_red);
        mLinear_location = (LinearLayout) findViewById(com.mivinex.news.dianli.R.id.linear_layout_city_current_red);
        mEditText_serarch = (EditText) findViewById(com.mivinex.news.dianli.R.id.ed_input_search_query);
        mListView_city = (ContactListViewImpl) findViewById(com.mivinex.news.dianli.R.id.listview_city);

        final CityAdapter cityAdapter = new CityAdapter(this,
                R.layout.nsdk_layout_rg_main_layout, allCityDataList);
        mListView_city.setFastScrollEnabled(true);
        mListView_city.setAdapter(cityAdapter);

        //listview点击监听事件
        mListView_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                getCityInfo(position);
                // Both lookups index the list chosen by isSearchMode, which is the list the
                // adapter from the last onPostExecute was built on, so the position matches the
                // row the user tapped.
                ContactItemInterface contactItemInterface = getCityInfoItem(position);
                Intent intent = new Intent();
                Bundle bundle=new Bundle();
                // The item goes back as a Parcelable under "city" with RESULT_OK, for the starting
                // activity to read in onActivityResult.
                bundle.putParcelable("city",contactItemInterface);
                intent.putExtras(bundle);
                setResult(RESULT_OK,intent);
                finish();
            }
        });

        //edittext增加文字监听事件
        mEditText_serarch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit starts a search, including clearing the box; an empty key brings back
                // the full list.
                String key = s.toString();
                //启动搜索线程
                startSearch(key);
            }
        });

        mLinear_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLocation();
            }
        });
    }

    /**
     * 开启定位
     */
    private void startLocation() {
        Utility.startLocation(this, new OnSearchCityLinstener() {
            // Held by this listener, so each startLocation call stops only the client that was
            // handed to it.
            LocationClient locationC;
            @Override
            public void onReceiveLocation(BDLocation mBDLocation) {
                // A null city is handled as a failed lookup. The client is stopped once a city
                // arrives, and only if onReceiveLocating supplied one first.
                if (mBDLocation.getCity() != null) {
                    mText_current_city.setText(WeatherHelper.getLocation(mBDLocation.getCity()));
                    if (locationC != null) {
                        locationC.stop();
                    }
                }else{
                    onReceiveLocationError();
                }
            }

            @Override
            public void onReceiveLocationError() {
                mText_current_city.setText(context.getResources().getString(R.string.nsdk_string_rp_start_or_dest_invalid));
            }

            @Override
            public void onReceiveLocating(LocationClient locationC) {
                // Stores the client for the stop in onReceiveLocation and shows an in-progress
                // label until a result or an error arrives.
                this.locationC=locationC;
                mText_current_city.setText(context.getResources().getString(R.string.nsdk_string_route_plan_map_point));

            }
        });
    }



    protected void getWeatherByName(String cityName) {
        // Builds the request URL from the city name and fetches it; the outcome reaches only the
        // log.
        String url = WeatherHelper.getWeatherUrlByName(cityName);
        loadWeather(url, cityName);
    }

    private void loadWeather(String url, String cityName) {
        VolleyUtil.getToadyWeatherInfo(context, url, new OnObtainWeatherLinstener() {
            @Override
            public void onObtainWeathering(String url) {
                Log.i(TAG, "=====onObtainWeathering======"+url);
            }

            @Override
            public void onObtainSuccess(String url, List<WeatherInfo> dailyForeCastList) {
                Log.i(TAG, "=====onObtainSuccess======"+url);
                // A null or empty forecast list is ignored; otherwise only the first entry is
                // read.
                if(dailyForeCastList == null || dailyForeCastList.isEmpty()){
                    return;
                }
                //更新天气最新信息
                WeatherInfo weatherInfo = dailyForeCastList.get(0);
                Log.i(TAG, "=====weatherInfo.toString======" + weatherInfo.toString());
            }

            @Override
            public void onObtainError(String url) {
                Log.i(TAG, "=====onObtainError======"+url);
            }
        });
    }

    protected String getCityInfo(int postion) {
        // Chooses the list the current adapter shows, so the position indexes the same data the
        // user saw.
        List<ContactItemInterface> contactItemInterfaceList = isSearchMode ? searchCityDataList : allCityDataList;
        //应该根据listview里点击的数据得到对应的city
        ContactItemInterface contactItemInterface = contactItemInterfaceList.get(postion);
        String info = contactItemInterface.getDisplayInfo();
        // Example: display info "A,B" contains a comma, so the item's id is returned instead;
        // display info without a comma is returned as it is.
        if (info.contains(",")) {
            info = contactItemInterface.getId();
        }

        return info;
    }

    protected ContactItemInterface getCityInfoItem(int postion) {
        List<ContactItemInterface> contactItemInterfaceList = isSearchMode ? searchCityDataList : allCityDataList;
        //应该根据listview里点击的数据得到对应的city
        ContactItemInterface contactItemInterface = contactItemInterfaceList.get(postion);

        return contactItemInterface;
    }

    /**
     * 搜索线程
     *
     */
    private class SearchCityTask extends AsyncTask<String, Void, List<ContactItemInterface>> {

        // 线程主要运行逻辑，根据输入进行查询操作，注意是在子线程中运行
        @Override
        protected List<ContactItemInterface> doInBackground(String... params) {
            // Runs off the main thread, so it fills a list of its own; searchCityDataList and
            // isSearchMode, which the shown adapter and clicks read, change in onPostExecute.
            String key = params[0];
            List<ContactItemInterface> resultList = new ArrayList<ContactItemInterface>();
            if (key.length() > 0) {
                for (ContactItemInterface contactItem : allCityDataList) {
                    // Every item from CityData is built as a CityItem, which is what this cast
                    // relies on.
                    CityItem cityItem = (CityItem) contactItem;
                    // The full-name match ignores case but the pinyin match does not, and either
                    // one keeps the item. Example: key "ab" matches a full name containing "AB",
                    // but matches a nickname only if it contains "ab" exactly.
                    boolean isFullName = cityItem.getFullName().toUpperCase().indexOf(key.toUpperCase()) > -1;
                    boolean isPinyin = cityItem.getNickName().indexOf(key) > -1;
                    if (isFullName || isPinyin) {
                        resultList.add(contactItem);
                    }
                }
            } else {
                // Empty input gives no result list; onPostExecute then leaves search mode and
                // restores the full list.
                return null;
            }
            return resultList;
        }

        //子线程结束后回到主线程进行的界面数据更新操作
        @Override
        protected void onPostExecute(List<ContactItemInterface> result) {
            super.onPostExecute(result);
            // A null result means the key was empty. Search mode ends, and searchCityDataList
            // keeps its earlier contents, so the log below reports that older size.
            isSearchMode = result != null;
            if (isSearchMode) {
                searchCityDataList = result;
            }
            Log.d("wangdx", "=======onPostExecute=======" + searchCityDataList.size());

            // Both branches build a fresh adapter and set search mode on the adapter and the list
            // view together, so section headers are hidden only while results are shown.
            synchronized (objLock) {
                //如果为搜索界面，则显示搜索结果
                if (isSearchMode) {
                    final CityAdapter cityAdapter = new CityAdapter(context, R.layout.nsdk_layout_rg_main_layout, searchCityDataList);
                    cityAdapter.setInSearchMode(true);//搜索结果不需要分组，使用指定的Section属性
                    mListView_city.setInSearchMode(true);
                    mListView_city.setAdapter(cityAdapter);

                } else {//如果是初始化则显示初始化状态的数据
                    final CityAdapter cityAdapter = new CityAdapter(context, R.layout.nsdk_layout_rg_main_layout, allCityDataList);
                    cityAdapter.setInSearchMode(false);//所有城市，则显示还原组名
                    mListView_city.setInSearchMode(false);
                    mListView_city.setAdapter(cityAdapter);
                }
            }
        }

    }

    /**
     * 开始搜索线程，在listview中根据搜索关键字显示对应的列表
     *
     * @param key
     *            用户输入的关键字
     */
    private void startSearch(String key) {
        //如果搜索线程在运行则结束该线程
        if (searchCityTask != null && searchCityTask.getStatus() != AsyncTask.Status.FINISHED) {
            // A task cancelled before it finishes never runs onPostExecute, so a slower, older
            // search cannot overwrite the results of a newer key.
            try {
                searchCityTask.cancel(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //执行新的关键字搜索线程
        searchCityTask = new SearchCityTask();
        searchCityTask.execute(key);
    }

}
