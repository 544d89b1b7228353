/*
 * Shows the stock product groups for one customer visit and keeps the counted products in shared
 * lists that are later posted to the server. onCreate reads the active user and saved visit data
 * and builds the adapter, and onCreateView sets up MainActivity's bars, binds the list, copies
 * visit fields into the static fields and fetches groups when the adapter is empty. checkExist
 * records a quantity in GlobaDataHolder's product list, and uploadCountStock posts that list with
 * the matching entries of the lot list, clearing both on success. uploadCheckOUT posts one
 * check-out tracking record and clears the saved visit data on success. The customer must be given
 * through newInstance before the fragment is created, because loading, counting and uploading all
 * read it.
 */
package com.evroro.aiwadopgms.ux.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evroro.aiwadopgms.GlobaDataHolder;
import com.evroro.aiwadopgms.MainActivity;
import com.evroro.aiwadopgms.MyApplication;
import com.evroro.aiwadopgms.R;
import com.evroro.aiwadopgms.SettingsMy;
import com.evroro.aiwadopgms.api.EndPoints;
import com.evroro.aiwadopgms.api.GsonRequest;
import com.evroro.aiwadopgms.api.JsonRequest;
import com.evroro.aiwadopgms.entities.Customer;
import com.evroro.aiwadopgms.entities.SaveData;
import com.evroro.aiwadopgms.entities.StockProduct;
import com.evroro.aiwadopgms.entities.StockProductGroup;
import com.evroro.aiwadopgms.entities.StockProductGroupResponse;
import com.evroro.aiwadopgms.entities.User;
import com.evroro.aiwadopgms.interfaces.OnSingleClickListener;
import com.evroro.aiwadopgms.interfaces.StockProductGroupInterface;
import com.evroro.aiwadopgms.utils.MsgUtils;
import com.evroro.aiwadopgms.utils.Utils;
import com.evroro.aiwadopgms.ux.adapter.StockProductGroupRecycleviewAdapter;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for counting stock at the shop of the customer passed to newInstance.
 */
public class CheckQuantityFragment extends Fragment {

    @BindView(R.id.im_scan)
    public ImageView imgScan;
    private StockProductGroupRecycleviewAdapter adapter;
    private RecyclerView recyclerViewProduct;
    private ProgressDialog progressDialog;
    private User user;
    private String check = "false";
    private int isFirst = 0;
    /**
     * Static, so every instance shares them and they hold the values from the most recent setData
     * call; uploadCountStock reads cpnyCode and custCode from here rather than from the customer.
     */
    public static String custCode, sessionNbr, cpnyCode, name, custClassCode, code;
    private double lat = 0.0;
    private double lng = 0.0;
    private double accuracy = 0.0;
    private SaveData saveData;
    private Customer customer;

