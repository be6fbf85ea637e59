/*
 * On start, loads the logback file-logging setup from the app's assets and then sets the logger
 * class and prefix that ViaLogger uses.
 */
package via.rider.infra.logging;

import android.content.Context;
import android.util.Log;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.joran.JoranConfigurator;
import ch.qos.logback.core.CoreConstants;
import ch.qos.logback.core.joran.spi.JoranException;

import java.io.IOException;
import java.io.InputStream;

import org.slf4j.LoggerFactory;

import via.rider.infra.ViaInfraModule;

public class ViaLoggingModule extends ViaInfraModule {

    private final Class<? extends ViaLogger> mLoggerClass;
    private final String mPrefix;

    public ViaLoggingModule(Class<? extends ViaLogger> loggerClass, String prefix) {
        mLoggerClass = loggerClass;
        mPrefix = prefix;
    }

    @Override
    protected void start(Context context) {
        // Runs before ViaLogger.init, so the logback setup is in place by the time the chosen
        // logger class is set.
        configureFileLog(context);
        ViaLogger.init(mLoggerClass, mPrefix);
    }

    /**
     * Sets up the file logger from the app's assets/logback.xml, its files under this app's own files folder.
     */
    private static void configureFileLog(Context context) {
        // This cast holds only when logback is the slf4j binding.
        LoggerContext loggerContext = (LoggerContext) LoggerFactory.getILoggerFactory();
        // Reset clears any earlier configuration, so loading the file does not stack on top of it.
        loggerContext.reset();
        loggerContext.putProperty(CoreConstants.DATA_DIR_KEY, context.getFilesDir().getAbsolutePath());
        JoranConfigurator configurator = new JoranConfigurator();
        configurator.setContext(loggerContext);
        try (InputStream config = context.getAssets().open("logback.xml")) {
            configurator.doConfigure(config);
        } catch (IOException | JoranException e) {
            // On failure the error goes to the Android log and start carries on, with the context
            // left as reset.
            Log.e("ViaLoggingModule", "Can't set up the file log", e);
        }
    }
}
