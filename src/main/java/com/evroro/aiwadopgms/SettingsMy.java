/*
 * Holds app-wide state in three places: static fields kept in memory, a SharedPreferences file for
 * small strings and Gson-serialized objects, and the local SQLite database dmsapollo.db for the
 * stored user, local logs and order export. The JSON getters return the static cache first, and
 * only on a miss parse the stored string and cache the result, so writes must go through the
 * matching setter or later reads keep the old object. Each database helper opens the database,
 * works inside a non-exclusive transaction, then ends and closes it in finally. postLog builds a
 * JSON body and hands it to the app's Volley queue.
 */
package com.evroro.aiwadopgms;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.Toast;

import com.evroro.aiwadopgms.api.EndPoints;
import com.evroro.aiwadopgms.api.JsonRequest;
import com.evroro.aiwadopgms.database.Database;
import com.evroro.aiwadopgms.entities.Customer;
import com.evroro.aiwadopgms.entities.ProductGift;
import com.evroro.aiwadopgms.entities.SFToken;
import com.evroro.aiwadopgms.entities.SaveData;
import com.evroro.aiwadopgms.entities.User;
import com.evroro.aiwadopgms.utils.MsgUtils;
import com.evroro.aiwadopgms.utils.Utils;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Encapsulates the shared preferences used in the app.
 */
public class SettingsMy {
    /**
     * Preference keys; the values stored under them are plain strings, except PREF_ACTIVE_USER,
     * PREF_SF_TOKEN and PRE_SAVE_SATA, which hold Gson JSON of whole objects.
     */
    public final static String SENT_TOKEN_TO_SERVER = "sentTokenToServer";

    public final static String SENT_USER_CODE_TO_SERVER = "sentUserCodeToServer";

    public final static String REGISTRATION_COMPLETE = "registrationComplete";

    public final static String PREF_ACTIVE_USER = "pref_active_user";

    public final static String PREF_SF_TOKEN = "pref_sf_user";

    public final static String PREF_VERSION = "pref_app_version";

    public final static String PREF_USER_EMAIL = "pref_user_email";

    public final static String SEND_NOTI = "send_noti";

    public final static String PRE_SAVE_SATA = "save_data";

    public final static String PHONE_LAST = "phone_last";

    /**
     * In-memory cache filled by getActiveUser() from preferences; setActiveUser writes only the
     * database table, so it does not touch this cache.
     */
    public static User activeUser;

    /**
     * Kept only in memory and not persisted, so it returns to 0 whenever the process restarts.
     */
    public static int isFirst = 0;

    /**
     * Cache behind getSaveData; once set it is returned without re-reading preferences.
     */
    private static SaveData saveData;

    /**
     * Cache behind getSfToken; public, so code that assigns it directly skips the preference
     * write.
     */
    public static SFToken sfToken;

    /**
     * Held only in memory; nothing in this class persists it.
     */
    public static Customer customer;

    public static String day_nbrsession = "";

    public static int position = 0;

    public static int getIsFirst() {
        return isFirst;
    }

    public static void setIsFirst(int isFirst) {
        SettingsMy.isFirst = isFirst;
    }

    public static Customer getCustomer() {
        return customer;
    }

    public static void setCustomer(Customer customer) {
        SettingsMy.customer = customer;
    }

    public static String getDay_nbrsession() {
        return day_nbrsession;
    }

    public static void setDay_nbrsession(String day_nbrsession) {
        SettingsMy.day_nbrsession = day_nbrsession;
    }

    /**
     * Created lazily by getSettings and then reused for every preference read and write.
     */
    private static SharedPreferences sharedPref;

    private final static String TAG = SettingsMy.class.getSimpleName();

    /**
     * Private so the class is used only through its static members.
     */
    private SettingsMy() {

    }

    public static SaveData getSaveData() {
        // A non-null cache wins over preferences, even if the stored JSON was changed through
        // another path.
        if (saveData != null) {

            return saveData;
        }
        String json = getSettings().getString(PRE_SAVE_SATA, "");
        // The "null" check matches what setSaveData(null) stores, because Gson writes a null
        // object as the text "null"; both that and a missing key end in the null return.
        if (!json.isEmpty() && !"null".equals(json)) {
            saveData = Utils.getGsonParser().fromJson(json, SaveData.class);
            Timber.d("%s - Returned active user from memory: %s", TAG, saveData.toString());
            return saveData;
        }

        Timber.d("%s - Returned null", TAG);

        return null;
    }

