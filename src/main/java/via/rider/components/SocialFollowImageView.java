/*
 * Shows one social network icon, sized and padded from dimension resources. bind copies the label,
 * id, tag and icon from a SocialLink and opens that link when the view is clicked, showing an
 * alert if opening fails.
 */
package via.rider.components;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import pickup.carts.R;

import via.rider.activities.BaseRiderActivity2;
import via.rider.infra.logging.ViaLogger;
import via.rider.util.AlertDialogs;
import via.rider.util.social.SocialLink;

/**
 * ImageView that displays the icon of a social network, which can be pressed to follow the
 * corresponding {@link SocialLink}.
 */
public class SocialFollowImageView extends AppCompatImageView {

    protected static final ViaLogger logger = ViaLogger.getLogger(SocialFollowImageView.class);

    public SocialFollowImageView(Context context) {
        super(context);
        init();
    }

    @NonNull
    private TypedValue getSelectableBackgroundResource() {
        TypedValue outValue = new TypedValue();
        // Passing true resolves references, so resourceId holds the drawable of the theme's
        // borderless selectable background.
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true);
        return outValue;
    }

    private void init() {
        int padding = getResources().getDimensionPixelSize(R.dimen.social_followus_padding);
        int imageSize = getResources().getDimensionPixelSize(R.dimen.social_followus_size);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageSize, imageSize);
        // The margin is half the icon size, e.g. a 48-pixel icon gets 24 pixels before it; being a
        // start margin, it moves to the other side in right-to-left layouts.
        params.setMarginStart(imageSize / 2);
        setLayoutParams(params);
        setPadding(padding, padding, padding, padding);
    }

    public void bind(final BaseRiderActivity2 baseActivity, final SocialLink socialLink) {
        setContentDescription(socialLink.getTalkbackLabel());
        setId(socialLink.getViewId());
        setTag(socialLink.getProviderName());
        setBackgroundResource(getSelectableBackgroundResource().resourceId);
        setImageResource(socialLink.getIconRes());
        setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {
                    // Any Throwable from openLink is caught, logged with the provider name and
                    // reported through a generic sharing error alert, so a failure never leaves
                    // the click handler.
                    socialLink.openLink(baseActivity);
                } catch (Throwable throwable) {
                    logger.error("Couldn't follow page of type " + socialLink.getProviderName(), throwable);
                    AlertDialogs.showAlert(baseActivity, baseActivity.getString(R.string.general_sharing_error));
                }
            }
        });
    }
}
