/*
 * Shows a count-stock report for one customer visit: a spinner of product groups and a filterable
 * list of that group's stock products. Creating the view sets up MainActivity's shared toolbar,
 * binds the views, copies session values into static fields, and requests the groups for the
 * report's customer and visit date. When the groups arrive, the spinner is filled and preset to
 * the group given to newInstance, and each spinner selection requests that group's products, which
 * replace the list rows. Tapping a row hands the product to MainActivity. Both requests share one
 * progress dialog, shown when sent and cancelled on success or error.
 */
package com.evroro.aiwadopgms.ux.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.evroro.aiwadopgms.GlobaDataHolder;
import com.evroro.aiwadopgms.MainActivity;
import com.evroro.aiwadopgms.MyApplication;
import com.evroro.aiwadopgms.R;
import com.evroro.aiwadopgms.SettingsMy;
import com.evroro.aiwadopgms.api.EndPoints;
import com.evroro.aiwadopgms.api.GsonRequest;
import com.evroro.aiwadopgms.entities.CountStockReport;
import com.evroro.aiwadopgms.entities.Customer;
import com.evroro.aiwadopgms.entities.SaveData;
import com.evroro.aiwadopgms.entities.StockProduct;
import com.evroro.aiwadopgms.entities.StockProductGroup;
import com.evroro.aiwadopgms.entities.StockProductGroupResponse;
import com.evroro.aiwadopgms.entities.StockProductResponse;
import com.evroro.aiwadopgms.entities.User;
import com.evroro.aiwadopgms.interfaces.OnSingleClickListener;
import com.evroro.aiwadopgms.interfaces.StockProductInterface;
import com.evroro.aiwadopgms.utils.MsgUtils;
import com.evroro.aiwadopgms.utils.Utils;
import com.evroro.aiwadopgms.ux.adapter.CheckQtyStockRecycleviewAdapter;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

/**
 * The customer, starting group and report are plain instance fields set by newInstance, not values
 * read from the arguments Bundle, so only instances built through newInstance carry them.
 */
public class ReportCountStockProductFragment extends Fragment {
    private StockProductGroup productGroup;
    /**
     * Static, so every instance shares these values; setData overwrites them each time a view is
     * created.
     */
    public static String cpnyCode, sessionNbr;
    public static String custCode, name, custClassCode;
    public static String code;
    private String check = "false";
    private RecyclerView recyclerViewProduct;
    private AppCompatSpinner spinnerBrand;
    private ArrayAdapter<StockProductGroup> adapterBrand;
    private Customer customer;
    private CountStockReport countStockReport;
    private SaveData saveData;
    private int isFirst = 0;
    private double lat = 0.0;
    private double lng = 0.0;
    private double accuracy = 0.0;
    /**
     * Code of the group whose products are shown: first the group from newInstance, then each
     * spinner selection.
     */
    private String groupCode = "";
    private CheckQtyStockRecycleviewAdapter adapter;
    private User user;
    private ProgressDialog progressDialog;
    private TextInputLayout searchInput;