    /**
     * Both branches write the JSON; the null branch clears the cache and stores the text "null",
     * which getSaveData then treats as absent. apply() writes in the background, while the cache
     * is updated at once.
     */
    public static void setSaveData(SaveData saveData) {
        if (saveData != null) {
            SettingsMy.saveData = saveData;
            String json = Utils.getGsonParser().toJson(SettingsMy.saveData);
            SharedPreferences.Editor editor = getSettings().edit();
            editor.putString(PRE_SAVE_SATA, json);
            editor.apply();
        } else {
            Timber.d("%s - Deleting active user", TAG);
            SettingsMy.saveData = saveData;
            String json = Utils.getGsonParser().toJson(SettingsMy.saveData);
            SharedPreferences.Editor editor = getSettings().edit();
            editor.putString(PRE_SAVE_SATA, json);
            editor.apply();
        }
    }

    /*
     * Get Active User
     */
    public static User getActiveUser() {
        // Reads preferences, not the User table; getActiveUser(Context) is the database-backed
        // variant and the two can disagree.
        if (activeUser != null) {
            Timber.d("%s - Returned active user", TAG);
            return activeUser;
        }

        String json = getSettings().getString(PREF_ACTIVE_USER, "");
        // Same empty and "null" handling as getSaveData; a missing key yields "" and falls through
        // to the null return.
        if (!json.isEmpty() && !"null".equals(json)) {
            activeUser = Utils.getGsonParser().fromJson(json, User.class);
            Timber.d("%s - Returned active user from memory: %s", TAG, activeUser.toString());
            return activeUser;
        }

        Timber.d("%s - Returned null", TAG);

        return null;
    }

    /**
     * Reads every row of the User table into one User object; each row overwrites the same fields,
     * so with several rows the last one read wins.
     */
    public static User getActiveUser(Context ctx) {
        SQLiteDatabase project = null;
        Cursor cursor1 = null;
        // Stays false on an empty table or when the read fails before the first row is complete,
        // which makes the method return null rather than a blank User.
        boolean look = false;
        project = Database.initDatabase(ctx, "dmsapollo.db");
        User dashBoards = new User();
        try {
            String sql = "SELECT * FROM User";
            project.beginTransactionNonExclusive();
            cursor1 = project.rawQuery(sql, null);
            // getColumnIndex returns -1 for a missing column and getString then throws, which
            // sends control to the catch with look still false for that row.
            for (int i = 0; i < cursor1.getCount(); i++) {
                cursor1.moveToPosition(i);
                dashBoards.setUserCode(cursor1.getString(cursor1.getColumnIndex("Code")));
                dashBoards.setName(cursor1.getString(cursor1.getColumnIndex("Name")));
                dashBoards.setEmail(cursor1.getString(cursor1.getColumnIndex("Email")));
                dashBoards.setPassword(cursor1.getString(cursor1.getColumnIndex("Password")));
                dashBoards.setPhone(cursor1.getString(cursor1.getColumnIndex("Phone")));
                dashBoards.setAccessToken(cursor1.getString(cursor1.getColumnIndex("Token")));
                dashBoards.setCpnyCode(cursor1.getString(cursor1.getColumnIndex("CpnyCode")));
                dashBoards.setCityCode(cursor1.getString(cursor1.getColumnIndex("ProvinceCode")));
                dashBoards.setUserType(cursor1.getString(cursor1.getColumnIndex("UserType")));
                dashBoards.setBirthday(cursor1.getString(cursor1.getColumnIndex("Birthday")));
                dashBoards.setSiteCode(cursor1.getString(cursor1.getColumnIndex("SiteCode")));
                dashBoards.setManageCode(cursor1.getString(cursor1.getColumnIndex("ManagerCode")));
                dashBoards.setManageName(cursor1.getString(cursor1.getColumnIndex("ManagerName")));
                dashBoards.setType_account(cursor1.getString(cursor1.getColumnIndex("Type")));
                dashBoards.setCustomerCode(cursor1.getString(cursor1.getColumnIndex("CustomerCode")));
                // only counts as found once a full row has been read
                look = true;
            }
            // Only a read happens here; marking the transaction successful lets endTransaction
            // finish without a rollback.
            project.setTransactionSuccessful();
            cursor1.close();
        } catch (Exception e) {

        } finally {
            project.endTransaction();
            project.close();
        }
        if (look == false) {
            return null;
        }
        return dashBoards;
    }

