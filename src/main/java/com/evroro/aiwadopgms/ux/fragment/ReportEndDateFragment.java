/*
 * Shows one stock product's code, name and quantity, and lists its lots in a vertical list. The
 * product comes from newInstance; onCreateView sets MainActivity's shared toolbar, binds the views
 * through ButterKnife, then fills the labels and the adapter from that product. The adapter's lot
 * callbacks do nothing, so the list is display-only. getLotList picks from the global lot list the
 * lots whose product code matches this product's, ignoring case.
 */
package com.evroro.aiwadopgms.ux.fragment;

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
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evroro.aiwadopgms.GlobaDataHolder;
import com.evroro.aiwadopgms.MainActivity;
import com.evroro.aiwadopgms.R;
import com.evroro.aiwadopgms.SettingsMy;
import com.evroro.aiwadopgms.entities.StockProduct;
import com.evroro.aiwadopgms.entities.User;
import com.evroro.aiwadopgms.interfaces.EndDateInterface;
import com.evroro.aiwadopgms.interfaces.OnSingleClickListener;
import com.evroro.aiwadopgms.ux.adapter.CheckEndDateRecycleviewAdapter;

import java.util.ArrayList;
import java.util.List;

public class ReportEndDateFragment extends Fragment {
    private StockProduct stockProduct;
    /**
     * Public because ButterKnife's generated binding assigns these fields directly from outside
     * the class.
     */
    public TextView tvCode, tvName, tvQty;
    public RecyclerView rcvDate;
    private CheckEndDateRecycleviewAdapter adapter;
    private User user;
    private int lotID = 0;

    public static ReportEndDateFragment newInstance(StockProduct product) {
        ReportEndDateFragment fragment = new ReportEndDateFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        fragment.stockProduct = product;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        user = SettingsMy.getActiveUser(getContext());
        // Both lot callbacks are empty, so tapping or deleting a lot has no effect on this screen.
        adapter = new CheckEndDateRecycleviewAdapter(getActivity(), new EndDateInterface() {
            @Override
            public void onDateSelected(StockProduct.Lot lot) {
            }

            @Override
            public void onDeleteSelected(StockProduct.Lot lot) {
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater
                .inflate(
                        R.layout.fragment_report_check_end_date,
                        container, false);
        ((MainActivity) getActivity()).txtTitle.setText("Hàng cận date");
        ((MainActivity) getActivity()).bottomBar.setVisibility(View.GONE);
        ((MainActivity) getActivity()).toolbar.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).navigationBack.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).viewInfo.setVisibility(View.GONE);
        ((MainActivity) getActivity()).layout_back.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                ((MainActivity) getActivity()).onBackPressed();
            }
        });
        // Binding must come first: setData writes into the views that initView's ButterKnife call
        // assigns.
        initView(v);
        setData();
        return v;
    }

    private void setData() {
        // A null product leaves the labels as laid out and the list empty.
        if (stockProduct != null) {
            tvCode.setText(stockProduct.getProductCode());
            tvName.setText(stockProduct.getProductName());
            tvQty.setText(stockProduct.getQty());
            adapter.addList(stockProduct.getList());
            adapter.notifyDataSetChanged();
        }
    }

    private void initView(View view) {
        // Finds ReportEndDateFragment_ViewBinding and fills the four public view fields; it throws
        // if a required view is absent.
        ButterKnife.bind(this, view);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        manager.setAutoMeasureEnabled(true);
        rcvDate.setLayoutManager(manager);
        rcvDate.setItemAnimator(new DefaultItemAnimator());
        rcvDate.setHasFixedSize(true);
        rcvDate.setAdapter(adapter);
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

    /**
     * Matches on product code ignoring case: a lot coded "AB12" is kept for product "ab12". An
     * empty global list gives an empty result, and stockProduct must be non-null.
     */
    public List<StockProduct.Lot> getLotList() {
        List<StockProduct.Lot> selectedlotNoList = new ArrayList<>();
        for (StockProduct.Lot lot : GlobaDataHolder.getGlobaDataHolder().getProductLotList()) {
            if (lot.getProductCode().equalsIgnoreCase(stockProduct.getProductCode())) {
                selectedlotNoList.add(lot);
            }
        }
        return selectedlotNoList;
    }
}
