package via.rider.callbacks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.braintreepayments.api.models.PaymentMethodNonce;

/**
 * Callback to implement in order to receive {@link PaymentMethodNonce} updates.
 */
public interface NonceListener<NonceType extends PaymentMethodNonce> {
    void onNonce(@NonNull NonceType paymentMethodNonce, @Nullable String deviceData);

    /**
     * Both exception and title may be null, so a failure must be handled with neither available.
     */
    void onFailure(@Nullable Exception exception, @Nullable Integer title);
}
