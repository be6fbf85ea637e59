package via.rider.util;

import androidx.annotation.NonNull;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

import via.rider.infra.logging.ViaLogger;

public class RxUtils {

  /**
   * Wraps the observer with a timeout and a fallback value.
   */
  public static <T> Single<T> withTimeoutFallback(Single<T> observer, @NonNull T fallbackValue,
      long timeout, TimeUnit timeUnit) {
    // Any error, including the timeout, is replaced by fallbackValue, so the returned Single never
    // errors. The result is delivered on the Android main thread.
    return observer
        .timeout(timeout, timeUnit)
        .observeOn(AndroidSchedulers.mainThread())
        .onErrorResumeNext(Single.just(fallbackValue));
  }

  /**
   * Just outputs to logger a friendly message for debug or an error. (if exists)
   */
  public static <T> void logResult(ViaLogger logger, String tag, String elementName, T element,
      Throwable error) {
    if (error != null) {
      // %1$S upper-cases the tag in error messages.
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
