/*
 * Wraps Android runtime permission checks and requests, and keeps a per-permission status in a
 * repository so the app can tell when asking again is pointless. A request first filters out
 * permissions already held, then stores the caller's callback in one static slot. If nothing is
 * missing, it reports an all-granted result at once; otherwise it starts the system request. The
 * host activity must pass the system result to onRequestPermissionsResult2, which updates the
 * stored statuses, splits the permissions into granted and denied lists, then fires and clears the
 * callback. It also has helpers for a settings prompt dialog, the app settings screen and
 * camera-dialog flags.
 */
package via.rider.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import io.reactivex.functions.Predicate;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pickup.carts.R;

import via.rider.components.MessageDialog;
import via.rider.infra.ViaInfra;
import via.rider.infra.interfaces.ActionCallback;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.repository.PermissionsRepository;

public final class PermissionUtils {

    private static final ViaLogger logger = ViaLogger.getLogger(PermissionUtils.class);
    /**
     * Built once when the class loads, from the application context, and shared by every instance
     * and static method.
     */
    private static final PermissionsRepository permissionsRepository = new PermissionsRepository(ViaInfra.getContext());
    /**
     * Holds one callback at a time, so a second request made before the first result arrives
     * replaces the first caller's callback.
     */
    private static PermissionResultCallback pendingCallback;

    /**
     * Holds both fine and coarse location, so hasPermissions(context, locationPermissions) is true
     * only when both are granted.
     */
    public static final String[] locationPermissions =
            new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    public static final String[] callPermissions = new String[]{Manifest.permission.CALL_PHONE};

    public static final String[] cameraPermissions = new String[]{Manifest.permission.CAMERA};

    /**
     * Both lists keep the order of the requested permissions.
     */
    public interface PermissionResultCallback {
        void onResult(int requestCode, @NonNull List<String> permissionsGranted,
                      @NonNull List<String> permissionsDenied);
    }

    /**
     * Runs the Rx chain synchronously through blockingGet on the calling thread and keeps input
     * order; for example, with fine granted and coarse not, the result is
     * [ACCESS_COARSE_LOCATION]. Empty input gives an empty list.
     */
    private static List<String> getNotGrantedPermissions(@NonNull Context context,
                                              @NonNull String... permissions) {

        return Observable.fromIterable(Arrays.asList(permissions))
                .filter((Predicate<String>) permission ->
                        ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED
                ).toList().doOnSuccess(notGranted -> logger.debug("Permissions: getNotGrantedPermissions(); " +
                        "requested: " + Arrays.toString(permissions) +
                        "; not granted" + Arrays.toString(notGranted.toArray()))).blockingGet();
    }

    public synchronized void requestPermissions(@NonNull Activity activity, int requestCode,
                                                 @NonNull PermissionResultCallback callback,
                                                 @NonNull String... permissions) {
        logger.debug("Permissions: requestPermissions() " + Arrays.toString(permissions));
        List<String> notGranted = getNotGrantedPermissions(activity, permissions);
        // Stored before branching so that the immediate all-granted path below also finds and
        // fires the callback.
        pendingCallback = callback;
        if (notGranted == null || notGranted.isEmpty()) {
            logger.debug("Permissions: requestPermissions(): all permissions already granted");
            // A synthetic result as long as permissions, all granted, goes through the normal
            // result handler. Statuses reset to 0 and the callback fires before this method
            // returns.
            int[] grantResults = new int[permissions.length];
            Arrays.fill(grantResults, PackageManager.PERMISSION_GRANTED);
            onRequestPermissionsResult2(activity, requestCode, permissions, grantResults);
        } else {
            logger.debug("Permissions: requestPermissions(); requesting " +
                    Arrays.toString(notGranted.toArray()));
            // Asks for the full permissions array, not only notGranted, so the system result
            // covers every requested permission and fills both callback lists.
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    public synchronized void requestPermissionsWithCallback(@NonNull Activity activity,
                                                            int requestCode,
                                                            @NonNull ActionCallback<Boolean> callback,
                                                            @NonNull String... permissions) {
        // The Boolean is true only when every requested permission comes back granted; the request
        // code is ignored.
        requestPermissions(activity, requestCode, (_requestCode, permissionsGranted,
                                                                  permissionsDenied) -> {
            callback.call(validatePermissionResult(permissionsGranted, permissions));
        }, permissions);
    }

    /**
     * Updates the stored permission statuses and notifies the pending callback, if any.
     */
    public void onRequestPermissionsResult2(@NonNull Activity activity, int requestCode,
                                            @NonNull String[] permissions,
                                            @NonNull int[] grantResults) {
        logger.debug("Permissions: onRequestPermissionsResult(); requested: " +
                Arrays.toString(permissions) + "; result: " + Arrays.toString(grantResults));
        // process result - update statuses
        handlePermissionResults(activity, permissions, grantResults);
        // notify result
        if (pendingCallback != null) {
            List<String> permissionsGranted = new ArrayList<>();
            List<String> permissionsDenied = new ArrayList<>();
            // If either array is empty, both lists stay empty and the callback still fires with
            // them. Inside the loop, grantResults must be at least as long as permissions.
            if (permissions.length > 0 && grantResults.length > 0) {
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        permissionsGranted.add(permissions[i]);
                    } else {
                        permissionsDenied.add(permissions[i]);
                    }
                }
            }
            logger.debug("Permissions: onRequestPermissionsResult(); " +
                    "already granted: " + Arrays.toString(permissionsGranted.toArray()) +
                    "; denied: " + Arrays.toString(permissionsDenied.toArray()));
            pendingCallback.onResult(requestCode, permissionsGranted, permissionsDenied);
            // Cleared after notifying so a later result cannot fire the same callback a second
            // time.
            pendingCallback = null;
        }
    }

