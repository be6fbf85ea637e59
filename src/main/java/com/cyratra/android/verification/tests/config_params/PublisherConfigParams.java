/*
 * Base for per-integration configuration checks: subclasses validate and record missing field
 * names in two lists, and callers read the lists back as comma-joined text. Only the publisher
 * list decides validity.
 */
package com.cyratra.android.verification.tests.config_params;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The publisher's configuration of one integration type. Publisher fields are mandatory, placement fields optional.
 */
public abstract class PublisherConfigParams implements Serializable {

    protected final ArrayList<String> missingPublisherParams = new ArrayList<>();
    protected final ArrayList<String> missingPlacementParams = new ArrayList<>();

    public abstract boolean validatePublisher();

    public abstract boolean validatePlacement();

    /**
     * Keeps each name once, so adding "a" twice leaves ["a"].
     */
    protected void addMissingParam(ArrayList<String> missingParams, String name) {
        if (!missingParams.contains(name)) {
            missingParams.add(name);
        }
    }

    public boolean isValid() {
        return validatePublisher();
    }

    public boolean hasMissingPublisherParams() {
        return !missingPublisherParams.isEmpty();
    }

    public boolean hasMissingPlacementParams() {
        return !missingPlacementParams.isEmpty();
    }

    public boolean hasMissingMandatoryFields() {
        return hasMissingPublisherParams();
    }

    public String getMissingMandatoryFields() {
        // Joins with ", ", so ["a", "b"] gives "a, b"; an empty list gives an empty string.
        return TextUtils.join(", ", missingPublisherParams);
    }

    public String getMissingPlacementParams() {
        return TextUtils.join(", ", missingPlacementParams);
    }
}
