/*
 * Lets the user pick gift quantities for a customer's consumer within a point budget, then writes
 * the chosen gifts into the local database as promotion lines of the current order.
 * ConsumerPresenter supplies the gift rows, and ChooseGiftRecycleviewAdapter shows them. Each
 * quantity the adapter reports goes through addQtyToList, which checks the cost against totalPoint
 * before it changes the gift list held by GlobaDataHolder. That shared list is the state that
 * updatePoint reads for the running total and that InsertToOrderDetailLocal reads when saving.
 * Confirming first deletes the order's earlier promotion lines, then inserts the current list and
 * navigates back.
 */
package com.evroro.aiwadopgms.ux.fragment;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.evroro.aiwadopgms.GlobaDataHolder;
import com.evroro.aiwadopgms.MainActivity;
import com.evroro.aiwadopgms.R;
import com.evroro.aiwadopgms.SettingsMy;
import com.evroro.aiwadopgms.database.Database;
import com.evroro.aiwadopgms.entities.Consumer;
import com.evroro.aiwadopgms.entities.Customer;
import com.evroro.aiwadopgms.entities.ProductGift;
import com.evroro.aiwadopgms.entities.SaveData;
import com.evroro.aiwadopgms.entities.User;
import com.evroro.aiwadopgms.interfaces.GiftInterface;
import com.evroro.aiwadopgms.interfaces.OnSingleClickListener;
import com.evroro.aiwadopgms.interfaces.PopupInterface;
import com.evroro.aiwadopgms.presenter.ConsumerPresenter;
import com.evroro.aiwadopgms.utils.Utils;
import com.evroro.aiwadopgms.ux.adapter.ChooseGiftRecycleviewAdapter;
import com.evroro.aiwadopgms.ux.dialog.WarnDialog;

import java.util.List;

/**
 * Receives gift results through the ConsumerPresenter.ViewConsummerGift callbacks onListGift and
 * onListGiftError.
 */
public class ChooseGiftFragment extends Fragment implements ConsumerPresenter.ViewConsummerGift {

    private Customer customer;
    private Consumer consumer;
    public TextView tvTotal;
    public TextView tvPhone;
    public TextView tvName;
    public TextView tvProvince;
    public RecyclerView rcvGift;
    public Button btnConfirm;
    private ChooseGiftRecycleviewAdapter adapter;
    private ProgressDialog progressDialog;
    private ConsumerPresenter presenter;
    private User user;
    private SaveData saveData;
    /**
     * Point budget handed in by newInstance; any selection whose total cost exceeds it is
     * rejected, and it is the figure shown after the slash in tvTotal.
     */
    private float totalPoint = 0;
    /**
     * Order code read from SaveData in initView; it keys the delete of old promotion lines and
     * fills the OrderCode column of every inserted row.
     */
    private String orderCode;

