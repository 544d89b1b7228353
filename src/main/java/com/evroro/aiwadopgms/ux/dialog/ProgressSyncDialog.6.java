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
import com.evroro.aiwadopgms.entities.DisplayDetail;
import com.evroro.aiwadopgms.entities.DisplayDetailResponse;
import com.evroro.aiwadopgms.entities.DisplayHeader;
import com.evroro.aiwadopgms.entities.DisplayHeaderResponse;
import com.evroro.aiwadopgms.entities.LocationTracking;
import com.evroro.aiwadopgms.entities.Reason;
import com.evroro.aiwadopgms.entities.ReasonsResponse;
import com.evroro.aiwadopgms.entities.SalesPriceApplyFor;
import com.evroro.aiwadopgms.entities.SalesPriceApplyForResponse;
import com.evroro.aiwadopgms.entities.SalesPriceDetail;
import com.evroro.aiwadopgms.entities.TypeOfShoots;
import com.evroro.aiwadopgms.entities.TypeShootResponse;
import com.evroro.aiwadopgms.entities.WhseLocsResponse;
import com.evroro.aiwadopgms.utils.MsgUtils;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import java.util.List;

/**
 * Downloads reference tables one after another and mirrors them into the local SQLite database,
 * advancing a shared progress value as each table finishes. Each load step starts the next one
 * only from its success path, so a failed request or insert stops the chain at that table.
 */
public class ProgressSyncDialog extends DialogFragment {
    private TextView txtProcess;
    private RoundCornerProgressBar progressBar;
    /**
     * Static, so every instance of this dialog shares the last reached percentage. Each step sets
     * a fixed value (44, 45, 46, 48, 50, 52, 54) rather than adding to it, so the value depends
     * only on the last step reached.
     */
    public static int progress;
    private SQLiteDatabase database;
    public static List<LocationTracking> list;

