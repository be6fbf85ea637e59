/*
 * Static helpers that turn form configuration into short text: on or off for a flag, and lists of
 * names or server keys. Each list puts a comma after every item, the last one included, and
 * returns an empty string for a null list or no matches.
 */
package via.rider.util.options;

import java.util.List;

import via.rider.frontend.form.DynamicField;
import via.rider.frontend.form.DynamicFormConfig;

public class OptionFormatter {

    /**
     * Unboxes the flag, so a null Boolean throws NullPointerException.
     */
    public static String toOnOff(Boolean flag) {
        return flag ? "on" : "off";
    }

    public static String enabledNames(List<? extends DynamicFormConfig> list) {
        String enabled = "";
        if (list != null) {
            for (DynamicFormConfig item : list) {
                // Null items are skipped here; disabledNames dereferences every item.
                if (item != null && item.getIsEnabled()) {
                    enabled += item.getName() + ",";
                }
            }
        }
        return enabled;
    }

    public static String optionalKeys(List<DynamicField> dynamicFields) {
        String optionalKeys = "";
        if (dynamicFields != null) {
            for (DynamicField optionalField : dynamicFields) {
                // Minimum length 0 means optional and above 0 means required, so a negative value
                // lands in neither list. Example: a with 0 and b with 3 give "a," here and "b,"
                // from requiredKeys.
                if (optionalField.getMinLength() == 0) {
                    optionalKeys += optionalField.getServerKey() + ",";
                }
            }
        }
        return optionalKeys;
    }

    public static String requiredKeys(List<DynamicField> dynamicFields) {
        String enabled = "";
        if (dynamicFields != null) {
            for (DynamicField item : dynamicFields) {
                if (item.getMinLength() > 0) {
                    enabled += item.getServerKey() + ",";
                }
            }
        }
        return enabled;
    }

    public static String disabledNames(List<? extends DynamicFormConfig> list) {
        String disabled = "";
        if (list != null) {
            for (DynamicFormConfig item : list) {
                if (!item.getIsEnabled()) {
                    disabled += item.getName() + ",";
                }
            }
        }
        return disabled;
    }

    /**
     * Compares each id with the hint's decimal string and returns lastIndexOf of the first match.
     * No match also returns 0, the same as a match at index 0.
     */
    public static int indexOfId(List<? extends DynamicFormConfig> fields, int hint) {
        for (DynamicFormConfig dynamicPassengerField : fields) {
            if (dynamicPassengerField.getId().equals(String.valueOf(hint))) {
                return fields.lastIndexOf(dynamicPassengerField);
            }
        }
        return 0;
    }
}
