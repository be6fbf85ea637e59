package com.brandongogetap.stickyheaders.exposed;

import java.util.List;

/**
 * Stands in for stickyheaders' StickyHeaderHandler (com.brandongogetap:stickyheaders, not served): the adapter gives
 * its items so the headers among them can be found.
 */
public interface StickyHeaderHandler {

    List<?> getAdapterData();
}
