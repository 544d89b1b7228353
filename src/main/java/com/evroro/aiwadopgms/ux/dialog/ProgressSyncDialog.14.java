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
import com.evroro.aiwadopgms.entities.DiscCpny;
import com.evroro.aiwadopgms.entities.DiscCpnyResponse;
import com.evroro.aiwadopgms.entities.DiscCustClasses;
import com.evroro.aiwadopgms.entities.DiscCustClassesResponse;
import com.evroro.aiwadopgms.entities.DiscCusts;
import com.evroro.aiwadopgms.entities.DiscCustsResponse;
import com.evroro.aiwadopgms.entities.DiscFreeItems;
import com.evroro.aiwadopgms.entities.DiscItemClasses;
import com.evroro.aiwadopgms.entities.DiscItemClassesResponse;
import com.evroro.aiwadopgms.entities.DiscItems;
import com.evroro.aiwadopgms.entities.DiscItemsResponse;
import com.evroro.aiwadopgms.entities.DiscSetupsResponse;
import com.evroro.aiwadopgms.entities.LocationTracking;
import com.evroro.aiwadopgms.utils.MsgUtils;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import java.util.List;

/**
 * Sync dialog that fetches discount tables one after another and writes each into the local
 * database. Each step starts the next only after its own rows are stored, so the order of tables
 * is fixed by the chain of calls.
 */
public class ProgressSyncDialog extends DialogFragment {

    private TextView txtProcess;
    private RoundCornerProgressBar progressBar;
    /**
     * Static, so the last percentage reached is shared by every instance of this dialog. Each step
     * writes a fixed value rather than adding to it.
     */
    public static int progress = 0;
    private SQLiteDatabase database;
    public static List<LocationTracking> list;

/**
 * Writes the free-item discount rows in one transaction. When every row is stored, it moves
 * progress to 76 and starts the DiscItem download. An empty list counts as complete, because 0
 * equals 0.
 */
private void insertDiscFreeItem(List<DiscFreeItems> list){
    int i = 0;
    try {
        // Batches all inserts into one transaction. Unlike an exclusive transaction, a
        // non-exclusive one lets other connections keep reading while it runs.
        database.beginTransactionNonExclusive();
        ContentValues values;
        long id;
        for(DiscFreeItems discFreeItems :list){

            values = new ContentValues();
            values.put("ID", discFreeItems.getID());
            values.put("DiscID", discFreeItems.getDiscID());
            values.put("DiscSeqID", discFreeItems.getDiscSeqID());
            values.put("ProductCode", discFreeItems.getProductCode());
            values.put("LineRef", discFreeItems.getLineRef());
            values.put("Qty",discFreeItems.getQty());
            values.put("Unit",discFreeItems.getUnit());
            values.put("SiteFreeItem",discFreeItems.getSiteFreeItem());
            values.put("WhseLocFreeItem",discFreeItems.getWhseLocFreeItem());

            // SQLiteDatabase.insert reports failure by returning -1 rather than throwing, so the
            // result has to be checked.
            id = database.insert("DiscFreeItem", null, values);

            if(id != -1){
                i++;
                Log.i("kqua", "Newly inserted DiscFreeItem row id: " + id);
            }
            else{
                insertLoc("FIDFI","Insert DiscFreeItem thất bại","false");
                showDialogErrorSync("Insert DiscFreeItem");
                // Stops at the first failed row. The counter then stays below the list size, so
                // the success block below is skipped and the chain ends here.
                break;
            }
        }
        // Marks the transaction for commit. Without this call, endTransaction rolls back every
        // insert made in it.
        database.setTransactionSuccessful();
    }
    catch (Exception ec)
    {
        // Only an exception thrown inside the transaction lands here. It skips
        // setTransactionSuccessful, so the rows are rolled back and the next download is not
        // started.
        Toast.makeText(getActivity(), ec.getMessage(), Toast.LENGTH_SHORT).show();
    }
    finally {
        // Runs on success, failure and exception alike, so the transaction is always closed and
        // the database is not left locked.
        database.endTransaction();
    }
    // The only path that continues the chain. It requires every row of the list to have been
    // inserted.
    if(i==list.size()){
        insertLoc("SIDFI","Insert DiscFreeItem thành công","true");
        progress = 76;
        txtProcess.setText(String.valueOf(progress) +" %");
        progressBar.setProgress(progress);
        showDialog(progress);
        loadTableDiscItem();
    }
}