    /**
     * Inserts a row built from the user plus the given password, or deletes all rows when user is
     * null. Insert does not remove earlier rows, so repeated calls add rows and
     * getActiveUser(Context) returns whichever is read last.
     */
    public static void setActiveUser(User user, String password, Context ctx) {
        SQLiteDatabase project = null;
        project = Database.initDatabase(ctx, "dmsapollo.db");

        if (user != null) {
            try {
                project.beginTransactionNonExclusive();
                ContentValues cv = new ContentValues();
                cv.put("Code", user.getUserCode());
                cv.put("Name", user.getName());
                cv.put("Email", user.getEmail());
                cv.put("Password", password);
                cv.put("Phone", user.getPhone());
                cv.put("Token", user.getAccessToken());
                cv.put("CpnyCode", user.getCpnyCode());
                // The database column is ProvinceCode while the field is cityCode;
                // getActiveUser(Context) maps it back the same way, so both must change together.
                cv.put("ProvinceCode", user.getCityCode());
                cv.put("UserType", user.getUserType());
                cv.put("Birthday", user.getBirthday());
                cv.put("SiteCode", user.getSiteCode());
                cv.put("ManagerCode", user.getManageCode());
                cv.put("ManagerName", user.getManageName());
                cv.put("Type", user.getType_account());
                cv.put("CustomerCode", user.getCustomerCode());
                // insert reports failure through its return value, which is not checked, so the
                // transaction still commits with nothing added.
                project.insert("User", null, cv);
                project.setTransactionSuccessful();
            } catch (Exception e) {

            } finally {
                project.endTransaction();
                project.close();
            }
        } else {
            try {
                project.beginTransactionNonExclusive();
                // Null where clause removes every row of User.
                project.delete("User", null, null);
                project.setTransactionSuccessful();
            } catch (Exception e) {

            } finally {
                project.endTransaction();
                project.close();

            }

        }
    }

    /**
     * Same two-level lookup as getActiveUser(): static cache, then the JSON under PREF_SF_TOKEN.
     */
    public static SFToken getSfToken() {
        if (sfToken != null) {
            Timber.d("%s - Returned active user", TAG);
            return sfToken;
        }

        String json = getSettings().getString(PREF_SF_TOKEN, "");
        if (!json.isEmpty() && !"null".equals(json)) {
            SettingsMy.sfToken = Utils.getGsonParser().fromJson(json, SFToken.class);
            Timber.d("%s - Returned active user from memory: %s", TAG, SettingsMy.sfToken.toString());
            return SettingsMy.sfToken;
        }

        Timber.d("%s - Returned null", TAG);

        return null;
    }

    public static void setSfToken(SFToken sfToken) {
        // A null token is ignored, so neither the cache nor the stored JSON can be cleared through
        // this setter.
        if (sfToken != null) {
            SettingsMy.sfToken = sfToken;
            String json = Utils.getGsonParser().toJson(SettingsMy.sfToken);
            SharedPreferences.Editor editor = getSettings().edit();
            editor.putString(PREF_SF_TOKEN, json);
            editor.apply();
        }
    }

    /**
     * The parameter, not the constant of the same name, is the key read here, so any key can be
     * looked up; a missing key returns "".
     */
    public static String getDataSave(String PRE_SAVE_SATA) {
        String email = getSettings().getString(PRE_SAVE_SATA, "");
        Timber.d("%s - Obtained user email: %s", TAG, email);
        return email;
    }

    public static void setDataSave(String PRE_SAVE_STATE, String daysave) {

        // Stored with commit(), synchronously, unlike the object setters that use apply().
        putParam(PRE_SAVE_STATE, daysave);

    }

