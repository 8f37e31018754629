/*
 * Registers an account (command 1) or changes its password (command 2) using a phone number, an
 * SMS verification code and a password. The code is requested through SMSSDK with the selected
 * country code, and its results go to the SmsEventHandler registered in onCreate. The submit
 * button validates the three inputs and queues an AccountActionRunnable on the thread pool. The
 * handler and resetTask are built in the constructor, and once the page is finishing, onPause
 * tears down the handler, workerThread and SMS registration.
 */
package com.garvebex.la.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import app.account.auth.CommonUtils;
import app.util.ActivityStack;
import app.util.InputValidator;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import cn.smssdk.gui.CountryPage;

import com.garvebex.la.R;
import com.garvebex.la.ui.utils.PasswordEditText;
import com.garvebex.la.ui.view.LoadingDialog;
import com.mob.tools.FakeActivity;
import com.p2p.core.utils.ThreadPoolManager;

import java.util.HashMap;

/**
 * 用户注册与修改密码页面类.
 */
public class UserAccountActivity extends BaseActivity {
    /**
     * 上一个页面传过来的命令，1代表注册，2代表修改密码.
     */
    int command;

    Runnable resetTask;

    /**
     * 获取验证码按钮.
     */
    TextView verificationButton;

    /**
     * 首选项.
     */
    SharedPreferences prefs;

    /**
     * 国家区号.
     */
    String countryCode;

    /**
     * 加载中对话框.
     */
    LoadingDialog loadingDialog;

    /**
     * 工作线程.
     */
    Thread workerThread;

    /**
     * 页面状态.
     */
    int pageState;

    /**
     * activity中的Handler,会被各线程调用.
     */
    Handler handler;

    /**
     * 电话输入框.
     */
    private EditText phoneEdit;

    /**
     * 验证码输入框.
     */
    private EditText verifyEdit;

    /**
     * 密码输入框.
     */
    private PasswordEditText passwordEdit;

    /**
     * 国家区域显示.
     */
    private TextView countryView;

    /**
     * 短信验证事件监听.
     */
    private EventHandler smsEventHandler;

    /**
     * Constructor.
     */
    public UserAccountActivity() {
        // Both are created before onCreate runs, so they exist before any view does; handler
        // becomes null again once a finishing page pauses.
        this.handler = new UserAccountHandler(this);
        this.resetTask = new UserAccountCountdownTask(this);
    }

