/*
 * Collects the home Wi-Fi details for camera setup and passes them to the next step. onCreate
 * reads the "newCamera" flag, binds the views and registers wifiResultReceiver for the set-Wi-Fi
 * success and failure broadcasts. It then calls loadWifiInfo, which fills ssid, localIp and the
 * security fields from the connected network and the last scan. The next button checks the Wi-Fi
 * password and, for a new camera, finds a camera hotspot and checks the device password before
 * opening CameraConnectNewActivity; otherwise it opens CameraConnectWaitActivity. The activity is
 * kept in ActivityStack under the name "connectSecond", which the back arrow uses to finish it,
 * and onDestroy unregisters the receiver.
 */
package com.garvebex.la.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.ActivityStack;
import app.p2p.setting.SleepUtils;
import app.p2p.setting.ToastUtil;

import com.garvebex.la.R;
import com.landalia.global.AppBroadcaster;

import java.util.ArrayList;
import java.util.List;

public class CameraConnectSecondActivity extends BaseActivity implements View.OnClickListener {

    Context context;
    Button nextButton;
    ImageView backButton;
    EditText wifiPasswordInput;
    EditText cameraPasswordInput;
    TextView ssidText;

    String ssid;
    /**
     * 0 when the matching scan entry is open and 1 when it is secured; it stays 0 if the network
     * never shows up in the scan.
     */
    int encryptionState;
    /**
     * The IPv4 address as the int that WifiInfo.getIpAddress returns, passed on unchanged as
     * "LocalIp".
     */
    int localIp;
    boolean wpaPsk, wpa2Psk, wpaEap, wpa2Eap;
    /**
     * Sent on as the "type" extra. It starts at 0, the same value as typeOpen, and keeps it when
     * loadWifiInfo finds no WEP or WPA match.
     */
    private byte securityType;
    private byte typeWpaPskAndWpa2 = 2;
    private byte typeOpen = 0;
    private byte typeWep = 1;
    private byte typeWpaEapOnly = 3;
    private byte typeWpaPskMixed = 9;
    private byte typeWpaEapMixed = 8;
    private byte typeWpa2Eap = 6;
    private byte typeWpa2Psk = 7;
    private byte typeWpaEap = 5;
    private byte typeWpaPsk = 4;

    /**
     * Lets onDestroy unregister the receiver only if it was registered, and only once.
     */
    boolean receiverRegistered = false;
    private boolean openNetwork = false;
    BroadcastReceiver wifiResultReceiver = new ConnectSecondReceiver(this);
    /**
     * From the "newCamera" extra; decides whether the camera password field is shown and which
     * screen opens next.
     */
    private boolean newCamera;
    /**
     * Camera hotspot name, found by scanning in onClick the first time it is needed and reused on
     * later presses.
     */
    private String cameraSsid;

