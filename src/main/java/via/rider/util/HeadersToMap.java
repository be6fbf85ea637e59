/*
 * Turns a URL's query parameters, not its headers, into a map from each parameter name to one
 * value.
 */
package via.rider.util;

import java.util.HashMap;
import java.util.Set;

import okhttp3.HttpUrl;

public class HeadersToMap {

  public static HashMap<String, Object> toMap(HttpUrl headers) {
    HashMap<String, Object> result = new HashMap<>();
    Set<String> headersKeySet = headers.queryParameterNames();
    for (String key : headersKeySet) {
      // A repeated name such as a=1&a=2 keeps only 1.
      String value = headers.queryParameterValues(key).get(0); // take the first value
      result.put(key, value);
    }
    return result;
  }
}
