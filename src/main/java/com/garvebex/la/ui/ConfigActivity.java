/*
 * Lets the user pick a home Wi-Fi network, enter its password and a device name, and then hands
 * these to DeviceConfigurer on a pool thread, which configures the device found through its own
 * hotspot. A Handler loop starts a Wi-Fi scan every 3.5 s. ScanReceiver merges each result set
 * into two parallel lists, moves the first remembered router to the top and records the hotspot's
 * BSSID in deviceMac. Pressing save checks the input, remembers the router MAC with its encrypted
 * password, stops scanning and shows configuration progress through resultHandler on the UI
 * thread.
 */
package com.garvebex.la.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.garvebex.la.R;
import com.garvebex.la.config.DeviceConfigurer;
import com.garvebex.la.common.AppUtils;
import com.garvebex.la.ui.utils.ClearEditText;
import com.garvebex.la.ui.utils.PasswordCrypto;
import com.garvebex.la.ui.utils.PasswordEditText;
import com.p2p.core.utils.ThreadPoolManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConfigActivity extends BaseActivity {
    private SharedPreferences prefs;

    private Spinner wifiSpinner;

    private PasswordEditText passwordEdit;
    private ClearEditText nameEdit;
    private TextView saveText;
    private ImageView backIcon;

    /**
     * Spinner rows holding only an "SSID" key. They must stay index-aligned with wifiMaps, because
     * the spinner position chosen here is used to read wifiMaps.
     */
    ArrayList<HashMap<String, String>> wifiNameItems;
    /**
     * Full scan entries with "SSID", "BSSID" and "level" keys, one per BSSID, excluding the device
     * hotspot.
     */
    ArrayList<HashMap<String, String>> wifiMaps;
    private String selectedSsid;
    private String selectedPass;
    SimpleAdapter wifiAdapter;
    private Handler resultHandler;
    WifiManager wifiManager;
    private String groupName;
    /**
     * BSSID of the device hotspot from the latest non-empty scan, or null when that scan did not
     * see it; the save handler will not configure while it is null or empty.
     */
    private String deviceMac;

    ProgressDialog progressDialog = null;
    ProgressDialog waitDialog = null;
    private int state = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_device_configuration);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        deviceMac = null;
        groupName = getIntent().getStringExtra("group");
        // This preference file holds the last typed password ("selectPass"), the "ischeck" flag
        // and two separator-joined lists, "wifimacs" and "password", whose entries line up by
        // position.
        prefs = getSharedPreferences("wifiinfo", Context.MODE_PRIVATE);
        selectedPass = prefs.getString("selectPass", "");
        // Logs only whether a password was saved, never the password itself.
        Log.i("selectPass", (selectedPass == null || selectedPass.length() == 0) ? "empty" : "set");
        items = new ArrayList<>();
        TextView title = (TextView) findViewById(R.id.tv_top_title);
        title.setText(R.string.configuration);
        nameEdit = (ClearEditText) findViewById(R.id.et_plug_name);
        wifiSpinner = (Spinner) findViewById(R.id.et_wifi);
        passwordEdit = (PasswordEditText) findViewById(R.id.et_wifi_password);
        saveText = (TextView) findViewById(R.id.tv_save);
        saveText.setOnClickListener(this);
        passwordEdit.setText(selectedPass);
        backIcon = (ImageView)findViewById(R.id.iv_top_back);
        backIcon.setOnClickListener(this);
        wifiMaps = new ArrayList<>();
        wifiNameItems = new ArrayList<>();
        // The spinner displays wifiNameItems; ScanReceiver changes that same list in place and
        // then calls notifyDataSetChanged.
        wifiAdapter = new SimpleAdapter(this, wifiNameItems, R.layout.item_wifilist, new String[]{"SSID"},
                new int[]{R.id.tv_wifiname});
        wifiSpinner.setAdapter(wifiAdapter);
        wifiSpinner.setOnItemSelectedListener(new ItemSelectedListener());
        wifiSpinner.setOnHierarchyChangeListener(new HierarchyListener());
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Scanning needs Wi-Fi, so Wi-Fi is switched on if it is off.
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        scanReceiver = new ScanReceiver();
        // Registered on the application context, so onDestroy must unregister it from that same
        // context.
        getApplicationContext().registerReceiver(scanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        prefs.edit().putBoolean("ischeck",true).commit();
        waitDialog = new ProgressDialog(this);
        stopScan = false;
        // Starts the self-reposting scan loop; results arrive later in ScanReceiver.
        handler.post(scanRunnable);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_top_back:
                finish();
                break;
            case R.id.tv_save:
                final String deviceName = nameEdit.getText().toString().trim();
                final String password = passwordEdit.getText().toString();
                // The password is saved before the checks, so it is remembered even when the form
                // is rejected.
                prefs.edit().putString("selectPass", password).commit();
                // The name must be non-blank after trimming and a network chosen. An empty password
                // passes.
                if (deviceName == null || deviceName.length() <= 0 || password == null
                        || wifiSpinner.getSelectedItemPosition() < 0) {
                    try {
                        Toast.makeText(getApplicationContext(), R.string.incomplete_information, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                // This index is valid in wifiMaps only because both lists are appended and
                // reordered together.
                int selectItem = wifiSpinner.getSelectedItemPosition();

                final String ssid = wifiMaps.get(selectItem).get(
                        "SSID");
                final String routerMac = wifiMaps.get(selectItem).get(
                        "BSSID");

                // If wifiMaps holds entries with the hotspot SSID, the BSSID of the last one
                // overrides deviceMac; otherwise the value set by ScanReceiver stands.
                int i = -1;
                for (int k = 0; k < wifiMaps.size(); k++) {
                    if (wifiMaps.get(k).get("SSID").equals("ZhongKong")) {
                        i = k;
                    }
                }
                if (i != -1) {
                    deviceMac = wifiMaps.get(i).get("BSSID");
                }
                prefs.edit().putBoolean("ischeck", true).commit();
                // 记录路由器 MAC 和密码
                String str_mac = prefs.getString("wifimacs", "");
                String str_passwords = prefs.getString("password", "");
                if (!str_mac.contains(routerMac)) {
                    if (!str_mac.equals("")) {
                        str_mac = str_mac + AppUtils.separator + routerMac;
                        str_passwords = str_passwords + AppUtils.separator + new String(PasswordCrypto.encrypt(passwordEdit.getText().toString().getBytes()));
                    } else {
                        str_mac = routerMac;
                        str_passwords = new String(PasswordCrypto.encrypt(passwordEdit.getText().toString().getBytes()));
                    }
                    prefs.edit().putString("wifimacs", str_mac).commit();
                    prefs.edit().putString("password", str_passwords).commit();

                }


                progressDialog = new ProgressDialog(this);
                System.out.println("<<<<<<<<<<<deviceMac>>>>>>>>>>> " + deviceMac);
                // 未找到设备热点，不能配置
                if (deviceMac == null || deviceMac.equals("")) {
                    progressDialog.setMessage(v.getContext().getString(R.string.cannot_find_the_plug_wifi));
                    progressDialog.show();
                    // The message stays for 4 s and is then dismissed from a plain thread; no
                    // configuration starts.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(4000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            progressDialog.dismiss();
                        }
                    }).start();
                } else if (deviceName == null || deviceName.equals("")) {
                    progressDialog.setMessage(v.getContext().getString(R.string.input_device_name));
                    progressDialog.show();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(3000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            progressDialog.dismiss();
                        }
                    }).start();
                } else {
                    progressDialog.setMessage("开始连接设备。。。");
                    // The dialog cannot be cancelled; it stays until result message 291 dismisses
                    // it or the activity finishes.
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    // Created on the UI thread, so progress messages sent from the pool thread are
                    // handled there. Codes 1000 to 1003 only change the dialog text; 291 carries
                    // the final string returned by configure.
                    resultHandler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            if (msg.what == 1000) {
                                progressDialog.setMessage("成功连接设备，向设备发送配置信息...");
                            } else if (msg.what == 1001) {
                                progressDialog.setMessage(getString(R.string.fail_to_receive_from_device));
                            } else if (msg.what == 1002) {
                                progressDialog.setMessage("重新连接家庭路由器...");
                            } else if(msg.what == 1003){
                                progressDialog.setMessage("连接服务器成功，通知服务器添加设备...");
                            }else if (msg.what == 291) {
                                String p = "";
                                p = (String) msg.obj;
                                progressDialog.setMessage(p);
                                // Success is detected by comparing the text with the success
                                // string resource. On a match the screen closes; otherwise
                                // scanning restarts and the dialog closes after 2.5 s so the user
                                // can retry.
                                if (p.equals(getString(R.string.success_to_config_device))) {
                                    if (progressDialog != null) {
                                        if (progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                    }
                                    finish();

                                } else {
                                    stopScan = false;
                                    // Callbacks are removed before posting, so only one scan loop
                                    // runs.
                                    handler.removeCallbacks(scanRunnable);
                                    handler.post(scanRunnable);
                                    AppUtils.dismissDelayed(progressDialog, 2500);
                                }
                            }
                        }
                    };
                    // Captures the hotspot BSSID at click time, since ScanReceiver resets
                    // deviceMac on every non-empty scan.
                    final String targetMac = deviceMac;
                    ThreadPoolManager.getInstance().addTask(new Runnable() {
                        @Override
                        public void run() {
                            // Halts the scan loop while configuration runs; scanRunnable checks
                            // this flag before each rescan.
                            stopScan = true;
                            DeviceConfigurer configurer = new DeviceConfigurer(ConfigActivity.this);
                            //启动线程连接
                            String s = configurer.configure(ssid, password, deviceName, targetMac, resultHandler);
                            if (AppUtils.configInterrupted) {
                                AppUtils.configInterrupted = false;
                            }
                            // Clears the shared AppUtils flags before reporting, so they are reset
                            // whatever the result.
                            AppUtils.configuring = false;
                            Message msg = resultHandler.obtainMessage(291, s);
                            resultHandler.sendMessage(msg);
                        }
                    });
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    ScanReceiver scanReceiver;
    List<ScanResult> scanResults;
    List<Object> items;

    Handler handler = new Handler();
    private boolean stopScan;
    /**
     * Starts a scan every 3.5 s while stopScan is false; setting stopScan ends the loop at its
     * next run.
     */
    Runnable scanRunnable = new Runnable() {
        @Override
        public void run() {
            if (stopScan) return;
            wifiManager.startScan();
            handler.postDelayed(this, 3500);
        }
    };

    @Override
    protected void onDestroy() {
        // Makes any pending run of the scan loop return at once, before the receiver is
        // unregistered.
        stopScan = true;
        getApplicationContext().unregisterReceiver(scanReceiver);
        super.onDestroy();
    }

    private String zeroValueFirst = "0000000.00";
    private String zeroValueSecond = "0000000.00";

    class HierarchyListener implements ViewGroup.OnHierarchyChangeListener {

        @Override
        public void onChildViewAdded(View parent, View child) {
            String str_mac = prefs.getString("wifimacs", "");
            String str_passwords = prefs.getString("password", "");
            String[] arr_mac = str_mac.split(AppUtils.separator);
            String[] arr_passwords = str_passwords.split(AppUtils.separator);

            int p = 0;
            for (p = 0; p < wifiMaps.size(); p++) {
                int savedNetwork = 0;

                for (int q = 0; q < arr_mac.length; q++) {
                    if (arr_mac[q].equals(wifiMaps.get(p).get("BSSID"))) {
                        savedNetwork = 1;
                        break;
                    }
                }

                if (savedNetwork == 1) {
                    break;
                }
            }

        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
            onChildViewAdded(parent, child);
        }

    }

    /**
     * Records the SSID of the chosen row by reading wifiMaps at the spinner position.
     */
    class ItemSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            String str_mac = prefs.getString("wifimacs", "");
            String[] arr_mac = str_mac.split(AppUtils.separator);

            String mac = wifiMaps.get(position).get("BSSID");
            selectedSsid = wifiMaps.get(position).get("SSID");

            wifiSpinner.setSelection(position);
            System.out.println("<<<<<<<wifi name>>>>>>>  " + selectedSsid);

            System.out.println("<<<<<<<   OnItemSelectedListener   position " + position);
            int p = 0;
            for (p = 0; p < arr_mac.length; p++) {
                if (arr_mac[p].equals(mac)) {
                    break;
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

    }

    /**
     * Merges each scan into wifiMaps and wifiNameItems, skips BSSIDs already listed and keeps the
     * device hotspot out of the list.
     */
    class ScanReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            scanResults = wifiManager.getScanResults();
            if (scanResults == null || scanResults.size() == 0) {
                return;
            }
            // Reset so that deviceMac reflects only this scan; an empty scan returns above and
            // keeps the previous value.
            deviceMac = null;
            for (int i = 0; i < scanResults.size(); i++) {
                if (scanResults.get(i).SSID.equals("ZhongKong")) {
                    deviceMac = scanResults.get(i).BSSID;
                    continue;
                }
                final HashMap<String, String> map = new HashMap<String, String>(
                        3);
                map.put("SSID", scanResults.get(i).SSID);
                map.put("BSSID", scanResults.get(i).BSSID);
                // The signal level is formatted as a float, so -60 becomes "-60.0dbm".
                Float fr = Float.parseFloat(scanResults.get(i).level
                        + "");
                map.put("level", fr + "dbm");

                boolean contains = false;
                final HashMap<String, String> nameItem = new HashMap<String, String>(
                        1);
                nameItem.put("SSID", scanResults.get(i).SSID);
                // A BSSID already listed is skipped, so entries from earlier scans stay as first
                // recorded and are never removed here.
                for (int j = 0; j < wifiMaps.size(); j++) {
                    if (wifiMaps.get(j).get("BSSID")
                            .equals(map.get("BSSID"))) {
                        contains = true;
                        break;
                    }
                }
                if (!contains) {
                    wifiMaps.add(map);
                    wifiNameItems.add(nameItem);
                }
            }
            // A scan that saw only the device's hotspot leaves nothing to list.
            if (wifiMaps.isEmpty()) {
                return;
            }
            String str_mac = prefs.getString("wifimacs", "");
            String str_passwords = prefs.getString("password", "");
            String[] arr_mac = str_mac.split(AppUtils.separator);
            String[] arr_passwords = str_passwords.split(AppUtils.separator);

            // first saved network goes to the top; none saved keeps index 0
            int p = 0;
            for (int m = 0; m < wifiMaps.size(); m++) {
                int savedNetwork = 0;

                for (int q = 0; q < arr_mac.length; q++) {
                    if (arr_mac[q].equals(wifiMaps.get(m).get("BSSID"))) {
                        savedNetwork = 1;
                        break;
                    }
                }
                if (savedNetwork == 1) {
                    p = m;
                    break;
                }
            }

            // Moves entry p to the front and keeps the rest in order. For example, [A, B, C] with
            // only B saved gives p = 1 and [B, A, C]; with p = 0 the order is unchanged.
            HashMap<String, String> map = wifiMaps.get(p);
            ArrayList<HashMap<String, String>> reorderedMaps = new ArrayList<HashMap<String, String>>();
            reorderedMaps.add(map);
            for (int i = 0; i < wifiMaps.size(); i++) {
                if (i != p)
                    reorderedMaps.add(wifiMaps.get(i));
            }
            wifiMaps.clear();
            for (int i = 0; i < reorderedMaps.size(); i++) {
                wifiMaps.add(reorderedMaps.get(i));
            }
            // The same move on wifiNameItems keeps it aligned with wifiMaps.
            HashMap<String, String> firstNameItem = wifiNameItems.get(p);
            ArrayList<HashMap<String, String>> reorderedNameItems = new ArrayList<HashMap<String, String>>();
            reorderedNameItems.add(firstNameItem);
            for (int i = 0; i < wifiNameItems.size(); i++) {
                if (i != p)
                    reorderedNameItems.add(wifiNameItems.get(i));
            }
            wifiNameItems.clear();
            for (int i = 0; i < reorderedNameItems.size(); i++) {
                wifiNameItems.add(reorderedNameItems.get(i));
            }
            // Redraws the spinner from the reordered wifiNameItems.
            wifiAdapter.notifyDataSetChanged();
        }

    }
}
