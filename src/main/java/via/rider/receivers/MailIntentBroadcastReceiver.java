/*
 * On each broadcast, schedules a task that rebuilds the FileProvider content URI for the last log
 * archive, withdraws its URI grants through the application's base context, and then logs.
 */
package via.rider.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import androidx.core.content.FileProvider;

import java.io.File;

import via.rider.ViaRiderApplication;
import via.rider.infra.logging.ViaLogger;
import via.rider.util.LogArchiver;

/**
 * Broadcast receiver that, after a delay, revokes the URI permissions granted
 * on the last archived logs file.
 */
public class MailIntentBroadcastReceiver extends BroadcastReceiver {
    private final static ViaLogger logger = ViaLogger.getLogger(MailIntentBroadcastReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        // new Handler() binds to the Looper of the thread running onReceive, and the task runs
        // 3000 ms after the broadcast rather than at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The URI is rebuilt from the current last archive path under the fixed authority.
                // FileProvider.getUriForFile throws IllegalArgumentException if that path lies
                // outside the provider's configured roots.
                Uri file = FileProvider.getUriForFile(
                        ViaRiderApplication.getInstance().getApplicationContext(),
                        "pickup.carts.fileprovider",
                        new File(LogArchiver.getLastArchivePath())
                );
                Context context = ViaRiderApplication.getInstance().getBaseContext();
                // remove permission
                context.revokeUriPermission(file,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                logger.info("MailIntentBroadcastReceiver , onReceive");

            }
        }, 3000);
    }
}
