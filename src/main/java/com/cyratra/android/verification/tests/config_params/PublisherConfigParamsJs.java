/*
 * Holds the publisher configuration for the JS integration, whose values may arrive as the text
 * "undefined" or "null" rather than as real nulls. isBlank treats those two strings, null and the
 * empty string alike. validatePublisher and validatePlacement use it to record each blank field in
 * the parent's missing lists, then report whether those lists are empty.
 */
package com.cyratra.android.verification.tests.config_params;

import android.text.TextUtils;

public class PublisherConfigParamsJs extends PublisherConfigParams {

    private String mode;
    private String container;
    private String placement;
    private String targetType;
    private String publisher;
    private String pageType;

    public PublisherConfigParamsJs(String mode,
                                   String container,
                                   String placement,
                                   String targetType,
                                   String publisher,
                                   String pageType) {
        this.mode = mode;
        this.container = container;
        this.placement = placement;
        this.targetType = targetType;
        this.publisher = publisher;
        this.pageType = pageType;
    }

    /**
     * For example, a placement of "undefined" is reported as missing, while "Undefined" or " " is
     * not, because the comparisons are exact and case-sensitive.
     */
    private boolean isBlank(String field) {
        return TextUtils.isEmpty(field)
                || field.equals("undefined")
                || field.equals("null");
    }

    /**
     * Only publisher belongs to the publisher check; the other five fields are checked as
     * placement fields.
     */
    @Override
    public boolean validatePublisher() {
        if (isBlank(publisher)) {
            addMissingParam(missingPublisherParams, "publisher");
        }

        return !hasMissingPublisherParams();
    }

    /**
     * All five checks run, so a configuration with only mode set records container, placement,
     * targetType and pageType in one call.
     */
    @Override
    public boolean validatePlacement() {
        if (isBlank(mode)) {
            addMissingParam(missingPlacementParams, "mode");
        }

        if (isBlank(container)) {
            addMissingParam(missingPlacementParams, "container");
        }

        if (isBlank(placement)) {
            addMissingParam(missingPlacementParams, "placement");
        }

        if (isBlank(targetType)) {
            addMissingParam(missingPlacementParams, "targetType");
        }

        if (isBlank(pageType)) {
            addMissingParam(missingPlacementParams, "pageType");
        }

        return !hasMissingPlacementParams();
    }

    @Override
    public String toString() {
        return String.format("PublisherConfigParams_JS | mode = %s, container = %s, placement = %s, targetType = %s, publisher = %s, pageType = %s",
                mode, container, placement, targetType, publisher, pageType);
    }
}
