package com.evroro.aiwadopgms.ux.dialog;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.evroro.aiwadopgms.MyApplication;
import com.evroro.aiwadopgms.SettingsMy;
import com.evroro.aiwadopgms.api.EndPoints;
import com.evroro.aiwadopgms.api.GsonRequest;
import com.evroro.aiwadopgms.entities.Customer;
import com.evroro.aiwadopgms.entities.CustomerGroup;
import com.evroro.aiwadopgms.entities.CustomerGroupResponse;
import com.evroro.aiwadopgms.entities.CustomerImage;
import com.evroro.aiwadopgms.entities.CustomerResponse;
import com.evroro.aiwadopgms.entities.LocationTracking;
import com.evroro.aiwadopgms.entities.OM_Frequency;
import com.evroro.aiwadopgms.entities.RouteDetail;
import com.evroro.aiwadopgms.entities.RouteDetailResponse;
import com.evroro.aiwadopgms.entities.SalesRoute;
import com.evroro.aiwadopgms.entities.SalesRouteResponse;
import com.evroro.aiwadopgms.utils.MsgUtils;
import com.evroro.aiwadopgms.utils.Utils;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import java.util.List;

/*
 * Dialog that runs the data sync steps: it updates sync flags and loads or inserts
 * customer and route records, moving the progress bar along as each step finishes.
 */
