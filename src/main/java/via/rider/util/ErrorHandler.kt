/*
 * Handles an error raised in a rider activity. An UnsupportedAppVersion shows a dialog with update
 * and cancel buttons, and every other throwable is rethrown to the caller. Each button logs its
 * choice under the same analytics event and then forwards the click to the optional
 * confirmationListener.
 */
package via.rider.util

import android.content.DialogInterface
import com.mparticle.MParticle
import java.util.HashMap
import pickup.carts.R
import via.rider.activities.BaseRiderActivity2
import via.rider.frontend.error.UnsupportedAppVersion
import via.rider.infra.analytics.AnalyticsLogger

object ErrorHandler {
    @JvmStatic
    @JvmOverloads
    @Throws(Throwable::class)
    fun handleError(
        activity: BaseRiderActivity2,
        throwable: Throwable,
        confirmationListener: DialogInterface.OnClickListener? = null
    ) {
        if (throwable is UnsupportedAppVersion) {
            AlertDialogs.showAlertWithButtons(activity, throwable.message, activity.getString(R.string.update),
                { dialogInterface: DialogInterface?, which: Int ->
                    val properties = HashMap<String, String>()
                    properties["action"] = "Store link"
                    AnalyticsLogger.logCustomProperty(
                        "ObsoleteVersionPopup",
                        MParticle.EventType.Navigation, properties
                    )
                    // The store link opens after the choice is logged, and the listener runs only
                    // after that.
                    StoreLinkUtils.openStoreLink(activity)
                    if (confirmationListener != null) {
                        confirmationListener.onClick(dialogInterface, which)
                    }
                }, activity.getString(R.string.cancel), { dialogInterface: DialogInterface?, which: Int ->
                    val properties = HashMap<String, String>()
                    properties["action"] = "cancel"
                    AnalyticsLogger.logCustomProperty(
                        "ObsoleteVersionPopup",
                        MParticle.EventType.Navigation, properties
                    )
                    if (confirmationListener != null) {
                        confirmationListener.onClick(dialogInterface, which)
                    }
                }, false
            )
        } else {
            // Only the outdated-version case is handled here, so callers must catch anything else.
            throw throwable
        }
    }
}
