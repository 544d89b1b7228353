/*
 * Shows a salesperson's work-day progress and a KPI overview list fetched from the server, with
 * pull-to-refresh. onCreate prepares a progress dialog and loads the active user. onCreateView
 * binds the views, sets up the activity toolbar and the list in initView, then starts two separate
 * GET requests through the app's Volley queue. loadDayofWork fills the start and end times, the
 * day counters and the arc progress, while loadKPI_Overview fills the RecyclerView. Both requests
 * share one progress dialog, and onRefresh reruns both of them.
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evroro.aiwadopgms.MainActivity;
import com.evroro.aiwadopgms.MyApplication;
import com.evroro.aiwadopgms.R;
import com.evroro.aiwadopgms.SettingsMy;
import com.evroro.aiwadopgms.api.EndPoints;
import com.evroro.aiwadopgms.api.GsonRequest;
import com.evroro.aiwadopgms.entities.Customer;
import com.evroro.aiwadopgms.entities.DayOfWork;
import com.evroro.aiwadopgms.entities.DayOfWorkResponse;
import com.evroro.aiwadopgms.entities.OverviewResponse;
import com.evroro.aiwadopgms.entities.User;
import com.evroro.aiwadopgms.interfaces.OnSingleClickListener;
import com.evroro.aiwadopgms.utils.MsgUtils;
import com.evroro.aiwadopgms.utils.Utils;
import com.evroro.aiwadopgms.ux.adapter.ResultOverviewAdapter;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.github.lzyzsd.circleprogress.ArcProgress;

import java.util.List;

public class ResultFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.swipe)
    public SwipeRefreshLayout swipe;

    @BindView(R.id.tv_time_start)
    public TextView tvTimeStart;

    @BindView(R.id.tv_time_end)
    public TextView tvTimeEnd;

    @BindView(R.id.arc_progress)
    public ArcProgress arcProgress;

    @BindView(R.id.tv_day_current)
    public TextView tvDayCurrent;

    @BindView(R.id.tv_day_target)
    public TextView tvDayTarget;

    @BindView(R.id.recycleview_kpi_overview)
    public RecyclerView recyclerViewKPI_Overview;


    private ProgressDialog progressDialog;
    /**
     * Screen mode from newInstance: "0" gives a standalone KPI screen with a back-enabled toolbar,
     * any other non-null value restores the activity's info view and bottom bar, and null makes
     * initView return at once.
     */
    private String type;

    private ResultOverviewAdapter adapter;

    /**
     * Active user from SettingsMy, set in onCreate; its user code and access token go into both
     * requests.
     */
    private User user;

    /**
     * Optional; when it is null, the day-of-work request sends "0" as the customer code.
     */
    private Customer customer;


    public ResultFragment() {
        // Required empty public constructor
    }


    /**
     * As on the other screens, type and customer are stored in fields, and the argument Bundle
     * stays empty.
     */
    public static ResultFragment newInstance(String type, Customer customer) {
        ResultFragment fragment = new ResultFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        fragment.type = type;
        fragment.customer = customer;
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Both loads show this one dialog, and whichever answers first cancels it, so it can close
        // while the other request is still pending.
        progressDialog = Utils.generateProgressDialog(getActivity(), false);
        // Must be set before onCreateView, because both loads dereference user.
        user = SettingsMy.getActiveUser(getContext());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_result, container, false);
        // Binding first fills the @BindView fields that initView and both loaders use.
        ButterKnife.bind(this, view);
        initView(view);
        // The two requests are queued back to back and may complete in either order.
        loadDayofWork();
        loadKPI_Overview();
        return view;
    }


    private void loadDayofWork() {
        // Example: with no customer the URL gets the customer code "0"; otherwise it gets the
        // customer's own code.
        String customerCode = customer != null ? customer.getCode() : "0";
        if (progressDialog != null)
            progressDialog.show();

        // Fills the placeholders of GET_DAYOFWORK in order: user code, current day, customer code.
        String strURL = String.format(EndPoints.GET_DAYOFWORK,
                user.getUserCode(), Utils.getCurrentDay(), customerCode);

        GsonRequest<DayOfWorkResponse> gsonRequest = new GsonRequest<>(
                Request.Method.GET,
                strURL,
                null,
                DayOfWorkResponse.class,
                new Response.Listener<DayOfWorkResponse>() {
                    @Override
                    public void onResponse(DayOfWorkResponse response) {
                        if (progressDialog != null)
                            progressDialog.cancel();
                        // A response without an item leaves the values already on screen.
                        if (response.getItem() != null) {
                            setData(response.getItem());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (progressDialog != null)
                            progressDialog.cancel();

                        // Errors are logged and shown through MsgUtils, and the screen keeps its
                        // earlier data.
                        MsgUtils.logAndShowErrorMessage(getActivity(), error);
                    }
                },
                getFragmentManager(),
                user.getAccessToken()
        );

        // Uses the app-wide retry policy and skips Volley's response cache, so every load reaches
        // the server.
        gsonRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        gsonRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(gsonRequest, "main_activity_requests");
    }


    private void loadKPI_Overview() {

        if (progressDialog != null)
            progressDialog.show();

        // The KPI overview takes only the user code and the current day; it is not filtered by
        // customer.
        String strURL = String.format(EndPoints.GET_LIST_OVERVIEW,
                user.getUserCode(), Utils.getCurrentDay());

        GsonRequest<OverviewResponse> gsonRequest = new GsonRequest<>(
                Request.Method.GET,
                strURL,
                null,
                OverviewResponse.class,
                new Response.Listener<OverviewResponse>() {
                    @Override
                    public void onResponse(OverviewResponse response) {
                        // Only the two KPI callbacks stop the swipe spinner, so a refresh ends
                        // when the KPI request answers, whatever the day-of-work request does.
                        if (swipe.isRefreshing()) swipe.setRefreshing(false);
                        if (progressDialog != null)
                            progressDialog.cancel();
                        // A missing or empty list keeps the current adapter instead of clearing
                        // the screen.
                        if (response.getList() != null && response.getList().size() > 0) {
                            setLitOverview(response.getList());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (swipe.isRefreshing()) swipe.setRefreshing(false);
                        if (progressDialog != null)
                            progressDialog.cancel();

                        MsgUtils.logAndShowErrorMessage(getActivity(), error);
                    }
                },
                getFragmentManager(),
                user.getAccessToken()
        );

        gsonRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        gsonRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(gsonRequest, "main_activity_requests");
    }



    /**
     * Replaces the adapter with one over the new list; setAdapter then redraws the RecyclerView.
     */
    private void setLitOverview(List<OverviewResponse.Overview> list) {
        adapter = new ResultOverviewAdapter(getActivity(), list);
        adapter.notifyDataSetChanged();
        recyclerViewKPI_Overview.setAdapter(adapter);
    }


    private void setData(DayOfWork dayOfWork) {
        tvDayCurrent.setText(dayOfWork.getDayOfCurrent());
        // The target gets a leading slash, so the two views together read as current/target.
        tvDayTarget.setText("/" + dayOfWork.getDayOfWork());

        tvTimeStart.setText(dayOfWork.getFirstTimeCust());
        tvTimeEnd.setText(dayOfWork.getLastTimeCust());
        // The cast to int drops any fractional part, so 72.9 shows as 72.
        arcProgress.setProgress((int) dayOfWork.getProcess());
    }


    private void initView(View view) {
        // With a null type the method returns before the list's layout manager and the refresh
        // listener are set.
        if (type == null)
            return;

        // A case-insensitive match against "0" selects the standalone mode.
        if (type.equalsIgnoreCase("0")) {
            ((MainActivity) getActivity()).txtTitle.setVisibility(View.VISIBLE);
            ((MainActivity) getActivity()).txtTitle.setText("KPI - Chỉ tiêu");
            ((MainActivity) getActivity()).viewInfo.setVisibility(View.GONE);
            ((MainActivity) getActivity()).icon_home.setVisibility(View.GONE);
            ((MainActivity) getActivity()).viewStep.setVisibility(View.INVISIBLE);
            ((MainActivity) getActivity()).bottomBar.setVisibility(View.GONE);

            ((MainActivity) getActivity()).toolbar.setVisibility(View.VISIBLE);
            ((MainActivity) getActivity()).navigationBack.setVisibility(View.VISIBLE);
            ((MainActivity) getActivity()).layout_back.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    ((MainActivity) getActivity()).onBackPressed();
                }
            });
        } else {
            ((MainActivity) getActivity()).viewInfo.setVisibility(View.VISIBLE);
            ((MainActivity) getActivity()).bottomBar.setVisibility(View.VISIBLE);
            ((MainActivity) getActivity()).toolbar.setVisibility(View.GONE);
            ((MainActivity) getActivity()).selectTab(0);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerViewKPI_Overview.setLayoutManager(layoutManager);
        recyclerViewKPI_Overview.setItemAnimator(new DefaultItemAnimator());
        recyclerViewKPI_Overview.setHasFixedSize(true);
        // Nested scrolling is turned off so the list scrolls with its parent instead of on its
        // own.
        recyclerViewKPI_Overview.setNestedScrollingEnabled(false);

        // Routes the pull gesture to this fragment's onRefresh.
        swipe.setOnRefreshListener(this);
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Hides the same six activity menu items as the other report screens.
        menu.findItem(R.id.action_add_customer).setVisible(false);
        menu.findItem(R.id.action_refresh).setVisible(false);
        menu.findItem(R.id.action_setting).setVisible(false);
        menu.findItem(R.id.action_edit).setVisible(false);
        menu.findItem(R.id.action_delete).setVisible(false);
        menu.findItem(R.id.action_synced).setVisible(false);
    }

    @Override
    public void onRefresh() {
        // Sets the spinner explicitly, then reloads both sources; the KPI callback turns the
        // spinner off again.
        swipe.setRefreshing(true);
        loadDayofWork();
        loadKPI_Overview();
    }




}
