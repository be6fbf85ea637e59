package app.client;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import androidx.annotation.NonNull;

import app.api.Event;
import app.model.AccountIdType;
import app.model.ActivityState;
import app.model.MessageSink;
import app.model.MessageType;
import app.model.SdkConfig;
import app.network.KeyValidator;

import com.forter.mobile.fortersdk.utils.SdkLogger;
import com.forter.mobile.fortersdk.utils.SdkUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A proxy that decouples threads between the caller and the client core SDK
 */
public class ClientProxy implements MessageSink {

    private final static ClientProxy instance = new ClientProxy();
    private final ExecutorService executor = SdkUtils.getExecutor();
    private volatile ProxyState state = ProxyState.STARTING;
    final ReentrantLock lock = new ReentrantLock();

    private SdkClient getCore() {
        return SdkClient.getInstance();
    }

    /**
     * State synchronization methods - reads and writes of the state are guarded by the lock.
     */
    private void setState(ProxyState newState) {
        lock.lock();
        state = newState;
        lock.unlock();
    }

    /**
     *
     * @return the singleton instance of ClientProxy
     */
    public static ClientProxy getInstance() {
        return instance;
    }

    /*
    Private helper function to retrieve current state
     */
    private ProxyState getState() {
        lock.lock();
        ProxyState ret = state;
        lock.unlock();
        return ret;
    }

    private boolean isActive() {
        return getState() == ProxyState.ACTIVE;
    }

    private boolean isTerminated() {
        return getState() == ProxyState.DESTROYED ||
                getState() == ProxyState.ERROR ||
                getState() == ProxyState.INVALID_CONF;
    }

    /**
     * Dispatch the status of a certain activity
     * @param activityState the state of the activity (e.g. onCreate)
     * @param activity the activity that changed state
     */
    public void dispatchActivityState(final ActivityState activityState, final Activity activity) {
        dispatchActivityStateWithBundle(activityState, activity, null);
    }

    /**
     * Dispatch the status of a certain activity together with its bundle
     *
     * @param activityState the state of the activity (e.g. onCreate)
     * @param activity the activity that changed state
     * @param bundle the bundle of the activity (may be null)
     */
    public void dispatchActivityStateWithBundle(final ActivityState activityState, final Activity activity, final Bundle bundle) {
        if (isTerminated()) {
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (isActive()) {
                    getCore().onActivityEvent(activityState, activity, bundle);
                }
            }
        });
    }

    /**
     * Delivers a message to this or any other system within SDK
     * @param type the message type to send
     * @param object the payload passed along with the message
     */
    @Override
    public void deliver(final MessageType type, final Object object) {

        // drop the message when terminated or when there is no core client
        if (isTerminated() || getCore() == null) {
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    getCore().deliver(type, object);
                } catch (Throwable e) {
                    SdkLogger.logException("ForterClientProxy", "Caught exception when delivered a message", e);
                }
            }
        });
    }

    /**
     * Passes a log message to the core client
     * @param name the message to log
     */
    public void sendEventName(final String name) {
        if (isTerminated()) {
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (isActive()) {
                    getCore().logError(name);
                }
            }
        });
    }

    /**
     * Hands a context to the core client for sending analytics.
     * @param context an Android context
     * @return success/failure
     */
    public boolean attachContext(@NonNull final Context context) {

        if (isTerminated()) {
            return false;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (isActive()) {
                    getCore().sendAnalytics(context);
                }
            }
        });
        return true;
    }

    /**
     * The client initialization method. The app-level details must be known before initiating
     * @param context a light reference to the core of the app (NOT ACTIVITY, NOT FRAGMENT, OR ANY OTHER NARROW CONTEXT)
     * @param config the configuration of the client
     * @return success/failure
     */
    public boolean initialize(final Context context, final SdkConfig config) {
        setState(ProxyState.STARTING);

        String configError = null;
        if (context == null || context.getApplicationContext() == null) {
            configError = "Failed to initiate SDK -> context is null";
        } else if (config == null) {
            configError = "Failed to initiate SDK -> configuration is null";
        }

        if (null != configError) {
            SdkLogger.logFailure("ForterClientProxy", configError);
            setState(ProxyState.INVALID_CONF);
            deliver(MessageType.INIT_FAILURE, null);
            return false;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                // only a check result of 8 lets the initialization go on
                boolean isSimulator = config.isSimulatorCheck() &&
                        (new KeyValidator()).validate(config.getAppKey(), config.getEndpoint()) != 8;

                if (isSimulator) {
                    deliver(MessageType.INIT_FAILURE, null);
                    setState(ProxyState.DESTROYED);
                } else {
                    setState(getCore().init(context, config) ? ProxyState.ACTIVE : ProxyState.ERROR);
                }
            }
        });

        return true;
    }

    /**
     * Sends a location update to the client.
     * @param location a location object
     * @return success/failure
     */
    public boolean updateLocation(final Location location){
        if (isTerminated()) {
            return false;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (isActive()) {
                    getCore().updateLocation(location);
                }
            }
        });
        return true;
    }

    /**
     * Tracks an event for the core SDK
     * @param event an event instance
     * @return success/failure
     */
    public boolean sendEvent(final Event event) {
        if (isTerminated()) {
            return false;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (isActive()) {
                    getCore().trackEvent(event);
                }
            }
        });
        return true;
    }

    /**
     * Queues an event with a flag in the core SDK
     * @param event an event instance
     * @param submit the flag passed along with the event
     * @return success/failure
     */
    public boolean sendEventWithFlag(final Event event, final boolean submit) {
        if (isTerminated()) {
            return false;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (isActive()) {
                    getCore().queueEvent(event, submit);
                }
            }
        });
        return true;
    }

    /**
     * Sending an account identifier
     * @param accountIdType the account ID type
     * @param accountId the account ID in string form
     * @return success/failure
     */
    public boolean addAccountId(@NonNull final AccountIdType accountIdType, @NonNull final String accountId) {

        if (isTerminated()) {
            return false;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (isActive()) {
                    getCore().addIdentifier(accountIdType, accountId);
                }
            }
        });
        return true;
    }

    enum ProxyState {
        STARTING,
        ACTIVE,
        INVALID_CONF,
        ERROR,
        DESTROYED
    }
}