    /**
     * 点击事件listener.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.user_button){
            // The input method service may be absent, hence the null check before hiding the
            // keyboard.
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (manager != null) {
                manager.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0);
            }

            String phone = phoneEdit.getText().toString();
            String verification = verifyEdit.getText().toString();
            String password = passwordEdit.getText().toString();

            // An account needs at least 6 characters, so "12345" is rejected with a toast.
            if (TextUtils.isEmpty(phone) || phone.length() < 6) {
                CommonUtils.showSingleToast(UserAccountActivity.this, "无效帐号");
                return;
            }

            // A verification code needs at least 4 characters, and longer codes pass here
            // unchanged.
            if (TextUtils.isEmpty(verification) || verification.length() < 4) {
                CommonUtils.showSingleToast(UserAccountActivity.this, "无效验证码");
                return;
            }

            if (TextUtils.isEmpty(password) || !InputValidator.isAlphanumeric(password)) {
                CommonUtils.showSingleToast(UserAccountActivity.this, "无效密码");
                return;
            }

            if (loadingDialog != null) loadingDialog.show();
            // 后台执行注册或修改密码任务
            ThreadPoolManager.getInstance().addTask(new AccountActionRunnable(this, phone, verification, password));
        }

        if (id == R.id.iv_top_back) {
            // Closes pages by name through ActivityStack; "UserAccount" is the name getPageName
            // returns for this page.
            ActivityStack.finishByNames(new String[]{"UserAccount"});
        }

        if (id == R.id.country) {
            // The picked country comes back through CountryPickerResultHandler.onResult, which
            // updates countryCode and the label.
            CountryPage countryPage = new CountryPage();
            countryPage.showForResult(this, null, new CountryPickerResultHandler());
        }

        if (id == R.id.get_verification) {
            // 判断手机号码是否输入正确
            String phone = phoneEdit.getText().toString();
            // Only emptiness is checked before sending, and the 6-character rule applies only at
            // submit.
            if (TextUtils.isEmpty(phone)) {
                CommonUtils.showSingleToast(UserAccountActivity.this, "请输入有效手机号");
                return;
            }

            // 发送请求获取短信验证码，结果由smsEventHandler异步处理
            verificationButton.setClickable(false);
            // The button stays unclickable and greyed after the request, and nothing in this class
            // makes it clickable again.
            verificationButton.setTextColor(UserAccountActivity.this.getResources().getColor(R.color.setting));
            // countryCode is 86 unless the picker has changed it.
            SMSSDK.getVerificationCode(countryCode, phone);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Window features have to be requested before setContentView, which is why this call comes
        // first.
        getWindow().requestFeature(1);
        setContentView(R.layout.activity_user_account);
        // Pushed onto ActivityStack so that finishByNames with "UserAccount" can find and close
        // it.
        ActivityStack.push(this);

        // A missing extra gives 0, which leaves the title text unset.
        command = getIntent().getIntExtra("command", 0);
        countryCode = "86";
        prefs = getSharedPreferences("user", Activity.MODE_PRIVATE);

        loadingDialog = new LoadingDialog(this);

        // 页面文字显示
        TextView textView = findViewById(R.id.tv_top_title);
        if (command == 1) textView.setText("注册");
        if (command == 2) textView.setText("修改密码");

        verificationButton = findViewById(R.id.get_verification);
        countryView = findViewById(R.id.country);
        phoneEdit = findViewById(R.id.phone_edit);
        verifyEdit = findViewById(R.id.verify_edit);
        passwordEdit = findViewById(R.id.password_edit);

        // Matches the default countryCode of 86 set above.
        countryView.setText("中国   +86");

        // 点击监听
        countryView.setOnClickListener(this::onClick);
        verificationButton.setOnClickListener(this::onClick);

        findViewById(R.id.iv_top_back).setOnClickListener(this::onClick);

        //验证码依赖第三方mob
        findViewById(R.id.user_button).setOnClickListener(this::onClick);
        smsEventHandler = new SmsEventHandler(this);
        // Registered on every creation, but unregistered in onPause only when the page is
        // finishing.
        SMSSDK.registerEventHandler(smsEventHandler);
    }

    @Override
    public void onPause() {
        super.onPause();
        // A page that is only paused keeps its handler, worker thread and SMS registration.
        if (isFinishing()) {
            // 如果当前已经在结束过程中，回收资源
            if (handler != null) {
                // A null token removes every pending message and posted callback before the
                // reference is dropped.
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }

            if (workerThread != null) {
                workerThread.interrupt();
                workerThread = null;
            }
            SMSSDK.unregisterEventHandler(smsEventHandler);
        }
    }

    @Override
    public String getPageName() {
        return "UserAccount";
    }

    /**
     * 接收到国家区号目录选择内容后的处理类.
     */
    class CountryPickerResultHandler extends FakeActivity {
        @Override
        public void onResult(HashMap<String, Object> data) {
            Log.e("MyFakeActivity", "onResult  data = " + data);
            int page = (Integer) data.get("page");
            if (page == 1) {// 国家列表返回
                // The result is read with the name at index 0 and the dial code at index 1; a null
                // result leaves the current choice as it was.
                String[] country = SMSSDK.getCountry((String) data.get("id"));
                if (country != null) {
                    countryCode = country[1];
                    countryView.setText(country[0] + "   +" + UserAccountActivity.this.countryCode);
                }
            }
        }
    }
}
