/*
 * Lists plant species from the shared PlantSpeciesPager in a RecyclerView and lets the user search
 * them, tap hot keywords, scan with CaptureActivity, and add or cancel a task through confirm
 * dialogs. onCreate builds the views, then binds the listeners, then either shows the cached list
 * or loads it on a pool thread while the refresh spinner runs. Results from background tasks and
 * the GATT session reach the UI through the PlantStrategyHandler in handler. The helper listener
 * classes work on this screen through its package-visible fields.
 */
package com.garvebex.la.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import app.account.auth.CommonUtils;
import app.adapter.PlantAdapter;
import app.ble.gatt.GattConnection;
import app.ble.gatt.PlantSpeciesPager;
import app.util.ActivityStack;

import com.garvebex.la.R;
import com.garvebex.la.ui.utils.ClearEditText;
import com.garvebex.la.ui.view.ConfirmDialog;
import com.p2p.core.utils.ThreadPoolManager;

/**
 * "植物策略选择"
 */
public class PlantStrategySelectActivity extends BaseActivity implements GattConnection.ResultListener {

    /**
     * Set when a hot keyword is tapped, just before that keyword is written into the search box.
     */
    boolean searchTriggered; // 是否点击了搜索热词
    RecyclerView recyclerView; // 植物列表视图
    SwipeRefreshLayout refreshLayout; // 刷新控制控件
    PlantSpeciesPager plantManager; // 植物数据加载管理器
    ClearEditText searchEditText; // 植物搜索框
    ViewGroup hotSearchLayout; // 植物搜索热词
    PlantAdapter adapter; // 植物适配器
    LinearLayoutManager layoutManager; // 列表项目布局管理器
    String keyword = ""; // 植物搜索关键词
    private ConfirmDialog addTaskDialog; // 弹出窗口

    /**
     * Created with the instance, so it already exists for the adapter and for onResult.
     */
    Handler handler = new PlantStrategyHandler(this);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // From a screen started with requestCode 0, the row at the returned position is redrawn
        // only when change is true.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            boolean change = data.getBooleanExtra("change", false);
            if (change) {
                int position = data.getIntExtra("position", -1);
                adapter.notifyItemChanged(position);
            }
        }
        // For the CaptureActivity scan (requestCode 1), the result text is read and a fixed toast
        // is shown whatever it contains.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            data.getStringExtra("result").trim();
            CommonUtils.showSingleToast(this, "未能识别出植物");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_top_back:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.iv_discriminated_plant:
                Intent intent = new Intent(this, CaptureActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.iv_strategy_cancel:
                ConfirmDialog cancelDialog = new ConfirmDialog(this, new PlantSelectDialogListener(this));
                cancelDialog.setTitle("取消任务");
                cancelDialog.setMessage("取消已添加的任务？");
                cancelDialog.show();
                break;
            // Each hot-keyword tap clears focus from the box, which hides the hot-search row
            // through SearchFocusChangeListener. It then hides the soft keyboard if the input
            // method is active, and writes its keyword into the box, where the added TextWatcher
            // receives the change.
            case R.id.tv_search_wet:
                searchTriggered = true;
                searchEditText.clearFocus();
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager.isActive()) {
                    inputManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                }
                searchEditText.setText("喜湿");
                break;
            case R.id.tv_search_dry:
                searchTriggered = true;
                searchEditText.clearFocus();
                InputMethodManager inputManager1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager1.isActive()) {
                    inputManager1.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                }
                searchEditText.setText("耐旱");
                break;
            case R.id.tv_search_flower:
                searchTriggered = true;
                searchEditText.clearFocus();
                InputMethodManager inputManager2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager2.isActive()) {
                    inputManager2.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                }
                searchEditText.setText("花期 5");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_plant_strategy_select);
        ActivityStack.push(this);

        initViews();
        bindListeners();

        // hasData chooses between showing the cached pages and a fresh load. The spinner is set
        // before the task is queued, so it is visible for the whole load.
        if (plantManager.hasData()) {
            showPlantList();
        } else {
            // 加载数据时显示刷新进度条
            refreshLayout.setRefreshing(true);
            loadPlants();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the page state of the shared pager instance when this screen is destroyed.
        plantManager.clearPage();
    }

    @Override
    public void onPause() {
        super.onPause();
        // 页面关闭时停止滚动并清空消息队列
        if (isFinishing()) {
            recyclerView.stopScroll();
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds a new adapter on each call and gives it the handler and the add-task dialog. It
     * attaches the adapter, then loads the first page before asking for a full redraw.
     */
    final void showPlantList() {
        adapter = new PlantAdapter(this, handler);
        adapter.setListener(addTaskDialog);
        recyclerView.setAdapter(adapter);
        plantManager.loadFirstPage();
        adapter.notifyDataSetChanged();
    }

    // 为相关视图控件绑定点击事件监听器
    private void bindListeners() {
        findViewById(R.id.iv_discriminated_plant).setOnClickListener(this);
        findViewById(R.id.iv_strategy_cancel).setOnClickListener(this);
        findViewById(R.id.iv_top_back).setOnClickListener(this);
        findViewById(R.id.tv_search_flower).setOnClickListener(this);
        findViewById(R.id.tv_search_wet).setOnClickListener(this);
        findViewById(R.id.tv_search_dry).setOnClickListener(this);

        // The focus listener toggles the hot-search row and the pre-IME listener clears focus on
        // Back. The remaining listeners pass key events, text changes and pull-to-refresh to their
        // helper classes.
        searchEditText.setOnFocusChangeListener(new SearchFocusChangeListener(this));
        searchEditText.setOnKeyPerIme(new SearchKeyListener(this));
        searchEditText.setOnKeyListener(new PlantSearchKeyListener(this));
        searchEditText.addTextChangedListener(new PlantSearchTextWatcher(this));
        refreshLayout.setOnRefreshListener(new PlantRefreshListener(this));
        recyclerView.setLayoutManager(layoutManager);
    }

    private void loadPlants() {
        ThreadPoolManager.getInstance().addTask(new PlantListLoadTask(this));
    }

    private void initViews() {
        final TextView titleTextView = (TextView) findViewById(R.id.tv_top_title);
        titleTextView.setText("植物信息");
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.plant_progress_bar);
        searchEditText = (ClearEditText) findViewById(R.id.plant_name_edit);
        hotSearchLayout = (ViewGroup) findViewById(R.id.fl_hot_search);
        recyclerView = (RecyclerView) findViewById(R.id.plant_recycler_view);
        recyclerView.setHasFixedSize(true);
        // 关闭列表项变更时的动画
        recyclerView.setItemAnimator(null);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.app_theme_green_light));
        // Built once and shared with every adapter through setListener; its listener reads
        // adapter.selectedSpecies when confirmed.
        addTaskDialog = new ConfirmDialog(this, new PlantStrategyDialogListener(this));
        addTaskDialog.setTitle("添加任务");
        plantManager = PlantSpeciesPager.getInstance();
        layoutManager = new LinearLayoutManager(this);
    }

    @Override
    public void onResult(boolean isSuccess) {
        // Posts the result to handler as message 5, with arg1 set to 1 on success and 0 on
        // failure, so PlantStrategyHandler updates the views on its own thread.
        Message msg = Message.obtain(handler, 5);
        msg.arg1 = isSuccess ? 1 : 0;
        msg.sendToTarget();
    }

    @Override
    public String getPageName() {
        return "PlantSelect";
    }
}
