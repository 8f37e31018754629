// Stand-in for a P2P camera waiting in smart-connect (configuration) mode, which cannot be had here.
// It listens for the Wi-Fi packet CameraConnectWaitActivity broadcasts
// ("ssid=..&pwd=..&type=..&ip=..", values URL-encoded), keeps the password and security type it was
// given, and answers "contactId=<its id>&frag=<0 no password yet, 1 has one>" to that ip on the reply port.
// Point the app at it with CameraConnectWaitActivity.sendHost = "127.0.0.1", sendPort = getPort()
// and replyPort = the port given here.
package standin.camera;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class SmartLinkCamera {

    private final DatagramSocket socket;
    private final String id;
    private final boolean hasPassword;
    private final int replyPort;
    private volatile boolean running = true;
    private volatile String password;
    private volatile int securityType = -1;

    /** Listens on 127.0.0.1 (a free port); answers to the sender's ip on replyPort. */
    public SmartLinkCamera(String id, boolean hasPassword, int replyPort) throws IOException {
        this.id = id;
        this.hasPassword = hasPassword;
        this.replyPort = replyPort;
        socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::serve, "smartlink-camera");
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    public String getPassword() {
        return password;
    }

    public int getSecurityType() {
        return securityType;
    }

    public void stop() {
        running = false;
        socket.close();
    }

    private void serve() {
        byte[] buffer = new byte[1024];
        while (running) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
                handle(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8), packet.getAddress());
            } catch (IOException e) {
                if (!running) {
                    return;
                }
            }
        }
    }

    private void handle(String text, InetAddress sender) throws IOException {
        Map<String, String> fields = new HashMap<>();
        for (String pair : text.trim().split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
            }
        }
        if (fields.get("ssid") == null || fields.get("ssid").isEmpty()) {
            return;
        }
        password = fields.get("pwd");
        try {
            securityType = Integer.parseInt(fields.get("type"));
        } catch (NumberFormatException e) {
            securityType = -1;
        }
        InetAddress target = sender;
        String ip = fields.get("ip");
        if (ip != null && !ip.equals("0.0.0.0")) {
            target = InetAddress.getByName(ip);
        }
        byte[] answer = ("contactId=" + id + "&frag=" + (hasPassword ? 1 : 0)).getBytes(StandardCharsets.UTF_8);
        socket.send(new DatagramPacket(answer, answer.length, target, replyPort));
    }

    private static String decode(String value) throws UnsupportedEncodingException {
        return URLDecoder.decode(value, "UTF-8");
    }
}
