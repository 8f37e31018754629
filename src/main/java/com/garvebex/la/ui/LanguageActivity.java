/*
 * Language picker with three rows: simplified Chinese, traditional Chinese and English. A row tap
 * sets that locale on this activity's Resources configuration and starts MainActivity with
 * FLAG_ACTIVITY_CLEAR_TOP. The highlighted row then follows the tap. The back arrow just finishes.
 */
package com.garvebex.la.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvebex.la.R;

import java.util.Locale;

public class LanguageActivity extends BaseActivity {
    private ImageView backView;
    /**
     * Rows indexed 0 simplified Chinese, 1 traditional Chinese, 2 English; clickItem and
     * itemSelect both index into this array.
     */
    private RelativeLayout[] item = new RelativeLayout[3];
    /**
     * clickItem and itemSelect both start at 0, the simplified Chinese row.
     */
    private int clickItem;
    private int itemSelect;


    /**
     * Sets the locale on the Resources configuration and applies it with updateConfiguration, so
     * later lookups through these Resources use the new language.
     */
    private void setLanguage(Locale locale){
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        config.locale = locale;
        resources.updateConfiguration(config, dm);
    }

    private void initViews() {
        ((TextView) findViewById(R.id.tv_top_title)).setText(R.string.language_title);
        item[0] = (RelativeLayout) findViewById(R.id.language_zh);
        item[1] = (RelativeLayout) findViewById(R.id.language_tw);
        item[2] = (RelativeLayout) findViewById(R.id.language_en);
        backView = (ImageView) findViewById(R.id.iv_top_back);
    }

    private void bindListeners() {
        item[0].setOnClickListener(this);
        item[1].setOnClickListener(this);
        item[2].setOnClickListener(this);
        backView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

            // The Intent is built for every tap but started only for the three language rows.
            Intent intent = new Intent();
            intent.setClass(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            switch (v.getId()) {
                case R.id.language_en://语言为英文
                    clickItem = 2;
                    setLanguage(Locale.ENGLISH);

                    startActivity(intent);

                    break;
                case R.id.language_tw://语言为繁体中文
                    clickItem = 1;
                    setLanguage(Locale.TRADITIONAL_CHINESE);
                    startActivity(intent);
                    break;
                case R.id.language_zh://语言为简体中文
                    clickItem = 0;
                    setLanguage(Locale.SIMPLIFIED_CHINESE);
                    startActivity(intent);
                    break;
                case R.id.iv_top_back://返回
                    finish();
                    break;

            }

            //记录是否改变语言
            if(itemSelect == clickItem){
                item[itemSelect].setSelected(true);
                item[clickItem].setSelected(true);
                itemSelect = clickItem;
            }else{
                item[itemSelect].setSelected(false);
                item[clickItem].setSelected(true);
                itemSelect = clickItem;
            }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_change_language);
        initViews();
        bindListeners();
    }

}