    /**
     * The Bundle stays empty and the three objects are held only in fields. countStockReport must
     * be non-null before onCreateView, because loadProductGroup reads its visit date and customer
     * code.
     */
    public static ReportCountStockProductFragment newInstance(Customer param, StockProductGroup brand, CountStockReport countStockReport) {
        ReportCountStockProductFragment fragment = new ReportCountStockProductFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        fragment.customer = param;
        fragment.productGroup = brand;
        fragment.countStockReport = countStockReport;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onPrepareOptionsMenu is called and can hide the activity's action items on
        // this screen.
        setHasOptionsMenu(true);
        user = SettingsMy.getActiveUser(getContext());
        saveData = SettingsMy.getSaveData();
        progressDialog = Utils.generateProgressDialog(getActivity(), false);
        // Of the three callbacks only onProductSelected acts; quantity choices and their errors
        // are ignored on this read-only report.
        adapter = new CheckQtyStockRecycleviewAdapter(getActivity(), new StockProductInterface() {
            @Override
            public void onQtySelected(StockProduct product, String qty) {

            }

            @Override
            public void onQtySelectedError(String msg) {

            }

            @Override
            public void onProductSelected(StockProduct product) {
                ((MainActivity) getActivity()).onReportCheckEndDateSelected(product);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater
                .inflate(
                        R.layout.fragment_report_count_stock_via_product_of_brand,
                        container, false);
        ((MainActivity) getActivity()).txtTitle.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).txtTitle.setText("Báo cáo đếm tồn kho");
        ((MainActivity) getActivity()).icon_home.setVisibility(View.GONE);
        ((MainActivity) getActivity()).bottomBar.setVisibility(View.GONE);
        ((MainActivity) getActivity()).toolbar.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).navigationBack.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).layout_back.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Empties the global product and lot lists before going back, so the next screen
                // that reads them does not see this report's data.
                GlobaDataHolder.getGlobaDataHolder().getProductList().clear();
                GlobaDataHolder.getGlobaDataHolder().getProductLotList().clear();
                ((MainActivity) getActivity()).onBackPressed();
            }
        });
        // Order matters: initView assigns searchInput and the spinner, which eventSearch and the
        // group callback use; the group load comes last because its response fills the spinner.
        initView(v);
        setData();
        eventSearch();
        // The adapter is built once in onCreate, so a view recreated from the back stack shows its
        // rows until the new spinner's groups and products are loaded again.
        try {
            // Errors raised while building the request, such as from the date conversion, are only
            // printed, so the view is still returned.
            loadProductGroup();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }

    private void setProductGroup(List<StockProductGroup> list) {
        try {
            adapterBrand = new ArrayAdapter<>(getActivity(),
                    android.R.layout.simple_dropdown_item_1line, list);
            // Read before the loop so the spinner can be preset to the group passed to
            // newInstance.
            groupCode = productGroup.getCode();
            spinnerBrand.setAdapter(adapterBrand);
            // If several codes match ignoring case, the last one wins: with codes "A", "B", "a"
            // and groupCode "a", index 2 is selected. If none match, the spinner stays on index 0.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getCode()
                        .equalsIgnoreCase(groupCode)) {
                    spinnerBrand.setSelection(i);
                }
            }
        } catch (Exception e) {
            // A failure here shows its message and is logged, but the listener below is still
            // attached because it sits outside the try.
            MsgUtils.showToast(getActivity(), MsgUtils.TOAST_TYPE_MESSAGE, e.getMessage(), MsgUtils.ToastLength.LONG);
            SettingsMy.insertLog(getContext(), "", "ListCustomer_setRoute", e.toString(), Utils.getCurrentTime(), "");
        }
        // The listener is attached after setSelection, and the spinner reports its current item
        // once it lays out, so this callback also loads the first group's products; no separate
        // initial product load is needed.
        spinnerBrand.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                // Updates the shared groupCode before loading, so the field always names the group
                // whose products were last requested.
                groupCode = ((StockProductGroup) parent.getItemAtPosition(position))
                        .getCode();
                try {
                    loadProduct(groupCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void loadProductGroup() throws Exception {
        // The visit date is reformatted before it goes into the URL, with the user code, company
        // code and report customer code as the other arguments.
        String date= Utils.convertDateString10(countStockReport.getVisitDate());
        if (progressDialog != null) {
            progressDialog.show();
        }
        String url = String.format(EndPoints.API_GET_REPORT_PRODUCT_GROUP_STOCK, user.getUserCode(), user.getCpnyCode(), countStockReport.getCustCode(), date);
        GsonRequest<StockProductGroupResponse> myReq = new GsonRequest<StockProductGroupResponse>(
                Request.Method.GET,
                url,
                null,
                StockProductGroupResponse.class,
                new Response.Listener<StockProductGroupResponse>() {
                    @Override
                    public void onResponse(StockProductGroupResponse response) {
                        if (progressDialog != null) {
                            progressDialog.cancel();
                        }
                        List<StockProductGroup> list = response.getList();
                        // An empty list leaves the spinner without an adapter, so no group is
                        // selected and no product request is made.
                        if (!list.isEmpty()) {
                            setProductGroup(list);
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (progressDialog != null) {
                            progressDialog.cancel();
                        }
                        MsgUtils.logAndShowErrorMessage(getActivity(), error);
                    }
                }, getFragmentManager(), user.getAccessToken());

        myReq.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        // Not cached, so reopening the screen always fetches current data; the tag groups this
        // request with the activity's others in the shared queue.
        myReq.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(
                myReq, "main_activity_requests");
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    /**
     * Copies the saved session values into the static fields, replacing whatever an earlier
     * instance stored.
     */
    private void setData() {
        custCode = saveData.getCuscode();
        sessionNbr = saveData.getSessionNbr();
        cpnyCode = saveData.getCpnyCode();
        name = saveData.getName();
        custClassCode = saveData.getCustClassCode();
    }

    /**
     * The parameter shadows the groupCode field. Its URL arguments are user code, group code,
     * company code and date, in that order.
     */
    private void loadProduct(String groupCode) throws Exception {
        String date= Utils.convertDateString10(countStockReport.getVisitDate());
        if (progressDialog != null) {
            progressDialog.show();
        }
        String url = String.format(EndPoints.API_GET_REPORT_PRODUCT_STOCK, user.getUserCode(), groupCode, user.getCpnyCode(), date);
        GsonRequest<StockProductResponse> myReq = new GsonRequest<StockProductResponse>(
                Request.Method.GET,
                url,
                null,
                StockProductResponse.class,
                new Response.Listener<StockProductResponse>() {
                    @Override
                    public void onResponse(StockProductResponse response) {
                        if (progressDialog != null) {
                            progressDialog.cancel();
                        }
                        List<StockProduct> list = response.getList();
                        // No empty check here: an empty list clears all rows.
                        setProduct(list);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (progressDialog != null) {
                            progressDialog.cancel();
                        }
                        MsgUtils.logAndShowErrorMessage(getActivity(), error);
                    }
                }, getFragmentManager(), user.getAccessToken());

        myReq.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        myReq.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(
                myReq, "main_activity_requests");
    }

    /**
     * Replaces the rows wholesale; notifyDataSetChanged redraws them because no per-item change is
     * reported.
     */
    private void setProduct(List<StockProduct> list) {
        adapter.clear();
        adapter.addQty(list);
        adapter.notifyDataSetChanged();
    }

    private void eventSearch() {
        searchInput.getEditText().addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit passes the whole current text to the adapter's filter, so deleting
                // characters widens the match again.
                ReportCountStockProductFragment.this.adapter.getFilter().filter(s);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Must run before eventSearch and before any spinner callback, because it assigns the views
     * they use.
     */
    private void initView(View v) {
        searchInput = (TextInputLayout) v.findViewById(R.id.search_input);
        spinnerBrand = (AppCompatSpinner) v.findViewById(R.id.brand_spinner);
        recyclerViewProduct = (RecyclerView) v.findViewById(R.id.recycleview_product);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        manager.setAutoMeasureEnabled(true);
        recyclerViewProduct.setLayoutManager(manager);
        recyclerViewProduct.setItemAnimator(new DefaultItemAnimator());
        recyclerViewProduct.setHasFixedSize(true);
        // Nested scrolling is turned off so the list scrolls as part of its parent layout rather
        // than on its own.
        recyclerViewProduct.setNestedScrollingEnabled(false);
        recyclerViewProduct.setAdapter(adapter);
    }

    /**
     * findItem returns null for an id the menu lacks, so the menu must contain all six ids or the
     * setVisible calls throw.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem item1 = menu.findItem(R.id.action_add_customer);
        item1.setVisible(false);
        MenuItem item2 = menu.findItem(R.id.action_refresh);
        item2.setVisible(false);
        MenuItem item3 = menu.findItem(R.id.action_setting);
        item3.setVisible(false);
        MenuItem item4 = menu.findItem(R.id.action_edit);
        item4.setVisible(false);
        MenuItem item5 = menu.findItem(R.id.action_delete);
        item5.setVisible(false);
        MenuItem item6 = menu.findItem(R.id.action_synced);
        item6.setVisible(false);
    }
}
