// Stand-in for the runtime's logger.
package gw.config;

public interface ILogger {
    void error(Object message);

    void warn(Object message);

    void info(Object message);
}
