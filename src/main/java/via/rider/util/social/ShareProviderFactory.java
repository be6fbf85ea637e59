/*
 * Builds the SocialLink subclass for a PageLink's type string, which must be exactly "Facebook",
 * "Twitter" or "Instagram". Any other type is logged as a warning and returns null.
 */
package via.rider.util.social;

import androidx.annotation.Nullable;

import via.rider.frontend.share.PageLink;
import via.rider.infra.logging.ViaLogger;

public class ShareProviderFactory {
    protected static final ViaLogger logger = ViaLogger.getLogger(ShareTargetFactory.class);

    @Nullable
    public static SocialLink create(PageLink pageLink) {
        // Java's String switch compares with equals, so matching is case-sensitive, and a null
        // type throws NullPointerException.
        switch (pageLink.getType()) {
            case "Facebook":
                return new SocialLink.FacebookLink(pageLink);
            case "Twitter":
                return new SocialLink.TwitterLink(pageLink);
            case "Instagram":
                return new SocialLink.InstagramLink(pageLink);
            default:
                logger.warning("Social Implementation Missing for Type: " + pageLink.getType());
                return null;
        }
    }
}
