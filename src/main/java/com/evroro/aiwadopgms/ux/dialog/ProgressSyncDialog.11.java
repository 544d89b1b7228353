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
import com.evroro.aiwadopgms.api.JsonRequest;
import com.evroro.aiwadopgms.entities.CartItem;
import com.evroro.aiwadopgms.entities.CartItemDetail;
import com.evroro.aiwadopgms.entities.LocationTracking;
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
 * This dialog drives a chained sync. Orders are read from SQLite and uploaded, then flagged as
 * synced. Order details follow the same pattern, then location tracking. Each step starts the next
 * one from its own success path, so a failure anywhere stops the chain.
 */
public class ProgressSyncDialog extends DialogFragment {

    /**
     * This is shared static state. Every step writes to it, and it survives across dialog
     * instances until it is overwritten.
     */
    public static int progress = 0;
    /**
     * This is static, so it is shared by every instance of the dialog rather than held per
     * instance.
     */
    public static List<LocationTracking> list;
    private SQLiteDatabase database;
    private RoundCornerProgressBar progressBar;
    private TextView txtProcess;
    private List<CartItem> listOrder;

    /**
     * Clears every row of the table in its own transaction. An exception is only toasted, and
     * endTransaction then rolls back, so the table keeps its rows. The other delete helpers follow
     * the same rule.
     */
    private void deleteFrequency() {
        try {
            database.beginTransactionNonExclusive();
            database.delete("Frequency", null, null);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    private void deleteOrderSaleman() {
        try {
            database.beginTransactionNonExclusive();
            database.delete("OrderSalesman", null, null);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    private void deleteCustomerInfo() {
        try {
            database.beginTransactionNonExclusive();
            database.delete("CustomerInfo", null, null);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    private void deleteItemSite() {
        try {
            database.beginTransactionNonExclusive();
            database.delete("ItemSite", null, null);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    private void deleteRevenueSaleman() {
        try {
            database.beginTransactionNonExclusive();
            database.delete("RevenueSalesman", null, null);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    private void deleteCustNoOrder() {
        try {
            database.beginTransactionNonExclusive();
            database.delete("CustNoOrder", null, null);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Loads the pending orders with the query stored as a string resource, then hands them to
     * uploadOrder. The list is cleared first, so repeated runs do not send the same orders twice.
     */
    private void getOrder() {
        try {
            listOrder.clear();
            database.beginTransactionNonExclusive();
            String str = getString(R.string.GetOrderToUpload);
            Cursor c = database.rawQuery(str, null);
            // Rows are read by position from 0 to getCount()-1. Every column is read as a string,
            // whatever its stored type.
            for (int i = 0; i < c.getCount(); i++) {
                c.moveToPosition(i);
                CartItem item = new CartItem();
                item.setCpnyCode(c.getString(c.getColumnIndex("CpnyCode")));
                item.setCode(c.getString(c.getColumnIndex("Code")));
                String BackOrderCode = c.getString(c.getColumnIndex("BackOrderCode"));
                item.setBackOrderCode(BackOrderCode);
                item.setNote(c.getString(c.getColumnIndex("Note")));
                item.setStatus(c.getString(c.getColumnIndex("Status")));
                item.setReasonCode(c.getString(c.getColumnIndex("ReasonCode")));
                item.setContractCode(c.getString(c.getColumnIndex("ContractCode")));
                item.setGroupDisc(c.getString(c.getColumnIndex("GroupDisc")));
                item.setCycleNbr(c.getString(c.getColumnIndex("CycleNbr")));
                item.setCashier(c.getString(c.getColumnIndex("Cashier")));
                item.setLineDisc(c.getString(c.getColumnIndex("LineDisc")));
                item.setSalesman(c.getString(c.getColumnIndex("Salesman")));
                item.setReturnDate(c.getString(c.getColumnIndex("ReturnDate")));
                item.setBillDate(c.getString(c.getColumnIndex("BillDate")));
                item.setShipDate(c.getString(c.getColumnIndex("ShipDate")));
                item.setOrderDate(c.getString(c.getColumnIndex("OrderDate")));
                item.setDocDiscSeq(c.getString(c.getColumnIndex("DocDiscSeq")));
                item.setDocDiscID(c.getString(c.getColumnIndex("DocDiscID")));
                item.setDocDisc(c.getString(c.getColumnIndex("DocDisc")));
                item.setDocdiscManual(c.getString(c.getColumnIndex("DocDiscManual")));
                item.setDocdiscPercentManual(c.getString(c.getColumnIndex("DocDiscPercentManual")));
                item.setDocDiscPercent(c.getString(c.getColumnIndex("DocDiscPercent")));
                item.setShippingFee(c.getString(c.getColumnIndex("ShippingFee")));
                item.setOrigAmt(c.getString(c.getColumnIndex("OrigAmt")));
                item.setTxbAmt(c.getString(c.getColumnIndex("TxbAmt")));
                item.setTaxAmt(c.getString(c.getColumnIndex("TaxAmt")));
                item.setAmount(c.getString(c.getColumnIndex("Amount")));
                item.setTotalQty(c.getString(c.getColumnIndex("TotalQty")));
                item.setTotalQtyBottle(c.getString(c.getColumnIndex("TotalQtyBottle")));
                item.setCustCode(c.getString(c.getColumnIndex("CustCode")));
                item.setType(c.getString(c.getColumnIndex("Type")));
                item.setTranType(c.getString(c.getColumnIndex("TranType")));
                item.setSiteCode(c.getString(c.getColumnIndex("SiteCode")));
                item.setTotalDisc(c.getString(c.getColumnIndex("TotalDisc")));
                listOrder.add(item);
            }
            // The cursor is closed only on the success path. If a column lookup throws, the catch
            // skips this line.
            database.setTransactionSuccessful();
            c.close();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
        } finally {
            database.endTransaction();
        }
        // This runs after the finally block, so the upload step is reached even when the query
        // threw. In that case it gets whatever listOrder held after the clear, which may be an
        // empty list.
        uploadOrder(listOrder);
    }

    /**
     * Posts every pending order in one request under listOrder, together with the app version and
     * the user code. Nothing is sent when there is no active user, and the chain stops silently in
     * that case.
     */
    private void uploadOrder(final List<CartItem> list) {
        if (list.size() > 0) {
            User user = SettingsMy.getActiveUser();
            if (user != null) {
                JSONObject parent = new JSONObject();
                try {
                    parent.put("CreatedScreen", "android_" + Utils.getVersion(getActivity()));
                    parent.put("UserCode", user.getUserCode());

                    JSONObject jototal = new JSONObject();
                    JSONArray ja = new JSONArray();
                    for (CartItem item : list) {

                        JSONObject jo = new JSONObject();
                        jo.put("Code", item.getCode());
                        jo.put("CpnyCode", item.getCpnyCode());
                        jo.put("CodeRef", "");
                        jo.put("BackOrderCode", "");
                        jo.put("INBatNbr", "");
                        jo.put("CountPrint", "");
                        jo.put("TranType", item.getTranType());
                        jo.put("Type", item.getType());
                        jo.put("CustCode", item.getCustCode());
                        jo.put("TotalQty", item.getTotalQty());
                        jo.put("TotalQtyBottle", item.getTotalQtyBottle());
                        // TotalValue and ShippingFee are always sent as 0, whatever the local row
                        // holds. BillDate and ReturnDate are set to the current day at upload
                        // time.
                        jo.put("TotalValue", 0);
                        jo.put("TotalDisc", item.getTotalDisc());
                        jo.put("Amount", item.getAmount());
                        jo.put("TaxAmt", item.getTaxAmt());
                        jo.put("TxbAmt", item.getTxbAmt());
                        jo.put("OrigAmt", item.getOrigAmt());
                        jo.put("Amount", item.getAmount());
                        jo.put("ShippingFee", 0);
                        jo.put("DocDiscPercent", item.getDocDiscPercent());
                        jo.put("DocDiscPercentManual", item.getDocdiscPercentManual());
                        jo.put("DocDiscManual", item.getDocdiscManual());
                        jo.put("DocDisc", item.getDocDisc());
                        jo.put("GroupDisc", item.getGroupDisc());
                        jo.put("LineDisc", item.getLineDisc());
                        jo.put("OrderDate", item.getOrderDate());
                        jo.put("ShipDate", item.getShipDate());
                        jo.put("BillDate", Utils.getDay());
                        jo.put("ReturnDate", Utils.getDay());
                        jo.put("Salesman", item.getSalesman());
                        jo.put("Shipman", "");
                        jo.put("Cashier", item.getCashier());
                        jo.put("Status", item.getStatus());
                        jo.put("UserAddressID", "");
                        jo.put("Note", item.getNote());
                        // A null SiteCode is sent as an empty string, so the key is always present
                        // in the payload.
                        if (item.getSiteCode() == null) {
                            jo.put("SiteCode", "");
                        } else {
                            jo.put("SiteCode", item.getSiteCode());
                        }
                        jo.put("PaymentMethodCode", "");
                        jo.put("ShippingCpnyCode", "");
                        jo.put("CycleNbr", item.getCycleNbr());
                        jo.put("ContractCode", item.getContractCode());
                        jo.put("ReasonCode", item.getReasonCode());
                        ja.put(jo);
                    }
                    parent.put("listOrder", ja);
                    Log.d("kquaaa", parent.toString());
                } catch (JSONException e) {
                    MsgUtils.showToast(getActivity(), 2, null, MsgUtils.ToastLength.SHORT);
                    return;
                }
                final JsonRequest request;
                // String.format without arguments returns the endpoint unchanged, unless the
                // endpoint holds % sequences.
                String UPLOAD_ORDER_url = String.format(EndPoints.UPLOAD_ORDER);
                request = new JsonRequest(Request.Method.POST, UPLOAD_ORDER_url, parent, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String success = response.getString("Success");
                            // The server's Success field is compared as a string,
                            // case-insensitively. Only "false" counts as rejection, so any other
                            // value is taken as success and the rows are flagged IsSync.
                            if (success.equalsIgnoreCase("false")) {
                                // MessageCode is read before the error handling. If the field is
                                // absent, the JSONException skips the dialog and the logging
                                // entirely.
                                String message = response.getString("MessageCode");
                                showDialogErrorSync("Upload Order");
                                insertLoc("FULO1", "Sai du lieu", "false");
                                MsgUtils.showToast(getActivity(), 1, message, MsgUtils.ToastLength.LONG);
                            } else {
                                insertLoc("SULO", "Upload Order thành công", "true");
                                // The progress value is a fixed checkpoint for this stage of the
                                // chain, not a computed percentage. The order upload reports 4 and
                                // the detail upload reports 6.
                                progress = 4;
                                txtProcess.setText(String.valueOf(progress) + " %");
                                progressBar.setProgress(progress);
                                showDialog(progress);
                                updateIsSyncOrder(list);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A transport failure logs two entries: an offline marker and a
                        // step-specific failure code. The rows stay unflagged, so they will be
                        // selected again on the next run.
                        showDialogErrorSync("Upload Order");
                        insertLoc("OFF", "Không thể kết nối internet", "false");
                        insertLoc("FULO", "Upload Order that bai", "false");
                        MsgUtils.logAndShowErrorMessage(getActivity(), error);
                    }
                }, getFragmentManager(), user.getAccessToken());
                // Caching is off because each POST carries new data. A cached response could
                // report success for an upload that never reached the server.
                request.setRetryPolicy(MyApplication.getDefaultRetryPolice());
                request.setShouldCache(false);
                // The request goes onto the application-wide Volley queue under a shared tag. The
                // callbacks therefore run later on the main thread, after this method has
                // returned.
                MyApplication.getInstance().addToRequestQueue(request, "product_requests");
            }
        } else {
            // With no pending orders, this jumps straight to the order-detail step. It skips the
            // upload and the IsSync update but still sets progress to 4, so the bar matches the
            // path taken when orders do exist.
            progress = 4;
            txtProcess.setText(String.valueOf(progress) + " %");
            progressBar.setProgress(progress);
            showDialog(progress);
            getOrderDetail();
        }
    }

    /**
     * Flags uploaded detail rows as synced. Only a full pass continues the chain to location
     * tracking.
     */
    private void updateIsSyncOrderDetail(List<CartItemDetail> list) {
        int i = 0;
        try {
            database.beginTransactionNonExclusive();

            // Every detail row with the same Code is flagged in one transaction. The loop stops at
            // the first update that returns -1, which leaves i short of list.size().
            for (i = 0; i < list.size(); i++) {
                ContentValues cv = new ContentValues();
                cv.put("IsSync", "true");
                long rowid;
                rowid = database.update("OrderDetail", cv, "Code = ?", new String[]{list.get(i).getCode()});
                if (rowid == -1) {
                    insertLoc("FUDO", "Update IsSync OrderDetail that bai", "false");
                    showDialogErrorSync("Update IsSync OrderDetail");
                    break;
                }
                Log.i("kqua", "Newly update OrderDetail row id: " + rowid);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        // The counter equals the list size only when the loop ran to the end without a break, so
        // the next sync step (location tracking) starts only if no row update reported -1. An
        // empty list also passes, because the loop never runs and i stays 0.
        if (i == list.size()) {
            insertLoc("FUDO", "Update IsSync OrderDetail thanh cong", "true");
            progressBar.setProgress(progress);
            txtProcess.setText(String.valueOf(progress) + " %");
            showDialog(progress);
            getDataLocationTracking();
        }
    }

    /**
     * Marks uploaded orders as synced so the upload query will not pick them up again. A full pass
     * continues with order details.
     */
    private void updateIsSyncOrder(List<CartItem> list) {
        int i = 0;
        try {
            database.beginTransactionNonExclusive();
            // The table name is bracketed because Order is an SQL keyword, and the bare name would
            // not parse. Each uploaded order is flagged IsSync by its Code inside one transaction.
            for (i = 0; i < list.size(); i++) {
                ContentValues cv = new ContentValues();
                cv.put("IsSync", "true");
                long rowid;
                rowid = database.update("[Order]", cv, "Code = ?", new String[]{list.get(i).getCode()});
                if (rowid == -1) {
                    insertLoc("FUDO", "Update IsSync Order that bai", "false");
                    showDialogErrorSync("Update IsSync Order");
                    break;
                }
                Log.i("kqua", "Newly update Order row id: " + rowid);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        // As in the detail version, i reaches list.size() only when no update reported -1. Only
        // then does the chain move on to order details. After a break, the sync halts here with
        // the error dialog already shown.
        if (i == list.size()) {
            insertLoc("FUDO", "Update IsSync Order thanh cong", "true");
            progressBar.setProgress(progress);
            txtProcess.setText(String.valueOf(progress) + " %");
            showDialog(progress);
            getOrderDetail();
        }
    }

    /**
     * Same structure as uploadOrder, but for detail lines under listOrderDetail. On success it
     * flags the details and moves on to location tracking.
     */
    private void uploadOrderDetail(final List<CartItemDetail> list) {
        if (list.size() > 0) {
            User user = SettingsMy.getActiveUser();
            if (user != null) {
                JSONObject parent = new JSONObject();

                try {
                    parent.put("CreatedScreen", "android_" + Utils.getVersion(getActivity()));
                    parent.put("UserCode", user.getUserCode());
                    JSONObject jototal = new JSONObject();
                    JSONArray totalja = new JSONArray();
                    JSONArray ja = new JSONArray();
                    for (CartItemDetail item : list) {
                        JSONObject jo = new JSONObject();
                        jo.put("Code", item.getCode());
                        jo.put("OrderCode", item.getOrderCode());
                        jo.put("CpnyCode", item.getCpnyCode());
                        jo.put("ProductCode", item.getProductCode());
                        jo.put("ProductType", item.getProductType());
                        jo.put("ParentProductCode", item.getParentProductCode());
                        jo.put("Qty", item.getQty());
                        jo.put("QtyCS", item.getQtyBox());
                        jo.put("QtyEA", item.getQtyOdd());
                        jo.put("Unit", item.getUnit());
                        jo.put("UnitRate", item.getUnitRate());
                        jo.put("UnitMullDiv", item.getUnitMuldiv());
                        jo.put("Price", item.getPrice());
                        jo.put("PriceManual", item.getPriceManual());
                        jo.put("TaxAmt", item.getTaxAmt());
                        jo.put("TxbAmt", item.getTxbAmt());
                        jo.put("OrigAmt", item.getOrigAmt());
                        jo.put("Amount", item.getAmount());
                        jo.put("FreeItem", item.getFreeItem());
                        jo.put("TaxID", item.getTaxID());
                        // As with orders, a null SiteCode becomes an empty string.
                        if (item.getSiteCode() == null) {
                            jo.put("SiteCode", "");
                        } else {
                            jo.put("SiteCode", item.getSiteCode());
                        }
                        jo.put("WhseLoc", item.getWhseLoc());
                        jo.put("DiscID", item.getDiscID());
                        jo.put("DiscSeq", item.getDiscSeq());
                        jo.put("LineDisc", item.getLineDisc());
                        jo.put("LineDiscPercent", item.getLineDiscPercent());
                        jo.put("LineDiscManual", item.getLineDiscManual());
                        jo.put("LineDiscManualAuto", item.getLineDisc());
                        jo.put("LineDiscPercentManual", item.getLineDiscPercentManual());
                        jo.put("GroupDiscID", item.getGroupDiscID());
                        jo.put("GroupDisc", item.getGroupDisc());
                        jo.put("GroupDiscSeq", item.getGroupDiscSeq());
                        jo.put("GroupDiscManual", item.getGroupDiscManual());
                        jo.put("GroupDiscPercent", item.getGroupDiscPercent());
                        jo.put("GroupDiscPercentManual", item.getGroupDiscPercent());
                        jo.put("Note", item.getNote());
                        jo.put("DocDisc", item.getDocDisc());
                        jo.put("DocDiscManual", item.getDocDisc());
                        jo.put("DocDiscPercent", item.getDocDiscPercent());
                        jo.put("DocDiscID", item.getDocDiscID());
                        jo.put("DocDiscSeq", item.getDocDiscSeqID());
                        jo.put("BottleCode", item.getBottleCode());
                        jo.put("PalletCode", item.getPalletCode());
                        jo.put("Status", item.getStatus());
                        ja.put(jo);
                    }
                    parent.put("listOrderDetail", ja);
                    Log.d("kquaaa", parent.toString());
                } catch (JSONException e) {
                    MsgUtils.showToast(getActivity(), 2, null, MsgUtils.ToastLength.SHORT);
                    return;
                }
                final JsonRequest request;
                String UPLOAD_ORDER_DETAIL_url = String.format(EndPoints.UPLOAD_ORDER_DETAIL);
                request = new JsonRequest(Request.Method.POST, UPLOAD_ORDER_DETAIL_url, parent, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String success = response.getString("Success");
                            if (success.equalsIgnoreCase("false")) {
                                String message = response.getString("MessageCode");
                                showDialogErrorSync("Upload OrderDetail");
                                insertLoc("FULOD", "Sai du lieu", "false");
                                MsgUtils.showToast(getActivity(), 1, message, MsgUtils.ToastLength.LONG);
                            } else {
                                insertLoc("SULOD", "Upload OrderDetail thành công", "true");
                                // This is the checkpoint after a successful detail upload.
                                // updateIsSyncOrderDetail redisplays the same value before moving
                                // on to location tracking.
                                progress = 6;
                                txtProcess.setText(String.valueOf(progress) + " %");
                                progressBar.setProgress(progress);
                                showDialog(progress);
                                updateIsSyncOrderDetail(list);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The error dialog here names the order step, while the log code names the
                        // detail step.
                        showDialogErrorSync("Upload Order");
                        insertLoc("OFF", "Không thể kết nối internet", "false");
                        insertLoc("FULOD", "Upload OrderDetail that bai", "false");
                        MsgUtils.logAndShowErrorMessage(getActivity(), error);
                    }
                }, getFragmentManager(), user.getAccessToken());
                request.setRetryPolicy(MyApplication.getDefaultRetryPolice());
                request.setShouldCache(false);
                MyApplication.getInstance().addToRequestQueue(request, "product_requests");
            }
        } else {
            // With no details to upload, progress jumps to 6 and location tracking starts
            // directly, matching the end state of the success path.
            progress = 6;
            txtProcess.setText(String.valueOf(progress) + " %");
            progressBar.setProgress(progress);
            showDialog(progress);
            getDataLocationTracking();
        }
    }

}
