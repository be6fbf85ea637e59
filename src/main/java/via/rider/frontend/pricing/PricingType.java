/*
 * Enumerates pricing types, each with a full label and a short code, and maps an incoming string
 * to one of them by a case-insensitive match against either form. NA is the fallback for input
 * that matches nothing.
 */
package via.rider.frontend.pricing;

public enum PricingType {
    DEFAULT("Default", "D"),
    NIGHT("Night", "N"),
    PROMO("Promo", "PR"),
    PEAK("Peak", "PK"),
    NA("", "");

    private final String text;
    private final String textVariant;

    PricingType(String text, String textVariant) {
        this.text = text;
        this.textVariant = textVariant;
    }

    /**
     * This overloads rather than overrides Object.equals, since it takes a String. It is true when
     * the input equals either the label or the short code, ignoring case. A null input always
     * gives false.
     */
    private boolean equals(String other) {
        return (other != null) && (other.equalsIgnoreCase(text) || other.equalsIgnoreCase(textVariant));
    }

    /**
     * The result does not depend on the constant it is called on. The checks run in order DEFAULT,
     * NIGHT, PROMO, PEAK. For example, "pk" and "PEAK" both give PEAK, while null or "X" gives NA.
     */
    public PricingType getPricingType(String type) {
        if (DEFAULT.equals(type)) {
            return DEFAULT;
        } else if (NIGHT.equals(type)) {
            return NIGHT;
        } else if (PROMO.equals(type)) {
            return PROMO;
        } else if (PEAK.equals(type)) {
            return PEAK;
        } else {
            return NA;
        }
    }


    public String getText() {
        return this.text;
    }

    public String getTextVariant() {
        return this.textVariant;
    }
}
