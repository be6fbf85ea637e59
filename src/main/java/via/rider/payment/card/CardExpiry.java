/*
 * Formats a card expiry date as the user types it, building toward MM/YY one keystroke at a time.
 * Each call to getFormattedValue works from the raw input length. It pads, inserts or drops the
 * slash, and cuts off digits that cannot begin a valid or future date. isComplete and isValid both
 * hold only once formatting yields all five characters. The month and year are pulled from the raw
 * input at construction.
 */
package via.rider.payment.card;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import via.rider.components.payment.creditcard.FormattedField;
import via.rider.util.DateUtils2;

public class CardExpiry implements FormattedField {
    /**
     * Matches only a full MM/YY with a month from 01 to 12.
     */
    private static final Pattern EXPIRY_PATTERN = Pattern.compile("(0[1-9]|1[0-2])/(\\d{2})");

    private final String rawValue;
    private final String month, year;
    private boolean omitSlash = false;

    public CardExpiry(String rawValue) {
        this.rawValue = rawValue;

        Matcher matcher = EXPIRY_PATTERN.matcher(rawValue);
        // Any input that is not yet a full MM/YY, such as "1/2", leaves both month and year as
        // "00".
        if (!matcher.matches()) {
            month = "00";
            year = "00";
        } else {
            month = matcher.group(1);
            year = matcher.group(2);
        }
    }

    public CardExpiry(String rawValue, boolean omitSlash) {
        this(rawValue);
        this.omitSlash = omitSlash;
    }

    @Override
    public boolean isComplete() {
        // A length over 4 means the formatter returned a five-character MM/YY that was not cut
        // short as a past month.
        return !TextUtils.isEmpty(rawValue) && getFormattedValue().length() > 4;
    }

    @Override
    public String getFormattedValue() {
        String rawDate = rawValue;
        try {
            // Cases 3 and 5 have no break. Case 3 falls into the decade check once it has inserted
            // the slash, and a non-past case 5 falls into default, which returns the five
            // characters.
            switch (rawDate.length()) {
                case 1: {
                    int d = Integer.parseInt(rawDate);
                    // if the first digit is 2 or more, it can only be a single-digit month:
                    // pad it with a 0, eg. (0X/)
                    return d < 2 ? rawDate : "0" + rawDate + "/";
                }
                case 2: {
                    int d = Integer.parseInt(rawDate);
                    if (d <= 12 && d >= 1) {
                        // With omitSlash a valid month is returned bare, e.g. "05" instead of
                        // "05/".
                        return rawDate + (omitSlash ? "" : "/");
                    }
                    // otherwise just truncate the last character so "13" becomes "1", "34" becomes "3", etc.
                    return rawDate.substring(0, 1);
                }
                case 3: {
                    // a trailing slash is dropped, eg. (MM/ becomes MM)
                    if (rawDate.substring(2, 3).equalsIgnoreCase("/")) {
                        return rawDate.substring(0, 2);
                    }
                    // otherwise insert the slash, eg. (MMY becomes MM/Y)
                    rawDate = rawDate.substring(0, 2) + "/" + rawDate.substring(2, 3);
                }
                case 4: {
                    // reject a first year digit that lies before the current decade
                    // ex. rawDate = MM/Y
                    int date = Integer.parseInt(rawDate.substring(3, 4));
                    // Takes the decade digit of the current year; in 2024 it is 2, so "05/1" is
                    // cut back to "05/".
                    int year = Integer.parseInt(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)).substring(2, 3));
                    if (date < year) {
                        return rawDate.substring(0, 3);
                    }
                    return rawDate;
                }
                case 5: {
                    // ensure this expiry is not in a past month
                    SimpleDateFormat formatter = new SimpleDateFormat("MM/yy");
                    formatter.setLenient(false);
                    // Strict parsing rejects a month outside 01-12 with a ParseException, which
                    // yields an empty string.
                    Date convDate = formatter.parse(rawDate);
                    Date currDate = new Date();

                    // An earlier month of the current year is also in the past, so "01/20" typed
                    // in any later month is cut back to "01/2".
                    if (convDate.before(currDate) && !DateUtils2.isSameMonth(convDate, currDate)) {
                        return rawDate.substring(0, 4);
                    }
                }

                default: {
                    // Input longer than five characters is cut to its first five.
                    return rawDate.length() > 5 ? rawDate.substring(0, 5) : rawDate;
                }
            }
        } catch (ParseException | NumberFormatException e) {
            e.printStackTrace();
        }

        return "";
    }

    public String getMonth() {
        return month;
    }

    public String getYear() {
        return year;
    }

    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(rawValue) && getFormattedValue().length() > 4;
    }

    @Override
    public String toString() {
        return rawValue;
    }
}
