/*
 * Lists the product lots held in the app-wide GlobaDataHolder in a vertical RecyclerView, and sets
 * MainActivity's toolbar to a titled page with a back control and no bottom bar or home icon. The
 * adapter is built once in onCreate; each onCreateView binds the RecyclerView, attaches the
 * adapter and then loads the list into it.
 */
package com.evroro.aiwadopgms.ux.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.evroro.aiwadopgms.GlobaDataHolder;
import com.evroro.aiwadopgms.MainActivity;
import com.evroro.aiwadopgms.R;
import com.evroro.aiwadopgms.interfaces.OnSingleClickListener;
import com.evroro.aiwadopgms.ux.adapter.ViewProductScanRecycleviewAdapter;

public class ViewProductScanFragment extends Fragment {
    public ViewProductScanFragment() {
    }

    public static ViewProductScanFragment newInstance() {
        Bundle args = new Bundle();
        ViewProductScanFragment fragment = new ViewProductScanFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Created here rather than in onCreateView, so one adapter instance serves every view this
        // fragment instance creates.
        adapter = new ViewProductScanRecycleviewAdapter(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_view_product_scan, container, false);
        ((MainActivity) getActivity()).toolbar.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).txtTitle.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).txtTitle.setText("Danh sách sản phẩm");
        ((MainActivity) getActivity()).icon_home.setVisibility(View.GONE);
        ((MainActivity) getActivity()).bottomBar.setVisibility(View.GONE);
        ((MainActivity) getActivity()).toolbar.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).navigationBack.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).layout_back.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                ((MainActivity) getActivity()).onBackPressed();
            }
        });
        // initView must run first: it binds rcvProduct, which is null before ButterKnife.bind.
        initView(view);
        setData();
        return view;
    }

    private void setData() {
        // Pulls the product lot list from the shared holder and refreshes the whole list with
        // notifyDataSetChanged.
        adapter.addList(GlobaDataHolder.getGlobaDataHolder().getProductLotList());
        adapter.notifyDataSetChanged();
    }

    private void initView(View view) {
        ButterKnife.bind(this, view);
        LinearLayoutManager layoutManagerServiceCategory;
        layoutManagerServiceCategory = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // Auto-measure lets the RecyclerView size itself to its content, for example inside a
        // wrap_content parent.
        layoutManagerServiceCategory.setAutoMeasureEnabled(true);
        rcvProduct.setLayoutManager(layoutManagerServiceCategory);
        rcvProduct.setItemAnimator(new DefaultItemAnimator());
        // Fixed size tells the RecyclerView that item changes do not alter its own dimensions, so
        // it skips relaying itself out on adapter updates.
        rcvProduct.setHasFixedSize(true);
        rcvProduct.setAdapter(adapter);

    }

    /**
     * Hides six action items; each id must exist in the menu, since findItem returns null
     * otherwise.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menu.findItem(R.id.action_add_customer).setVisible(false);
        menu.findItem(R.id.action_refresh).setVisible(false);
        menu.findItem(R.id.action_setting).setVisible(false);
        menu.findItem(R.id.action_edit).setVisible(false);
        menu.findItem(R.id.action_delete).setVisible(false);
        menu.findItem(R.id.action_synced).setVisible(false);
    }

    /**
     * Filled by ViewProductScanFragment_ViewBinding during ButterKnife.bind and set to null on
     * unbind.
     */
    public RecyclerView rcvProduct;
    private ViewProductScanRecycleviewAdapter adapter;

}
