/*
 * Maps a ShareContent's type string to the ShareTarget subclass that shares it. Types are matched
 * case-sensitively and equal each target's getName(): Native, SMS, Whatsapp, Email, Facebook or
 * Twitter. Any other type is logged as a warning and returns null, so callers must handle a
 * missing target.
 */
package via.rider.util.social;

import androidx.annotation.Nullable;

import via.rider.frontend.share.ShareContent;
import via.rider.infra.logging.ViaLogger;

public class ShareTargetFactory {
    protected static final ViaLogger logger = ViaLogger.getLogger(ShareTargetFactory.class);

    @Nullable
    public static ShareTarget create(ShareContent content) {
        // A null type throws NullPointerException here instead of reaching the default branch.
        switch (content.getType()) {
            case "Native":
                return new ShareTarget.NativeTarget(content);
            case "SMS":
                return new ShareTarget.SmsTarget(content);
            case "Whatsapp":
                return new ShareTarget.WhatsAppTarget(content);
            case "Email":
                return new ShareTarget.EmailTarget(content);
            case "Facebook":
                return new ShareTarget.FacebookTarget(content);
            case "Twitter":
                return new ShareTarget.TwitterTarget(content);
            default:
                logger.warning("Social Implementation Missing for Type: " + content.getType());
                return null;
        }
    }

}
