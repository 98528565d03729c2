// Stand-in for Google Play Billing's ProductDetails: an id and type; one-time products cost USD 0.99.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class ProductDetails {
    private final String productId, productType;

    ProductDetails(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return BillingClient.ProductType.INAPP.equals(productType) ? new OneTimePurchaseOfferDetails() : null;
    }

    public List<Object> getSubscriptionOfferDetails() {
        return BillingClient.ProductType.SUBS.equals(productType) ? new ArrayList<>() : null;
    }

    public static final class OneTimePurchaseOfferDetails {
        /**
         * Unlike Play Billing, where the price comes from the product's own listing, every
         * one-time product here costs a fixed USD 0.99.
         */
        public String getFormattedPrice() { return "$0.99"; }
        public long getPriceAmountMicros() { return 990000L; }
        public String getPriceCurrencyCode() { return "USD"; }
    }
}