    /**
     * Returns early and leaves the fields as they were when Wi-Fi is off or the SSID is null or
     * empty.
     */
    public void loadWifiInfo() {
        WifiManager manager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
               /* 判断当前是否wifi打开 */
        if (!manager.isWifiEnabled()) {
            return;
        }
        WifiInfo info = manager.getConnectionInfo();
        ssid = info.getSSID();
        localIp = info.getIpAddress();
        Log.e("ssid", ssid);
        List<ScanResult> scanResults = new ArrayList<ScanResult>();
        ScanResult result;

        // 如果wifi没启动直接调startScan不会有返回结果。
        if (!manager.isWifiEnabled()) {
            return;
        }

        // startScan only requests a scan; getScanResults returns the most recent results
        // available, which may be older than this request.
        manager.startScan();
        scanResults = manager.getScanResults();

        if (null == ssid) {
            return;
        }

        if (ssid.equals("")) {
            return;
        }

        // getSSID wraps names it can decode in double quotes, so a quoted "Home" becomes Home.
        if (ssid.charAt(0) == '"') {
            ssid = ssid.substring(1, ssid.length() - 1);
        }

        // These placeholder values stay in ssid but are not shown, and onClick later rejects
        // "<unknown ssid>".
        if (!ssid.equals("<unknown ssid>") && !ssid.equals("0x")) {
            ssidText.setText(ssid);
        }

        // Each scan entry whose SSID equals the connected one updates the fields; the final else
        // below returns from the whole method, which ends the loop.
        for (int i = 0; i < scanResults.size(); i++) {
            result = scanResults.get(i);
            if (result.SSID.equals(ssid)) {
                if (SleepUtils.isOpenNetwork(result)) {
                    encryptionState = 0;
                    openNetwork = true;
                } else {
                    encryptionState = 1;
                    openNetwork = false;
                }

                wpaPsk = result.capabilities.contains("WPA-PSK");
                wpa2Psk = result.capabilities.contains("WPA2-PSK");
                wpaEap = result.capabilities.contains("WPA-EAP");
                wpa2Eap = result.capabilities.contains("WPA2-EAP");
                // WEP is set first and lasts only because a WEP-only capability string matches
                // none of the WPA tests below and reaches the return; "[WEP][ESS]" keeps typeWep
                // (1).
                if (result.capabilities.contains("WEP"))
                    securityType = typeWep;

                // Mixed PSK is tested before either PSK alone, and any PSK before EAP.
                // "[WPA-PSK-CCMP][WPA2-PSK-CCMP][ESS]" gives typeWpaPskMixed (9), and
                // "[WPA2-PSK-CCMP][ESS]" gives typeWpa2Psk (7).
                if (wpaPsk && wpa2Psk) {
                    securityType = typeWpaPskMixed;
                } else if (wpa2Psk) {
                    securityType = typeWpa2Psk;
                } else if (wpaPsk) {
                    securityType = typeWpaPsk;
                } else if (wpaEap && wpa2Eap) {
                    securityType = typeWpaEapMixed;
                } else if (wpa2Eap) {
                    securityType = typeWpa2Eap;
                } else if (wpaEap) {
                    securityType = typeWpaEapOnly;
                } else {
                    // Open and other unmatched entries end the method here with securityType
                    // unchanged.
                    return;
                }
            }
        }
    }

