/*
 * Holds the publisher configuration for the standard integration and reports which of its fields
 * are empty. validatePublisher checks publisher alone. validatePlacement checks mode, placement,
 * pageType and targetType. Each adds the name of every empty field to the parent's matching
 * missing list and returns true only when that list reports nothing missing.
 */
package com.cyratra.android.verification.tests.config_params;

import android.text.TextUtils;

public class PublisherConfigParamsStd extends PublisherConfigParams {

    private String publisher;
    private String mode;
    private String placement;
    private String pageType;
    private String targetType;

    public PublisherConfigParamsStd(String publisher,
                                    String mode,
                                    String placement,
                                    String pageType,
                                    String targetType) {
        this.publisher = publisher;
        this.mode = mode;
        this.placement = placement;
        this.pageType = pageType;
        this.targetType = targetType;
    }

    @Override
    public boolean validatePublisher() {
        // Only null or "" count as missing here. Unlike the JS variant, the strings "undefined"
        // and "null" pass.
        if (TextUtils.isEmpty(publisher)) {
            addMissingParam(missingPublisherParams, "publisher");
        }

        return !hasMissingPublisherParams();
    }

    @Override
    public boolean validatePlacement() {
        // Every check runs regardless of the earlier ones, so a single call records all empty
        // placement fields at once.
        if (TextUtils.isEmpty(mode)) {
            addMissingParam(missingPlacementParams, "mode");
        }

        if (TextUtils.isEmpty(placement)) {
            addMissingParam(missingPlacementParams, "placement");
        }

        if (TextUtils.isEmpty(pageType)) {
            addMissingParam(missingPlacementParams, "pageType");
        }

        if (TextUtils.isEmpty(targetType)) {
            addMissingParam(missingPlacementParams, "targetType");
        }

        return !hasMissingPlacementParams();
    }

    @Override
    public String toString() {
        // This string is what the optional-fields test writes to the log when it receives the
        // configuration.
        return String.format("PublisherConfigParams_STD | publisher = %s, mode = %s, placement = %s, pageType = %s, targetType = %s",
                publisher, mode, placement, pageType, targetType);
    }
}
