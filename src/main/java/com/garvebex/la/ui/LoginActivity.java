/*
 * Login screen with three ways in: email and password, phone number plus SMS code (chosen by a
 * checkbox), or a scanned QR code whose text is turned into credentials. Each path checks its
 * input, shows the loading dialog, sets InputValidator.required to false and hands a task to
 * ThreadPoolManager; results come back through the LoginResultHandler held in handler. Views are
 * bound in initViews before initListeners attaches listeners. The SMSSDK event handler registered
 * there is unregistered in onDestroy and in a finishing onPause. The country picker updates
 * countryCode, which goes with every verification code request.
 */
package com.garvebex.la.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.account.auth.CommonUtils;
import app.util.ActivityStack;
import app.util.AppConstants;
import app.util.InputValidator;

import cn.smssdk.SMSSDK;
import cn.smssdk.gui.CountryPage;

import com.bumptech.glide.Glide;
import com.garvebex.la.R;
import com.garvebex.app.net.SessionConfig;
import com.garvebex.la.service.NotificationService;
import com.garvebex.la.ui.utils.ClearEditText;
import com.garvebex.la.ui.utils.NetworkChecker;
import com.garvebex.la.ui.utils.PasswordEditText;
import com.garvebex.la.ui.view.LoadingDialog;
import com.mob.tools.FakeActivity;
import com.p2p.core.utils.ThreadPoolManager;

