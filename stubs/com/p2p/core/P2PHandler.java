/*
 * Stand-in for the P2P camera SDK (com.p2p.core), which cannot be had here. It keeps a small table
 * of cameras in memory and answers every request from that table, later and on its own thread as
 * the real SDK does, through the callbacks registered with p2pInit (P2PInterface.IP2P for calls,
 * P2PInterface.ISetting for settings). Nothing is answered before p2pInit.
 *
 * A camera that is unknown or offline answers nothing itself: after unreachableDelayMs the request
 * is acknowledged with 9998 (not reached). A wrong password is acknowledged with 9999, an accepted
 * request with 9997, then the camera's reply follows (see P2PInterface for the codes).
 * Firmware: checkDeviceUpdate answers state 1 (newer firmware LATEST_FIRMWARE exists) or 0 (the
 * camera has it); doDeviceUpdate reports state 1 with the progress in percent, then state 65 at 100
 * once the camera runs the new firmware, or state 2 when there is nothing to update.
 * setInitPassword answers 0, or 43 when the camera already has a password.
 *
 * Tests seed the table with addCamera(id, password, online); adding an id again replaces it.
 * The cameras' state is changed only on the stand-in's own thread, one request after another.
 */
package com.p2p.core;

import android.content.Context;

import com.p2p.core.network.NetManager;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class P2PHandler {
    /** Reasons given with IP2P.vReject. */
    public static final int REASON_HANGUP = 0;
    public static final int REASON_OFFLINE = 1;
    public static final int REASON_PASSWORD = 2;

    /** The firmware a camera can be updated to. */
    public static final String LATEST_FIRMWARE = "14.0.2";

    /** Time a reply takes, in milliseconds. */
    public static long replyDelayMs = 300;
    /** Time after which a request to an unreachable camera is given up (answered 9998). */
    public static long unreachableDelayMs = 5000;

    private static final P2PHandler instance = new P2PHandler();

    static class Camera {
        String id;
        /** The password as EntryPassword gives it; null for a camera still without one. */
        String password;
        boolean online;
        int type = 7;
        int defence;
        int videoFormat;
        int volume = 5;
        int imageReverse;
        int netType;
        int focus = 5;
        String firmware = "13.0.1";
        List<String> alarmIds = new ArrayList<String>();
        int maxAlarmIds = 5;
        ScheduledFuture<?> update;
    }

    /** The call in progress: the camera, the kind of call (0 video call, 1 watching) and its state. */
    static class Call {
        Camera camera;
        int callType;
        boolean accepted;
    }

    private interface Ack {
        void send(int result);
    }

    private interface Work {
        void run(Camera camera);
    }

    private final Map<String, Camera> cameras = new LinkedHashMap<String, Camera>();
    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "p2p-core");
                    t.setDaemon(true);
                    return t;
                }
            });
    private P2PInterface.IP2P p2pListener;
    private P2PInterface.ISetting settingListener;
    private String account;
    private Call call;

    public static P2PHandler getInstance() {
        return instance;
    }

    /** Puts a camera in the table (password in plain text, null or "" for none). */
    public void addCamera(String id, String password, boolean online) {
        Camera camera = new Camera();
        camera.id = id;
        camera.password = password == null || password.length() == 0 ? null : EntryPassword(password);
        camera.online = online;
        synchronized (this) {
            cameras.put(id, camera);
        }
    }

    /** The kind of a camera in the table: 2 video phone, 5 door bell, 7 IP camera (the default). */
    public synchronized void setCameraType(String id, int type) {
        cameras.get(id).type = type;
    }

    /**
     * A door bell's button is pressed: the camera sends its call to the account as the text
     * command "anerfa:call" (command kind 11, a text one).
     */
    public void ring(final String id) {
        later(0, new Runnable() {
            @Override
            public void run() {
                P2PInterface.ISetting s = setting();
                if (s != null) {
                    s.vRetCustomCmd(userId(id), 11, "anerfa:call".getBytes(Charset.forName("UTF-8")));
                }
            }
        });
    }

    public synchronized void p2pInit(Context context, P2PInterface.IP2P p2pListener,
                                     P2PInterface.ISetting settingListener) {
        this.p2pListener = p2pListener;
        this.settingListener = settingListener;
    }

    /** Signs the camera-cloud account (its id and the two codes from log-in) on to the P2P net. */
    public synchronized boolean p2pConnect(String accountId, int rCode1, int rCode2) {
        if (accountId == null || !NetManager.isAccount(accountId, rCode1, rCode2)) {
            account = null;
            return false;
        }
        account = accountId;
        return true;
    }

    public synchronized void p2pDisconnect() {
        account = null;
        hangUp();
    }

    /**
     * The form a camera password travels in: a password of up to nine digits as it is, any other
     * as a decimal number made from its MD5 digest.
     */
    public String EntryPassword(String password) {
        if (password == null) {
            return null;
        }
        if (password.matches("[0-9]{1,9}")) {
            return password;
        }
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(password.getBytes(Charset.forName("UTF-8")));
            long value = ((d[0] & 0x7fL) << 24) | ((d[1] & 0xffL) << 16) | ((d[2] & 0xffL) << 8) | (d[3] & 0xffL);
            return String.valueOf(value);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Answered with ISetting.vRetGetFriendStatus: status 1 online, 0 offline, with the camera types. */
    public void getFriendStatus(final String[] ids) {
        later(replyDelayMs, new Runnable() {
            @Override
            public void run() {
                int[] status = new int[ids.length];
                int[] types = new int[ids.length];
                synchronized (P2PHandler.this) {
                    for (int i = 0; i < ids.length; i++) {
                        Camera camera = cameras.get(ids[i]);
                        status[i] = camera != null && camera.online ? 1 : 0;
                        types[i] = camera != null && camera.online ? camera.type : 0;
                    }
                }
                P2PInterface.ISetting s = setting();
                if (s != null) {
                    s.vRetGetFriendStatus(ids.length, ids, status, types);
                }
            }
        });
    }

    // ---- calls ----

    /**
     * Calls a camera: callType 1 to watch it, 0 for a video call. Answered with IP2P.vAccept or
     * vReject; after vAccept the app starts the picture with openAudioAndStartPlaying.
     */
    public void call(String accountId, String password, boolean isOutCall, int callType, String callId,
                     String ipFlag, String pushMsg, int videoMode) {
        startCall(password, callType, callId);
    }

    /** Like call, over the local network to the camera at ipAddress. */
    public void RTSPConnect(String accountId, String password, boolean isOutCall, int callType, String callId,
                            String ipFlag, String pushMsg, String ipAddress, int videoMode) {
        startCall(password, callType, callId);
    }

    public void openAudioAndStartPlaying(int audioMode) {
        later(replyDelayMs, new Runnable() {
            @Override
            public void run() {
                int callType;
                synchronized (P2PHandler.this) {
                    if (call == null || !call.accepted) {
                        return;
                    }
                    callType = call.callType;
                }
                P2PInterface.IP2P listener = listener();
                if (listener != null) {
                    listener.vConnectReady();
                }
                if (callType == 0) {
                    // the video-call screen opens on "ready", so the image-transfer state follows it
                    later(replyDelayMs, new Runnable() {
                        @Override
                        public void run() {
                            P2PInterface.IP2P listener = listener();
                            if (listener != null) {
                                listener.vChangeImageTransfer(1);
                            }
                        }
                    });
                }
            }
        });
    }

    /** Ends the call in progress; answered with IP2P.vReject(REASON_HANGUP). */
    public synchronized void reject() {
        hangUp();
    }

    /** Focus of the watched camera: 0x11 nearer, 0x01 farther; answered with vRetFocusZoom(focus). */
    public void setFocus(final byte direction) {
        later(replyDelayMs, new Runnable() {
            @Override
            public void run() {
                Camera camera;
                synchronized (P2PHandler.this) {
                    if (call == null || !call.accepted) {
                        return;
                    }
                    camera = call.camera;
                }
                camera.focus = Math.max(0, Math.min(10, camera.focus + (direction == 0x11 ? -1 : 1)));
                int focus = camera.focus;
                P2PInterface.ISetting s = setting();
                if (s != null) {
                    s.vRetFocusZoom(focus);
                }
            }
        });
    }

    // ---- settings ----

    public void checkPassword(final String id, String password) {
        request(id, password, new Ack() {
            public void send(int result) {
                setting().ACK_vRetCheckDevicePassword(userId(id), result);
            }
        }, null);
    }

    public void getNpcSettings(final String id, String password) {
        request(id, password, new Ack() {
            public void send(int result) {
                setting().ACK_vRetGetNpcSettings(id, userId(id), result);
            }
        }, new Work() {
            public void run(Camera c) {
                P2PInterface.ISetting s = setting();
                s.vRetGetRemoteDefenceResult(id, c.defence);
                s.vRetGetVideoFormatResult(c.videoFormat);
                s.vRetGetVideoVolumeResult(c.volume);
                s.vRetGetImageReverseResult(c.imageReverse);
                s.vRetGetNetTypeResult(c.netType);
            }
        });
    }

    public void getDefenceStates(final String id, String password) {
        request(id, password, new Ack() {
            public void send(int result) {
                setting().ACK_vRetGetDefenceStates(id, userId(id), result);
            }
        }, new Work() {
            public void run(Camera c) {
                setting().vRetGetRemoteDefenceResult(id, c.defence);
            }
        });
    }

    public void setRemoteDefence(final String id, String password, final int state) {
        request(id, password, new Ack() {
            public void send(int result) {
                setting().ACK_vRetSetRemoteDefence(id, userId(id), result);
            }
        }, new Work() {
            public void run(Camera c) {
                c.defence = state;
                setting().vRetSetRemoteDefenceResult(0);
            }
        });
    }

    public void getBindAlarmId(final String id, String password) {
        request(id, password, new Ack() {
            public void send(int result) {
                setting().ACK_vRetGetAlarmBindId(userId(id), result);
            }
        }, new Work() {
            public void run(Camera c) {
                setting().vRetBindAlarmIdResult(userId(id), 1, c.maxAlarmIds,
                        c.alarmIds.toArray(new String[c.alarmIds.size()]));
            }
        });
    }

    /** Answered with vRetBindAlarmIdResult option 0 (stored), or 2 when more than the camera takes. */
    public void setBindAlarmId(final String id, String password, final int count, final String[] alarmIds) {
        request(id, password, new Ack() {
            public void send(int result) {
                setting().ACK_vRetSetAlarmBindId(userId(id), result);
            }
        }, new Work() {
            public void run(Camera c) {
                int option = 2;
                if (count <= c.maxAlarmIds) {
                    c.alarmIds = new ArrayList<String>(Arrays.asList(alarmIds).subList(0, count));
                    option = 0;
                }
                setting().vRetBindAlarmIdResult(userId(id), option, c.maxAlarmIds,
                        c.alarmIds.toArray(new String[c.alarmIds.size()]));
            }
        });
    }

    public void checkDeviceUpdate(final String id, String password) {
        request(id, password, new Ack() {
            public void send(int result) {
                setting().ACK_vRetCheckDeviceUpdate(userId(id), result);
            }
        }, new Work() {
            public void run(Camera c) {
                int state = LATEST_FIRMWARE.equals(c.firmware) ? 0 : 1;
                setting().vRetCheckDeviceUpdate(id, state, c.firmware, LATEST_FIRMWARE);
            }
        });
    }

    public void doDeviceUpdate(final String id, String password) {
        request(id, password, new Ack() {
            public void send(int result) {
                setting().ACK_vRetDoDeviceUpdate(userId(id), result);
            }
        }, new Work() {
            public void run(final Camera c) {
                if (LATEST_FIRMWARE.equals(c.firmware) || c.update != null) {
                    setting().vRetDoDeviceUpdate(id, 2, 0);
                    return;
                }
                final int[] progress = {0};
                c.update = worker.scheduleWithFixedDelay(new Runnable() {
                    @Override
                    public void run() {
                        P2PInterface.ISetting s = setting();
                        progress[0] += 20;
                        if (progress[0] >= 100) {
                            c.firmware = LATEST_FIRMWARE;
                            c.update.cancel(false);
                            c.update = null;
                        }
                        if (s != null) {
                            s.vRetDoDeviceUpdate(id, progress[0] >= 100 ? 65 : 1, Math.min(progress[0], 100));
                        }
                    }
                }, replyDelayMs, replyDelayMs, TimeUnit.MILLISECONDS);
            }
        });
    }

    public void cancelDeviceUpdate(final String id, String password) {
        request(id, password, new Ack() {
            public void send(int result) {
                setting().ACK_vRetCancelDeviceUpdate(userId(id), result);
            }
        }, new Work() {
            public void run(Camera c) {
                if (c.update != null) {
                    c.update.cancel(false);
                    c.update = null;
                }
                setting().vRetCancelDeviceUpdate(0);
            }
        });
    }

    /** Both passwords in the form EntryPassword gives. */
    public void setDevicePassword(final String id, String oldPassword, final String newPassword) {
        request(id, oldPassword, new Ack() {
            public void send(int result) {
                setting().ACK_vRetSetDevicePassword(userId(id), result);
            }
        }, new Work() {
            public void run(Camera c) {
                c.password = newPassword;
                setting().vRetSetDevicePasswordResult(0);
            }
        });
    }

    /** First password of a camera that has none yet (in the form EntryPassword gives). */
    public void setInitPassword(final String id, final String password) {
        request(id, null, new Ack() {
            public void send(int result) {
                setting().ACK_vRetSetInitPassword(userId(id), result);
            }
        }, new Work() {
            public void run(Camera c) {
                if (c.password != null) {
                    setting().vRetSetInitPasswordResult(43);
                    return;
                }
                c.password = password;
                setting().vRetSetInitPasswordResult(0);
            }
        });
    }

    public void setImageReverse(final String id, String password, final int reverse) {
        request(id, password, new Ack() {
            public void send(int result) {
                setting().ACK_vRetSetImageReverse(userId(id), result);
            }
        }, new Work() {
            public void run(Camera c) {
                c.imageReverse = reverse;
                setting().vRetSetImageReverse(0);
            }
        });
    }

    public void setVideoFormat(final String id, String password, final int format) {
        request(id, password, new Ack() {
            public void send(int result) {
                setting().ACK_vRetSetNpcSettingsVideoFormat(userId(id), result);
            }
        }, new Work() {
            public void run(Camera c) {
                c.videoFormat = format;
                setting().vRetSetVideoFormatResult(0);
            }
        });
    }

    public void setVideoVolume(final String id, String password, final int volume) {
        request(id, password, new Ack() {
            public void send(int result) {
                setting().ACK_vRetSetNpcSettingsVideoVolume(userId(id), result);
            }
        }, new Work() {
            public void run(Camera c) {
                c.volume = volume;
                setting().vRetSetVolumeResult(0);
            }
        });
    }

    public void setNetType(final String id, String password, final int netType) {
        request(id, password, new Ack() {
            public void send(int result) {
                setting().ACK_vRetSetNpcSettingsNetType(userId(id), result);
            }
        }, new Work() {
            public void run(Camera c) {
                c.netType = netType;
                setting().vRetSetNetTypeResult(0);
            }
        });
    }

    /** Answered with vRetDeviceLanguege(0, …) when set, (-1, …) when the camera refused or was not reached. */
    public void setDevieceLanguege(final String id, String password, final int language) {
        request(id, password, new Ack() {
            public void send(int result) {
                if (result != 9997) {
                    setting().vRetDeviceLanguege(-1, 0, 0, new int[0]);
                }
            }
        }, new Work() {
            public void run(Camera c) {
                setting().vRetDeviceLanguege(0, 0, language, new int[0]);
            }
        });
    }

    public void setDefenceAreaState(final String id, String password, final int area, final int state,
                                    int type) {
        request(id, password, new Ack() {
            public void send(int result) {
                setting().ACK_vRetSetDefenceArea(userId(id), result);
            }
        }, new Work() {
            public void run(Camera c) {
                setting().vRetDefenceAreaResult(0, null, area, state);
            }
        });
    }

    public void clearDefenceAreaState(final String id, String password, final int area) {
        request(id, password, new Ack() {
            public void send(int result) {
                setting().ACK_vRetClearDefenceAreaState(userId(id), result);
            }
        }, new Work() {
            public void run(Camera c) {
                setting().vRetClearDefenceAreaState(0);
            }
        });
    }

    public void sendCustomCmd(final String id, String password, String command) {
        request(id, password, new Ack() {
            public void send(int result) {
                setting().ACK_vRetCustomCmd(userId(id), result);
            }
        }, null);
    }

    public void setGPIO1_0(final String id, String password) {
        request(id, password, new Ack() {
            public void send(int result) {
                setting().ACK_vRetSetGPIO1_0(userId(id), result);
            }
        }, new Work() {
            public void run(Camera c) {
                setting().vRetSetGPIO(0);
            }
        });
    }

    // ---- the stand-in's own work ----

    private void startCall(final String password, int callType, final String callId) {
        final Call next = new Call();
        next.callType = callType;
        final Camera camera;
        boolean reachable;
        synchronized (this) {
            hangUp();
            camera = cameras.get(callId);
            reachable = camera != null && camera.online;
            next.camera = camera;
            call = next;
        }
        later(reachable ? replyDelayMs : unreachableDelayMs, new Runnable() {
            @Override
            public void run() {
                int reason = -1;
                synchronized (P2PHandler.this) {
                    if (call != next) {
                        return;
                    }
                    if (camera == null || !camera.online) {
                        reason = REASON_OFFLINE;
                    } else if (camera.password == null || !camera.password.equals(password)) {
                        reason = REASON_PASSWORD;
                    }
                    if (reason >= 0) {
                        call = null;
                    } else {
                        next.accepted = true;
                    }
                }
                P2PInterface.IP2P listener = listener();
                if (listener == null) {
                    return;
                }
                if (reason >= 0) {
                    listener.vReject(reason);
                } else {
                    listener.vAccept(camera.type, camera.videoFormat == 1 ? 1 : 0);
                }
            }
        });
    }

    /** Ends the call in progress, if any; answered with IP2P.vReject(REASON_HANGUP). Called holding the lock. */
    private void hangUp() {
        if (call == null) {
            return;
        }
        call = null;
        later(0, new Runnable() {
            @Override
            public void run() {
                P2PInterface.IP2P listener = listener();
                if (listener != null) {
                    listener.vReject(REASON_HANGUP);
                }
            }
        });
    }

    /**
     * Sends a request to a camera: ack gets 9998 when it is not reached, 9999 for a wrong password
     * (a null password skips that check), else 9997, and then work runs on the camera.
     */
    private void request(String id, final String password, final Ack ack, final Work work) {
        final Camera camera;
        final boolean reachable;
        synchronized (this) {
            camera = cameras.get(id);
            reachable = camera != null && camera.online;
        }
        later(reachable ? replyDelayMs : unreachableDelayMs, new Runnable() {
            @Override
            public void run() {
                if (setting() == null) {
                    return;
                }
                if (!reachable || !camera.online) {
                    ack.send(9998);
                    return;
                }
                if (password != null && (camera.password == null || !camera.password.equals(password))) {
                    ack.send(9999);
                    return;
                }
                ack.send(9997);
                if (work != null) {
                    work.run(camera);
                }
            }
        });
    }

    private void later(long delayMs, Runnable task) {
        worker.schedule(task, delayMs, TimeUnit.MILLISECONDS);
    }

    private synchronized P2PInterface.ISetting setting() {
        return settingListener;
    }

    private synchronized P2PInterface.IP2P listener() {
        return p2pListener;
    }

    private static int userId(String id) {
        try {
            return Integer.parseInt(id);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
