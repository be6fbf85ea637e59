package com.google.android.gms.wallet;

/**
 * Stands in for play-services-wallet's WalletConstants (not served): the price states of a Google Pay transaction.
 */
public final class WalletConstants {

    public static final int TOTAL_PRICE_STATUS_NOT_CURRENTLY_KNOWN = 1;
    public static final int TOTAL_PRICE_STATUS_ESTIMATED = 2;
    public static final int TOTAL_PRICE_STATUS_FINAL = 3;

    private WalletConstants() {
    }
}
