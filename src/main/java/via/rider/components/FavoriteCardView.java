/*
 * Renders one saved-place card with a name, an address, an icon, a background image and a static
 * map thumbnail. Each setter stores one field and calls refresh, which recomputes every visible
 * property from the stored state (enabled or disabled) and view type (default, work or home), so
 * setters can be called in any order. Work and home cards replace the name with a resource string,
 * and when disabled they also replace the address, so caller values show unchanged only on default
 * cards. The map is loaded separately through loadStaticMap.
 */
package via.rider.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import pickup.carts.R;

import via.rider.ViaRiderApplication;
import via.rider.util.GeoUtils;
import via.rider.util.LayoutDirectionUtils;

public class FavoriteCardView extends LinearLayout {

    /**
     * View types chosen with setViewType; any other value leaves the icon and background from the
     * previous refresh.
     */
    public static final int DEFAULT = 0;
    public static final int WORK = 1;
    public static final int HOME = 2;

    /**
     * States chosen with setState; state and viewType both start at 0, so a new card is a disabled
     * default card until changed.
     */
    public static final int DISABLED = 0;
    public static final int ENABLED = 1;

    private String address;
    private String name;
    private int viewType;
    private int state;

    private RelativeLayout containerLayout;
    private ImageView mapImage;
    private ImageView backgroundImage;
    private ImageView iconView;
    private ImageView deleteButton;
    private CustomTextView addressView;
    private CustomTextView nameView;
    private View leftLineView;

    public FavoriteCardView(final Context context) {
        super(context);
        bindViews(context);
    }

    private void bindViews(final Context context) {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // With a root and attachToRoot true, inflate returns this view itself, so these lookups
        // and the plain findViewById for the left line search the same tree.
        View mView = inflater.inflate(R.layout.favorite_card, this, true);

        iconView = mView.findViewById(R.id.favorite_icon);
        deleteButton = mView.findViewById(R.id.favorite_delete);
        addressView = mView.findViewById(R.id.favorite_address);
        nameView = mView.findViewById(R.id.favorite_name);
        containerLayout = mView.findViewById(R.id.favorite_item_container);
        mapImage = mView.findViewById(R.id.fav_map_static_img);
        backgroundImage = mView.findViewById(R.id.ivFavBackground);
        leftLineView = findViewById(R.id.leftLine);

        // Runs once with all defaults, so the card shows the disabled default look before any
        // setter is called.
        refresh();
    }

    public void setAddress(String address) {
        this.address = address;
        refresh();
    }

    public void setName(String name) {
        this.name = name;
        refresh();
    }

    public void setOnDeleteClickListener(final OnClickListener listener) {
        deleteButton.setOnClickListener(listener);
    }

    public void setOnEditClickListener(final OnClickListener listener) {
        containerLayout.setOnClickListener(listener);
    }

    public void setState(int state) {
        this.state = state;
        refresh();
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
        refresh();
    }

    /**
     * State colors and the type-specific icon, text and background are set in two independent
     * switches; a value matching none of the constants leaves that part as it was.
     */
    private void refresh() {

        switch (this.state) {
            case DISABLED:
                addressView.setTextColor(ContextCompat.getColor(getContext(), R.color.favorites_address_color));
                nameView.setTextColor(ContextCompat.getColor(getContext(), R.color.favorites_name_disabled_color));

                leftLineView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.favorites_disabled_color));
                break;

            case ENABLED:
                addressView.setTextColor(ContextCompat.getColor(getContext(), R.color.favorites_address_color));
                nameView.setTextColor(ContextCompat.getColor(getContext(), R.color.favorites_name_color));

                leftLineView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.favorites_name_color));
                break;
        }

        switch (this.viewType) {
            case DEFAULT: {
                iconView.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                        R.drawable.ic_fav_default, null));
                backgroundImage.setImageResource(R.drawable.ic_fav_default_bg);

                break;
            }
            case WORK: {
                // For a disabled work card (state 0), this gives the disabled icon, the
                // set-work-address name, the hint as address and the empty background.
                iconView.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                        this.state == DISABLED ? R.drawable.ic_fav_work_disabled : R.drawable.ic_fav_work, null));
                // The name is always replaced here, and when disabled the address is too; the
                // replacements stay in the fields after refresh returns.
                name = getResources().getString(R.string.favorites_work_address);
                if (this.state == DISABLED) {
                    name = getResources().getString(R.string.favorites_set_work_address);
                    address = getResources().getString(R.string.favorites_add_work_address_hint);
                }
                backgroundImage.setImageResource(state == DISABLED ? R.drawable.ic_fav_work_empty_bg : R.drawable.ic_fav_work_bg);

                break;
            }
            case HOME: {
                iconView.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                        this.state == DISABLED ? R.drawable.ic_fav_home_disabled : R.drawable.ic_fav_home, null));
                name = getResources().getString(R.string.favorites_home_address);
                if (this.state == DISABLED) {
                    name = getResources().getString(R.string.favorites_set_home_address);
                    address = getResources().getString(R.string.favorites_add_home_address_hint);
                }

                backgroundImage.setImageResource(state == DISABLED ? R.drawable.ic_fav_home_empty_bg : R.drawable.ic_fav_home_bg);

                break;
            }
        }

        // Disabled cards hide the delete button, so only enabled cards offer deletion.
        int visibility = this.state == DISABLED ? GONE : VISIBLE;

        deleteButton.setVisibility(visibility);
        // The talkback label uses the final name, after any work or home replacement above.
        deleteButton.setContentDescription(String.format(getContext().getString(R.string.talkback_delete_favorite), name));

        nameView.setText(name);
        addressView.setText(address);

        // FIT_START and FIT_END align to the left and right edges regardless of layout direction,
        // so FIT_START for right-to-left and FIT_END for left-to-right keep the background image
        // on the end side in both directions.
        backgroundImage.setScaleType(LayoutDirectionUtils.chooseByLayoutDirection(getContext(), new LayoutDirectionUtils.RtlValueProvider<ImageView.ScaleType>() {
            @Override
            public ImageView.ScaleType getRtlValue() {
                return ImageView.ScaleType.FIT_START;
            }
            @Override
            public ImageView.ScaleType getLtrValue() {
                return ImageView.ScaleType.FIT_END;
            }
        }));
    }

    /**
     * The context only builds the map URL; the request is bound to the application, so it follows
     * the application lifecycle rather than an activity's.
     */
    public void loadStaticMap(final Context context, final double latitude, final double
            longitude) {
        DrawableRequestBuilder builder = Glide.with(ViaRiderApplication.getInstance()).load(GeoUtils.getStaticMapUrl
                (context, latitude, longitude));

        // RESULT caches the center-cropped image on disk rather than the source, so repeated loads
        // of the same place reuse the cropped bitmap.
        builder.diskCacheStrategy(DiskCacheStrategy.RESULT);
        builder.centerCrop();
        builder.dontAnimate();

        builder.into(mapImage);
    }
}
