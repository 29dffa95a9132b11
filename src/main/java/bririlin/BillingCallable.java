/*
 * Runs one of several background jobs, chosen by taskType, against a billing client or a click-URL
 * appender held in context. Tasks 0 to 5 build a Parcel by hand from the client's package name,
 * its flags and the payload, pass it to I0 with a request code, and read a Bundle or an int from
 * the reply. Tasks 1 to 5 hand their outcome to the listener in callback and return null, while
 * task 0 returns the reply Bundle to the caller. Tasks 6 and above add an "ms" signal query
 * parameter to URLs, and they throw when no signal is obtained.
 */
package bririlin;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.google.android.gms.internal.ads.q7;
import com.google.android.gms.internal.ads.u7;
import com.google.android.gms.internal.play_billing.j1_2;
import com.google.android.gms.internal.play_billing.k2_2;
import com.google.android.gms.internal.play_billing.m2_2;
import com.google.android.gms.internal.play_billing.o2_2;
import com.google.android.gms.internal.play_billing.r_2;
import com.revenuecat.purchases.google.e_2;
import com.revenuecat.purchases.google.f_2;
import app.quiz.AlphabetRepository;
import j2.ClickUrlAppender;
import j2.ConsumeParams;
import e2.Logger;
import w2.ObjectWrapper;
import w2.ViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One Callable covers every task, so the casts in call() hold only when the constructor arguments
 * match the types that the chosen taskType case expects.
 */
public final class BillingCallable implements Callable {
   /**
    * Holds the per-task input: an item id, an item type, params, a Uri or a list of Uris.
    */
   public final Object payload;
   /**
    * Holds the listener for tasks 1 to 5, a second item-type string for task 0, and a ViewHolder
    * for tasks 6 and above.
    */
   public final Object callback;
   /**
    * Holds a BillingClientImpl for tasks 0 to 5 and a ClickUrlAppender for the rest.
    */
   public final Object context;
   /**
    * Selects the switch branch in call(). Values 0 to 6 have their own case, and every other
    * value, including negative ones, runs the default impression-URL branch.
    */
   public final int taskType;

