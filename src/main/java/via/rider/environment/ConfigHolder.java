/*
 * Keeps one process-wide ActionListener behind a lazily created singleton; getConfig returns null
 * until setConfig has been called.
 */
package via.rider.environment;

import via.rider.listeners.ActionListener;

public class ConfigHolder {
    private static ConfigHolder instance;
    private ActionListener config;

    public static ConfigHolder getInstance() {
        if (instance == null) instance = new ConfigHolder();
        return instance;
    }

    public ActionListener getConfig() {
        return config;
    }

    public void setConfig(ActionListener config) {
        this.config = config;
    }
}
