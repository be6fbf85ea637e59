/*
 * Renders one drawer menu entry as a row with an icon, a title and a badge, and loads its remote
 * icon through Glide. The constructor inflates whatever layout getLayoutId returns, so subclasses
 * change the look by overriding that hook. Callers bind a MenuItem2 and a DrawerMenuItem first,
 * which sets the title, fallback drawable, view id, tag and metadata version; loadIcon then reads
 * that state. The iconLoaded flag records whether the icon has settled, so refreshIcon can skip
 * repeat loads.
 */
package via.rider.components.dynamicmenu;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import pickup.carts.R;

import via.rider.ViaRiderApplication;
import via.rider.fragments.DynamicMenuIconManager;
import via.rider.fragments.TintedImageViewTarget;
import via.rider.frontend.menu.MenuItem2;
import via.rider.frontend.menu.MenuMetadata;
import via.rider.infra.logging.ViaLogger;
import via.rider.model.DrawerMenuItem;
import via.rider.repository.RiderConfigurationRepository;

public class MenuItemView extends RelativeLayout {

    private static final ViaLogger logger = ViaLogger.getLogger(MenuItemView.class);

    protected ImageView iconImageView;
    protected TextView titleTextView;
    private TextView badgeTextView;
    protected MenuItem2 menuItem;
    protected DrawerMenuItem navigationDrawerItem;
    /**
     * Local fallback icon that resetIcon shows when there is no remote icon to load or a Glide
     * load fails.
     */
    private int iconDrawableId;
    /**
     * Menu metadata version captured at bind time and used as the Glide cache signature, so cached
     * icons are keyed to that version.
     */
    private String metadataVersion;
    /**
     * Becomes true once the remote icon arrives or the local drawable is used instead, and false
     * after a failed Glide load, so refreshIcon tries again.
     */
    protected boolean iconLoaded;

    public MenuItemView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Runs from the constructor before any subclass field initializers, so getLayoutId overrides
     * must not depend on subclass instance fields.
     */
    protected void initViews() {
        inflate(getContext(), getLayoutId(), this);
        iconImageView = findViewById(R.id.ivIcon);
        titleTextView = findViewById(R.id.tvTitle);
        badgeTextView = findViewById(R.id.tvBadge);
        setClickable(true);
    }

    /**
     * Starts a load with one retry allowed, unless the icon has already settled.
     */
    public void refreshIcon() {
        if (!iconLoaded) {
            loadIcon(true);
        }
    }

    /**
     * If setIconDrawableId was never called the id is 0, which ImageView treats as no image.
     */
    public void resetIcon() {
        iconImageView.setImageResource(iconDrawableId);
    }

    public ImageView getIconImageView() {
        return iconImageView;
    }

    public MenuItem2 getMenuItem() {
        return menuItem;
    }

    public DrawerMenuItem getNavigationDrawerItem() {
        return navigationDrawerItem;
    }

    public void setBadgeText(Spannable badgeTextSpannable) {
        badgeTextView.setText(badgeTextSpannable);
    }

    public void setBadgeVisibility(int visibility) {
        badgeTextView.setVisibility(visibility);
    }

    public void setIconDrawableId(@DrawableRes int drawable) {
        iconDrawableId = drawable;
    }

    public void setTitleText(String title) {
        titleTextView.setText(title);
    }

    public void setTitleTextColor(@ColorInt int color) {
        titleTextView.setTextColor(color);
    }

    protected int getLayoutId() {
        return R.layout.view_menu_item;
    }

    /**
     * Must run before loadIcon, which reads menuItem and metadataVersion. Drawer item values are
     * applied only when they are not -1, so a -1 icon keeps the previous fallback and a -1 button
     * id leaves the view id unchanged.
     */
    public void bind(MenuItem2 menuItem, DrawerMenuItem navigationDrawerItem, Context context, RiderConfigurationRepository riderConfigurationRepository) {
        this.menuItem = menuItem;
        titleTextView.setText(menuItem.getLabel());

        this.navigationDrawerItem = navigationDrawerItem;
        int iconId = navigationDrawerItem.getIconResId();
        if (iconId != -1) {
            setIconDrawableId(iconId);
        }

        final int viewId = navigationDrawerItem.getButtonResId();
        if (viewId != -1) {
            this.setId(viewId);
        }

        this.setTag(navigationDrawerItem.getKey());
        // Save the metadata version for loading icons with respect to it
        MenuMetadata menuMetadata = riderConfigurationRepository.getMenuMetadata();

        // Without metadata, metadataVersion keeps whatever it held before, which is null on a
        // fresh view.
        if (menuMetadata != null) {
            metadataVersion = String.valueOf(menuMetadata.getVersion());
        }
    }

    /**
     * Downloads the remote icon only when there is a URL and DynamicMenuIconManager reports a
     * loading status with all icons loaded; otherwise it shows the local fallback and treats the
     * icon as settled. With allowRetryOnFailure true, a failure makes one further call with
     * retries turned off, so failures cannot loop.
     */
    public void loadIcon(boolean allowRetryOnFailure) {

        final String iconUrl = menuItem.getIconUrlToDownload();
        if (!TextUtils.isEmpty(iconUrl) &&
                DynamicMenuIconManager.getInstance().hasIconsLoadingStatus() &&
                DynamicMenuIconManager.getInstance().areAllIconsLoaded()) {
            final com.bumptech.glide.DrawableTypeRequest<String> load = Glide.with(ViaRiderApplication.getInstance()).load(iconUrl);
            // The signature adds the metadata version to Glide's cache key, so a new version
            // fetches the icon again instead of reusing the disk copy. ALL caches both the source
            // and the transformed image.
            load.signature(new com.bumptech.glide.signature.StringSignature(metadataVersion));
            load.diskCacheStrategy(DiskCacheStrategy.ALL);
            load.listener(new RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                    logger.error("Glide Failed to load icon for iconUrl", e);
                    resetIcon();
                    if (allowRetryOnFailure) {
                        loadIcon(false);
                    }
                    iconLoaded = false;
                    // Returning false lets Glide carry on with its normal failure handling on the
                    // target.
                    return false;
                }

                @Override
                public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource, boolean isFromMemoryCache) {
                    logger.debug("Glide onResourceReady for " + iconUrl);
                    iconLoaded = true;
                    // Returning false lets Glide hand the drawable to the target as usual.
                    return false;
                }
            });

            // Passes the drawer icon colour and the item's tintable flag to the target that shows
            // the image.
            load.into(new TintedImageViewTarget(getIconImageView(), ContextCompat.getColor(ViaRiderApplication.getInstance(), R.color.colorNavigationDrawerIcons), menuItem.isTintable()));
        } else {
            // No URL, or icons not all loaded yet: show the fallback and mark the icon settled, so
            // refreshIcon does not start another load.
            resetIcon();
            iconLoaded = true;
        }
    }
}
