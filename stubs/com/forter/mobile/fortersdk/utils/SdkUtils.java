/* Stand-in for the Forter SDK's internal helper of the same name (com.forter.mobile:fortersdk is not served). */
package com.forter.mobile.fortersdk.utils;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SdkUtils {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }

    /** MERCHANT_ACCOUNT_ID becomes merchantAccountId. */
    public static String normalizeKey(String key) {
        StringBuilder out = new StringBuilder();
        boolean upper = false;
        for (char c : key.toLowerCase(Locale.US).toCharArray()) {
            if (c == '_') {
                upper = out.length() > 0;
            } else {
                out.append(upper ? Character.toUpperCase(c) : c);
                upper = false;
            }
        }
        return out.toString();
    }

    public static String getSdkVersion() {
        return "stand-in";
    }
}