public class ProgressSyncDialog extends DialogFragment{
    /**
     * Static fields are shared by every instance of this dialog. A second dialog sees, and can
     * overwrite, the same list and progress value.
     */
    public static List<LocationTracking> list;
    public static int progress;
    private SQLiteDatabase database;// khao bao doi tuong db
    private RoundCornerProgressBar progressBar;
    private TextView txtProcess;
    /**
     * Marks OM_Frequency rows as synced, matching each item by CustomerCode, so one item can
     * update several rows. The order load starts only when the loop has counted every item.
     */
    private void updateIsSyncFrequency(List<OM_Frequency> lst) {
        int count = 0;
        try {
            database.beginTransactionNonExclusive();
            for (int i = 0; i < lst.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("IsSync", "true");
                long idFrequency = database.update(
                        "OM_Frequency", values, "CustomerCode = ?",
                        new String[]{String.valueOf(lst.get(i).getCustomerCode())});

                if (idFrequency != -1) {
                    //update is sync thanh cong
                    count++;
                    Log.i("kqua", "Newly update OM_Frequency row id: "
                            + idFrequency);
                } else {
                    // A failed item does not stop the loop. Later items are still updated, but
                    // count ends below the list size, so getOrder() is not called.
                    insertLoc("FUDO", "Update IsSync OM_Frequency that bai", "false");
                    //update thất bại
                    showDialogErrorSync("Update IsSync OM_Frequency");
                }
            }

            database.setTransactionSuccessful();

        } catch (Exception e) {
            Toast.makeText(this.getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();

        }
        // The progress value is not changed here; the shared value set by an earlier step is shown
        // again.
        if (count == lst.size()) {
            insertLoc("FUDO", "Update IsSync OM_Frequency thanh cong", "true");
            progressBar.setProgress(progress);
            txtProcess.setText(String.valueOf(progress)+" %");
            showDialog(progress);
            getOrder();
        }
    }
    /**
     * Marks CustomerImage rows as synced by CustomerCode. It continues to the frequency step only
     * when every item was counted.
     */
    private void updateIsSyncCustomerImage(List<CustomerImage> lst) {
        int count = 0;
        try {
            database.beginTransactionNonExclusive();
            for (int i = 0; i < lst.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("IsSync", "true");
                long idCustomerImage = database.update(
                        "CustomerImage", values, "CustomerCode = ?",
                        new String[]{String.valueOf(lst.get(i).getCustomerCode())});

                if (idCustomerImage != -1) {
                    //update is sync thanh cong
                    count++;
                    Log.i("kqua", "Newly update CustomerImage row id: "
                            + idCustomerImage);
                } else {
                    insertLoc("FUDO", "Update IsSync CustomerImage that bai", "false");
                    //update thất bại
                    showDialogErrorSync("Update IsSync CustomerImage");
                    // Unlike the frequency step, this loop stops at the first failed item.
                    break;
                }
            }

            database.setTransactionSuccessful();

        } catch (Exception e) {
            Toast.makeText(this.getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();

        }
        if (count == lst.size()) {
            insertLoc("FUDO", "Update IsSync CustomerImage thanh cong", "true");
            progressBar.setProgress(progress);
            txtProcess.setText(String.valueOf(progress)+" %");
            showDialog(progress);
            // Images are marked before frequencies, and frequencies before orders. This order
            // follows the chain of calls.
            getFrequency();
        }
    }

    /**
     * First network step of the customer chain. It fetches the active user's customers, and every
     * later step (customer groups, sales routes, route details, then province, district, ward and
     * channel) starts only from the success path of the step before it.
     */
    private void loadTableCustomer() {
        String urlMain = String.format(EndPoints.GET_TABLE_CUSTOMER, SettingsMy
                .getActiveUser().getUserCode());

        GsonRequest<CustomerResponse> mainReq = new GsonRequest<>(
                Request.Method.GET, urlMain,
                null, CustomerResponse.class,
                new Response.Listener<CustomerResponse>() {
                    @Override
                    public void onResponse(CustomerResponse response) {

                        // An empty or missing list still moves the chain forward at 20 %, so a
                        // user with no customers does not stall the sync, and the local Customer
                        // table is left untouched.
                        if (response.getList()==null || response.getList().size()<= 0){
                            progress=20;
                            progressBar.setProgress(progress);
                            txtProcess.setText(String.valueOf(progress)+" %");
                            showDialog(progress);
                            loadCustomerGroup();

                        }else{
                            insertLoc("SLC", "Load Customer thanh cong", "true");
                            // Deletion runs only when the server returned rows, and before the
                            // inserts, so fresh rows replace the local copies. Only rows with
                            // Status 'AC' are removed; rows with other statuses stay beside the
                            // new ones.
                            deleteCustomer();
                            insertCustomer(response
                                    .getList());

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Two log entries are written on a failed request: one for the step and a general
                // "OFF" entry. The chain stops here because no later step is started.
                insertLoc("FLC", "Load Customer that bai", "false");
                insertLoc("OFF", "Khong the ket noi internet", "false");
                showDialogErrorSync("Load Customer");
                MsgUtils.logAndShowErrorMessage(ProgressSyncDialog.this.getActivity(), error);
            }
        }, getFragmentManager(), null);
        // Caching is turned off so each sync reads current server data rather than a stored
        // response.
        mainReq.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        mainReq.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(mainReq, "main_activity_requests");
    }
    /**
     * Inserts the downloaded customers in one transaction, marking each row as already synced. The
     * next step, loading customer groups, runs only when every row went in. For example, 50
     * customers need count to reach 50; a failed insert at row 12 leaves count at 11 and the chain
     * stops.
     */
    private void insertCustomer(List<Customer> customers){
        int count = 0;
        try {
            database.beginTransactionNonExclusive();
            for (int i = 0; i < customers.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("Code", customers.get(i).getCode());
                values.put("CustName", customers.get(i).getCustName());
                values.put("CustClassCode", customers.get(i).getCustClassCode());
                values.put("CustTypeCode", customers.get(i).getCustTypeCode());
                values.put("Addr1", customers.get(i).getAddr1());
                values.put("Addr2", customers.get(i).getAddr2());
                values.put("Phone", customers.get(i).getPhone());
                values.put("Fax", customers.get(i).getFax());
                values.put("Email", customers.get(i).getEmail());
                values.put("Status", customers.get(i).getStatus());
                values.put("WardCode", customers.get(i).getWardCode());
                values.put("NationCode", customers.get(i).getNationCode());
                values.put("DistrictCode", customers.get(i).getDistrictCode());
                values.put("ProvinceCode", customers.get(i).getProvinceCode());
                values.put("Street", customers.get(i).getStreet());
                values.put("Village", customers.get(i).getVillage());
                values.put("Lat", customers.get(i).getLat());
                values.put("lng", customers.get(i).getLng());
                values.put("CpnyCode", customers.get(i).getCpnyCode());
                values.put("Salesman", customers.get(i).getSalesman());
                values.put("Channel", customers.get(i).getChannel());
                values.put("SiteCode", customers.get(i).getSiteCode());
                // Rows that came from the server are stored with IsSync "true", so they are not
                // treated as local changes waiting to be uploaded.
                values.put("IsSync", "true");


                long id = database.insert("Customer", null, values);

                if (id != -1) {
                    //insert thanh cong
                    count++;
                    Log.i("kqua", "Newly inserted customer row id: "
                            + id);
                } else {
                    //insert thất bại
                    insertLoc("FIC", "Them Customer that bai", "false");

                    showDialogErrorSync("Insert Customer");
                    // Leaves the loop at the first failed row. count then stays below the list
                    // size, so the success block after the transaction is skipped.
                    break;
                }
            }

            database.setTransactionSuccessful();

        } catch (Exception e) {
            Toast.makeText(this.getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();

        }
        // The progress value is set on the static field first, because showDialog and later steps
        // read the same shared value.
        if (count == customers.size()){
            insertLoc("SIC", "Them customer thanh cong", "true");
            progress = 20;
            progressBar.setProgress(progress);
            txtProcess.setText(String.valueOf(progress)+" %");
            showDialog(progress);
            loadCustomerGroup();
        }



    }
    /**
     * Deletes in its own transaction, separate from the insert transaction that follows. A failure
     * in one does not undo the other.
     */
    private void deleteCustomer(){
        try {
            database.beginTransactionNonExclusive();
            database.delete("Customer",
                    "Status = 'AC'", null);

            database.setTransactionSuccessful();

        }catch (Exception e) {
            Toast.makeText(this.getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();

        }
    }
    /**
     * Second network step. It has no user parameter, so every user gets the same group list.
     */
    private void loadCustomerGroup(){
        String urlMain = EndPoints.LOAD_CUSTOMER_GROUP;

        GsonRequest<CustomerGroupResponse> mainReq = new GsonRequest<>(
                Request.Method.GET, urlMain,
                null, CustomerGroupResponse.class,
                new Response.Listener<CustomerGroupResponse>() {
                    @Override
                    public void onResponse(CustomerGroupResponse response) {

                        // An empty group list skips delete and insert and still advances to 22 %,
                        // as the customer step does.
                        if (response.getList()==null || response.getList().size()<= 0){
                            progress=22;
                            progressBar.setProgress(progress);
                            txtProcess.setText(String.valueOf(progress)+" %");
                            showDialog(progress);
                            loadListSaleRoute();

                        }else{
                            insertLoc("SLCG", "Load CustomerGroup thanh cong", "true");
                            // All local CustomerGroup rows are removed before the insert, so the
                            // table holds only what the server just returned.
                            deleteCustomerGroup();
                            insertCustomerGroup(response
                                    .getList());

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                insertLoc("FLCG", "Load CustomerGroup that bai", "false");
                insertLoc("OFF", "Khong the ket noi internet", "false");
                showDialogErrorSync("Load CustomerGroup");
                MsgUtils.logAndShowErrorMessage(ProgressSyncDialog.this.getActivity(), error);
            }
        }, getFragmentManager(), null);
        mainReq.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        mainReq.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(mainReq, "main_activity_requests");
    }
    /**
     * Inserts customer groups in one transaction. It continues to the sales route load only when
     * the number of inserted rows equals the list size.
     */
    private void insertCustomerGroup(List<CustomerGroup> customerGroups){
        int count = 0;
        try {
            database.beginTransactionNonExclusive();
            for (int i = 0; i < customerGroups.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("Code", customerGroups.get(i).getCode());
                values.put("Description", customerGroups.get(i).getDescription());
                values.put("Type", customerGroups.get(i).getType());
                values.put("Status", customerGroups.get(i).getStatus());
                long idCustomerGroup = database.insert("CustomerGroup", null, values);

                if (idCustomerGroup != -1) {
                    //insert thanh cong
                    count++;
                    Log.i("kqua", "Newly inserted CustomerGroup row id: "
                            + idCustomerGroup);
                } else {
                    //insert that bai
                    insertLoc("FICG", "Them CustomerGroup that bai", "false");
                    showDialogErrorSync("Insert CustomerGroup");
                    break;
                }
            }

            database.setTransactionSuccessful();

        } catch (Exception e) {
            Toast.makeText(this.getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();

        }
        if (count == customerGroups.size()){
            insertLoc("SICG", "Them CustomerGroup thanh cong", "true");
            progress=22;
            progressBar.setProgress(progress);
            txtProcess.setText(String.valueOf(progress)+" %");
            showDialog(progress);
            loadListSaleRoute();
        }

    }

    /**
     * Passing a null where-clause deletes every row in CustomerGroup.
     */
    private void deleteCustomerGroup(){
        try {
            database.beginTransactionNonExclusive();
            database.delete("CustomerGroup",null, null);

            database.setTransactionSuccessful();

        } catch (Exception e) {
            Toast.makeText(this.getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();

        }
    }
    /**
     * Third network step. It loads sales routes and then moves on to route details at 24 %.
     */
    private void loadListSaleRoute(){
        String urlMain = String.format(EndPoints.LIST_ROUTE);

        GsonRequest<SalesRouteResponse> mainReq = new GsonRequest<>(
                Request.Method.GET, urlMain,
                null, SalesRouteResponse.class,
                new Response.Listener<SalesRouteResponse>() {
                    @Override
                    public void onResponse(SalesRouteResponse response) {

                        if (response.getList()==null || response.getList().size()<= 0){
                            progress=24;
                            progressBar.setProgress(progress);
                            txtProcess.setText(String.valueOf(progress)+" %");
                            showDialog(progress);
                            loadRouteDetail();
                        }else{
                            insertLoc("SLSR", "Load SalesRoute thanh cong", "true");
                            deleteSaleRoute();
                            insertSaleRoute(response
                                    .getList());

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                insertLoc("FLSR", "Load SalesRoute that bai", "false");
                insertLoc("OFF", "Khong the ket noi internet", "false");
                showDialogErrorSync("Load SalesRoute");
                MsgUtils.logAndShowErrorMessage(ProgressSyncDialog.this.getActivity(), error);
            }
        }, getFragmentManager(), null);
        mainReq.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        mainReq.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(mainReq, "main_activity_requests");
    }

    /**
     * Stores only RouteID and RouteName for each route. It advances to the route detail load only
     * when every row is inserted.
     */
    private void insertSaleRoute(List<SalesRoute> salesRoutes){
        int count = 0;
        try {
            database.beginTransactionNonExclusive();
            for (int i = 0; i < salesRoutes.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("RouteID", salesRoutes.get(i).getRouteID());
                values.put("RouteName", salesRoutes.get(i).getRouteName());


                long id = database.insert("SalesRoute", null, values);

                if (id != -1) {
                    //insert thanh cong
                    count++;
                    Log.i("kqua", "Newly inserted SalesRoute row id: "
                            + id);
                } else {
                    //insert that bai
                    insertLoc("FISR", "Them SalesRoute that bai", "false");
                    showDialogErrorSync("Insert SalesRoute");
                    break;
                }
            }

            database.setTransactionSuccessful();

        } catch (Exception e) {
            Toast.makeText(this.getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();

        }
        if (count == salesRoutes.size()){
            insertLoc("SISR", "Them SalesRoute thanh cong", "true");
            progress=24;
            progressBar.setProgress(progress);
            txtProcess.setText(String.valueOf(progress)+" %");
            showDialog(progress);
            loadRouteDetail();
        }

    }
    /**
     * Route details are requested for the active user and the value from Utils.getCurrentDay(), so
     * only that day's visits are loaded.
     */
    private void loadRouteDetail(){
        String urlMain = String.format(EndPoints.LIST_ROUTE_DETAIL, SettingsMy
                .getActiveUser().getUserCode(), Utils.getCurrentDay());

        GsonRequest<RouteDetailResponse> mainReq = new GsonRequest<>(
                Request.Method.GET, urlMain,
                null, RouteDetailResponse.class,
                new Response.Listener<RouteDetailResponse>() {
                    @Override
                    public void onResponse(RouteDetailResponse response) {

                        // The empty-response path and the success path of insertRouteDetail run
                        // the same province, district and ward checks. A change to one must be
                        // copied to the other to keep both paths in step.
                        if (response.getList()==null || response.getList().size()<= 0){
                            progress=26;
                            progressBar.setProgress(progress);
                            txtProcess.setText(String.valueOf(progress)+" %");
                            showDialog(progress);
                            // Each lookup table is loaded only when its check returns false. When
                            // it is already present, progress moves 2 % and the next check runs,
                            // ending at 32 % with the channel load.
                            if (!checkProvince()){
                                loadProvince();
                            }else{
                                progress=28;
                                progressBar.setProgress(progress);
                                txtProcess.setText(String.valueOf(progress)+" %");
                                showDialog(progress);
                                if (!checkDistrict()){
                                    loadDistrict();
                                }else{
                                    progress=30;
                                    progressBar.setProgress(progress);
                                    txtProcess.setText(String.valueOf(progress)+" %");
                                    showDialog(progress);
                                    if (!checkWard()){
                                        loadWard();
                                    }else{
                                        progress=32;
                                        progressBar.setProgress(progress);
                                        txtProcess.setText(String.valueOf(progress)+" %");
                                        showDialog(progress);
                                        loadChannel();
                                    }
                                }
                            }
                        }else{
                            insertLoc("SLRD", "Load RouteDetail thanh cong", "true");
                            // Every RouteDetail row is deleted before the day's rows are inserted,
                            // so visits from an earlier day do not stay in the table.
                            deleteRouteDetail();
                            insertRouteDetail(response
                                    .getList());

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                insertLoc("FLRD", "Load RouteDetail that bai", "false");
                insertLoc("OFF", "Khong the ket noi internet", "false");
                showDialogErrorSync("Load RouteDetail");
                MsgUtils.logAndShowErrorMessage(ProgressSyncDialog.this.getActivity(), error);
            }
        }, getFragmentManager(), null);
        mainReq.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        mainReq.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(mainReq, "main_activity_requests");
    }
    /**
     * Inserts the day's route details in one transaction. On full success it sets 26 % and then
     * branches through the province, district and ward checks.
     */
    private void insertRouteDetail(List<RouteDetail> routeDetails) {
        int count = 0;
        try {
            database.beginTransactionNonExclusive();
            for (int i = 0; i < routeDetails.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("CpnyCode", routeDetails.get(i).getCpnyCode());
                values.put("RouteID", routeDetails.get(i).getRouteID());
                values.put("Code", routeDetails.get(i).getCode());
                values.put("Status", routeDetails.get(i).getStatus());
                values.put("Salesman", routeDetails.get(i).getSalesman());
                values.put("CycleCode", routeDetails.get(i).getCycleCode());
                values.put("VisitDate", routeDetails.get(i).getVisitDate());
                values.put("Shift1", routeDetails.get(i).getShift1());
                values.put("Shift2", routeDetails.get(i).getShift2());
                values.put("Shift3", routeDetails.get(i).getShift3());
                values.put("DayOfWeek", routeDetails.get(i).getDayOfWeek());
                // VisitSort is stored as received, so the visit order from the server is kept.
                values.put("VisitSort", routeDetails.get(i).getVisitSort());


                long id = database.insert("RouteDetail", null, values);

                if (id != -1) {
                    // insert thanh cong
                    count++;
                    Log.i("kqua", "Newly inserted RouteDetail row id: "
                            + id);
                } else {
                    //insert that bai
                    insertLoc("FIRD", "Them RouteDetail that bai", "false");
                    showDialogErrorSync("Insert RouteDetail");
                    break;
                }
            }

            database.setTransactionSuccessful();

        } catch (Exception e) {
            Toast.makeText(this.getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();

        }
        if (count == routeDetails.size()){
            insertLoc("SIRD", "Them RouteDetail thanh cong", "true");
            progress=26;
            progressBar.setProgress(progress);
            txtProcess.setText(String.valueOf(progress)+" %");
            showDialog(progress);
            if (!checkProvince()){
                loadProvince();
            }else{
                progress=28;
                progressBar.setProgress(progress);
                txtProcess.setText(String.valueOf(progress)+" %");
                showDialog(progress);
                if (!checkDistrict()){
                    loadDistrict();
                }else{
                    progress=30;
                    progressBar.setProgress(progress);
                    txtProcess.setText(String.valueOf(progress)+" %");
                    showDialog(progress);
                    if (!checkWard()){
                        loadWard();
                    }else{
                        progress=32;
                        progressBar.setProgress(progress);
                        txtProcess.setText(String.valueOf(progress)+" %");
                        showDialog(progress);
                        loadChannel();
                    }
                }
            }
        }


    }
    /**
     * A null where-clause clears the whole RouteDetail table.
     */
    private void deleteRouteDetail(){
        try {
            database.beginTransactionNonExclusive();
            database.delete("RouteDetail",null, null);

            database.setTransactionSuccessful();

        }catch (Exception e ){
            Toast.makeText(this.getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }finally {
            database.endTransaction();

        }
    }
    /**
     * A null where-clause clears the whole SalesRoute table before new routes are inserted.
     */
    private void deleteSaleRoute(){
        try {
            database.beginTransactionNonExclusive();
            database.delete("SalesRoute",null, null);

            database.setTransactionSuccessful();

        }catch (Exception e ){
            Toast.makeText(this.getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }finally {
            database.endTransaction();

        }
    }
}
