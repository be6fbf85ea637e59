package support.util;

import app.support.func.Func;
import app.support.func.BiFunc;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * This class provides utility methods for collections
 */
public class CollectionUtils {

    static {
        new Func<Object, Object>() {
            @Override
            public Object apply(Object arg) {
                return arg;
            }
        };
    }

    public static <T> boolean isEmpty(T[] collection) {
        return collection == null || collection.length == 0;
    }

    public static <T> boolean isNotEmpty(T[] collection) {
        return !isEmpty(collection);
    }

    public static <T> boolean isEmpty(Collection<T> collection) {
        return collection == null || collection.isEmpty();
    }

    public static <T> boolean isNotEmpty(Collection<T> collection) {
        return !isEmpty(collection);
    }

    /**
     * Safely concatenates the elements of the given lists into a single list.
     * @param lists the lists to concatenate
     * @param <T> the type of the lists involved
     * @return a single concatenated list containing all the elements of all the inputs, can be empty, but will never be null
     */
    @SuppressWarnings("Threadsafety")
    @SafeVarargs
    public static <T> List<T> concatLists(List<T>... lists) {
        // A null or empty varargs array yields a new mutable list rather than a shared empty one.
        if (lists == null || lists.length == 0) return new ArrayList<>();
        List<T> results = new ArrayList<>();
        // Both loops run over copies taken once, so changes made to a source list during the loop
        // are not seen. Null or empty inner lists are skipped, and elements keep their input
        // order.
        for (List<T> list : new CopyOnWriteArrayList<>(lists)) {
            if (isNotEmpty(list)) {
                for (T t : new CopyOnWriteArrayList<>(list)) {
                    results.add(t);
                }
            }
        }

        return results;
    }

    /**
     * Makes an unmodifiable safe list.
     *
     * @param list the list to make
     * @return the unmodifiable safe list.
     */
    public static <T> List<T> unmodifiableList(List<T> list) {
        // For a non-empty input this wraps the caller's own list, so later changes to that list
        // show through the returned view.
        return Collections.unmodifiableList(emptyIfNull(list));
    }

    /**
     * If the given list is not null or empty then return the original list, otherwise return a new empty list.
     *
     * @param list the list to check
     * @return the original list or new empty list
     */
    public static <T> List<T> emptyIfNull(List<T> list) {
        // An empty non-null input is also replaced, so the result is not always the same object
        // that was passed in.
        return isEmpty(list) ? new ArrayList<T>() : list;
    }

    /**
     * Transforms a list of some type to a list of some other type, based on a transform function
     *
     * @param list The list of items to transform
     * @param transform The function to apply to the each item in the list
     * @param <T> The type to transform from
     * @param <R> The type to transform too
     * @return The transformed list
     */
    public static <T, R> List<R> transform(Collection<T> list, Func<T, R> transform) {
        if (list == null) return new ArrayList<>(0);
        List<R> output = new ArrayList<>(list.size());

        for (T input : list) {
            // A null transform throws only when the list has items; for an empty list it is never
            // called.
            output.add(transform.apply(input));
        }

        return output;
    }

    /**
     * Creates a thread-safe copy of the provided list.
     *
     * @param list the list to copy
     * @param <T> the types of item(s) in the list, both arguments and result
     * @return a copy of the list.
     */
    @SuppressWarnings("Threadsafety")
    public static <T> List<T> copyList(List<T> list) {
        if (list == null) return new ArrayList<>();

        CopyOnWriteArrayList<T> filter = new CopyOnWriteArrayList<>(list);
        List<T> output = new ArrayList<>(filter.size());
        for (T item : filter) {
            output.add(item);
        }
        return output;
    }

    /**
     * Creates a thread-safe copy of the provided map.
     *
     * @param map the map to copy
     * @param <K> the types of the map
     * @param <V> the types of the map
     * @return a copy of the map.
     */
    public static <K, V> Map<K, V> copyMap(Map<K, V> map) {
        if (map == null) return new HashMap<>();
        Map<K, V> filter = Collections.synchronizedMap(map);
        Map<K, V> result = new HashMap<>();
        // The result is a new HashMap, so later changes to it do not affect the input map. A null
        // input gives an empty mutable map.
        result.putAll(filter);
        return result;
    }

    /**
     * Tests every item in the list against the given function, returning the list of items for whom the function
     * returns true
     *
     * @param items The list of items to filter
     * @param condition The function to apply to each item
     * @param <T> The type to look at items of
     * @return The filtered list
     */
    public static <T> List<T> filter(Collection<T> items, Func<T, Boolean> condition) {
        if (items == null) return new ArrayList<>(0);
        List<T> output = new ArrayList<>(items.size());
        for (T item : items) {
            // The condition must not return null, because unboxing the Boolean would throw
            // NullPointerException.
            if (condition.apply(item)) {
                output.add(item);
            }
        }

        return output;
    }

    /**
     * Returns a new list where every occurrence of items matching the given condition in the given list is replaced with
     * the provided newItem. If no such items exist in the list, newItem is added to the end of list
     *
     * @param list The list to update
     * @param newItem The item to replace/add
     * @param itemsEqualComparator A function to determine if 2 items are the same replaceable item
     * @param <T> The type of item we are replacing
     * @return The updated list
     */
    public static <T> List<T> replaceOrAdd(Collection<T> list, T newItem, BiFunc<T, T, Boolean> itemsEqualComparator) {
        if (list == null) return new ArrayList<>(0);
        List<T> output = new ArrayList<>(list);
        boolean didReplace = false;
        for (int index = 0; index < output.size(); index++) {
            T item = output.get(index);
            // The existing item is passed first and newItem second. Every match is replaced, not
            // just the first one: with [a, b, a] and a matching, the result is [n, b, n].
            if (itemsEqualComparator.apply(item, newItem)) {
                output.set(index, newItem);
                didReplace = true;
            }
        }

        if (!didReplace) output.add(newItem);

        return output;
    }
}
