/*
 * Prints what several support utilities return for fixed inputs: it formats and filters a list of
 * sizes, takes a file extension, hashes a string to SHA-1 hex, replaces or adds with a
 * case-insensitive match and converts null to a string.
 */
package support.util;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SupportUtilExample {

    @Test
    public void run() {
        List<Integer> sizes = Arrays.asList(512, 1536, 5_000_000);
        // formatSize takes a long, so each Integer is unboxed and then widened, e.g. 1536 becomes
        // 1536L.
        System.out.println("sizes: " + CollectionUtils.transform(sizes, n -> FileUtils.formatSize((long) n, false)));
        System.out.println("over 1 KiB: " + CollectionUtils.filter(sizes, n -> n > 1024));
        System.out.println("extension of photos/Trip.JPG: " + FileUtils.getExtension("photos/Trip.JPG"));
        System.out.println("sha1(abc): " + HashUtils.sha1Hex("abc"));
        System.out.println("replaceOrAdd: " + CollectionUtils.replaceOrAdd(Arrays.asList("home", "work"), "WORK", String::equalsIgnoreCase));
        System.out.println("toSafeString(null): " + ObjectUtils.toSafeString(null));
    }
}
