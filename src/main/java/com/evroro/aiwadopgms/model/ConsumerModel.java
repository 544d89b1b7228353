/*
 * Sends consumer lookups, lead, case and purchase calls to the app's own backend (JsonRequest with
 * the user's access token) and to a CRM REST API (ExternalJsonRequest with an SFToken), then
 * passes each result to a presenter view callback. Every call builds a URL or JSON body, sets the
 * default retry policy, turns off Volley caching and adds the request to the application queue.
 * The listeners then parse the reply and call the view. Purchase sync runs as a chain:
 * checkCreateDate labels how old the consumer's last purchase is, GetListProductNotSync marks the
 * cart lines that are already synced, postSfPurchase creates a header for the unmarked lines, and
 * postSfPurchaseDetail adds those lines. The match flags on the shared CartItemDetail list carry
 * state from one step of this chain to the next.
 */
package com.evroro.aiwadopgms.model;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.evroro.aiwadopgms.OrderCartHolder;
import com.evroro.aiwadopgms.MyApplication;
import com.evroro.aiwadopgms.SettingsMy;
import com.evroro.aiwadopgms.api.EndPoints;
import com.evroro.aiwadopgms.api.JsonRequest;
import com.evroro.aiwadopgms.api.ExternalJsonRequest;
import com.evroro.aiwadopgms.entities.CartItem;
import com.evroro.aiwadopgms.entities.CartItemDetail;
import com.evroro.aiwadopgms.entities.Consumer;
import com.evroro.aiwadopgms.entities.Customer;
import com.evroro.aiwadopgms.entities.ProductGift;
import com.evroro.aiwadopgms.entities.SFToken;
import com.evroro.aiwadopgms.entities.User;
import com.evroro.aiwadopgms.presenter.ConsumerPresenter;
import com.evroro.aiwadopgms.utils.MsgUtils;
import com.evroro.aiwadopgms.utils.Utils;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsumerModel {
    /**
     * Each constructor sets only one of these three view fields, so an instance holds the callback
     * for that constructor alone. The lookup, lead, consumer and case methods report to
     * viewConsummer, the gift list reports to viewConsummerGift, and the purchase chain reports to
     * viewConsummerOrderSuccess.
     */
    private ConsumerPresenter.ViewConsummer viewConsummer;
    private ConsumerPresenter.ViewConsummerGift viewConsummerGift;
    private ConsumerPresenter.ViewConsummerOrder viewConsummerOrderSuccess;

    public ConsumerModel(ConsumerPresenter.ViewConsummer viewConsummer) {
        this.viewConsummer = viewConsummer;
    }

    public ConsumerModel(ConsumerPresenter.ViewConsummerGift viewConsummerGift) {
        this.viewConsummerGift = viewConsummerGift;
    }

    public ConsumerModel(ConsumerPresenter.ViewConsummerOrder viewConsummerOrderSuccess) {
        this.viewConsummerOrderSuccess = viewConsummerOrderSuccess;
    }

    // Escapes a value placed inside a quoted SOQL literal
    private static String escapeSoql(String value) {
        // Backslashes are doubled before quotes are escaped, so the backslash added in front of a
        // quote is not doubled again. For example, O'Neil becomes O\'Neil, and a\b becomes a\\b.
        return value == null ? null : value.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * Looks up a consumer by phone on the app backend, using the phone formatted into the
     * EndPoints template. Each element of the results array is parsed with Gson and passed to
     * onCheckConsummerSuccess, so the view is called once per match. An empty array calls
     * onCheckConsummerNotData with an empty string.
     */
    public void checkConsummer(final User user, final FragmentActivity fragment, String phone) {
        String URL = String.format(EndPoints.CHECK_EXIST_CONSUMER, phone);
        final JsonRequest jsonRequest = new JsonRequest(Request.Method.GET, URL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject respon) {
                        try {
                            // results is read as text with optString and then reparsed. A missing
                            // key gives an empty string, which the JSONArray constructor rejects
                            // with a JSONException; that exception is only printed, so no view
                            // callback runs.
                            final JSONArray jsonResults = new JSONArray(respon.optString("results"));
                            if (jsonResults.length() > 0) {
                                Consumer consumer;
                                for (int i = 0; i < jsonResults.length(); i++) {
                                    JSONObject jsonResult = jsonResults.getJSONObject(i);
                                    consumer = Utils.getGsonParser().fromJson(jsonResult.toString(), Consumer.class);
                                    viewConsummer.onCheckConsummerSuccess(consumer);
                                }
                            } else {
                                viewConsummer.onCheckConsummerNotData("");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                viewConsummer.onCheckConsummerError(error.getMessage());
            }
        }, fragment.getSupportFragmentManager(), user.getAccessToken());
        // These three steps end every request in this class: the default retry policy, no Volley
        // cache so each call reaches the server, and queuing under a shared tag.
        jsonRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        jsonRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(jsonRequest, "main_activity_requests");
    }

    /**
     * Queries the CRM Account object for an exact phone match, with the phone escaped and quoted
     * into the WHERE clause. Every reply is logged through SettingsMy.postLog before parsing. Only
     * the first record is used; it is copied field by field into a new Consumer whose code is the
     * CRM record Id.
     */
    public void checkAccount(final SFToken token, final FragmentActivity fragment, String phone, final User user, final Customer customercode) {
        String wheresql = "'" + escapeSoql(phone) + "'";
        // The query sits inside the URL, so + stands for each space, and %s receives the quoted
        // phone. For example, 0900000000 becomes Phone+='0900000000'.
        final String url = String.format("https://crm-instance.example/services/data/v46.0/query?q=SELECT+Phone,Id,Name,Shipping_Province__c,Shipping_Ward__c," +
                "Shipping_District__c,Shipping_Address__c,Province__c,Province__pc,RecordTypeId+FROM+Account+WHERE+Phone+=%s", wheresql);
        final ExternalJsonRequest jsonRequest = new ExternalJsonRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject respon) {
                        // The log is written before parsing, so it is recorded even when parsing
                        // later throws.
                        SettingsMy.postLog(user, fragment, customercode, "Request:\r\n" + "Response:" + respon.toString(), "CheckAccount", url);
                        try {
                            final JSONArray jsonResults = new JSONArray(respon.optString("records"));
                            if (jsonResults.length() > 0) {
                                JSONObject jsonResult = jsonResults.getJSONObject(0);
                                Consumer consumer = new Consumer();
                                consumer.setPhone(jsonResult.getString("Phone"));
                                consumer.setCustName(jsonResult.getString("Name"));
                                // The province source depends on the record type: when
                                // RecordTypeId equals this fixed id, the province comes from
                                // Province__pc, otherwise from Province__c. If any key read here
                                // is absent, getString throws a JSONException, and the view
                                // callback is skipped.
                                if (jsonResult.getString("RecordTypeId").equals("0126F000001unHUQAY"))
                                    consumer.setProvince(jsonResult.getString("Province__pc"));
                                else
                                    consumer.setProvince(jsonResult.getString("Province__c"));
                                consumer.setWard(jsonResult.getString("Shipping_Ward__c"));
                                consumer.setDistrict(jsonResult.getString("Shipping_District__c"));
                                consumer.setAddress(jsonResult.getString("Shipping_Address__c"));
                                consumer.setCode(jsonResult.getString("Id"));
                                // The view gets one Consumer even when several accounts share the
                                // phone, because only index 0 is read.
                                viewConsummer.onCheckAccountSuccess(consumer);
                            } else {
                                viewConsummer.onCheckAccountNotData("");

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                SettingsMy.postLog(user, fragment, customercode, "Request:\r\n" + "Response:" + error.toString(), "CheckAccount", url);
                viewConsummer.onCheckAccountError(error.getMessage());
            }
        }, fragment.getSupportFragmentManager(), token.getAccessToken());
        jsonRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        jsonRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(jsonRequest, "main_activity_requests");
    }
    /**
     * Follows the same flow as checkAccount, but against Lead records. The query also keeps only
     * leads that are neither converted nor deleted. The province always comes from Province__c,
     * and results go to the onCheckLead callbacks.
     */
    public void checkLead(final SFToken token, final FragmentActivity fragment, String phone, final User user, final Customer customercode) {
        String wheresql = "'" + escapeSoql(phone) + "'";

        final String url = String.format("https://crm-instance.example/services/data/v46.0/query?q=SELECT+Phone,Id,Name,Shipping_Province__c," +
                "Shipping_Ward__c,Shipping_District__c,Shipping_Address__c,isconverted,isDeleted,Province__c+FROM+Lead+WHERE+Phone+=%s" + " + AND"
                + " + IsConverted" + "+=" + " FALSE" + " + AND" + " + IsDeleted" + " += FALSE", wheresql);
        final ExternalJsonRequest jsonRequest = new ExternalJsonRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject respon) {
                        SettingsMy.postLog(user, fragment, customercode, "Request:\r\n" + "Response:" + respon.toString(), "CheckLead", url);
                        try {
                            final JSONArray jsonResults = new JSONArray(respon.optString("records"));
                            if (jsonResults.length() > 0) {
                                JSONObject jsonResult = jsonResults.getJSONObject(0);
                                Consumer consumer = new Consumer();
                                consumer.setPhone(jsonResult.getString("Phone"));
                                consumer.setCustName(jsonResult.getString("Name"));
                                consumer.setProvince(jsonResult.getString("Province__c"));
                                consumer.setWard(jsonResult.getString("Shipping_Ward__c"));
                                consumer.setDistrict(jsonResult.getString("Shipping_District__c"));
                                consumer.setAddress(jsonResult.getString("Shipping_Address__c"));
                                consumer.setCode(jsonResult.getString("Id"));
                                viewConsummer.onCheckLeadSuccess(consumer);
                            } else {
                                viewConsummer.onCheckLeadNotData("");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                SettingsMy.postLog(user, fragment, customercode, "Request:\r\n" + "Response:" + error.toString(), "CheckLead", url);
                viewConsummer.onCheckLeadError(error.getMessage());
            }
        }, fragment.getSupportFragmentManager(), token.getAccessToken());
        jsonRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        jsonRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(jsonRequest, "main_activity_requests");
    }

    /**
     * Creates a Lead in the CRM from the entered consumer, the current store (customer) and the
     * active user read from SettingsMy. The success flag in the reply decides the outcome. When it
     * is false, the reply's message is shown as a toast and passed to onPostSFLeadFail.
     */
    public void postSFLead(final SFToken token, final FragmentActivity fragment, Consumer consumer, Customer customer) {
        JSONObject jo = new JSONObject();
        final User user = SettingsMy.getActiveUser(fragment.getBaseContext());
        try {
            jo.put("Phone", consumer.getPhone());
            jo.put("FirstName", "");
            jo.put("LastName", consumer.getCustName());
            jo.put("MiddleName", "");
            // A null province, district or ward becomes an empty string in its own field. The
            // combined address strings join street, village, ward, district and province with
            // comma separators, in that order.
            jo.put("Province__c", consumer.getProvince() == null ? "" : consumer.getProvince());
            jo.put("Billing_Province__c", consumer.getProvince() == null ? "" : consumer.getProvince());
            jo.put("Billing_Address__c", consumer.getStreet() + ", " + consumer.getVillage() + ", " + consumer.getWard()
                    + ", " + consumer.getDistrict() + ", " + consumer.getProvince());
            jo.put("Billing_Country__c", "VIETNAM");
            jo.put("Billing_District__c", consumer.getDistrict() == null ? "" : consumer.getDistrict());
            jo.put("Billing_Ward__c", consumer.getWard() == null ? "" : consumer.getWard());
            jo.put("Billing_Street__c", consumer.getStreet() + ", " + consumer.getVillage());
            jo.put("Shipping_Province__c", consumer.getProvince() == null ? "" : consumer.getProvince());
            jo.put("Shipping_District__c", consumer.getDistrict() == null ? "" : consumer.getDistrict());
            jo.put("Shipping_Ward__c", consumer.getWard() == null ? "" : consumer.getWard());
            jo.put("Shipping_Address__c", consumer.getStreet() + ", " + consumer.getVillage() + ", " + consumer.getWard()
                    + ", " + consumer.getDistrict() + ", " + consumer.getProvince());
            jo.put("Shipping_Country__c", "VN");
            jo.put("Shipping_Street__c", consumer.getStreet() + ", " + consumer.getVillage());
            jo.put("Child_s_Name__c", consumer.getProduct());
            // The child birth date is sent only when it is non-empty, so an empty value leaves the
            // key out of the body instead of sending an empty date.
            if (!TextUtils.isEmpty(consumer.getBirthday())) {
                jo.put("Child_s_DOB__c", consumer.getBirthday());
            }
            jo.put("Lead_Origin__c", "PG_App");
            jo.put("LeadSource", "APP");
            // Marks the origin detail with the prefix plus the value from Utils.getYearMonth(). Keep
            // the prefix, because records are grouped by it.
            jo.put("Lead_Origin_Detail__c", "PG_APP_" + Utils.getYearMonth());
            // Store fields come from customer, employee fields come from the active user, and a
            // missing city code is sent as an empty string.
            jo.put("Store_Id__c", customer.getCode());
            jo.put("Store_Name__c", customer.getCustName());
            jo.put("Employee_Id__c", user.getUserCode());
            jo.put("Employee_Name__c", user.getName());
            jo.put("Employee_Province__c", user.getCityCode() != null ? user.getCityCode() : "");
            jo.put("Employee_Type__c", user.getType_account());
            jo.put("Working_Type__c", user.getUserType());
            Log.d("kquaaa", jo.toString());
        } catch (JSONException e) {
            // If building the body throws a JSONException, an internal-error toast is shown and
            // the method returns before any request is queued.
            MsgUtils.showToast(fragment, MsgUtils.TOAST_TYPE_INTERNAL_ERROR, null, MsgUtils.ToastLength.SHORT);
            return;
        }

        ExternalJsonRequest jsonRequest = new ExternalJsonRequest(Request.Method.POST, "https://crm-instance.example//services/data/v46.0/sobjects/Lead", jo, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject respon) {
                try {
                    if (respon.getBoolean("success")) {
                        viewConsummer.onPostSFLeadSuccess();
                    } else {
                        // optString gives an empty string when the reply has no message, so the
                        // toast and the view still get a non-null value.
                        String msg = respon.optString("message");
                        MsgUtils.showToast(fragment, MsgUtils.TOAST_TYPE_MESSAGE, msg, MsgUtils.ToastLength.SHORT);
                        viewConsummer.onPostSFLeadFail(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MsgUtils.logAndShowErrorMessage(fragment, error);
                // When the server sent a response body, its raw bytes are decoded into the failure
                // text, so the view sees the server's own error text. Otherwise the Volley message
                // is used.
                viewConsummer.onPostSFLeadFail(error.networkResponse != null && error.networkResponse.data != null
                        ? new String(error.networkResponse.data) : error.getMessage());
            }
        }, fragment.getSupportFragmentManager(), token.getAccessToken());

        jsonRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        jsonRequest.setShouldCache(false);
        // Create calls are queued under the product_requests tag, while lookups use
        // main_activity_requests.
        MyApplication.getInstance().addToRequestQueue(jsonRequest, "product_requests");
    }

    /**
     * Saves the consumer to the app backend with the user's token, sending isNew as "1" or "0".
     * The reply's Success field is read as text and compared with "false", ignoring case. A false
     * value shows MessageCode as a toast and passes it to onPostConsumerFail; any other value
     * counts as success.
     */
    public void postConsumer(final User user, final FragmentActivity fragment, final Consumer consumer, final Customer customer, boolean isNew) {

        JSONObject jo = new JSONObject();
        try {
            // CreatedScreen tags the record with android_ followed by the app version from
            // Utils.getVersion.
            jo.put("CreatedScreen", "android_" + Utils.getVersion(fragment.getBaseContext()));
            jo.put("CustCode", customer.getCode());
            jo.put("SalesmanCode", user.getUserCode());
            jo.put("Code", consumer.getCode());
            jo.put("CpnyCode", consumer.getCpnyCode());
            jo.put("Phone", consumer.getPhone());
            jo.put("Email", "");
            jo.put("IsNew", isNew ? "1" : "0");
            jo.put("Name", consumer.getCustName());
            // ProvinceCode falls back to the province text when no code is set. The other optional
            // fields fall back to empty strings.
            jo.put("ProvinceCode", consumer.getProvinceCode() == null ? consumer.getProvince() : consumer.getProvinceCode());
            jo.put("DistrictCode", consumer.getDistrictCode() == null ? "" : consumer.getDistrictCode());
            jo.put("WardCode", consumer.getWardCode() == null ? "" : consumer.getWardCode());
            jo.put("Addr1", consumer.getStreet() == null ? "" : consumer.getStreet());
            jo.put("Addr2", consumer.getVillage() == null ? "" : consumer.getVillage());
            jo.put("Note", consumer.getNote() == null ? "" : consumer.getNote());
            jo.put("Birthday", consumer.getBirthday() == null ? "" : consumer.getBirthday());
            jo.put("Product", consumer.getProduct() == null ? "" : consumer.getProduct());
            jo.put("WhoUse", consumer.getNote() == null ? "" : consumer.getNote());
            Log.d("kquaaa", jo.toString());
        } catch (JSONException e) {
            MsgUtils.showToast(fragment, MsgUtils.TOAST_TYPE_INTERNAL_ERROR, null, MsgUtils.ToastLength.SHORT);
            return;
        }

        JsonRequest jsonRequest = new JsonRequest(Request.Method.POST, EndPoints.API_POST_CONSUMER, jo, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject respon) {

                try {
                    // getString throws when Success or MessageCode is missing, and then neither
                    // view callback runs.
                    if (respon.getString("Success").equalsIgnoreCase("false")) {
                        String msg = respon.getString("MessageCode");
                        MsgUtils.showToast(fragment, MsgUtils.TOAST_TYPE_MESSAGE, msg, MsgUtils.ToastLength.SHORT);
                        viewConsummer.onPostConsumerFail(msg);
                    } else {
                        viewConsummer.onPostConsumerSuccess();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                MsgUtils.logAndShowErrorMessage(fragment, error);
                viewConsummer.onPostConsumerFail(error.getMessage());

            }
        }, fragment.getSupportFragmentManager(), user.getAccessToken());

        jsonRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        jsonRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(jsonRequest, "product_requests");
    }


    /**
     * Posts a case of the given type for a phone to the app backend, authenticated with the active
     * user's access token. It reports through the onPostSFCase callbacks, using the same Success
     * and MessageCode rule as postConsumer.
     */
    public void postSfCase(final SFToken token, final FragmentActivity fragment, final Customer customercode, String phone
            , final String type) {
        JSONObject jo = new JSONObject();
        final User user = SettingsMy.getActiveUser(fragment.getBaseContext());
        try {
            jo.put("Phone", phone);
            jo.put("Type", type);
            jo.put("CustCode", customercode.getCode());
            jo.put("UserCode", user.getUserCode());
            jo.put("CreatedScreen", "android_" + Utils.getVersion(fragment.getBaseContext()));
            Log.d("kquaaa", jo.toString());
        } catch (JSONException e) {
            MsgUtils.showToast(fragment, MsgUtils.TOAST_TYPE_INTERNAL_ERROR, null, MsgUtils.ToastLength.SHORT);
            return;
        }
        JsonRequest jsonRequest = new JsonRequest(Request.Method.POST, EndPoints.API_POST_CASE, jo, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject respon) {
                try {
                    if (respon.getString("Success").equalsIgnoreCase("false")) {
                        String msg = respon.getString("MessageCode");
                        MsgUtils.showToast(fragment, MsgUtils.TOAST_TYPE_MESSAGE, msg, MsgUtils.ToastLength.SHORT);
                        viewConsummer.onPostSFCaseFail(msg);
                    } else {
                        viewConsummer.onPostSFCaseSuccess();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                MsgUtils.logAndShowErrorMessage(fragment, error);
                viewConsummer.onPostSFCaseFail(error.getMessage());

            }
        }, fragment.getSupportFragmentManager(), user.getAccessToken());

        jsonRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());

        jsonRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(jsonRequest, "product_requests");
    }

    /**
     * Second step of purchase sync. Fetches the product codes for the active user and store from
     * the backend, marks each cart line whose code matches one of them with setMatch(true), and
     * counts the marked lines. If every line is marked, it reports detail success with an empty
     * purchase id and posts nothing. Otherwise, or when the backend returns no codes, it calls
     * postSfPurchase, which sends only the unmarked lines.
     */
    public void GetListProductNotSync(final SFToken token, final FragmentActivity fragment,
                                      final Consumer consumer,
                                      final Customer customer, String Ecom_Id, final String type
            , List<CartItemDetail> list) {
        User user1 = SettingsMy.getActiveUser(fragment.getBaseContext());
        // Without an active user there is no user code or token for the request, so the method
        // returns without calling any view.
        if (user1 == null) {
            return;
        }
        String URL = String.format(EndPoints.GET_PRODUCTS_NOT_SYNC_SF, user1.getUserCode(), customer.getCode());
        final JsonRequest jsonRequestA = new JsonRequest(Request.Method.GET, URL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject respon) {
                        try {
                            final JSONArray jsonResults = new JSONArray(respon.optString("results"));
                            List<String> listsfid = new ArrayList<>();
                            if (jsonResults.length() > 0) {

                                int isCheck = 0;
                                for (int i = 0; i < jsonResults.length(); i++) {
                                    JSONObject jsonResult = jsonResults.getJSONObject(i);
                                    listsfid.add(jsonResult.getString("ProductCode"));
                                }


                                // The break stops at the first matching code, so each line is
                                // counted at most once even when the code list repeats a code. For
                                // example, lines A, B and C with codes A and C returned give
                                // isCheck 2, not 3, so the purchase is posted with only B.
                                for (CartItemDetail x : list) {
                                    for (String y : listsfid) {
                                        if (y.equalsIgnoreCase(x.getProductCode())) {
                                            isCheck++;
                                            x.setMatch(true);
                                            break;
                                        }
                                    }
                                }
                                // An empty cart list with a non-empty code list gives 0 == 0, so
                                // success is reported without posting. Marks are only set to true
                                // here and never cleared, so a list passed in again keeps its
                                // earlier marks.
                                if (isCheck == list.size()) {
                                    viewConsummerOrderSuccess.onPostSFPurchaseDetailSuccess("");
                                } else {
                                    postSfPurchase(token, fragment, consumer, customer, Ecom_Id, type, list);
                                }

                            } else {
                                postSfPurchase(token, fragment, consumer, customer, Ecom_Id, type, list);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure here is reported as a failed purchase, through the order view that
                // receivedPostSfPurchase sets.
                viewConsummerOrderSuccess.onPostSFPurchaseFail(error.getMessage());
            }
        }, fragment.getSupportFragmentManager(), user1.getAccessToken());
        jsonRequestA.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        jsonRequestA.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(jsonRequestA, "main_activity_requests");
    }

    private int matchProduct(List<String> label) {
        int i = 0;
        List<CartItem> productInCart = OrderCartHolder.getOrderCartHolder().getCarts();
        for (CartItemDetail x : productInCart.get(0).getList()) {
            for (String y : label) {
                if (y.equalsIgnoreCase(x.getProductCode())) {
                    i++;
                    x.setMatch(true);
                    break;
                }
            }
        }
        return i;
    }

    /**
     * Loads the gift products for the user and an order number, parsing each result with Gson. The
     * view gets the list, or null instead of an empty list when there are no results; request
     * errors go to onListGiftError.
     */
    public void getListGiftByCust(User user, FragmentActivity fragment, String orderNoGift) {
        String URL = String.format(EndPoints.GET_LIST_PRODUCT_GIFT, user.getUserCode(), orderNoGift);
        final JsonRequest jsonRequestA = new JsonRequest(Request.Method.GET, URL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject respon) {
                        try {
                            final JSONArray jsonResults = new JSONArray(respon.optString("results"));
                            List<ProductGift> lstGift = new ArrayList<>();
                            if (jsonResults.length() > 0) {
                                for (int i = 0; i < jsonResults.length(); i++) {
                                    JSONObject jsonResult = jsonResults.getJSONObject(i);
                                    ProductGift productGift = Utils.getGsonParser().fromJson(jsonResult.toString(), ProductGift.class);
                                    lstGift.add(productGift);
                                }
                                viewConsummerGift.onListGift(lstGift);
                            } else {
                                viewConsummerGift.onListGift(null);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                viewConsummerGift.onListGiftError(error.getMessage());
            }
        }, fragment.getSupportFragmentManager(), user.getAccessToken());
        jsonRequestA.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        jsonRequestA.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(jsonRequestA, "main_activity_requests");
    }

    /**
     * First step of purchase sync. Queries the latest CreatedDate of the CRM purchases for the
     * consumer's CRM id, turns it into an age label, and passes that label as the type to
     * GetListProductNotSync. An empty records array only shows a fixed toast, and a request error
     * only shows the error message, so neither reaches the order view.
     */
    public void checkCreateDate(final SFToken token, final FragmentActivity fragment,
                                final Consumer consumer,
                                final Customer customer, final String Ecom_Id
            , final List<CartItemDetail> list) {
        String wheresql = "'" + escapeSoql(consumer.getCode()) + "'";

        final String url = String.format("https://crm-instance.example/services/data/v46.0/query?q=SELECT+MAX(CreatedDate)" +
                "+FROM+Purchase__c+WHERE+Customer_Name__c+=%s", wheresql);
        final ExternalJsonRequest jsonRequest = new ExternalJsonRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject respon) {
                        try {
                            final JSONArray jsonResults = new JSONArray(respon.optString("records"));
                            if (jsonResults.length() > 0) {
                                // Each returned record starts a separate sync. The aggregate query
                                // without GROUP BY returns a single row.
                                for (int i = 0; i < jsonResults.length(); i++) {
                                    JSONObject jsonResult = jsonResults.getJSONObject(i);
                                    try {
                                        String createdDate = "";
                                        // The unnamed aggregate column comes back as expr0. With
                                        // no earlier purchase it is JSON null, which getString
                                        // returns as the text "null", so the label stays empty.
                                        if (!jsonResult.getString("expr0").equalsIgnoreCase("null")) {
                                            // The pattern covers the date-time only up to seconds.
                                            // DateFormat.parse(String) stops there and ignores the
                                            // rest of the text. A ParseException skips the sync
                                            // for that record.
                                            Date checkDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(jsonResult.getString("expr0"));
                                            Date previousDateEqual180 = Utils.getPreviousDayEqual180();
                                            // A date after the cutoff from
                                            // Utils.getPreviousDayEqual180 gets the label "Less
                                            // than 6 months". A date equal to or before the cutoff
                                            // gets "Over 6 months".
                                            if (checkDate.after(previousDateEqual180)) {
                                                createdDate = "Less than 6 months";
                                            } else {
                                                createdDate = "Over 6 months";
                                            }
                                        }
                                        GetListProductNotSync(token, fragment, consumer, customer, Ecom_Id, createdDate, list);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                Toast.makeText(fragment, "Khong ph\u1ea3i acc", Toast.LENGTH_SHORT).show();

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(fragment, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }, fragment.getSupportFragmentManager(), token.getAccessToken());
        jsonRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        jsonRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(jsonRequest, "main_activity_requests");
    }

    /**
     * Third step of purchase sync. Creates the Purchase__c header named by Ecom_Id, linked to the
     * consumer's CRM id and the store's CRM id, with today's date from Utils.getCurrentDay. On
     * success it moves on to postSfPurchaseDetail with the same list.
     */
    public void postSfPurchase(final SFToken token, final FragmentActivity fragment, final Consumer consumer,
                               final Customer customer, final String Ecom_Id, final String type
            , final List<CartItemDetail> list) {
        double sumLineTotal = 0;
        // Only unmarked lines count, so products already synced are left out of the total. For
        // example, A at 100000 marked with B at 50000 and C at 20000 unmarked gives 70000 for both
        // Amount__c and Total_Price__c.
        for (CartItemDetail x : list) {
            if (!x.isMatch()) {
                sumLineTotal += x.getAmount();
            }
        }

        final User user = SettingsMy.getActiveUser(fragment.getBaseContext());
        JSONObject jo = new JSONObject();
        try {
            jo.put("Name", Ecom_Id);
            jo.put("Ecom_ID__c", Ecom_Id);
            jo.put("Customer_Name__c", consumer.getCode());
            jo.put("Offline_Shop__c", customer.getSf_ID());
            jo.put("Delivery_Date__c", Utils.getCurrentDay());
            jo.put("Close_Date__c", Utils.getCurrentDay());
            // The age label is sent only for consumers whose type equals acc, ignoring case.
            // getType() must be non-null here, or equalsIgnoreCase cannot be called.
            if (consumer.getType().equalsIgnoreCase("acc")) {
                jo.put("Type_of_purchase_date__c", type);
            }
            jo.put("Amount__c", sumLineTotal);
            jo.put("Total_Price__c", sumLineTotal);
            jo.put("CurrencyIsoCode", "VND");
            jo.put("Status__c", "Đã hoàn thành");
            jo.put("Billing_Address__c", consumer.getStreet() + ", " + consumer.getVillage() + ", " + consumer.getWard()
                    + ", " + consumer.getDistrict() + ", " + consumer.getProvince());
            jo.put("Billing_Country__c", "VIETNAM");
            jo.put("Billing_Province__c", consumer.getProvince() == null ? "" : consumer.getProvince());
            jo.put("Billing_District__c", consumer.getDistrict() == null ? "" : consumer.getDistrict());
            jo.put("Billing_Ward__c", consumer.getWard() == null ? "" : consumer.getWard());
            jo.put("Billing_Street__c", consumer.getStreet() + ", " + consumer.getVillage());
            jo.put("Shipping_Address__c", consumer.getStreet() + ", " + consumer.getVillage() + ", " + consumer.getWard()
                    + ", " + consumer.getDistrict() + ", " + consumer.getProvince());
            jo.put("Shipping_Country__c", "VIETNAM");
            jo.put("Shipping_Province__c", consumer.getProvince() == null ? "" : consumer.getProvince());
            jo.put("Shipping_District__c", consumer.getDistrict() == null ? "" : consumer.getDistrict());
            jo.put("Shipping_Ward__c", consumer.getWard() == null ? "" : consumer.getWard());
            jo.put("Shipping_Street__c", consumer.getStreet() + ", " + consumer.getVillage());
            jo.put("Store_ID__c", customer.getCode());
            jo.put("Store_Name__c", customer.getCustName());
            jo.put("Employee_Id__c", user.getUserCode());
            jo.put("Employee_Name__c", user.getName());
            jo.put("Employee_Province__c", user.getCityCode() != null ? user.getCityCode() : "");
            jo.put("Employee_Type__c", user.getType_account());
            jo.put("Working_Type__c", user.getUserType());
            Log.d("kquaaa", jo.toString());
        } catch (JSONException e) {
            MsgUtils.showToast(fragment, MsgUtils.TOAST_TYPE_INTERNAL_ERROR, null, MsgUtils.ToastLength.SHORT);
            return;
        }
        final ExternalJsonRequest jsonRequest = new ExternalJsonRequest(Request.Method.POST, "https://crm-instance.example/services/data/v46.0/sobjects/Purchase__c", jo, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject respon) {
                try {
                    if (respon.getBoolean("success")) {
                        // The new record id from the reply links the detail lines. Header success
                        // reaches the view before the detail request is queued, so the view sees
                        // purchase success first and a separate detail success or failure later.
                        String purcharId = respon.getString("id");
                        viewConsummerOrderSuccess.onPostSFPurchaseSuccess();
                        postSfPurchaseDetail(token, fragment, purcharId, list, user, customer, consumer, Ecom_Id);
                    } else {
                        String msg = respon.optString("message");
                        viewConsummerOrderSuccess.onPostSFPurchaseFail(msg);
                        SettingsMy.postLog(user, fragment, customer,
                                "Request:" + jo.toString() + "\r\n" + "Response:" + respon.toString(), "postSfPurchase",
                                "https://crm-instance.example/services/data/v46.0/sobjects/Purchase__c");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // insertSFLog runs after the try for every reply, success or failure, even when a
                // JSONException was caught. It records the request, the response, the shift, the
                // store, Ecom_Id and the consumer.
                SettingsMy.insertSFLog(fragment, jo, respon, user.getUserCode(), customer.getShiftCode(),
                        customer.getCode(), Ecom_Id, "", consumer.getCode(), consumer.getPhone()
                        , Utils.getCurrentTime());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The Volley error is wrapped in a JSON object under Error, so the same postLog
                // and insertSFLog calls used for replies can store it. The view is told of the
                // failure last.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("Error", error);
                } catch (JSONException e) {
                }
                SettingsMy.postLog(user, fragment, customer,
                        "Request:" + jo.toString() + "\r\n" + "Response:" + jsonObject.toString(), "postSfPurchase",
                        "https://crm-instance.example/services/data/v46.0/sobjects/Purchase__c");
                SettingsMy.insertSFLog(fragment, jo, jsonObject, user.getUserCode(), customer.getShiftCode(),
                        customer.getCode(), Ecom_Id, "", consumer.getCode(), consumer.getPhone()
                        , Utils.getCurrentTime());
                viewConsummerOrderSuccess.onPostSFPurchaseFail(error.getMessage());
            }
        }, fragment.getSupportFragmentManager(), token.getAccessToken());

        jsonRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        jsonRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(jsonRequest, "product_requests");


    }


    /**
     * Final step of purchase sync. Sends the unmarked lines as Purchase_Detail__c records in one
     * composite tree request linked to purchaseId, and the reply's hasErrors flag decides the
     * outcome. On success the view gets the purchase id. On failure it gets the message with _ and
     * the purchase id appended, and the request and reply are posted to the log.
     */
    public void postSfPurchaseDetail(final SFToken token, final FragmentActivity fragment,
                                     final String purchaseId,
                                     final List<CartItemDetail> giftList,
                                     final User user,
                                     final Customer customer,
                                     final Consumer consumer,
                                     final String Ecom_Id) {
        JSONArray jsonArrayOrderGift = new JSONArray();
        JSONObject jo = new JSONObject();
        try {
            // i numbers only the lines actually sent, starting at 1, so the referenceIds stay
            // unique within one request. With A marked and B and C unmarked, B gets the suffix _1
            // and C gets _2. The prefix joins the user code, Utils.getDay3 and
            // Utils.getCurrentTime1.
            int i = 1;
            for (CartItemDetail x : giftList) {
                if (!x.isMatch()) {
                    JSONObject jPurchaseDetial = new JSONObject();
                    JSONObject DetailatttObject = new JSONObject();
                    jPurchaseDetial.put("Purchase__c", purchaseId);
                    jPurchaseDetial.put("Date__c", Utils.getCurrentDay());
                    jPurchaseDetial.put("CurrencyIsoCode", "VND");
                    jPurchaseDetial.put("Product__c", x.getSf_ID());
                    jPurchaseDetial.put("Sales_Price__c", x.getPriceVAT());
                    jPurchaseDetial.put("Quantity__c", x.getQty());
                    jPurchaseDetial.put("Subtotal__c", x.getAmount());
                    jPurchaseDetial.put("Total_Price__c", x.getAmount());
                    DetailatttObject.put("type", "Purchase_Detail__c");
                    DetailatttObject.put("referenceId", user.getUserCode() + "_" + Utils.getDay3() + "_" + Utils.getCurrentTime1() + "_" + i);
                    jPurchaseDetial.put("attributes", DetailatttObject);
                    jsonArrayOrderGift.put(jPurchaseDetial);
                    i++;
                }
            }
            // The composite tree body holds the records array under records. If every line is
            // marked, the array is empty, but the request is still sent.
            jo.put("records", jsonArrayOrderGift);
            Log.d("kquaaa", jo.toString());
        } catch (JSONException e) {
            MsgUtils.showToast(fragment, MsgUtils.TOAST_TYPE_INTERNAL_ERROR, null, MsgUtils.ToastLength.SHORT);
            return;
        }

        ExternalJsonRequest jsonRequest = new ExternalJsonRequest(Request.Method.POST, "https://crm-instance.example/services/data/v46.0/composite/tree/Purchase_Detail__c", jo, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject respon) {

                try {
                    if (!respon.getBoolean("hasErrors")) {
                        viewConsummerOrderSuccess.onPostSFPurchaseDetailSuccess(purchaseId);
                    } else {

                        String msg = respon.toString();
                        viewConsummerOrderSuccess.onPostSFPurchaseDetailFail(msg + "_" + purchaseId);
                        SettingsMy.postLog(user, fragment, customer,
                                "Request:" + jo.toString() + "\r\n" + "Response:" + respon.toString(), "postSfPurchaseDetail",
                                "https://crm-instance.example/services/data/v46.0/composite/tree/Purchase_Detail__c");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The log key joins purchaseId and Ecom_Id, so detail entries can be told apart
                // from header entries, which are keyed by Ecom_Id alone.
                SettingsMy.insertSFLog(fragment, jo, respon, user.getUserCode(), customer.getShiftCode(),
                        customer.getCode(), purchaseId + "_" + Ecom_Id, "", consumer.getCode(), consumer.getPhone()
                        , Utils.getCurrentTime());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("Error", error);
                } catch (JSONException e) {
                }

                SettingsMy.insertSFLog(fragment, jo, jsonObject, user.getUserCode(), customer.getShiftCode(),
                        customer.getCode(), purchaseId + "_" + Ecom_Id, "", consumer.getCode(), consumer.getPhone()
                        , Utils.getCurrentTime());
                SettingsMy.postLog(user, fragment, customer,
                        "Request:" + jo.toString() + "\r\n" + "Response:" + jsonObject.toString(),
                        "postSfPurchaseDetail",
                        "https://crm-instance.example/services/data/v46.0/composite/tree/Purchase_Detail__c");

                // The purchase id is appended to the failure text so the view knows which header
                // already exists without its detail lines.
                viewConsummerOrderSuccess.onPostSFPurchaseDetailFail(error.getMessage() + "_" + purchaseId);

            }
        }, fragment.getSupportFragmentManager(), token.getAccessToken());
        jsonRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        jsonRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(jsonRequest, "product_requests");

    }
}
