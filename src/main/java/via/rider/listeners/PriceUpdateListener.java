/*
 * Receives a recalculated price in cents with its credit and tip option, any of which may be null,
 * and toggles a loading state.
 */
package via.rider.listeners;

import androidx.annotation.Nullable;

import via.rider.frontend.assignment.TipOption;

public interface PriceUpdateListener {

  void onPriceUpdated(@Nullable Integer totalCents,
                                     @Nullable Integer creditCents,
                                     @Nullable TipOption tipOption);

  void setLoading(boolean loading);
}
