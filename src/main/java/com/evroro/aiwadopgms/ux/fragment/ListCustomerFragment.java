package com.evroro.aiwadopgms.ux.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evroro.aiwadopgms.R;
import com.evroro.aiwadopgms.interfaces.SyncInterface;
import com.evroro.aiwadopgms.ux.dialog.ProgressSyncDialog;

/**
 * The sale route list: the day's route customers as ListCustomerForSeeFragment shows them;
 * pulling the list down runs the daily sync, and the list reloads when the sync ends.
 */
public class ListCustomerFragment extends ListCustomerForSeeFragment implements SwipeRefreshLayout.OnRefreshListener, SyncInterface {

    @BindView(R.id.swipe)
    public SwipeRefreshLayout swipe;

    @BindView(R.id.btn_checkin)
    public Button btnCheckIn;

    public static ListCustomerFragment newInstance() {
        ListCustomerFragment fragment = new ListCustomerFragment();
        fragment.code = "1";
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);
        swipe.setEnabled(true);
        swipe.setOnRefreshListener(this);
        return view;
    }

    @Override
    public void onRefresh() {
        swipe.setRefreshing(false);
        ProgressSyncDialog.newInstance(this).show(getFragmentManager(), ProgressSyncDialog.class.getSimpleName());
    }

    @Override
    public void onSyncSuccess() {
        reload();
    }

    @Override
    public void onSyncFail() {
        reload();
    }

    private void reload() {
        getFragmentManager().beginTransaction().detach(this).attach(this).commit();
    }

    void onBtnCheckInSelected() {
    }
}
