/*
 * Applies or clears a set of rating filters. Every filter argument is nullable except the
 * no-comment value, which is marked non-null and must always be passed.
 */
package via.rider.listeners;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import via.rider.frontend.assignment.RateLabel;

public interface FilterListener {
    void applyFilters(@Nullable Integer ratingLevel, @Nullable String licensePlate,
        @Nullable List<RateLabel> labels, @Nullable Integer minRate,
        @Nullable Integer maxRate, @Nullable String minDate,
        @Nullable String maxDate, @NonNull String noCommentFilterValue,
        @Nullable Boolean onlyFavorites);
    void clearFilters();
}
