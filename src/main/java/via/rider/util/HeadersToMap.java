package via.rider.util;

import java.util.HashMap;
import java.util.Set;

import okhttp3.z;

public class HeadersToMap {

  public static HashMap<String, Object> toMap(z headers) {
    HashMap<String, Object> result = new HashMap<>();
    Set<String> headersKeySet = headers.m();
    for (String key : headersKeySet) {
      String value = headers.c(key).get(0); // take the first value
      result.put(key, value);
    }
    return result;
  }
}