    /*
     * Get User Email Hint
     */
    public static String getUserEmailHint() {
        // Returns "" when no hint was saved, never null unless null was stored.
        String email = getSettings().getString(PREF_USER_EMAIL, "");
        Timber.d("%s - Obtained user email: %s", TAG, email);
        return email;
    }

    /*
     * Set User Email Hint
     */
    public static void setUserEmailHint(String email) {
        Timber.d("%s - Set user email: %s", TAG, email);
        putParam(PREF_USER_EMAIL, email);
    }

    /*
     * Get Token Sent to Server
     */
    public static String getTokenSentToServer() {
        // Missing key returns "", so callers can compare against the current token without a null
        // check.
        String deviceToken = getSettings().getString(SENT_TOKEN_TO_SERVER, "");
        Timber.d("%s - Obtained token sent to server: %s", TAG, deviceToken);
        return deviceToken;
    }

    /*
     * Set Token Sent to Server
     */
    public static void setTokenSentToServer(String token) {
        putParam(SENT_TOKEN_TO_SERVER, token);
    }

    /*
     * Get User Code Sent to Server
     */
    public static String getUserCodeSentToServer() {
        // Returns "" until setUserCodeSentToServer has stored a value.
        String userCodeSentToServer = getSettings().getString(SENT_USER_CODE_TO_SERVER, "");
        Timber.d("%s - Obtained code sent to server: %s", TAG, userCodeSentToServer);
        return userCodeSentToServer;
    }

    /*
     * Set User Code Sent to Server
     */
    public static void setUserCodeSentToServer(String userCodeSentToServer) {
        putParam(SENT_USER_CODE_TO_SERVER, userCodeSentToServer);
    }

    public static SharedPreferences getSettings() {
        // Needs the MyApplication instance to exist; the file is named after the app package and
        // opened private to the app.
        if (sharedPref == null) {
            sharedPref = MyApplication
                    .getInstance()
                    .getSharedPreferences(MyApplication.PACKAGE_NAME,
                            Context.MODE_PRIVATE);
        }
        return sharedPref;
    }

