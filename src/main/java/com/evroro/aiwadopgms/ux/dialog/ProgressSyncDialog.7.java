package com.evroro.aiwadopgms.ux.dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.evroro.aiwadopgms.MyApplication;
import com.evroro.aiwadopgms.R;
import com.evroro.aiwadopgms.SettingsMy;
import com.evroro.aiwadopgms.api.EndPoints;
import com.evroro.aiwadopgms.api.JsonRequest;
import com.evroro.aiwadopgms.api.QueryAPI;
import com.evroro.aiwadopgms.entities.DisplayTracking;
import com.evroro.aiwadopgms.entities.LocationTracking;
import com.evroro.aiwadopgms.entities.OutletPicsTracking;
import com.evroro.aiwadopgms.entities.User;
import com.evroro.aiwadopgms.entities.WhseLocs;
import com.evroro.aiwadopgms.utils.MsgUtils;
import com.evroro.aiwadopgms.utils.Utils;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is a progress dialog which will be used to show the progress of the data sync.
 */
public class ProgressSyncDialog extends DialogFragment {
    /**
     * Shared by every instance and read by showDialog; each step sets it to a fixed checkpoint
     * rather than adding to it, so re-entering a step never pushes the bar past that step's value.
     */
    public static int progress;
    private SQLiteDatabase database;
    private TextView txtProcess;
    private RoundCornerProgressBar progressBar;
    private int count = 0;
    private User user;

    /**
     * Static lists are cleared and refilled by getOutlet and getDisplayImage; they must be
     * assigned before those run, or clear() throws before any query is made.
     */
    public static List<OutletPicsTracking> outletPicsTrackingList;
    public static List<DisplayTracking> displayTrackingList;

