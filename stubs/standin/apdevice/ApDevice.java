// Stand-in for a grow-light device in access-point mode (its "ZhongKong" hotspot), which cannot be
// had here. It listens on loopback for the settings DeviceConfigurer sends ("ssid=", "password=",
// "name=" lines, then a blank line), keeps them as the network it will join, and answers "ok", or
// "error <reason>" when the network name is missing. Point the app at it with
// DeviceConfigurer.deviceHost = "127.0.0.1" and DeviceConfigurer.devicePort = its port.
package standin.apdevice;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class ApDevice {

    private final ServerSocket server;
    private volatile boolean running = true;
    private volatile String ssid;
    private volatile String password;
    private volatile String name;

    /** Starts listening on 127.0.0.1:port (0 picks a free port). */
    public ApDevice(int port) throws IOException {
        server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::serve, "ap-device");
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** The home network the device was told to join, or null before a configuration. */
    public String getSsid() {
        return ssid;
    }

    public String getPassword() {
        return password;
    }

    public String getName() {
        return name;
    }

    public void stop() throws IOException {
        running = false;
        server.close();
    }

    private void serve() {
        while (running) {
            try (Socket socket = server.accept()) {
                handle(socket);
            } catch (IOException e) {
                if (!running) {
                    return;
                }
            }
        }
    }

    private void handle(Socket socket) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        Map<String, String> fields = new HashMap<>();
        String line;
        while ((line = in.readLine()) != null && !line.isEmpty()) {
            int eq = line.indexOf('=');
            if (eq > 0) {
                fields.put(line.substring(0, eq), line.substring(eq + 1));
            }
        }
        String answer;
        String newSsid = fields.get("ssid");
        if (newSsid == null || newSsid.isEmpty()) {
            answer = "error no ssid";
        } else {
            ssid = newSsid;
            password = fields.get("password");
            name = fields.get("name");
            answer = "ok";
        }
        OutputStream out = socket.getOutputStream();
        out.write((answer + "\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }
}
