// Stand-in for Google Play Billing's BillingClient: no Play Store, no UI; answers later on the main looper, unpaid.
// The connection sets up; product details come back for well-formed ids with the type asked and a price;
// launchBillingFlow ends with USER_CANCELED and no purchase; the inventory is empty.
// TEST-ONLY: `purchases` starts empty and nothing outside the tests fills it. A test may add purchases built with
// Purchase(originalJson, signature); they are then the account's purchases: launchBillingFlow hands back those of
// the product launched (OK, paid or pending as their JSON says), queryPurchasesAsync lists them, consumeAsync
// removes one, acknowledgePurchase marks one acknowledged. Nothing here makes a key, signs or verifies anything.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    public static final List<Purchase> purchases = new ArrayList<>();

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready, closed;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;
        private boolean pending;

        public Builder setListener(PurchasesUpdatedListener listener) { this.listener = listener; return this; }
        public Builder enablePendingPurchases(PendingPurchasesParams params) { pending = params != null; return this; }

        public BillingClient build() {
            if (listener == null || !pending)
                throw new IllegalArgumentException("A purchases listener and pending purchases are required.");
            return new BillingClient(listener);
        }
    }

    public void startConnection(BillingClientStateListener stateListener) {
        main.post(() -> {
            if (closed) return;
            ready = true;
            stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
        });
    }

    public void endConnection() {
        ready = false;
        closed = true;
    }

    public boolean isReady() {
        return ready;
    }

    private BillingResult result(int code) {
        return new BillingResult(ready ? code : BillingResponseCode.SERVICE_DISCONNECTED);
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener l) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product p : params.products)
            if (ready && p.id != null && p.id.matches("[a-z0-9][a-z0-9._]*")) found.add(new ProductDetails(p.id, p.type));
        BillingResult r = result(BillingResponseCode.OK);
        main.post(() -> l.onProductDetailsResponse(r, new QueryProductDetailsResult(found)));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String id = params.productDetailsParamsList.get(0).productDetails.getProductId();
        List<Purchase> handed = new ArrayList<>();
        for (Purchase p : purchases)
            if (ready && p.getSkus().contains(id)) handed.add(p);
        BillingResult r = result(handed.isEmpty() ? BillingResponseCode.USER_CANCELED : BillingResponseCode.OK);
        main.post(() -> listener.onPurchasesUpdated(r, handed.isEmpty() ? null : handed));
        return result(BillingResponseCode.OK);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener l) {
        List<Purchase> owned = new ArrayList<>();
        if (ready && ProductType.INAPP.equals(params.productType)) owned.addAll(purchases);
        BillingResult r = result(BillingResponseCode.OK);
        main.post(() -> l.onQueryPurchasesResponse(r, owned));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
        boolean owned = ready && purchases.removeIf(p -> p.getPurchaseToken().equals(params.purchaseToken));
        BillingResult r = result(owned ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED);
        main.post(() -> l.onConsumeResponse(r, params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener l) {
        boolean owned = false;
        for (Purchase p : purchases)
            if (ready && p.getPurchaseToken().equals(params.purchaseToken)) owned = p.acknowledged = true;
        BillingResult r = result(owned ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED);
        main.post(() -> l.onAcknowledgePurchaseResponse(r));
    }
}
