/*
 * Receives Intent data delivered as a result.
 */
package via.rider.listeners;

import android.content.Intent;

public interface IntentListener {
    void onIntentResult(Intent data);
}