    // This function is used to insert WhseLoc to database
    // Parameter: List<WhseLocs> whseLocsList
    private void insertWhseLocs(List<WhseLocs> whseLocsList) {
        // Counts rows inserted successfully; the chain continues to loadTax only when it equals
        // the list size, so a failed insert stops the sync at this step.
        int j = 0;
        try {
            // Wrapping all inserts in one transaction makes them commit together; a row that
            // returns -1 breaks the loop, but the rows before it are still committed because
            // setTransactionSuccessful is reached after the break.
            database.beginTransactionNonExclusive();
            for (int i = 0; i < whseLocsList.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("Code", whseLocsList.get(i).getCode());
                values.put("Descr", whseLocsList.get(i).getDescr());
                values.put("SiteCode", whseLocsList.get(i).getSiteCode());
                values.put("AllowSales", whseLocsList.get(i).getAllowSales());
                values.put("AllowExp", whseLocsList.get(i).getAllowExp());
                values.put("AllowPromotion", whseLocsList.get(i).getAllowPromotion());
                values.put("Status", whseLocsList.get(i).getStatus());
                long id = database.insert("WhseLoc", null, values);
                // SQLiteDatabase.insert reports failure as -1 instead of throwing, so this check
                // is the only place a rejected row is caught.
                if (id == -1) {
                    showDialogErrorSync("Insert WhseLoc");
                    insertLoc("FIWL", "Insert WhseLoc thất bại", "false");
                    break;
                }
                else {
                    j++;
                    Log.i("kqua", "Newly inserted WhseLoc row id: " + id);
                }
            }
            database.setTransactionSuccessful();

        } catch (Exception ex) {
            Toast.makeText(getActivity(),ex.getMessage(),Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        // An empty list gives j == 0 == size, so the sync still moves on to loadTax.
        if(j == whseLocsList.size()){
            insertLoc("SIWL", "Insert WhseLoc thành công", "true");
            // Checkpoint 54% is reached only after every WhseLoc row is inserted.
            progress = 54;
            txtProcess.setText(String.valueOf(progress) + " %");
            progressBar.setProgress(progress);
            showDialog(progress);
            loadTax();
        }
        else{
            return;
        }
    }
    /**
     * Shared buffer for pending LocationTracking rows; it is cleared on every read, so it only
     * ever holds the rows from the latest query.
     */
    public static List<LocationTracking> list;

    /**
     * First step of this part of the chain: reads the rows from the GetLocationTracking query and
     * hands them to syncLocation, whatever the outcome of the read.
     */
    private void getDataLocationTracking() {
        try {
            list.clear();
            // The read runs inside a transaction only to group it; on any exception the list keeps
            // whatever rows were added before the failure, and those are still uploaded.
            database.beginTransaction();
            Cursor cursor = database.rawQuery(getString(R.string.GetLocationTracking), null);
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                String CpnyCode = cursor.getString(cursor.getColumnIndex("CpnyCode"));
                String UserCode = cursor.getString(cursor.getColumnIndex("UserCode"));
                String CustCode = cursor.getString(cursor.getColumnIndex("CustCode"));
                String Type = cursor.getString(cursor.getColumnIndex("Type"));
                String SessionNbr = cursor.getString(cursor.getColumnIndex("SessionNbr"));
                String SessionTime = cursor.getString(cursor.getColumnIndex("SessionTime"));
                String BatteryPercent = cursor.getString(cursor.getColumnIndex("BatteryPercent"));
                String NetworkStatus = cursor.getString(cursor.getColumnIndex("NetworkStatus"));
                double Lat = cursor.getDouble(cursor.getColumnIndex("Lat"));
                double Lng = cursor.getDouble(cursor.getColumnIndex("Lng"));
                double Accuracy = cursor.getDouble(cursor.getColumnIndex("Accuracy"));
                String Note = cursor.getString(cursor.getColumnIndex("Note"));
                long ID = cursor.getLong(cursor.getColumnIndex("ID"));

                list.add(new LocationTracking(CpnyCode, UserCode, CustCode, Type, SessionNbr,
                        SessionTime, BatteryPercent, NetworkStatus, Lat, Lng, Accuracy,
                        Note, ID));
            }
            database.setTransactionSuccessful();
            // The cursor is closed only on the success path; if an exception is thrown above, this
            // line is skipped.
            cursor.close();
        } catch (Exception ex) {
        } finally {
            database.endTransaction();
        }
        // Called after the finally block, so an empty or partly read list still goes on to
        // syncLocation.
        syncLocation(list);
    }

    /**
     * Posts the unsynced location rows; on success it goes to updateLocation, and on an empty list
     * it skips straight to the outlet step at 8%.
     */
    private void syncLocation(final List<LocationTracking> m) {
        if (m.size() > 0) {
            User user = SettingsMy.getActiveUser();
            // Without an active user there is no access token; the method returns and the progress
            // chain stops here with no error dialog.
            if (user == null) {
                return;
            }

            final JSONObject params = new JSONObject();
            try {

                params.put("CreatedScreen", "android_" + Utils.getVersion(getActivity()));
                params.put("UserCode", user.getUserCode());

                JSONArray jsonArray = new JSONArray();

                for (LocationTracking obj : m) {
                    // Rows already flagged as synced are left out of the payload, and
                    // updateLocation later skips the same rows, so both sides use the same filter.
                    if (!obj.isSync()) {
                        JSONObject jsonObject = new JSONObject();

                        jsonObject.put("CpnyCode", obj.getCpnyCode());
                        jsonObject.put("SalesmanCode", obj.getUserCode());
                        jsonObject.put("CustomerCode", obj.getCustCode());
                        jsonObject.put("VisitDate", obj.getSessionTime());

                        jsonObject.put("Type", obj.getType());
                        jsonObject.put("CheckTime", obj.getSessionTime());
                        jsonObject.put("BatteryPercent", obj.getBatteryPercent());
                        jsonObject.put("NetworkStatus", obj.getNetworkStatus());
                        jsonObject.put("Lat", obj.getLat());
                        jsonObject.put("Lng", obj.getLng());
                        jsonObject.put("Accuracy", obj.getAcccuracy());
                        jsonObject.put("Note", obj.getNote());
                        jsonArray.put(jsonObject);
                    }


                    // Re-put on every pass through the loop, so the key holds the same array each
                    // time; with every row already synced the array is sent empty.
                    params.put("ListPLTracking", jsonArray);
                }
                Log.d("kquaaa", params.toString());
            } catch (JSONException e) {
                MsgUtils.showToast(getActivity(), 2, null, MsgUtils.ToastLength.SHORT);
                return;
            }

            String url = String.format(EndPoints.INSERT_TABLE_LOCATION_TRACKING);
            JsonRequest jsonObjectRequest = new JsonRequest(
                    Request.Method.POST,
                    url,
                    params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // The server can return HTTP success but Success "false"; that
                                // counts as a failed step, so the local rows are not flagged as
                                // synced.
                                if (response.getString("Success").equalsIgnoreCase("false")) {
                                    String str = response.getString("MessageCode");
                                    insertLoc("FULLT","Upload locationtracking sai du lieu","false");
                                    showDialogErrorSync("Upload Location");
                                    MsgUtils.showToast(getActivity(), 1, str, MsgUtils.ToastLength.LONG);
                                } else {
                                    insertLoc("SULLT", "Upload locationtracking thanh cong","true");
                                    updateLocation(m);

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Every transport failure is logged both as an upload failure and as
                            // an offline entry, whatever the real cause was.
                            insertLoc("FULLT", "Upload locationtracking that bai","false");
                            insertLoc("OFF", "Khong the ket noi internet","false");
                            showDialogErrorSync("Upload Location");
                            MsgUtils.logAndShowErrorMessage(getActivity(), error);
                        }
                    }, getFragmentManager(), user.getAccessToken());
            jsonObjectRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
            jsonObjectRequest.setShouldCache(false);
            MyApplication.getInstance().addToRequestQueue(jsonObjectRequest, "product_requests");
        } else {
            // No rows to send, so this jumps to the same 8% checkpoint that updateLocation reaches
            // after a successful upload.
            progress = 8;
            progressBar.setProgress(progress);
            txtProcess.setText(String.valueOf(progress) + " %");
            showDialog(progress);
            getOutlet();
        }
    }

