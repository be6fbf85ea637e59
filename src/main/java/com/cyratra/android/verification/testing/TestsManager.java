/*
 * Registry of the verification tests, keyed by test id, plus result logging. The constructor
 * creates a MethodCallOrderTracker and a ReportLogger, then registers eight tests with ids 2 to 9,
 * handing the tracker to the init-order test and the SDK to the SDK-version and crawling-URL
 * tests. Callers look tests up with getTest, report each outcome through logResult, and call
 * flush, which forwards to ReportLogger.flush.
 */
package com.cyratra.android.verification.testing;

import android.os.Build;

import com.cyratra.android.integration_verifier.utility.IntegrationLogger;
import com.cyratra.android.integration_verifier.utility.IntegrationTypes;
import com.cyratra.android.integration_verifier.utility.ReportLogger;
import com.cyratra.android.network.core.TaboolaSdk;
import com.cyratra.android.verification.tests.AlertReleaseVerificationTest;
import com.cyratra.android.verification.tests.CrawlingUrlVerificationTest;
import com.cyratra.android.verification.tests.InitFirstVerificationTest;
import com.cyratra.android.verification.tests.PermissionsVerificationTest;
import com.cyratra.android.verification.tests.ProguardVerificationTest;
import com.cyratra.android.verification.tests.PublisherConfigurationOptionalTest;
import com.cyratra.android.verification.tests.PublisherConfigurationVerificationTest;
import com.cyratra.android.verification.tests.SdkVersionVerificationTest;
import com.cyratra.android.verification.tests.method_order.MethodCallOrderTracker;

import java.util.Hashtable;

public class TestsManager {

    //region Handlers

    private TaboolaSdk sdk;
    private MethodCallOrderTracker initTracker;
    private ReportLogger logger;

    //endregion

    //region Data

    /**
     * Holds all registered VerificationTests by test id.
     */
    private Hashtable<Integer, VerificationTest> tests;

    //endregion

    //region CTOR

    public TestsManager(TaboolaSdk sdk) {
        // Created before registerTests so that InitFirstVerificationTest receives the same tracker
        // that getInitTracker later exposes.
        initTracker = new MethodCallOrderTracker();

        this.sdk = sdk;
        this.logger = new ReportLogger();

        // Runs last because some tests capture sdk in their constructors; calling it earlier would
        // hand them null.
        registerTests();
    }

    //endregion

    //region Initialization

    private void addTest(VerificationTest verificationTest) {
        IntegrationLogger.log("TestsManager | addVerificationTest() | New VerificationTest add request: "
                + verificationTest.getClass().getSimpleName());

        int testId = verificationTest.getTestId();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // putIfAbsent needs API 24; the pre-24 branch keeps the same rule that the first test
            // registered for an id wins.
            tests.putIfAbsent(testId, verificationTest);
        } else {
            if (!tests.containsKey(testId)) {
                tests.put(testId, verificationTest);
            }
        }
    }

    /**
     * Ids 2, 3, 6 and 9 are registered as mandatory and 4, 5, 7 and 8 as optional; that flag is
     * what each test's isMandatory later returns.
     */
    private void registerTests() {
        tests = new Hashtable<>();

        // Add PermissionsVerificationTest
        addTest(new PermissionsVerificationTest(2, true));
        // Add ProguardVerificationTest
        addTest(new ProguardVerificationTest(3, true));
        // Add InitFirstVerificationTest
        addTest(new InitFirstVerificationTest(4, false, initTracker));
        // Add SdkVersionVerificationTest
        addTest(new SdkVersionVerificationTest(5, false, sdk));
        // Add PublisherConfigurationVerificationTest
        addTest(new PublisherConfigurationVerificationTest(6, true));
        // Add PublisherConfigurationOptionalTest
        addTest(new PublisherConfigurationOptionalTest(7, false));
        // Add CrawlingUrlVerificationTest
        addTest(new CrawlingUrlVerificationTest(8, false, sdk));
        // Add AlertReleaseVerificationTest
        addTest(new AlertReleaseVerificationTest(9, true));
    }

    //endregion

    //region Getters

    public MethodCallOrderTracker getInitTracker() {
        return initTracker;
    }

    public VerificationTest getTest(int id) {
        // Returns null for an id with no registered test.
        return tests.get(id);
    }

    //endregion

    //region Main usage methods

    public void logResult(int integrationType, VerificationTest verificationTest, String output) {
        // For example, a PermissionsVerificationTest with output "passed" logs "IntegrationType:
        // <type> | Name: PermissionsVerificationTest | Result: passed.", where <type> is
        // IntegrationTypes.getName of the given type.
        String result = String.format("IntegrationType: %s | Name: %s | Result: %s.", IntegrationTypes.getName(integrationType),
                verificationTest.getClass().getSimpleName(), output);

        logger.log(result);
    }

    public void flush() {
        logger.flush();
    }

    //endregion

}
