/*
 * Describes a social media follow button and opens the matching page when tapped. Each subclass
 * supplies its own label, view id, icon and provider name, and shares the same three-way openLink
 * logic: with no page id it opens the account URL through any handler of ACTION_VIEW; with a page
 * id and the provider's app installed it sends a page-id link to that app's package; otherwise it
 * falls back to the URL.
 */
package via.rider.util.social;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;

import pickup.carts.R;

import via.rider.ViaRiderApplication;
import via.rider.activities.BaseRiderActivity2;
import via.rider.frontend.share.PageLink;
import via.rider.util.PackageUtils;

/**
 * The Social Media Link model. Opens the provider's app when installed, otherwise its web page.
 */

public abstract class SocialLink {
    /**
     * The account these links open, set once by the constructor and read by every subclass's
     * openLink.
     */
    final PageLink account;

    /**
     * Package-private, so links can only be created through the subclasses.
     */
    SocialLink(final PageLink account){
        this.account = account;
    }

    public abstract String getProviderName();

    public abstract @DrawableRes int getIconRes();

    /**
     * Declared to throw Throwable because startActivity can fail, for example with
     * ActivityNotFoundException when nothing handles the intent; callers must catch it.
     */
    public abstract void openLink(BaseRiderActivity2 activity) throws Throwable;

    public abstract String getTalkbackLabel();

    /**
     * Returns the layout view id that the caller binds this link's icon and talkback label to.
     */
    public abstract int getViewId();

    public static class TwitterLink extends SocialLink {
        public TwitterLink(PageLink account){
            super(account);
        }

        public void openLink(BaseRiderActivity2 activity) throws Throwable {
            // An empty or null page id skips the app check entirely and goes straight to the web
            // URL.
            if (TextUtils.isEmpty(account.getPageId())) {
                final Uri uri =  Uri.parse(account.getUrl());
                activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } else if (PackageUtils.isAppInstalled(activity, "com.twitter.android")) {
                // setPackage limits the intent to the installed app, so the user-id link never
                // reaches a browser or chooser.
                final Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("twitter://user?user_id=" + account.getPageId()));
                intent.setPackage("com.twitter.android");
                activity.startActivity(intent);
            } else {
                // Reached when a page id exists but the app is missing; the same URL as the first
                // branch is opened.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(account.getUrl())));
            }
        }

        @Override
        public String getTalkbackLabel() {
            return ViaRiderApplication.getInstance().getString(R.string.talkback_follow_us_on_twitter);
        }

        @Override
        public int getViewId() {
            return R.id.ivFollowTwitter;
        }

        @Override
        public int getIconRes() {
            return R.drawable.ic_support_follow_twitter;
        }

        @Override
        public String getProviderName() {
            return "Twitter";
        }
    }

    public static class InstagramLink extends SocialLink {
        public InstagramLink(PageLink account){
            super(account);
        }

        public void openLink(BaseRiderActivity2 activity) throws Throwable {
            if (TextUtils.isEmpty(account.getPageId())) {
                final Uri uri = Uri.parse(account.getUrl());
                activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }else if (PackageUtils.isAppInstalled(activity, "com.instagram.android")){
                // This link is plain http, so the package restriction is what sends it to the app
                // instead of a browser.
                final Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("http://instagram.com/_u/" + account.getPageId()));
                intent.setPackage("com.instagram.android");
                activity.startActivity(intent);
            }else {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(account.getUrl())));
            }
        }

        @Override
        public String getTalkbackLabel() {
            return ViaRiderApplication.getInstance().getString(R.string.talkback_follow_us_on_instagram);
        }

        @Override
        public int getViewId() {
            return R.id.ivFollowInstagram;
        }

        @Override
        public int getIconRes() {
            return R.drawable.ic_support_follow_instagram;
        }

        @Override
        public String getProviderName() {
            return "Instagram";
        }
    }

    public static class FacebookLink extends SocialLink {
        public FacebookLink(PageLink account){
            super(account);
        }

        public void openLink(BaseRiderActivity2 activity) throws Throwable {
            if (TextUtils.isEmpty(account.getPageId())) {
                final Uri uri = Uri.parse(account.getUrl());
                activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }else if (PackageUtils.isAppInstalled(activity, "com.facebook.katana")) {
                // Builds a page link from the page id and limits it to the installed app package.
                final Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("fb://page/" + account.getPageId()));
                intent.setPackage("com.facebook.katana");
                activity.startActivity(intent);
            } else {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(account.getUrl())));
            }
        }

        @Override
        public String getTalkbackLabel() {
            return ViaRiderApplication.getInstance().getString(R.string.talkback_follow_us_on_facebook);
        }

        @Override
        public int getViewId() {
            return R.id.ivFollowFacebook;
        }

        @Override
        public int getIconRes() {
            return R.drawable.ic_support_follow_facebook;
        }

        @Override
        public String getProviderName() {
            return "Facebook";
        }
    }
}
