/*
 * Shows a swipe-to-refresh list of articles. onViewCreated wires the views, the data source and
 * the adapter, turns the spinner on and calls loadData. loadData queues a LoadTask that loads a
 * page from dataSource and posts the result to handler. That handler is a LoadHandler, which
 * updates the list and spinner. Pulling to refresh goes through a ForwardingRefreshListener built
 * around this fragment.
 */
package com.garvebex.la.ui.device;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.adapter.ArticleAdapter;
import app.ble.gatt.ArticleList;

import com.garvebex.la.R;
import com.p2p.core.utils.ThreadPoolManager;

public class StudyFragment extends Fragment {
    SwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    ArticleAdapter adapter;
    ArticleList dataSource;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * LoadHandler's view updates run there. It exists before any LoadTask can post to it.
     */
    Handler handler = new LoadHandler(this);    //消息处理

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_study, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.tv_top_title)).setText(R.string.study_btn);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_refresh);  //刷新
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_article_list);     //列表
        layoutManager = new LinearLayoutManager(getActivity());                         //列表布局
        dataSource = new ArticleList();                                                 //数据源
        adapter = new ArticleAdapter(getActivity(), dataSource);                            //适配器
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.app_theme_green_light));     //刷新颜色
        refreshLayout.setOnRefreshListener(new ForwardingRefreshListener(this));                        //刷新监听

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Setting the spinner from code does not fire the refresh listener, so the first load is
        // started by hand; LoadHandler turns the spinner off when the result arrives.
        refreshLayout.setRefreshing(true);
        loadData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
    }

    public static StudyFragment newInstance() {
        StudyFragment instance = new StudyFragment();
        return instance;
    }

    /**
     * Returns at once; the page loads on a pool thread and the outcome reaches the views only
     * through handler.
     */
    final void loadData() {
        ThreadPoolManager.getInstance().addTask(new LoadTask(this));
    }
}
