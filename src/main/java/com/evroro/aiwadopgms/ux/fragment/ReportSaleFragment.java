/*
 * Shows three order-report pages for one customer as tabs in a ViewPager, and while that customer
 * is set it retitles the shared MainActivity toolbar and wires its back button. onCreateView
 * inflates the layout, then initView finds the pager and tabs before setViewPager fills them, so
 * both views must exist before the adapter is attached. The customer comes in through newInstance
 * and is passed unchanged to every child page. onPrepareOptionsMenu hides six activity menu items
 * while this screen is shown.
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
import com.evroro.aiwadopgms.entities.Customer;
import com.evroro.aiwadopgms.interfaces.OnSingleClickListener;
import com.evroro.aiwadopgms.ux.adapter.ViewPagerAdapter;
import com.evroro.aiwadopgms.ux.fragment.report_sale.OrderInDayFragment;

public class ReportSaleFragment extends Fragment {

    private ViewPager viewPager;
    private TabLayout tab;
    private ViewPagerAdapter adapter;

    /**
     * Customer whose orders the pages report; it is set only by newInstance and may be null, in
     * which case initView leaves the activity toolbar untouched.
     */
    private Customer customer;


    public ReportSaleFragment() {
        // Required empty public constructor
    }


    /**
     * Builds the fragment with an empty argument Bundle; the customer is kept only in the instance
     * field, not in the arguments.
     */
    public static ReportSaleFragment newInstance(Customer customer) {
        ReportSaleFragment fragment = new ReportSaleFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        fragment.customer = customer;

        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onPrepareOptionsMenu below is never called for this fragment.
        setHasOptionsMenu(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_report_sale, container, false);
        // initView must run first because setViewPager uses the viewPager and tab fields that it
        // assigns.
        initView(view);
        setViewPager();
        return view;
    }


    private void setViewPager() {
        // The child fragment manager is used because the pages live inside this fragment.
        adapter = new ViewPagerAdapter(getChildFragmentManager());
        // Page order fixes tab order: type "0" for the day, "1" for the week and "2" for the
        // month, each with the same customer.
        adapter.addFrag(OrderInDayFragment.newInstance("0", this.customer), "ĐH trong ngày");
        adapter.addFrag(OrderInDayFragment.newInstance("1", this.customer), "ĐH trong tuần");
        adapter.addFrag(OrderInDayFragment.newInstance("2", this.customer), "ĐH trong tháng");

        viewPager.setAdapter(adapter);
        // Linking the tabs after setAdapter lets TabLayout take its three titles from the adapter.
        tab.setupWithViewPager(viewPager);
    }


    private void initView(View view) {
        // The toolbar changes apply only when a customer was given, and the getActivity() casts
        // require the host to be a MainActivity.
        if (customer != null) {
            ((MainActivity) getActivity()).txtTitle.setText("Báo cáo đơn hàng");
            ((MainActivity) getActivity()).icon_home.setVisibility(View.GONE);
            ((MainActivity) getActivity()).viewInfo.setVisibility(View.GONE);
            ((MainActivity) getActivity()).viewStep.setVisibility(View.INVISIBLE);

            ((MainActivity) getActivity()).toolbar.setVisibility(View.VISIBLE);
            ((MainActivity) getActivity()).navigationBack.setVisibility(View.VISIBLE);
            ((MainActivity) getActivity()).layout_back.setOnClickListener(new OnSingleClickListener() {
                // Back is routed to the activity's onBackPressed, the same call the system back
                // key makes.
                @Override
                public void onSingleClick(View v) {
                    ((MainActivity) getActivity()).onBackPressed();
                }
            });
        }

        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // A limit of 2 keeps two pages on each side alive, so with three pages every page stays
        // loaded and switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(2);
        tab = (TabLayout) view.findViewById(R.id.tabs);
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Each listed item is hidden every time the menu is prepared; each id must be in the
        // activity's menu, because findItem returns null for a missing id.
        menu.findItem(R.id.action_add_customer).setVisible(false);
        menu.findItem(R.id.action_refresh).setVisible(false);
        menu.findItem(R.id.action_setting).setVisible(false);
        menu.findItem(R.id.action_edit).setVisible(false);
        menu.findItem(R.id.action_delete).setVisible(false);
        menu.findItem(R.id.action_synced).setVisible(false);
    }

}
