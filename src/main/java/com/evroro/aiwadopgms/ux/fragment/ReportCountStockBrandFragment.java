package com.evroro.aiwadopgms.ux.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.evroro.aiwadopgms.MainActivity;
import com.evroro.aiwadopgms.MyApplication;
import com.evroro.aiwadopgms.R;
import com.evroro.aiwadopgms.SettingsMy;
import com.evroro.aiwadopgms.api.EndPoints;
import com.evroro.aiwadopgms.api.GsonRequest;
import com.evroro.aiwadopgms.entities.CountStockReport;
import com.evroro.aiwadopgms.entities.Customer;
import com.evroro.aiwadopgms.entities.SaveData;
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

/**
 * Lists stock counts grouped by product group for one count-stock report, and forwards the group
 * the user taps to MainActivity together with the customer and the report. The screen sets the
 * host toolbar for a back-navigable page, copies the saved visit data into static fields, and
 * loads the groups from the report API only while the adapter is still empty. The adapter is
 * created in onCreate and kept across view recreation, so returning to this screen reuses the
 * loaded rows instead of fetching them again.
 */
public class ReportCountStockBrandFragment extends Fragment {
    private ProgressDialog progressDialog;
    private User user;
    private Customer customer;
    private CountStockReport countStockReport;

    //Data SelectedCustomer
    private SaveData saveData;

    private RecyclerView recyclerViewProduct;


    //Data SelectedCustomer
    public static String custCode, sessionNbr, cpnyCode, name, code, custClassCode;
    private String check = "false";

    private int isFirst = 0;

    private double lat = 0, lng = 0, accuracy = 0;
    private StockProductGroupRecycleviewAdapter adapter;

    /**
     * customer and countStockReport are set directly as fields. The arguments bundle stays empty.
     */
    public static ReportCountStockBrandFragment newInstance(Customer customer, CountStockReport countStockReport) {
        ReportCountStockBrandFragment fragment = new ReportCountStockBrandFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        fragment.countStockReport = countStockReport;
        fragment.customer = customer;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        user = SettingsMy.getActiveUser(getContext());
        saveData = SettingsMy.getSaveData();
        progressDialog = Utils.generateProgressDialog(getActivity(), false);

        // Built in onCreate rather than onCreateView, so it survives view destruction, and the
        // emptiness check in onCreateView depends on that.
        adapter = new StockProductGroupRecycleviewAdapter(getActivity(), new StockProductGroupInterface() {
            @Override
            public void onProductSelected(StockProductGroup data) {
                ((MainActivity) getActivity()).onReportStockProductSelected(customer,data,countStockReport);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_report_count_stock_via_brand, container, false);

        ((MainActivity) getActivity()).txtTitle.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).txtTitle.setText("Báo cáo đếm tồn kho");
        ((MainActivity) getActivity()).icon_home.setVisibility(View.GONE);

        ((MainActivity) getActivity()).bottomBar.setVisibility(View.GONE);
        ((MainActivity) getActivity()).toolbar.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).navigationBack.setVisibility(View.VISIBLE);

        ((MainActivity) getActivity()).layout_back.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                ((MainActivity) getActivity()).onBackPressed();
            }
        });
        initView(rootView);
        setData();
        // adapter is always non-null after onCreate, so in practice this reloads only when no rows
        // have arrived yet. It also catches the exception that loadProductGroup declares, for
        // example from date conversion.
        if (adapter == null || adapter.getItemCount() == 0) {
            try {
                loadProductGroup(countStockReport);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Copies the visit data from settings into the static fields.
     */
    private void setData() {
        custCode = saveData.getCuscode();
        sessionNbr = saveData.getSessionNbr();
        cpnyCode = saveData.getCpnyCode();

        name = saveData.getName();
        custClassCode = saveData.getCustClassCode();
    }

    /**
     * Converts the report's visit date with convertDateString10 and sends it with the user code,
     * the user's company and the report's customer code. A conversion failure throws before the
     * dialog is shown.
     */
    private void loadProductGroup(CountStockReport country) throws Exception{
        String reportDate = Utils.convertDateString10(country.getVisitDate());
        if (progressDialog != null) {
            progressDialog.show();
        }

        // The company is the user's: the report's tab opens this screen with no customer.
        String url = String.format(EndPoints.API_GET_REPORT_PRODUCT_GROUP_STOCK, user.getUserCode(), user.getCpnyCode(), country.getCustCode(),reportDate);
        GsonRequest<StockProductGroupResponse> request = new GsonRequest<>(Request.Method.GET, url, null, StockProductGroupResponse.class, new Response.Listener<StockProductGroupResponse>() {
            @Override
            public void onResponse(StockProductGroupResponse response) {
                if (progressDialog != null) {
                    progressDialog.cancel();
                }
                // An empty list changes nothing, so earlier rows are kept.
                if(!response.getList().isEmpty()){
                    setProductGroup(response.getList());

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null) {
                    progressDialog.cancel();
                }
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), user.getAccessToken());
        request.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        request.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(request, "main_activity_requests");
    }

    private void setProductGroup(List<StockProductGroup> list) {
        // addQty is called on each successful non-empty response, and the notify call redraws the
        // whole list.
        adapter.addQty(list);
        adapter.notifyDataSetChanged();
    }

    private void initView(View view) {
        recyclerViewProduct = (RecyclerView) view.findViewById(R.id.recycleview_product);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        linearLayoutManager2.setAutoMeasureEnabled(true);
        recyclerViewProduct.setLayoutManager(linearLayoutManager2);
        recyclerViewProduct.setItemAnimator(new DefaultItemAnimator());
        recyclerViewProduct.setHasFixedSize(true);
        recyclerViewProduct.setNestedScrollingEnabled(false);
        recyclerViewProduct.setAdapter(adapter);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem item = menu.findItem(R.id.action_add_customer);
        item.setVisible(false);
        item = menu.findItem(R.id.action_refresh);
        item.setVisible(false);
        item = menu.findItem(R.id.action_setting);
        item.setVisible(false);
        item = menu.findItem(R.id.action_edit);
        item.setVisible(false);
        item = menu.findItem(R.id.action_delete);
        item.setVisible(false);
        item = menu.findItem(R.id.action_synced);
        item.setVisible(false);
    }
}
