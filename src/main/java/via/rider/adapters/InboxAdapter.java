package via.rider.adapters;

import android.app.Activity;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.DrawableRequestBuilder;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.leanplum.LeanplumInboxMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;

import pickup.carts.R;

import via.rider.ViaRiderApplication;
import via.rider.components.CustomTextView;
import via.rider.components.VerticalTextView;
import via.rider.environment.AppConfigHolder;
import via.rider.infra.logging.ViaLogger;
import via.rider.util.TypefaceUtils;

/**
 * This class implements the source for the adapter for the inbox list.
 * It shows Leanplum inbox messages.
 */
public class InboxAdapter extends RecyclerView.Adapter<InboxAdapter.InboxViewHolder> {

    /** Logger - to be used for error, debug and verbose printing. */
    private final static ViaLogger logger = ViaLogger.getLogger(InboxAdapter.class);

    /** The maximum height rate for a double line item in the list */
    private static float maxHeightRatio = 1.5f;

    /** The original layout params of the title view */
    private LinearLayout.LayoutParams titleParams;

    /** The original layout params of the subtitle view */
    private LinearLayout.LayoutParams subtitleParams;

    /**
     * the listener
     */
    private final InboxListener listener;

    /**
     * A class that implements the listener methods.
     */
    public interface InboxListener {

        /**
         * Called when the user removes a notification item.
         *
         * @param messages the removed message
         */
        void onRemoveClick(LeanplumInboxMessage messages);

        /**
         * Called when the user presses the call to action button.
         *
         * @param message the message
         */
        void onCtaClick(LeanplumInboxMessage message);

        /**
         * Called when the user presses a notification item.
         *
         * @param message the message
         */
        void onItemClick(LeanplumInboxMessage message);

    }

    /**
     * view holder class
     */
    class InboxViewHolder extends RecyclerView.ViewHolder {

        /**
         * the background view
         */
        final View background;

        /**
         * the image for the background
         */
        final ImageView backgroundImage;

        /**
         * the layout for the header of an item
         */
        final RelativeLayout header;

        /**
         * The notification title
         */
        final CustomTextView titleView;

        /**
         * The notification subtitle
         */
        final CustomTextView subtitleView;

        /**
         * The notification category
         */
        final VerticalTextView categoryView;

        /**
         * The category icon
         */
        final ImageView categoryIcon;

        /**
         * The call to action button
         */
        final CustomTextView actionView;

        /**
         * THe notification item remove button
         */
        final ImageView removeButton;

        /**
         * Creates new holder object.
         *
         * @param itemView the view of the item.
         */
        InboxViewHolder(View itemView) {
            super(itemView);
            LinearLayout infoDetails = (LinearLayout)itemView.findViewById(R.id.inbox_info_container);
            background = (View) itemView.findViewById(R.id.rlBackground);
            RelativeLayout container = (RelativeLayout)itemView.findViewById(R.id.inbox_item_container);
            backgroundImage = (ImageView)itemView.findViewById(R.id.ivBackground);
            header = (RelativeLayout) itemView.findViewById(R.id.rlHeader);
            // Find a pointer to the title view.
            titleView = (CustomTextView)itemView.findViewById(R.id.inboxTitle);
            // Find a pointer to the subtitle view.
            subtitleView = (CustomTextView)itemView.findViewById(R.id.inboxSubtitle);
            // Find a pointer to the category name view.
            categoryView = (VerticalTextView)itemView.findViewById(R.id.tvCategoryName);
            // Find a pointer to the category icon view.
            categoryIcon = (ImageView)itemView.findViewById(R.id.ivCategoryIcon);
            // Find a pointer to the call to action view.
            actionView = (CustomTextView)itemView.findViewById(R.id.tvCategoryAction);
            // Find a pointer to the remove notification icon view.
            removeButton = (ImageView)itemView.findViewById(R.id.ivRemoveNotification);
        }
    }

    /**
     * The main activity
     */
    private Activity activity;

    /**
     * The messages data-set
     */
    private ArrayList<LeanplumInboxMessage> messages;

