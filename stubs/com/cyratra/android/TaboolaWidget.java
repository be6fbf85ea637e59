/* Stand-in for Taboola's content (ad) widget, which is not served: keeps its settings and reports a resize on fetch. */
package com.cyratra.android;

import android.content.Context;
import android.widget.FrameLayout;

import com.cyratra.android.listeners.TaboolaEventListener;

import java.util.HashMap;
import java.util.Map;

public class TaboolaWidget extends FrameLayout {

    private final Map<String, String> properties = new HashMap<>();
    private TaboolaEventListener listener;
    private boolean interceptScroll;
    private boolean autoResizeHeight = true;
    private int fetchCount;

    public TaboolaWidget(Context context) {
        super(context);
    }

    public void setInterceptScroll(boolean interceptScroll) {
        this.interceptScroll = interceptScroll;
    }

    public TaboolaWidget setAutoResizeHeight(boolean autoResizeHeight) {
        this.autoResizeHeight = autoResizeHeight;
        return this;
    }

    public TaboolaWidget setTaboolaEventListener(TaboolaEventListener listener) {
        this.listener = listener;
        return this;
    }

    public TaboolaWidget setPublisher(String publisher) {
        properties.put("publisher", publisher);
        return this;
    }

    public TaboolaWidget setMode(String mode) {
        properties.put("mode", mode);
        return this;
    }

    public TaboolaWidget setPageUrl(String pageUrl) {
        properties.put("pageUrl", pageUrl);
        return this;
    }

    public TaboolaWidget setPlacement(String placement) {
        properties.put("placement", placement);
        return this;
    }

    public TaboolaWidget setPageType(String pageType) {
        properties.put("pageType", pageType);
        return this;
    }

    public TaboolaWidget setTargetType(String targetType) {
        properties.put("targetType", targetType);
        return this;
    }

    public TaboolaWidget setExtraProperties(Map<String, String> extraProperties) {
        properties.putAll(extraProperties);
        return this;
    }

    public Map<String, String> getProperties() {
        return new HashMap<>(properties);
    }

    public int getFetchCount() {
        return fetchCount;
    }

    /**
     * A fetch here only counts the call and, with auto-resize on, gives the listener the current
     * layout height (0 without layout params); the real widget loads its content and reports the
     * height that content needs.
     */
    public TaboolaWidget fetchContent() {
        fetchCount++;
        if (listener != null && autoResizeHeight) {
            listener.taboolaViewResizeHandler(this, getLayoutParams() != null ? getLayoutParams().height : 0);
        }
        return this;
    }
}
