/*
 * Checks the support helpers: size formatting, file extension, SHA-1 hex, list filter, transform
 * and replace-or-add. It covers null, empty and negative inputs, which give empty strings.
 */
package support.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class SupportUtilTest {

    @Test
    public void helpersComputeSizesExtensionsHashesAndLists() {
        // With false, 1536 is divided by 1024 to give 1.5 KiB. The default divides by 1000, giving
        // 1.536, which is shown as 1.5 kB.
        assertEquals("1.5 KiB", FileUtils.formatSize(1536L, false));
        assertEquals("1.5 kB", FileUtils.formatSize(1536L));
        // The trailing space is dropped and the last dot-separated part is lowercased, so TXT
        // becomes txt.
        assertEquals("txt", FileUtils.getExtension("docs/Report.v2.TXT "));
        // The expected value is the SHA-1 digest of "abc" in lowercase hex.
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", HashUtils.sha1Hex("abc"));
        assertEquals(Arrays.asList(2, 3), CollectionUtils.filter(Arrays.asList(1, 2, 3), n -> n > 1));
        assertEquals(Arrays.asList("1", "2"), CollectionUtils.transform(Arrays.asList(1, 2), String::valueOf));
    }

    @Test
    public void emptyAndMissingTextGiveEmptyResults() {
        assertEquals("", HashUtils.sha1Hex(""));
        assertEquals("", HashUtils.sha1Hex(null));
        assertEquals("", FileUtils.getExtension(null));
        assertEquals("", FileUtils.getExtension("Makefile"));
        // A negative size gives an empty string. 999 stays below the 1000 step and is shown in
        // bytes.
        assertEquals("", FileUtils.formatSize(-1L));
        assertEquals("999 B", FileUtils.formatSize(999L));
    }

    @Test
    public void replaceOrAddReplacesEveryMatchOrAppends() {
        // Every case-insensitive match of "b" is replaced, so "B" becomes "b". When nothing
        // matches, as with "y", the value is appended.
        assertEquals(Arrays.asList("a", "b", "b"),
                CollectionUtils.replaceOrAdd(Arrays.asList("a", "B", "b"), "b", String::equalsIgnoreCase));
        assertEquals(Arrays.asList("x", "y"), CollectionUtils.replaceOrAdd(Collections.singletonList("x"), "y", String::equals));
    }
}
