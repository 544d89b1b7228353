/*
 * All lot data lives in the shared lot list of GlobaDataHolder; getLotList filters it by this
 * product's code each time it is called. Adding or deleting a lot changes the shared list and then
 * calls setData, which refills the adapter with a new filtered copy. A date change edits the lot
 * object itself, which is also in the shared list, so notifyDataSetChanged alone redraws it. The
 * adapter is built in onCreate, before initView attaches it to the list view in onCreateView. Each
 * view creation also resets the activity's title, bars and back button.
 */
package com.evroro.aiwadopgms.ux.fragment;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.evroro.aiwadopgms.GlobaDataHolder;
import com.evroro.aiwadopgms.MainActivity;
import com.evroro.aiwadopgms.R;
import com.evroro.aiwadopgms.entities.StockProduct;
import com.evroro.aiwadopgms.interfaces.EndDateInterface;
import com.evroro.aiwadopgms.interfaces.OnSingleClickListener;
import com.evroro.aiwadopgms.utils.MsgUtils;
import com.evroro.aiwadopgms.ux.adapter.CheckEndDateRecycleviewAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Lots and expiry dates of one counted product: its lots in the shared lot list, a lot added with
 * its quantity and expiry date, a date changed, a lot deleted. The lots go with the count's upload.
 */
public class CheckEndDateFragment extends Fragment {
    /**
     * Set only by newInstance, through a field rather than the arguments bundle.
     */
    private StockProduct stockProduct;
    private TextView tvCode, tvName, tvQty, tvDate;
    private EditText edtQty;
    private RecyclerView rcvDate;
    private CheckEndDateRecycleviewAdapter adapter;

