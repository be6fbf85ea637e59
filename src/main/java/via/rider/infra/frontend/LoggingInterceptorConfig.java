/*
 * Holds the values the curl logging interceptor hides and the URLs whose output it does not
 * beautify. An unset list reads back as a new empty list, so the getters never return null. That
 * empty list is not stored, so a later setter still takes effect.
 */
package via.rider.infra.frontend;

import java.util.ArrayList;
import java.util.List;

public class LoggingInterceptorConfig {

    private List<String> mValuesToHide;
    private List<String> mUrlToNotBeautify;

    public LoggingInterceptorConfig() {
    }

    List<String> getUrlToNotBeautify() {
        return mUrlToNotBeautify == null ? new ArrayList<>() : mUrlToNotBeautify;
    }

    List<String> getValuesToHide() {
        return mValuesToHide == null ? new ArrayList<>() : mValuesToHide;
    }

    public void setUrlToNotBeautify(List<String> urlToNotBeautify) {
        mUrlToNotBeautify = urlToNotBeautify;
    }

    public void setValuesToHide(List<String> valuesToHide) {
        mValuesToHide = valuesToHide;
    }

    public LoggingInterceptorConfig(List<String> valuesToHide, List<String> urlToNotBeautify) {
        mValuesToHide = valuesToHide;
        mUrlToNotBeautify = urlToNotBeautify;
    }
}
