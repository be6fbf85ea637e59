/*
 * Reads text from streams and assets, and opens raw resources.
 */
package via.rider.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

public class IoUtils {

  public static String readStream(InputStream json) {
    // The \\A delimiter matches only the start of input, so next() returns the whole stream as one
    // token; an empty stream gives an empty string.
    Scanner scanner = new Scanner(json).useDelimiter("\\A");
    return scanner.hasNext() ? scanner.next() : "";
  }

  public static InputStream openRawResource(Context context, int id) {
    return context.getResources().openRawResource(id);
  }

  public static String readAssetAsString(Context context, String assetName) {
    String assetData = null;

    // A null context yields null, as does a failed open or read, since the IOException is only
    // printed.
    if (context == null) return assetData;

    try (InputStream is = context.getAssets().open(assetName)) {
      byte[] buffer = new byte[is.available()];
      is.read(buffer);
      is.close();
      assetData = new String(buffer, StandardCharsets.UTF_8);
    } catch (IOException ex) {
      ex.printStackTrace();
    }

    return assetData;
  }
}
