/*
 * Runs a started-only background service that keeps a server session loop alive and turns incoming
 * server commands into cached device updates, sounds, broadcasts to the device details screen and
 * a status-bar warning notification. onCreate queues StartupTask on the thread pool, which calls
 * initSettings, then checkVersion, then logs in. initSettings must run first because it creates
 * the preferences, sound pool and notification manager the handlers use, and it starts the work
 * thread last. That thread runs ServiceLoopTask, which reads commands and calls the handle methods
 * here, checking the volatile running flag on each pass. onDestroy clears that flag, interrupts
 * the thread, cancels notification 1 and releases the sounds.
 */
package com.garvebex.la.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import app.account.auth.CommonUtils;
import app.account.auth.UpdateChecker;
import app.ble.gatt.DeviceListManager;
import app.notify.NotificationHelper;
import app.util.ActivityStack;
import app.util.InputValidator;

import com.garvebex.gillii.protocol.terminal.cmd.server.CMD09_ServerControlResult;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMD11_ServerDelDeviceResult;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMD78_ServerDelGroupSucc;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMDAE_ServerReportWarningMsg;
import com.garvebex.gillii.protocol.terminal.object.Power;
import com.garvebex.gillii.protocol.terminal.object.device.CentralControlDevice;
import com.garvebex.gillii.protocol.terminal.object.device.HJDevice;
import com.garvebex.la.R;
import com.garvebex.la.ui.DeviceDetailsActivity;
import com.garvebex.la.ui.utils.NetworkChecker;
import com.landalia.global.AppBroadcaster;
import com.p2p.core.utils.ThreadPoolManager;

import java.util.List;

public class NotificationService extends Service {
    /**
     * Read by the work thread on every loop pass; volatile so that clearing it in onDestroy is
     * seen by that thread.
     */
    volatile boolean running;
    /**
     * Refreshed from InputValidator.enabled in initSettings and again on each loop pass; when
     * false the loop only keeps a session and sleeps.
     */
    boolean cameraMode;
    Context context;
    /**
     * Created by ServiceLoopTask at the start of its run, on the work thread, so it is null until
     * the loop starts.
     */
    NetworkChecker cameraHelper;
    private Thread workThread;
    /**
     * The "user" preferences; null until initSettings runs, which is why checkVersion must be
     * called after it.
     */
    private SharedPreferences prefs;
    private NotificationManager notificationManager;

    // 主循环: 读取并分发服务器命令
    private Runnable workRunnable = new ServiceLoopTask(this);
    /**
     * Holds the four sounds loaded in initSettings; released in onDestroy.
     */
    private SoundPool soundPool;
    /**
     * IDs returned by SoundPool.load in initSettings and passed to playSound; the load priorities
     * there run from 4 for this one down to 1 for onlineSoundId.
     */
    private int lowSoilSoundId;
    private int switchSoundId;
    private int msgSoundId;
    private int onlineSoundId;
    /**
     * Read from preferences in initSettings with an empty default and passed by StartupTask to
     * AccountLogin.
     */
    String email;
    String password;

    /**
     * Runs startup on a pool thread rather than the main thread; the handle methods can be called
     * only after that task has started the work thread.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        ThreadPoolManager.getInstance().addTask(new StartupTask(this));
    }

    /**
     * ID 1 is the ID handleWarningMsg posts under, so this removes the current warning. Clearing
     * running before the interrupt lets the loop exit at its next check, and the interrupt ends a
     * Thread.sleep in the loop early.
     */
    @Override
    public void onDestroy() {
        if (notificationManager != null) {
            notificationManager.cancel(1);
        }
        running = false;
        if (workThread != null && !workThread.isInterrupted()) {
            workThread.interrupt();
        }
        if (soundPool != null) {
            soundPool.release();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can be started but not bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        intent.getIntExtra("code", 0);
        // START_NOT_STICKY means the system does not recreate the service after killing it unless
        // new start intents are pending.
        return Service.START_NOT_STICKY;
    }

    /**
     * 初始化声音、账号信息和通知, 并启动主循环.
     */
    final void initSettings() {
        prefs = getSharedPreferences("user", Context.MODE_PRIVATE);
        // The "music" preference, default true, gates every sound played through playSound.
        InputValidator.allowChinese = prefs.getBoolean("music", true);

        // From API 21 the pool comes from NotificationHelper; older versions use the constructor
        // with up to 3 simultaneous streams on the music stream.
        if (Build.VERSION.SDK_INT >= 21) {
            soundPool = NotificationHelper.createSoundPool();
        } else {
            soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
        }

        // The last argument to load is the sound's priority; the returned ID is what play needs.
        lowSoilSoundId = soundPool.load(context, R.raw.low_soil_warning, 4);
        switchSoundId = soundPool.load(context, R.raw.switch_on_off, 3);
        msgSoundId = soundPool.load(context, R.raw.qq_global, 2);
        onlineSoundId = soundPool.load(context, R.raw.online_msg, 1);
        cameraMode = InputValidator.enabled;
        email = prefs.getString("email", "");
        password = prefs.getString("password", "");
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // 初始化Channels
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationHelper.createNotificationChannels(notificationManager);
        }
        // 开始主循环
        running = true;
        workThread = new Thread(workRunnable);
        workThread.start();
    }