    /**
     * The product is kept only in a field, as ReportEndDateFragment keeps it.
     */
    public static CheckEndDateFragment newInstance(StockProduct product) {
        CheckEndDateFragment fragment = new CheckEndDateFragment();
        fragment.setArguments(new Bundle());
        fragment.stockProduct = product;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The row callbacks capture adapter, which is already assigned by the time a row can be
        // tapped.
        adapter = new CheckEndDateRecycleviewAdapter(getActivity(), new EndDateInterface() {
            @Override
            public void onDateSelected(final StockProduct.Lot lot) {
                pickDate(lot.getExpireDate(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // The picked date is stored as zero-padded yyyy-MM-dd on the same object
                        // the shared list holds, so no list update is needed.
                        lot.setExpireDate(date(year, month, day));
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onDeleteSelected(StockProduct.Lot lot) {
                // List.remove(Object) drops the first element equal to the lot; setData then
                // rebuilds the rows, because the adapter holds its own copy.
                GlobaDataHolder.getGlobaDataHolder().getProductLotList().remove(lot);
                setData();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity's title is set, the bottom bar and info view hidden, and the toolbar and
        // back arrow shown; back runs the activity's own back handling.
        View v = inflater.inflate(R.layout.fragment_report_check_end_date, container, false);
        ((MainActivity) getActivity()).txtTitle.setText("Hạn sử dụng");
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
        // initView must run before the texts are set, because it assigns the views used below.
        initView(v);
        tvCode.setText(stockProduct.getProductCode());
        tvName.setText(stockProduct.getProductName());
        tvQty.setText(stockProduct.getQty());
        setData();
        return v;
    }

    private void initView(View view) {
        tvCode = (TextView) view.findViewById(R.id.tv_code);
        tvName = (TextView) view.findViewById(R.id.tv_name);
        tvQty = (TextView) view.findViewById(R.id.tv_stock);
        tvDate = (TextView) view.findViewById(R.id.tv_expired_date);
        edtQty = (EditText) view.findViewById(R.id.edt_qty);
        rcvDate = (RecyclerView) view.findViewById(R.id.rcv_date);
        // The list view is attached to the adapter built in onCreate, so rows and callbacks are
        // ready at once.
        rcvDate.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rcvDate.setAdapter(adapter);
        // The row for adding a lot is hidden in the layout until this call makes it visible.
        view.findViewById(R.id.view_add_lot).setVisibility(View.VISIBLE);
        // Tapping the date opens a picker on the date already shown, or on today when the field is
        // empty.
        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate(tvDate.getText().toString(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        tvDate.setText(date(year, month, day));
                    }
                });
            }
        });
        view.findViewById(R.id.btn_add).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                addLot();
            }
        });
    }

    private void setData() {
        adapter.addList(getLotList());
        adapter.notifyDataSetChanged();
    }

    private void addLot() {
        String qty = edtQty.getText().toString().trim();
        String expireDate = tvDate.getText().toString();
        // Both fields are required: a quantity with no date, or a date with no quantity, shows a
        // message and adds nothing.
        if (TextUtils.isEmpty(qty) || TextUtils.isEmpty(expireDate)) {
            MsgUtils.showToast(getActivity(), MsgUtils.TOAST_TYPE_MESSAGE, "Vui lòng nhập số lượng và hạn sử dụng", MsgUtils.ToastLength.LONG);
            return;
        }
        // A lot entered here has no QR code; its id follows the highest id of the product's lots.
        int lotID = 0;
        // Only ids made of digits count: for lots "1", "3" and "A" the maximum is 3, so the new
        // lot gets "4"; with no numeric ids it gets "1".
        for (StockProduct.Lot lot : getLotList()) {
            // The empty check is needed because isDigitsOnly returns true for an empty string,
            // which parseInt would reject.
            if (!TextUtils.isEmpty(lot.getLotID()) && TextUtils.isDigitsOnly(lot.getLotID())) {
                lotID = Math.max(lotID, Integer.parseInt(lot.getLotID()));
            }
        }
        StockProduct.Lot lot = new StockProduct.Lot();
        lot.setLotID(String.valueOf(lotID + 1));
        lot.setProductCode(stockProduct.getProductCode());
        lot.setProductName(stockProduct.getProductName());
        lot.setQrCode("");
        lot.setQty(qty);
        lot.setUnit(stockProduct.getDvt());
        lot.setExpireDate(expireDate);
        // Adding to the shared list, not the adapter, keeps the lot with the product's others when
        // the list is filtered again.
        GlobaDataHolder.getGlobaDataHolder().getProductLotList().add(lot);
        // Both inputs are cleared so the next lot starts from empty fields, which addLot requires
        // to be refilled.
        edtQty.setText("");
        tvDate.setText("");
        setData();
    }

    /**
     * Opens a date picker on the given yyyy-MM-dd date, or on today when there is none.
     */
    private void pickDate(String current, DatePickerDialog.OnDateSetListener listener) {
        Calendar calendar = Calendar.getInstance();
        // The pattern accepts a yyyy-MM-dd start followed by any text, such as a time part;
        // anything else leaves the calendar at today.
        if (current != null && current.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
            // Calendar months start at 0, so the two-digit month is lowered by one; date() adds
            // the one back.
            calendar.set(Integer.parseInt(current.substring(0, 4)), Integer.parseInt(current.substring(5, 7)) - 1,
                    Integer.parseInt(current.substring(8, 10)));
        }
        new DatePickerDialog(getActivity(), listener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private static String date(int year, int month, int day) {
        // Locale.US keeps Western digits. A picker month of 0 becomes "01", and a day of 5 becomes
        // "05".
        return String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day);
    }

    /**
     * The lots in the shared lot list whose product code is this product's, ignoring case.
     */
    private List<StockProduct.Lot> getLotList() {
        // A new list is returned on each call, so callers can hold it while the shared list
        // changes.
        List<StockProduct.Lot> lots = new ArrayList<>();
        for (StockProduct.Lot lot : GlobaDataHolder.getGlobaDataHolder().getProductLotList()) {
            if (lot.getProductCode().equalsIgnoreCase(stockProduct.getProductCode())) {
                lots.add(lot);
            }
        }
        return lots;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Showing the menu is enabled in onCreate; every action in the activity's toolbar is
        // hidden on this screen.
        menu.findItem(R.id.action_add_customer).setVisible(false);
        menu.findItem(R.id.action_refresh).setVisible(false);
        menu.findItem(R.id.action_setting).setVisible(false);
        menu.findItem(R.id.action_edit).setVisible(false);
        menu.findItem(R.id.action_delete).setVisible(false);
        menu.findItem(R.id.action_synced).setVisible(false);
    }
}
