/*
 * Takes a name and password for the camera passed in the intent and stores it. With
 * isCreatePassword it also needs the password typed twice, shows a verification dialog and asks
 * the camera over P2P to take the password from EntryPassword; the outcome is left to
 * AddLocalDeviceReceiver through the two actions registered in onCreate. Otherwise it writes the
 * name and both passwords into the contact, updates or adds it in ContactStore, announces it and
 * closes. onDestroy unregisters the receiver and dismisses the dialog.
 */
package com.garvebex.la.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import app.account.auth.CommonUtils;
import app.p2p.setting.ToastUtil;

import com.garvebex.la.R;
import com.garvebex.la.ui.view.widget.MyPassLinearLayout;
import com.landalia.data.Contact;
import com.landalia.global.AppBroadcaster;
import com.landalia.global.ContactStore;
import com.landalia.view.DialogManager;
import com.p2p.core.P2PHandler;

/**
 * Adds a camera found on the LAN (after smart connect). A factory camera without a password
 * (isCreatePassword) gets its first password here; a camera that has one is saved with the
 * password typed.
 */
public class AddLocalDeviceActivity extends BaseActivity {
    Context context;
    Contact contact;
    boolean isCreatePassword;
    String deviceName;
    /**
     * Result of EntryPassword on the typed text; this is what is sent to the camera and stored as
     * contactPassword.
     */
    String devicePassword;
    /**
     * The text as typed, stored as contact.userPassword.
     */
    String userPassword;
    boolean addedFlag = false;
    /**
     * Created only on the initial-password path, so it may still be null in onDestroy.
     */
    DialogManager loadingDialog;

    EditText nameInput;
    EditText pwdInput;
    EditText rePwdInput;
    /**
     * Holds this activity so it can act on the initial-password results.
     */
    private BroadcastReceiver receiver = new AddLocalDeviceReceiver(this);
    /**
     * Guards onDestroy against unregistering a receiver that is not registered.
     */
    private boolean receiverRegistered = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_add_local_device);
        context = this;
        Intent intent = getIntent();
        // The contact must be present, since contactId is read from it below without a null check.
        contact = (Contact) intent.getSerializableExtra("contact");
        isCreatePassword = intent.getBooleanExtra("isCreatePassword", false);

        TextView title = (TextView) findViewById(R.id.tv_top_title);
        title.setText(R.string.add_local_device);
        TextView idText = (TextView) findViewById(R.id.contactId);
        idText.setText(contact.contactId);
        nameInput = (EditText) findViewById(R.id.input_device_name);
        pwdInput = (EditText) findViewById(R.id.input_device_pwd);
        rePwdInput = (EditText) findViewById(R.id.input_device_re_pwd);
        pwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        rePwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // 只有设置初始密码时才需要再次输入
        rePwdInput.setVisibility(isCreatePassword ? View.VISIBLE : View.GONE);
        MyPassLinearLayout passLayout = (MyPassLinearLayout) findViewById(R.id.ll_p);
        passLayout.setEditextListener(pwdInput);
        findViewById(R.id.iv_top_back).setOnClickListener(this);
        findViewById(R.id.bt_save).setOnClickListener(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.yoosee.RET_SET_INIT_PASSWORD");
        filter.addAction("com.yoosee.ACK_RET_SET_INIT_PASSWORD");
        AppBroadcaster.registerReceiver(context, receiver, filter);
        receiverRegistered = true;
    }

    void save() {
        String name = nameInput.getText().toString();
        String pwd = pwdInput.getText().toString();
        if (name.trim().equals("")) {
            ToastUtil.showToast(context, R.string.input_contact_name);
            return;
        }
        if (pwd.trim().equals("")) {
            ToastUtil.showToast(context, R.string.input_contact_pwd);
            return;
        }
        // pwd is non-empty here because the trimmed check passed, so charAt(0) cannot throw; e.g.
        // "0123" is refused, "1230" passes, and 31 characters is too long.
        if (pwd.charAt(0) == '0' || pwd.length() > 30) {
            ToastUtil.showToast(context, R.string.device_password_invalid);
            return;
        }
        // These fields are set before the confirm check, so a mismatch still leaves them updated.
        deviceName = name;
        userPassword = pwd;
        devicePassword = P2PHandler.getInstance().EntryPassword(pwd);
        if (isCreatePassword) {
            // Compares the untrimmed texts, so a trailing space counts as a mismatch.
            if (!pwd.equals(rePwdInput.getText().toString())) {
                ToastUtil.showToast(context, R.string.pwd_inconsistence);
                return;
            }
            // 结果由AddLocalDeviceReceiver处理
            loadingDialog = new DialogManager(context, getString(R.string.verification), "", "", "");
            loadingDialog.setDialogType(2);
            loadingDialog.showByType();
            // Sends the EntryPassword result, not the typed text.
            P2PHandler.getInstance().setInitPassword(contact.contactId, devicePassword);
        } else {
            contact.contactName = deviceName;
            contact.contactPassword = devicePassword;
            contact.userPassword = userPassword;
            // An existing contact is updated in place; only a new one also goes to
            // CommonUtils.updateCameraList.
            if (ContactStore.getInstance().findContact(contact.contactId) != null) {
                ContactStore.getInstance().updateContact(contact);
            } else {
                ContactStore.getInstance().addContact(contact);
                CommonUtils.updateCameraList(contact, true);
            }
            // Runs after the store is written, so listeners that reload the list see the saved
            // contact.
            updateDeviceList();
            ToastUtil.showToast(context, R.string.add_success);
            finish();
        }
    }

    /**
     * Tells the camera list that a camera was added.
     */
    void updateDeviceList() {
        // Two broadcasts carry the same contact: one to refresh the camera list and one to
        // announce the addition.
        Intent refresh = new Intent();
        refresh.setAction("com.yoosee.refresh.contants");
        refresh.putExtra("contact", contact);
        AppBroadcaster.sendBroadcast(context, refresh);

        Intent added = new Intent();
        added.setAction("com.yoosee.ADD_CONTACT_SUCCESS");
        added.putExtra("contact", contact);
        AppBroadcaster.sendBroadcast(context, added);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_top_back:
                finish();
                break;
            case R.id.bt_save:
                save();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared first so that a second call does nothing.
        if (receiverRegistered) {
            receiverRegistered = false;
            AppBroadcaster.unregisterReceiver(context, receiver);
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