    /**
     * Plays once (loop count 0) at full left and right volume and normal rate; does nothing while
     * InputValidator.allowChinese is false, which initSettings loads from the "music" preference.
     */
    private void playSound(int soundId, int priority) {
        if (!InputValidator.allowChinese) {
            return;
        }
        soundPool.play(soundId, 1.0f, 1.0f, priority, 0, 1f);
    }

    /**
     * Saves the latest version number when it is positive and the latest version name when it is
     * non-empty. If that name differs from "3.0.2", it sets InputValidator.strictMode and calls
     * onStatusChanged(3) on the current activity when one exists and is not finishing. For example
     * "3.0.3" is saved and triggers both steps; "3.0.2" is saved and stops there.
     */
    final void checkVersion() {
        int cCode = UpdateChecker.getLatestVersionNo();
        CommonUtils.logDebug("New_CAMERA", String.format("cameraCode = %d", cCode));
        if (cCode > 0) {
            prefs.edit().putInt("com.jingli.camera", cCode).apply();
        }
        String name = UpdateChecker.getLatestVersionName("3.0.2");
        if (TextUtils.isEmpty(name)) {
            return;
        }
        //保存最没版本号
        prefs.edit().putString("name", name).apply();
        if (name.equals("3.0.2")) {
            return;
        }
        InputValidator.strictMode = true;
        Activity activity = ActivityStack.currentActivity;
        if (activity != null && !activity.isFinishing()) {
            ActivityStack.currentActivity.onStatusChanged(3);
        }
    }

    /**
     * Applies a control result to the cached device in DeviceListManager. One Power entry is a
     * switch change: way 0 sets every old power's on state, any other way sets only the first old
     * power with the same way. Two or more entries replace the power list and online flag, unless
     * both the report and the cached device are online. A null id, a null or empty power list, or
     * an unknown device is ignored.
     */
    final void handleControlResult(CMD09_ServerControlResult cmd) {
        CentralControlDevice centralDevice = cmd.status;
        String deviceId = centralDevice.id;
        List<Power> newPowers = centralDevice.power;
        if (newPowers == null || newPowers.size() == 0
                || deviceId == null) {
            return;
        }
        int size = newPowers.size();
        HJDevice device = DeviceListManager.getInstance().findDevice(deviceId);
        if (device == null) {
            return;
        }
        List<Power> oldPowers = device.power;
        int length = oldPowers.size();
        if (size == 1) {
            // 直接控制开关
            Power newPower = newPowers.get(0);
            boolean on = newPower.getOn();
            int way = newPower.getWay();
            // Way 0 addresses all outputs: with three old powers and on true, all three become on;
            // null entries are skipped and the switch sound plays once.
            if (way == 0) {
                for (int i = 0; i < length; i++) {
                    Power oldPower = oldPowers.get(i);
                    if (oldPower != null) {
                        oldPower.setOn(on);
                    }
                }
                playSound(switchSoundId, 3);
                // Message 2 tells the details screen to refresh switch states; it is sent only
                // when that screen is open and showing this same device.
                if (ActivityStack.isActivityOpen("DeviceDetails")
                        && deviceId.equals(DeviceListManager.getInstance().getCurrentDeviceId())) { // 如果在详细页面，则更新详细页面
                    CommonUtils.logDebug("Broadcast", "DeviceDetailsActivity " + deviceId);
                    Intent intent = new Intent("android.intent.action.MY_BROADCAST");
                    intent.putExtra("deviceId", deviceId);
                    intent.putExtra("message", 2);
                    AppBroadcaster.sendBroadcast(context, intent);
                }
                return;
            }
            // 多路控制, 但是只有一个power信息
            for (int i = 0; i < length; i++) {
                Power oldPower = oldPowers.get(i);
                if (way == oldPower.getWay()) {
                    oldPowers.get(i).setOn(on);
                    playSound(switchSoundId, 3);
                    break;
                }
            }
            // 如果在详细页面，则更新详细页面
            if (ActivityStack.isActivityOpen("DeviceDetails")
                    && deviceId.equals(DeviceListManager.getInstance().getCurrentDeviceId())) {
                Intent intent = new Intent("android.intent.action.MY_BROADCAST");
                intent.putExtra("deviceId", deviceId);
                intent.putExtra("message", 2);
                AppBroadcaster.sendBroadcast(context, intent);
            }
            return;
        }
        // E.g. online true with the cached device already online returns with no change, while an
        // offline report, or an online report for a device cached as offline, replaces the list,
        // saves the flag and plays the online sound.
        boolean online = cmd.status.onLine;
        if (online && device.onLine) {
            return;
        }
        device.power = newPowers;
        //保存在线状态
        device.onLine = online;
        playSound(onlineSoundId, 1);
        // Message 3 marks an online-state change, unlike message 2 for switch changes; the list
        // refresh below runs whether or not it is sent.
        if (ActivityStack.isActivityOpen("DeviceDetails")
                && deviceId.equals(DeviceListManager.getInstance().getCurrentDeviceId())) {
            Intent intent = new Intent("android.intent.action.MY_BROADCAST");
            intent.putExtra("deviceId", deviceId);
            intent.putExtra("message", 3);
            AppBroadcaster.sendBroadcast(context, intent);
        }
        DeviceListManager.getInstance().showDevice(deviceId); // 刷新列表
    }

