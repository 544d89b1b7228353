package com.evroro.aiwadopgms.ux.dialog;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.evroro.aiwadopgms.GlobaDataHolder;
import com.evroro.aiwadopgms.MyApplication;
import com.evroro.aiwadopgms.R;
import com.evroro.aiwadopgms.SettingsMy;
import com.evroro.aiwadopgms.api.EndPoints;
import com.evroro.aiwadopgms.api.GsonRequest;
import com.evroro.aiwadopgms.api.JsonRequest;
import com.evroro.aiwadopgms.entities.Cart;
import com.evroro.aiwadopgms.entities.CartDetailResponse;
import com.evroro.aiwadopgms.entities.CartItem;
import com.evroro.aiwadopgms.entities.CartItemDetail;
import com.evroro.aiwadopgms.entities.LocationTracking;
import com.evroro.aiwadopgms.entities.OM_NoOrder;
import com.evroro.aiwadopgms.entities.User;
import com.evroro.aiwadopgms.utils.MsgUtils;
import com.evroro.aiwadopgms.utils.Utils;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Drives one step of the sync chain. Each step either advances the shared progress value and
 * starts the next step, or stops the chain by calling showDialogErrorSync. The order is load
 * orders, load order details (to 62), then read, upload and mark no-order visits (to 64), then
 * loadOM_NoOrder.
 */
public class ProgressSyncDialog extends DialogFragment {
    public static List<LocationTracking> list;
    /**
     * The static progress value is shared by every instance of this dialog. The steps here set it
     * to 60, 62 or 64, and showDialog is given the same number shown in txtProcess and
     * progressBar.
     */
    public static int progress = 0;
    public List<OM_NoOrder> listOmNoOrders;
    private TextView txtProcess;
    private RoundCornerProgressBar progressBar;
    private SQLiteDatabase database;
    private User user;