    /**
     * The three values are stored directly in fields; the attached Bundle stays empty, so none of
     * them is carried in the fragment arguments.
     */
    public static ChooseGiftFragment newInstance(Customer customer, Consumer consumer, float totalPoint) {
        ChooseGiftFragment fragment = new ChooseGiftFragment();

        Bundle b = new Bundle();
        fragment.setArguments(b);
        fragment.customer = customer;
        fragment.consumer = consumer;
        fragment.totalPoint = totalPoint;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

// Register to get option menu events
        setHasOptionsMenu(true);
        // The active user is sent with the gift request, and SaveData later supplies the order
        // code in initView.
        user = SettingsMy.getActiveUser(getContext());
        saveData = SettingsMy.getSaveData();
        progressDialog = Utils.generateProgressDialog(getActivity(), false);
        presenter = new ConsumerPresenter(this, getActivity());
        // The adapter reports each quantity edit as a ProductGift, which is checked against the
        // point budget before it reaches the shared list.
        adapter = new ChooseGiftRecycleviewAdapter(getActivity(), new GiftInterface() {
            @Override
            public void onQty(ProductGift gift) {

                addQtyToList(gift);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_choose_gift, container, false);
        ((MainActivity) getActivity()).txtTitle.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).txtTitle.setText("Tặng quà");
        ((MainActivity) getActivity()).bottomBar.setVisibility(View.GONE);
        ((MainActivity) getActivity()).icon_home.setVisibility(View.GONE);
        ((MainActivity) getActivity()).toolbar.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).navigationBack.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).layout_back.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                ((MainActivity) getActivity()).onBackPressed();
            }
        });

        // Views must be bound before setData and updatePoint write to the text fields, so initView
        // has to run first.
        initView(view);
        setData(consumer);
        // The answer arrives later through onListGift or onListGiftError, which close the dialog
        // shown here; updatePoint meanwhile totals whatever the shared list already holds.
        loadGift();
        updatePoint();
        return view;
    }

    private void loadGift() {
        if (progressDialog != null) {
            progressDialog.show();
        }
        presenter.receivedGetGift(user, customer.getCode());
    }

    private void setData(Consumer consumer) {
        // A null consumer leaves the name, project code and phone fields as the layout defines
        // them.
        if (consumer == null) {
            return;
        }
        tvName.setText(consumer.getCustName());
        tvProvince.setText(consumer.getProjectCode());
        tvPhone.setText(consumer.getPhone());
    }

    /**
     * Sums qty times promotion over the shared list and shows it against the budget. For example,
     * gifts of 2 × 50 and 1 × 30 give 130.0, shown as 130.0, a slash, and the budget with two
     * decimals in the default locale.
     */
    private void updatePoint() {
        double total = 0;
        for (ProductGift orderDetailProductWrapper : GlobaDataHolder.getGlobaDataHolder().getProductGiftList()) {
            double price = orderDetailProductWrapper.getQty() * orderDetailProductWrapper.getPromotion();
            total += price;
        }
        tvTotal.setText(total + " / " + String.format("%.2f", totalPoint));
    }

    private void initView(View view) {
        ButterKnife.bind(this, view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        layoutManager.setAutoMeasureEnabled(true);
        rcvGift.setLayoutManager(layoutManager);
        rcvGift.setItemAnimator(new DefaultItemAnimator());
        rcvGift.setHasFixedSize(true);
        rcvGift.setNestedScrollingEnabled(false);
        rcvGift.setAdapter(adapter);
        // The order code is needed by both deleteTable and InsertToOrderDetailLocal when the
        // confirm button is pressed.
        orderCode = saveData.getOrderCode();
    }

    /**
     * Hides the action items that do not apply on this screen.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Remove/show some items from menu
        menu.findItem(R.id.action_add_customer).setVisible(false);
        menu.findItem(R.id.action_refresh).setVisible(false);
        menu.findItem(R.id.action_setting).setVisible(false);
        menu.findItem(R.id.action_edit).setVisible(false);
        menu.findItem(R.id.action_delete).setVisible(false);
        menu.findItem(R.id.action_synced).setVisible(false);
    }

    @Override
    public void onListGift(List<ProductGift> result) {
        if (progressDialog != null) {
            progressDialog.cancel();
        }
        // A null result only closes the dialog; the adapter keeps what it showed before.
        if (result != null) {

            setGift(result);

        }
    }

    /**
     * A gift that arrives with a non-zero qty joins the shared list unless the list already holds
     * its code. The adapter always gets the full result.
     */
    private void setGift(List<ProductGift> result) {
        List<ProductGift> productGiftList = GlobaDataHolder.getGlobaDataHolder().getProductGiftList();
        for (ProductGift productGift : result) {
            if (productGift.getQty() != 0) {
                int count = 0;
                // Codes are compared ignoring case, so a gift whose code differs only in letter
                // case counts as already present.
                for (ProductGift gift : productGiftList) {
                    if (gift.getProductCode().equalsIgnoreCase(productGift.getProductCode())) {
                        count++;
                    }
                }
                if (count == 0) {
                    productGiftList.add(productGift);
                }
            }
        }
        adapter.addCart(result);
        adapter.notifyDataSetChanged();
    }

    private void addQtyToList(ProductGift productObject) {
        List<ProductGift> productGiftList = GlobaDataHolder.getGlobaDataHolder().getProductGiftList();
        // Cost of every other selected gift; entries with this gift's code are skipped so its old
        // quantity is not counted alongside the new one.
        double total = 0;
        for (ProductGift orderDetailProductWrapper : productGiftList) {
            if (!orderDetailProductWrapper.getProductCode().equalsIgnoreCase(productObject.getProductCode())) {
                double price = orderDetailProductWrapper.getQty() * orderDetailProductWrapper.getPromotion();
                total += price;
            }
        }
        // Adds this gift's new cost. For example, other gifts worth 180 plus 3 × 30 = 90 make 270,
        // which is rejected with a budget of 250 and accepted with 300.
        double price = productObject.getQty() * productObject.getPromotion();
        double priceResult = total + price;
        // On rejection only a warning is shown; the shared list keeps its previous quantities and
        // the total is not refreshed.
        if (priceResult > totalPoint) {
            WarnDialog.newInstance("Thông báo", "Không đủ điểm để đổi", new PopupInterface() {
                @Override
                public void yesOption() {

                }

                @Override
                public void noOption() {

                }

                @Override
                public void successDialog() {

                }

                @Override
                public void warnDialog() {

                }
            }).show(getFragmentManager(), WarnDialog.class.getSimpleName());
            return;
        }
        int count = 0;
        // Every entry with a matching code takes the new quantity; if none matched, the incoming
        // object itself is appended.
        for (ProductGift productWrapper : GlobaDataHolder.getGlobaDataHolder().getProductGiftList()) {
            if (productWrapper.getProductCode().equalsIgnoreCase(productObject.getProductCode())) {
                count++;
                productWrapper.setQty(productObject.getQty());
            }
        }
        if (count == 0) {
            GlobaDataHolder.getGlobaDataHolder().getProductGiftList().add(productObject);
        }
        // An entry set to zero is removed so the list keeps only gifts with a quantity; the loop
        // stops after the first removal, which keeps the index valid.
        for (int i = 0; i < productGiftList.size(); i++) {
            ProductGift productWrapper = productGiftList.get(i);
            if (productWrapper.getProductCode().equalsIgnoreCase(productObject.getProductCode())) {
                if (productWrapper.getQty() == 0) {
                    GlobaDataHolder.getGlobaDataHolder().getProductGiftList().remove(i);
                    break;
                }
            }
        }
        updatePoint();
    }

    /**
     * Writes each gift of the shared list as one row of PDA_Upload_OrderDetail inside a single
     * transaction, then returns to the previous screen whether or not the writes succeeded.
     */
    private void InsertToOrderDetailLocal() {
        SQLiteDatabase mDB = Database.initDatabase(getActivity(), "dmsapollo.db");
        mDB.beginTransactionNonExclusive();
        // Line number padded to five digits: 7 becomes 00007, 42 becomes 00042, 12345 stays 12345,
        // and from 100000 on the code grows past five digits.
        int i = 1;
        try {
            String Code = "";
            for (ProductGift data : GlobaDataHolder.getGlobaDataHolder().getProductGiftList()) {
                if (i >= 10000) {
                    Code = i + "";
                } else if (i >= 1000) {
                    Code = "0" + i;
                } else if (i >= 100) {
                    Code = "00" + i;
                } else if (i >= 10) {
                    Code = "000" + i;
                } else {
                    Code = "0000" + i;
                }

                ContentValues values = new ContentValues();
                values.put("Code", Code);
                values.put("OrderCode", orderCode);
                values.put("CpnyCode", customer.getCpnyCode());
                values.put("ProductCode", data.getProductCode());
                values.put("ProductName", data.getProductName());
                values.put("SF_ID", "");
                values.put("ProductType", data.getProducyType());
                values.put("ParentProductCode", "");
                values.put("Qty", data.getQty());
                values.put("QtyCS", "");
                values.put("QtyEA", "");
                values.put("Unit", data.getUnit());
                values.put("UnitRate", "");
                values.put("UnitMullDiv", "M");
                // Both price columns carry the gift's promotion value, the same per-unit figure
                // used in the point checks.
                values.put("Price", data.getPromotion());
                values.put("PriceManual", data.getPromotion());
                values.put("TaxAmt", "");
                values.put("TxbAmt", "");
                values.put("OrigAmt", "");
                values.put("Amount", "");
                values.put("FreeItem", "");
                values.put("TaxID", "");
                values.put("SiteCode", "");
                values.put("WhseLoc", "");
                values.put("DiscID", "");
                values.put("DiscSeq", "");
                values.put("LineDisc", "");
                values.put("LineDiscPercent", "");
                values.put("LineDiscManual", "");
                values.put("LineDiscManualAuto", "");
                values.put("LineDiscPercentManual", "");
                values.put("GroupDiscID", "");
                values.put("GroupDisc", "");
                values.put("GroupDiscSeq", "");
                values.put("GroupDiscManual", "");
                values.put("GroupDiscPercent", "");
                values.put("GroupDiscPercentManual", "");
                values.put("Note", "");
                values.put("DocDisc", "");
                values.put("DocDiscManual", "");
                values.put("DocDiscPercent", "");
                values.put("DocDiscID", "");
                values.put("DocDiscSeq", "");
                values.put("BottleCode", "");
                values.put("PalletCode", "");
                // Rows are marked with status C and isPromotion T; deleteTable finds the rows to
                // remove by that T flag together with the order code.
                values.put("Status", "C");
                values.put("isPromotion", "T");
                values.put("Consumer_SF_ID", consumer.getCode());
                values.put("Total", "");

                mDB.insert("PDA_Upload_OrderDetail", null, values);

                i++;
            }
            mDB.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
        } finally {

            // Runs on success and on failure alike: the database is closed and the fragment
            // navigates back.
            mDB.endTransaction();
            mDB.close();
            ((MainActivity) getActivity()).onBackPressed();
        }
    }

    /**
     * Called from the confirm button listener set up in ChooseGiftFragment_ViewBinding.
     */
    void onBtnConfirmClick() {
        deleteTable();
    }

    /**
     * Clears this order's earlier promotion lines so that a repeated confirm replaces them rather
     * than adding duplicates; rows whose isPromotion is not T stay.
     */
    private void deleteTable() {
        SQLiteDatabase database = Database.initDatabase(getActivity(), "dmsapollo.db");
        try {

            database.beginTransactionNonExclusive();

            database.delete("PDA_Upload_OrderDetail", "OrderCode = ? AND isPromotion = 'T'", new String[]{orderCode});

            database.setTransactionSuccessful();
        } catch (Exception ignored) {

        } finally {

            // A failed delete is swallowed and not committed, and the insert in this finally block
            // still follows once the database is closed.
            database.endTransaction();

            database.close();
            InsertToOrderDetailLocal();
        }
    }

    /**
     * Only closes the progress dialog; the error text is not shown and the list stays as it was.
     */
    @Override
    public void onListGiftError(String error) {
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }
}
