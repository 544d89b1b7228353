package com.evroro.aiwadopgms.ux.fragment;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evroro.aiwadopgms.GlobaDataHolder;
import com.evroro.aiwadopgms.OrderCartHolder;
import com.evroro.aiwadopgms.MainActivity;
import com.evroro.aiwadopgms.MyApplication;
import com.evroro.aiwadopgms.R;
import com.evroro.aiwadopgms.SettingsMy;
import com.evroro.aiwadopgms.api.EndPoints;
import com.evroro.aiwadopgms.api.JsonRequest;
import com.evroro.aiwadopgms.api.ExternalJsonRequest;
import com.evroro.aiwadopgms.database.Database;
import com.evroro.aiwadopgms.entities.CartItem;
import com.evroro.aiwadopgms.entities.CartItemDetail;
import com.evroro.aiwadopgms.entities.Consumer;
import com.evroro.aiwadopgms.entities.Customer;
import com.evroro.aiwadopgms.entities.GiftCode;
import com.evroro.aiwadopgms.entities.ProductGift;
import com.evroro.aiwadopgms.entities.SFToken;
import com.evroro.aiwadopgms.entities.SaveData;
import com.evroro.aiwadopgms.entities.StockProduct;
import com.evroro.aiwadopgms.entities.User;
import com.evroro.aiwadopgms.interfaces.CheckPromotionInterface;
import com.evroro.aiwadopgms.interfaces.OnSingleClickListener;
import com.evroro.aiwadopgms.interfaces.PopupInterface;
import com.evroro.aiwadopgms.presenter.ConsumerPresenter;
import com.evroro.aiwadopgms.utils.MsgUtils;
import com.evroro.aiwadopgms.utils.Utils;
import com.evroro.aiwadopgms.ux.adapter.GiftRecycleviewAdapter;
import com.evroro.aiwadopgms.ux.adapter.OrderRecycleviewAdapter;
import com.evroro.aiwadopgms.ux.dialog.DialogResentCode;
import com.evroro.aiwadopgms.ux.dialog.WarnDialog;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ConsumerPresenter.ViewConsummerOrder so the presenter can report the outcome of the
 * CRM purchase post back through the four onPostSF callbacks at the end of the class. Those
 * callbacks store the result locally and finish the confirm flow.
 */
public class Order1Fragment extends Fragment implements ConsumerPresenter.ViewConsummerOrder {

    /**
     * The views below are injected by ButterKnife.bind in initView. Until that call they are null,
     * so setData and the click handlers must only run after initView.
     */
    @BindView(R.id.btnCheckPromotion)
    public Button btnCheckPromotion;
    @BindView(R.id.btnGift)
    public Button btnGift;
    @BindView(R.id.btnConfirm)
    public Button btnConfirm;
    @BindView(R.id.tvName)
    public TextView tvName;
    @BindView(R.id.tvProvince)
    public TextView tvProvince;
    @BindView(R.id.tvPhone)
    public TextView tvPhone;
    @BindView(R.id.tvTotal)
    public TextView tvTotal;
    @BindView(R.id.rcvProduct)
    public RecyclerView rcvProduct;
    @BindView(R.id.rcvPromotion)
    public RecyclerView rcvPromotion;
    @BindView(R.id.rcvGift)
    public RecyclerView rcvGift;
    @BindView(R.id.viewGift)
    public View viewGift;
    @BindView(R.id.viewPromotion)
    public View viewPromotion;
    /**
     * Sale lines of the current order (isPromotion = 'F'), loaded in setData. They stay null when
     * setData returns early on a null consumer. total(), the gift button, the promotion check,
     * GetListProductNotSync and the purchase builders all iterate this list.
     */
    List<CartItemDetail> lstProduct;
    /**
     * Promotion lines (isPromotion = 'P'), loaded only inside the success callback of the
     * promotion-code dialog. Before that the field is null, and it is passed as it stands to
     * SettingsMy.getOrderJSONObjectLocal and read with a null check in CreateListPurchase.
     */
    List<ProductGift> lstProductPromotion;
    /**
     * Gift lines (isPromotion = 'T'), loaded once in initView. CreateListGift and uploadGift turn
     * them into JSON, and uploadOrderDetail uses their count to decide whether a gift upload comes
     * next.
     */
    List<ProductGift> lstProductGift;
    /**
     * Set only by newInstance. postConvertLead overwrites its code with the returned AccountId and
     * its type with "acc", so later steps treat a converted lead as an account.
     */
    private Consumer consumer;
    private Customer customer;
    private User user;
    private OrderRecycleviewAdapter adapter;
    private GiftRecycleviewAdapter adapterGift;
    /**
     * Created in onCreate. checkWorkHour and CheckActivePromotion show it, and the callback that
     * ends each request chain cancels it.
     */
    private ProgressDialog progressDialog;
    private ConsumerPresenter consumerPresenter;
    /**
     * Guards the confirm button against double taps. It is cleared before the first request and set
     * back to true when the confirm stops on a warning, a refusal or an error.
     */
    private boolean flagTapConfirm = true;
    /**
     * Token for the ExternalJsonRequest calls to the CRM service; the JsonRequest calls to the
     * app's own endpoints use the user's access token instead.
     */
    private SFToken sfToken;
    private SaveData saveData;
    /**
     * Read from SaveData in initView. It keys every local query, the two deletes in
     * deleteTableOrder, and the OrderCode field of every upload payload.
     */
    private String orderCode;
    private double lat = 0, lng = 0, accuracy = 0;
    /**
     * Chooses UpdateOrderToPGMS over the create post in InsertAllToPGMS, and chooses the sale
     * screen over the 8-steps screen in pushToStep.
     */
    public boolean isEdit = false;

    /**
     * Fragments need a public constructor with no arguments so the framework can create them
     * itself.
     */
    public Order1Fragment() {

    }

    /**
     * The arguments bundle stays empty; customer, consumer and isEdit are written straight into
     * fields, so they exist only on this instance and are never read back from the bundle.
     */
    public static Order1Fragment newInstance(Customer customer, Consumer consumer, boolean isEdit) {
        Order1Fragment fragment = new Order1Fragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);

