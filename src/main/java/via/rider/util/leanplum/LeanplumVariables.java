/*
 * Loads a fixed set of Leanplum variables and mirrors their values into the A/B testing
 * repository. getInstance lazily builds the single instance. load defines one variable per entry
 * of defaults, picking the String, Integer or Boolean path from the default's type. Each
 * value-changed callback saves its value and then counts itself. When the count reaches the number
 * of defaults, the instance is marked loaded, a VariablesLoadedEvent is posted on the app event
 * bus, and loading ends.
 */
package via.rider.util.leanplum;

import android.text.TextUtils;

import com.leanplum.Var;
import com.leanplum.annotations.Parser;
import com.leanplum.callbacks.VariableCallback;

import java.util.HashMap;

import via.rider.AppConstants;
import via.rider.ViaRiderApplication;
import via.rider.eventbus.event.VariablesLoadedEvent;
import via.rider.infra.logging.ViaLogger;
import via.rider.repository.ABTestingRepository;

/**
 * Loads Leanplum variables and stores their values in the A/B testing repository.
 */

public class LeanplumVariables {

    private static LeanplumVariables instance;

    /**
     * Counts handler calls, not distinct keys; it is set to 0 only in the constructor, and
     * onAllLoaded fires only when it equals defaults.size() exactly.
     */
    private int loadedCount;
    /**
     * Set true by onAllLoaded and never cleared in this class.
     */
    private boolean loaded;
    /**
     * Guards load against overlapping runs; cleared only when the completion count is reached.
     */
    private boolean loading;
    private ABTestingRepository repository;
    /**
     * Maps each key to its default value. The value's runtime type selects the define method and
     * must be String, Integer or Boolean. The entry count, 24, is the number of callbacks load
     * waits for.
     */
    private static final HashMap<String, Object> defaults = new HashMap<String, Object>() {{
        put("rider_ab01", "NA");
        put("rider_ab02", "NA");
        put("rider_ab03", "NA");
        put("rider_ab04", "NA");
        put("rider_ab05", "NA");
        put("rider_ab06", "NA");
        put("rider_ab07", "NA");
        put("rider_ab08", "NA");
        put("rider_ab09", "NA");
        put("rider_ab10", "NA");
        put("enable_app_theme", false);
        put("show_promocode_in_signup", true);
        put("enable_battery_efficient_mode", false);
        put("battery_efficient_mode_threshold", AppConstants.batteryEfficientModeThreshold);
        put("proposalDropoffETA", "");
        put("KioskInactivityTimeoutDuration", AppConstants.maxItems);
        put("KioskAfterBookingTimeoutDuration", AppConstants.pageSize);
        put("KioskCountdownDurationAfterInactivity", AppConstants.shortDelaySeconds);
        put("KioskCountdownDurationAfterBooking", AppConstants.defaultPageSize);
        put("drawer_auto_collapse_time_in_sec", AppConstants.minRetryCount);
        put("collapse_cancel_ride_drawer", false);
        put("proposalOriginalPrice", false);
        put("monitor_timeouts", false);
        put("delay_reset_dropoff_anim", 300);
    }};

    private static final ViaLogger logger = ViaLogger.getLogger(LeanplumVariables.class);
    private long loadStartTime;

    private LeanplumVariables() {
        loadedCount = 0;
        Parser.parseVariablesForClasses(LeanplumVariables.class);
        repository = ViaRiderApplication.getInstance().getRepositoryManager().getmABTestingRepository();
        logger.verbose("LeanplumVariablesWorker created");
    }

    public static LeanplumVariables getInstance() {
        if (instance == null) {
            instance = new LeanplumVariables();
        }
        return instance;
    }

    private void onVariableLoaded() {
        loadedCount++;
        // Example: with 24 defaults the 24th callback triggers onAllLoaded, while a 25th would
        // not.
        if (loadedCount == defaults.size()) {
            onAllLoaded();
        }
    }