    /**
     * Downloads the DiscItem table. A non-empty result replaces the local rows. An empty or null
     * list keeps the existing rows and goes straight to the next table at the same percentage (78)
     * that a successful insert would give.
     */
    private void loadTableDiscItem(){
        final String url = String.format(EndPoints.GET_TABLE_DISC_ITEMS);
        GsonRequest request = new GsonRequest<>(Request.Method.GET, url, null, DiscItemsResponse.class,
                new Response.Listener< DiscItemsResponse >() {
                    @Override
                    public void onResponse(DiscItemsResponse response) {
                        // A null list is treated like an empty one, so a response without data
                        // never clears the local table.
                        if(response.getList() != null && response.getList().size() > 0) {
                            insertLoc("SLDI","Load DiscItem thanh cong","true");
                            // Existing rows are removed before the new ones go in, so the table
                            // mirrors the server. This happens only when new data has actually
                            // arrived.
                            deleteDiscItem();
                            insertDiscItem(response.getList());
                        }else{
                            progress = 78;
                            progressBar.setProgress(progress);
                            txtProcess.setText(String.valueOf(progress) + " %");
                            showDialog(progress);
                            loadTableDiscItemClass();
                        }
                    }
                },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error, both the failed step and a generic offline entry are logged.
                // The chain stops here, and no later table is requested.
                insertLoc("FLDI","Load DiscItem that bai","false");
                insertLoc("OFF","Khong the ket noi internet","false");
                showDialogErrorSync("Load DiscItem");
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), null);
        // Uses the application-wide retry policy, so timeouts and retry counts match the other
        // sync requests.
        request.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        // Response caching is turned off so that every sync reads current server data instead of a
        // stored copy.
        request.setShouldCache(false);
        // Requests are queued under one tag, so Volley can cancel them all together with cancelAll
        // on that tag.
        MyApplication.getInstance().addToRequestQueue(request, "main_activity_requests");
    }

    /**
     * Writes the DiscItem rows in one transaction. On full success it sets progress to 78 and
     * continues with DiscItemClass. It follows the same failure rules as the free-item insert.
     */
    private void insertDiscItem(List<DiscItems> list){
        int i = 0;
        try {
            database.beginTransactionNonExclusive();
            ContentValues values;
            long id;
            for(DiscItems discItems :list){

                values = new ContentValues();
                values.put("ID", discItems.getID());
                values.put("DiscID", discItems.getDiscID());
                values.put("DiscSeqID", discItems.getDiscSeqID());
                values.put("ProductCode", discItems.getProductCode());
                values.put("BundleOrItem", discItems.getBundleOrItem());
                values.put("BundleQty", discItems.getBundleQty());
                values.put("Unit",discItems.getUnit());
                values.put("BundleAmt",discItems.getBundleAmt());


                id = database.insert("DiscItem", null, values);

                if(id != -1){
                    i++;
                    Log.i("kqua", "Newly inserted DiscItem row id: " + id);
                }
                else{
                    insertLoc("FIDI","Insert DiscItem thất bại","false");
                    showDialogErrorSync("Insert DiscItem");
                    break;
                }
            }
            // Reached even after a row fails and the loop breaks, so the rows inserted before that
            // point are part of the commit.
            database.setTransactionSuccessful();
        }
        catch (Exception ec)
        {
            Toast.makeText(getActivity(), ec.getMessage(), Toast.LENGTH_SHORT).show();
        }
        finally {
            database.endTransaction();
        }
        // The count must match the whole list. A break or an exception leaves it short, and the
        // chain stops.
        if(i==list.size()){
            insertLoc("SIDI","Insert DiscItem thành công","true");
            progress = 78;
            txtProcess.setText(String.valueOf(progress) +" %");
            progressBar.setProgress(progress);
            showDialog(progress);
            loadTableDiscItemClass();
        }
    }

    /**
     * Downloads the DiscItemClass table. With data it replaces the local rows; with none it moves
     * progress to 80 and continues with DiscCust.
     */
    private void loadTableDiscItemClass(){
        final String url = String.format(EndPoints.GET_TABLE_DISC_ITEMS_CLASS);
        GsonRequest request = new GsonRequest<>(Request.Method.GET, url, null, DiscItemClassesResponse.class,
                new Response.Listener< DiscItemClassesResponse >() {
                    @Override
                    public void onResponse(DiscItemClassesResponse response) {
                        if(response.getList() != null && response.getList().size() > 0) {
                            insertLoc("SLDIC","Load DiscItemClasses thanh cong","true");
                            deleteDiscItemClasses();
                            insertDiscItemClasses(response.getList());
                        }else{
                            progress = 80;
                            txtProcess.setText(String.valueOf(progress) +" %");
                            progressBar.setProgress(progress);
                            showDialog(progress);
                            loadTableDiscCust();
                        }
                    }
                },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                insertLoc("FLDIC","Load DiscItemClasses that bai","false");
                insertLoc("OFF","Khong the ket noi internet","false");
                showDialogErrorSync("Load DiscItemClasses");
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), null);
        request.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        request.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(request, "main_activity_requests");
    }

    /**
     * Writes the DiscItemClass rows in one transaction. On full success it sets progress to 80 and
     * continues with DiscCust.
     */
    private void insertDiscItemClasses(List<DiscItemClasses> list){
        int i = 0;
        try {
            database.beginTransactionNonExclusive();
            ContentValues values;
            long id;
            for(DiscItemClasses discItemClasses :list){

                values = new ContentValues();
                values.put("ID", discItemClasses.getID());
                values.put("DiscID", discItemClasses.getDiscID());
                values.put("DiscSeqID", discItemClasses.getDiscSeqID());
                values.put("ProductGroup", discItemClasses.getProductGroup());
                values.put("Unit", discItemClasses.getUnit());


                id = database.insert("DiscItemClass", null, values);

                if(id != -1){
                    i++;
                    Log.i("kqua", "Newly inserted DiscItemClass row id: " + id);
                }
                else{
                    insertLoc("FIDIC","Insert DiscItemClass thất bại","false");
                    showDialogErrorSync("Insert DiscItemClass");
                    break;
                }
            }
            database.setTransactionSuccessful();
        }
        catch (Exception ec)
        {
            Toast.makeText(getActivity(), ec.getMessage(), Toast.LENGTH_SHORT).show();
        }
        finally {
            database.endTransaction();
        }
        if(i==list.size()){
            insertLoc("SIDIC","Insert DiscItemClass thành công","true");
            progress = 80;
            txtProcess.setText(String.valueOf(progress) +" %");
            progressBar.setProgress(progress);
            showDialog(progress);
            loadTableDiscCust();
        }
    }

    /**
     * Downloads the DiscCust table. With data it replaces the local rows; with none it moves
     * progress to 82 and continues with DiscCustClass.
     */
    private void loadTableDiscCust(){
        final String url = String.format(EndPoints.GET_TABLE_DISC_CUST);
        GsonRequest request = new GsonRequest<>(Request.Method.GET, url, null, DiscCustsResponse.class,
                new Response.Listener< DiscCustsResponse >() {
                    @Override
                    public void onResponse(DiscCustsResponse response) {
                        if(response.getList() != null && response.getList().size() > 0) {
                            insertLoc("SLDC","Load DiscCusts thanh cong","true");
                            deleteDiscCusts();
                            insertDiscCusts(response.getList());
                        }else{
                            progress = 82;
                            txtProcess.setText(String.valueOf(progress) +" %");
                            progressBar.setProgress(progress);
                            showDialog(progress);
                            loadTableDiscCustClass();
                        }
                    }
                },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                insertLoc("FLDC","Load DiscCusts that bai","false");
                insertLoc("OFF","Khong the ket noi internet","false");
                showDialogErrorSync("Load DiscCusts");
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), null);
        request.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        request.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(request, "main_activity_requests");
    }

    /**
     * Writes the DiscCust rows in one transaction. On full success it sets progress to 82 and
     * continues with DiscCustClass.
     */
    private void insertDiscCusts(List<DiscCusts> list){
        int i = 0;
        try {
            database.beginTransactionNonExclusive();
            ContentValues values;
            long id;
            for(DiscCusts discCusts :list){

                values = new ContentValues();
                values.put("ID", discCusts.getID());
                values.put("DiscID", discCusts.getDiscID());
                values.put("DiscSeqID", discCusts.getDiscSeqID());
                values.put("CustID", discCusts.getCustID());


                id = database.insert("DiscCust", null, values);

                if(id != -1){
                    i++;
                    Log.i("kqua", "Newly inserted DiscCust row id: " + id);
                }
                else{
                    insertLoc("FIDC","Insert DiscCust thất bại","false");
                    showDialogErrorSync("Insert DiscCust");
                    break;
                }
            }
            database.setTransactionSuccessful();
        }
        catch (Exception ec)
        {
            Toast.makeText(getActivity(), ec.getMessage(), Toast.LENGTH_SHORT).show();
        }
        finally {
            database.endTransaction();
        }
        if(i==list.size()){
            insertLoc("SIDC","Insert DiscCust thành công","true");
            progress = 82;
            txtProcess.setText(String.valueOf(progress) +" %");
            progressBar.setProgress(progress);
            showDialog(progress);
            loadTableDiscCustClass();
        }
    }

    /**
     * Downloads the DiscCustClass table. With data it replaces the local rows; with none it moves
     * progress to 84 and continues with DiscCpny.
     */
    private void loadTableDiscCustClass(){
        final String url = String.format(EndPoints.GET_TABLE_DISC_CUST_CLASS);
        GsonRequest request = new GsonRequest<>(Request.Method.GET, url, null, DiscCustClassesResponse.class,
                new Response.Listener< DiscCustClassesResponse >() {
                    @Override
                    public void onResponse(DiscCustClassesResponse response) {
                        if(response.getList() != null && response.getList().size() > 0) {
                            insertLoc("SLDCC","Load DiscCustClasses thanh cong","true");
                            deleteDiscCustClasses();
                            insertDiscCustClasses(response.getList());
                        }else{
                            progress = 84;
                            txtProcess.setText(String.valueOf(progress) +" %");
                            progressBar.setProgress(progress);
                            showDialog(progress);
                            loadTableDiscCpny();
                        }
                    }
                },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                insertLoc("FLDCC","Load DiscCustClasses that bai","false");
                insertLoc("OFF","Khong the ket noi internet","false");
                showDialogErrorSync("Load DiscCustClasses");
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), null);
        request.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        request.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(request, "main_activity_requests");
    }

    /**
     * Writes the DiscCustClass rows in one transaction. On full success it sets progress to 84 and
     * continues with DiscCpny.
     */
    private void insertDiscCustClasses(List<DiscCustClasses> list){
        int i = 0;
        try {
            database.beginTransactionNonExclusive();
            ContentValues values;
            long id;
            for(DiscCustClasses discCustClasses :list){

                values = new ContentValues();
                values.put("ID", discCustClasses.getID());
                values.put("DiscID", discCustClasses.getDiscID());
                values.put("DiscSeqID", discCustClasses.getDiscSeqID());
                values.put("ClassID", discCustClasses.getClassID());


                id = database.insert("DiscCustClass", null, values);

                if(id != -1){
                    i++;
                    Log.i("kqua", "Newly inserted DiscCustClass row id: " + id);
                }
                else{
                    insertLoc("FIDCC","Insert DiscCustClass thất bại","false");
                    showDialogErrorSync("Insert DiscCustClass");
                    break;
                }
            }
            database.setTransactionSuccessful();
        }
        catch (Exception ec)
        {
            Toast.makeText(getActivity(), ec.getMessage(), Toast.LENGTH_SHORT).show();
        }
        finally {
            database.endTransaction();
        }
        if(i==list.size()){
            insertLoc("SIDCC","Insert DiscCustClass thành công","true");
            progress = 84;
            txtProcess.setText(String.valueOf(progress) +" %");
            progressBar.setProgress(progress);
            showDialog(progress);
            loadTableDiscCpny();
        }
    }

    /**
     * Downloads the DiscCpny table. With data it replaces the local rows; with none it moves
     * progress to 86 and continues with DiscSetup.
     */
    private void loadTableDiscCpny(){
        final String url = String.format(EndPoints.GET_TABLE_DISC_COMPANY);
        GsonRequest request = new GsonRequest<>(Request.Method.GET, url, null, DiscCpnyResponse.class,
                new Response.Listener< DiscCpnyResponse >() {
                    @Override
                    public void onResponse(DiscCpnyResponse response) {
                        if(response.getList() != null && response.getList().size() > 0) {
                            insertLoc("SLDCC","Load DiscCpny thanh cong","true");
                            deleteDiscCpny();
                            insertDiscCpny(response.getList());
                        }else{
                            progress = 86;
                            txtProcess.setText(String.valueOf(progress) +" %");
                            progressBar.setProgress(progress);
                            showDialog(progress);
                            loadTableDiscSetup();
                        }
                    }
                },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                insertLoc("FLDC","Load DiscCpny that bai","false");
                insertLoc("OFF","Khong the ket noi internet","false");
                showDialogErrorSync("Load DiscCpny");
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), null);
        request.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        request.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(request, "main_activity_requests");
    }

    /**
     * Writes the DiscCpny rows in one transaction. On full success it sets progress to 86 and
     * continues with DiscSetup.
     */
    private void insertDiscCpny(List<DiscCpny> list){
        int i = 0;
        try {
            database.beginTransactionNonExclusive();
            ContentValues values;
            long id;
            for(DiscCpny discCpny :list){

                values = new ContentValues();
                values.put("ID", discCpny.getID());
                values.put("DiscID", discCpny.getDiscID());
                values.put("DiscSeqID", discCpny.getDiscSeqID());
                values.put("CpnyCode", discCpny.getCpnyCode());

                id = database.insert("DiscCpny", null, values);

                if(id != -1){
                    i++;
                    Log.i("kqua", "Newly inserted DiscCpny row id: " + id);
                }
                else{
                    insertLoc("FIDC","Insert DiscCpny thất bại","false");
                    showDialogErrorSync("Insert DiscCpny");
                    break;
                }
            }
            database.setTransactionSuccessful();
        }
        catch (Exception ec)
        {
            Toast.makeText(getActivity(), ec.getMessage(), Toast.LENGTH_SHORT).show();
        }
        finally {
            database.endTransaction();
        }
        if(i==list.size()){
            insertLoc("SIDC","Insert DiscCpny thành công","true");
            progress = 86;
            txtProcess.setText(String.valueOf(progress) +" %");
            progressBar.setProgress(progress);
            showDialog(progress);
            loadTableDiscSetup();
        }
    }

    /**
     * Last discount table in this chain. With data it replaces the local setups. Otherwise it sets
     * progress to 88 and continues with loadSI_Cycle.
     */
    private void loadTableDiscSetup(){
        final String url = String.format(EndPoints.GET_TABLE_DISC_SETUP);
        GsonRequest request = new GsonRequest<>(Request.Method.GET, url, null, DiscSetupsResponse.class,
                new Response.Listener< DiscSetupsResponse >() {
                    @Override
                    public void onResponse(DiscSetupsResponse response) {
                        if(response.getList() != null && response.getList().size() > 0) {
                            insertLoc("SLDSU","Load DiscSetups thanh cong","true");
                            deleteDiscSetups();
                            insertDiscSetups(response.getList());
                        }else{
                            // Same percentage as the path through a successful insert, so the bar
                            // looks the same whether or not the server sent rows.
                            progress = 88;
                            txtProcess.setText(String.valueOf(progress) +" %");
                            progressBar.setProgress(progress);
                            showDialog(progress);
                            loadSI_Cycle();
                        }
                    }
                },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                insertLoc("FLDSU","Load DiscSetups that bai","false");
                insertLoc("OFF","Khong the ket noi internet","false");
                showDialogErrorSync("Load DiscSetups");
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), null);
        request.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        request.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(request, "main_activity_requests");
    }
}
