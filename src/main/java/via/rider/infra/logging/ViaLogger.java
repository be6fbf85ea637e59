/*
 * Every logger in the app derives from this abstract logger. init must run first to pick the
 * concrete subclass and a shared message prefix. getLogger then builds that subclass by reflection
 * for a caller's class, and falls back to DummyLogger if building it fails. FullLogger writes each
 * message to Logcat in chunks of at most 2048 characters and also to the SLF4J file logger.
 * FileLogger writes only to the file logger. Both prefix file entries with the caller's short
 * class name.
 */
package via.rider.infra.logging;

import android.util.Log;

import androidx.annotation.NonNull;

import java.lang.reflect.Constructor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import via.rider.infra.interfaces.ActionCallback;

/**
 * This class is responsible for all the logging in the application.
 * <p>
 * Use {@link ViaLogger#getLogger(Class)} for getting a logger.
 */
public abstract class ViaLogger {
    /**
     * This static holds the subclass chosen by init and is shared by every later getLogger call.
     * It is null until init runs.
     */
    private static Class mViaLoggerClass;
    /**
     * The prefix is read at log time, not copied per instance, so calling init again changes the
     * prefix for loggers that already exist.
     */
    private static String mPrefix;
    private String mClassName;
    private Logger mFileLogger;


    public ViaLogger(String className) {
        // This keeps only the part after the last dot: "a.b.Foo" becomes "Foo". A name without a
        // dot is kept whole, because lastIndexOf returns -1 and substring then starts at 0.
        mClassName = className.substring(className.lastIndexOf('.') + 1);
        mFileLogger = LoggerFactory.getLogger(className);
    }

    public static ViaLogger getLogger(Class viaLoggerClass) {
        ViaLogger viaLogger = new DummyLogger(DummyLogger.class.getSimpleName());
        try {
            // mViaLoggerClass is used here, not the parameter. The parameter only supplies the
            // name passed to the constructor. If init has not run, this throws a
            // NullPointerException, and the catch swallows it.
            Constructor<ViaLogger> loggerConstructor = mViaLoggerClass.getDeclaredConstructor(String.class);
            // This is needed because FullLogger's constructor is private. The subclass must still
            // declare a constructor taking a single String.
            loggerConstructor.setAccessible(true);
            viaLogger = loggerConstructor.newInstance(viaLoggerClass.getName());
        } catch (Exception e) {
            // Falls back to the dummy logger.
        }
        return viaLogger;
    }

    public static void init(Class viaLoggerClass, String toc) {
        mViaLoggerClass = viaLoggerClass;
        mPrefix = toc;
    }

    public abstract void debug(String message);

    public abstract void error(String message);

    public abstract void error(String message, Throwable throwable);

    public abstract void info(String message);

    public abstract void verbose(String message);

    public abstract void warning(String message);

    protected String getClassName() {
        return mClassName;
    }

    protected Logger getFileLogger() {
        return mFileLogger;
    }

    String getPrefix() {
        return mPrefix;
    }

    /**
     * Pairs a Logcat tag with one chunk of text so that each log level can pass its own Log call
     * to logInChunks as a single callback.
     */
    private static class LogMessage {
        String tag;
        String message;

        LogMessage(String tag, String message) {
            this.tag = tag;
            this.message = message;
        }
    }

    /**
     * Logs to Logcat and to the file logger.
     */
    public static class FullLogger extends ViaLogger {
        private FullLogger(String className) {
            super(className);
        }

        private String getThread() {
            return Thread.currentThread().getName();
        }

        @Override
        public void debug(String message) {
            logInChunks(message, logMessage -> Log.d(logMessage.tag, logMessage.message));
            getFileLogger().debug(getClassName() + " " + message);
        }

        @Override
        public void error(String message) {
            logInChunks(message, logMessage -> Log.e(logMessage.tag, logMessage.message));
            getFileLogger().error(getClassName() + " " + message);
        }

        @Override
        public void info(String message) {
            logInChunks(message, logMessage -> Log.i(logMessage.tag, logMessage.message));
            getFileLogger().info(getClassName() + " " + message);
        }

        @Override
        public void verbose(String message) {
            logInChunks(message, logMessage -> Log.v(logMessage.tag, logMessage.message));
            getFileLogger().trace(getClassName() + " " + message);
        }

        @Override
        public void warning(String message) {
            logInChunks(message, logMessage -> Log.w(logMessage.tag, logMessage.message));
            getFileLogger().warn(getClassName() + " " + message);

        }

        @Override
        public void error(String message, Throwable throwable) {
            logInChunks(message, logMessage -> Log.e(logMessage.tag, logMessage.message, throwable));
            // The stack trace is flattened into the message text because the file logger receives
            // only a string here.
            getFileLogger().error(getClassName() + " " + message + "\n" + Log.getStackTraceString(throwable));
        }

        /**
         * An empty message makes the loop run zero times, so nothing reaches Logcat. The file
         * logger call that follows still records it.
         */
        private void logInChunks(String message, @NonNull ActionCallback<LogMessage> function) {
            for (int i = 0; i < message.length(); ) {
                // Only the first chunk carries the thread name in its tag and the init prefix in
                // its text. Later chunks use the bare class name as their tag.
                String tag = i == 0 ? (getClassName() + ": " + getThread()) : getClassName();
                String prefix = i == 0 ? getPrefix() : "";
                // i is read as the start index before i += 2048 advances it. For a 5000-character
                // message, the chunks are 0–2048, 2048–4096 and 4096–5000.
                LogMessage logMessage = new LogMessage(tag, prefix
                        + message.substring(i, Math.min(message.length(), i += 2048)));
                function.call(logMessage);
            }
        }

    }

    /**
     * Logs to the file logger only.
     */
    public static class FileLogger extends ViaLogger {
        public FileLogger(String className) {
            super(className);
        }

        @Override
        public void debug(String message) {
            getFileLogger().debug(getClassName() + " " + message);
        }

        @Override
        public void error(String message) {
            getFileLogger().error(getClassName() + " " + message);
        }

        @Override
        public void info(String message) {
            getFileLogger().info(getClassName() + " " + message);
        }

        @Override
        public void verbose(String message) {
            getFileLogger().trace(getClassName() + " " + message);
        }

        @Override
        public void warning(String message) {
            getFileLogger().warn(getClassName() + " " + message);

        }

        @Override
        public void error(String message, Throwable throwable) {
            // Same format as FullLogger's file entry, but nothing is written to Logcat.
            getFileLogger().error(getClassName() + " " + message + "\n" + Log.getStackTraceString(throwable));
        }
    }
}
