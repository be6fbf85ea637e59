/*
 * Selects the request body encoding: JOSE writes raw bytes, JSON writes a string.
 */
package sdk.http;

public enum PayloadType {

    JOSE,
    JSON
}
