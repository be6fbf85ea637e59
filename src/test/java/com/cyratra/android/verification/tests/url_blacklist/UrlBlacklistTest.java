/*
 * UrlBlacklist.checkUrl returns true for a URL it refuses as a crawling URL, and getMessage then
 * gives the explanation for that URL. Blacklisted hosts and store links get different messages,
 * while a plain local address passes.
 */
package com.cyratra.android.verification.tests.url_blacklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UrlBlacklistTest {

    @Test
    public void blacklistedUrlIsReportedWithItsMessage() {
        UrlBlacklist blacklist = new UrlBlacklist();

        assertTrue(blacklist.checkUrl("https://WWW.Example.com/article"));
        assertEquals("Crawling url (https://WWW.Example.com/article) is blacklisted.", blacklist.getMessage());

        // A market: store link is refused with a message asking whether it was meant.
        assertTrue(blacklist.checkUrl("market://details?id=pickup.carts"));
        assertEquals("Google Play page url detected, are you sure you meant to use (market://details?id=pickup.carts) as your url?",
                blacklist.getMessage());
    }

    @Test
    public void publisherUrlPasses() {
        // A local address with a port is not blocked.
        assertFalse(new UrlBlacklist().checkUrl("http://127.0.0.1:8080/news/today"));
    }
}
