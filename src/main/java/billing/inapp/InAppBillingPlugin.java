/*
 * Bridges Play billing to a host that receives JSON strings through an Android Handler: every
 * outcome is posted as Message.obtain(handler, 0, json) with an "event" field such as
 * onIabSetupFinish, onProductInfo, onPurchaseSuccess or onPurchaseFailed. setup must come first;
 * it parses the public key and creates and connects the BillingHelper. setProductIds then stores a
 * JSON list of product ids with non-consumable flags and queries their details into the
 * productDetails cache, which purchase reads before querying on demand. Purchase updates and
 * inventory results both pass through handlePurchase, which verifies the signature and then
 * acknowledges non-consumables or consumes the rest. The purchasing flag is set when a flow starts
 * or an update arrives and cleared by each success, pending or failure report; queryInventory
 * skips its work while the flag is set.
 */
package billing.inapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InAppBillingPlugin {
    protected static String TAG = "IAB";
    /* The Activity for service binding */
    protected Activity activity = null;
    /* product ids and non-consumable flags as a json string */
    protected String productIdsJson = null;
    //message handler
    protected Handler handler = null;
    //developer key
    protected String developerKey = "DeveloperKey";
    //managed billing helper
    protected BillingHelper helper = null;
    //cache products information
    protected ArrayList<ProductDetails> productDetails = new ArrayList<>();
    //purchasing flags
    protected boolean purchasing = false;

    /**
     * handler receives every event message and must be non-null before setup, since every callback
     * here posts to it.
     */
    public InAppBillingPlugin(Activity in_activity, Handler in_messagehandler, String in_developerkey) {
        activity = in_activity;
        handler = in_messagehandler;
        developerKey = in_developerkey;
    }

    // Launches the purchase flow for the first product returned by the query
    private void handlePurchaseResult(BillingResult billingResult, QueryProductDetailsResult result)
    {
        List<ProductDetails> productDetailsList = result.getProductDetailsList();
        // Only the first returned product is cached and launched.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)  {
            //check if the querued products is valid
            if(!productDetailsList.isEmpty()) {
                ProductDetails skuDetails = productDetailsList.get(0);
                cacheProductDetails(skuDetails);
                launchPurchaseFlow(skuDetails);
            } else {
                // An OK response with no products is reported as a failure, which also clears
                // purchasing.
                reportError("Purchase item not exist");
            }
        } else {
            Log.e(TAG, "CInappBilling::Purchase get item falied" + billingResult.getResponseCode());
            reportError("Purchase item invalid:" + billingResult.getResponseCode());
        }
    }

    /**
     * The returned listener is installed by setup through BillingHelper.startConnection, so it
     * sees the updates from every flow that is launched.
     */
    protected PurchasesUpdatedListener createPurchaseListener(){
        return new PurchasesUpdatedListener()
        {
            @Override
            public void onPurchasesUpdated(BillingResult googlePurchaseResult, List<Purchase> purchases)
            {
                //push purchasing flags
                purchasing = true;

                // A null list is reported as a user cancellation whatever the response code,
                // before the switch runs; an OK update with an empty list sends no event.
                if (purchases == null)
                {
                    reportError("User canceled");
                    Log.e(TAG, "purchased list is null");
                    return;
                }
                //判断购买结果
                switch (googlePurchaseResult.getResponseCode()) {
                    // Each purchase is handled on its own, so one update can send several events.
                    case BillingClient.BillingResponseCode.OK:
                        for (Purchase purchase : purchases) {
                            handlePurchase(purchase);
                        }
                        break;
                    case BillingClient.BillingResponseCode.USER_CANCELED:
                        reportError("User canceled");
                        break;
                    case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                        // handled like a successful purchase
                        for (Purchase purchase : purchases) {
                            handlePurchase(purchase);
                        }
                        break;
                    // Any other code becomes onPurchaseFailed with the code appended to the
                    // message.
                    default:
                        reportError("failed purchased :" + googlePurchaseResult.getResponseCode());
                        Log.e(TAG, "failed purchased :" + googlePurchaseResult.getResponseCode());
                        break;
                }
            }
        };
    }

    /**
     * Setup results and disconnections are posted as JSON events with what = 0 and the JSON text
     * as obj; a JSONException only prints its stack trace and sends nothing.
     */
    protected BillingClientStateListener createConnectionListener()
    {
        return new BillingClientStateListener()
        {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.d(TAG, "Billing service init connected.");
                try
                {
                    JSONObject msg = new JSONObject();
                    // Any code other than OK is reported as onIabSetupFail.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        msg.put("event", "onIabSetupFinish");
                    }
                    else {
                        msg.put("event", "onIabSetupFail");
                    }
                    handler.sendMessage(Message.obtain(handler, 0, msg.toString()));
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                // Only reports the loss; nothing here reconnects, and helper and the product cache
                // stay as they are.
                Log.d(TAG, "Billing service disconnected.");
                try
                {
                    JSONObject msg = new JSONObject();
                    msg.put("event", "onIabDisconnected");
                    handler.sendMessage(Message.obtain(handler, 0, msg.toString()));
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * After dispose, purchase reports "Setup Failed" and queryInventory and setProductIds log and
     * return, until setup creates a new helper; productIdsJson and the purchasing flag are kept.
     */
    public void dispose(){
        productDetails.clear();
        if(helper != null){
            helper.endConnection();
            helper = null;
        }
    }

    /**
     * Any state other than PENDING and PURCHASED is reported as failed. helper must be non-null
     * here.
     */
    protected void handlePurchase(Purchase purchase){
        switch (purchase.getPurchaseState()) {
            case Purchase.PurchaseState.PENDING:
                sendPurchasePending(purchase);
                break;
            case Purchase.PurchaseState.PURCHASED:
                // The signature is checked over the purchase's original JSON with the key from
                // setup; a mismatch is reported with its order id and token, and the purchase is
                // neither consumed nor acknowledged.
                if(!helper.verifySignature(purchase.getOriginalJson(), purchase.getSignature())){
                    sendPurchaseFailed("Signature verification failed for sku " + getSku(purchase), purchase.getOrderId(), purchase.getPurchaseToken());
                } else {
                    // Whether to keep or consume comes from productIdsJson, not from Play's
                    // product data; an id missing from it is treated as consumable and consumed.
                    if(isNonConsumable(getSku(purchase))){
                        // An already acknowledged non-consumable sends no event at all.
                        if (!purchase.isAcknowledged()) {
                            helper.acknowledgePurchase(purchase, new AcknowledgePurchaseResponseListener() {
                                @Override public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                    // Success is reported only once Play confirms the
                                    // acknowledgement; any other code becomes a failure carrying
                                    // the order id and token.
                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                        sendPurchaseSuccess(purchase);
                                    } else {
                                        sendPurchaseFailed("acknowledge purchase failed " + billingResult.getResponseCode(), purchase.getOrderId(), purchase.getPurchaseToken());
                                    }
                                }
                            });
                        }
                    }else{
                        // Consumable purchases are consumed before success is reported, so the
                        // host hears of success only once the product can be bought again.
                        helper.consumePurchase(purchase, new ConsumeResponseListener() {
                            @Override
                            public void onConsumeResponse(BillingResult billingResult,
                                          String purchaseToken) {
                                if( billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    sendPurchaseSuccess(purchase);
                                } else {
                                    sendPurchaseFailed("comsume purchase failed " + billingResult.getResponseCode(), purchase.getOrderId(), purchase.getPurchaseToken());
                                }
                            }
                        });
                    }
                }
                break;
            default:
                // Every other state is reported as a failure with the purchase's order id and
                // token.
                sendPurchaseFailed("unspecified state failed for sku " + getSku(purchase), purchase.getOrderId(),purchase.getPurchaseToken());
                break;
        }
    }

    /**
     * Linear search of the cache by exact product id; null entries are skipped, and null is
     * returned when no entry matches.
     */
    protected ProductDetails findProductDetails(String sku){
        for (ProductDetails skuDetail : productDetails){
            if(skuDetail == null){
                continue;
            }

            if (skuDetail.getProductId().compareTo(sku) == 0){
                return  skuDetail;
            }
        }
        return null;
    }

    protected void queryProductInfo(String skuType, ArrayList<String> skuList) {
        // helper must already exist; setProductIds checks that it is ready before calling here.
        helper.querySkuDetails(skuType, skuList, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult result) {
                List<ProductDetails> products = result.getProductDetailsList();
                // A code other than OK is only logged; no message reaches the handler.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    try {
                        JSONObject msg = new JSONObject();
                        msg.put("event", "onProductInfo");
                        JSONArray product_array = new JSONArray();
                        // Every returned product is cached, so a later purchase call for any of
                        // these ids launches directly without querying again.
                        for (ProductDetails productDetail : products) {
                            cacheProductDetails(productDetail);
                            JSONObject p = new JSONObject();
                            p.put("sku", productDetail.getProductId());
                            // Only one-time products get price fields; e.g. priceAmountMicros
                            // 990000 gives priceonly 0.99 as a float, next to the formatted price
                            // string. Subscription entries carry only their sku.
                            if( "inapp".equals(productDetail.getProductType())){
                                ProductDetails.OneTimePurchaseOfferDetails priceInfo = productDetail.getOneTimePurchaseOfferDetails();
                                p.put("currencycode",  priceInfo.getPriceCurrencyCode());
                                p.put("price", priceInfo.getFormattedPrice());
                                //micro--> 1e-6
                                p.put("priceonly", (float)( 1e-6 * priceInfo.getPriceAmountMicros()) );
                            }else if( "subs".equals(productDetail.getProductType())){
                                // subscription offers are not reported
                                productDetail.getSubscriptionOfferDetails();
                            }
                            product_array.put(p);
                        }
                        msg.put("products", product_array);
                        handler.sendMessage(Message.obtain(handler, 0, msg.toString()));
                    } catch (JSONException e) {
                        Log.e(TAG, "CInappBilling::ReqProductsInfo failed" + e.getMessage());
                    }
                } else {
                    Log.e(TAG, "CInappBilling::ReqProductsInfo falied" + billingResult.getResponseCode());
                }

            }
        });

    }
    /**
     * Setup Billing callbacks
     */
    public void setup(String info) {
        // info is a JSON object with "publickey" and "debuglog"; if parsing fails the error is
        // only printed, and the helper is still created and connected with whatever key was read
        // before the failure.
        String p_public_key = "";
        try
        {
            JSONObject con = new JSONObject(info);
            p_public_key = con.getString("publickey");
            con.getInt("debuglog");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        helper = new BillingHelper(activity, p_public_key);
        // Connecting is asynchronous; the outcome arrives as onIabSetupFinish or onIabSetupFail,
        // and until then purchase and setProductIds treat the helper as not ready.
        helper.startConnection(createConnectionListener(), createPurchaseListener());
    }

    /**
     * inventory items
     */
    public void queryInventory(boolean destroyOnFinish) {
        //	billingclient is not ready.
        if(helper == null || !helper.isReady()){
            Log.e(TAG, "InvenItems billingclient is not ready");
            return;
        }
        // Skipped while a flow is in progress; the flag is checked again in the callback because
        // it can change before the response arrives.
        if(true == purchasing){
            Log.d(TAG, "purchasing...");
            return;
        }
        // Only one-time products are listed; subscriptions are not queried here.
        helper.queryPurchases("inapp", new PurchasesResponseListener()
        {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases)
            {
                if(true == purchasing){
                    return;
                }
                // A code other than OK, or a JSONException, sends no onInvenItems message.
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                    try {
                        JSONArray pitems = new JSONArray();
                        if(purchases != null){
                            for (Purchase purchase : purchases) {
                                JSONObject item = new JSONObject();
                                item.put("orderId", purchase.getOrderId());
                                item.put("token", purchase.getPurchaseToken());
                                item.put("sku", getSku(purchase));
                                pitems.put(item);
                            }
                        }

                        // onInvenItems lists every owned purchase before any of them is handled,
                        // so the host gets the full list first and then one event per purchase.
                        JSONObject msg = new JSONObject();
                        msg.put("event", "onInvenItems");
                        msg.put("items", pitems);
                        handler.sendMessage(Message.obtain(handler, 0, msg.toString()));

                        // Owned purchases are then processed like new ones: an unconsumed
                        // consumable is consumed and reported as a success, an unacknowledged
                        // non-consumable is acknowledged, and a pending one is reported as
                        // pending.
                        if(purchases != null){
                            for (Purchase purchase : purchases) {
                                handlePurchase(purchase);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }
    /**
     * request purchase item
     */
    public void purchase(String sku) {
        Log.i(TAG, "Purchase Begin");
        // Without a connected client, the purchase fails at once as "Setup Failed".
        if(helper == null || !helper.isReady()){
            reportError("Setup Failed");
            Log.i(TAG, "Purchase not ready");
            return;
        }

        // A cached product launches straight away; otherwise the id is queried as "inapp", and
        // handlePurchaseResult launches the first product returned or reports that none exists.
        ProductDetails purchaseProductDetail = findProductDetails(sku);
        if(purchaseProductDetail != null){
            launchPurchaseFlow(purchaseProductDetail);
        }else{
            final ArrayList<String> skuList = new ArrayList<>();
            skuList.add(sku);
            helper.querySkuDetails("inapp", skuList, this::handlePurchaseResult);
        }

        // Logged before any asynchronous query finishes, so it does not mean the flow has started.
        Log.i(TAG, "Purchase End");
    }
    /**
     * Report a purchase failure with the given message
     */
    protected void reportError(String info) {
        sendPurchaseFailed(info, "", "");
    }

    protected void sendPurchaseFailed(String info, String orderid, String token){
        try
        {
            JSONObject msg = new JSONObject();
            msg.put("event", "onPurchaseFailed");
            msg.put("msg", info);
            //purchase object's orderid and token information
            if(!orderid.isEmpty()){
                msg.put("orderId", orderid);
            }
            if(!token.isEmpty()){
                msg.put("token", token);
            }
            handler.sendMessage(Message.obtain(handler, 0, msg.toString()));
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        // purchasing is cleared even if building the message failed, so queryInventory is not
        // blocked by a failed report.
        purchasing = false;
        Log.d(TAG, "PruchaseFailed");
    }

    protected void sendPurchasePending(Purchase purchase){
        try
        {
            JSONObject msg = new JSONObject();
            msg.put("event", "onPurchasePending");
            msg.put("sku", getSku(purchase));
            msg.put("token", purchase.getPurchaseToken());

            handler.sendMessage(Message.obtain(handler, 0, msg.toString()));
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        // A pending purchase clears purchasing even though it is not finished; its completion
        // arrives later as another purchase update.
        purchasing = false;
    }

    /**
     * purchasing is set before launching so that a concurrent queryInventory stays idle; with no
     * helper, the failure report clears it again.
     */
    public void launchPurchaseFlow(ProductDetails skuDetails){
        purchasing = true;
        if(helper != null){
            helper.launchBillingFlow(skuDetails);
        }else{
            reportError("helper invalid");
        }
    }

    protected void sendPurchaseSuccess(Purchase purchase){
        try
        {
            JSONObject msg = new JSONObject();
            msg.put("event", "onPurchaseSuccess");
            msg.put("publisher", "ps");
            msg.put("orderId", purchase.getOrderId());
            // receipt carries the signature and purchasedata the original JSON; own is true for
            // products marked non-consumable in productIdsJson.
            msg.put("receipt", purchase.getSignature());
            msg.put("purchasedata", purchase.getOriginalJson());
            msg.put("sku", getSku(purchase));
            msg.put("own", isNonConsumable(getSku(purchase)));
            msg.put("token", purchase.getPurchaseToken());

            Log.d(TAG, "success :" + purchase.getPurchaseToken());
            handler.sendMessage(Message.obtain(handler, 0, msg.toString()));
            Log.d(TAG, "PruchaseSuccess");
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        purchasing = false;
    }

    /**
     * Replaces the entry with the same product id or appends a new one, keeping one entry per id;
     * e.g. caching A, B, then A again leaves [A(new), B].
     */
    protected void cacheProductDetails(ProductDetails skuDetails){
        int skuIndex = -1;
        for( int i = 0 ; i < productDetails.size(); ++i )
        {
            if( Objects.equals(productDetails.get(i).getProductId(), skuDetails.getProductId()) ){
                skuIndex = i;
                break;
            }
        }
        if( -1 == skuIndex){
            productDetails.add(skuDetails);
        }else{
            productDetails.set(skuIndex, skuDetails);
        }
    }
    /**
     * request product detail
     */
    public void setProductIds(String info) {
        // The ids are stored even when the client is not ready, so isNonConsumable can use them,
        // but the details query runs only when this is called after setup has finished.
        productIdsJson = info;
        if(helper == null   || !helper.isReady()){
            Log.i(TAG, "Not yet setup finish");
            return;
        }
        if(productIdsJson == null || productIdsJson.length() == 0 ) {
            Log.i(TAG, "req product info data invalid");
            return;
        }
        ArrayList<String> skuList = new ArrayList<>();
        try {
            JSONArray jso = new JSONArray(productIdsJson);
            JSONObject pinfo;
            for(int i=0;i<jso.length();++i)
            {
                pinfo = new JSONObject(jso.getString(i));
                skuList.add(pinfo.getString("pid"));
            }
        } catch (JSONException e) {
            // A malformed element stops parsing, but ids read before it are still queried; e.g. a
            // bad third element leaves the first two in skuList.
            Log.d(TAG, "CInappBilling::ReqProductsInfo" + e.getMessage());
        }
        queryProductInfo("inapp",skuList);
    }

    /**
     * Returns the first product id of the purchase, or an empty string
     */
    protected String getSku(Purchase purchase) {
        ArrayList<String> skus = purchase.getSkus();
        if(!skus.isEmpty())
        {
            return skus.get(0);
        }
        return "";
    }

    /**
     * Parses productIdsJson again on every call. For
     * [{"pid":"a","nonconsumable":0},{"pid":"b","nonconsumable":1}], "b" gives true and "a" gives
     * false; an unknown id, an empty or null list, or a parse error reached before a match gives
     * false.
     */
    protected boolean isNonConsumable(String sku){
        if(productIdsJson == null || productIdsJson.length() == 0 ) {
            return false;
        }
        try
        {
            JSONArray ja = new JSONArray(productIdsJson);
            JSONObject jo;
            for(int i = 0;i < ja.length(); ++i)
            {
                jo = new JSONObject(ja.getString(i));
                if(sku.compareTo(jo.getString("pid")) == 0){
                    int nonconsumable = jo.getInt("nonconsumable");
                    if(1 == nonconsumable){
                        return true;
                    }
                }
            }
        }
        catch (JSONException e) {
            Log.e(TAG, "CInappBilling::isNonConsumableItem" + e.getMessage());
        }
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

}
