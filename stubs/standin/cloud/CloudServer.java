// Stand-in for the cloud server the app talks to over TCP (the gillii protocol) and HTTP. The real
// server commands the growers' devices and cannot be had, so this plain stand-in keeps users,
// groups, devices, timers, plants, articles, warnings and history in memory, answers every command
// from that state, pushes heartbeats, control results and warnings, and serves the firmware image,
// APKs, pictures and article pages its replies name. It listens on 127.0.0.1 only.
package standin.cloud;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import standin.sms.SmsCode;

import java.io.*;
import java.net.*;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.*;
import java.util.zip.*;

public class CloudServer {

    static final String DEFAULT_GROUP = "我的设备";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Map<Integer, String> ERRORS = new HashMap<Integer, String>();

    static {
        String[] texts = {"1", "未登录", "2", "用户名或密码错误", "3", "用户名不存在", "4", "已存在",
                "5", "设备或分组不存在", "15", "设备已被其他账号绑定", "39", "群组已存在", "457", "手机号码格式错误", "468", "验证码错误",
                "-2", "未知命令"};
        for (int i = 0; i < texts.length; i += 2) ERRORS.put(Integer.valueOf(texts[i]), texts[i + 1]);
    }

    private final Gson gson = new Gson();
    private final int heartbeatMs = Integer.getInteger("standin.heartbeatMs", 20000);
    private final int gapMs = Integer.getInteger("standin.gapMs", 50);
    private final String appVersion = System.getProperty("standin.appVersion", "3.0.3");
    private final int firmwareVersion = Integer.getInteger("standin.firmwareVersion", 3);
    private final Random random = new Random(7);
    private final List<Conn> conns = new CopyOnWriteArrayList<Conn>();

    private ServerSocket server;
    private HttpServer http;
    private String base;
    private byte[] firmware;

    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private final Map<String, Group> groups = new LinkedHashMap<String, Group>();
    private final Map<String, Dev> devices = new LinkedHashMap<String, Dev>();
    private final List<Plant> plants = new ArrayList<Plant>();
    private final List<Article> articles = new ArrayList<Article>();
    private int groupCount;

    // ---------------------------------------------------------------- start, test hooks