    /**
     * Fetches the user's orders from the server. An empty or null item list skips straight to 62
     * and getOMNoOrder, so loadOrderDetail never runs in that case. Otherwise the items go to
     * deleteOrder, which continues the chain.
     */
    private void loadOrder() {
        String url = String.format(EndPoints.LOAD_ORDER, user.getUserCode());
        GsonRequest<Cart> request = new GsonRequest<>
                (Request.Method.GET, url, null,
                        Cart.class, new Response.Listener<Cart>() {
                    @Override
                    public void onResponse(Cart response) {
                        // Treats a null list and an empty list the same way, so the server may
                        // send either when there are no orders.
                        if (response.getCartItems() == null || response.getCartItems().size() <= 0) {
                            progress = 62;
                            txtProcess.setText(String.valueOf(progress) + " %");
                            progressBar.setProgress(progress);
                            showDialog(progress);
                            getOMNoOrder();
                        } else {
                            insertLoc("SLCL", "Load Order thanh cong", "true");
                            deleteOrder(response.getCartItems());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request records two entries, the load failure and the offline
                        // marker, before the error dialog is shown. The chain stops here.
                        insertLoc("FLCL", "Load Cycle that bai", "false");
                        insertLoc("OFF", "Khong the ket noi internet", "false");
                        showDialogErrorSync("Load Order");
                        MsgUtils.logAndShowErrorMessage(getActivity(), error);
                    }
                }, getFragmentManager(), null);
        request.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        // Caching is disabled so every sync reads the current server state, not a stored response.
        request.setShouldCache(false);
        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(request, "main_activity_requests");
    }

    /**
     * Fetches order lines for the user. An empty or null list jumps to 62 just as a successful
     * insertOrderDetail does, so getOMNoOrder runs in both cases.
     */
    private void loadOrderDetail() {
        String url = String.format(EndPoints.LOAD_ORDER_DETAIL, user.getUserCode());
        GsonRequest<CartDetailResponse> request = new GsonRequest<>
                (Request.Method.GET, url, null,
                        CartDetailResponse.class, new Response.Listener<CartDetailResponse>() {
                    @Override
                    public void onResponse(CartDetailResponse response) {
                        if (response.getCartItems() == null || response.getCartItems().size() <= 0) {
                            progress = 62;
                            txtProcess.setText(String.valueOf(progress) + " %");
                            progressBar.setProgress(progress);
                            showDialog(progress);
                            getOMNoOrder();
                        } else {
                            insertLoc("SLCL", "Load OrderDetail thanh cong", "true");
                            deletOrderDetail(response.getCartItems());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        insertLoc("FLCL", "Load OrderDetail that bai", "false");
                        insertLoc("OFF", "Khong the ket noi internet", "false");
                        showDialogErrorSync("Load OrderDetail");
                        MsgUtils.logAndShowErrorMessage(getActivity(), error);
                    }
                }, getFragmentManager(), null);
        request.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        request.setShouldCache(false);
        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(request, "main_activity_requests");
    }

    /**
     * Inserts downloaded orders in one transaction. The chain advances to 60 and loadOrderDetail
     * only when every row was inserted. An empty list gives count 0 == size 0, so it still
     * advances.
     */
    private void insertOrder(List<CartItem> lst) {
        int count = 0;
        // The detail list held in GlobaDataHolder is cleared before new orders are written, so no
        // entries from an earlier sync remain in it.
        if (GlobaDataHolder.getGlobaDataHolder().getListDetail().size() > 0) {
            GlobaDataHolder.getGlobaDataHolder().getListDetail().clear();
        }
        try {
            // Non-exclusive mode takes the write lock up front but still lets other connections
            // read while the rows go in.
            database.beginTransactionNonExclusive();
            for (CartItem item : lst) {
                ContentValues insertValues = new ContentValues();
                insertValues.put("Code", item.getCode());
                insertValues.put("CpnyCode", item.getCpnyCode());
                insertValues.put("BackOrderCode", item.getBackOrderCode());
                insertValues.put("TranType", item.getTranType());
                insertValues.put("Type", item.getType());
                insertValues.put("CustCode", item.getCustCode());
                insertValues.put("TotalQty", item.getTotalQty());
                insertValues.put("TotalQtyBottle", item.getTotalQtyBottle());
                insertValues.put("TxbAmt", item.getTxbAmt());
                insertValues.put("TaxAmt", item.getTaxAmt());
                insertValues.put("OrigAmt", item.getOrigAmt());
                insertValues.put("Amount", item.getAmount());
                insertValues.put("DocDiscManual", item.getDocdiscManual());
                insertValues.put("ShippingFee", item.getShippingFee());
                insertValues.put("DocDiscPercentManual", item.getDocdiscPercentManual());
                insertValues.put("DocDiscPercent", item.getDocDiscPercent());
                insertValues.put("DocDisc", item.getDocDisc());
                insertValues.put("DocDiscID", item.getDocDiscID());
                insertValues.put("DocDiscSeq", item.getDocDiscSeq());
                insertValues.put("GroupDisc", item.getGroupDisc());
                insertValues.put("LineDisc", item.getLineDisc());
                insertValues.put("OrderDate", item.getOrderDate());
                insertValues.put("ShipDate", item.getShipDate());
                insertValues.put("BillDate", item.getBillDate());
                insertValues.put("Salesman", item.getSalesman());
                insertValues.put("ShipmanCode", item.getShipman());
                insertValues.put("Cashier", item.getCashier());
                insertValues.put("Status", item.getStatus());
                insertValues.put("Note", item.getNote());
                insertValues.put("CycleNbr", item.getCycleNbr());
                insertValues.put("ContractCode", item.getContractCode());
                insertValues.put("ReasonCode", item.getReasonCode());
                // Rows that came from the server are stored already marked as synced.
                insertValues.put("IsSync", "true");
                //                    get SiteCode
                insertValues.put("SiteCode", item.getSiteCode());
                long row = database.insert("[Order]", null, insertValues);
                // insert returns -1 on failure instead of throwing. The loop stops at the first
                // failed row, and count stays below lst.size(), which blocks the next step.
                if (row == -1) {
                    showDialogErrorSync("Insert Order");
                    insertLoc("FIO", "Insert Order thất bại", "false");
                    break;
                } else {
                    count++;
                    Log.i("kqua", "Newly inserted Order row id: " + row);
                }
            }
            // This line is also reached after the break, so rows inserted before a failed row are
            // committed. An exception skips this line, and the whole batch is rolled back when the
            // transaction ends.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            // The transaction is ended in every path. Without this, the database would be left
            // holding the write lock.
            database.endTransaction();
        }
        // This check is the only gate to the next step. A break or an exception leaves count
        // short, and the sync waits at the error dialog.
        if (count == lst.size()) {
            insertLoc("SIO", "Insert Order thành công", "true");
            progress = 60;
            txtProcess.setText(String.valueOf(progress) + " %");
            progressBar.setProgress(progress);
            showDialog(progress);
            loadOrderDetail();
        }
    }

    /**
     * Inserts downloaded order lines in one transaction. It uses the same rules as insertOrder:
     * stop at the first failed row, commit rows inserted so far, and advance to 62 only when count
     * equals the list size. An empty list advances at once.
     */
    private void insertOrderDetail(List<CartItemDetail> cartItemDetails) {
        int count = 0;
        try {
            database.beginTransactionNonExclusive();
            for (CartItemDetail detail : cartItemDetails) {
                ContentValues insertValues = new ContentValues();
                insertValues.put("Code", detail.getCode());
                insertValues.put("CpnyCode", detail.getCpnyCode());
                insertValues.put("OrderCode", detail.getOrderCode());
                insertValues.put("ProductCode", detail.getProductCode());
                insertValues.put("ProductType", detail.getProductType());
                insertValues.put("ParentProductCode", detail.getParentProductCode());
                insertValues.put("Qty", detail.getQty());
                insertValues.put("QtyCS", detail.getQtyBox());
                insertValues.put("QtyEA", detail.getQtyOdd());
                insertValues.put("Unit", detail.getUnit());
                insertValues.put("UnitRate", detail.getUnitRate());
                insertValues.put("UnitMullDiv", detail.getUnitMuldiv());
                insertValues.put("Price", detail.getPrice());
                insertValues.put("PriceManual", detail.getPriceManual());
                // The four amounts are stored as Double values.
                insertValues.put("TaxAmt", Double.valueOf(detail.getTaxAmt()));
                insertValues.put("TxbAmt", Double.valueOf(detail.getTxbAmt()));
                insertValues.put("OrigAmt", Double.valueOf(detail.getOrigAmt()));
                insertValues.put("Amount", Double.valueOf(detail.getAmount()));
                // Converts the "true" and "false" text of FreeItem to "1" and "0". Any other value
                // is stored as given. A null FreeItem throws here, which rolls back the batch and
                // stops the chain.
                if (detail.getFreeItem().equalsIgnoreCase("false")) {
                    detail.setFreeItem("0");
                } else if (detail.getFreeItem().equalsIgnoreCase("true")) {
                    detail.setFreeItem("1");
                }
                insertValues.put("FreeItem", detail.getFreeItem());
                // Lines that come from the server are always stored with isPromotion set to
                // "false".
                insertValues.put("isPromotion", "false");
                insertValues.put("TaxID", detail.getTaxID());
                insertValues.put("SiteCode", detail.getSiteCode());
                insertValues.put("WhseLoc", detail.getWhseLoc());
                insertValues.put("GroupDisc", detail.getGroupDisc());
                insertValues.put("GroupDiscPercent", detail.getGroupDiscPercent());
                insertValues.put("GroupDiscID", detail.getGroupDiscID());
                insertValues.put("GroupDiscSeq", detail.getGroupDiscSeq());
                insertValues.put("GroupDiscManual", detail.getGroupDiscManual());
                insertValues.put("LineDisc", detail.getLineDisc());
                insertValues.put("LineDiscManual", detail.getLineDiscManual());
                insertValues.put("LineDiscPercent", detail.getLineDiscPercent());
                insertValues.put("LineDiscPercentManual", detail.getLineDiscPercentManual());
                insertValues.put("DiscID", detail.getDiscID());
                insertValues.put("DiscSeq", detail.getDiscSeq());
                insertValues.put("Status", detail.getStatus());
                insertValues.put("Note", detail.getNote());
                insertValues.put("IsSync", "true");
                insertValues.put("BottleCode", detail.getBottleCode());
                insertValues.put("PalletCode", detail.getPalletCode());
                long row = database.insert("OrderDetail", null, insertValues);
                if (row == -1) {
                    showDialogErrorSync("Insert OrderDetail");
                    insertLoc("FIOD", "Insert OrderDetail thất bại", "false");
                    break;
                } else {
                    count++;
                    Log.i("kqua", "Newly inserted OrderDetail row id: " + row);
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        if (count == cartItemDetails.size()) {
            insertLoc("SIOD", "Insert OrderDetail thành công", "true");
            progress = 62;
            txtProcess.setText(String.valueOf(progress) + " %");
            progressBar.setProgress(progress);
            showDialog(progress);
            getOMNoOrder();
        }
    }

    /**
     * Reads pending no-order visits using the query held in the GetOM_NoOrder string resource. If
     * any exist they are uploaded. If none exist the upload is skipped and the chain moves to 64
     * and loadOM_NoOrder.
     */
    private void getOMNoOrder() {
        // The list is cleared first so a repeated run does not upload the same visits twice.
        listOmNoOrders.clear();
        try {
            database.beginTransactionNonExclusive();
            Cursor cursor = database.rawQuery(getString(R.string.GetOM_NoOrder),
                    null);
            // Column indices are looked up by name, so the query must return Note, CpnyCode,
            // SalesmanCode, CustomerCode, VisitDate, ReasonCode and Status.
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                OM_NoOrder order = new OM_NoOrder();
                order.setNote(cursor.getString(cursor.getColumnIndex("Note")));
                order.setCpnyCode(cursor.getString(cursor.getColumnIndex("CpnyCode")));
                order.setSalesmanCode(cursor.getString(cursor.getColumnIndex("SalesmanCode")));
                order.setCustomerCode(cursor.getString(cursor.getColumnIndex("CustomerCode")));
                order.setVisitDate(cursor.getString(cursor.getColumnIndex("VisitDate")));
                order.setReasonCode(cursor.getString(cursor.getColumnIndex("ReasonCode")));
                order.setStatus(cursor.getString(cursor.getColumnIndex("Status")));
                listOmNoOrders.add(order);
            }
            database.setTransactionSuccessful();
            // The cursor is closed only when the loop finishes without an exception.
            cursor.close();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
        } finally {
            database.endTransaction();
        }
        // If the query threw, the list is empty at this point, so the chain still advances to 64
        // as if nothing were pending.
        if (listOmNoOrders.size() > 0) {
            uploadOMNoOrder1(listOmNoOrders);
        } else {
            progress = 64;
            txtProcess.setText(String.valueOf(progress) + " %");
            progressBar.setProgress(progress);
            showDialog(progress);
            loadOM_NoOrder();
        }
    }

    /**
     * Posts the no-order visits as one JSON body holding CreatedScreen, UserCode and a
     * listOM_NoOrder array. The upload sends the active user's access token. When no user is
     * active, nothing is sent and the chain stops quietly.
     */
    private void uploadOMNoOrder1(final List<OM_NoOrder> listOMNoOrder) {
        if (listOMNoOrder.size() > 0) {
            final User user = SettingsMy.getActiveUser();
            if (user != null) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // CreatedScreen takes the form "android_" followed by the app version, for
                    // example "android_2.1".
                    jsonObject.put("CreatedScreen", "android_" + Utils.getVersion(getActivity()));
                    jsonObject.put("UserCode", user.getUserCode());
                    JSONObject obj = new JSONObject();
                    JSONArray jsonArray = new JSONArray();
                    for (OM_NoOrder om : listOMNoOrder) {
                        JSONObject omObj = new JSONObject();
                        omObj.put("CpnyCode", om.getCpnyCode());
                        omObj.put("SalesmanCode", om.getSalesmanCode());
                        omObj.put("CustomerCode", om.getCustomerCode());
                        omObj.put("VisitDate", om.getVisitDate());
                        omObj.put("Note", om.getNote());
                        omObj.put("ReasonCode", om.getReasonCode());
                        omObj.put("Status", om.getStatus());
                        jsonArray.put(omObj);
                    }
                    jsonObject.put("listOM_NoOrder", jsonArray);
                    Log.d("kquaaa", jsonObject.toString());
                } catch (JSONException e) {
                    MsgUtils.showToast(getActivity(),
                            2, null,
                            MsgUtils.ToastLength.SHORT);
                    return;
                }
                // make request
                String endPoint = String.format(EndPoints.UPLOAD_OM_NOORDER);
                JsonRequest jsonRequest = new JsonRequest(
                        Request.Method.POST, endPoint, jsonObject,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {

                                    // Success is read as text and compared without regard to case.
                                    // Only "false" is treated as rejection. Any other value leads
                                    // to marking the rows as synced.
                                    if (response.getString("Success").equalsIgnoreCase("false")) {
                                        String message = response
                                                .getString("MessageCode");
                                        showDialogErrorSync("Upload OM_NoOrder");
                                        insertLoc("FULOMN", "Sai du lieu", "false");
                                        MsgUtils.showToast(getActivity(),
                                                1, message,
                                                MsgUtils.ToastLength.LONG);
                                    } else {
                                        insertLoc("SULOMN", "Upload OM_NoOrder thành công", "true");
                                        updateIsSyncNoOrder(listOMNoOrder);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showDialogErrorSync("Upload OM_NoOrder");
                        insertLoc("OFF", "Không thể kết nối internet", "false");
                        insertLoc("FULOMN", "Upload OM_NoOrder that bai", "false");
                        MsgUtils.logAndShowErrorMessage(getActivity(), error);
                    }
                }, getFragmentManager(), user.getAccessToken());
                jsonRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
                jsonRequest.setShouldCache(false);
                // add request to queue
                MyApplication.getInstance().addToRequestQueue(jsonRequest, "product_requests");
            }
        } else {
            progress = 64;
            txtProcess.setText(String.valueOf(progress) + " %");
            progressBar.setProgress(progress);
            showDialog(progress);
            loadOM_NoOrder();
        }
    }

    /**
     * Same as uploadOMNoOrder1 except that it posts to EndPoints.UPLOAD_OM_NOORDER1. The response
     * handling and the chain steps are the same.
     */
    private void uploadOMNoOrder(final List<OM_NoOrder> listOMNoOrder) {
        if (listOMNoOrder.size() > 0) {
            final User user = SettingsMy.getActiveUser();
            if (user != null) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("CreatedScreen", "android_" + Utils.getVersion(getActivity()));
                    jsonObject.put("UserCode", user.getUserCode());
                    JSONObject obj = new JSONObject();
                    JSONArray jsonArray = new JSONArray();
                    for (OM_NoOrder om : listOMNoOrder) {
                        JSONObject omObj = new JSONObject();
                        omObj.put("CpnyCode", om.getCpnyCode());
                        omObj.put("SalesmanCode", om.getSalesmanCode());
                        omObj.put("CustomerCode", om.getCustomerCode());
                        omObj.put("VisitDate", om.getVisitDate());
                        omObj.put("Note", om.getNote());
                        omObj.put("ReasonCode", om.getReasonCode());
                        omObj.put("Status", om.getStatus());
                        jsonArray.put(omObj);
                    }
                    jsonObject.put("listOM_NoOrder", jsonArray);
                    Log.d("kquaaa", jsonObject.toString());
                } catch (JSONException e) {
                    MsgUtils.showToast(getActivity(),
                            2, null,
                            MsgUtils.ToastLength.SHORT);
                    return;
                }
                // make request
                String endPoint = EndPoints.UPLOAD_OM_NOORDER1;
                JsonRequest jsonRequest = new JsonRequest(
                        Request.Method.POST, endPoint, jsonObject,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    if (response.getString("Success").equalsIgnoreCase("false")) {
                                        String message = response.getString("MessageCode");
                                        showDialogErrorSync("Upload OM_NoOrder");
                                        insertLoc("FULOMN", "Sai du lieu", "false");
                                        MsgUtils.showToast(getActivity(),
                                                1, message,
                                                MsgUtils.ToastLength.LONG);
                                    } else {
                                        insertLoc("SULOMN", "Upload OM_NoOrder thành công", "true");
                                        updateIsSyncNoOrder(listOMNoOrder);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showDialogErrorSync("Upload OM_NoOrder");
                        insertLoc("OFF", "Không thể kết nối internet", "false");
                        insertLoc("FULOMN", "Upload OM_NoOrder that bai", "false");
                        MsgUtils.logAndShowErrorMessage(getActivity(), error);
                    }
                }, getFragmentManager(), user.getAccessToken());
                jsonRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
                jsonRequest.setShouldCache(false);
                // add request to queue
                MyApplication.getInstance().addToRequestQueue(jsonRequest, "product_requests");
            }
        } else {
            progress = 64;
            txtProcess.setText(String.valueOf(progress) + " %");
            progressBar.setProgress(progress);
            showDialog(progress);
            loadOM_NoOrder();
        }
    }

    /**
     * Marks the uploaded visits as synced, then advances to 64 and loadOM_NoOrder once every
     * update has run.
     */
    private void updateIsSyncNoOrder(List<OM_NoOrder> listOM) {
        int count = 0;
        try {
            database.beginTransactionNonExclusive();
            for (int i = 0; i < listOM.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("IsSync", "true");
                // values are bound as arguments; a null value becomes the text "null" and matches no row
                long row = database.update("OMNoOrder", values,
                        "CpnyCode = ? AND SalesmanCode = ? AND CustomerCode = ?"
                                + " AND strftime('%Y-%m-%d',VisitDate) = ?",
                        new String[]{
                                String.valueOf(listOM.get(i).getCpnyCode()),
                                String.valueOf(listOM.get(i).getSalesmanCode()),
                                String.valueOf(listOM.get(i).getCustomerCode()),
                                String.valueOf(Utils.getCurrentDay())});
                // update returns the number of rows changed, not -1 on failure. A visit that
                // matches no row gives 0 and is still counted. This branch is taken only if update
                // ever returns -1.
                if (row == -1) {
                    insertLoc("FUDOMN", "Update IsSync OMNoOrder that bai", "false");
                    showDialogErrorSync("Update IsSync OMNoOrder");
                    break;
                } else {
                    count++;
                    Log.i("kqua", "Newly update OMNoOrder row id: " + row);
                }
            }
            // As in the insert methods, this commits the updates made before any break. An
            // exception rolls all of them back.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        // The check passes only when every visit was handled without a break or an exception.
        if (count == listOM.size()) {
            insertLoc("FUDOMN", "Update IsSync OMNoOrder thanh cong", "true");
            progress = 64;
            progressBar.setProgress(progress);
            txtProcess.setText(String.valueOf(progress) + " %");
            showDialog(progress);
            loadOM_NoOrder();
        }
    }

}
