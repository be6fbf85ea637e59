package zendesk.support.guide;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zendesk.support.UiConfig;

/**
 * Stands in for Zendesk Guide's help centre settings (com.zendesk:guide, not served): builds the intent that opens
 * the help centre with the chosen categories and buttons.
 */
public final class HelpCenterUiConfig implements UiConfig {

    public static final String EXTRA_CATEGORY_IDS = "zendesk.support.guide.category_ids";
    public static final String EXTRA_CATEGORIES_COLLAPSED = "zendesk.support.guide.categories_collapsed";
    public static final String EXTRA_CONTACT_US_VISIBLE = "zendesk.support.guide.contact_us";
    public static final String EXTRA_CONVERSATIONS_MENU = "zendesk.support.guide.conversations_menu";

    private final long[] categoryIds;
    private final boolean categoriesCollapsed;
    private final boolean contactUsButtonVisible;
    private final boolean showConversationsMenuButton;

    private HelpCenterUiConfig(Builder builder) {
        categoryIds = new long[builder.categoryIds.size()];
        for (int i = 0; i < categoryIds.length; i++) {
            categoryIds[i] = builder.categoryIds.get(i);
        }
        categoriesCollapsed = builder.categoriesCollapsed;
        contactUsButtonVisible = builder.contactUsButtonVisible;
        showConversationsMenuButton = builder.showConversationsMenuButton;
    }

    @Override
    public void writeTo(Intent intent) {
        intent.putExtra(EXTRA_CATEGORY_IDS, categoryIds);
        intent.putExtra(EXTRA_CATEGORIES_COLLAPSED, categoriesCollapsed);
        intent.putExtra(EXTRA_CONTACT_US_VISIBLE, contactUsButtonVisible);
        intent.putExtra(EXTRA_CONVERSATIONS_MENU, showConversationsMenuButton);
    }

    public static final class Builder {
        private final List<Long> categoryIds = new ArrayList<>();
        private boolean categoriesCollapsed;
        private boolean contactUsButtonVisible = true;
        private boolean showConversationsMenuButton = true;

        public Builder withCategoriesCollapsed(boolean collapsed) {
            this.categoriesCollapsed = collapsed;
            return this;
        }

        public Builder withContactUsButtonVisible(boolean visible) {
            this.contactUsButtonVisible = visible;
            return this;
        }

        public Builder withShowConversationsMenuButton(boolean show) {
            this.showConversationsMenuButton = show;
            return this;
        }

        public Builder withArticlesForCategoryIds(Long... ids) {
            categoryIds.addAll(Arrays.asList(ids));
            return this;
        }

        public Intent intent(Context context, UiConfig... configs) {
            Intent intent = new Intent(context, HelpCenterActivity.class);
            new HelpCenterUiConfig(this).writeTo(intent);
            for (UiConfig config : configs) {
                config.writeTo(intent);
            }
            return intent;
        }
    }
}
