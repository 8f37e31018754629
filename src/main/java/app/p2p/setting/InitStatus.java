package app.p2p.setting;

/**
 * The state of the P2P call: 0 ready for a call, 1 a camera accepted a call, 2 the picture is on.
 * Set from the call events (P2PInitCallback) and by the call screen.
 */
public class InitStatus {
	private static int status;

	public static synchronized int getStatus() {
		return status;
	}

	public static synchronized void setStatus(int value) {
		status = value;
	}
}
