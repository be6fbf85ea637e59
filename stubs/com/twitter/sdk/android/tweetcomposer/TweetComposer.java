package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Stands in for Twitter's tweet-composer (com.twitter.sdk.android:tweet-composer, not served): opens the web
 * tweet composer with the text filled in.
 */
public final class TweetComposer {

    private TweetComposer() {
    }

    public static class Builder {
        private final Context context;
        private String text;

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            this.context = context;
        }

        public Builder text(String text) {
            if (text == null) {
                throw new IllegalArgumentException("text must not be null.");
            }
            this.text = text;
            return this;
        }

        /**
         * Always the web composer; the library first tries the installed Twitter app's share
         * intent and falls back to this.
         */
        public Intent createIntent() {
            Uri uri = Uri.parse("https://twitter.com/intent/tweet").buildUpon()
                    .appendQueryParameter("text", text == null ? "" : text).build();
            return new Intent(Intent.ACTION_VIEW, uri);
        }

        public void show() {
            context.startActivity(createIntent());
        }
    }
}
