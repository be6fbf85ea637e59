/*
 * Wraps an optional payment nonce, serialized under the nonce_details key.
 */
package via.rider.frontend.payment2

import com.fasterxml.jackson.annotation.JsonProperty

data class AccountContext(
    @get:JsonProperty("nonce_details") val nonceDetails: PaymentNonce?
)