    /**
     * Accepts warning codes 1, 3, 4 and 5 and drops all others. If the details screen is open on
     * this device it only sends message 4 with the code; otherwise it records an alarm and
     * replaces the warning notification. E.g. code 3 for a device not on screen adds an alarm and
     * shows WARNING[3].
     */
    final void handleWarningMsg(CMDAE_ServerReportWarningMsg cmd) {
        int warningMsg = cmd.warningMsg;
        // 只处理1, 3, 4, 5
        if (warningMsg == 2 || warningMsg < 1 || warningMsg > 5) {
            return;
        }
        String deviceId = cmd.devid;
        playSound(msgSoundId, 2);
        if (ActivityStack.isActivityOpen("DeviceDetails")
                && cmd.devid.equals(DeviceListManager.getInstance().getCurrentDeviceId())) {
            Intent intent = new Intent("android.intent.action.MY_BROADCAST");
            intent.putExtra("deviceId", deviceId);
            intent.putExtra("message", 4);
            intent.putExtra("warningMsg", warningMsg);
            AppBroadcaster.sendBroadcast(context, intent);
            return;
        }
        DeviceListManager.getInstance().addAlarm(deviceId);
        // Cancelling and reusing ID 1 keeps at most one warning notification, so a newer warning
        // replaces an older one.
        notificationManager.cancel(1);
        Notification notification = buildWarningNotification(deviceId, warningMsg);
        notificationManager.notify(1, notification);
    }

    final void handleDelDeviceResult(CMD11_ServerDelDeviceResult cmd) {
        // Removes the deleted device from the cached list by the id in the result's status.
        DeviceListManager.getInstance().removeDevice(true, cmd.status.id);
    }

    final void handleDelGroupResult(CMD78_ServerDelGroupSucc cmd) {
        // Passes the deleted group's id to the same removal call used for devices.
        DeviceListManager.getInstance().removeDevice(true, cmd.groupId);
    }


    /**
     * The text is WARNING indexed by the code, which handleWarningMsg limits to 1, 3, 4 or 5.
     * Tapping opens DeviceDetailsActivity for the device with the "notification" extra, and
     * auto-cancel removes the notification. Request code 0 with FLAG_CANCEL_CURRENT means each new
     * warning cancels the earlier PendingIntent, so only the latest device id is delivered.
     */
    private Notification buildWarningNotification(String deviceId, int warningMsg) {
        String message = CMDAE_ServerReportWarningMsg.WARNING[warningMsg];
        // 添加triggerNotification对应的Activity启动事件
        Intent intentDetail = new Intent(this, DeviceDetailsActivity.class);
        intentDetail.putExtra("deviceId", deviceId);
        intentDetail.putExtra("notification", "notification");
        // FLAG_CANCEL_CURRENT表示如果PendingIntent存在则取消掉当前的
        PendingIntent pendDetail = PendingIntent.getActivity(this, 0, intentDetail,
                PendingIntent.FLAG_CANCEL_CURRENT);
        Notification.Builder mBuilder;
        // From API 26 a notification needs a channel; NotificationHelper builds the builder from
        // the warning code.
        if (Build.VERSION.SDK_INT >= 26) {
            mBuilder = NotificationHelper.createChannelBuilder(context, warningMsg);
        } else {
            mBuilder = new Notification.Builder(this);
        }
        mBuilder.setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setContentTitle("AQUAVIS来消息了").setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(pendDetail);
        return mBuilder.build();
    }
}
