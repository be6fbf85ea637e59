/*
 * Routes verification results to output handlers by id. The constructor builds one IssueLogger and
 * one KibanaReporter bound to the given SDK, wraps them in a console handler with id 2 and a
 * Kibana handler with id 3, and stores both in a Hashtable keyed by id. handleResults walks a
 * result list in order and passes each result's payload bundle to the handler whose id matches the
 * result's handler id.
 */
package com.cyratra.android.verification.handlers;

import android.os.Build;

import com.cyratra.android.network.core.TaboolaSdk;
import com.cyratra.android.verification.handlers.impl.ConsoleOutputHandler;
import com.cyratra.android.verification.handlers.impl.KibanaReportHandler;
import com.cyratra.android.verification.handlers.impl.reporters.IssueLogger;
import com.cyratra.android.verification.handlers.impl.reporters.KibanaReporter;
import com.cyratra.android.verification.testing.results.VerificationResult;
import com.cyratra.android.verification.testing.results.VerificationResultList;

import java.util.Hashtable;

public class HandlerRegistry {

    //region Handlers

    private IssueLogger verifier;
    private KibanaReporter kibanaReporter;

    //endregion

    //region Data

    private Hashtable<Integer, ActionHandler> handlers;

    //endregion

    //region CTOR

    public HandlerRegistry(TaboolaSdk sdk) {
        verifier = new IssueLogger();
        kibanaReporter = new KibanaReporter(sdk);

        // Must follow the reporter assignments above, since each handler captures its reporter
        // when it is constructed.
        registerHandlers();
    }

    //endregion

    //region Initialization

    private void registerHandlers() {
        // Handler ids: 2 = console output, 3 = Kibana report
        ConsoleOutputHandler consoleOutputHandler = new ConsoleOutputHandler(2, verifier);
        KibanaReportHandler kibanaHandler = new KibanaReportHandler(3, kibanaReporter);

        handlers = new Hashtable<>();

        registerHandler(consoleOutputHandler);
        registerHandler(kibanaHandler);
    }

    private void registerHandler(ActionHandler actionHandler) {
        int handlerId = actionHandler.getType();

        // Hashtable.putIfAbsent is only available from API 24; older devices get the same check by
        // hand, so a duplicate id keeps the handler registered first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            handlers.putIfAbsent(handlerId, actionHandler);
        } else {
            if (!handlers.containsKey(handlerId)) {
                handlers.put(handlerId, actionHandler);
            }
        }
    }

    //endregion

    //region Base methods

    public void handleResults(VerificationResultList results) {
        if(results == null || results.isEmpty()) {
            return;
        }

        for (int i = 0; i < results.size(); i++) {
            VerificationResult result = results.get(i);
            // Each result's handler id must be a registered one (2 or 3); Hashtable.get returns
            // null for any other id.
            ActionHandler handler = handlers.get(result.getHandlerId());
            handler.handle(result.getPayload());
        }
    }

    //endregion

}
