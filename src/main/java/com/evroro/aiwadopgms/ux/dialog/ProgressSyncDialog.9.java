package com.evroro.aiwadopgms.ux.dialog;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.evroro.aiwadopgms.MyApplication;
import com.evroro.aiwadopgms.api.EndPoints;
import com.evroro.aiwadopgms.api.GsonRequest;
import com.evroro.aiwadopgms.entities.CustNoOrder;
import com.evroro.aiwadopgms.entities.CustNoOrderResponse;
import com.evroro.aiwadopgms.entities.CustomerInfoResponse;
import com.evroro.aiwadopgms.entities.Cycle;
import com.evroro.aiwadopgms.entities.CycleResponse;
import com.evroro.aiwadopgms.entities.ItemSite;
import com.evroro.aiwadopgms.entities.ItemSiteResponse;
import com.evroro.aiwadopgms.entities.LocationTracking;
import com.evroro.aiwadopgms.entities.RevenuesSalesmanResponse;
import com.evroro.aiwadopgms.entities.User;
import com.evroro.aiwadopgms.entities.WeekCycleResponse;
import com.evroro.aiwadopgms.utils.MsgUtils;
import com.evroro.aiwadopgms.utils.Utils;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import java.util.List;

/*
 * Loads cycle, week cycle, customer-no-order, revenue, item site and customer
 * data from the server and stores them in the local database, updating the
 * progress as each step completes.
 */
public class ProgressSyncDialog extends DialogFragment {
    /**
     * Static, so it is shared by every instance of this dialog and keeps its value after the
     * dialog is gone.
     */
    public static List<LocationTracking> list;
    /**
     * Static, and each step sets it outright rather than adding to it. The chain sets it to 90,
     * 92, 94, 96, 97 and then 98 or 99, in that order.
     */
    public static int progress = 0;
    private TextView txtProcess;
    private RoundCornerProgressBar progressBar;
    private SQLiteDatabase database;
    private User user;

