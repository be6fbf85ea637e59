package via.rider.util;

import androidx.annotation.NonNull;

import f.b.u;
import f.b.z.b.a_2;

import java.util.concurrent.TimeUnit;

import via.rider.infra.logging.ViaLogger;

public class RxUtils {

  /**
   * Wraps the observer with a timeout and a fallback value.
   */
  public static <T> u<T> withTimeoutFallback(u<T> observer, @NonNull T fallbackValue,
      long timeout, TimeUnit timeUnit) {
    return observer
        .a(timeout, timeUnit)
        .a(a_2.a())
        .a(u.b(fallbackValue));
  }

  /**
   * Just outputs to logger a friendly message for debug or an error. (if exists)
   */
  public static <T> void logResult(ViaLogger logger, String tag, String elementName, T element,
      Throwable error) {
    if (error != null) {
      logger
          .error(String.format("%1$S: Getting %2$s resulted in an error", tag, elementName), error);
    } else {
      logger
          .debug(String
              .format("%1$s: Getting %2$s was successful. element is %3$s", tag, elementName,
                  element));
    }
  }
}
