package support.util;

import java.util.Locale;

public class FileUtils {

    /**
     * Formats a number of bytes to a string representation in base-1000 units
     *
     * @param bytes The number of bytes
     * @return The readable string
     */
    public static String formatSize(Long bytes) {
        return formatSize(bytes, true);
    }

    /**
     * Formats a number of bytes to a string representation in base-1000 or base-1024 units
     *
     * @param bytes The number of bytes
     * @param si Set to true to use base-1000 (KB, MB) or false to use base-1024 (KiB, MiB)
     * @return The readable string
     */
    public static String formatSize(Long bytes, boolean si) {
        // A null or negative size gives an empty string.
        if (bytes == null || bytes < 0) return "";
        int unit = si ? 1000 : 1024;
        if (bytes < unit) return bytes + " B";
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        // exp is at least 1 here, because bytes is at least unit. Long.MAX_VALUE gives exp 6,
        // which is 'E', so the index stays in range. For example, 1536 with si false gives "1.5
        // KiB".
        String pre = ((si ? "kMGTPE" : "KMGTPE").charAt(exp-1)) + (si ? "" : "i");
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }

    /**
     * Extracts the file extension from a file path
     *
     * @param filePath The file path to extract the extension from
     * @return The file extension
     */
    public static String getExtension(String filePath) {
        String result = "";
        if (StringUtils.hasLength(filePath)) {
            int startIndex = filePath.lastIndexOf(".");
            if (startIndex != -1) {
                // "photo.JPG" gives "jpg" and "a.tar.gz" gives "gz". A path with no dot, or ending
                // in a dot, gives "".
                result = filePath.substring(startIndex+1).toLowerCase(Locale.US).trim();
            }
        }
        return result;
    }
}
