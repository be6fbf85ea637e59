package app.support.func;

/**
 * A function of two arguments
 *
 * @param <T> the type of the first argument
 * @param <U> the type of the second argument
 * @param <R> the type of the result
 */
public interface BiFunc<T, U, R> {
    R apply(T first, U second);
}
