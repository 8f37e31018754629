package app.p2p.state;

/**
 * Whether the camera list is in the foreground.
 */
public class ForegroundState {
	static boolean foreground;

	public static void setForeground(boolean value) {
		foreground = value;
	}
}