    /**
     * Sets IsSync on the uploaded rows, matched by user, customer, company and session time; rows
     * sharing all four values are updated together.
     */
    private void updateLocation(final List<LocationTracking> m) {
        int i = 0;
        try {
            database.beginTransactionNonExclusive();
            for (int j = 0; j < m.size(); j++) {
                if(!m.get(j).isSync()){
                    ContentValues values = new ContentValues();
                    values.put("IsSync", "true");
                    // update returns the number of affected rows, not a row id; it never returns
                    // -1, so a row that matches nothing still counts as done.
                    long id = database.update("LocationTracking",values,
                            "UserCode = ? AND CustCode = ? AND CpnyCode = ? AND SessionTime = ?",
                            new String[]{String.valueOf(m.get(j).getUserCode()), String.valueOf(m.get(j).getCustCode()),
                                    String.valueOf(m.get(j).getCpnyCode()), String.valueOf(m.get(j).getSessionTime())});
                    if(id == -1){
                        insertLoc("FUDLT","Update Status Sync LocationTracking that bai", "false");
                        showDialogErrorSync("Update Location");
                        break;
                    }
                    else{
                        i++;
                        Log.i("kqua", "Newly update LocationTracking row id: " + id);
                    }
                }

            }
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            Toast.makeText(getActivity(),ex.getMessage(),Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        // i counts only unsynced rows, while size counts all rows; if the list holds any
        // already-synced row, this test fails and the chain stops after a good upload.
        if(i == m.size()){
            insertLoc("SUDLT", "Update Status Sync LocationTracking thanh cong", "true");
            progress = 8;
            progressBar.setProgress(progress);
            txtProcess.setText(String.valueOf(progress) + " %");
            showDialog(progress);
            getOutlet();
        }
        else{
            return;
        }
    }

    /**
     * Reads the pending outlet-photo rows into the shared list and always goes on to UploadOutlet,
     * even after a read error.
     */
    private void getOutlet() {
        try {
            outletPicsTrackingList.clear();
            database.beginTransaction();
            Cursor cursor = database.rawQuery(String.format(getString(R.string.GetOutlet)), null);
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                String CpnyCode = cursor.getString(cursor.getColumnIndex("CpnyCode"));
                String UserCode = cursor.getString(cursor.getColumnIndex("UserCode"));
                String CustCode = cursor.getString(cursor.getColumnIndex("CustCode"));
                String VisitDate = cursor.getString(cursor.getColumnIndex("VisitDate"));
                String TypeOfShootID = cursor.getString(cursor.getColumnIndex("TypeOfShootID"));
                String ImageName = cursor.getString(cursor.getColumnIndex("ImageName"));
                String SessionTime = cursor.getString(cursor.getColumnIndex("SessionTime"));
                String Note = cursor.getString(cursor.getColumnIndex("Note"));
                String IsClose = cursor.getString(cursor.getColumnIndex("IsClose"));
                String ReasonCode = cursor.getString(cursor.getColumnIndex("ReasonCode"));

                outletPicsTrackingList.add(new OutletPicsTracking(CpnyCode, UserCode, CustCode, VisitDate,
                        TypeOfShootID, ImageName, SessionTime, Note, IsClose, ReasonCode));
            }
            database.setTransactionSuccessful();
            cursor.close();
        } catch (Exception ex) {
            Toast.makeText(getActivity(),ex.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        UploadOutlet(outletPicsTrackingList);
    }

    /**
     * Same pattern as syncLocation, but every row is sent, with no IsSync filter, and each one is
     * sent with Status "N".
     */
    private void UploadOutlet(final List<OutletPicsTracking> l) {
        if (l.size() > 0) {
            User user = SettingsMy.getActiveUser();
            if (user == null) {
                return;
            }

            final JSONObject params = new JSONObject();
            try {

                params.put("CreatedScreen", "android_" + Utils.getVersion(getActivity()));
                params.put("UserCode", user.getUserCode());

                JSONArray jsonArray = new JSONArray();

                for (OutletPicsTracking obj : l) {
                    JSONObject jsonObject = new JSONObject();

                    jsonObject.put("CpnyCode", obj.getCpnyCode());
                    jsonObject.put("SalesmanCode", obj.getUserCode());
                    jsonObject.put("CustomerCode", obj.getCustCode());
                    jsonObject.put("VisitDate", obj.getVisitDate());

                    jsonObject.put("TypeOfShoot", obj.getTypeOfShootID());
                    jsonObject.put("Image", obj.getImageName());
                    jsonObject.put("CaptureTime", obj.getSessionTime());
                    jsonObject.put("Note", obj.getNote());
                    jsonObject.put("Status", "N");
                    jsonObject.put("IsClose", obj.getIsClose());
                    jsonObject.put("ReasonCode", obj.getReasonCode());
                    jsonArray.put(jsonObject);
                    // Re-put on every pass, as in syncLocation; the final array holds every row.
                    params.put("ListPOPTracking", jsonArray);
                }
                Log.d("kquaaa", params.toString());
            } catch (JSONException e) {
                MsgUtils.showToast(getActivity(), 2, null, MsgUtils.ToastLength.SHORT);
                return;
            }

            String url = EndPoints.INSERT_TABLE_OUTLETTRACKING;
            JsonRequest jsonObjectRequest = new JsonRequest(
                    Request.Method.POST,
                    url,
                    params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                if (response.getString("Success").equalsIgnoreCase("false")) {
                                    String str = response.getString("MessageCode");
                                    insertLoc("FULOL","Upload Outlet sai du lieu","false");
                                    showDialogErrorSync("Upload Outlet");
                                    MsgUtils.showToast(getActivity(), 1, str, MsgUtils.ToastLength.LONG);
                                } else {
                                    insertLoc("SULOL", "Upload Outlet thanh cong", "true");
                                    updateIsSyncOutlet(l);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            insertLoc ("FULOL", "Upload Outlet that bai", "false");
                            insertLoc("OFF", "Khong the ket noi internet","false");
                            showDialogErrorSync ("Upload Outlet");
                            MsgUtils.logAndShowErrorMessage(getActivity(), error);
                        }
                    }, getFragmentManager(), user.getAccessToken());
            jsonObjectRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
            jsonObjectRequest.setShouldCache(false);
            MyApplication.getInstance().addToRequestQueue(jsonObjectRequest, "product_requests");
        } else {
            progress = 10;
            progressBar.setProgress(progress);
            txtProcess.setText(String.valueOf(progress) + " %");
            showDialog(progress);
            uploadImage();
        }
    }

    /**
     * Marks outlet rows as synced by ImageName alone, so every row sharing an image name is
     * flagged at once.
     */
    private void updateIsSyncOutlet(List<OutletPicsTracking> list) {
        int i = 0;
        try {
            database.beginTransactionNonExclusive();
            for (int j = 0; j < list.size(); j++) {
                ContentValues values = new ContentValues();
                values.put("IsSync", "true");
                // As in updateLocation, update returns a row count and never -1, so this loop
                // always finishes without the break.
                long id = database.update("OutletPicsTracking",values,"ImageName = ?",
                        new String[]{String.valueOf(list.get(j).getImageName())});
                if(id == -1){
                    // The failure path logs code "SUDOL" and the success path logs "FUDOL", the
                    // reverse of the S/F prefixes used in the other steps.
                    insertLoc("SUDOL","Update IsSync Outlet that bai", "false");
                    showDialogErrorSync("Update IsSync Outlet");
                    break;
                }
                else{
                    i++;
                    Log.i("kqua", "Newly update OuletPicsTracking row id: " + id);
                }

            }
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            Toast.makeText(getActivity(),ex.getMessage(),Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        if(i == list.size()){
            insertLoc("FUDOL","Update IsSync Outlet thanh cong", "true");
            progress = 10;
            progressBar.setProgress(progress);
            txtProcess.setText(String.valueOf(progress) + " %");
            showDialog(progress);
            uploadImage();
        }
        else{
            return;
        }
    }

    /**
     * Uploads every file in DMS/ImagesSync in one request; the files are deleted only after that
     * request completes.
     */
    private void uploadImage(){
        // Reset before each upload; it is incremented in the callback and read nowhere else in
        // this class.
        count = 0;
        String dir = Environment.getExternalStorageDirectory().toString() + "/DMS/ImagesSync";
        Log.d("Files", "Path: " + dir);

        final File imgFile = new File(dir);
        final File files[];
        if(imgFile.exists()){
            // listFiles returns null when the path exists but is not a readable directory, and
            // files.length would then throw.
            files = imgFile.listFiles();
            // An empty folder, like a missing one, moves on to 12% with no network call.
            if(files.length == 0){
                progress = 12;
                progressBar.setProgress(progress);
                txtProcess.setText(String.valueOf(progress) + " %");
                showDialog(progress);
                getDisplayImage();
            }
            else{
                if(isOnline()){
                    HashMap<String,String> params = new HashMap<String,String>();
                    // Uses the field user, which is not the local user read by the earlier steps;
                    // the field must be set before this runs.
                    QueryAPI.getInstance().updateAvatar(files, new QueryAPI.ApiResponse<QueryAPI.ApiResult>() {
                        @Override
                        public void onCompletion(QueryAPI.ApiResult result) {
                            count++;
                            insertLoc("SULIM", "Upload Image thanh cong","true");
                            // All files are deleted on success, so a file added to the folder
                            // during the upload is deleted without being sent.
                            for(File file: files)
                            {
                                file.delete();
                            }
                            progress = 12;
                            progressBar.setProgress(progress);
                            txtProcess.setText(String.valueOf(progress) + " %");
                            showDialog(progress);
                            getDisplayImage();
                        }

                        @Override
                        public void onError(QueryAPI.ApiResult result) {
                            insertLoc("FULIM", "Upload Image that bai","false");
                            showDialogErrorSync("Upload Image Fail");
                        }
                    }, params, user.getUserCode());
                }
                else{
                    insertLoc("OFF", "Khong the ket noi internet","false");
                    showDialogErrorSync("No Internet to Upload Image");
                }
            }
        }
        else{
            progress = 12;
            progressBar.setProgress(progress);
            txtProcess.setText(String.valueOf(progress) + " %");
            showDialog(progress);
            getDisplayImage();
        }
    }

    /**
     * Reads the pending display-tracking rows and always hands them on to UploadDisplayTracking.
     */
    private void getDisplayImage() {
        try {
            displayTrackingList.clear();
            database.beginTransaction();
            Cursor cursor = database.rawQuery(getString(R.string.GetDisplayTracking), null);
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                String CpnyCode = cursor.getString(cursor.getColumnIndex("CpnyCode"));
                String UserCode = cursor.getString(cursor.getColumnIndex("UserCode"));
                String CustCode = cursor.getString(cursor.getColumnIndex("CustCode"));
                String VisitDate = cursor.getString(cursor.getColumnIndex("VisitDate"));
                String DisplayCode = cursor.getString(cursor.getColumnIndex("DisplayCode"));
                String ImageName = cursor.getString(cursor.getColumnIndex("ImageName"));
                String SessionTime = cursor.getString(cursor.getColumnIndex("SessionTime"));
                String Qty = cursor.getString(cursor.getColumnIndex("Qty"));
                String Note = cursor.getString(cursor.getColumnIndex("Note"));
                String DisplaySeqCode = cursor.getString(cursor.getColumnIndex("DisplaySeqCode"));
                String Status = cursor.getString(cursor.getColumnIndex("Status"));


                // The argument order differs from the column reading order; it must match the
                // DisplayTracking constructor, not the query.
                displayTrackingList.add(new DisplayTracking(CpnyCode, UserCode, CustCode, DisplayCode, Qty, Note, ImageName, SessionTime, Status, VisitDate, DisplaySeqCode));
            }
            database.setTransactionSuccessful();
            cursor.close();
        } catch (Exception ex) {
            Toast.makeText(getActivity(),ex.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        UploadDisplayTracking(displayTrackingList);
    }


}
