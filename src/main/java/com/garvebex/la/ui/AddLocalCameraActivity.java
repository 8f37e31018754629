/*
 * Shows a list backed by ContactListAdapter under a titled top bar, and the back button finishes
 * the activity. onCreate must set activity before initViews, which passes it to the adapter.
 */
package com.garvebex.la.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.ContactListAdapter;

import com.garvebex.la.R;

public class AddLocalCameraActivity extends BaseActivity {

    private Activity activity;
    private ListView localList;
    private ContactListAdapter adapter;
    private ImageView backButton;

    /**
     * Needs setContentView to have run first, since each view is looked up by id in that layout;
     * back is the only view given this listener.
     */
    public void initViews() {
        backButton = (ImageView)findViewById(R.id.iv_top_back);
        localList = (ListView) findViewById(R.id.local_list);
        adapter = new ContactListAdapter(activity);
        localList.setAdapter(adapter);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ignores every view id except the back button.
        switch (v.getId()) {
            case R.id.iv_top_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题
        setContentView(R.layout.activity_add_local_camera);
        activity = this;
        TextView title = (TextView) findViewById(R.id.tv_top_title);
        title.setText(R.string.add_local_device);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
