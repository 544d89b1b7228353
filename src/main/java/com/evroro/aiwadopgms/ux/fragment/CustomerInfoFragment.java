/*
 * Shows a sales customer's summary screen and lets the salesman check in at that customer's
 * location. The fragment fills its views from the local SQLite file "dmsapollo.db" through the
 * connection that initView opens. That data is the customer header, sales totals, the five most
 * recent orders and the five best-selling items in the current cycle. When the network is up and
 * no successful sync is recorded for today, a sync dialog runs and every loader runs again
 * afterwards. Tapping the check-in icon checks the time setting, GPS and location permissions in
 * turn, then writes a LocationTracking row and moves on to the shop image screen.
 */
package com.evroro.aiwadopgms.ux.fragment;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evroro.aiwadopgms.MainActivity;
import com.evroro.aiwadopgms.R;
import com.evroro.aiwadopgms.SettingsMy;
import com.evroro.aiwadopgms.api.GoogleService;
import com.evroro.aiwadopgms.database.Database;
import com.evroro.aiwadopgms.entities.Customer;
import com.evroro.aiwadopgms.entities.CustomerInfo;
import com.evroro.aiwadopgms.entities.HistorySale;
import com.evroro.aiwadopgms.entities.Order;
import com.evroro.aiwadopgms.entities.SaveData;
import com.evroro.aiwadopgms.entities.User;
import com.evroro.aiwadopgms.interfaces.OnSingleClickListener;
import com.evroro.aiwadopgms.interfaces.OrderInterface;
import com.evroro.aiwadopgms.interfaces.PopupInterface;
import com.evroro.aiwadopgms.interfaces.SyncInterface;
import com.evroro.aiwadopgms.utils.Utils;
import com.evroro.aiwadopgms.ux.adapter.HistoryOrderRecycleviewAdapter;
import com.evroro.aiwadopgms.ux.adapter.RecentOrderRecycleviewAdapter;
import com.evroro.aiwadopgms.ux.dialog.ProgressSyncDialog;
import com.evroro.aiwadopgms.ux.dialog.WarnDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Needs newInstance to supply the customer, and initView to run before any loader, because the
 * loaders read the views, lists and database connection that initView creates.
 */
public class CustomerInfoFragment extends Fragment implements View.OnClickListener {

    private RecyclerView recyclerViewOrder;
    private HistoryOrderRecycleviewAdapter historyOrderRecycleviewAdapter;
    private RecentOrderRecycleviewAdapter recentOrderRecycleviewAdapter;
    private List<HistorySale> listHistory;
    private List<Order> listOrder;
    private ImageView imgCheckin;
    private ImageView imgMap;
    private RecyclerView recyclerViewHistory;
    private TextView txtCustName;
    private TextView txtCustClass;
    private TextView txtNumberDatePerMonth;
    private TextView txtSum2MonthAgo;
    private TextView txtSumMonthCurrent;
    private TextView txtSku;
    private TextView txtSum3MonthRecently;
    private TextView txtMonthCurrent;
    private TextView txtMonthCurrent1;
    private TextView txtMonthCurrent2;
    private TextView txtLabelCurrent;
    private TextView txtLabelCurrent1;
    private TextView txtLabelCurrent2;
    private Customer customer;
    private View view5OrderRecent;
    private View view5ItemBestBuy;
    /**
     * Stay at 0 until check finds a location that is available; after that they keep the last fix
     * taken by this fragment.
     */
    private double lat = 0, lng = 0;
    private double accuracy = 0.0;
    /**
     * Opened in initView and shared by every loader and by insertCheck, each of which brackets its
     * work in its own non-exclusive transaction.
     */
    private SQLiteDatabase database;
    /**
     * Read once in onCreate; its user code filters recent orders and best sellers and is stamped
     * on check-in rows.
     */
    private User user;
    public static String custCode;
    public static String sessionNbr;
    public static String code;
    public static String name;
    public static String cpnyCode;
    public static String custClassCode;


