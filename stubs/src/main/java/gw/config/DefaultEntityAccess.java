// Plain entity access: logs through java.util.logging; warns on implicit coercions.
package gw.config;

import java.util.logging.Level;
import java.util.logging.Logger;

public class DefaultEntityAccess implements IEntityAccess {
    private static final Logger LOG = Logger.getLogger("gw");

    private final ILogger _logger = new ILogger() {
        public void error(Object message) {
            LOG.log(Level.SEVERE, String.valueOf(message));
        }

        public void warn(Object message) {
            LOG.log(Level.WARNING, String.valueOf(message));
        }

        public void info(Object message) {
            LOG.log(Level.INFO, String.valueOf(message));
        }
    };

    public ILogger getLogger() {
        return _logger;
    }

    public boolean isWarnOnImplicitCoercionsOn() {
        return true;
    }
}
