/*
 * Destination that LogUtil routes messages to, by severity: info, warn or error.
 */
package app.log;

public interface LogSink {
    void info(Object message);
    void warn(Object message);
    void error(Object message);
}
