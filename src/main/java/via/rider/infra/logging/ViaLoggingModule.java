package via.rider.infra.logging;

import android.content.Context;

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
        ViaLogger.init(mLoggerClass, mPrefix);
    }
}
