/*
 * Static logging gate. log drops everything when enabled is false or lvl is below level, creates a
 * DefaultLogSink on first use, and maps lvl 3 to warn, 1 to error and any other value to info.
 */
package app.log;

public class LogUtil {
    private static LogSink logger;
    public static boolean enabled = true;
    public static int level = 0;

    public static void log(Object message, int lvl) {
        if (!enabled) {
            return;
        }
        if (logger == null) {
            logger = new DefaultLogSink();
        }

        // The test is numeric. With level 2, an lvl-1 error is dropped while lvl 3 passes.
        if (lvl >= level) {
            switch (lvl) {
                case 3:
                    logger.warn(message);
                    break;
                case 1:
                    logger.error(message);
                    break;
                default:
                    logger.info(message);
                    break;
            }
        }
    }

    /**
     * Gives the same answer as log's gate for that priority.
     */
    public static boolean isLoggable(int priority) {
        return enabled && priority >= level;
    }
}
