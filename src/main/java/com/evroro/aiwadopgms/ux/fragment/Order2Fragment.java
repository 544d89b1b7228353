/*
 * Keeps the draft in the local database rather than in memory. Each quantity change or delete
 * rewrites the product's PDA_Upload_OrderDetail line; saveOrder then rebuilds the PDA_Upload_Order
 * header from the line sums, and loadCart reads the lines back into the cart list and total. The
 * order code is fixed in onCreate and stored in SettingsMy's SaveData before any view exists, so
 * every query here uses that one code. The consumer lookup runs through ConsumerPresenter when the
 * view is built, and its result arrives in onCheckConsummerSuccess or one of the two consumer
 * error callbacks. For the outlet's own order, toShoppingList turns the draft into
 * GlobaDataHolder's cart before the delivery screen opens.
 */
package com.evroro.aiwadopgms.ux.fragment;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evroro.aiwadopgms.GlobaDataHolder;
import com.evroro.aiwadopgms.MainActivity;
import com.evroro.aiwadopgms.MyApplication;
import com.evroro.aiwadopgms.R;
import com.evroro.aiwadopgms.SettingsMy;
import com.evroro.aiwadopgms.api.EndPoints;
import com.evroro.aiwadopgms.api.GsonRequest;
import com.evroro.aiwadopgms.database.Database;
import com.evroro.aiwadopgms.entities.CartItem;
import com.evroro.aiwadopgms.entities.CartItemDetail;
import com.evroro.aiwadopgms.entities.CartItemDetailRes;
import com.evroro.aiwadopgms.entities.Consumer;
import com.evroro.aiwadopgms.entities.Customer;
import com.evroro.aiwadopgms.entities.Product;
import com.evroro.aiwadopgms.entities.ProductGift;
import com.evroro.aiwadopgms.entities.ProductsResponse;
import com.evroro.aiwadopgms.entities.SaveData;
import com.evroro.aiwadopgms.entities.User;
import com.evroro.aiwadopgms.interfaces.CartProductInterface;
import com.evroro.aiwadopgms.interfaces.CheckQtyInterface;
import com.evroro.aiwadopgms.interfaces.OnSingleClickListener;
import com.evroro.aiwadopgms.presenter.ConsumerPresenter;
import com.evroro.aiwadopgms.utils.MsgUtils;
import com.evroro.aiwadopgms.utils.Utils;
import com.evroro.aiwadopgms.ux.adapter.OrderRecycleviewAdapter;
import com.evroro.aiwadopgms.ux.adapter.ProductOrderRecycleviewAdapter;
import com.evroro.aiwadopgms.ux.dialog.WarnDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The order screen ("Order2"): the outlet's products of a brand from the server, a quantity per
 * product, and the lines picked so far with a delete each. The lines are a draft order, one
 * PDA_Upload_Order row and its PDA_Upload_OrderDetail lines (isPromotion 'F'), under a new order
 * code that SaveData keeps for the screens that follow. Given a consumer's phone, the consumer is
 * looked up and the next step is the order's confirmation (Order1Fragment); with none, the outlet's
 * own order goes to its delivery (ShipFragment).
 */
public class Order2Fragment extends BrandFragment implements ConsumerPresenter.ViewConsummer {
    private Customer customer;
    private String phone;
    /**
     * Either "acc", "lead" or "", copied onto the consumer once it is found.
     */
    private String consumerType;
    private boolean isEdit;
    /**
     * Kept across view rebuilds, so returning to the screen shows the consumer without a second
     * lookup.
     */
    private Consumer consumer;
    private User user;
    /**
     * Fixed for the fragment's life; every line, header and cart query is keyed on it.
     */
    private String orderCode;
    private List<Product> products = new ArrayList<>();
    private List<CartItemDetail> cart = new ArrayList<>();
    private ProductOrderRecycleviewAdapter productAdapter;
    private OrderRecycleviewAdapter cartAdapter;
    private TextView txtConsumer;
    private TextView txtTotal;
    /** In the edit mode, the reported order whose lines and gifts the draft starts from. */
    private CartItemDetailRes editOrder;

