/*
 * Builds the report page inside MainActivity. It resets the activity's shared header, step view,
 * info view, bottom bar and back control, and wires a single-click handler that hands the van-sale
 * stock report to MainActivity. It also fills a ViewPager with three report fragments whose tabs
 * are drawn by a TabLayout. The options menu is enabled in onCreate so onPrepareOptionsMenu runs
 * and hides the activity's actions. onResume marks the page's tab in the bottom bar each time the
 * page comes back to the front.
 */
package com.evroro.aiwadopgms.ux.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.evroro.aiwadopgms.MainActivity;
import com.evroro.aiwadopgms.R;
import com.evroro.aiwadopgms.interfaces.OnSingleClickListener;
import com.evroro.aiwadopgms.ux.adapter.ViewPagerAdapter;

/**
 * The bottom bar's report page: the reports that need no customer as tabs under the page's header,
 * and the van-sale stock report, which opens as its own screen.
 */
public class ReportHomeFragment extends Fragment {

    /**
     * An empty arguments Bundle is attached, so getArguments() on this fragment returns a Bundle
     * rather than null.
     */
    public static ReportHomeFragment newInstance() {
        ReportHomeFragment fragment = new ReportHomeFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the framework does not call onPrepareOptionsMenu for this fragment, and the
        // actions hidden there would stay visible.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report_home, container, false);
        // The host must be MainActivity or this cast throws ClassCastException. The views set
        // below are fields of that activity, shared across pages, so this page sets each one
        // itself rather than keeping what the last page left.
        MainActivity activity = (MainActivity) getActivity();
        activity.txtTitle.setVisibility(View.VISIBLE);
        activity.txtTitle.setText("Báo cáo");
        activity.viewStep.setVisibility(View.INVISIBLE);
        activity.viewInfo.setVisibility(View.GONE);
        activity.bottomBar.setVisibility(View.VISIBLE);
        activity.toolbar.setVisibility(View.VISIBLE);
        activity.navigationBack.setVisibility(View.GONE);
        // Drops any click handler left on the back area, matching the back arrow hidden just
        // above.
        activity.layout_back.setOnClickListener(null);
        // The single-click listener lets quick repeated taps open the stock report screen only
        // once.
        view.findViewById(R.id.view_stock_vansale).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                ((MainActivity) getActivity()).onReportStockVanSaleSelected();
            }
        });

        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        // The count-stock and sale reports get null, meaning no customer. The second argument of
        // each addFrag becomes the tab title, in this order.
        adapter.addFrag(ReportCountStockFragment.newInstance(null), "Đếm tồn kho");
        adapter.addFrag(ReportCheckNuFragment.newInstance(), "Người dùng mới");
        adapter.addFrag(ReportSaleFragment.newInstance(null), "Đơn hàng");
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager_report);
        // A limit equal to the page count (3) keeps all three report fragments alive while
        // swiping, so none is destroyed and rebuilt.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        viewPager.setAdapter(adapter);
        ((TabLayout) view.findViewById(R.id.tabs_report)).setupWithViewPager(viewPager);
        return view;
    }

    @Override
    public void onResume() {
        // selectTab(4) runs on every resume, including the return from the van-sale screen, so the
        // bottom bar shows this page's tab again.
        super.onResume();
        ((MainActivity) getActivity()).selectTab(4);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Each of these six actions is hidden while the report page is shown.
        menu.findItem(R.id.action_add_customer).setVisible(false);
        menu.findItem(R.id.action_refresh).setVisible(false);
        menu.findItem(R.id.action_setting).setVisible(false);
        menu.findItem(R.id.action_edit).setVisible(false);
        menu.findItem(R.id.action_delete).setVisible(false);
        menu.findItem(R.id.action_synced).setVisible(false);
    }
}
