/*
 * Wraps one Play Billing Library BillingClient behind simple calls. Init builds the client and
 * starts the connection, the query, acknowledge, consume and purchase-flow methods forward to it,
 * and Destroy ends the connection and drops it. Results never come back as return values: each
 * call hands its caller-supplied listener to the client, and purchase-flow outcomes arrive at the
 * PurchasesUpdatedListener given to Init. Init must run first; before it and after Destroy the
 * forwarding methods silently do nothing and IsReady returns false.
 */
package com.engine.iab;

import android.app.Activity;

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
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.List;

public class CIabHelper
{
    public static String TAG="IAB_HELPER";
    public Activity m_context = null;
    public BillingClient m_billingClient = null;
    /**
     * Key passed as the first argument to Security.verifyPurchase by VerifyPurchased.
     */
    public String mSignatureBase64;

    public CIabHelper(Activity context,String SignatureBase64) {
        m_context = context;
        mSignatureBase64 = SignatureBase64;
    }
    /**
     * Nulling the client after endConnection makes later calls no-ops and IsReady false, so a
     * second Destroy does nothing.
     */
    public void Destroy() {
        if (null != m_billingClient) {
            m_billingClient.endConnection();
            m_billingClient = null;
        }
    }
    /**
     * Pending purchases are enabled for one-time products, so purchases_listener can receive them
     * in the PENDING state; stateListener is told when setup finishes or the service disconnects.
     */
    public void Init(BillingClientStateListener stateListener,PurchasesUpdatedListener purchases_listener) {
        PendingPurchasesParams appPendingPurchasesParams = PendingPurchasesParams.newBuilder()
                .enableOneTimeProducts()
                .build();
        m_billingClient = BillingClient.newBuilder(m_context)
                .setListener(purchases_listener)
                .enablePendingPurchases(appPendingPurchasesParams)
                .build();
        m_billingClient.startConnection(stateListener);
    }
    /**
     * Returns Security.verifyPurchase for the purchase's raw JSON and signature, checked against
     * the constructor's key.
     */
    public boolean VerifyPurchased(String signedata,String sig) {
        return Security.verifyPurchase(mSignatureBase64,signedata,sig);
    }

    /**
     * items_type is a BillingClient.ProductType value; without a client the listener is never
     * called.
     */
    public void InvenItems(String items_type,PurchasesResponseListener listener) {
        if (m_billingClient != null) {
            m_billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                    .setProductType(items_type)
                    .build(),
                    listener);
        }
    }

    public void PurchaseAcknowledge(Purchase purchase,AcknowledgePurchaseResponseListener listener) {
        // Already acknowledged purchases are skipped, so the listener is not called for them.
        if (!purchase.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            if (m_billingClient != null)
                m_billingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
        }
    }
    public void Consume(Purchase purchase, ConsumeResponseListener listener) {
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        if (m_billingClient != null)
            m_billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * The flow is launched for exactly one product; its outcome is delivered to the
     * PurchasesUpdatedListener passed to Init.
     */
    public void Purchase(ProductDetails productDetail) {
        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
        productDetailsParamsList.add(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetail)
                        .build());
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();
        if (m_billingClient!=null) {
            m_billingClient.launchBillingFlow(m_context, billingFlowParams);
        }
    }
    /**
     * Every id is queried with the same product_type in one request; the details arrive in
     * listener.
     */
    public void GetProductInfo(String product_type,List<String> ready_products_list,ProductDetailsResponseListener listener){
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for (int i=0;i<ready_products_list.size();i++) {
            String product_id = ready_products_list.get(i);
            productList.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(product_id)
                    .setProductType(product_type)
                    .build());
        }
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

        if(m_billingClient!=null)
            m_billingClient.queryProductDetailsAsync(
                    queryProductDetailsParams,listener);
    }

    /**
     * False before Init, after Destroy, or while the client is not connected.
     */
    public boolean IsReady() {
        if (m_billingClient!=null)
            return m_billingClient.isReady();

        return false;
    }
}
