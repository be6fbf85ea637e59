/*
 * Produces a value on demand; ObjectUtils runs it to read getter chains.
 */
package via.rider.infra.utils;

public interface Supplier<T> {

    T get();
}
