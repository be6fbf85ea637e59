/*
 * Reports whether touch exploration is on by asking the shared application context for the
 * accessibility service; if that service is not an AccessibilityManager, it returns false.
 */
package via.rider.infra.utils

import android.content.Context
import android.view.accessibility.AccessibilityManager

import via.rider.infra.ViaInfra

object AccessibilityUtils {

    @JvmStatic
    fun isVoiceOverEnabled(): Boolean {
        val accessibilityService = ViaInfra.context.getSystemService(Context.ACCESSIBILITY_SERVICE)
        if (accessibilityService is AccessibilityManager) {
            return accessibilityService.isTouchExplorationEnabled
        }
        return false
    }
}