    public void initViews() {
        TextView title = (TextView) findViewById(R.id.tv_top_title);
        title.setText(R.string.intelligent_online);

        ssidText = (TextView) findViewById(R.id.tv_ssid);
        wifiPasswordInput = (EditText) findViewById(R.id.edit_pwd);
        cameraPasswordInput = (EditText) findViewById(R.id.edit_camera_pwd);
        // Only the new-camera flow asks for a device password, so newCamera must be read before
        // this runs.
        if (!newCamera) {
            cameraPasswordInput.setVisibility(View.GONE);
        }

        backButton = (ImageView) findViewById(R.id.iv_top_back);
        nextButton = (Button) findViewById(R.id.next);

        nextButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    /**
     * The flag set here lets onDestroy undo the registration.
     */
    public void registerWifiReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.yoosee.RADAR_SET_WIFI_FAILED");
        filter.addAction("com.yoosee.RADAR_SET_WIFI_SUCCESS");
        AppBroadcaster.registerReceiver(this, wifiResultReceiver, filter);
        receiverRegistered = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_top_back:
                // Finishes this screen through ActivityStack by the page name that getPageName
                // returns.
                ActivityStack.finishByNames(new String[]{"connectSecond"});
                break;
            case R.id.next:{
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // Hides the keyboard the password field may have opened before any toast or
                    // new screen appears.
                    imm.hideSoftInputFromWindow(wifiPasswordInput.getWindowToken(), 0);
                }
                String wifiPsd = wifiPasswordInput.getText().toString();
                if (TextUtils.isEmpty(ssid)) {
                    ToastUtil.showToast(context, R.string.please_choose_wireless);
                    break;
                }
                // The placeholder SSID is treated the same as having no network.
                if (ssid.equals("<unknown ssid>")) {
                    ToastUtil.showToast(context, R.string.please_choose_wireless);
                    break;
                }
                // A password is required only when the network is not open and the scan marked it
                // secured. If the network was missing from the scan, encryptionState is 0 and an
                // empty password is let through.
                if (!openNetwork && TextUtils.isEmpty(wifiPsd)) {
                    int encryption = encryptionState;
                    if (encryption == 1 || encryption == 2) {
                        ToastUtil.showToast(context, R.string.please_input_wifi_password);
                        break;
                    }
                }

                if (newCamera) {
                    // 没有摄像头热点名称时，尝试去找摄像头热点，如果还找不到就提示去设置
                    if (TextUtils.isEmpty(cameraSsid)) {
                        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                        wifiManager.startScan();
                        List<ScanResult> lastSearchResults = wifiManager.getScanResults();
                        if (lastSearchResults != null && !lastSearchResults.isEmpty()) {
                            String ssid = null;
                            for (int i = 0, size = lastSearchResults.size(); i < size; i++) {
                                ssid = lastSearchResults.get(i).SSID;
                                if (ssid.startsWith("GW_AP_") || ssid.startsWith("\"GW_AP_")) {
                                    cameraSsid = ssid;
                                    break;
                                }
                            }
                        }
                        if (TextUtils.isEmpty(cameraSsid)) {
                            ToastUtil.showMessage(context, "未发现新设备热点，GW_AP_xxxxxxx");
                            break;
                        }
                    }
                    String devicePwd = cameraPasswordInput.getText().toString();
                    if (TextUtils.isEmpty(devicePwd)) {
                        ToastUtil.showMessage(context, "请输入设备密码");
                        break;
                    }
                    // The device password must not start with '0' and must be at most 30
                    // characters: "12345678" continues, while "0123" or a 31-character password
                    // gets the message.
                    if (!(devicePwd.charAt(0) == '0' ||
                            devicePwd.length() > 30)) {
                        // This screen stays open beneath the next one, which strips any quotes
                        // from cameraSSID.
                        Intent intent = new Intent(context, CameraConnectNewActivity.class);
                        intent.putExtra("ssidname", ssid);
                        intent.putExtra("wifiPwd", wifiPsd);
                        intent.putExtra("type", securityType);
                        intent.putExtra("LocalIp", localIp);
                        intent.putExtra("isNeedSendWifi", true);
                        intent.putExtra("cameraPwd", devicePwd);
                        intent.putExtra("cameraSSID", cameraSsid);
                        startActivity(intent);
                    } else {
                        ToastUtil.showMessage(context, "密码不能以0开头且长度不超过30");
                    }
                } else {
                    // Existing cameras skip the camera password and go to
                    // CameraConnectWaitActivity with the same Wi-Fi extras.
                    Intent intent1 = new Intent(context, CameraConnectWaitActivity.class);
                    intent1.putExtra("ssidname", ssid);
                    intent1.putExtra("wifiPwd", wifiPsd);
                    intent1.putExtra("type", securityType);
                    intent1.putExtra("LocalIp", localIp);
                    intent1.putExtra("isNeedSendWifi", true);
                    startActivity(intent1);
                }
            }
            break;

            default:
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;
        setContentView(R.layout.activity_camera_connect_second);
        // Pushed so the back arrow can later finish it by name through ActivityStack.
        ActivityStack.push(this);
        Intent intent = getIntent();
        newCamera = intent.getBooleanExtra("newCamera", false);
        // initViews needs newCamera, and loadWifiInfo writes to ssidText, which initViews binds.
        initViews();
        registerWifiReceiver();
        loadWifiInfo();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiverRegistered) {
            AppBroadcaster.unregisterReceiver(this, wifiResultReceiver);
            receiverRegistered = false;
        }
    }

    /**
     * This name is what ActivityStack.finishByNames matches when the back arrow is pressed.
     */
    @Override
    public String getPageName() {
        return "connectSecond";
    }


}