    /**
     * The customer is kept only in the instance field; the argument bundle stays empty.
     */
    public static CheckQuantityFragment newInstance(Customer customer) {
        CheckQuantityFragment fragment = new CheckQuantityFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        fragment.customer = customer;
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        user = SettingsMy.getActiveUser(getContext());
        // Saved visit data supplies the values that setData copies into the static fields.
        saveData = SettingsMy.getSaveData();
        progressDialog = Utils.generateProgressDialog(getActivity(), false);

        // Whichever group is chosen, the group itself is ignored and the fragment's customer is
        // handed to MainActivity.onStockProductSelected.
        adapter = new StockProductGroupRecycleviewAdapter(getActivity(), new StockProductGroupInterface() {
            @Override
            public void onProductSelected(StockProductGroup productGroup) {
                ((MainActivity) getActivity()).onStockProductSelected(customer);
            }
        });

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Before returning the view, this reconfigures MainActivity: shows the toolbar, back arrow
        // and a fixed title, and hides the home icon and bottom bar.
        final View view = inflater.inflate(R.layout.fragment_count_stock_via_brand, container, false);
        ((MainActivity) getActivity()).txtTitle.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).txtTitle.setText("Đếm tồn kho tại Shop");
        ((MainActivity) getActivity()).icon_home.setVisibility(View.GONE);
        ((MainActivity) getActivity()).bottomBar.setVisibility(View.GONE);
        ((MainActivity) getActivity()).toolbar.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).navigationBack.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).layout_back.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The product and lot lists live in the global holder, so leaving by the back
                // arrow discards any counts not yet sent instead of carrying them into the next
                // visit.
                GlobaDataHolder.getGlobaDataHolder().getProductList().clear();
                GlobaDataHolder.getGlobaDataHolder().getProductLotList().clear();
                ((MainActivity) getActivity()).onBackPressed();
            }
        });
        // initView attaches the adapter before the load starts, so the response fills an adapter
        // that is already on screen.
        initView(view);
        setData();
        // The adapter is built in onCreate and survives view recreation, so coming back from the
        // back stack with groups already loaded skips a second fetch.
        if ((adapter == null) || (adapter.getItemCount() == 0)) {
            loadProductGroup();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void setData() {
        custCode = saveData.getCuscode();
        sessionNbr = saveData.getSessionNbr();
        cpnyCode = saveData.getCpnyCode();
        name = saveData.getName();
        custClassCode = saveData.getCustClassCode();
    }

    /**
     * Sends a single check-out record; the Customer parameter named code supplies company,
     * customer code and shift. The request is built and sent only when a user is logged in.
     */
    public void uploadCheckOUT(double lat, double lng, double accuracy, Customer code) {


        if (progressDialog != null)
            progressDialog.show();
        if (user != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("CreatedScreen", "android_" + Utils.getVersion(getActivity()));
                jsonObject.put("UserCode", user.getUserCode());

                final JSONArray jsonar = new JSONArray();
                JSONObject aray = new JSONObject();
                aray.put("CpnyCode", code.getCpnyCode());
                aray.put("SalesmanCode", user.getUserCode());
                aray.put("CustomerCode", code.getCode());
                aray.put("VisitDate", Utils.getDaySS());
                // Type "CO" marks the record as a check-out; VisitDate and CheckTime both take the
                // same Utils.getDaySS time format.
                aray.put("Type", "CO");
                aray.put("CheckTime", Utils.getDaySS());
                aray.put("BatteryPercent", String.valueOf(Utils.getBatteryPercentage(getActivity())));
                aray.put("NetworkStatus", Utils.checkNetworkStatus(getActivity()));
                aray.put("Lat", lat);
                aray.put("Lng", lng);
                aray.put("Accuracy", accuracy);
                aray.put("Note", "");
                aray.put("ShiftCode", code.getShiftCode());
                // The server expects a list under lstPLTracking even though only one record is
                // sent.
                jsonar.put(aray);

                jsonObject.put("lstPLTracking", jsonar);

                Log.d("kquaaa", jsonObject.toString());
            } catch (JSONException e) {
                // A JSON build error shows an internal-error toast and returns before any request
                // is queued.
                MsgUtils.showToast(getActivity(), MsgUtils.TOAST_TYPE_INTERNAL_ERROR, null, MsgUtils.ToastLength.SHORT);
                return;
            }

            String url = String.format(EndPoints.INSERT_TABLE_LOCATION_TRACKING);
            JsonRequest jsonRequest = new JsonRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // Hide the progress dialog
                    if (progressDialog != null)
                        progressDialog.cancel();
                    try {
                        // JSONObject.getString also returns a JSON boolean as text, so both false
                        // and "false" take this branch, and any other value counts as success.
                        if (response.getString("Success").equalsIgnoreCase("false")) {
                            String msgCode = response.getString("MessageCode");
                            MsgUtils.showToast(getActivity(), MsgUtils.TOAST_TYPE_MESSAGE, msgCode, MsgUtils.ToastLength.LONG);
                        } else {

                            // On success the saved visit data is cleared and the app returns to
                            // the home screen, ending the visit.
                            SettingsMy.setSaveData(null);
                            ((MainActivity) getActivity()).onHomeSelected();
                        }
                    } catch (JSONException e) {
                        // A response missing Success or MessageCode is only printed; the dialog
                        // was already cancelled above.
                        e.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (progressDialog != null)
                        progressDialog.cancel();
                    MsgUtils.logAndShowErrorMessage(getActivity(), error);
                }
            }, getFragmentManager(), user.getAccessToken());

            jsonRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
            // Caching is turned off so each post goes to the server, and the request is queued
            // under the tag "product_requests".
            jsonRequest.setShouldCache(false);
            MyApplication.getInstance().addToRequestQueue(jsonRequest, "product_requests");
        }
    }

    /**
     * With an empty product list no request is made and the flow goes straight to
     * on8StepsSelected. Otherwise each stored product becomes one lstOCS entry with status "N",
     * company and customer from the static fields, shift from the customer and VisitDate from
     * Utils.getDay.
     */
    private void uploadCountStock() {
        if (GlobaDataHolder.getGlobaDataHolder().getProductList().size() > 0) {
            if (progressDialog != null)
                progressDialog.show();
            if (user != null) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("CreatedScreen", "android_" + Utils.getVersion(getActivity()));
                    jsonObject.put("UserCode", user.getUserCode());

                    final JSONArray jsonar = new JSONArray();
                    for (StockProduct od : GlobaDataHolder.getGlobaDataHolder().getProductList()) {
                        JSONObject aray = new JSONObject();
                        aray.put("CountCode", od.getCountCode());
                        aray.put("CpnyCode", cpnyCode);
                        aray.put("SalesmanCode", user.getUserCode());
                        aray.put("CustomerCode", custCode);
                        aray.put("ShiftCode", customer.getShiftCode());
                        aray.put("ProductCode", od.getProductCode());
                        aray.put("VisitDate", Utils.getDay());
                        aray.put("Qty", od.getQty());
                        aray.put("Note", "");
                        aray.put("Status", "N");

                        // Lots are matched to the product by case-insensitive code, so product
                        // "A1" collects lots stored for "a1" but not those for "B2"; each product
                        // scans the whole lot list.
                        JSONArray jsonlot = new JSONArray();
                        for (StockProduct.Lot odlot : GlobaDataHolder.getGlobaDataHolder().getProductLotList()) {
                            if (odlot.getProductCode().equalsIgnoreCase(od.getProductCode())) {
                                JSONObject array1 = new JSONObject();
                                array1.put("CountCode", od.getCountCode());
                                array1.put("ExpireDate", odlot.getExpireDate());
                                array1.put("LotID", odlot.getLotID());
                                array1.put("ProductCode", odlot.getProductCode());
                                array1.put("Qty", odlot.getQty());
                                jsonlot.put(array1);
                            }
                        }
                        aray.put("ListLot", jsonlot);
                        jsonar.put(aray);
                        // The same array is put again on each pass, so the final payload holds all
                        // entries.
                        jsonObject.put("lstOCS", jsonar);
                    }
                    Log.d("kquaaa", jsonObject.toString());
                } catch (JSONException e) {
                    MsgUtils.showToast(getActivity(), MsgUtils.TOAST_TYPE_INTERNAL_ERROR, null, MsgUtils.ToastLength.SHORT);
                    return;
                }

                String url = EndPoints.INSERT_OUTLET_COUNT_STOCK;
                JsonRequest jsonRequest = new JsonRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Hide the progress dialog
                        if (progressDialog != null)
                            progressDialog.cancel();
                        try {
                            if (response.getString("Success").equalsIgnoreCase("false")) {
                                String msgCode = response.getString("MessageCode");
                                MsgUtils.showToast(getActivity(), MsgUtils.TOAST_TYPE_MESSAGE, msgCode, MsgUtils.ToastLength.LONG);
                            } else {
                                // Both lists are cleared before moving on so the next count starts
                                // empty; on failure they are kept and can be sent again.
                                GlobaDataHolder.getGlobaDataHolder().getProductList().clear();
                                GlobaDataHolder.getGlobaDataHolder().getProductLotList().clear();
                                ((MainActivity) getActivity()).on8StepsSelected(customer);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (progressDialog != null)
                            progressDialog.cancel();
                        MsgUtils.logAndShowErrorMessage(getActivity(), error);
                    }
                }, getFragmentManager(), user.getAccessToken());

                jsonRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
                jsonRequest.setShouldCache(false);
                MyApplication.getInstance().addToRequestQueue(jsonRequest, "product_requests");
            }
        } else {
            ((MainActivity) getActivity()).on8StepsSelected(customer);
        }
    }

    /**
     * The URL placeholders are filled in order with user code, customer code, company code,
     * current day and shift code; the user and customer must be non-null here.
     */
    private void loadProductGroup() {
        if (progressDialog != null)
            progressDialog.show();
        String url = String.format(EndPoints.API_GET_PRODUCT_GROUP_STOCK, user.getUserCode(), customer.getCode(), customer.getCpnyCode(), Utils.getCurrentDay(), customer.getShiftCode());
        GsonRequest cityGsonRequest = new GsonRequest(Request.Method.GET, url, null, StockProductGroupResponse.class,
                new Response.Listener<StockProductGroupResponse>() {
                    @Override
                    public void onResponse(StockProductGroupResponse response) {
                        if (progressDialog != null)
                            progressDialog.cancel();
                        // An empty group list leaves the adapter as it was.
                        if (!response.getList().isEmpty())
                            setProductGroup(response.getList());
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null)
                    progressDialog.cancel();
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), user.getAccessToken());

        cityGsonRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        cityGsonRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(cityGsonRequest, "main_activity_requests");
    }

    private void setProductGroup(List<StockProductGroup> list) {
        // addQty loads the groups into the adapter, and notifyDataSetChanged then redraws every
        // row.
        adapter.addQty(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * Records a counted quantity: each stored product whose code matches case-insensitively gets
     * the new qty, and a count code if it has none yet. If nothing matched, od itself is stored
     * with a fresh count code. The code joins customer code, shift and Utils.getDayNBR with
     * underscores, so customer C01 on shift S1 gives "C01_S1_" followed by the day value.
     */
    public void checkExist(StockProduct od, String qty) {
        int i = 0;
        for (StockProduct p : GlobaDataHolder.getGlobaDataHolder().getProductList()) {
            if (p.getProductCode().equalsIgnoreCase(od.getProductCode())) {
                i++;
                if (TextUtils.isEmpty(p.getCountCode()))
                    p.setCountCode(customer.getCode() + "_" + customer.getShiftCode() + "_" + Utils.getDayNBR());
                p.setQty(qty);
            }
        }

        // No stored product matched, so od is added; duplicates by code already in the list would
        // all have been updated above.
        if (i == 0) {
            od.setCountCode(customer.getCode() + "_" + customer.getShiftCode() + "_" + Utils.getDayNBR());
            GlobaDataHolder.getGlobaDataHolder().getProductList().add(od);
        }
    }

    /**
     * ButterKnife.bind fills imgScan and wires its click; the RecyclerView is looked up directly
     * and given a vertical layout manager with nested scrolling turned off before the adapter is
     * attached.
     */
    private void initView(final View view) {
        ButterKnife.bind(this, view);
        recyclerViewProduct = view.findViewById(R.id.recycleview_product);
        LinearLayoutManager recycleLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recycleLayoutManager.setAutoMeasureEnabled(true);
        recyclerViewProduct.setLayoutManager(recycleLayoutManager);
        recyclerViewProduct.setItemAnimator(new DefaultItemAnimator());
        recyclerViewProduct.setHasFixedSize(true);
        recyclerViewProduct.setNestedScrollingEnabled(false);
        recyclerViewProduct.setAdapter(adapter);
    }

    /**
     * setHasOptionsMenu(true) in onCreate makes this run; it hides six MainActivity menu items, so
     * the menu must contain each of these ids.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menu.findItem(R.id.action_add_customer).setVisible(false);
        menu.findItem(R.id.action_refresh).setVisible(false);
        menu.findItem(R.id.action_setting).setVisible(false);
        menu.findItem(R.id.action_edit).setVisible(false);
        menu.findItem(R.id.action_delete).setVisible(false);
        menu.findItem(R.id.action_synced).setVisible(false);
    }

    @OnClick(R.id.im_scan)
    void onScanClick() {
    }
}