    private void onAllLoaded() {
        logger.verbose("LeanplumVariablesWorker is done");
        loaded = true;
        ViaRiderApplication.getInstance().getEventBus().post(new VariablesLoadedEvent());
        loading = false;
    }

    /**
     * Returns early while a load is in progress; otherwise records the start time in epoch
     * milliseconds and defines every key, with completion reported later through onAllLoaded.
     */
    public void load() {
        if (loading) {
            logger.warning("LeanplumVariablesWorker was requested, but another one is already running");
            return;
        }
        logger.verbose("LeanplumVariablesWorker is starting to load");

        loading = true;
        loadStartTime = System.currentTimeMillis();

        for (String key : defaults.keySet()) {
            defineVariable(key, defaults.get(key));
        }
    }

    private void defineVariable(String key, Object value) {
        if (value instanceof String) {
            defineStringVariable(key, (String) value);
        } else if (value instanceof Integer) {
            defineIntegerVariable(key, (Integer) value);
        } else if (value instanceof Boolean) {
            defineBooleanVariable(key, (Boolean) value);
        } else {
            // An unsupported type stops the loop here, leaving later keys undefined and loading
            // still true.
            throw new RuntimeException("Unsupported Leanplum Variable Type");
        }

    }

    private void saveIntegerVariable(Var<Integer> var) {
        // A null var is not saved, but the calling handler still counts it.
        if (var != null) {
            logger.debug("saveABIntegerVariable: " + var.name() + " = " + String.valueOf(var.value()));
            repository.setABIntegerVariable(var.name(), var.value());
        }
    }


    public boolean isLoaded() {
        return loaded;
    }

    private void saveStringVariable(Var<String> var) {
        // Null vars and empty values are not saved, though the calling handler still counts them.
        if (var != null && !TextUtils.isEmpty(var.value())) {
            logger.debug("saveABStringVariable: " + var.name() + " = " + var.value());
            repository.setABStringVariable(var.name(), var.value());
        }
    }

    private void defineBooleanVariable(String key, Boolean defaultValue) {
        Var.define(key, defaultValue).addValueChangedHandler(new VariableCallback<Boolean>() {
            @Override
            public void handle(Var<Boolean> var) {
                try {
                    logger.debug("leanplum variables - var loaded: " + var.name() + "=" + String.valueOf(var.value()));
                    // Boolean values go straight to the repository with no null check, unlike the
                    // Integer and String paths.
                    repository.setABBooleanVariable(var.name(), var.value());
                } catch (ClassCastException e) {
                    logLoadError(var);
                }
                onVariableLoaded();
            }
        });
    }


    private void defineIntegerVariable(String key, Integer defaultValue) {
        Var.define(key, defaultValue).addValueChangedHandler(new VariableCallback<Integer>() {
            @Override
            public void handle(Var<Integer> var) {
                try {
                    logger.debug("leanplum variables - var loaded: " + var.name() + "=" + String.valueOf(var.value()));
                    saveIntegerVariable(var);
                } catch (ClassCastException e) {
                    logLoadError(var);
                }
                onVariableLoaded();
            }
        });
    }

    private void defineStringVariable(String key, String defaultValue) {
        Var.define(key, defaultValue).addValueChangedHandler(new VariableCallback<String>() {
            @Override
            public void handle(Var<String> var) {
                try {
                    logger.debug("leanplum variables - var loaded: " + var.name() + "=" + var.value());
                    saveStringVariable(var);
                } catch (ClassCastException e) {
                    logLoadError(var);
                }
                onVariableLoaded();
            }
        });
    }

    private void logLoadError(Var var) {
        logger.error("leanplum variables - ClassCastException - error loading var. name: " + var.name() + " value: " + var.value().toString());
    }

    /**
     * Time of the latest load call in epoch milliseconds; 0 before load has ever run.
     */
    public long getLoadStartTime() {
        return loadStartTime;
    }
}
