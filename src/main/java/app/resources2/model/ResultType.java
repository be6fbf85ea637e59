/*
 * The result kinds carried in ValidationResult alongside its success flag and optional error.
 */
package app.resources2.model;

public enum ResultType {
    SUCCESS,
    ERROR
}
