/* Stand-in for Cardinal Commerce's log handler (cardinalmobilesdk is not served): keeps the written lines. */
package com.cardinalcommerce.shared.cs.utils;

import java.util.ArrayList;
import java.util.List;

public class LogHandler {

    private final List<String> lines = new ArrayList<>();

    public synchronized void add(String line) {
        lines.add(line);
    }

    public synchronized List<String> getLines() {
        return new ArrayList<>(lines);
    }

    public synchronized void clear() {
        lines.clear();
    }
}
