package com.beloo.widget.chipslayoutmanager;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Stands in for Beloo's ChipsLayoutManager (not served): lays the chips out one under another, scrolling only when
 * the builder allows it.
 */
public class ChipsLayoutManager extends LinearLayoutManager {

    private boolean scrollingEnabled = true;
    private int childGravity;
    private int rowStrategy;
    private boolean withLastRow;

    private ChipsLayoutManager(Context context) {
        // In this stub each chip gets its own row, unlike the library, which flows chips side by
        // side and wraps them into rows.
        super(context, VERTICAL, false);
    }

    public static Builder newBuilder(Context context) {
        return new Builder(new ChipsLayoutManager(context));
    }

    @Override
    public boolean canScrollVertically() {
        return scrollingEnabled && super.canScrollVertically();
    }

    public int getChildGravity() {
        return childGravity;
    }

    public int getRowStrategy() {
        return rowStrategy;
    }

    public boolean isWithLastRow() {
        return withLastRow;
    }

    public static class Builder {
        final ChipsLayoutManager layoutManager;

        Builder(ChipsLayoutManager layoutManager) {
            this.layoutManager = layoutManager;
        }

        public Builder setChildGravity(int gravity) {
            // Gravity, row strategy and the last-row flag are only stored here and change no
            // layout, unlike in the library.
            layoutManager.childGravity = gravity;
            return this;
        }

        public Builder setScrollingEnabled(boolean enabled) {
            layoutManager.scrollingEnabled = enabled;
            return this;
        }

        public StrategyBuilder setRowStrategy(int strategy) {
            layoutManager.rowStrategy = strategy;
            return new StrategyBuilder(layoutManager);
        }

        public ChipsLayoutManager build() {
            return layoutManager;
        }
    }

    public static class StrategyBuilder extends Builder {

        StrategyBuilder(ChipsLayoutManager layoutManager) {
            super(layoutManager);
        }

        public Builder withLastRow(boolean withLastRow) {
            layoutManager.withLastRow = withLastRow;
            return this;
        }
    }
}
