/*
 * Both kinds of failure share one type: the typed constructors fill in the error type, uuid and
 * announcement, while the Throwable ones wrap the cause and leave those fields null. Constructors
 * chain, so the four-argument form sets everything the two- and three-argument forms set, and then
 * the announcement. The retries flag is the only mutable state; callers set it once they know
 * whether more tries will follow.
 */
package via.rider.infra.frontend.error;

import androidx.annotation.Nullable;

import via.rider.infra.entity.announcement.Announcement;

/**
 * A failed request: the server's error (its type, message, uuid and announcement) or the failure that kept
 * the request from getting an answer.
 */
public class APIError extends Exception {

    @Nullable
    private Announcement mAnnouncement;
    @Nullable
    private String mFrontendError;
    @Nullable
    private String mUUID;
    /**
     * Defaults to true, so an error built without a setFinishedRetries call reads as final.
     */
    private boolean mFinishedRetries = true;

    public APIError() {
        super();
    }

    public APIError(String message) {
        super(message);
    }

    public APIError(Throwable throwable) {
        super(throwable);
    }

    public APIError(String message, Throwable throwable) {
        super(message, throwable);
    }

    public APIError(String message, String frontendError) {
        super(message);
        mFrontendError = frontendError;
    }

    public APIError(String message, String frontendError, String uuid) {
        // Chained through the two-argument form so message and error type are set before the uuid.
        this(message, frontendError);
        mUUID = uuid;
    }

    public APIError(String message, Announcement announcement, String frontendError, String uuid) {
        // Builds on the three-argument form; the announcement is the only field it adds.
        this(message, frontendError, uuid);
        mAnnouncement = announcement;
    }

    @Nullable
    public Announcement getAnnouncement() {
        return mAnnouncement;
    }

    /**
     * @return the error type the server named, e.g. "AuthError"
     */
    @Nullable
    public String getFrontendError() {
        return mFrontendError;
    }

    @Nullable
    public String getUUID() {
        return mUUID;
    }

    /**
     * False only after setFinishedRetries(false), meaning another try may still follow this error.
     */
    public boolean isFinishedRetries() {
        return mFinishedRetries;
    }

    public void setFinishedRetries(boolean finishedRetries) {
        mFinishedRetries = finishedRetries;
    }
}
