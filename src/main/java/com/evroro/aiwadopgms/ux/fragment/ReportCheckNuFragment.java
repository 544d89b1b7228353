/*
 * Shows a two-month report of grouped counts, the current month in one list and the previous month
 * in another, fetched by a query against an external CRM data service. Loading needs a CRM access
 * token: loadNu first uses the one stored in settings, and if there is none it calls loadSfToken,
 * whose success handler stores the token and calls loadNu again. The result records are split by
 * their Month value into two arrays, and each array gets its own CheckNuAdapter. Pull-to-refresh
 * and the first view creation both go through loadNu.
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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evroro.aiwadopgms.MyApplication;
import com.evroro.aiwadopgms.R;
import com.evroro.aiwadopgms.SettingsMy;
import com.evroro.aiwadopgms.api.EndPoints;
import com.evroro.aiwadopgms.api.GsonRequest;
import com.evroro.aiwadopgms.api.ExternalJsonRequest;
import com.evroro.aiwadopgms.entities.SFToken;
import com.evroro.aiwadopgms.entities.User;
import com.evroro.aiwadopgms.utils.MsgUtils;
import com.evroro.aiwadopgms.utils.Utils;
import com.evroro.aiwadopgms.ux.adapter.CheckNuAdapter;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportCheckNuFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Rebuilt on every successful load with a non-empty result, so the list always shows only the
     * latest response.
     */
    private CheckNuAdapter adapterMonth1;
    private CheckNuAdapter adapterMonth2;
    private ProgressDialog progressDialog;
    private User user;
    private SFToken sfToken;
    private RecyclerView recyclerViewMonth1, recyclerViewMonth2;
    /**
     * Public so the view binder can assign them when ButterKnife.bind runs in initView.
     */
    public TextView tv_month1,tv_month2;
    private SwipeRefreshLayout swipe;

    //Instantiates com.evroro.aiwadopgms.ux.fragment with arguments
    public static ReportCheckNuFragment newInstance() {
        ReportCheckNuFragment fragment = new ReportCheckNuFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        user = SettingsMy.getActiveUser(getContext());
        progressDialog = Utils.generateProgressDialog(getActivity(), false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_report_check_nu, container, false);
        initView(rootView);
        loadNu();
        return rootView;
    }

    /**
     * Fetches the CRM token (GET_SF_TOKEN), keeps it in the settings for the next screens, then
     * loads the report.
     */
    private void loadSfToken() {
        GsonRequest<SFToken> request = new GsonRequest<>(Request.Method.POST, EndPoints.GET_SF_TOKEN, EndPoints.GET_SF_TOKEN_BODY, SFToken.class,
                new Response.Listener<SFToken>() {
                    @Override
                    public void onResponse(SFToken response) {
                        SettingsMy.setSfToken(response);
                        sfToken = response;
                        loadNu();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), null, true);
        request.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        request.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(request, "main_activity_requests");
    }


    /**
     * Needs a token, so a missing one sends control to loadSfToken, which calls back here on
     * success. If the token request fails, only an error message is shown and nothing retries
     * until the next refresh.
     */
    private void loadNu() {
        if (sfToken == null) {
            loadSfToken();
            return;
        }
        if (progressDialog != null) {
            progressDialog.show();
        }
        // month1 is also parsed as an int below to sort records, so Utils.getMonth must return a
        // plain number string such as "5".
        String month1 = Utils.getMonth();
        tv_month1.setText("Tháng " + month1);
        String month2 = Utils.getPreviousMonth();
        tv_month2.setText("Tháng " + month2);

        // The user's code is inserted into the query's filter, and the query groups results by
        // created month and type.
        String url = String.format("https://crm-instance.example/services/data/v46.0/query?q=SELECT+CALENDAR_MONTH(CreatedDate)+Month,Type_of_New_User__c,COUNT(Id)+TotalNumber+FROM+call_to_verify__c+Where+Purchase__r.Employee_ID__c='%s'+AND+CreatedDate+>=+LAST_MONTH+AND+CreatedDate+<=+TODAY+GROUP+BY+CALENDAR_MONTH(CreatedDate),Type_of_New_User__c", user.getUserCode());
        ExternalJsonRequest request = new ExternalJsonRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (progressDialog != null) {
                    progressDialog.cancel();
                }
                try {
                    // A response without "records" makes optString return an empty string, and
                    // parsing that throws JSONException, which the catch below only logs.
                    JSONArray array = new JSONArray(response.optString("records"));
                    // With zero records the adapters are not replaced, so lists from an earlier
                    // load stay on screen.
                    if (array.length() > 0) {
                        JSONArray array1 = new JSONArray();
                        JSONArray array2 = new JSONArray();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject1 = array.getJSONObject(i);
                            // Any record whose Month differs from the current month goes to the
                            // second list. For example, with month1 "5", records with Month 5 fill
                            // list one and records with Month 4 fill list two.
                            int month = jsonObject1.getInt("Month");
                            if (month == Integer.parseInt(month1)) {
                                array1.put(jsonObject1);
                            } else {
                                array2.put(jsonObject1);
                            }
                        }
                        adapterMonth1 = new CheckNuAdapter(getActivity(), array1);
                        recyclerViewMonth1.setAdapter(adapterMonth1);

                        adapterMonth2 = new CheckNuAdapter(getActivity(), array2);
                        recyclerViewMonth2.setAdapter(adapterMonth2);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null) {
                    progressDialog.cancel();
                }
                error.printStackTrace();
            }
        }, getFragmentManager(), sfToken.getAccessToken());
        request.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        request.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(request, "main_activity_requests");
    }

    private void initView(View view) {
        ButterKnife.bind(this, view);
        // Picks up a token saved by an earlier screen or an earlier loadSfToken call, which can
        // skip the token request entirely.
        sfToken = SettingsMy.getSfToken();
        recyclerViewMonth1 = (RecyclerView) view.findViewById(R.id.recycleview_checkNu);
        recyclerViewMonth1.setHasFixedSize(false);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        linearLayoutManager2.setAutoMeasureEnabled(true);
        recyclerViewMonth1.setLayoutManager(linearLayoutManager2);
        recyclerViewMonth1.setItemAnimator(new DefaultItemAnimator());
        recyclerViewMonth1.setHasFixedSize(true);
        recyclerViewMonth2 = (RecyclerView) view.findViewById(R.id.recycleview2_checkNu);
        recyclerViewMonth2.setHasFixedSize(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        linearLayoutManager2.setAutoMeasureEnabled(true);
        recyclerViewMonth2.setLayoutManager(linearLayoutManager);
        recyclerViewMonth2.setItemAnimator(new DefaultItemAnimator());
        recyclerViewMonth2.setHasFixedSize(true);
        swipe = (SwipeRefreshLayout) view.findViewById(R.id.swipe);
        swipe.setOnRefreshListener(this);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem item = menu.findItem(R.id.action_add_customer);
        // findItem returns null when the menu has no such id, so this relies on the host's menu
        // containing action_add_customer.
        item.setVisible(false);

    }

    @Override
    public void onRefresh() {
        swipe.setRefreshing(false);
        loadNu();
    }
}