    /**
     * Last step of the chain. It runs after item sites, and its empty branch hands off to either
     * the order or the frequency step.
     */
    private void loadCustomerInfo() {

        String url = String.format(EndPoints.GET_CUSTOMER_INFO,user.getUserCode(), Utils.getCurrentDay());
        GsonRequest<CustomerInfoResponse> gsonObjRequest = new GsonRequest<CustomerInfoResponse>(
                Request.Method.GET, url, null, CustomerInfoResponse.class,
                new Response.Listener<CustomerInfoResponse>() {
                    @Override
                    public void onResponse(CustomerInfoResponse response) {
                        // This list is not null-checked, unlike the cycle and week cycle
                        // responses. A null list throws here instead of taking the empty branch.
                        if (response.getList().size() > 0) {
                            insertLoc("SLIS", "Load CustomerInfo thanh cong", "true");
                            deleteCustomerInfo();
                            insertCustomerInfo(response.getList());
                        } else {
                            // An empty result still moves the chain forward, so sync continues
                            // even when the server has no customer info for the day.
                            progress = 98;
                            txtProcess.setText(String.valueOf(progress) + " %");
                            progressBar.setProgress(progress);
                            showDialog(progress);
                            // A user with a customer code stops at 98 and goes to the order step.
                            // Any other user goes to 99 and then frequency.
                            if (!user.getCustomerCode().equalsIgnoreCase("")) {
                                loadOrderSaleman();
                            } else {
                                progress = 99;
                                txtProcess.setText(String.valueOf(progress) + " %");
                                progressBar.setProgress(progress);
                                showDialog(progress);
                                loadFrequency();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request ends the chain at this step. It logs both a step failure and an
                // offline entry, and no later load is started.
                insertLoc("FLIS", "Load CustomerInfo that bai", "false");
                insertLoc("OFF", "Khong the ket noi internet", "false");
                showDialogErrorSync("Load CustomerInfo");
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), null);
        gsonObjRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        // Caching is turned off, so every sync gets current data instead of an earlier Volley
        // response.
        gsonObjRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(gsonObjRequest, "main_activity_requests");
    }

    /**
     * First step of the chain. Each step starts the next only from its own success or empty
     * branch, so the steps always run one after another.
     */
    private void loadSI_Cycle() {
        String url = String.format(EndPoints.GET_CYCLE);
        GsonRequest<CycleResponse> gsonObjRequest = new GsonRequest<CycleResponse>(
                Request.Method.GET, url, null, CycleResponse.class,
                new Response.Listener<CycleResponse>() {
                    @Override
                    public void onResponse(CycleResponse response) {
                        // A null or empty list skips both the delete and the insert, so the local
                        // table keeps its existing rows.
                        if (response.getList()!=null && response.getList().size() > 0) {
                            insertLoc("SLCL", "Load Cycle thanh cong", "true");
                            // The delete runs in its own transaction before the insert. If the
                            // insert then fails, the old rows are already gone.
                            deleteCycle();
                            insertCycle(response.getList());
                        } else {
                            progress = 90;
                            txtProcess.setText(String.valueOf(progress) + " %");
                            progressBar.setProgress(progress);
                            showDialog(progress);
                            loadSI_WeekCycle();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                insertLoc("FLCL", "Load Cycle that bai", "false");
                insertLoc("OFF", "Khong the ket noi internet", "false");
                showDialogErrorSync("Load Cycle");
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), null);
        gsonObjRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        gsonObjRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(gsonObjRequest, "main_activity_requests");
    }

    /**
     * Inserts every row inside one transaction and starts the week cycle step only if all rows
     * went in.
     */
    private void insertCycle(List<Cycle> cycles) {
        long id = 0;
        int i = 0;
        try {
            database.beginTransactionNonExclusive();

            for (int ind = 0; ind < cycles.size(); ind++) {
                ContentValues values = new ContentValues();
                values.put("Year", cycles.get(ind).getYear());
                values.put("Cycle", cycles.get(ind).getCycle());
                values.put("FromDate", cycles.get(ind).getFromDate());
                values.put("ToDate", cycles.get(ind).getToDate());
                values.put("ID", cycles.get(ind).getID());

                id = database.insert("SI_Cycle", null, values);
                // insert returns -1 on failure instead of throwing. The loop stops there, but the
                // transaction is still marked successful, so the rows inserted before it stay
                // committed.
                if (id == -1) {
                    showDialogErrorSync("Insert SI_Cycle");
                    insertLoc("FICL", "Insert SI_Cycle thất bại", "false");
                    break;
                }
                i++;
                Log.i("kqua","Newly inserted SI_Cycle row id: " + id);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        // The chain moves on only when the count matches the list size. For example, 12 cycles
        // with the 5th insert failing leaves i = 4, so the week cycle step never starts.
        if(i == cycles.size())
        {
            insertLoc("SICL", "Insert SI_Cycle thành công", "true");

            progress = 90;
            txtProcess.setText(String.valueOf(progress) + " %");
            progressBar.setProgress(progress);
            showDialog(progress);
            loadSI_WeekCycle();
        }
    }

    private void loadSI_WeekCycle() {
        String url = String.format(EndPoints.GET_WEEK_CYCLE);
        GsonRequest<WeekCycleResponse> gsonObjRequest = new GsonRequest<WeekCycleResponse>(
                Request.Method.GET, url, null, WeekCycleResponse.class,
                new Response.Listener<WeekCycleResponse>() {
                    @Override
                    public void onResponse(WeekCycleResponse response) {
                        // Empty or null data leaves SI_WeekCycle as it is and goes straight to the
                        // customer-no-order step at 92.
                        if (response.getList()!=null && response.getList().size() > 0) {
                            insertLoc("SLWCL", "Load SI_WeekCycle thanh cong", "true");
                            deleteWeekCycle();
                            insertWeekCycle(response.getList());
                        } else {
                            progress = 92;
                            txtProcess.setText(String.valueOf(progress) + " %");
                            progressBar.setProgress(progress);
                            showDialog(progress);
                            loadCustNoOrder();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                insertLoc("FLWCL", "Load SI_WeekCycle that bai", "false");
                insertLoc("OFF", "Khong the ket noi internet", "false");
                showDialogErrorSync("Load SI_WeekCycle");
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), null);
        gsonObjRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        gsonObjRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(gsonObjRequest, "main_activity_requests");
    }

    /**
     * Clears the whole table in its own transaction. Any failure is shown as a toast and the
     * caller goes on to insert anyway.
     */
    private void deleteWeekCycle() {
        try {
            database.beginTransactionNonExclusive();

            database.delete("SI_WeekCycle", null, null);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Same pattern as insertCycle, plus the Week column. All rows must be inserted for the chain
     * to reach the customer-no-order step.
     */
    private void insertWeekCycle(List<Cycle> cycles) {
        long id = 0;
        int i =0;
        try {
            database.beginTransactionNonExclusive();

            for (int ind = 0; ind < cycles.size(); ind++) {
                ContentValues values = new ContentValues();
                values.put("Year", cycles.get(ind).getYear());
                values.put("Cycle", cycles.get(ind).getCycle());
                values.put("Week", cycles.get(ind).getWeek());
                values.put("FromDate", cycles.get(ind).getFromDate());
                values.put("ToDate", cycles.get(ind).getToDate());
                values.put("ID", cycles.get(ind).getID());

                id = database.insert("SI_WeekCycle", null, values);
                if (id == -1) {
                    showDialogErrorSync("Insert SI_WeekCycle");
                    insertLoc("FICWL", "Insert SI_WeekCycle thất bại", "false");
                    break;
                }
                i++;

                Log.i("kqua","Newly inserted SI_WeekCycle row id: " + id);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }

            // If not every row went in, nothing further happens here. The error dialog was already
            // shown from inside the loop.
            if(i == cycles.size())
            {
                insertLoc("SICWL", "Insert SI_WeekCycle thành công", "true");

                progress = 92;
                txtProcess.setText(String.valueOf(progress) + " %");
                progressBar.setProgress(progress);
                showDialog(progress);
                loadCustNoOrder();
            }
    }

    private void loadCustNoOrder() {

        // The request is scoped to the user and the current day, and the server decides which
        // customers it returns.
        String url = String.format(EndPoints.GET_CUST_NO_ORDER,user.getUserCode(), Utils.getCurrentDay());
        GsonRequest<CustNoOrderResponse> gsonObjRequest = new GsonRequest<CustNoOrderResponse>(
                Request.Method.GET, url, null, CustNoOrderResponse.class,
                new Response.Listener<CustNoOrderResponse>() {
                    @Override
                    public void onResponse(CustNoOrderResponse response) {
                        if (response.getList()!=null && response.getList().size() > 0) {
                            insertLoc("SLCNO", "Load CustNoOrder thanh cong", "true");
                            deleteCustNoOrder();
                            insertCustNoOrder(response.getList());
                        } else {
                            progress = 94;
                            txtProcess.setText(String.valueOf(progress) + " %");
                            progressBar.setProgress(progress);
                            showDialog(progress);
                            loadRevenueSaleman();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                insertLoc("FLCNO", "Load CustNoOrder that bai", "false");
                insertLoc("OFF", "Khong the ket noi internet", "false");
                showDialogErrorSync("Load CustNoOrder");
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), null);
        gsonObjRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        gsonObjRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(gsonObjRequest, "main_activity_requests");
    }

    /**
     * The chain moves on to revenue only if every row is inserted.
     */
    private void insertCustNoOrder(List<CustNoOrder> cis) {
        long id = 0;
        int i = 0;
        try {
            database.beginTransactionNonExclusive();

            for (int ind = 0; ind < cis.size(); ind++) {
                ContentValues values = new ContentValues();
                values.put("CustCode", cis.get(ind).getCustCode());
                values.put("LastOrderDate", cis.get(ind).getLastOrderDate());
                values.put("NumOfDate", cis.get(ind).getNumOfDate());
                values.put("PercentDays", cis.get(ind).getPercentDays());
                values.put("Flag", cis.get(ind).getFlag());

                id = database.insert("CustNoOrder", null, values);
                if (id == -1) {
                    showDialogErrorSync("Insert CustNoOrder");
                    insertLoc("FICNO", "Insert CustNoOrder thất bại", "false");
                    break;
                }
                i++;
                Log.i("kqua","Newly inserted CustNoOrder row id: " + id);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        if(i == cis.size())
        {
            insertLoc("SICNO", "Insert CustNoOrder thành công", "true");
            progress = 94;
            txtProcess.setText(String.valueOf(progress) + " %");
            progressBar.setProgress(progress);
            showDialog(progress);
            loadRevenueSaleman();
        }
    }

    private void loadRevenueSaleman() {

        String url = String.format(EndPoints.GET_RENEVUE_SALESMAN, user.getUserCode(), Utils.getCurrentDay());
        GsonRequest<RevenuesSalesmanResponse> gsonObjRequest = new GsonRequest<RevenuesSalesmanResponse>(
                Request.Method.GET, url, null, RevenuesSalesmanResponse.class,
                new Response.Listener<RevenuesSalesmanResponse>() {
                    @Override
                    public void onResponse(RevenuesSalesmanResponse response) {
                        // This response holds a single object, not a list, so the check is for a
                        // null response or a null inner object.
                        if (response != null && response.getRevenuesSalesman()!=null) {
                            insertLoc("SLRVN", "Load RevenueSaleman thanh cong", "true");
                            deleteRevenueSaleman();
                            insertRevenueSaleman(response);
                        } else {
                            progress = 96;
                            txtProcess.setText(String.valueOf(progress) + " %");
                            progressBar.setProgress(progress);
                            showDialog(progress);
                            loadItemSite();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                insertLoc("FLRNV", "Load RevenueSaleman that bai", "false");
                insertLoc("OFF", "Khong the ket noi internet", "false");
                showDialogErrorSync("Load RevenueSaleman");
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), null);
        gsonObjRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        gsonObjRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(gsonObjRequest, "main_activity_requests");
    }

    /**
     * Writes one row. isSaved starts false, so an exception leaves the chain stopped without
     * showing the error dialog, only a toast.
     */
    private void insertRevenueSaleman(RevenuesSalesmanResponse rss) {
        boolean isSaved = false;
        try {
            database.beginTransactionNonExclusive();

                ContentValues values = new ContentValues();
                values.put("Salesman", rss.getRevenuesSalesman().getSalesman());
                values.put("Cycle", rss.getRevenuesSalesman().getCycle());
                values.put("Total", rss.getRevenuesSalesman().getTotal());

                long id = database.insert("RevenueSalesman", null, values);
                if (id == -1) {
                    showDialogErrorSync("Insert RevenueSalesman");
                    insertLoc("FIRNV", "Insert RevenueSalesman thất bại", "false");
                    isSaved = false;
                } else {
                    isSaved = true;
                    Log.i("kqua", "Newly inserted RevenueSalesman row id: " + id);
                }

            // This is reached even when the insert returned -1. No rows were written, so the
            // commit has no effect.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        if (isSaved) {
            insertLoc("SIRNV", "Insert RevenueSalesman thành công", "true");
            progress = 96;
            txtProcess.setText(String.valueOf(progress) + " %");
            progressBar.setProgress(progress);
            showDialog(progress);
            loadItemSite();
        }
    }

    private void loadItemSite() {

        String url = String.format(EndPoints.GET_ITEM_SITE, user.getUserCode(), Utils.getCurrentDay());
        GsonRequest<ItemSiteResponse> gsonObjRequest = new GsonRequest<ItemSiteResponse>(
                Request.Method.GET, url, null, ItemSiteResponse.class,
                new Response.Listener<ItemSiteResponse>() {
                    @Override
                    public void onResponse(ItemSiteResponse response) {
                        // The list is not null-checked. A non-null response with a null list
                        // throws here.
                        if (response != null && response.getList().size() > 0) {
                            // This uses the same log code as a successful customer info load, so
                            // entries from the two steps look alike.
                            insertLoc("SLIS", "Load ItemSite thanh cong", "true");
                            deleteItemSite();
                            insertItemSite(response.getList());
                        } else {
                            progress = 97;
                            txtProcess.setText(String.valueOf(progress) + " %");
                            progressBar.setProgress(progress);
                            showDialog(progress);
                            loadCustomerInfo();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // This uses the same log code as a failed customer info load.
                insertLoc("FLIS", "Load ItemSite that bai", "false");
                insertLoc("OFF", "Khong the ket noi internet", "false");
                showDialogErrorSync("Load ItemSite");
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), null);
        gsonObjRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        gsonObjRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(gsonObjRequest, "main_activity_requests");
    }

    /**
     * Unlike the other insert steps, this one continues when at least one row is inserted, not
     * only when all of them are.
     */
    private void insertItemSite(List<ItemSite> salesmanLocs) {
        long id = 0;
        int i =0;
        try {
            database.beginTransactionNonExclusive();

            for (ItemSite sl : salesmanLocs) {
                ContentValues values = new ContentValues();
                values.put("CpnyCode", sl.getCpnyCode());
                values.put("ProductCode", sl.getProductCode());
                // Integer.valueOf throws NumberFormatException for non-numeric text. That
                // exception is caught below, so the batch rolls back and the chain stops.
                values.put("QtyAvail", Integer.valueOf(sl.getQtyAvail()));

                id = database.insert("ItemSite", null, values);
                if (id == -1) {
                    showDialogErrorSync("Insert ItemSite");
                    insertLoc("FITS", "Insert ItemSite thất bại", "false");
                    break;
                }
                i++;
                Log.i("kqua","Newly inserted ItemSite row id: " + id);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }

        // A partial insert still advances the chain. With 50 items and the 30th failing, i = 29,
        // so customer info still loads at 97 even though the error dialog was shown.
        if (i>0) {
            insertLoc("SIIS", "Insert ItemSite thành công", "true");
            progress = 97;
            txtProcess.setText(String.valueOf(progress) + " %");
            progressBar.setProgress(progress);
            showDialog(progress);
            loadCustomerInfo();
        }
    }

}
