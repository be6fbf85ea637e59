/*
 * Base for a module that ViaInfra.start starts once with the stored Context.
 */
package via.rider.infra;

import android.content.Context;

public abstract class ViaInfraModule {

    protected abstract void start(Context context);
}
