/*
 * Holds the publisher configuration for the API integration and checks which of its fields are
 * unset. validatePublisher and validatePlacement each test their own fields and record every
 * missing one in the matching parent list through addMissingParam. Each returns true only when
 * that list reports nothing missing. toString lists all five values for logging.
 */
package com.cyratra.android.verification.tests.config_params;

import android.text.TextUtils;

public class PublisherConfigParamsApi extends PublisherConfigParams {

    private String publisherId;
    private String apiKey;

    private String placementName;
    private int recommendationCount;
    private String sourceType;

    public PublisherConfigParamsApi(String publisherId,
                                    String apiKey,
                                    String placementName,
                                    int recommendationCount,
                                    String sourceType) {
        this.publisherId = publisherId;
        this.apiKey = apiKey;
        this.placementName = placementName;
        this.recommendationCount = recommendationCount;
        this.sourceType = sourceType;
    }

    @Override
    public boolean validatePublisher() {
        if (TextUtils.isEmpty(publisherId)) {
            addMissingParam(missingPublisherParams, "publisherId");
        }

        if (TextUtils.isEmpty(apiKey)) {
            addMissingParam(missingPublisherParams, "apiKey");
        }

        // Unlike the string fields, the count is checked by value: 0 or any negative number is
        // recorded as missing recommendationCount.
        if (recommendationCount <= 0) {
            addMissingParam(missingPublisherParams, "recommendationCount");
        }

        return !hasMissingPublisherParams();
    }

    @Override
    public boolean validatePlacement() {
        // Both checks run before the method returns, so one call records every missing placement
        // field, not just the first.
        if (TextUtils.isEmpty(placementName)) {
            addMissingParam(missingPlacementParams, "placementName");
        }

        if (TextUtils.isEmpty(sourceType)) {
            addMissingParam(missingPlacementParams, "sourceType");
        }

        return !hasMissingPlacementParams();
    }

    @Override
    public String toString() {
        return String.format("PublisherConfigParams_API | publisherId = %s, apiKey = %s, placementName = %s, recommendationCount = %s, sourceType = %s",
                publisherId, apiKey, placementName, recommendationCount, sourceType);
    }
}
