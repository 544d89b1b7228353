/*
 * Adds a pull-to-refresh sync and a check-in button to the inherited customer list. The tapped
 * customer is kept in a field rather than in the view, so when the view is rebuilt (after the
 * sync, or on return from another screen) the button is shown for it again. Check-in fills the
 * customer's shift from today's RouteDetail row before MainActivity opens the info screen.
 */
package com.evroro.aiwadopgms.ux.fragment;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evroro.aiwadopgms.MainActivity;
import com.evroro.aiwadopgms.R;
import com.evroro.aiwadopgms.database.Database;
import com.evroro.aiwadopgms.entities.Customer;
import com.evroro.aiwadopgms.interfaces.SyncInterface;
import com.evroro.aiwadopgms.utils.Utils;
import com.evroro.aiwadopgms.ux.dialog.ProgressSyncDialog;

/**
 * The sale route list: the day's route customers as ListCustomerForSeeFragment shows them;
 * pulling the list down runs the daily sync, and the list reloads when the sync ends. A tapped
 * customer can be checked in with the button below the list, which opens its info screen.
 */
public class ListCustomerFragment extends ListCustomerForSeeFragment implements SwipeRefreshLayout.OnRefreshListener, SyncInterface {

    @BindView(R.id.swipe)
    public SwipeRefreshLayout swipe;

    @BindView(R.id.btn_checkin)
    public Button btnCheckIn;

    private Customer selected;

    public static ListCustomerFragment newInstance() {
        ListCustomerFragment fragment = new ListCustomerFragment();
        fragment.code = "1";
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent inflates and fills the list; only then are the swipe layout and the button
        // bound on that same view.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);
        swipe.setEnabled(true);
        swipe.setOnRefreshListener(this);
        if (selected != null) {
            onCustomerSelected(selected);
        }
        return view;
    }

    @Override
    public void onRefresh() {
        // The pull spinner stops at once, and the sync dialog shows the progress instead.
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
        // Detaching and attaching the same fragment rebuilds its view, so the list is read again
        // and the kept selection is restored.
        getFragmentManager().beginTransaction().detach(this).attach(this).commit();
    }

    @Override
    protected void onCustomerSelected(Customer item) {
        selected = item;
        btnCheckIn.setText("Check in: " + item.getCode() + " - " + item.getCustName());
        btnCheckIn.setVisibility(View.VISIBLE);
    }

    void onBtnCheckInSelected() {
        selected.setVisible(true);
        setShift(selected);
        ((MainActivity) getActivity()).onCustomerInfoSelected(selected);
    }

    /** The first shift that today's route visit of the customer is planned in, else shift 1. */
    private void setShift(Customer customer) {
        String shift = "1";
        SQLiteDatabase db = Database.initDatabase(getActivity(), "dmsapollo.db");
        try {
            Cursor cursor = db.rawQuery("SELECT Shift1, Shift2, Shift3 FROM RouteDetail WHERE Code = ? "
                    + "AND strftime('%Y-%m-%d', VisitDate) = ? LIMIT 1", new String[]{customer.getCode(), Utils.getCurrentDay()});
            // moveToFirst is called on every pass, so with no row for today the loop never runs
            // and the shift stays "1". Going from Shift3 down to Shift1, each flag equal to "1"
            // overwrites the result, so the lowest planned shift wins: flags "0", "1", "1" give
            // "3", then "2", and the result is "2".
            for (int i = 2; i >= 0 && cursor.moveToFirst(); i--) {
                shift = "1".equals(cursor.getString(i)) ? String.valueOf(i + 1) : shift;
            }
            cursor.close();
        } finally {
            db.close();
        }
        // Shift 2, for example, becomes code "CA2" and name "Ca 2".
        customer.setShiftCode("CA" + shift);
        customer.setShiftName("Ca " + shift);
    }
}
