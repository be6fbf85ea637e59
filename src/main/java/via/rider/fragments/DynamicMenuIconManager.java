/*
 * Prefetches side-menu icons through Glide and tracks, for each icon URL, whether its download has
 * succeeded. The status map is read from DynamicMenuRepository when the singleton is built and
 * saved back after every change, so areAllIconsLoaded and reloadMissingIcons also reflect
 * downloads from earlier runs. loadMenuIcons replaces the map with a new menu's URLs. Each
 * download is tried a second time on failure, and every failed attempt logs an analytics event.
 */
package via.rider.fragments;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import via.rider.ViaRiderApplication;
import via.rider.analytics.AnalyticsTracker;
import via.rider.h.d.sidemenu.MenuIconDownloadFailEvent;
import via.rider.components.dynamicmenu.MenuItemView;
import via.rider.frontend.menu.MenuItem2;
import via.rider.frontend.menu.MenuMetadata;
import via.rider.infra.logging.ViaLogger;
import via.rider.repository.DynamicMenuRepository;

public class DynamicMenuIconManager {
    private final static ViaLogger logger = ViaLogger.getLogger(MenuItemView.class);
    /**
     * Created lazily in the synchronized getInstance and shared process-wide.
     */
    private static DynamicMenuIconManager instance = null;
    private final DynamicMenuRepository repository;
    /**
     * Icon URL mapped to true once downloaded, or false while pending or after a failure; it may
     * be null when the repository returns none, which hasIconsLoadingStatus checks.
     */
    private HashMap<String, Boolean> iconsLoadingStatus;

    private DynamicMenuIconManager() {
        repository = new DynamicMenuRepository(ViaRiderApplication.getInstance());
        iconsLoadingStatus = repository.getIconsLoadingStatusMap();
    }

    /**
     * Replaces the map rather than clearing it and persists the empty map at once, so icons from a
     * previous menu stop counting.
     */
    private void resetIconsLoadingStatus() {
        iconsLoadingStatus = new HashMap<>();
        repository.saveIconsLoadingStatusMap(iconsLoadingStatus);
    }

    public static synchronized DynamicMenuIconManager getInstance() {
        if (instance == null) {
            instance = new DynamicMenuIconManager();
        }
        return instance;
    }

    /**
     * Re-requests only the entries still marked false; with a null or empty map it does nothing.
     */
    public void reloadMissingIcons() {
        logger.debug("reloadMissingIcons");
        if (hasIconsLoadingStatus()) {
            for (String iconUrl : iconsLoadingStatus.keySet()) {
                if (!iconsLoadingStatus.get(iconUrl)) {
                    requestIcon(iconUrl);
                }
            }
        }
    }

    /**
     * Returns true for a null or empty map; for example, a map of {a: true, b: false} returns
     * false at b.
     */
    public boolean areAllIconsLoaded() {
        if (hasIconsLoadingStatus()) {
            for (Boolean isIconLoaded : iconsLoadingStatus.values()) {
                if (!isIconLoaded) {
                    return false;
                }
            }
        }
        return true;
    }

    public void loadMenuIcons(MenuMetadata menuMetadata) {
        // Resetting first means the saved map holds only this menu's icons.
        resetIconsLoadingStatus();
        List<MenuItem2> menuItems = menuMetadata.getMenuItems();
        if (menuItems != null && !menuItems.isEmpty()) {
            for (MenuItem2 menuItem : menuItems) {
                String iconUrlToDownload = menuItem.getIconUrlToDownload();
                // Items without a download URL are neither tracked nor requested.
                if (!TextUtils.isEmpty(iconUrlToDownload)) {
                    // A URL repeated across items collapses to one map key, but each occurrence
                    // still issues its own request.
                    iconsLoadingStatus.put(iconUrlToDownload, false);
                    requestIcon(iconUrlToDownload);
                }
            }
        }
        // Persist the status map once all icon downloads are queued.
        repository.saveIconsLoadingStatusMap(iconsLoadingStatus);
    }

    private void requestIcon(String iconUrl) {
        downloadIcon(iconUrl, true);
    }

    /**
     * retry is true on the first attempt; on failure the method calls itself with false, so a
     * single request makes at most two attempts.
     */
    private void downloadIcon(final String iconUrl, final boolean retry) {
        Glide.with(ViaRiderApplication.getInstance().getBaseContext())
                .load(iconUrl)
                .downloadOnly(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(File resource, GlideAnimation<? super File> transition) {
                        // The callbacks update the shared map and persist the whole map on every
                        // outcome.
                        iconsLoadingStatus.put(iconUrl, true);
                        repository.saveIconsLoadingStatusMap(iconsLoadingStatus);
                        logger.debug("Glide onResourceReady for " + iconUrl);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        iconsLoadingStatus.put(iconUrl, false);
                        repository.saveIconsLoadingStatusMap(iconsLoadingStatus);
                        logger.error("Glide failed to load icon for iconUrl", e);
                        // 0 marks a failure that will be retried and 1 marks the final failure;
                        // for example, two failed attempts log 0 and then 1.
                        int downloadStatusType = retry ? 0 : 1;
                        AnalyticsTracker.getInstance().logEvent(new MenuIconDownloadFailEvent(downloadStatusType, iconUrl));
                        if (retry) {
                            downloadIcon(iconUrl, false);
                        }
                    }
                });
    }

    /**
     * True only when a status map exists and holds at least one URL.
     */
    public boolean hasIconsLoadingStatus() {
        return iconsLoadingStatus != null && !iconsLoadingStatus.isEmpty();
    }

}
