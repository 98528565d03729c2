/*
 * Bridges Play billing to the engine by turning billing outcomes into JSON strings with an "event"
 * field, posted to m_Handler as messages with what 0. Init parses the config and builds a
 * CIabHelper; ReqProductsInfo then caches product details, Purchase starts a buy flow, and
 * InvenItems replays owned purchases. Purchases from the update listener and from the inventory
 * query both pass through FinishPurchases, which verifies the signature, then acknowledges
 * non-consumables or consumes the rest before reporting success. m_purchasing is set while a
 * purchase is in flight and cleared by the success, failure and pending reports; inventory replays
 * are skipped while it is set.
 */
package com.engine.iab;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CInappBilling
{
    public static String TAG="IAB";
    public Activity m_Activity = null;
    /**
     * Raw product config from ReqProductsInfo: a JSON array whose entries carry "pid" and, for
     * isNonConsumableItem, "nonconsumable".
     */
    public String m_strJsonInfos = null;
    public Handler m_Handler = null;
    public String m_strDeveloperKey = "DeveloperKey";

    public CIabHelper m_Helper = null;
    /**
     * Cache of fetched product details, one entry per product id when filled through
     * PushProductDetail; Purchase uses it to skip a details query.
     */
    public ArrayList<ProductDetails> m_productDetails = new ArrayList<>();
    /**
     * True from the start of a purchase until a success, failure or pending report; InvenItems
     * does nothing while it is set.
     */
    public boolean m_purchasing = false;

    public CInappBilling(Activity activity,Handler handler,String strDeveloperKey) {
        m_Activity = activity;
        m_Handler = handler;
        m_strDeveloperKey = strDeveloperKey;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Reads "publickey" and "debuglog" from strJsonData; on a JSONException the error is printed
     * and the helper is still built, with an empty key if "publickey" was missing. A missing
     * "debuglog" throws only after the key was read, so the key is kept.
     */
    public void Init(String strJsonData) {

        String developerKey = "";
        try {
            JSONObject root = new JSONObject(strJsonData);
            developerKey = root.getString("publickey");
            root.getInt("debuglog");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        m_Helper = new CIabHelper(m_Activity,developerKey);

        // Setup is asynchronous: the state listener later posts onIabSetupFinish or
        // onIabSetupFail, and calls that check IsReady fail until then.
        m_Helper.Init(CreateStateListener(),CreatePurchasesListener());
    }

    public void Destroy(){
        // Clearing the cache means details fetched earlier are queried again after the next Init.
        m_productDetails.clear();

        if (null!=m_Helper) {
            m_Helper.Destroy();
            m_Helper =null;
        }
    }

    public void InvenItems(boolean purchase){
        // Needs a connected helper and no purchase in flight; otherwise it only logs and returns.
        if (null==m_Helper || !m_Helper.IsReady()){
            Log.e(TAG, "InvenItems billingclient is not ready");
            return;
        }

        if (true == m_purchasing) {
            Log.d(TAG, "purchasing...");
            return;
        }

        // Only one-time products are queried.
        m_Helper.InvenItems(BillingClient.ProductType.INAPP,new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                // Rechecked because a purchase may have started between the request and this
                // callback; in that case the result is dropped.
                if (true != m_purchasing) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        try {
                            JSONArray jaInvens = new JSONArray();
                            if (list != null) {
                                for (Purchase purchase : list) {
                                    JSONObject item_obj = new JSONObject();
                                    item_obj.put("orderId",purchase.getOrderId());
                                    item_obj.put("token",purchase.getPurchaseToken());
                                    item_obj.put("sku",getProductId(purchase));
                                    jaInvens.put(item_obj);
                                }
                            }

                            // The inventory event is posted before FinishPurchases runs, so the
                            // engine sees the owned items before any success, failure or pending
                            // event for them.
                            JSONObject jo = new JSONObject();
                            jo.put("event", "onInvenItems");
                            jo.put("items",jaInvens);
                            m_Handler.sendMessage(
                                    Message.obtain(m_Handler, 0, jo.toString()));

                            // Each owned purchase is run through FinishPurchases again, which
                            // consumes, acknowledges or reports it by its state.
                            if (list != null) {
                                for (Purchase purchase : list) {
                                    FinishPurchases(purchase);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Setup posts onIabSetupFinish for response OK and onIabSetupFail for any other code; a
     * disconnect posts onIabDisconnected, and nothing here reconnects.
     */
    public BillingClientStateListener CreateStateListener() {
        return new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    Log.d(TAG, "Billing service init connected.");
                    try {
                        JSONObject jo = new JSONObject();
                        if (billingResult.getResponseCode() ==BillingClient.BillingResponseCode.OK) {
                            jo.put("event", "onIabSetupFinish");
                        }else {
                            jo.put("event", "onIabSetupFail");
                        }
                        m_Handler.sendMessage(
                                Message.obtain(m_Handler, 0, jo.toString()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onBillingServiceDisconnected() {
                    Log.d(TAG, "Billing service disconnected.");
                    try {
                        JSONObject jo = new JSONObject();
                        jo.put("event", "onIabDisconnected");
                        m_Handler.sendMessage(
                                Message.obtain(m_Handler, 0, jo.toString()));
                    } catch (JSONException je) {
                        je.printStackTrace();
                    }
                }
            };
    }

    public PurchasesUpdatedListener CreatePurchasesListener() {
        return new PurchasesUpdatedListener() {
                @Override
                public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
                    // Set before any check so an inventory replay cannot run while these purchases
                    // are processed; the report methods clear it again.
                    m_purchasing = true;
                    // A null list is reported as a user cancel whatever the response code.
                    if (null==list) {
                        PurchaseFailed("User canceled");
                        Log.e(TAG, "purchased list is null");
                        return;
                    }
                    int responseCode = billingResult.getResponseCode();
                    switch (responseCode) {
                        case BillingClient.BillingResponseCode.OK:
                        // ITEM_ALREADY_OWNED is handled like OK, so any purchases in the list
                        // still go through FinishPurchases.
                        case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                            {
                                for (Purchase purchase : list) {
                                    FinishPurchases(purchase);
                                }
                            }
                            break;
                        case BillingClient.BillingResponseCode.USER_CANCELED:
                            PurchaseFailed("User canceled");
                            break;
                        // Any other code is reported with the numeric code appended to the
                        // message.
                        default:
                            PurchaseFailed("failed purchased :"+billingResult.getResponseCode());
                            Log.e(TAG, "failed purchased :"+billingResult.getResponseCode());
                            break;
                    }
                }
            };
    }

    /**
     * Re-parses m_strJsonInfos on each call and returns true only when some entry whose "pid"
     * equals product_id has "nonconsumable" equal to 1. With config
     * [{"pid":"gem","nonconsumable":1}], "gem" gives true and any other id false. A JSON error,
     * such as an entry without "pid" before the match or a matching entry without "nonconsumable",
     * is logged and yields false, as does null or empty config.
     */
    public boolean isNonConsumableItem(String product_id) {
        if (null!=m_strJsonInfos &&
                0!=m_strJsonInfos.length() ) {
            try {
                JSONArray ja = new JSONArray(m_strJsonInfos);
                for (int i=0;i< ja.length();++i) {
                    // Each element's string form is parsed as its own object.
                    JSONObject jo = new JSONObject(ja.getString(i));
                    if (0==product_id.compareTo(jo.getString("pid"))) {
                        if (1==jo.getInt("nonconsumable")){
                            return true;
                        }
                    }
                }
            } catch (JSONException e) {
                Log.e(TAG, "CInappBilling::isNonConsumableItem"+e.getMessage());
            }
        }

        return false;
    }

    /**
     * Uses the purchase's first product id, or an empty string if it has none; a purchase of
     * several products reports only the first.
     */
    public String getProductId(Purchase item){
        ArrayList<String> products = item.getSkus();
        if (!products.isEmpty()) {
            return products.get(0);
        }

        return "";
    }

    /**
     * Routes one purchase by state; a PURCHASED one must pass the signature check, and failures
     * are reported with its order id and token.
     */
    public void FinishPurchases(final Purchase item) {
        switch (item.getPurchaseState()) {
            case Purchase.PurchaseState.PURCHASED:
                if (!m_Helper.VerifyPurchased(item.getOriginalJson(),item.getSignature())) {
                    PurchaseFailed("Signature verification failed for sku " + getProductId(item),
                            item.getOrderId(),
                            item.getPurchaseToken());
                }
                else {
                    // non-consumables are acknowledged once, everything else is consumed
                    if (isNonConsumableItem(getProductId(item))) {
                        // An already acknowledged non-consumable gets no call and no event from
                        // this path.
                        if(!item.isAcknowledged()) {
                            m_Helper.PurchaseAcknowledge(item,new AcknowledgePurchaseResponseListener() {
                                @Override
                                public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                                    // Success is reported only once the store answers the
                                    // acknowledge or consume with OK.
                                    if (billingResult.getResponseCode() ==BillingClient.BillingResponseCode.OK) {
                                        PurchaseSuccess(item);
                                    }
                                    else {
                                        PurchaseFailed("acknowledge purchase failed "+billingResult.getResponseCode(),item.getOrderId(),
                                                item.getPurchaseToken());
                                    }
                                }
                            });
                        }
                    }
                    else {
                        // Consumables and any product missing from the config are consumed, since
                        // isNonConsumableItem returns false for them.
                        m_Helper.Consume(item,new ConsumeResponseListener() {
                            @Override
                            public void onConsumeResponse(@NonNull BillingResult result, @NonNull String purchaseToken) {
                                if (result.getResponseCode() ==BillingClient.BillingResponseCode.OK) {
                                    PurchaseSuccess(item);
                                }
                                else {
                                    PurchaseFailed("comsume purchase failed "+result.getResponseCode(),item.getOrderId(),
                                            item.getPurchaseToken());
                                }
                            }
                        });
                    }
                }
                break;
            // Pending purchases are reported without being consumed or acknowledged; a later call
            // with state PURCHASED finishes them.
            case Purchase.PurchaseState.PENDING:
                PurchasePending(item);
                break;
            // Any other state, such as an unspecified one, is reported as a failure.
            default:
                PurchaseFailed("unspecified state failed for sku " + getProductId(item),item.getOrderId(),
                        item.getPurchaseToken());
                break;
        }
    }
    /**
     * Replaces the cached entry with the same product id or appends a new one. With a cache of [a,
     * b], pushing a new b stops at i = 1 and overwrites it; pushing c runs i to 2, equal to the
     * size, and appends.
     */
    public void PushProductDetail(ProductDetails productDetails){
        int i=0;
        for (;i<m_productDetails.size();++i){
            if (m_productDetails.get(i).getProductId().equals(productDetails.getProductId())) {
                break;
            }
        }
        // -1 marks a product not cached yet
        if (i>=m_productDetails.size()) {
            i=-1;
        }
        if (-1==i) {
            m_productDetails.add(productDetails);
        }
        else {
            m_productDetails.set(i,productDetails);
        }
    }
    /**
     * Linear search returning the first entry whose id equals product_id, or null if none; null
     * entries are skipped.
     */
    public ProductDetails GetProductDetails(String product_id){
        ProductDetails tmp = null;
        for (ProductDetails itr : m_productDetails) {
            if (null!=itr&&itr.getProductId().compareTo(product_id)==0) {
                tmp = itr;
                break;
            }
        }
        return tmp;
    }

    public void GetProductInfo(String product_type,ArrayList<String> productIds){
        // Each returned product is cached and reported in one onProductInfo event; a non-OK
        // response is only logged, so no event reaches the engine.
        m_Helper.GetProductInfo(product_type,productIds,new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(@NonNull BillingResult result,
                                                 @NonNull QueryProductDetailsResult detailsResult) {
                List<ProductDetails> productDetailsList = detailsResult.getProductDetailsList();
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    try {
                        JSONObject jo = new JSONObject();
                        jo.put("event", "onProductInfo");

                        JSONArray ja = new JSONArray();
                        for (ProductDetails item : productDetailsList) {
                            PushProductDetail(item);

                            JSONObject jo_product = new JSONObject();
                            jo_product.put("sku", item.getProductId());
                            // For one-time products, price is the store's formatted string and
                            // priceonly the amount from micros: 1990000 micros becomes 1.99,
                            // stored as a float.
                            if (BillingClient.ProductType.INAPP.equals(item.getProductType())) {
                                ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails =
                                        item.getOneTimePurchaseOfferDetails();
                                jo_product.put("currencycode",
                                        oneTimePurchaseOfferDetails.getPriceCurrencyCode());
                                jo_product.put("price",
                                        oneTimePurchaseOfferDetails.getFormattedPrice());
                                jo_product.put("priceonly", (float) (
                                        (double) oneTimePurchaseOfferDetails.getPriceAmountMicros() * 1e-6));
                            }
                            else if (BillingClient.ProductType.SUBS.equals(item.getProductType())) {
                                item.getSubscriptionOfferDetails();
                            }

                            ja.put(jo_product);
                        }

                        jo.put("products", ja);
                        m_Handler.sendMessage(
                                Message.obtain(m_Handler, 0, jo.toString()));
                    } catch (JSONException e) {
                        Log.e(TAG, "CInappBilling::ReqProductsInfo failed"+e.getMessage());
                    }
                }
                else {
                    Log.e(TAG, "CInappBilling::ReqProductsInfo falied"+result.getResponseCode());
                }
            }
        });
    }

    public void ReqProductsInfo(String strJsonData){
        // Stored before the readiness check, so isNonConsumableItem can use the config even when
        // the query is skipped because setup has not finished.
        m_strJsonInfos = strJsonData;
        if (null==m_Helper || !m_Helper.IsReady()){
            Log.i(TAG,"Not yet setup finish");
            return;
        }

        if (null==m_strJsonInfos || 0==m_strJsonInfos.length()) {
            Log.i(TAG,"req product info data invalid");
            return;
        }

        ArrayList<String> products = new ArrayList<String>();
        try {
            // If parsing fails partway, the ids collected so far are still queried.
            JSONArray ja = new JSONArray(m_strJsonInfos);

            for (int i=0;i< ja.length();++i) {
                JSONObject jo = new JSONObject(ja.getString(i));
                String product_id = jo.getString("pid");
                products.add(product_id);
            }
        } catch (JSONException e) {
            Log.d(TAG, "CInappBilling::ReqProductsInfo"+e.getMessage());
        }

        GetProductInfo(BillingClient.ProductType.INAPP,products);
    }

    /**
     * Marks a purchase in flight before launching; the outcome comes back through
     * onPurchasesUpdated.
     */
    public void PurchaseProductDetail(ProductDetails productDetail) {
        m_purchasing = true;
        if (null!=m_Helper) {
            m_Helper.Purchase(productDetail);
        }
        else{
            PurchaseFailed("helper invalid");
        }
    }

    /**
     * Cached details launch the flow at once; otherwise the product is queried first and the flow
     * starts from the callback, so "Purchase End" is logged before the purchase has really
     * started.
     */
    public void Purchase(String product_id){
        Log.i(TAG, "Purchase Begin");
        if (null==m_Helper || !m_Helper.IsReady()){
            PurchaseFailed("Setup Failed");
            Log.i(TAG, "Purchase not ready");
            return;
        }

        ProductDetails itr =null;
        if (null!=(itr=GetProductDetails(product_id))) {
            PurchaseProductDetail(itr);
        }
        else {
            {
                ArrayList<String> products = new ArrayList<String>();
                products.add(product_id);
                m_Helper.GetProductInfo(BillingClient.ProductType.INAPP, products, (result, detailsResult) -> {
                    List<ProductDetails> productDetailsList = detailsResult.getProductDetailsList();
                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // Only the first returned detail is used and cached, since a single id was
                        // asked for.
                        if (!productDetailsList.isEmpty()){
                            ProductDetails productDetails = productDetailsList.get(0);
                            PushProductDetail(productDetails);
                            PurchaseProductDetail(productDetails);
                        }
                        else {
                            PurchaseFailed("Purchase item not exist");
                        }
                    }
                    else {
                        Log.e(TAG, "CInappBilling::Purchase get item falied"+result.getResponseCode());
                        // Unlike GetProductInfo, a failed query is reported to the engine as a
                        // purchase failure.
                        PurchaseFailed("Purchase item invalid:"+result.getResponseCode());
                    }
                });
            }
        }

        Log.i(TAG, "Purchase End");
    }

    /**
     * Reports order id, signature as "receipt", raw purchase JSON, product id, token and whether
     * the product is non-consumable as "own"; m_purchasing is cleared even if building the JSON
     * fails.
     */
    public void PurchaseSuccess(Purchase purchase){
        try {
            JSONObject jo = new JSONObject();
            jo.put("event", "onPurchaseSuccess");
            jo.put("publisher", "ps");
            jo.put("orderId",purchase.getOrderId());
            jo.put("receipt",purchase.getSignature());
            jo.put("purchasedata",purchase.getOriginalJson().toString());
            jo.put("sku",getProductId(purchase));
            jo.put("own",isNonConsumableItem(getProductId(purchase)));
            jo.put("token",purchase.getPurchaseToken());
            Log.d(TAG,"success :"+getProductId(purchase));
            m_Handler.sendMessage(
                    Message.obtain(m_Handler, 0, jo.toString()));
            Log.d(TAG,"PruchaseSuccess");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        m_purchasing = false;
    }

    public void PurchaseFailed(String message) {
        PurchaseFailed(message,"","");
    }

    /**
     * orderId and token are added only when non-empty, so the one-argument overload sends just
     * event and msg; m_purchasing is cleared whether or not the message was sent.
     */
    public void PurchaseFailed(String message,String orderId,String token) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("event", "onPurchaseFailed");
            jo.put("msg", message);
            if (!orderId.isEmpty()){
                jo.put("orderId",orderId);
            }
            if (!token.isEmpty()) {
                jo.put("token",token);
            }
            m_Handler.sendMessage(
                    Message.obtain(m_Handler, 0, jo.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        m_purchasing = false;
        Log.d(TAG,"PruchaseFailed");
    }
    /**
     * Pending counts as the end of the in-flight purchase, so m_purchasing is cleared and
     * inventory replays can run again.
     */
    public void PurchasePending(Purchase purchase){
        try {
            JSONObject jo = new JSONObject();
            jo.put("event", "onPurchasePending");
            jo.put("sku",getProductId(purchase));
            jo.put("token",purchase.getPurchaseToken());
            m_Handler.sendMessage(
                    Message.obtain(m_Handler, 0, jo.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        m_purchasing = false;
    }
}
