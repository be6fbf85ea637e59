/*
 * Validates the publisher configuration object carried serialized in the payload. execute2 passes
 * when PublisherConfigParams.isValid is true and otherwise calls onRetry with the mandatory flag,
 * while a missing object throws. buildResults produces output only for missing mandatory fields,
 * as a console result (id 2) and a Kibana report result (id 3), and returns an empty list when
 * none are missing.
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
import com.cyratra.android.verification.testing.VerificationTest.TestCallback;
import com.cyratra.android.verification.testing.results.VerificationResult;
import com.cyratra.android.verification.testing.results.VerificationResultList;
import com.cyratra.android.verification.tests.config_params.PublisherConfigParams;

public class PublisherConfigurationVerificationTest extends VerificationTest {

    //region CTOR

    public PublisherConfigurationVerificationTest(int testId, boolean mandatory) {
        super(testId, mandatory);
    }

    //endregion

    //region Base methods

    @Override
    public void execute2(@Nullable Context context, @Nullable Bundle payload, @NonNull TestCallback callback) {
        // The stored value must be a PublisherConfigParams or the cast throws ClassCastException;
        // an absent key gives null, which isConfigValid handles.
        PublisherConfigParams configParams = (PublisherConfigParams) payload.getSerializable("publisherConfigurationTest_key_configuration_params");

        if (isConfigValid(configParams)) {
            callback.onSuccess();
        } else {
            callback.onRetry(isMandatory());
        }
    }

    @Override
    public VerificationResultList buildResults(@Nullable Bundle payload) {
        PublisherConfigParams configParams = (PublisherConfigParams) payload.getSerializable("publisherConfigurationTest_key_configuration_params");

        VerificationResultList results = new VerificationResultList();

        Bundle consoleBundle = new Bundle();
        String formattedString;

        // The output depends on hasMissingMandatoryFields, not isValid: a config that fails
        // isValid for another reason yields an empty list, which HandlerRegistry.handleResults
        // returns from without doing anything.
        if (configParams.hasMissingMandatoryFields()) {
            formattedString = "PublisherConfigurationVerificationMandatoryTest | "
                    + "The following configuration fields are mandatory and were not detected: " +
                    configParams.getMissingMandatoryFields();

            // The message ends with whatever getMissingMandatoryFields returns, appended as text.
            consoleBundle.putString("consoleOutput_key_log_error_string", formattedString);
            results.add(new VerificationResult(2, consoleBundle));

            String sdkType = IntegrationTypes.getName(payload.getInt("integration_verifier_key_integrationType"));
            Bundle reportBundle = buildBundle(sdkType, "PublisherConfigurationVerificationMandatory", formattedString);
            results.add(new VerificationResult(3, reportBundle));
        }

        return results;
    }

    //endregion

    //region Specific usage methods

    private boolean isConfigValid(PublisherConfigParams params) {
        if (params == null) {
            // A null config is not treated as a failed check; it stops the test with an
            // IVLoggedException instead of onRetry.
            throw new IVLoggedException("PublisherConfigurationVerificationMandatoryTest | " +
                    "isPublisherConfigurationValid | PublisherConfigParams object is null.");
        }

        // Logs the received parameters through their toString before judging them.
        IntegrationLogger.log("PublisherConfigurationVerificationMandatoryTest | isPublisherConfigurationValid | PublisherConfigParams received | " + params.toString());

        return params.isValid();
    }

    //endregion

}
