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
import com.evroro.aiwadopgms.entities.Configuration;
import com.evroro.aiwadopgms.entities.ConfigurationResponse;
import com.evroro.aiwadopgms.entities.DiscBreaks;
import com.evroro.aiwadopgms.entities.DiscBreaksResponse;
import com.evroro.aiwadopgms.entities.DiscFreeItemResponse;
import com.evroro.aiwadopgms.entities.DiscSeqs;
import com.evroro.aiwadopgms.entities.DiscSeqsResponse;
import com.evroro.aiwadopgms.entities.Discounts;
import com.evroro.aiwadopgms.entities.DiscountsResponse;
import com.evroro.aiwadopgms.entities.LocationTracking;
import com.evroro.aiwadopgms.entities.OM_POSM_Regist;
import com.evroro.aiwadopgms.entities.OM_POSM_RegistResponse;
import com.evroro.aiwadopgms.utils.MsgUtils;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import java.util.List;

/**
 * Downloads reference tables one after another. Each step starts the next only after its own
 * response has been handled, and the progress bar moves from 66 to 76 in steps of 2. Any load
 * error stops the chain for good, because the error listeners never call the next step.
 */
public class ProgressSyncDialog extends DialogFragment {
    /**
     * Static, so this list is shared by every instance of the dialog and outlives any one of them.
     */
    public static List<LocationTracking> list;
    /**
     * Static, so the percentage stays across dialog instances. Each step sets it to a fixed value
     * rather than adding to it, so repeating a step shows the same number again.
     */
    public static int progress;
    private SQLiteDatabase database;
    private RoundCornerProgressBar progressBar;
    private TextView txtProcess;

