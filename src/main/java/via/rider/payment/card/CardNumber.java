/*
 * Holds a card number with whitespace removed and detects its card type from the digits.
 * Formatting groups the digits with four-space gaps in a pattern chosen by that type. Completeness
 * and validity are also judged against the detected type.
 */
package via.rider.payment.card;

import java.util.ArrayList;

import com.braintreepayments.cardform.utils.CardType;
import via.rider.components.payment.creditcard.FormattedField;

/**
 * A class for holding credit card numbers.
 */
public class CardNumber implements FormattedField {
    private final String number;
    private CardType cardType;

    public CardNumber(String number) {
        // Spaces are stripped first, so type detection and every length check count digits only.
        this.number = stripSpaces(number);
        this.cardType = CardType.forCardNumber(this.number);
    }

    private String stripSpaces(String original) {
        return original.replaceAll("\\s", "");
    }

    @Override
    public String getFormattedValue() {
        String stripped = stripSpaces(number);
        int len = stripped.length();

        // Four or fewer digits form only the first group, so no gaps are added.
        if (len <= 4) {
            return stripped;
        }

        ArrayList<String> spacing = new ArrayList<>();
        // Holds the lengths of the second, third and fourth groups; the first group is always four
        // digits. Visa gives 4-4-4-4, Amex 4-6-5 and unknown 4-4-4-7.
        int[] indexCount = { 0, 0, 0 };
        switch (cardType) {
            case MASTERCARD:
            case VISA:
            case DISCOVER:
                spacing.add("    ");
                indexCount[0] = 4;
                spacing.add("    ");
                indexCount[1] = 4;
                spacing.add("    ");
                indexCount[2] = 4;
                break;
            case AMEX:
                spacing.add("    ");
                indexCount[0] = 6;
                spacing.add("    ");
                indexCount[1] = 5;
                spacing.add("");
                indexCount[2] = 0;
                break;
            case UNKNOWN:
                spacing.add("    ");
                indexCount[0] = 4;
                spacing.add("    ");
                indexCount[1] = 4;
                spacing.add("    ");
                indexCount[2] = 7;
                break;
            // Card types not listed are returned unformatted.
            default:
                return number;
        }

        String part0 = stripped.substring(0, 4);
        // Each group end is clamped to the length, so partial input leaves empty trailing groups.
        // For a Visa "4111111", end1 is 7 and the later parts are empty, and trim turns the result
        // into "4111    111".
        int end1 = indexCount[0] + 4 > len ? len : (indexCount[0] + 4);
        String part1 = stripped.substring(4, end1);
        int end2 = indexCount[1] + end1 > len ? len : (indexCount[1] + end1);
        String part2 = stripped.substring(end1, end2);
        int end3 = indexCount[2] + end2 > len ? len : (indexCount[2] + end2);
        String part3 = stripped.substring(end2, end3);

        return String.format("%s%s%s%s%s%s%s", part0, spacing.get(0), part1, spacing.get(1), part2, spacing.get(2), part3).trim();
    }

    public CardType getCardType() {
        return cardType;
    }

    public String getNumber() {
        return number;
    }

    public String getLastFour() {
        // Fewer than four digits give an empty string.
        if (this.number.length() < 4) return "";
        return this.number.substring(this.number.length() - 4);
    }

    public int getMaxLength() {
        // Each space index adds four characters, matching the four-space gaps in the formatted
        // value.
        return getCardType().getMaxCardLength() + (getCardType().getSpaceIndices().length * 4);
    }

    public String getRawValue() {
        return number;
    }

    @Override
    public boolean isValid() {
        String cleaned = stripSpaces(number);
        return cardType.validate(cleaned);
    }

    @Override
    public String toString() { return number; }

    @Override
    public boolean isComplete() {
        // Complete when the digit count equals the type's maximum length.
        return cardType.getMaxCardLength() == number.length();
    }
}
