package app.support.func;

/**
 * A function of one argument
 *
 * @param <T> the type of the argument
 * @param <R> the type of the result
 */
public interface Func<T, R> {
    R apply(T arg);
}
