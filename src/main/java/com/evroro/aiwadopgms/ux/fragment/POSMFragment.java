/*
 * Fetches today's POSM items for the inherited customer and user into the inherited list, and on
 * next writes them to the local POSMTracking table before going back. loadImages appends each
 * returned item to the list and refreshes the inherited adapter. saveImage does nothing, so each
 * row carries the quantity and image name that the item holds when onNext runs. The list, adapter,
 * database, user and customer fields all come from ImageShopFragment.
 */
package com.evroro.aiwadopgms.ux.fragment;

import android.content.ContentValues;
import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evroro.aiwadopgms.MainActivity;
import com.evroro.aiwadopgms.MyApplication;
import com.evroro.aiwadopgms.api.EndPoints;
import com.evroro.aiwadopgms.api.JsonRequest;
import com.evroro.aiwadopgms.entities.Customer;
import com.evroro.aiwadopgms.entities.Image;
import com.evroro.aiwadopgms.utils.MsgUtils;
import com.evroro.aiwadopgms.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The outlet's POSM items from the server, each with the quantity found and a photo; saving keeps
 * one POSMTracking row per item for the sync and goes back to the hub.
 */
public class POSMFragment extends ImageShopFragment {

    /**
     * The customer and title are set on fields of this instance, not in the arguments bundle. The
     * empty Bundle only makes getArguments non-null.
     */
    public static POSMFragment newInstance(Customer customer) {
        POSMFragment fragment = new POSMFragment();
        fragment.setArguments(new Bundle());
        fragment.customer = customer;
        fragment.title = "POSM";
        return fragment;
    }

    @Override
    protected void loadImages() {
        // The URL is filled with the user code, customer code and current day, in that order, so
        // the server returns the items for this outlet on this day.
        String url = String.format(EndPoints.GET_POSM_TYPE, user.getUserCode(), customer.getCode(), Utils.getCurrentDay());
        JsonRequest request = new JsonRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // "results" is read as text and parsed again, so it must hold JSON array text.
                    // A missing key gives an empty string, which fails to parse and ends in the
                    // internal-error toast.
                    JSONArray items = new JSONArray(response.optString("results"));
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = items.getJSONObject(i);
                        // ProductCode and ProductName are required. A missing one throws, stops
                        // the loop and shows the toast, and the items added before it stay in the
                        // list.
                        Image img = new Image(item.getString("ProductCode"), item.getString("ProductName"));
                        // An item without Qty starts at "0".
                        img.setQty(item.optString("Qty", "0"));
                        list.add(img);
                    }
                    // Items are appended to whatever the list already holds, then the whole view
                    // is redrawn once.
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    MsgUtils.showToast(getActivity(), MsgUtils.TOAST_TYPE_INTERNAL_ERROR, null, MsgUtils.ToastLength.SHORT);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), user.getAccessToken());
        // No caching, so each call reaches the server. The tag is the one the other fragments here
        // also use for their requests.
        request.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        request.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(request, "main_activity_requests");
    }

    /** The rows are written on save, with the quantities entered by then. */
    @Override
    protected void saveImage(Image img) {
    }

    @Override
    protected void onNext() {
        // Writes one row per listed item, whatever its quantity or photo, and the insert results
        // are not checked. For example, three items give three rows with the same customer and
        // day.
        for (Image img : list) {
            ContentValues cv = new ContentValues();
            cv.put("CpnyCode", customer.getCpnyCode());
            cv.put("UserCode", user.getUserCode());
            cv.put("CustCode", customer.getCode());
            // VisitDate and SessionTime both take Utils.getDay(), so the two columns hold the same
            // value.
            cv.put("VisitDate", Utils.getDay());
            cv.put("ProductCode", img.getCode());
            cv.put("ImageName", img.getImageName());
            cv.put("SessionTime", Utils.getDay());
            cv.put("Qty", img.getQty());
            cv.put("Position", "");
            cv.put("Description", img.getDescr());
            cv.put("Status", "N");
            // The flag is stored as the text "false", and Status as "N".
            cv.put("IsSync", "false");
            database.insert("POSMTracking", null, cv);
        }
        // The rows are already written, so going back here keeps them even if the screen is left
        // at once.
        MsgUtils.showToast(getActivity(), MsgUtils.TOAST_TYPE_MESSAGE, "Đã lưu POSM", MsgUtils.ToastLength.SHORT);
        ((MainActivity) getActivity()).onBackPressed();
    }
}
