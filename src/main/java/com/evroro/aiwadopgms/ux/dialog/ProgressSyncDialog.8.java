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
import com.evroro.aiwadopgms.SettingsMy;
import com.evroro.aiwadopgms.api.EndPoints;
import com.evroro.aiwadopgms.api.GsonRequest;
import com.evroro.aiwadopgms.api.JsonRequest;
import com.evroro.aiwadopgms.entities.DisplayTracking;
import com.evroro.aiwadopgms.entities.LocationTracking;
import com.evroro.aiwadopgms.entities.OutletCountStock;
import com.evroro.aiwadopgms.entities.POSMTracking;
import com.evroro.aiwadopgms.entities.Tax;
import com.evroro.aiwadopgms.entities.TaxResponse;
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

/**
 * Fragment DialogFragment hiển thi loadng
 */
public class ProgressSyncDialog extends DialogFragment {

    private RoundCornerProgressBar progressBar;
    private TextView txtProcess;
    private SQLiteDatabase database;
    /**
     * Percentage shown by the bar and the text, shared by every step. Each step sets a fixed value
     * before calling the next one, for example 14 after display tracking, 16 after POSM tracking
     * and 18 after count stock.
     */
    public static int progress;
    /**
     * Static lists are shared by every instance of this dialog. getPOSMTracking and getCountStock
     * clear their list before refilling it, so rows from an earlier sync do not carry over.
     */
    public static List<LocationTracking> list;
    public static List<POSMTracking> posmTrackingList;
    public static List<OutletCountStock> outletCountStockList;

