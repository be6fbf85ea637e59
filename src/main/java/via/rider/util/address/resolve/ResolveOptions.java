/*
 * Carries one immutable on/off flag for address resolving, read back through getEnabled.
 */
package via.rider.util.address.resolve;

/**
 * Options for the resolver
 */
public class ResolveOptions {
    private final boolean enabled;

    public ResolveOptions(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
