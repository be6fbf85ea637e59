package via.rider.model;

/**
 * The ResultWithFlag class encapsulates an origin type and a boolean flag.
 */
public class ResultWithFlag {
    private OriginType state;
    private boolean enabled;

    /**
     * Constructs a ResultWithFlag instance with the specified state and enabled flag.
     *
     * @param state   The origin type represented by this object.
     * @param enabled The flag indicating whether the state is enabled.
     */
    public ResultWithFlag(OriginType state, boolean enabled) {
        // Both values are set only here, since there are no setters. state is not checked and may
        // be null.
        this.state = state;
        this.enabled = enabled;
    }

    /**
     * Returns the origin type represented by this object.
     *
     * @return The state of the ResultWithFlag.
     */
    public OriginType getState() {
        return state;
    }

    /**
     * Returns whether the state is enabled.
     *
     * @return True if the state is enabled; otherwise, false.
     */
    public boolean isEnabled() {
        return enabled;
    }
}
