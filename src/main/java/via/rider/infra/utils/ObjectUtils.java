package via.rider.infra.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Reads a chain of getters in one go: a null (or a missing list item) anywhere in the chain gives no value
 * instead of an exception.
 */
public class ObjectUtils {

    @NonNull
    public static <T> Optional<T> resolve(@NonNull Supplier<T> resolver) {
        try {
            return Optional.ofNullable(resolver.get());
        } catch (NullPointerException | IndexOutOfBoundsException e) {
            return Optional.empty();
        }
    }

    @Nullable
    public static <T> T resolveOrNull(@NonNull Supplier<T> resolver) {
        return resolve(resolver).orElse(null);
    }

    public static <T> T resolveOrElse(@NonNull Supplier<T> resolver, T other) {
        return resolve(resolver).orElse(other);
    }

    public static boolean isInstanceOfAny(@Nullable Object object, Class<?>... classes) {
        if (object == null || classes == null) {
            return false;
        }
        for (Class<?> clazz : classes) {
            if (clazz.isInstance(object)) {
                return true;
            }
        }
        return false;
    }
}
