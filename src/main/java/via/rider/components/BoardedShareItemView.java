/*
 * Inflates a share row holding one icon and binds it to a share target, taking the target's icon
 * view id and name as the row's id and tag.
 */
package via.rider.components;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import pickup.carts.R;

import via.rider.activities.BaseRiderActivity2;
import via.rider.util.social.ShareTarget;

public class BoardedShareItemView extends RelativeLayout {

    private ImageView icon;

    public BoardedShareItemView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_share_item_boarded, this);

        icon = findViewById(R.id.imageView_share_type_icon);

    }

    public void bind(final BaseRiderActivity2 activity, final ShareTarget target) {
        setId(target.getIconViewId());
        setTag(target.getName());
        icon.setImageResource(target.getIconRes());
        icon.setContentDescription(activity.getString(target.getTalkbackTextRes()));
        // Only the icon listens for taps, and sharing always passes true as the second argument,
        // where the dynamic row passes the activity's started-in-ride state.
        icon.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                target.share(activity, true);
            }
        });
    }
}
