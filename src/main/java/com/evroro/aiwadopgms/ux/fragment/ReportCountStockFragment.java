/*
 * Hosts three CountStockVieweViaFragment pages in tabs, created with the mode strings "0", "1" and
 * "2" and the same customer. The host toolbar is changed to a back-navigable report title only
 * when a customer was given. The view pager must be found in initView before setViewPager attaches
 * the adapter and links the tabs.
 */
package com.evroro.aiwadopgms.ux.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.evroro.aiwadopgms.MainActivity;
import com.evroro.aiwadopgms.R;
import com.evroro.aiwadopgms.entities.Customer;
import com.evroro.aiwadopgms.interfaces.OnSingleClickListener;
import com.evroro.aiwadopgms.ux.adapter.ViewPagerAdapter;

public class ReportCountStockFragment extends Fragment {
    private ViewPagerAdapter adapter;
    private ViewPager viewPager;
    private TabLayout tab;

    private Customer customer;
    //Instantiates com.evroro.aiwadopgms.ux.fragment with arguments
    public static ReportCountStockFragment newInstance(Customer customer) {
        ReportCountStockFragment fragment = new ReportCountStockFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        // Held only as a field. It may be null, and then the toolbar is left unchanged and the
        // pages receive null.
        fragment.customer = customer;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_report_count_stock, container, false);
        initView(rootView);
        setViewPager();
        return rootView;
    }

    private void setViewPager() {
        // Uses the child fragment manager so the pages belong to this fragment rather than the
        // activity.
        adapter = new ViewPagerAdapter(getChildFragmentManager());
        // The first argument selects the page's mode, and the second is the tab title shown by the
        // TabLayout.
        adapter.addFrag(CountStockVieweViaFragment.newInstance("0",customer), "Theo ngày");
        adapter.addFrag(CountStockVieweViaFragment.newInstance("1",customer), "Theo tuần");
        adapter.addFrag(CountStockVieweViaFragment.newInstance("2",customer), "Theo tháng");
        viewPager.setAdapter(adapter);
        // Must follow setAdapter, because setupWithViewPager builds its tabs from the adapter's
        // page titles.
        tab.setupWithViewPager(viewPager);
    }

    private void initView(View view) {
        if (customer != null) {
            ((MainActivity) getActivity()).txtTitle.setText("Báo cáo đếm tồn kho");
            ((MainActivity) getActivity()).icon_home.setVisibility(View.GONE);
            ((MainActivity) getActivity()).viewInfo.setVisibility(View.GONE);
            ((MainActivity) getActivity()).viewStep.setVisibility(View.INVISIBLE);
            ((MainActivity) getActivity()).toolbar.setVisibility(View.VISIBLE);
            ((MainActivity) getActivity()).navigationBack.setVisibility(View.VISIBLE);
            ((MainActivity) getActivity()).layout_back.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    ((MainActivity) getActivity()).onBackPressed();
                }
            });
        }
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // A limit of 2 keeps both neighbours of any page alive, so all three pages stay created
        // while switching tabs.
        viewPager.setOffscreenPageLimit(2);
        tab = (TabLayout) view.findViewById(R.id.tabs);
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
