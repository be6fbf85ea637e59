/*
 * Defines the accessibility_enabled event with fixed params, type voiceover and source app_launch,
 * written directly into params.
 */
package via.rider.h.d.accessibility

import via.rider.analytics.AnalyticsEvent

class AccessibilityEnabledEvent: AnalyticsEvent() {
    override val name: String
        get() = "accessibility_enabled"

    init {
        params["type"] = "voiceover"
        params["source"] = "app_launch"
    }
}
