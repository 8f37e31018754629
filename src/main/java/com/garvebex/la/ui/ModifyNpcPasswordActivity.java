/*
 * Screen for changing a device's password. It reads the old, new and repeated passwords and checks
 * them locally. It then shows a verification dialog and sends the encrypted old and new values to
 * the device through P2PHandler. The outcome arrives as a broadcast, handled by a
 * PasswordResultReceiver built around this activity. That receiver is registered in onCreate after
 * the views exist and unregistered in onDestroy. The plain new password stays in pendingPassword
 * while the request is in flight.
 */
package com.garvebex.la.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.p2p.setting.ToastUtil;

import com.garvebex.la.R;
import com.garvebex.la.ui.view.widget.MyPassLinearLayout;
import com.landalia.data.Contact;
import com.landalia.global.AppBroadcaster;
import com.landalia.view.DialogManager;
import com.p2p.core.P2PHandler;

public class ModifyNpcPasswordActivity extends BaseActivity implements
        View.OnClickListener {

    ImageView backButton;
    Button saveButton;
    EditText oldPwdInput, newPwdInput, reNewPwdInput;
    String oldPwdText, newPwdText, reNewPwdText;
    DialogManager dialog;
    Contact contact;
    Context context;
    /**
     * Holds the typed new password in plain text once the request is sent, because newPwdText is
     * overwritten with its encrypted form.
     */
    String pendingPassword;
    private BroadcastReceiver receiver = new PasswordResultReceiver(this);
    private boolean receiverRegistered = false;

    /**
     * Set from the isWeakPwd intent extra before initViews, where it picks which hint text is
     * shown.
     */
    boolean weakPwd = false;
    TextView weakPwdTip;

    private MyPassLinearLayout pwdStrengthBar;

    public void initViews() {
        backButton = (ImageView) findViewById(R.id.back_btn);
        saveButton = (Button) findViewById(R.id.save);
        oldPwdInput = (EditText) findViewById(R.id.old_pwd);
        newPwdInput = (EditText) findViewById(R.id.new_pwd);
        reNewPwdInput = (EditText) findViewById(R.id.re_new_pwd);

        oldPwdInput.setTransformationMethod(PasswordTransformationMethod
                .getInstance());
        newPwdInput.setTransformationMethod(PasswordTransformationMethod
                .getInstance());
        reNewPwdInput.setTransformationMethod(PasswordTransformationMethod
                .getInstance());

        pwdStrengthBar = (MyPassLinearLayout) findViewById(R.id.ll_p);
        pwdStrengthBar.setEditextListener(newPwdInput);

        weakPwdTip = (TextView) findViewById(R.id.tv_weak_password);
        if (weakPwd) {
            weakPwdTip.setText(getResources().getString(R.string.weak_password));
        } else {
            weakPwdTip.setText(getResources().getString(R.string.new_device_password));
        }

        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    public void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.yoosee.ACK_RET_SET_DEVICE_PASSWORD");
        filter.addAction("com.yoosee.RET_SET_DEVICE_PASSWORD");
        filter.addAction("com.yoosee.RET_DEVICE_NOT_SUPPORT");
        // Registration uses the context set in onCreate, so context has to be assigned before this
        // runs.
        AppBroadcaster.registerReceiver(context, receiver, filter);
        receiverRegistered = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.save:
                oldPwdText = oldPwdInput.getText().toString();
                newPwdText = newPwdInput.getText().toString();
                reNewPwdText = reNewPwdInput.getText().toString();
                // Checks run in a fixed order and stop at the first failure with a toast. Blank
                // tests use trim, so an entry of only spaces counts as empty.
                if ("".equals(oldPwdText.trim())) {
                    ToastUtil
                            .showToast(context, R.string.input_old_device_pwd);
                    return;
                }
                if ("".equals(newPwdText.trim())) {
                    ToastUtil.showToast(context, R.string.input_new_device_pwd);
                    return;
                }
                // Rejects a new password longer than 30 characters or starting with the digit 0.
                // For example, "0123" fails and "1230" passes. charAt(0) cannot throw here,
                // because the check above already ruled out an empty string.
                if (newPwdText.length() > 30 || newPwdText.charAt(0) == '0') {
                    ToastUtil.showToast(context,
                            R.string.device_password_invalid);
                    return;
                }
                if ("".equals(reNewPwdText.trim())) {
                    ToastUtil.showToast(context,
                            R.string.input_re_new_device_pwd);
                    return;
                }
                // The repeat is compared exactly and untrimmed, so a trailing space in only one
                // field counts as a mismatch.
                if (!reNewPwdText.equals(newPwdText)) {
                    ToastUtil.showToast(context, R.string.pwd_inconsistence);
                    return;
                }
                if (dialog == null) {
                    dialog = new DialogManager(this, getResources().getString(
                            R.string.verification), "", "", "");
                    dialog.setDialogType(2);
                }
                dialog.showByType();

                pendingPassword = newPwdText;

                // From here on, oldPwdText and newPwdText hold the EntryPassword results rather
                // than what was typed.
                oldPwdText = P2PHandler.getInstance()
                        .EntryPassword(oldPwdText);
                newPwdText = P2PHandler.getInstance()
                        .EntryPassword(newPwdText);
                P2PHandler.getInstance().setDevicePassword(contact.contactId,
                        oldPwdText, newPwdText);

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.modify_npc_pwd);
        contact = (Contact) getIntent().getSerializableExtra("contact");

        weakPwd = getIntent().getBooleanExtra("isWeakPwd", false);

        // Assigned before registerReceiver, which passes it to AppBroadcaster. The toasts in
        // onClick use it as well.
        context = this;
        initViews();
        registerReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flag keeps a receiver that was never registered from being unregistered.
        if (receiverRegistered) {
            AppBroadcaster.unregisterReceiver(context, receiver);
            receiverRegistered = false;
        }
    }

    @Override
    public String getPageName() {
        return "ModifyNpcPassword";
    }
}
