/*
 * Collects text helpers: reading streams and raw resources as UTF-8, styling parts of text with
 * spans, and formatting cents, decimals, Base64 and title case. A single DecimalFormat with
 * pattern 0.00 backs both formatDecimal and formatCents.
 */
package via.rider.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.List;

import via.rider.ViaRiderApplication;
import via.rider.components.CustomTypefaceSpan;

@Deprecated
public class StringUtils {

    private static final DecimalFormat decimalFormat = new DecimalFormat("0.00");

    public static String readString(@NonNull InputStream is) throws IOException {
        return new String(readBytes(is), StandardCharsets.UTF_8);
    }

    public static byte[] readBytes(InputStream in) throws IOException {
        // The buffer starts at the stream's available byte count, at least 32, and grows as 8 KiB
        // chunks are copied until read returns -1; the stream is not closed here.
        final ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(32, in.available()));
        byte[] buf = new byte[8 * 1024];
        int read;
        while ((read = in.read(buf)) != -1) out.write(buf, 0, read);
        return out.toByteArray();
    }

    /**
     * Applies the received styles to the text between the first two occurrences of the delimiter
     * and removes both delimiters
     */
    public static CharSequence applySpanBetweenDelimiters(CharSequence text, String delimiter, CharacterStyle... styles) {
        int lengthDelimiter = delimiter.length();
        // For "Pay *now* please" with delimiter "*", startSpan is 4 + 1 = 5 and endSpan is 8, so
        // the styles cover "now"; with fewer than two delimiters endSpan is -1 and the text comes
        // back unchanged.
        int startSpan = text.toString().indexOf(delimiter) + lengthDelimiter;
        int endSpan = text.toString().indexOf(delimiter, startSpan);
        if (startSpan > -1 && endSpan > -1) {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
            for (CharacterStyle style : styles) {
                spannableStringBuilder.setSpan(style, startSpan, endSpan, 0);
            }
            // remove the delimiters
            spannableStringBuilder.delete(endSpan, endSpan + lengthDelimiter);
            spannableStringBuilder.delete(startSpan - lengthDelimiter, startSpan);
            return spannableStringBuilder;
        }
        return text;
    }

    @Nullable
    public static String readRawResource(@RawRes int resId) {
        Resources resources = ViaRiderApplication.getInstance().getResources();
        InputStream raw = resources.openRawResource(resId);
        // Returns null when reading fails; the error is only printed.
        String result = null;
        try {
            result = readString(raw);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String formatDecimal(double number){
        // Always two decimals, e.g. 3.5 becomes "3.50".
        return decimalFormat.format(number);
    }

    public static String base64Encode(Object text) {
        try {
            // NO_WRAP keeps the output on one line; a null argument or any other exception yields
            // null.
            return android.util.Base64.encodeToString(text.toString().getBytes(StandardCharsets.UTF_8), android.util.Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    public static SpannableStringBuilder applyTypefaceSpans(@NonNull Context context, String displayValue, List<String> boldStringsList, int valueFontId, int highlightFontId) {
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(displayValue);

        // The whole text gets the value font first, then the first occurrence of each non-empty
        // bold string is covered with the highlight font; strings not found are skipped.
        spannableBuilder.setSpan(new CustomTypefaceSpan(TypefaceUtils.getTypeface(context, valueFontId)), 0, displayValue.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        if (boldStringsList != null && !boldStringsList.isEmpty()) {
            for (String boldString : boldStringsList) {
                if (!TextUtils.isEmpty(boldString)) {
                    int start = displayValue.indexOf(boldString);
                    if (start < 0) {
                        continue;
                    }
                    int end = start + boldString.length();
                    spannableBuilder.setSpan(new CustomTypefaceSpan(TypefaceUtils.getTypeface(context, highlightFontId)), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
            }
        }
        return spannableBuilder;
    }

    public static boolean containsIgnoreCase(@Nullable String value, @NonNull String searchString) {
        // False for a null or empty value even when searchString is empty.
        return !TextUtils.isEmpty(value) && value.toLowerCase().contains(searchString.toLowerCase());
    }

    /**
     * Formats cents into string
     *
     * @param amount integer, number of cents
     * @return string, the amount divided by 100
     */
    public static String formatCents(int amount) {
        // Whole amounts drop the decimals, e.g. 300 gives "3" and 250 gives "2.50"; zero and
        // negative amounts give "0".
        return String.valueOf(amount > 0 ? amount % 100 == 0 ? amount / 100 : decimalFormat.format((double) amount / 100) : String.valueOf(0));
    }

    /**
     * Formats string to be in title case
     */
    public static String toTitleCase(String str) {
        // Underscores become spaces and words are split on whitespace, e.g. " HELLO_big world"
        // gives "Hello Big World"; input that trims to empty yields one empty word and an empty
        // result.
        String[] words = str.trim().replace("_", " ").toLowerCase().split("\\s+");
        StringBuilder ret = new StringBuilder();
        for (String word : words) {
            if (word.equals("")) {
                return ret.toString();
            }
            ret.append(word.substring(0, 1).toUpperCase());
            ret.append(word.substring(1));
            ret.append(" ");
        }
        return ret.toString().trim();
    }
}