    /**
     * commit() blocks until written and returns whether the write succeeded, which these callers
     * may use.
     */
    private static boolean putParam(String key, String val) {
        SharedPreferences pref = getSettings();
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, val);
        return editor.commit();
    }

    private static boolean putParam(String key, boolean val) {
        SharedPreferences pref = getSettings();
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, val);
        return editor.commit();
    }

    /**
     * Returns true only when the stored version equals the current one. Example: stored "1.2",
     * current "1.3" writes "1.3" and returns false; the next call returns true. A first run stores
     * the current version and returns false, and any exception also returns false.
     */
    public static boolean PerformOperationIfInstallFromUpdate(Context context) {
        try {
            SharedPreferences pref = getSettings();
            String strInstallVersion = pref.getString(PREF_VERSION, "");
            String strCurrentVersion = Utils.getVersion(context);


            boolean bReturn = true;
            // A missing key gives "" from getString, so a first launch takes this branch like a
            // version change.
            if (strInstallVersion == null || !strInstallVersion.equals(strCurrentVersion)) {
                SharedPreferences.Editor editor = pref.edit();
                editor.putString(PREF_VERSION, strCurrentVersion);
                // Written synchronously so a second call right after sees the new version.
                editor.commit();
                bReturn = false;
            }
            return bReturn;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Sends one log entry to the server with empty response and error listeners, so the result is
     * never reported back. customer and user are read unconditionally and must be non-null.
     */
    public static void postLog(final User user, final FragmentActivity context, final Customer customer, String descr, String type, String sourceAPI) {
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("CreatedScreen", "android_" + Utils.getVersion(context.getBaseContext()));
            jsonBody.put("CustCode", customer.getCode());
            jsonBody.put("UserCode", user.getUserCode());
            jsonBody.put("CpnyCode", user.getCpnyCode());
            // Falls back to Utils.getDay() when the customer has no visit date, so the body always
            // carries a VisitDate.
            if (customer.getVisitDate() == null)
                jsonBody.put("VisitDate", Utils.getDay());
            else
                jsonBody.put("VisitDate", customer.getVisitDate());
            jsonBody.put("ShiftCode", customer.getShiftCode());
            jsonBody.put("Descr", descr);
            jsonBody.put("Type", type);
            jsonBody.put("RequestAPI", sourceAPI);
        } catch (JSONException e) {
            MsgUtils.showToast(context, MsgUtils.TOAST_TYPE_INTERNAL_ERROR, null, MsgUtils.ToastLength.SHORT);
            return;
        }
        final String post_log = EndPoints.API_POST_LOG;
        JsonRequest jsObjRequest = new JsonRequest(Request.Method.POST, post_log, jsonBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, context.getSupportFragmentManager(), user.getAccessToken());

        jsObjRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        // No caching, so each call is a fresh POST; the request joins the queue under the tag
        // "product_requests".
        jsObjRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(jsObjRequest, "product_requests");
    }

    /**
     * Sets one column to value on the rows matched by condition, a raw SQL where fragment with no
     * bound arguments; condition must not be null because equalsIgnoreCase is called on it.
     */
    public static void updateSyncStatusTable(Context context, String tableName, String columnUpdate, String condition, String value) {
        SQLiteDatabase project = null;
        project = Database.initDatabase(context, "dmsapollo.db");

        try {
            project.beginTransactionNonExclusive();
            ContentValues cv = new ContentValues();
            cv.put(columnUpdate, value);
            // An empty condition becomes a null where clause, which updates every row in
            // tableName, e.g. ("Log", "IsSync", "", "T") changes all Log rows.
            if (condition.equalsIgnoreCase(""))
                condition = null;
            project.update(tableName, cv, condition, null);
            project.setTransactionSuccessful();
        } catch (Exception e) {
            // Failures are only logged; the transaction then rolls back in finally.
            Log.i("kqua", "Error " + e);
        } finally {
            project.endTransaction();
            project.close();
        }
    }

    /**
     * Stores one request/response pair and its order context as a row of SFLog; requestParams and
     * responseParams must be non-null, otherwise toString throws and nothing is inserted.
     */
    public static void insertSFLog(Context context, JSONObject requestParams, JSONObject responseParams, String userCode, String shiftCode, String custCode, String orderCode, String orderDetailCode, String consumer_sf_id, String consumer_phone, String createdTime) {
        SQLiteDatabase project = null;
        project = Database.initDatabase(context, "dmsapollo.db");
        try {
            project.beginTransactionNonExclusive();
            ContentValues cv = new ContentValues();
            cv.put("RequestParams", requestParams.toString());
            cv.put("ResponseParams", responseParams.toString());
            cv.put("UserCode", userCode);
            cv.put("ShiftCode", shiftCode);
            cv.put("CustCode", custCode);
            cv.put("OrderCode", orderCode);
            cv.put("OrderDetailCode", orderDetailCode);
            cv.put("Consumer_SF_ID", consumer_sf_id);
            cv.put("ConsumerPhone", consumer_phone);
            cv.put("CreatedTime", createdTime);
            project.insert("SFLog", null, cv);
            project.setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            project.endTransaction();
            project.close();
        }
    }

    /**
     * Writes one local Log row with IsSync set to "F"; updateSyncStatusTable can change such a
     * column afterwards.
     */
    public static void insertLog(Context context, String custCode, String type, String descr, String logTime, String imeiNumber) {
        SQLiteDatabase project = null;
        project = Database.initDatabase(context, "dmsapollo.db");
        try {
            project.beginTransactionNonExclusive();
            ContentValues cv = new ContentValues();
            cv.put("CustCode", custCode);
            cv.put("LogType", type);
            cv.put("Descr", descr);
            cv.put("LogTime", logTime);
            cv.put("IMEINbr", imeiNumber);
            cv.put("IsSync", "F");
            project.insert("Log", null, cv);
            project.setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            project.endTransaction();
            project.close();
        }
    }

    /**
     * Runs the caller's SQL and turns each order row into a JSON object; the query must return
     * every column read here, or the row throws, a toast shows the message, and the array holds
     * only the rows built before it.
     */
    public static JSONArray getOrderJSONObjectLocal(Context con, String sql, List<ProductGift> listDataGifts, String consumer_sf_id) {
        SQLiteDatabase project = null;
        Cursor cursor1 = null;
        project = Database.initDatabase(con, "dmsapollo.db");
        JSONArray array = new JSONArray();
        try {
            project.beginTransactionNonExclusive();

            cursor1 = project.rawQuery(sql, null);
            for (int i = 0; i < cursor1.getCount(); i++) {
                cursor1.moveToPosition(i);
                JSONObject jsonBody = new JSONObject();
                jsonBody.put("Code", cursor1.getString(cursor1.getColumnIndex("Code")));
                jsonBody.put("CpnyCode", cursor1.getString(cursor1.getColumnIndex("CpnyCode")));

                // CodeRef and, below, Note come from the first gift in the list, not from the row,
                // so every object gets the same values; with a null or empty list both are "".
                jsonBody.put("CodeRef", (listDataGifts != null && listDataGifts.size() > 0) ? listDataGifts.get(0).getProductCode() : "");
                jsonBody.put("BackOrderCode", cursor1.getString(cursor1.getColumnIndex("BackOrderCode")));
                jsonBody.put("INBatNbr", cursor1.getString(cursor1.getColumnIndex("INBatNbr")));
                jsonBody.put("CountPrint", cursor1.getString(cursor1.getColumnIndex("CountPrint")));

                jsonBody.put("TranType", cursor1.getString(cursor1.getColumnIndex("TranType")));
                jsonBody.put("Type", cursor1.getString(cursor1.getColumnIndex("Type")));
                jsonBody.put("CustCode", cursor1.getString(cursor1.getColumnIndex("CustCode")));
                jsonBody.put("TotalQty", cursor1.getString(cursor1.getColumnIndex("TotalQty")));
                jsonBody.put("TotalQtyBottle", cursor1.getString(cursor1.getColumnIndex("TotalQtyBottle")));
                jsonBody.put("TotalValue", cursor1.getString(cursor1.getColumnIndex("TotalValue")));
                jsonBody.put("TotalDisc", cursor1.getString(cursor1.getColumnIndex("TotalDisc")));
                // Drops a trailing ".0" from the stored amount: "150000.0" becomes "150000", while
                // "12.05" is left unchanged. A null Amount makes replaceAll throw and goes to the
                // catch.
                jsonBody.put("Amount", cursor1.getString(cursor1.getColumnIndex("Amount")).replaceAll("\\.0$", ""));

                jsonBody.put("TaxAmt", cursor1.getString(cursor1.getColumnIndex("TaxAmt")));
                jsonBody.put("TxbAmt", cursor1.getString(cursor1.getColumnIndex("TxbAmt")));
                jsonBody.put("OrigAmt", cursor1.getString(cursor1.getColumnIndex("OrigAmt")));
                jsonBody.put("ShippingFee", cursor1.getString(cursor1.getColumnIndex("ShippingFee")));
                jsonBody.put("DocDiscPercent", cursor1.getString(cursor1.getColumnIndex("DocDiscPercent")));
                jsonBody.put("DocDiscPercentManual", cursor1.getString(cursor1.getColumnIndex("DocDiscPercentManual")));
                jsonBody.put("DocDiscManual", cursor1.getString(cursor1.getColumnIndex("DocDiscManual")));
                jsonBody.put("DocDisc", cursor1.getString(cursor1.getColumnIndex("DocDisc")));
                jsonBody.put("GroupDisc", cursor1.getString(cursor1.getColumnIndex("GroupDisc")));
                jsonBody.put("LineDisc", cursor1.getString(cursor1.getColumnIndex("LineDisc")));

                jsonBody.put("OrderDate", cursor1.getString(cursor1.getColumnIndex("OrderDate")));
                jsonBody.put("ShipDate", cursor1.getString(cursor1.getColumnIndex("ShipDate")));
                jsonBody.put("BillDate", cursor1.getString(cursor1.getColumnIndex("BillDate")));
                jsonBody.put("ReturnDate", cursor1.getString(cursor1.getColumnIndex("ReturnDate")));
                jsonBody.put("Salesman", cursor1.getString(cursor1.getColumnIndex("Salesman")));
                jsonBody.put("Shipman", cursor1.getString(cursor1.getColumnIndex("Shipman")));
                jsonBody.put("Cashier", cursor1.getString(cursor1.getColumnIndex("Cashier")));
                jsonBody.put("Status", cursor1.getString(cursor1.getColumnIndex("Status")));
                jsonBody.put("UserAddressID", cursor1.getString(cursor1.getColumnIndex("UserAddressID")));
                jsonBody.put("Note", (listDataGifts != null && listDataGifts.size() > 0) ? listDataGifts.get(0).getProductName() : "");
                jsonBody.put("SiteCode", cursor1.getString(cursor1.getColumnIndex("SiteCode")));
                jsonBody.put("PaymentMethodCode", cursor1.getString(cursor1.getColumnIndex("PaymentMethodCode")));
                jsonBody.put("ShippingCpnyCode", cursor1.getString(cursor1.getColumnIndex("ShippingCpnyCode")));
                jsonBody.put("CycleNbr", cursor1.getString(cursor1.getColumnIndex("CycleNbr")));
                jsonBody.put("ContractCode", cursor1.getString(cursor1.getColumnIndex("ContractCode")));
                jsonBody.put("ReasonCode", cursor1.getString(cursor1.getColumnIndex("ReasonCode")));
                // The same consumer ID is attached to every order object in the array.
                jsonBody.put("Consumer_SF_ID", consumer_sf_id);
                array.put(jsonBody);
            }
            project.setTransactionSuccessful();
            cursor1.close();
        } catch (Exception e) {
            // The exception text is shown to the user and the partly filled array is still
            // returned.
            Toast.makeText(con, e.getMessage(), Toast.LENGTH_LONG).show();
        } finally {
            project.endTransaction();
            project.close();
        }
        return array;
    }

    /**
     * Turns each order-detail row from the caller's SQL into one JSON object with its values
     * passed through as strings; as with the order export, a missing column stops the loop and
     * leaves the rows read so far.
     */
    public static JSONArray getOrderDetailJSONObjectLocal(Context con, String sql) {
        SQLiteDatabase project = null;
        Cursor cursor1 = null;
        project = Database.initDatabase(con, "dmsapollo.db");
        JSONArray array = new JSONArray();
        try {
            project.beginTransactionNonExclusive();
            cursor1 = project.rawQuery(sql, null);
            for (int i = 0; i < cursor1.getCount(); i++) {
                cursor1.moveToPosition(i);
                JSONObject jsonBody = new JSONObject();
                jsonBody.put("Code", cursor1.getString(cursor1.getColumnIndex("Code")));
                jsonBody.put("OrderCode", cursor1.getString(cursor1.getColumnIndex("OrderCode")));
                jsonBody.put("CpnyCode", cursor1.getString(cursor1.getColumnIndex("CpnyCode")));
                jsonBody.put("ProductCode", cursor1.getString(cursor1.getColumnIndex("ProductCode")));
                jsonBody.put("SF_ID", cursor1.getString(cursor1.getColumnIndex("SF_ID")));
                jsonBody.put("ProductType", cursor1.getString(cursor1.getColumnIndex("ProductType")));

                jsonBody.put("ParentProductCode", cursor1.getString(cursor1.getColumnIndex("ParentProductCode")));
                jsonBody.put("Qty", cursor1.getString(cursor1.getColumnIndex("Qty")));
                jsonBody.put("QtyCS", cursor1.getString(cursor1.getColumnIndex("QtyCS")));
                jsonBody.put("QtyEA", cursor1.getString(cursor1.getColumnIndex("QtyEA")));
                jsonBody.put("Unit", cursor1.getString(cursor1.getColumnIndex("Unit")));
                jsonBody.put("UnitRate", cursor1.getString(cursor1.getColumnIndex("UnitRate")));
                jsonBody.put("UnitMullDiv", cursor1.getString(cursor1.getColumnIndex("UnitMullDiv")));
                jsonBody.put("Price", cursor1.getString(cursor1.getColumnIndex("Price")));
                jsonBody.put("PriceManual", cursor1.getString(cursor1.getColumnIndex("PriceManual")));
                jsonBody.put("TaxAmt", cursor1.getString(cursor1.getColumnIndex("TaxAmt")));

                jsonBody.put("TxbAmt", cursor1.getString(cursor1.getColumnIndex("TxbAmt")));
                jsonBody.put("OrigAmt", cursor1.getString(cursor1.getColumnIndex("OrigAmt")));
                jsonBody.put("Amount", cursor1.getString(cursor1.getColumnIndex("Amount")));
                jsonBody.put("FreeItem", cursor1.getString(cursor1.getColumnIndex("FreeItem")));
                jsonBody.put("TaxID", cursor1.getString(cursor1.getColumnIndex("TaxID")));
                jsonBody.put("SiteCode", cursor1.getString(cursor1.getColumnIndex("SiteCode")));
                jsonBody.put("WhseLoc", cursor1.getString(cursor1.getColumnIndex("WhseLoc")));
                jsonBody.put("DiscID", cursor1.getString(cursor1.getColumnIndex("DiscID")));
                jsonBody.put("DiscSeq", cursor1.getString(cursor1.getColumnIndex("DiscSeq")));
                jsonBody.put("LineDisc", cursor1.getString(cursor1.getColumnIndex("LineDisc")));

                jsonBody.put("LineDiscPercent", cursor1.getString(cursor1.getColumnIndex("LineDiscPercent")));
                jsonBody.put("LineDiscManual", cursor1.getString(cursor1.getColumnIndex("LineDiscManual")));
                jsonBody.put("LineDiscManualAuto", cursor1.getString(cursor1.getColumnIndex("LineDiscManualAuto")));
                jsonBody.put("LineDiscPercentManual", cursor1.getString(cursor1.getColumnIndex("LineDiscPercentManual")));
                jsonBody.put("GroupDiscID", cursor1.getString(cursor1.getColumnIndex("GroupDiscID")));
                jsonBody.put("GroupDisc", cursor1.getString(cursor1.getColumnIndex("GroupDisc")));
                jsonBody.put("GroupDiscSeq", cursor1.getString(cursor1.getColumnIndex("GroupDiscSeq")));
                jsonBody.put("GroupDiscManual", cursor1.getString(cursor1.getColumnIndex("GroupDiscManual")));
                jsonBody.put("GroupDiscPercent", cursor1.getString(cursor1.getColumnIndex("GroupDiscPercent")));
                jsonBody.put("GroupDiscPercentManual", cursor1.getString(cursor1.getColumnIndex("GroupDiscPercentManual")));

                jsonBody.put("Note", cursor1.getString(cursor1.getColumnIndex("Note")));
                jsonBody.put("DocDisc", cursor1.getString(cursor1.getColumnIndex("DocDisc")));
                jsonBody.put("DocDiscManual", cursor1.getString(cursor1.getColumnIndex("DocDiscManual")));
                jsonBody.put("DocDiscPercent", cursor1.getString(cursor1.getColumnIndex("DocDiscPercent")));
                jsonBody.put("DocDiscID", cursor1.getString(cursor1.getColumnIndex("DocDiscID")));
                jsonBody.put("DocDiscSeq", cursor1.getString(cursor1.getColumnIndex("DocDiscSeq")));
                jsonBody.put("BottleCode", cursor1.getString(cursor1.getColumnIndex("BottleCode")));
                jsonBody.put("PalletCode", cursor1.getString(cursor1.getColumnIndex("PalletCode")));
                jsonBody.put("Status", cursor1.getString(cursor1.getColumnIndex("Status")));
                // Key case differs from the other fields; it follows the column name as stored.
                jsonBody.put("isPromotion", cursor1.getString(cursor1.getColumnIndex("isPromotion")));

                array.put(jsonBody);
            }
            project.setTransactionSuccessful();
            cursor1.close();
        } catch (Exception e) {
            // Failures are shown as a toast, and the caller gets back whatever rows were added
            // before the error.
            Toast.makeText(con, e.getMessage(), Toast.LENGTH_LONG).show();
        } finally {
            project.endTransaction();
            project.close();
        }
        return array;
    }

}