    /**
     * The customer is kept only in the field; the Bundle passed to setArguments is empty, so
     * nothing about the customer travels through the fragment arguments.
     */
    public static CustomerInfoFragment newInstance(Customer customer) {

        Bundle args = new Bundle();

        CustomerInfoFragment fragment = new CustomerInfoFragment();
        fragment.setArguments(args);
        fragment.customer = customer;
        return fragment;
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns on onPrepareOptionsMenu, which hides the activity's menu items while this screen
        // is showing.
        setHasOptionsMenu(true);
        user = SettingsMy.getActiveUser(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        // Sets up the shared activity toolbar for this screen: a title, no home icon, the step
        // view hidden and a back control that calls the activity's onBackPressed.
        View v = inflater.inflate(R.layout.fragment_customer_info, container, false);
        ((MainActivity) getActivity()).txtTitle.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).txtTitle.setText("Thông tin Khách Hàng");
        ((MainActivity) getActivity()).icon_home.setVisibility(View.GONE);
        ((MainActivity) getActivity()).viewStep.setVisibility(View.INVISIBLE);
        ((MainActivity) getActivity()).toolbar.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).navigationBack.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).layout_back.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                ((MainActivity) getActivity()).onBackPressed();

            }
        });
        // initView must come first because it opens the database and creates the lists that the
        // following calls use. The data is loaded once here; checkSync may cause a second load
        // from its callbacks.
        initView(v);
        checkSync();
        setData();
        loadCustomerInfo();
        loadOrder();
        loadHistory();
        return v;
    }

    /**
     * A sync is offered only when the network is reachable and firstSync finds no successful sync
     * for today. Offline, or after a sync that succeeded today, the screen keeps the data loaded
     * in onCreateView.
     */
    private void checkSync(){
        if(Utils.checkNetwork(getActivity())){
            if(!firstSync(getActivity())){
                ProgressSyncDialog.newInstance(new SyncInterface() {
                    // After a successful sync the activity's deleteImage runs, and then every view
                    // is refilled so the screen shows the newly synced data.
                    @Override
                    public void onSyncSuccess() {
                        ((MainActivity)getActivity()).deleteImage();
                        setData();
                        loadCustomerInfo();
                        loadOrder();
                        loadHistory();
                    }

                    @Override
                    public void onSyncFail() {
                        setData();
                        loadCustomerInfo();
                        loadOrder();
                        loadHistory();
                    }
                }).show(getFragmentManager(), ProgressSyncDialog.class.getSimpleName());
            }
        }
    }

    /**
     * Returns true when OM_CheckSync has at least one row whose StartSync falls on
     * Utils.getCurrentDay() and whose Status is the text 'true'. On a query error it shows a toast
     * and returns false, so checkSync will offer a sync.
     */
    public boolean firstSync(Context context){
        // Separate connection, closed below; the fragment keeps using its own one
        SQLiteDatabase database = Database.initDatabase(context, "dmsapollo.db");
        int num = 0;
        try {
            database.beginTransactionNonExclusive();
            Cursor cursor = database.rawQuery("SELECT * FROM OM_CheckSync WHERE strftime('%Y-%m-%d',StartSync) = '"+Utils.getCurrentDay()
                    +"' and Status = 'true'",null);
            num = cursor.getCount()>0?1:0;
            database.setTransactionSuccessful();
            cursor.close();
        } catch (Exception ex) {
            Toast.makeText(context , ex.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
            database.close();
        }
        return num>0 ? true:false;
    }

    /**
     * Fills the sales summary from the query stored in R.string.GetCustomerInfo, with the customer
     * code quoted by sqlEscapeString. Each row calls setCustomerInfo, so with several rows the
     * last one wins; with none the text views keep what they held.
     */
    private void loadCustomerInfo() {
        CustomerInfo customerInfo;
        try {
            database.beginTransactionNonExclusive();
            String sql = String.format(getString(R.string.GetCustomerInfo), DatabaseUtils.sqlEscapeString(customer.getCode()));
            Cursor cursor = database.rawQuery(sql, null);
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                customerInfo = new CustomerInfo();
                customerInfo.setaVG_AMOUNT(cursor.getDouble(cursor.getColumnIndex("AVG_AMOUNT")));
                customerInfo.setAmount_1(cursor.getDouble(cursor.getColumnIndex("Amount_1")));
                customerInfo.setAmount_2(cursor.getDouble(cursor.getColumnIndex("Amount_2")));
                customerInfo.setAmount_3(cursor.getDouble(cursor.getColumnIndex("Amount_3")));
                customerInfo.setAmountTotal(cursor.getDouble(cursor.getColumnIndex("AmountTotal")));
                customerInfo.setNumOfMonth(cursor.getString(cursor.getColumnIndex("NumOfMonth")));
                customerInfo.setsKU(cursor.getString(cursor.getColumnIndex("SKU")));
                customerInfo.setsUMCurrent(cursor.getDouble(cursor.getColumnIndex("SUMCurrent")));
                setCustomerInfo(customerInfo);
            }
            database.setTransactionSuccessful();
            cursor.close();
        } catch (Exception ex) {
            Log.d("project", ex.getMessage());
        } finally {
            database.endTransaction();
        }

    }

    /**
     * The three-month total is the sum of the three amounts; for example 1,000 + 2,000 + 3,000
     * shows 6,000 after formatCurrency2. Each amount is also shown in its own view.
     */
    private void setCustomerInfo(CustomerInfo customerInfo) {
        txtNumberDatePerMonth.setText(customerInfo.getNumOfMonth());
        txtSum2MonthAgo.setText(Utils.formatCurrency2(customerInfo.getaVG_AMOUNT()));
        txtSumMonthCurrent.setText(Utils.formatCurrency2(customerInfo.getsUMCurrent()));
        txtSku.setText(customerInfo.getsKU());
        txtSum3MonthRecently.setText(Utils.formatCurrency2(customerInfo.getAmount_1() + customerInfo.getAmount_2()
                + customerInfo.getAmount_3()));
        txtMonthCurrent.setText(Utils.formatCurrency2(customerInfo.getAmount_1()));
        txtMonthCurrent1.setText(Utils.formatCurrency2(customerInfo.getAmount_2()));
        txtMonthCurrent2.setText(Utils.formatCurrency2(customerInfo.getAmount_3()));

    }

    /**
     * The list is cleared before loading because this runs again after a sync; otherwise the
     * orders would appear twice.
     */
    private void loadOrder() {
        Order order;
        listOrder.clear();
        try {
            database.beginTransactionNonExclusive();
            // The string resource takes two format arguments in this order: customer code, then
            // the user's code, each quoted by sqlEscapeString.
            String sql = String.format(getString(R.string.Get5OrderRecent), DatabaseUtils.sqlEscapeString(customer.getCode()),
                    DatabaseUtils.sqlEscapeString(user.getUserCode()));
            Cursor cursor = database.rawQuery(sql, null);
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                String mCode = cursor.getString(cursor.getColumnIndex("Code"));
                String mCreateDate = cursor.getString(cursor.getColumnIndex("OrderDate"));
                double mAmount = cursor.getDouble(cursor.getColumnIndex("Amount"));
                String mSKU = cursor.getString(cursor.getColumnIndex("SKU"));
                String mIsSync = cursor.getString(cursor.getColumnIndex("IsSync"));
                String mShipDate = cursor.getString(cursor.getColumnIndex("ShipDate"));
                String mNote = cursor.getString(cursor.getColumnIndex("Note"));
                // The same Amount column is read twice, once as a double and once as text, because
                // the Order constructor takes both.
                String mAmt = cursor.getString(cursor.getColumnIndex("Amount"));
                String mOrigAmt = cursor.getString(cursor.getColumnIndex("OrigAmt"));
                String mLineDisc = cursor.getString(cursor.getColumnIndex("LineDisc"));
                String mGroupDisc = cursor.getString(cursor.getColumnIndex("GroupDisc"));
                String mDocDisc = cursor.getString(cursor.getColumnIndex("DocDisc"));
                order = new Order(mCode, mCreateDate,mShipDate, mSKU, mAmount, mAmt,mLineDisc,mOrigAmt, mNote, mIsSync,mGroupDisc,
                        mDocDisc);
                listOrder.add(order);
            }
            database.setTransactionSuccessful();
            cursor.close();
        } catch (Exception ex) {
            Log.d("project", ex.getMessage());
        } finally {
            database.endTransaction();
        }
        // With no orders the whole recent-orders section is hidden. Otherwise a new adapter is
        // built on each load; its selection callback does nothing, so tapping an order has no
        // effect here.
        if (listOrder.size() > 0 ) {
            view5OrderRecent.setVisibility(View.VISIBLE);
            recentOrderRecycleviewAdapter = new RecentOrderRecycleviewAdapter(getActivity(), listOrder, new OrderInterface() {
                @Override
                public void onOrderSelected(Order order) {

                }
            });
            recyclerViewOrder.setAdapter(recentOrderRecycleviewAdapter);
        } else {
            view5OrderRecent.setVisibility(View.GONE);

        }


    }

    /**
     * Also cleared first because it runs again after a sync.
     */
    private void loadHistory() {
        HistorySale historySale;
        listHistory.clear();
        try {
            database.beginTransactionNonExclusive();
            // Finds the sales cycle whose FromDate–ToDate range contains today and totals the
            // quantities this salesman ordered for this customer in that cycle. Products of type
            // 'B' and free items are left out. Rows are grouped by product and unit, so one
            // product sold in two units gives two rows. The five largest totals are kept.
            String sql="SELECT  odt.ProductCode as Code,p.Name as Name,SUM(odt.Qty) as Qty,odt.Unit as Unit FROM OrderDetail odt \n"
                    +" INNER JOIN Product p ON p.Code = odt.ProductCode "
                    +" INNER JOIN [Order] od  ON odt.OrderCode = od.Code AND od.CycleNbr = (SELECT Cycle FROM SI_Cycle  WHERE ? " +
                    "BETWEEN strftime('%Y-%m-%d',FromDate) AND strftime('%Y-%m-%d',ToDate )) \n" +
                    " AND  ProductType <> 'B' AND odt.FreeItem = '0' AND od.CustCode = ? AND od.Salesman = ?"+
                    " GROUP BY odt.ProductCode,odt.Unit ORDER BY SUM(odt.Qty) DESC limit 5";
            // The bound values follow the order of the placeholders: today's date, customer code,
            // user code.
            Cursor cursor = database.rawQuery(sql, new String[]{Utils.getCurrentDay(), customer.getCode(),
                    user.getUserCode()});
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                String productCode = cursor.getString(cursor.getColumnIndex("Code"));
                String descr = cursor.getString(cursor.getColumnIndex("Name"));
                int qty = cursor.getInt(cursor.getColumnIndex("Qty"));
                String unit = cursor.getString(cursor.getColumnIndex("Unit"));
                historySale = new HistorySale(productCode, descr, qty, unit);
                listHistory.add(historySale);
            }
            database.setTransactionSuccessful();
            cursor.close();
        } catch (Exception ex) {
            Log.d("project", ex.getMessage());
        } finally {
            database.endTransaction();
        }
        // The best-sellers section is shown only when at least one row came back.
        if(listHistory.size()>0){
            view5ItemBestBuy.setVisibility(View.VISIBLE);
            historyOrderRecycleviewAdapter = new HistoryOrderRecycleviewAdapter(getActivity(), listHistory);
            recyclerViewHistory.setAdapter(historyOrderRecycleviewAdapter);
        }else{
            view5ItemBestBuy.setVisibility(View.GONE);
        }
    }

    /**
     * Besides the name and class text, shows the check-in icon only for a customer whose isVisible
     * is true, and labels the three months before the current one.
     */
    private void setData() {
        if (customer.isVisible()) {
            imgCheckin.setVisibility(View.VISIBLE);
        } else {
            imgCheckin.setVisibility(View.GONE);
        }
        txtCustName.setText(customer.getCode() + " - " + customer.getCustName());
        // Subtracting from the current month can give zero or less, so those cases wrap into the
        // previous year. Worked example in January (month 1): the offsets give 0, -1 and -2, which
        // show as months 12, 11 and 10. In March they give 2, 1 and 0, so the third label becomes
        // month 12.
        double labelCurrent = Double.parseDouble(Utils.getMonth()) -1;
        int monthCurrent = (int)labelCurrent;
        if(labelCurrent == 0){
            txtLabelCurrent.setText("Tháng 12");
        }else{
            txtLabelCurrent.setText("Tháng " + monthCurrent);
        }

        double labelCurrent1 = Double.parseDouble(Utils.getMonth()) -2;
        int monthCurrent1 = (int)labelCurrent1;
        if(labelCurrent1 == 0){
            txtLabelCurrent1.setText("Tháng 12");
        }else if(labelCurrent1 == -1){
            txtLabelCurrent1.setText("Tháng 11");
        }  else{
            txtLabelCurrent1.setText("Tháng " + monthCurrent1);
        }

        double labelCurrent2 = Double.parseDouble(Utils.getMonth()) -3;
        int monthCurrent2 = (int) labelCurrent2;
        if(labelCurrent2 == 0){
            txtLabelCurrent2.setText("Tháng 12");
        }else if(labelCurrent2 == -1){
            txtLabelCurrent2.setText("Tháng 11");
        }else if(labelCurrent2 == -2){
            txtLabelCurrent2.setText("Tháng 10");
        }  else{
            txtLabelCurrent2.setText("Tháng " + monthCurrent2);
        }
        txtCustClass.setText(customer.getDescription());
    }



    private void initView(View v) {
        view5OrderRecent = v.findViewById(R.id.view_5_order_recent);
        view5ItemBestBuy = v.findViewById(R.id.view_5_item_best_buy);
        txtCustClass = (TextView) v.findViewById(R.id.txt_cust_class);
        txtLabelCurrent = (TextView) v.findViewById(R.id.txt_label_current);
        txtLabelCurrent1 = (TextView) v.findViewById(R.id.txt_label_current_1);
        txtLabelCurrent2 = (TextView) v.findViewById(R.id.txt_label_current_2);
        txtMonthCurrent = (TextView) v.findViewById(R.id.txt_month_current);
        txtMonthCurrent1 = (TextView) v.findViewById(R.id.txt_month_current_1);
        txtMonthCurrent2 = (TextView) v.findViewById(R.id.txt_month_current_2);
        txtNumberDatePerMonth = (TextView) v.findViewById(R.id.txt_number_date_per_month);
        txtSku = (TextView) v.findViewById(R.id.txt_sku);
        txtSum2MonthAgo = (TextView) v.findViewById(R.id.txt_sum_2_month_ago);
        txtSum3MonthRecently = (TextView) v.findViewById(R.id.txt_sum_3_month_recently);
        txtSumMonthCurrent = (TextView) v.findViewById(R.id.txt_sum_month_curent);
        // This connection is not closed in this class. firstSync opens and closes its own one.
        database = Database.initDatabase(getActivity(), "dmsapollo.db");
        txtCustName = (TextView) v.findViewById(R.id.txt_cust_name);
        imgCheckin = (ImageView) v.findViewById(R.id.img_checkin);
        imgMap = (ImageView) v.findViewById(R.id.img_map);
        recyclerViewHistory = (RecyclerView) v.findViewById(R.id.recycleview_history);
        recyclerViewOrder = (RecyclerView) v.findViewById(R.id.recycleview_order);

        imgCheckin.setOnClickListener(this);
        imgMap.setOnClickListener(this);
        listHistory = new ArrayList<>();
        listOrder = new ArrayList<>();
        recyclerViewOrder.setHasFixedSize(false);
        // Both lists are vertical and have nested scrolling turned off, so they scroll with the
        // surrounding layout and not on their own.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mLayoutManager.setAutoMeasureEnabled(true);
        recyclerViewOrder.setLayoutManager(mLayoutManager);
        recyclerViewOrder.setItemAnimator(new DefaultItemAnimator());
        recyclerViewOrder.setHasFixedSize(true);
        recyclerViewOrder.setNestedScrollingEnabled(false);

        recyclerViewHistory.setHasFixedSize(false);
        LinearLayoutManager mLayoutManager1 = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mLayoutManager.setAutoMeasureEnabled(true);
        recyclerViewHistory.setLayoutManager(mLayoutManager1);
        recyclerViewHistory.setItemAnimator(new DefaultItemAnimator());
        recyclerViewHistory.setHasFixedSize(true);
        recyclerViewHistory.setNestedScrollingEnabled(false);
    }

    /**
     * Only two views register this listener: the map icon, which hands the customer to the
     * activity's shop-position screen, and the check-in icon.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_map:
                ((MainActivity) getActivity()).onPosionShopSelected(customer);
                break;
            case R.id.img_checkin:
                // Check-in needs the automatic time setting and then GPS to be on. Each failure
                // shows a warning instead of checking in.
                if (Utils.isTimeAutomatic(getActivity())) {
                    if(Utils.onOffGps(getActivity())){
                        check(customer);
                    }else{
                        // All the callbacks of this GPS warning are empty, so closing it only
                        // returns to this screen.
                        WarnDialog.newInstance("Không thể xác định vị trí hiện tại của bạn", getString(R.string.Enable_gps),
                                new PopupInterface() {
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

                } else {
                    // When the dialog calls back warnDialog, the system date settings screen opens
                    // so the user can turn on automatic time.
                    WarnDialog.newInstance("Thiết lập múi giờ hệ thống sai", getString(R.string.CheckTimeAuto),
                            new PopupInterface() {
                                @Override
                                public void warnDialog() {
                                    Intent settingsIntent = new Intent(Settings.ACTION_DATE_SETTINGS);
                                    startActivityForResult(settingsIntent, 0);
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
                break;
        }

    }

    /**
     * When neither fine nor coarse location is granted, this tap ends without a check-in. On
     * Android 6.0 and later the permissions are requested with request code 10; below that nothing
     * is requested.
     */
    private void check(Customer customer) {
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION,
                                android.Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.INTERNET},
                        10);
            }
            return;
        }
        // A row is inserted whether or not the tracker reports a location as available. Only an
        // available location is also stored in the lat, lng and accuracy fields.
        GoogleService gpsTracker = new GoogleService(getActivity());

        gpsTracker.getLocation();
        if (gpsTracker.isLocationAvailable) {
            lat = gpsTracker.getLatitude();
            lng = gpsTracker.getLongitude();
            accuracy = gpsTracker.getAccuracy();
            insertCheck(lat, lng, accuracy, customer);
        } else {
            insertCheck(gpsTracker.getLatitude(), gpsTracker.getLongitude(), gpsTracker.getAccuracy(), customer);
        }
    }

    /**
     * Writes one check-in row of type "CI", marked IsSync "false", with the battery level, network
     * status and position. SQLiteDatabase.insert returns -1 when the row is not written, and that
     * leaves rowInserted at 0.
     */
    public void insertCheck(double lat, double lng, double accuracy, Customer customer) {
        int rowInserted = 0;
        long rowId = 0;
        // Taken once so the tracking row and the saved session state carry the same session
        // number.
        String mSessionNbr = Utils.getDayNBR();
        try {
            database.beginTransactionNonExclusive();
            ContentValues cv = new ContentValues();
            cv.put("CpnyCode", customer.getCpnyCode());
            cv.put("UserCode", user.getUserCode());
            cv.put("CustCode", customer.getCode());
            cv.put("Type", "CI");
            cv.put("SessionNbr", mSessionNbr);
            cv.put("SessionTime", Utils.getDay());
            cv.put("BatteryPercent", String.valueOf(Utils.getBatteryPercentage(getActivity())));
            cv.put("NetworkStatus", Utils.checkNetworkStatus(getActivity()));
            cv.put("Lat", lat);
            cv.put("Lng", lng);
            cv.put("Accuracy", accuracy);
            cv.put("Note", "");
            cv.put("IsSync", "false");
            rowId = database.insert("LocationTracking", null, cv);
            if (rowId != -1) {
                rowInserted = 1;
                Log.i("kqua", "Newly inserted customer row id: " + rowId);
            } else {
                rowInserted = 0;
            }
            Log.i("kqua","Newly inserted LocationTracking row id: " + rowId);
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            // An exception ends the transaction without marking it successful, so the insert rolls
            // back and the screen does not move on.
            Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        // Only after a successful insert is the visit state saved, with "ImageShopFragment" as the
        // last activity and the customer's codes and name. Then the activity opens the shop image
        // screen for this customer.
        if (rowInserted > 0) {
            SaveData saveData = new SaveData();
            saveData.setLastActivity("ImageShopFragment");
            saveData.setSessionNbr(mSessionNbr);
            saveData.setCuscode(customer.getCode());
            saveData.setName(customer.getCustName());
            saveData.setCpnyCode(customer.getCpnyCode());
            saveData.setCustClassCode(customer.getCustClassCode());
            SettingsMy.setSaveData(saveData);
            ((MainActivity) getActivity()).onImageShopSelected(customer);
        }
    }

    /**
     * Hides six toolbar actions so none of them can be used from this screen.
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

}