    /** The order of the consumer with this phone, found by the lookup (isLead) or an account (isAcc). */
    public static Order2Fragment newInstance(Customer customer, String phone, boolean isLead, boolean isAcc, boolean isEdit) {
        Order2Fragment fragment = new Order2Fragment();
        fragment.setArguments(new Bundle());
        fragment.customer = customer;
        fragment.phone = phone;
        // The account flag wins over the lead flag: isAcc and isLead both true give "acc".
        fragment.consumerType = isAcc ? "acc" : isLead ? "lead" : "";
        fragment.isEdit = isEdit;
        return fragment;
    }

    /** The edit mode: the reported order, of the customer's consumer (the phone that the report gave it). */
    public static Order2Fragment newInstance(CartItemDetailRes order, boolean isEdit, Customer customer) {
        Order2Fragment fragment = newInstance(customer, customer.getPhone(), false, false, isEdit);
        fragment.editOrder = order;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = SettingsMy.getActiveUser(getContext());
        // A new order's code is the user code followed by Utils.getDayNBR(). An edited order keeps
        // the code of its first reported line, so the reported order must carry at least one line.
        orderCode = editOrder != null ? editOrder.getList().get(0).getOrderCode() : user.getUserCode() + Utils.getDayNBR();
        // An existing SaveData is reused and only its order code is replaced.
        SaveData saveData = SettingsMy.getSaveData() != null ? SettingsMy.getSaveData() : new SaveData();
        saveData.setOrderCode(orderCode);
        SettingsMy.setSaveData(saveData);
        // Runs before the view exists, so the first loadCart already sees the edited lines.
        if (editOrder != null) loadOrderToEdit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order2, container, false);
        ((MainActivity) getActivity()).toolbar.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).bottomBar.setVisibility(View.GONE);
        ((MainActivity) getActivity()).icon_home.setVisibility(View.GONE);
        ((MainActivity) getActivity()).txtTitle.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).txtTitle.setText("Tạo đơn hàng");
        ((MainActivity) getActivity()).navigationBack.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).layout_back.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                ((MainActivity) getActivity()).onBackPressed();
            }
        });
        initView(view);
        return view;
    }

    private void initView(View view) {
        txtConsumer = (TextView) view.findViewById(R.id.txt_consumer);
        txtTotal = (TextView) view.findViewById(R.id.txt_total);
        productAdapter = new ProductOrderRecycleviewAdapter(getActivity(), products, new CheckQtyInterface() {
            @Override
            public void onQtyChecked(Product product, String qty, String unit, double price, double price_pmt) {
                // An empty quantity field counts as 0, which removes the product's line.
                setLine(product, qty.isEmpty() ? 0 : Integer.parseInt(qty), unit, price);
            }

            @Override
            public void onBack() {
            }
        });
        RecyclerView productList = (RecyclerView) view.findViewById(R.id.recycleview_product);
        productList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        productList.setAdapter(productAdapter);
        cartAdapter = new OrderRecycleviewAdapter(getActivity(), cart, new CartProductInterface() {
            @Override
            public void onDeleteSelected(CartItemDetail item) {
                SQLiteDatabase db = Database.initDatabase(getActivity(), "dmsapollo.db");
                // Removes the tapped line by its line code, then recomputes the header and rereads
                // the cart, so the total updates without touching the product list.
                db.delete("PDA_Upload_OrderDetail", "OrderCode = ? AND isPromotion = 'F' AND Code = ?", new String[]{orderCode, item.getCode()});
                saveOrder(db);
                db.close();
                loadCart();
            }
        });
        RecyclerView cartList = (RecyclerView) view.findViewById(R.id.recycleview_cart);
        cartList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        cartList.setAdapter(cartAdapter);
        view.findViewById(R.id.btn_next).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                next();
            }
        });

        initBrands(view);
        // The cart is read from the database each time the view is built, so lines saved earlier
        // reappear on return to the screen.
        loadCart();
        // A consumer already found is shown again. Otherwise a phone starts the lookup, and with
        // neither (the outlet's own order) nothing is looked up.
        if (consumer != null) {
            onCheckConsummerSuccess(consumer);
        } else if (phone != null) {
            new ConsumerPresenter(this, getActivity()).checkConsumer(user, phone);
        }
    }

    /** The brand's products that the outlet can order, with their prices, from the server. */
    @Override
    protected void loadProducts(String brandCode) {
        brand = brandCode;
        // The URL fills EndPoints.GET_PRODUCT_ORDER with the user code, customer code, company,
        // channel, today's date and the brand, in that order.
        String url = String.format(EndPoints.GET_PRODUCT_ORDER, user.getUserCode(), customer.getCode(), customer.getCpnyCode(),
                customer.getChannel(), Utils.getCurrentDay(), brandCode);
        //noinspection unchecked
        GsonRequest<ProductsResponse> request = new GsonRequest(Request.Method.GET, url, null,
                ProductsResponse.class, new Response.Listener<ProductsResponse>() {
            @Override
            public void onResponse(ProductsResponse response) {
                // Each response replaces the list; a null list from the server leaves it empty
                // rather than keeping the previous brand's products.
                products.clear();
                if (response.getList() != null) products.addAll(response.getList());
                productAdapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), user.getAccessToken());
        request.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        // Not cached, so each call asks the server for prices again.
        request.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(request, "main_activity_requests");
    }

    /**
     * The product's line of the draft with this quantity in place of the one it had; 0 removes it.
     * TaxID keeps the units of a carton and SF_ID the points of a carton, as the confirmation reads
     * them for the consumer's gift points.
     */
    private void setLine(Product product, int qty, String unit, double price) {
        SQLiteDatabase db = Database.initDatabase(getActivity(), "dmsapollo.db");
        // The product's old line is deleted first, so a changed quantity replaces it instead of
        // adding a second line; with qty 0 nothing is inserted.
        db.delete("PDA_Upload_OrderDetail", "OrderCode = ? AND isPromotion = 'F' AND ProductCode = ?", new String[]{orderCode, product.getCode()});
        if (qty > 0) {
            // Line codes continue after the highest one left: with lines "00001" and "00003"
            // present the new line is "00004", and with none IFNULL gives 0 and the line is
            // "00001".
            Cursor cursor = db.rawQuery("SELECT IFNULL(MAX(CAST(Code AS INTEGER)), 0) FROM PDA_Upload_OrderDetail "
                    + "WHERE OrderCode = ? AND isPromotion = 'F'", new String[]{orderCode});
            cursor.moveToFirst();
            int line = cursor.getInt(0) + 1;
            cursor.close();
            ContentValues values = new ContentValues();
            // The zero padding keeps the text codes sorting in numeric order, which the ORDER BY
            // Code in loadCart and toShoppingList relies on.
            values.put("Code", String.format("%05d", line));
            values.put("OrderCode", orderCode);
            values.put("CpnyCode", customer.getCpnyCode());
            values.put("ProductCode", product.getCode());
            values.put("ProductName", product.getName());
            values.put("SF_ID", product.getPoint());
            values.put("ProductType", product.getType());
            values.put("ParentProductCode", product.getProductGroup());
            values.put("Qty", qty);
            values.put("QtyCS", 0);
            // Quantities are stored as single units: QtyCS stays 0, and the unit rate is 1 with
            // multiply mode "M".
            values.put("QtyEA", qty);
            values.put("Unit", unit);
            values.put("UnitRate", 1);
            values.put("UnitMullDiv", "M");
            values.put("Price", price);
            values.put("PriceManual", price);
            values.put("TaxAmt", 0);
            // qty is an int multiplied by a double price, e.g. 3 at 12000 gives 36000.0 here, in
            // OrigAmt, in Amount and in Total.
            values.put("TxbAmt", qty * price);
            values.put("OrigAmt", qty * price);
            values.put("Amount", qty * price);
            values.put("FreeItem", "0");
            values.put("TaxID", product.getCnvtFact());
            values.put("SiteCode", product.getDfltSiteCode());
            values.put("WhseLoc", product.getDfltWhseLoc());
            values.put("Status", "H");
            values.put("isPromotion", "F");
            // Lines written before the consumer lookup returns carry an empty consumer ID.
            values.put("Consumer_SF_ID", consumer == null ? "" : consumer.getCode());
            values.put("Total", qty * price);
            values.put("IsSyncPGMS", "N");
            db.insert("PDA_Upload_OrderDetail", null, values);
        }
        // The header is rewritten even when the last line was removed, and its totals are then
        // zero.
        saveOrder(db);
        db.close();
        loadCart();
    }

    /** The draft's header, with the totals of its lines; the consumer's phone goes in ContractCode. */
    private void saveOrder(SQLiteDatabase db) {
        // Only non-promotion lines count, so gifts loaded for an edit (isPromotion 'T') add
        // nothing to the header totals; with no lines, IFNULL gives 0 and 0.
        Cursor cursor = db.rawQuery("SELECT IFNULL(SUM(Qty), 0), IFNULL(SUM(Total), 0) FROM PDA_Upload_OrderDetail "
                + "WHERE OrderCode = ? AND isPromotion = 'F'", new String[]{orderCode});
        cursor.moveToFirst();
        int qty = cursor.getInt(0);
        double amount = cursor.getDouble(1);
        cursor.close();
        // The header is replaced rather than updated, so each save leaves at most one row for the
        // order code.
        db.delete("PDA_Upload_Order", "Code = ?", new String[]{orderCode});
        ContentValues values = new ContentValues();
        values.put("Code", orderCode);
        values.put("CpnyCode", customer.getCpnyCode());
        values.put("TranType", "SO");
        values.put("Type", "IN");
        values.put("CustCode", customer.getCode());
        values.put("TotalQty", qty);
        values.put("TotalValue", amount);
        values.put("Amount", amount);
        values.put("TaxAmt", 0);
        values.put("TxbAmt", amount);
        values.put("OrigAmt", amount);
        values.put("OrderDate", Utils.getDay());
        values.put("ShipDate", Utils.getDay());
        values.put("BillDate", Utils.getDay());
        values.put("Salesman", user.getUserCode());
        values.put("Cashier", user.getUserCode());
        values.put("Status", "H");
        values.put("SiteCode", customer.getSiteCode());
        // phone is null for the outlet's own order, and the column is then written as NULL.
        values.put("ContractCode", phone);
        values.put("IsSyncPGMS", "N");
        db.insert("PDA_Upload_Order", null, values);
    }

    /** The edit mode's draft: the reported order's lines, and its gifts for points as the gift screen adds them. */
    private void loadOrderToEdit() {
        SQLiteDatabase db = Database.initDatabase(getActivity(), "dmsapollo.db");
        // All lines under the code are cleared first, gifts included, so reopening an edit does
        // not duplicate the reported lines.
        db.delete("PDA_Upload_OrderDetail", "OrderCode = ?", new String[]{orderCode});
        for (CartItemDetail line : editOrder.getList()) {
            ContentValues values = new ContentValues();
            // Reported lines keep their own line codes, so lines added later by setLine continue
            // after the highest of them.
            values.put("Code", line.getCode());
            values.put("OrderCode", orderCode);
            values.put("CpnyCode", line.getCpnyCode());
            values.put("ProductCode", line.getProductCode());
            values.put("ProductName", line.getName());
            values.put("SF_ID", line.getSf_ID());
            values.put("ProductType", line.getProductType());
            values.put("ParentProductCode", line.getParentProductCode());
            values.put("Qty", line.getQty());
            values.put("QtyCS", 0);
            values.put("QtyEA", line.getQty());
            values.put("Unit", line.getUnit());
            values.put("UnitRate", 1);
            values.put("UnitMullDiv", "M");
            values.put("Price", line.getPrice());
            values.put("PriceManual", line.getPrice());
            values.put("TaxAmt", 0);
            values.put("TxbAmt", line.getAmount());
            values.put("OrigAmt", line.getAmount());
            values.put("Amount", line.getAmount());
            values.put("FreeItem", "0");
            values.put("TaxID", line.getTaxID());
            values.put("SiteCode", line.getSiteCode());
            values.put("WhseLoc", line.getWhseLoc());
            values.put("Status", "H");
            values.put("isPromotion", "F");
            values.put("Total", line.getAmount());
            values.put("IsSyncPGMS", "N");
            db.insert("PDA_Upload_OrderDetail", null, values);
        }
        for (ProductGift gift : editOrder.getListGift()) {
            ContentValues values = new ContentValues();
            // A gift uses its LineRef as its line code and is stored with isPromotion 'T' and
            // status 'C', so the cart, the totals and setLine's numbering all skip it.
            values.put("Code", gift.getLineRef());
            values.put("OrderCode", orderCode);
            values.put("ProductCode", gift.getProductCode());
            values.put("ProductName", gift.getProductName());
            values.put("ProductType", gift.getProducyType());
            values.put("Qty", gift.getQty());
            values.put("Unit", gift.getUnit());
            values.put("Price", gift.getPromotion());
            values.put("PriceManual", gift.getPromotion());
            values.put("Status", "C");
            values.put("isPromotion", "T");
            db.insert("PDA_Upload_OrderDetail", null, values);
        }
        saveOrder(db);
        db.close();
    }

    /** The draft's lines and their total. */
    private void loadCart() {
        cart.clear();
        double total = 0;
        SQLiteDatabase db = Database.initDatabase(getActivity(), "dmsapollo.db");
        // Ordered by the zero-padded line code, with promotion lines left out.
        Cursor cursor = db.rawQuery("SELECT Code, ProductCode, ProductName, Qty, Unit, Price, Total FROM PDA_Upload_OrderDetail "
                + "WHERE OrderCode = ? AND isPromotion = 'F' ORDER BY Code", new String[]{orderCode});
        while (cursor.moveToNext()) {
            CartItemDetail item = new CartItemDetail();
            item.setCode(cursor.getString(0));
            item.setProductCode(cursor.getString(1));
            item.setName(cursor.getString(2));
            item.setQty(cursor.getString(3));
            item.setUnit(cursor.getString(4));
            item.setPrice(cursor.getString(5));
            item.setTotal(cursor.getDouble(6));
            total += item.getTotal();
            cart.add(item);
        }
        cursor.close();
        db.close();
        cartAdapter.notifyDataSetChanged();
        // The total is the sum of the lines' Total column, e.g. lines of 36000 and 14000 pass
        // 50000 to formatCurrency2, followed by " đ".
        txtTotal.setText(Utils.formatCurrency2(total) + " đ");
    }

    private void next() {
        // Checks run in this order: an empty cart only warns, a found consumer goes to the
        // confirmation with the edit flag, and no phone goes to delivery. With a phone whose
        // lookup has not succeeded, the tap does nothing.
        if (cart.isEmpty()) {
            WarnDialog.newInstance("Thông báo", "Vui lòng chọn sản phẩm", null)
                    .show(getFragmentManager(), WarnDialog.class.getSimpleName());
        } else if (consumer != null) {
            ((MainActivity) getActivity()).onOrder1Selected(customer, consumer, isEdit);
        } else if (phone == null) {
            // The global cart is filled before the delivery screen is opened.
            toShoppingList();
            ((MainActivity) getActivity()).onShipSelected(customer, "", Utils.getCurrentDay());
        }
    }

    /**
     * The outlet's order as the delivery's cart, GlobaDataHolder's shopping list: each line in
     * cartons and odd units, at its price with VAT from the synced price tables, with today's item
     * promotions of the company for each full break ordered (the largest break reached of each):
     * a money discount, or free goods as lines of their own (FreeItem "1", LineFor the product),
     * which make the product's line a promotion line.
     */
    private void toShoppingList() {
        CartItem cartItem = new CartItem();
        SQLiteDatabase db = Database.initDatabase(getActivity(), "dmsapollo.db");
        // GROUP BY d.Code keeps one row per draft line even when UnitConversion or
        // SalesPriceDetail hold several rows for the product. A missing conversion counts as 1
        // unit per carton, and a missing price as 0.
        Cursor line = db.rawQuery("SELECT d.ProductCode, d.ProductName, IFNULL(d.ProductType, 'I'), d.Qty, d.Unit, d.WhseLoc, "
                + "IFNULL(uc.CnvtFact, 1), IFNULL(spd.PriceVAT, 0), IFNULL(spd.VAT, 0) FROM PDA_Upload_OrderDetail d "
                + "LEFT JOIN UnitConversion uc ON uc.ProductCode = d.ProductCode "
                + "LEFT JOIN SalesPriceDetail spd ON spd.ProductCode = d.ProductCode AND spd.Unit = d.Unit "
                + "WHERE d.OrderCode = ? AND d.isPromotion = 'F' GROUP BY d.Code ORDER BY d.Code", new String[]{orderCode});
        while (line.moveToNext()) {
            int qty = line.getInt(3);
            // The rate is the conversion factor from column 6; the price and VAT are passed on as
            // the text SQLite returns.
            CartItemDetail item = shipLine(line.getString(0), line.getString(1), line.getString(2), qty, line.getInt(6),
                    line.getString(7), line.getString(8), line.getString(4), line.getString(5));
            cartItem.getList().add(item);
            // Keeps breaks of item-class discounts ('II') on this product for the customer's
            // company, active and dated around today, with a break quantity from 1 up to the
            // ordered quantity, so only breaks already reached come back and none is zero. Where
            // the sequence's ProAplForItem is 'S', only rows with no free product, or with the
            // ordered product itself as the free one, pass. Rows come grouped by discount and
            // sequence, largest break first.
            Cursor promotion = db.rawQuery("SELECT db.DiscID, db.DiscSeqID, db.LineRef, CAST(db.BreakQty AS INTEGER), "
                    + "CAST(db.DiscAmt AS REAL), dfi.ProductCode, p.Name, IFNULL(p.Type, 'I'), CAST(dfi.Qty AS INTEGER), "
                    + "IFNULL(uc.CnvtFact, 1) FROM DiscBreak db "
                    + "INNER JOIN DiscSeq ds ON ds.DiscID = db.DiscID AND ds.DiscSeqID = db.DiscSeqID "
                    + "INNER JOIN Discount dct ON dct.DiscID = db.DiscID AND dct.DiscClass = 'II' "
                    + "INNER JOIN DiscItem di ON di.DiscID = db.DiscID AND di.DiscSeqID = db.DiscSeqID "
                    + "INNER JOIN DiscCpny dc ON dc.DiscID = db.DiscID AND dc.DiscSeqID = db.DiscSeqID "
                    + "LEFT JOIN DiscFreeItem dfi ON dfi.DiscID = db.DiscID AND dfi.DiscSeqID = db.DiscSeqID AND dfi.LineRef = db.LineRef "
                    + "LEFT JOIN Product p ON p.Code = dfi.ProductCode LEFT JOIN UnitConversion uc ON uc.ProductCode = dfi.ProductCode "
                    + "WHERE di.ProductCode = ? AND dc.CpnyCode = ? AND ds.Active = 'true' "
                    + "AND ? BETWEEN STRFTIME('%Y-%m-%d', ds.StartDate) AND STRFTIME('%Y-%m-%d', ds.EndDate) "
                    + "AND CAST(db.BreakQty AS INTEGER) BETWEEN 1 AND ? "
                    + "AND (IFNULL(ds.ProAplForItem, '') <> 'S' OR IFNULL(dfi.ProductCode, di.ProductCode) = di.ProductCode) "
                    + "ORDER BY db.DiscID, db.DiscSeqID, CAST(db.BreakQty AS INTEGER) DESC",
                    new String[]{item.getProductCode(), customer.getCpnyCode(), Utils.getCurrentDay(), String.valueOf(qty)});
            // Maps "DiscID/DiscSeqID" to the LineRef of the first, and so largest, break met for
            // that sequence.
            Map<String, String> reached = new HashMap<>();
            double lineDisc = 0;
            while (promotion.moveToNext()) {
                String lineRef = reached.get(promotion.getString(0) + "/" + promotion.getString(1));
                // A later row of the same sequence with another LineRef is a smaller break and is
                // skipped, while rows sharing the chosen LineRef (several free products of one
                // break) all pass. Example: with breaks of 24 and 10 and qty 30, break 24 is taken
                // and break 10 is skipped.
                if (lineRef != null && !lineRef.equals(promotion.getString(2))) {
                    continue;
                }
                reached.put(promotion.getString(0) + "/" + promotion.getString(1), promotion.getString(2));
                // The break counts as many whole times as it fits: 30 units give 1 on a break of
                // 24 and 3 on a break of 10.
                int times = qty / promotion.getInt(3);
                // Every row that passes adds its discount amount times the count, free-goods rows
                // included.
                lineDisc += promotion.getDouble(4) * times;
                // No free product means a money discount, recorded on the ordered line itself.
                if (promotion.isNull(5)) {
                    item.setDiscID(promotion.getString(0));
                    item.setDiscSeq(promotion.getString(1));
                } else {
                    // A free line holds the free quantity per break times the count (e.g. 2 per
                    // break, reached once, gives 2) at price and VAT "0", in the ordered line's
                    // unit and location.
                    CartItemDetail free = shipLine(promotion.getString(5), promotion.getString(6), promotion.getString(7),
                            promotion.getInt(8) * times, promotion.getInt(9), "0", "0", item.getUnit(), item.getWhseLoc());
                    free.setDiscID(promotion.getString(0));
                    free.setDiscSeq(promotion.getString(1));
                    free.setFreeItem("1");
                    free.setLineFor(item.getProductCode());
                    free.setLineref(promotion.getString(2));
                    // The ordered line is flagged as a promotion line once it brings free goods.
                    item.setIsPromotion("true");
                    cartItem.getList().add(free);
                }
            }
            promotion.close();
            // Stored as the text of a double, e.g. a 5000 discount counted twice gives "10000.0".
            item.setLineDisc(String.valueOf(lineDisc));
        }
        line.close();
        db.close();
        // The global list is cleared first, so it holds only this order's CartItem.
        GlobaDataHolder.getGlobaDataHolder().getShoppingList().clear();
        GlobaDataHolder.getGlobaDataHolder().getShoppingList().add(cartItem);
    }

    /** A line of the delivery's cart, not confirmed yet (QtyAvail ""), with no discount. */
    private static CartItemDetail shipLine(String code, String name, String type, int qty, int rate, String priceVAT, String vat,
                                           String unit, String whseLoc) {
        CartItemDetail item = new CartItemDetail();
        item.setProductCode(code);
        item.setName(name);
        item.setProductType(type);
        item.setQty(String.valueOf(qty));
        // Splits the quantity into whole cartons and leftover units: 30 units at 24 per carton
        // give 1 carton and 6 odd, and with a rate of 1 every unit counts as a carton.
        item.setQtyBox(String.valueOf(qty / rate));
        item.setQtyOdd(String.valueOf(qty % rate));
        item.setUnitRate(String.valueOf(rate));
        item.setCnvtfact(String.valueOf(rate));
        item.setUnit(unit);
        item.setWhseLoc(whseLoc);
        item.setPriceVAT(priceVAT);
        item.setVAT(vat);
        // The line total is the quantity times the VAT price parsed from its text, e.g. 30 ×
        // "10000" gives 300000.0; free lines pass "0" and total 0.
        item.setTotal(qty * Double.parseDouble(priceVAT));
        item.setBottleCode("");
        item.setParentProductCode("");
        item.setFreeItem("0");
        item.setIsPromotion("false");
        item.setLineFor("");
        item.setDiscID("");
        item.setDiscSeq("");
        item.setLineDisc("0");
        item.setLineDiscPercent("0");
        item.setLineDiscManual("0");
        item.setLineDiscPercentManual("0");
        item.setQtyAvail("");
        return item;
    }

    @Override
    public void onCheckConsummerSuccess(Consumer consumer) {
        this.consumer = consumer;
        // The type chosen in newInstance is copied onto the consumer that next() hands to the
        // confirmation.
        consumer.setType(consumerType);
        txtConsumer.setText(consumer.getCustName() + " - " + consumer.getPhone());
    }

    @Override
    public void onCheckConsummerError(String msg) {
        WarnDialog.newInstance("Thông báo", msg, null).show(getFragmentManager(), WarnDialog.class.getSimpleName());
    }

    @Override
    public void onCheckConsummerNotData(String msg) {
        // The message names the phone that was searched for, in place of the presenter's text.
        WarnDialog.newInstance("Thông báo", "Không tìm thấy người dùng có số điện thoại " + phone, null)
                .show(getFragmentManager(), WarnDialog.class.getSimpleName());
    }

    @Override
    public void onCheckAccountSuccess(Consumer consumer) {
    }

    @Override
    public void onCheckAccountError(String msg) {
    }

    @Override
    public void onCheckAccountNotData(String msg) {
    }

    @Override
    public void onCheckLeadSuccess(Consumer consumer) {
    }

    @Override
    public void onCheckLeadError(String msg) {
    }

    @Override
    public void onCheckLeadNotData(String msg) {
    }

    @Override
    public void onPostSFLeadSuccess() {
    }

    @Override
    public void onPostSFLeadFail(String msg) {
    }

    @Override
    public void onPostConsumerSuccess() {
    }

    @Override
    public void onPostConsumerFail(String msg) {
    }

    @Override
    public void onPostSFCaseSuccess() {
    }

    @Override
    public void onPostSFCaseFail(String msg) {
    }
}
