/*
 * Stores each runtime permission's last known status as an int keyed by the permission name
 * itself. It also stores two flags that record whether a camera-permission dialog was shown.
 * Everything lives in one preference file named after this class.
 */
package via.rider.infra.repository;

import android.content.Context;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Repo for storing permissions statuses in SharedPreferences.
 */
public class PermissionsRepository extends BaseRepository {

    /**
     * Integer.MIN_VALUE is returned for permissions never stored, so it cannot clash with the
     * three real statuses 0–2.
     */
    public static final int UNKNOWN = Integer.MIN_VALUE;
    public static final int PERMISSION_GRANTED = 0;
    public static final int PERMISSION_DENIED = 1;
    public static final int PERMISSION_DENIED_PERMANENTLY = 2;

    /**
     * These flag keys sit in the same file as the permission-name keys, so the two kinds of key
     * must stay distinct.
     */
    private static final String CAMERA_PERMISSION_DIALOG_SHOWN_AFTER_BOOKING =
            "via.rider.repository.CAMERA_PERMISSION_DIALOG_SHOWN_AFTER_BOOKING";
    private static final String CAMERA_PERMISSION_DIALOG_SHOWN_BEFORE_BOARDING =
            "via.rider.repository.CAMERA_PERMISSION_DIALOG_SHOWN_BEFORE_BOARDING";

    /**
     * The retention is SOURCE, so only lint checks the allowed values. Any int can still be stored
     * at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({PERMISSION_GRANTED, PERMISSION_DENIED, PERMISSION_DENIED_PERMANENTLY, UNKNOWN})
    public @interface PermissionStatus {
    }

    public PermissionsRepository(Context context) {
        super(context, PermissionsRepository.class.getSimpleName());
    }

    public int getPermissionStatus(String permissionName) {
        // The result is one of the four PermissionStatus values only if every write went through
        // setPermissionStatus.
        return getInt(permissionName, UNKNOWN);
    }

    public boolean isCameraPermissionDialogShownAfterBooking() {
        return getBoolean(CAMERA_PERMISSION_DIALOG_SHOWN_AFTER_BOOKING, false);
    }

    public boolean isCameraPermissionDialogShownBeforeBoarding() {
        return getBoolean(CAMERA_PERMISSION_DIALOG_SHOWN_BEFORE_BOARDING, false);
    }

    public boolean isPermissionDeniedPermanently(String permissionName) {
        // UNKNOWN and PERMISSION_DENIED both give false, so only a stored status of 2 counts as a
        // permanent denial.
        return getPermissionStatus(permissionName) == PERMISSION_DENIED_PERMANENTLY;
    }

    public void setCameraPermissionDialogShownAfterBooking(boolean shown) {
        setBoolean(CAMERA_PERMISSION_DIALOG_SHOWN_AFTER_BOOKING, shown);
    }

    public void setCameraPermissionDialogShownBeforeBoarding(boolean shown) {
        setBoolean(CAMERA_PERMISSION_DIALOG_SHOWN_BEFORE_BOARDING, shown);
    }

    /**
     * The write goes through setInt, which commits synchronously on the calling thread.
     */
    public void setPermissionStatus(String permissionName, @PermissionStatus int permissionStatus) {
        setInt(permissionName, permissionStatus);
    }
}
