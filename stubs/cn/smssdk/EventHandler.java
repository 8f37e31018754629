// Stand-in for the SMS sign-in service's event callback (the real SDK cannot be had here):
// SMSSDK calls afterEvent on every registered handler when a request ends.
package cn.smssdk;

public class EventHandler {

    /**
     * @param event  2 = verification code requested
     * @param result -1 = done, 0 = failed (data is then a Throwable whose message is JSON with
     *               "status" and "detail")
     */
    public void afterEvent(int event, int result, Object data) {
    }
}
