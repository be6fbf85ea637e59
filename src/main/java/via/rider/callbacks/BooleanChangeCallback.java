package via.rider.callbacks;

/**
 * Used for value change.
 */
public abstract class BooleanChangeCallback {
    /**
     * Receives only the new checked state, not the previous one.
     */
    public abstract void onChanged(boolean isChecked);
}
