/*
 * Kinds of screen a page view can be reported as.
 */
package app.model;

public enum PageType {
    PRODUCT, ACCOUNT, SEARCH, CHECKOUT, CART, APP, HELP
}
