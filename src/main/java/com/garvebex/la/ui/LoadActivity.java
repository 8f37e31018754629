/*
 * Splash screen. It shows the bundled loading image through Glide with center crop and a 1600 ms
 * cross-fade, and opens the main thread's StrictMode policy. It also sets the app's directory
 * paths in AppConstants and logs the display metrics. After 2000 ms it starts LoginActivity and
 * finishes itself.
 */
package com.garvebex.la.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import app.account.auth.CommonUtils;
import app.util.AppConstants;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.garvebex.la.R;

public class LoadActivity extends Activity {
    private ImageView loadView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load);

        RequestOptions requestOptions = RequestOptions.centerCropTransform()
                .dontAnimate();
        loadView = (ImageView) findViewById(R.id.iv_load_view);
        RequestBuilder<Drawable> builder = Glide
                .with(LoadActivity.this).load(Integer.valueOf(R.drawable.app_loading_2));
        builder.apply(requestOptions);
        // The cross-fade lasts 1600 ms, shorter than the 2000 ms the screen stays up.
        builder.transition(new com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions().crossFade(1600));
        // 显示本地图片
        builder.into(loadView);

        // 放开主线程的严格模式限制
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        // permitAll turns off every StrictMode check for the main thread, and the policy stays in
        // place after this screen finishes.
        StrictMode.setThreadPolicy(policy);
        // 初始化app中涉及到的缓存文件夹
        AppConstants.cacheDir = LoadActivity.this.getFilesDir().getPath() + "/";
        AppConstants.imageDir = LoadActivity.this.getCacheDir().getPath() + "/";
        // The metrics are read only for the log lines below.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        CommonUtils.logInfo("DisplayMetrics", " widthPixels = " + dm.widthPixels);
        CommonUtils.logInfo("DisplayMetrics", " heightPixels = " + dm.heightPixels);
        CommonUtils.logInfo("DisplayMetrics", " density = " + dm.density);
        CommonUtils.logInfo("DisplayMetrics", " densityDpi = " + dm.densityDpi);
        CommonUtils.logInfo("DisplayMetrics", " scaledDensity = " + dm.scaledDensity);
        CommonUtils.logInfo("DisplayMetrics", " xdpi = " + dm.xdpi);
        CommonUtils.logInfo("DisplayMetrics", " ydpi = " + dm.ydpi);

        // 一段时间之后, 开启登陆页面, 并结束当前页面
        new Handler().postDelayed(() -> {
            Intent intent = new Intent(LoadActivity.this, LoginActivity.class);
            startActivity(intent);
            LoadActivity.this.finish();
        }, 2000L);
    }
}