    /** Starts both servers on 127.0.0.1; 0 picks a free port. */
    public static CloudServer start(int port, int httpPort) throws IOException {
        final CloudServer s = new CloudServer();
        InetAddress lo = InetAddress.getByName("127.0.0.1");
        s.http = HttpServer.create(new InetSocketAddress(lo, httpPort), 0);
        s.http.createContext("/", s::serve);
        s.http.setExecutor(Executors.newCachedThreadPool(r -> daemon(r, "standin-http", false)));
        s.http.start();
        s.base = "http://127.0.0.1:" + s.http.getAddress().getPort();
        s.seed();
        s.server = new ServerSocket();
        s.server.setReuseAddress(true);
        s.server.bind(new InetSocketAddress(lo, port), 50);
        daemon(s::accept, "standin-accept", true);
        ScheduledExecutorService heartbeat = Executors.newSingleThreadScheduledExecutor(r -> daemon(r, "standin-heartbeat", false));
        heartbeat.scheduleAtFixedRate(() -> {
            for (Conn c : s.conns) c.send(0xFB, null);
        }, s.heartbeatMs, s.heartbeatMs, TimeUnit.MILLISECONDS);
        return s;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("standin.port", 2098);
        int httpPort = args.length > 1 ? Integer.parseInt(args[1]) : Integer.getInteger("standin.httpPort", 2099);
        CloudServer s = start(port, httpPort);
        System.out.println("stand-in cloud server on 127.0.0.1:" + s.getPort() + ", HTTP " + s.base);
        Thread.currentThread().join();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public int getHttpPort() {
        return http.getAddress().getPort();
    }

    /** Resets every client connection (the app sees a read error and logs in again). */
    public void dropConnections() {
        for (Conn c : conns) c.close(true);
    }

    /** Sets a reading of a device (soilMoisture, indoorTemperature, indoorHumidity, electricQuantity,
     * liquidHeight, lowestLiquidHeight, ...) as if the device reported it; warnings follow. */
    public synchronized void setSensor(String deviceId, String field, int value) {
        Dev d = devices.get(deviceId);
        setField(d, field, value);
        logSample(d);
        checkWarnings(d);
    }

    /** Brings a device on or off line; the app gets its full status, and a warning when it drops. */
    public synchronized void setOnline(String deviceId, boolean online) {
        Dev d = devices.get(deviceId);
        if (d.onLine == online) return;
        d.onLine = online;
        push(d.owner, 0x09, obj("type", d.type, "id", d.id, "onLine", online, "power", d.power));
        if (!online) warn(d, 2);
    }

    /** The server's view of a device, as JSON. */
    public synchronized String deviceJson(String deviceId) {
        return gson.toJson(devices.get(deviceId));
    }

    // ---------------------------------------------------------------- commands

    private void handle(Conn c, int code, JsonObject o) {
        switch (code) {
            case 0x00:
                c.send(0x01, obj("key", Long.toHexString(random.nextLong())));
                return;
            case 0x02: {
                User u = findUser(str(o, "name"));
                if (u == null) c.refuse(code, 3);
                else if (!u.pass.equals(str(o, "pass"))) c.refuse(code, 2);
                else {
                    c.user = u.name;
                    c.send(0x03, obj("result", true, "info", u));
                }
                return;
            }
            case 0x48:
            case 0x4A:
            case 0x4C:
                phone(c, code, o);
                return;
            case 0x40: {
                boolean one = num(o, "type") == 1;
                List<Plant> list = new ArrayList<Plant>();
                for (Plant p : plants) {
                    if (one ? p.PlantId == lng(o, "plantId") : p.PlantId > lng(o, "plantId")) list.add(one ? p : p.brief());
                }
                c.send(0x41, list);
                return;
            }
            case 0x46: {
                List<Article> list = new ArrayList<Article>();
                for (Article a : articles) {
                    if (a.pushTime > lng(o, "pushTime") && list.size() < 10) list.add(a);
                }
                c.send(0x47, list);
                return;
            }
            case 0x9E:
                c.send(0x9F, obj("version", firmwareVersion, "md5", hex(md5(firmware)),
                        "downloadUrl", base + "/firmware/SensorTagImgB.bin"));
                return;
            default:
                break;
        }
        String user = c.user;
        if (user == null) {
            c.refuse(code, 1);
            return;
        }
        String devid = str(o, "devid") != null ? str(o, "devid") : str(o, "deviceId") != null ? str(o, "deviceId") : str(o, "id");
        Dev d = own(user, devid);
        switch (code) {
            case 0x04:
                c.send(0x05, devicesOf(user, null));
                return;
            case 0x06:
                if (d == null) c.refuse(code, 5);
                else c.send(0x07, obj("status", d, "groupId", d.groupId));
                return;
            case 0x08:
                control(d, o.getAsJsonArray("power"), 1);
                return;
            case 0x0C:
                addDevice(c, o);
                return;
            case 0x10:
                if (d == null) {
                    c.refuse(code, 5);
                    return;
                }
                d.owner = null;
                d.groupId = null;
                c.send(0x11, obj("result", true, "info", d));
                return;
            case 0x12:
                if (d != null && !empty(str(o, "locx")) && !empty(str(o, "locy"))) {
                    d.locX = str(o, "locx");
                    d.locY = str(o, "locy");
                } else if (d != null) {
                    d.name = or(str(o, "name"), d.name);
                    d.description = str(o, "description");
                    d.place = str(o, "place");
                    d.wateringType = num(o, "wateringType");
                }
                c.send(0x13, obj("result", d != null, "info", d));
                return;
            case 0x44: {
                int id = num(o, "plantId");
                Plant p = plant(id);
                boolean ok = d != null && (id == 0 || p != null);
                if (ok) d.plantSpecies = p == null ? null : p.brief();
                c.send(0x45, obj("deviceId", devid, "result", ok, "plantSpecies", ok ? d.plantSpecies : null));
                return;
            }
            case 0x58: {
                User u = users.get(user);
                JsonObject info = o.getAsJsonObject("userInfo");
                if (info == null || empty(str(info, "pass")) || !u.pass.equals(str(o, "valicode"))) {
                    c.refuse(code, 2);
                } else {
                    u.pass = str(info, "pass");
                    c.send(0x59, null);
                }
                return;
            }
            case 0x75: {
                String name = str(o, "groupName");
                if (empty(name) || group(user, name) != null) c.refuse(code, empty(name) ? 4 : 39);
                else c.send(0x76, addGroup(user, name));
                return;
            }
            case 0x77: {
                Group g = ownGroup(user, str(o, "groupId"));
                if (g == null || DEFAULT_GROUP.equals(g.groupName)) {
                    c.refuse(code, 5);
                    return;
                }
                for (Dev x : devicesOf(user, g.groupId)) x.groupId = group(user, DEFAULT_GROUP).groupId;
                groups.remove(g.groupId);
                c.send(0x78, obj("groupId", g.groupId));
                return;
            }
            case 0x79: {
                Group g = ownGroup(user, str(o, "groupId"));
                if (g == null || empty(str(o, "groupName"))) {
                    c.refuse(code, 5);
                    return;
                }
                g.groupName = str(o, "groupName");
                c.send(0x7A, g);
                return;
            }
            case 0x7B: {
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (Group g : groups.values()) {
                    if (!user.equals(g.owner)) continue;
                    JsonObject j = gson.toJsonTree(g).getAsJsonObject();
                    j.add("deviceList", gson.toJsonTree(devicesOf(user, g.groupId)));
                    list.add(j);
                }
                c.send(0x7C, list);
                return;
            }
            case 0x7D:
            case 0x81: {
                Group g = ownGroup(user, str(o, "groupId"));
                JsonArray ids = o.getAsJsonArray(code == 0x7D ? "deviceIds" : "deviceList");
                if (g == null || ids == null) {
                    c.refuse(code, 5);
                    return;
                }
                List<String> moved = new ArrayList<String>();
                for (JsonElement e : ids) {
                    Dev x = own(user, e.getAsString());
                    if (x != null) {
                        x.groupId = g.groupId;
                        moved.add(x.id);
                    }
                }
                c.send(code + 1, obj("groupId", g.groupId, "deviceList", moved));
                return;
            }
            case 0x83: {
                String gid = str(o, "groupId");
                List<Dev> list = ownGroup(user, gid) == null ? new ArrayList<Dev>() : devicesOf(user, gid);
                c.send(0x84, obj("groupId", gid, "deviceList", list));
                return;
            }
            case 0xA6:
                if (d == null) c.refuse(code, 5);
                else c.send(0xA7, d);
                return;
            case 0xAA:
                if (d != null) {
                    d.lowestLiquidHeight = num(o, "lowLevel");
                    checkWarnings(d);
                }
                c.send(0xAB, obj("devid", devid, "highLevel", num(o, "highLevel"), "lowLevel", num(o, "lowLevel"),
                        "result", d != null));
                return;
            case 0xAC: {
                int way = num(o, "deviceWay");
                boolean ok = d != null && way >= 1 && way <= 3;
                if (ok) setField(d, "interval" + way, num(o, "interval"));
                c.send(0xAD, obj("devid", devid, "interval", num(o, "interval"), "deviceWay", way, "result", ok));
                return;
            }
            case 0xB1:
                c.send(0xB2, obj("devid", devid, "statusHistoryMessageList",
                        d == null ? null : onDay(d.statusLog, str(o, "queryDate"))));
                return;
            case 0xB5:
                if (d != null) {
                    d.frequency = num(o, "frequency");
                    d.light = num(o, "light");
                }
                c.send(0xB6, obj("deviceId", devid, "way", num(o, "way"), "result", d != null));
                return;
            case 0xC0: {
                Power p = d == null ? null : power(d, num(o, "way"));
                if (p != null) p.name = str(o, "name");
                c.send(0xC1, obj("deviceId", devid, "way", num(o, "way"), "result", p != null));
                return;
            }
            case 0xD5: {
                JsonArray tasks = o.getAsJsonArray("timerTasks");
                if (d != null && tasks != null) {
                    for (JsonElement e : tasks) {
                        final Timer t = gson.fromJson(e, Timer.class);
                        d.timers.removeIf(x -> x.key().equals(t.key()));
                        d.timers.add(t);
                    }
                }
                c.send(0xD6, obj("deviceId", devid, "way", num(o, "way"), "result", d != null && tasks != null));
                return;
            }
            case 0xD7: {
                final Timer t = gson.fromJson(o, Timer.class);
                c.send(0xD8, obj("result", d != null && d.timers.removeIf(x -> x.key().equals(t.key()))));
                return;
            }
            case 0xD9: {
                List<Timer> list = new ArrayList<Timer>();
                int way = num(o, "switcherWay");
                if (d != null) {
                    for (Timer t : d.timers) if (way == 0 || t.switcherWay == way) list.add(t);
                }
                c.send(0xDA, list);
                return;
            }
            case 0xDD: {
                List<JsonObject> list = d == null ? new ArrayList<JsonObject>() : onDay(d.warningLog, str(o, "querydDate"));
                Collections.reverse(list);
                int num = num(o, "num");
                c.send(0xDE, num > 0 && list.size() > num ? list.subList(0, num) : list);
                return;
            }
            case 0xE1: {
                String date = str(o, "queryDate");
                Dev byDate = own(user, date);
                if (d == null && byDate != null) {
                    // the device id and the date arrived in each other's keys
                    d = byDate;
                    date = devid;
                }
                c.send(0xE2, d == null ? new ArrayList<JsonObject>() : onDay(d.sensorLog, date));
                return;
            }
            case 0xE3: {
                JsonObject v = o.getAsJsonObject("sensorValue");
                Dev x = v == null ? null : own(user, str(v, "id"));
                if (x != null) report(x, v);
                c.send(0xE4, obj("result", x != null));
                return;
            }
            case 0xE5:
                c.send(0xE6, obj("result", d != null, "ccd", d));
                return;
            case 0xE7: {
                // sensor types: 1 the plant, 2 a report interval (of output "way"), 3 the low-water alarm level
                int type = num(o, "sensorType"), value = num(o, "sensorValue");
                if (d != null && type == 1) {
                    Plant p = plant(value);
                    d.plantSpecies = p == null ? null : p.brief();
                } else if (d != null && type == 3) {
                    d.lowestLiquidHeight = value;
                } else if (d != null && type == 2 && num(o, "way") >= 1 && num(o, "way") <= 3) {
                    setField(d, "interval" + num(o, "way"), value);
                }
                c.send(0xE8, obj("result", d != null));
                return;
            }
            case 0xEA: {
                // op type 6 is the network module (远程服务): recorded, no output switched
                if (num(o, "offType") == 6) {
                    if (d != null) logSwitch(d, 6, now(), num(o, "way"), bool(o, "on"));
                } else {
                    JsonArray one = new JsonArray();
                    one.add(obj("way", num(o, "way"), "on", bool(o, "on")));
                    control(d, one, num(o, "offType"));
                }
                c.send(0xEB, obj("result", d != null));
                return;
            }
            default:
                c.refuse(code, -2);
        }
    }

    /** Phone login (0x48), registration (0x4A) and password reset (0x4C), checked by the SMS code. */
    private void phone(Conn c, int code, JsonObject o) {
        String phone = or(str(o, "phone"), str(o, "name"));
        String country = or(str(o, "country"), "86").replaceAll("[^0-9]", "");
        User u = findUser(phone);
        int err = phone == null || !phone.matches(country.equals("86") ? "1[0-9]{10}" : "[0-9]{5,15}") ? 457
                : !SmsCode.codeFor(country, phone).equals(str(o, "verificationCode")) ? 468
                : code == 0x4A ? (u != null ? 4 : 0) : (u == null ? 3 : 0);
        if (err != 0) {
            c.refuse(code, err);
        } else if (code == 0x48) {
            c.user = u.name;
            c.send(0x49, obj("result", true, "info", u));
        } else if (empty(str(o, "pass"))) {
            c.send(code + 1, obj("result", false));
        } else {
            if (code == 0x4A) {
                u = new User(phone, null, phone, 0);
                users.put(u.name, u);
                addGroup(u.name, DEFAULT_GROUP);
            }
            u.pass = str(o, "pass");
            c.send(code + 1, obj("result", true));
        }
    }

    private void addDevice(Conn c, JsonObject o) {
        String id = str(o, "mac");
        Dev d = id == null ? null : devices.get(id);
        if (empty(id) || d != null && d.owner != null && !d.owner.equals(c.user)) {
            c.refuse(0x0C, empty(id) ? 5 : 15);
            return;
        }
        if (d == null) {
            d = newDevice(id, null, 3);
            devices.put(id, d);
        }
        String groupName = or(str(o, "groupName"), DEFAULT_GROUP);
        Group g = group(c.user, groupName);
        if (g == null) g = addGroup(c.user, groupName);
        d.owner = c.user;
        d.groupId = g.groupId;
        d.name = or(str(o, "name"), id);
        d.place = str(o, "place");
        d.locX = str(o, "locX");
        d.locY = str(o, "locY");
        d.wateringType = num(o, "wateringType");
        d.type = num(o, "type") != 0 ? num(o, "type") : d.type;
        d.majorType = num(o, "majorType") != 0 ? num(o, "majorType") : d.majorType;
        c.send(0x0D, obj("result", true, "status", d, "groupId", g.groupId, "groupName", g.groupName));
    }

    /** Switches outputs (way 0 = all) and pushes the changed outputs to the owner's sessions. */
    private void control(Dev d, JsonArray request, int opType) {
        if (d == null || request == null || !d.onLine) return;
        List<Power> changed = new ArrayList<Power>();
        String ts = now();
        for (JsonElement e : request) {
            int way = num(e.getAsJsonObject(), "way");
            boolean on = bool(e.getAsJsonObject(), "on");
            for (Power p : d.power) {
                if (way != 0 && p.way != way) continue;
                p.on = on;
                logSwitch(d, opType, ts, p.way, on);
            }
            Power p = way == 0 ? new Power(0, on, null) : power(d, way);
            if (p != null) changed.add(p);
        }
        if (!changed.isEmpty()) push(d.owner, 0x09, obj("type", d.type, "id", d.id, "onLine", true, "power", changed));
    }

    /** One entry of the device's switching history. */
    private void logSwitch(Dev d, int opType, String ts, int way, boolean on) {
        d.statusLog.add(obj("opType", opType, "timestamp", ts, "switcherid", way, "statusValue", on));
    }

    /** A device's own report (sent on by the app from BLE). */
    private void report(Dev d, JsonObject v) {
        String[] fields = {"soilMoisture", "indoorTemperature", "indoorHumidity", "electricQuantity", "liquidHeight",
                "lowestLiquidHeight", "interval1", "interval2", "interval3", "frequency"};
        for (String f : fields) if (v.has(f)) setField(d, f, num(v, f));
        JsonArray power = v.getAsJsonArray("power");
        if (power != null) {
            for (JsonElement e : power) {
                Power p = power(d, num(e.getAsJsonObject(), "way"));
                if (p != null) p.on = bool(e.getAsJsonObject(), "on");
            }
        }
        logSample(d);
        checkWarnings(d);
    }

    /** Raises each warning the device's readings have newly reached (codes as in the app's 0xAE table). */
    private void checkWarnings(Dev d) {
        boolean[] reached = {d.soilMoisture > 0 && d.soilMoisture < 25, d.liquidHeight == 118 && d.lowestLiquidHeight == 118,
                d.electricQuantity > 0 && d.electricQuantity < 20, d.indoorTemperature > 30};
        int[] codes = {1, 3, 4, 5};
        for (int i = 0; i < codes.length; i++) {
            if (!reached[i]) d.warnings.remove(codes[i]);
            else if (d.warnings.add(codes[i])) warn(d, codes[i]);
        }
    }

    private void warn(Dev d, int code) {
        String ts = now();
        d.warningLog.add(obj("timestamp", ts, "warningMsg", code));
        push(d.owner, 0xAE, obj("devid", d.id, "warningMsg", code, "timestamp", ts));
    }

    private void push(String owner, int code, Object body) {
        for (Conn c : conns) if (owner != null && owner.equals(c.user)) c.send(code, body);
    }

    /** Keeps one sensor sample per two-hour slot, stamped at the slot's odd hour. */
    private void logSample(Dev d) {
        logSample(d, fmt("yyyy-MM-dd ", System.currentTimeMillis())
                + String.format("%02d:00:00", Integer.parseInt(fmt("HH", System.currentTimeMillis())) | 1));
    }

    private void logSample(Dev d, String ts) {
        for (int i = d.sensorLog.size() - 1; i >= 0; i--) {
            if (ts.equals(str(d.sensorLog.get(i), "timestamp"))) d.sensorLog.remove(i);
        }
        d.sensorLog.add(obj("timestamp", ts, "soilMoistureList", Collections.singletonList(d.soilMoisture),
                "electricQuantity", d.electricQuantity, "indoorTemperature", d.indoorTemperature,
                "indoorHumidity", d.indoorHumidity, "liquidHeight", d.liquidHeight, "soilMoisture", d.soilMoisture));
    }

    // ---------------------------------------------------------------- state lookups

    private User findUser(String name) {
        if (name == null) return null;
        if (users.containsKey(name)) return users.get(name);
        for (User u : users.values()) if (name.equals(u.phone)) return u;
        return null;
    }

    private Group addGroup(String user, String name) {
        Group g = new Group();
        g.groupId = "G" + (++groupCount);
        g.groupName = name;
        g.owner = user;
        groups.put(g.groupId, g);
        return g;
    }

    private Group group(String user, String name) {
        for (Group g : groups.values()) if (user.equals(g.owner) && g.groupName.equals(name)) return g;
        return null;
    }

    private Group ownGroup(String user, String groupId) {
        Group g = groupId == null ? null : groups.get(groupId);
        return g != null && user.equals(g.owner) ? g : null;
    }

    private List<Dev> devicesOf(String user, String groupId) {
        List<Dev> list = new ArrayList<Dev>();
        for (Dev d : devices.values()) {
            if (user.equals(d.owner) && (groupId == null || groupId.equals(d.groupId))) list.add(d);
        }
        return list;
    }

    private Dev own(String user, String id) {
        Dev d = id == null ? null : devices.get(id);
        return d != null && user.equals(d.owner) ? d : null;
    }

    private static Power power(Dev d, int way) {
        for (Power p : d.power) if (p.way == way) return p;
        return null;
    }

    private Plant plant(int id) {
        for (Plant p : plants) if (p.PlantId == id) return p;
        return null;
    }

    private static void setField(Dev d, String field, int value) {
        try {
            Dev.class.getDeclaredField(field).setInt(d, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no reading " + field, e);
        }
    }

    private static List<JsonObject> onDay(List<JsonObject> log, String query) {
        String day = day(query);
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject j : log) if (str(j, "timestamp").startsWith(day)) list.add(j);
        list.sort(Comparator.comparing((JsonObject j) -> str(j, "timestamp")));
        return list;
    }

    /** The day a query names, as yyyy-MM-dd ("2024-5-3", "2024年05月03日", "20240503"); today otherwise. */
    private static String day(String query) {
        String[] g = (query == null ? "" : query).replaceAll("[^0-9]+", " ").trim().split(" ");
        if (g.length >= 3) return String.format("%s-%02d-%02d", g[0], Integer.parseInt(g[1]), Integer.parseInt(g[2]));
        if (g[0].length() == 8) return g[0].substring(0, 4) + "-" + g[0].substring(4, 6) + "-" + g[0].substring(6);
        return fmt("yyyy-MM-dd", System.currentTimeMillis());
    }

    // ---------------------------------------------------------------- seed

    private void seed() {
        users.put("test", new User("test", "123456", "13800138000", 1));
        users.put("demo", new User("demo", "654321", "13900139000", 0));
        String g1 = addGroup("test", DEFAULT_GROUP).groupId;
        String g2 = addGroup("test", "温室").groupId;
        String g3 = addGroup("demo", DEFAULT_GROUP).groupId;

        String[] prefixes = {"", "大叶", "小叶", "红花", "白花", "黄花", "紫花", "金边", "垂枝", "矮生"};
        String[] bases = {"月季", "茉莉", "绿萝", "吊兰", "君子兰", "栀子花", "杜鹃", "海棠", "山茶", "蝴蝶兰", "菊花", "薄荷",
                "芦荟", "文竹", "富贵竹", "发财树", "虎尾兰", "仙人掌", "石莲花", "绣球", "三角梅", "百合", "郁金香", "风信子", "水仙"};
        String[] habits = {"适应性强", "喜湿润", "耐干旱"};
        String[] colors = {"红色", "白色", "黄色", "粉色", "紫色"};
        for (int i = 0; i < prefixes.length * bases.length; i++) {
            int b = i % bases.length;
            Plant p = new Plant();
            p.PlantId = i + 1;
            p.PlantName = prefixes[i / bases.length] + bases[b];
            p.PlantImg = "plant_" + p.PlantId + ".png";
            p.imgURL = base + "/storage/" + p.PlantImg;
            p.PlantSoilHumidity = 30 + b * 7 % 40;
            p.PlantTemperature = 16 + b * 3 % 12;
            p.FlowerSeasonMin = 1 + b * 5 % 12;
            p.FlowerSeasonMax = Math.min(12, p.FlowerSeasonMin + 2);
            p.PlantHabit = b % 3;
            p.introduction = p.PlantName + "，" + habits[p.PlantHabit] + "，花期" + p.FlowerSeasonMin + "-" + p.FlowerSeasonMax + "月。";
            String[] details = {"PlantType", b % 4 == 0 ? "木本" : "草本", "PlantName", p.PlantName,
                    "PlantColor", colors[i % colors.length], "PlantFLowerCheck", "是",
                    "PlantFlower", "花期" + p.FlowerSeasonMin + "-" + p.FlowerSeasonMax + "月",
                    "PlantIntroduction", p.PlantName + "是常见的盆栽植物\\n" + habits[p.PlantHabit] + "，宜放在通风处",
                    "PlantPlace1", "阳台", "PlantPlace2", "室内", "PlantLight", p.PlantHabit == 2 ? "全日照" : "散射光",
                    "PlantSoil", "疏松透气的腐叶土", "PlantManure", "生长期每月施一次薄肥",
                    "PlantWater", "土壤湿度保持在" + p.PlantSoilHumidity + "%左右", "PlantBranch", "花后修剪"};
            p.plantDetailsInfo = new LinkedHashMap<String, String>();
            for (int k = 0; k < details.length; k += 2) p.plantDetailsInfo.put(details[k], details[k + 1]);
            plants.add(p);
        }

        String[] titles = {"春季盆栽换盆指南", "多肉植物的浇水技巧", "阳台种菜入门", "室内绿植如何补光", "夏季高温防护要点",
                "病虫害早期识别", "自动浇水系统的设置", "冬季植物越冬方法", "土壤湿度与植物健康", "水培植物的养护",
                "花期管理小窍门", "施肥的时机与用量"};
        for (int i = 1; i <= titles.length; i++) {
            Article a = new Article();
            a.pushTime = 1700000000000L + i * 86400000L;
            a.timeInfo = fmt("yyyy-MM-dd", a.pushTime);
            a.articleType = i % 3 == 0 ? 2 : 1;
            a.articleTitle = titles[i - 1];
            a.articleSummary = titles[i - 1] + "：实用的养护知识，帮助你的植物健康生长。";
            a.articleCoverImg = "article_" + i + ".png";
            a.imgInfo = base + "/storage/" + a.articleCoverImg;
            a.articleUrl = base + "/article/" + i + ".html";
            articles.add(a);
        }

        Dev d1 = seedDevice("70C0FFEE000001", "阳台花园", "test", g1, 3, 46, 24, 58, 86);
        d1.description = "阳台的花架";
        d1.place = "上海市浦东新区";
        d1.locX = "121.50";
        d1.locY = "31.24";
        d1.lowestLiquidHeight = 118;
        d1.plantSpecies = plants.get(0).brief();
        d1.power.get(2).on = true;
        d1.timers.add(new Timer(1, 0, 7, 30, true));
        d1.timers.add(new Timer(1, 0, 7, 45, false));
        d1.timers.add(new Timer(3, 6, 18, 0, true));
        d1.timers.add(new Timer(3, 6, 22, 0, false));
        seedDevice("70C0FFEE000002", "客厅绿植", "test", g1, 2, 38, 22, 50, 64).plantSpecies = plants.get(27).brief();
        seedDevice("70C0FFEE000003", "温室一号", "test", g2, 3, 30, 27, 70, 52).onLine = false;
        seedDevice("70C0FFEE0000FF", "邻居的花园", "demo", g3, 3, 50, 23, 55, 90);

        firmware = new byte[4096];
        // The image is 4096 bytes from a Random seeded with the firmware version, so it repeats on
        // every run for one version. It holds no program any device could run, unlike a real
        // firmware image. Only the 16 header bytes copied over its start below are set on purpose.
        new Random(firmwareVersion).nextBytes(firmware);
        int words = firmware.length / 4;
        byte[] header = {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) firmwareVersion, (byte) (firmwareVersion >> 8),
                (byte) words, (byte) (words >> 8), 'B', 'B', 'B', 'B', (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
        System.arraycopy(header, 0, firmware, 0, header.length);
    }

    /** A bound device with a week of history: sensor samples, switching, and a few warnings. */
    private Dev seedDevice(String id, String name, String owner, String groupId, int ways, int soil, int temp, int hum, int battery) {
        Dev d = newDevice(id, name, ways);
        d.owner = owner;
        d.groupId = groupId;
        d.liquidHeight = 119;
        d.interval1 = 30;
        d.interval2 = 20;
        d.interval3 = 60;
        devices.put(id, d);
        long now = System.currentTimeMillis();
        String nowTs = fmt("yyyy-MM-dd HH:mm:ss", now);
        for (int day = 6; day >= 0; day--) {
            String date = fmt("yyyy-MM-dd ", now - day * 86400000L);
            for (int h = 1; h < 24; h += 2) {
                String ts = date + String.format("%02d:00:00", h);
                if (ts.compareTo(nowTs) > 0) break;
                d.soilMoisture = soil + random.nextInt(11) - 5;
                d.indoorTemperature = temp + (int) Math.round(4 * Math.sin((h - 8) * Math.PI / 12));
                d.indoorHumidity = hum + random.nextInt(9) - 4;
                d.electricQuantity = Math.min(100, battery + day * 2);
                logSample(d, ts);
            }
            String[][] events = {{"07:30:00", "1", "true", "2"}, {"07:45:00", "1", "false", "2"}, {"12:10:00", "2", "true", "1"},
                    {"12:20:00", "2", "false", "1"}, {"18:00:00", "" + ways, "true", "2"}, {"22:00:00", "" + ways, "false", "2"}};
            for (String[] e : events) {
                if ((date + e[0]).compareTo(nowTs) > 0) continue;
                logSwitch(d, Integer.parseInt(e[3]), date + e[0], Integer.parseInt(e[1]), Boolean.parseBoolean(e[2]));
            }
            if (day > 0) d.warningLog.add(obj("timestamp", date + String.format("%02d:15:00", 8 + day), "warningMsg", 1 + day % 5));
        }
        d.soilMoisture = soil;
        d.indoorTemperature = temp;
        d.indoorHumidity = hum;
        d.electricQuantity = battery;
        return d;
    }

    private static Dev newDevice(String id, String name, int ways) {
        Dev d = new Dev();
        d.id = id;
        d.pid = id;
        d.name = name;
        String[] names = {"浇水", "喷雾", "灯光"};
        for (int w = 1; w <= ways; w++) d.power.add(new Power(w, false, names[w - 1]));
        return d;
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = null;
        String type = "application/octet-stream";
        if (path.equals("/firmware/SensorTagImgB.bin")) {
            body = firmware;
        } else if (path.equals("/app/version")) {
            type = "application/json; charset=utf-8";
            body = gson.toJson(obj("versionName", appVersion, "versionCode", Integer.parseInt(appVersion.replaceAll("[^0-9]", "")),
                    "apkUrl", base + "/app/latest.apk", "cameraVersionCode", 2, "cameraApkUrl", base + "/app/camera.apk")).getBytes(UTF8);
        } else if (path.equals("/app/latest.apk") || path.equals("/app/camera.apk")) {
            type = "application/vnd.android.package-archive";
            body = apk(path.substring(5) + " " + appVersion);
        } else if (path.startsWith("/storage/") && path.endsWith(".png")) {
            type = "image/png";
            // Every picture is drawn here on request as a 96-by-96 disc, and its colour comes from
            // the hash of the path. Any plant or article picture name therefore gets a made-up
            // image, not a photo, and the same path always gives the same picture.
            body = png(path.hashCode());
        } else if (path.matches("/article/[0-9]+\\.html")) {
            int i = Integer.parseInt(path.replaceAll("[^0-9]", "")) - 1;
            if (i >= 0 && i < articles.size()) {
                Article a = articles.get(i);
                type = "text/html; charset=utf-8";
                body = ("<html><head><meta charset=\"utf-8\"><title>" + a.articleTitle + "</title></head><body><h1>"
                        + a.articleTitle + "</h1><p>" + a.timeInfo + "</p><img src=\"" + a.imgInfo + "\"><p>"
                        + a.articleSummary + "</p></body></html>").getBytes(UTF8);
            }
        }
        if (body == null) {
            ex.sendResponseHeaders(404, -1);
        } else {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
        }
        ex.close();
    }

    /** A small picture: a coloured disc on a light background, the colour taken from seed. */
    static byte[] png(int seed) throws IOException {
        int size = 96;
        int[] rgb = {60 + (seed & 0x7F), 100 + (seed >> 8 & 0x7F), 60 + (seed >> 16 & 0x7F)};
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                boolean in = (x - 48) * (x - 48) + (y - 48) * (y - 48) < 40 * 40;
                for (int k = 0; k < 3; k++) raw.write(in ? rgb[k] : 0xF0);
            }
        }
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        DeflaterOutputStream z = new DeflaterOutputStream(idat);
        z.write(raw.toByteArray());
        z.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put(new byte[] {8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(UTF8);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    private static byte[] apk(String label) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(out);
        // The archive holds one plain-text entry named AndroidManifest.xml and has no compiled
        // manifest or signature. Android's package installer would refuse it, whereas an update
        // APK from a real server has to be installable. It only serves as a downloadable file
        // whose name and label match what /app/version announces.
        zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
        zip.write(("stand-in package " + label).getBytes(UTF8));
        zip.closeEntry();
        zip.close();
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- wire

    private void accept() {
        while (!server.isClosed()) {
            try {
                Conn c = new Conn(server.accept());
                conns.add(c);
                daemon(c::read, "standin-read", true);
                daemon(c::write, "standin-write", true);
            } catch (IOException e) {
                // a failed accept: keep listening
            }
        }
    }

    /** One client connection: reads packets, and writes queued packets whole, a little apart. */
    private class Conn {
        final Socket socket;
        final BlockingQueue<byte[]> out = new LinkedBlockingQueue<byte[]>();
        volatile String user;
        short serial;

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            socket.setTcpNoDelay(true);
        }

        void read() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    byte[] p = new byte[7];
                    in.readFully(p);
                    int length = ByteBuffer.wrap(p, 3, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
                    if (p[0] != (byte) 0xAA || p[1] != (byte) 0xAA || length < 14 || length > 40960) break;
                    p = Arrays.copyOf(p, length);
                    in.readFully(p, 7, length - 7);
                    byte[] sum = Arrays.copyOfRange(p, 9, 13);
                    if (!Arrays.equals(sum, checksum(p))) continue;
                    String json = length > 14 ? new String(gunzip(Arrays.copyOfRange(p, 14, length)), UTF8) : "";
                    JsonElement body = json.trim().isEmpty() ? new JsonObject() : new JsonParser().parse(json);
                    try {
                        synchronized (CloudServer.this) {
                            handle(this, p[13] & 0xFF, body.isJsonObject() ? body.getAsJsonObject() : new JsonObject());
                        }
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                // closed or reset by the client
            }
            close(false);
        }

        void write() {
            try {
                OutputStream os = socket.getOutputStream();
                for (byte[] p = out.take(); p.length > 0; p = out.take()) {
                    os.write(p);
                    os.flush();
                    Thread.sleep(gapMs);
                }
            } catch (Exception e) {
                // closed
            }
            close(false);
        }

        void send(int code, Object body) {
            out.add(packet(code, body == null ? null : gson.toJson(body), serial++));
        }

        /** A 0xFF refusal; the client files it under the request's code + 1. */
        void refuse(int request, int code) {
            send(0xFF, obj("CMDCode", request, "code", code, "info", ERRORS.get(code)));
        }

        void close(boolean reset) {
            conns.remove(this);
            out.add(new byte[0]);
            try {
                if (reset && !socket.isClosed()) socket.setSoLinger(true, 0);
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    public static byte[] packet(int code, String json, short serial) {
        byte[] body = json == null ? new byte[0] : gzip(json.getBytes(UTF8));
        byte[] p = new byte[14 + body.length];
        ByteBuffer.wrap(p).order(ByteOrder.LITTLE_ENDIAN).putShort((short) 0xAAAA).put((byte) 1).putInt(p.length).putShort(serial);
        p[13] = (byte) code;
        System.arraycopy(body, 0, p, 14, body.length);
        System.arraycopy(checksum(p), 0, p, 9, 4);
        return p;
    }

    /** MD5 of the packet with bytes 9-12 zeroed (in p itself); bytes 0, 4, 8 and 12 of the digest. */
    public static byte[] checksum(byte[] p) {
        Arrays.fill(p, 9, 13, (byte) 0);
        byte[] d = md5(p);
        return new byte[] {d[0], d[4], d[8], d[12]};
    }

    static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] gzip(byte[] data) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream z = new GZIPOutputStream(out);
            z.write(data);
            z.close();
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] gunzip(byte[] data) throws IOException {
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- small helpers

    private JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1] != null) o.add((String) keysAndValues[i], gson.toJsonTree(keysAndValues[i + 1]));
        }
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int num(JsonObject o, String key) {
        return (int) lng(o, key);
    }

    private static long lng(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    private static boolean bool(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String or(String s, String other) {
        return empty(s) ? other : s;
    }

    private static String now() {
        return fmt("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
    }

    private static String fmt(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
    }

    private static String hex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) sb.append(String.format("%02x", b & 0xFF));
        return sb.toString();
    }

    private static Thread daemon(Runnable r, String name, boolean start) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        if (start) t.start();
        return t;
    }

    // ---------------------------------------------------------------- records (fields named and ordered as on the wire)

    static class User {
        String name, pass, phone;
        int permission;

        User(String name, String pass, String phone, int permission) {
            this.name = name;
            this.pass = pass;
            this.phone = phone;
            this.permission = permission;
        }
    }

    static class Group {
        String groupId, groupName;
        transient String owner;
    }

    static class Power {
        int way;
        boolean on;
        String name;

        Power(int way, boolean on, String name) {
            this.way = way;
            this.on = on;
            this.name = name;
        }
    }

    static class Timer {
        int switcherWay, hour, minute;
        boolean on;
        int schedule;

        Timer(int switcherWay, int schedule, int hour, int minute, boolean on) {
            this.switcherWay = switcherWay;
            this.schedule = schedule;
            this.hour = hour;
            this.minute = minute;
            this.on = on;
        }

        String key() {
            return switcherWay + ":" + schedule + ":" + hour + ":" + minute;
        }
    }

    static class Dev {
        String description;
        int type = 112, majorType = 112;
        String id, pid;
        boolean onLine = true;
        String name, place, locX, locY;
        int version = 2, wateringType;
        List<Power> power = new ArrayList<Power>();
        int frequency, light, electricQuantity, soilMoisture, indoorTemperature, interval1, interval2, interval3, indoorHumidity;
        Plant plantSpecies;
        int liquidHeight, lowestLiquidHeight;
        transient String owner, groupId;
        transient List<Timer> timers = new ArrayList<Timer>();
        transient List<JsonObject> sensorLog = new ArrayList<JsonObject>(), statusLog = new ArrayList<JsonObject>(),
                warningLog = new ArrayList<JsonObject>();
        transient Set<Integer> warnings = new HashSet<Integer>();
    }

    static class Plant implements Cloneable {
        int PlantId;
        String PlantName, PlantImg;
        int PlantSoilHumidity, PlantTemperature, FlowerSeasonMax, FlowerSeasonMin, PlantHabit;
        String introduction, imgURL;
        Map<String, String> plantDetailsInfo;

        /** The list form, without the details page. */
        Plant brief() {
            try {
                Plant p = (Plant) clone();
                p.plantDetailsInfo = null;
                return p;
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static class Article {
        String timeInfo, imgInfo;
        int articleType;
        long pushTime;
        String articleTitle, articleSummary, articleUrl, articleCoverImg;
    }
}
