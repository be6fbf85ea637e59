/*
 * Holds one value or none, with absence meaning a null field. empty and ofNullable both hand out
 * the shared EMPTY object for absence, and get, orElse, equals and hashCode all branch on whether
 * the value is null.
 */
package via.rider.infra.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.NoSuchElementException;

/**
 * A value that may be absent.
 */
public final class Optional<T> {

    private static final Optional<?> EMPTY = new Optional<>(null);

    @Nullable
    private final T mValue;

    private Optional(@Nullable T value) {
        mValue = value;
    }

    @SuppressWarnings("unchecked")
    public static <T> Optional<T> empty() {
        // One instance serves every type, since EMPTY holds no value that could be read as T.
        return (Optional<T>) EMPTY;
    }

    public static <T> Optional<T> of(@NonNull T value) {
        if (value == null) {
            // Unlike ofNullable, a null here throws instead of giving the empty instance.
            throw new NullPointerException("Optional.of(null)");
        }
        return new Optional<>(value);
    }

    public static <T> Optional<T> ofNullable(@Nullable T value) {
        return value == null ? empty() : new Optional<>(value);
    }

    @NonNull
    public T get() {
        if (mValue == null) {
            throw new NoSuchElementException("No value present");
        }
        return mValue;
    }

    public boolean isPresent() {
        return mValue != null;
    }

    public T orElse(T other) {
        return mValue != null ? mValue : other;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Optional)) {
            return false;
        }
        Object other = ((Optional<?>) obj).mValue;
        // Two empties are equal, and so are two wrappers of equal values; hashCode matches this by
        // giving 0 for empty.
        return mValue == null ? other == null : mValue.equals(other);
    }

    @Override
    public int hashCode() {
        return mValue == null ? 0 : mValue.hashCode();
    }

    @NonNull
    @Override
    public String toString() {
        return mValue == null ? "Optional.empty" : "Optional[" + mValue + "]";
    }
}
