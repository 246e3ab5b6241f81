/*
 * Lazily created, process-wide singleton holding one debug-logging flag, which stays false until
 * setEnabled is called.
 */
package unnamed;

/**
 * Process-wide switch for debug logging.
 */
public class Logger {
    private static Logger instance;

    private boolean enabled;

    public static synchronized Logger getInstance() {
        if (instance == null) {
            instance = new Logger();
        }
        return instance;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
