/*
 * Base analytics event: subclasses give a name, may replace the default Other type, and fill
 * params.
 */
package via.rider.analytics

import com.mparticle.MParticle

abstract class AnalyticsEvent {
    val params: HashMap<String?, String?> = HashMap()

    abstract val name: String

    open val eventType: String
        get() = MParticle.EventType.Other.toString()

    fun putParam(key: String, value: String?) {
        params[key] = value
    }
}
