/*
 * Provides one shared logger built on BaseLogger and obtained through getInstance. Each write
 * first checks BaseLogger's static enabled flag. It then rebuilds BaseLogger's static config and
 * logger name before delegating, so every call overwrites state held in BaseLogger's static
 * fields.
 */
package sdk.logging;

import com.cardinalcommerce.shared.cs.utils.BaseLogger;
import com.cardinalcommerce.shared.cs.utils.LogHandler;

import sdk.logconfig.LoggerConfig;
import sdk.log.LogMessage;

public class SdkLogger extends BaseLogger {

    private static volatile SdkLogger instance;

    private SdkLogger() {
        //Prevent creating a second instance.
        if (instance != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance.");
        }
    }

    public static SdkLogger getInstance() {
        // Double-checked locking: the volatile field lets the unlocked check skip synchronization
        // once the logger exists, and the locked recheck stops two threads from both constructing
        // it.
        if (instance == null) {
            synchronized (SdkLogger.class) {
                if (instance == null) {
                    instance = new SdkLogger();
                }
            }
        }
        return instance;
    }

    @Override
    protected LogHandler getLogHandler() {
        return super.getLogHandler();
    }

    @Override
    protected void reset() {
        super.reset();
    }

    /**
     * Turns the numeric code into the tag text; for example, code 7 becomes tag "7".
     */
    public void log(LogMessage msg) {
        logMessage(String.valueOf(msg.getCode()), msg.getMessage());
    }

    public void logDebug(String tag, String msg) {
        if (BaseLogger.enabled == true) {
            BaseLogger.config = new LoggerConfig().build();
            BaseLogger.loggerName = "EMVCoLoggerV1";
            super.writeDebug(tag, msg, (String) null);
        }
    }

    public void logMessage(String tag, String msg) {
        if (BaseLogger.enabled == true) {
            BaseLogger.config = new LoggerConfig().build();
            BaseLogger.loggerName = "EMVCoLoggerV1";
            super.writeMessage(tag, msg, (String) null);
        }
    }
}
