/*
 * Lets the user add a camera by typing its device ID, a display name and a device password, and
 * saves it as a contact. The confirm button runs addDevice, which checks the ID, then any existing
 * entries, then the name, then the password, and stops with a toast at the first failure. A new
 * device is cached in ContactStore, added to the camera list through CommonUtils.updateCameraList
 * and announced with broadcasts before the screen closes. The back arrow only closes the screen.
 */
package com.garvebex.la.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.account.auth.CommonUtils;
import app.p2p.setting.SleepUtils;
import app.p2p.setting.ToastUtil;

import com.garvebex.la.R;
import com.garvebex.la.ui.view.widget.MyPassLinearLayout;
import com.landalia.data.Contact;
import com.landalia.global.AppBroadcaster;
import com.landalia.global.ContactStore;
import com.landalia.global.NpcCommon;
import com.p2p.core.P2PHandler;

import java.io.File;
import java.util.List;

public class CameraAddActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set to this activity in onCreate; most toasts in addDevice use it, so addDevice must not run
     * before onCreate.
     */
    Context context;
    EditText deviceIdInput;
    Button ensureButton;
    private ImageView backButton;
    EditText passwordInput;
    EditText contactNameInput;
   private MyPassLinearLayout passLayout;

    Contact contact;
    /**
     * Filled in step by step by addDevice and read afterwards by sendAddSuccessBroadcasts, so the
     * broadcasts must only be sent after addDevice has set its fields.
     */
    Contact newContact = new Contact();

    public void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_top_back);
        ensureButton = (Button) findViewById(R.id.bt_ensure);
        deviceIdInput = (EditText)findViewById( R.id.input_device_id);
        contactNameInput = (EditText) findViewById(R.id.input_contact_name);
        passwordInput = (EditText) findViewById(R.id.input_contact_pwd);
        // Masks the typed device password; passLayout below is handed this same field.
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());

        backButton.setOnClickListener(this);
        ensureButton.setOnClickListener(this);
        passLayout= (MyPassLinearLayout) findViewById(R.id.ll_p);
        passLayout.setEditextListener(passwordInput);

    }

    /**
     * Validates the three inputs and then does one of three things: it reports a problem, it
     * reuses a contact already known locally, or it builds and saves newContact. Every path either
     * shows a toast and keeps the screen open, or finishes the activity.
     */
    public void addDevice() {

        String deviceId = deviceIdInput.getText().toString();
        String contactName = contactNameInput.getText().toString();
        String devicePassword = passwordInput.getText().toString();

        //判断ID输入框是否合法
        if (deviceId!= null && deviceId.trim().equals("")) {
            ToastUtil.showToast(context, R.string.input_contact_id);
            return;
        }

        // An ID passes only if it does not begin with '0', has at most 9 characters and
        // SleepUtils.isNumeric accepts it. For example "1234567" passes, while "0123456" and
        // "1234567890" (10 characters) fall to the invalid-ID toast in the else branch. The blank
        // case has already returned above, so charAt(0) has a character to read.
        if (!((deviceId.charAt(0) == '0'
                || deviceId.length() > 9
                || !SleepUtils.isNumeric(deviceId))))
        {
            //本地已存在
            if(ContactStore.getInstance().findContact(deviceId)!=null){
                for (Contact contact : ContactStore.getInstance().getContacts()) {
                    if(contact.contactId.equals(deviceId)){
                        ToastUtil.showToast(context, R.string.contact_already_exist);
                        return;
                    }
                }
                //local
                CommonUtils.updateCameraList(ContactStore.getInstance().findContact(deviceId),true);
                finish();
                return;
            }

            // Type 3 for IDs beginning with '0', else 0; such IDs were already rejected above, so
            // this yields 0 here.
            int contactType = deviceId.charAt(0) == '0'? 3:0;
            //判断昵称是否合法，不能为空
            if (contactName != null && contactName.trim().equals("")) {
                ToastUtil.showToast(context, R.string.input_contact_name);
                return;
            }
            newContact.contactId = deviceId;
            newContact.contactType = contactType;
            newContact.activeUser = NpcCommon.sessionKey;
            newContact.messageCount =0;
            //判断密码是否为空
            if (devicePassword == null || devicePassword.trim().equals("")) {
                ToastUtil.showToast(this, R.string.input_password);
                return;
            }
            //判断密码是否合法
            if (!(newContact.contactType == 3
                    || devicePassword == null
                    || devicePassword.trim().equals("")
                    || devicePassword.charAt(0) != '0'
                    && devicePassword.length() <= 30)) {
                ToastUtil.showToast(context, R.string.device_password_invalid);
                return;
            }
            //判断该联系人是否存在
            List<Contact> mContactList = com.landalia.data.ContactDao.findContactsByUser(context, NpcCommon.sessionKey);
            for (Contact c : mContactList) {
                if (c.contactId.equals(newContact.contactId)) {
                    for (Contact local : ContactStore.getInstance().getContacts()) {
                        if(local.contactId.equals(newContact.contactId))
                        {
                            ToastUtil.showToast(context, R.string.contact_already_exist);
                            return;
                        }
                    }
                    CommonUtils.updateCameraList(newContact,true);

                    finish();
                    return;
                }
            }

            newContact.contactName = contactName;
            newContact.userPassword = devicePassword;
            // The typed password is kept as userPassword, and the value EntryPassword derives from
            // it is kept as contactPassword.
            String psw = P2PHandler.getInstance().EntryPassword(devicePassword);
            newContact.contactPassword = psw;

            // The contact is cached before the camera list update and the broadcasts, which carry
            // newContact with all the fields set above.
            ContactStore.getInstance().addContact(newContact);
            CommonUtils.updateCameraList(newContact,true);
            sendAddSuccessBroadcasts();
            finish();

        } else {
            ToastUtil.showToastForDuration(context, R.string.device_id_invalid, Toast.LENGTH_SHORT);
        }
    }

    /***
     * 广播通知
     */
    public void sendAddSuccessBroadcasts(){
        // Sends four broadcasts through AppBroadcaster. Two of them, a contact refresh and an
        // add-success notice, carry the contact. A device-flag update carries its ID under
        // "threeNum", and a last refresh has no extras. The success toast follows.
        Intent intent_refresh = new Intent();
        intent_refresh.setAction("com.yoosee.refresh.contants");
        intent_refresh.putExtra("contact", newContact);
        AppBroadcaster.sendBroadcast(context, intent_refresh);


        Intent intent_refresh_device_flag = new Intent();
        intent_refresh_device_flag.setAction("com.yoosee.UPDATE_DEVICE_FALG");
        intent_refresh_device_flag.putExtra("threeNum",newContact.contactId);
        AppBroadcaster.sendBroadcast(context, intent_refresh_device_flag);

        Intent intent_refresh2 = new Intent();
        intent_refresh2.setAction("com.yoosee.ADD_CONTACT_SUCCESS");
        intent_refresh2.putExtra("contact", newContact);
        AppBroadcaster.sendBroadcast(context, intent_refresh2);

        Intent intent = new Intent();
        intent.setAction("com.yoosee.ACTION_REFRESH_NEARLY_TELL");
        AppBroadcaster.sendBroadcast(context, intent);
        ToastUtil.showToast(context, R.string.add_success);
    }


    /**
     * Only the back arrow and the confirm button get this listener in initViews, so the default
     * branch never does anything.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_top_back:
                 finish();
                break;
            case R.id.bt_ensure:
                addDevice();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; requesting a window feature after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_camera_add);
        Intent i = getIntent();
        // The "contact" extra is read into the contact field; addDevice works only with
        // newContact.
        contact = (Contact) i.getSerializableExtra("contact");

        context = CameraAddActivity.this;
        TextView textTitle = (TextView) findViewById(R.id.tv_top_title);
        textTitle.setText(R.string.add_online_device);
        // initViews needs the layout set above, and it must bind deviceIdInput before the focus
        // listener is attached below.
        initViews();

        // Checks whether a DCIM/Camera folder exists on external storage and only logs when it
        // does; nothing below uses the result.
        String cameraPath = Environment.getExternalStorageDirectory().getPath();
        cameraPath += "/DCIM/Camera";
        File file = new File(cameraPath);
        if (file.exists()) {
            Log.e("file", "------");
        }
        // Focus changes on the ID field go to a CameraAddFocusListener built with this activity.
        deviceIdInput.setOnFocusChangeListener(new CameraAddFocusListener(this));

    }

}
