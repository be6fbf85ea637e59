package sdk.logconfig;

/**
 * The configuration of the SDK's logger.
 */
public class LoggerConfig {

    public LoggerConfig build() {
        return this;
    }
}