    private boolean validatePermissionResult(@NonNull List<String> permissionsGranted,
                                              @NonNull String... permissionsRequested) {
        logger.debug("Permissions: validatePermissionResult(); granted: " +
                Arrays.toString(permissionsGranted.toArray()) + "; requested: " +
                Arrays.toString(permissionsRequested));
        // Empty input on either side yields false. For requested [fine, coarse] and granted
        // [fine], coarse is missing and the result is false.
        if (permissionsGranted.size() > 0 && permissionsRequested.length > 0) {
            for (String permissionRequested : permissionsRequested) {
                if (!permissionsGranted.contains(permissionRequested)) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    public static boolean hasPermissions(@NonNull Context context,
                                         @NonNull String... permissions) {
        // An empty permission list gives true, since nothing is left ungranted.
        return getNotGrantedPermissions(context, permissions).isEmpty();
    }

    public static boolean shouldShowRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    public static boolean isPermanentlyDenied(Activity activity, String permission) {
        // Needs all three conditions; the && chain consults the repository only when the
        // permission is missing and the system offers no rationale.
        return !hasPermissions(activity, permission) &&
                !shouldShowRationale(activity, permission) &&
                permissionsRepository.isPermissionDeniedPermanently(permission);
    }

    private void handlePermissionResults(@NonNull Activity activity,
                                         @NonNull String[] permissions,
                                         @NonNull int[] grantResults) {
        // Empty or mismatched arrays store nothing.
        if (permissions.length > 0 && grantResults.length > 0 &&
                permissions.length == grantResults.length) {
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    // Status 0 marks a granted permission; a later denial starts again from 1.
                    setPermissionStatus(permission, 0);
                } else {
                    // a repeated denial without rationale moves the status to 2, otherwise it is 1
                    int newStatus =
                            getPermissionStatus(permission) == 2 ||
                                    getPermissionStatus(permission) == 1 ?
                                    2 : 1;
                    // A rationale means the system can still ask, so the status drops back to 1
                    // even after earlier denials. For example, status 1 denied without rationale
                    // becomes 2, and with rationale stays 1.
                    if (shouldShowRationale(activity, permission)) {
                        newStatus = 1;
                    }
                    setPermissionStatus(permission, newStatus);
                }
            }
        }
    }

    /**
     * Only moves permissions up to 0 when they are held now; it never marks anything denied. It
     * checks against the application context from ViaInfra.
     */
    private void updateGrantedStatus(String... permissions) {
        for (String permission : permissions) {
            if (hasPermissions(ViaInfra.getContext(), permission)) {
                setPermissionStatus(permission, 0);
            }
        }
    }

    /**
     * Refreshing granted statuses first means a permission the user granted in system settings no
     * longer blocks. The result is true when the repository flags none of the permissions as
     * permanently denied, and true for empty input.
     */
    public boolean canAskPermissions(String... permissions) {
        updateGrantedStatus(permissions);
        return Observable.fromIterable(Arrays.asList(permissions)).
                filter((Predicate<String>) permission -> !permissionsRepository.isPermissionDeniedPermanently(permission))
                .toList().blockingGet().isEmpty();
    }

    /**
     * Passes the status straight to the repository; handlePermissionResults writes 0, 1 or 2.
     */
    public void setPermissionStatus(String permission, int permissionStatus) {
        permissionsRepository.setPermissionStatus(permission, permissionStatus);
    }

    public int getPermissionStatus(String permission) {
        return permissionsRepository.getPermissionStatus(permission);
    }

    /**
     * The yes button reports true and the no button false through callback; the dialog is returned
     * so the caller can dismiss it.
     */
    public static MessageDialog showSettingsDialog(@NonNull Activity activity, @NonNull String message,
                                                   @NonNull ActionCallback<Boolean> callback) {
        logger.debug("Permissions: askToGrantPermissionsThroughSettings");
        return AlertDialogs.showAlertWithButtons(activity, message, activity.getString(R.string.yes),
                (dialog, which) -> {
                    logger.debug("Permissions: askToGrantPermissionsThroughSettings: ok");
                    callback.call(Boolean.TRUE);
                },
                activity.getString(R.string.no),
                (dialog, which) -> {
                    logger.debug("Permissions: askToGrantPermissionsThroughSettings: no");
                    callback.call(Boolean.FALSE);
                }, false);
    }

    public static void openPermissionsSettings(@NonNull Context context) {
        logger.debug("Permissions: openPermissionsSettings");
        // Opens this app's system details page, where the user can change permissions that can no
        // longer be requested in-app.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // NEW_TASK lets a non-activity context start the screen; NO_HISTORY and
        // EXCLUDE_FROM_RECENTS keep it out of the back stack and the recents list.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }

    /**
     * Camera dialogs permissions logic implementation
     */

    //Asked before boarding
    public static boolean isCameraDialogShownBeforeBoarding() {
        // The before-boarding and after-booking flags are stored separately in the repository and
        // do not affect each other.
        return permissionsRepository.isCameraPermissionDialogShownBeforeBoarding();
    }

    public static void setCameraDialogShownBeforeBoarding(boolean value) {
        permissionsRepository.setCameraPermissionDialogShownBeforeBoarding(value);
    }

    public static boolean isCameraDialogShownAfterBooking() {
        return permissionsRepository.isCameraPermissionDialogShownAfterBooking();
    }

    public static void setCameraDialogShownAfterBooking(boolean value) {
        permissionsRepository.setCameraPermissionDialogShownAfterBooking(value);
    }
}
