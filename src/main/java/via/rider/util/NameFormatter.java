package via.rider.util;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import via.rider.frontend.persona.PersonName;
import via.rider.repository.RiderConfigurationRepository;

public class NameFormatter {

    /**
     * @return the name the rider is shown by: the nickname when set, else the first name followed by the last name
     * when there is one
     */
    public static String format(Context context, RiderConfigurationRepository repository, @Nullable PersonName name) {
        if (name == null) {
            return "";
        }
        if (!TextUtils.isEmpty(name.getNickName())) {
            return name.getNickName();
        }
        if (TextUtils.isEmpty(name.getLastName())) {
            return name.getFirstName();
        }
        return name.getFullName();
    }

    public static String formatName(Context context, RiderConfigurationRepository repository, @Nullable PersonName name) {
        return format(context, repository, name);
    }
}
