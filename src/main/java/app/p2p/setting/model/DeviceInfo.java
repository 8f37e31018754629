package app.p2p.setting.model;

import java.net.InetAddress;

/**
 * A camera found on the local network: its id, type and address.
 */
public class DeviceInfo {
	public String deviceId;
	public int deviceType;
	public InetAddress address;
}
