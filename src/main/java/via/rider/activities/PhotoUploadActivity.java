/*
 * Base screen that lets a rider add, replace or remove an avatar photo. Tapping the avatar asks
 * for camera permissions and then shows an options dialog. Choosing the gallery or the camera
 * launches an intent, and the result goes to an image cropper. The cropped image is loaded into
 * the avatar with Glide and, on profile screens, saved per user id in a local photo repository.
 * selectedImageUri carries the image through these steps and survives recreation through the
 * saved-instance bundle, where initPhoto restores and reloads it. Subclasses supply the analytics
 * screen name and can react to changes through onPhotoStateChanged.
 */
package via.rider.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import app.model.UserAction;

import com.mparticle.MParticle;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.util.HashMap;

import pickup.carts.R;
import via.rider.AppConstants;
import via.rider.ViaRiderApplication;
import via.rider.analytics.AnalyticsTracker;
import via.rider.analytics.signup.AddProfilePicClickEvent;
import via.rider.components.CircleImageView;
import via.rider.components.MessageDialog;
import via.rider.components.SingleClickListener;
import via.rider.dialog.PhotoOptionsDialog;
import via.rider.frontend.identity.AuthSession;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.Optional;
import via.rider.model.IdNamePair;
import via.rider.repository.UserPhotoRepository;
import via.rider.util.AlertDialogs;
import via.rider.util.AnalyticsUtils;
import via.rider.util.PermissionUtils;
import via.rider.util.PhotoUtils;
import via.rider.util.SessionAndMarkerUtil;

public abstract class PhotoUploadActivity extends BaseCredentialsActivity {
    private static final ViaLogger LOGGER = ViaLogger.getLogger(PhotoUploadActivity.class);
    /**
     * Assigned in initPhoto; every method that draws into it needs initPhoto to have run first.
     */
    protected CircleImageView avatarView;
    /**
     * Labels for the options dialog, chosen again on each openPhotoOptions call according to
     * whether a photo exists.
     */
    private String[] photoOptions;
    protected PermissionUtils permissionUtils;
    /**
     * Last settings prompt shown, kept so that repeated denials don't stack another prompt while
     * one is still visible.
     */
    private MessageDialog permissionDialog;
    /**
     * Image that has been picked, shot or cropped; it is null when nothing is pending or when the
     * last result was not OK.
     */
    protected Uri selectedImageUri;

    /**
     * Created in onCreate, so any use before that sees null.
     */
    private UserPhotoRepository photoRepository;
    /**
     * Decides whether an upload is logged as "update" or "add"; set by openPhotoOptions and after
     * each upload.
     */
    private boolean hasExistingPhoto;


    public PhotoUploadActivity() {
        permissionUtils = new PermissionUtils();
    }

