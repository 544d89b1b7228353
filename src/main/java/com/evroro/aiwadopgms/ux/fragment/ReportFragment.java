/*
 * Shows the report menu for a customer and sends taps on its four entries to MainActivity. The
 * ButterKnife binding in onCreateView wires each entry's click to one of the package-private
 * handlers. The KPI, sales and count-stock handlers pass the customer from newInstance to
 * MainActivity, and the gift handler does nothing. onPrepareOptionsMenu hides the six toolbar
 * actions.
 */
package com.evroro.aiwadopgms.ux.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.evroro.aiwadopgms.MainActivity;
import com.evroro.aiwadopgms.R;
import com.evroro.aiwadopgms.entities.Customer;
import com.evroro.aiwadopgms.interfaces.OnSingleClickListener;

public class ReportFragment extends Fragment {
    /**
     * Public so the generated binding in this package can assign the four entry views.
     */
    public View reportKPI;
    public View reportOrder;

    public View reportGift;
    public View viewCountStock;

    private Customer customer;

    public static ReportFragment newInstance(Customer param) {
        ReportFragment fragment = new ReportFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        fragment.customer = param;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets onPrepareOptionsMenu run, so the activity's actions can be hidden here.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater
                .inflate(
                        R.layout.fragment_report,
                        container, false);
        ((MainActivity) getActivity()).txtTitle.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).txtTitle.setText("Báo cáo");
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
        // Attaches the click handlers below; until this runs, the entries do not respond. The
        // returned unbinder is not kept.
        ButterKnife.bind(this, v);
        return v;
    }

    /**
     * Package-private so ReportFragment_ViewBinding, in the same package, can call it from its
     * click listener.
     */
    void onReportKPISelected() {
        ((MainActivity) getActivity()).onResultSelected("0", customer);
    }

    void onReportOrderSelected() {
        ((MainActivity) getActivity()).onReportSaleSelected(customer);
    }

    /**
     * Wired to the gift entry but empty, so tapping it does nothing.
     */
    void onReportGiftSelected() {
    }

    void onCountStockSelected() {
        ((MainActivity) getActivity()).onReportCountStockSelected(customer);
    }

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
