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
import com.evroro.aiwadopgms.entities.CustomerInfo;
import com.evroro.aiwadopgms.entities.DayOfWork;
import com.evroro.aiwadopgms.entities.DayOfWorkResponse;
import com.evroro.aiwadopgms.entities.Frequency;
import com.evroro.aiwadopgms.entities.FrequencyResponse;
import com.evroro.aiwadopgms.entities.KPI_Overview;
import com.evroro.aiwadopgms.entities.KPI_OverviewResponse;
import com.evroro.aiwadopgms.entities.KPI_Report;
import com.evroro.aiwadopgms.entities.KPI_ReportResponse;
import com.evroro.aiwadopgms.entities.LocationTracking;
import com.evroro.aiwadopgms.entities.Notification;
import com.evroro.aiwadopgms.entities.NotificationResponse;
import com.evroro.aiwadopgms.entities.OrderSalesman;
import com.evroro.aiwadopgms.entities.OrderSalesmanResponse;
import com.evroro.aiwadopgms.entities.User;
import com.evroro.aiwadopgms.utils.MsgUtils;
import com.evroro.aiwadopgms.utils.Utils;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import java.util.List;

/**
 * Runs the tail of a sync as a chain of callbacks: CustomerInfo, then OrderSalesman (only when the
 * user has a customer code), then Frequency, KPI_Overview, KPI_Report, Notice and DayOfWork. Each
 * step starts the next one itself, so a failed step stops everything after it and the progress
 * shown stays at the last value reached.
 */
public class ProgressSyncDialog extends DialogFragment {
    private SQLiteDatabase database;
    private RoundCornerProgressBar progressBar;
    private TextView txtProcess;
    /**
     * Static, so the value outlives this dialog instance and is shared by every instance; each
     * step sets it outright to 98, 99 or 100 rather than adding to it.
     */
    public static int progress;
    private User user;

    public static List<LocationTracking> list;