    /**
     * Launches the pick, camera and crop intents. isLaunchingIntent is raised first and restored
     * when no app can take the intent, so a failed launch leaves the flag as it was.
     */
    private PhotoUtils.IntentLauncher intentLauncher = (intent, requestCode) -> {
        boolean wasLaunched = isLaunchingIntent;
        isLaunchingIntent = true;
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            isLaunchingIntent = wasLaunched;//restore the flag when no activity can handle the intent
            LOGGER.debug("No Activity found to handle Intent");
        }
    };

    protected SingleClickListener photoClickListener = new SingleClickListener() {
        @Override
        public void onSingleClick(View view) {
            LOGGER.info("onPhotoClick");
            AnalyticsTracker.getInstance().logEvent(new AddProfilePicClickEvent());
            // Request code 8 with the camera permission set; the callback gets one combined
            // granted flag.
            permissionUtils.requestPermissionsWithCallback(PhotoUploadActivity.this, 8, permissionGranted -> {
                if (permissionGranted) {
                    AnalyticsUtils.trackAction(UserAction.TAP, "UPDATE_PHOTO");
                    //  Permission granted: show the photo options
                    openPhotoOptions();
                } else {
                    // Camera permission denied: offer to open the permission settings,
                    // unless that prompt is already showing
                    boolean showDialog =
                            permissionUtils.canAskPermissions(new String[]{Manifest.permission.CAMERA}) && (permissionDialog == null || permissionDialog != null && !permissionDialog.isShowing());
                    // showDialog also needs canAskPermissions to allow the camera permission; when
                    // it doesn't, a denial shows nothing.
                    if (showDialog) {
                        permissionDialog = PermissionUtils.showSettingsDialog(PhotoUploadActivity.this, getString(R.string.permission_photo_prompt), openSettings -> {
                            LOGGER.debug("Permissions: open permissions settings = " + openSettings);
                            if (openSettings) {
                                PermissionUtils.openPermissionsSettings(PhotoUploadActivity.this);
                            }
                        });
                    }
                }
            }, PermissionUtils.cameraPermissions);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK clears the pending image and returns, so a stale URI is never
        // cropped or uploaded later; this includes results for the crop request code.
        if (resultCode != RESULT_OK) {
            selectedImageUri = null;
            return;
        }

        switch (requestCode) {
            case 10: // image picked from the gallery
                // A gallery result without a URI changes nothing, and the earlier selection stays.
                if (data != null && data.getData() != null) {
                    selectedImageUri = data.getData();
                    startCropping();
                }
                break;
            case 11: // photo taken with the camera
                // The camera writes to the URI set in onTakeNewPhoto, so the intent data is not
                // read.
                startCropping();
                break;
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                // The crop result replaces selectedImageUri with the cropped image before it is
                // uploaded.
                handleCropResult(resultCode, data);
                break;
        }
    }

    private void startCropping() {
        // Nothing is cropped without a URI.
        if (selectedImageUri == null) return;
        PhotoUtils.startCrop(this, selectedImageUri, intentLauncher);
    }

    /**
     * Clears the selection and deletes the stored photo, but only on a profile screen with a
     * signed-in user. It then restores the default avatar and tells subclasses there is no photo.
     */
    private void removePhoto() {
        selectedImageUri = null;
        if (this instanceof ProfileActivity) {
            Optional<AuthSession> credentials = credentialsRepository.getCredentials();
            if (credentials.isPresent()) {
                long userId = credentials.get().getId();
                photoRepository.deletePhoto(userId);
            }
        }
        avatarView.setImageResource(R.drawable.ic_user_photo);

        onPhotoStateChanged(false);
    }

    /**
     * Subclass hook, called with true after a photo is shown and false after removal; it does
     * nothing by default.
     */
    protected void onPhotoStateChanged(boolean hasPhoto) {
    }

    /**
     * Resolves the pending URI to a file path and stops if there is none. Otherwise it logs the
     * action, stores the path on profile screens and shows the file in the avatar.
     */
    public void uploadPhoto() {
        String filePath = PhotoUtils.getFilePath(this, selectedImageUri);
        if (TextUtils.isEmpty(filePath)) return;

        // hasExistingPhoto still holds the state from before this upload, so a first upload logs
        // "add" and later ones log "update".
        logPhotoAction(hasExistingPhoto ? "update" : "add");

        if (this instanceof ProfileActivity) {
            Optional<AuthSession> credentials = credentialsRepository.getCredentials();
            if (credentials.isPresent()) {
                AuthSession authSession = credentials.get();
                long userId = authSession.getId();
                // Only the file path is stored, keyed by user id; initPhoto later reloads the
                // avatar from this path.
                photoRepository.add(new IdNamePair(userId, filePath));
            }
        }

        // Glide is bound to the application context rather than this activity. The placeholder and
        // the error image are both the add-user logo.
        DrawableTypeRequest<String> builder = Glide.with(ViaRiderApplication.getInstance()).load(filePath);
        builder.diskCacheStrategy(DiskCacheStrategy.RESULT);
        builder.placeholder(R.drawable.ic_add_user_logo);
        builder.error(R.drawable.ic_add_user_logo);
        builder.centerCrop();
        builder.dontAnimate();
        builder.into(avatarView);
        onPhotoStateChanged(true);
        // Set after the upload so the next one is logged as "update".
        hasExistingPhoto = true;
    }

    protected void openPhotoOptions() {
        // Long.MIN_VALUE stands for "no signed-in user"; the repository lookup below still runs
        // with it.
        long userId = Long.MIN_VALUE;
        Optional<AuthSession> credentials = credentialsRepository.getCredentials();
        if (credentials.isPresent()) {
            userId = credentials.get().getId();
        }

        IdNamePair userPhoto = photoRepository.getUserPhotoById(userId);
        // A stored photo counts only on profile screens, while a pending selection counts
        // everywhere. For example, a profile screen with a saved path and no selection gets the
        // delete options list.
        hasExistingPhoto = (this instanceof ProfileActivity && userPhoto != null && !TextUtils.isEmpty(userPhoto.getName())) || selectedImageUri != null;
        if (hasExistingPhoto) {
            photoOptions = getResources().getStringArray(R.array.photo_options_delete);
        } else {
            photoOptions = getResources().getStringArray(R.array.photo_options_create);
        }
        AlertDialogs.showPhotoOptions(this, new PhotoOptionsDialog.PhotoOptionsListener() {
            @Override
            public void onChooseExistingPhoto() {
                PhotoUtils.pickImage(PhotoUploadActivity.this, intentLauncher);
            }

            @Override
            public void onTakeNewPhoto() {
                // launchCamera receives the current URI and returns the one the photo will be
                // written to; the camera result then crops that URI.
                selectedImageUri = PhotoUtils.launchCamera(PhotoUploadActivity.this, selectedImageUri, intentLauncher);
            }

            @Override
            public void onDeletePhoto() {
                removePhoto();
                // Removal is logged after the avatar has already been reset.
                logPhotoAction("remove");
            }
        }, photoOptions);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Default list until openPhotoOptions picks one.
        photoOptions = getResources().getStringArray(R.array.photo_options_create);
        photoRepository = new UserPhotoRepository(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so that the callback registered in photoClickListener receives the outcome.
        permissionUtils.onRequestPermissionsResult2(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (selectedImageUri != null) {
            // Only the URI string is saved; initPhoto parses it back and runs the upload again.
            savedInstanceState.putString("selected_image", selectedImageUri.toString());
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    protected void setupTouchAction(View view, String message) {
        view.setAlpha(AppConstants.defaultAlpha);
        view.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                AlertDialogs.showAlert(PhotoUploadActivity.this, message);
            }
            return true;
        });
    }

    /**
     * Needs a layout that contains ivAvatar. A profile screen without credentials logs the user
     * out. A saved selection takes priority over the stored photo, and the stored photo is loaded
     * only on a fresh start.
     */
    protected void initPhoto(Bundle savedInstanceState) {
        avatarView = findViewById(R.id.ivAvatar);
        avatarView.setOnClickListener(photoClickListener);

        long userId = Long.MIN_VALUE;

        Optional<AuthSession> credentials = credentialsRepository.getCredentials();
        if (credentials.isPresent()) {
            AuthSession authSession = credentials.get();
            userId = authSession.getId();
        } else if (this instanceof ProfileActivity) {
            SessionAndMarkerUtil.logout(this);
        }

        if (savedInstanceState != null) {
            String pictureUri = savedInstanceState.getString("selected_image");
            if (pictureUri != null) {
                selectedImageUri = Uri.parse(pictureUri);
                // Reuses uploadPhoto, so a restored selection is stored and logged again as well
                // as shown.
                uploadPhoto();
            }
        } else if (userId != Long.MIN_VALUE && this instanceof ProfileActivity) {
            IdNamePair imagePath = photoRepository.getUserPhotoById(userId);
            if (imagePath != null && !TextUtils.isEmpty(imagePath.getName())) {
                DrawableTypeRequest<String> builder = Glide.with(ViaRiderApplication.getInstance()).load(imagePath.getName());
                builder.diskCacheStrategy(DiskCacheStrategy.RESULT);
                builder.placeholder(R.drawable.ic_add_user_logo);
                builder.centerCrop();
                builder.dontAnimate();
                // The avatar is marked selected and a photo is reported only once Glide has the
                // image; a failed load leaves the default state.
                builder.listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        LOGGER.debug("APPIUM_TEST, set selected");
                        avatarView.setSelected(true);
                        onPhotoStateChanged(true);
                        // Returning false lets Glide put the resource into the view itself.
                        return false;
                    }

                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        return false;
                    }
                });
                builder.into(avatarView);
            }
        }
    }

    private void logPhotoAction(String action) {
        // Double-brace map: an anonymous HashMap subclass filled in its initializer, which holds a
        // reference to this activity.
        AnalyticsLogger.logCustomProperty("setup_rider_image", MParticle.EventType.Transaction, new HashMap<String, String>() {
            {
                put("screen", getScreenName());
                put("action", action);
            }
        });
    }

    private void handleCropResult(int resultCode, Intent data) {
        // Parsed before the result code is checked; it provides either the cropped URI or the
        // error message.
        CropImageView.CropResult cropResult = CropImage.getActivityResult(data);
        if (resultCode == RESULT_OK) {
            selectedImageUri = cropResult.getUri();
        } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
            Toast.makeText(this, cropResult.getError().getMessage(), Toast.LENGTH_LONG).show();
        }
        // uploadPhoto runs whatever the result is; it returns early when the selection has no file
        // path.
        uploadPhoto();
    }

    /**
     * Screen name sent with every photo analytics event.
     */
    protected abstract String getScreenName();
}
