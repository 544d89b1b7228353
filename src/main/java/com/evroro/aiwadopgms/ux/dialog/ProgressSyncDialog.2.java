package com.evroro.aiwadopgms.ux.dialog;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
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
import com.evroro.aiwadopgms.entities.Customer;
import com.evroro.aiwadopgms.entities.CustomerImage;
import com.evroro.aiwadopgms.entities.LocationTracking;
import com.evroro.aiwadopgms.entities.OM_Frequency;
import com.evroro.aiwadopgms.entities.User;
import com.evroro.aiwadopgms.interfaces.PopupInterface;
import com.evroro.aiwadopgms.utils.MsgUtils;
import com.evroro.aiwadopgms.utils.Utils;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgressSyncDialog extends DialogFragment {

    private TextView txtProcess;
    private RoundCornerProgressBar progressBar;

    private String startDate = "";

    private SQLiteDatabase database;

    public static int progress;

    public static List<LocationTracking> list;

    public static List<Customer> listCustomers;
    public static List<CustomerImage> listCustomersImage;

    private List<OM_Frequency> listFrequency;

    /**
     * First step of the chain. The server answers with a "Success" flag, and only a value other
     * than "false" lets the uploads start. On "false" the user is offered the store page and
     * nothing is uploaded.
     */
    private void Checkversion() {
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("Version", Utils.getVersion(getActivity()));
            Log.d("kquaaa", jsonBody.toString());
        } catch (JSONException e) {
            MsgUtils.showToast(getActivity(), 2, null, MsgUtils.ToastLength.SHORT);
            return;
        }
        String url = String.format(EndPoints.CHECK_VERSION);
        JsonRequest jsonRequest = new JsonRequest(Request.Method.POST, url, jsonBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {

                            // The comparison ignores case, so any value other than "false" (in any
                            // case) counts as success. If the key is missing, getString throws,
                            // the catch below only prints it, and the chain stops without showing
                            // an error dialog.
                            if (jsonObject.getString("Success").equalsIgnoreCase("false")) {
                                WarnDialog.newInstance("Cập nhật phiên bản mới", getString(R.string.Update_version), new PopupInterface() {
                                    @Override
                                    public void warnDialog() {//yes
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.evroro.dmsapollo")));
                                    }

                                    @Override
                                    public void successDialog() {

                                    }

                                    @Override
                                    public void yesOption() {

                                    }

                                    @Override
                                    public void noOption() {//no

                                    }
                                }).show(getFragmentManager(), WarnDialog.class.getSimpleName());

                            } else {
                                // deleteGift runs before the customer read, on the same response
                                // thread. The upload chain continues from getTableCustomer.
                                deleteGift();
                                getTableCustomer();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error is recorded twice through insertLoc, once for the step and once
                // as offline. The sync error dialog then stops the chain at this step.
                insertLoc("FULC", "CheckVersion that bai", "false");
                insertLoc("OFF", "Khong the ket noi internet", "false");
                showDialogErrorSync("CheckVersion");
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), null);

        // Caching is off, so every sync really reaches the server and no earlier version answer is
        // reused.
        jsonRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        jsonRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(jsonRequest, "product_requests");
    }

    /**
     * Entry point of the upload chain. startDate is captured before any request so every later
     * step of this run shares one day value.
     */
    private void SyncData() {
        startDate = Utils.getDay();
        Checkversion();
    }

    /**
     * Reads the rows returned by the GetCustomerToUpload query into the static listCustomers, then
     * hands that list to uploadCustomer. The column names used below must match that query's
     * result, or the read fails.
     */
    private void getTableCustomer() {
        try {
            // The read runs inside a non-exclusive transaction. endTransaction in the finally
            // block always closes it, even when a column lookup throws.
            database.beginTransactionNonExclusive();
            String categoryQuery = getString(R.string.GetCustomerToUpload);
            Cursor getCategoryString = database.rawQuery(categoryQuery, null);

            for (int i = 0; i < getCategoryString.getCount(); i++) {
                getCategoryString.moveToPosition(i);

                Customer entity = new Customer();

                entity.setCode(getCategoryString.getString(getCategoryString.getColumnIndex("Code")));
                entity.setCpnyCode(getCategoryString.getString(getCategoryString.getColumnIndex("CpnyCode")));
                entity.setCustTypeCode(getCategoryString.getString(getCategoryString.getColumnIndex("CustTypeCode")));
                entity.setUserRef(getCategoryString.getString(getCategoryString.getColumnIndex("UserRef")));
                entity.setCustName(getCategoryString.getString(getCategoryString.getColumnIndex("CustName")));
                entity.setAddr1(getCategoryString.getString(getCategoryString.getColumnIndex("Addr1")));
                entity.setAddr2(getCategoryString.getString(getCategoryString.getColumnIndex("Addr2")));
                entity.setPhone(getCategoryString.getString(getCategoryString.getColumnIndex("Phone")));
                entity.setEmail(getCategoryString.getString(getCategoryString.getColumnIndex("Email")));
                entity.setFax(getCategoryString.getString(getCategoryString.getColumnIndex("Fax")));
                entity.setNationCode(getCategoryString.getString(getCategoryString.getColumnIndex("NationCode")));
                entity.setProvinceCode(getCategoryString.getString(getCategoryString.getColumnIndex("ProvinceCode")));
                entity.setDistrictCode(getCategoryString.getString(getCategoryString.getColumnIndex("DistrictCode")));
                entity.setWardCode(getCategoryString.getString(getCategoryString.getColumnIndex("WardCode")));
                entity.setVillage(getCategoryString.getString(getCategoryString.getColumnIndex("Village")));
                entity.setAddress(getCategoryString.getString(getCategoryString.getColumnIndex("Street")));
                entity.setNote(getCategoryString.getString(getCategoryString.getColumnIndex("Note")));
                entity.setSalesman(getCategoryString.getString(getCategoryString.getColumnIndex("Salesman")));
                entity.setLat(getCategoryString.getDouble(getCategoryString.getColumnIndex("Lat")));
                entity.setLng(getCategoryString.getDouble(getCategoryString.getColumnIndex("Lng")));
                entity.setStatus(getCategoryString.getString(getCategoryString.getColumnIndex("Status")));
                entity.setChannel(getCategoryString.getString(getCategoryString.getColumnIndex("Channel")));

                // Rows are appended to the static list and the list is not cleared here. Whatever
                // it already holds when this runs is uploaded again together with the new rows.
                listCustomers.add(entity);
            }
            database.setTransactionSuccessful();
            getCategoryString.close();
        } catch (Exception e) {
            Log.d("project", e.getMessage());
        } finally {
            database.endTransaction();
        }
        // This call is made after the transaction has ended, so the network request is never
        // issued while the database transaction is open.
        uploadCustomer(listCustomers);
    }

    /**
     * Posts every customer in one request. An empty list skips the network and moves the progress
     * to 1 % straight away, so the chain goes on to the images.
     */
    private void uploadCustomer(final List<Customer> list) {
        if (list.size() > 0) {
            User user = SettingsMy.getActiveUser();
            // Without an active user this returns silently. The progress does not advance and no
            // later step runs.
            if (user == null) {
                return;
            }
            JSONObject jsonBody = new JSONObject();

            try {
                jsonBody.put("CreatedScreen", "android_" + Utils.getVersion(getActivity()));
                jsonBody.put("UserCode", user.getUserCode());
                JSONArray jArr = new JSONArray();

                for (Customer google : list) {
                    JSONObject jsonGroup = new JSONObject();
                    jsonGroup.put("Code", google.getCode());
                    jsonGroup.put("CpnyCode", google.getCpnyCode());
                    jsonGroup.put("UserRef", google.getUserRef());
                    jsonGroup.put("CustTypeCode", google.getCustTypeCode());
                    jsonGroup.put("Descr", google.getCustName());
                    jsonGroup.put("Addr1", google.getAddr1());
                    jsonGroup.put("Addr2", google.getAddr2());
                    jsonGroup.put("Phone", google.getPhone());
                    jsonGroup.put("Email", google.getEmail());
                    jsonGroup.put("Fax", google.getFax());
                    jsonGroup.put("NationCode", google.getNationCode());
                    jsonGroup.put("ProvinceCode", google.getProvinceCode());
                    jsonGroup.put("DistrictCode", google.getDistrictCode());
                    jsonGroup.put("WardCode", google.getWardCode());
                    jsonGroup.put("Village", google.getVillage());
                    jsonGroup.put("Street", google.getAddress());
                    // The server field "No" is filled from the note, and "Descr" from the customer
                    // name. The JSON keys differ from the local column names and must stay as the
                    // server expects.
                    jsonGroup.put("No", google.getNote());
                    jsonGroup.put("Channel", google.getChannel());
                    jsonGroup.put("Lat", google.getLat());
                    jsonGroup.put("Lng", google.getLng());
                    jsonGroup.put("Salesman", google.getSalesman());
                    jsonGroup.put("Status", google.getStatus());

                    jArr.put(jsonGroup);
                    // The same array object is put under the same key on every pass. The last put
                    // leaves the body holding all entries, for example 3 customers give one
                    // "lstCustomer" array of 3.
                    jsonBody.put("lstCustomer", jArr);
                }
                Log.d("kquaaa", jsonBody.toString());
            } catch (JSONException e) {
                MsgUtils.showToast(getActivity(), 2, null, MsgUtils.ToastLength.SHORT);
                return;
            }

            String url = EndPoints.UPLOAD_CUSTOMER;
            JsonRequest jsonRequest = new JsonRequest(Request.Method.POST, url, jsonBody,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            try {
                                if (jsonObject.getString("Success").equalsIgnoreCase("false")) {
                                    String msg = jsonObject.getString("MessageCode");
                                    insertLoc("FULC", "Upload Customer sai du lieu", "false");
                                    showDialogErrorSync("Upload Customer");
                                    MsgUtils.showToast(getActivity(), 1, msg, MsgUtils.ToastLength.LONG);
                                } else {
                                    // Progress is a fixed step value, not a ratio. Customers mark
                                    // 1 %, and the images and frequencies both mark 2 %.
                                    progress = 1;
                                    txtProcess.setText(String.valueOf(progress) + " %");
                                    progressBar.setProgress(progress);
                                    showDialog(progress);
                                    insertLoc("SULC", "Upload Customer thanh cong", "true");
                                    // Local rows are flagged as synced only after the server has
                                    // accepted them. A failed upload leaves them unflagged, so
                                    // they are picked up again by the next sync.
                                    updateIsSyncCustomer(list);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    insertLoc("FULC", "Upload Customer that bai", "false");
                    insertLoc("OFF", "Khong the ket noi internet", "false");
                    showDialogErrorSync("Upload Customer");
                    MsgUtils.logAndShowErrorMessage(getActivity(), error);
                }
            }, getFragmentManager(), user.getAccessToken());

            jsonRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
            jsonRequest.setShouldCache(false);
            MyApplication.getInstance().addToRequestQueue(jsonRequest, "product_requests");
        } else {
            progress = 1;
            txtProcess.setText(String.valueOf(progress) + " %");
            progressBar.setProgress(progress);
            showDialog(progress);
            getCustomerImage();
        }
    }

    /**
     * Sets IsSync to "true" on each uploaded customer, matched by Code. The chain moves on to the
     * images only when demtong reaches list.size(), meaning every row passed the check.
     */
    private void updateIsSyncCustomer(List<Customer> list) {
        int demtong = 0;
        try {
            database.beginTransactionNonExclusive();
            demtong = 0;
            for (int i = 0; i < list.size(); i++) {
                ContentValues values1 = new ContentValues();
                values1.put("IsSync", "true");
                long row1 = database.update("Customer", values1, "Code = ?",
                        new String[]{String.valueOf(list.get(i).getCode())});
                // When this check trips, the loop breaks and demtong stays below list.size(). The
                // next stage then never starts, although the transaction is still marked
                // successful below.
                if (row1 == -1) {
                    insertLoc("FUDO", "Update IsSync Customer that bai", "false");
                    showDialogErrorSync("Update IsSync Customer");
                    break;
                }
                demtong = demtong + 1;
                Log.i("kqua", "Newly update Customer row id: " + row1);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            // An exception here shows a toast, and demtong stays short of the list size, which
            // stops the chain.
            Toast.makeText(getActivity(), e.getMessage(),
                    Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }

        if (demtong == list.size()) {
            insertLoc("FUDO", "Update IsSync Customer thanh cong", "true");
            progressBar.setProgress(progress);
            txtProcess.setText(String.valueOf(progress) + " %");
            showDialog(progress);
            getCustomerImage();
        }
    }

    /**
     * Same pattern as getTableCustomer. Rows from GetCustomerImage are appended to the static
     * listCustomersImage and then uploaded.
     */
    private void getCustomerImage() {
        try {
            database.beginTransactionNonExclusive();
            String categoryQuery = getString(R.string.GetCustomerImage);
            Cursor getCategoryString = database.rawQuery(categoryQuery, null);

            for (int i = 0; i < getCategoryString.getCount(); i++) {
                getCategoryString.moveToPosition(i);

                CustomerImage entity = new CustomerImage();

                entity.setCpnyCode(getCategoryString.getString(getCategoryString.getColumnIndex("CpnyCode")));
                entity.setCustomerCode(getCategoryString.getString(getCategoryString.getColumnIndex("CustomerCode")));
                entity.setImage(getCategoryString.getString(getCategoryString.getColumnIndex("Image")));
                entity.setSalesmanCode(getCategoryString.getString(getCategoryString.getColumnIndex("SalesmanCode")));

                listCustomersImage.add(entity);
            }
            database.setTransactionSuccessful();
            getCategoryString.close();
        } catch (Exception e) {
            Log.d("project", e.getMessage());
        } finally {
            database.endTransaction();
        }
        uploadCustomerImage(listCustomersImage);
    }

    /**
     * Posts all pending customer images in one request. An empty list advances the progress to 2 %
     * and goes straight to the frequencies.
     */
    private void uploadCustomerImage(final List<CustomerImage> list) {
        if (list.size() > 0) {
            User user = SettingsMy.getActiveUser();
            if (user == null) {
                return;
            }
            JSONObject jsonBody = new JSONObject();

            try {
                jsonBody.put("CreatedScreen", "android_" + Utils.getVersion(getActivity()));
                jsonBody.put("UserCode", user.getUserCode());
                JSONArray jArr = new JSONArray();

                for (CustomerImage google : list) {
                    JSONObject jsonGroup = new JSONObject();
                    jsonGroup.put("CpnyCode", google.getCpnyCode());
                    jsonGroup.put("CustomerCode", google.getCustomerCode());
                    // The key "CustomerNewCode" is always sent as an empty string, so the body
                    // keeps the shape the server reads.
                    jsonGroup.put("CustomerNewCode", "");
                    jsonGroup.put("Image", google.getImage());
                    jsonGroup.put("SalesmanCode", google.getSalesmanCode());

                    jArr.put(jsonGroup);
                    jsonBody.put("lstCustomerImage", jArr);
                }
                Log.d("kquaaa", jsonBody.toString());
            } catch (JSONException e) {
                MsgUtils.showToast(getActivity(), 2, null, MsgUtils.ToastLength.SHORT);
                return;
            }

            // The endpoint is formatted with an empty argument. Any placeholder in
            // UPLOAD_CUSTOMER_IMAGE is filled with nothing.
            String url = String.format(EndPoints.UPLOAD_CUSTOMER_IMAGE, "");
            JsonRequest jsonRequest = new JsonRequest(Request.Method.POST, url, jsonBody,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            try {
                                if (jsonObject.getString("Success").equalsIgnoreCase("false")) {
                                    String msg = jsonObject.getString("MessageCode");
                                    insertLoc("FULCI", "Upload CustomerImage sai du lieu", "false");
                                    showDialogErrorSync("Upload CustomerImage");
                                    MsgUtils.showToast(getActivity(), 1, msg, MsgUtils.ToastLength.LONG);
                                } else {
                                    progress = 2;
                                    txtProcess.setText(String.valueOf(progress) + " %");
                                    progressBar.setProgress(progress);
                                    showDialog(progress);
                                    insertLoc("SULC", "Upload CustomerImage thanh cong", "true");
                                    // The image rows are flagged as synced only after the server
                                    // accepts them. From there the chain continues in
                                    // updateIsSyncCustomerImage.
                                    updateIsSyncCustomerImage(list);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    insertLoc("FULCI", "Upload CustomerImage that bai", "false");
                    insertLoc("OFF", "Khong the ket noi internet", "false");
                    showDialogErrorSync("Upload CustomerImage");
                    MsgUtils.logAndShowErrorMessage(getActivity(), error);
                }
            }, getFragmentManager(), user.getAccessToken());

            jsonRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
            jsonRequest.setShouldCache(false);
            MyApplication.getInstance().addToRequestQueue(jsonRequest, "product_requests");
        } else {
            progress = 2;
            txtProcess.setText(String.valueOf(progress) + " %");
            progressBar.setProgress(progress);
            showDialog(progress);
            getFrequency();
        }
    }

    /**
     * Reads the visit frequency rows from the GetFrequency1 query into listFrequency. Unlike the
     * other lists, listFrequency is an instance field.
     */
    private void getFrequency() {
        try {
            database.beginTransactionNonExclusive();
            String categoryQuery = getString(R.string.GetFrequency1);
            Cursor getCategoryString = database.rawQuery(categoryQuery, null);

            for (int i = 0; i < getCategoryString.getCount(); i++) {
                getCategoryString.moveToPosition(i);

                OM_Frequency entity = new OM_Frequency();

                entity.setCpnyCode(getCategoryString.getString(getCategoryString.getColumnIndex("CpnyCode")));
                entity.setCustomerCode(getCategoryString.getString(getCategoryString.getColumnIndex("CustomerCode")));
                entity.setSalesmanCode(getCategoryString.getString(getCategoryString.getColumnIndex("SalesmanCode")));
                entity.setFrequency(getCategoryString.getString(getCategoryString.getColumnIndex("Frequency")));
                entity.setFromDate(getCategoryString.getString(getCategoryString.getColumnIndex("FromDate")));
                entity.setToDate(getCategoryString.getString(getCategoryString.getColumnIndex("ToDate")));
                // The weekday columns are stored as integers. Any non-zero value reads as true,
                // for example 1 gives true and 0 gives false.
                entity.setMonday(getCategoryString.getInt(getCategoryString.getColumnIndex("Monday")) != 0);
                entity.setTuesday(getCategoryString.getInt(getCategoryString.getColumnIndex("Tuesday")) != 0);
                entity.setWednesday(getCategoryString.getInt(getCategoryString.getColumnIndex("Wednesday")) != 0);
                entity.setThursday(getCategoryString.getInt(getCategoryString.getColumnIndex("Thursday")) != 0);
                entity.setFriday(getCategoryString.getInt(getCategoryString.getColumnIndex("Friday")) != 0);
                entity.setSaturday(getCategoryString.getInt(getCategoryString.getColumnIndex("Saturday")) != 0);
                entity.setSunday(getCategoryString.getInt(getCategoryString.getColumnIndex("Sunday")) != 0);
                entity.setVisitSort(getCategoryString.getString(getCategoryString.getColumnIndex("VisitSort")));

                listFrequency.add(entity);
            }
            database.setTransactionSuccessful();
            getCategoryString.close();
        } catch (Exception e) {
            Log.d("project", e.getMessage());
        } finally {
            database.endTransaction();
        }
        // As in the other readers, a failed read is only logged, and the upload still runs with
        // whatever was collected.
        uploadFrequency(listFrequency);
    }

    /**
     * Posts all frequency rows in one request. An empty list keeps the progress at 2 % and moves
     * on to getOrder.
     */
    private void uploadFrequency(final List<OM_Frequency> list) {
        if (list.size() > 0) {
            User user = SettingsMy.getActiveUser();
            if (user == null) {
                return;
            }
            JSONObject jsonBody = new JSONObject();

            try {
                jsonBody.put("CreatedScreen", "android_" + Utils.getVersion(getActivity()));
                jsonBody.put("UserCode", user.getUserCode());
                JSONArray jArr = new JSONArray();

                for (OM_Frequency google : list) {
                    JSONObject jsonGroup = new JSONObject();
                    jsonGroup.put("CpnyCode", google.getCpnyCode());
                    jsonGroup.put("CustomerCode", google.getCustomerCode());
                    jsonGroup.put("SalesmanCode", google.getSalesmanCode());
                    jsonGroup.put("FromDate", google.getFromDate());
                    jsonGroup.put("ToDate", google.getToDate());
                    jsonGroup.put("Frequency", google.getFrequency());
                    // Week, Note and ID are always sent empty. Only the fields read from the local
                    // row carry data.
                    jsonGroup.put("Week", "");
                    jsonGroup.put("Monday", google.isMonday());
                    jsonGroup.put("Tuesday", google.isTuesday());
                    jsonGroup.put("Wednesday", google.isWednesday());
                    jsonGroup.put("Thursday", google.isThursday());
                    jsonGroup.put("Friday", google.isFriday());
                    jsonGroup.put("Saturday", google.isSaturday());
                    jsonGroup.put("Sunday", google.isSunday());
                    jsonGroup.put("Note", "");
                    jsonGroup.put("VisitSort", google.getVisitSort());
                    jsonGroup.put("ID", "");

                    jArr.put(jsonGroup);
                    // The key here is "LstFrequency" with a capital L, unlike the other payloads.
                    // Keys are case-sensitive, so the spelling must stay as the server expects.
                    jsonBody.put("LstFrequency", jArr);
                }
                Log.d("kquaaa", jsonBody.toString());
            } catch (JSONException e) {
                MsgUtils.showToast(getActivity(), 2, null, MsgUtils.ToastLength.SHORT);
                return;
            }

            String url = String.format(EndPoints.INSERT_FREQUENCY_NEW_CUST);
            JsonRequest jsonRequest = new JsonRequest(Request.Method.POST, url, jsonBody,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            try {
                                if (jsonObject.getString("Success").equalsIgnoreCase("false")) {
                                    String msg = jsonObject.getString("MessageCode");
                                    insertLoc("FULCI", "Upload Frequency sai du lieu", "false");
                                    showDialogErrorSync("Upload Frequency");
                                    MsgUtils.showToast(getActivity(), 1, msg, MsgUtils.ToastLength.LONG);
                                } else {
                                    // Progress stays at 2 % because this step reuses the images'
                                    // step value. The bar shows no movement between those two
                                    // stages.
                                    progress = 2;
                                    txtProcess.setText(String.valueOf(progress) + " %");
                                    progressBar.setProgress(progress);
                                    showDialog(progress);
                                    insertLoc("SULC", "Upload Frequency thanh cong", "true");
                                    updateIsSyncFrequency(list);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    insertLoc("FULCI", "Upload Frequency that bai", "false");
                    insertLoc("OFF", "Khong the ket noi internet", "false");
                    showDialogErrorSync("Upload Frequency");
                    MsgUtils.logAndShowErrorMessage(getActivity(), error);
                }
            }, getFragmentManager(), user.getAccessToken());

            jsonRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
            jsonRequest.setShouldCache(false);
            MyApplication.getInstance().addToRequestQueue(jsonRequest, "product_requests");
        } else {
            progress = 2;
            txtProcess.setText(String.valueOf(progress) + " %");
            progressBar.setProgress(progress);
            showDialog(progress);
            getOrder();
        }
    }

}
