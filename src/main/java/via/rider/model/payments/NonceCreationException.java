/*
 * Checked exception carrying the underlying cause plus an optional integer code that may be null.
 */
package via.rider.model.payments;

import androidx.annotation.Nullable;

public class NonceCreationException extends Exception {

    private Integer code;

    public NonceCreationException(Throwable t, Integer code) {
        super(t);
        this.code = code;
    }

    @Nullable
    public Integer getCode() {
        return code;
    }
}
