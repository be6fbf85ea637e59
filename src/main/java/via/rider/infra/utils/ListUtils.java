/*
 * Null-tolerant collection helpers in which a null collection is treated as empty, or, in
 * safeEquals, as equal only to another null.
 */
package via.rider.infra.utils;

import androidx.annotation.Nullable;

import java.util.Collection;
import java.util.List;

public class ListUtils {

    public static boolean isEmpty(@Nullable Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static int safeSize(@Nullable Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    /**
     * @return true if both lists are null or hold equal elements in the same order
     */
    public static boolean safeEquals(@Nullable List<?> first, @Nullable List<?> second) {
        if (first == null || second == null) {
            return first == second;
        }
        return first.equals(second);
    }

    public static <T> boolean isSingleElementList(@Nullable List<T> list, T element) {
        return list != null && list.size() == 1
                && (element == null ? list.get(0) == null : element.equals(list.get(0)));
    }

    public static boolean listDoesNotContainAny(@Nullable Collection<?> list, @Nullable Collection<?> elements) {
        // If either side is empty or null there can be no overlap, so the result is true.
        if (isEmpty(list) || isEmpty(elements)) {
            return true;
        }
        for (Object element : elements) {
            // Each element is looked up with contains, so for two lists the cost is the product of
            // their sizes.
            if (list.contains(element)) {
                return false;
            }
        }
        return true;
    }
}
