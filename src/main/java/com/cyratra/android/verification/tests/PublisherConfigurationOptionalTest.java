/*
 * Checks the optional placement fields of a publisher configuration carried in the test Bundle,
 * and turns any gaps into warnings. execute2 reads the PublisherConfigParams stored under the
 * configuration key and asks it to validate its placement fields. It then reports success or a
 * retry through the callback. buildResults reads the configuration from the Bundle again and adds
 * output only when placement names were recorded as missing. Those names are gathered by
 * validatePlacement, so buildResults depends on validation having run first.
 */
package com.cyratra.android.verification.tests;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyratra.android.integration_verifier.utility.IVLoggedException;
import com.cyratra.android.integration_verifier.utility.IntegrationLogger;
import com.cyratra.android.integration_verifier.utility.IntegrationTypes;
import com.cyratra.android.verification.testing.VerificationTest;
import com.cyratra.android.verification.testing.results.VerificationResult;
import com.cyratra.android.verification.testing.results.VerificationResultList;
import com.cyratra.android.verification.tests.config_params.PublisherConfigParams;

/**
 * Tests the optional parameters of the publisher configuration.
 */
public class PublisherConfigurationOptionalTest extends VerificationTest {

    public PublisherConfigurationOptionalTest(int verificationId, boolean isMandatory) {
        super(verificationId, isMandatory);
    }

    @Override
    public void execute2(@Nullable Context context, @Nullable Bundle data, @NonNull TestCallback callback) {
        // A missing entry yields null. isConfigValid turns that into an IVLoggedException rather
        // than a callback result.
        PublisherConfigParams publisherConfig = (PublisherConfigParams) data.getSerializable("publisherConfigurationTest_key_configuration_params");

        if (isConfigValid(publisherConfig)) {
            callback.onSuccess();
        } else {
            // Invalid optional fields do not fail the test outright; onRetry is passed this test's
            // mandatory flag instead.
            callback.onRetry(isMandatory());
        }
    }

    /**
     * Uses the received publisher configuration settings to check the optional placement fields.
     *
     * @param publisherConfig bundle of variables with the configuration settings used
     * @return true if optional configurations are valid, false otherwise
     */
    private boolean isConfigValid(PublisherConfigParams publisherConfig) {
        if (publisherConfig == null) {
            throw new IVLoggedException("PublisherConfigurationVerificationOptionalTest | isPublisherConfigurationValid | PublisherConfigParams object is null.");
        }

        IntegrationLogger.log("PublisherConfigurationVerificationOptionalTest | isPublisherConfigurationValid | PublisherConfigParams received | " + publisherConfig.toString());
        // Delegates to the concrete subclass, which records each blank placement field as it
        // checks it. This one call both decides the result and fills the list that buildResults
        // later reads.
        return publisherConfig.validatePlacement();
    }

    @Override
    public VerificationResultList buildResults(@Nullable Bundle data) {
        PublisherConfigParams publisherConfig = (PublisherConfigParams) data.getSerializable("publisherConfigurationTest_key_configuration_params");

        VerificationResultList resultsList = new VerificationResultList();

        if (publisherConfig.hasMissingPlacementParams()) {
            // Console log warning created only if some params are missing
            Bundle consoleLogData = new Bundle();
            // The missing-parameter collection is concatenated into the text as is, so the message
            // shows it in that object's own string form.
            String message = "PublisherConfigurationVerificationOptionalTest | The following configuration fields were not detected but you might want to set them: " + publisherConfig.getMissingPlacementParams();
            consoleLogData.putString("consoleOutput_key_log_warning_string", message);
            // The same message feeds two results: a console entry under the warning key (id 2),
            // and a bundle built by buildBundle from the integration type's name and this test's
            // label (id 3).
            resultsList.add(new VerificationResult(2, consoleLogData));

            resultsList.add(new VerificationResult(3,
                    buildBundle(IntegrationTypes.getName(data.getInt("integration_verifier_key_integrationType")),
                            "PublisherConfigurationVerificationOptional",
                            message)));
        }

        // When no placement parameter is missing, the list is returned empty.
        return resultsList;
    }
}
