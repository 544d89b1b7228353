package com.evroro.aiwadopgms.ux.fragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.evroro.aiwadopgms.GlobaDataHolder;
import com.evroro.aiwadopgms.OrderCartHolder;
import com.evroro.aiwadopgms.MainActivity;
import com.evroro.aiwadopgms.R;
import com.evroro.aiwadopgms.SettingsMy;
import com.evroro.aiwadopgms.api.GoogleService;
import com.evroro.aiwadopgms.database.Database;
import com.evroro.aiwadopgms.entities.CartItemDetail;
import com.evroro.aiwadopgms.entities.Customer;
import com.evroro.aiwadopgms.entities.Product;
import com.evroro.aiwadopgms.entities.SaveData;
import com.evroro.aiwadopgms.entities.User;
import com.evroro.aiwadopgms.interfaces.CheckQtyAvailInterface;
import com.evroro.aiwadopgms.interfaces.OnSingleClickListener;
import com.evroro.aiwadopgms.interfaces.PopupInterface;
import com.evroro.aiwadopgms.utils.MsgUtils;
import com.evroro.aiwadopgms.utils.Utils;
import com.evroro.aiwadopgms.ux.adapter.ShipRecycleviewAdapter;
import com.evroro.aiwadopgms.ux.dialog.OrderQtyAvailDialog;
import com.evroro.aiwadopgms.ux.dialog.WarnDialog;
import com.evroro.aiwadopgms.ux.dialog.YesNoDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class ShipFragment extends Fragment {
    private RecyclerView recycleviewProduct;
    private ShipRecycleviewAdapter adapter;
    private TextView txtCode, txtName, txtAddress;
    /**
     * sessionNbr, custCode, cpnyCode, name and custClassCode are static and set from SaveData in
     * initView; the order header, site lookup and check-out writes read them, and being static
     * they are shared by every instance of this class.
     */
    public static String sessionNbr;
    public static String name;
    public static String code;
    public static String custCode;
    public static String custClassCode;
    public static String cpnyCode;
    /**
     * Opened in initView, so every database helper below needs onCreateView to have run first;
     * each helper opens its own transaction on this handle and ends it in a finally block.
     */
    private SQLiteDatabase database;
    private User user;
    /**
     * Last stored check-out position; stays 0 until checkOut gets a location from GoogleService,
     * and onRequestPermissionsResult writes these values when location is refused.
     */
    private double lat = 0;
    private double lng = 0;
    private double accuracy = 0;
    private SaveData saveData;
    /**
     * Set only by newInstance; initView uses it for the code, name and address shown at the top.
     */
    private Customer customer;
    private Button btnNext;
    private ProgressDialog progressDialog;
    /**
     * Scratch list of bottle products for the BottleCode being expanded; GetBottleCode clears and
     * refills it on every call, so its contents are only valid during that call.
     */
    private List<Product> listBotlle;
    /**
     * Delivered lines (listFull) and back-order lines (listNoFull), rebuilt by splitOrder from new
     * CartItemDetail copies of the cart lines, so clearing the cart in insertCheckOut does not
     * empty them.
     */
    public List<CartItemDetail> listFull, listNoFull;
    /**
     * Both come from newInstance: note is written to the Note of each saved order header, and date
     * becomes the back order's ShipDate.
     */
    private String note = "", date = "";

    public ShipFragment() {
        // Required empty public constructor
    }

    public static ShipFragment newInstance(Customer customer, String note, String date) {

        Bundle args = new Bundle();

        // The values are put straight into fields rather than into the argument bundle, which
        // stays empty.
        ShipFragment fragment = new ShipFragment();
        fragment.setArguments(args);
        fragment.note = note;
        fragment.date = date;
        fragment.customer = customer;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onPrepareOptionsMenu is called for this fragment and can hide the toolbar
        // actions.
        setHasOptionsMenu(true);


        // The active user supplies the Salesman and UserCode columns and the prefix of every order
        // code saved here.
        user = SettingsMy.getActiveUser(getContext());
        this.saveData = SettingsMy.getSaveData();


        // Built here, before the view exists, so initView can attach it; each line tap opens
        // OrderQtyAvailDialog for that line, and the boxes and odd units confirmed there are
        // applied by checkOrder.
        adapter = new ShipRecycleviewAdapter(getActivity(), new CheckQtyAvailInterface() {
            @Override
            public void onQtyChecked(CartItemDetail itemCart, String qtyBox, String qtyOdd) {
                OrderQtyAvailDialog.newInstance(itemCart, qtyBox, qtyOdd, new CheckQtyAvailInterface() {
                    @Override
                    public void onQtyChecked(CartItemDetail itemCart, String qtyBox, String qtyOdd) {
                        checkOrder(itemCart, qtyBox, qtyOdd);
                    }

                }).show(getFragmentManager(), OrderQtyAvailDialog.class.getSimpleName());
            }
        });

    }


    /**
     * Stores a delivery quantity on a cart line as QtyAvail = boxes × UnitRate + odd, with
     * QtyAvailCS and QtyAvailEA holding the two parts; for example 2 boxes at rate 24 plus 5 odd
     * gives 53. Ordinary lines take it at once. A promotion line first checks today's
     * OrderSalesman stock for each free line whose LineFor names its product, and only stores the
     * quantity when at least one such free line can be covered. The quantity strings are parsed
     * with Integer.parseInt, so they must be whole numbers.
     */
    private void checkOrder(CartItemDetail orderDetail, String qtyBox, String qtyOdd) {
        // IsPromotion is compared as text, so only "true" in any letter case takes the promotion
        // path; any other value is treated as an ordinary line.
        if (orderDetail.getIsPromotion().equalsIgnoreCase("true")) {
            // Entering 0 boxes and 0 odd units on a promotion line zeroes it and every line whose
            // LineFor points at this product.
            if (qtyBox.equalsIgnoreCase("0") && qtyOdd.equalsIgnoreCase("0")) {
                for (CartItemDetail item : GlobaDataHolder.getGlobaDataHolder().getShoppingList().get(0).getList()) {
                    if (item.getLineFor().equalsIgnoreCase(orderDetail.getProductCode())) {
                        item.setQtyAvail("0");
                        item.setQtyAvailCS("0");
                        item.setQtyAvailEA("0");
                    }
                }
                orderDetail.setQtyAvail("0");
                orderDetail.setQtyAvailCS("0");
                orderDetail.setQtyAvailEA("0");
                // The adapter is refreshed so the zeroed promotion line and its free lines show 0
                // at once.
                adapter.notifyDataSetChanged();
            } else {
                // exist counts the free lines (FreeItem "1") tied to this promotion product;
                // coveredFreeLines counts those that today's stock can fully cover.
                int exist = 0;
                int coveredFreeLines = 0;
                for (CartItemDetail item1 : GlobaDataHolder.getGlobaDataHolder().getShoppingList().get(0).getList()) {
                    if (item1.getFreeItem().equalsIgnoreCase("1") && item1.getLineFor().equalsIgnoreCase(orderDetail.getProductCode())) {
                        exist++;
                    }
                }
                if (exist > 0) {
                    for (CartItemDetail item : GlobaDataHolder.getGlobaDataHolder().getShoppingList().get(0).getList()) {
                        // orderedQty is the promotion line's entered quantity in units;
                        // getQtyFreeItem needs it to take the ordered units out of stock when the
                        // free product is the promoted product itself.
                        int orderedQty = Integer.parseInt(qtyBox) * Integer.parseInt(orderDetail.getUnitRate()) + Integer.parseInt(qtyOdd);
                        if (item.getFreeItem().equalsIgnoreCase("1") && item.getLineFor().equalsIgnoreCase(orderDetail.getProductCode())) {
                            // getQtyFreeItem returns either the free line's whole Qty or 0, so
                            // this holds only when stock covers the full free quantity (or that
                            // Qty is 0). Such a line gets that quantity split by its own unit
                            // rate, e.g. 30 at rate 24 is 1 box and 6 odd. Free lines that are not
                            // covered keep whatever QtyAvail they already had.
                            if (Integer.parseInt(item.getQty()) <= getQtyFreeItem(orderDetail, orderedQty, item)) {
                                coveredFreeLines++;
                                item.setQtyAvail(String.valueOf(getQtyFreeItem(orderDetail, orderedQty, item)));
                                int eaSOdd = getQtyFreeItem(orderDetail, orderedQty, item) % Integer.parseInt(item.getUnitRate());
                                item.setQtyAvailCS(String.valueOf(getQtyFreeItem(orderDetail, orderedQty, item) / Integer.parseInt(item.getUnitRate())));
                                item.setQtyAvailEA(String.valueOf(eaSOdd));
                            }
                        }
                    }
                    // No linked free line can be covered, so a warning is shown and the promotion
                    // line's entered quantity is not stored; the dialog's warnDialog callback
                    // zeroes the promotion line and every free line tied to it.
                    if (coveredFreeLines == 0) {
                        WarnDialog.newInstance("Thông báo", "Không đủ hàng để giao", new PopupInterface() {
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
                                for (CartItemDetail item2 : GlobaDataHolder.getGlobaDataHolder().getShoppingList().get(0).getList()) {
                                    if (item2.getFreeItem().equalsIgnoreCase("1") && item2.getLineFor().equalsIgnoreCase(orderDetail.getProductCode())) {
                                        item2.setQtyAvail("0");
                                        item2.setQtyAvailCS("0");
                                        item2.setQtyAvailEA("0");
                                    }
                                }
                                orderDetail.setQtyAvail("0");
                                orderDetail.setQtyAvailCS("0");
                                orderDetail.setQtyAvailEA("0");
                                adapter.notifyDataSetChanged();
                            }
                        }).show(getFragmentManager(), WarnDialog.class.getSimpleName());
                    } else {
                        // At least one free line is covered, so the promotion line takes the
                        // entered quantity like an ordinary line.
                        orderDetail.setQtyAvail(String.valueOf(Integer.parseInt(qtyBox) * Integer.parseInt(orderDetail.getUnitRate()) + Integer.parseInt(qtyOdd)));
                        orderDetail.setQtyAvailCS(qtyBox);
                        orderDetail.setQtyAvailEA(qtyOdd);
                        adapter.notifyDataSetChanged();
                    }

                    adapter.notifyDataSetChanged();
                } else {
                    // With no free line linked to it, the promotion line takes the entered
                    // quantity like any other line.
                    orderDetail.setQtyAvail(String.valueOf(Integer.parseInt(qtyBox) * Integer.parseInt(orderDetail.getUnitRate()) + Integer.parseInt(qtyOdd)));
                    orderDetail.setQtyAvailCS(qtyBox);
                    orderDetail.setQtyAvailEA(qtyOdd);
                    adapter.notifyDataSetChanged();
                }
            }
        } else {
            // Ordinary line: the entered quantity is stored with no stock check.
            orderDetail.setQtyAvail(String.valueOf(Integer.parseInt(qtyBox) * Integer.parseInt(orderDetail.getUnitRate()) + Integer.parseInt(qtyOdd)));
            orderDetail.setQtyAvailCS(qtyBox);
            orderDetail.setQtyAvailEA(qtyOdd);
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Returns how much of a free line can be given: the free line's Qty when today's OrderSalesman
     * stock of the free product, less qty when the free product is the promoted product, is
     * strictly greater than that Qty, and 0 otherwise. Example: stock 10 and free Qty 4 gives 4;
     * if the same product was ordered for 8, 10 − 8 = 2 is not above 4, so the result is 0. Stock
     * equal to the free Qty also gives 0.
     */
    public int getQtyFreeItem(CartItemDetail cartDetail, int qty, CartItemDetail freeDetail) {
        int qtyEA = 0;
        try {
            database.beginTransaction();
            // Only rows whose OrderDate falls on today's date, compared as yyyy-MM-dd, count as
            // stock for the free product.
            String sql = "SELECT * FROM OrderSalesman WHERE ProductCode = ? AND STRFTIME('%Y-%m-%d',OrderDate) = ?";
            Cursor c = database.rawQuery(sql, new String[]{freeDetail.getProductCode(), Utils.getCurrentDay()});
            qtyEA = 0;
            // With several matching rows the Qty of the last row read is used; with none the stock
            // stays 0 and the result is 0.
            for (int i = 0; i < c.getCount(); i++) {
                c.moveToPosition(i);
                qtyEA = c.getInt(c.getColumnIndex("Qty"));
            }
            database.setTransactionSuccessful();
            c.close();

        } catch (Exception ex) {
            // A failed query only shows its message as a toast; the stock then counts as 0.
            Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }

        // When the free product is the promoted product, the units just ordered come out of the
        // same stock before the comparison.
        if (cartDetail.getProductCode().equalsIgnoreCase(freeDetail.getProductCode())) {
            qtyEA -= qty;
        }

        if (qtyEA - Integer.parseInt(freeDetail.getQty()) > 0) {
            return Integer.parseInt(freeDetail.getQty());
        }
        return 0;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {        // Inflate the layout for this fragment
        // Also switches MainActivity's toolbar to this screen's title and back arrow and hides the
        // bottom bar, home icon and step view; the back arrow runs the activity's normal back
        // handling.
        View view = inflater.inflate(R.layout.fragment_ship, container, false);
        ((MainActivity) getActivity()).txtTitle.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).txtTitle.setText("Giao Hàng");
        ((MainActivity) getActivity()).bottomBar.setVisibility(View.GONE);
        ((MainActivity) getActivity()).icon_home.setVisibility(View.GONE);
        ((MainActivity) getActivity()).toolbar.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).viewStep.setVisibility(View.INVISIBLE);
        ((MainActivity) getActivity()).navigationBack.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).layout_back.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                ((MainActivity) getActivity()).onBackPressed();
            }
        });


        // initView must come first: it opens the database, creates the work lists and progress
        // dialog and attaches the adapter that addCart then fills; event needs btnNext found by
        // initView.
        initView(view);
        addCart();
        event();
        return view;
    }


    /**
     * Hands the whole global shopping list to the adapter; every other step in this class reads
     * the first cart of that same list, at index 0, so the two always show the same line objects.
     */
    private void addCart() {
        adapter.addCart(GlobaDataHolder.getGlobaDataHolder().getShoppingList());
    }

    private void event() {

        btnNext.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // An empty first cart only shows a toast; nothing is split or saved.
                if (GlobaDataHolder.getGlobaDataHolder().getShoppingList().get(0).getList().size() > 0) {
                    int count = 0;
                    for (CartItemDetail item : GlobaDataHolder.getGlobaDataHolder().getShoppingList().get(0).getList()) {
                        // count is the number of lines with no delivery quantity entered yet
                        // (QtyAvail blank).
                        if (item.getQtyAvail().equalsIgnoreCase("")) {
                            count++;

                        }
                    }
                    if (count > 0) {
                        // When no line has a quantity, splitOrder will treat every line as 0
                        // delivered and send the whole order to back order, so the user must
                        // confirm in a yes/no dialog first; choosing the second button does
                        // nothing.
                        if (count == GlobaDataHolder.getGlobaDataHolder().getShoppingList().get(0).getList().size()) {
                            YesNoDialog.newInstance("Cảnh báo", "NPP sẽ giao toàn bộ đơn hàng này, Bạn có muốn tiếp tục không?", new PopupInterface() {
                                @Override
                                public void yesOption() {

                                    splitOrder();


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
                            }, "Đồng ý", "Hủy bỏ").show(getFragmentManager(), YesNoDialog.class.getSimpleName());
                        } else {
                            // Some lines are still blank: splitOrder treats them as 0 delivered
                            // without asking.
                            splitOrder();
                        }

                    } else {
                        // Every line has a quantity entered, so the split starts straight away.
                        splitOrder();
                    }


                } else {
                    MsgUtils.showToast(getActivity(), MsgUtils.TOAST_TYPE_MESSAGE, "Đơn hàng trống", MsgUtils.ToastLength.SHORT);
                }

            }


        });
    }

    /**
     * Rebuilds listFull and listNoFull from the first cart in three passes, then starts the save
     * chain. Cart lines of type B are skipped in every pass; bottle lines are generated again from
     * each product line's BottleCode by updateFull and updateNotFull. The progress dialog shown
     * here is only dismissed by a successful insertCheckOut.
     */
    private void splitOrder() {
        progressDialog.show();

        // Both lists start empty on each run, so a repeated tap rebuilds them instead of adding to
        // the previous split.
        listNoFull.clear();
        listFull.clear();

        // Pass 1: a blank QtyAvail becomes "0", so the next passes and the parseInt calls in
        // updateNotFull and updateFull always see a number.
        for (CartItemDetail item2 : GlobaDataHolder.getGlobaDataHolder().getShoppingList().get(0).getList()) {
            if (!item2.getProductType().equalsIgnoreCase("B")) {
                if (item2.getQtyAvail().equalsIgnoreCase("")) {
                    item2.setQtyAvail("0");
                }
            }

        }

        // Pass 2: a line with something to deliver gets a delivered copy in listFull and, when Qty
        // exceeds QtyAvail, a back-order copy for the rest. Example: Qty 50 with QtyAvail 20 gives
        // 20 delivered and 30 back ordered; QtyAvail 50 gives no back-order line.
        for (CartItemDetail item3 : GlobaDataHolder.getGlobaDataHolder().getShoppingList().get(0).getList()) {
            if (!item3.getProductType().equalsIgnoreCase("B")) {
                if (!item3.getQtyAvail().equalsIgnoreCase("0")) {
                    updateFull(item3);
                    updateNotFull(item3);
                }
            }
        }

        // Pass 3: a line with nothing to deliver goes wholly to listNoFull; these come after the
        // pass-2 remainders, which fixes the line numbering order in the back order's details.
        for (CartItemDetail item : GlobaDataHolder.getGlobaDataHolder().getShoppingList().get(0).getList()) {
            if (!item.getProductType().equalsIgnoreCase("B")) {
                if (item.getQtyAvail().equalsIgnoreCase("0")) {
                    updateNotFull(item);
                }
            }
        }

        // With a back order, totalNoFull starts the chain and the delivered order is saved after
        // it, linked by the back order's code; otherwise only the delivered order is saved, with a
        // blank OrderFull.
        if (listNoFull.size() > 0) {
            totalNoFull();
        } else {
            if (listFull.size() > 0) {
                totalFull("");
            } else {
                // Both lists are empty only when every line's Qty was 0 or below, so there is
                // nothing to save.
                MsgUtils.showToast(getActivity(), MsgUtils.TOAST_TYPE_MESSAGE, "Đơn hàng trống", MsgUtils.ToastLength.SHORT);
            }
        }

    }

    private void totalFull(String OderFull) {
        int totalQty = 0;
        int totalQtyBotle = 0;
        double orderAmt = 0;
        double docDisc = 0;
        double totalTaxAmt = 0;
        double totalTxbAMt = 0;
        double totalOriginAMt = 0;
        double lineDisc = 0;
        double lineDiscManual = 0;
        for (CartItemDetail item : listFull) {
            if (item.getProductType().equalsIgnoreCase("I")) {
                int firstQty = Integer.parseInt(item.getQtyBox());
                int secQty = Integer.parseInt(item.getQtyOdd());
                int totalFirst = Integer.parseInt(item.getQty());
                totalQty += totalFirst;
                totalTaxAmt += item.getTaxAmt();
                totalTxbAMt += item.getTxbAmt();
                totalOriginAMt += item.getOrigAmt();
                lineDisc += Double.parseDouble(item.getLineDisc());
                lineDiscManual += Double.parseDouble(item.getLineDiscManual());
            }
            if (item.getProductType().equalsIgnoreCase("B")) {
                int firstQty1 = Integer.parseInt(item.getQtyBox());
                int secQty1 = Integer.parseInt(item.getQtyOdd());
                int total1 = Integer.parseInt(item.getQty());
                totalQtyBotle += total1;
                totalTaxAmt += 0;
                totalTxbAMt += 0;
                totalOriginAMt += 0;
                lineDisc += 0;
                lineDiscManual += 0;
            }
            orderAmt += item.getTotal();
            if (!item.getVAT().equalsIgnoreCase("")) {
                docDisc += 0;
            } else {
                docDisc += 0;
            }

        }
        saveOrderFull(OderFull, totalQty, totalQtyBotle, orderAmt, docDisc, totalTxbAMt, totalTaxAmt, totalOriginAMt, lineDisc, lineDiscManual);
    }

    /**
     * Same totals for listNoFull, except that every line not of type B counts as a product line
     * here, not only type I.
     */
    private void totalNoFull() {
        int totalQty = 0;
        int totalQtyBotle = 0;
        double orderAmt = 0;
        double docDisc = 0;
        double totalTaxAmt = 0;
        double totalTxbAMt = 0;
        double totalOriginAMt = 0;
        double lineDisc = 0;
        double lineDiscManual = 0;
        for (CartItemDetail item : listNoFull) {
            if (!item.getProductType().equalsIgnoreCase("B")) {
                int firstQty = Integer.parseInt(item.getQtyBox());
                int secQty = Integer.parseInt(item.getQtyOdd());
                int totalFirst = Integer.parseInt(item.getQty());
                totalQty += totalFirst;
                totalTaxAmt += item.getTaxAmt();
                totalTxbAMt += item.getTxbAmt();
                totalOriginAMt += item.getOrigAmt();
                lineDisc += Double.parseDouble(item.getLineDisc());
                lineDiscManual += Double.parseDouble(item.getLineDiscManual());
            } else {
                int firstQty1 = Integer.parseInt(item.getQtyBox());
                int secQty1 = Integer.parseInt(item.getQtyOdd());
                int total1 = Integer.parseInt(item.getQty());
                totalQtyBotle += total1;
                totalTaxAmt += 0;
                totalTxbAMt += 0;
                totalOriginAMt += 0;
                lineDisc += 0;
                lineDiscManual += 0;
            }
            orderAmt += item.getTotal();
            if (!item.getVAT().equalsIgnoreCase("")) {
                docDisc += 0;
            } else {
                docDisc += 0;
            }

        }
        saveOrderNoFull(totalQty, totalQtyBotle, orderAmt, docDisc, totalTxbAMt, totalTaxAmt, totalOriginAMt, lineDisc, lineDiscManual);
    }

    /**
     * Writes the delivered order header into [Order]: Type V, Status NV, order, bill and ship
     * dates all from Utils.getDay1, and OrderFull as given (blank, or the back order's code). The
     * detail rows are inserted only when the header insert neither returned -1 nor threw.
     */
    private void saveOrderFull(String OrderFull, int totalQty, int totalQtyBottle, double orderAmt, double docDisc,
                               double totalTxbAMt, double totalTaxAmt, double totalOriginAMt, double lineDisc, double lineDiscManual) {
        // The order code is the user code, an underscore and Utils.getDayNBR(); the detail rows
        // use it as their OrderCode.
        String code = user.getUserCode() + "_" + Utils.getDayNBR();
        int flag = 1;
        try {
            database.beginTransactionNonExclusive();
            ContentValues values = new ContentValues();
            values.put("Code", code);
            values.put("CpnyCode", cpnyCode);
            values.put("BackOrderCode", "");
            values.put("TranType", "IN");
            values.put("Type", "V");
            values.put("CustCode", custCode);
            values.put("TotalQty", totalQty);
            values.put("TotalQtyBottle", totalQtyBottle);
            values.put("TxbAmt", totalTxbAMt);
            values.put("TaxAmt", totalTaxAmt);
            values.put("OrigAmt", totalOriginAMt);
            // Amount is the original amount less both line discounts, while the document and group
            // discount columns are written as 0. Example: OrigAmt 1,000,000 with LineDisc 50,000
            // and LineDiscManual 20,000 gives Amount 930,000 and LineDisc 70,000.
            values.put("Amount", totalOriginAMt - lineDisc - lineDiscManual - 0);
            values.put("DocDiscID", 0);
            values.put("DocDiscSeq", 0);
            values.put("DocDiscPercent", 0);
            values.put("DocDisc", 0);
            values.put("DocDiscPercentManual", 0);
            values.put("DocDiscManual", 0);
            values.put("GroupDisc", 0);
            values.put("LineDisc", lineDisc + lineDiscManual);
            values.put("TotalDisc", lineDisc + lineDiscManual);
            values.put("OrderDate", Utils.getDay1());
            values.put("BillDate", Utils.getDay1());
            values.put("ShipDate", Utils.getDay1());
            values.put("Salesman", user.getUserCode());
            values.put("ShipmanCode", "");
            values.put("ShippingFee", 0);
            values.put("Cashier", "");
            values.put("Status", "NV");
            values.put("Note", note);
            // CycleNbr is the SI_Cycle entry covering today and SiteCode is the customer's site;
            // both lookups open their own transactions while this one is open, which
            // SQLiteDatabase allows as nesting.
            values.put("CycleNbr", getOrderNbr());
            values.put("ContractCode", "");
            values.put("ReasonCode", "");
            values.put("SiteCode", getSiteCode());
            values.put("OrderFull", OrderFull);
            long new_id = database.insert("[Order]", null, values);

            if (new_id == -1) {
                MsgUtils.showToast(getActivity(), MsgUtils.TOAST_TYPE_MESSAGE, "Tạo đơn hàng thất bại", MsgUtils.ToastLength.SHORT);
                flag = 0;
            } else {
                Log.i("kqua", "Newly inserted Order row id: " + new_id);
            }

            // The transaction is marked successful even when the insert returned -1; flag is what
            // stops the detail step.
            database.setTransactionSuccessful();

        } catch (Exception ex) {
            flag = 0;
            Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();

        }
        if (flag > 0) {
            insertOrderDetailFull(code, OrderFull);
        }
    }

    /**
     * Inserts one OrderDetail row per listFull line under the given order code, all in one
     * transaction, and calls checkOut only when every insert returned a row id. Product lines keep
     * their prices, amounts, discounts and promotion data. Bottle lines (type B) are written with
     * zero price, amounts and discounts, their ParentProductCode, isPromotion "false" and no
     * BottleCode.
     */
    private void insertOrderDetailFull(String code, String OrderFull) {
        int flag = 0;
        try {
            database.beginTransactionNonExclusive();
            int i = 1;
            for (CartItemDetail item : listFull) {
                if (!item.getProductType().equalsIgnoreCase("B")) {
                    // Qty is rebuilt from boxes and odd units, e.g. 1 box at rate 24 plus 6 odd is
                    // 30.
                    int qty = Integer.parseInt(item.getQtyBox()) * Integer.parseInt(item.getUnitRate()) + Integer.parseInt(item.getQtyOdd());
                    ContentValues values = new ContentValues();
                    String codeIs = "";
                    // Code is the running line number left-padded with zeros to five digits: 7
                    // becomes 00007, 42 becomes 00042, 12345 stays 12345. One counter runs across
                    // product and bottle lines in list order, so numbers are unique within the
                    // order.
                    if (i >= 10000) {
                        codeIs = "" + i;
                    } else {
                        if (i >= 1000)
                            codeIs = "0" + i;
                        else {
                            if (i >= 100) {
                                codeIs = "00" + i;
                            } else {
                                if (i >= 10) {
                                    codeIs = "000" + i;
                                } else {
                                    codeIs = "0000" + i;
                                }
                            }
                        }
                    }
                    values.put("Code", codeIs);
                    values.put("OrderCode", code);
                    values.put("CpnyCode", item.getCpnyCode());
                    values.put("ProductCode", item.getProductCode());
                    values.put("ProductType", item.getProductType());
                    values.put("ParentProductCode", "");
                    values.put("Qty", qty);
                    values.put("QtyCS", item.getQtyBox());
                    values.put("QtyEA", item.getQtyOdd());
                    values.put("Unit", item.getUnit());
                    values.put("UnitRate", item.getUnitRate());
                    values.put("UnitMullDiv", "M");
                    values.put("Price", item.getPriceVAT());
                    values.put("PriceManual", item.getPriceVAT());
                    values.put("TxbAmt", item.getTxbAmt());
                    values.put("TaxAmt", item.getTaxAmt());
                    values.put("OrigAmt", item.getOrigAmt());
                    values.put("FreeItem", item.getFreeItem());
                    values.put("TaxID", getTaxCateCode(item.getProductCode()));
                    values.put("SiteCode", getSiteCode());
                    values.put("WhseLoc", item.getWhseLoc());
                    values.put("DiscID", item.getDiscID());
                    values.put("DiscSeq", item.getDiscSeq());
                    values.put("LineDisc", item.getLineDisc());
                    values.put("LineDiscPercent", item.getLineDiscPercent());
                    values.put("LineDiscManual", item.getLineDiscManual());
                    values.put("LineDiscPercentManual", item.getLineDiscPercentManual());
                    values.put("GroupDiscID", 0);
                    values.put("GroupDiscSeq", 0);
                    values.put("GroupDisc", 0);
                    values.put("GroupDiscManual", 0);
                    values.put("GroupDiscPercent", 0);
                    values.put("Status", "NV");
                    values.put("Note", "");
                    values.put("isPromotion", item.getIsPromotion());
                    values.put("BottleCode", item.getBottleCode());
                    values.put("PalletCode", "");
                    values.put("OrderFull", OrderFull);
                    // Line Amount is OrigAmt less both line discounts, the same rule the header
                    // uses.
                    values.put("Amount", item.getOrigAmt() - Double.parseDouble(item.getLineDisc()) - Double.parseDouble(item.getLineDiscManual()) - 0);
                    long new_id = database.insert("OrderDetail", null, values);

                    if (new_id == -1) {
                        MsgUtils.showToast(getActivity(), MsgUtils.TOAST_TYPE_MESSAGE, "Tạo đơn hàng thất bại", MsgUtils.ToastLength.SHORT);

                    } else {
                        Log.i("kqua", "Newly inserted OrderDetail row id: " + new_id);
                        flag++;
                    }
                    // i advances even when the insert fails, so a failed line leaves a gap in the
                    // numbering and flag ends below the list size.
                    i++;
                } else {
                    // Bottle branch: same quantity and numbering rules as above, but every price,
                    // amount and discount is 0.
                    int qty = Integer.parseInt(item.getQtyBox()) * Integer.parseInt(item.getUnitRate()) + Integer.parseInt(item.getQtyOdd());
                    ContentValues values = new ContentValues();
                    String codeIs = "";
                    if (i >= 10000) {
                        codeIs = "" + i;
                    } else {
                        if (i >= 1000)
                            codeIs = "0" + i;
                        else {
                            if (i >= 100) {
                                codeIs = "00" + i;
                            } else {
                                if (i >= 10) {
                                    codeIs = "000" + i;
                                } else {
                                    codeIs = "0000" + i;
                                }
                            }
                        }
                    }
                    values.put("Code", codeIs);
                    values.put("OrderCode", code);
                    values.put("CpnyCode", item.getCpnyCode());
                    values.put("ProductCode", item.getProductCode());
                    values.put("ProductType", item.getProductType());
                    values.put("ParentProductCode", item.getParentProductCode());
                    values.put("Qty", qty);
                    values.put("QtyCS", item.getQtyBox());
                    values.put("QtyEA", item.getQtyOdd());
                    values.put("Unit", item.getUnit());
                    values.put("UnitRate", item.getUnitRate());
                    values.put("UnitMullDiv", "M");
                    values.put("Price", 0);
                    values.put("PriceManual", 0);
                    values.put("TxbAmt", 0);
                    values.put("TaxAmt", 0);
                    values.put("OrigAmt", 0);
                    values.put("Amount", 0);
                    values.put("FreeItem", "0");
                    values.put("TaxID", getTaxCateCode(item.getProductCode()));
                    values.put("SiteCode", getSiteCode());
                    values.put("WhseLoc", item.getWhseLoc());
                    values.put("DiscID", "");
                    values.put("DiscSeq", "");
                    values.put("LineDisc", 0);
                    values.put("LineDiscPercent", 0);
                    values.put("LineDiscManual", 0);
                    values.put("LineDiscPercentManual", 0);
                    values.put("GroupDiscID", 0);
                    values.put("GroupDiscSeq", 0);
                    values.put("GroupDisc", 0);
                    values.put("GroupDiscManual", 0);
                    values.put("GroupDiscPercent", 0);
                    values.put("Status", "NV");
                    values.put("Note", "");
                    values.put("isPromotion", "false");
                    values.put("BottleCode", "");
                    values.put("PalletCode", "");
                    values.put("OrderFull", OrderFull);
                    // The bracketed name refers to the same OrderDetail table as the unbracketed
                    // insert above; SQLite accepts brackets as identifier quotes.
                    long new_id = database.insert("[OrderDetail]", null, values);
                    if (new_id == -1) {
                        MsgUtils.showToast(getActivity(), MsgUtils.TOAST_TYPE_MESSAGE, "Tạo đơn hàng thất bại", MsgUtils.ToastLength.SHORT);
                    } else {
                        Log.i("kqua", "Newly inserted OrderDetail row id: " + new_id);
                        flag++;
                    }
                    i++;
                }

            }
            database.setTransactionSuccessful();

        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        // flag counts successful inserts, so one failed insert or an exception means no check-out
        // is recorded.
        if (flag == listFull.size()) {
            checkOut();
        }
    }

    /**
     * Writes the back-order header into [Order]: Type B, Status N, ShipDate from the date given to
     * newInstance, blank OrderFull, and the same totals rules as saveOrderFull. Its code goes to
     * insertOrderDetailNoFull and from there to the delivered order's OrderFull.
     */
    private void saveOrderNoFull(int totalQty, int totalQtyBottle, double orderAmt, double docDisc,
                                 double totalTxbAMt, double totalTaxAmt, double totalOriginAMt, double lineDisc, double lineDiscManual) {
        // Built the same way as the delivered order's code, from the user code and
        // Utils.getDayNBR() at the moment of the call.
        String code = user.getUserCode() + "_" + Utils.getDayNBR();
        int flag = 1;
        try {
            database.beginTransactionNonExclusive();
            ContentValues values = new ContentValues();
            values.put("Code", code);
            values.put("CpnyCode", cpnyCode);
            values.put("BackOrderCode", "");
            values.put("TranType", "IN");
            values.put("Type", "B");
            values.put("CustCode", custCode);
            values.put("TotalQty", totalQty);
            values.put("TotalQtyBottle", totalQtyBottle);
            values.put("TxbAmt", totalTxbAMt);
            values.put("TaxAmt", totalTaxAmt);
            values.put("OrigAmt", totalOriginAMt);
            values.put("Amount", totalOriginAMt - lineDisc - lineDiscManual - 0);
            values.put("DocDiscID", 0);
            values.put("DocDiscSeq", 0);
            values.put("DocDiscPercent", 0);
            values.put("DocDisc", 0);
            values.put("DocDiscPercentManual", 0);
            values.put("DocDiscManual", 0);
            values.put("GroupDisc", 0);
            values.put("LineDisc", lineDisc + lineDiscManual);
            values.put("TotalDisc", lineDisc + lineDiscManual);
            values.put("OrderDate", Utils.getDay1());
            values.put("BillDate", Utils.getDay1());
            // Unlike the delivered order, the ship date is the one chosen before this screen
            // rather than today.
            values.put("ShipDate", date);
            values.put("Salesman", user.getUserCode());
            values.put("ShipmanCode", "");
            values.put("ShippingFee", 0);
            values.put("Cashier", "");
            values.put("Status", "N");
            values.put("Note", note);
            values.put("CycleNbr", getOrderNbr());
            values.put("ContractCode", "");
            values.put("ReasonCode", "");
            values.put("SiteCode", getSiteCode());
            values.put("OrderFull", "");
            long new_id = database.insert("[Order]", null, values);

            if (new_id == -1) {
                MsgUtils.showToast(getActivity(), MsgUtils.TOAST_TYPE_MESSAGE, "Tạo đơn hàng thất bại", MsgUtils.ToastLength.SHORT);
                flag = 0;
            } else {
                Log.i("kqua", "Newly inserted Order row id: " + new_id);
            }

            database.setTransactionSuccessful();

        } catch (Exception ex) {
            flag = 0;
            Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        // Details are written only after a successful header insert, in a separate transaction, so
        // the header stays saved even if the details fail.
        if (flag > 0) {
            insertOrderDetailNoFull(code);
        }
    }

    /**
     * Same as insertOrderDetailFull for listNoFull, with Status N and blank OrderFull on every
     * row. When every row went in, it moves on to the delivered order or, when there is none,
     * straight to checkOut.
     */
    private void insertOrderDetailNoFull(String code) {
        int flag = 0;
        try {
            database.beginTransactionNonExclusive();
            int i = 1;
            for (CartItemDetail item : listNoFull) {
                if (!item.getProductType().equalsIgnoreCase("B")) {
                    int qty = Integer.parseInt(item.getQtyBox()) * Integer.parseInt(item.getUnitRate()) + Integer.parseInt(item.getQtyOdd());
                    ContentValues values = new ContentValues();
                    String codeIs = "";
                    if (i >= 10000) {
                        codeIs = "" + i;
                    } else {
                        if (i >= 1000)
                            codeIs = "0" + i;
                        else {
                            if (i >= 100) {
                                codeIs = "00" + i;
                            } else {
                                if (i >= 10) {
                                    codeIs = "000" + i;
                                } else {
                                    codeIs = "0000" + i;
                                }
                            }
                        }
                    }
                    values.put("Code", codeIs);
                    values.put("OrderCode", code);
                    values.put("CpnyCode", item.getCpnyCode());
                    values.put("ProductCode", item.getProductCode());
                    values.put("ProductType", item.getProductType());
                    values.put("ParentProductCode", "");
                    values.put("Qty", qty);
                    values.put("QtyCS", item.getQtyBox());
                    values.put("QtyEA", item.getQtyOdd());
                    values.put("Unit", item.getUnit());
                    values.put("UnitRate", item.getUnitRate());
                    values.put("UnitMullDiv", "M");
                    values.put("Price", item.getPriceVAT());
                    values.put("PriceManual", item.getPriceVAT());
                    values.put("TxbAmt", item.getTxbAmt());
                    values.put("TaxAmt", item.getTaxAmt());
                    values.put("OrigAmt", item.getOrigAmt());
                    values.put("FreeItem", item.getFreeItem());
                    values.put("TaxID", getTaxCateCode(item.getProductCode()));
                    values.put("SiteCode", getSiteCode());
                    values.put("WhseLoc", item.getWhseLoc());
                    values.put("DiscID", item.getDiscID());
                    values.put("DiscSeq", item.getDiscSeq());
                    values.put("LineDisc", item.getLineDisc());
                    values.put("LineDiscPercent", item.getLineDiscPercent());
                    values.put("LineDiscManual", item.getLineDiscManual());
                    values.put("LineDiscPercentManual", item.getLineDiscPercentManual());
                    values.put("GroupDiscID", 0);
                    values.put("GroupDiscSeq", 0);
                    values.put("GroupDisc", 0);
                    values.put("GroupDiscManual", 0);
                    values.put("GroupDiscPercent", 0);
                    values.put("Status", "N");
                    values.put("Note", "");
                    values.put("isPromotion", item.getIsPromotion());
                    values.put("BottleCode", item.getBottleCode());
                    values.put("PalletCode", "");
                    values.put("OrderFull", "");
                    values.put("Amount", item.getOrigAmt() - Double.parseDouble(item.getLineDisc()) - Double.parseDouble(item.getLineDiscManual()) - 0);
                    long new_id = database.insert("OrderDetail", null, values);

                    if (new_id == -1) {
                        MsgUtils.showToast(getActivity(), MsgUtils.TOAST_TYPE_MESSAGE, "Tạo đơn hàng thất bại", MsgUtils.ToastLength.SHORT);

                    } else {
                        Log.i("kqua", "Newly inserted OrderDetail row id: " + new_id);
                        flag++;
                    }
                    i++;
                } else {
                    int qty = Integer.parseInt(item.getQtyBox()) * Integer.parseInt(item.getUnitRate()) + Integer.parseInt(item.getQtyOdd());
                    ContentValues values = new ContentValues();
                    String codeIs = "";
                    if (i >= 10000) {
                        codeIs = "" + i;
                    } else {
                        if (i >= 1000)
                            codeIs = "0" + i;
                        else {
                            if (i >= 100) {
                                codeIs = "00" + i;
                            } else {
                                if (i >= 10) {
                                    codeIs = "000" + i;
                                } else {
                                    codeIs = "0000" + i;
                                }
                            }
                        }
                    }
                    values.put("Code", codeIs);
                    values.put("OrderCode", code);
                    values.put("CpnyCode", item.getCpnyCode());
                    values.put("ProductCode", item.getProductCode());
                    values.put("ProductType", item.getProductType());
                    values.put("ParentProductCode", item.getParentProductCode());
                    values.put("Qty", qty);
                    values.put("QtyCS", item.getQtyBox());
                    values.put("QtyEA", item.getQtyOdd());
                    values.put("Unit", item.getUnit());
                    values.put("UnitRate", item.getUnitRate());
                    values.put("UnitMullDiv", "M");
                    values.put("Price", 0);
                    values.put("PriceManual", 0);
                    values.put("TxbAmt", 0);
                    values.put("TaxAmt", 0);
                    values.put("OrigAmt", 0);
                    values.put("Amount", 0);
                    values.put("FreeItem", "0");
                    values.put("TaxID", getTaxCateCode(item.getProductCode()));
                    values.put("SiteCode", getSiteCode());
                    values.put("WhseLoc", item.getWhseLoc());
                    values.put("DiscID", "");
                    values.put("DiscSeq", "");
                    values.put("LineDisc", 0);
                    values.put("LineDiscPercent", 0);
                    values.put("LineDiscManual", 0);
                    values.put("LineDiscPercentManual", 0);
                    values.put("GroupDiscID", 0);
                    values.put("GroupDiscSeq", 0);
                    values.put("GroupDisc", 0);
                    values.put("GroupDiscManual", 0);
                    values.put("GroupDiscPercent", 0);
                    values.put("Status", "N");
                    values.put("Note", "");
                    values.put("isPromotion", "false");
                    values.put("BottleCode", "");
                    values.put("PalletCode", "");
                    values.put("OrderFull", "");
                    long new_id = database.insert("[OrderDetail]", null, values);
                    if (new_id == -1) {
                        MsgUtils.showToast(getActivity(), MsgUtils.TOAST_TYPE_MESSAGE, "Tạo đơn hàng thất bại", MsgUtils.ToastLength.SHORT);
                    } else {
                        Log.i("kqua", "Newly inserted OrderDetail row id: " + new_id);
                        flag++;
                    }
                    i++;
                }

            }
            database.setTransactionSuccessful();

        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        if (flag == listNoFull.size()) {

            // The next step is posted to run 2000 ms later on the current thread's looper, with
            // this back order's code captured by the Runnable.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // the delivered part is saved with this back order's code as its OrderFull
                    if (listFull.size() > 0) {
                        totalFull(code);

                    } else {
                        checkOut();
                    }
                }
            }, 2000);

        }
    }

    /**
     * Runs the GetTaxCateCode query from the string resources with the product code bound to its
     * one placeholder; returns the Code of the last row read, or an empty string when there is no
     * row or the query fails.
     */
    private String getTaxCateCode(String itemCode) {
        String TaxCateCode = "";
        try {
            database.beginTransactionNonExclusive();
            Cursor cursor = database.rawQuery(String.format(getString(R.string.GetTaxCateCode), "?"), new String[]{itemCode});
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                TaxCateCode = cursor.getString(cursor.getColumnIndex("Code"));
            }
            database.setTransactionSuccessful();
            cursor.close();
        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_LONG).show();
        } finally {
            database.endTransaction();
        }
        return TaxCateCode;
    }

    /**
     * Same pattern as getTaxCateCode, keyed by the static custCode and returning SiteCode; it is
     * called once per header and once per detail line.
     */
    private String getSiteCode() {
        String SiteCode = "";
        try {
            database.beginTransactionNonExclusive();
            Cursor cursor = database.rawQuery(String.format(getString(R.string.GetSiteCode), "?"), new String[]{custCode});
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                SiteCode = cursor.getString(cursor.getColumnIndex("SiteCode"));

            }
            database.setTransactionSuccessful();
            cursor.close();
        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_LONG).show();
        } finally {
            database.endTransaction();
        }
        return SiteCode;
    }

    /**
     * Finds the SI_Cycle row whose fromDate to ToDate range, compared as yyyy-MM-dd text, contains
     * today; with overlapping cycles the last row read wins, and with none the result is an empty
     * string.
     */
    private String getOrderNbr() {
        String cycle = "";
        try {
            database.beginTransactionNonExclusive();
            String sql = "SELECT Cycle from SI_Cycle where strftime('%Y-%m-%d',fromDate) <= '" + Utils.getCurrentDay() + "'" + " and" +
                    " strftime('%Y-%m-%d',ToDate) >= '" + Utils.getCurrentDay() + "';";
            Cursor c = database.rawQuery(sql, null);
            for (int i = 0; i < c.getCount(); i++) {
                c.moveToPosition(i);
                cycle = c.getString(c.getColumnIndex("Cycle"));
            }
            database.setTransactionSuccessful();
            c.close();
        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_LONG).show();
        } finally {
            database.endTransaction();
        }
        return cycle;
    }

    /**
     * Adds to listNoFull a copy of the cart line for the part not delivered, only when Qty −
     * QtyAvail is above 0. Example: Qty 50, QtyAvail 20, UnitRate 24 gives 30 units, that is 1 box
     * and 6 odd. Price, tax, promotion and discount data are copied, with the line discounts
     * reduced to the back-order share.
     */
    private void updateNotFull(CartItemDetail cartItem) {
        int backOrderQty = Integer.parseInt(cartItem.getQty()) - Integer.parseInt(cartItem.getQtyAvail());
        int backOrderBoxes = (Integer.parseInt(cartItem.getQty()) - Integer.parseInt(cartItem.getQtyAvail())) / Integer.parseInt(cartItem.getUnitRate());
        int backOrderOdd = (Integer.parseInt(cartItem.getQty()) - Integer.parseInt(cartItem.getQtyAvail())) % Integer.parseInt(cartItem.getUnitRate());
        if (backOrderQty > 0) {
            CartItemDetail ci = new CartItemDetail();
            ci.setProductCode(cartItem.getProductCode());
            // CpnyCode comes from the session's static cpnyCode, not from the cart line;
            // updateFull does the same.
            ci.setCpnyCode(cpnyCode);
            ci.setParentProductCode(cartItem.getParentProductCode());

            ci.setQtyBox(String.valueOf(backOrderBoxes));
            ci.setQtyOdd(String.valueOf(backOrderOdd));
            //quantity cs - ea
            ci.setQty(String.valueOf(backOrderQty));
            ci.setName(cartItem.getName());
            //total = price * quantity
            ci.setTotal(Integer.parseInt(ci.getQty()) * Double.parseDouble(cartItem.getPriceVAT()));
            ci.setUnit(cartItem.getUnit());
            ci.setUnitRate(cartItem.getUnitRate());
            ci.setVAT(cartItem.getVAT());
            ci.setPriceVAT(cartItem.getPriceVAT());
            ci.setWhseLoc(cartItem.getWhseLoc());
            ci.setProductType(cartItem.getProductType());
            ci.setBottleCode(cartItem.getBottleCode());
            ci.setFreeItem(cartItem.getFreeItem());
            ci.setIsPromotion(cartItem.getIsPromotion());
            ci.setDiscID(cartItem.getDiscID());
            ci.setDiscSeq(cartItem.getDiscSeq());
            ci.setLineref(cartItem.getLineref());
            ci.setLineFor(cartItem.getLineFor());
            ci.setDescr(cartItem.getDescr());
            // The back order keeps what the delivered part (QtyAvail / Qty of it) leaves of each
            // line discount.
            ci.setLineDiscManual(String.valueOf(Utils.roundTo(Double.parseDouble(cartItem.getLineDiscManual())
                    - deliveredDisc(cartItem.getLineDiscManual(), cartItem), 2)));
            ci.setLineDisc(String.valueOf(Utils.roundTo(Double.parseDouble(cartItem.getLineDisc())
                    - deliveredDisc(cartItem.getLineDisc(), cartItem), 2)));
            ci.setLineDiscPercent(cartItem.getLineDiscPercent());
            ci.setLineDiscPercentManual(cartItem.getLineDiscPercentManual());
            ci.setTypePromotion(cartItem.getTypePromotion());
            ci.setCnvtfact(cartItem.getCnvtfact());
            // Tax is taken out of the VAT-inclusive price: txbAmt = gross × 100 / (rate + 100).
            // Example: 30 × 11,000 = 330,000 at rate 10 gives 300,000 taxable and 30,000 tax, so
            // OrigAmt is the gross again.
            int taxRate = getTaxRate(ci.getProductCode());
            //subTotal equals txbAmt, the amount before tax
            double txbAmt = Utils.roundTo(Integer.parseInt(ci.getQty()) * Double.parseDouble(ci.getPriceVAT()) * 100.0 / (taxRate + 100), 2);
            double taxAmt = Utils.roundTo(Integer.parseInt(ci.getQty()) * Double.parseDouble(ci.getPriceVAT()) - txbAmt, 2);
            ci.setTaxAmt(taxAmt);
            ci.setTxbAmt(txbAmt);
            ci.setOrigAmt(taxAmt + txbAmt);
            listNoFull.add(ci);
            // A line that has a BottleCode also adds its bottles, for the back-order quantity, to
            // the back-order list.
            if (!cartItem.getBottleCode().equalsIgnoreCase("")) {
                GetBottleCode(ci, "no");
            }
        }

    }

    /** The delivered part's share of a line discount: QtyAvail / Qty of it, to 2 places. */
    private static double deliveredDisc(String disc, CartItemDetail cartItem) {
        // Example: LineDisc 100 with 20 of 50 units delivered gives 40 here, and updateNotFull
        // leaves 100 − 40 = 60 for the back order. The division is done in double because the
        // parsed discount comes first.
        return Utils.roundTo(Double.parseDouble(disc) * Integer.parseInt(cartItem.getQtyAvail()) / Integer.parseInt(cartItem.getQty()), 2);
    }

    /**
     * Adds to listFull a copy of the cart line carrying only the delivered quantity: QtyAvail
     * split into QtyAvailCS and QtyAvailEA as checkOrder stored them. Total, tax and discounts are
     * worked out for that quantity in the same way as in updateNotFull, except that taxAmt is left
     * as the unrounded remainder of the gross.
     */
    private void updateFull(CartItemDetail cartItem) {
        CartItemDetail ci = new CartItemDetail();
        ci.setProductCode(cartItem.getProductCode());
        ci.setCpnyCode(cpnyCode);

        ci.setParentProductCode(cartItem.getParentProductCode());
        ci.setQtyBox(cartItem.getQtyAvailCS());
        ci.setQtyOdd(cartItem.getQtyAvailEA());

        //quantity cs - ea
        ci.setQty(cartItem.getQtyAvail());
        ci.setName(cartItem.getName());
        //total = price * quantity
        ci.setTotal(Integer.parseInt(ci.getQty()) * Double.parseDouble(cartItem.getPriceVAT()));
        ci.setUnit(cartItem.getUnit());
        ci.setUnitRate(cartItem.getUnitRate());
        ci.setVAT(cartItem.getVAT());
        ci.setPriceVAT(cartItem.getPriceVAT());
        ci.setWhseLoc(cartItem.getWhseLoc());
        ci.setProductType(cartItem.getProductType());
        ci.setBottleCode(cartItem.getBottleCode());
        ci.setFreeItem(cartItem.getFreeItem());
        ci.setIsPromotion(cartItem.getIsPromotion());
        ci.setDiscID(cartItem.getDiscID());
        ci.setDiscSeq(cartItem.getDiscSeq());
        ci.setLineref(cartItem.getLineref());
        ci.setLineFor(cartItem.getLineFor());
        ci.setDescr(cartItem.getDescr());
        // The delivered part takes QtyAvail / Qty of each line discount; updateNotFull gives the
        // back order the rest.
        ci.setLineDiscManual(String.valueOf(deliveredDisc(cartItem.getLineDiscManual(), cartItem)));
        ci.setLineDisc(String.valueOf(deliveredDisc(cartItem.getLineDisc(), cartItem)));
        ci.setLineDiscPercent(cartItem.getLineDiscPercent());
        ci.setLineDiscPercentManual(cartItem.getLineDiscPercentManual());
        ci.setTypePromotion(cartItem.getTypePromotion());
        ci.setCnvtfact(cartItem.getCnvtfact());
        int taxRate = getTaxRate(ci.getProductCode());
        //subTotal equals txbAmt, the amount before tax
        double txbAmt = Utils.roundTo(Integer.parseInt(ci.getQty()) * Double.parseDouble(ci.getPriceVAT()) * 100.0 / (taxRate + 100), 2);
        double taxAmt = Integer.parseInt(ci.getQty()) * Double.parseDouble(ci.getPriceVAT()) - txbAmt;
        ci.setTaxAmt(taxAmt);
        ci.setTxbAmt(txbAmt);
        ci.setOrigAmt(taxAmt + txbAmt);
        listFull.add(ci);
        // A line that has a BottleCode also adds its bottles, for the delivered quantity, to the
        // delivered list.
        if (!cartItem.getBottleCode().equalsIgnoreCase("")) {
            GetBottleCode(ci, "full");
        }
    }

    /**
     * Returns the integer TaxRate of the last row from the GetTaxRate query, or 0 when there is
     * none or the query fails; a rate of 0 makes txbAmt equal the gross and taxAmt 0.
     */
    private int getTaxRate(String pro) {
        int qty = 0;
        try {
            database.beginTransactionNonExclusive();
            String sql = String.format(getString(R.string.GetTaxRate), "?");
            Cursor c = database.rawQuery(sql, new String[]{pro});
            for (int i = 0; i < c.getCount(); i++) {
                c.moveToPosition(i);
                qty = c.getInt(c.getColumnIndex("TaxRate"));

            }
            database.setTransactionSuccessful();
            c.close();
        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_LONG).show();
        } finally {
            database.endTransaction();
        }
        return qty;
    }

    /**
     * Looks up the bottle products for the split line's BottleCode and adds their quantity to one
     * list: typeFull "full" goes to listFull, any other value to listNoFull. A null BottleCode
     * column on a bottle row reads as an empty string. The query fills listBotlle, which the loop
     * below then reads.
     */
    private void GetBottleCode(CartItemDetail cartItem, String typeFull) {
        listBotlle.clear();
        try {
            database.beginTransactionNonExclusive();
            Cursor cursor = database.rawQuery(String.format(getString(R.string.GetBottle), "?"), new String[]{cartItem.getBottleCode()});
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                String CpnyCode = cursor.getString(cursor.getColumnIndex("CpnyCode"));
                String Code = cursor.getString(cursor.getColumnIndex("Code"));
                String Name = cursor.getString(cursor.getColumnIndex("Name"));
                String Type = cursor.getString(cursor.getColumnIndex("Type"));
                String cate = cursor.getString(cursor.getColumnIndex("BottleCode"));
                if (cate == null) {
                    cate = "";
                }
                double PriceVAT = cursor.getDouble(cursor.getColumnIndex("PriceVAT"));
                double WholePriceVAT = cursor.getDouble(cursor.getColumnIndex("WholePriceVAT"));
                String DfltStkUnit = cursor.getString(cursor.getColumnIndex("DfltStkUnit"));
                int CnvtFact = cursor.getInt(cursor.getColumnIndex("CnvtFact"));
                String VAT = cursor.getString(cursor.getColumnIndex("VAT"));
                listBotlle.add(new Product(CpnyCode, Code, Name, Type, cate, DfltStkUnit, PriceVAT, WholePriceVAT, CnvtFact, VAT));
            }
            database.setTransactionSuccessful();
            cursor.close();
        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_LONG).show();
        } finally {
            database.endTransaction();

        }
        for (Product option : listBotlle) {
            option.setCpnyCode(option.getCpnyCode());
            option.setCode(option.getCode());
            option.setName(option.getName());
            option.setType(option.getType());
            option.setProductGroup(code);
            option.setBottleCode("");
            option.setDfltSOUnit(option.getDfltSOUnit());
            option.setSoPrice(0);
            // The bottle's conversion factor is replaced by the line's UnitRate, so the bottle
            // quantity below equals the split line's quantity in units.
            option.setCnvtFact(Integer.parseInt(cartItem.getUnitRate()));
            option.setVat(option.getVat());

            // The bottle quantity uses the split line's QtyBox and QtyOdd (delivered or back order)
            // and its unit rate, set just above. Example: 2 boxes at rate 24 plus 3 odd gives 51
            // bottles.
            int qtyBox = Integer.parseInt(cartItem.getQtyBox());
            int qtyOdd = Integer.parseInt(cartItem.getQtyOdd());
            int qty = qtyBox * option.getCnvtFact() + qtyOdd;
            if (typeFull.equalsIgnoreCase("full")) {
                updateBotleFull(cartItem, option, qtyBox, qtyOdd, qty);
            } else {
                updateBotleNoFull(cartItem, option, qtyBox, qtyOdd, qty);
            }


        }
    }

    private void updateBotleFull(CartItemDetail cartItem, Product option, int qtyBox, int qtyOdd, int qty) {
        // When a bottle line with the same product code is already in the list, this line's bottles
        // are added to it, in its own unit rate. Otherwise a new zero-priced bottle line is
        // appended, with the cart product as its parent.
        if (listFull.size() > 0) {
            int exist = 0;
            for (CartItemDetail item1 : listFull) {
                if (item1.getProductCode().equalsIgnoreCase(option.getCode())) {
                    exist++;
                    // A merged line is re-split by its own UnitRate: 30 already there at rate 24
                    // plus 51 gives 81, that is 3 boxes and 9 odd. Every line with that code is
                    // increased, not only the first.
                    int sum = Integer.parseInt(item1.getQty()) + qty;
                    item1.setQty(String.valueOf(sum));
                    item1.setQtyBox(String.valueOf(sum / Integer.parseInt(item1.getUnitRate())));
                    item1.setQtyOdd(String.valueOf(sum % Integer.parseInt(item1.getUnitRate())));
                }
            }
            if (exist == 0) {
                CartItemDetail ci = new CartItemDetail();
                ci.setProductCode(option.getCode());
                ci.setCpnyCode(cpnyCode);
                // The parent is the cart product that brought these bottles in; it is written as
                // ParentProductCode in the bottle's detail row.
                ci.setParentProductCode(cartItem.getProductCode());
                ci.setQtyBox(String.valueOf(qtyBox));
                ci.setQtyOdd(String.valueOf(qtyOdd));
                //quantity cs - ea
                ci.setQty(String.valueOf(qty));
                ci.setName(option.getName());
                ci.setTotal(0);
                ci.setUnit(cartItem.getUnit());
                ci.setUnitRate(String.valueOf(option.getCnvtFact()));
                ci.setVAT("0");
                ci.setPriceVAT("0");
                ci.setWhseLoc(cartItem.getWhseLoc());
                ci.setProductType(option.getType());
                ci.setBottleCode("");
                ci.setFreeItem("0");
                ci.setIsPromotion("false");
                ci.setDiscID("");
                ci.setDiscSeq("");
                ci.setLineref("");
                ci.setLineFor("");
                ci.setDescr("");
                ci.setLineDiscManual("0");
                ci.setLineDisc("0");
                ci.setLineDiscPercent("0");
                ci.setLineDiscPercentManual("0");
                ci.setTypePromotion(cartItem.getTypePromotion());
                ci.setCnvtfact(String.valueOf(option.getCnvtFact()));
                ci.setTaxAmt(0);
                ci.setTxbAmt(0);
                ci.setOrigAmt(0);
                listFull.add(ci);

            }
        } else {
            CartItemDetail ci = new CartItemDetail();
            ci.setProductCode(option.getCode());
            ci.setCpnyCode(cpnyCode);
            ci.setParentProductCode(cartItem.getProductCode());
            ci.setQtyBox(String.valueOf(qtyBox));
            ci.setQtyOdd(String.valueOf(qtyOdd));
            //quantity cs - ea
            ci.setQty(String.valueOf(qty));
            ci.setName(option.getName());
            ci.setTotal(0);
            ci.setUnit(cartItem.getUnit());
            ci.setUnitRate(String.valueOf(option.getCnvtFact()));
            ci.setVAT("0");
            ci.setPriceVAT("0");
            ci.setWhseLoc(cartItem.getWhseLoc());
            ci.setProductType(option.getType());
            ci.setBottleCode("");
            ci.setFreeItem("0");
            ci.setIsPromotion("false");
            ci.setDiscID("");
            ci.setDiscSeq("");
            ci.setLineref("");
            ci.setLineFor("");
            ci.setDescr("");
            ci.setLineDiscManual("0");
            ci.setLineDisc("0");
            ci.setLineDiscPercent("0");
            ci.setLineDiscPercentManual("0");
            ci.setTypePromotion(cartItem.getTypePromotion());
            ci.setCnvtfact(String.valueOf(option.getCnvtFact()));
            ci.setTaxAmt(0);
            ci.setTxbAmt(0);
            ci.setOrigAmt(0);
            listFull.add(ci);
        }

    }

    /**
     * Same merge-or-append rule as updateBotleFull, applied to listNoFull with the back-order
     * quantity; totalNoFull then counts these lines only in the bottle total.
     */
    private void updateBotleNoFull(CartItemDetail cartItem, Product option, int qtyBox, int qtyOdd, int qty) {
        if (listNoFull.size() > 0) {
            int exist = 0;
            for (CartItemDetail item1 : listNoFull) {
                if (item1.getProductCode().equalsIgnoreCase(option.getCode())) {
                    exist++;
                    int sum = Integer.parseInt(item1.getQty()) + qty;
                    item1.setQty(String.valueOf(sum));
                    item1.setQtyBox(String.valueOf(sum / Integer.parseInt(item1.getUnitRate())));
                    item1.setQtyOdd(String.valueOf(sum % Integer.parseInt(item1.getUnitRate())));
                }
            }
            if (exist == 0) {
                CartItemDetail ci = new CartItemDetail();
                ci.setProductCode(option.getCode());
                ci.setCpnyCode(cpnyCode);
                ci.setParentProductCode(cartItem.getProductCode());
                ci.setQtyBox(String.valueOf(qtyBox));
                ci.setQtyOdd(String.valueOf(qtyOdd));
                //quantity cs - ea
                ci.setQty(String.valueOf(qty));
                ci.setName(option.getName());
                ci.setTotal(0);
                ci.setUnit(cartItem.getUnit());
                ci.setUnitRate(String.valueOf(option.getCnvtFact()));
                ci.setVAT("0");
                ci.setPriceVAT("0");
                ci.setWhseLoc(cartItem.getWhseLoc());
                ci.setProductType(option.getType());
                ci.setBottleCode("");
                ci.setFreeItem("0");
                ci.setIsPromotion("false");
                ci.setDiscID("");
                ci.setDiscSeq("");
                ci.setLineref("");
                ci.setLineFor("");
                ci.setDescr("");
                ci.setLineDiscManual("0");
                ci.setLineDisc("0");
                ci.setLineDiscPercent("0");
                ci.setLineDiscPercentManual("0");
                ci.setTypePromotion(cartItem.getTypePromotion());
                ci.setCnvtfact(String.valueOf(option.getCnvtFact()));
                ci.setTaxAmt(0);
                ci.setTxbAmt(0);
                ci.setOrigAmt(0);
                listNoFull.add(ci);

            }
        } else {
            CartItemDetail ci = new CartItemDetail();
            ci.setProductCode(option.getCode());
            ci.setCpnyCode(cpnyCode);
            ci.setParentProductCode(cartItem.getProductCode());
            ci.setQtyBox(String.valueOf(qtyBox));
            ci.setQtyOdd(String.valueOf(qtyOdd));
            //quantity cs - ea
            ci.setQty(String.valueOf(qty));
            ci.setName(option.getName());
            ci.setTotal(0);
            ci.setUnit(cartItem.getUnit());
            ci.setUnitRate(String.valueOf(option.getCnvtFact()));
            ci.setVAT("0");
            ci.setPriceVAT("0");
            ci.setWhseLoc(cartItem.getWhseLoc());
            ci.setProductType(option.getType());
            ci.setBottleCode("");
            ci.setFreeItem("0");
            ci.setIsPromotion("false");
            ci.setDiscID("");
            ci.setDiscSeq("");
            ci.setLineref("");
            ci.setLineFor("");
            ci.setDescr("");
            ci.setLineDiscManual("0");
            ci.setLineDisc("0");
            ci.setLineDiscPercent("0");
            ci.setLineDiscPercentManual("0");
            ci.setTypePromotion(cartItem.getTypePromotion());
            ci.setCnvtfact(String.valueOf(option.getCnvtFact()));
            ci.setTaxAmt(0);
            ci.setTxbAmt(0);
            ci.setOrigAmt(0);
            listNoFull.add(ci);
        }

    }

    /**
     * Check-out needs location. When neither fine nor coarse location is granted, permissions are
     * requested with code 10 and onRequestPermissionsResult goes on with the check-out. Below API
     * 23 no request is made.
     */
    private void checkOut() {
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= 23) {

                // INTERNET is requested together with the two location permissions; the result
                // handler looks only at the location ones.
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.INTERNET}, 10);
            }
        } else {
            // When GoogleService reports a location it is also kept in lat, lng and accuracy;
            // otherwise its getters' values are written without being kept.
            final GoogleService googleService = new GoogleService(getActivity());
            googleService.getLocation();

            if (googleService.isLocationAvailable == true) {
                lat = googleService.getLatitude();
                lng = googleService.getLongitude();
                accuracy = googleService.getAccuracy();
                insertCheckOut(lat, lng, accuracy);
            } else {
                insertCheckOut(googleService.getLatitude(), googleService.getLongitude(), googleService.getAccuracy());
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The orders are saved already: with location the check-out is taken again, without it
        // the check-out is recorded with no location.
        if (requestCode == 10) {
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                checkOut();
            } else {
                // lat, lng and accuracy are still 0 here unless an earlier check-out in this
                // fragment stored a location.
                insertCheckOut(lat, lng, accuracy);
            }
        }
    }

    /**
     * Writes a LocationTracking row of Type CO, with IsSync "false", for the session and customer.
     * Only when that insert gets a row id does the session end: the progress dialog closes,
     * SaveData is replaced by a blank one, the shopping list and order cart are emptied and every
     * ProductGift row is deleted. When the insert fails, all of that state is left as it was.
     */
    private void insertCheckOut(double lat, double lng, double accuracy) {
        int flag = 0;
        try {
            database.beginTransactionNonExclusive();
            ContentValues values = new ContentValues();
            values.put("CpnyCode", cpnyCode);
            values.put("UserCode", user.getUserCode());
            values.put("CustCode", custCode);
            values.put("Type", "CO");
            values.put("SessionNbr", ShipFragment.sessionNbr);
            // SessionTime comes from Utils.getDay, with battery level and network status read from
            // the device at this moment.
            values.put("SessionTime", Utils.getDay());
            values.put("BatteryPercent", String.valueOf(Utils.getBatteryPercentage(getActivity())));
            values.put("NetworkStatus", Utils.checkNetworkStatus(getActivity()));
            values.put("Lat", lat);
            values.put("Lng", lng);
            values.put("Accuracy", accuracy);
            values.put("Note", "");
            values.put("IsSync", "false");
            long new_id = database.insert("LocationTracking", null, values);

            if (new_id != -1) {
                flag = 1;
                Log.i("kqua", "Newly inserted LocationTracking row id: " + new_id);
            }
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        if (flag > 0) {
            progressDialog.dismiss();
            SaveData s = new SaveData();
            s.setLastActivity("");
            s.setSessionNbr("");
            s.setCuscode("");
            s.setName("");
            s.setCpnyCode("");
            s.setCustClassCode("");
            SettingsMy.setSaveData(s);
            GlobaDataHolder.getGlobaDataHolder().getShoppingList().clear();
            OrderCartHolder.getOrderCartHolder().getCarts().clear();
            listBotlle.clear();
            deleteGift();
            // listFull holds its own CartItemDetail copies, so it is still filled after the cart
            // was cleared above and can drive the OrderSalesman deduction.
            if (listFull.size() > 0) {
                updateOrderSalesman(listFull);
            } else {
                listNoFull.clear();
                listFull.clear();
                ((MainActivity) getActivity()).onSaleSelected();

            }
        }


    }

    /**
     * Subtracts each delivered line's Qty from OrderSalesman.Qty for its product code, on every
     * row of that product whatever its OrderDate, casting the text column to int and back to text.
     * Bottle lines are deducted too, and lines with Qty "0" are skipped. This is the same stock
     * that getQtyFreeItem reads for free lines.
     */
    private void updateOrderSalesman(List<CartItemDetail> list) {
        int update = 0;
        try {
            database.beginTransactionNonExclusive();
            for (CartItemDetail item : list) {
                if (!item.getQty().equalsIgnoreCase("0")) {
                    ContentValues values = new ContentValues();
                    String qtyNew = "cast(cast(Qty as int) - " + item.getQty() + " as text)";
                    values.put("Qty", qtyNew);
                    String query = "update OrderSalesman set Qty = cast(cast(Qty as int) - ? as text) where ProductCode = ?;";
                    database.execSQL(query, new Object[]{item.getQty(), item.getProductCode()});
                    update++;
                }
            }
            database.setTransactionSuccessful();

        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        // update starts at 0 and only grows, so the lists are cleared and MainActivity's sale
        // screen opens even when the deduction threw.
        if (update >= 0) {
            listNoFull.clear();
            listFull.clear();
            ((MainActivity) getActivity()).onSaleSelected();
        }
    }

    /**
     * Deletes every ProductGift row in its own transaction; a failure only shows a toast, and the
     * check-out goes on regardless.
     */
    private void deleteGift() {
        int result = 0;
        try {
            database.beginTransactionNonExclusive();
            long rowId = database.delete("ProductGift", null, null);
            if (rowId < -1)
                result = -1;
            else if (rowId == -1)
                result = 0;
            else
                result = 1;
            database.setTransactionSuccessful();

        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }


    }

    /**
     * Creates the progress dialog, the three work lists and the database handle before anything
     * reads them, wires the RecyclerView to the adapter built in onCreate, and copies the session
     * from SaveData into the static fields.
     */
    private void initView(View view) {
        progressDialog = Utils.generateProgressDialog(getActivity(), false);
        listBotlle = new ArrayList<>();
        listFull = new ArrayList<>();
        listNoFull = new ArrayList<>();
        txtCode = (TextView) view.findViewById(R.id.txt_code);
        txtName = (TextView) view.findViewById(R.id.txt_name);
        txtAddress = (TextView) view.findViewById(R.id.txt_address);
        // Every query, insert and update in this class goes through this one handle to
        // dmsapollo.db.
        database = Database.initDatabase(getActivity(), "dmsapollo.db");

        btnNext = (Button) view.findViewById(R.id.btn_save_next);
        recycleviewProduct = (RecyclerView) view.findViewById(R.id.recycleview_product);


        recycleviewProduct.setHasFixedSize(false);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mLayoutManager.setAutoMeasureEnabled(true);
        recycleviewProduct.setLayoutManager(mLayoutManager);
        recycleviewProduct.setItemAnimator(new DefaultItemAnimator());
        recycleviewProduct.setHasFixedSize(true);
        recycleviewProduct.setNestedScrollingEnabled(false);
        // The adapter is attached empty; addCart fills it right after this method returns.
        recycleviewProduct.setAdapter(adapter);

        // These static values are the ones written into the order headers and the check-out row;
        // customer is only shown on screen.
        custCode = this.saveData.getCuscode();
        sessionNbr = this.saveData.getSessionNbr();
        cpnyCode = this.saveData.getCpnyCode();
        name = this.saveData.getName();
        custClassCode = this.saveData.getCustClassCode();

        txtCode.setText(customer.getCode());
        txtName.setText(customer.getCustName());
        txtAddress.setText(customer.getAddr1() + ", " + customer.getAddr2());

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Hides six toolbar actions while this fragment is shown; setHasOptionsMenu in onCreate is
        // what makes this callback run.
        MenuItem item = menu.findItem(R.id.action_add_customer);
        item.setVisible(false);
        MenuItem item1 = menu.findItem(R.id.action_refresh);
        item1.setVisible(false);
        MenuItem item2 = menu.findItem(R.id.action_setting);
        item2.setVisible(false);
        MenuItem item3 = menu.findItem(R.id.action_edit);
        item3.setVisible(false);
        MenuItem item4 = menu.findItem(R.id.action_delete);
        item4.setVisible(false);
        MenuItem item5 = menu.findItem(R.id.action_synced);
        item5.setVisible(false);
    }
}
