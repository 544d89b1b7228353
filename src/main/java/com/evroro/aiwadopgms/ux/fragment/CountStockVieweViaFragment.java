/*
 * Loads a count-stock report list for the active user and a report type from the server and shows
 * it in a list with pull-to-refresh. loadReport sends a Volley GsonRequest; its response listener
 * fills the list through setData, and its error listener shows the error. Selecting a row passes
 * the customer and the row to MainActivity. Both the progress dialog and the swipe spinner are
 * shared by first loads and refreshes, and each listener turns them off.
 */
package com.evroro.aiwadopgms.ux.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.evroro.aiwadopgms.MainActivity;
import com.evroro.aiwadopgms.MyApplication;
import com.evroro.aiwadopgms.R;
import com.evroro.aiwadopgms.SettingsMy;
import com.evroro.aiwadopgms.api.EndPoints;
import com.evroro.aiwadopgms.api.GsonRequest;
import com.evroro.aiwadopgms.entities.CountStockReport;
import com.evroro.aiwadopgms.entities.CountStockReportResponse;
import com.evroro.aiwadopgms.entities.Customer;
import com.evroro.aiwadopgms.entities.User;
import com.evroro.aiwadopgms.interfaces.CountStockReportInterface;
import com.evroro.aiwadopgms.utils.MsgUtils;
import com.evroro.aiwadopgms.utils.Utils;
import com.evroro.aiwadopgms.ux.adapter.CountStockReportRecycleviewAdapter;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

public class CountStockVieweViaFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Report type inserted into the request URL after the user code.
     */
    private String type;
    /**
     * Customer handed back to MainActivity when a report row is selected.
     */
    private Customer customer;
    private RecyclerView recyclerViewOrder;
    public SwipeRefreshLayout swipe;
    private CountStockReportRecycleviewAdapter adapter;
    private ProgressDialog progressDialog;

    private User user;

    /**
     * The values are stored directly in fields; the attached Bundle stays empty, so neither is
     * carried in the fragment arguments.
     */
    public static CountStockVieweViaFragment newInstance(String type, Customer customer) {
        CountStockVieweViaFragment fragment = new CountStockVieweViaFragment();

        Bundle b = new Bundle();
        fragment.setArguments(b);
        fragment.type = type;
        fragment.customer = customer;

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

// Register to get option menu events
        setHasOptionsMenu(true);
        user = SettingsMy.getActiveUser(getContext());
        progressDialog = Utils.generateProgressDialog(getActivity(), false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report_count_stock_viewer_via, container, false);
        // Views must be bound before loadReport, because both listeners touch swipe.
        initView(view);
        loadReport();
        return view;
    }

    private void loadReport() {
        if (progressDialog != null) {
            progressDialog.show();
        }
        // The endpoint is a format string that takes the user code first and the type second.
        String reportUrl = String.format(EndPoints.API_GET_REPORT_COUNT_STOCK, user.getUserCode(), type);
        GsonRequest<CountStockReportResponse> calendarRequest = new GsonRequest<>(Request.Method.GET, reportUrl, null, CountStockReportResponse.class,
                new Response.Listener<CountStockReportResponse>() {

                    @Override
                    public void onResponse(final CountStockReportResponse response) {
                        // Stops the pull-to-refresh spinner when the load came from a swipe; the
                        // progress dialog is closed in both cases.
                        if (swipe.isRefreshing()) {
                            swipe.setRefreshing(false);
                        }
                        if (progressDialog != null) {
                            progressDialog.cancel();
                        }
                        // An empty list leaves the current adapter in place, so the screen keeps
                        // showing the previous report.
                        if (!(response.getCartItems().isEmpty())) {
                            setData(response.getCartItems());
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (swipe.isRefreshing()) {
                    swipe.setRefreshing(false);
                }
                if (progressDialog != null) {
                    progressDialog.cancel();
                }
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), user.getAccessToken());//access token;
        calendarRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        // With caching off, each load and each refresh asks the server again; the tag groups this
        // request with others in the shared application queue.
        calendarRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(calendarRequest, "main_activity_requests");
    }

    /**
     * Builds a new adapter for every successful non-empty load instead of updating the old one.
     */
    private void setData(List<CountStockReport> response) {
        adapter = new CountStockReportRecycleviewAdapter(getActivity(), response, new CountStockReportInterface() {
            @Override
            public void onItemSelected(CountStockReport countStockReport) {
                ((MainActivity) getActivity()).onReportCountStockBrandSelected(customer, countStockReport);
            }

        });
        recyclerViewOrder.setAdapter(adapter);
    }

    private void initView(View view) {
        // ButterKnife binds only swipe here; the recycler view is looked up by ID directly.
        ButterKnife.bind(this, view);
        recyclerViewOrder = (RecyclerView) view.findViewById(R.id.recycleview_order);
        recyclerViewOrder.setHasFixedSize(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerViewOrder.setLayoutManager(layoutManager);
        recyclerViewOrder.setItemAnimator(new DefaultItemAnimator());
        // This later call overrides the earlier setHasFixedSize(false), so the list is treated as
        // fixed size.
        recyclerViewOrder.setHasFixedSize(true);
        swipe.setOnRefreshListener(this);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Remove/show some items from menu
        menu.findItem(R.id.action_add_customer).setVisible(false);
    }

    @Override
    public void onRefresh() {
        swipe.setRefreshing(true);
        loadReport();
    }
}