    /**
     * First step of this chain. When the server returns rows, the local Configurations table is
     * cleared and refilled, and moving on to the next step is left to insertConfiguration. When
     * the list is null or empty, the local table is left as it is and the chain goes straight to
     * 66%.
     */
    private void loadConfiguration() {
        String url = String.format(EndPoints.GET_CONFIGURATION);
        GsonRequest<ConfigurationResponse> getBasicResponseRequest = new GsonRequest<>(Request.Method.GET,
                url, null, ConfigurationResponse.class, new Response.Listener<ConfigurationResponse>() {
            @Override
            public void onResponse(ConfigurationResponse configurationResponse) {
                // The null check has to come first because getList() may return null. An empty
                // list is treated the same as null, so an empty server reply never clears the
                // local table.
                if (configurationResponse.getList() != null && configurationResponse.getList().size() > 0) {
                    insertLoc("SLCF", "Load Configuration thanh cong", "true");
                    // The delete runs outside the insert transaction. If the insert later fails,
                    // the table stays empty rather than going back to its earlier rows.
                    deleteConfiguration();
                    insertConfiguration(configurationResponse.getList());
                } else {
                    // 66 is the value this step reaches whether or not rows were inserted. The
                    // insert path sets the same value, so either path ends at the same percentage.
                    progress = 66;
                    txtProcess.setText(String.valueOf(progress) + " %");
                    progressBar.setProgress(progress);
                    showDialog(progress);
                    loadOM_POSM_RegistStore();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                insertLoc("FLCF", "Load Configuration that bai", "false");
                // Every load failure also writes an "OFF" entry, so a server error is logged the
                // same way as having no connection.
                insertLoc("OFF", "Khong the ket noi internet", "false");
                showDialogErrorSync("Load Configuration");
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), null);

        // Caching is turned off so each sync pulls fresh data from the server rather than
        // replaying an old response.
        getBasicResponseRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        getBasicResponseRequest.setShouldCache(false);
        // The tag groups this request with the others so they can all be cancelled together by
        // that tag.
        MyApplication.getInstance().addToRequestQueue(getBasicResponseRequest, "main_activity_requests");
    }

    /**
     * Inserts all rows in a single transaction, then moves to the next step only if every row went
     * in. With an empty list, count 0 equals size 0, so the chain would continue, but the load
     * step never passes an empty list here.
     */
    private void insertConfiguration(List<Configuration> configurationList) {

        int count = 0;

        try {
            // A non-exclusive transaction lets readers keep working while the rows are written.
            database.beginTransactionNonExclusive();
            for (Configuration configuration : configurationList) {
                final ContentValues details = new ContentValues();
                details.put("Code", configuration.getCode());
                details.put("ID", configuration.getID());
                details.put("Module", configuration.getModule());
                details.put("Descr", configuration.getDescr());
                details.put("VarDateTime1", configuration.getVarDateTime1());
                details.put("VarDateTime2", configuration.getVarDateTime2());
                details.put("VarInt", configuration.getVarInt());
                details.put("VarText", configuration.getVarText());
                details.put("VarBoolean", configuration.getVarBoolean());

                long insertId = database.insert("Configurations", null, details);
                // SQLiteDatabase.insert returns -1 on failure instead of throwing. The loop stops
                // at the first failure, so count stays below size.
                if (insertId == -1) {
                    insertLoc("FICF", "Insert Configurations thất bại", "false");
                    showDialogErrorSync("Insert Configurations");
                    break;
                } else {
                    count++;
                    Log.i("kqua", "Newly inserted Configurations row id: " + insertId);
                }
            }
            // This is reached even after a break. The rows inserted before the failure are
            // therefore committed, and only the chain stops.
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            // An exception skips setTransactionSuccessful, so endTransaction rolls back every row.
            // Count is then smaller than size in most cases, and the chain stops without showing
            // the error dialog.
            Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            // This has to run on every path, including after an exception, or the database stays
            // locked in an open transaction.
            database.endTransaction();
        }
        // The next step only starts when all rows were inserted. For example, with 10 rows and a
        // failure on row 4, count is 3 and the chain ends here.
        if (count == configurationList.size()) {
            insertLoc("SICF", "Insert Configurations thành công", "true");
            progress = 66;
            txtProcess.setText(String.valueOf(progress) + " %");
            progressBar.setProgress(progress);
            showDialog(progress);
            loadOM_POSM_RegistStore();
        }
    }

    /**
     * Second step, ending at 68%. It uses the same clear-and-refill pattern as the configuration
     * step.
     */
    private void loadOM_POSM_RegistStore() {
        // An empty string is passed as the format argument, so any placeholder in the endpoint is
        // filled with nothing.
        String url = String.format(EndPoints.GET_OM_POSM_REGIST, "");
        GsonRequest<OM_POSM_RegistResponse> getBasicResponseRequest = new GsonRequest<>(Request.Method.GET,
                url, null, OM_POSM_RegistResponse.class, new Response.Listener<OM_POSM_RegistResponse>() {
            @Override
            public void onResponse(OM_POSM_RegistResponse om_posm_registResponse) {
                if (om_posm_registResponse.getList() != null && om_posm_registResponse.getList().size() > 0) {
                    // This reuses the log code "SLCF" from the configuration step, so log entries
                    // cannot tell these two successful loads apart by code alone.
                    insertLoc("SLCF", "Load OM_POSM_Regist thanh cong", "true");
                    deleteOM_POSM_Regist();
                    insertOM_POSM_Regist(om_posm_registResponse.getList());
                } else {
                    progress = 68;
                    txtProcess.setText(String.valueOf(progress) + " %");
                    progressBar.setProgress(progress);
                    showDialog(progress);
                    loadTableDiscount();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                insertLoc("FLOMPR", "Load OM_POSM_Regist that bai", "false");
                insertLoc("OFF", "Khong the ket noi internet", "false");
                showDialogErrorSync("Load OM_POSM_Regist");
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), null);

        getBasicResponseRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        getBasicResponseRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(getBasicResponseRequest, "main_activity_requests");
    }

    /**
     * Same all-or-stop rule as insertConfiguration. Moving on to loadTableDiscount depends on
     * count matching the list size.
     */
    private void insertOM_POSM_Regist(List<OM_POSM_Regist> list) {
        int count = 0;

        try {
            database.beginTransactionNonExclusive();
            for (OM_POSM_Regist om_posm_regist : list) {
                final ContentValues details = new ContentValues();
                details.put("CpnyCode", om_posm_regist.getCpnyCode());
                details.put("ID", om_posm_regist.getID());
                details.put("CustomerCode", om_posm_regist.getCustomerCode());
                details.put("ProductCode", om_posm_regist.getProductCode());
                details.put("RegisterDate", om_posm_regist.getRegisterDate());
                details.put("Status", om_posm_regist.getStatus());
                details.put("Qty", om_posm_regist.getQty());

                long insertId = database.insert("OM_POSM_Regist", null, details);
                if (insertId == -1) {
                    insertLoc("FIOMPR", "Insert OM_POSM_Regist thất bại", "false");
                    showDialogErrorSync("Insert OM_POSM_Regist");
                    break;
                } else {
                    count++;
                    Log.i("kqua", "Newly inserted OM_POSM_Regist row id: " + insertId);
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        // When some inserts failed, nothing moves the progress past 66, and the sync stops here.
        if (count == list.size()) {
            insertLoc("SIOMPR", "Insert OM_POSM_Regist thành công", "true");
            progress = 68;
            txtProcess.setText(String.valueOf(progress) + " %");
            progressBar.setProgress(progress);
            showDialog(progress);
            loadTableDiscount();
        }
    }

    /**
     * Third step, ending at 70%. It refreshes the Discount table.
     */
    private void loadTableDiscount() {
        String url = String.format(EndPoints.GET_TABLE_DISCOUNT);
        GsonRequest<DiscountsResponse> getBasicResponseRequest = new GsonRequest<>(Request.Method.GET,
                url, null, DiscountsResponse.class, new Response.Listener<DiscountsResponse>() {
            @Override
            public void onResponse(DiscountsResponse discountsResponse) {
                if (discountsResponse.getList() != null && discountsResponse.getList().size() > 0) {
                    insertLoc("SLDC", "Load Discounts thanh cong", "true");
                    deleteDiscounts();
                    insertDiscounts(discountsResponse.getList());
                } else {
                    progress = 70;
                    txtProcess.setText(String.valueOf(progress) + " %");
                    progressBar.setProgress(progress);
                    showDialog(progress);
                    loadTableDiscSeq();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                insertLoc("FLDC", "Load Discounts that bai", "false");
                insertLoc("OFF", "Khong the ket noi internet", "false");
                showDialogErrorSync("Load Discounts");
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), null);

        getBasicResponseRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        getBasicResponseRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(getBasicResponseRequest, "main_activity_requests");
    }

    /**
     * The rows go into the table named "Discount", which is singular, while the entity class is
     * Discounts.
     */
    private void insertDiscounts(List<Discounts> list) {
        int count = 0;

        try {
            database.beginTransactionNonExclusive();
            for (Discounts discounts : list) {
                final ContentValues details = new ContentValues();
                details.put("ID", discounts.getID());
                details.put("DiscID", discounts.getDiscID());
                details.put("Descr", discounts.getDescr());
                details.put("DiscClass", discounts.getDiscClass());
                details.put("DiscType", discounts.getDiscType());


                long insertId = database.insert("Discount", null, details);
                if (insertId == -1) {
                    insertLoc("FIDC", "Insert Discount thất bại", "false");
                    showDialogErrorSync("Insert Discount");
                    break;
                } else {
                    count++;
                    Log.i("kqua", "Newly inserted Discount row id: " + insertId);
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        // Only a full insert leads on to loadTableDiscSeq.
        if (count == list.size()) {
            insertLoc("SIDC", "Insert Discount thành công", "true");
            progress = 70;
            txtProcess.setText(String.valueOf(progress) + " %");
            progressBar.setProgress(progress);
            showDialog(progress);
            loadTableDiscSeq();
        }
    }

    /**
     * Fourth step, ending at 72%. The endpoint is formatted with an empty argument, the same way
     * as the OM_POSM_Regist step.
     */
    private void loadTableDiscSeq() {
        String url = String.format(EndPoints.GET_TABLE_SEQUENSE, "");
        GsonRequest<DiscSeqsResponse> getBasicResponseRequest = new GsonRequest<>(Request.Method.GET,
                url, null, DiscSeqsResponse.class, new Response.Listener<DiscSeqsResponse>() {
            @Override
            public void onResponse(DiscSeqsResponse discSeqsResponse) {
                if (discSeqsResponse.getList() != null && discSeqsResponse.getList().size() > 0) {
                    insertLoc("SLDSR", "Load DiscSeq thanh cong", "true");
                    deleteDiscSeq();
                    insertDiscSeq(discSeqsResponse.getList());
                } else {
                    progress = 72;
                    txtProcess.setText(String.valueOf(progress) + " %");
                    progressBar.setProgress(progress);
                    showDialog(progress);
                    loadTableDiscBreak();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                insertLoc("FLDSR", "Load DiscSeq that bai", "false");
                insertLoc("OFF", "Khong the ket noi internet", "false");
                showDialogErrorSync("Load DiscSeq");
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), null);

        getBasicResponseRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        getBasicResponseRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(getBasicResponseRequest, "main_activity_requests");
    }

    /**
     * Fills DiscSeq under the same transaction and count rule as the other insert methods.
     */
    private void insertDiscSeq(List<DiscSeqs> list) {
        int count = 0;

        try {
            database.beginTransactionNonExclusive();
            for (DiscSeqs discSeqs : list) {
                final ContentValues details = new ContentValues();
                details.put("ID", discSeqs.getID());
                details.put("DiscID", discSeqs.getDiscID());
                details.put("DiscSeqID", discSeqs.getDiscSeqID());
                details.put("Descr", discSeqs.getDescr());
                details.put("Active", discSeqs.getActive());
                details.put("BreakBy", discSeqs.getBreakBy());
                details.put("DiscFor", discSeqs.getDiscFor());
                details.put("StartDate", discSeqs.getStartDate());
                details.put("EndDate", discSeqs.getEndDate());
                details.put("ProAplForItem", discSeqs.getProAplForItem());
                details.put("Status", discSeqs.getStatus());


                long insertId = database.insert("DiscSeq", null, details);
                if (insertId == -1) {
                    insertLoc("FIDS", "Insert DiscSeq thất bại", "false");
                    showDialogErrorSync("Insert DiscSeq");
                    break;
                } else {
                    count++;
                    Log.i("kqua", "Newly inserted DiscSeq row id: " + insertId);
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        // Only a full insert leads on to loadTableDiscBreak.
        if (count == list.size()) {
            insertLoc("SIDS", "Insert DiscSeq thành công", "true");
            progress = 72;
            txtProcess.setText(String.valueOf(progress) + " %");
            progressBar.setProgress(progress);
            showDialog(progress);
            loadTableDiscBreak();
        }
    }

    /**
     * Fifth step, ending at 74%. It refreshes DiscBreak.
     */
    private void loadTableDiscBreak() {
        String url = String.format(EndPoints.GET_TABLE_DISCBREAK);
        GsonRequest<DiscBreaksResponse> getBasicResponseRequest = new GsonRequest<>(Request.Method.GET,
                url, null, DiscBreaksResponse.class, new Response.Listener<DiscBreaksResponse>() {
            @Override
            public void onResponse(DiscBreaksResponse discBreaksResponse) {
                if (discBreaksResponse.getList() != null && discBreaksResponse.getList().size() > 0) {
                    insertLoc("SLDB", "Load DiscBreak thanh cong", "true");
                    deleteDiscBreak();
                    insertDiscBreak(discBreaksResponse.getList());
                } else {
                    progress = 74;
                    txtProcess.setText(String.valueOf(progress) + " %");
                    progressBar.setProgress(progress);
                    showDialog(progress);
                    loadTableFreeItem();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                insertLoc("FLDB", "Load DiscBreak that bai", "false");
                insertLoc("OFF", "Khong the ket noi internet", "false");
                showDialogErrorSync("Load DiscBreak");
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), null);

        getBasicResponseRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        getBasicResponseRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(getBasicResponseRequest, "main_activity_requests");

    }

    /**
     * Fills DiscBreak under the same transaction and count rule as the other insert methods.
     */
    private void insertDiscBreak(List<DiscBreaks> list) {
        int count = 0;

        try {
            database.beginTransactionNonExclusive();
            for (DiscBreaks discBreaks : list) {
                final ContentValues details = new ContentValues();
                details.put("ID", discBreaks.getID());
                details.put("DiscID", discBreaks.getDiscID());
                details.put("DiscSeqID", discBreaks.getDiscSeqID());
                details.put("Descr", discBreaks.getDescr());
                details.put("LineRef", discBreaks.getLineRef());
                details.put("BreakAmt", discBreaks.getBreakAmt());
                details.put("BreakQty", discBreaks.getBreakQty());
                details.put("DiscAmt", discBreaks.getDiscAmt());


                long insertId = database.insert("DiscBreak", null, details);
                if (insertId == -1) {
                    insertLoc("FIDB", "Insert DiscBreak thất bại", "false");
                    showDialogErrorSync("Insert DiscBreak");
                    break;
                } else {
                    count++;
                    Log.i("kqua", "Newly inserted DiscBreak row id: " + insertId);
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        // Only a full insert leads on to loadTableFreeItem.
        if (count == list.size()) {
            insertLoc("SIDB", "Insert DiscBreak thành công", "true");
            progress = 74;
            txtProcess.setText(String.valueOf(progress) + " %");
            progressBar.setProgress(progress);
            showDialog(progress);
            loadTableFreeItem();
        }
    }

    /**
     * Sixth step. When rows arrive, moving on depends on insertDiscFreeItem. When the list is
     * empty, the chain jumps to 76% and continues with loadTableDiscItem.
     */
    private void loadTableFreeItem() {
        String url = String.format(EndPoints.GET_TABLE_DISC_FREEITEM);
        GsonRequest<DiscFreeItemResponse> getBasicResponseRequest = new GsonRequest<>(Request.Method.GET,
                url, null, DiscFreeItemResponse.class, new Response.Listener<DiscFreeItemResponse>() {
            @Override
            public void onResponse(DiscFreeItemResponse discFreeItemResponse) {
                if (discFreeItemResponse.getList() != null && discFreeItemResponse.getList().size() > 0) {
                    insertLoc("SLDFI", "Load DiscFreeItem thanh cong", "true");
                    deleteDiscFreeItem();
                    insertDiscFreeItem(discFreeItemResponse.getList());
                } else {
                    progress = 76;
                    txtProcess.setText(String.valueOf(progress) + " %");
                    progressBar.setProgress(progress);
                    showDialog(progress);
                    loadTableDiscItem();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                insertLoc("FLDFI", "Load DiscFreeItem that bai", "false");
                insertLoc("OFF", "Khong the ket noi internet", "false");
                showDialogErrorSync("Load DiscFreeItem");
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), null);

        getBasicResponseRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        getBasicResponseRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(getBasicResponseRequest, "main_activity_requests");
    }
}