    /**
     * Inserts the downloaded price detail rows and, only if every row went in, moves progress to
     * 44 and starts the SalesPriceApplyFor download.
     */
    private void insertSalePriceDetail(List<SalesPriceDetail> listSalesPriceDetail) {
        // Counts rows actually inserted. Comparing it with the list size afterwards is the only
        // thing that decides whether the chain goes on.
        int intCount = 0;

        try {
            // Non-exclusive (immediate) mode lets other connections keep reading while this batch
            // writes.
            database.beginTransactionNonExclusive();
            for (int i = 0; i < listSalesPriceDetail.size(); i++) {
                ContentValues cs = new ContentValues();
                cs.put("SalePriceCode", listSalesPriceDetail.get(i).getSalePriceCode());
                cs.put("ProductCode", listSalesPriceDetail.get(i).getProductCode());
                cs.put("Unit", listSalesPriceDetail.get(i).getUnit());
                cs.put("Price", listSalesPriceDetail.get(i).getPrice());
                cs.put("VAT", listSalesPriceDetail.get(i).getvAT());
                cs.put("WholePrice", listSalesPriceDetail.get(i).getWholePrice());
                cs.put("WholePriceVAT", listSalesPriceDetail.get(i).getWholePriceVAT());
                cs.put("PriceVAT", listSalesPriceDetail.get(i).getPriceVAT());

                long rowID = database.insert("SalesPriceDetail", null, cs);

                // SQLiteDatabase.insert reports a failed row as -1 instead of throwing, so the
                // result has to be checked here.
                if (rowID == -1) {
                    showDialogErrorSync("Insert Sale Price Detail");
                    insertLoc("FISPD", "Insert Sale Price Detail thất bại", "false");
                    // Leaves the loop early so the count stays below the list size and the chain
                    // stops. The transaction is still marked successful below, so rows inserted
                    // before the failure are kept.
                    break;
                } else {
                    intCount++;
                    Log.i("kqua", "Newly inserted SalesPriceDetail row id: " + rowID);
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        // An empty list would also pass this check with 0 == 0, but the load callbacks never pass
        // an empty list to an insert method.
        if (intCount == listSalesPriceDetail.size()) {
            insertLoc("SISPD", "Insert Sale Price Detail thành công", "true");
            progress = 44;
            txtProcess.setText(String.valueOf(progress) + " %");
            progressBar.setProgress(progress);
            showDialog(progress);

            loadSalesPriceApplyFor();
        }
    }

    /**
     * Fetches SalesPriceApplyFor. An empty or missing list keeps the existing local rows, jumps
     * straight to 45 and moves on to shoot types. A non-empty list replaces the whole table.
     */
    private void loadSalesPriceApplyFor() {
        // With no arguments, the format call returns the endpoint text as it is, as long as the
        // text holds no format specifiers.
        String url = String.format(EndPoints.GET_TABLE_SALE_PRICE_APPLYFOR);
        GsonRequest<SalesPriceApplyForResponse> gsonRequest = new GsonRequest<SalesPriceApplyForResponse>(Request.Method.GET,
                url, null, SalesPriceApplyForResponse.class, new Response.Listener<SalesPriceApplyForResponse>() {
            @Override
            public void onResponse(SalesPriceApplyForResponse response) {
                // A null list and an empty list are treated the same: the table is not cleared and
                // the next step runs anyway.
                if (response.getList() == null || response.getList().size() <= 0) {
                    progress = 45;
                    progressBar.setProgress(progress);
                    txtProcess.setText(String.valueOf(progress) + " %");
                    showDialog(progress);

                    loadTypeOfShoot();

                } else {
                    // remove old data
                    insertLoc("SLSPA", "Load SalesPriceApplyFor thanh cong", "true");
                    // Clearing and refilling happen in two separate transactions. If the insert
                    // then fails, the table is left empty or only partly filled.
                    deleteSalesPriceApplyFor();
                    insertSalesPriceApplyFor(response.getList());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                insertLoc("FLTS", "Load TypeShoot that bai", "false");
                insertLoc("OFF", "Khong the ket noi internet", "false");
                showDialogErrorSync("Load Type of Shoot");
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), null);
        // The same retry policy and queue tag are used for every request in this chain. The tag
        // lets the whole group be cancelled together through the Volley queue.
        gsonRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        // Caching is turned off so each sync reads the current server data instead of a stored
        // Volley response.
        gsonRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(gsonRequest, "main_activity_requests");
    }

    /**
     * Inserts the SalesPriceApplyFor rows. On full success it logs the success code, sets progress
     * to 45 and starts the shoot type download, which is the same step the empty-response path
     * takes.
     */
    private void insertSalesPriceApplyFor(List<SalesPriceApplyFor> listSalesPriceApplyFor) {
        int intCount = 0;

        try {
            database.beginTransactionNonExclusive();
            for (int i = 0; i < listSalesPriceApplyFor.size(); i++) {
                ContentValues cs = new ContentValues();
                cs.put("SalesPriceCode", listSalesPriceApplyFor.get(i).getSalesPriceCode());
                cs.put("ObjCode", listSalesPriceApplyFor.get(i).getObjCode());
                cs.put("Type", listSalesPriceApplyFor.get(i).getType());
                cs.put("ID", Long.valueOf(listSalesPriceApplyFor.get(i).getID()));

                long rowID = database.insert("SalesPriceApplyFor", null, cs);

                if (rowID == -1) {
                    insertLoc("FISPA", "Them SalesPriceApplyFor that bai", "false");
                    showDialogErrorSync("Insert SalesPriceApplyFor");
                    break;
                } else {
                    intCount++;
                    Log.i("kqua", "Newly inserted SalesPriceApplyFor row id: " + rowID);
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        if (intCount == listSalesPriceApplyFor.size()) {
            insertLoc("SISPA", "Them SalesPriceApplyFor thanh cong", "true");
            progress = 45;
            progressBar.setProgress(progress);
            txtProcess.setText(String.valueOf(progress) + " %");
            showDialog(progress);

            loadTypeOfShoot();
        }
    }

    /**
     * Removes every row, since the where clause is null. It runs in its own transaction, separate
     * from the insert that follows.
     */
    private void deleteSalesPriceApplyFor() {
        try {
            database.beginTransactionNonExclusive();
            database.delete("SalesPriceApplyFor", null, null);
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Removes every TypeOfShoot row before a fresh, non-empty list is inserted.
     */
    private void deleteTypeShoot() {
        try {
            database.beginTransactionNonExclusive();
            database.delete("TypeOfShoot", null, null);
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Fetches shoot types. An empty or missing list keeps the local rows and goes on to the
     * display header at 46.
     */
    private void loadTypeOfShoot() {
        String url = String.format(EndPoints.GET_TYPE_SHOOT);
        GsonRequest<TypeShootResponse> gsonRequest = new GsonRequest<TypeShootResponse>(Request.Method.GET,
                url, null, TypeShootResponse.class, new Response.Listener<TypeShootResponse>() {
            @Override
            public void onResponse(TypeShootResponse response) {
                if (response.getList() == null || response.getList().size() <= 0) {
                    progress = 46;
                    progressBar.setProgress(progress);
                    txtProcess.setText(String.valueOf(progress) + " %");
                    showDialog(progress);

                    loadDisplayHeader();

                } else {
                    // remove old data
                    insertLoc("SLTS", "Load TypeShoot thanh cong", "true");
                    deleteTypeShoot();
                    inserttypeShoot(response.getList());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                insertLoc("FLTS", "Load TypeShoot that bai", "false");
                insertLoc("OFF", "Khong the ket noi internet", "false");
                showDialogErrorSync("Load Type of Shoot");
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), null);
        gsonRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        gsonRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(gsonRequest, "main_activity_requests");
    }

    /**
     * Inserts shoot types. Only a complete insert sets progress to 46 and starts the display
     * header download.
     */
    private void inserttypeShoot(List<TypeOfShoots> typeOfShootsList) {
        int intCount = 0;

        try {
            database.beginTransactionNonExclusive();
            for (int i = 0; i < typeOfShootsList.size(); i++) {
                ContentValues cs = new ContentValues();
                cs.put("Descr", typeOfShootsList.get(i).getDescr());
                cs.put("Type", typeOfShootsList.get(i).getType());
                cs.put("OrderNbr", typeOfShootsList.get(i).getOrderNbr());
                cs.put("Status", typeOfShootsList.get(i).getStatus());
                cs.put("ID", typeOfShootsList.get(i).getId());

                long rowID = database.insert("TypeOfShoot", null, cs);

                if (rowID == -1) {
                    insertLoc("FITS", "Them TypeShoot that bai", "false");
                    showDialogErrorSync("Insert Type Of Shoot");
                    break;
                } else {
                    intCount++;
                    Log.i("kqua", "Newly inserted typeShoot row id: " + rowID);
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        if (intCount == typeOfShootsList.size()) {
            insertLoc("SITS", "Them TypeShoot thanh cong", "true");
            progress = 46;
            progressBar.setProgress(progress);
            txtProcess.setText(String.valueOf(progress) + " %");
            showDialog(progress);

            loadDisplayHeader();
        }
    }

    /**
     * Fetches display headers. Headers come before details in the chain, and an empty response
     * goes straight on to details at 48.
     */
    private void loadDisplayHeader() {
        String url = String.format(EndPoints.GET_TABLE_DISPLAY_HEADER);
        GsonRequest<DisplayHeaderResponse> gsonRequest = new GsonRequest<DisplayHeaderResponse>(Request.Method.GET,
                url, null, DisplayHeaderResponse.class, new Response.Listener<DisplayHeaderResponse>() {
            @Override
            public void onResponse(DisplayHeaderResponse response) {
                if (response.getList() == null || response.getList().size() <= 0) {
                    progress = 48;
                    progressBar.setProgress(progress);
                    txtProcess.setText(String.valueOf(progress) + " %");
                    showDialog(progress);

                    loadDisplayDetail();
                } else {
                    // remove old data
                    insertLoc("SLDH", "Load response thanh cong", "true");
                    deleteDisplayHeader();
                    insertDisplayHeader(response.getList());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                insertLoc("FLDH", "Load response that bai", "false");
                insertLoc("OFF", "Khong the ket noi internet", "false");
                showDialogErrorSync("Load Type of Shoot");
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), null);
        gsonRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        gsonRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(gsonRequest, "main_activity_requests");
    }


    /**
     * Inserts display headers. Only a complete insert sets progress to 48 and starts the detail
     * download.
     */
    private void insertDisplayHeader(List<DisplayHeader> displayHeaderList) {
        int intCount = 0;

        try {
            database.beginTransactionNonExclusive();
            for (int i = 0; i < displayHeaderList.size(); i++) {
                ContentValues cs = new ContentValues();
                cs.put("DisplayCode", displayHeaderList.get(i).getDisplayCode());
                cs.put("DisplayDescr", displayHeaderList.get(i).getDisplayDescr());
                cs.put("DisplaySeqCode", displayHeaderList.get(i).getDisplaySeqCode());
                cs.put("DisplayName", displayHeaderList.get(i).getDisplayName());
                cs.put("DisplayBreakCode", displayHeaderList.get(i).getDisplayBreakCode());

                long rowID = database.insert("DisplayHeader", null, cs);

                if (rowID == -1) {
                    insertLoc("FIDH", "Them DisplayHeader that bai", "false");
                    showDialogErrorSync("Insert DisplayHeader");
                    break;
                } else {
                    intCount++;
                    Log.i("kqua", "Newly inserted DisplayHeader row id: " + rowID);
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        if (intCount == displayHeaderList.size()) {
            insertLoc("SIDH", "Them DisplayHeader thanh cong", "true");
            progress = 48;
            progressBar.setProgress(progress);
            txtProcess.setText(String.valueOf(progress) + " %");
            showDialog(progress);

            loadDisplayDetail();
        }
    }

    /**
     * Fetches display details. An empty or missing list keeps the local rows and goes on to
     * reasons at 50.
     */
    private void loadDisplayDetail() {
        String url = String.format(EndPoints.GET_TABLE_DISPLAY_DETAIL);
        GsonRequest<DisplayDetailResponse> gsonRequest = new GsonRequest<DisplayDetailResponse>(Request.Method.GET,
                url, null, DisplayDetailResponse.class, new Response.Listener<DisplayDetailResponse>() {
            @Override
            public void onResponse(DisplayDetailResponse response) {
                if (response.getList() == null || response.getList().size() <= 0) {
                    progress = 50;
                    progressBar.setProgress(progress);
                    txtProcess.setText(String.valueOf(progress) + " %");
                    showDialog(progress);

                    loadReason();
                } else {
                    // remove old data
                    insertLoc("SLDD", "Load DisplayDetail thanh cong", "true");
                    deleteDisplayDetail();
                    insertDisplayDetail(response.getList());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                insertLoc("FLDD", "Load DisplayDetail that bai", "false");
                insertLoc("OFF", "Khong the ket noi internet", "false");
                showDialogErrorSync("Load deleteDisplayDetail");
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), null);
        gsonRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        gsonRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(gsonRequest, "main_activity_requests");
    }

    /**
     * Inserts display details. Only a complete insert sets progress to 50 and starts the reason
     * download.
     */
    private void insertDisplayDetail(List<DisplayDetail> displayDetailList) {
        int intCount = 0;

        try {
            database.beginTransactionNonExclusive();
            for (int i = 0; i < displayDetailList.size(); i++) {
                ContentValues cs = new ContentValues();
                cs.put("DisplayCode", displayDetailList.get(i).getDisplayCode());
                cs.put("CustCode", displayDetailList.get(i).getCustCode());
                cs.put("DisplaySeqCode", displayDetailList.get(i).getDisplaySeqCode());
                cs.put("DisplayBreakCode", displayDetailList.get(i).getDisplayBreakCode());

                long rowID = database.insert("DisplayDetail", null, cs);

                if (rowID == -1) {
                    insertLoc("FIDD", "Them DisplayDetail that bai", "false");
                    showDialogErrorSync("Insert DisplayDetail");
                    break;
                } else {
                    intCount++;
                    Log.i("kqua", "Newly inserted DisplayDetail row id: " + rowID);
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        if (intCount == displayDetailList.size()) {
            insertLoc("SIDD", "Them DisplayDetail thanh cong", "true");
            progress = 50;
            progressBar.setProgress(progress);
            txtProcess.setText(String.valueOf(progress) + " %");
            showDialog(progress);

            loadReason();
        }
    }

    /**
     * Fetches reasons. The endpoint is formatted with an empty string argument, and an empty
     * response goes on to warehouse locations at 52.
     */
    private void loadReason() {
        String url = String.format(EndPoints.GET_TABLE_REASON, "");
        GsonRequest<ReasonsResponse> gsonRequest = new GsonRequest<ReasonsResponse>(Request.Method.GET,
                url, null, ReasonsResponse.class, new Response.Listener<ReasonsResponse>() {
            @Override
            public void onResponse(ReasonsResponse response) {
                if (response.getList() == null || response.getList().size() <= 0) {
                    progress = 52;
                    progressBar.setProgress(progress);
                    txtProcess.setText(String.valueOf(progress) + " %");
                    showDialog(progress);

                    loadWhseLoc();
                } else {
                    // remove old data
                    insertLoc("SLRS", "Load ReasonsResponse thanh cong", "true");
                    deleteReasons();
                    insertReasons(response.getList());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                insertLoc("FLRS", "Load Reasons that bai", "false");
                insertLoc("OFF", "Khong the ket noi internet", "false");
                showDialogErrorSync("Load Reasons");
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), null);
        gsonRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        gsonRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(gsonRequest, "main_activity_requests");
    }

    /**
     * Inserts reasons. Only a complete insert sets progress to 52 and starts the warehouse
     * location download.
     */
    private void insertReasons(List<Reason> reasonList) {
        int intCount = 0;

        try {
            database.beginTransactionNonExclusive();
            for (int i = 0; i < reasonList.size(); i++) {
                ContentValues cs = new ContentValues();
                cs.put("Code", reasonList.get(i).getCode());
                cs.put("Descr", reasonList.get(i).getDescr());
                cs.put("Type", reasonList.get(i).getType());
                cs.put("Status", reasonList.get(i).getStatus());

                long rowID = database.insert("Reason", null, cs);

                if (rowID == -1) {
                    insertLoc("FIRS", "Them Reason that bai", "false");
                    showDialogErrorSync("Insert Reason");
                    break;
                } else {
                    intCount++;
                    Log.i("kqua", "Newly inserted Reason row id: " + rowID);
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        if (intCount == reasonList.size()) {
            insertLoc("SIRS", "Them Reason thanh cong", "true");
            progress = 52;
            progressBar.setProgress(progress);
            txtProcess.setText(String.valueOf(progress) + " %");
            showDialog(progress);

            loadWhseLoc();

        }
    }

    /**
     * Fetches warehouse locations. An empty response sets progress to 54 and goes on to the tax
     * download. A non-empty one clears the table and refills it.
     */
    private void loadWhseLoc() {
        String url = String.format(EndPoints.GET_WHSELOC, "");
        GsonRequest<WhseLocsResponse> gsonRequest = new GsonRequest<WhseLocsResponse>(Request.Method.GET,
                url, null, WhseLocsResponse.class, new Response.Listener<WhseLocsResponse>() {
            @Override
            public void onResponse(WhseLocsResponse response) {
                if (response.getList() == null || response.getList().size() <= 0) {
                    progress = 54;
                    txtProcess.setText(String.valueOf(progress) + " %");
                    progressBar.setProgress(progress);
                    showDialog(progress);

                    loadTax();
                } else {
                    // remove old data
                    insertLoc("SLWL", "Load WhseLocs thanh cong", "true");
                    deleteWhseloc();
                    insertWhseLocs(response.getList());
                }

            }
        }, new Response.ErrorListener() {
            // Unlike the other error handlers, this one records the failure codes and shows the
            // sync error dialog without passing the Volley error to MsgUtils.
            @Override
            public void onErrorResponse(VolleyError error) {
                insertLoc("FLWL", "Load WhseLocs that bai", "false");
                insertLoc("OFF", "Khong the ket noi internet", "false");
                showDialogErrorSync("Load WhseLocs");
            }
        }, getFragmentManager(), null);
        gsonRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        gsonRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(gsonRequest, "main_activity_requests");
    }

}
