package via.rider.frontend.payment2;

import java.io.Serializable;

/**
 * Requirement level for certain fields.
 */
public enum RequirementLevel implements Serializable {

    /**
     * Irrelevant field
     */
    NONE,

    /**
     * Optional field
     */
    OPTIONAL,

    /**
     * Required field
     */
    REQUIRED
}
