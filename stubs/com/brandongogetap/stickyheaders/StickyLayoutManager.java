package com.brandongogetap.stickyheaders;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.brandongogetap.stickyheaders.exposed.StickyHeader;
import com.brandongogetap.stickyheaders.exposed.StickyHeaderHandler;

import java.util.List;

/**
 * Stands in for stickyheaders' StickyLayoutManager (com.brandongogetap:stickyheaders, not served): a vertical list
 * that knows which header the first visible item belongs to.
 */
public class StickyLayoutManager extends LinearLayoutManager {

    private final StickyHeaderHandler headerHandler;

    public StickyLayoutManager(Context context, StickyHeaderHandler headerHandler) {
        super(context, VERTICAL, false);
        this.headerHandler = headerHandler;
    }

    /** The position of the last header at or above the given position, or -1. */
    public int headerPositionFor(int position) {
        List<?> data = headerHandler.getAdapterData();
        for (int i = Math.min(position, data.size() - 1); i >= 0; i--) {
            if (data.get(i) instanceof StickyHeader) {
                return i;
            }
        }
        return -1;
    }

    public int getStickyHeaderPosition() {
        return headerPositionFor(findFirstVisibleItemPosition());
    }
}
