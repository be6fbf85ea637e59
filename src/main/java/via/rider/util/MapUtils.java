/*
 * Looks up a map value, falling back to a default for a missing key or a null value.
 */
package via.rider.util;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.Optional;

public class MapUtils {
    public static <K, V> V getValueOrDefault(@NonNull Map<K, V> map, K key, V defaultValue) {
        return Optional.ofNullable(map.containsKey(key) ? map.get(key) : defaultValue).orElse(defaultValue);
    }
}
