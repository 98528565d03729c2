/*
 * Wraps one Google Play Billing client for an Activity. startConnection builds the client, routes
 * purchase updates to the given listener, allows pending one-time purchases and begins connecting.
 * The query, launch, consume and acknowledge methods then forward to that client, with results
 * arriving only through listeners; each does nothing while the client is null, that is before
 * startConnection or after endConnection. verifySignature checks purchase data against the public
 * key given to the constructor.
 */
package billing.inapp;

import android.app.Activity;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.engine.iab.Security;

import java.util.ArrayList;
import java.util.List;

public class BillingHelper {
    /* The Activity for service binding */
    protected Activity activity;
    /**
     * Null until startConnection and again after endConnection; every forwarding method checks it,
     * and isReady reports false while it is null.
     */
    protected BillingClient billingClient = null;
    String publicKey = null;

    public BillingHelper(Activity activity, String publicKey) {
        this.activity = activity;
        this.publicKey = publicKey;
    }

    /**
     * Consumes a purchase
     */
    public void consumePurchase(Purchase purchase, ConsumeResponseListener listener){
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        // Consuming lets the same one-time product be bought again; listener is called only if a
        // client exists.
        if (billingClient != null) {
            billingClient.consumeAsync(consumeParams, listener);
        }
    }
    /**
     * Ends connection to the billing service
     */
    public void endConnection(){
        if (billingClient != null){
            billingClient.endConnection();
            // Dropping the reference makes later calls no-ops until startConnection builds a fresh
            // client.
            billingClient = null;
        }
    }

    /**
     *
     * @param skuType
     *         product type, e.g. "inapp"
     * @param skus
     *         product ids to query
     */
    public void querySkuDetails(String skuType,
                                List<String> skus,
                                ProductDetailsResponseListener listener){
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        // Every id gets the same product type, so mixing "inapp" and "subs" ids takes separate
        // calls.
        for (String sku : skus) {
            productList.add(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(sku)
                            .setProductType(skuType)
                            .build());
        }

        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(productList).build();
        if (billingClient != null) {
            billingClient.queryProductDetailsAsync(params, listener);
        }
    }

    /**
     * Starts connection to the service
     */
    public void startConnection(BillingClientStateListener connectionListener,
                                PurchasesUpdatedListener purchasesUpdatedListener) {
        PendingPurchasesParams pendingPurchasesParams =
                PendingPurchasesParams.newBuilder()
                        .enableOneTimeProducts()
                        .build();
        // Each call builds a new client and overwrites billingClient; the listener given here
        // receives the results of every flow started through launchBillingFlow.
        billingClient = BillingClient
                .newBuilder(activity)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases(pendingPurchasesParams).build();
        // Connecting is asynchronous: calls made before connectionListener reports setup reach a
        // client whose isReady is still false.
        billingClient.startConnection(connectionListener);
    }

    /**
     * Queries purchases of the given product type
     */
    public void queryPurchases(String skuType, PurchasesResponseListener listener) {
        if (billingClient != null) {
                billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                        .setProductType(skuType).build(),
                        listener);
        }
    }

    /**
     * Check is ready to process transactions
     *
     * @return true if billingClient != null
     *          and the client is ready, otherwise return false.
     */
    public boolean isReady() {
        if (billingClient != null) {
            return billingClient.isReady();
        }
        return false;
    }

    /**
     * Launch the billing flow for the given product.
     */
    public void launchBillingFlow(ProductDetails skuDetails) {
        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
        productDetailsParamsList.add(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(skuDetails)
                        .build()
        );
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();
        if (billingClient != null) {
            // The outcome of the flow is not returned here; it reaches the
            // purchasesUpdatedListener given to startConnection.
            billingClient.launchBillingFlow(activity, flowParams);
        }
    }

    /**
     * Acknowledge a purchase that is not acknowledged yet
     */
    public void acknowledgePurchase(Purchase purchase, AcknowledgePurchaseResponseListener listener) {
        // An already acknowledged purchase is skipped, and its listener gets no callback.
        if (!purchase.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgePurchaseParam =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            if (billingClient != null) {
                billingClient.acknowledgePurchase(acknowledgePurchaseParam, listener);
            }
        }
    }

    public boolean verifySignature(String purchaseData, String signature)
    {
        // The outcome depends on the publicKey passed to the constructor and on
        // Security.verifyPurchase.
        return Security.verifyPurchase(publicKey, purchaseData, signature);
    }
}
