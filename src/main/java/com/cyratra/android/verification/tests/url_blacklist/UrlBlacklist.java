package com.cyratra.android.verification.tests.url_blacklist;

/**
 * Class to handle inspecting crawling url and indicating if it is blacklisted or not.
 */
public class UrlBlacklist {

    // List of urls that we don't want the publisher to place in their crawling url.
    private static final String[] blacklist = {"example.com",
                                               "play.google.com",
                                               "market://details",
                                               "blog.adnetwork.example"};

    /**
     * Only checkUrl sets this, and only on a match. It is null before any match, and a later
     * non-matching call leaves the previous message in place.
     */
    private String message; // Message to be used in the console log for warning or error

    private boolean isGooglePlayUrl(String urlToInspect) {
        return urlToInspect.toLowerCase().contains("play.google.com") ||
                urlToInspect.toLowerCase().contains("market://details");
    }

    public boolean checkUrl(String crawlingUrl) {
        for(int i = 0; i < blacklist.length; i++) {
            String urlFromList = blacklist[i];
            if (crawlingUrl.toLowerCase().contains(urlFromList)) {
                // Blacklisted url found. If this is a google play page, use a viable message.
                if (isGooglePlayUrl(crawlingUrl)) {
                    message = String.format("Google Play page url detected, are you sure you meant to use (%s) as your url?", crawlingUrl);
                } else {
                    message = String.format("Crawling url (%s) is blacklisted.", crawlingUrl);
                }
                return true;
            }
        }
        return false;
    }

    public String getMessage() {
        return message;
    }
}