    /**
     * First upload step in this part of the chain. With rows, it posts them and moves on only
     * after the server reports success and the IsSync update finishes. With an empty list, it
     * skips straight to POSM tracking at 14 %. If there is no active user, nothing is sent and the
     * chain stops here.
     */
    private void UploadDisplayTracking(final List<DisplayTracking> displaytrackinglist) {
        if (displaytrackinglist.size() != 0) {
            final User activeUser = SettingsMy.getActiveUser();
            if (activeUser != null) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // The version suffix tells the server which app build sent the batch.
                    jsonObject.put("CreatedScreen", "android_" + Utils.getVersion(getActivity()));
                    jsonObject.put("UserCode", activeUser.getUserCode());
                    JSONArray jsonArray = new JSONArray();
                    for (DisplayTracking displaytracking : displaytrackinglist) {
                        JSONObject objectProduct = new JSONObject();
                        objectProduct.put("CpnyCode", displaytracking.getCpnyCode());
                        objectProduct.put("SalesmanCode", displaytracking.getUserCode());
                        objectProduct.put("CustomerCode", displaytracking.getCustCode());
                        objectProduct.put("VisitDate", displaytracking.getVisitDate());
                        objectProduct.put("DisplayCode", displaytracking.getDisplayCode());
                        objectProduct.put("Image", displaytracking.getImageName());
                        // Mark and Status are fixed values here, not read from the row.
                        objectProduct.put("Mark",0);
                        objectProduct.put("CaptureTime", displaytracking.getSessionTime());
                        objectProduct.put("Note", displaytracking.getNote());
                        objectProduct.put("DisplaySeqCode", displaytracking.getDisplaySeqCode());
                        objectProduct.put("Status", "N");
                        objectProduct.put("Qty", displaytracking.getQty());

                        jsonArray.put(objectProduct);
                        // This puts the same array under the key again on every pass. The finished
                        // object holds one ListDisplayTracking array with every row. An empty list
                        // never reaches this loop.
                        jsonObject.put("ListDisplayTracking", jsonArray);
                    }

                    Log.d("kquaaa", jsonObject.toString());

                } catch (JSONException e) {
                    // A JSON build failure shows a toast and returns before any request is queued,
                    // so the chain stops without a log entry.
                    MsgUtils.showToast(getActivity(), 2, null, MsgUtils.ToastLength.SHORT);
                    return;
                }
                String url = String.format(EndPoints.INSERT_TABLE_DISPLAYTRACKING);
                JsonRequest jsonRequest = new JsonRequest(Request.Method.POST, url, jsonObject,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response1) {
                                try {
                                    // Success is read as a string and compared without regard to
                                    // case. A missing key throws JSONException, which is only
                                    // printed, so the chain stops without an error dialog.
                                    if (response1.getString("Success").equalsIgnoreCase("false")) {
                                        String msg = response1.getString("MessageCode");
                                        insertLoc("FULDT","Upload DisplayTracking sai du lieu","false");
                                        showDialogErrorSync("Upload DisplayTracking");
                                        MsgUtils.showToast(getActivity(), 1, msg, MsgUtils.ToastLength.LONG);
                                    } else {
                                        insertLoc("SULDT","Upload DisplayTracking thanh cong","true");
                                        // Rows are marked as synced only after the server accepts
                                        // the batch, so a failed upload leaves them to be picked
                                        // up again next time.
                                        updateIsSyncOutletDisplayTracking(displaytrackinglist);
                                    }
                                } catch (JSONException ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        insertLoc("FULDT","Upload DisplayTracking that bai","false");
                        insertLoc("OFF", "Khong the ket noi internet", "false");
                        showDialogErrorSync("Upload DisplayTracking");
                        MsgUtils.logAndShowErrorMessage(getActivity(), error);
                    }
                }, getFragmentManager(), activeUser.getAccessToken());
                jsonRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
                jsonRequest.setShouldCache(false);
                MyApplication.getInstance().addToRequestQueue(jsonRequest, "product_requests");
            }
        }else{
            progress=14;
            progressBar.setProgress(progress);
            txtProcess.setText(String.valueOf(progress) + " %" );
            showDialog(progress);
            getPOSMTracking();
        }
    }
    /**
     * Marks each uploaded display tracking row as synced, matching on ImageName. A -1 result
     * pushes i past the end to stop the loop, so the count stays below the list size and the next
     * step never starts. setTransactionSuccessful still runs, so updates already made in the loop
     * are kept.
     */
    private void updateIsSyncOutletDisplayTracking(List<DisplayTracking> itemList) {
        int cout = 0;
        try {
            database.beginTransactionNonExclusive();
            for (int i = 0; i < itemList.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("IsSync", "true");
                long id = database.update("DisplayTracking", values, "ImageName = ?", new String[]{itemList.get(i).getImageName()});
                if (id == -1) {
                    insertLoc("SUDT","Update IsSync DisplayTracking that bai","false");
                    showDialogErrorSync("Update IsSync DisplayTracking");
                    // Setting i beyond the size ends the for loop on its next check.
                    i=itemList.size()+1;
                } else {
                    cout++;
                    Log.i("kqua","Newly update DisplayTracking row id: " + id);
                }
            }
            // Reached even after a failed row, because the early exit only stops the loop.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            // An exception skips setTransactionSuccessful, so endTransaction rolls back every
            // update made in this call.
            Toast.makeText(getActivity(),e.getMessage(),Toast.LENGTH_SHORT).show();
        }finally {
            database.endTransaction();
        }
        // This is true only when every row was updated, for example 5 of 5. It is also true for an
        // empty list, although the empty case is handled before this method is called.
        if(cout==itemList.size()){
            insertLoc("FUDDT","Update IsSync DisplayTracking thanh cong","true");
            progress=14;
            progressBar.setProgress(progress);
            txtProcess.setText(String.valueOf(progress) + " %" );
            showDialog(progress);
            getPOSMTracking();

        }
    }
    private void getPOSMTracking() {
        // Fields start as empty strings and are overwritten on each cursor row.
        String cpnycode = "", usercode= "", custcode= "", visitdate= "", productcode= "", imagename= "", sessitontime= "", status= "", qty = "", note = "",position="";
        try {
            posmTrackingList.clear();
            // The read runs inside a transaction that always ends in finally. If the query throws,
            // the cursor is not closed and the toast shows the message, but the upload is still
            // called with whatever rows were collected.
            database.beginTransaction();
            // The SQL text comes from a string resource, so changes to the selection belong there.
            String sql = String.format(getString(R.string.GetPOSMTracking));
            Cursor cursor = database.rawQuery(sql, null);
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                cpnycode = cursor.getString(cursor.getColumnIndex("CpnyCode"));
                usercode = cursor.getString(cursor.getColumnIndex("UserCode"));
                custcode = cursor.getString(cursor.getColumnIndex("CustCode"));
                visitdate = cursor.getString(cursor.getColumnIndex("VisitDate"));
                productcode = cursor.getString(cursor.getColumnIndex("ProductCode"));
                imagename = cursor.getString(cursor.getColumnIndex("ImageName"));
                sessitontime = cursor.getString(cursor.getColumnIndex("SessionTime"));
                qty = cursor.getString(cursor.getColumnIndex("Qty"));
                position = cursor.getString(cursor.getColumnIndex("Position"));
                note = cursor.getString(cursor.getColumnIndex("Description"));
                status = cursor.getString(cursor.getColumnIndex("Status"));
                // The constructor argument order (qty before image, visitdate last) differs from
                // the column read order, so keep it aligned with the POSMTracking constructor.
                posmTrackingList.add(new POSMTracking(cpnycode, usercode, custcode, productcode, qty, imagename, sessitontime, position, note, status,visitdate));
            }
            database.setTransactionSuccessful();
            cursor.close();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();

        }
        UploadMTracking(posmTrackingList);

    }
    /**
     * Same pattern as the display tracking upload. Empty goes straight to count stock at 16 %.
     * Success goes through updateIsSyncOutletPOSMTracking. Any failure stops the chain.
     */
    private void UploadMTracking(final List<POSMTracking> itemp) {
        if (itemp.size() != 0) {
            final User activeUser = SettingsMy.getActiveUser();
            if (activeUser != null) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("CreatedScreen", "android_" + Utils.getVersion(getActivity()));
                    jsonObject.put("UserCode", activeUser.getUserCode());
                    JSONArray jsonArray = new JSONArray();
                    for (POSMTracking outPut : itemp) {
                        JSONObject objectProduct = new JSONObject();
                        objectProduct.put("CpnyCode", outPut.getCpnyCode());
                        objectProduct.put("SalesmanCode", outPut.getUserCode());
                        objectProduct.put("CustomerCode", outPut.getCustCode());
                        objectProduct.put("VisitDate", outPut.getVisitDate());
                        objectProduct.put("ProductCode", outPut.getProductCode());
                        objectProduct.put("Image", outPut.getImageName());
                        objectProduct.put("CaptureTime", outPut.getSessionTime());
                        objectProduct.put("Position", outPut.getPosition());
                        objectProduct.put("Description", outPut.getDescription());
                        objectProduct.put("Status", "N");
                        objectProduct.put("Qty", outPut.getQty());

                        jsonArray.put(objectProduct);
                        // This overwrites the key with the same growing array, so one
                        // ListPOSMTracking array results.
                        jsonObject.put("ListPOSMTracking", jsonArray);
                    }

                    Log.d("kquaaa", jsonObject.toString());

                } catch (JSONException e) {
                    MsgUtils.showToast(getActivity(), 2, null, MsgUtils.ToastLength.SHORT);
                    return;
                }
                String url = String.format(EndPoints.INSERT_TABLE_POSMTRACKING);
                JsonRequest jsonRequest = new JsonRequest(Request.Method.POST, url, jsonObject,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    if (response.getString("Success").equalsIgnoreCase("false")) {
                                        String msg = response.getString("MessageCode");
                                        insertLoc("FULPT","Upload POSMTracking sai du lieu","false");
                                        showDialogErrorSync("Upload POSMTracking");
                                        MsgUtils.showToast(getActivity(), 1, msg, MsgUtils.ToastLength.LONG);
                                    } else {
                                        insertLoc("SULPT","Upload POSMTracking thanh cong","true");
                                        updateIsSyncOutletPOSMTracking(itemp);
                                    }
                                } catch (JSONException ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        insertLoc("FULPT","Upload POSMTracking that bai","false");
                        insertLoc("OFF", "Khong the ket noi internet", "false");
                        showDialogErrorSync("Upload POSMTracking");
                        MsgUtils.logAndShowErrorMessage(getActivity(), error);
                    }
                }, getFragmentManager(), activeUser.getAccessToken());
                jsonRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
                jsonRequest.setShouldCache(false);
                MyApplication.getInstance().addToRequestQueue(jsonRequest, "product_requests");
            }
        } else {
            progress=16;
            progressBar.setProgress(progress);
            txtProcess.setText(String.valueOf(progress) + " %" );
            showDialog(progress);
            getCountStock();

        }
    }
    /**
     * Marks uploaded POSM rows by ImageName. This follows the same early exit and all-rows rule as
     * the display tracking update before it goes on at 16 %.
     */
    private void updateIsSyncOutletPOSMTracking(List<POSMTracking> itemList) {
        int cout = 0;
        try {
            database.beginTransactionNonExclusive();
            for (int i = 0; i < itemList.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("IsSync", "true");
                long id = database.update("POSMTracking", values, "ImageName = ?", new String[]{itemList.get(i).getImageName()});
                if (id == -1) {
                    insertLoc("SUDPT","Update IsSync POSMTracking that bai","false");
                    showDialogErrorSync("Update IsSync POSMTracking");
                    i=itemList.size()+1;
                } else {
                    cout++;
                    Log.i("kqua","Newly update POSMTracking row id: " + id);
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(),e.getMessage(),Toast.LENGTH_SHORT).show();
        }finally {
            database.endTransaction();
        }
        if(cout==itemList.size()){
            insertLoc("FUDPT","Update IsSync POSMTracking thanh cong","true");
            progress=16;
            progressBar.setProgress(progress);
            txtProcess.setText(String.valueOf(progress) + " %" );
            showDialog(progress);
            getCountStock();
        }
    }
    private void getCountStock() {
        // The c-prefixed fields hold the current cursor row for count stock.
        String ccpnycode = "", cusercode = "", ccustcode = "", cvisitdate = "", cproductcode = "", cqty = "", cnote = "", cstatus = "";
        try {
            outletCountStockList.clear();
            database.beginTransaction();
            // The query text lives in the GetCountStockToUpload string resource.
            String sql = getString(R.string.GetCountStockToUpload);
            Cursor cursor = database.rawQuery(sql, null);
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                ccpnycode = cursor.getString(cursor.getColumnIndex("CpnyCode"));
                cusercode = cursor.getString(cursor.getColumnIndex("UserCode"));
                ccustcode = cursor.getString(cursor.getColumnIndex("CustCode"));
                cproductcode = cursor.getString(cursor.getColumnIndex("ProductCode"));
                cvisitdate = cursor.getString(cursor.getColumnIndex("VisitDate"));
                cqty = cursor.getString(cursor.getColumnIndex("Qty"));
                cnote = cursor.getString(cursor.getColumnIndex("Note"));
                cstatus = cursor.getString(cursor.getColumnIndex("Status"));

                // The constructor takes custcode before usercode, which is the reverse of the read
                // order.
                outletCountStockList.add(new OutletCountStock(ccpnycode, ccustcode, cusercode, cproductcode, cqty, cnote, cstatus, cvisitdate));
            }
            database.setTransactionSuccessful();
            cursor.close();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();

        }
        UploadOuletCountStock(outletCountStockList);
    }
    /**
     * Posts count stock rows under ListOCS. Empty goes to loadTableCustomer at 18 %. Any failure
     * ends the chain after logging.
     */
    private void UploadOuletCountStock(final List<OutletCountStock> listOut) {
        if (listOut.size() != 0) {
            final User activeUser = SettingsMy.getActiveUser();
            if (activeUser != null) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("CreatedScreen", "android_" + Utils.getVersion(getActivity()));
                    jsonObject.put("UserCode", activeUser.getUserCode());
                    JSONArray jsonArray = new JSONArray();
                    for (OutletCountStock outPut : listOut) {
                        JSONObject objectProduct = new JSONObject();
                        objectProduct.put("CpnyCode", outPut.getCpnyCode());
                        objectProduct.put("SalesmanCode", outPut.getUserCode());
                        objectProduct.put("CustomerCode", outPut.getCustCode());
                        objectProduct.put("ProductCode", outPut.getProductCode());
                        objectProduct.put("VisitDate", outPut.getVisitDate());
                        objectProduct.put("Qty", outPut.getQty());
                        // Note is always sent empty, whatever was read from the row.
                        objectProduct.put("Note", "");
                        objectProduct.put("Status", outPut.getStatus());
                        jsonArray.put(objectProduct);
                        jsonObject.put("ListOCS", jsonArray);
                    }

                    Log.d("kquaaa", jsonObject.toString());

                } catch (JSONException e) {
                    MsgUtils.showToast(getActivity(), 2, null, MsgUtils.ToastLength.SHORT);
                    return;
                }
                String url = String.format(EndPoints.INSERT_OUTLET_COUNT_STOCK);
                JsonRequest jsonRequest = new JsonRequest(Request.Method.POST, url, jsonObject,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    if (response.getString("Success").equalsIgnoreCase("false")) {
                                        String msg = response.getString("MessageCode");
                                        insertLoc("FULOLCT","Upload OuletCountStock sai du lieu","false");
                                        showDialogErrorSync("Upload OuletCountStock");
                                        MsgUtils.showToast(getActivity(), 1, msg, MsgUtils.ToastLength.LONG);
                                    } else {
                                        insertLoc("SULOLCT","Upload OuletCountStock thanh cong","true");
                                        startUpdateIssyncOuletCountStock(listOut);
                                    }
                                } catch (JSONException ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        insertLoc("FULOLCT","Upload OuletCountStock that bai","false");
                        insertLoc("OFF", "Khong the ket noi internet", "false");
                        showDialogErrorSync("Upload OuletCountStock");
                        MsgUtils.logAndShowErrorMessage(getActivity(), error);
                    }
                }, getFragmentManager(), activeUser.getAccessToken());
                jsonRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
                jsonRequest.setShouldCache(false);
                MyApplication.getInstance().addToRequestQueue(jsonRequest, "product_requests");
            }
        }else{
            progress=18;
            progressBar.setProgress(progress);
            txtProcess.setText(String.valueOf(progress) + " %" );
            showDialog(progress);
            loadTableCustomer();
        }
    }
    /**
     * Marks count stock rows by CustCode, so one update can cover every row for that customer, not
     * only the uploaded one. Rows shared by a customer are simply updated again for each list
     * entry.
     */
    private void startUpdateIssyncOuletCountStock(List<OutletCountStock> itemList) {
        int cout = 0;
        try {
            database.beginTransactionNonExclusive();
            for (int i = 0; i < itemList.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("IsSync", "true");
                // The where argument uses the customer code of each item in turn. Repeated codes
                // repeat the same update.
                long id = database.update("OutletCountStock", values, "CustCode = ?", new String[]{itemList.get(i).getCustCode()});
                if (id == -1) {
                    insertLoc("SUDOLCT","Update IsSync OutletCountStock that bai","false");
                    showDialogErrorSync("Update IsSync OutletCountStock");
                    i=itemList.size()+1;
                } else {
                    cout++;
                    Log.i("kqua","Newly update OutletCountStock row id: " + id);
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(),e.getMessage(),Toast.LENGTH_SHORT).show();
        }finally {
            database.endTransaction();
        }
        // The step goes on to loadTableCustomer at 18 % only when every row was counted.
        if(cout==itemList.size()){
            insertLoc("FUDOLCT","Update IsSync OuletCountStock thanh cong","true");
            progress=18;
            progressBar.setProgress(progress);
            txtProcess.setText(String.valueOf(progress) + " %" );
            showDialog(progress);
            loadTableCustomer();
        }
    }
    /**
     * Downloads the tax table without an access token. An empty or null list skips straight to
     * loadOrder at 56 % and leaves the local Tax table untouched. A non-empty list replaces it
     * through deleteTax and then insertTax.
     */
    private void loadTax() {
        String url = String.format(EndPoints.GET_TAX);
        GsonRequest<TaxResponse> jsonRequest = new GsonRequest<>(Request.Method.GET,
                url, null, TaxResponse.class, new Response.Listener<TaxResponse>() {
            @Override
            public void onResponse(TaxResponse response) {
                // Null and empty are handled the same way, so existing local tax rows survive an
                // empty reply.
                if (response.getList() == null || response.getList().size() <= 0) {
                    progress = 56;
                    txtProcess.setText(String.valueOf(progress) + " %" );
                    progressBar.setProgress(progress);
                    showDialog(progress);
                    loadOrder();
                } else {
                    insertLoc("SLT", "Load Tax thanh cong", "true");
                    // The old rows are deleted before the insert. If insertTax then fails, the
                    // table stays partly or fully empty.
                    deleteTax();
                    insertTax(response.getList());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                insertLoc("FLT", "Load Tax that bai", "false");
                insertLoc("OFF", "Khong the ket noi internet", "false");
                showDialogErrorSync("Load Tax");
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), null);
        jsonRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        jsonRequest.setShouldCache(false);
        // This request is queued under a different tag from the uploads, so cancelling one tag
        // does not cancel the other.
        MyApplication.getInstance().addToRequestQueue(jsonRequest, "main_activity_requests");
    }
    /**
     * Inserts each downloaded tax row. A -1 from insert ends the loop and stops the chain before
     * loadOrder. Rows inserted before the failure are still committed, because
     * setTransactionSuccessful runs after the loop.
     */
    private void insertTax(List<Tax> list) {
        int cout = 0;
        try {
            database.beginTransactionNonExclusive();
            for (int i = 0; i < list.size(); i++) {
                ContentValues contentValue = new ContentValues();
                contentValue.put("Code", list.get(i).getCode());
                contentValue.put("Descr", list.get(i).getDescr());
                contentValue.put("TaxCateCode", list.get(i).getTaxCateCode());
                contentValue.put("TaxRate", list.get(i).getTaxRate());
                contentValue.put("Type", list.get(i).getType());
                contentValue.put("ID", list.get(i).getId());
                contentValue.put("Status", list.get(i).getStatus());
                long id = database.insert("Tax", null, contentValue);
                if (id == -1) {
                    showDialogErrorSync("Insert Tax");
                    insertLoc("FIT","Insert Tax thất bại","false");
                    // Pushing i past the end stops the loop after the first failed insert.
                    i=list.size()+1;
                }else {
                    cout++;
                    Log.i("kqua","Newly inserted Tax row id: " + id);
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(),e.getMessage(),Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        // For example, 12 of 12 rows inserted goes on to loadOrder at 56 %, while 11 of 12 stops
        // after the error dialog.
        if(cout==list.size()){
            insertLoc("SIT","Insert Tax thành công","true");
            progress = 56;
            txtProcess.setText(String.valueOf(progress) + " %" );
            progressBar.setProgress(progress);
            showDialog(progress);
            loadOrder();
        }
    }
}
