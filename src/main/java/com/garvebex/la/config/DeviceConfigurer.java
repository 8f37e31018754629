package com.garvebex.la.config;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.text.format.Formatter;

import app.account.auth.DeviceCommands;
import app.ble.gatt.DeviceListManager;

import com.garvebex.app.net.AppSessionFactory;
import com.garvebex.gillii.protocol.terminal.cmd.ServerCommand;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMD0D_ServerAddMasterDeviceResult;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMDFF_ServerException;
import com.garvebex.la.R;
import com.garvebex.la.common.AppUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;

/**
 * 配置处于热点模式的设备: the phone joins the device's hotspot "ZhongKong", sends it the home
 * network, its password and the device name, goes back to the home network and asks the server to
 * add the device. Runs on a worker thread; steps are reported to the handler as 1000 (device reached,
 * sending), 1001 (no answer), 1002 (back to the router) and 1003 (server asked to add).
 */
public class DeviceConfigurer {

    private static final String DEVICE_SSID = "ZhongKong";

    /**
     * Address of the device on its hotspot; null means the hotspot's gateway.
     */
    public static String deviceHost;
    public static int devicePort = 8266;

    private static final int CONNECT_TRIES = 15;
    private static final int SERVER_WAIT_SECONDS = 30;

    private final Context context;
    private final WifiManager wifiManager;

    public DeviceConfigurer(Context context) {
        this.context = context.getApplicationContext();
        this.wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Returns the text of success_to_config_device when the device is configured and added, else
     * the reason it failed.
     */
    public String configure(String ssid, String password, String name, String mac, Handler handler) {
        AppUtils.configuring = true;
        WifiInfo info = wifiManager.getConnectionInfo();
        int homeNetworkId = info == null ? -1 : info.getNetworkId();
        int deviceNetworkId = joinDevice();

        Socket socket = connectDevice();
        if (socket == null) {
            backToRouter(deviceNetworkId, homeNetworkId);
            return "连接设备失败，请靠近设备后重试";
        }
        handler.sendEmptyMessage(1000);
        boolean accepted = sendConfig(socket, ssid, password, name);
        if (!accepted) {
            handler.sendEmptyMessage(1001);
            backToRouter(deviceNetworkId, homeNetworkId);
            return context.getString(R.string.fail_to_receive_from_device);
        }

        handler.sendEmptyMessage(1002);
        backToRouter(deviceNetworkId, homeNetworkId);
        if (!waitForServer()) {
            return "连接服务器失败，请稍后在设备列表中添加设备";
        }

        handler.sendEmptyMessage(1003);
        String deviceId = DeviceListManager.getInstance().toDeviceId(mac);
        ServerCommand result = DeviceCommands.getInstance().addMasterDevice(deviceId, name, 112, "我的设备", 0);
        if (result instanceof CMD0D_ServerAddMasterDeviceResult) {
            return context.getString(R.string.success_to_config_device);
        }
        if (result instanceof CMDFF_ServerException && ((CMDFF_ServerException) result).code == 15) {
            return context.getString(R.string.device_has_bind);
        }
        return context.getString(R.string.add_fail);
    }

    /**
     * Adds the device's open hotspot and switches to it; returns its network id (-1 on failure).
     */
    private int joinDevice() {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + DEVICE_SSID + "\"";
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        int networkId = wifiManager.addNetwork(config);
        if (networkId != -1) {
            wifiManager.enableNetwork(networkId, true);
        }
        return networkId;
    }

    private void backToRouter(int deviceNetworkId, int homeNetworkId) {
        if (deviceNetworkId != -1) {
            wifiManager.removeNetwork(deviceNetworkId);
        }
        if (homeNetworkId != -1) {
            wifiManager.enableNetwork(homeNetworkId, true);
        }
    }

    private String deviceAddress() {
        if (deviceHost != null) {
            return deviceHost;
        }
        int gateway = wifiManager.getDhcpInfo() == null ? 0 : wifiManager.getDhcpInfo().gateway;
        return Formatter.formatIpAddress(gateway);
    }

    /**
     * Tries once a second while the phone joins the hotspot; null if the device never answers.
     */
    private Socket connectDevice() {
        for (int i = 0; i < CONNECT_TRIES && !AppUtils.configInterrupted; i++) {
            Socket socket = new Socket();
            try {
                socket.connect(new InetSocketAddress(deviceAddress(), devicePort), 3000);
                return socket;
            } catch (Exception e) {
                try {
                    socket.close();
                    Thread.sleep(1000);
                } catch (Exception ignored) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Sends "ssid=", "password=" and "name=" lines and a blank line; the device answers "ok" when it
     * takes them.
     */
    private boolean sendConfig(Socket socket, String ssid, String password, String name) {
        Charset utf8 = Charset.forName("UTF-8");
        try {
            socket.setSoTimeout(10 * 1000);
            OutputStream out = socket.getOutputStream();
            String request = "ssid=" + ssid + "\npassword=" + password + "\nname=" + name + "\n\n";
            out.write(request.getBytes(utf8));
            out.flush();
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), utf8));
            String answer = in.readLine();
            return "ok".equals(answer);
        } catch (Exception e) {
            return false;
        } finally {
            try {
                socket.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Waits up to 30 s for the server session to come back on the home network.
     */
    private boolean waitForServer() {
        for (int i = 0; i < SERVER_WAIT_SECONDS && !AppUtils.configInterrupted; i++) {
            if (AppSessionFactory.getInstance().getSession() != null) {
                return true;
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }
}
