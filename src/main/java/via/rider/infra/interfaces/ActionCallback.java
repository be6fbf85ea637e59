/*
 * Single-method callback that receives one value, which may be null.
 */
package via.rider.infra.interfaces;

import androidx.annotation.Nullable;

public interface ActionCallback<T> {

    void call(@Nullable T t);
}
