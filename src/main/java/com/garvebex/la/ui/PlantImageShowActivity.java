/*
 * Shows one plant species: its name in the title bar, its image loaded by Glide, and thirteen
 * detail fields. The species is looked up in PlantSpeciesPager by list position, with a plantId
 * extra as fallback. When the species has no details yet, a PlantInfoLoader task runs on
 * ThreadPoolManager behind a loading dialog; otherwise fillDetails writes them at once. Leaving
 * through the back icon or the Back key returns the position and the changed flag to the caller
 * with RESULT_OK.
 */
package com.garvebex.la.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.ActivityStack;
import app.ble.gatt.PlantSpeciesPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.garvebex.gillii.protocol.terminal.object.PlantSpecies;
import com.garvebex.gillii.protocol.terminal.object.other.PlantDetailsInfo;
import com.garvebex.la.R;
import com.garvebex.la.ui.view.LoadingDialog;
import com.p2p.core.utils.ThreadPoolManager;

/**
 * "查看植物详情"
 */
public class PlantImageShowActivity extends BaseActivity {

    /**
     * Index of the species in PlantSpeciesPager, returned to the caller in the result intent; it
     * is -1 when the intent has no position extra.
     */
    private int position;
    private ImageView plantImageView;
    private ViewGroup detailsLayout;
    /**
     * Detail views in a fixed order, 0 to 12, matching the fields fillDetails writes.
     */
    TextView[] detailViews;

    PlantDetailsInfo detailsInfo; // 植物详情, 缺少时在后台任务中加载
    /**
     * Sent back to the caller as the change extra when the screen is left.
     */
    boolean changed; // 展现的数据是否被修改了

    PlantSpecies plantSpecies;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_plant_image_show);
        ActivityStack.push(this);

        position = getIntent().getIntExtra("position", -1);
        String plantName = getIntent().getStringExtra("PlantName");
        plantSpecies = PlantSpeciesPager.getInstance().getSpecies(position);
        // If the position does not resolve to a species, the plantId extra (default 0) is mapped
        // to an index. That index replaces position, so the result reports the index actually
        // shown.
        if (plantSpecies == null) {
            int plantId = getIntent().getIntExtra("plantId", 0);
            position = PlantSpeciesPager.getInstance().findIndexByPlantId(plantId);
            plantSpecies = PlantSpeciesPager.getInstance().getSpecies(position);
        }
        // A PlantName extra overrides the species name in the title; an empty or missing one falls
        // back to the species' plantName.
        if (TextUtils.isEmpty(plantName)) {
            plantName = plantSpecies.plantName;
        }

        final TextView nameTextView = (TextView) findViewById(R.id.tv_top_title);
        nameTextView.setText(plantName);
        findViewById(R.id.iv_top_back).setOnClickListener(this);

        plantImageView = (ImageView) findViewById(R.id.plant_image_view);
        detailsInfo = plantSpecies.plantDetailsInfo;

        String imgURL = plantSpecies.imgURL;
        // A null URL becomes an empty string before Uri.parse. The flower_image drawable is shown
        // while loading and on any load error.
        if(imgURL == null) {
            imgURL = "";
        }
        RequestOptions options = RequestOptions.placeholderOf(R.drawable.flower_image).error(R.drawable.flower_image);
        RequestBuilder<Drawable> requestBuilder = Glide.with(this).load(Uri.parse(imgURL));
        requestBuilder.apply(options);
        requestBuilder.into(plantImageView);

        detailsLayout = (ViewGroup) findViewById(R.id.fl_details);
        detailViews = new TextView[13];
        detailViews[0] = (TextView) findViewById(R.id.plant_detail_name);
        detailViews[1] = (TextView) findViewById(R.id.plant_detail__type);
        detailViews[2] = (TextView) findViewById(R.id.plant_detail__place_1);
        detailViews[3] = (TextView) findViewById(R.id.plant_detail__place_2);
        detailViews[4] = (TextView) findViewById(R.id.plant_detail__flower);
        detailViews[5] = (TextView) findViewById(R.id.plant_detail__color);
        detailViews[6] = (TextView) findViewById(R.id.plant_detail__introduction);
        detailViews[7] = (TextView) findViewById(R.id.plant_detail__soil);
        detailViews[8] = (TextView) findViewById(R.id.plant_detail__light);
        detailViews[9] = (TextView) findViewById(R.id.plant_detail__water);
        detailViews[10] = (TextView) findViewById(R.id.plant_detail__manure);
        detailViews[11] = (TextView) findViewById(R.id.plant_detail__branch);
        detailViews[12] = (TextView) findViewById(R.id.plant_detail__check);
        // Missing details are loaded in the background, and the loading dialog is handed to the
        // task; otherwise the views are filled immediately.
        if (detailsInfo == null) {
            LoadingDialog loadingDialog = LoadingDialog.create(this);
            loadingDialog.show();
            ThreadPoolManager.getInstance().addTask(new PlantInfoLoader(this, loadingDialog));
        } else {
            fillDetails();
        }
    }

    /**
     * 将植物详情信息设置到子视图中
     */
    final void fillDetails() {
        // Returns without touching the views while no details are loaded.
        if (detailsInfo == null) {
            return;
        }
        detailViews[0].setText(detailsInfo.PlantName);
        detailViews[1].setText(detailsInfo.PlantType);
        detailViews[2].setText(detailsInfo.PlantPlace1);
        detailViews[3].setText(detailsInfo.PlantPlace2);
        detailViews[4].setText(detailsInfo.PlantFlower);
        detailViews[5].setText(detailsInfo.PlantColor);
        // With no introduction, the whole fl_details layout is hidden. The species' introduction
        // is then built from the flower and colour fields joined by a full-width comma, so flower
        // "May" and colour "red" give "May，red".
        if (TextUtils.isEmpty(detailsInfo.PlantIntroduction)) {
            detailsLayout.setVisibility(View.GONE);
            plantSpecies.introduction = detailsInfo.PlantFlower + "，" + detailsInfo.PlantColor;
        } else {
            detailViews[6].setText(detailsInfo.PlantIntroduction);
        }
        detailViews[7].setText(detailsInfo.PlantSoil);
        detailViews[8].setText(detailsInfo.PlantLight);
        detailViews[9].setText(detailsInfo.PlantWater);
        detailViews[10].setText(detailsInfo.PlantManure);
        detailViews[11].setText(detailsInfo.PlantBranch);
        // The check field is written only when it is non-empty, so otherwise the view keeps the
        // text from its layout.
        if (!TextUtils.isEmpty(detailsInfo.PlantFLowerCheck)) {
            detailViews[12].setText(detailsInfo.PlantFLowerCheck);
        }
    }

    @Override
    public void onClick(View v) {
        // The back icon and the Back key build the same result: position under "position" and
        // changed under "change".
        if (v.getId() == R.id.iv_top_back) {
            Intent result = new Intent();
            result.putExtra("position", position);
            result.putExtra("change", changed);
            setResult(RESULT_OK, result);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent result = new Intent();
            result.putExtra("position", position);
            result.putExtra("change", changed);
            setResult(RESULT_OK, result);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public String getPageName() {
        return "PlantShow";
    }
}