    /**
     * Constructor.
     *
     * @param activity  the calling activity.
     * @param messages  the list of messages.
     * @param listener  Callback for listening to inbox actions (onRemoveClick, onCtaClick, onItemClick).
     */
    public InboxAdapter(Activity activity, ArrayList<LeanplumInboxMessage> messages, InboxListener listener) {
        this.activity = activity;
        this.listener = listener;
        // The caller's list is not kept. The adapter holds a new filtered and sorted list.
        filterAndSort(messages);
    }

    /**
     * Filter all expired messages and sort list with latest message first
     * @param messages messages list
     */
    private void filterAndSort(ArrayList<LeanplumInboxMessage> messages) {
        ArrayList<LeanplumInboxMessage> result = new ArrayList<>();
        long currentTime = System.currentTimeMillis();
        logger.debug("INBOX_CHECK, " + "MESSAGES_2" + " = " + messages.size());
        for(LeanplumInboxMessage msg: messages) {
            logger.debug("INBOX_CHECK, " + "msg2" + " = " + msg.getMessageId() + ", " + msg.getTitle());
            // Messages with no data, or with no positive expiration_ts, never expire and are
            // always kept.
            if (msg.getData() != null && msg.getData().optLong("expiration_ts") > 0) {
                try {
                    long expiredTs = msg.getData().getLong("expiration_ts");
                    // expiration_ts is in seconds and the clock is in milliseconds. For example,
                    // 1000 seconds becomes 1,000,000 ms. A message is kept up to and including
                    // that instant.
                    if( expiredTs * 1000 >= currentTime) {
                        result.add(msg);
                    }
                } catch (JSONException e) {
                    // A message whose expiration_ts cannot be read as a long is left out of the
                    // result.
                    e.printStackTrace();
                }
            } else {
                result.add(msg);
            }
        }
        // Newest delivery first: the right and left operands are swapped to reverse the natural
        // order.
        Collections.sort(result, new Comparator<LeanplumInboxMessage>() {
            @Override
            public int compare(LeanplumInboxMessage left, LeanplumInboxMessage right) {
                return right.getDeliveryTimestamp().compareTo(left.getDeliveryTimestamp());
            }
        });
        this.messages = result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBindViewHolder(InboxViewHolder holder, int position) {
        final LeanplumInboxMessage message = messages.get(position);
        // Read and unread rows change the same set of properties, so a reused holder never keeps
        // the other state's look.
        if (message.isRead()) {
            holder.background.setBackgroundResource(R.drawable.inbox_background_read);
            holder.backgroundImage.setVisibility(View.GONE);
            holder.header.setBackgroundResource(R.drawable.inbox_header_read);
            holder.titleView.setTextColor(ContextCompat.getColor(activity, R.color.app_inbox_title_read_color));
            holder.actionView.setBackgroundResource(R.drawable.inbox_button_background_read);
        } else {
            holder.background.setBackgroundResource(R.drawable.inbox_background);
            holder.backgroundImage.setImageResource(AppConfigHolder.NotificationCenterConfig.getItemBgIconRes());
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)holder.backgroundImage.getLayoutParams();
            // Both vertical alignment rules are cleared before the configured one is added, so a
            // rule left by an earlier bind cannot remain alongside it.
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(AppConfigHolder.NotificationCenterConfig.getItemBgAlignRule2());
            holder.backgroundImage.setLayoutParams(layoutParams);
            holder.backgroundImage.setVisibility(View.VISIBLE);
            holder.header.setBackgroundResource(R.drawable.inbox_header);
            holder.titleView.setTextColor(ContextCompat.getColor(activity, R.color.app_inbox_title_color));
            holder.actionView.setBackgroundResource(R.drawable.inbox_button_background);
        }
        // The title and subtitle strings are kept because they are measured again below to size
        // the row.
        String title = messages.get(position).getTitle();
        holder.titleView.setText(title);
        String subtitle = messages.get(position).getSubtitle();
        holder.subtitleView.setText(subtitle);
        try {
            if (message.getData() != null && !TextUtils.isEmpty(message.getData().optString("category"))) {
                holder.categoryView.setText(message.getData().getString("category"));
            } else {
                holder.categoryView.setText(activity.getString(R.string.app_inbox_category_default_name));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            holder.categoryView.setText(activity.getString(R.string.app_inbox_category_default_name));
        }
        try {
            if (message.getData() != null && !TextUtils.isEmpty(message.getData().optString("cta"))) {
                holder.actionView.setText(message.getData().getString("cta"));
            } else {
                holder.actionView.setText(activity.getString(R.string.app_inbox_cta_default));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            holder.actionView.setText(activity.getString(R.string.app_inbox_cta_default));
        }
        // Without an image path the default icon is set directly. With a path, the same icon is
        // the placeholder and the error image.
        if (!TextUtils.isEmpty(message.getImageFilePath())) {
            loadImage(message.getImageFilePath(), holder.categoryIcon, R.drawable.ic_inbox_default);
        } else {
            holder.categoryIcon.setImageResource(R.drawable.ic_inbox_default);
        }
        // Row height is bounded between the item height dimension and 1.5 times it. For example,
        // 100 px gives a maximum of 150 px.
        float minHeight = activity.getResources().getDimensionPixelSize(R.dimen.app_inbox_item_height);
        float maxHeight = maxHeightRatio * minHeight;
        // Zero for both specs means UNSPECIFIED, which gives the button's natural height before
        // the row has been laid out.
        holder.actionView.measure(0,0);
        // The text is measured off screen with StaticLayout because the TextViews have not been
        // laid out yet at bind time.
        final StaticLayout titleTextLayout = createTextLayout(title, R.dimen.app_inbox_title_size, R.string.typeface_regular);
        final StaticLayout subtitleTextLayout = createTextLayout(subtitle, R.dimen.app_inbox_message_size, R.string.typeface_light);
        float textHeight = titleTextLayout.getHeight() + subtitleTextLayout.getHeight();
        logger.debug("textHeight = " + textHeight);
        // Fixed height: the text top margin, the button, padding on both sides, the button's top
        // margin and two small drawable sizes.
        int staticElementsHeight = activity.getResources().getDimensionPixelOffset(R.dimen.app_inbox_text_margin_top) + holder.actionView.getMeasuredHeight() +
                activity.getResources().getDimensionPixelOffset(R.dimen.app_inbox_item_info_padding) * 2 +
                activity.getResources().getDimensionPixelOffset(R.dimen.app_inbox_cta_margin_top) + activity.getResources().getDimensionPixelOffset(R.dimen.drawable_size_smallest) * 2;
        float totalHeight = staticElementsHeight + textHeight;
        if (totalHeight > maxHeight) {
            // Text that overflows the maximum gets the maximum plus an extra space dimension. The
            // lines are cut below to fit.
            holder.background.getLayoutParams().height = (int)maxHeight + activity.getResources().getDimensionPixelSize(R.dimen.app_inbox_extra_space);
        } else if (totalHeight > minHeight) {
            holder.background.getLayoutParams().height = (int)(totalHeight);
        } else {
            holder.background.getLayoutParams().height = (int)minHeight;
        }
        // This is how much vertical space is left for the title and subtitle after the row height
        // is chosen.
        int textAvailableHeight = holder.background.getLayoutParams().height - staticElementsHeight;
        // Integer division gives the average line height, truncated. For example, 61 px over 2
        // lines gives 30.
        float oneTitleLineHeight = titleTextLayout.getHeight() / titleTextLayout.getLineCount();
        float oneSubtitleLineHeight = subtitleTextLayout.getHeight() / subtitleTextLayout.getLineCount();
        // The layout params are captured once, from the first bound holder, and reused in the
        // branch where the text fits.
        if (titleParams == null) {
            titleParams = (LinearLayout.LayoutParams) holder.titleView.getLayoutParams();
        }
        if (subtitleParams == null) {
            subtitleParams = (LinearLayout.LayoutParams) holder.subtitleView.getLayoutParams();
        }
        // Line limits are reset on every bind so a limit set for an earlier message does not carry
        // over to a reused holder.
        holder.titleView.setMaxLines(Integer.MAX_VALUE);
        holder.subtitleView.setMaxLines(Integer.MAX_VALUE);
        if (textAvailableHeight < textHeight) {
            // The title is kept whole while more than one subtitle line fits. For example, with
            // 120 px available, a 60 px title and 20 px subtitle lines, the subtitle gets 3 lines.
            float subtitleMaxHeight = textAvailableHeight - titleTextLayout.getHeight();
            if(subtitleMaxHeight > oneSubtitleLineHeight) {
                holder.subtitleView.setMaxLines((int) (subtitleMaxHeight / oneSubtitleLineHeight));
            } else {
                // Otherwise one subtitle line is reserved and the title is cut. For example, 70 px
                // available with 20 px lines gives 2 title lines and then 1 subtitle line.
                int maxTitleLines = (int)((textAvailableHeight - oneSubtitleLineHeight) / oneTitleLineHeight);
                holder.titleView.setMaxLines(maxTitleLines);
                holder.subtitleView.setMaxLines((int) ((textAvailableHeight - maxTitleLines * oneTitleLineHeight) / oneSubtitleLineHeight));
            }
        } else {
            holder.titleView.setLayoutParams(titleParams);
            holder.subtitleView.setLayoutParams(subtitleParams);
        }
        // Listeners are replaced on every bind so each click reports the message now bound. A null
        // listener ignores clicks.
        holder.actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCtaClick(message);
                }
            }
        });
        holder.background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(message);
                }
            }
        });
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRemoveClick(message);
                }
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public InboxViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.inbox_item, parent, false);
        return new InboxViewHolder(itemView);
    }

    /**
     * sets the new list of messages
     * @param data new messages list
     */
    public void setMessages(ArrayList<LeanplumInboxMessage> data) {
        filterAndSort(data);
        notifyDataSetChanged();
    }

    /**
     * The width is the screen width minus both item margins, the left and right info padding, and
     * the header width. Line spacing is multiplier 1 with no extra, and font padding is included.
     */
    private StaticLayout createTextLayout(String text, int textSize, int typeFaceId) {
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        int textDisplayedWidth = screenWidth - (2 * activity.getResources().getDimensionPixelSize(R.dimen.app_inbox_item_margin_width)) -
                (activity.getResources().getDimensionPixelOffset(R.dimen.app_inbox_item_info_padding) + activity.getResources().getDimensionPixelOffset(R.dimen.app_inbox_item_info_padding_right)) -
                activity.getResources().getDimensionPixelOffset(R.dimen.app_inbox_item_header_width);
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(activity.getResources().getDimensionPixelSize(textSize));
        textPaint.setTypeface(TypefaceUtils.getTypeface(activity, activity.getResources().getString(typeFaceId)));
        return new StaticLayout(text, textPaint, textDisplayedWidth, Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
    }

    /**
     * Loads an image from a URL
     * @param imagePath the URL
     * @param imageView the view to load into
     * @param defaultRes the resource to show in case of an error
     */
    private void loadImage(@Nullable String imagePath, ImageView imageView, @DrawableRes int defaultRes) {
        // No load is started once the activity is gone or closing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The request is tied to the application rather than the activity. The RESULT strategy
        // caches the transformed image on disk.
        DrawableRequestBuilder requestBuilder = com.bumptech.glide.Glide.with(ViaRiderApplication.getInstance()).load(imagePath);
        requestBuilder.diskCacheStrategy(DiskCacheStrategy.RESULT);
        requestBuilder.placeholder(ContextCompat.getDrawable(activity, defaultRes));
        requestBuilder.centerCrop();
        requestBuilder.dontAnimate();
        requestBuilder.error(ContextCompat.getDrawable(activity, defaultRes));
        requestBuilder.into(imageView);
    }
}
