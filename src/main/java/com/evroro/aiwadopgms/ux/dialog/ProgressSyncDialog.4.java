package com.evroro.aiwadopgms.ux.dialog;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.evroro.aiwadopgms.MyApplication;
import com.evroro.aiwadopgms.R;
import com.evroro.aiwadopgms.api.EndPoints;
import com.evroro.aiwadopgms.api.GsonRequest;
import com.evroro.aiwadopgms.api.JsonRequest;
import com.evroro.aiwadopgms.entities.AddressCode;
import com.evroro.aiwadopgms.entities.Channel;
import com.evroro.aiwadopgms.entities.LocationTracking;
import com.evroro.aiwadopgms.entities.OM_NoOrder;
import com.evroro.aiwadopgms.entities.OM_NoOrderResponse;
import com.evroro.aiwadopgms.entities.OutletPicsTracking;
import com.evroro.aiwadopgms.entities.OutletPicsTrackingResponse;
import com.evroro.aiwadopgms.entities.User;
import com.evroro.aiwadopgms.entities.WardResponse;
import com.evroro.aiwadopgms.utils.MsgUtils;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads reference data (provinces, districts, wards, channels, outlet records) from the server
 * and stores it in the local database, updating the progress display as each step completes.
 */
public class ProgressSyncDialog extends DialogFragment {

    private RoundCornerProgressBar progressBar;
    private TextView txtProcess;
    private User user;
    public static int progress = 0;
    public static List<LocationTracking> list;
    private List<AddressCode> listProvince = new ArrayList<>();
    private List<AddressCode> listDistrict = new ArrayList<>();
    private List<Channel> listChannel = new ArrayList<>();
    private SQLiteDatabase database;