   @Override
   public Object call() throws Exception {
      switch(this.taskType) {
      // Has no try block, so any exception from the Parcel exchange propagates out of call(). It
      // does not reach a listener.
      case 0: {
         BillingClientImpl client = (BillingClientImpl)this.context;
         String itemId = (String)this.payload;
         String itemType = (String)this.callback;
         j1_2 service = client.service;
         String packageName = client.applicationContext.getPackageName();
         com.google.android.gms.internal.play_billing.b0_2 binder = (com.google.android.gms.internal.play_billing.b0_2)service;
         Parcel data = binder.T();
         // The request carries the leading int 3, then the package name, the item id, the item
         // type and a trailing null string, in that order.
         data.writeInt(3);
         data.writeString(packageName);
         data.writeString(itemId);
         data.writeString(itemType);
         data.writeString(null);
         Parcel reply = binder.I0(data, 3);
         Bundle response = (Bundle)k2_2.a(reply, Bundle.CREATOR);
         reply.recycle();
         return response;
      }
      // Pages through owned purchases and collects them across pages. If any page fails, the
      // collected list is discarded and the result carries items = null.
      case 1: {
         BillingClientImpl client = (BillingClientImpl)this.context;
         String itemType = (String)this.payload;
         r_2.e("BillingClient", "Querying owned items, item type: ".concat(String.valueOf(itemType)));
         ArrayList purchases = new ArrayList();
         // The extra-params Bundle is built once and reused unchanged for every page request.
         Bundle extraParams = r_2.b(client.extraParamsSupported, client.api19Supported, client.purchasesBundleFlag, client.subscriptionPendingPurchasesSupported, client.libraryVersion);
         // A null token on the first request asks for the first page. Each later request sends the
         // token from the previous response, so a response token "abc" is sent back on the next
         // pass.
         String continuationToken = null;
         PurchasesResult result;

         // Pages through the owned purchases until no continuation token is returned.
         pages:
         while(true) {
            Bundle response;
            try {
               // When extraParamsSupported is set, the request uses code 11 and appends the
               // extra-params Bundle. Otherwise it uses code 4 with leading int 3 and no Bundle.
               if(client.extraParamsSupported) {
                  j1_2 service = client.service;
                  // The leading int is 19 when api19Supported is set and 9 otherwise.
                  int apiVersion = client.api19Supported ? 19 : 9;
                  String packageName = client.applicationContext.getPackageName();
                  com.google.android.gms.internal.play_billing.b0_2 binder = (com.google.android.gms.internal.play_billing.b0_2)service;
                  Parcel data = binder.T();
                  data.writeInt(apiVersion);
                  data.writeString(packageName);
                  data.writeString(itemType);
                  data.writeString(continuationToken);
                  int parcelFlag = k2_2.a;
                  data.writeInt(1);
                  extraParams.writeToParcel(data, 0);
                  Parcel reply = binder.I0(data, 11);
                  response = (Bundle)k2_2.a(reply, Bundle.CREATOR);
                  reply.recycle();
               } else {
                  j1_2 service = client.service;
                  String packageName = client.applicationContext.getPackageName();
                  com.google.android.gms.internal.play_billing.b0_2 binder = (com.google.android.gms.internal.play_billing.b0_2)service;
                  Parcel data = binder.T();
                  data.writeInt(3);
                  data.writeString(packageName);
                  data.writeString(itemType);
                  data.writeString(continuationToken);
                  Parcel reply = binder.I0(data, 4);
                  response = (Bundle)k2_2.a(reply, Bundle.CREATOR);
                  reply.recycle();
               }
            } catch (Exception e) {
               r_2.g("BillingClient", "Got exception trying to get purchasesm try to reconnect", e);
               result = new PurchasesResult(BillingResponses.SERVICE_DISCONNECTED, null, 1);
               break;
            }

            // Any result other than the shared OK instance ends paging with that result. The
            // comparison is by reference, so a different object with the same values still counts
            // as a failure.
            BillingResult checkResult = AlphabetRepository.billingResultFromBundle(response, "getPurchase()");
            if(checkResult != BillingResponses.OK) {
               result = new PurchasesResult(checkResult, null, 1);
               break;
            }

            // Once the check passes, the code expects all three lists to be present and
            // index-aligned. A missing list, or a signature list shorter than the data list,
            // throws outside the try block.
            ArrayList<String> skus = response.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
            ArrayList<String> purchaseDataList = response.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatures = response.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");

            // A JSONException on any one entry abandons the whole query with INTERNAL_ERROR,
            // including the purchases already decoded on earlier pages.
            for(int i = 0; i < purchaseDataList.size(); ++i) {
               String purchaseData = purchaseDataList.get(i);
               String signature = signatures.get(i);
               r_2.e("BillingClient", "Sku is owned: ".concat(String.valueOf(skus.get(i))));
               Purchase purchase;
               try {
                  purchase = new Purchase(purchaseData, signature);
               } catch (JSONException e) {
                  r_2.g("BillingClient", "Got an exception trying to decode the purchase!", e);
                  result = new PurchasesResult(BillingResponses.INTERNAL_ERROR, null, 1);
                  break pages;
               }

               // An empty or null token is only reported, and the purchase is still added to the
               // list.
               if(TextUtils.isEmpty(purchase.getPurchaseToken())) {
                  r_2.f("BillingClient", "BUG: empty/null token!");
               }

               purchases.add(purchase);
            }

            // A missing key gives null, which TextUtils.isEmpty treats as empty, so paging ends
            // and OK is returned with everything collected.
            continuationToken = response.getString("INAPP_CONTINUATION_TOKEN");
            r_2.e("BillingClient", "Continuation token: ".concat(String.valueOf(continuationToken)));
            if(TextUtils.isEmpty(continuationToken)) {
               result = new PurchasesResult(BillingResponses.OK, purchases, 1);
               break;
            }
         }

         // On failure the items are null, so the listener receives b_2.n in place of a list
         // together with the failure result.
         List items = result.items;
         if(items != null) {
            ((PurchasesResponseListener)this.callback).onQueryPurchasesResponse(result.billingResult, items);
         } else {
            PurchasesResponseListener listener = (PurchasesResponseListener)this.callback;
            BillingResult billingResult = result.billingResult;
            m2_2 ignored = o2_2.k;
            listener.onQueryPurchasesResponse(billingResult, com.google.android.gms.internal.play_billing.b_2.n);
         }
         return null;
      }
      // Mirrors task 1 for purchase history but always uses code 9, leading int 6 and the
      // extra-params Bundle. The null result on success is passed straight to the listener.
      case 2: {
         BillingClientImpl client = (BillingClientImpl)this.context;
         String itemType = (String)this.payload;
         r_2.e("BillingClient", "Querying purchase history, item type: ".concat(String.valueOf(itemType)));
         ArrayList records = new ArrayList();
         Bundle extraParams = r_2.b(client.extraParamsSupported, client.api19Supported, client.purchasesBundleFlag, client.subscriptionPendingPurchasesSupported, client.libraryVersion);
         String continuationToken = null;
         PurchasesResult result;

         pages:
         while(true) {
            // The support flag is read again before every page, so clearing it between pages ends
            // the loop with FEATURE_NOT_SUPPORTED and drops the records gathered so far.
            if(!client.purchaseHistorySupported) {
               r_2.f("BillingClient", "getPurchaseHistory is not supported on current device");
               result = new PurchasesResult(BillingResponses.FEATURE_NOT_SUPPORTED, null, 0);
               break;
            }

            Bundle response;
            try {
               j1_2 service = client.service;
               String packageName = client.applicationContext.getPackageName();
               com.google.android.gms.internal.play_billing.b0_2 binder = (com.google.android.gms.internal.play_billing.b0_2)service;
               Parcel data = binder.T();
               data.writeInt(6);
               data.writeString(packageName);
               data.writeString(itemType);
               data.writeString(continuationToken);
               int parcelFlag = k2_2.a;
               data.writeInt(1);
               extraParams.writeToParcel(data, 0);
               Parcel reply = binder.I0(data, 9);
               response = (Bundle)k2_2.a(reply, Bundle.CREATOR);
               reply.recycle();
            } catch (RemoteException e) {
               r_2.g("BillingClient", "Got exception trying to get purchase history, try to reconnect", e);
               result = new PurchasesResult(BillingResponses.SERVICE_DISCONNECTED, null, 0);
               break;
            }

            BillingResult checkResult = AlphabetRepository.billingResultFromBundle(response, "getPurchaseHistory()");
            if(checkResult != BillingResponses.OK) {
               result = new PurchasesResult(checkResult, null, 0);
               break;
            }

            ArrayList<String> skus = response.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
            ArrayList<String> purchaseDataList = response.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatures = response.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");

            for(int i = 0; i < purchaseDataList.size(); ++i) {
               String purchaseData = purchaseDataList.get(i);
               String signature = signatures.get(i);
               r_2.e("BillingClient", "Purchase record found for sku : ".concat(String.valueOf(skus.get(i))));
               PurchaseHistoryRecord record;
               try {
                  record = new PurchaseHistoryRecord(purchaseData, signature);
               } catch (JSONException e) {
                  r_2.g("BillingClient", "Got an exception trying to decode the purchase!", e);
                  result = new PurchasesResult(BillingResponses.INTERNAL_ERROR, null, 0);
                  break pages;
               }

               JSONObject recordJson = record.c;
               // The token is read from "token", falling back to "purchaseToken", so a record with
               // only "purchaseToken": "t1" passes the check.
               if(TextUtils.isEmpty(recordJson.optString("token", recordJson.optString("purchaseToken")))) {
                  r_2.f("BillingClient", "BUG: empty/null token!");
               }

               records.add(record);
            }

            continuationToken = response.getString("INAPP_CONTINUATION_TOKEN");
            r_2.e("BillingClient", "Continuation token: ".concat(String.valueOf(continuationToken)));
            if(TextUtils.isEmpty(continuationToken)) {
               result = new PurchasesResult(BillingResponses.OK, records, 0);
               break;
            }
         }

         ((PurchaseHistoryResponseListener)this.callback).onPurchaseHistoryResponse(result.billingResult, result.items);
         // Falls through to the final return null.
         break;
      }
      // Queries product details in batches and always calls the listener once, passing every
      // detail collected so far, even when a later batch fails.
      case 3: {
         BillingClientImpl client = (BillingClientImpl)this.context;
         ProductDetailsParams params = (ProductDetailsParams)this.payload;
         ProductDetailsResponseListener listener = (ProductDetailsResponseListener)this.callback;
         client.getClass();
         String debugMessage = "";
         ArrayList productDetailsList = new ArrayList();
         // The request type comes from the first product only, and it is sent for every batch. An
         // empty products list makes get(0) throw before any listener call.
         String productType = ((ProductDetailsRequest)params.products.get(0)).productType;
         List products = params.products;
         int size = products.size();
         // Because start begins at 0 and only grows, batches are half-open ranges. With 45
         // products they are [0,20), [20,40) and [40,45), and start then becomes 60, which ends
         // the loop with code 0.
         int start = 0;
         int responseCode;

         // Queries the product details in batches of 20.
         while(true) {
            if(start >= size) {
               responseCode = 0;
               break;
            }

            int end = start + 20;
            // Clamps the batch end to the list size, so the last batch may be shorter than 20.
            int batchEnd = end > size ? size : end;
            // Copies the sublist so the batch does not depend on later changes to products.
            ArrayList batch = new ArrayList(products.subList(start, batchEnd));
            ArrayList<String> productIds = new ArrayList<>();
            int batchSize = batch.size();

            for(int i = 0; i < batchSize; ++i) {
               productIds.add(((ProductDetailsRequest)batch.get(i)).productId);
            }

            Bundle request = new Bundle();
            request.putStringArrayList("ITEM_ID_LIST", productIds);
            request.putString("playBillingLibraryVersion", client.libraryVersion);

            // Leaving this block by break failed, or by reaching its end, runs the shared
            // fallthrough that sets code 6. A plain break leaves the loop directly with the code
            // already chosen.
            failed: {
               Bundle response;
               try {
                  j1_2 service = client.service;
                  String packageName = client.applicationContext.getPackageName();
                  boolean pendingForSubscriptions;
                  // The extra flag is added only when api19Supported and
                  // subscriptionPendingPurchasesSupported are both set.
                  if(client.api19Supported && client.subscriptionPendingPurchasesSupported) {
                     pendingForSubscriptions = true;
                  } else {
                     pendingForSubscriptions = false;
                  }

                  String libraryVersion = client.libraryVersion;
                  Bundle extraParams = new Bundle();
                  extraParams.putString("playBillingLibraryVersion", libraryVersion);
                  extraParams.putBoolean("enablePendingPurchases", true);
                  extraParams.putString("SKU_DETAILS_RESPONSE_FORMAT", "PRODUCT_DETAILS");
                  if(pendingForSubscriptions) {
                     extraParams.putBoolean("enablePendingPurchaseForSubscriptions", true);
                  }

                  ArrayList<String> offerIdTokens = new ArrayList<>();
                  ArrayList<String> serializedDocIds = new ArrayList<>();
                  int count = batch.size();
                  boolean hasOfferIdToken = false;

                  for(int i = 0; i < count; ++i) {
                     ProductDetailsRequest product = (ProductDetailsRequest)batch.get(i);
                     offerIdTokens.add(null);
                     hasOfferIdToken |= !TextUtils.isEmpty(null);
                     // The NullPointerException is thrown inside the try block, so any
                     // "first_party" product ends in the catch below with "An internal error
                     // occurred." and code 6.
                     if(product.productType.equals("first_party")) {
                        throw new NullPointerException("Serialized DocId is required for constructing ExtraParams to query ProductDetails for all first party products.");
                     }
                  }

                  if(hasOfferIdToken) {
                     extraParams.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
                  }

                  if(!serializedDocIds.isEmpty()) {
                     extraParams.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocIds);
                  }

                  com.google.android.gms.internal.play_billing.b0_2 binder = (com.google.android.gms.internal.play_billing.b0_2)service;
                  Parcel data = binder.T();
                  data.writeInt(17);
                  data.writeString(packageName);
                  data.writeString(productType);
                  int parcelFlag = k2_2.a;
                  data.writeInt(1);
                  request.writeToParcel(data, 0);
                  data.writeInt(1);
                  extraParams.writeToParcel(data, 0);
                  // The Parcel carries the leading int 17, the package name, the product type, the
                  // request Bundle of ids and then the extra-params Bundle, each Bundle preceded
                  // by a 1.
                  Parcel reply = binder.I0(data, 901);
                  response = (Bundle)k2_2.a(reply, Bundle.CREATOR);
                  reply.recycle();
               } catch (Exception e) {
                  r_2.g("BillingClient", "queryProductDetailsAsync got a remote exception (try to reconnect).", e);
                  debugMessage = "An internal error occurred.";
                  break failed;
               }

               // A null reply stops all batches with code 4.
               if(response == null) {
                  r_2.f("BillingClient", "queryProductDetailsAsync got empty product details response.");
                  debugMessage = "Item is unavailable for purchase.";
                  responseCode = 4;
                  break;
               }

               // When DETAILS_LIST is present and non-null, every entry is decoded and the loop
               // moves on to the next batch. A present but null list stops with code 4.
               if(response.containsKey("DETAILS_LIST")) {
                  ArrayList<String> detailsList = response.getStringArrayList("DETAILS_LIST");
                  if(detailsList != null) {
                     for(int i = 0; i < detailsList.size(); ++i) {
                        String detailsJson = detailsList.get(i);
                        ProductDetails details;
                        try {
                           details = new ProductDetails(detailsJson);
                        } catch (JSONException e) {
                           r_2.g("BillingClient", "Got a JSON exception trying to decode ProductDetails. \n Exception: ", e);
                           debugMessage = "Error trying to decode SkuDetails.";
                           // One undecodable entry stops the query with code 6. The details
                           // already added, including earlier ones from this batch, stay in the
                           // list sent to the listener.
                           break failed;
                        }

                        r_2.e("BillingClient", "Got product details: ".concat(details.toString()));
                        productDetailsList.add(details);
                     }

                     start = end;
                     continue;
                  }

                  r_2.f("BillingClient", "queryProductDetailsAsync got null response list");
                  debugMessage = "Item is unavailable for purchase.";
                  responseCode = 4;
                  break;
               }

               // Without DETAILS_LIST, the code and message come from r_2.a and r_2.d. A nonzero
               // code is passed on unchanged.
               responseCode = r_2.a(response, "BillingClient");
               debugMessage = r_2.d(response, "BillingClient");
               if(responseCode != 0) {
                  r_2.f("BillingClient", "getSkuDetails() failed for queryProductDetailsAsync. Response code: " + responseCode);
                  break;
               }

               // A zero code with no details list is not treated as success. Control leaves the
               // block and gets code 6.
               r_2.f("BillingClient", "getSkuDetails() returned a bundle with neither an error nor a product detail list for queryProductDetailsAsync.");
            }

            responseCode = 6;
            break;
         }

         // The message stays "" when the batches succeed, and for a nonzero code it is whatever
         // r_2.d returned.
         BillingResult billingResult = new BillingResult();
         billingResult.responseCode = responseCode;
         billingResult.debugMessage = debugMessage;
         listener.onProductDetailsResponse(billingResult, productDetailsList);
         break;
      }
      // Consumes the purchase identified by the token in params. The listener gets the result and
      // the token, or SERVICE_DISCONNECTED if any exception is thrown.
      case 4: {
         BillingClientImpl client = (BillingClientImpl)this.context;
         ConsumeParams params = (ConsumeParams)this.payload;
         f_2 listener = (f_2)this.callback;
         client.getClass();
         String debugMessage = "";
         String purchaseToken = params.purchaseToken;

         try {
            r_2.e("BillingClient", "Consuming purchase with token: " + purchaseToken);
            int responseCode;
            // With extra params, code 12 returns a Bundle holding RESPONSE_CODE and a debug
            // message. Without them, code 5 returns a bare int, and the debug message stays "".
            if(client.extraParamsSupported) {
               j1_2 service = client.service;
               String packageName = client.applicationContext.getPackageName();
               boolean extraParamsSupported = client.extraParamsSupported;
               String libraryVersion = client.libraryVersion;
               Bundle extraParams = new Bundle();
               if(extraParamsSupported) {
                  extraParams.putString("playBillingLibraryVersion", libraryVersion);
               }

               com.google.android.gms.internal.play_billing.b0_2 binder = (com.google.android.gms.internal.play_billing.b0_2)service;
               Parcel data = binder.T();
               data.writeInt(9);
               data.writeString(packageName);
               data.writeString(purchaseToken);
               int parcelFlag = k2_2.a;
               data.writeInt(1);
               extraParams.writeToParcel(data, 0);
               Parcel reply = binder.I0(data, 12);
               Bundle response = (Bundle)k2_2.a(reply, Bundle.CREATOR);
               reply.recycle();
               // Bundle.getInt yields 0 when RESPONSE_CODE is absent, which takes the success
               // branch below.
               responseCode = response.getInt("RESPONSE_CODE");
               debugMessage = r_2.d(response, "BillingClient");
            } else {
               j1_2 service = client.service;
               String packageName = client.applicationContext.getPackageName();
               com.google.android.gms.internal.play_billing.b0_2 binder = (com.google.android.gms.internal.play_billing.b0_2)service;
               Parcel data = binder.T();
               data.writeInt(3);
               data.writeString(packageName);
               data.writeString(purchaseToken);
               Parcel reply = binder.I0(data, 5);
               responseCode = reply.readInt();
               reply.recycle();
            }

            BillingResult billingResult = new BillingResult();
            billingResult.responseCode = responseCode;
            billingResult.debugMessage = debugMessage;
            // Only code 0 takes the success branch. Either way, the same BillingResult is passed
            // to the listener.
            if(responseCode == 0) {
               r_2.e("BillingClient", "Successfully consumed purchase.");
            } else {
               r_2.f("BillingClient", "Error consuming purchase with token. Response code: " + responseCode);
            }

            listener.a(billingResult, purchaseToken);
         } catch (Exception e) {
            r_2.g("BillingClient", "Error consuming purchase!", e);
            listener.a(BillingResponses.SERVICE_DISCONNECTED, purchaseToken);
         }
         return null;
      }
      // Acknowledges a purchase by token using code 902. The listener's c method is called exactly
      // once, with either the parsed result or SERVICE_DISCONNECTED.
      case 5: {
         BillingClientImpl client = (BillingClientImpl)this.context;
         AcknowledgePurchaseParams params = (AcknowledgePurchaseParams)this.payload;
         e_2 listener = (e_2)this.callback;
         client.getClass();
         Bundle response;
         BillingResult billingResult;

         try {
            j1_2 service = client.service;
            String packageName = client.applicationContext.getPackageName();
            String purchaseToken = params.purchaseToken;
            String libraryVersion = client.libraryVersion;
            Bundle extraParams = new Bundle();
            extraParams.putString("playBillingLibraryVersion", libraryVersion);
            com.google.android.gms.internal.play_billing.b0_2 binder = (com.google.android.gms.internal.play_billing.b0_2)service;
            Parcel data = binder.T();
            data.writeInt(9);
            data.writeString(packageName);
            data.writeString(purchaseToken);
            int parcelFlag = k2_2.a;
            data.writeInt(1);
            extraParams.writeToParcel(data, 0);
            // The request carries the leading int 9, the package name, the token and a Bundle
            // holding the library version.
            Parcel reply = binder.I0(data, 902);
            response = (Bundle)k2_2.a(reply, Bundle.CREATOR);
            reply.recycle();
         } catch (Exception e) {
            r_2.g("BillingClient", "Error acknowledge purchase!", e);
            billingResult = BillingResponses.SERVICE_DISCONNECTED;
            listener.c(billingResult);
            return null;
         }

         // Only the exchange is inside the try block, so exceptions from reading the reply
         // propagate out of call().
         int responseCode = r_2.a(response, "BillingClient");
         String debugMessage = r_2.d(response, "BillingClient");
         billingResult = new BillingResult();
         billingResult.responseCode = responseCode;
         billingResult.debugMessage = debugMessage;
         listener.c(billingResult);
         return null;
      }
      // Adds signals to a single click URL. The returned Uri must carry an "ms" query parameter,
      // or call() throws.
      case 6: {
         ClickUrlAppender appender = (ClickUrlAppender)this.context;
         Uri clickUrl = (Uri)this.payload;
         ViewHolder viewWrapper = (ViewHolder)this.callback;
         appender.getClass();

         try {
            // If a u7 is thrown, clickUrl keeps its original value. The call then succeeds only if
            // the original URL already had "ms".
            clickUrl = appender.signalsClient.a(clickUrl, appender.context, (View)ObjectWrapper.unwrap(viewWrapper), null);
         } catch (u7 e) {
            Logger.logThrowable("", e);
         }

         // Success is judged only by whether "ms" is present, not by its value.
         if(clickUrl.getQueryParameter("ms") == null) {
            throw new Exception("Failed to append spam signals to click url.");
         } else {
            return clickUrl;
         }
      }
      // Adds the view signal string as "ms" to each Google URL in the payload list. Every other
      // URL is kept unchanged, so the result has the same size and order as the input.
      default: {
         ClickUrlAppender appender = (ClickUrlAppender)this.context;
         List impressionUrls = (List)this.payload;
         ViewHolder viewWrapper = (ViewHolder)this.callback;
         q7 signalsSource = appender.signalsClient.b;
         String signals = "";
         // With no signals source, signals stays "", and the check below throws.
         if(signalsSource != null) {
            signals = signalsSource.f(appender.context, (View)ObjectWrapper.unwrap(viewWrapper), null);
         }

         // Fails the whole task rather than returning URLs without signals.
         if(TextUtils.isEmpty(signals)) {
            throw new Exception("Failed to get view signals.");
         } else {
            ArrayList result = new ArrayList();

            for(Uri uri : (List<Uri>)impressionUrls) {
               // Uses the appender's domain and path-prefix lists to decide. For example, a URL
               // that fails isGoogleUrl is added to the result as given.
               if(!ClickUrlAppender.isGoogleUrl(uri, appender.googleDomains, appender.googlePathPrefixes)) {
                  Logger.log("Not a Google URL: ".concat(String.valueOf(uri)));
               } else {
                  uri = ClickUrlAppender.appendQueryParameter(uri, "ms", signals);
               }

               result.add(uri);
            }

            // The result is empty only when the input list is empty, because every input URL is
            // added.
            if(result.isEmpty()) {
               throw new Exception("Empty impression URLs result.");
            } else {
               return result;
            }
         }
      }
      }
      // Reached only by tasks 2 and 3, which leave the switch with break.
      return null;
   }

   /**
    * The argument order is context, payload, callback, taskType, which differs from the field
    * order, so callers must pass the target object first.
    */
   public BillingCallable(Object context, Object payload, Object callback, int taskType) {
      this.taskType = taskType;
      this.context = context;
      this.payload = payload;
      this.callback = callback;
   }
}
