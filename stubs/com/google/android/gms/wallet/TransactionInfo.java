package com.google.android.gms.wallet;

/**
 * Stands in for play-services-wallet's TransactionInfo (not served): the price, its state and currency of a
 * Google Pay request.
 */
public final class TransactionInfo {

    private String totalPrice;
    private int totalPriceStatus;
    private String currencyCode;

    private TransactionInfo() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public int getTotalPriceStatus() {
        return totalPriceStatus;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public static final class Builder {
        private final TransactionInfo info = new TransactionInfo();

        public Builder setTotalPrice(String totalPrice) {
            info.totalPrice = totalPrice;
            return this;
        }

        public Builder setTotalPriceStatus(int totalPriceStatus) {
            info.totalPriceStatus = totalPriceStatus;
            return this;
        }

        public Builder setCurrencyCode(String currencyCode) {
            info.currencyCode = currencyCode;
            return this;
        }

        public TransactionInfo build() {
            // Unlike play-services-wallet, a missing totalPrice passes here even for estimated or
            // final status.
            if (info.totalPriceStatus == 0 || info.currencyCode == null) {
                throw new IllegalStateException("totalPriceStatus and currencyCode are required");
            }
            return info;
        }
    }
}