    /**
     * Inserts all rows in one transaction, then moves the bar to 98 and picks the next step. If a
     * row insert returns -1 the loop stops, but the rows already written are still committed
     * because setTransactionSuccessful runs after the break.
     */
    private void insertCustomerInfo(List<CustomerInfo> customers) {
        int rows = 0;
        try {
            // A non-exclusive transaction lets other connections keep reading while these rows are
            // written.
            database.beginTransactionNonExclusive();
            for (CustomerInfo e : customers) {
                ContentValues cv = new ContentValues();
                cv.put("CustCode", e.getCustCode());
                cv.put("AVG_AMOUNT", e.getaVG_AMOUNT());
                cv.put("Amount_1", e.getAmount_1());
                cv.put("Amount_2", e.getAmount_2());
                cv.put("Amount_3", e.getAmount_3());
                cv.put("AmountTotal", e.getAmountTotal());
                cv.put("NumOfMonth", e.getNumOfMonth());
                cv.put("SKU", e.getsKU());
                cv.put("SUMCurrent", e.getsUMCurrent());
                long id = database.insert("CustomerInfo", null, cv);
                // insert returns -1 instead of throwing when SQLite rejects a row, so that case is
                // handled here and not in the catch.
                if (id == -1) {
                    showDialogErrorSync("Insert CustomerInfo");
                    insertLoc("FICI", "Insert CustomerInfo thất bại", "false");
                    // Leaves the loop; the transaction is still marked successful below, so
                    // earlier rows remain in the table.
                    break;
                }
                rows += 1;
                Log.i("kqua", "Newly inserted CustomerInfo row id: " + id);
            }
            database.setTransactionSuccessful();
        } catch (Exception er) {
            // An exception skips setTransactionSuccessful, so endTransaction rolls back every row
            // inserted in this call.
            Toast.makeText(getActivity(), er.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        // Advances only when at least one row went in. An empty list, a first-row failure or an
        // exception leaves the chain stopped here.
        if (rows > 0) {
            insertLoc("SICI", "Insert CustomerInfo thành công", "true");
            progress = 98;
            txtProcess.setText(String.valueOf(progress) + " %");
            progressBar.setProgress(progress);
            showDialog(progress);
            // An empty customer code skips OrderSalesman and jumps straight to 99. A null code
            // would throw here.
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

    /**
     * Fetches this user's orders for the customer code and replaces the local OrderSalesman table
     * with them.
     */
    private void loadOrderSaleman() {
        String url = String.format(EndPoints.GET_ORDER_SALEMAN, user.getUserCode(), user.getCustomerCode());
        final GsonRequest<OrderSalesmanResponse> loadOrderSaleman = new GsonRequest<>(Request.Method.GET, url, null, OrderSalesmanResponse.class, new Response.Listener<OrderSalesmanResponse>() {
            @Override
            public void onResponse(final OrderSalesmanResponse response) {
                // A non-empty reply clears the table before inserting. An empty reply clears it
                // too, then moves on to Frequency at 99 %. Either way, stale orders from an
                // earlier sync are not kept.
                if (response.getList().size() > 0) {
                    insertLoc("SLIS", "Load OrderSaleman thanh cong", "true");
                    deleteOrderSaleman();
                    insertOrderSaleman(response.getList());
                } else {
                    deleteOrderSaleman();
                    progress = 99;
                    txtProcess.setText(String.valueOf(progress) + " %");
                    progressBar.setProgress(progress);
                    showDialog(progress);
                    loadFrequency();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Records both a load failure and an offline marker for every network error,
                // without checking what the error actually was.
                insertLoc("FLIS", "Load OrderSaleman that bai", "false");
                insertLoc("OFF", "Khong the ket noi internet", "false");
                showDialogErrorSync("Load OrderSaleman");
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), null);
        // Caching is turned off so each sync reads fresh data from the server. The shared tag lets
        // callers cancel every request in this chain together.
        loadOrderSaleman.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        loadOrderSaleman.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(loadOrderSaleman, "main_activity_requests");
    }

    /**
     * Follows the same commit-on-break rule as insertCustomerInfo. Reaching 99 % and moving on to
     * Frequency needs at least one inserted row.
     */
    private void insertOrderSaleman(List<OrderSalesman> orders) {
        int rows = 0;
        try {
            database.beginTransactionNonExclusive();
            for (OrderSalesman e : orders) {
                ContentValues cv = new ContentValues();
                cv.put("ProductCode", e.getProductCode());
                cv.put("Qty", e.getQty());
                cv.put("QtyCS", e.getQtyCS());
                cv.put("QtyEA", e.getQtyEA());
                cv.put("OrderDate", e.getOrderDate());
                long id = database.insert("OrderSalesman", null, cv);
                if (id == -1) {
                    showDialogErrorSync("Insert OrderSalesman");
                    // Reuses the CustomerInfo status codes "FICI" and "SICI", so the log entry can
                    // only be told apart by its message text.
                    insertLoc("FICI", "Insert OrderSalesman thất bại", "false");
                    break;
                }
                rows += 1;

                Log.i("kqua", "Newly inserted OrderSalesman row id: " + id);
            }
            database.setTransactionSuccessful();
        } catch (Exception er) {
            Toast.makeText(getActivity(), er.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        if (rows > 0) {
            insertLoc("SICI", "Insert OrderSalesman thành công", "true");
            progress = 99;
            txtProcess.setText(String.valueOf(progress) + " %");
            progressBar.setProgress(progress);
            showDialog(progress);
            loadFrequency();
        }
    }

    /**
     * Formats the endpoint with an empty string as its only argument.
     */
    private void loadFrequency() {
        String url = String.format(EndPoints.GET_FREQUENCY, "");
        final GsonRequest<FrequencyResponse> loadFrequency = new GsonRequest<>(Request.Method.GET, url, null, FrequencyResponse.class, new Response.Listener<FrequencyResponse>() {

            @Override
            public void onResponse(final FrequencyResponse response) {
                // On an empty list the existing Frequency rows are kept rather than deleted, and
                // the chain skips ahead to KPI_Overview.
                if (response.getList().size() > 0) {
                    insertLoc("SLIS", "Load Frequency thanh cong", "true");
                    deleteFrequency();
                    insertFrequency(response.getList());
                } else {
                    loadKPI_Overview();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                insertLoc("FLIS", "Load Frequency that bai", "false");
                insertLoc("OFF", "Khong the ket noi internet", "false");
                showDialogErrorSync("Load Frequency");
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), null);
        loadFrequency.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        loadFrequency.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(loadFrequency, "main_activity_requests");
    }

    /**
     * The URL is keyed by user code and the current day. If the list is empty, old KPI_Overview
     * rows stay in place and the chain goes on to KPI_Report.
     */
    private void loadKPI_Overview() {
        String url;
        url = String.format(EndPoints.LOAD_KPI_OVERVIEW, user.getUserCode(), Utils.getCurrentDay());
        final GsonRequest<KPI_OverviewResponse> loadKPI_Overview = new GsonRequest<>(Request.Method.GET, url, null, KPI_OverviewResponse.class, new Response.Listener<KPI_OverviewResponse>() {
            @Override
            public void onResponse(final KPI_OverviewResponse response) {
                if (response.getList().size() > 0) {
                    insertLoc("SLIS", "Load KPI_Overview thanh cong", "true");
                    deleteKPI_Overview();
                    insertKPI_Overview(response.getList());
                } else {
                    loadKPI_Report();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                insertLoc("FLIS", "Load KPI_Overview that bai", "false");
                insertLoc("OFF", "Khong the ket noi internet", "false");
                showDialogErrorSync("Load KPI_Overview");
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), null);
        loadKPI_Overview.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        loadKPI_Overview.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(loadKPI_Overview, "main_activity_requests");
    }

    /**
     * Keyed the same way as KPI_Overview. If the list is empty, old rows stay and the chain goes
     * on to notices.
     */
    private void loadKPI_Report() {
        String url;
        url = String.format(EndPoints.LOAD_KPI_REPORT, user.getUserCode(), Utils.getCurrentDay());
        final GsonRequest<KPI_ReportResponse> loadKPI_Report = new GsonRequest<>(Request.Method.GET, url, null, KPI_ReportResponse.class, new Response.Listener<KPI_ReportResponse>() {
            @Override
            public void onResponse(final KPI_ReportResponse response) {
                if (response.getList().size() > 0) {
                    insertLoc("SLIS", "Load KPI_Report thanh cong", "true");
                    deleteKPI_Report();
                    insertKPI_Report(response.getList());
                } else {
                    getNotice();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                insertLoc("FLIS", "Load KPI_Report that bai", "false");
                insertLoc("OFF", "Khong the ket noi internet", "false");
                showDialogErrorSync("Load KPI_Report");
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), null);
        loadKPI_Report.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        loadKPI_Report.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(loadKPI_Report, "main_activity_requests");
    }

    /**
     * Unlike the other loads, a failure here writes no location entry and shows no sync error
     * dialog; it only logs and shows the message. The chain still stops, because loadDayOfWork is
     * never reached.
     */
    public void getNotice() {
        String url = EndPoints.NOTIFICATION;
        final GsonRequest<NotificationResponse> gsonRequest = new GsonRequest<>(Request.Method.GET, url,
                null, NotificationResponse.class, new Response.Listener<NotificationResponse>() {
            @Override
            public void onResponse(final NotificationResponse response) {
                // Checks the notification list for null as well as for being empty before
                // inserting.
                if (response.getNotifications() != null && response.getNotifications().size() > 0) {
                    insertNotice(response.getNotifications());
                } else {
                    loadDayOfWork();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), null);
        gsonRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        gsonRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(gsonRequest, "main_activity_requests");
    }

    /**
     * Appends notices without deleting the table first, so running the sync again can add the same
     * notices a second time.
     */
    private void insertNotice(List<Notification> entry) {
        try {
            database.beginTransactionNonExclusive();
            for (int i = 0; i < entry.size(); i++) {
                ContentValues cv = new ContentValues();
                cv.put("Code", entry.get(i).getCode());
                cv.put("Descr", entry.get(i).getDescr());
                cv.put("BriefDescr", entry.get(i).getNotification());
                cv.put("TotalDescr", entry.get(i).getTotalDescr());
                cv.put("FromDate", entry.get(i).getFromDate());
                cv.put("ToDate", entry.get(i).getToDate());
                cv.put("CreatedTime", entry.get(i).getCreatedTime());
                // Every new notice starts as active and unread.
                cv.put("Status", "AC");
                cv.put("IsRead", "false");
                long id = database.insert("Notice", null, cv);
                // A failed insert is skipped silently, and loadDayOfWork runs even after an
                // exception, so notices never block the end of the chain.
                if (id != -1) {
                    Log.i("kqua", "Newly inserted Notice row id: " + id);
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception er) {
            Toast.makeText(getActivity(), er.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        loadDayOfWork();
    }

    /**
     * Loads a single item rather than a list. A null item skips the delete and insert but still
     * sets progress to 100.
     */
    private void loadDayOfWork() {
        String url;
        url = String.format(EndPoints.LOAD_DAYOFWORK, Utils.getCurrentDay());
        final GsonRequest<DayOfWorkResponse> loadDayOfWork = new GsonRequest<>(Request.Method.GET, url, null, DayOfWorkResponse.class, new Response.Listener<DayOfWorkResponse>() {
            @Override
            public void onResponse(final DayOfWorkResponse response) {
                if (response.getItem() != null) {
                    insertLoc("SLIS", "Load DayOfWork thanh cong", "true");
                    deleteDayOfWork();
                    insertDayOfWork(response.getItem());
                } else {
                    progress = 100;
                    txtProcess.setText(String.valueOf(progress) + " %");
                    progressBar.setProgress(progress);
                    showDialog(progress);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                insertLoc("FLIS", "Load DayOfWork that bai", "false");
                insertLoc("OFF", "Khong the ket noi internet", "false");
                showDialogErrorSync("Load DayOfWork");
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), null);
        loadDayOfWork.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        loadDayOfWork.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(loadDayOfWork, "main_activity_requests");
    }

    /**
     * Writes one row stamped with today's date. Progress reaches 100 only if that insert succeeds;
     * a -1 result shows the error and stops at 99.
     */
    private void insertDayOfWork(DayOfWork dayOfWork) {
        int rows = 0;
        try {
            database.beginTransactionNonExclusive();
            ContentValues cv = new ContentValues();
            cv.put("DayOfWork", dayOfWork.getDayOfWork());
            cv.put("DayOfCurrent", dayOfWork.getDayOfCurrent());
            cv.put("Process", dayOfWork.getProcess());
            cv.put("CurrentDay", Utils.getCurrentDay());
            long id = database.insert("DayOfWork", null, cv);
            if (id != -1) {
                rows += 1;
                Log.i("kqua", "Newly inserted DayOfWork row id: " + id);
            } else {
                showDialogErrorSync("Insert DayOfWork");
                insertLoc("FICI", "Insert DayOfWork thất bại", "false");
            }
            database.setTransactionSuccessful();
        } catch (Exception er) {
            Toast.makeText(getActivity(), er.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        if (rows > 0) {
            insertLoc("SICI", "Insert DayOfWork thành công", "true");
            progress = 100;
            txtProcess.setText(String.valueOf(progress) + " %");
            progressBar.setProgress(progress);
            showDialog(progress);
        }
    }

    /**
     * Clears the whole table. An exception rolls back the delete, but the insert that follows
     * still runs.
     */
    private void deleteDayOfWork() {
        try {
            database.beginTransactionNonExclusive();
            database.delete("DayOfWork", null, null);
            database.setTransactionSuccessful();
        } catch (Exception er) {
            Toast.makeText(getActivity(), er.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    private void insertKPI_Report(List<KPI_Report> report) {
        int rows = 0;
        try {
            database.beginTransactionNonExclusive();
            for (KPI_Report e : report) {
                ContentValues cv = new ContentValues();
                cv.put("KPICode", e.getKpiCode());
                cv.put("Descr", e.getDescr());
                cv.put("SortNbr", e.getSortNbr());
                cv.put("Target", e.getTarget());
                cv.put("Process", e.getProcess());
                cv.put("CurrentDay", Utils.getCurrentDay());
                long id = database.insert("KPI_Report", null, cv);
                if (id == -1) {
                    showDialogErrorSync("Insert KPI_Report");
                    insertLoc("FICI", "Insert KPI_Report thất bại", "false");
                    break;
                }
                rows += 1;
                Log.i("kqua", "Newly inserted KPI_Report row id: " + id);
            }
            database.setTransactionSuccessful();
        } catch (Exception er) {
            Toast.makeText(getActivity(), er.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        if (rows > 0) {
            insertLoc("SICI", "Insert KPI_Report thành công", "true");
            getNotice();
        }
    }

    private void insertKPI_Overview(List<KPI_Overview> overview) {
        int rows = 0;
        try {
            database.beginTransactionNonExclusive();
            for (KPI_Overview e : overview) {
                ContentValues cv = new ContentValues();
                cv.put("KPICode", e.getKpiCode());
                cv.put("Descr", e.getDescr());
                cv.put("SortNbr", e.getSortNbr());
                cv.put("Target", e.getTarget());
                cv.put("Process_Today", e.getProcessToday());
                cv.put("Process_Month", e.getProcessMonth());
                cv.put("Remain", e.getRemain());
                cv.put("Percent", e.getPercent());
                cv.put("CurrentDay", Utils.getCurrentDay());
                long id = database.insert("KPI_Overview", null, cv);
                if (id == -1) {
                    showDialogErrorSync("Insert KPI_Overview");
                    insertLoc("FICI", "Insert KPI_Overview thất bại", "false");
                    break;
                }
                rows += 1;
                Log.i("kqua", "Newly inserted KPI_Overview row id: " + id);
            }
            database.setTransactionSuccessful();
        } catch (Exception er) {
            Toast.makeText(getActivity(), er.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        if (rows > 0) {
            insertLoc("SICI", "Insert KPI_Overview thành công", "true");
            loadKPI_Report();
        }
    }

    private void deleteKPI_Overview() {
        try {
            database.beginTransactionNonExclusive();
            database.delete("KPI_Overview", null, null);
            database.setTransactionSuccessful();
        } catch (Exception er) {
            Toast.makeText(getActivity(), er.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    private void deleteKPI_Report() {
        try {
            database.beginTransactionNonExclusive();
            database.delete("KPI_Report", null, null);
            database.setTransactionSuccessful();
        } catch (Exception er) {
            Toast.makeText(getActivity(), er.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * A general form of the single-table deletes above; the rest of this class does not call it.
     */
    private void deleteTable(String table) {
        try {
            database.beginTransactionNonExclusive();
            database.delete(table, null, null);
            database.setTransactionSuccessful();
        } catch (Exception er) {
            Toast.makeText(getActivity(), er.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Frequency does not store a current-day column, unlike the KPI tables. At least one inserted
     * row is required before KPI_Overview starts.
     */
    private void insertFrequency(List<Frequency> frequency) {
        int rows = 0;
        try {
            database.beginTransactionNonExclusive();
            for (Frequency e : frequency) {
                ContentValues cv = new ContentValues();
                cv.put("Code", e.getCode());
                cv.put("Descr", e.getDescr());
                cv.put("Frequency", e.getFrequency());

                long id = database.insert("Frequency", null, cv);
                if (id == -1) {
                    showDialogErrorSync("Insert Frequency");
                    insertLoc("FICI", "Insert Frequency thất bại", "false");
                    break;
                }
                rows += 1;
                Log.i("kqua", "Newly inserted Frequency row id: " + id);
            }
            database.setTransactionSuccessful();
        } catch (Exception er) {
            Toast.makeText(getActivity(), er.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        if (rows > 0) {
            insertLoc("SICI", "Insert Frequency thành công", "true");
            loadKPI_Overview();
        }
    }

}