import java.util.HashMap;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class LoginActivity extends Activity implements  View.OnClickListener,
        EasyPermissions.PermissionCallbacks {
    private ImageView loginImage;
    private ClearEditText emailEdit;
    private PasswordEditText passwordEdit;
    private Button loginButton;
    private TextView signUpText;
    /**
     * Stored account from the "user" preferences; attemptLogin overwrites it with the email or, in
     * phone mode, the phone number entered.
     */
    String savedEmail;
    SharedPreferences preferences;
    /**
     * Stored password; attemptLogin replaces it only in email mode.
     */
    String savedPassword;
    LoadingDialog loadingDialog;

    private NetworkChecker networkChecker;
    RelativeLayout emailLayout;

    RelativeLayout phoneLayout;
    CheckBox loginWaySwitch;
    private TextView phoneInput;

    private TextView countryText;

    private TextView verificationInput;
    TextView verificationButton;
    /**
     * Dialing code sent with verification requests; starts as "86" in initViews and is replaced by
     * CountryPickCallback.
     */
    String countryCode;
    int verifyCountdown;
    /**
     * True between onResume and onPause.
     */
    boolean resumed;
    /**
     * Interrupted and cleared by onPause once the activity is finishing.
     */
    Thread workerThread;
    /**
     * Receives login results; onDestroy and a finishing onPause remove its pending messages and
     * callbacks.
     */
    Handler handler=new LoginResultHandler(this);
    Runnable pendingRunnable=new LoginCountdownTask(this);
    /**
     * True for form logins started by attemptLogin, false for QR-code logins started in
     * onActivityResult.
     */
    boolean loginRequested;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the CaptureActivity scan, started from onClick and from the permission
        // callback onPermissionsGranted. The intent is read without a null check, so this branch expects a RESULT_OK
        // that carries an intent.
        if (requestCode == 0 &&
                resultCode == RESULT_OK){
            // The scanned text is trimmed, passed through CommonUtils.unshuffle and split into a
            // pair; a null result means it could not be read as credentials, so only a toast is
            // shown.
            String code = data.getStringExtra("result");
            String[] arr = CommonUtils.splitPair(CommonUtils.unshuffle(
                    code.trim()));
            if (arr != null) {
                loadingDialog.show();
                // Marks this as a scan login and clears InputValidator.required as the form path
                // does, before the credential pair goes to LoginCredentialsTask.
                loginRequested = false;
                InputValidator.required = false;
                ThreadPoolManager.getInstance().addTask(new LoginCredentialsTask
                        (this, arr));
            } else {
                CommonUtils.showSingleToast(this, R.string.invalid_qr_code);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Sign-up clears InputValidator.required and the logged-in flag before opening
            // UserAccountActivity with command 1.
            case R.id.sign_up://注册
                InputValidator.required = false;
                SessionConfig.getInstance().setLoggedIn(false);
                Intent intent = new Intent(this, UserAccountActivity.class);
                intent.putExtra("command", 1);
                startActivity(intent);
                break;
            case R.id.login_btn://发送邮箱和密码
                attemptLogin();
                break;
            case R.id.tv_login_scan_code: //扫描二维码
                // Request code 1 ties the camera request to the permission callbacks below.
                if (EasyPermissions.hasPermissions(this, "android.permission.CAMERA")) {
                    startActivityForResult(new Intent(this, CaptureActivity.class), 0);
                } else {
                    EasyPermissions.requestPermissions(this,
                            getString(R.string.phone_granted_hint),
                            1, new String[]{"android.permission.CAMERA"});
                }
                break;
            case R.id.phone_country://选择国家
                // The chosen country comes back through CountryPickCallback.onResult, which
                // updates countryCode and the label.
                new CountryPage().showForResult(this, null, new CountryPickCallback());
                break;
            case R.id.get_verification://获取到验证码
                String phone = phoneInput.getText().toString();
                // An empty number returns early and leaves the button clickable.
                if (TextUtils.isEmpty(phone)) {
                    CommonUtils.showSingleToast(this, R.string.input_phone_number);
                    return;
                }

                // The button is made unclickable and greyed before the request goes out, so
                // repeated taps do not send more codes.
                verificationButton.setClickable(false);
                verificationButton.setTextColor(getResources().getColor(R.color.setting));
                // The number is sent with the current dialing code, "86" unless the picker changed
                // it.
                SMSSDK.getVerificationCode(countryCode, phone);

                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
        // Set up the login form.
        initViews();
        // Listeners are attached only after initViews, because they use the views it binds.
        initListeners();
        loadingDialog = new LoadingDialog(this);
        networkChecker = new NetworkChecker(this);
    }

    @Override
    protected void onDestroy() {
        // The null checks cover a finishing onPause that already ran this cleanup and set
        // loadingDialog to null.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Drops the SMSSDK handler registered in initListeners.
        SMSSDK.unregisterAllEventHandler();
        super.onDestroy();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of a held back key counts. It finishes every activity in
        // ActivityStack, stops the NotificationService started by MainActivity and ends the
        // process, so the event is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            ActivityStack.finishAll();
            Intent intent = new Intent(getApplication(), NotificationService.class);
            getApplication().stopService(intent);
            System.exit(0);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        // A pause that does not end the activity only clears resumed; the handler, dialog, worker
        // thread and SMS handler are released only when finishing.
        if (!isFinishing()) {
            return;
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            // The field is nulled only when the dialog was showing; attemptLogin checks for null
            // before showing it.
            loadingDialog = null;
        }
        if (workerThread != null) {
            workerThread.interrupt();
            workerThread = null;
        }
        SMSSDK.unregisterAllEventHandler();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions turns the result into a call to onPermissionsGranted or
        // onPermissionsDenied below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    private void initViews() {
        loginImage = (ImageView) findViewById(R.id.iv_login_image);
        Glide.with(this).load(R.drawable.garvebex_title_icon).into(loginImage);
        emailLayout = (RelativeLayout) findViewById(R.id.rel_email);
        phoneLayout = (RelativeLayout) findViewById(R.id.rel_phone);
        emailEdit = (ClearEditText) findViewById(R.id.login_email);
        passwordEdit = (PasswordEditText) findViewById(R.id.login_pwd);
        // Both stored values default to empty strings, so the length check below sees 0 when
        // nothing was saved.
        preferences = getSharedPreferences("user", MODE_PRIVATE);
        savedEmail = preferences.getString("email", "");
        savedPassword = preferences.getString("password", "");
        countryCode = "86";
        findViewById(R.id.tv_login_scan_code).setOnClickListener(this);
        loginButton = (Button) findViewById(R.id.login_btn);
        signUpText = (TextView) findViewById(R.id.sign_up);
        loginWaySwitch = (CheckBox) findViewById(R.id.switch_login_way);
        phoneInput = (TextView) findViewById(R.id.login_phone);
        countryText = (TextView) findViewById(R.id.phone_country);
        verificationInput = (TextView) findViewById(R.id.login_verification);
        verificationButton = (TextView) findViewById(R.id.get_verification);
        emailEdit.setText(savedEmail);
        // A stored password of 20 or more characters is not put into the field, which then stays
        // empty.
        if (savedPassword.length() < 20) {
            passwordEdit.setText(savedPassword);
        }
        // The phone field is filled from the same stored account as the email field, since
        // attemptLogin keeps either kind in savedEmail.
        phoneInput.setText(savedEmail);
    }

    private void initListeners() {
        emailEdit.setOnClickListener(this);
        passwordEdit.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        signUpText.setOnClickListener(this);
        // Method references route these views to the same onClick switch as the listeners above.
        countryText.setOnClickListener(this::onClick);
        verificationButton.setOnClickListener(this::onClick);
        loginWaySwitch.setOnCheckedChangeListener(new LoginCheckedListener(this));
        SMSSDK.registerEventHandler(new LoginSmsEventHandler(this));
        // A long press changes AppConstants.host. If the password field starts with the prefix
        // checked below, its text becomes the host. Otherwise the host steps through three fixed
        // values in a cycle, and any unknown value resets to the first.
        loginButton.setOnLongClickListener(view -> {
                String text = passwordEdit.getText().toString();
                if (!TextUtils.isEmpty(text) && text.startsWith("192.")) {
                    AppConstants.host = text;
                } else if (TextUtils.equals(AppConstants.host,
                            "www.server-host.example")) {
                    AppConstants.host = "192.168.1.106";
                } else if (TextUtils.equals(AppConstants.host,
                        "192.168.1.106")) {
                    AppConstants.host = "203.0.113.53";
                } else {
                    AppConstants.host = "www.server-host.example";
                }
                CommonUtils.showTextToast(this, "切换地址"
                        + AppConstants.host);
                // Returning true consumes the long press, so the normal click that would start a
                // login is not also delivered.
                return true;
            });
    }

    private void attemptLogin() {
        String verify = verificationInput.getText().toString();
        // Set before validation, so it stays true even when a check below returns early.
        loginRequested = true;
        // A checked switch means phone login: the trimmed number needs at least 5 characters and
        // the code at least 4. So "1234", or a three-digit code, gets a toast. No password is
        // read.
        if (loginWaySwitch.isChecked()) {
            savedEmail = phoneInput.getText().toString().trim();
            if (TextUtils.isEmpty(savedEmail) || savedEmail.length() < 5) {
                CommonUtils.showSingleToast(this, R.string.invalid_account);
                return;
            }

            if (TextUtils.isEmpty(verify) || verify.length() < 4) {
                CommonUtils.showSingleToast(this, R.string.invalid_verify);
                return;
            }
        } else {
            // Email mode needs only a non-empty trimmed email and password; the code text is still
            // read and passed to the task.
            savedEmail= emailEdit.getText().toString().trim();
            savedPassword = passwordEdit.getText().toString().trim();
            if (TextUtils.isEmpty(savedEmail) || TextUtils.isEmpty(savedPassword)) {
                CommonUtils.showSingleToast(this, R.string.username_password_notnull);
                return;
            }
        }
        // Nothing is queued while offline; the dialog appears only after every check has passed.
        if (!networkChecker.isNetworkAvailable()) {
            CommonUtils.showSingleToast(this, R.string.no_internet);
            return;
        }
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        // 提交到任务管理器
        InputValidator.required = false;
        // The task gets the verification text in both modes, and its results arrive through
        // handler.
        ThreadPoolManager.getInstance().addTask(new LoginRequestTask(this, verify));
    }

    // Camera permission granted: open the QR code scanner.
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if (requestCode == 1) {
            Intent intent = new Intent(this, CaptureActivity.class);
            startActivityForResult(intent,
                    0);
        }
    }

    // Camera permission denied: point to the app settings if it was denied permanently.
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if (requestCode == 1) {
            // A plain denial does nothing; only a permanent one leads to the dialog that opens the
            // system settings.
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                AppSettingsDialog.Builder builder = new AppSettingsDialog.Builder(this);
                builder.setRationale(R.string.camera_granted_never_hint);
                builder.setPositiveButton(android.R.string.ok);
                builder.setNegativeButton(android.R.string.cancel);
                builder.build().show();
            }
        }

    }

    /**
     * Handles the country page result. Only a result whose "page" entry is 1 is used, and index 1
     * of the looked-up country becomes the dialing code, shown with a leading "+".
     */
    class CountryPickCallback extends FakeActivity {

        @Override
        public void onResult(HashMap<String, Object> data) {
            if (((int) data.get("page")) == 1) {
                String[] country = SMSSDK.getCountry((String) data.get("id"));
                if (country != null) {
                    countryCode = country[1];
                    countryText.setText("+" + countryCode);
                }
            }
        }
    }
}