    /**
     * First step of the sync chain. Each step starts the next one from its success path, so the
     * order is province, district, ward (only when none are stored yet), channel, outlet pictures,
     * then products and prices.
     */
    private void loadProvince() {
        String url = EndPoints.CITY;
        JsonRequest req = new JsonRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // optString returns an empty string when "Provinces" is missing, which
                            // makes the JSONArray constructor throw; the catch only prints it, so
                            // the chain stops with no error dialog.
                            JSONArray Provinces = new JSONArray(response.optString("Provinces"));
                            for (int i = 0; i < Provinces.length(); i++) {
                                JSONObject item = Provinces.getJSONObject(i);
                                AddressCode obj = new AddressCode();
                                obj.setCode(item.optString("Code"));
                                obj.setDescr(item.optString("Descr"));
                                obj.setNationCode(item.optString("NationCode"));

                                // listProvince is a field and is never cleared here, so a second
                                // response on the same dialog appends to the previous entries and
                                // they are inserted again.
                                listProvince.add(obj);
                            }

                            // The success entry is logged once the response is parsed, before the
                            // table is replaced, so it does not mean the rows were stored.
                            insertLoc("SLPV", "Load Province thanh cong", "true");

                            // The old rows are deleted in a separate transaction before the new
                            // ones are inserted, so if the insert fails partway the Province table
                            // keeps only the rows inserted so far.
                            deleteProvince();
                            insertProvince(listProvince);
                        } catch (JSONException e) {

                            e.printStackTrace();

                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure records both the step-specific entry and a generic "OFF"
                // entry, then stops the chain behind the error dialog.
                insertLoc("FLPV", "Load Province that bai", "false");
                insertLoc("OFF", "Khong the ket noi internet", "false");
                showDialogErrorSync("Load Province");

                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), null);


        // Adding request to request queue
        req.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        // Caching is off so every sync reads current data from the server rather than an earlier
        // response.
        req.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(req, "main_activity_requests");
    }

    private void insertProvince(List<AddressCode> list) {

        int count = 0;
        try {
            // Non-exclusive mode lets other connections keep reading while this batch is written,
            // and the whole batch commits as one transaction instead of one commit per row.
            database.beginTransactionNonExclusive();
            for (int i = 0; i < list.size(); i++) {

                ContentValues values = new ContentValues();

                values.put("Code", list.get(i).getCode());
                values.put("Descr", list.get(i).getDescr());
                values.put("NationCode", list.get(i).getNationCode());
                values.put("Zone", "");

                long row = database.insert("Province", null, values);

                if (row == -1) {
                    insertLoc("FLDT", "Them Province that bai", "false");
                    showDialogErrorSync("Insert Province");
                    break;
                } else {
                    count = count + 1;

                    Log.i("kqua", "Newly inserted Province row id: " + row);
                }
            }
            // This runs even after the loop broke on a failed insert, so the rows inserted before
            // the failure are committed rather than rolled back.
            database.setTransactionSuccessful();
        } catch (Exception e) {

            // An exception during the insert only shows a toast; count then stays below
            // list.size() unless the list was empty, so the chain does not continue.
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {

            database.endTransaction();
        }

        // The step only advances when every row went in; a failed insert breaks the loop early, so
        // count stays below list.size() and the chain stops here after the error dialog. An empty
        // list gives 0 == 0 and still continues to loadDistrict.
        if (count == list.size()) {


            insertLoc("SLDT", "Them Province thanh cong", "true");

            // Progress values are fixed milestones set by each step, not computed from row counts:
            // 28 after provinces, 30 after districts, 32 after wards, 34 after channels.
            progress = 28;
            progressBar.setProgress(progress);
            txtProcess.setText(String.valueOf(progress) + " %");
            showDialog(progress);

            loadDistrict();
        }

    }

    private void deleteProvince() {

        try {
            database.beginTransactionNonExclusive();
            database.delete("Province", null, null);
            database.setTransactionSuccessful();
        } catch (Exception e) {

            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {

            database.endTransaction();
        }
    }

    private void loadDistrict() {
        String url = String.format(EndPoints.DISTRICT);
        JsonRequest req = new JsonRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray Districts = new JSONArray(response.optString("Districts"));
                            for (int i = 0; i < Districts.length(); i++) {
                                JSONObject item = Districts.getJSONObject(i);
                                // listDistrict is also a field that is never cleared, so repeated
                                // responses accumulate.
                                listDistrict.add(new AddressCode(item.optString("Code"), item.optString("Descr"),
                                        item.optString("NationCode"), item.optString("ProvinceCode")));
                            }

                            insertLoc("SLDT", "Load District thanh cong", "true");

                            deleteDistrict();
                            // Same order as for provinces: the old rows are cleared, then the new
                            // ones inserted, and the next step starts only from insertDistrict.
                            insertDistrict(listDistrict);

                        } catch (JSONException e) {

                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                insertLoc("FLDT", "Load District that bai", "false");
                insertLoc("OFF", "Khong the ket noi internet", "false");

                showDialogErrorSync("Load District");

                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), null);


        // Adding request to request queue
        req.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        req.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(req, "main_activity_requests");
    }

    private void insertDistrict(List<AddressCode> list) {

        int count = 0;
        try {
            database.beginTransactionNonExclusive();
            for (int i = 0; i < list.size(); i++) {

                ContentValues values = new ContentValues();

                values.put("Code", list.get(i).getCode());
                values.put("Descr", list.get(i).getDescr());
                values.put("NationCode", list.get(i).getNationCode());
                values.put("ProvinceCode", list.get(i).getProvinceCode());

                long row = database.insert("District", null, values);

                // Unlike the other insert methods, a failed District insert shows the error dialog
                // but writes no log entry.
                if (row == -1) {
                    showDialogErrorSync("Insert District");
                    break;
                } else {
                    count = count + 1;

                    Log.i("kqua", "Newly inserted District row id: " + row);
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {

            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {

            database.endTransaction();
        }

        // When every district row was stored, the ward download is skipped if ward rows already
        // exist locally; progress then goes straight to 32, the value a ward insert would set.
        if (count == list.size()) {

            progress = 30;
            progressBar.setProgress(progress);
            txtProcess.setText(String.valueOf(progress) + " %");
            showDialog(progress);

            if (checkWard()) {
                progress = 32;
                progressBar.setProgress(progress);
                txtProcess.setText(String.valueOf(progress) + " %");
                showDialog(progress);

                loadChannel();
            } else {
                loadWard();
            }
        }
    }

    /**
     * Returns true when the CheckWard query returns at least one row. Any exception is only logged
     * and counts as no rows, which makes the caller download wards again.
     */
    private boolean checkWard() {

        int khos = 0;
        try {

            database.beginTransactionNonExclusive();
            Cursor cursor = database.rawQuery(String.format(getString(R.string.CheckWard)), null);
            khos = cursor.getCount();

            database.setTransactionSuccessful();
            // The cursor is closed only when no exception occurs before this line.
            cursor.close();
        } catch (Exception e) {

            Log.d("project", e.getMessage());
        } finally {

            database.endTransaction();
        }

        return khos > 0;
    }

    /**
     * Same pattern as checkWard, using the CheckDistrict query.
     */
    private boolean checkDistrict() {

        int count = 0;
        try {

            database.beginTransactionNonExclusive();
            Cursor cursor = database.rawQuery(getString(R.string.CheckDistrict), null);
            count = cursor.getCount();

            database.setTransactionSuccessful();
            cursor.close();
        } catch (Exception e) {

            Log.d("project", e.getMessage());
        } finally {

            database.endTransaction();
        }

        return count > 0;
    }

    /**
     * Same pattern as checkWard, using the CheckProvince query.
     */
    private boolean checkProvince() {

        int count = 0;
        try {

            database.beginTransactionNonExclusive();
            Cursor cursor = database.rawQuery(getString(R.string.CheckProvince), null);
            count = cursor.getCount();

            database.setTransactionSuccessful();
            cursor.close();
        } catch (Exception e) {

            Log.d("project", e.getMessage());
        } finally {

            database.endTransaction();
        }

        return count > 0;
    }

    private void deleteDistrict() {

        try {
            database.beginTransactionNonExclusive();
            database.delete("District", null, null);
            database.setTransactionSuccessful();
        } catch (Exception e) {

            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {

            database.endTransaction();
        }
    }

    private void loadWard() {
        String url = String.format(EndPoints.WARD);

        GsonRequest<WardResponse> jsonReq = new GsonRequest<>(Request.Method.GET, url, null,
                WardResponse.class, new Response.Listener<WardResponse>() {
            @Override
            public void onResponse(WardResponse response) {

                // A null list ends the chain quietly: nothing is written, no error dialog is
                // shown, and the channel step never starts.
                if (response.getList() != null) {

                    insertLoc("SLW", "Load Ward thanh cong", "true");

                    deleteWard();
                    insertWard(response.getList());
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                insertLoc("FLW", "Load Ward that bai", "false");
                insertLoc("OFF", "Khong the ket noi internet", "false");

                showDialogErrorSync("Load Ward");

                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), null);

        // Adding request to request queue
        jsonReq.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        jsonReq.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(jsonReq, "main_activity_requests");
    }

    private void insertWard(List<AddressCode> list) {

        int count = 0;
        try {
            database.beginTransactionNonExclusive();
            for (int i = 0; i < list.size(); i++) {

                ContentValues values = new ContentValues();

                values.put("Code", list.get(i).getCode());
                values.put("Descr", list.get(i).getDescr());
                values.put("NationCode", list.get(i).getNationCode());
                values.put("ProvinceCode", list.get(i).getProvinceCode());
                values.put("DistrictCode", list.get(i).getDistrictCode());

                long row = database.insert("Ward", null, values);

                if (row == -1) {
                    insertLoc("FIW", "Them Ward that bai", "false");
                    showDialogErrorSync("Insert Ward");
                    break;
                } else {
                    count = count + 1;

                    Log.i("kqua", "Newly inserted Ward row id: " + row);
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {

            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {

            database.endTransaction();
        }

        if (count == list.size()) {

            insertLoc("SLW", "Them Ward thanh cong", "true");

            progress = 32;
            progressBar.setProgress(progress);
            txtProcess.setText(String.valueOf(progress) + " %");
            showDialog(progress);

            loadChannel();
        }

    }

    private void loadChannel() {
        String url = EndPoints.CHANNEL;
        JsonRequest req = new JsonRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // listChannel keeps entries from earlier responses because it is never
                            // cleared.
                            JSONArray Channels = new JSONArray(response.optString("Channels"));
                            for (int i = 0; i < Channels.length(); i++) {
                                JSONObject item = Channels.getJSONObject(i);
                                Channel obj = new Channel();
                                obj.setCode(item.optString("Code"));
                                obj.setDescr(item.optString("Descr"));

                                listChannel.add(obj);
                            }
                            // When the server returns no channels, the stored channels are kept
                            // and the outlet picture step is skipped, going straight to products
                            // and prices at 34 %.
                            if (listChannel.size() > 0) {
                                insertLoc("SLCN", "Load Channel thanh cong", "true");

                                deleteChannel();
                                insertChannel(listChannel);
                            } else {
                                progress = 34;
                                progressBar.setProgress(progress);
                                txtProcess.setText(String.valueOf(progress) + " %");
                                showDialog(progress);

                                loadProductAndPrice();
                            }
                        } catch (JSONException e) {

                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                insertLoc("FLCN", "Load Channel that bai", "false");
                insertLoc("OFF", "Khong the ket noi internet", "false");
                showDialogErrorSync("Load Channel");

                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), null);


        // Adding request to request queue
        req.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        req.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(req, "main_activity_requests");
    }

    private void insertChannel(List<Channel> list) {

        int count = 0;
        try {
            database.beginTransactionNonExclusive();
            for (int i = 0; i < list.size(); i++) {

                ContentValues values = new ContentValues();

                values.put("Code", list.get(i).getCode());
                values.put("Descr", list.get(i).getDescr());

                long row = database.insert("Channel", null, values);

                if (row == -1) {
                    insertLoc("FICN", "Them Channel that bai", "false");
                    showDialogErrorSync("Insert Channel");
                    break;
                } else {
                    count = count + 1;

                    Log.i("kqua", "Newly inserted Channel row id: " + row);
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {

            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {

            database.endTransaction();
        }

        if (count == list.size()) {

            insertLoc("SICN", "Them Channel thanh cong", "true");

            progress = 34;
            progressBar.setProgress(progress);
            txtProcess.setText(String.valueOf(progress) + " %");
            showDialog(progress);

            // Channels are followed by outlet pictures, which then lead on to products and prices.
            loadOutletPicTracking();
        }

    }

    private void loadOutletPicTracking() {
        // The endpoint is a format string filled with the current user's code, so user must be set
        // before this step runs.
        String url = String.format(EndPoints.GET_OUTLET_PICK_TRACKING, user.getUserCode());
        GsonRequest<OutletPicsTrackingResponse> jsonReq = new GsonRequest<>(Request.Method.GET, url, null,
                OutletPicsTrackingResponse.class, new Response.Listener<OutletPicsTrackingResponse>() {
            @Override
            public void onResponse(OutletPicsTrackingResponse response) {

                if (response.getList() != null) {
                    insertLoc("SLOPT", "Load OutletPicTracking thanh cong", "true");

                    deleteOutletPicsTracking();
                    insertOutletPicsTracking(response.getList());
                } else {
                    // A null list skips both the delete and the insert, so the stored outlet
                    // pictures remain, and the chain moves on.
                    loadProductAndPrice();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                insertLoc("FLOPT", "Load OutletPicsTracking that bai", "false");
                insertLoc("OFF", "Khong the ket noi internet", "false");

                showDialogErrorSync("Load OutletPicsTracking");

                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager());

        // Adding request to request queue
        jsonReq.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        jsonReq.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(jsonReq, "main_activity_requests");
    }

    private void insertOutletPicsTracking(List<OutletPicsTracking> list) {

        int count = 0;
        try {
            database.beginTransactionNonExclusive();
            for (int i = 0; i < list.size(); i++) {

                ContentValues values = new ContentValues();

                values.put("CpnyCode", list.get(i).getCpnyCode());
                values.put("UserCode", list.get(i).getUserCode());
                values.put("CustCode", list.get(i).getCustCode());
                values.put("TypeOfShootID", list.get(i).getTypeOfShootID());
                values.put("ImageName", list.get(i).getImageName());
                values.put("SessionTime", list.get(i).getSessionTime());
                values.put("VisitDate", list.get(i).getVisitDate());
                values.put("Note", list.get(i).getNote());
                // Rows coming from the server are marked as already synced, with status "N".
                values.put("IsSync", "true");
                values.put("IsSyncImage", "true");
                values.put("Unsuccess", list.get(i).getUnSuccess());
                values.put("ReasonCode", list.get(i).getReasonCode());
                values.put("IsClose", list.get(i).getIsClose());
                values.put("Status", "N");

                long row = database.insert("OutletPicsTracking", null, values);

                if (row == -1) {
                    insertLoc("FIP", "Them OutletPicsTracking that bai", "false");
                    showDialogErrorSync("Insert OutletPicsTracking");
                    break;
                } else {
                    count = count + 1;

                    Log.i("kqua", "Newly inserted OutletPicsTracking row id: " + row);
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {

            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {

            database.endTransaction();
        }

        // If the server sends an empty list, the delete has still run, and 0 == 0 lets the chain
        // continue with an empty table.
        if (count == list.size()) {

            insertLoc("SIP", "Them OutletPicsTracking thanh cong", "true");

            // progress is not changed here, so the bar shows the value left by the channel step,
            // 34.
            progressBar.setProgress(progress);
            txtProcess.setText(String.valueOf(progress) + " %");
            showDialog(progress);

            loadProductAndPrice();
        }
    }

    /**
     * Downloads the user's no-order records and replaces the local OMNoOrder table, then moves on
     * to loadConfiguration. It reuses the SLOPT and FLOPT codes that the outlet picture step also
     * uses.
     */
    private void loadOM_NoOrder() {
        String url = String.format(EndPoints.GET_OM_NoOrder, user.getUserCode());
        GsonRequest<OM_NoOrderResponse> jsonReq = new GsonRequest<>(Request.Method.GET, url, null,
                OM_NoOrderResponse.class, new Response.Listener<OM_NoOrderResponse>() {
            @Override
            public void onResponse(OM_NoOrderResponse response) {

                if (response.getList() != null) {
                    insertLoc("SLOPT", "Load OM_NoOrder thanh cong", "true");

                    deleteOM_NoOrder();
                    insertOM_NoOrder(response.getList());
                } else {
                    // A null list keeps the stored rows and continues to configuration without
                    // replacing anything.
                    loadConfiguration();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                insertLoc("FLOPT", "Load OM_NoOrder that bai", "false");
                insertLoc("OFF", "Khong the ket noi internet", "false");

                showDialogErrorSync("Load OM_NoOrder");

                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager());

        // Adding request to request queue
        jsonReq.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        jsonReq.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(jsonReq, "main_activity_requests");
    }

    private void insertOM_NoOrder(List<OM_NoOrder> list) {

        int count = 0;
        try {
            database.beginTransactionNonExclusive();
            for (int i = 0; i < list.size(); i++) {

                ContentValues values = new ContentValues();

                values.put("CpnyCode", list.get(i).getCpnyCode());
                values.put("SalesmanCode", list.get(i).getSalesmanCode());
                values.put("CustomerCode", list.get(i).getCustomerCode());
                values.put("VisitDate", list.get(i).getVisitDate());
                values.put("Note", list.get(i).getNote());
                values.put("IsSync", "true");
                values.put("Status", "N");
                values.put("ReasonCode", list.get(i).getReasonCode());

                long row = database.insert("OMNoOrder", null, values);

                if (row == -1) {
                    // This logs with the same FIP and SIP codes as the outlet picture insert, so
                    // the log entries alone do not show which table failed.
                    insertLoc("FIP", "Them OMNoOrder that bai", "false");
                    showDialogErrorSync("Insert OMNoOrder");
                    break;
                } else {
                    count = count + 1;

                    Log.i("kqua", "Newly inserted OMNoOrder row id: " + row);
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {

            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {

            database.endTransaction();
        }

        if (count == list.size()) {

            insertLoc("SIP", "Them OMNoOrder thanh cong", "true");

            // progress is left unchanged, so the display repeats the current value.
            progressBar.setProgress(progress);
            txtProcess.setText(String.valueOf(progress) + " %");
            showDialog(progress);

            loadConfiguration();
        }
    }

}
