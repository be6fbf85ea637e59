package com.brandongogetap.stickyheaders.exposed;

/**
 * Stands in for stickyheaders' StickyHeader (com.brandongogetap:stickyheaders, not served): marks the adapter items
 * that stay at the top while their section scrolls.
 */
public interface StickyHeader {
}
