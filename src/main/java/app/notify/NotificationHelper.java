/*
 * Builds the app's sound player and its notifications through static factory methods that share no
 * state. createNotificationChannels registers three channels on API 26 and above.
 * createChannelBuilder then picks one of two of those channel ids from an int priority, so the
 * channels should exist before a notification from such a builder is posted.
 * createForegroundNotification builds a fixed "running in background" notification titled with the
 * app name, and uses the channel-aware builder only when the running API level allows it.
 */
package app.notify;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.garvebex.la.R;

public class NotificationHelper {
    /**
     * 获取SoundPool
     * @return SoundPool
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static SoundPool createSoundPool() {
        // Needs API 21. @TargetApi only declares this to lint and does not check it at run time,
        // so callers must guard the call. At most three sounds play at once, and their volume
        // follows the music stream.
        return new SoundPool.Builder()
                .setMaxStreams(3)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                        .build())
                .build();
    }
    
    /**
     * 创建通知渠道
     * @param notificationManager NotificationManager
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static void createNotificationChannels(NotificationManager notificationManager) {
        // The ids toast, warning and location are what builders must pass. Once a channel exists,
        // calling this again does not raise its importance or reapply its light settings.
        NotificationChannel toast = new NotificationChannel("toast",
                "通知信息", NotificationManager.IMPORTANCE_DEFAULT);

        NotificationChannel warning = new NotificationChannel("warning",
                "告警信息", NotificationManager.IMPORTANCE_HIGH);
        // 告警渠道打开指示灯并显示角标
        warning.enableLights(true);
        warning.setLightColor(Color.YELLOW);
        warning.setShowBadge(true);

        NotificationChannel service = new NotificationChannel("location",
                "后台定位", NotificationManager.IMPORTANCE_HIGH);

        notificationManager.createNotificationChannel(toast);
        notificationManager.createNotificationChannel(warning);
        notificationManager.createNotificationChannel(service);
    }

    /**
     * 创建通知渠道构造器，类型为3或4时使用告警渠道
     * @param context 上下文
     * @param priority 类型
     * @return 通知构造器
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static Notification.Builder createChannelBuilder(Context context, int priority) {
        // Priority 3 or 4 selects warning, and every other value, such as 0, 2, 5 or a negative,
        // selects toast, so this never yields a location builder.
        String id = priority == 3
                || priority == 4 ? "warning" : "toast";
        return new Notification.Builder(context, id);
    }

    /**
     * 创建前台通知
     * @param context 上下文
     * @return 通知
     */
    public static Notification createForegroundNotification(Context context) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            String channelId = context.getPackageName();
            // On API 26 and above the builder is bound to the channel whose id is the package
            // name. Both branches hand the builder the application context, while the title is
            // read through the caller's context.
            builder = new Notification.Builder(context.getApplicationContext(), channelId);
        } else {
            builder = new Notification.Builder(context.getApplicationContext());
        }

        builder.setSmallIcon(R.drawable.garvebex_download)
                .setContentTitle(context.getResources().getString(R.string.app_name))
                .setContentText("正在后台运行")
                .setWhen(System.currentTimeMillis());

        return builder.build();
    }
}