        fragment.customer = customer;
        fragment.consumer = consumer;
        fragment.isEdit = isEdit;
        return fragment;
    }

    /**
     * Quotes a value for the raw SQL strings built in this class: sqlEscapeString doubles each
     * single quote and wraps the text in quotes, so O'Hara becomes 'O''Hara'. String.valueOf turns
     * a null value into the text null before quoting.
     */
    private static String sqlText(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Builds a quoted literal for the CRM query string: backslashes and single quotes are escaped
     * with a backslash, the text is wrapped in single quotes, then URL-encoded for the q
     * parameter. Example: a'b becomes 'a\'b', then %27a%5C%27b%27. UTF-8 is a charset every Java
     * platform must support, so the catch branch, which would return the literal unencoded, is not
     * expected to run.
     */
    private static String soqlText(String value) {
        String literal = "'" + String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'") + "'";
        try {
            return URLEncoder.encode(literal, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return literal;
        }
    }

    /**
     * Loads the signed-in user, the CRM token and the saved order data, and creates the presenter
     * with this fragment as its view. setHasOptionsMenu(true) makes the framework call
     * onPrepareOptionsMenu, where the toolbar actions are hidden.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        user = SettingsMy.getActiveUser(getContext());
        sfToken = SettingsMy.getSfToken();
        saveData = SettingsMy.getSaveData();
        progressDialog = Utils.generateProgressDialog(getActivity(), false);
        consumerPresenter = new ConsumerPresenter(this, getActivity());

    }

    /**
     * Reconfigures the host MainActivity's toolbar and bottom bar for this screen, so the host
     * must be a MainActivity or the casts throw ClassCastException.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_order1, container, false);
        ((MainActivity) getActivity()).txtTitle.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).txtTitle.setText("Đặt Hàng");
        ((MainActivity) getActivity()).bottomBar.setVisibility(View.GONE);
        ((MainActivity) getActivity()).icon_home.setVisibility(View.GONE);
        ((MainActivity) getActivity()).toolbar.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).navigationBack.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).layout_back.setOnClickListener(new OnSingleClickListener() {
            // Leaving by the toolbar back arrow discards the draft: the local header and detail
            // rows for orderCode are deleted before the activity goes back.
            @Override
            public void onSingleClick(View v) {
                deleteTableOrder();
                ((MainActivity)getActivity()).onBackPressed();
            }
        });
        // initView has to run first: it binds the views and sets orderCode, both of which setData
        // needs for its query and its text fields.
        initView(view);
        setData(consumer);
        return view;

    }

    /**
     * Fills the consumer header and the sale-line list. A null consumer returns at once, leaving
     * lstProduct null. A province stored as the text "null", in any letter case, is shown as an
     * empty string.
     */
    private void setData(Consumer consumer) {
        if (consumer == null) return;
        else {
            tvName.setText(consumer.getCustName());
        }
        tvProvince.setText(consumer.getProvince().equalsIgnoreCase("null") ? "" : consumer.getProvince());
        tvPhone.setText(consumer.getPhone());

        // isPromotion splits one detail table into three kinds of rows: 'F' for sale lines shown
        // here, 'T' for gift lines loaded in initView, and 'P' for promotion lines loaded after a
        // code check.
        lstProduct = getOrderDetailLocal("SELECT * FROM PDA_Upload_OrderDetail WHERE OrderCode =" + sqlText(orderCode) + " AND isPromotion = 'F'");
        adapter = new OrderRecycleviewAdapter(getActivity(), lstProduct);
        rcvProduct.setAdapter(adapter);
        // The total is the sum of each line's Total column as read from the database, not a value
        // recomputed from price and quantity.
        tvTotal.setText(Utils.formatCurrency2(total()));

    }

    /**
     * Maps every row of the given query into a CartItemDetail, reading rows by position. The
     * database is opened on each call and closed in finally. Any exception while reading shows its
     * message in a toast and returns only the rows mapped before it, so the caller never sees an
     * exception from here.
     */
    private List<CartItemDetail> getOrderDetailLocal(String query) {
        SQLiteDatabase db = Database.initDatabase(getActivity(), "dmsapollo.db");
        List<CartItemDetail> arr = new ArrayList<>();
        try {
            // A non-exclusive transaction wraps the read; setTransactionSuccessful is reached only
            // when the loop finishes, and endTransaction in finally closes the transaction on both
            // paths.
            db.beginTransactionNonExclusive();
            Cursor cursor = db.rawQuery(query, null);
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                CartItemDetail cartItemDetail = new CartItemDetail();
                cartItemDetail.setCpnyCode(cursor.getString(cursor.getColumnIndex("CpnyCode")));
                cartItemDetail.setOrderCode(cursor.getString(cursor.getColumnIndex("OrderCode")));
                cartItemDetail.setCode(cursor.getString(cursor.getColumnIndex("Code")));
                cartItemDetail.setSf_ID(cursor.getString(cursor.getColumnIndex("SF_ID")));
                cartItemDetail.setProductCode(cursor.getString(cursor.getColumnIndex("ProductCode")));
                cartItemDetail.setProductType(cursor.getString(cursor.getColumnIndex("ProductType")));
                cartItemDetail.setName(cursor.getString(cursor.getColumnIndex("ProductName")));
                cartItemDetail.setParentProductCode(cursor.getString(cursor.getColumnIndex("ParentProductCode")));
                cartItemDetail.setQty(cursor.getString(cursor.getColumnIndex("Qty")));
                cartItemDetail.setQtyBox(cursor.getString(cursor.getColumnIndex("QtyCS")));
                cartItemDetail.setQtyOdd(cursor.getString(cursor.getColumnIndex("QtyEA")));
                cartItemDetail.setUnit(cursor.getString(cursor.getColumnIndex("Unit")));
                cartItemDetail.setUnitRate(cursor.getString(cursor.getColumnIndex("UnitRate")));
                cartItemDetail.setUnitMuldiv(cursor.getString(cursor.getColumnIndex("UnitMullDiv")));
                cartItemDetail.setPrice(cursor.getString(cursor.getColumnIndex("Price")));
                cartItemDetail.setPriceManual(cursor.getString(cursor.getColumnIndex("PriceManual")));
                // PriceVAT is filled from the PriceManual column, the same one as PriceManual.
                // Later, InsertToPurchaseDetailLocal and CreateListPurchaseDetail send getPriceVAT
                // as Sales_Price__c, so that field carries the PriceManual value.
                cartItemDetail.setPriceVAT(cursor.getString(cursor.getColumnIndex("PriceManual")));
                cartItemDetail.setTxbAmt(cursor.getDouble(cursor.getColumnIndex("TxbAmt")));
                cartItemDetail.setTaxAmt(cursor.getDouble(cursor.getColumnIndex("TaxAmt")));
                cartItemDetail.setOrigAmt(cursor.getDouble(cursor.getColumnIndex("OrigAmt")));
                cartItemDetail.setAmount(cursor.getDouble(cursor.getColumnIndex("Amount")));
                cartItemDetail.setFreeItem(cursor.getString(cursor.getColumnIndex("FreeItem")));
                cartItemDetail.setTaxID(cursor.getString(cursor.getColumnIndex("TaxID")));
                cartItemDetail.setSiteCode(cursor.getString(cursor.getColumnIndex("SiteCode")));
                cartItemDetail.setWhseLoc(cursor.getString(cursor.getColumnIndex("WhseLoc")));
                cartItemDetail.setNote(cursor.getString(cursor.getColumnIndex("Note")));
                cartItemDetail.setGroupDiscPercent(cursor.getString(cursor.getColumnIndex("GroupDiscPercent")));
                cartItemDetail.setDocDiscPercent(cursor.getString(cursor.getColumnIndex("DocDiscPercent")));
                cartItemDetail.setGroupDiscManual(cursor.getString(cursor.getColumnIndex("GroupDiscManual")));
                cartItemDetail.setGroupDisc(cursor.getString(cursor.getColumnIndex("GroupDisc")));
                cartItemDetail.setDocDisc(cursor.getString(cursor.getColumnIndex("DocDisc")));
                cartItemDetail.setDocDiscSeqID(cursor.getString(cursor.getColumnIndex("DocDiscSeq")));
                cartItemDetail.setGroupDiscSeq(cursor.getString(cursor.getColumnIndex("GroupDiscSeq")));
                cartItemDetail.setDocDiscID(cursor.getString(cursor.getColumnIndex("DocDiscID")));
                cartItemDetail.setGroupDiscID(cursor.getString(cursor.getColumnIndex("GroupDiscID")));
                cartItemDetail.setLineDiscPercentManual(cursor.getString(cursor.getColumnIndex("LineDiscPercentManual")));
                cartItemDetail.setLineDiscManual(cursor.getString(cursor.getColumnIndex("LineDiscManual")));
                cartItemDetail.setLineDiscPercent(cursor.getString(cursor.getColumnIndex("LineDiscPercent")));
                cartItemDetail.setLineDisc(cursor.getString(cursor.getColumnIndex("LineDisc")));
                cartItemDetail.setDiscSeq(cursor.getString(cursor.getColumnIndex("DiscSeq")));
                cartItemDetail.setDiscID(cursor.getString(cursor.getColumnIndex("DiscID")));
                cartItemDetail.setBottleCode(cursor.getString(cursor.getColumnIndex("BottleCode")));
                cartItemDetail.setPalletCode(cursor.getString(cursor.getColumnIndex("PalletCode")));
                cartItemDetail.setStatus(cursor.getString(cursor.getColumnIndex("Status")));
                cartItemDetail.setIsPromotion(cursor.getString(cursor.getColumnIndex("isPromotion")));
                cartItemDetail.setTotal(cursor.getDouble(cursor.getColumnIndex("Total")));
                // Cnvtfact is filled from the TaxID column; onBtnChooseGiftClick divides each
                // line's Qty by this value.
                cartItemDetail.setCnvtfact(cursor.getString(cursor.getColumnIndex("TaxID")));
                arr.add(cartItemDetail);
            }
            db.setTransactionSuccessful();
            cursor.close();
        } catch (Exception exception) {
            Toast.makeText(getActivity(), exception.getMessage(), Toast.LENGTH_LONG).show();
        } finally {
            db.endTransaction();
            db.close();
        }
        return arr;
    }

    /**
     * Reads gift or promotion rows, depending on the isPromotion filter in the query, into
     * ProductGift objects. The detail row's Code becomes LineRef, and PriceManual becomes the
     * per-unit promotion value that CreateListGift and uploadGift multiply by Qty. Errors end in a
     * toast and a partial list, as in getOrderDetailLocal.
     */
    private List<ProductGift> getOrderGiftLocal(String query) {
        SQLiteDatabase db = Database.initDatabase(getActivity(), "dmsapollo.db");
        List<ProductGift> arr = new ArrayList<>();
        try {
            db.beginTransactionNonExclusive();
            Cursor cursor = db.rawQuery(query, null);

            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                ProductGift productGift = new ProductGift();
                productGift.setOrderCode(cursor.getString(cursor.getColumnIndex("OrderCode")));
                productGift.setLineRef(cursor.getString(cursor.getColumnIndex("Code")));
                productGift.setProductCode(cursor.getString(cursor.getColumnIndex("ProductCode")));
                productGift.setProducyType(cursor.getString(cursor.getColumnIndex("ProductType")));
                productGift.setProductName(cursor.getString(cursor.getColumnIndex("ProductName")));
                // Qty is read as an integer here, while the sale-line reader keeps it as text.
                productGift.setQty(cursor.getInt(cursor.getColumnIndex("Qty")));
                productGift.setUnit(cursor.getString(cursor.getColumnIndex("Unit")));
                productGift.setPromotion(cursor.getDouble(cursor.getColumnIndex("PriceManual")));
                arr.add(productGift);
            }
            db.setTransactionSuccessful();
            cursor.close();
        } catch (Exception exception) {
            Toast.makeText(getActivity(), exception.getMessage(), Toast.LENGTH_LONG).show();
        } finally {
            db.endTransaction();
            db.close();
        }
        return arr;
    }

    /**
     * Turns Purchase rows into JSON objects whose keys are the CRM field names, so
     * uploadPurchaseSF can post each object as a Purchase__c record without further mapping.
     * IsSyncSF is read only by the query filter and is not copied into the objects. Errors end in
     * a toast and a partial array.
     */
    private JSONArray getPurchaseLocal(String query) {
        SQLiteDatabase db = Database.initDatabase(getActivity(), "dmsapollo.db");
        JSONArray arr = new JSONArray();
        try {
            db.beginTransactionNonExclusive();
            Cursor cursor = db.rawQuery(query, null);
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                JSONObject object = new JSONObject();
                object.put("Name", cursor.getString(cursor.getColumnIndex("Name")));
                object.put("Ecom_ID__c", cursor.getString(cursor.getColumnIndex("Ecom_ID__c")));
                object.put("Customer_Name__c", cursor.getString(cursor.getColumnIndex("Customer_Name__c")));
                object.put("Offline_Shop__c", cursor.getString(cursor.getColumnIndex("Offline_Shop__c")));
                object.put("Delivery_Date__c", cursor.getString(cursor.getColumnIndex("Delivery_Date__c")));
                object.put("Close_Date__c", cursor.getString(cursor.getColumnIndex("Close_Date__c")));
                object.put("Type_of_purchase_date__c", cursor.getString(cursor.getColumnIndex("Type_of_purchase_date__c")));
                object.put("Amount__c", cursor.getString(cursor.getColumnIndex("Amount__c")));
                object.put("Total_Price__c", cursor.getString(cursor.getColumnIndex("Total_Price__c")));
                object.put("CurrencyIsoCode", cursor.getString(cursor.getColumnIndex("CurrencyIsoCode")));
                object.put("Status__c", cursor.getString(cursor.getColumnIndex("Status__c")));
                object.put("Billing_Address__c", cursor.getString(cursor.getColumnIndex("Billing_Address__c")));
                object.put("Billing_Country__c", cursor.getString(cursor.getColumnIndex("Billing_Country__c")));
                object.put("Billing_Province__c", cursor.getString(cursor.getColumnIndex("Billing_Province__c")));
                object.put("Billing_District__c", cursor.getString(cursor.getColumnIndex("Billing_District__c")));
                object.put("Billing_Ward__c", cursor.getString(cursor.getColumnIndex("Billing_Ward__c")));
                object.put("Billing_Street__c", cursor.getString(cursor.getColumnIndex("Billing_Street__c")));
                object.put("Shipping_Address__c", cursor.getString(cursor.getColumnIndex("Shipping_Address__c")));
                object.put("Shipping_Country__c", cursor.getString(cursor.getColumnIndex("Shipping_Country__c")));
                object.put("Shipping_Province__c", cursor.getString(cursor.getColumnIndex("Shipping_Province__c")));
                object.put("Shipping_District__c", cursor.getString(cursor.getColumnIndex("Shipping_District__c")));
                object.put("Shipping_Ward__c", cursor.getString(cursor.getColumnIndex("Shipping_Ward__c")));
                object.put("Shipping_Street__c", cursor.getString(cursor.getColumnIndex("Shipping_Street__c")));
                object.put("Store_ID__c", cursor.getString(cursor.getColumnIndex("Store_ID__c")));
                object.put("Store_Name__c", cursor.getString(cursor.getColumnIndex("Store_Name__c")));
                object.put("Employee_Id__c", cursor.getString(cursor.getColumnIndex("Employee_Id__c")));
                object.put("Employee_Name__c", cursor.getString(cursor.getColumnIndex("Employee_Name__c")));
                object.put("Employee_Province__c", cursor.getString(cursor.getColumnIndex("Employee_Province__c")));
                object.put("Employee_Type__c", cursor.getString(cursor.getColumnIndex("Employee_Type__c")));
                object.put("Working_Type__c", cursor.getString(cursor.getColumnIndex("Working_Type__c")));
                arr.put(object);
            }
            db.setTransactionSuccessful();
            cursor.close();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
        } finally {
            db.endTransaction();
            db.close();
        }
        return arr;
    }

    /**
     * Stores one Purchase row for the current order. Its amount adds the Amount of each sale line
     * not flagged by GetListProductNotSync. Example: lines of 100000 and 50000 where only the
     * second is matched give Amount__c and Total_Price__c of 100000. Errors show a toast and
     * insert nothing, because the transaction is then not marked successful.
     */
    private void InsertToPurchaseLocal(String isSync) {
        double tmpAmount = 0;
        for (CartItemDetail cartItemDetail:lstProduct) {
            if (!cartItemDetail.isMatch()) {
                tmpAmount += cartItemDetail.getAmount();
            }
        }

        SQLiteDatabase db = Database.initDatabase(getActivity(), "dmsapollo.db");
        try {
            db.beginTransactionNonExclusive();
            ContentValues content = new ContentValues();
            // Name and Ecom_ID__c both hold orderCode. uploadPurchaseSF later finds this order's
            // PurchaseDetail rows by comparing their OrderCode with this Name.
            content.put("Name", orderCode);
            content.put("Ecom_ID__c", orderCode);
            content.put("Customer_Name__c", consumer.getCode());
            content.put("Offline_Shop__c", customer.getSf_ID());
            content.put("Delivery_Date__c", Utils.getCurrentDay());
            content.put("Close_Date__c", Utils.getCurrentDay());
            content.put("Type_of_purchase_date__c", "");
            content.put("Amount__c", tmpAmount);
            content.put("Total_Price__c", tmpAmount);
            content.put("CurrencyIsoCode", "VND");
            content.put("Status__c", "Đã hoàn thành");
            // The full address joins street, village, ward, district and province with commas;
            // only the separate province, district and ward fields below replace null with an
            // empty string.
            content.put("Billing_Address__c", consumer.getStreet() + ", " + consumer.getVillage() + ", " +
                    consumer.getWard() + ", " + consumer.getDistrict() + ", " + consumer.getProvince());
            content.put("Billing_Country__c", "VIETNAM");
            content.put("Billing_Province__c", consumer.getProvince() == null ? "" : consumer.getProvince());
            content.put("Billing_District__c", consumer.getDistrict() == null ? "" : consumer.getDistrict());
            content.put("Billing_Ward__c", consumer.getWard() == null ? "" : consumer.getWard());
            content.put("Billing_Street__c", consumer.getStreet() + ", " + consumer.getVillage());
            content.put("Shipping_Address__c", consumer.getStreet() + ", " + consumer.getVillage() + ", " +
                    consumer.getWard() + ", " + consumer.getDistrict() + ", " + consumer.getProvince());
            content.put("Shipping_Country__c", "VIETNAM");
            content.put("Shipping_Province__c", consumer.getProvince() == null ? "" : consumer.getProvince());
            content.put("Shipping_District__c", consumer.getDistrict() == null ? "" : consumer.getDistrict());
            content.put("Shipping_Ward__c", consumer.getWard() == null ? "" : consumer.getWard());
            content.put("Shipping_Street__c", consumer.getStreet() + ", " + consumer.getVillage());
            content.put("Store_ID__c", customer.getCode());
            content.put("Store_Name__c", customer.getCustName());
            content.put("Employee_Id__c", user.getUserCode());
            content.put("Employee_Name__c", user.getName());
            content.put("Employee_Province__c", user.getCityCode() != null ? user.getCityCode() : "");
            content.put("Employee_Type__c", user.getType_account());
            content.put("Working_Type__c", user.getUserType());
            // 'T' means the CRM already holds this purchase and 'F' means it does not;
            // onPostSFPurchaseDetailSuccess later selects IsSyncSF = 'F' rows to resend them.
            content.put("IsSyncSF", isSync);

            db.insert("Purchase", null, content);

            db.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Stores one PurchaseDetail row per line of the first held cart. purchase__c is the CRM id of
     * the parent purchase, or empty when the parent has not been created there yet;
     * uploadPurchaseSF fills it in by OrderCode once the parent is posted.
     */
    private void InsertToPurchaseDetailLocal(String isSync, String purchase__c) {
        SQLiteDatabase db = Database.initDatabase(getActivity(), "dmsapollo.db");
        try {
            db.beginTransactionNonExclusive();
            // Only the first cart held in OrderCartHolder is written. An empty list there throws
            // IndexOutOfBoundsException, which the catch turns into a toast and no rows are
            // inserted.
            CartItem cartItem = OrderCartHolder.getOrderCartHolder().getCarts().get(0);
            List<CartItemDetail> lst = cartItem.getList();
            for (int i = 0; i < lst.size(); i++) {
                CartItemDetail cartItemDetail = lst.get(i);
                ContentValues contentPDetail = new ContentValues();
                contentPDetail.put("OrderCode", orderCode);
                contentPDetail.put("Purchase__c", purchase__c);
                contentPDetail.put("Date__c", Utils.getCurrentDay());
                contentPDetail.put("CurrencyIsoCode", "VND");
                contentPDetail.put("Product__c", cartItemDetail.getSf_ID());
                contentPDetail.put("Sales_Price__c", cartItemDetail.getPriceVAT());
                contentPDetail.put("Quantity__c", cartItemDetail.getQty());
                contentPDetail.put("Subtotal__c", cartItemDetail.getAmount());
                contentPDetail.put("Total_Price__c", cartItemDetail.getAmount());
                contentPDetail.put("type", "Purchase_Detail__c");
                contentPDetail.put("IsSyncSF", isSync);
                // The reference id joins user code, day, time and the line index, so the rows
                // written in one call differ at least by their index suffix.
                // uploadPurchaseDetailSF sends it as each record's attributes.referenceId.
                contentPDetail.put("referenceId", user.getUserCode() + "_" + Utils.getDay3() + "_" +
                        Utils.getCurrentTime1() + "_" + i);

                db.insert("PurchaseDetail", null, contentPDetail);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Adds up the Total of every sale line. It is called only after setData has assigned
     * lstProduct, since a null list would throw here.
     */
    private double total() {
        double total = 0;
        for (CartItemDetail item : lstProduct) {
            total = total + item.getTotal();
        }
        return total;
    }

    /**
     * Sets up both lists, reads orderCode and the gift lines, and adjusts the consumer name and
     * gift button. Any exception is caught, shown as a toast and written to the local log with the
     * customer code and consumer phone, so the screen still opens with the views bound so far.
     */
    private void initView(View view) {
        try {
            ButterKnife.bind(this, view);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            // Auto-measure, together with nested scrolling turned off, lets each list take the
            // height of its content so the outer layout does the scrolling.
            mLayoutManager.setAutoMeasureEnabled(true);
            rcvProduct.setLayoutManager(mLayoutManager);
            rcvProduct.setItemAnimator(new DefaultItemAnimator());
            rcvProduct.setHasFixedSize(true);
            rcvProduct.setNestedScrollingEnabled(false);

            LinearLayoutManager mLayoutPromotion = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            mLayoutPromotion.setAutoMeasureEnabled(true);
            rcvPromotion.setLayoutManager(mLayoutPromotion);
            rcvPromotion.setItemAnimator(new DefaultItemAnimator());
            rcvPromotion.setHasFixedSize(true);
            rcvPromotion.setNestedScrollingEnabled(false);

            // orderCode must be set here, before the gift query below and before setData runs its
            // sale-line query.
            orderCode = saveData.getOrderCode();
            // Every '%' is removed from the consumer name and the result trimmed; the changed name
            // is written back into the shared consumer object.
            if (consumer.getCustName().contains("%")) {
                consumer.setCustName(consumer.getCustName().replace("%", "").trim());
            }
            btnGift.setVisibility(View.VISIBLE);
            // The gift button is shown by default and hidden only for the PGCD account type,
            // compared without regard to letter case.
            if (user.getType_account().equalsIgnoreCase("PGCD")) {
                btnGift.setVisibility(View.GONE);
            }
            lstProductGift = getOrderGiftLocal("SELECT * FROM PDA_Upload_OrderDetail WHERE OrderCode =" + sqlText(orderCode) + " AND isPromotion = 'T'");

        } catch (Exception e) {
            MsgUtils.showToast(getActivity(), MsgUtils.TOAST_TYPE_MESSAGE, e.getMessage(), MsgUtils.ToastLength.LONG);
            SettingsMy.insertLog(getContext(), customer.getCode(), "Order1_initView", e.toString(), Utils.getCurrentTime(), consumer.getPhone());
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Hides every toolbar action that other screens use, because this screen has no use for
        // them.
        menu.findItem(R.id.action_add_customer).setVisible(false);
        menu.findItem(R.id.action_refresh).setVisible(false);
        menu.findItem(R.id.action_setting).setVisible(false);
        menu.findItem(R.id.action_edit).setVisible(false);
        menu.findItem(R.id.action_delete).setVisible(false);
        menu.findItem(R.id.action_synced).setVisible(false);
    }

    /**
     * Computes a float value for the gift picker: for each sale line, Qty divided by Cnvtfact,
     * multiplied by the number parsed from the line's Sf_ID, summed over all lines. Example: Qty
     * 24, Cnvtfact 12 and a parsed value of 5 add 2 × 5 = 10. Non-numeric text throws
     * NumberFormatException, which nothing here catches.
     */
    @OnClick(R.id.btnGift)
    void onBtnChooseGiftClick() {
        float tmpTotal = 0;
        for (int i = 0; i < lstProduct.size(); i++) {
            CartItemDetail cartItemDetail = lstProduct.get(i);
            float tmpQty = Float.valueOf(cartItemDetail.getQty()) / Float.valueOf(cartItemDetail.getCnvtfact());
            float tmpPriceGift = Float.valueOf(cartItemDetail.getSf_ID());
            tmpTotal += tmpQty * tmpPriceGift;
        }
        ((MainActivity) getActivity()).onChooseGiftSelected(customer, consumer, tmpTotal);
    }

    /**
     * Asks the server whether the current hour is within working time before any order is sent. A
     * results value of 0 shows a session-ended warning, -2 shows a wrong-clock warning, and any
     * other value continues to InsertAllToPGMS with the progress dialog still showing. When user
     * is null no request is made and the dialog stays shown.
     */
    public void checkWorkHour() {
        progressDialog.show();

        if (user != null) {
            String url = String.format(EndPoints.CHECK_WORK_OUR, Utils.getCurrentHour());

            JsonRequest jsonRequest = new JsonRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // num starts at 0, so a reply without a readable results key is handled like a
                    // 0, the session-ended case.
                    int num = 0;
                    try {
                        num = response.getInt("results");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Only the two stop cases close the dialog and re-arm the confirm button; the
                    // continue case leaves both to the upload callbacks.
                    if (num == 0 || num == -2) {
                        progressDialog.cancel();
                        flagTapConfirm = true;
                    }
                    if (num == 0) {
                        WarnDialog.newInstance("Thông báo", "Hết phiên làm việc", new PopupInterface() {
                            @Override
                            public void warnDialog() {

                            }

                            @Override
                            public void successDialog() {

                            }

                            @Override
                            public void yesOption() {

                            }

                            @Override
                            public void noOption() {

                            }
                        }).show(getFragmentManager(), WarnDialog.class.getSimpleName());
                    } else if (num == -2) {
                        WarnDialog.newInstance("Thiết lập múi giờ hệ thống sai", getString(R.string.CheckTimeAuto), new PopupInterface() {
                            @Override
                            public void warnDialog() {
                                // The warning's button opens the system date and time settings so
                                // the user can correct the device clock.
                                startActivityForResult(new Intent(Settings.ACTION_DATE_SETTINGS), 0);
                            }

                            @Override
                            public void successDialog() {

                            }

                            @Override
                            public void yesOption() {

                            }

                            @Override
                            public void noOption() {

                            }
                        }).show(getFragmentManager(), WarnDialog.class.getSimpleName());
                    } else {
                        InsertAllToPGMS();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network failure closes the dialog and re-arms the confirm button, so the
                    // user can tap confirm again.
                    progressDialog.cancel();
                    flagTapConfirm = true;
                }
            }, getFragmentManager(), user.getAccessToken());

            jsonRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
            jsonRequest.setShouldCache(false);
            MyApplication.getInstance().addToRequestQueue(jsonRequest, "main_activity_requests");
        }
    }

    /**
     * The flag is cleared before the first request, so further taps are ignored until a callback
     * re-arms it after a stop or a failure.
     */
    @OnClick(R.id.btnConfirm)
    void onBtnConfirmClick() {
        if (flagTapConfirm) {
            flagTapConfirm = false;
            checkWorkHour();
        }
    }

    /**
     * Starts the promotion check; unlike confirm, it has no double-tap guard.
     */
    @OnClick(R.id.btnCheckPromotion)
    void onBtnCheckPromotion() {
        CheckActivePromotion();
    }

    /**
     * Deletes the draft's header row (by Code) and detail rows (by OrderCode) in one transaction,
     * so both go or neither does. Bound arguments are used here instead of sqlText. It runs on
     * back navigation, after a successful order post, and from the lead-conversion failure
     * dialogs.
     */
    private void deleteTableOrder() {
        SQLiteDatabase db = Database.initDatabase(getActivity(), "dmsapollo.db");
        db.beginTransactionNonExclusive();
        db.delete("PDA_Upload_Order", "Code = ?", new String[]{String.valueOf(orderCode)});
        db.delete("PDA_Upload_OrderDetail", "OrderCode = ?", new String[]{String.valueOf(orderCode)});
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    /**
     * Asks the CRM for the latest CreatedDate of this consumer's Purchase__c records and labels it
     * "Less than 6 months" or "Over 6 months" against Utils.getPreviousDayEqual180; a null result
     * gives an empty label. A consumer whose type is not "acc" goes on to postConvertLead with
     * that label, an account goes to GetListProductNotSync. An empty records array ends the chain
     * with no further call.
     */
    public void checkCreateDate() {
        //Get CreateDate
        String param = soqlText(consumer.getCode());
        String url = String.format("https://crm-org.example/services/data/v46.0/query?q=SELECT+MAX(CreatedDate)+FROM+Purchase__c+WHERE+Customer_Name__c+=%s", param);
        ExternalJsonRequest request = new ExternalJsonRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                JSONArray arr;
                String status;
                String expr0 = "";
                try {
                    arr = new JSONArray(response.optString("records"));
                    if (arr.length() > 0) {
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject jsonObject = arr.getJSONObject(i);
                            try {
                                 if (!jsonObject.getString("expr0").equalsIgnoreCase("null")) {
                                    expr0 = jsonObject.getString("expr0");
                                    // The pattern stops at seconds, and parse(String) does not
                                    // need the whole text, so fractional seconds or a zone suffix
                                    // after it are left unread and the time is taken in the
                                    // device's default zone.
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                                    Date dt = sdf.parse(expr0);
                                    status = dt.after(Utils.getPreviousDayEqual180()) ? "Less than 6 months" : "Over 6 months";
                                } else {
                                    status = "";
                                }
                                // The type check ignores letter case; any type other than "acc",
                                // not just "lead", is sent to lead conversion.
                                if (!consumer.getType().equalsIgnoreCase("acc")) {
                                    postConvertLead(status);
                                }else{
                                    GetListProductNotSync(status);
                                }

                            } catch (ParseException e) {
                                // Only a date that fails to parse closes the dialog here; a
                                // JSONException in the outer block is printed and the flow stops.
                                progressDialog.cancel();
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.cancel();
                Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }, getFragmentManager(), sfToken.getAccessToken());
        request.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        request.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(request, "main_activity_requests");
    }

    /**
     * Fetches the product codes that the server lists for this user and customer, and flags each
     * sale line whose ProductCode equals one of them, ignoring case, with setMatch(true). Example:
     * a returned "ab1" flags a line with code "AB1". Flagged lines are left out of purchase
     * amounts and get IsSync "T" in CreateListPurchaseDetail. Both branches then continue to
     * InsertAllToPGMS.
     */
    public void GetListProductNotSync(final String orderType){
        String url = String.format(EndPoints.GET_PRODUCTS_NOT_SYNC_SF, user.getUserCode(), customer.getCode());
        JsonRequest jsonRequest = new JsonRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    JSONArray arr = new JSONArray(response.optString("results"));
                    List<String> lst = new ArrayList<>();
                    if (arr.length() > 0) {
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject object = arr.getJSONObject(i);
                            lst.add(object.getString("ProductCode"));
                        }
                        // The inner loop breaks at the first matching code, so each line is
                        // flagged at most once however many codes repeat.
                        for (CartItemDetail cartItemDetail: lstProduct) {
                            for (String codeMatch:lst) {
                                if (codeMatch.equalsIgnoreCase(cartItemDetail.getProductCode())) {
                                   cartItemDetail.setMatch(true);
                                   break;
                                }
                            }
                        }
                        InsertAllToPGMS();
                    }else{
                        InsertAllToPGMS();
                    }
                } catch (JSONException e) {
                    // A malformed reply closes the dialog without re-arming the confirm button.
                    progressDialog.cancel();
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.cancel();
                MsgUtils.showToast(getActivity(), MsgUtils.TOAST_TYPE_INTERNAL_ERROR, null, MsgUtils.ToastLength.SHORT);
            }
        }, getFragmentManager(), user.getAccessToken());
        jsonRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        jsonRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(jsonRequest, "main_activity_requests");
    }

    /**
     * Sends the whole order in one POST: header rows, sale lines, gift lines, empty purchase
     * arrays and QR codes. When isEdit is set, the same payload goes through UpdateOrderToPGMS
     * instead. A Success value of "false" shows the server's MessageCode and re-arms confirm; any
     * other value deletes the local draft and shows the success dialog.
     */
    private void InsertAllToPGMS() {
        if (isEdit) {
            UpdateOrderToPGMS();
            return;
        }
        // lstProductPromotion is still null here unless a promotion code was accepted; SettingsMy
        // receives it as it is.
        JSONArray Order = SettingsMy.getOrderJSONObjectLocal(getContext(), "SELECT * FROM PDA_Upload_Order WHERE Code = " + sqlText(orderCode), lstProductPromotion, consumer.getCode());
        JSONArray OrderDetail = SettingsMy.getOrderDetailJSONObjectLocal(getContext(), "SELECT * FROM PDA_Upload_OrderDetail WHERE isPromotion = 'F' AND OrderCode = " + sqlText(orderCode));
        JSONArray OrderGift = CreateListGift();
        JSONArray listPurchase = new JSONArray();
        JSONArray listPurchaseDetail = new JSONArray();
        // CreateListGift and CreateListQRCode return null on a JSONException; put with a null
        // value removes that key, so the payload then lacks the list.
        JSONArray listQRCode = CreateListQRCode();

        JSONObject object = new JSONObject();
        try {
            object.put("CreatedScreen", "android_" + Utils.getVersion(getActivity()));
            object.put("UserCode", user.getUserCode());
            object.put("CpnyCode", user.getCpnyCode());
            object.put("CustCode", customer.getCode());
            object.put("OrderCode", orderCode);
            object.put("ListOrder", Order);
            object.put("ListOrderDetail", OrderDetail);
            object.put("ListOrderGift", OrderGift);
            object.put("ListPurchase", listPurchase);
            object.put("ListPurchaseDetail", listPurchaseDetail);
            object.put("ListQRCode", listQRCode);

        } catch (JSONException e) {
            MsgUtils.showToast(getActivity(), MsgUtils.TOAST_TYPE_INTERNAL_ERROR, null, MsgUtils.ToastLength.SHORT);
            return;
        }

        // With no arguments, String.format returns the endpoint text unchanged, provided it holds
        // no format specifiers.
        String url = String.format(EndPoints.API_POST_ALL_ORDER);

        JsonRequest jsonRequest = new JsonRequest(Request.Method.POST, url, object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The dialog is closed first, so both the failure and success branches run with it
                // dismissed.
                progressDialog.cancel();
                try {
                    if (response.getString("Success").equalsIgnoreCase("false")) {
                        String Msg = response.getString("MessageCode");
                        MsgUtils.showToast(getActivity(), MsgUtils.TOAST_TYPE_MESSAGE, Msg, MsgUtils.ToastLength.LONG);
                        flagTapConfirm = true;
                    } else {
                        // The draft is deleted before the dialog appears, so it is gone whether or
                        // not the user confirms the dialog.
                        deleteTableOrder();

                        pushToStep();
                    }

                } catch (JSONException e) {
                    // A reply without Success or MessageCode is only printed; confirm is not
                    // re-armed on this path.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.cancel();
                flagTapConfirm = true;
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), user.getAccessToken());
        jsonRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        jsonRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(jsonRequest, "product_requests");
    }

    /**
     * Builds the same payload as InsertAllToPGMS and posts it to the update endpoint. It is
     * reached only through InsertAllToPGMS when isEdit is true, and its reply handling matches the
     * create path, so pushToStep then routes to the sale screen.
     */
    private void UpdateOrderToPGMS() {
        JSONArray Order = SettingsMy.getOrderJSONObjectLocal(getContext(), "SELECT * FROM PDA_Upload_Order WHERE Code = " + sqlText(orderCode), lstProductPromotion, consumer.getCode());
        JSONArray OrderDetail = SettingsMy.getOrderDetailJSONObjectLocal(getContext(), "SELECT * FROM PDA_Upload_OrderDetail WHERE isPromotion = 'F' AND OrderCode = " + sqlText(orderCode));
        JSONArray OrderGift = CreateListGift();
        JSONArray listPurchase = new JSONArray();
        JSONArray listPurchaseDetail = new JSONArray();
        JSONArray listQRCode = CreateListQRCode();

        JSONObject object = new JSONObject();
        try {
            object.put("CreatedScreen", "android_" + Utils.getVersion(getActivity()));
            object.put("UserCode", user.getUserCode());
            object.put("CpnyCode", user.getCpnyCode());
            object.put("CustCode", customer.getCode());
            object.put("OrderCode", orderCode);
            object.put("ListOrder", Order);
            object.put("ListOrderDetail", OrderDetail);
            object.put("ListOrderGift", OrderGift);
            object.put("ListPurchase", listPurchase);
            object.put("ListPurchaseDetail", listPurchaseDetail);
            object.put("ListQRCode", listQRCode);

        } catch (JSONException e) {
            MsgUtils.showToast(getActivity(), MsgUtils.TOAST_TYPE_INTERNAL_ERROR, null, MsgUtils.ToastLength.SHORT);
            return;
        }

        String url = String.format(EndPoints.API_POST_UPDATE_ORDER);

        JsonRequest jsonRequest = new JsonRequest(Request.Method.POST, url, object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.cancel();
                try {
                    if (response.getString("Success").equalsIgnoreCase("false")) {
                        String Msg = response.getString("MessageCode");
                        MsgUtils.showToast(getActivity(), MsgUtils.TOAST_TYPE_MESSAGE, Msg, MsgUtils.ToastLength.LONG);
                        flagTapConfirm = true;
                    } else {
                        deleteTableOrder();

                        pushToStep();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.cancel();
                flagTapConfirm = true;
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), user.getAccessToken());
        jsonRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        jsonRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(jsonRequest, "product_requests");
    }

    /**
     * Builds one JSON entry per gift line with TotalPoint equal to Qty times the per-unit point
     * value. Example: Qty 3 at 1.5 points gives 4.5. Returns null after a toast if a value cannot
     * be put.
     */
    private JSONArray CreateListGift() {
        try {
            JSONArray arr = new JSONArray();
            for (int i = 0; i < lstProductGift.size(); i++) {
                ProductGift productGift = lstProductGift.get(i);
                JSONObject object = new JSONObject();
                object.put("LineRef", productGift.getLineRef());
                object.put("GiftCode", productGift.getProductCode());
                object.put("GiftPoint", productGift.getPromotion());
                object.put("Qty", productGift.getQty());
                object.put("TotalPoint", productGift.getQty() * productGift.getPromotion());
                arr.put(object);
            }
            return arr;
        } catch (JSONException e) {
            MsgUtils.showToast(getActivity(), MsgUtils.TOAST_TYPE_INTERNAL_ERROR, null, MsgUtils.ToastLength.SHORT);
            return null;
        }
    }

    /**
     * Builds a one-element array holding a Purchase__c record for the current order. The address
     * skips parts that are null or the text "null": street "12 A", village "V", ward "W", district
     * "D", province "P" give "12 A, V, W, D, P", and the street field gets "12 A, V". With no
     * street and no village the address starts at the ward: "W, D, P".
     */
    private JSONArray CreateListPurchase(String orderType) {
        // The amount excludes lines flagged in GetListProductNotSync, as in InsertToPurchaseLocal.
        double tmpTotal = 0;
        for (CartItemDetail cartItemDetail:lstProduct) {
            if (!cartItemDetail.isMatch()){
                tmpTotal += cartItemDetail.getAmount();
            }
        }
        String billing = "";
        billing += consumer.getStreet() != null && !consumer.getStreet().equalsIgnoreCase("null") ? consumer.getStreet() + ", " : "";
        billing += consumer.getVillage() != null && !consumer.getVillage().equalsIgnoreCase("null") ? consumer.getVillage() : "";
        String billingStreet = billing;
        // The separating comma is added only when street or village produced text, so the address
        // does not begin with a comma.
        billing = billing.equalsIgnoreCase("") ? "" : billing + ", ";
        billing += consumer.getWard() != null && !consumer.getWard().equalsIgnoreCase("null") ? consumer.getWard() + ", " : "";
        billing += consumer.getDistrict() != null && !consumer.getDistrict().equalsIgnoreCase("null") ? consumer.getDistrict() + ", " : "";
        billing += consumer.getProvince();

        try {
            JSONArray arr = new JSONArray();
            JSONObject object = new JSONObject();
            object.put("Name", orderCode);
            object.put("Phone", consumer.getPhone());
            object.put("Ecom_ID__c", orderCode);
            object.put("Customer_Name__c", consumer.getCode());
            object.put("Offline_Shop__c", customer.getSf_ID());
            object.put("Delivery_Date__c", Utils.getCurrentDay());
            object.put("Close_Date__c", Utils.getCurrentDay());
            // The purchase-date label is sent only for account consumers.
            if (consumer.getType().equalsIgnoreCase("acc")) {
                object.put("Type_of_purchase_date__c", orderType);
            }
            // Promotion code and campaign name come from the first promotion line; with no
            // accepted promotion both are empty strings.
            object.put("Promotion_Code__c", lstProductPromotion != null && lstProductPromotion.size() > 0 ? lstProductPromotion.get(0).getProductCode() : "");
            object.put("Campaign_Name__c", lstProductPromotion != null && lstProductPromotion.size() > 0 ? lstProductPromotion.get(0).getProductName() : "");
            object.put("Amount__c", tmpTotal);
            object.put("Total_Price__c", tmpTotal);
            object.put("CurrencyIsoCode", "VND");
            object.put("Status__c", "Đã hoàn thành");
            object.put("Billing_Address__c", billing);
            object.put("Billing_Country__c", "VIETNAM");
            object.put("Billing_Province__c", consumer.getProvince() == null ? "" : consumer.getProvince());
            object.put("Billing_District__c", consumer.getDistrict() != null && !consumer.getDistrict().equalsIgnoreCase("null") ? consumer.getDistrict() : "");
            object.put("Billing_Ward__c", consumer.getWard() != null && !consumer.getWard().equalsIgnoreCase("null") ? consumer.getWard() : "");
            object.put("Billing_Street__c", billingStreet);
            object.put("Shipping_Address__c", billing);
            object.put("Shipping_Country__c", "VIETNAM");
            object.put("Shipping_Province__c", consumer.getProvince() == null ? "" : consumer.getProvince());
            object.put("Shipping_District__c", consumer.getDistrict() != null && !consumer.getDistrict().equalsIgnoreCase("null") ? consumer.getDistrict() : "");
            object.put("Shipping_Ward__c", consumer.getWard() != null && !consumer.getWard().equalsIgnoreCase("null") ? consumer.getWard() : "");
            object.put("Shipping_Street__c", billingStreet);
            object.put("Store_ID__c", customer.getCode());
            object.put("Store_Name__c", customer.getCustName());
            object.put("Employee_Id__c", user.getUserCode());
            object.put("Employee_Name__c", user.getName());
            object.put("Employee_Province__c", user.getCityCode() != null ? user.getCityCode() : "");
            object.put("Employee_Type__c", user.getType_account());
            object.put("Working_Type__c", user.getUserType());
            // IsSync is "T" exactly when the amount is 0, which happens when every line is flagged
            // or the list is empty.
            object.put("IsSync", tmpTotal == 0 ? "T" : "F");
            arr.put(object);

            return arr;
        } catch (JSONException e) {
            MsgUtils.showToast(getActivity(), MsgUtils.TOAST_TYPE_INTERNAL_ERROR, e.getMessage(), MsgUtils.ToastLength.SHORT);
            return null;
        }
    }

    /**
     * Builds one Purchase_Detail__c record per sale line with an empty parent id. The counter is
     * raised before use, so reference ids start at 1: order ORD gives ORD_1, ORD_2 and so on.
     * Flagged lines get IsSync "T", the others "F".
     */
    private JSONArray CreateListPurchaseDetail() {
        try {
            JSONArray arr = new JSONArray();
            int i = 0;
            for (CartItemDetail tmp: lstProduct) {
                i++;
                JSONObject object = new JSONObject();
                object.put("Purchase__c", "");
                object.put("Date__c", Utils.getCurrentDay());
                object.put("CurrencyIsoCode", "VND");
                object.put("OrderCode", orderCode);
                object.put("Product__c", tmp.getSf_ID());
                object.put("Sales_Price__c", tmp.getPriceVAT());
                object.put("Quantity__c", tmp.getQty());
                object.put("Subtotal__c", tmp.getAmount());
                object.put("Total_Price__c", tmp.getAmount());
                object.put("type", "Purchase_Detail__c");
                object.put("referenceId", orderCode + "_" +
                        String.valueOf(i));
                object.put("IsSync", tmp.isMatch() ? "T" : "F");
                arr.put(object);
            }
            return arr;
        } catch (JSONException e) {
            MsgUtils.showToast(getActivity(), MsgUtils.TOAST_TYPE_INTERNAL_ERROR, e.getMessage(), MsgUtils.ToastLength.SHORT);
            return null;
        }
    }

    /**
     * Builds one QR entry per scanned code from the shared lot list. A lot with child codes yields
     * one entry per child, with the lot's own code as CS_QRCode; a lot without children yields a
     * single entry of its own code with an empty CS_QRCode. Example: a lot with three children
     * gives three entries. Qty is always "1".
     */
    private JSONArray CreateListQRCode() {
        try {
            JSONArray arr = new JSONArray();
            for (StockProduct.Lot tmp : GlobaDataHolder.getGlobaDataHolder().getProductLotList()) {
                if (tmp.getLstChild().length() > 0) {
                    for (int j = 0; j < tmp.getLstChild().length(); j++) {
                        JSONObject object = new JSONObject();
                        object.put("CpnyCode", user.getCpnyCode());
                        object.put("OrderCode", orderCode);
                        object.put("QrCode", tmp.getLstChild().getString(j));
                        object.put("ProductCode", tmp.getProductCode());
                        object.put("Qty", "1");
                        object.put("CS_QRCode", tmp.getQrCode());
                        arr.put(object);
                    }
                }else{
                    JSONObject object = new JSONObject();
                    object.put("CpnyCode", user.getCpnyCode());
                    object.put("OrderCode", orderCode);
                    object.put("QrCode", tmp.getQrCode());
                    object.put("ProductCode", tmp.getProductCode());
                    object.put("Qty", "1");
                    object.put("CS_QRCode", "");
                    arr.put(object);
                }
            }
            return arr;
        } catch (JSONException e) {
            MsgUtils.showToast(getActivity(), MsgUtils.TOAST_TYPE_INTERNAL_ERROR, e.getMessage(), MsgUtils.ToastLength.SHORT);
            return null;
        }
    }

    /**
     * Uploads order headers that are this order's unsent rows ('N') or any row that failed earlier
     * ('F'), so earlier failures are retried with it. On success it continues to
     * uploadOrderDetail; a Success of "false" shows MessageCode and re-arms confirm.
     */
    private void uploadOrder() {
        //Get Order
        JSONObject object = new JSONObject();
        try {
            object.put("CreatedScreen", "android_" + Utils.getVersion(getActivity()));
            object.put("UserCode", user.getUserCode());
            object.put("ListOrder", SettingsMy.getOrderJSONObjectLocal(getContext(), "SELECT * FROM PDA_Upload_Order WHERE " +
                    "(Code = " + sqlText(orderCode) + " AND IsSyncPGMS = 'N') OR IsSyncPGMS = 'F'", lstProductPromotion, ""));
        } catch (JSONException e) {
            MsgUtils.showToast(getActivity(), MsgUtils.TOAST_TYPE_INTERNAL_ERROR, null, MsgUtils.ToastLength.SHORT);
            flagTapConfirm = true;
            return;
        }

        String url = String.format(EndPoints.UPLOAD_ORDER);

        JsonRequest jsonRequest = new JsonRequest(Request.Method.POST, url, object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getString("Success").equalsIgnoreCase("false")) {
                        if (progressDialog != null) {
                            progressDialog.cancel();
                        }
                        String Msg = response.getString("MessageCode");
                        MsgUtils.showToast(getActivity(), MsgUtils.TOAST_TYPE_MESSAGE, Msg, MsgUtils.ToastLength.LONG);
                        // Setting flagTapConfirm here also decides the sync mark written below
                        // after the reply.
                        flagTapConfirm = true;
                    } else {
                        uploadOrderDetail();
                    }

                } catch (JSONException e) {
                    flagTapConfirm = true;
                    e.printStackTrace();
                }
                // flagTapConfirm is read as the outcome: a branch above that re-armed it writes
                // 'F' to IsSyncPGMS, otherwise 'T' is written.
                SettingsMy.updateSyncStatusTable(getContext(), "PDA_Upload_Order", "IsSyncPGMS", "", flagTapConfirm ? "F" : "T");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null) {
                    progressDialog.cancel();
                }
                flagTapConfirm = true;
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
                // A network failure always marks the headers 'F', so the next upload selects them
                // again.
                SettingsMy.updateSyncStatusTable(getContext(), "PDA_Upload_Order", "IsSyncPGMS", "", "F");
            }
        }, getFragmentManager(), user.getAccessToken());
        jsonRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        jsonRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(jsonRequest, "product_requests");

    }
    /**
     * Uploads sale-line details that are this order's unsent rows or any earlier failures. On
     * success, gift lines go next through uploadGift; with no gifts, a lead goes to
     * postConvertLead, an account is posted to the CRM through the presenter, and any other type
     * goes straight to the success dialog.
     */
    private void uploadOrderDetail() {
        JSONObject object = new JSONObject();
        try {
            object.put("CreatedScreen", "android_" + Utils.getVersion(getActivity()));
            object.put("UserCode", user.getUserCode());
            object.put("ListOrderDetail", SettingsMy.getOrderDetailJSONObjectLocal(getContext(), "SELECT * FROM PDA_Upload_OrderDetail " +
                    "WHERE isPromotion = 'F' AND ((OrderCode = " + sqlText(orderCode) + " AND IsSyncPGMS = 'N') OR IsSyncPGMS = 'F')"));
        } catch (JSONException e) {
            flagTapConfirm = true;
            MsgUtils.showToast(getActivity(), MsgUtils.TOAST_TYPE_INTERNAL_ERROR, null, MsgUtils.ToastLength.SHORT);
            return;
        }

        String url = String.format(EndPoints.UPLOAD_ORDER_DETAIL);

        JsonRequest jsonRequest = new JsonRequest(Request.Method.POST, url, object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getString("Success").equalsIgnoreCase("false")) {
                        if (progressDialog != null) {
                            progressDialog.cancel();
                        }
                        String Msg = response.getString("MessageCode");
                        MsgUtils.showToast(getActivity(), MsgUtils.TOAST_TYPE_MESSAGE, Msg, MsgUtils.ToastLength.LONG);
                        flagTapConfirm = true;
                    } else {

                        // lstProductGift is filled in initView, so the check depends on initView
                        // having run its gift query.
                        if (lstProductGift.size() != 0){
                            //Upload Gift
                            uploadGift(orderCode);
                        }else{
                            if (consumer.getType().equalsIgnoreCase("lead")) {
                                // orderCode is passed here as postConvertLead's type argument,
                                // which it forwards to GetListProductNotSync.
                                postConvertLead(orderCode);
                            }else if (consumer.getType().equalsIgnoreCase("acc")){
                                consumerPresenter.receivedPostSfPurchase(sfToken, consumer, customer, orderCode, lstProduct);
                            } else {
                                progressDialog.cancel();
                                WarnDialog.newInstance("Thông báo", "Đặt hàng thành công", new PopupInterface() {
                                    @Override
                                    public void warnDialog() {
                                        // Confirming the dialog clears the last-used phone, the
                                        // shared gift list and the held carts before opening the
                                        // 8-steps screen for this customer.
                                        SettingsMy.setDataSave("phone_last", "");
                                        GlobaDataHolder.getGlobaDataHolder().getProductGiftList().clear();
                                        OrderCartHolder.getOrderCartHolder().getCarts().clear();
                                        ((MainActivity) getActivity()).on8StepsSelected(customer);
                                    }

                                    @Override
                                    public void successDialog() {

                                    }

                                    @Override
                                    public void yesOption() {

                                    }

                                    @Override
                                    public void noOption() {

                                    }
                                }).show(getFragmentManager(), WarnDialog.class.getSimpleName());
                            }
                        }
                    }

                } catch (JSONException e) {
                    flagTapConfirm = true;
                    e.printStackTrace();
                }
                // As in uploadOrder, the re-arm flag decides between 'F' and 'T', limited here to
                // rows with isPromotion = 'F'.
                SettingsMy.updateSyncStatusTable(getContext(), "PDA_Upload_OrderDetail", "IsSyncPGMS", "isPromotion = 'F'", flagTapConfirm ? "F" : "T");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null) {
                    progressDialog.cancel();
                }

                MsgUtils.logAndShowErrorMessage(getActivity(), error);
                flagTapConfirm = true;
                SettingsMy.updateSyncStatusTable(getContext(), "PDA_Upload_OrderDetail", "IsSyncPGMS", "isPromotion = 'F'", "F");
            }
        }, getFragmentManager(), user.getAccessToken());
        jsonRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        jsonRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(jsonRequest, "product_requests");
    }
    /**
     * The parameter shadows the orderCode field; it is final so the callback below can read it.
     * The gift list is rebuilt in the same shape as CreateListGift and posted with customer and
     * company codes. On success the flow branches by consumer type exactly as uploadOrderDetail
     * does.
     */
    private void uploadGift(final String orderCode) {
        //Get Gift
        JSONObject object = new JSONObject();
        JSONArray arr = null;
        try {
            object.put("CreatedScreen", "android_" + Utils.getVersion(getActivity()));
            object.put("UserCode", user.getUserCode());
            object.put("OrderCode", orderCode);
            object.put("CustCode", customer.getCode());
            object.put("CpnyCode", customer.getCpnyCode());
            arr = new JSONArray();
            for (int i = 0; i < lstProductGift.size(); i++) {
                ProductGift productGift = lstProductGift.get(i);
                JSONObject obj = new JSONObject();
                obj.put("LineRef", productGift.getLineRef());
                obj.put("GiftCode", productGift.getProductCode());
                obj.put("GiftPoint", productGift.getPromotion());
                obj.put("Qty", productGift.getQty());
                obj.put("TotalPoint", productGift.getQty() * productGift.getPromotion());
                arr.put(obj);
            }
            object.put("ListGift", arr);
        } catch (JSONException e) {
            MsgUtils.showToast(getActivity(), MsgUtils.TOAST_TYPE_INTERNAL_ERROR, null, MsgUtils.ToastLength.SHORT);
            flagTapConfirm = true;
            return;
        }

        String url = String.format(EndPoints.POST_OM_ORDER_GIFT);

        JsonRequest jsonRequest = new JsonRequest(Request.Method.POST, url, object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A Success value of "false" stops the chain and re-arms confirm; any other
                    // value continues by consumer type.
                    if (response.getString("Success").equalsIgnoreCase("false")) {
                        if (progressDialog != null) {
                            progressDialog.cancel();
                        }
                        String Msg = response.getString("MessageCode");
                        MsgUtils.showToast(getActivity(), MsgUtils.TOAST_TYPE_MESSAGE, Msg, MsgUtils.ToastLength.LONG);
                        flagTapConfirm = true;
                    } else {
                        if (consumer.getType().equalsIgnoreCase("lead")) {
                            postConvertLead(orderCode);
                        }else if (consumer.getType().equalsIgnoreCase("acc")){
                            consumerPresenter.receivedPostSfPurchase(sfToken, consumer, customer, orderCode, lstProduct);
                        } else {
                            progressDialog.cancel();
                            WarnDialog.newInstance("Thông báo", "Đặt hàng thành công", new PopupInterface() {
                                @Override
                                public void warnDialog() {
                                    SettingsMy.setDataSave("phone_last", "");
                                    GlobaDataHolder.getGlobaDataHolder().getProductGiftList().clear();
                                    OrderCartHolder.getOrderCartHolder().getCarts().clear();
                                    ((MainActivity) getActivity()).on8StepsSelected(customer);
                                }

                                @Override
                                public void successDialog() {

                                }

                                @Override
                                public void yesOption() {

                                }

                                @Override
                                public void noOption() {

                                }
                            }).show(getFragmentManager(), WarnDialog.class.getSimpleName());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    flagTapConfirm = true;
                }
                // Gift rows (isPromotion = 'T') are marked 'T' only when no branch above re-armed
                // the flag.
                SettingsMy.updateSyncStatusTable(getContext(), "PDA_Upload_OrderDetail", "IsSyncPGMS", "isPromotion = 'T'", flagTapConfirm ? "F" : "T");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null) {
                    progressDialog.cancel();
                }
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
                // A network failure marks the gift rows 'F'; confirm is not re-armed on this path.
                SettingsMy.updateSyncStatusTable(getContext(), "PDA_Upload_OrderDetail", "IsSyncPGMS", "isPromotion = 'T'", "F");
            }
        }, getFragmentManager(), user.getAccessToken());
        jsonRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        jsonRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(jsonRequest, "product_requests");
    }
    /**
     * Posts each Purchase object as its own CRM request, so the requests run independently. When a
     * reply has a success value, the returned id is written into the Purchase__c column of
     * PurchaseDetail rows whose OrderCode equals the purchase Name, the Purchase row is marked
     * synced, and that order's details are posted. Failures are only printed, leaving IsSyncSF at
     * 'F' for a later retry.
     */
    private void uploadPurchaseSF(JSONArray array) {
        try {
            for (int i = 0; i < array.length(); i++) {
                // jo is final so each callback keeps its own purchase object and reads its Name
                // after the reply arrives.
                final JSONObject jo = array.getJSONObject(i);
                ExternalJsonRequest request = new ExternalJsonRequest(Request.Method.POST, "https://crm-org.example/services/data/v46.0/sobjects/Purchase__c", jo, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (!TextUtils.isEmpty(response.getString("success"))) {
                                String Id = response.getString("id");

                                SettingsMy.updateSyncStatusTable(getContext(), "PurchaseDetail", "Purchase__c", "OrderCode = " + sqlText(jo.getString("Name")), Id);
                                SettingsMy.updateSyncStatusTable(getContext(), "Purchase", "IsSyncSF", "Name = " + sqlText(jo.getString("Name")), "T");

                                uploadPurchaseDetailSF(Id, jo.getString("Name"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                    }
                }, getFragmentManager(), sfToken.getAccessToken());
                request.setRetryPolicy(MyApplication.getDefaultRetryPolice());
                request.setShouldCache(false);
                MyApplication.getInstance().addToRequestQueue(request, "product_requests");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Sends PurchaseDetail rows to the CRM in one composite tree request. An empty order code
     * selects every unsent row that already has a parent id; any other code selects that order's
     * rows, whatever their flag. Each record gets attributes holding its type and referenceId.
     */
    private void uploadPurchaseDetailSF(final String Purchase, final String tmpOrderCode) {
        String query;
        SQLiteDatabase db = Database.initDatabase(getActivity(), "dmsapollo.db");
        JSONObject object = new JSONObject();
        try {
            if (tmpOrderCode.equalsIgnoreCase("")) {
                query = "SELECT * FROM PurchaseDetail WHERE IsSyncSF = 'F' AND Purchase__c != ''";
            }else {
                query = "SELECT * FROM PurchaseDetail WHERE OrderCode = " + sqlText(tmpOrderCode);
            }
            // The transaction only wraps reads, so ending it without marking it successful
            // discards nothing.
            db.beginTransactionNonExclusive();
            Cursor cursor = db.rawQuery(query, null);
            JSONArray arr = new JSONArray();
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                JSONObject record = new JSONObject();
                JSONObject attributes = new JSONObject();
                record.put("Purchase__c", cursor.getString(cursor.getColumnIndex("Purchase__c")));
                record.put("Date__c", cursor.getString(cursor.getColumnIndex("Date__c")));
                record.put("CurrencyIsoCode", cursor.getString(cursor.getColumnIndex("CurrencyIsoCode")));
                record.put("Product__c", cursor.getString(cursor.getColumnIndex("Product__c")));
                record.put("Sales_Price__c", cursor.getString(cursor.getColumnIndex("Sales_Price__c")));
                record.put("Quantity__c", cursor.getString(cursor.getColumnIndex("Quantity__c")));
                record.put("Subtotal__c", cursor.getString(cursor.getColumnIndex("Subtotal__c")));
                record.put("Total_Price__c", cursor.getString(cursor.getColumnIndex("Total_Price__c")));
                attributes.put("type", cursor.getString(cursor.getColumnIndex("type")));
                attributes.put("referenceId", cursor.getString(cursor.getColumnIndex("referenceId")));
                record.put("attributes", attributes);
                arr.put(record);
            }
            cursor.close();
            object.put("records", arr);
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
        // The request is sent even when reading failed; object then lacks records, or holds none
        // when no row matched.
        ExternalJsonRequest request = new ExternalJsonRequest(Request.Method.POST, "https://crm-org.example/services/data/v46.0/composite/tree/Purchase_Detail__c", object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {

                try {

                    if (!response.getBoolean("hasErrors")) {
                        // Marks the rows the same query sent: this order's, or for the catch-up
                        // call with an empty code, the unsent rows that have a parent id.
                        SettingsMy.updateSyncStatusTable(getContext(), "PurchaseDetail", "IsSyncSF", tmpOrderCode.equalsIgnoreCase("")
                                ? "IsSyncSF = 'F' AND Purchase__c != ''" : "OrderCode = " + sqlText(tmpOrderCode), "T");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }, getFragmentManager(), sfToken.getAccessToken());
        request.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        request.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(request, "product_requests");
    }

    /**
     * Asks the CRM to convert the consumer, as a lead, by its code. A non-empty ContactId in the
     * reply makes the consumer an account with the returned AccountId and continues with
     * GetListProductNotSync, passing type along. Otherwise the reply's Message is shown and
     * logged, and the dialog's button deletes the draft and goes back.
     */
    public void postConvertLead(final String type) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("LeadId", consumer.getCode());
        } catch (JSONException e) {
            MsgUtils.showToast(getActivity(), MsgUtils.TOAST_TYPE_INTERNAL_ERROR, null, MsgUtils.ToastLength.SHORT);
            return;
        }
        ExternalJsonRequest request = new ExternalJsonRequest(Request.Method.POST, "https://crm-org.example//services/apexrest/ConvertLead", jo,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (!TextUtils.isEmpty(response.getString("ContactId"))) {
                                // The consumer is changed in place, so every later step, including
                                // the CRM purchase post, uses the account id and type.
                                consumer.setCode(response.getString("AccountId"));
                                consumer.setType("acc");

                                GetListProductNotSync(type);
                            } else {
                                progressDialog.cancel();
                                WarnDialog.newInstance("Thông báo", response.getString("Message"), new PopupInterface() {
                                    @Override
                                    public void warnDialog() {
                                        deleteTableOrder();
                                        ((MainActivity)getActivity()).onBackPressed();
                                    }

                                    @Override
                                    public void successDialog() {

                                    }

                                    @Override
                                    public void yesOption() {

                                    }

                                    @Override
                                    public void noOption() {

                                    }
                                }).show(getFragmentManager(), WarnDialog.class.getSimpleName());
                                SettingsMy.postLog(user, getActivity(), customer, "Request:" + jo.toString() + "\r\nResponse:" + response.toString(), "postConvertLead", "https://crm-org.example//services/apexrest/ConvertLead");
                            }
                        } catch (JSONException e) {
                            progressDialog.cancel();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.cancel();
                // A network error takes the same path as a refused conversion: its message is
                // shown, and the dialog's button discards the draft and goes back.
                WarnDialog.newInstance("Thông báo", error.getMessage(), new PopupInterface() {
                    @Override
                    public void warnDialog() {
                        deleteTableOrder();
                        ((MainActivity)getActivity()).onBackPressed();
                    }

                    @Override
                    public void successDialog() {

                    }

                    @Override
                    public void yesOption() {

                    }

                    @Override
                    public void noOption() {

                    }
                }).show(getFragmentManager(), WarnDialog.class.getSimpleName());
                JSONObject jsonObjectError = new JSONObject();
                try {
                    // The error is stored as an object, so the log text carries its string form; a
                    // failed put leaves the error object empty in the log.
                    jsonObjectError.put("Error", error);
                } catch (JSONException e) {

                }
                SettingsMy.postLog(user, getActivity(), customer, "Request:" + jo.toString() + "\r\nResponse:" + jsonObjectError.toString(), "postConvertLead", "https://crm-org.example//services/apexrest/ConvertLead");
            }
        }, getFragmentManager(), sfToken.getAccessToken());
        request.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        request.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(request, "product_requests");
    }

    /**
     * Sends group, code, name and quantity of every sale line to the promotion check. A non-zero
     * ErrorCode shows the server's Msg. Zero opens the code dialog, and a code accepted there
     * reloads the 'P' rows, shows them and relabels the button. An empty reload leaves the
     * promotion area as it was.
     */
    public void CheckActivePromotion(){
        progressDialog.show();
        JSONObject object = new JSONObject();
        JSONArray arr = new JSONArray();
        try {
            for (CartItemDetail cartItemDetail:lstProduct) {
                JSONObject subObject = new JSONObject();
                subObject.put("ProductGroup", cartItemDetail.getParentProductCode());
                subObject.put("ProductCode", cartItemDetail.getProductCode());
                subObject.put("ProductName", cartItemDetail.getName());
                subObject.put("Qty", cartItemDetail.getQty());
                arr.put(subObject);
            }
            object.put("CreatedScreen", "android_" + Utils.getVersion(getActivity()));
            object.put("UserCode", user.getUserCode());
            object.put("ListInfo", arr);
        } catch (JSONException e) {
            MsgUtils.showToast(getActivity(), MsgUtils.TOAST_TYPE_INTERNAL_ERROR, null, MsgUtils.ToastLength.SHORT);
            return;
        }

        String url = EndPoints.API_CHECK_ACTIVE_PROMOTION;

        JsonRequest request = new JsonRequest(Request.Method.POST,url,object,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The dialog is closed before the reply is read, so every branch below runs with
                // it dismissed.
                progressDialog.cancel();
                try {
                    JSONObject object = response.getJSONObject("results");

                    if (object != null){
                        if (object.getInt("ErrorCode") != 0) {
                            WarnDialog.newInstance("Thông báo", object.getString("Msg"), new PopupInterface() {
                                @Override
                                public void warnDialog() {

                                }

                                @Override
                                public void successDialog() {

                                }

                                @Override
                                public void yesOption() {

                                }

                                @Override
                                public void noOption() {

                                }
                            }).show(getFragmentManager(), WarnDialog.class.getSimpleName());
                        }else {
                            DialogResentCode.newInstance(consumer, orderCode, new CheckPromotionInterface() {
                                @Override
                                public void onCheckPromotionSuccess(GiftCode mCode) {
                                    // The accepted code is expected to have written 'P' rows for
                                    // this order into the local table; they are read back here
                                    // rather than taken from the callback's GiftCode.
                                    lstProductPromotion = getOrderGiftLocal("SELECT * FROM PDA_Upload_OrderDetail WHERE OrderCode =" + sqlText(orderCode) + " AND isPromotion = 'P'");
                                    if (!lstProductPromotion.isEmpty()) {
                                        viewPromotion.setVisibility(View.VISIBLE);
                                        adapterGift = new GiftRecycleviewAdapter(getActivity(), lstProductPromotion);
                                        rcvPromotion.setAdapter(adapterGift);
                                        btnCheckPromotion.setText("Đổi mã khuyến mãi");
                                    }
                                }
                            }).show(getFragmentManager(), WarnDialog.class.getSimpleName());
                        }
                    }

                } catch (JSONException e) {
                    progressDialog.cancel();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.cancel();
                WarnDialog.newInstance("Thông báo", error.getMessage(), new PopupInterface() {
                    @Override
                    public void warnDialog() {

                    }

                    @Override
                    public void successDialog() {

                    }

                    @Override
                    public void yesOption() {

                    }

                    @Override
                    public void noOption() {

                    }
                }).show(getFragmentManager(), WarnDialog.class.getSimpleName());
            }
        }, getFragmentManager(), user.getAccessToken());
        request.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        request.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(request, "product_requests");
    }

    /**
     * Shows the success dialog. Confirming it clears the last-used phone, the shared gift list,
     * carts and lot list, then opens the 8-steps screen for a new order or the sale screen for an
     * edit. show can throw, for example IllegalStateException after the activity has saved its
     * state, and that exception becomes a toast.
     */
    public void pushToStep(){
        WarnDialog dialog = WarnDialog.newInstance("Thông báo", "Đặt hàng thành công", new PopupInterface() {
            @Override
            public void warnDialog() {
                SettingsMy.setDataSave("phone_last", "");
                GlobaDataHolder.getGlobaDataHolder().getProductGiftList().clear();
                OrderCartHolder.getOrderCartHolder().getCarts().clear();
                GlobaDataHolder.getGlobaDataHolder().getProductLotList().clear();
                if (!isEdit) {
                    ((MainActivity) getActivity()).on8StepsSelected(customer);
                }else{
                    ((MainActivity) getActivity()).onSaleSelected();
                }
            }
            @Override
            public void successDialog() {

            }

            @Override
            public void yesOption() {

            }

            @Override
            public void noOption() {

            }
        });
        try {
            dialog.show(getFragmentManager(),WarnDialog.class.getSimpleName());
        }catch (Exception e){
            MsgUtils.showToast(getActivity(), MsgUtils.TOAST_TYPE_MESSAGE, e.getMessage(), MsgUtils.ToastLength.LONG);
        }
    }

    /**
     * Only the Purchase row is written here, marked synced; its details are stored when
     * onPostSFPurchaseDetailSuccess or onPostSFPurchaseDetailFail follows.
     */
    @Override
    public void onPostSFPurchaseSuccess() {
        InsertToPurchaseLocal("T");
    }

    /**
     * Stores the purchase and its details unsynced with an empty parent id, then finishes the
     * order anyway. A later uploadPurchaseSF posts this Purchase row and writes the new id into
     * these detail rows, which makes them selectable by the catch-up detail query.
     */
    @Override
    public void onPostSFPurchaseFail(String Msg) {
        progressDialog.cancel();
        flagTapConfirm = true;
        InsertToPurchaseLocal("F");
        InsertToPurchaseDetailLocal("F", "");
        pushToStep();
    }

    /**
     * An empty id returns at once, with no local write and no dialog. Otherwise the details are
     * stored as synced under that id, and the backlog is retried: any unsent Purchase rows go
     * through uploadPurchaseSF; with none, uploadPurchaseDetailSF("", "") sends unsent details
     * that already have a parent. The success dialog then appears without waiting for those
     * requests.
     */
    @Override
    public void onPostSFPurchaseDetailSuccess(String purchaseId) {
        if (purchaseId.equalsIgnoreCase("")) {
            return;
        }else{
            InsertToPurchaseDetailLocal("T", purchaseId);

            JSONArray tmpArr = getPurchaseLocal("SELECT * FROM Purchase WHERE IsSyncSF = 'F'");
            if (tmpArr.length() != 0) {
                uploadPurchaseSF(tmpArr);
            }else {
                uploadPurchaseDetailSF("", "");
            }
        }
        progressDialog.cancel();
        pushToStep();
    }

    /**
     * The part of msg after its first underscore is stored as the parent id: "x_a01" gives "a01".
     * Without an underscore, indexOf returns -1 and substring(0) keeps the whole message. The
     * details stay unsynced and the order still finishes with the success dialog.
     */
    @Override
    public void onPostSFPurchaseDetailFail(String msg) {
        progressDialog.cancel();
        int k = msg.indexOf("_");
        flagTapConfirm = true;
        InsertToPurchaseDetailLocal("F", msg.substring(k + 1));
        pushToStep();
    }

}
