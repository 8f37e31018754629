/*
 * Lets the user view or change a device's location on an AMap map with point-of-interest search.
 * onCreate reads the device id and location strings from the intent, forwards lifecycle calls to
 * the MapView, and binds the editor, search, map-load and camera listeners. Both searches share
 * one result listener, and the result adapter gets the activity's handler. Helper classes built
 * with this activity reach its non-private fields, and searchKeyword and runInBackground are
 * package-visible. The confirm button either just closes the page or asks for confirmation before
 * submitting, depending on mode.
 */
package com.garvebex.la.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import app.adapter.PoiAdapter;
import app.util.ActivityStack;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.poisearch.PoiSearch;
import com.garvebex.la.R;
import com.garvebex.la.ui.utils.ClearEditText;
import com.garvebex.la.ui.view.ConfirmDialog;
import com.garvebex.la.ui.view.LoadingDialog;
import com.p2p.core.utils.ThreadPoolManager;

/**
 * <p> 描述：位置定位/选择 com.garvebex.la.ui
 */
public class DeviceLocationSelectorActivity extends BaseActivity {
    private MapView mapView;
    /**
     * Fields without private are reachable from the helper classes in this package that receive
     * this activity.
     */
    AMap map;
    PoiSearch poiSearch;
    private PoiSearch keywordSearch;
    private ClearEditText searchInput;
    //地址结果列表
    private RecyclerView resultList;
    //适配器
    PoiAdapter resultAdapter;
    /**
     * Chooses what the confirm button does: 0 closes with RESULT_CANCELED, any other value opens
     * the confirmation dialog.
     */
    int mode;
    /**
     * Set true by searchKeyword just before the asynchronous keyword search starts.
     */
    boolean keywordSearchActive;
    LatLng location;
    /**
     * Raw "locx" and "locy" extras, kept as strings and null when the intent lacks them.
     */
    String locX;
    String locY;
    PoiSearch.SearchBound searchBound;
    String deviceId;

    LoadingDialog loadingDialog;
    /**
     * Passed to the result adapter; onDestroy clears its queued messages.
     */
    Handler handler = new LocationResultHandler(this);

    /**
     * One listener instance serves both the initial search and the keyword search.
     */
    private PoiSearch.OnPoiSearchListener poiSearchListener = new LocationPoiListener(this);

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_top_back://返回
                setResult(RESULT_CANCELED);
                ActivityStack.finishByNames(new String[]{"locationSelector"});
                break;
            case R.id.tv_select_location_ok://选取
                // Mode 0 confirms nothing and leaves with the same result as the back button.
                if (mode == 0) {//结束当前页即可
                    setResult(RESULT_CANCELED);
                    ActivityStack.finishByNames(new String[]{"locationSelector"});
                } else {//提交位置信息
                    ConfirmDialog confirmDialog = new ConfirmDialog(this, new LocationDialogListener(this));
                    confirmDialog.setTitle("修改设备位置");
                    confirmDialog.setMessage("请确保所选位置的正确性，否则将无法通过地图或导航找到设备");
                    confirmDialog.show();
                }
                break;
            case R.id.iv_select_location_search:
                // The search icon toggles: the first tap shows and focuses the input, and the next
                // tap hides it and searches.
                if (searchInput.getVisibility() == View.VISIBLE) {//输入框可见
                    searchInput.setVisibility(View.GONE);//点击搜索按钮隐藏输入框，同时进行搜索
                    searchKeyword();
                } else {
                    searchInput.setVisibility(View.VISIBLE);
                    searchInput.requestFocus();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_device_location_selector);
        ActivityStack.push(this);

        ((TextView) findViewById(R.id.tv_top_title)).setText("修改位置");
        findViewById(R.id.iv_top_back).setOnClickListener(this);
        findViewById(R.id.tv_select_location_ok).setOnClickListener(this);
        findViewById(R.id.iv_select_location_search).setOnClickListener(this);
        searchInput = (ClearEditText) findViewById(R.id.et_search_location_name);
        resultList = (RecyclerView) findViewById(R.id.rv_location_list);
        resultAdapter = new PoiAdapter(this, handler);
        resultList.setLayoutManager(new LinearLayoutManager(this));


        Intent intent = getIntent();
        locX = intent.getStringExtra("locx");
        locY = intent.getStringExtra("locy");
        deviceId = intent.getStringExtra("deviceId");
        //位置模式获得位置数据
        mapView = (MapView) findViewById(R.id.mv_select_location);
        // The MapView needs the activity's lifecycle calls forwarded: create with saved state,
        // resume, pause, save and destroy.
        mapView.onCreate(savedInstanceState);
        map = mapView.getMap();
        // Starts with empty query strings; bindListeners attaches the shared result listener.
        poiSearch = new PoiSearch(this, new PoiSearch.Query("", "", ""));
        // Must come after map and poiSearch are assigned, since it attaches listeners to both.
        bindListeners();
        setupMyLocation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued handler messages so none are handled after the map view is destroyed.
        handler.removeCallbacksAndMessages(null);
        mapView.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    /**
     * 设置事件监听等
     */
    private void bindListeners() {
        searchInput.setOnEditorActionListener(new LocationEditorActionListener(this));
        poiSearch.setOnPoiSearchListener(poiSearchListener);
        map.setOnMapLoadedListener(new DeviceLocationMapLoadedListener(this));
        map.setOnCameraChangeListener(new LocationCameraChangeListener(this));
        resultList.setAdapter(resultAdapter);
    }

    /**
     * 在后台线程执行位置查询任务
     */
    final void runInBackground() {
        // The query task runs on the shared pool, off the UI thread.
        ThreadPoolManager.getInstance().addTask(new LocationQueryTask(this));
    }

    /**
     * 根据关键字搜索位置
     */
    final void searchKeyword() {
        //隐藏软键盘
        searchInput.setVisibility(View.GONE);
        InputMethodManager imm =  (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        }
        String key = searchInput.getText().toString();
        // Empty input still hides the field and keyboard but starts no search.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        PoiSearch.Query query = new PoiSearch.Query(key, "", "");
        // The keyword search object is made on the first search and reused later with a new query.
        if (keywordSearch == null) {
            keywordSearch = new PoiSearch(this, query);
            keywordSearch.setOnPoiSearchListener(poiSearchListener);
        } else {
            keywordSearch.setQuery(query);
        }
        keywordSearchActive = true;//关键字搜索
        // The key is already captured, so clearing the field does not change the query.
        searchInput.setText("");
        keywordSearch.searchPOIAsyn();//异步搜索
    }

    /**
     * 设置地图显示的样式属性
     */
    private void setupMyLocation() {
        //设置地图追踪模式
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(1);
        myLocationStyle.showMyLocation(false);
        map.setMyLocationStyle(myLocationStyle);
        map.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        map.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
    }

    @Override
    public String getPageName() {
        return "locationSelector";
    }
}
