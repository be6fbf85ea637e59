/*
 * Holds the process-wide Context that start sets, preferring applicationContext so no Activity is
 * kept, then starts the given module with it.
 */
package via.rider.infra

import android.content.Context

object ViaInfra {

    @JvmStatic
    lateinit var context: Context
        private set

    @JvmStatic
    fun start(context: Context, module: ViaInfraModule) {
        this.context = context.applicationContext ?: context
        module.start(this.context)
    }
}
