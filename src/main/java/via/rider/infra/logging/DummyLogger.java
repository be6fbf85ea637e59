package via.rider.infra.logging;

/**
 * Used until a logger class is set with {@link ViaLogger#init(Class, String)}: logs nothing.
 */
class DummyLogger extends ViaLogger {

    DummyLogger(String className) {
        super(className);
    }

    @Override
    public void debug(String message) {
    }

    @Override
    public void error(String message) {
    }

    @Override
    public void error(String message, Throwable throwable) {
    }

    @Override
    public void info(String message) {
    }

    @Override
    public void verbose(String message) {
    }

    @Override
    public void warning(String message) {
    }
}
