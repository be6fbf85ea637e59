package com.cyratra.android.integration_verifier.utility;

import com.cyratra.android.utils.Logger2;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the results of the verification tests and writes them out together on flush().
 */
public class ReportLogger {

    private final List<String> lines = new ArrayList<>();

    public synchronized void log(String line) {
        lines.add(line);
    }

    public synchronized void flush() {
        for (String line : lines) {
            Logger2.warning("IntegrationVerifier", "REPORT | " + line);
        }
        lines.clear();
    }
}
