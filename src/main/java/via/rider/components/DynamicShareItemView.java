/*
 * Inflates a share row with a type icon, app title, app icon and type label, and binds it to a
 * share target. The target supplies the id, tag, icon and label, one of the title or app icon is
 * hidden, and a tap on the row shares.
 */
package via.rider.components;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pickup.carts.R;

import via.rider.activities.BaseRiderActivity2;
import via.rider.util.social.ShareTarget;

/*
 * Binds a ShareTarget item to the view
 * Hides either the app icon or the title
 */
public class DynamicShareItemView extends RelativeLayout {

    private ImageView icon;
    private TextView title;
    private ImageView appIcon;
    private TextView typeText;

    public DynamicShareItemView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.view_share_item_dynamic, this);

        icon = findViewById(R.id.imageView_share_type_icon);
        title = findViewById(R.id.textView_share_app_title);
        appIcon = findViewById(R.id.textView_share_app_icon);
        typeText = findViewById(R.id.textView_share_type);
    }

    public void bind(final BaseRiderActivity2 activity, final ShareTarget target, boolean hideAppIcon) {
        setId(target.getItemId());
        setTag(target.getName());

        icon.setImageResource(target.getIconRes());

        // True hides the app icon and false hides the title; the other keeps the visibility the
        // layout gives it.
        if (hideAppIcon) {
            appIcon.setVisibility(GONE);
        } else {
            title.setVisibility(GONE);
        }

        typeText.setText(target.getLabelRes());

        // The listener sits on the whole row, and the second share argument follows whether the
        // activity was started in a ride.
        setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                target.share(activity, activity.isStartedInRide());
            }
        });
    }
}
