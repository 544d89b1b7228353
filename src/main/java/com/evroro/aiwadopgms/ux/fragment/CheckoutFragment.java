/*
 * Builds on ImageShopFragment and uses its customer, type, title, user and database fields;
 * newInstance sets the type to "CO". The first onNext stores a LocationTracking row marked
 * unsynced and builds the JSON record, keeping it in checkOut. Every later onNext skips both steps
 * and posts the same record again. A successful post marks the row synced, clears the saved
 * session data and opens home; a failure leaves the row unsynced for another try.
 */
package com.evroro.aiwadopgms.ux.fragment;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evroro.aiwadopgms.MainActivity;
import com.evroro.aiwadopgms.MyApplication;
import com.evroro.aiwadopgms.SettingsMy;
import com.evroro.aiwadopgms.api.EndPoints;
import com.evroro.aiwadopgms.api.GoogleService;
import com.evroro.aiwadopgms.api.JsonRequest;
import com.evroro.aiwadopgms.entities.Customer;
import com.evroro.aiwadopgms.entities.SaveData;
import com.evroro.aiwadopgms.utils.MsgUtils;
import com.evroro.aiwadopgms.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Check-out: the check-out photos, then the "CO" location row, stored and posted at once; once the
 * server has it the visit is over and the app goes home.
 */
public class CheckoutFragment extends ImageShopFragment {
    /**
     * Holds the id returned by insert. It stays -1 until the row is stored, and insert also
     * returns -1 on error, in which case the later update matches no row.
     */
    private long rowId = -1;
    /**
     * Null until the first onNext; a non-null value means the row is stored, which stops retries
     * from inserting it twice.
     */
    private JSONObject checkOut;

    public static CheckoutFragment newInstance(Customer customer) {
        CheckoutFragment fragment = new CheckoutFragment();
        fragment.setArguments(new Bundle());
        fragment.customer = customer;
        fragment.type = "CO";
        fragment.title = "Check out";
        return fragment;
    }

    /** Stores the "CO" row once, with the session of the check-in, and posts it. */
    @Override
    protected void onNext() {
        if (checkOut == null) {
            GoogleService gps = new GoogleService(getActivity());
            // getLocation runs before the latitude, longitude and accuracy are read, for both the
            // row and the JSON.
            gps.getLocation();
            SaveData saveData = SettingsMy.getSaveData();
            // One time value fills SessionTime, VisitDate and CheckTime, so the row and the posted
            // record agree.
            String time = Utils.getDay();
            ContentValues cv = new ContentValues();
            cv.put("CpnyCode", customer.getCpnyCode());
            cv.put("UserCode", user.getUserCode());
            cv.put("CustCode", customer.getCode());
            cv.put("Type", "CO");
            // The saved session number links check-out to check-in; when nothing is saved, the day
            // number is used instead.
            cv.put("SessionNbr", saveData != null ? saveData.getSessionNbr() : Utils.getDayNBR());
            cv.put("SessionTime", time);
            cv.put("BatteryPercent", String.valueOf(Utils.getBatteryPercentage(getActivity())));
            cv.put("NetworkStatus", Utils.checkNetworkStatus(getActivity()));
            cv.put("Lat", gps.getLatitude());
            cv.put("Lng", gps.getLongitude());
            cv.put("Accuracy", gps.getAccuracy());
            cv.put("Note", "");
            cv.put("IsSync", "false");
            // The returned id is kept so a successful post can mark this exact row synced.
            rowId = database.insert("LocationTracking", null, cv);
            try {
                checkOut = new JSONObject();
                checkOut.put("CpnyCode", customer.getCpnyCode());
                checkOut.put("SalesmanCode", user.getUserCode());
                checkOut.put("CustomerCode", customer.getCode());
                checkOut.put("VisitDate", time);
                checkOut.put("Type", "CO");
                checkOut.put("CheckTime", time);
                // Battery and network are read back from cv instead of being measured again, so
                // the stored row and the payload match.
                checkOut.put("BatteryPercent", cv.getAsString("BatteryPercent"));
                checkOut.put("NetworkStatus", cv.getAsString("NetworkStatus"));
                checkOut.put("Lat", gps.getLatitude());
                checkOut.put("Lng", gps.getLongitude());
                checkOut.put("Accuracy", gps.getAccuracy());
                checkOut.put("Note", "");
                checkOut.put("ShiftCode", customer.getShiftCode());
            } catch (JSONException e) {
                MsgUtils.showToast(getActivity(), MsgUtils.TOAST_TYPE_INTERNAL_ERROR, null, MsgUtils.ToastLength.SHORT);
                return;
            }
        }
        uploadCheckOut();
    }

    private void uploadCheckOut() {
        final ProgressDialog progressDialog = Utils.generateProgressDialog(getActivity(), false);
        progressDialog.show();
        JSONObject body = new JSONObject();
        try {
            // The body wraps the single record in lstPLTracking and tags it with "android_" plus
            // the app version.
            body.put("CreatedScreen", "android_" + Utils.getVersion(getActivity()));
            body.put("UserCode", user.getUserCode());
            body.put("lstPLTracking", new JSONArray().put(checkOut));
        } catch (JSONException e) {
            progressDialog.cancel();
            MsgUtils.showToast(getActivity(), MsgUtils.TOAST_TYPE_INTERNAL_ERROR, null, MsgUtils.ToastLength.SHORT);
            return;
        }
        JsonRequest request = new JsonRequest(Request.Method.POST, EndPoints.INSERT_TABLE_LOCATION_TRACKING, body,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.cancel();
                        // Only a Success value of "false", in any case, counts as refusal; a reply
                        // without Success reads as "" and is treated as accepted.
                        if (response.optString("Success").equalsIgnoreCase("false")) {
                            MsgUtils.showToast(getActivity(), MsgUtils.TOAST_TYPE_MESSAGE, response.optString("MessageCode"), MsgUtils.ToastLength.LONG);
                        } else {
                            ContentValues cv = new ContentValues();
                            cv.put("IsSync", "true");
                            // Only the row inserted by this fragment is marked synced, matched by
                            // its id.
                            database.update("LocationTracking", cv, "ID = ?", new String[]{String.valueOf(rowId)});
                            // Clearing the saved data ends the visit, so the next check-out cannot
                            // reuse this check-in's session number.
                            SettingsMy.setSaveData(null);
                            ((MainActivity) getActivity()).onHomeSelected();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the row stays unsynced and checkOut is kept, so pressing next
                // again reposts the same record without a new row.
                progressDialog.cancel();
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), user.getAccessToken());
        request.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        request.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(request, "product_requests");
    }
}
