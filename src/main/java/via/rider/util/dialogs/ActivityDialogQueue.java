/*
 * Shows message dialogs for an activity one at a time, using the activity's pending-actions queue
 * as the shared waiting line. A dialog stays at the head of the queue while visible. Its dismiss
 * listener removes it and shows the next head, unless the activity is finishing.
 */
package via.rider.util.dialogs;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Queue;

import via.rider.activities.BaseRiderActivity2;
import via.rider.components.MessageDialog;
import via.rider.infra.utils.Optional;

public class ActivityDialogQueue {

    public void enqueueDialog(@Nullable Activity activity, @NonNull MessageDialog dialog) {
        if (activity == null) {
            return;
        }

        final Queue<MessageDialog> dialogQueue = getDialogQueue(activity);

        // Checked before the offer below, so only a dialog arriving at an empty queue is shown at
        // once; later ones wait behind it.
        if (dialogQueue.isEmpty()) {
            dialog.showSafely();
        }

        dialog.addOnDismissListener((DialogInterface dismissedDialog) -> {
            if (dialogQueue.peek() == dismissedDialog) {
                dialogQueue.poll();
            }

            if (!dialogQueue.isEmpty()) {
                if (activity.isFinishing()) {
                    return;
                }
                Optional<MessageDialog> dialogOpt = Optional.of(dialogQueue.peek());

                if (dialogOpt.isPresent()) {
                    dialogOpt.get().showSafely();
                }
            }

        });

        dialogQueue.offer(dialog);
    }

    private Queue<MessageDialog> getDialogQueue(@NonNull Activity activity) {
        // Only BaseRiderActivity2 supplies the queue; any other activity makes enqueueDialog
        // throw.
        if (!(activity instanceof BaseRiderActivity2)) {
            throw new RuntimeException(activity.getLocalClassName() + " is null");
        }
        return ((BaseRiderActivity2) activity).getPendingActions();
    }
}
