/* Stand-in for the Forter SDK's internal helper of the same name (com.forter.mobile:fortersdk is not served). */
package com.forter.mobile.fortersdk.utils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {

    public static InputStream wrap(InputStream stream) {
        return stream == null ? null : new BufferedInputStream(stream);
    }

    public static String readString(InputStream stream) throws IOException {
        if (stream == null) return "";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        try {
            while ((n = stream.read(chunk)) != -1) {
                out.write(chunk, 0, n);
            }
        } finally {
            stream.close();
        }
        return out.toString("UTF-8");
    }
}
