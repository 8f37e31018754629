/*
 * Shows the first step of online camera setup with two ways forward. Both open
 * CameraConnectSecondActivity, and the second also passes "newCamera" = true so the next screen
 * asks for a camera password and looks for a camera hotspot. Each choice closes this screen, so
 * going back skips it, and the back arrow just closes it.
 */
package com.garvebex.la.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.garvebex.la.R;

public class CameraConnectFirstActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_camera_connect_first);

        TextView title = (TextView) findViewById(R.id.tv_top_title);
        title.setText(R.string.intelligent_online);

        findViewById(R.id.next).setOnClickListener(v -> {
            Intent intent = new Intent(CameraConnectFirstActivity.this, CameraConnectSecondActivity.class);
            startActivity(intent);
            finish();
        });

        findViewById(R.id.next_new).setOnClickListener(v -> {
            Intent intent = new Intent(CameraConnectFirstActivity.this, CameraConnectSecondActivity.class);
            intent.putExtra("newCamera", true);
            startActivity(intent);
            finish();
        });
        findViewById(R.id.iv_top_back).setOnClickListener(v -> finish());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
