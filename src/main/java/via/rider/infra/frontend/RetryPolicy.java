/*
 * Counts tries and derives a wait from that count.
 */
package via.rider.infra.frontend;

/**
 * Exponential back-off for a {@link BaseRequest}: the first retry waits the initial delay (in seconds),
 * each later one the previous delay times the multiplier.
 */
public class RetryPolicy {

    private static final long MILLIS_IN_SECOND = 1000L;

    private final int mMaxRetries;
    private final long mInitialDelay;
    private final int mRetryMultiplier;
    /**
     * Starts at 0 and grows only through increaseTry, so one policy object serves one request's
     * sequence of tries.
     */
    private int mTryCount;

    private RetryPolicy(Builder builder) {
        mMaxRetries = builder.mMaxRetries;
        mInitialDelay = builder.mInitialDelay;
        mRetryMultiplier = builder.mRetryMultiplier;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public void increaseTry() {
        mTryCount++;
    }

    public int getTryCount() {
        return mTryCount;
    }

    public boolean shouldRetry() {
        // With mMaxRetries 3 this is true for tryCount 0 through 3 and false from 4; with the
        // default 0 it is true only before the first increaseTry.
        return mTryCount <= mMaxRetries;
    }

    /**
     * @return the wait in milliseconds before the next try
     */
    public long getDelay() {
        // Worked example: initial delay 2 and multiplier 3 give 2000 ms at tryCount 0 or 1, 6000
        // at 2 and 18000 at 3, since the loop runs tryCount minus one times.
        long delay = mInitialDelay * MILLIS_IN_SECOND;
        for (int i = 1; i < mTryCount; i++) {
            delay *= mRetryMultiplier;
        }
        return delay;
    }

    public static final class Builder {

        private int mMaxRetries;
        /**
         * With no setters called, every try waits 1000 ms, because multiplier 1 leaves the delay
         * unchanged.
         */
        private long mInitialDelay = 1;
        private int mRetryMultiplier = 1;

        private Builder() {
        }

        public Builder withMaxRetries(int maxRetries) {
            mMaxRetries = maxRetries;
            return this;
        }

        public Builder withInitialDelay(long initialDelayInSeconds) {
            mInitialDelay = initialDelayInSeconds;
            return this;
        }

        public Builder withRetryMultiplier(int retryMultiplier) {
            mRetryMultiplier = retryMultiplier;
            return this;
        }

        public RetryPolicy build() {
            return new RetryPolicy(this);
        }
    }
}
