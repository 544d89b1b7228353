package com.evroro.aiwadopgms.ux.dialog;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.evroro.aiwadopgms.GlobaDataHolder;
import com.evroro.aiwadopgms.MyApplication;
import com.evroro.aiwadopgms.R;
import com.evroro.aiwadopgms.SettingsMy;
import com.evroro.aiwadopgms.api.EndPoints;
import com.evroro.aiwadopgms.api.GoogleService;
import com.evroro.aiwadopgms.api.GsonRequest;
import com.evroro.aiwadopgms.api.JsonRequest;
import com.evroro.aiwadopgms.api.QueryAPI;
import com.evroro.aiwadopgms.database.Database;
import com.evroro.aiwadopgms.entities.AddressCode;
import com.evroro.aiwadopgms.entities.Cart;
import com.evroro.aiwadopgms.entities.CartDetailResponse;
import com.evroro.aiwadopgms.entities.CartItem;
import com.evroro.aiwadopgms.entities.CartItemDetail;
import com.evroro.aiwadopgms.entities.Channel;
import com.evroro.aiwadopgms.entities.Configuration;
import com.evroro.aiwadopgms.entities.ConfigurationResponse;
import com.evroro.aiwadopgms.entities.CustNoOrder;
import com.evroro.aiwadopgms.entities.CustNoOrderResponse;
import com.evroro.aiwadopgms.entities.Customer;
import com.evroro.aiwadopgms.entities.CustomerGroup;
import com.evroro.aiwadopgms.entities.CustomerGroupResponse;
import com.evroro.aiwadopgms.entities.CustomerImage;
import com.evroro.aiwadopgms.entities.CustomerInfo;
import com.evroro.aiwadopgms.entities.CustomerInfoResponse;
import com.evroro.aiwadopgms.entities.CustomerResponse;
import com.evroro.aiwadopgms.entities.Cycle;
import com.evroro.aiwadopgms.entities.CycleResponse;
import com.evroro.aiwadopgms.entities.DayOfWork;
import com.evroro.aiwadopgms.entities.DayOfWorkResponse;
import com.evroro.aiwadopgms.entities.DiscBreaks;
import com.evroro.aiwadopgms.entities.DiscBreaksResponse;
import com.evroro.aiwadopgms.entities.DiscCpny;
import com.evroro.aiwadopgms.entities.DiscCpnyResponse;
import com.evroro.aiwadopgms.entities.DiscCustClasses;
import com.evroro.aiwadopgms.entities.DiscCustClassesResponse;
import com.evroro.aiwadopgms.entities.DiscCusts;
import com.evroro.aiwadopgms.entities.DiscCustsResponse;
import com.evroro.aiwadopgms.entities.DiscFreeItemResponse;
import com.evroro.aiwadopgms.entities.DiscFreeItems;
import com.evroro.aiwadopgms.entities.DiscItemClasses;
import com.evroro.aiwadopgms.entities.DiscItemClassesResponse;
import com.evroro.aiwadopgms.entities.DiscItems;
import com.evroro.aiwadopgms.entities.DiscItemsResponse;
import com.evroro.aiwadopgms.entities.DiscSeqs;
import com.evroro.aiwadopgms.entities.DiscSeqsResponse;
import com.evroro.aiwadopgms.entities.DiscSetups;
import com.evroro.aiwadopgms.entities.DiscSetupsResponse;
import com.evroro.aiwadopgms.entities.Discounts;
import com.evroro.aiwadopgms.entities.DiscountsResponse;
import com.evroro.aiwadopgms.entities.DisplayDetail;
import com.evroro.aiwadopgms.entities.DisplayDetailResponse;
import com.evroro.aiwadopgms.entities.DisplayHeader;
import com.evroro.aiwadopgms.entities.DisplayHeaderResponse;
import com.evroro.aiwadopgms.entities.DisplayTracking;
import com.evroro.aiwadopgms.entities.Frequency;
import com.evroro.aiwadopgms.entities.FrequencyResponse;
import com.evroro.aiwadopgms.entities.ItemSite;
import com.evroro.aiwadopgms.entities.ItemSiteResponse;
import com.evroro.aiwadopgms.entities.KPI_Overview;
import com.evroro.aiwadopgms.entities.KPI_OverviewResponse;
import com.evroro.aiwadopgms.entities.KPI_Report;
import com.evroro.aiwadopgms.entities.KPI_ReportResponse;
import com.evroro.aiwadopgms.entities.LocationTracking;
import com.evroro.aiwadopgms.entities.Notification;
import com.evroro.aiwadopgms.entities.NotificationResponse;
import com.evroro.aiwadopgms.entities.OM_CheckSync;
import com.evroro.aiwadopgms.entities.OM_Frequency;
import com.evroro.aiwadopgms.entities.OM_NoOrder;
import com.evroro.aiwadopgms.entities.OM_NoOrderResponse;
import com.evroro.aiwadopgms.entities.OM_POSM_Regist;
import com.evroro.aiwadopgms.entities.OM_POSM_RegistResponse;
import com.evroro.aiwadopgms.entities.OrderSalesman;
import com.evroro.aiwadopgms.entities.OrderSalesmanResponse;
import com.evroro.aiwadopgms.entities.OutletCountStock;
import com.evroro.aiwadopgms.entities.OutletPicsTracking;
import com.evroro.aiwadopgms.entities.OutletPicsTrackingResponse;
import com.evroro.aiwadopgms.entities.POSMTracking;
import com.evroro.aiwadopgms.entities.Product;
import com.evroro.aiwadopgms.entities.ProductGroup;
import com.evroro.aiwadopgms.entities.ProductGroupResponse;
import com.evroro.aiwadopgms.entities.ProductsResponse;
import com.evroro.aiwadopgms.entities.Reason;
import com.evroro.aiwadopgms.entities.ReasonsResponse;
import com.evroro.aiwadopgms.entities.RevenuesSalesmanResponse;
import com.evroro.aiwadopgms.entities.RouteDetail;
import com.evroro.aiwadopgms.entities.RouteDetailResponse;
import com.evroro.aiwadopgms.entities.SalesPriceApplyFor;
import com.evroro.aiwadopgms.entities.SalesPriceApplyForResponse;
import com.evroro.aiwadopgms.entities.SalesPriceDetail;
import com.evroro.aiwadopgms.entities.SalesPrices;
import com.evroro.aiwadopgms.entities.SalesRoute;
import com.evroro.aiwadopgms.entities.SalesRouteResponse;
import com.evroro.aiwadopgms.entities.Tax;
import com.evroro.aiwadopgms.entities.TaxResponse;
import com.evroro.aiwadopgms.entities.TypeOfShoots;
import com.evroro.aiwadopgms.entities.TypeShootResponse;
import com.evroro.aiwadopgms.entities.UnitConversions;
import com.evroro.aiwadopgms.entities.UnitConversionsResponse;
import com.evroro.aiwadopgms.entities.User;
import com.evroro.aiwadopgms.entities.WardResponse;
import com.evroro.aiwadopgms.entities.WeekCycleResponse;
import com.evroro.aiwadopgms.entities.WhseLocs;
import com.evroro.aiwadopgms.entities.WhseLocsResponse;
import com.evroro.aiwadopgms.interfaces.PopupInterface;
import com.evroro.aiwadopgms.interfaces.SyncInterface;
import com.evroro.aiwadopgms.utils.MsgUtils;
import com.evroro.aiwadopgms.utils.Utils;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.INTERNET;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/*
 * Dialog that runs the data sync steps: it updates sync flags and loads or inserts
 * customer and route records, moving the progress bar along as each step finishes.
 */

/**
 * Loads reference data (provinces, districts, wards, channels, outlet records) from the server
 * and stores it in the local database, updating the progress display as each step completes.
 */

/**
 * Runs the sync as a chain of requests, each started only from the previous step's success path:
 * products, product groups, unit conversions, sale prices, sale price details, then sale price
 * apply-for. Each step sets the progress to a fixed value (36, 38, 40, 42, 44), so reordering
 * steps means moving those numbers too.
 */

/**
 * Downloads reference tables one after another and mirrors them into the local SQLite database,
 * advancing a shared progress value as each table finishes. Each load step starts the next one
 * only from its success path, so a failed request or insert stops the chain at that table.
 */

/**
 * This is a progress dialog which will be used to show the progress of the data sync.
 */

/**
 * Fragment DialogFragment hiển thi loadng
 */

/*
 * Loads cycle, week cycle, customer-no-order, revenue, item site and customer
 * data from the server and stores them in the local database, updating the
 * progress as each step completes.
 */

/**
 * Runs the tail of a sync as a chain of callbacks: CustomerInfo, then OrderSalesman (only when the
 * user has a customer code), then Frequency, KPI_Overview, KPI_Report, Notice and DayOfWork. Each
 * step starts the next one itself, so a failed step stops everything after it and the progress
 * shown stays at the last value reached.
 */

/**
 * This dialog drives a chained sync. Orders are read from SQLite and uploaded, then flagged as
 * synced. Order details follow the same pattern, then location tracking. Each step starts the next
 * one from its own success path, so a failure anywhere stops the chain.
 */

/**
 * Drives one step of the sync chain. Each step either advances the shared progress value and
 * starts the next step, or stops the chain by calling showDialogErrorSync. The order is load
 * orders, load order details (to 62), then read, upload and mark no-order visits (to 64), then
 * loadOM_NoOrder.
 */

/**
 * Downloads reference tables one after another. Each step starts the next only after its own
 * response has been handled, and the progress bar moves from 66 to 76 in steps of 2. Any load
 * error stops the chain for good, because the error listeners never call the next step.
 */

/**
 * Sync dialog that fetches discount tables one after another and writes each into the local
 * database. Each step starts the next only after its own rows are stored, so the order of tables
 * is fixed by the chain of calls.
 */

/**
 * Full-screen dialog that runs a data sync, records the result as an OM_CheckSync row with
 * location, uploads those rows, and reports success or failure through SyncInterface. Several
 * lists are static, so they are shared by every instance and reset each time a view is created.
 */
public class ProgressSyncDialog extends DialogFragment {
    private RoundCornerProgressBar progressBar;
    private TextView txtProcess;
    private LinearLayout layoutSync;
    private SyncInterface syncInterface;
    private SQLiteDatabase database;// khao bao doi tuong db
    private User user;
    private List<OM_CheckSync> checkSyncList;
    private List<SalesPriceDetail> salesPriceDetailList;
    private List<SalesPrices> salesPricesList;
    private List<CartItem> listOrder;
    private List<CartItemDetail> listOrderDetail;
    public List<OM_NoOrder> listOmNoOrders;
    private List<OM_Frequency> listFrequency;
    public static List<CustomerImage> listCustomersImage;
    public static List<OutletCountStock> outletCountStockList;
    /**
     * Static lists are cleared and refilled by getOutlet and getDisplayImage; they must be
     * assigned before those run, or clear() throws before any query is made.
     */
    public static List<OutletPicsTracking> outletPicsTrackingList;
    public static List<DisplayTracking> displayTrackingList;
    public static List<POSMTracking> posmTrackingList;
    public static List<Customer> listCustomers;
    /**
     * Static fields are shared by every instance of this dialog. A second dialog sees, and can
     * overwrite, the same list and progress value.
     */
    /**
     * Shared buffer for pending LocationTracking rows; it is cleared on every read, so it only
     * ever holds the rows from the latest query.
     */
    /**
     * Static lists are shared by every instance of this dialog. getPOSMTracking and getCountStock
     * clear their list before refilling it, so rows from an earlier sync do not carry over.
     */
    /**
     * Static, so it is shared by every instance of this dialog and keeps its value after the
     * dialog is gone.
     */
    /**
     * This is static, so it is shared by every instance of the dialog rather than held per
     * instance.
     */
    /**
     * Static, so this list is shared by every instance of the dialog and outlives any one of them.
     */
    public static List<LocationTracking> list;
    private List<Channel> listChannel = new ArrayList<>();
    private List<AddressCode> listDistrict = new ArrayList<>();
    private List<AddressCode> listProvince = new ArrayList<>();
    private List<AddressCode> listWard;
    private int count = 0;
    private String startDate = "";
    private double lat = 0, lng = 0;
    private String checkSyncStatus, checkSyncContent;
    /**
     * Static, so the value is shared by every instance of this dialog and outlives any one of
     * them.
     */
    /**
     * Static, so every instance of this dialog shares the last reached percentage. Each step sets
     * a fixed value (44, 45, 46, 48, 50, 52, 54) rather than adding to it, so the value depends
     * only on the last step reached.
     */
    /**
     * Shared by every instance and read by showDialog; each step sets it to a fixed checkpoint
     * rather than adding to it, so re-entering a step never pushes the bar past that step's value.
     */
    /**
     * Percentage shown by the bar and the text, shared by every step. Each step sets a fixed value
     * before calling the next one, for example 14 after display tracking, 16 after POSM tracking
     * and 18 after count stock.
     */
    /**
     * Static, and each step sets it outright rather than adding to it. The chain sets it to 90,
     * 92, 94, 96, 97 and then 98 or 99, in that order.
     */
    /**
     * Static, so the value outlives this dialog instance and is shared by every instance; each
     * step sets it outright to 98, 99 or 100 rather than adding to it.
     */
    /**
     * This is shared static state. Every step writes to it, and it survives across dialog
     * instances until it is overwritten.
     */
    /**
     * The static progress value is shared by every instance of this dialog. The steps here set it
     * to 60, 62 or 64, and showDialog is given the same number shown in txtProcess and
     * progressBar.
     */
    /**
     * Static, so the percentage stays across dialog instances. Each step sets it to a fixed value
     * rather than adding to it, so repeating a step shows the same number again.
     */
    /**
     * Static, so the last percentage reached is shared by every instance of this dialog. Each step
     * writes a fixed value rather than adding to it.
     */
    public static int progress = 0;

    public static ProgressSyncDialog newInstance(SyncInterface syncInterface) {
        Bundle bundle = new Bundle();
        ProgressSyncDialog fragment = new ProgressSyncDialog();
        fragment.setArguments(bundle);
        fragment.syncInterface = syncInterface;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.mydialog1);
        user = SettingsMy.getActiveUser();
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                int width = ViewGroup.LayoutParams.MATCH_PARENT;
                int height = ViewGroup.LayoutParams.MATCH_PARENT;
                window.setLayout(width, height);
                window.setWindowAnimations(R.style.dialogFragmentAnimation);
            }
        }
    }

    /**
     * Back is swallowed and only shows a toast, so the sync flow cannot be left halfway. The
     * dialog is closed only through the warn or success popups.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                MsgUtils.showToast(getActivity(), MsgUtils.TOAST_TYPE_MESSAGE, "Không thể thoát khi đang đông bộ dữ liệu", MsgUtils.ToastLength.SHORT);
            }
        };

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_sync_progress, container, false);
        // getDialog() is non-null here because the fragment is shown as a dialog. Embedding it as
        // a plain fragment would make this line throw.
        getDialog().getWindow().setBackgroundDrawableResource(R.color.semi_light_transparent);

        // initData must run before the sync starts, because the database handle and views it sets
        // are used by every later step.
        initData(view);
        // Progress is static, so it is reset on every new view. Otherwise a value left from an
        // earlier run would carry over.
        progress = 0;
        requestPermissionWR();
        return view;
    }

    private void initData(View view) {
        checkSyncList = new ArrayList<>();
        salesPriceDetailList = new ArrayList<>();
        salesPricesList = new ArrayList<>();
        listOrder = new ArrayList<>();
        listOrderDetail = new ArrayList<>();
        listOmNoOrders = new ArrayList<>();
        listCustomersImage = new ArrayList<>();
        listFrequency = new ArrayList<>();
        outletCountStockList = new ArrayList<>();
        outletPicsTrackingList = new ArrayList<>();
        displayTrackingList = new ArrayList<>();
        posmTrackingList = new ArrayList<>();
        listCustomers = new ArrayList<>();
        list = new ArrayList<>();
        listChannel = new ArrayList<>();
        listDistrict = new ArrayList<>();
        listProvince = new ArrayList<>();
        listWard = new ArrayList<>();
        txtProcess = view.findViewById(R.id.txt_process);
        layoutSync = view.findViewById(R.id.layout_sync);
        database = Database.initDatabase(getActivity(), "dmsapollo.db");
        progressBar = view.findViewById(R.id.progress);
    }

    /**
     * The request fires only when all five permissions are missing. If any one is granted,
     * SyncData runs at once. Below API 23 with all missing, nothing happens and the sync never
     * starts.
     */
    private void requestPermissionWR() {
        if (ActivityCompat.checkSelfPermission(getActivity(), WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getActivity(), READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getActivity(), ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getActivity(), ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getActivity(), CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION, CAMERA}, 122);
            }
        } else {
            SyncData();
        }
    }

    /**
     * Request 122 loops back into the same check, so a denial that leaves all five ungranted asks
     * again. Request 10 from getLatLng writes the check-sync row once answered, without a fix if
     * location is still denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 122: {
                requestPermissionWR();
            }
            break;
            case 10: {
                if (ActivityCompat.checkSelfPermission(getActivity(), ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(getActivity(), ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    getLatLng(checkSyncStatus, checkSyncContent);
                } else {
                    insertCheckSync(lat, lng, checkSyncStatus, checkSyncContent);
                }
            }
            break;
        }
    }

    /**
     * Run when sync success
     */
    public void showDialog(float count) {
        if (count == 100) {
            getLatLng("true", "");
        }
    }

    /**
     * status is the string "true" or "false" and content names the failed step. Both travel
     * unchanged into the OM_CheckSync row and then to the result popup.
     */
    public void getLatLng(String status, String content) {
        if (ActivityCompat.checkSelfPermission(getActivity(), ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getActivity(), ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                checkSyncStatus = status;
                checkSyncContent = content;
                requestPermissions(new String[]{ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION, INTERNET}, 10);
            }
        } else {
            GoogleService gps = new GoogleService(getActivity());
            gps.getLocation();
            // Both branches insert a row. When no fix is available, whatever GoogleService reports
            // is stored, and the lat and lng fields are left unchanged.
            if (gps.isLocationAvailable == true) {
                lat = gps.getLatitude();
                lng = gps.getLongitude();
                insertCheckSync(lat, lng, status, content);
            } else {
                insertCheckSync(gps.getLatitude(), gps.getLongitude(), status, content);
            }
        }
    }

    /**
     * StartSync takes startDate, which stays "" unless set during the sync. The next step runs
     * only when the insert returned a real row id, and -1 means failure.
     */
    private void insertCheckSync(double lat, double lng, String status, String message) {
        boolean success = false;
        try {
            database.beginTransactionNonExclusive();
            ContentValues cValues = new ContentValues();
            cValues.put("CpnyCode", user.getCpnyCode());
            cValues.put("SalesmanCode", user.getUserCode());
            cValues.put("StartSync", startDate);
            cValues.put("EndSync", Utils.getDay());
            cValues.put("Status", status);
            cValues.put("Message", message);
            cValues.put("NetworkStatus", Utils.checkNetworkStatus(getActivity()));
            cValues.put("Lat", lat);
            cValues.put("Lng", lng);
            cValues.put("Version", Utils.getVersion(getActivity()));
            cValues.put("IsSync", "false");

            long rowId = database.insert("OM_CheckSync", null, cValues);
            success = rowId != -1;
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }

        if (success) {
            getTableOM_CheckSync(status, message);
        }
    }

    /**
     * This reads every row the GetOM_CheckSync query returns, not only the row just inserted.
     * Earlier rows that were never confirmed are uploaded again with it.
     */
    private void getTableOM_CheckSync(String status, String message) {
        checkSyncList.clear();
        try {
            database.beginTransactionNonExclusive();
            String selectQuery = getString(R.string.GetOM_CheckSync);
            Cursor cursor = database.rawQuery(selectQuery, null);
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                final OM_CheckSync checkSync = new OM_CheckSync();
                checkSync.setSalesmanCode(cursor.getString(cursor.getColumnIndex("SalesmanCode")));
                checkSync.setCpnyCode(cursor.getString(cursor.getColumnIndex("CpnyCode")));
                checkSync.setStartSync(cursor.getString(cursor.getColumnIndex("StartSync")));
                checkSync.setEndSync(cursor.getString(cursor.getColumnIndex("EndSync")));
                checkSync.setNetworkStatus(cursor.getString(cursor.getColumnIndex("NetworkStatus")));
                checkSync.setLat(cursor.getString(cursor.getColumnIndex("Lat")));
                checkSync.setLng(cursor.getString(cursor.getColumnIndex("Lng")));
                checkSync.setStatus(cursor.getString(cursor.getColumnIndex("Status")));
                checkSync.setMessage(cursor.getString(cursor.getColumnIndex("Message")));
                checkSync.setVersion(cursor.getString(cursor.getColumnIndex("Version")));
                checkSyncList.add(checkSync);
            }
            database.setTransactionSuccessful();
            // The cursor is closed only on the success path. If a column lookup throws, it stays
            // open.
            cursor.close();
        } catch (Exception e) {
            Log.d("project", e.getMessage());
        } finally {
            database.endTransaction();
        }

        // The upload runs even if the read failed. In that case the list is empty and the upload
        // call does nothing, so the user sees no result dialog.
        uploaOM_CheckSync(checkSyncList, status, message);
    }

    /**
     * Upload OM_CheckSync
     */
    private void uploaOM_CheckSync(final List<OM_CheckSync> list, final String status, final String content) {
        // If the list is empty or there is no active user, no request is sent and no callback
        // fires.
        if (list.size() > 0) {
            User user = SettingsMy.getActiveUser();
            if (user != null) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("CreatedScreen", "android_" + Utils.getVersion(getActivity()));
                    jsonObject.put("UserCode", user.getUserCode());
                    JSONArray mArray = new JSONArray();
                    for (OM_CheckSync value : list) {
                        JSONObject jsonObject1 = new JSONObject();
                        jsonObject1.put("SalesmanCode", value.getSalesmanCode());
                        jsonObject1.put("CpnyCode", value.getCpnyCode());
                        jsonObject1.put("StartSync", value.getStartSync());
                        jsonObject1.put("EndSync", value.getEndSync());
                        jsonObject1.put("NetworkStatus", value.getNetworkStatus());
                        jsonObject1.put("Lat", value.getLat());
                        jsonObject1.put("Lng", value.getLng());
                        jsonObject1.put("Status", value.getStatus());
                        jsonObject1.put("Message", value.getMessage());
                        jsonObject1.put("Version", value.getVersion());
                        mArray.put(jsonObject1);
                        // The array is attached again on every pass of the loop. This has the same
                        // effect as one put after the loop, because the same array object is
                        // replaced each time.
                        jsonObject.put("LstCheckSync", mArray);
                    }
                    Log.d("kquaaa", jsonObject.toString());
                } catch (JSONException e) {
                    MsgUtils.showToast(getActivity(), MsgUtils.TOAST_TYPE_INTERNAL_ERROR, null, MsgUtils.ToastLength.SHORT);
                    return;
                }

                String url = EndPoints.UPLOAD_OM_CHECKSYNC;
                final String format = String.format(url, "");
                JsonRequest jsArrRequest = new JsonRequest(Request.Method.POST, format,
                        jsonObject, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String success = response.getString("Success");
                            // A "Success" value of "false" from the server is treated as a data
                            // error. Any other value counts as accepted and marks the rows as
                            // synced.
                            if (success.equalsIgnoreCase("false")) {
                                String messageCode = response.getString("MessageCode");
                                insertLoc("FULC", "Upload Customer sai du lieu", "false");
                                MsgUtils.showToast(getActivity(), MsgUtils.TOAST_TYPE_MESSAGE, messageCode, MsgUtils.ToastLength.LONG);
                                showErrorData("Upload CheckSync");
                            } else {
                                updateCheckSync(list, status, content);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any Volley error, such as a timeout or HTTP status, is reported to the
                        // user as missing internet.
                        insertLoc("FULC", "Upload CheckSync that bai", "false");
                        insertLoc("OFF", "Khong the ket noi internet", "false");
                        MsgUtils.logAndShowErrorMessage(getActivity(), error);
                        showErrorInternet("Không có kết nối internet. Vui lòng bật 4G/3G/Wifi để tiếp tục");
                    }
                }, getFragmentManager(), user.getAccessToken());
                jsArrRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
                jsArrRequest.setShouldCache(false);
                MyApplication.getInstance().addToRequestQueue(jsArrRequest, "product_requests");
            }
        }
    }

    /**
     * Show dialog when internet not found
     */
    private void showErrorInternet(String mess) {
        WarnDialog alert = WarnDialog.newInstance("Đồng bộ thất bại", mess, new PopupInterface() {
            @Override
            public void noOption() {

            }

            @Override
            public void yesOption() {

            }

            // Only the warn button is wired. It closes this dialog and reports failure to the
            // caller.
            @Override
            public void warnDialog() {
                dismiss();
                syncInterface.onSyncFail();
            }

            @Override
            public void successDialog() {

            }
        });
        alert.show(getFragmentManager(), WarnDialog.class.getSimpleName());
    }

    private void showErrorData(String content) {
        WarnDialog alert = WarnDialog.newInstance("Đồng bộ thất bại", "Quá trình đồng bộ \"" + content + "\" bị lỗi", new PopupInterface() {
            @Override
            public void noOption() {

            }

            @Override
            public void yesOption() {

            }

            @Override
            public void warnDialog() {
                dismiss();
                syncInterface.onSyncFail();
            }

            @Override
            public void successDialog() {

            }
        });
        alert.show(getFragmentManager(), WarnDialog.class.getSimpleName());
    }

    /**
     * Update OM_CheckSync value IsSync = true after sync has been successful
     */
    private void updateCheckSync(List<OM_CheckSync> list, String status, String content) {
        boolean rs = false;
        try {
            database.beginTransactionNonExclusive();
            ContentValues values = new ContentValues();
            values.put("IsSync", "true");
            // With no where clause, this marks every OM_CheckSync row as synced, including rows
            // added after the upload list was read. update returns an affected-row count, not a
            // row id, so 0 still counts as success.
            long rowId = database.update("OM_CheckSync", values, null, null);
            if (rowId != -1) {
                Log.i("kqua", "Newly update OM_CheckSync row id: " + rowId);
                rs = true;
            } else {
                insertLoc("FUDO", "Update IsSync OM_CheckSync that bai", "false");
                // This starts a fresh getLatLng cycle inside the open transaction. It inserts
                // another check-sync row with status "false" and uploads again.
                showDialogErrorSync("Update IsSync OM_CheckSync");
            }

            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }

        if (rs) {
            lat = 0;
            lng = 0;

            // status comes from the original getLatLng call. "true" means the whole sync
            // succeeded, and anything else shows the failure popup naming content.
            if (status.equalsIgnoreCase("true")) {
                // The percent text is shown before progress is reset. The label therefore reads
                // the final value, normally 100.
                txtProcess.setText(String.valueOf(progress) + " %");
                progress = 0;
                // The User table is rewritten on a background thread while the success popup is
                // shown. Nothing waits for it to finish.
                startInsertUser(SettingsMy.getActiveUser());
                SuccessDialog alertSuccess = SuccessDialog.newInstance("Đồng bộ dữ liệu thành công", new PopupInterface() {
                    @Override
                    public void noOption() {

                    }

                    @Override
                    public void yesOption() {

                    }

                    @Override
                    public void warnDialog() {

                    }

                    @Override
                    public void successDialog() {
                        dismiss();
                        syncInterface.onSyncSuccess();
                    }
                });
                alertSuccess.show(getFragmentManager(), SuccessDialog.class.getSimpleName());
            } else {
                WarnDialog alert = WarnDialog.newInstance("Đồng bộ thất bại", "Quá trình đồng bộ \"" + content + "\" bị lỗi", new PopupInterface() {
                    @Override
                    public void noOption() {

                    }

                    @Override
                    public void yesOption() {

                    }

                    @Override
                    public void warnDialog() {
                        dismiss();
                        syncInterface.onSyncFail();
                    }

                    @Override
                    public void successDialog() {

                    }
                });
                alert.show(getFragmentManager(), WarnDialog.class.getSimpleName());
            }
        }
    }

    public void showDialogErrorSync(String content) {
        getLatLng("false", content);
    }

    /**
     * This runs on a worker thread and uses the shared database handle. Any exception there calls
     * Toast off the main thread.
     */
    public void startInsertUser(final User user) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                delete();
                insertUser(user);
            }
        };
        new Thread(runnable).start();
    }

    /**
     * Delete all record in table User
     */
    private void delete() {
        try {
            database.beginTransactionNonExclusive();
            database.delete("User", null, null);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    private void insertUser(User user) {
        try {
            database.beginTransactionNonExclusive();
            ContentValues cValues = new ContentValues();
            cValues.put("Code", user.getUserCode());
            cValues.put("Name", user.getName());
            cValues.put("Email", user.getEmail());
            cValues.put("Password", user.getPassword());
            cValues.put("Phone", user.getPhone());
            cValues.put("Token", user.getAccessToken());
            cValues.put("CpnyCode", user.getCpnyCode());
            cValues.put("ProvinceCode", user.getCityCode());
            cValues.put("UserType", user.getUserType());
            cValues.put("Birthday", user.getBirthday());
            cValues.put("SiteCode", user.getSiteCode());
            cValues.put("ManagerCode", user.getManageCode());
            cValues.put("ManagerName", user.getManageName());
            cValues.put("Type", user.getType_account());
            cValues.put("CustomerCode", user.getCustomerCode());
            cValues.put("CpnyName", user.getCpnyName());
            // ProjectName and ProjectType are both filled from getProjectType.
            cValues.put("ProjectName", user.getProjectType());
            cValues.put("ProjectType", user.getProjectType());

            long rowId = database.insert("User", null, cValues);
            if (rowId != -1) {
                Log.d("kqua", "new Insert User " + rowId);
                insertLoc("SIU", "Them user thanh cong", "true");
            } else {
                insertLoc("FIU", "Them user that bai", "false");
                // A failed insert restarts the check-sync flow with status "false". That flow then
                // shows UI from this background thread.
                showDialogErrorSync("Insert User");
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }

    }

    /**
     * Clears the ProductGift table. The rs result is computed but not returned or used, and delete
     * returns a row count that is never below 0.
     */
    private void deleteGift() {
        boolean rs = false;
        try {
            database.beginTransactionNonExclusive();
            String selectQuery = "ProductGift";
            long rowId = database.delete(selectQuery, null, null);
            if (rowId == -1)
                rs = false;
            else if (rowId < -1)
                rs = false;
            else
                rs = true;
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * First step of the chain. The server answers with a "Success" flag, and only a value other
     * than "false" lets the uploads start. On "false" the user is offered the store page and
     * nothing is uploaded.
     */
    private void Checkversion() {
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("Version", Utils.getVersion(getActivity()));
            Log.d("kquaaa", jsonBody.toString());
        } catch (JSONException e) {
            MsgUtils.showToast(getActivity(), MsgUtils.TOAST_TYPE_INTERNAL_ERROR, null, MsgUtils.ToastLength.SHORT);
            return;
        }
        String url = String.format(EndPoints.CHECK_VERSION);
        JsonRequest jsonRequest = new JsonRequest(Request.Method.POST, url, jsonBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {

                            // The comparison ignores case, so any value other than "false" (in any
                            // case) counts as success. If the key is missing, getString throws,
                            // the catch below only prints it, and the chain stops without showing
                            // an error dialog.
                            if (jsonObject.getString("Success").equalsIgnoreCase("false")) {
                                WarnDialog.newInstance("Cập nhật phiên bản mới", getString(R.string.Update_version), new PopupInterface() {
                                    @Override
                                    public void warnDialog() {//yes
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.evroro.dmsapollo")));
                                    }

                                    @Override
                                    public void successDialog() {

                                    }

                                    @Override
                                    public void yesOption() {

                                    }

                                    @Override
                                    public void noOption() {//no

                                    }
                                }).show(getFragmentManager(), WarnDialog.class.getSimpleName());

                            } else {
                                // deleteGift runs before the customer read, on the same response
                                // thread. The upload chain continues from getTableCustomer.
                                deleteGift();
                                getTableCustomer();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error is recorded twice through insertLoc, once for the step and once
                // as offline. The sync error dialog then stops the chain at this step.
                insertLoc("FULC", "CheckVersion that bai", "false");
                insertLoc("OFF", "Khong the ket noi internet", "false");
                showDialogErrorSync("CheckVersion");
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), null);

        // Caching is off, so every sync really reaches the server and no earlier version answer is
        // reused.
        jsonRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        jsonRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(jsonRequest, "product_requests");
    }

    /**
     * Entry point of the upload chain. startDate is captured before any request so every later
     * step of this run shares one day value.
     */
    private void SyncData() {
        startDate = Utils.getDay();
        Checkversion();
    }

    /**
     * Reads the rows returned by the GetCustomerToUpload query into the static listCustomers, then
     * hands that list to uploadCustomer. The column names used below must match that query's
     * result, or the read fails.
     */
    private void getTableCustomer() {
        try {
            // The read runs inside a non-exclusive transaction. endTransaction in the finally
            // block always closes it, even when a column lookup throws.
            database.beginTransactionNonExclusive();
            String categoryQuery = getString(R.string.GetCustomerToUpload);
            Cursor getCategoryString = database.rawQuery(categoryQuery, null);

            for (int i = 0; i < getCategoryString.getCount(); i++) {
                getCategoryString.moveToPosition(i);

                Customer entity = new Customer();

                entity.setCode(getCategoryString.getString(getCategoryString.getColumnIndex("Code")));
                entity.setCpnyCode(getCategoryString.getString(getCategoryString.getColumnIndex("CpnyCode")));
                entity.setCustTypeCode(getCategoryString.getString(getCategoryString.getColumnIndex("CustTypeCode")));
                entity.setUserRef(getCategoryString.getString(getCategoryString.getColumnIndex("UserRef")));
                entity.setCustName(getCategoryString.getString(getCategoryString.getColumnIndex("CustName")));
                entity.setAddr1(getCategoryString.getString(getCategoryString.getColumnIndex("Addr1")));
                entity.setAddr2(getCategoryString.getString(getCategoryString.getColumnIndex("Addr2")));
                entity.setPhone(getCategoryString.getString(getCategoryString.getColumnIndex("Phone")));
                entity.setEmail(getCategoryString.getString(getCategoryString.getColumnIndex("Email")));
                entity.setFax(getCategoryString.getString(getCategoryString.getColumnIndex("Fax")));
                entity.setNationCode(getCategoryString.getString(getCategoryString.getColumnIndex("NationCode")));
                entity.setProvinceCode(getCategoryString.getString(getCategoryString.getColumnIndex("ProvinceCode")));
                entity.setDistrictCode(getCategoryString.getString(getCategoryString.getColumnIndex("DistrictCode")));
                entity.setWardCode(getCategoryString.getString(getCategoryString.getColumnIndex("WardCode")));
                entity.setVillage(getCategoryString.getString(getCategoryString.getColumnIndex("Village")));
                entity.setAddress(getCategoryString.getString(getCategoryString.getColumnIndex("Street")));
                entity.setNote(getCategoryString.getString(getCategoryString.getColumnIndex("Note")));
                entity.setSalesman(getCategoryString.getString(getCategoryString.getColumnIndex("Salesman")));
                entity.setLat(getCategoryString.getDouble(getCategoryString.getColumnIndex("Lat")));
                entity.setLng(getCategoryString.getDouble(getCategoryString.getColumnIndex("Lng")));
                entity.setStatus(getCategoryString.getString(getCategoryString.getColumnIndex("Status")));
                entity.setChannel(getCategoryString.getString(getCategoryString.getColumnIndex("Channel")));

                // Rows are appended to the static list and the list is not cleared here. Whatever
                // it already holds when this runs is uploaded again together with the new rows.
                listCustomers.add(entity);
            }
            database.setTransactionSuccessful();
            getCategoryString.close();
        } catch (Exception e) {
            Log.d("project", e.getMessage());
        } finally {
            database.endTransaction();
        }
        // This call is made after the transaction has ended, so the network request is never
        // issued while the database transaction is open.
        uploadCustomer(listCustomers);
    }

    /**
     * Posts every customer in one request. An empty list skips the network and moves the progress
     * to 1 % straight away, so the chain goes on to the images.
     */
    private void uploadCustomer(final List<Customer> list) {
        if (list.size() > 0) {
            User user = SettingsMy.getActiveUser();
            // Without an active user this returns silently. The progress does not advance and no
            // later step runs.
            if (user == null) {
                return;
            }
            JSONObject jsonBody = new JSONObject();

            try {
                jsonBody.put("CreatedScreen", "android_" + Utils.getVersion(getActivity()));
                jsonBody.put("UserCode", user.getUserCode());
                JSONArray jArr = new JSONArray();

                for (Customer google : list) {
                    JSONObject jsonGroup = new JSONObject();
                    jsonGroup.put("Code", google.getCode());
                    jsonGroup.put("CpnyCode", google.getCpnyCode());
                    jsonGroup.put("UserRef", google.getUserRef());
                    jsonGroup.put("CustTypeCode", google.getCustTypeCode());
                    jsonGroup.put("Descr", google.getCustName());
                    jsonGroup.put("Addr1", google.getAddr1());
                    jsonGroup.put("Addr2", google.getAddr2());
                    jsonGroup.put("Phone", google.getPhone());
                    jsonGroup.put("Email", google.getEmail());
                    jsonGroup.put("Fax", google.getFax());
                    jsonGroup.put("NationCode", google.getNationCode());
                    jsonGroup.put("ProvinceCode", google.getProvinceCode());
                    jsonGroup.put("DistrictCode", google.getDistrictCode());
                    jsonGroup.put("WardCode", google.getWardCode());
                    jsonGroup.put("Village", google.getVillage());
                    jsonGroup.put("Street", google.getAddress());
                    // The server field "No" is filled from the note, and "Descr" from the customer
                    // name. The JSON keys differ from the local column names and must stay as the
                    // server expects.
                    jsonGroup.put("No", google.getNote());
                    jsonGroup.put("Channel", google.getChannel());
                    jsonGroup.put("Lat", google.getLat());
                    jsonGroup.put("Lng", google.getLng());
                    jsonGroup.put("Salesman", google.getSalesman());
                    jsonGroup.put("Status", google.getStatus());

                    jArr.put(jsonGroup);
                    // The same array object is put under the same key on every pass. The last put
                    // leaves the body holding all entries, for example 3 customers give one
                    // "lstCustomer" array of 3.
                    jsonBody.put("lstCustomer", jArr);
                }
                Log.d("kquaaa", jsonBody.toString());
            } catch (JSONException e) {
                MsgUtils.showToast(getActivity(), MsgUtils.TOAST_TYPE_INTERNAL_ERROR, null, MsgUtils.ToastLength.SHORT);
                return;
            }

            String url = EndPoints.UPLOAD_CUSTOMER;
            JsonRequest jsonRequest = new JsonRequest(Request.Method.POST, url, jsonBody,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            try {
                                if (jsonObject.getString("Success").equalsIgnoreCase("false")) {
                                    String msg = jsonObject.getString("MessageCode");
                                    insertLoc("FULC", "Upload Customer sai du lieu", "false");
                                    showDialogErrorSync("Upload Customer");
                                    MsgUtils.showToast(getActivity(), MsgUtils.TOAST_TYPE_MESSAGE, msg, MsgUtils.ToastLength.LONG);
                                } else {
                                    // Progress is a fixed step value, not a ratio. Customers mark
                                    // 1 %, and the images and frequencies both mark 2 %.
                                    progress = 1;
                                    txtProcess.setText(String.valueOf(progress) + " %");
                                    progressBar.setProgress(progress);
                                    showDialog(progress);
                                    insertLoc("SULC", "Upload Customer thanh cong", "true");
                                    // Local rows are flagged as synced only after the server has
                                    // accepted them. A failed upload leaves them unflagged, so
                                    // they are picked up again by the next sync.
                                    updateIsSyncCustomer(list);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    insertLoc("FULC", "Upload Customer that bai", "false");
                    insertLoc("OFF", "Khong the ket noi internet", "false");
                    showDialogErrorSync("Upload Customer");
                    MsgUtils.logAndShowErrorMessage(getActivity(), error);
                }
            }, getFragmentManager(), user.getAccessToken());

            jsonRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
            jsonRequest.setShouldCache(false);
            MyApplication.getInstance().addToRequestQueue(jsonRequest, "product_requests");
        } else {
            progress = 1;
            txtProcess.setText(String.valueOf(progress) + " %");
            progressBar.setProgress(progress);
            showDialog(progress);
            getCustomerImage();
        }
    }

    /**
     * Sets IsSync to "true" on each uploaded customer, matched by Code. The chain moves on to the
     * images only when demtong reaches list.size(), meaning every row passed the check.
     */
    private void updateIsSyncCustomer(List<Customer> list) {
        int demtong = 0;
        try {
            database.beginTransactionNonExclusive();
            demtong = 0;
            for (int i = 0; i < list.size(); i++) {
                ContentValues values1 = new ContentValues();
                values1.put("IsSync", "true");
                long row1 = database.update("Customer", values1, "Code = ?",
                        new String[]{String.valueOf(list.get(i).getCode())});
                // When this check trips, the loop breaks and demtong stays below list.size(). The
                // next stage then never starts, although the transaction is still marked
                // successful below.
                if (row1 == -1) {
                    insertLoc("FUDO", "Update IsSync Customer that bai", "false");
                    showDialogErrorSync("Update IsSync Customer");
                    break;
                }
                demtong = demtong + 1;
                Log.i("kqua", "Newly update Customer row id: " + row1);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            // An exception here shows a toast, and demtong stays short of the list size, which
            // stops the chain.
            Toast.makeText(getActivity(), e.getMessage(),
                    Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }

        if (demtong == list.size()) {
            insertLoc("FUDO", "Update IsSync Customer thanh cong", "true");
            progressBar.setProgress(progress);
            txtProcess.setText(String.valueOf(progress) + " %");
            showDialog(progress);
            getCustomerImage();
        }
    }

    /**
     * Same pattern as getTableCustomer. Rows from GetCustomerImage are appended to the static
     * listCustomersImage and then uploaded.
     */
    private void getCustomerImage() {
        try {
            database.beginTransactionNonExclusive();
            String categoryQuery = getString(R.string.GetCustomerImage);
            Cursor getCategoryString = database.rawQuery(categoryQuery, null);

            for (int i = 0; i < getCategoryString.getCount(); i++) {
                getCategoryString.moveToPosition(i);

                CustomerImage entity = new CustomerImage();

                entity.setCpnyCode(getCategoryString.getString(getCategoryString.getColumnIndex("CpnyCode")));
                entity.setCustomerCode(getCategoryString.getString(getCategoryString.getColumnIndex("CustomerCode")));
                entity.setImage(getCategoryString.getString(getCategoryString.getColumnIndex("Image")));
                entity.setSalesmanCode(getCategoryString.getString(getCategoryString.getColumnIndex("SalesmanCode")));

                listCustomersImage.add(entity);
            }
            database.setTransactionSuccessful();
            getCategoryString.close();
        } catch (Exception e) {
            Log.d("project", e.getMessage());
        } finally {
            database.endTransaction();
        }
        uploadCustomerImage(listCustomersImage);
    }

    /**
     * Posts all pending customer images in one request. An empty list advances the progress to 2 %
     * and goes straight to the frequencies.
     */
    private void uploadCustomerImage(final List<CustomerImage> list) {
        if (list.size() > 0) {
            User user = SettingsMy.getActiveUser();
            if (user == null) {
                return;
            }
            JSONObject jsonBody = new JSONObject();

            try {
                jsonBody.put("CreatedScreen", "android_" + Utils.getVersion(getActivity()));
                jsonBody.put("UserCode", user.getUserCode());
                JSONArray jArr = new JSONArray();

                for (CustomerImage google : list) {
                    JSONObject jsonGroup = new JSONObject();
                    jsonGroup.put("CpnyCode", google.getCpnyCode());
                    jsonGroup.put("CustomerCode", google.getCustomerCode());
                    // The key "CustomerNewCode" is always sent as an empty string, so the body
                    // keeps the shape the server reads.
                    jsonGroup.put("CustomerNewCode", "");
                    jsonGroup.put("Image", google.getImage());
                    jsonGroup.put("SalesmanCode", google.getSalesmanCode());

                    jArr.put(jsonGroup);
                    jsonBody.put("lstCustomerImage", jArr);
                }
                Log.d("kquaaa", jsonBody.toString());
            } catch (JSONException e) {
                MsgUtils.showToast(getActivity(), MsgUtils.TOAST_TYPE_INTERNAL_ERROR, null, MsgUtils.ToastLength.SHORT);
                return;
            }

            // The endpoint is formatted with an empty argument. Any placeholder in
            // UPLOAD_CUSTOMER_IMAGE is filled with nothing.
            String url = String.format(EndPoints.UPLOAD_CUSTOMER_IMAGE, "");
            JsonRequest jsonRequest = new JsonRequest(Request.Method.POST, url, jsonBody,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            try {
                                if (jsonObject.getString("Success").equalsIgnoreCase("false")) {
                                    String msg = jsonObject.getString("MessageCode");
                                    insertLoc("FULCI", "Upload CustomerImage sai du lieu", "false");
                                    showDialogErrorSync("Upload CustomerImage");
                                    MsgUtils.showToast(getActivity(), MsgUtils.TOAST_TYPE_MESSAGE, msg, MsgUtils.ToastLength.LONG);
                                } else {
                                    progress = 2;
                                    txtProcess.setText(String.valueOf(progress) + " %");
                                    progressBar.setProgress(progress);
                                    showDialog(progress);
                                    insertLoc("SULC", "Upload CustomerImage thanh cong", "true");
                                    // The image rows are flagged as synced only after the server
                                    // accepts them. From there the chain continues in
                                    // updateIsSyncCustomerImage.
                                    updateIsSyncCustomerImage(list);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    insertLoc("FULCI", "Upload CustomerImage that bai", "false");
                    insertLoc("OFF", "Khong the ket noi internet", "false");
                    showDialogErrorSync("Upload CustomerImage");
                    MsgUtils.logAndShowErrorMessage(getActivity(), error);
                }
            }, getFragmentManager(), user.getAccessToken());

            jsonRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
            jsonRequest.setShouldCache(false);
            MyApplication.getInstance().addToRequestQueue(jsonRequest, "product_requests");
        } else {
            progress = 2;
            txtProcess.setText(String.valueOf(progress) + " %");
            progressBar.setProgress(progress);
            showDialog(progress);
            getFrequency();
        }
    }

    /**
     * Reads the visit frequency rows from the GetFrequency1 query into listFrequency. Unlike the
     * other lists, listFrequency is an instance field.
     */
    private void getFrequency() {
        try {
            database.beginTransactionNonExclusive();
            String categoryQuery = getString(R.string.GetFrequency1);
            Cursor getCategoryString = database.rawQuery(categoryQuery, null);

            for (int i = 0; i < getCategoryString.getCount(); i++) {
                getCategoryString.moveToPosition(i);

                OM_Frequency entity = new OM_Frequency();

                entity.setCpnyCode(getCategoryString.getString(getCategoryString.getColumnIndex("CpnyCode")));
                entity.setCustomerCode(getCategoryString.getString(getCategoryString.getColumnIndex("CustomerCode")));
                entity.setSalesmanCode(getCategoryString.getString(getCategoryString.getColumnIndex("SalesmanCode")));
                entity.setFrequency(getCategoryString.getString(getCategoryString.getColumnIndex("Frequency")));
                entity.setFromDate(getCategoryString.getString(getCategoryString.getColumnIndex("FromDate")));
                entity.setToDate(getCategoryString.getString(getCategoryString.getColumnIndex("ToDate")));
                // The weekday columns are stored as integers. Any non-zero value reads as true,
                // for example 1 gives true and 0 gives false.
                entity.setMonday(getCategoryString.getInt(getCategoryString.getColumnIndex("Monday")) != 0);
                entity.setTuesday(getCategoryString.getInt(getCategoryString.getColumnIndex("Tuesday")) != 0);
                entity.setWednesday(getCategoryString.getInt(getCategoryString.getColumnIndex("Wednesday")) != 0);
                entity.setThursday(getCategoryString.getInt(getCategoryString.getColumnIndex("Thursday")) != 0);
                entity.setFriday(getCategoryString.getInt(getCategoryString.getColumnIndex("Friday")) != 0);
                entity.setSaturday(getCategoryString.getInt(getCategoryString.getColumnIndex("Saturday")) != 0);
                entity.setSunday(getCategoryString.getInt(getCategoryString.getColumnIndex("Sunday")) != 0);
                entity.setVisitSort(getCategoryString.getString(getCategoryString.getColumnIndex("VisitSort")));

                listFrequency.add(entity);
            }
            database.setTransactionSuccessful();
            getCategoryString.close();
        } catch (Exception e) {
            Log.d("project", e.getMessage());
        } finally {
            database.endTransaction();
        }
        // As in the other readers, a failed read is only logged, and the upload still runs with
        // whatever was collected.
        uploadFrequency(listFrequency);
    }

    /**
     * Posts all frequency rows in one request. An empty list keeps the progress at 2 % and moves
     * on to getOrder.
     */
    private void uploadFrequency(final List<OM_Frequency> list) {
        if (list.size() > 0) {
            User user = SettingsMy.getActiveUser();
            if (user == null) {
                return;
            }
            JSONObject jsonBody = new JSONObject();

            try {
                jsonBody.put("CreatedScreen", "android_" + Utils.getVersion(getActivity()));
                jsonBody.put("UserCode", user.getUserCode());
                JSONArray jArr = new JSONArray();

                for (OM_Frequency google : list) {
                    JSONObject jsonGroup = new JSONObject();
                    jsonGroup.put("CpnyCode", google.getCpnyCode());
                    jsonGroup.put("CustomerCode", google.getCustomerCode());
                    jsonGroup.put("SalesmanCode", google.getSalesmanCode());
                    jsonGroup.put("FromDate", google.getFromDate());
                    jsonGroup.put("ToDate", google.getToDate());
                    jsonGroup.put("Frequency", google.getFrequency());
                    // Week, Note and ID are always sent empty. Only the fields read from the local
                    // row carry data.
                    jsonGroup.put("Week", "");
                    jsonGroup.put("Monday", google.isMonday());
                    jsonGroup.put("Tuesday", google.isTuesday());
                    jsonGroup.put("Wednesday", google.isWednesday());
                    jsonGroup.put("Thursday", google.isThursday());
                    jsonGroup.put("Friday", google.isFriday());
                    jsonGroup.put("Saturday", google.isSaturday());
                    jsonGroup.put("Sunday", google.isSunday());
                    jsonGroup.put("Note", "");
                    jsonGroup.put("VisitSort", google.getVisitSort());
                    jsonGroup.put("ID", "");

                    jArr.put(jsonGroup);
                    // The key here is "LstFrequency" with a capital L, unlike the other payloads.
                    // Keys are case-sensitive, so the spelling must stay as the server expects.
                    jsonBody.put("LstFrequency", jArr);
                }
                Log.d("kquaaa", jsonBody.toString());
            } catch (JSONException e) {
                MsgUtils.showToast(getActivity(), MsgUtils.TOAST_TYPE_INTERNAL_ERROR, null, MsgUtils.ToastLength.SHORT);
                return;
            }

            String url = String.format(EndPoints.INSERT_FREQUENCY_NEW_CUST);
            JsonRequest jsonRequest = new JsonRequest(Request.Method.POST, url, jsonBody,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            try {
                                if (jsonObject.getString("Success").equalsIgnoreCase("false")) {
                                    String msg = jsonObject.getString("MessageCode");
                                    insertLoc("FULCI", "Upload Frequency sai du lieu", "false");
                                    showDialogErrorSync("Upload Frequency");
                                    MsgUtils.showToast(getActivity(), MsgUtils.TOAST_TYPE_MESSAGE, msg, MsgUtils.ToastLength.LONG);
                                } else {
                                    // Progress stays at 2 % because this step reuses the images'
                                    // step value. The bar shows no movement between those two
                                    // stages.
                                    progress = 2;
                                    txtProcess.setText(String.valueOf(progress) + " %");
                                    progressBar.setProgress(progress);
                                    showDialog(progress);
                                    insertLoc("SULC", "Upload Frequency thanh cong", "true");
                                    updateIsSyncFrequency(list);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    insertLoc("FULCI", "Upload Frequency that bai", "false");
                    insertLoc("OFF", "Khong the ket noi internet", "false");
                    showDialogErrorSync("Upload Frequency");
                    MsgUtils.logAndShowErrorMessage(getActivity(), error);
                }
            }, getFragmentManager(), user.getAccessToken());

            jsonRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
            jsonRequest.setShouldCache(false);
            MyApplication.getInstance().addToRequestQueue(jsonRequest, "product_requests");
        } else {
            progress = 2;
            txtProcess.setText(String.valueOf(progress) + " %");
            progressBar.setProgress(progress);
            showDialog(progress);
            getOrder();
        }
    }

    /**
     * Marks OM_Frequency rows as synced, matching each item by CustomerCode, so one item can
     * update several rows. The order load starts only when the loop has counted every item.
     */
    private void updateIsSyncFrequency(List<OM_Frequency> lst) {
        int count = 0;
        try {
            database.beginTransactionNonExclusive();
            for (int i = 0; i < lst.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("IsSync", "true");
                long idFrequency = database.update(
                        "OM_Frequency", values, "CustomerCode = ?",
                        new String[]{String.valueOf(lst.get(i).getCustomerCode())});

                if (idFrequency != -1) {
                    //update is sync thanh cong
                    count++;
                    Log.i("kqua", "Newly update OM_Frequency row id: "
                            + idFrequency);
                } else {
                    // A failed item does not stop the loop. Later items are still updated, but
                    // count ends below the list size, so getOrder() is not called.
                    insertLoc("FUDO", "Update IsSync OM_Frequency that bai", "false");
                    //update thất bại
                    showDialogErrorSync("Update IsSync OM_Frequency");
                }
            }

            database.setTransactionSuccessful();

        } catch (Exception e) {
            Toast.makeText(this.getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();

        }
        // The progress value is not changed here; the shared value set by an earlier step is shown
        // again.
        if (count == lst.size()) {
            insertLoc("FUDO", "Update IsSync OM_Frequency thanh cong", "true");
            progressBar.setProgress(progress);
            txtProcess.setText(String.valueOf(progress)+" %");
            showDialog(progress);
            getOrder();
        }
    }
    /**
     * Marks CustomerImage rows as synced by CustomerCode. It continues to the frequency step only
     * when every item was counted.
     */
    private void updateIsSyncCustomerImage(List<CustomerImage> lst) {
        int count = 0;
        try {
            database.beginTransactionNonExclusive();
            for (int i = 0; i < lst.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("IsSync", "true");
                long idCustomerImage = database.update(
                        "CustomerImage", values, "CustomerCode = ?",
                        new String[]{String.valueOf(lst.get(i).getCustomerCode())});

                if (idCustomerImage != -1) {
                    //update is sync thanh cong
                    count++;
                    Log.i("kqua", "Newly update CustomerImage row id: "
                            + idCustomerImage);
                } else {
                    insertLoc("FUDO", "Update IsSync CustomerImage that bai", "false");
                    //update thất bại
                    showDialogErrorSync("Update IsSync CustomerImage");
                    // Unlike the frequency step, this loop stops at the first failed item.
                    break;
                }
            }

            database.setTransactionSuccessful();

        } catch (Exception e) {
            Toast.makeText(this.getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();

        }
        if (count == lst.size()) {
            insertLoc("FUDO", "Update IsSync CustomerImage thanh cong", "true");
            progressBar.setProgress(progress);
            txtProcess.setText(String.valueOf(progress)+" %");
            showDialog(progress);
            // Images are marked before frequencies, and frequencies before orders. This order
            // follows the chain of calls.
            getFrequency();
        }
    }

    /**
     * First network step of the customer chain. It fetches the active user's customers, and every
     * later step (customer groups, sales routes, route details, then province, district, ward and
     * channel) starts only from the success path of the step before it.
     */
    private void loadTableCustomer() {
        String urlMain = String.format(EndPoints.GET_TABLE_CUSTOMER, SettingsMy
                .getActiveUser().getUserCode(), Utils.getCurrentDay(), "");

        GsonRequest<CustomerResponse> mainReq = new GsonRequest<>(
                Request.Method.GET, urlMain,
                null, CustomerResponse.class,
                new Response.Listener<CustomerResponse>() {
                    @Override
                    public void onResponse(CustomerResponse response) {

                        // An empty or missing list still moves the chain forward at 20 %, so a
                        // user with no customers does not stall the sync, and the local Customer
                        // table is left untouched.
                        if (response.getList()==null || response.getList().size()<= 0){
                            progress=20;
                            progressBar.setProgress(progress);
                            txtProcess.setText(String.valueOf(progress)+" %");
                            showDialog(progress);
                            loadCustomerGroup();

                        }else{
                            insertLoc("SLC", "Load Customer thanh cong", "true");
                            // Deletion runs only when the server returned rows, and before the
                            // inserts, so fresh rows replace the local copies. Only rows with
                            // Status 'AC' are removed; rows with other statuses stay beside the
                            // new ones.
                            deleteCustomer();
                            insertCustomer(response
                                    .getList());

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Two log entries are written on a failed request: one for the step and a general
                // "OFF" entry. The chain stops here because no later step is started.
                insertLoc("FLC", "Load Customer that bai", "false");
                insertLoc("OFF", "Khong the ket noi internet", "false");
                showDialogErrorSync("Load Customer");
                MsgUtils.logAndShowErrorMessage(ProgressSyncDialog.this.getActivity(), error);
            }
        }, getFragmentManager(), null);
        // Caching is turned off so each sync reads current server data rather than a stored
        // response.
        mainReq.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        mainReq.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(mainReq, "main_activity_requests");
    }
    /**
     * Inserts the downloaded customers in one transaction, marking each row as already synced. The
     * next step, loading customer groups, runs only when every row went in. For example, 50
     * customers need count to reach 50; a failed insert at row 12 leaves count at 11 and the chain
     * stops.
     */
    private void insertCustomer(List<Customer> customers){
        int count = 0;
        try {
            database.beginTransactionNonExclusive();
            for (int i = 0; i < customers.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("Code", customers.get(i).getCode());
                values.put("CustName", customers.get(i).getCustName());
                values.put("CustClassCode", customers.get(i).getCustClassCode());
                values.put("CustTypeCode", customers.get(i).getCustTypeCode());
                values.put("Addr1", customers.get(i).getAddr1());
                values.put("Addr2", customers.get(i).getAddr2());
                values.put("Phone", customers.get(i).getPhone());
                values.put("Fax", customers.get(i).getFax());
                values.put("Email", customers.get(i).getEmail());
                values.put("Status", customers.get(i).getStatus());
                values.put("WardCode", customers.get(i).getWardCode());
                values.put("NationCode", customers.get(i).getNationCode());
                values.put("DistrictCode", customers.get(i).getDistrictCode());
                values.put("ProvinceCode", customers.get(i).getProvinceCode());
                values.put("Street", customers.get(i).getStreet());
                values.put("Village", customers.get(i).getVillage());
                values.put("Lat", customers.get(i).getLat());
                values.put("lng", customers.get(i).getLng());
                values.put("CpnyCode", customers.get(i).getCpnyCode());
                values.put("Salesman", customers.get(i).getSalesman());
                values.put("Channel", customers.get(i).getChannel());
                values.put("SiteCode", customers.get(i).getSiteCode());
                // Rows that came from the server are stored with IsSync "true", so they are not
                // treated as local changes waiting to be uploaded.
                values.put("IsSync", "true");


                long id = database.insert("Customer", null, values);

                if (id != -1) {
                    //insert thanh cong
                    count++;
                    Log.i("kqua", "Newly inserted customer row id: "
                            + id);
                } else {
                    //insert thất bại
                    insertLoc("FIC", "Them Customer that bai", "false");

                    showDialogErrorSync("Insert Customer");
                    // Leaves the loop at the first failed row. count then stays below the list
                    // size, so the success block after the transaction is skipped.
                    break;
                }
            }

            database.setTransactionSuccessful();

        } catch (Exception e) {
            Toast.makeText(this.getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();

        }
        // The progress value is set on the static field first, because showDialog and later steps
        // read the same shared value.
        if (count == customers.size()){
            insertLoc("SIC", "Them customer thanh cong", "true");
            progress = 20;
            progressBar.setProgress(progress);
            txtProcess.setText(String.valueOf(progress)+" %");
            showDialog(progress);
            loadCustomerGroup();
        }



    }
    /**
     * Deletes in its own transaction, separate from the insert transaction that follows. A failure
     * in one does not undo the other.
     */
    private void deleteCustomer(){
        try {
            database.beginTransactionNonExclusive();
            database.delete("Customer",
                    "Status = 'AC'", null);

            database.setTransactionSuccessful();

        }catch (Exception e) {
            Toast.makeText(this.getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();

        }
    }
    /**
     * Second network step. It has no user parameter, so every user gets the same group list.
     */
    private void loadCustomerGroup(){
        String urlMain = EndPoints.LOAD_CUSTOMER_GROUP;

        GsonRequest<CustomerGroupResponse> mainReq = new GsonRequest<>(
                Request.Method.GET, urlMain,
                null, CustomerGroupResponse.class,
                new Response.Listener<CustomerGroupResponse>() {
                    @Override
                    public void onResponse(CustomerGroupResponse response) {

                        // An empty group list skips delete and insert and still advances to 22 %,
                        // as the customer step does.
                        if (response.getList()==null || response.getList().size()<= 0){
                            progress=22;
                            progressBar.setProgress(progress);
                            txtProcess.setText(String.valueOf(progress)+" %");
                            showDialog(progress);
                            loadListSaleRoute();

                        }else{
                            insertLoc("SLCG", "Load CustomerGroup thanh cong", "true");
                            // All local CustomerGroup rows are removed before the insert, so the
                            // table holds only what the server just returned.
                            deleteCustomerGroup();
                            insertCustomerGroup(response
                                    .getList());

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                insertLoc("FLCG", "Load CustomerGroup that bai", "false");
                insertLoc("OFF", "Khong the ket noi internet", "false");
                showDialogErrorSync("Load CustomerGroup");
                MsgUtils.logAndShowErrorMessage(ProgressSyncDialog.this.getActivity(), error);
            }
        }, getFragmentManager(), null);
        mainReq.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        mainReq.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(mainReq, "main_activity_requests");
    }
    /**
     * Inserts customer groups in one transaction. It continues to the sales route load only when
     * the number of inserted rows equals the list size.
     */
    private void insertCustomerGroup(List<CustomerGroup> customerGroups){
        int count = 0;
        try {
            database.beginTransactionNonExclusive();
            for (int i = 0; i < customerGroups.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("Code", customerGroups.get(i).getCode());
                values.put("Description", customerGroups.get(i).getDescription());
                values.put("Type", customerGroups.get(i).getType());
                values.put("Status", customerGroups.get(i).getStatus());
                long idCustomerGroup = database.insert("CustomerGroup", null, values);

                if (idCustomerGroup != -1) {
                    //insert thanh cong
                    count++;
                    Log.i("kqua", "Newly inserted CustomerGroup row id: "
                            + idCustomerGroup);
                } else {
                    //insert that bai
                    insertLoc("FICG", "Them CustomerGroup that bai", "false");
                    showDialogErrorSync("Insert CustomerGroup");
                    break;
                }
            }

            database.setTransactionSuccessful();

        } catch (Exception e) {
            Toast.makeText(this.getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();

        }
        if (count == customerGroups.size()){
            insertLoc("SICG", "Them CustomerGroup thanh cong", "true");
            progress=22;
            progressBar.setProgress(progress);
            txtProcess.setText(String.valueOf(progress)+" %");
            showDialog(progress);
            loadListSaleRoute();
        }

    }

    /**
     * Passing a null where-clause deletes every row in CustomerGroup.
     */
    private void deleteCustomerGroup(){
        try {
            database.beginTransactionNonExclusive();
            database.delete("CustomerGroup",null, null);

            database.setTransactionSuccessful();

        } catch (Exception e) {
            Toast.makeText(this.getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();

        }
    }
    /**
     * Third network step. It loads sales routes and then moves on to route details at 24 %.
     */
    private void loadListSaleRoute(){
        String urlMain = String.format(EndPoints.LIST_ROUTE);

        GsonRequest<SalesRouteResponse> mainReq = new GsonRequest<>(
                Request.Method.GET, urlMain,
                null, SalesRouteResponse.class,
                new Response.Listener<SalesRouteResponse>() {
                    @Override
                    public void onResponse(SalesRouteResponse response) {

                        if (response.getList()==null || response.getList().size()<= 0){
                            progress=24;
                            progressBar.setProgress(progress);
                            txtProcess.setText(String.valueOf(progress)+" %");
                            showDialog(progress);
                            loadRouteDetail();
                        }else{
                            insertLoc("SLSR", "Load SalesRoute thanh cong", "true");
                            deleteSaleRoute();
                            insertSaleRoute(response
                                    .getList());

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                insertLoc("FLSR", "Load SalesRoute that bai", "false");
                insertLoc("OFF", "Khong the ket noi internet", "false");
                showDialogErrorSync("Load SalesRoute");
                MsgUtils.logAndShowErrorMessage(ProgressSyncDialog.this.getActivity(), error);
            }
        }, getFragmentManager(), null);
        mainReq.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        mainReq.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(mainReq, "main_activity_requests");
    }

    /**
     * Stores only RouteID and RouteName for each route. It advances to the route detail load only
     * when every row is inserted.
     */
    private void insertSaleRoute(List<SalesRoute> salesRoutes){
        int count = 0;
        try {
            database.beginTransactionNonExclusive();
            for (int i = 0; i < salesRoutes.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("RouteID", salesRoutes.get(i).getRouteID());
                values.put("RouteName", salesRoutes.get(i).getRouteName());


                long id = database.insert("SalesRoute", null, values);

                if (id != -1) {
                    //insert thanh cong
                    count++;
                    Log.i("kqua", "Newly inserted SalesRoute row id: "
                            + id);
                } else {
                    //insert that bai
                    insertLoc("FISR", "Them SalesRoute that bai", "false");
                    showDialogErrorSync("Insert SalesRoute");
                    break;
                }
            }

            database.setTransactionSuccessful();

        } catch (Exception e) {
            Toast.makeText(this.getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();

        }
        if (count == salesRoutes.size()){
            insertLoc("SISR", "Them SalesRoute thanh cong", "true");
            progress=24;
            progressBar.setProgress(progress);
            txtProcess.setText(String.valueOf(progress)+" %");
            showDialog(progress);
            loadRouteDetail();
        }

    }
    /**
     * Route details are requested for the active user and the value from Utils.getCurrentDay(), so
     * only that day's visits are loaded.
     */
    private void loadRouteDetail(){
        String urlMain = String.format(EndPoints.LIST_ROUTE_DETAIL, SettingsMy
                .getActiveUser().getUserCode(), Utils.getCurrentDay());

        GsonRequest<RouteDetailResponse> mainReq = new GsonRequest<>(
                Request.Method.GET, urlMain,
                null, RouteDetailResponse.class,
                new Response.Listener<RouteDetailResponse>() {
                    @Override
                    public void onResponse(RouteDetailResponse response) {

                        // The empty-response path and the success path of insertRouteDetail run
                        // the same province, district and ward checks. A change to one must be
                        // copied to the other to keep both paths in step.
                        if (response.getList()==null || response.getList().size()<= 0){
                            progress=26;
                            progressBar.setProgress(progress);
                            txtProcess.setText(String.valueOf(progress)+" %");
                            showDialog(progress);
                            // Each lookup table is loaded only when its check returns false. When
                            // it is already present, progress moves 2 % and the next check runs,
                            // ending at 32 % with the channel load.
                            if (!checkProvince()){
                                loadProvince();
                            }else{
                                progress=28;
                                progressBar.setProgress(progress);
                                txtProcess.setText(String.valueOf(progress)+" %");
                                showDialog(progress);
                                if (!checkDistrict()){
                                    loadDistrict();
                                }else{
                                    progress=30;
                                    progressBar.setProgress(progress);
                                    txtProcess.setText(String.valueOf(progress)+" %");
                                    showDialog(progress);
                                    if (!checkWard()){
                                        loadWard();
                                    }else{
                                        progress=32;
                                        progressBar.setProgress(progress);
                                        txtProcess.setText(String.valueOf(progress)+" %");
                                        showDialog(progress);
                                        loadChannel();
                                    }
                                }
                            }
                        }else{
                            insertLoc("SLRD", "Load RouteDetail thanh cong", "true");
                            // Every RouteDetail row is deleted before the day's rows are inserted,
                            // so visits from an earlier day do not stay in the table.
                            deleteRouteDetail();
                            insertRouteDetail(response
                                    .getList());

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                insertLoc("FLRD", "Load RouteDetail that bai", "false");
                insertLoc("OFF", "Khong the ket noi internet", "false");
                showDialogErrorSync("Load RouteDetail");
                MsgUtils.logAndShowErrorMessage(ProgressSyncDialog.this.getActivity(), error);
            }
        }, getFragmentManager(), null);
        mainReq.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        mainReq.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(mainReq, "main_activity_requests");
    }
    /**
     * Inserts the day's route details in one transaction. On full success it sets 26 % and then
     * branches through the province, district and ward checks.
     */
    private void insertRouteDetail(List<RouteDetail> routeDetails) {
        int count = 0;
        try {
            database.beginTransactionNonExclusive();
            for (int i = 0; i < routeDetails.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("CpnyCode", routeDetails.get(i).getCpnyCode());
                values.put("RouteID", routeDetails.get(i).getRouteID());
                values.put("Code", routeDetails.get(i).getCode());
                values.put("Status", routeDetails.get(i).getStatus());
                values.put("Salesman", routeDetails.get(i).getSalesman());
                values.put("CycleCode", routeDetails.get(i).getCycleCode());
                values.put("VisitDate", routeDetails.get(i).getVisitDate());
                values.put("Shift1", routeDetails.get(i).getShift1());
                values.put("Shift2", routeDetails.get(i).getShift2());
                values.put("Shift3", routeDetails.get(i).getShift3());
                values.put("DayOfWeek", routeDetails.get(i).getDayOfWeek());
                // VisitSort is stored as received, so the visit order from the server is kept.
                values.put("VisitSort", routeDetails.get(i).getVisitSort());


                long id = database.insert("RouteDetail", null, values);

                if (id != -1) {
                    // insert thanh cong
                    count++;
                    Log.i("kqua", "Newly inserted RouteDetail row id: "
                            + id);
                } else {
                    //insert that bai
                    insertLoc("FIRD", "Them RouteDetail that bai", "false");
                    showDialogErrorSync("Insert RouteDetail");
                    break;
                }
            }

            database.setTransactionSuccessful();

        } catch (Exception e) {
            Toast.makeText(this.getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();

        }
        if (count == routeDetails.size()){
            insertLoc("SIRD", "Them RouteDetail thanh cong", "true");
            progress=26;
            progressBar.setProgress(progress);
            txtProcess.setText(String.valueOf(progress)+" %");
            showDialog(progress);
            if (!checkProvince()){
                loadProvince();
            }else{
                progress=28;
                progressBar.setProgress(progress);
                txtProcess.setText(String.valueOf(progress)+" %");
                showDialog(progress);
                if (!checkDistrict()){
                    loadDistrict();
                }else{
                    progress=30;
                    progressBar.setProgress(progress);
                    txtProcess.setText(String.valueOf(progress)+" %");
                    showDialog(progress);
                    if (!checkWard()){
                        loadWard();
                    }else{
                        progress=32;
                        progressBar.setProgress(progress);
                        txtProcess.setText(String.valueOf(progress)+" %");
                        showDialog(progress);
                        loadChannel();
                    }
                }
            }
        }


    }
    /**
     * A null where-clause clears the whole RouteDetail table.
     */
    private void deleteRouteDetail(){
        try {
            database.beginTransactionNonExclusive();
            database.delete("RouteDetail",null, null);

            database.setTransactionSuccessful();

        }catch (Exception e ){
            Toast.makeText(this.getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }finally {
            database.endTransaction();

        }
    }
    /**
     * A null where-clause clears the whole SalesRoute table before new routes are inserted.
     */
    private void deleteSaleRoute(){
        try {
            database.beginTransactionNonExclusive();
            database.delete("SalesRoute",null, null);

            database.setTransactionSuccessful();

        }catch (Exception e ){
            Toast.makeText(this.getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }finally {
            database.endTransaction();

        }
    }

    /**
     * First step of the sync chain. Each step starts the next one from its success path, so the
     * order is province, district, ward (only when none are stored yet), channel, outlet pictures,
     * then products and prices.
     */
    private void loadProvince() {
        String url = EndPoints.CITY;
        JsonRequest req = new JsonRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // optString returns an empty string when "Provinces" is missing, which
                            // makes the JSONArray constructor throw; the catch ends the chain
                            // behind the error dialog.
                            JSONArray Provinces = new JSONArray(response.optString("Provinces"));
                            for (int i = 0; i < Provinces.length(); i++) {
                                JSONObject item = Provinces.getJSONObject(i);
                                AddressCode obj = new AddressCode();
                                obj.setCode(item.optString("Code"));
                                obj.setDescr(item.optString("Descr"));
                                obj.setNationCode(item.optString("NationCode"));

                                // listProvince is a field and is never cleared here, so a second
                                // response on the same dialog appends to the previous entries and
                                // they are inserted again.
                                listProvince.add(obj);
                            }

                            // The success entry is logged once the response is parsed, before the
                            // table is replaced, so it does not mean the rows were stored.
                            insertLoc("SLPV", "Load Province thanh cong", "true");

                            // The old rows are deleted in a separate transaction before the new
                            // ones are inserted, so if the insert fails partway the Province table
                            // keeps only the rows inserted so far.
                            deleteProvince();
                            insertProvince(listProvince);
                        } catch (JSONException e) {

                            e.printStackTrace();
                            showDialogErrorSync("Load Province");

                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure records both the step-specific entry and a generic "OFF"
                // entry, then stops the chain behind the error dialog.
                insertLoc("FLPV", "Load Province that bai", "false");
                insertLoc("OFF", "Khong the ket noi internet", "false");
                showDialogErrorSync("Load Province");

                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), null);


        // Adding request to request queue
        req.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        // Caching is off so every sync reads current data from the server rather than an earlier
        // response.
        req.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(req, "main_activity_requests");
    }

    private void insertProvince(List<AddressCode> list) {

        int count = 0;
        try {
            // Non-exclusive mode lets other connections keep reading while this batch is written,
            // and the whole batch commits as one transaction instead of one commit per row.
            database.beginTransactionNonExclusive();
            for (int i = 0; i < list.size(); i++) {

                ContentValues values = new ContentValues();

                values.put("Code", list.get(i).getCode());
                values.put("Descr", list.get(i).getDescr());
                values.put("NationCode", list.get(i).getNationCode());
                values.put("Zone", "");

                long row = database.insert("Province", null, values);

                if (row == -1) {
                    insertLoc("FLDT", "Them Province that bai", "false");
                    showDialogErrorSync("Insert Province");
                    break;
                } else {
                    count = count + 1;

                    Log.i("kqua", "Newly inserted Province row id: " + row);
                }
            }
            // This runs even after the loop broke on a failed insert, so the rows inserted before
            // the failure are committed rather than rolled back.
            database.setTransactionSuccessful();
        } catch (Exception e) {

            // An exception during the insert only shows a toast; count then stays below
            // list.size() unless the list was empty, so the chain does not continue.
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {

            database.endTransaction();
        }

        // The step only advances when every row went in; a failed insert breaks the loop early, so
        // count stays below list.size() and the chain stops here after the error dialog. An empty
        // list gives 0 == 0 and still continues to loadDistrict.
        if (count == list.size()) {


            insertLoc("SLDT", "Them Province thanh cong", "true");

            // Progress values are fixed milestones set by each step, not computed from row counts:
            // 28 after provinces, 30 after districts, 32 after wards, 34 after channels.
            progress = 28;
            progressBar.setProgress(progress);
            txtProcess.setText(String.valueOf(progress) + " %");
            showDialog(progress);

            loadDistrict();
        }

    }

    private void deleteProvince() {

        try {
            database.beginTransactionNonExclusive();
            database.delete("Province", null, null);
            database.setTransactionSuccessful();
        } catch (Exception e) {

            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {

            database.endTransaction();
        }
    }

    private void loadDistrict() {
        String url = String.format(EndPoints.DISTRICT, user.getCityCode());
        JsonRequest req = new JsonRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray Districts = new JSONArray(response.optString("Districts"));
                            for (int i = 0; i < Districts.length(); i++) {
                                JSONObject item = Districts.getJSONObject(i);
                                // listDistrict is also a field that is never cleared, so repeated
                                // responses accumulate.
                                listDistrict.add(new AddressCode(item.optString("Code"), item.optString("Descr"),
                                        item.optString("NationCode"), item.optString("ProvinceCode")));
                            }

                            insertLoc("SLDT", "Load District thanh cong", "true");

                            deleteDistrict();
                            // Same order as for provinces: the old rows are cleared, then the new
                            // ones inserted, and the next step starts only from insertDistrict.
                            insertDistrict(listDistrict);

                        } catch (JSONException e) {

                            e.printStackTrace();
                            showDialogErrorSync("Load District");
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                insertLoc("FLDT", "Load District that bai", "false");
                insertLoc("OFF", "Khong the ket noi internet", "false");

                showDialogErrorSync("Load District");

                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), null);


        // Adding request to request queue
        req.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        req.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(req, "main_activity_requests");
    }

    private void insertDistrict(List<AddressCode> list) {

        int count = 0;
        try {
            database.beginTransactionNonExclusive();
            for (int i = 0; i < list.size(); i++) {

                ContentValues values = new ContentValues();

                values.put("Code", list.get(i).getCode());
                values.put("Descr", list.get(i).getDescr());
                values.put("NationCode", list.get(i).getNationCode());
                values.put("ProvinceCode", list.get(i).getProvinceCode());

                long row = database.insert("District", null, values);

                // Unlike the other insert methods, a failed District insert shows the error dialog
                // but writes no log entry.
                if (row == -1) {
                    showDialogErrorSync("Insert District");
                    break;
                } else {
                    count = count + 1;

                    Log.i("kqua", "Newly inserted District row id: " + row);
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {

            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {

            database.endTransaction();
        }

        // When every district row was stored, the ward download is skipped if ward rows already
        // exist locally; progress then goes straight to 32, the value a ward insert would set.
        if (count == list.size()) {

            progress = 30;
            progressBar.setProgress(progress);
            txtProcess.setText(String.valueOf(progress) + " %");
            showDialog(progress);

            if (checkWard()) {
                progress = 32;
                progressBar.setProgress(progress);
                txtProcess.setText(String.valueOf(progress) + " %");
                showDialog(progress);

                loadChannel();
            } else {
                loadWard();
            }
        }
    }

    /**
     * Returns true when the CheckWard query returns at least one row. Any exception is only logged
     * and counts as no rows, which makes the caller download wards again.
     */
    private boolean checkWard() {

        int khos = 0;
        try {

            database.beginTransactionNonExclusive();
            Cursor cursor = database.rawQuery(String.format(getString(R.string.CheckWard)), null);
            khos = cursor.getCount();

            database.setTransactionSuccessful();
            // The cursor is closed only when no exception occurs before this line.
            cursor.close();
        } catch (Exception e) {

            Log.d("project", e.getMessage());
        } finally {

            database.endTransaction();
        }

        return khos > 0;
    }

    /**
     * Same pattern as checkWard, using the CheckDistrict query.
     */
    private boolean checkDistrict() {

        int count = 0;
        try {

            database.beginTransactionNonExclusive();
            Cursor cursor = database.rawQuery(getString(R.string.CheckDistrict), null);
            count = cursor.getCount();

            database.setTransactionSuccessful();
            cursor.close();
        } catch (Exception e) {

            Log.d("project", e.getMessage());
        } finally {

            database.endTransaction();
        }

        return count > 0;
    }

    /**
     * Same pattern as checkWard, using the CheckProvince query.
     */
    private boolean checkProvince() {

        int count = 0;
        try {

            database.beginTransactionNonExclusive();
            Cursor cursor = database.rawQuery(getString(R.string.CheckProvince), null);
            count = cursor.getCount();

            database.setTransactionSuccessful();
            cursor.close();
        } catch (Exception e) {

            Log.d("project", e.getMessage());
        } finally {

            database.endTransaction();
        }

        return count > 0;
    }

    private void deleteDistrict() {

        try {
            database.beginTransactionNonExclusive();
            database.delete("District", null, null);
            database.setTransactionSuccessful();
        } catch (Exception e) {

            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {

            database.endTransaction();
        }
    }

    private void loadWard() {
        String url = String.format(EndPoints.WARD, user.getCityCode(), "");

        GsonRequest<WardResponse> jsonReq = new GsonRequest<>(Request.Method.GET, url, null,
                WardResponse.class, new Response.Listener<WardResponse>() {
            @Override
            public void onResponse(WardResponse response) {

                if (response.getList() != null) {

                    insertLoc("SLW", "Load Ward thanh cong", "true");

                    deleteWard();
                    insertWard(response.getList());
                } else {
                    loadChannel();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                insertLoc("FLW", "Load Ward that bai", "false");
                insertLoc("OFF", "Khong the ket noi internet", "false");

                showDialogErrorSync("Load Ward");

                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), null);

        // Adding request to request queue
        jsonReq.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        jsonReq.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(jsonReq, "main_activity_requests");
    }

    private void insertWard(List<AddressCode> list) {

        int count = 0;
        try {
            database.beginTransactionNonExclusive();
            for (int i = 0; i < list.size(); i++) {

                ContentValues values = new ContentValues();

                values.put("Code", list.get(i).getCode());
                values.put("Descr", list.get(i).getDescr());
                values.put("NationCode", list.get(i).getNationCode());
                values.put("ProvinceCode", list.get(i).getProvinceCode());
                values.put("DistrictCode", list.get(i).getDistrictCode());

                long row = database.insert("Ward", null, values);

                if (row == -1) {
                    insertLoc("FIW", "Them Ward that bai", "false");
                    showDialogErrorSync("Insert Ward");
                    break;
                } else {
                    count = count + 1;

                    Log.i("kqua", "Newly inserted Ward row id: " + row);
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {

            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {

            database.endTransaction();
        }

        if (count == list.size()) {

            insertLoc("SLW", "Them Ward thanh cong", "true");

            progress = 32;
            progressBar.setProgress(progress);
            txtProcess.setText(String.valueOf(progress) + " %");
            showDialog(progress);

            loadChannel();
        }

    }

    private void loadChannel() {
        String url = EndPoints.CHANNEL;
        JsonRequest req = new JsonRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // listChannel keeps entries from earlier responses because it is never
                            // cleared.
                            JSONArray Channels = new JSONArray(response.optString("Channels"));
                            for (int i = 0; i < Channels.length(); i++) {
                                JSONObject item = Channels.getJSONObject(i);
                                Channel obj = new Channel();
                                obj.setCode(item.optString("Code"));
                                obj.setDescr(item.optString("Descr"));

                                listChannel.add(obj);
                            }
                            // When the server returns no channels, the stored channels are kept
                            // and the outlet picture step is skipped, going straight to products
                            // and prices at 34 %.
                            if (listChannel.size() > 0) {
                                insertLoc("SLCN", "Load Channel thanh cong", "true");

                                deleteChannel();
                                insertChannel(listChannel);
                            } else {
                                progress = 34;
                                progressBar.setProgress(progress);
                                txtProcess.setText(String.valueOf(progress) + " %");
                                showDialog(progress);

                                loadProductAndPrice();
                            }
                        } catch (JSONException e) {

                            e.printStackTrace();
                            showDialogErrorSync("Load Channel");
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                insertLoc("FLCN", "Load Channel that bai", "false");
                insertLoc("OFF", "Khong the ket noi internet", "false");
                showDialogErrorSync("Load Channel");

                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), null);


        // Adding request to request queue
        req.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        req.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(req, "main_activity_requests");
    }

    private void insertChannel(List<Channel> list) {

        int count = 0;
        try {
            database.beginTransactionNonExclusive();
            for (int i = 0; i < list.size(); i++) {

                ContentValues values = new ContentValues();

                values.put("Code", list.get(i).getCode());
                values.put("Descr", list.get(i).getDescr());

                long row = database.insert("Channel", null, values);

                if (row == -1) {
                    insertLoc("FICN", "Them Channel that bai", "false");
                    showDialogErrorSync("Insert Channel");
                    break;
                } else {
                    count = count + 1;

                    Log.i("kqua", "Newly inserted Channel row id: " + row);
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {

            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {

            database.endTransaction();
        }

        if (count == list.size()) {

            insertLoc("SICN", "Them Channel thanh cong", "true");

            progress = 34;
            progressBar.setProgress(progress);
            txtProcess.setText(String.valueOf(progress) + " %");
            showDialog(progress);

            // Channels are followed by outlet pictures, which then lead on to products and prices.
            loadOutletPicTracking();
        }

    }

    private void loadOutletPicTracking() {
        // The endpoint is a format string filled with the current user's code, so user must be set
        // before this step runs.
        String url = String.format(EndPoints.GET_OUTLET_PICK_TRACKING, user.getUserCode());
        GsonRequest<OutletPicsTrackingResponse> jsonReq = new GsonRequest<>(Request.Method.GET, url, null,
                OutletPicsTrackingResponse.class, new Response.Listener<OutletPicsTrackingResponse>() {
            @Override
            public void onResponse(OutletPicsTrackingResponse response) {

                if (response.getList() != null) {
                    insertLoc("SLOPT", "Load OutletPicTracking thanh cong", "true");

                    deleteOutletPicsTracking();
                    insertOutletPicsTracking(response.getList());
                } else {
                    // A null list skips both the delete and the insert, so the stored outlet
                    // pictures remain, and the chain moves on.
                    loadProductAndPrice();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                insertLoc("FLOPT", "Load OutletPicsTracking that bai", "false");
                insertLoc("OFF", "Khong the ket noi internet", "false");

                showDialogErrorSync("Load OutletPicsTracking");

                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager());

        // Adding request to request queue
        jsonReq.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        jsonReq.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(jsonReq, "main_activity_requests");
    }

    private void insertOutletPicsTracking(List<OutletPicsTracking> list) {

        int count = 0;
        try {
            database.beginTransactionNonExclusive();
            for (int i = 0; i < list.size(); i++) {

                ContentValues values = new ContentValues();

                values.put("CpnyCode", list.get(i).getCpnyCode());
                values.put("UserCode", list.get(i).getUserCode());
                values.put("CustCode", list.get(i).getCustCode());
                values.put("TypeOfShootID", list.get(i).getTypeOfShootID());
                values.put("ImageName", list.get(i).getImageName());
                values.put("SessionTime", list.get(i).getSessionTime());
                values.put("VisitDate", list.get(i).getVisitDate());
                values.put("Note", list.get(i).getNote());
                // Rows coming from the server are marked as already synced, with status "N".
                values.put("IsSync", "true");
                values.put("IsSyncImage", "true");
                values.put("Unsuccess", list.get(i).getUnSuccess());
                values.put("ReasonCode", list.get(i).getReasonCode());
                values.put("IsClose", list.get(i).getIsClose());
                values.put("Status", "N");

                long row = database.insert("OutletPicsTracking", null, values);

                if (row == -1) {
                    insertLoc("FIP", "Them OutletPicsTracking that bai", "false");
                    showDialogErrorSync("Insert OutletPicsTracking");
                    break;
                } else {
                    count = count + 1;

                    Log.i("kqua", "Newly inserted OutletPicsTracking row id: " + row);
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {

            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {

            database.endTransaction();
        }

        // If the server sends an empty list, the delete has still run, and 0 == 0 lets the chain
        // continue with an empty table.
        if (count == list.size()) {

            insertLoc("SIP", "Them OutletPicsTracking thanh cong", "true");

            // progress is not changed here, so the bar shows the value left by the channel step,
            // 34.
            progressBar.setProgress(progress);
            txtProcess.setText(String.valueOf(progress) + " %");
            showDialog(progress);

            loadProductAndPrice();
        }
    }

    /**
     * Downloads the user's no-order records and replaces the local OMNoOrder table, then moves on
     * to loadConfiguration. It reuses the SLOPT and FLOPT codes that the outlet picture step also
     * uses.
     */
    private void loadOM_NoOrder() {
        String url = String.format(EndPoints.GET_OM_NoOrder, user.getUserCode());
        GsonRequest<OM_NoOrderResponse> jsonReq = new GsonRequest<>(Request.Method.GET, url, null,
                OM_NoOrderResponse.class, new Response.Listener<OM_NoOrderResponse>() {
            @Override
            public void onResponse(OM_NoOrderResponse response) {

                if (response.getList() != null) {
                    insertLoc("SLOPT", "Load OM_NoOrder thanh cong", "true");

                    deleteOM_NoOrder();
                    insertOM_NoOrder(response.getList());
                } else {
                    // A null list keeps the stored rows and continues to configuration without
                    // replacing anything.
                    loadConfiguration();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                insertLoc("FLOPT", "Load OM_NoOrder that bai", "false");
                insertLoc("OFF", "Khong the ket noi internet", "false");

                showDialogErrorSync("Load OM_NoOrder");

                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager());

        // Adding request to request queue
        jsonReq.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        jsonReq.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(jsonReq, "main_activity_requests");
    }

    private void insertOM_NoOrder(List<OM_NoOrder> list) {

        int count = 0;
        try {
            database.beginTransactionNonExclusive();
            for (int i = 0; i < list.size(); i++) {

                ContentValues values = new ContentValues();

                values.put("CpnyCode", list.get(i).getCpnyCode());
                values.put("SalesmanCode", list.get(i).getSalesmanCode());
                values.put("CustomerCode", list.get(i).getCustomerCode());
                values.put("VisitDate", list.get(i).getVisitDate());
                values.put("Note", list.get(i).getNote());
                values.put("IsSync", "true");
                values.put("Status", "N");
                values.put("ReasonCode", list.get(i).getReasonCode());

                long row = database.insert("OMNoOrder", null, values);

                if (row == -1) {
                    // This logs with the same FIP and SIP codes as the outlet picture insert, so
                    // the log entries alone do not show which table failed.
                    insertLoc("FIP", "Them OMNoOrder that bai", "false");
                    showDialogErrorSync("Insert OMNoOrder");
                    break;
                } else {
                    count = count + 1;

                    Log.i("kqua", "Newly inserted OMNoOrder row id: " + row);
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {

            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {

            database.endTransaction();
        }

        if (count == list.size()) {

            insertLoc("SIP", "Them OMNoOrder thanh cong", "true");

            // progress is left unchanged, so the display repeats the current value.
            progressBar.setProgress(progress);
            txtProcess.setText(String.valueOf(progress) + " %");
            showDialog(progress);

            loadConfiguration();
        }
    }

    //Xoa NoOrder
    private void deleteOM_NoOrder() {
        try {
            // A non-exclusive transaction lets other connections keep reading while this delete
            // runs. If the delete throws, setTransactionSuccessful is skipped and endTransaction
            // rolls it back.
            database.beginTransactionNonExclusive();
            database.delete("OMNoOrder", null, null);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }

    }

    //Xoa du lieu khac
    private void deleteOutletPicsTracking() {
        try {
            database.beginTransactionNonExclusive();
            database.delete("OutletPicsTracking", null, null);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }

    }

    //Load San pham
    private void loadProductAndPrice() {
        String url = EndPoints.GET_LIST_PRODUCT;
        GsonRequest<ProductsResponse> jsonObjReq = new GsonRequest<ProductsResponse>(
                Request.Method.GET, url, null, ProductsResponse.class,
                new Response.Listener<ProductsResponse>() {
                    @Override
                    public void onResponse(ProductsResponse response) {
                        // An empty or missing list skips both the delete and the insert. The rows
                        // already stored locally are kept, and the chain moves on to product
                        // groups at the same 36 % a full insert would reach.
                        if (response.getList() == null || response.getList().size() <= 0) {
                            progress = 36;
                            progressBar.setProgress(progress);
                            txtProcess.setText(String.valueOf(progress) + " %");
                            showDialog(progress);
                            loadTableProductGroup();
                        } else {
                            // The old rows are deleted only after a non-empty list has arrived, so
                            // the Product table is never left empty because of a blank response.
                            insertLoc("SLP", "Load Product thanh cong", "true");
                            deleteProduct();
                            insertProduct(response.getList());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure logs two entries, a load failure and an offline marker. It
                // then shows the sync error dialog and does not start the next step, so the chain
                // stops here.
                insertLoc("FLP", "Load Product that bai", "false");
                insertLoc("OFF", "Khong the ket noi internet", "false");
                showDialogErrorSync("Load Product");
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), null);
        // Caching is turned off so every sync reads current server data and never replays an older
        // response.
        jsonObjReq.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        jsonObjReq.setShouldCache(false);
        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(jsonObjReq, "main_activity_requests");
    }

    /**
     * Inserts every product in one transaction. The next step runs only when every row returned a
     * row id, so a single failed insert stops the chain after this table.
     */
    private void insertProduct(List<Product> productList) {
        int check = 0;
        try {
            database.beginTransactionNonExclusive();
            // Unlike the other insert methods, this loop does not break on a failed row. A failure
            // logs and shows the error dialog each time, and the remaining rows are still tried.
            for (int i = 0; i < productList.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("CpnyCode", productList.get(i).getCpnyCode());
                values.put("Code", productList.get(i).getCode());
                values.put("Name", productList.get(i).getName());
                values.put("Name1", productList.get(i).getName1());
                values.put("BriefDescr", productList.get(i).getBriefDescr());
                values.put("TotalDescr", productList.get(i).getTotalDescr());
                values.put("Barcode", productList.get(i).getBarCode());
                values.put("Serial", productList.get(i).getSerial());
                values.put("ShipPrice", productList.get(i).getShipPrice());
                values.put("SOPrice", productList.get(i).getSoPrice());
                values.put("PromotionPrice", productList.get(i).getPromotionPrice());
                values.put("UnitPrice", productList.get(i).getUnitPrice());
                values.put("Discount", productList.get(i).getDiscount());
                values.put("StkQtyMin", productList.get(i).getStkQtyMin());
                values.put("ProductGroup", productList.get(i).getProductGroup());
                values.put("DfltSOUnit", productList.get(i).getDfltSOUnit());
                values.put("DfltPOUnit", productList.get(i).getDfltPOUnit());
                values.put("DfltStkUnit", productList.get(i).getDfltStkUnit());
                values.put("DfltSiteCode", productList.get(i).getDfltSiteCode());
                values.put("DfltWhseLoc", productList.get(i).getDfltWhseLoc());
                values.put("IsNew", productList.get(i).getIsNew());
                values.put("Sets", productList.get(i).getSets());
                values.put("Status", productList.get(i).getStatus());
                values.put("RelatedType", productList.get(i).getRelatedType());
                values.put("Image", productList.get(i).getImage());
                values.put("TaxCateCode", productList.get(i).getTaxCateCode());
                values.put("WarrantyInfo", productList.get(i).getWarrantyInfo());
                values.put("Type", productList.get(i).getType());
                values.put("BottleCode", productList.get(i).getBottleCode());
                values.put("PalletCode", productList.get(i).getPalletCode());
                values.put("SupplierCode", productList.get(i).getSupplierCode());

                // Insert the new row, returning the primary key value of the new row
                long newRowId = database.insert("Product", null, values);
                // insert returns -1 on failure instead of throwing, so failures have to be counted
                // by hand here.
                if (newRowId != -1) {
                    check++;
                    Log.i("kqua", "Newly inserted Product row id: " + newRowId);
                } else {
                    insertLoc("FIP", "Them Product that bai", "false");
                    showDialogErrorSync("Insert Product");
                }
            }
            // Reached only if no exception was thrown. Without it, endTransaction rolls back every
            // row inserted in this call.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        // check counts successful inserts. If an exception cut the loop short, check stays below
        // the list size and nothing further runs. For example, 10 products with one failure gives
        // check 9, which is not 10, so product groups are never loaded.
        if (check == productList.size()) {
            insertLoc("SIP", "Them Product thanh cong", "true");
            progress = 36;
            progressBar.setProgress(progress);
            txtProcess.setText(String.valueOf(progress) + " %");
            showDialog(progress);
            loadTableProductGroup();
        }
    }

    private void loadTableProductGroup() {
        // An empty string fills the single placeholder in the endpoint format.
        String url = String.format(EndPoints.GET_TABLE_PRODUCT_GROUP, "");
        GsonRequest<ProductGroupResponse> jsonObjReq = new GsonRequest<ProductGroupResponse>(
                Request.Method.GET, url, null, ProductGroupResponse.class,
                new Response.Listener<ProductGroupResponse>() {
                    @Override
                    public void onResponse(ProductGroupResponse response) {
                        // As with products, an empty response keeps the existing ProductGroup rows
                        // and advances to 38 %.
                        if (response.getList() == null || response.getList().size() <= 0) {
                            progress = 38;
                            txtProcess.setText(String.valueOf(progress) + " %");
                            progressBar.setProgress(progress);
                            showDialog(progress);
                            loadTableUnitConversion();
                        } else {
                            insertLoc("SLPG", "Load Product Group thanh cong", "true");
                            deleteProductGroup();
                            insertProductGroup(response.getList());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                insertLoc("FLPG", "Load Product Group that bai", "false");
                insertLoc("OFF", "Không thể kết nối internet", "false");
                showDialogErrorSync("Load Table Product Group");
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), null);
        jsonObjReq.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        jsonObjReq.setShouldCache(false);
        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(jsonObjReq, "main_activity_requests");
    }

    /**
     * Stops at the first failed row by breaking out of the loop. The check against the list size
     * then fails, so unit conversions are not loaded.
     */
    private void insertProductGroup(List<ProductGroup> productGroupList) {
        int check = 0;
        try {
            database.beginTransactionNonExclusive();
            for (int i = 0; i < productGroupList.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("CpnyCode", productGroupList.get(i).getCpnyCode());
                values.put("Code", productGroupList.get(i).getCode());
                values.put("Descr", productGroupList.get(i).getDescr());
                values.put("ParentCode", productGroupList.get(i).getParentCode());
                values.put("Image", productGroupList.get(i).getImage());
                values.put("OrderNbr", productGroupList.get(i).getOrderNbr());
                values.put("ID", productGroupList.get(i).getId());

                // Insert the new row, returning the primary key value of the new row
                long newRowId = database.insert("ProductGroup", null, values);
                if (newRowId == -1) {
                    insertLoc("FIPG", "Insert Product Group that bai", "false");
                    showDialogErrorSync("Insert Product Group");
                    break;
                } else {
                    check++;
                    Log.i("kqua", "Newly inserted ProductGroup row id: " + newRowId);
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        // A list is only passed in when it is non-empty, so check equals the size only when every
        // row was inserted.
        if (check == productGroupList.size()) {
            insertLoc("SIPG", "Insert Product Group thanh cong", "true");
            progress = 38;
            txtProcess.setText(String.valueOf(progress) + " %");
            progressBar.setProgress(progress);
            showDialog(progress);
            loadTableUnitConversion();
        }
    }

    private void loadTableUnitConversion() {
        // String.format with no arguments returns the endpoint as it is.
        String url = String.format(EndPoints.GET_UNIT_CONVERSION);
        GsonRequest<UnitConversionsResponse> jsonObjReq = new GsonRequest<UnitConversionsResponse>(
                Request.Method.GET, url, null, UnitConversionsResponse.class,
                new Response.Listener<UnitConversionsResponse>() {
                    @Override
                    public void onResponse(UnitConversionsResponse response) {
                        // An empty response keeps the stored UnitConversion rows and advances to
                        // 40 %.
                        if (response.getList() == null || response.getList().size() <= 0) {
                            progress = 40;
                            txtProcess.setText(String.valueOf(progress) + " %");
                            progressBar.setProgress(progress);
                            showDialog(progress);
                            loadSalePrice();
                        } else {
                            insertLoc("SLUN", "Load Table Unit Conversion thành công", "true");
                            deleteUnitConversion();
                            insertUnitConversions(response.getList());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                insertLoc("OFF", "Không thể kết nối internet", "false");
                insertLoc("FLUN", "Load Table Unit Conversion thất bại", "false");
                showDialogErrorSync("Load Table Unit Conversion");
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), null);
        jsonObjReq.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        jsonObjReq.setShouldCache(false);
        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(jsonObjReq, "main_activity_requests");
    }

    /**
     * Same pattern as the product group insert: break on the first -1, and continue only if every
     * row succeeded.
     */
    private void insertUnitConversions(List<UnitConversions> unitConversionsList) {
        int check = 0;
        try {
            database.beginTransactionNonExclusive();
            for (int i = 0; i < unitConversionsList.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("ProductCode", unitConversionsList.get(i).getProductCode());
                values.put("FromUnit", unitConversionsList.get(i).getFromUnit());
                values.put("ToUnit", unitConversionsList.get(i).getToUnit());
                values.put("MultDiv", unitConversionsList.get(i).getMultDiv());
                values.put("CnvtFact", unitConversionsList.get(i).getCnvtFact());

                // Insert the new row, returning the primary key value of the new row
                long newRowId = database.insert("UnitConversion", null, values);
                if (newRowId == -1) {
                    insertLoc("FIUN", "Insert Table Unit Conversion thất bại", "false");
                    showDialogErrorSync("Insert Unit Conversion");
                    break;
                } else {
                    check++;
                    Log.i("kqua", "Newly inserted UnitConversion row id: " + newRowId);
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        if (check == unitConversionsList.size()) {
            insertLoc("SIUN", "Insert Table Unit Conversion thành công", "true");
            progress = 40;
            txtProcess.setText(String.valueOf(progress) + " %");
            progressBar.setProgress(progress);
            showDialog(progress);
            loadSalePrice();
        }
    }

    private void loadSalePrice() {
        // Cleared first because the list is a field. Without this, a second sync would re-insert
        // the previous run's entries together with the new ones.
        salesPricesList.clear();
        // The sale price URL is built from the user's code, so the data returned belongs to that
        // user.
        String url = String.format(EndPoints.GET_TABLE_SALE_PRICE, user.getUserCode());
        JsonRequest jsonObjReq = new JsonRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // optString returns an empty string when the key is missing, and parsing that
                    // throws JSONException. The chain then ends behind the error dialog.
                    JSONObject jsonObject = new JSONObject(response.optString("SalesPrices"));
                    // The sale price header rows are read from lstOM_SalesPriceStore.
                    // loadSalePriceDetail reads lstOM_SalesPriceDetailStore from the same response
                    // shape.
                    JSONArray array = new JSONArray(jsonObject.optString("lstOM_SalesPriceStore"));
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        SalesPrices salesPrice = new SalesPrices();
                        salesPrice.setCode(object.optString("Code"));
                        salesPrice.setDescr(object.optString("Descr"));
                        salesPrice.setApplyFor(object.optString("ApplyFor"));
                        salesPrice.setCategory(object.optString("Category"));
                        salesPrice.setCpnyCode(object.optString("CpnyCode"));
                        salesPrice.setStartDate(object.optString("StartDate"));
                        salesPrice.setEndDate(object.optString("EndDate"));
                        salesPrice.setStatus(object.optString("Status"));
                        // optLong gives 0 when ID is missing or not numeric.
                        salesPrice.setiD(object.optLong("ID"));
                        salesPricesList.add(salesPrice);
                    }
                    // Only a non-empty list replaces the SalesPrice table. Otherwise the stored
                    // rows are kept and the chain advances to 42 %.
                    if (salesPricesList.size() > 0) {
                        insertLoc("SLSP", "Load Sale Price thành công", "true");
                        deleteSalePrice();
                        insertSalePrice(salesPricesList);
                    } else {
                        progress = 42;
                        txtProcess.setText(String.valueOf(progress) + " %");
                        progressBar.setProgress(progress);
                        showDialog(progress);
                        loadSalePriceDetail();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showDialogErrorSync("Load Sale Price");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                insertLoc("OFF", "Không thể kết nối internet", "false");
                insertLoc("FLSP", "Load Sale Price thất bại", "false");
                showDialogErrorSync("Load Sale Price");
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), null);
        jsonObjReq.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        jsonObjReq.setShouldCache(false);
        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(jsonObjReq, "main_activity_requests");
    }

    /**
     * Writes only the columns listed here. The ID parsed into each SalesPrices entry is not
     * written to the table.
     */
    private void insertSalePrice(List<SalesPrices> salesPrices) {
        int check = 0;
        try {
            database.beginTransactionNonExclusive();
            for (int i = 0; i < salesPrices.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("CpnyCode", salesPrices.get(i).getCpnyCode());
                values.put("Code", salesPrices.get(i).getCode());
                values.put("ContractCode", salesPrices.get(i).getContractCode());
                values.put("SupplierCode", salesPrices.get(i).getSupplierCode());
                values.put("Descr", salesPrices.get(i).getDescr());
                values.put("Category", salesPrices.get(i).getCategory());
                values.put("ApplyFor", salesPrices.get(i).getApplyFor());
                values.put("StartDate", salesPrices.get(i).getStartDate());
                values.put("EndDate", salesPrices.get(i).getEndDate());
                values.put("Status", salesPrices.get(i).getStatus());

                // Insert the new row, returning the primary key value of the new row
                long newRowId = database.insert("SalesPrice", null, values);
                if (newRowId == -1) {
                    showDialogErrorSync("Insert Sale Price");
                    insertLoc("FISP", "Insert Sale Price thất bại", "false");
                    break;
                } else {
                    check++;
                    Log.i("kqua", "Newly inserted SalesPrice row id: " + newRowId);
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        // Continues to the detail load only when every header row was inserted.
        if (check == salesPrices.size()) {
            insertLoc("SISP", "Insert Sale Price thành công", "true");
            progress = 42;
            txtProcess.setText(String.valueOf(progress) + " %");
            progressBar.setProgress(progress);
            showDialog(progress);
            loadSalePriceDetail();
        }
    }

    /**
     * Sends the same request as loadSalePrice, to the same URL with the same user code, and reads
     * the detail array from it. It runs after the header insert so that headers are stored before
     * their details.
     */
    private void loadSalePriceDetail() {
        // Cleared for the same reason as salesPricesList: the field would otherwise carry rows
        // over from an earlier sync.
        salesPriceDetailList.clear();
        String url = String.format(EndPoints.GET_TABLE_SALE_PRICE, user.getUserCode());
        JsonRequest jsonObjReq = new JsonRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.optString("SalesPrices"));
                    JSONArray array = new JSONArray(jsonObject.optString("lstOM_SalesPriceDetailStore"));
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        SalesPriceDetail salesPriceDetail = new SalesPriceDetail();
                        salesPriceDetail.setSalePriceCode(object.optString("SalesPriceCode"));
                        salesPriceDetail.setProductCode(object.optString("ProductCode"));
                        salesPriceDetail.setUnit(object.optString("Unit"));
                        salesPriceDetail.setvAT(object.optString("VAT"));
                        salesPriceDetail.setPrice(object.optString("Price"));
                        salesPriceDetail.setWholePrice(object.optString("WholePrice"));
                        salesPriceDetail.setPriceVAT(object.optString("PriceVAT"));
                        salesPriceDetail.setWholePriceVAT(object.optString("WholePriceVAT"));
                        salesPriceDetail.setiD(object.optLong("ID"));
                        salesPriceDetailList.add(salesPriceDetail);
                    }
                    // An empty detail list keeps the existing rows, sets the progress to 44 % and
                    // moves on to the apply-for step.
                    if (salesPriceDetailList.size() > 0) {
                        insertLoc("SLSPD", "Load Sale Price Detail thành công", "true");
                        deleteSalePriceDetail();
                        insertSalePriceDetail(salesPriceDetailList);
                    } else {
                        progress = 44;
                        txtProcess.setText(String.valueOf(progress) + " %");
                        progressBar.setProgress(progress);
                        showDialog(progress);
                        loadSalesPriceApplyFor();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showDialogErrorSync("Load Sale Price Detail");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                insertLoc("OFF", "Không thể kết nối internet", "false");
                insertLoc("FLSPD", "Load Sale Price Detail thất bại", "false");
                showDialogErrorSync("Load Sale Price Detail");
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), null);
        jsonObjReq.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        jsonObjReq.setShouldCache(false);
        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(jsonObjReq, "main_activity_requests");
    }

    /**
     * Inserts the downloaded price detail rows and, only if every row went in, moves progress to
     * 44 and starts the SalesPriceApplyFor download.
     */
    private void insertSalePriceDetail(List<SalesPriceDetail> listSalesPriceDetail) {
        // Counts rows actually inserted. Comparing it with the list size afterwards is the only
        // thing that decides whether the chain goes on.
        int intCount = 0;

        try {
            // Non-exclusive (immediate) mode lets other connections keep reading while this batch
            // writes.
            database.beginTransactionNonExclusive();
            for (int i = 0; i < listSalesPriceDetail.size(); i++) {
                ContentValues cs = new ContentValues();
                cs.put("SalePriceCode", listSalesPriceDetail.get(i).getSalePriceCode());
                cs.put("ProductCode", listSalesPriceDetail.get(i).getProductCode());
                cs.put("Unit", listSalesPriceDetail.get(i).getUnit());
                cs.put("Price", listSalesPriceDetail.get(i).getPrice());
                cs.put("VAT", listSalesPriceDetail.get(i).getvAT());
                cs.put("WholePrice", listSalesPriceDetail.get(i).getWholePrice());
                cs.put("WholePriceVAT", listSalesPriceDetail.get(i).getWholePriceVAT());
                cs.put("PriceVAT", listSalesPriceDetail.get(i).getPriceVAT());

                long rowID = database.insert("SalesPriceDetail", null, cs);

                // SQLiteDatabase.insert reports a failed row as -1 instead of throwing, so the
                // result has to be checked here.
                if (rowID == -1) {
                    showDialogErrorSync("Insert Sale Price Detail");
                    insertLoc("FISPD", "Insert Sale Price Detail thất bại", "false");
                    // Leaves the loop early so the count stays below the list size and the chain
                    // stops. The transaction is still marked successful below, so rows inserted
                    // before the failure are kept.
                    break;
                } else {
                    intCount++;
                    Log.i("kqua", "Newly inserted SalesPriceDetail row id: " + rowID);
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        // An empty list would also pass this check with 0 == 0, but the load callbacks never pass
        // an empty list to an insert method.
        if (intCount == listSalesPriceDetail.size()) {
            insertLoc("SISPD", "Insert Sale Price Detail thành công", "true");
            progress = 44;
            txtProcess.setText(String.valueOf(progress) + " %");
            progressBar.setProgress(progress);
            showDialog(progress);

            loadSalesPriceApplyFor();
        }
    }

    /**
     * Fetches SalesPriceApplyFor. An empty or missing list keeps the existing local rows, jumps
     * straight to 45 and moves on to shoot types. A non-empty list replaces the whole table.
     */
    private void loadSalesPriceApplyFor() {
        // With no arguments, the format call returns the endpoint text as it is, as long as the
        // text holds no format specifiers.
        String url = String.format(EndPoints.GET_TABLE_SALE_PRICE_APPLYFOR);
        GsonRequest<SalesPriceApplyForResponse> gsonRequest = new GsonRequest<SalesPriceApplyForResponse>(Request.Method.GET,
                url, null, SalesPriceApplyForResponse.class, new Response.Listener<SalesPriceApplyForResponse>() {
            @Override
            public void onResponse(SalesPriceApplyForResponse response) {
                // A null list and an empty list are treated the same: the table is not cleared and
                // the next step runs anyway.
                if (response.getList() == null || response.getList().size() <= 0) {
                    progress = 45;
                    progressBar.setProgress(progress);
                    txtProcess.setText(String.valueOf(progress) + " %");
                    showDialog(progress);

                    loadTypeOfShoot();

                } else {
                    // remove old data
                    insertLoc("SLSPA", "Load SalesPriceApplyFor thanh cong", "true");
                    // Clearing and refilling happen in two separate transactions. If the insert
                    // then fails, the table is left empty or only partly filled.
                    deleteSalesPriceApplyFor();
                    insertSalesPriceApplyFor(response.getList());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                insertLoc("FLTS", "Load TypeShoot that bai", "false");
                insertLoc("OFF", "Khong the ket noi internet", "false");
                showDialogErrorSync("Load Type of Shoot");
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), null);
        // The same retry policy and queue tag are used for every request in this chain. The tag
        // lets the whole group be cancelled together through the Volley queue.
        gsonRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        // Caching is turned off so each sync reads the current server data instead of a stored
        // Volley response.
        gsonRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(gsonRequest, "main_activity_requests");
    }

    /**
     * Inserts the SalesPriceApplyFor rows. On full success it logs the success code, sets progress
     * to 45 and starts the shoot type download, which is the same step the empty-response path
     * takes.
     */
    private void insertSalesPriceApplyFor(List<SalesPriceApplyFor> listSalesPriceApplyFor) {
        int intCount = 0;

        try {
            database.beginTransactionNonExclusive();
            for (int i = 0; i < listSalesPriceApplyFor.size(); i++) {
                ContentValues cs = new ContentValues();
                cs.put("SalesPriceCode", listSalesPriceApplyFor.get(i).getSalesPriceCode());
                cs.put("ObjCode", listSalesPriceApplyFor.get(i).getObjCode());
                cs.put("Type", listSalesPriceApplyFor.get(i).getType());
                cs.put("ID", Long.valueOf(listSalesPriceApplyFor.get(i).getID()));

                long rowID = database.insert("SalesPriceApplyFor", null, cs);

                if (rowID == -1) {
                    insertLoc("FISPA", "Them SalesPriceApplyFor that bai", "false");
                    showDialogErrorSync("Insert SalesPriceApplyFor");
                    break;
                } else {
                    intCount++;
                    Log.i("kqua", "Newly inserted SalesPriceApplyFor row id: " + rowID);
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        if (intCount == listSalesPriceApplyFor.size()) {
            insertLoc("SISPA", "Them SalesPriceApplyFor thanh cong", "true");
            progress = 45;
            progressBar.setProgress(progress);
            txtProcess.setText(String.valueOf(progress) + " %");
            showDialog(progress);

            loadTypeOfShoot();
        }
    }

    /**
     * Removes every row, since the where clause is null. It runs in its own transaction, separate
     * from the insert that follows.
     */
    private void deleteSalesPriceApplyFor() {
        try {
            database.beginTransactionNonExclusive();
            database.delete("SalesPriceApplyFor", null, null);
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Removes every TypeOfShoot row before a fresh, non-empty list is inserted.
     */
    private void deleteTypeShoot() {
        try {
            database.beginTransactionNonExclusive();
            database.delete("TypeOfShoot", null, null);
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Fetches shoot types. An empty or missing list keeps the local rows and goes on to the
     * display header at 46.
     */
    private void loadTypeOfShoot() {
        String url = String.format(EndPoints.GET_TYPE_SHOOT, "");
        GsonRequest<TypeShootResponse> gsonRequest = new GsonRequest<TypeShootResponse>(Request.Method.GET,
                url, null, TypeShootResponse.class, new Response.Listener<TypeShootResponse>() {
            @Override
            public void onResponse(TypeShootResponse response) {
                if (response.getList() == null || response.getList().size() <= 0) {
                    progress = 46;
                    progressBar.setProgress(progress);
                    txtProcess.setText(String.valueOf(progress) + " %");
                    showDialog(progress);

                    loadDisplayHeader();

                } else {
                    // remove old data
                    insertLoc("SLTS", "Load TypeShoot thanh cong", "true");
                    deleteTypeShoot();
                    inserttypeShoot(response.getList());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                insertLoc("FLTS", "Load TypeShoot that bai", "false");
                insertLoc("OFF", "Khong the ket noi internet", "false");
                showDialogErrorSync("Load Type of Shoot");
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), null);
        gsonRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        gsonRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(gsonRequest, "main_activity_requests");
    }

    /**
     * Inserts shoot types. Only a complete insert sets progress to 46 and starts the display
     * header download.
     */
    private void inserttypeShoot(List<TypeOfShoots> typeOfShootsList) {
        int intCount = 0;

        try {
            database.beginTransactionNonExclusive();
            for (int i = 0; i < typeOfShootsList.size(); i++) {
                ContentValues cs = new ContentValues();
                cs.put("Descr", typeOfShootsList.get(i).getDescr());
                cs.put("Type", typeOfShootsList.get(i).getType());
                cs.put("OrderNbr", typeOfShootsList.get(i).getOrderNbr());
                cs.put("Status", typeOfShootsList.get(i).getStatus());
                cs.put("ID", typeOfShootsList.get(i).getId());

                long rowID = database.insert("TypeOfShoot", null, cs);

                if (rowID == -1) {
                    insertLoc("FITS", "Them TypeShoot that bai", "false");
                    showDialogErrorSync("Insert Type Of Shoot");
                    break;
                } else {
                    intCount++;
                    Log.i("kqua", "Newly inserted typeShoot row id: " + rowID);
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        if (intCount == typeOfShootsList.size()) {
            insertLoc("SITS", "Them TypeShoot thanh cong", "true");
            progress = 46;
            progressBar.setProgress(progress);
            txtProcess.setText(String.valueOf(progress) + " %");
            showDialog(progress);

            loadDisplayHeader();
        }
    }

    /**
     * Fetches display headers. Headers come before details in the chain, and an empty response
     * goes straight on to details at 48.
     */
    private void loadDisplayHeader() {
        String url = String.format(EndPoints.GET_TABLE_DISPLAY_HEADER);
        GsonRequest<DisplayHeaderResponse> gsonRequest = new GsonRequest<DisplayHeaderResponse>(Request.Method.GET,
                url, null, DisplayHeaderResponse.class, new Response.Listener<DisplayHeaderResponse>() {
            @Override
            public void onResponse(DisplayHeaderResponse response) {
                if (response.getList() == null || response.getList().size() <= 0) {
                    progress = 48;
                    progressBar.setProgress(progress);
                    txtProcess.setText(String.valueOf(progress) + " %");
                    showDialog(progress);

                    loadDisplayDetail();
                } else {
                    // remove old data
                    insertLoc("SLDH", "Load response thanh cong", "true");
                    deleteDisplayHeader();
                    insertDisplayHeader(response.getList());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                insertLoc("FLDH", "Load response that bai", "false");
                insertLoc("OFF", "Khong the ket noi internet", "false");
                showDialogErrorSync("Load Type of Shoot");
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), null);
        gsonRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        gsonRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(gsonRequest, "main_activity_requests");
    }


    /**
     * Inserts display headers. Only a complete insert sets progress to 48 and starts the detail
     * download.
     */
    private void insertDisplayHeader(List<DisplayHeader> displayHeaderList) {
        int intCount = 0;

        try {
            database.beginTransactionNonExclusive();
            for (int i = 0; i < displayHeaderList.size(); i++) {
                ContentValues cs = new ContentValues();
                cs.put("DisplayCode", displayHeaderList.get(i).getDisplayCode());
                cs.put("DisplayDescr", displayHeaderList.get(i).getDisplayDescr());
                cs.put("DisplaySeqCode", displayHeaderList.get(i).getDisplaySeqCode());
                cs.put("DisplayName", displayHeaderList.get(i).getDisplayName());
                cs.put("DisplayBreakCode", displayHeaderList.get(i).getDisplayBreakCode());

                long rowID = database.insert("DisplayHeader", null, cs);

                if (rowID == -1) {
                    insertLoc("FIDH", "Them DisplayHeader that bai", "false");
                    showDialogErrorSync("Insert DisplayHeader");
                    break;
                } else {
                    intCount++;
                    Log.i("kqua", "Newly inserted DisplayHeader row id: " + rowID);
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        if (intCount == displayHeaderList.size()) {
            insertLoc("SIDH", "Them DisplayHeader thanh cong", "true");
            progress = 48;
            progressBar.setProgress(progress);
            txtProcess.setText(String.valueOf(progress) + " %");
            showDialog(progress);

            loadDisplayDetail();
        }
    }

    /**
     * Fetches display details. An empty or missing list keeps the local rows and goes on to
     * reasons at 50.
     */
    private void loadDisplayDetail() {
        String url = String.format(EndPoints.GET_TABLE_DISPLAY_DETAIL);
        GsonRequest<DisplayDetailResponse> gsonRequest = new GsonRequest<DisplayDetailResponse>(Request.Method.GET,
                url, null, DisplayDetailResponse.class, new Response.Listener<DisplayDetailResponse>() {
            @Override
            public void onResponse(DisplayDetailResponse response) {
                if (response.getList() == null || response.getList().size() <= 0) {
                    progress = 50;
                    progressBar.setProgress(progress);
                    txtProcess.setText(String.valueOf(progress) + " %");
                    showDialog(progress);

                    loadReason();
                } else {
                    // remove old data
                    insertLoc("SLDD", "Load DisplayDetail thanh cong", "true");
                    deleteDisplayDetail();
                    insertDisplayDetail(response.getList());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                insertLoc("FLDD", "Load DisplayDetail that bai", "false");
                insertLoc("OFF", "Khong the ket noi internet", "false");
                showDialogErrorSync("Load deleteDisplayDetail");
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), null);
        gsonRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        gsonRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(gsonRequest, "main_activity_requests");
    }

    /**
     * Inserts display details. Only a complete insert sets progress to 50 and starts the reason
     * download.
     */
    private void insertDisplayDetail(List<DisplayDetail> displayDetailList) {
        int intCount = 0;

        try {
            database.beginTransactionNonExclusive();
            for (int i = 0; i < displayDetailList.size(); i++) {
                ContentValues cs = new ContentValues();
                cs.put("DisplayCode", displayDetailList.get(i).getDisplayCode());
                cs.put("CustCode", displayDetailList.get(i).getCustCode());
                cs.put("DisplaySeqCode", displayDetailList.get(i).getDisplaySeqCode());
                cs.put("DisplayBreakCode", displayDetailList.get(i).getDisplayBreakCode());

                long rowID = database.insert("DisplayDetail", null, cs);

                if (rowID == -1) {
                    insertLoc("FIDD", "Them DisplayDetail that bai", "false");
                    showDialogErrorSync("Insert DisplayDetail");
                    break;
                } else {
                    intCount++;
                    Log.i("kqua", "Newly inserted DisplayDetail row id: " + rowID);
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        if (intCount == displayDetailList.size()) {
            insertLoc("SIDD", "Them DisplayDetail thanh cong", "true");
            progress = 50;
            progressBar.setProgress(progress);
            txtProcess.setText(String.valueOf(progress) + " %");
            showDialog(progress);

            loadReason();
        }
    }

    /**
     * Fetches reasons. The endpoint is formatted with an empty string argument, and an empty
     * response goes on to warehouse locations at 52.
     */
    private void loadReason() {
        String url = String.format(EndPoints.GET_TABLE_REASON, "");
        GsonRequest<ReasonsResponse> gsonRequest = new GsonRequest<ReasonsResponse>(Request.Method.GET,
                url, null, ReasonsResponse.class, new Response.Listener<ReasonsResponse>() {
            @Override
            public void onResponse(ReasonsResponse response) {
                if (response.getList() == null || response.getList().size() <= 0) {
                    progress = 52;
                    progressBar.setProgress(progress);
                    txtProcess.setText(String.valueOf(progress) + " %");
                    showDialog(progress);

                    loadWhseLoc();
                } else {
                    // remove old data
                    insertLoc("SLRS", "Load ReasonsResponse thanh cong", "true");
                    deleteReasons();
                    insertReasons(response.getList());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                insertLoc("FLRS", "Load Reasons that bai", "false");
                insertLoc("OFF", "Khong the ket noi internet", "false");
                showDialogErrorSync("Load Reasons");
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), null);
        gsonRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        gsonRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(gsonRequest, "main_activity_requests");
    }

    /**
     * Inserts reasons. Only a complete insert sets progress to 52 and starts the warehouse
     * location download.
     */
    private void insertReasons(List<Reason> reasonList) {
        int intCount = 0;

        try {
            database.beginTransactionNonExclusive();
            for (int i = 0; i < reasonList.size(); i++) {
                ContentValues cs = new ContentValues();
                cs.put("Code", reasonList.get(i).getCode());
                cs.put("Descr", reasonList.get(i).getDescr());
                cs.put("Type", reasonList.get(i).getType());
                cs.put("Status", reasonList.get(i).getStatus());

                long rowID = database.insert("Reason", null, cs);

                if (rowID == -1) {
                    insertLoc("FIRS", "Them Reason that bai", "false");
                    showDialogErrorSync("Insert Reason");
                    break;
                } else {
                    intCount++;
                    Log.i("kqua", "Newly inserted Reason row id: " + rowID);
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        if (intCount == reasonList.size()) {
            insertLoc("SIRS", "Them Reason thanh cong", "true");
            progress = 52;
            progressBar.setProgress(progress);
            txtProcess.setText(String.valueOf(progress) + " %");
            showDialog(progress);

            loadWhseLoc();

        }
    }

    /**
     * Fetches warehouse locations. An empty response sets progress to 54 and goes on to the tax
     * download. A non-empty one clears the table and refills it.
     */
    private void loadWhseLoc() {
        String url = String.format(EndPoints.GET_WHSELOC, "");
        GsonRequest<WhseLocsResponse> gsonRequest = new GsonRequest<WhseLocsResponse>(Request.Method.GET,
                url, null, WhseLocsResponse.class, new Response.Listener<WhseLocsResponse>() {
            @Override
            public void onResponse(WhseLocsResponse response) {
                if (response.getList() == null || response.getList().size() <= 0) {
                    progress = 54;
                    txtProcess.setText(String.valueOf(progress) + " %");
                    progressBar.setProgress(progress);
                    showDialog(progress);

                    loadTax();
                } else {
                    // remove old data
                    insertLoc("SLWL", "Load WhseLocs thanh cong", "true");
                    deleteWhseloc();
                    insertWhseLocs(response.getList());
                }

            }
        }, new Response.ErrorListener() {
            // Unlike the other error handlers, this one records the failure codes and shows the
            // sync error dialog without passing the Volley error to MsgUtils.
            @Override
            public void onErrorResponse(VolleyError error) {
                insertLoc("FLWL", "Load WhseLocs that bai", "false");
                insertLoc("OFF", "Khong the ket noi internet", "false");
                showDialogErrorSync("Load WhseLocs");
            }
        }, getFragmentManager(), null);
        gsonRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        gsonRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(gsonRequest, "main_activity_requests");
    }

    // This function is used to insert WhseLoc to database
    // Parameter: List<WhseLocs> whseLocsList
    private void insertWhseLocs(List<WhseLocs> whseLocsList) {
        // Counts rows inserted successfully; the chain continues to loadTax only when it equals
        // the list size, so a failed insert stops the sync at this step.
        int j = 0;
        try {
            // Wrapping all inserts in one transaction makes them commit together; a row that
            // returns -1 breaks the loop, but the rows before it are still committed because
            // setTransactionSuccessful is reached after the break.
            database.beginTransactionNonExclusive();
            for (int i = 0; i < whseLocsList.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("Code", whseLocsList.get(i).getCode());
                values.put("Descr", whseLocsList.get(i).getDescr());
                values.put("SiteCode", whseLocsList.get(i).getSiteCode());
                values.put("AllowSales", whseLocsList.get(i).getAllowSales());
                values.put("AllowExp", whseLocsList.get(i).getAllowExp());
                values.put("AllowPromotion", whseLocsList.get(i).getAllowPromotion());
                values.put("Status", whseLocsList.get(i).getStatus());
                long id = database.insert("WhseLoc", null, values);
                // SQLiteDatabase.insert reports failure as -1 instead of throwing, so this check
                // is the only place a rejected row is caught.
                if (id == -1) {
                    showDialogErrorSync("Insert WhseLoc");
                    insertLoc("FIWL", "Insert WhseLoc thất bại", "false");
                    break;
                }
                else {
                    j++;
                    Log.i("kqua", "Newly inserted WhseLoc row id: " + id);
                }
            }
            database.setTransactionSuccessful();

        } catch (Exception ex) {
            Toast.makeText(getActivity(),ex.getMessage(),Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        // An empty list gives j == 0 == size, so the sync still moves on to loadTax.
        if(j == whseLocsList.size()){
            insertLoc("SIWL", "Insert WhseLoc thành công", "true");
            // Checkpoint 54% is reached only after every WhseLoc row is inserted.
            progress = 54;
            txtProcess.setText(String.valueOf(progress) + " %");
            progressBar.setProgress(progress);
            showDialog(progress);
            loadTax();
        }
        else{
            return;
        }
    }

    /**
     * First step of this part of the chain: reads the rows from the GetLocationTracking query and
     * hands them to syncLocation, whatever the outcome of the read.
     */
    private void getDataLocationTracking() {
        try {
            list.clear();
            // The read runs inside a transaction only to group it; on any exception the list keeps
            // whatever rows were added before the failure, and those are still uploaded.
            database.beginTransaction();
            Cursor cursor = database.rawQuery(getString(R.string.GetLocationTracking), null);
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                String CpnyCode = cursor.getString(cursor.getColumnIndex("CpnyCode"));
                String UserCode = cursor.getString(cursor.getColumnIndex("UserCode"));
                String CustCode = cursor.getString(cursor.getColumnIndex("CustCode"));
                String Type = cursor.getString(cursor.getColumnIndex("Type"));
                String SessionNbr = cursor.getString(cursor.getColumnIndex("SessionNbr"));
                String SessionTime = cursor.getString(cursor.getColumnIndex("SessionTime"));
                String BatteryPercent = cursor.getString(cursor.getColumnIndex("BatteryPercent"));
                String NetworkStatus = cursor.getString(cursor.getColumnIndex("NetworkStatus"));
                double Lat = cursor.getDouble(cursor.getColumnIndex("Lat"));
                double Lng = cursor.getDouble(cursor.getColumnIndex("Lng"));
                double Accuracy = cursor.getDouble(cursor.getColumnIndex("Accuracy"));
                String Note = cursor.getString(cursor.getColumnIndex("Note"));
                long ID = cursor.getLong(cursor.getColumnIndex("ID"));

                list.add(new LocationTracking(CpnyCode, UserCode, CustCode, Type, SessionNbr,
                        SessionTime, BatteryPercent, NetworkStatus, Lat, Lng, Accuracy,
                        Note, ID));
            }
            database.setTransactionSuccessful();
            // The cursor is closed only on the success path; if an exception is thrown above, this
            // line is skipped.
            cursor.close();
        } catch (Exception ex) {
        } finally {
            database.endTransaction();
        }
        // Called after the finally block, so an empty or partly read list still goes on to
        // syncLocation.
        syncLocation(list);
    }

    /**
     * Posts the unsynced location rows; on success it goes to updateLocation, and on an empty list
     * it skips straight to the outlet step at 8%.
     */
    private void syncLocation(final List<LocationTracking> locations) {
        if (locations.size() > 0) {
            User user = SettingsMy.getActiveUser();
            // Without an active user there is no access token; the method returns and the progress
            // chain stops here with no error dialog.
            if (user == null) {
                return;
            }

            final JSONObject params = new JSONObject();
            try {

                params.put("CreatedScreen", "android_" + Utils.getVersion(getActivity()));
                params.put("UserCode", user.getUserCode());

                JSONArray jsonArray = new JSONArray();

                for (LocationTracking obj : locations) {
                    // Rows already flagged as synced are left out of the payload, and
                    // updateLocation later skips the same rows, so both sides use the same filter.
                    if (!obj.isSync()) {
                        JSONObject jsonObject = new JSONObject();

                        jsonObject.put("CpnyCode", obj.getCpnyCode());
                        jsonObject.put("SalesmanCode", obj.getUserCode());
                        jsonObject.put("CustomerCode", obj.getCustCode());
                        jsonObject.put("VisitDate", obj.getSessionTime());

                        jsonObject.put("Type", obj.getType());
                        jsonObject.put("CheckTime", obj.getSessionTime());
                        jsonObject.put("BatteryPercent", obj.getBatteryPercent());
                        jsonObject.put("NetworkStatus", obj.getNetworkStatus());
                        jsonObject.put("Lat", obj.getLat());
                        jsonObject.put("Lng", obj.getLng());
                        jsonObject.put("Accuracy", obj.getAcccuracy());
                        jsonObject.put("Note", obj.getNote());
                        jsonArray.put(jsonObject);
                    }


                    // Re-put on every pass through the loop, so the key holds the same array each
                    // time; with every row already synced the array is sent empty.
                    params.put("ListPLTracking", jsonArray);
                }
                Log.d("kquaaa", params.toString());
            } catch (JSONException e) {
                MsgUtils.showToast(getActivity(), MsgUtils.TOAST_TYPE_INTERNAL_ERROR, null, MsgUtils.ToastLength.SHORT);
                return;
            }

            String url = String.format(EndPoints.INSERT_TABLE_LOCATION_TRACKING);
            JsonRequest jsonObjectRequest = new JsonRequest(
                    Request.Method.POST,
                    url,
                    params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // The server can return HTTP success but Success "false"; that
                                // counts as a failed step, so the local rows are not flagged as
                                // synced.
                                if (response.getString("Success").equalsIgnoreCase("false")) {
                                    String str = response.getString("MessageCode");
                                    insertLoc("FULLT","Upload locationtracking sai du lieu","false");
                                    showDialogErrorSync("Upload Location");
                                    MsgUtils.showToast(getActivity(), MsgUtils.TOAST_TYPE_MESSAGE, str, MsgUtils.ToastLength.LONG);
                                } else {
                                    insertLoc("SULLT", "Upload locationtracking thanh cong","true");
                                    updateLocation(locations);

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Every transport failure is logged both as an upload failure and as
                            // an offline entry, whatever the real cause was.
                            insertLoc("FULLT", "Upload locationtracking that bai","false");
                            insertLoc("OFF", "Khong the ket noi internet","false");
                            showDialogErrorSync("Upload Location");
                            MsgUtils.logAndShowErrorMessage(getActivity(), error);
                        }
                    }, getFragmentManager(), user.getAccessToken());
            jsonObjectRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
            jsonObjectRequest.setShouldCache(false);
            MyApplication.getInstance().addToRequestQueue(jsonObjectRequest, "product_requests");
        } else {
            // No rows to send, so this jumps to the same 8% checkpoint that updateLocation reaches
            // after a successful upload.
            progress = 8;
            progressBar.setProgress(progress);
            txtProcess.setText(String.valueOf(progress) + " %");
            showDialog(progress);
            getOutlet();
        }
    }

    /**
     * Sets IsSync on the uploaded rows, matched by user, customer, company and session time; rows
     * sharing all four values are updated together.
     */
    private void updateLocation(final List<LocationTracking> locations) {
        int i = 0;
        try {
            database.beginTransactionNonExclusive();
            for (int j = 0; j < locations.size(); j++) {
                if(!locations.get(j).isSync()){
                    ContentValues values = new ContentValues();
                    values.put("IsSync", "true");
                    // update returns the number of affected rows, not a row id; it never returns
                    // -1, so a row that matches nothing still counts as done.
                    long id = database.update("LocationTracking",values,
                            "UserCode = ? AND CustCode = ? AND CpnyCode = ? AND SessionTime = ?",
                            new String[]{String.valueOf(locations.get(j).getUserCode()), String.valueOf(locations.get(j).getCustCode()),
                                    String.valueOf(locations.get(j).getCpnyCode()), String.valueOf(locations.get(j).getSessionTime())});
                    if(id == -1){
                        insertLoc("FUDLT","Update Status Sync LocationTracking that bai", "false");
                        showDialogErrorSync("Update Location");
                        break;
                    }
                    else{
                        i++;
                        Log.i("kqua", "Newly update LocationTracking row id: " + id);
                    }
                }

            }
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            Toast.makeText(getActivity(),ex.getMessage(),Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        // i counts only unsynced rows, while size counts all rows; if the list holds any
        // already-synced row, this test fails and the chain stops after a good upload.
        if(i == locations.size()){
            insertLoc("SUDLT", "Update Status Sync LocationTracking thanh cong", "true");
            progress = 8;
            progressBar.setProgress(progress);
            txtProcess.setText(String.valueOf(progress) + " %");
            showDialog(progress);
            getOutlet();
        }
        else{
            return;
        }
    }

    /**
     * Reads the pending outlet-photo rows into the shared list and always goes on to UploadOutlet,
     * even after a read error.
     */
    private void getOutlet() {
        try {
            outletPicsTrackingList.clear();
            database.beginTransaction();
            Cursor cursor = database.rawQuery(String.format(getString(R.string.GetOutlet)), null);
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                String CpnyCode = cursor.getString(cursor.getColumnIndex("CpnyCode"));
                String UserCode = cursor.getString(cursor.getColumnIndex("UserCode"));
                String CustCode = cursor.getString(cursor.getColumnIndex("CustCode"));
                String VisitDate = cursor.getString(cursor.getColumnIndex("VisitDate"));
                String TypeOfShootID = cursor.getString(cursor.getColumnIndex("TypeOfShootID"));
                String ImageName = cursor.getString(cursor.getColumnIndex("ImageName"));
                String SessionTime = cursor.getString(cursor.getColumnIndex("SessionTime"));
                String Note = cursor.getString(cursor.getColumnIndex("Note"));
                String IsClose = cursor.getString(cursor.getColumnIndex("IsClose"));
                String ReasonCode = cursor.getString(cursor.getColumnIndex("ReasonCode"));

                outletPicsTrackingList.add(new OutletPicsTracking(CpnyCode, UserCode, CustCode, VisitDate,
                        TypeOfShootID, ImageName, SessionTime, Note, IsClose, ReasonCode));
            }
            database.setTransactionSuccessful();
            cursor.close();
        } catch (Exception ex) {
            Toast.makeText(getActivity(),ex.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        UploadOutlet(outletPicsTrackingList);
    }

    /**
     * Same pattern as syncLocation, but every row is sent, with no IsSync filter, and each one is
     * sent with Status "N".
     */
    private void UploadOutlet(final List<OutletPicsTracking> outletPics) {
        if (outletPics.size() > 0) {
            User user = SettingsMy.getActiveUser();
            if (user == null) {
                return;
            }

            final JSONObject params = new JSONObject();
            try {

                params.put("CreatedScreen", "android_" + Utils.getVersion(getActivity()));
                params.put("UserCode", user.getUserCode());

                JSONArray jsonArray = new JSONArray();

                for (OutletPicsTracking obj : outletPics) {
                    JSONObject jsonObject = new JSONObject();

                    jsonObject.put("CpnyCode", obj.getCpnyCode());
                    jsonObject.put("SalesmanCode", obj.getUserCode());
                    jsonObject.put("CustomerCode", obj.getCustCode());
                    jsonObject.put("VisitDate", obj.getVisitDate());

                    jsonObject.put("TypeOfShoot", obj.getTypeOfShootID());
                    jsonObject.put("Image", obj.getImageName());
                    jsonObject.put("CaptureTime", obj.getSessionTime());
                    jsonObject.put("Note", obj.getNote());
                    jsonObject.put("Status", "N");
                    jsonObject.put("IsClose", obj.getIsClose());
                    jsonObject.put("ReasonCode", obj.getReasonCode());
                    jsonArray.put(jsonObject);
                    // Re-put on every pass, as in syncLocation; the final array holds every row.
                    params.put("ListPOPTracking", jsonArray);
                }
                Log.d("kquaaa", params.toString());
            } catch (JSONException e) {
                MsgUtils.showToast(getActivity(), MsgUtils.TOAST_TYPE_INTERNAL_ERROR, null, MsgUtils.ToastLength.SHORT);
                return;
            }

            String url = EndPoints.INSERT_TABLE_OUTLETTRACKING;
            JsonRequest jsonObjectRequest = new JsonRequest(
                    Request.Method.POST,
                    url,
                    params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                if (response.getString("Success").equalsIgnoreCase("false")) {
                                    String str = response.getString("MessageCode");
                                    insertLoc("FULOL","Upload Outlet sai du lieu","false");
                                    showDialogErrorSync("Upload Outlet");
                                    MsgUtils.showToast(getActivity(), MsgUtils.TOAST_TYPE_MESSAGE, str, MsgUtils.ToastLength.LONG);
                                } else {
                                    insertLoc("SULOL", "Upload Outlet thanh cong", "true");
                                    updateIsSyncOutlet(outletPics);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            insertLoc ("FULOL", "Upload Outlet that bai", "false");
                            insertLoc("OFF", "Khong the ket noi internet","false");
                            showDialogErrorSync ("Upload Outlet");
                            MsgUtils.logAndShowErrorMessage(getActivity(), error);
                        }
                    }, getFragmentManager(), user.getAccessToken());
            jsonObjectRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
            jsonObjectRequest.setShouldCache(false);
            MyApplication.getInstance().addToRequestQueue(jsonObjectRequest, "product_requests");
        } else {
            progress = 10;
            progressBar.setProgress(progress);
            txtProcess.setText(String.valueOf(progress) + " %");
            showDialog(progress);
            uploadImage();
        }
    }

    /**
     * Marks outlet rows as synced by ImageName alone, so every row sharing an image name is
     * flagged at once.
     */
    private void updateIsSyncOutlet(List<OutletPicsTracking> list) {
        int i = 0;
        try {
            database.beginTransactionNonExclusive();
            for (int j = 0; j < list.size(); j++) {
                ContentValues values = new ContentValues();
                values.put("IsSync", "true");
                // As in updateLocation, update returns a row count and never -1, so this loop
                // always finishes without the break.
                long id = database.update("OutletPicsTracking",values,"ImageName = ?",
                        new String[]{String.valueOf(list.get(j).getImageName())});
                if(id == -1){
                    // The failure path logs code "SUDOL" and the success path logs "FUDOL", the
                    // reverse of the S/F prefixes used in the other steps.
                    insertLoc("SUDOL","Update IsSync Outlet that bai", "false");
                    showDialogErrorSync("Update IsSync Outlet");
                    break;
                }
                else{
                    i++;
                    Log.i("kqua", "Newly update OuletPicsTracking row id: " + id);
                }

            }
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            Toast.makeText(getActivity(),ex.getMessage(),Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        if(i == list.size()){
            insertLoc("FUDOL","Update IsSync Outlet thanh cong", "true");
            progress = 10;
            progressBar.setProgress(progress);
            txtProcess.setText(String.valueOf(progress) + " %");
            showDialog(progress);
            uploadImage();
        }
        else{
            return;
        }
    }

    /**
     * Uploads every file in DMS/ImagesSync in one request; the files are deleted only after that
     * request completes.
     */
    private void uploadImage(){
        // Reset before each upload; it is incremented in the callback and read nowhere else in
        // this class.
        count = 0;
        String dir = Environment.getExternalStorageDirectory().toString() + "/DMS/ImagesSync";
        Log.d("Files", "Path: " + dir);

        final File imgFile = new File(dir);
        final File files[];
        if(imgFile.exists()){
            // listFiles returns null when the path exists but is not a readable directory, and
            // files.length would then throw.
            files = imgFile.listFiles();
            // An empty folder, like a missing one, moves on to 12% with no network call.
            if(files.length == 0){
                progress = 12;
                progressBar.setProgress(progress);
                txtProcess.setText(String.valueOf(progress) + " %");
                showDialog(progress);
                getDisplayImage();
            }
            else{
                if(isOnline()){
                    HashMap<String,String> params = new HashMap<String,String>();
                    // Uses the field user, which is not the local user read by the earlier steps;
                    // the field must be set before this runs.
                    QueryAPI.getInstance().updateAvatar(files, new QueryAPI.ApiResponse<QueryAPI.ApiResult>() {
                        @Override
                        public void onCompletion(QueryAPI.ApiResult result) {
                            count++;
                            insertLoc("SULIM", "Upload Image thanh cong","true");
                            // All files are deleted on success, so a file added to the folder
                            // during the upload is deleted without being sent.
                            for(File file: files)
                            {
                                file.delete();
                            }
                            progress = 12;
                            progressBar.setProgress(progress);
                            txtProcess.setText(String.valueOf(progress) + " %");
                            showDialog(progress);
                            getDisplayImage();
                        }

                        @Override
                        public void onError(QueryAPI.ApiResult result) {
                            insertLoc("FULIM", "Upload Image that bai","false");
                            showDialogErrorSync("Upload Image Fail");
                        }
                    }, params, user.getUserCode());
                }
                else{
                    insertLoc("OFF", "Khong the ket noi internet","false");
                    showDialogErrorSync("No Internet to Upload Image");
                }
            }
        }
        else{
            progress = 12;
            progressBar.setProgress(progress);
            txtProcess.setText(String.valueOf(progress) + " %");
            showDialog(progress);
            getDisplayImage();
        }
    }

    /**
     * Reads the pending display-tracking rows and always hands them on to UploadDisplayTracking.
     */
    private void getDisplayImage() {
        try {
            displayTrackingList.clear();
            database.beginTransaction();
            Cursor cursor = database.rawQuery(getString(R.string.GetDisplayTracking), null);
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                String CpnyCode = cursor.getString(cursor.getColumnIndex("CpnyCode"));
                String UserCode = cursor.getString(cursor.getColumnIndex("UserCode"));
                String CustCode = cursor.getString(cursor.getColumnIndex("CustCode"));
                String VisitDate = cursor.getString(cursor.getColumnIndex("VisitDate"));
                String DisplayCode = cursor.getString(cursor.getColumnIndex("DisplayCode"));
                String ImageName = cursor.getString(cursor.getColumnIndex("ImageName"));
                String SessionTime = cursor.getString(cursor.getColumnIndex("SessionTime"));
                String Qty = cursor.getString(cursor.getColumnIndex("Qty"));
                String Note = cursor.getString(cursor.getColumnIndex("Note"));
                String DisplaySeqCode = cursor.getString(cursor.getColumnIndex("DisplaySeqCode"));
                String Status = cursor.getString(cursor.getColumnIndex("Status"));


                // The argument order differs from the column reading order; it must match the
                // DisplayTracking constructor, not the query.
                displayTrackingList.add(new DisplayTracking(CpnyCode, UserCode, CustCode, DisplayCode, Qty, Note, ImageName, SessionTime, Status, VisitDate, DisplaySeqCode));
            }
            database.setTransactionSuccessful();
            cursor.close();
        } catch (Exception ex) {
            Toast.makeText(getActivity(),ex.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        UploadDisplayTracking(displayTrackingList);
    }

    /**
     * First upload step in this part of the chain. With rows, it posts them and moves on only
     * after the server reports success and the IsSync update finishes. With an empty list, it
     * skips straight to POSM tracking at 14 %. If there is no active user, nothing is sent and the
     * chain stops here.
     */
    private void UploadDisplayTracking(final List<DisplayTracking> displaytrackinglist) {
        if (displaytrackinglist.size() != 0) {
            final User activeUser = SettingsMy.getActiveUser();
            if (activeUser != null) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // The version suffix tells the server which app build sent the batch.
                    jsonObject.put("CreatedScreen", "android_" + Utils.getVersion(getActivity()));
                    jsonObject.put("UserCode", activeUser.getUserCode());
                    JSONArray jsonArray = new JSONArray();
                    for (DisplayTracking displaytracking : displaytrackinglist) {
                        JSONObject objectProduct = new JSONObject();
                        objectProduct.put("CpnyCode", displaytracking.getCpnyCode());
                        objectProduct.put("SalesmanCode", displaytracking.getUserCode());
                        objectProduct.put("CustomerCode", displaytracking.getCustCode());
                        objectProduct.put("VisitDate", displaytracking.getVisitDate());
                        objectProduct.put("DisplayCode", displaytracking.getDisplayCode());
                        objectProduct.put("Image", displaytracking.getImageName());
                        // Mark and Status are fixed values here, not read from the row.
                        objectProduct.put("Mark",0);
                        objectProduct.put("CaptureTime", displaytracking.getSessionTime());
                        objectProduct.put("Note", displaytracking.getNote());
                        objectProduct.put("DisplaySeqCode", displaytracking.getDisplaySeqCode());
                        objectProduct.put("Status", "N");
                        objectProduct.put("Qty", displaytracking.getQty());

                        jsonArray.put(objectProduct);
                        // This puts the same array under the key again on every pass. The finished
                        // object holds one ListDisplayTracking array with every row. An empty list
                        // never reaches this loop.
                        jsonObject.put("ListDisplayTracking", jsonArray);
                    }

                    Log.d("kquaaa", jsonObject.toString());

                } catch (JSONException e) {
                    // A JSON build failure shows a toast and returns before any request is queued,
                    // so the chain stops without a log entry.
                    MsgUtils.showToast(getActivity(), MsgUtils.TOAST_TYPE_INTERNAL_ERROR, null, MsgUtils.ToastLength.SHORT);
                    return;
                }
                String url = String.format(EndPoints.INSERT_TABLE_DISPLAYTRACKING);
                JsonRequest jsonRequest = new JsonRequest(Request.Method.POST, url, jsonObject,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    // Success is read as a string and compared without regard to
                                    // case. A missing key throws JSONException, which is only
                                    // printed, so the chain stops without an error dialog.
                                    if (response.getString("Success").equalsIgnoreCase("false")) {
                                        String msg = response.getString("MessageCode");
                                        insertLoc("FULDT","Upload DisplayTracking sai du lieu","false");
                                        showDialogErrorSync("Upload DisplayTracking");
                                        MsgUtils.showToast(getActivity(), MsgUtils.TOAST_TYPE_MESSAGE, msg, MsgUtils.ToastLength.LONG);
                                    } else {
                                        insertLoc("SULDT","Upload DisplayTracking thanh cong","true");
                                        // Rows are marked as synced only after the server accepts
                                        // the batch, so a failed upload leaves them to be picked
                                        // up again next time.
                                        updateIsSyncOutletDisplayTracking(displaytrackinglist);
                                    }
                                } catch (JSONException ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        insertLoc("FULDT","Upload DisplayTracking that bai","false");
                        insertLoc("OFF", "Khong the ket noi internet", "false");
                        showDialogErrorSync("Upload DisplayTracking");
                        MsgUtils.logAndShowErrorMessage(getActivity(), error);
                    }
                }, getFragmentManager(), activeUser.getAccessToken());
                jsonRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
                jsonRequest.setShouldCache(false);
                MyApplication.getInstance().addToRequestQueue(jsonRequest, "product_requests");
            }
        }else{
            progress=14;
            progressBar.setProgress(progress);
            txtProcess.setText(String.valueOf(progress) + " %" );
            showDialog(progress);
            getPOSMTracking();
        }
    }
    /**
     * Marks each uploaded display tracking row as synced, matching on ImageName. A -1 result
     * pushes i past the end to stop the loop, so the count stays below the list size and the next
     * step never starts. setTransactionSuccessful still runs, so updates already made in the loop
     * are kept.
     */
    private void updateIsSyncOutletDisplayTracking(List<DisplayTracking> itemList) {
        int cout = 0;
        try {
            database.beginTransactionNonExclusive();
            for (int i = 0; i < itemList.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("IsSync", "true");
                long id = database.update("DisplayTracking", values, "ImageName = ?", new String[]{itemList.get(i).getImageName()});
                if (id == -1) {
                    insertLoc("SUDT","Update IsSync DisplayTracking that bai","false");
                    showDialogErrorSync("Update IsSync DisplayTracking");
                    // Setting i beyond the size ends the for loop on its next check.
                    i=itemList.size()+1;
                } else {
                    cout++;
                    Log.i("kqua","Newly update DisplayTracking row id: " + id);
                }
            }
            // Reached even after a failed row, because the early exit only stops the loop.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            // An exception skips setTransactionSuccessful, so endTransaction rolls back every
            // update made in this call.
            Toast.makeText(getActivity(),e.getMessage(),Toast.LENGTH_SHORT).show();
        }finally {
            database.endTransaction();
        }
        // This is true only when every row was updated, for example 5 of 5. It is also true for an
        // empty list, although the empty case is handled before this method is called.
        if(cout==itemList.size()){
            insertLoc("FUDDT","Update IsSync DisplayTracking thanh cong","true");
            progress=14;
            progressBar.setProgress(progress);
            txtProcess.setText(String.valueOf(progress) + " %" );
            showDialog(progress);
            getPOSMTracking();

        }
    }
    private void getPOSMTracking() {
        // Fields start as empty strings and are overwritten on each cursor row.
        String cpnycode = "", usercode= "", custcode= "", visitdate= "", productcode= "", imagename= "", sessitontime= "", status= "", qty = "", note = "",position="";
        try {
            posmTrackingList.clear();
            // The read runs inside a transaction that always ends in finally. If the query throws,
            // the cursor is not closed and the toast shows the message, but the upload is still
            // called with whatever rows were collected.
            database.beginTransaction();
            // The SQL text comes from a string resource, so changes to the selection belong there.
            String sql = String.format(getString(R.string.GetPOSMTracking));
            Cursor cursor = database.rawQuery(sql, null);
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                cpnycode = cursor.getString(cursor.getColumnIndex("CpnyCode"));
                usercode = cursor.getString(cursor.getColumnIndex("UserCode"));
                custcode = cursor.getString(cursor.getColumnIndex("CustCode"));
                visitdate = cursor.getString(cursor.getColumnIndex("VisitDate"));
                productcode = cursor.getString(cursor.getColumnIndex("ProductCode"));
                imagename = cursor.getString(cursor.getColumnIndex("ImageName"));
                sessitontime = cursor.getString(cursor.getColumnIndex("SessionTime"));
                qty = cursor.getString(cursor.getColumnIndex("Qty"));
                position = cursor.getString(cursor.getColumnIndex("Position"));
                note = cursor.getString(cursor.getColumnIndex("Description"));
                status = cursor.getString(cursor.getColumnIndex("Status"));
                // The constructor argument order (qty before image, visitdate last) differs from
                // the column read order, so keep it aligned with the POSMTracking constructor.
                posmTrackingList.add(new POSMTracking(cpnycode, usercode, custcode, productcode, qty, imagename, sessitontime, position, note, status,visitdate));
            }
            database.setTransactionSuccessful();
            cursor.close();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();

        }
        UploadMTracking(posmTrackingList);

    }
    /**
     * Same pattern as the display tracking upload. Empty goes straight to count stock at 16 %.
     * Success goes through updateIsSyncOutletPOSMTracking. Any failure stops the chain.
     */
    private void UploadMTracking(final List<POSMTracking> posmTrackings) {
        if (posmTrackings.size() != 0) {
            final User activeUser = SettingsMy.getActiveUser();
            if (activeUser != null) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("CreatedScreen", "android_" + Utils.getVersion(getActivity()));
                    jsonObject.put("UserCode", activeUser.getUserCode());
                    JSONArray jsonArray = new JSONArray();
                    for (POSMTracking outPut : posmTrackings) {
                        JSONObject objectProduct = new JSONObject();
                        objectProduct.put("CpnyCode", outPut.getCpnyCode());
                        objectProduct.put("SalesmanCode", outPut.getUserCode());
                        objectProduct.put("CustomerCode", outPut.getCustCode());
                        objectProduct.put("VisitDate", outPut.getVisitDate());
                        objectProduct.put("ProductCode", outPut.getProductCode());
                        objectProduct.put("Image", outPut.getImageName());
                        objectProduct.put("CaptureTime", outPut.getSessionTime());
                        objectProduct.put("Position", outPut.getPosition());
                        objectProduct.put("Description", outPut.getDescription());
                        objectProduct.put("Status", "N");
                        objectProduct.put("Qty", outPut.getQty());

                        jsonArray.put(objectProduct);
                        // This overwrites the key with the same growing array, so one
                        // ListPOSMTracking array results.
                        jsonObject.put("ListPOSMTracking", jsonArray);
                    }

                    Log.d("kquaaa", jsonObject.toString());

                } catch (JSONException e) {
                    MsgUtils.showToast(getActivity(), MsgUtils.TOAST_TYPE_INTERNAL_ERROR, null, MsgUtils.ToastLength.SHORT);
                    return;
                }
                String url = String.format(EndPoints.INSERT_TABLE_POSMTRACKING);
                JsonRequest jsonRequest = new JsonRequest(Request.Method.POST, url, jsonObject,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    if (response.getString("Success").equalsIgnoreCase("false")) {
                                        String msg = response.getString("MessageCode");
                                        insertLoc("FULPT","Upload POSMTracking sai du lieu","false");
                                        showDialogErrorSync("Upload POSMTracking");
                                        MsgUtils.showToast(getActivity(), MsgUtils.TOAST_TYPE_MESSAGE, msg, MsgUtils.ToastLength.LONG);
                                    } else {
                                        insertLoc("SULPT","Upload POSMTracking thanh cong","true");
                                        updateIsSyncOutletPOSMTracking(posmTrackings);
                                    }
                                } catch (JSONException ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        insertLoc("FULPT","Upload POSMTracking that bai","false");
                        insertLoc("OFF", "Khong the ket noi internet", "false");
                        showDialogErrorSync("Upload POSMTracking");
                        MsgUtils.logAndShowErrorMessage(getActivity(), error);
                    }
                }, getFragmentManager(), activeUser.getAccessToken());
                jsonRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
                jsonRequest.setShouldCache(false);
                MyApplication.getInstance().addToRequestQueue(jsonRequest, "product_requests");
            }
        } else {
            progress=16;
            progressBar.setProgress(progress);
            txtProcess.setText(String.valueOf(progress) + " %" );
            showDialog(progress);
            getCountStock();

        }
    }
    /**
     * Marks uploaded POSM rows by ImageName. This follows the same early exit and all-rows rule as
     * the display tracking update before it goes on at 16 %.
     */
    private void updateIsSyncOutletPOSMTracking(List<POSMTracking> itemList) {
        int cout = 0;
        try {
            database.beginTransactionNonExclusive();
            for (int i = 0; i < itemList.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("IsSync", "true");
                long id = database.update("POSMTracking", values, "ImageName = ?", new String[]{itemList.get(i).getImageName()});
                if (id == -1) {
                    insertLoc("SUDPT","Update IsSync POSMTracking that bai","false");
                    showDialogErrorSync("Update IsSync POSMTracking");
                    i=itemList.size()+1;
                } else {
                    cout++;
                    Log.i("kqua","Newly update POSMTracking row id: " + id);
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(),e.getMessage(),Toast.LENGTH_SHORT).show();
        }finally {
            database.endTransaction();
        }
        if(cout==itemList.size()){
            insertLoc("FUDPT","Update IsSync POSMTracking thanh cong","true");
            progress=16;
            progressBar.setProgress(progress);
            txtProcess.setText(String.valueOf(progress) + " %" );
            showDialog(progress);
            getCountStock();
        }
    }
    private void getCountStock() {
        // The c-prefixed fields hold the current cursor row for count stock.
        String ccpnycode = "", cusercode = "", ccustcode = "", cvisitdate = "", cproductcode = "", cqty = "", cnote = "", cstatus = "";
        try {
            outletCountStockList.clear();
            database.beginTransaction();
            // The query text lives in the GetCountStockToUpload string resource.
            String sql = getString(R.string.GetCountStockToUpload);
            Cursor cursor = database.rawQuery(sql, null);
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                ccpnycode = cursor.getString(cursor.getColumnIndex("CpnyCode"));
                cusercode = cursor.getString(cursor.getColumnIndex("UserCode"));
                ccustcode = cursor.getString(cursor.getColumnIndex("CustCode"));
                cproductcode = cursor.getString(cursor.getColumnIndex("ProductCode"));
                cvisitdate = cursor.getString(cursor.getColumnIndex("VisitDate"));
                cqty = cursor.getString(cursor.getColumnIndex("Qty"));
                cnote = cursor.getString(cursor.getColumnIndex("Note"));
                cstatus = cursor.getString(cursor.getColumnIndex("Status"));

                // The constructor takes custcode before usercode, which is the reverse of the read
                // order.
                outletCountStockList.add(new OutletCountStock(ccpnycode, ccustcode, cusercode, cproductcode, cqty, cnote, cstatus, cvisitdate));
            }
            database.setTransactionSuccessful();
            cursor.close();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();

        }
        UploadOuletCountStock(outletCountStockList);
    }
    /**
     * Posts count stock rows under ListOCS. Empty goes to loadTableCustomer at 18 %. Any failure
     * ends the chain after logging.
     */
    private void UploadOuletCountStock(final List<OutletCountStock> listOut) {
        if (listOut.size() != 0) {
            final User activeUser = SettingsMy.getActiveUser();
            if (activeUser != null) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("CreatedScreen", "android_" + Utils.getVersion(getActivity()));
                    jsonObject.put("UserCode", activeUser.getUserCode());
                    JSONArray jsonArray = new JSONArray();
                    for (OutletCountStock outPut : listOut) {
                        JSONObject objectProduct = new JSONObject();
                        objectProduct.put("CpnyCode", outPut.getCpnyCode());
                        objectProduct.put("SalesmanCode", outPut.getUserCode());
                        objectProduct.put("CustomerCode", outPut.getCustCode());
                        objectProduct.put("ProductCode", outPut.getProductCode());
                        objectProduct.put("VisitDate", outPut.getVisitDate());
                        objectProduct.put("Qty", outPut.getQty());
                        // Note is always sent empty, whatever was read from the row.
                        objectProduct.put("Note", "");
                        objectProduct.put("Status", outPut.getStatus());
                        jsonArray.put(objectProduct);
                        jsonObject.put("ListOCS", jsonArray);
                    }

                    Log.d("kquaaa", jsonObject.toString());

                } catch (JSONException e) {
                    MsgUtils.showToast(getActivity(), MsgUtils.TOAST_TYPE_INTERNAL_ERROR, null, MsgUtils.ToastLength.SHORT);
                    return;
                }
                String url = String.format(EndPoints.INSERT_OUTLET_COUNT_STOCK);
                JsonRequest jsonRequest = new JsonRequest(Request.Method.POST, url, jsonObject,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    if (response.getString("Success").equalsIgnoreCase("false")) {
                                        String msg = response.getString("MessageCode");
                                        insertLoc("FULOLCT","Upload OuletCountStock sai du lieu","false");
                                        showDialogErrorSync("Upload OuletCountStock");
                                        MsgUtils.showToast(getActivity(), MsgUtils.TOAST_TYPE_MESSAGE, msg, MsgUtils.ToastLength.LONG);
                                    } else {
                                        insertLoc("SULOLCT","Upload OuletCountStock thanh cong","true");
                                        startUpdateIssyncOuletCountStock(listOut);
                                    }
                                } catch (JSONException ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        insertLoc("FULOLCT","Upload OuletCountStock that bai","false");
                        insertLoc("OFF", "Khong the ket noi internet", "false");
                        showDialogErrorSync("Upload OuletCountStock");
                        MsgUtils.logAndShowErrorMessage(getActivity(), error);
                    }
                }, getFragmentManager(), activeUser.getAccessToken());
                jsonRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
                jsonRequest.setShouldCache(false);
                MyApplication.getInstance().addToRequestQueue(jsonRequest, "product_requests");
            }
        }else{
            progress=18;
            progressBar.setProgress(progress);
            txtProcess.setText(String.valueOf(progress) + " %" );
            showDialog(progress);
            loadTableCustomer();
        }
    }
    /**
     * Marks count stock rows by CustCode, so one update can cover every row for that customer, not
     * only the uploaded one. Rows shared by a customer are simply updated again for each list
     * entry.
     */
    private void startUpdateIssyncOuletCountStock(List<OutletCountStock> itemList) {
        int cout = 0;
        try {
            database.beginTransactionNonExclusive();
            for (int i = 0; i < itemList.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("IsSync", "true");
                // The where argument uses the customer code of each item in turn. Repeated codes
                // repeat the same update.
                long id = database.update("OutletCountStock", values, "CustCode = ?", new String[]{itemList.get(i).getCustCode()});
                if (id == -1) {
                    insertLoc("SUDOLCT","Update IsSync OutletCountStock that bai","false");
                    showDialogErrorSync("Update IsSync OutletCountStock");
                    i=itemList.size()+1;
                } else {
                    cout++;
                    Log.i("kqua","Newly update OutletCountStock row id: " + id);
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(),e.getMessage(),Toast.LENGTH_SHORT).show();
        }finally {
            database.endTransaction();
        }
        // The step goes on to loadTableCustomer at 18 % only when every row was counted.
        if(cout==itemList.size()){
            insertLoc("FUDOLCT","Update IsSync OuletCountStock thanh cong","true");
            progress=18;
            progressBar.setProgress(progress);
            txtProcess.setText(String.valueOf(progress) + " %" );
            showDialog(progress);
            loadTableCustomer();
        }
    }
    /**
     * Downloads the tax table without an access token. An empty or null list skips straight to
     * loadOrder at 56 % and leaves the local Tax table untouched. A non-empty list replaces it
     * through deleteTax and then insertTax.
     */
    private void loadTax() {
        String url = String.format(EndPoints.GET_TAX);
        GsonRequest<TaxResponse> jsonRequest = new GsonRequest<>(Request.Method.GET,
                url, null, TaxResponse.class, new Response.Listener<TaxResponse>() {
            @Override
            public void onResponse(TaxResponse response) {
                // Null and empty are handled the same way, so existing local tax rows survive an
                // empty reply.
                if (response.getList() == null || response.getList().size() <= 0) {
                    progress = 56;
                    txtProcess.setText(String.valueOf(progress) + " %" );
                    progressBar.setProgress(progress);
                    showDialog(progress);
                    loadOrder();
                } else {
                    insertLoc("SLT", "Load Tax thanh cong", "true");
                    // The old rows are deleted before the insert. If insertTax then fails, the
                    // table stays partly or fully empty.
                    deleteTax();
                    insertTax(response.getList());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                insertLoc("FLT", "Load Tax that bai", "false");
                insertLoc("OFF", "Khong the ket noi internet", "false");
                showDialogErrorSync("Load Tax");
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), null);
        jsonRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        jsonRequest.setShouldCache(false);
        // This request is queued under a different tag from the uploads, so cancelling one tag
        // does not cancel the other.
        MyApplication.getInstance().addToRequestQueue(jsonRequest, "main_activity_requests");
    }
    /**
     * Inserts each downloaded tax row. A -1 from insert ends the loop and stops the chain before
     * loadOrder. Rows inserted before the failure are still committed, because
     * setTransactionSuccessful runs after the loop.
     */
    private void insertTax(List<Tax> list) {
        int cout = 0;
        try {
            database.beginTransactionNonExclusive();
            for (int i = 0; i < list.size(); i++) {
                ContentValues contentValue = new ContentValues();
                contentValue.put("Code", list.get(i).getCode());
                contentValue.put("Descr", list.get(i).getDescr());
                contentValue.put("TaxCateCode", list.get(i).getTaxCateCode());
                contentValue.put("TaxRate", list.get(i).getTaxRate());
                contentValue.put("Type", list.get(i).getType());
                contentValue.put("ID", list.get(i).getId());
                contentValue.put("Status", list.get(i).getStatus());
                long id = database.insert("Tax", null, contentValue);
                if (id == -1) {
                    showDialogErrorSync("Insert Tax");
                    insertLoc("FIT","Insert Tax thất bại","false");
                    // Pushing i past the end stops the loop after the first failed insert.
                    i=list.size()+1;
                }else {
                    cout++;
                    Log.i("kqua","Newly inserted Tax row id: " + id);
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(),e.getMessage(),Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        // For example, 12 of 12 rows inserted goes on to loadOrder at 56 %, while 11 of 12 stops
        // after the error dialog.
        if(cout==list.size()){
            insertLoc("SIT","Insert Tax thành công","true");
            progress = 56;
            txtProcess.setText(String.valueOf(progress) + " %" );
            progressBar.setProgress(progress);
            showDialog(progress);
            loadOrder();
        }
    }

    /**
     * Last step of the chain. It runs after item sites, and its empty branch hands off to either
     * the order or the frequency step.
     */
    private void loadCustomerInfo() {

        String url = String.format(EndPoints.GET_CUSTOMER_INFO,user.getUserCode(), Utils.getCurrentDay());
        GsonRequest<CustomerInfoResponse> gsonObjRequest = new GsonRequest<CustomerInfoResponse>(
                Request.Method.GET, url, null, CustomerInfoResponse.class,
                new Response.Listener<CustomerInfoResponse>() {
                    @Override
                    public void onResponse(CustomerInfoResponse response) {
                        if (response.getList() != null && response.getList().size() > 0) {
                            insertLoc("SLIS", "Load CustomerInfo thanh cong", "true");
                            deleteCustomerInfo();
                            insertCustomerInfo(response.getList());
                        } else {
                            // An empty result still moves the chain forward, so sync continues
                            // even when the server has no customer info for the day.
                            progress = 98;
                            txtProcess.setText(String.valueOf(progress) + " %");
                            progressBar.setProgress(progress);
                            showDialog(progress);
                            // A user with a customer code stops at 98 and goes to the order step.
                            // Any other user goes to 99 and then frequency.
                            if (!user.getCustomerCode().equalsIgnoreCase("")) {
                                loadOrderSaleman();
                            } else {
                                progress = 99;
                                txtProcess.setText(String.valueOf(progress) + " %");
                                progressBar.setProgress(progress);
                                showDialog(progress);
                                loadFrequency();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request ends the chain at this step. It logs both a step failure and an
                // offline entry, and no later load is started.
                insertLoc("FLIS", "Load CustomerInfo that bai", "false");
                insertLoc("OFF", "Khong the ket noi internet", "false");
                showDialogErrorSync("Load CustomerInfo");
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), null);
        gsonObjRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        // Caching is turned off, so every sync gets current data instead of an earlier Volley
        // response.
        gsonObjRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(gsonObjRequest, "main_activity_requests");
    }

    /**
     * First step of the chain. Each step starts the next only from its own success or empty
     * branch, so the steps always run one after another.
     */
    private void loadSI_Cycle() {
        String url = String.format(EndPoints.GET_CYCLE);
        GsonRequest<CycleResponse> gsonObjRequest = new GsonRequest<CycleResponse>(
                Request.Method.GET, url, null, CycleResponse.class,
                new Response.Listener<CycleResponse>() {
                    @Override
                    public void onResponse(CycleResponse response) {
                        // A null or empty list skips both the delete and the insert, so the local
                        // table keeps its existing rows.
                        if (response.getList()!=null && response.getList().size() > 0) {
                            insertLoc("SLCL", "Load Cycle thanh cong", "true");
                            // The delete runs in its own transaction before the insert. If the
                            // insert then fails, the old rows are already gone.
                            deleteCycle();
                            insertCycle(response.getList());
                        } else {
                            progress = 90;
                            txtProcess.setText(String.valueOf(progress) + " %");
                            progressBar.setProgress(progress);
                            showDialog(progress);
                            loadSI_WeekCycle();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                insertLoc("FLCL", "Load Cycle that bai", "false");
                insertLoc("OFF", "Khong the ket noi internet", "false");
                showDialogErrorSync("Load Cycle");
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), null);
        gsonObjRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        gsonObjRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(gsonObjRequest, "main_activity_requests");
    }

    /**
     * Inserts every row inside one transaction and starts the week cycle step only if all rows
     * went in.
     */
    private void insertCycle(List<Cycle> cycles) {
        long id = 0;
        int i = 0;
        try {
            database.beginTransactionNonExclusive();

            for (int ind = 0; ind < cycles.size(); ind++) {
                ContentValues values = new ContentValues();
                values.put("Year", cycles.get(ind).getYear());
                values.put("Cycle", cycles.get(ind).getCycle());
                values.put("FromDate", cycles.get(ind).getFromDate());
                values.put("ToDate", cycles.get(ind).getToDate());
                values.put("ID", cycles.get(ind).getID());

                id = database.insert("SI_Cycle", null, values);
                // insert returns -1 on failure instead of throwing. The loop stops there, but the
                // transaction is still marked successful, so the rows inserted before it stay
                // committed.
                if (id == -1) {
                    showDialogErrorSync("Insert SI_Cycle");
                    insertLoc("FICL", "Insert SI_Cycle thất bại", "false");
                    break;
                }
                i++;
                Log.i("kqua","Newly inserted SI_Cycle row id: " + id);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        // The chain moves on only when the count matches the list size. For example, 12 cycles
        // with the 5th insert failing leaves i = 4, so the week cycle step never starts.
        if(i == cycles.size())
        {
            insertLoc("SICL", "Insert SI_Cycle thành công", "true");

            progress = 90;
            txtProcess.setText(String.valueOf(progress) + " %");
            progressBar.setProgress(progress);
            showDialog(progress);
            loadSI_WeekCycle();
        }
    }

    private void loadSI_WeekCycle() {
        String url = String.format(EndPoints.GET_WEEK_CYCLE);
        GsonRequest<WeekCycleResponse> gsonObjRequest = new GsonRequest<WeekCycleResponse>(
                Request.Method.GET, url, null, WeekCycleResponse.class,
                new Response.Listener<WeekCycleResponse>() {
                    @Override
                    public void onResponse(WeekCycleResponse response) {
                        // Empty or null data leaves SI_WeekCycle as it is and goes straight to the
                        // customer-no-order step at 92.
                        if (response.getList()!=null && response.getList().size() > 0) {
                            insertLoc("SLWCL", "Load SI_WeekCycle thanh cong", "true");
                            deleteWeekCycle();
                            insertWeekCycle(response.getList());
                        } else {
                            progress = 92;
                            txtProcess.setText(String.valueOf(progress) + " %");
                            progressBar.setProgress(progress);
                            showDialog(progress);
                            loadCustNoOrder();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                insertLoc("FLWCL", "Load SI_WeekCycle that bai", "false");
                insertLoc("OFF", "Khong the ket noi internet", "false");
                showDialogErrorSync("Load SI_WeekCycle");
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), null);
        gsonObjRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        gsonObjRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(gsonObjRequest, "main_activity_requests");
    }

    /**
     * Clears the whole table in its own transaction. Any failure is shown as a toast and the
     * caller goes on to insert anyway.
     */
    private void deleteWeekCycle() {
        try {
            database.beginTransactionNonExclusive();

            database.delete("SI_WeekCycle", null, null);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Same pattern as insertCycle, plus the Week column. All rows must be inserted for the chain
     * to reach the customer-no-order step.
     */
    private void insertWeekCycle(List<Cycle> cycles) {
        long id = 0;
        int i =0;
        try {
            database.beginTransactionNonExclusive();

            for (int ind = 0; ind < cycles.size(); ind++) {
                ContentValues values = new ContentValues();
                values.put("Year", cycles.get(ind).getYear());
                values.put("Cycle", cycles.get(ind).getCycle());
                values.put("Week", cycles.get(ind).getWeek());
                values.put("FromDate", cycles.get(ind).getFromDate());
                values.put("ToDate", cycles.get(ind).getToDate());
                values.put("ID", cycles.get(ind).getID());

                id = database.insert("SI_WeekCycle", null, values);
                if (id == -1) {
                    showDialogErrorSync("Insert SI_WeekCycle");
                    insertLoc("FICWL", "Insert SI_WeekCycle thất bại", "false");
                    break;
                }
                i++;

                Log.i("kqua","Newly inserted SI_WeekCycle row id: " + id);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }

            // If not every row went in, nothing further happens here. The error dialog was already
            // shown from inside the loop.
            if(i == cycles.size())
            {
                insertLoc("SICWL", "Insert SI_WeekCycle thành công", "true");

                progress = 92;
                txtProcess.setText(String.valueOf(progress) + " %");
                progressBar.setProgress(progress);
                showDialog(progress);
                loadCustNoOrder();
            }
    }

    private void loadCustNoOrder() {

        // The request is scoped to the user and the current day, and the server decides which
        // customers it returns.
        String url = String.format(EndPoints.GET_CUST_NO_ORDER,user.getUserCode(), Utils.getCurrentDay());
        GsonRequest<CustNoOrderResponse> gsonObjRequest = new GsonRequest<CustNoOrderResponse>(
                Request.Method.GET, url, null, CustNoOrderResponse.class,
                new Response.Listener<CustNoOrderResponse>() {
                    @Override
                    public void onResponse(CustNoOrderResponse response) {
                        if (response.getList()!=null && response.getList().size() > 0) {
                            insertLoc("SLCNO", "Load CustNoOrder thanh cong", "true");
                            deleteCustNoOrder();
                            insertCustNoOrder(response.getList());
                        } else {
                            progress = 94;
                            txtProcess.setText(String.valueOf(progress) + " %");
                            progressBar.setProgress(progress);
                            showDialog(progress);
                            loadRevenueSaleman();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                insertLoc("FLCNO", "Load CustNoOrder that bai", "false");
                insertLoc("OFF", "Khong the ket noi internet", "false");
                showDialogErrorSync("Load CustNoOrder");
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), null);
        gsonObjRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        gsonObjRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(gsonObjRequest, "main_activity_requests");
    }

    /**
     * The chain moves on to revenue only if every row is inserted.
     */
    private void insertCustNoOrder(List<CustNoOrder> cis) {
        long id = 0;
        int i = 0;
        try {
            database.beginTransactionNonExclusive();

            for (int ind = 0; ind < cis.size(); ind++) {
                ContentValues values = new ContentValues();
                values.put("CustCode", cis.get(ind).getCustCode());
                values.put("LastOrderDate", cis.get(ind).getLastOrderDate());
                values.put("NumOfDate", cis.get(ind).getNumOfDate());
                values.put("PercentDays", cis.get(ind).getPercentDays());
                values.put("Flag", cis.get(ind).getFlag());

                id = database.insert("CustNoOrder", null, values);
                if (id == -1) {
                    showDialogErrorSync("Insert CustNoOrder");
                    insertLoc("FICNO", "Insert CustNoOrder thất bại", "false");
                    break;
                }
                i++;
                Log.i("kqua","Newly inserted CustNoOrder row id: " + id);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        if(i == cis.size())
        {
            insertLoc("SICNO", "Insert CustNoOrder thành công", "true");
            progress = 94;
            txtProcess.setText(String.valueOf(progress) + " %");
            progressBar.setProgress(progress);
            showDialog(progress);
            loadRevenueSaleman();
        }
    }

    private void loadRevenueSaleman() {

        String url = String.format(EndPoints.GET_RENEVUE_SALESMAN, user.getUserCode(), Utils.getCurrentDay());
        GsonRequest<RevenuesSalesmanResponse> gsonObjRequest = new GsonRequest<RevenuesSalesmanResponse>(
                Request.Method.GET, url, null, RevenuesSalesmanResponse.class,
                new Response.Listener<RevenuesSalesmanResponse>() {
                    @Override
                    public void onResponse(RevenuesSalesmanResponse response) {
                        // This response holds a single object, not a list, so the check is for a
                        // null response or a null inner object.
                        if (response != null && response.getRevenuesSalesman()!=null) {
                            insertLoc("SLRVN", "Load RevenueSaleman thanh cong", "true");
                            deleteRevenueSaleman();
                            insertRevenueSaleman(response);
                        } else {
                            progress = 96;
                            txtProcess.setText(String.valueOf(progress) + " %");
                            progressBar.setProgress(progress);
                            showDialog(progress);
                            loadItemSite();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                insertLoc("FLRNV", "Load RevenueSaleman that bai", "false");
                insertLoc("OFF", "Khong the ket noi internet", "false");
                showDialogErrorSync("Load RevenueSaleman");
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), null);
        gsonObjRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        gsonObjRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(gsonObjRequest, "main_activity_requests");
    }

    /**
     * Writes one row. isSaved starts false, so an exception leaves the chain stopped without
     * showing the error dialog, only a toast.
     */
    private void insertRevenueSaleman(RevenuesSalesmanResponse rss) {
        boolean isSaved = false;
        try {
            database.beginTransactionNonExclusive();

                ContentValues values = new ContentValues();
                values.put("Salesman", rss.getRevenuesSalesman().getSalesman());
                values.put("Cycle", rss.getRevenuesSalesman().getCycle());
                values.put("Total", rss.getRevenuesSalesman().getTotal());

                long id = database.insert("RevenueSalesman", null, values);
                if (id == -1) {
                    showDialogErrorSync("Insert RevenueSalesman");
                    insertLoc("FIRNV", "Insert RevenueSalesman thất bại", "false");
                    isSaved = false;
                } else {
                    isSaved = true;
                    Log.i("kqua", "Newly inserted RevenueSalesman row id: " + id);
                }

            // This is reached even when the insert returned -1. No rows were written, so the
            // commit has no effect.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        if (isSaved) {
            insertLoc("SIRNV", "Insert RevenueSalesman thành công", "true");
            progress = 96;
            txtProcess.setText(String.valueOf(progress) + " %");
            progressBar.setProgress(progress);
            showDialog(progress);
            loadItemSite();
        }
    }

    private void loadItemSite() {

        String url = String.format(EndPoints.GET_ITEM_SITE, user.getUserCode(), Utils.getCurrentDay());
        GsonRequest<ItemSiteResponse> gsonObjRequest = new GsonRequest<ItemSiteResponse>(
                Request.Method.GET, url, null, ItemSiteResponse.class,
                new Response.Listener<ItemSiteResponse>() {
                    @Override
                    public void onResponse(ItemSiteResponse response) {
                        if (response != null && response.getList() != null && response.getList().size() > 0) {
                            // This uses the same log code as a successful customer info load, so
                            // entries from the two steps look alike.
                            insertLoc("SLIS", "Load ItemSite thanh cong", "true");
                            deleteItemSite();
                            insertItemSite(response.getList());
                        } else {
                            progress = 97;
                            txtProcess.setText(String.valueOf(progress) + " %");
                            progressBar.setProgress(progress);
                            showDialog(progress);
                            loadCustomerInfo();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // This uses the same log code as a failed customer info load.
                insertLoc("FLIS", "Load ItemSite that bai", "false");
                insertLoc("OFF", "Khong the ket noi internet", "false");
                showDialogErrorSync("Load ItemSite");
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), null);
        gsonObjRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        gsonObjRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(gsonObjRequest, "main_activity_requests");
    }

    /**
     * Unlike the other insert steps, this one continues when at least one row is inserted, not
     * only when all of them are.
     */
    private void insertItemSite(List<ItemSite> itemSites) {
        long id = 0;
        int i =0;
        try {
            database.beginTransactionNonExclusive();

            for (ItemSite itemSite : itemSites) {
                ContentValues values = new ContentValues();
                values.put("CpnyCode", itemSite.getCpnyCode());
                values.put("ProductCode", itemSite.getProductCode());
                // Integer.valueOf throws NumberFormatException for non-numeric text. That
                // exception is caught below, so the batch rolls back and the chain stops.
                values.put("QtyAvail", Integer.valueOf(itemSite.getQtyAvail()));

                id = database.insert("ItemSite", null, values);
                if (id == -1) {
                    showDialogErrorSync("Insert ItemSite");
                    insertLoc("FITS", "Insert ItemSite thất bại", "false");
                    break;
                }
                i++;
                Log.i("kqua","Newly inserted ItemSite row id: " + id);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }

        // A partial insert still advances the chain. With 50 items and the 30th failing, i = 29,
        // so customer info still loads at 97 even though the error dialog was shown.
        if (i>0) {
            insertLoc("SIIS", "Insert ItemSite thành công", "true");
            progress = 97;
            txtProcess.setText(String.valueOf(progress) + " %");
            progressBar.setProgress(progress);
            showDialog(progress);
            loadCustomerInfo();
        }
    }

    /**
     * Inserts all rows in one transaction, then moves the bar to 98 and picks the next step. If a
     * row insert returns -1 the loop stops, but the rows already written are still committed
     * because setTransactionSuccessful runs after the break.
     */
    private void insertCustomerInfo(List<CustomerInfo> customers) {
        int rows = 0;
        try {
            // A non-exclusive transaction lets other connections keep reading while these rows are
            // written.
            database.beginTransactionNonExclusive();
            for (CustomerInfo e : customers) {
                ContentValues cv = new ContentValues();
                cv.put("CustCode", e.getCustCode());
                cv.put("AVG_AMOUNT", e.getaVG_AMOUNT());
                cv.put("Amount_1", e.getAmount_1());
                cv.put("Amount_2", e.getAmount_2());
                cv.put("Amount_3", e.getAmount_3());
                cv.put("AmountTotal", e.getAmountTotal());
                cv.put("NumOfMonth", e.getNumOfMonth());
                cv.put("SKU", e.getsKU());
                cv.put("SUMCurrent", e.getsUMCurrent());
                long id = database.insert("CustomerInfo", null, cv);
                // insert returns -1 instead of throwing when SQLite rejects a row, so that case is
                // handled here and not in the catch.
                if (id == -1) {
                    showDialogErrorSync("Insert CustomerInfo");
                    insertLoc("FICI", "Insert CustomerInfo thất bại", "false");
                    // Leaves the loop; the transaction is still marked successful below, so
                    // earlier rows remain in the table.
                    break;
                }
                rows += 1;
                Log.i("kqua", "Newly inserted CustomerInfo row id: " + id);
            }
            database.setTransactionSuccessful();
        } catch (Exception er) {
            // An exception skips setTransactionSuccessful, so endTransaction rolls back every row
            // inserted in this call.
            Toast.makeText(getActivity(), er.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        // Advances only when at least one row went in. An empty list, a first-row failure or an
        // exception leaves the chain stopped here.
        if (rows > 0) {
            insertLoc("SICI", "Insert CustomerInfo thành công", "true");
            progress = 98;
            txtProcess.setText(String.valueOf(progress) + " %");
            progressBar.setProgress(progress);
            showDialog(progress);
            // An empty customer code skips OrderSalesman and jumps straight to 99. A null code
            // would throw here.
            if (!user.getCustomerCode().equalsIgnoreCase("")) {
                loadOrderSaleman();
            } else {
                progress = 99;
                txtProcess.setText(String.valueOf(progress) + " %");
                progressBar.setProgress(progress);
                showDialog(progress);
                loadFrequency();
            }
        }
    }

    /**
     * Fetches this user's orders for the customer code and replaces the local OrderSalesman table
     * with them.
     */
    private void loadOrderSaleman() {
        String url = String.format(EndPoints.GET_ORDER_SALEMAN, user.getUserCode(), user.getCustomerCode());
        final GsonRequest<OrderSalesmanResponse> loadOrderSaleman = new GsonRequest<>(Request.Method.GET, url, null, OrderSalesmanResponse.class, new Response.Listener<OrderSalesmanResponse>() {
            @Override
            public void onResponse(final OrderSalesmanResponse response) {
                // A non-empty reply clears the table before inserting. An empty reply clears it
                // too, then moves on to Frequency at 99 %. Either way, stale orders from an
                // earlier sync are not kept.
                if (response.getList() != null && response.getList().size() > 0) {
                    insertLoc("SLIS", "Load OrderSaleman thanh cong", "true");
                    deleteOrderSaleman();
                    insertOrderSaleman(response.getList());
                } else {
                    deleteOrderSaleman();
                    progress = 99;
                    txtProcess.setText(String.valueOf(progress) + " %");
                    progressBar.setProgress(progress);
                    showDialog(progress);
                    loadFrequency();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Records both a load failure and an offline marker for every network error,
                // without checking what the error actually was.
                insertLoc("FLIS", "Load OrderSaleman that bai", "false");
                insertLoc("OFF", "Khong the ket noi internet", "false");
                showDialogErrorSync("Load OrderSaleman");
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), null);
        // Caching is turned off so each sync reads fresh data from the server. The shared tag lets
        // callers cancel every request in this chain together.
        loadOrderSaleman.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        loadOrderSaleman.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(loadOrderSaleman, "main_activity_requests");
    }

    /**
     * Follows the same commit-on-break rule as insertCustomerInfo. Reaching 99 % and moving on to
     * Frequency needs at least one inserted row.
     */
    private void insertOrderSaleman(List<OrderSalesman> orders) {
        int rows = 0;
        try {
            database.beginTransactionNonExclusive();
            for (OrderSalesman e : orders) {
                ContentValues cv = new ContentValues();
                cv.put("ProductCode", e.getProductCode());
                cv.put("Qty", e.getQty());
                cv.put("QtyCS", e.getQtyCS());
                cv.put("QtyEA", e.getQtyEA());
                cv.put("OrderDate", e.getOrderDate());
                long id = database.insert("OrderSalesman", null, cv);
                if (id == -1) {
                    showDialogErrorSync("Insert OrderSalesman");
                    // Reuses the CustomerInfo status codes "FICI" and "SICI", so the log entry can
                    // only be told apart by its message text.
                    insertLoc("FICI", "Insert OrderSalesman thất bại", "false");
                    break;
                }
                rows += 1;

                Log.i("kqua", "Newly inserted OrderSalesman row id: " + id);
            }
            database.setTransactionSuccessful();
        } catch (Exception er) {
            Toast.makeText(getActivity(), er.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        if (rows > 0) {
            insertLoc("SICI", "Insert OrderSalesman thành công", "true");
            progress = 99;
            txtProcess.setText(String.valueOf(progress) + " %");
            progressBar.setProgress(progress);
            showDialog(progress);
            loadFrequency();
        }
    }

    /**
     * Formats the endpoint with an empty string as its only argument.
     */
    private void loadFrequency() {
        String url = String.format(EndPoints.GET_FREQUENCY, "");
        final GsonRequest<FrequencyResponse> loadFrequency = new GsonRequest<>(Request.Method.GET, url, null, FrequencyResponse.class, new Response.Listener<FrequencyResponse>() {

            @Override
            public void onResponse(final FrequencyResponse response) {
                // On an empty list the existing Frequency rows are kept rather than deleted, and
                // the chain skips ahead to KPI_Overview.
                if (response.getList() != null && response.getList().size() > 0) {
                    insertLoc("SLIS", "Load Frequency thanh cong", "true");
                    deleteFrequency();
                    insertFrequency(response.getList());
                } else {
                    loadKPI_Overview();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                insertLoc("FLIS", "Load Frequency that bai", "false");
                insertLoc("OFF", "Khong the ket noi internet", "false");
                showDialogErrorSync("Load Frequency");
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), null);
        loadFrequency.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        loadFrequency.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(loadFrequency, "main_activity_requests");
    }

    /**
     * The URL is keyed by user code and the current day. If the list is empty, old KPI_Overview
     * rows stay in place and the chain goes on to KPI_Report.
     */
    private void loadKPI_Overview() {
        String url;
        url = String.format(EndPoints.LOAD_KPI_OVERVIEW, user.getUserCode(), Utils.getCurrentDay());
        final GsonRequest<KPI_OverviewResponse> loadKPI_Overview = new GsonRequest<>(Request.Method.GET, url, null, KPI_OverviewResponse.class, new Response.Listener<KPI_OverviewResponse>() {
            @Override
            public void onResponse(final KPI_OverviewResponse response) {
                if (response.getList() != null && response.getList().size() > 0) {
                    insertLoc("SLIS", "Load KPI_Overview thanh cong", "true");
                    deleteKPI_Overview();
                    insertKPI_Overview(response.getList());
                } else {
                    loadKPI_Report();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                insertLoc("FLIS", "Load KPI_Overview that bai", "false");
                insertLoc("OFF", "Khong the ket noi internet", "false");
                showDialogErrorSync("Load KPI_Overview");
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), null);
        loadKPI_Overview.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        loadKPI_Overview.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(loadKPI_Overview, "main_activity_requests");
    }

    /**
     * Keyed the same way as KPI_Overview. If the list is empty, old rows stay and the chain goes
     * on to notices.
     */
    private void loadKPI_Report() {
        String url;
        url = String.format(EndPoints.LOAD_KPI_REPORT, user.getUserCode(), Utils.getCurrentDay());
        final GsonRequest<KPI_ReportResponse> loadKPI_Report = new GsonRequest<>(Request.Method.GET, url, null, KPI_ReportResponse.class, new Response.Listener<KPI_ReportResponse>() {
            @Override
            public void onResponse(final KPI_ReportResponse response) {
                if (response.getList() != null && response.getList().size() > 0) {
                    insertLoc("SLIS", "Load KPI_Report thanh cong", "true");
                    deleteKPI_Report();
                    insertKPI_Report(response.getList());
                } else {
                    getNotice();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                insertLoc("FLIS", "Load KPI_Report that bai", "false");
                insertLoc("OFF", "Khong the ket noi internet", "false");
                showDialogErrorSync("Load KPI_Report");
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), null);
        loadKPI_Report.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        loadKPI_Report.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(loadKPI_Report, "main_activity_requests");
    }

    /**
     * Unlike the other loads, a failure here writes no location entry and shows no sync error
     * dialog; it only logs and shows the message. The chain still stops, because loadDayOfWork is
     * never reached.
     */
    public void getNotice() {
        String url = String.format(EndPoints.NOTIFICATION, user.getUserCode(), Utils.getCurrentDay());
        final GsonRequest<NotificationResponse> gsonRequest = new GsonRequest<>(Request.Method.GET, url,
                null, NotificationResponse.class, new Response.Listener<NotificationResponse>() {
            @Override
            public void onResponse(final NotificationResponse response) {
                // Checks the notification list for null as well as for being empty before
                // inserting.
                if (response.getNotifications() != null && response.getNotifications().size() > 0) {
                    insertNotice(response.getNotifications());
                } else {
                    loadDayOfWork();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), null);
        gsonRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        gsonRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(gsonRequest, "main_activity_requests");
    }

    /**
     * Appends notices without deleting the table first, so running the sync again can add the same
     * notices a second time.
     */
    private void insertNotice(List<Notification> entry) {
        try {
            database.beginTransactionNonExclusive();
            for (int i = 0; i < entry.size(); i++) {
                ContentValues cv = new ContentValues();
                cv.put("Code", entry.get(i).getCode());
                cv.put("Descr", entry.get(i).getDescr());
                cv.put("BriefDescr", entry.get(i).getNotification());
                cv.put("TotalDescr", entry.get(i).getTotalDescr());
                cv.put("FromDate", entry.get(i).getFromDate());
                cv.put("ToDate", entry.get(i).getToDate());
                cv.put("CreatedTime", entry.get(i).getCreatedTime());
                // Every new notice starts as active and unread.
                cv.put("Status", "AC");
                cv.put("IsRead", "false");
                long id = database.insert("Notice", null, cv);
                // A failed insert is skipped silently, and loadDayOfWork runs even after an
                // exception, so notices never block the end of the chain.
                if (id != -1) {
                    Log.i("kqua", "Newly inserted Notice row id: " + id);
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception er) {
            Toast.makeText(getActivity(), er.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        loadDayOfWork();
    }

    /**
     * Loads a single item rather than a list. A null item skips the delete and insert but still
     * sets progress to 100.
     */
    private void loadDayOfWork() {
        String url;
        url = String.format(EndPoints.LOAD_DAYOFWORK, Utils.getCurrentDay());
        final GsonRequest<DayOfWorkResponse> loadDayOfWork = new GsonRequest<>(Request.Method.GET, url, null, DayOfWorkResponse.class, new Response.Listener<DayOfWorkResponse>() {
            @Override
            public void onResponse(final DayOfWorkResponse response) {
                if (response.getItem() != null) {
                    insertLoc("SLIS", "Load DayOfWork thanh cong", "true");
                    deleteDayOfWork();
                    insertDayOfWork(response.getItem());
                } else {
                    progress = 100;
                    txtProcess.setText(String.valueOf(progress) + " %");
                    progressBar.setProgress(progress);
                    showDialog(progress);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                insertLoc("FLIS", "Load DayOfWork that bai", "false");
                insertLoc("OFF", "Khong the ket noi internet", "false");
                showDialogErrorSync("Load DayOfWork");
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), null);
        loadDayOfWork.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        loadDayOfWork.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(loadDayOfWork, "main_activity_requests");
    }

    /**
     * Writes one row stamped with today's date. Progress reaches 100 only if that insert succeeds;
     * a -1 result shows the error and stops at 99.
     */
    private void insertDayOfWork(DayOfWork dayOfWork) {
        int rows = 0;
        try {
            database.beginTransactionNonExclusive();
            ContentValues cv = new ContentValues();
            cv.put("DayOfWork", dayOfWork.getDayOfWork());
            cv.put("DayOfCurrent", dayOfWork.getDayOfCurrent());
            cv.put("Process", dayOfWork.getProcess());
            cv.put("CurrentDay", Utils.getCurrentDay());
            long id = database.insert("DayOfWork", null, cv);
            if (id != -1) {
                rows += 1;
                Log.i("kqua", "Newly inserted DayOfWork row id: " + id);
            } else {
                showDialogErrorSync("Insert DayOfWork");
                insertLoc("FICI", "Insert DayOfWork thất bại", "false");
            }
            database.setTransactionSuccessful();
        } catch (Exception er) {
            Toast.makeText(getActivity(), er.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        if (rows > 0) {
            insertLoc("SICI", "Insert DayOfWork thành công", "true");
            progress = 100;
            txtProcess.setText(String.valueOf(progress) + " %");
            progressBar.setProgress(progress);
            showDialog(progress);
        }
    }

    /**
     * Clears the whole table. An exception rolls back the delete, but the insert that follows
     * still runs.
     */
    private void deleteDayOfWork() {
        try {
            database.beginTransactionNonExclusive();
            database.delete("DayOfWork", null, null);
            database.setTransactionSuccessful();
        } catch (Exception er) {
            Toast.makeText(getActivity(), er.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    private void insertKPI_Report(List<KPI_Report> report) {
        int rows = 0;
        try {
            database.beginTransactionNonExclusive();
            for (KPI_Report e : report) {
                ContentValues cv = new ContentValues();
                cv.put("KPICode", e.getKpiCode());
                cv.put("Descr", e.getDescr());
                cv.put("SortNbr", e.getSortNbr());
                cv.put("Target", e.getTarget());
                cv.put("Process", e.getProcess());
                cv.put("CurrentDay", Utils.getCurrentDay());
                long id = database.insert("KPI_Report", null, cv);
                if (id == -1) {
                    showDialogErrorSync("Insert KPI_Report");
                    insertLoc("FICI", "Insert KPI_Report thất bại", "false");
                    break;
                }
                rows += 1;
                Log.i("kqua", "Newly inserted KPI_Report row id: " + id);
            }
            database.setTransactionSuccessful();
        } catch (Exception er) {
            Toast.makeText(getActivity(), er.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        if (rows > 0) {
            insertLoc("SICI", "Insert KPI_Report thành công", "true");
            getNotice();
        }
    }

    private void insertKPI_Overview(List<KPI_Overview> overview) {
        int rows = 0;
        try {
            database.beginTransactionNonExclusive();
            for (KPI_Overview e : overview) {
                ContentValues cv = new ContentValues();
                cv.put("KPICode", e.getKpiCode());
                cv.put("Descr", e.getDescr());
                cv.put("SortNbr", e.getSortNbr());
                cv.put("Target", e.getTarget());
                cv.put("Process_Today", e.getProcessToday());
                cv.put("Process_Month", e.getProcessMonth());
                cv.put("Remain", e.getRemain());
                cv.put("Percent", e.getPercent());
                cv.put("CurrentDay", Utils.getCurrentDay());
                long id = database.insert("KPI_Overview", null, cv);
                if (id == -1) {
                    showDialogErrorSync("Insert KPI_Overview");
                    insertLoc("FICI", "Insert KPI_Overview thất bại", "false");
                    break;
                }
                rows += 1;
                Log.i("kqua", "Newly inserted KPI_Overview row id: " + id);
            }
            database.setTransactionSuccessful();
        } catch (Exception er) {
            Toast.makeText(getActivity(), er.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        if (rows > 0) {
            insertLoc("SICI", "Insert KPI_Overview thành công", "true");
            loadKPI_Report();
        }
    }

    private void deleteKPI_Overview() {
        try {
            database.beginTransactionNonExclusive();
            database.delete("KPI_Overview", null, null);
            database.setTransactionSuccessful();
        } catch (Exception er) {
            Toast.makeText(getActivity(), er.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    private void deleteKPI_Report() {
        try {
            database.beginTransactionNonExclusive();
            database.delete("KPI_Report", null, null);
            database.setTransactionSuccessful();
        } catch (Exception er) {
            Toast.makeText(getActivity(), er.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * A general form of the single-table deletes above; the rest of this class does not call it.
     */
    private void deleteTable(String table) {
        try {
            database.beginTransactionNonExclusive();
            database.delete(table, null, null);
            database.setTransactionSuccessful();
        } catch (Exception er) {
            Toast.makeText(getActivity(), er.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Frequency does not store a current-day column, unlike the KPI tables. At least one inserted
     * row is required before KPI_Overview starts.
     */
    private void insertFrequency(List<Frequency> frequency) {
        int rows = 0;
        try {
            database.beginTransactionNonExclusive();
            for (Frequency e : frequency) {
                ContentValues cv = new ContentValues();
                cv.put("Code", e.getCode());
                cv.put("Descr", e.getDescr());
                cv.put("Frequency", e.getFrequency());

                long id = database.insert("Frequency", null, cv);
                if (id == -1) {
                    showDialogErrorSync("Insert Frequency");
                    insertLoc("FICI", "Insert Frequency thất bại", "false");
                    break;
                }
                rows += 1;
                Log.i("kqua", "Newly inserted Frequency row id: " + id);
            }
            database.setTransactionSuccessful();
        } catch (Exception er) {
            Toast.makeText(getActivity(), er.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        if (rows > 0) {
            insertLoc("SICI", "Insert Frequency thành công", "true");
            loadKPI_Overview();
        }
    }

    /**
     * Clears every row of the table in its own transaction. An exception is only toasted, and
     * endTransaction then rolls back, so the table keeps its rows. The other delete helpers follow
     * the same rule.
     */
    private void deleteFrequency() {
        try {
            database.beginTransactionNonExclusive();
            database.delete("Frequency", null, null);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    private void deleteOrderSaleman() {
        try {
            database.beginTransactionNonExclusive();
            database.delete("OrderSalesman", null, null);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    private void deleteCustomerInfo() {
        try {
            database.beginTransactionNonExclusive();
            database.delete("CustomerInfo", null, null);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    private void deleteItemSite() {
        try {
            database.beginTransactionNonExclusive();
            database.delete("ItemSite", null, null);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    private void deleteRevenueSaleman() {
        try {
            database.beginTransactionNonExclusive();
            database.delete("RevenueSalesman", null, null);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    private void deleteCustNoOrder() {
        try {
            database.beginTransactionNonExclusive();
            database.delete("CustNoOrder", null, null);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Loads the pending orders with the query stored as a string resource, then hands them to
     * uploadOrder. The list is cleared first, so repeated runs do not send the same orders twice.
     */
    private void getOrder() {
        try {
            listOrder.clear();
            database.beginTransactionNonExclusive();
            String str = getString(R.string.GetOrderToUpload);
            Cursor c = database.rawQuery(str, null);
            // Rows are read by position from 0 to getCount()-1. Every column is read as a string,
            // whatever its stored type.
            for (int i = 0; i < c.getCount(); i++) {
                c.moveToPosition(i);
                CartItem item = new CartItem();
                item.setCpnyCode(c.getString(c.getColumnIndex("CpnyCode")));
                item.setCode(c.getString(c.getColumnIndex("Code")));
                String BackOrderCode = c.getString(c.getColumnIndex("BackOrderCode"));
                item.setBackOrderCode(BackOrderCode);
                item.setNote(c.getString(c.getColumnIndex("Note")));
                item.setStatus(c.getString(c.getColumnIndex("Status")));
                item.setReasonCode(c.getString(c.getColumnIndex("ReasonCode")));
                item.setContractCode(c.getString(c.getColumnIndex("ContractCode")));
                item.setGroupDisc(c.getString(c.getColumnIndex("GroupDisc")));
                item.setCycleNbr(c.getString(c.getColumnIndex("CycleNbr")));
                item.setCashier(c.getString(c.getColumnIndex("Cashier")));
                item.setLineDisc(c.getString(c.getColumnIndex("LineDisc")));
                item.setSalesman(c.getString(c.getColumnIndex("Salesman")));
                item.setReturnDate(c.getString(c.getColumnIndex("ReturnDate")));
                item.setBillDate(c.getString(c.getColumnIndex("BillDate")));
                item.setShipDate(c.getString(c.getColumnIndex("ShipDate")));
                item.setOrderDate(c.getString(c.getColumnIndex("OrderDate")));
                item.setDocDiscSeq(c.getString(c.getColumnIndex("DocDiscSeq")));
                item.setDocDiscID(c.getString(c.getColumnIndex("DocDiscID")));
                item.setDocDisc(c.getString(c.getColumnIndex("DocDisc")));
                item.setDocdiscManual(c.getString(c.getColumnIndex("DocDiscManual")));
                item.setDocdiscPercentManual(c.getString(c.getColumnIndex("DocDiscPercentManual")));
                item.setDocDiscPercent(c.getString(c.getColumnIndex("DocDiscPercent")));
                item.setShippingFee(c.getString(c.getColumnIndex("ShippingFee")));
                item.setOrigAmt(c.getString(c.getColumnIndex("OrigAmt")));
                item.setTxbAmt(c.getString(c.getColumnIndex("TxbAmt")));
                item.setTaxAmt(c.getString(c.getColumnIndex("TaxAmt")));
                item.setAmount(c.getString(c.getColumnIndex("Amount")));
                item.setTotalQty(c.getString(c.getColumnIndex("TotalQty")));
                item.setTotalQtyBottle(c.getString(c.getColumnIndex("TotalQtyBottle")));
                item.setCustCode(c.getString(c.getColumnIndex("CustCode")));
                item.setType(c.getString(c.getColumnIndex("Type")));
                item.setTranType(c.getString(c.getColumnIndex("TranType")));
                item.setSiteCode(c.getString(c.getColumnIndex("SiteCode")));
                item.setTotalDisc(c.getString(c.getColumnIndex("TotalDisc")));
                listOrder.add(item);
            }
            // The cursor is closed only on the success path. If a column lookup throws, the catch
            // skips this line.
            database.setTransactionSuccessful();
            c.close();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
        } finally {
            database.endTransaction();
        }
        // This runs after the finally block, so the upload step is reached even when the query
        // threw. In that case it gets whatever listOrder held after the clear, which may be an
        // empty list.
        uploadOrder(listOrder);
    }

    /**
     * Posts every pending order in one request under listOrder, together with the app version and
     * the user code. Nothing is sent when there is no active user, and the chain stops silently in
     * that case.
     */
    private void uploadOrder(final List<CartItem> list) {
        if (list.size() > 0) {
            User user = SettingsMy.getActiveUser();
            if (user != null) {
                JSONObject parent = new JSONObject();
                try {
                    parent.put("CreatedScreen", "android_" + Utils.getVersion(getActivity()));
                    parent.put("UserCode", user.getUserCode());

                    JSONArray ja = new JSONArray();
                    for (CartItem item : list) {

                        JSONObject jo = new JSONObject();
                        jo.put("Code", item.getCode());
                        jo.put("CpnyCode", item.getCpnyCode());
                        jo.put("CodeRef", "");
                        jo.put("BackOrderCode", "");
                        jo.put("INBatNbr", "");
                        jo.put("CountPrint", "");
                        jo.put("TranType", item.getTranType());
                        jo.put("Type", item.getType());
                        jo.put("CustCode", item.getCustCode());
                        jo.put("TotalQty", item.getTotalQty());
                        jo.put("TotalQtyBottle", item.getTotalQtyBottle());
                        // TotalValue and ShippingFee are always sent as 0, whatever the local row
                        // holds. BillDate and ReturnDate are set to the current day at upload
                        // time.
                        jo.put("TotalValue", 0);
                        jo.put("TotalDisc", item.getTotalDisc());
                        jo.put("Amount", item.getAmount());
                        jo.put("TaxAmt", item.getTaxAmt());
                        jo.put("TxbAmt", item.getTxbAmt());
                        jo.put("OrigAmt", item.getOrigAmt());
                        jo.put("Amount", item.getAmount());
                        jo.put("ShippingFee", 0);
                        jo.put("DocDiscPercent", item.getDocDiscPercent());
                        jo.put("DocDiscPercentManual", item.getDocdiscPercentManual());
                        jo.put("DocDiscManual", item.getDocdiscManual());
                        jo.put("DocDisc", item.getDocDisc());
                        jo.put("GroupDisc", item.getGroupDisc());
                        jo.put("LineDisc", item.getLineDisc());
                        jo.put("OrderDate", item.getOrderDate());
                        jo.put("ShipDate", item.getShipDate());
                        jo.put("BillDate", Utils.getDay());
                        jo.put("ReturnDate", Utils.getDay());
                        jo.put("Salesman", item.getSalesman());
                        jo.put("Shipman", "");
                        jo.put("Cashier", item.getCashier());
                        jo.put("Status", item.getStatus());
                        jo.put("UserAddressID", "");
                        jo.put("Note", item.getNote());
                        // A null SiteCode is sent as an empty string, so the key is always present
                        // in the payload.
                        if (item.getSiteCode() == null) {
                            jo.put("SiteCode", "");
                        } else {
                            jo.put("SiteCode", item.getSiteCode());
                        }
                        jo.put("PaymentMethodCode", "");
                        jo.put("ShippingCpnyCode", "");
                        jo.put("CycleNbr", item.getCycleNbr());
                        jo.put("ContractCode", item.getContractCode());
                        jo.put("ReasonCode", item.getReasonCode());
                        ja.put(jo);
                    }
                    parent.put("listOrder", ja);
                    Log.d("kquaaa", parent.toString());
                } catch (JSONException e) {
                    MsgUtils.showToast(getActivity(), MsgUtils.TOAST_TYPE_INTERNAL_ERROR, null, MsgUtils.ToastLength.SHORT);
                    return;
                }
                final JsonRequest request;
                // String.format without arguments returns the endpoint unchanged, unless the
                // endpoint holds % sequences.
                String UPLOAD_ORDER_url = String.format(EndPoints.UPLOAD_ORDER);
                request = new JsonRequest(Request.Method.POST, UPLOAD_ORDER_url, parent, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String success = response.getString("Success");
                            // The server's Success field is compared as a string,
                            // case-insensitively. Only "false" counts as rejection, so any other
                            // value is taken as success and the rows are flagged IsSync.
                            if (success.equalsIgnoreCase("false")) {
                                // MessageCode is read before the error handling. If the field is
                                // absent, the JSONException skips the dialog and the logging
                                // entirely.
                                String message = response.getString("MessageCode");
                                showDialogErrorSync("Upload Order");
                                insertLoc("FULO1", "Sai du lieu", "false");
                                MsgUtils.showToast(getActivity(), MsgUtils.TOAST_TYPE_MESSAGE, message, MsgUtils.ToastLength.LONG);
                            } else {
                                insertLoc("SULO", "Upload Order thành công", "true");
                                // The progress value is a fixed checkpoint for this stage of the
                                // chain, not a computed percentage. The order upload reports 4 and
                                // the detail upload reports 6.
                                progress = 4;
                                txtProcess.setText(String.valueOf(progress) + " %");
                                progressBar.setProgress(progress);
                                showDialog(progress);
                                updateIsSyncOrder(list);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A transport failure logs two entries: an offline marker and a
                        // step-specific failure code. The rows stay unflagged, so they will be
                        // selected again on the next run.
                        showDialogErrorSync("Upload Order");
                        insertLoc("OFF", "Không thể kết nối internet", "false");
                        insertLoc("FULO", "Upload Order that bai", "false");
                        MsgUtils.logAndShowErrorMessage(getActivity(), error);
                    }
                }, getFragmentManager(), user.getAccessToken());
                // Caching is off because each POST carries new data. A cached response could
                // report success for an upload that never reached the server.
                request.setRetryPolicy(MyApplication.getDefaultRetryPolice());
                request.setShouldCache(false);
                // The request goes onto the application-wide Volley queue under a shared tag. The
                // callbacks therefore run later on the main thread, after this method has
                // returned.
                MyApplication.getInstance().addToRequestQueue(request, "product_requests");
            }
        } else {
            // With no pending orders, this jumps straight to the order-detail step. It skips the
            // upload and the IsSync update but still sets progress to 4, so the bar matches the
            // path taken when orders do exist.
            progress = 4;
            txtProcess.setText(String.valueOf(progress) + " %");
            progressBar.setProgress(progress);
            showDialog(progress);
            getOrderDetail();
        }
    }

    /**
     * Flags uploaded detail rows as synced. Only a full pass continues the chain to location
     * tracking.
     */
    private void updateIsSyncOrderDetail(List<CartItemDetail> list) {
        int i = 0;
        try {
            database.beginTransactionNonExclusive();

            // Every detail row with the same Code is flagged in one transaction. The loop stops at
            // the first update that returns -1, which leaves i short of list.size().
            for (i = 0; i < list.size(); i++) {
                ContentValues cv = new ContentValues();
                cv.put("IsSync", "true");
                long rowid;
                rowid = database.update("OrderDetail", cv, "Code = ?", new String[]{list.get(i).getCode()});
                if (rowid == -1) {
                    insertLoc("FUDO", "Update IsSync OrderDetail that bai", "false");
                    showDialogErrorSync("Update IsSync OrderDetail");
                    break;
                }
                Log.i("kqua", "Newly update OrderDetail row id: " + rowid);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        // The counter equals the list size only when the loop ran to the end without a break, so
        // the next sync step (location tracking) starts only if no row update reported -1. An
        // empty list also passes, because the loop never runs and i stays 0.
        if (i == list.size()) {
            insertLoc("FUDO", "Update IsSync OrderDetail thanh cong", "true");
            progressBar.setProgress(progress);
            txtProcess.setText(String.valueOf(progress) + " %");
            showDialog(progress);
            getDataLocationTracking();
        }
    }

    /**
     * Marks uploaded orders as synced so the upload query will not pick them up again. A full pass
     * continues with order details.
     */
    private void updateIsSyncOrder(List<CartItem> list) {
        int i = 0;
        try {
            database.beginTransactionNonExclusive();
            // The table name is bracketed because Order is an SQL keyword, and the bare name would
            // not parse. Each uploaded order is flagged IsSync by its Code inside one transaction.
            for (i = 0; i < list.size(); i++) {
                ContentValues cv = new ContentValues();
                cv.put("IsSync", "true");
                long rowid;
                rowid = database.update("[Order]", cv, "Code = ?", new String[]{list.get(i).getCode()});
                if (rowid == -1) {
                    insertLoc("FUDO", "Update IsSync Order that bai", "false");
                    showDialogErrorSync("Update IsSync Order");
                    break;
                }
                Log.i("kqua", "Newly update Order row id: " + rowid);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        // As in the detail version, i reaches list.size() only when no update reported -1. Only
        // then does the chain move on to order details. After a break, the sync halts here with
        // the error dialog already shown.
        if (i == list.size()) {
            insertLoc("FUDO", "Update IsSync Order thanh cong", "true");
            progressBar.setProgress(progress);
            txtProcess.setText(String.valueOf(progress) + " %");
            showDialog(progress);
            getOrderDetail();
        }
    }

    /**
     * Same structure as uploadOrder, but for detail lines under listOrderDetail. On success it
     * flags the details and moves on to location tracking.
     */
    private void uploadOrderDetail(final List<CartItemDetail> list) {
        if (list.size() > 0) {
            User user = SettingsMy.getActiveUser();
            if (user != null) {
                JSONObject parent = new JSONObject();

                try {
                    parent.put("CreatedScreen", "android_" + Utils.getVersion(getActivity()));
                    parent.put("UserCode", user.getUserCode());
                    JSONArray ja = new JSONArray();
                    for (CartItemDetail item : list) {
                        JSONObject jo = new JSONObject();
                        jo.put("Code", item.getCode());
                        jo.put("OrderCode", item.getOrderCode());
                        jo.put("CpnyCode", item.getCpnyCode());
                        jo.put("ProductCode", item.getProductCode());
                        jo.put("ProductType", item.getProductType());
                        jo.put("ParentProductCode", item.getParentProductCode());
                        jo.put("Qty", item.getQty());
                        jo.put("QtyCS", item.getQtyBox());
                        jo.put("QtyEA", item.getQtyOdd());
                        jo.put("Unit", item.getUnit());
                        jo.put("UnitRate", item.getUnitRate());
                        jo.put("UnitMullDiv", item.getUnitMuldiv());
                        jo.put("Price", item.getPrice());
                        jo.put("PriceManual", item.getPriceManual());
                        jo.put("TaxAmt", item.getTaxAmt());
                        jo.put("TxbAmt", item.getTxbAmt());
                        jo.put("OrigAmt", item.getOrigAmt());
                        jo.put("Amount", item.getAmount());
                        jo.put("FreeItem", item.getFreeItem());
                        jo.put("TaxID", item.getTaxID());
                        // As with orders, a null SiteCode becomes an empty string.
                        if (item.getSiteCode() == null) {
                            jo.put("SiteCode", "");
                        } else {
                            jo.put("SiteCode", item.getSiteCode());
                        }
                        jo.put("WhseLoc", item.getWhseLoc());
                        jo.put("DiscID", item.getDiscID());
                        jo.put("DiscSeq", item.getDiscSeq());
                        jo.put("LineDisc", item.getLineDisc());
                        jo.put("LineDiscPercent", item.getLineDiscPercent());
                        jo.put("LineDiscManual", item.getLineDiscManual());
                        jo.put("LineDiscManualAuto", item.getLineDisc());
                        jo.put("LineDiscPercentManual", item.getLineDiscPercentManual());
                        jo.put("GroupDiscID", item.getGroupDiscID());
                        jo.put("GroupDisc", item.getGroupDisc());
                        jo.put("GroupDiscSeq", item.getGroupDiscSeq());
                        jo.put("GroupDiscManual", item.getGroupDiscManual());
                        jo.put("GroupDiscPercent", item.getGroupDiscPercent());
                        jo.put("GroupDiscPercentManual", item.getGroupDiscPercent());
                        jo.put("Note", item.getNote());
                        jo.put("DocDisc", item.getDocDisc());
                        jo.put("DocDiscManual", item.getDocDisc());
                        jo.put("DocDiscPercent", item.getDocDiscPercent());
                        jo.put("DocDiscID", item.getDocDiscID());
                        jo.put("DocDiscSeq", item.getDocDiscSeqID());
                        jo.put("BottleCode", item.getBottleCode());
                        jo.put("PalletCode", item.getPalletCode());
                        jo.put("Status", item.getStatus());
                        ja.put(jo);
                    }
                    parent.put("listOrderDetail", ja);
                    Log.d("kquaaa", parent.toString());
                } catch (JSONException e) {
                    MsgUtils.showToast(getActivity(), MsgUtils.TOAST_TYPE_INTERNAL_ERROR, null, MsgUtils.ToastLength.SHORT);
                    return;
                }
                final JsonRequest request;
                String UPLOAD_ORDER_DETAIL_url = String.format(EndPoints.UPLOAD_ORDER_DETAIL);
                request = new JsonRequest(Request.Method.POST, UPLOAD_ORDER_DETAIL_url, parent, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String success = response.getString("Success");
                            if (success.equalsIgnoreCase("false")) {
                                String message = response.getString("MessageCode");
                                showDialogErrorSync("Upload OrderDetail");
                                insertLoc("FULOD", "Sai du lieu", "false");
                                MsgUtils.showToast(getActivity(), MsgUtils.TOAST_TYPE_MESSAGE, message, MsgUtils.ToastLength.LONG);
                            } else {
                                insertLoc("SULOD", "Upload OrderDetail thành công", "true");
                                // This is the checkpoint after a successful detail upload.
                                // updateIsSyncOrderDetail redisplays the same value before moving
                                // on to location tracking.
                                progress = 6;
                                txtProcess.setText(String.valueOf(progress) + " %");
                                progressBar.setProgress(progress);
                                showDialog(progress);
                                updateIsSyncOrderDetail(list);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The error dialog here names the order step, while the log code names the
                        // detail step.
                        showDialogErrorSync("Upload Order");
                        insertLoc("OFF", "Không thể kết nối internet", "false");
                        insertLoc("FULOD", "Upload OrderDetail that bai", "false");
                        MsgUtils.logAndShowErrorMessage(getActivity(), error);
                    }
                }, getFragmentManager(), user.getAccessToken());
                request.setRetryPolicy(MyApplication.getDefaultRetryPolice());
                request.setShouldCache(false);
                MyApplication.getInstance().addToRequestQueue(request, "product_requests");
            }
        } else {
            // With no details to upload, progress jumps to 6 and location tracking starts
            // directly, matching the end state of the success path.
            progress = 6;
            txtProcess.setText(String.valueOf(progress) + " %");
            progressBar.setProgress(progress);
            showDialog(progress);
            getDataLocationTracking();
        }
    }

    /**
     * Fetches the user's orders from the server. An empty or null item list skips straight to 62
     * and getOMNoOrder, so loadOrderDetail never runs in that case. Otherwise the items go to
     * deleteOrder, which continues the chain.
     */
    private void loadOrder() {
        String url = String.format(EndPoints.LOAD_ORDER, user.getUserCode());
        GsonRequest<Cart> request = new GsonRequest<>
                (Request.Method.GET, url, null,
                        Cart.class, new Response.Listener<Cart>() {
                    @Override
                    public void onResponse(Cart response) {
                        // Treats a null list and an empty list the same way, so the server may
                        // send either when there are no orders.
                        if (response.getCartItems() == null || response.getCartItems().size() <= 0) {
                            progress = 62;
                            txtProcess.setText(String.valueOf(progress) + " %");
                            progressBar.setProgress(progress);
                            showDialog(progress);
                            getOMNoOrder();
                        } else {
                            insertLoc("SLCL", "Load Order thanh cong", "true");
                            deleteOrder(response.getCartItems());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request records two entries, the load failure and the offline
                        // marker, before the error dialog is shown. The chain stops here.
                        insertLoc("FLCL", "Load Cycle that bai", "false");
                        insertLoc("OFF", "Khong the ket noi internet", "false");
                        showDialogErrorSync("Load Order");
                        MsgUtils.logAndShowErrorMessage(getActivity(), error);
                    }
                }, getFragmentManager(), null);
        request.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        // Caching is disabled so every sync reads the current server state, not a stored response.
        request.setShouldCache(false);
        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(request, "main_activity_requests");
    }

    /**
     * Fetches order lines for the user. An empty or null list jumps to 62 just as a successful
     * insertOrderDetail does, so getOMNoOrder runs in both cases.
     */
    private void loadOrderDetail() {
        String url = String.format(EndPoints.LOAD_ORDER_DETAIL, user.getUserCode());
        GsonRequest<CartDetailResponse> request = new GsonRequest<>
                (Request.Method.GET, url, null,
                        CartDetailResponse.class, new Response.Listener<CartDetailResponse>() {
                    @Override
                    public void onResponse(CartDetailResponse response) {
                        if (response.getCartItems() == null || response.getCartItems().size() <= 0) {
                            progress = 62;
                            txtProcess.setText(String.valueOf(progress) + " %");
                            progressBar.setProgress(progress);
                            showDialog(progress);
                            getOMNoOrder();
                        } else {
                            insertLoc("SLCL", "Load OrderDetail thanh cong", "true");
                            deletOrderDetail(response.getCartItems());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        insertLoc("FLCL", "Load OrderDetail that bai", "false");
                        insertLoc("OFF", "Khong the ket noi internet", "false");
                        showDialogErrorSync("Load OrderDetail");
                        MsgUtils.logAndShowErrorMessage(getActivity(), error);
                    }
                }, getFragmentManager(), null);
        request.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        request.setShouldCache(false);
        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(request, "main_activity_requests");
    }

    /**
     * Inserts downloaded orders in one transaction. The chain advances to 60 and loadOrderDetail
     * only when every row was inserted. An empty list gives count 0 == size 0, so it still
     * advances.
     */
    private void insertOrder(List<CartItem> lst) {
        int count = 0;
        // The detail list held in GlobaDataHolder is cleared before new orders are written, so no
        // entries from an earlier sync remain in it.
        if (GlobaDataHolder.getGlobaDataHolder().getListDetail().size() > 0) {
            GlobaDataHolder.getGlobaDataHolder().getListDetail().clear();
        }
        try {
            // Non-exclusive mode takes the write lock up front but still lets other connections
            // read while the rows go in.
            database.beginTransactionNonExclusive();
            for (CartItem item : lst) {
                ContentValues insertValues = new ContentValues();
                insertValues.put("Code", item.getCode());
                insertValues.put("CpnyCode", item.getCpnyCode());
                insertValues.put("BackOrderCode", item.getBackOrderCode());
                insertValues.put("TranType", item.getTranType());
                insertValues.put("Type", item.getType());
                insertValues.put("CustCode", item.getCustCode());
                insertValues.put("TotalQty", item.getTotalQty());
                insertValues.put("TotalQtyBottle", item.getTotalQtyBottle());
                insertValues.put("TxbAmt", item.getTxbAmt());
                insertValues.put("TaxAmt", item.getTaxAmt());
                insertValues.put("OrigAmt", item.getOrigAmt());
                insertValues.put("Amount", item.getAmount());
                insertValues.put("DocDiscManual", item.getDocdiscManual());
                insertValues.put("ShippingFee", item.getShippingFee());
                insertValues.put("DocDiscPercentManual", item.getDocdiscPercentManual());
                insertValues.put("DocDiscPercent", item.getDocDiscPercent());
                insertValues.put("DocDisc", item.getDocDisc());
                insertValues.put("DocDiscID", item.getDocDiscID());
                insertValues.put("DocDiscSeq", item.getDocDiscSeq());
                insertValues.put("GroupDisc", item.getGroupDisc());
                insertValues.put("LineDisc", item.getLineDisc());
                insertValues.put("OrderDate", item.getOrderDate());
                insertValues.put("ShipDate", item.getShipDate());
                insertValues.put("BillDate", item.getBillDate());
                insertValues.put("Salesman", item.getSalesman());
                insertValues.put("ShipmanCode", item.getShipman());
                insertValues.put("Cashier", item.getCashier());
                insertValues.put("Status", item.getStatus());
                insertValues.put("Note", item.getNote());
                insertValues.put("CycleNbr", item.getCycleNbr());
                insertValues.put("ContractCode", item.getContractCode());
                insertValues.put("ReasonCode", item.getReasonCode());
                // Rows that came from the server are stored already marked as synced.
                insertValues.put("IsSync", "true");
                //                    get SiteCode
                insertValues.put("SiteCode", item.getSiteCode());
                long row = database.insert("[Order]", null, insertValues);
                // insert returns -1 on failure instead of throwing. The loop stops at the first
                // failed row, and count stays below lst.size(), which blocks the next step.
                if (row == -1) {
                    showDialogErrorSync("Insert Order");
                    insertLoc("FIO", "Insert Order thất bại", "false");
                    break;
                } else {
                    count++;
                    Log.i("kqua", "Newly inserted Order row id: " + row);
                }
            }
            // This line is also reached after the break, so rows inserted before a failed row are
            // committed. An exception skips this line, and the whole batch is rolled back when the
            // transaction ends.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            // The transaction is ended in every path. Without this, the database would be left
            // holding the write lock.
            database.endTransaction();
        }
        // This check is the only gate to the next step. A break or an exception leaves count
        // short, and the sync waits at the error dialog.
        if (count == lst.size()) {
            insertLoc("SIO", "Insert Order thành công", "true");
            progress = 60;
            txtProcess.setText(String.valueOf(progress) + " %");
            progressBar.setProgress(progress);
            showDialog(progress);
            loadOrderDetail();
        }
    }

    /**
     * Inserts downloaded order lines in one transaction. It uses the same rules as insertOrder:
     * stop at the first failed row, commit rows inserted so far, and advance to 62 only when count
     * equals the list size. An empty list advances at once.
     */
    private void insertOrderDetail(List<CartItemDetail> cartItemDetails) {
        int count = 0;
        try {
            database.beginTransactionNonExclusive();
            for (CartItemDetail detail : cartItemDetails) {
                ContentValues insertValues = new ContentValues();
                insertValues.put("Code", detail.getCode());
                insertValues.put("CpnyCode", detail.getCpnyCode());
                insertValues.put("OrderCode", detail.getOrderCode());
                insertValues.put("ProductCode", detail.getProductCode());
                insertValues.put("ProductType", detail.getProductType());
                insertValues.put("ParentProductCode", detail.getParentProductCode());
                insertValues.put("Qty", detail.getQty());
                insertValues.put("QtyCS", detail.getQtyBox());
                insertValues.put("QtyEA", detail.getQtyOdd());
                insertValues.put("Unit", detail.getUnit());
                insertValues.put("UnitRate", detail.getUnitRate());
                insertValues.put("UnitMullDiv", detail.getUnitMuldiv());
                insertValues.put("Price", detail.getPrice());
                insertValues.put("PriceManual", detail.getPriceManual());
                // The four amounts are stored as Double values.
                insertValues.put("TaxAmt", Double.valueOf(detail.getTaxAmt()));
                insertValues.put("TxbAmt", Double.valueOf(detail.getTxbAmt()));
                insertValues.put("OrigAmt", Double.valueOf(detail.getOrigAmt()));
                insertValues.put("Amount", Double.valueOf(detail.getAmount()));
                // Converts the "true" and "false" text of FreeItem to "1" and "0". Any other value
                // is stored as given. A null FreeItem throws here, which rolls back the batch and
                // stops the chain.
                if (detail.getFreeItem().equalsIgnoreCase("false")) {
                    detail.setFreeItem("0");
                } else if (detail.getFreeItem().equalsIgnoreCase("true")) {
                    detail.setFreeItem("1");
                }
                insertValues.put("FreeItem", detail.getFreeItem());
                // Lines that come from the server are always stored with isPromotion set to
                // "false".
                insertValues.put("isPromotion", "false");
                insertValues.put("TaxID", detail.getTaxID());
                insertValues.put("SiteCode", detail.getSiteCode());
                insertValues.put("WhseLoc", detail.getWhseLoc());
                insertValues.put("GroupDisc", detail.getGroupDisc());
                insertValues.put("GroupDiscPercent", detail.getGroupDiscPercent());
                insertValues.put("GroupDiscID", detail.getGroupDiscID());
                insertValues.put("GroupDiscSeq", detail.getGroupDiscSeq());
                insertValues.put("GroupDiscManual", detail.getGroupDiscManual());
                insertValues.put("LineDisc", detail.getLineDisc());
                insertValues.put("LineDiscManual", detail.getLineDiscManual());
                insertValues.put("LineDiscPercent", detail.getLineDiscPercent());
                insertValues.put("LineDiscPercentManual", detail.getLineDiscPercentManual());
                insertValues.put("DiscID", detail.getDiscID());
                insertValues.put("DiscSeq", detail.getDiscSeq());
                insertValues.put("Status", detail.getStatus());
                insertValues.put("Note", detail.getNote());
                insertValues.put("IsSync", "true");
                insertValues.put("BottleCode", detail.getBottleCode());
                insertValues.put("PalletCode", detail.getPalletCode());
                long row = database.insert("OrderDetail", null, insertValues);
                if (row == -1) {
                    showDialogErrorSync("Insert OrderDetail");
                    insertLoc("FIOD", "Insert OrderDetail thất bại", "false");
                    break;
                } else {
                    count++;
                    Log.i("kqua", "Newly inserted OrderDetail row id: " + row);
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        if (count == cartItemDetails.size()) {
            insertLoc("SIOD", "Insert OrderDetail thành công", "true");
            progress = 62;
            txtProcess.setText(String.valueOf(progress) + " %");
            progressBar.setProgress(progress);
            showDialog(progress);
            getOMNoOrder();
        }
    }

    /**
     * Reads pending no-order visits using the query held in the GetOM_NoOrder string resource. If
     * any exist they are uploaded. If none exist the upload is skipped and the chain moves to 64
     * and loadOM_NoOrder.
     */
    private void getOMNoOrder() {
        // The list is cleared first so a repeated run does not upload the same visits twice.
        listOmNoOrders.clear();
        try {
            database.beginTransactionNonExclusive();
            Cursor cursor = database.rawQuery(getString(R.string.GetOM_NoOrder),
                    null);
            // Column indices are looked up by name, so the query must return Note, CpnyCode,
            // SalesmanCode, CustomerCode, VisitDate, ReasonCode and Status.
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                OM_NoOrder order = new OM_NoOrder();
                order.setNote(cursor.getString(cursor.getColumnIndex("Note")));
                order.setCpnyCode(cursor.getString(cursor.getColumnIndex("CpnyCode")));
                order.setSalesmanCode(cursor.getString(cursor.getColumnIndex("SalesmanCode")));
                order.setCustomerCode(cursor.getString(cursor.getColumnIndex("CustomerCode")));
                order.setVisitDate(cursor.getString(cursor.getColumnIndex("VisitDate")));
                order.setReasonCode(cursor.getString(cursor.getColumnIndex("ReasonCode")));
                order.setStatus(cursor.getString(cursor.getColumnIndex("Status")));
                listOmNoOrders.add(order);
            }
            database.setTransactionSuccessful();
            // The cursor is closed only when the loop finishes without an exception.
            cursor.close();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
        } finally {
            database.endTransaction();
        }
        // If the query threw, the list is empty at this point, so the chain still advances to 64
        // as if nothing were pending.
        if (listOmNoOrders.size() > 0) {
            uploadOMNoOrder(listOmNoOrders);
        } else {
            progress = 64;
            txtProcess.setText(String.valueOf(progress) + " %");
            progressBar.setProgress(progress);
            showDialog(progress);
            loadOM_NoOrder();
        }
    }

    /**
     * Posts the no-order visits as one JSON body holding CreatedScreen, UserCode and a
     * listOM_NoOrder array. The upload sends the active user's access token. When no user is
     * active, nothing is sent and the chain stops quietly.
     */
    private void uploadOMNoOrder(final List<OM_NoOrder> listOMNoOrder) {
        if (listOMNoOrder.size() > 0) {
            final User user = SettingsMy.getActiveUser();
            if (user != null) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // CreatedScreen takes the form "android_" followed by the app version, for
                    // example "android_2.1".
                    jsonObject.put("CreatedScreen", "android_" + Utils.getVersion(getActivity()));
                    jsonObject.put("UserCode", user.getUserCode());
                    JSONArray jsonArray = new JSONArray();
                    for (OM_NoOrder om : listOMNoOrder) {
                        JSONObject omObj = new JSONObject();
                        omObj.put("CpnyCode", om.getCpnyCode());
                        omObj.put("SalesmanCode", om.getSalesmanCode());
                        omObj.put("CustomerCode", om.getCustomerCode());
                        omObj.put("VisitDate", om.getVisitDate());
                        omObj.put("Note", om.getNote());
                        omObj.put("ReasonCode", om.getReasonCode());
                        omObj.put("Status", om.getStatus());
                        jsonArray.put(omObj);
                    }
                    jsonObject.put("listOM_NoOrder", jsonArray);
                    Log.d("kquaaa", jsonObject.toString());
                } catch (JSONException e) {
                    MsgUtils.showToast(getActivity(),
                            2, null,
                            MsgUtils.ToastLength.SHORT);
                    return;
                }
                // make request
                String endPoint = String.format(EndPoints.UPLOAD_OM_NOORDER);
                JsonRequest jsonRequest = new JsonRequest(
                        Request.Method.POST, endPoint, jsonObject,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {

                                    // Success is read as text and compared without regard to case.
                                    // Only "false" is treated as rejection. Any other value leads
                                    // to marking the rows as synced.
                                    if (response.getString("Success").equalsIgnoreCase("false")) {
                                        String message = response
                                                .getString("MessageCode");
                                        showDialogErrorSync("Upload OM_NoOrder");
                                        insertLoc("FULOMN", "Sai du lieu", "false");
                                        MsgUtils.showToast(getActivity(),
                                                1, message,
                                                MsgUtils.ToastLength.LONG);
                                    } else {
                                        insertLoc("SULOMN", "Upload OM_NoOrder thành công", "true");
                                        updateIsSyncNoOrder(listOMNoOrder);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showDialogErrorSync("Upload OM_NoOrder");
                        insertLoc("OFF", "Không thể kết nối internet", "false");
                        insertLoc("FULOMN", "Upload OM_NoOrder that bai", "false");
                        MsgUtils.logAndShowErrorMessage(getActivity(), error);
                    }
                }, getFragmentManager(), user.getAccessToken());
                jsonRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
                jsonRequest.setShouldCache(false);
                // add request to queue
                MyApplication.getInstance().addToRequestQueue(jsonRequest, "product_requests");
            }
        } else {
            progress = 64;
            txtProcess.setText(String.valueOf(progress) + " %");
            progressBar.setProgress(progress);
            showDialog(progress);
            loadOM_NoOrder();
        }
    }

    /**
     * Same as uploadOMNoOrder except that it posts to EndPoints.UPLOAD_OM_NOORDER1. The response
     * handling and the chain steps are the same.
     */
    private void uploadOMNoOrder1(final List<OM_NoOrder> listOMNoOrder) {
        if (listOMNoOrder.size() > 0) {
            final User user = SettingsMy.getActiveUser();
            if (user != null) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("CreatedScreen", "android_" + Utils.getVersion(getActivity()));
                    jsonObject.put("UserCode", user.getUserCode());
                    JSONArray jsonArray = new JSONArray();
                    for (OM_NoOrder om : listOMNoOrder) {
                        JSONObject omObj = new JSONObject();
                        omObj.put("CpnyCode", om.getCpnyCode());
                        omObj.put("SalesmanCode", om.getSalesmanCode());
                        omObj.put("CustomerCode", om.getCustomerCode());
                        omObj.put("VisitDate", om.getVisitDate());
                        omObj.put("Note", om.getNote());
                        omObj.put("ReasonCode", om.getReasonCode());
                        omObj.put("Status", om.getStatus());
                        jsonArray.put(omObj);
                    }
                    jsonObject.put("listOM_NoOrder", jsonArray);
                    Log.d("kquaaa", jsonObject.toString());
                } catch (JSONException e) {
                    MsgUtils.showToast(getActivity(),
                            2, null,
                            MsgUtils.ToastLength.SHORT);
                    return;
                }
                // make request
                String endPoint = EndPoints.UPLOAD_OM_NOORDER1;
                JsonRequest jsonRequest = new JsonRequest(
                        Request.Method.POST, endPoint, jsonObject,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    if (response.getString("Success").equalsIgnoreCase("false")) {
                                        String message = response.getString("MessageCode");
                                        showDialogErrorSync("Upload OM_NoOrder");
                                        insertLoc("FULOMN", "Sai du lieu", "false");
                                        MsgUtils.showToast(getActivity(),
                                                1, message,
                                                MsgUtils.ToastLength.LONG);
                                    } else {
                                        insertLoc("SULOMN", "Upload OM_NoOrder thành công", "true");
                                        updateIsSyncNoOrder(listOMNoOrder);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showDialogErrorSync("Upload OM_NoOrder");
                        insertLoc("OFF", "Không thể kết nối internet", "false");
                        insertLoc("FULOMN", "Upload OM_NoOrder that bai", "false");
                        MsgUtils.logAndShowErrorMessage(getActivity(), error);
                    }
                }, getFragmentManager(), user.getAccessToken());
                jsonRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
                jsonRequest.setShouldCache(false);
                // add request to queue
                MyApplication.getInstance().addToRequestQueue(jsonRequest, "product_requests");
            }
        } else {
            progress = 64;
            txtProcess.setText(String.valueOf(progress) + " %");
            progressBar.setProgress(progress);
            showDialog(progress);
            loadOM_NoOrder();
        }
    }

    /**
     * Marks the uploaded visits as synced, then advances to 64 and loadOM_NoOrder once every
     * update has run.
     */
    private void updateIsSyncNoOrder(List<OM_NoOrder> listOM) {
        int count = 0;
        try {
            database.beginTransactionNonExclusive();
            for (int i = 0; i < listOM.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("IsSync", "true");
                // values are bound as arguments; a null value becomes the text "null" and matches no row
                long row = database.update("OMNoOrder", values,
                        "CpnyCode = ? AND SalesmanCode = ? AND CustomerCode = ?"
                                + " AND VisitDate = ?",
                        new String[]{
                                String.valueOf(listOM.get(i).getCpnyCode()),
                                String.valueOf(listOM.get(i).getSalesmanCode()),
                                String.valueOf(listOM.get(i).getCustomerCode()),
                                String.valueOf(listOM.get(i).getVisitDate())});
                // update returns the number of rows changed, not -1 on failure. A visit that
                // matches no row gives 0 and is still counted. This branch is taken only if update
                // ever returns -1.
                if (row == -1) {
                    insertLoc("FUDOMN", "Update IsSync OMNoOrder that bai", "false");
                    showDialogErrorSync("Update IsSync OMNoOrder");
                    break;
                } else {
                    count++;
                    Log.i("kqua", "Newly update OMNoOrder row id: " + row);
                }
            }
            // As in the insert methods, this commits the updates made before any break. An
            // exception rolls all of them back.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        // The check passes only when every visit was handled without a break or an exception.
        if (count == listOM.size()) {
            insertLoc("FUDOMN", "Update IsSync OMNoOrder thanh cong", "true");
            progress = 64;
            progressBar.setProgress(progress);
            txtProcess.setText(String.valueOf(progress) + " %");
            showDialog(progress);
            loadOM_NoOrder();
        }
    }

    /**
     * First step of this chain. When the server returns rows, the local Configurations table is
     * cleared and refilled, and moving on to the next step is left to insertConfiguration. When
     * the list is null or empty, the local table is left as it is and the chain goes straight to
     * 66%.
     */
    private void loadConfiguration() {
        String url = String.format(EndPoints.GET_CONFIGURATION);
        GsonRequest<ConfigurationResponse> getBasicResponseRequest = new GsonRequest<>(Request.Method.GET,
                url, null, ConfigurationResponse.class, new Response.Listener<ConfigurationResponse>() {
            @Override
            public void onResponse(ConfigurationResponse configurationResponse) {
                // The null check has to come first because getList() may return null. An empty
                // list is treated the same as null, so an empty server reply never clears the
                // local table.
                if (configurationResponse.getList() != null && configurationResponse.getList().size() > 0) {
                    insertLoc("SLCF", "Load Configuration thanh cong", "true");
                    insertConfiguration(configurationResponse.getList());
                } else {
                    // 66 is the value this step reaches whether or not rows were inserted. The
                    // insert path sets the same value, so either path ends at the same percentage.
                    progress = 66;
                    txtProcess.setText(String.valueOf(progress) + " %");
                    progressBar.setProgress(progress);
                    showDialog(progress);
                    loadOM_POSM_RegistStore();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                insertLoc("FLCF", "Load Configuration that bai", "false");
                // Every load failure also writes an "OFF" entry, so a server error is logged the
                // same way as having no connection.
                insertLoc("OFF", "Khong the ket noi internet", "false");
                showDialogErrorSync("Load Configuration");
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), null);

        // Caching is turned off so each sync pulls fresh data from the server rather than
        // replaying an old response.
        getBasicResponseRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        getBasicResponseRequest.setShouldCache(false);
        // The tag groups this request with the others so they can all be cancelled together by
        // that tag.
        MyApplication.getInstance().addToRequestQueue(getBasicResponseRequest, "main_activity_requests");
    }

    /**
     * Inserts all rows in a single transaction, then moves to the next step only if every row went
     * in. With an empty list, count 0 equals size 0, so the chain would continue, but the load
     * step never passes an empty list here.
     */
    private void insertConfiguration(List<Configuration> configurationList) {

        int count = 0;

        try {
            // A non-exclusive transaction lets readers keep working while the rows are written.
            // The old rows are deleted inside it, so a failed insert brings them back.
            database.beginTransactionNonExclusive();
            deleteConfiguration();
            for (Configuration configuration : configurationList) {
                final ContentValues details = new ContentValues();
                details.put("Code", configuration.getCode());
                details.put("ID", configuration.getID());
                details.put("Module", configuration.getModule());
                details.put("Descr", configuration.getDescr());
                details.put("VarDateTime1", configuration.getVarDateTime1());
                details.put("VarDateTime2", configuration.getVarDateTime2());
                details.put("VarInt", configuration.getVarInt());
                details.put("VarText", configuration.getVarText());
                details.put("VarBoolean", configuration.getVarBoolean());

                long insertId = database.insert("Configurations", null, details);
                // SQLiteDatabase.insert returns -1 on failure instead of throwing. The loop stops
                // at the first failure, so count stays below size.
                if (insertId == -1) {
                    insertLoc("FICF", "Insert Configurations thất bại", "false");
                    break;
                } else {
                    count++;
                    Log.i("kqua", "Newly inserted Configurations row id: " + insertId);
                }
            }
            // After a break nothing is committed: the delete and the rows before it roll back.
            if (count == configurationList.size()) {
                database.setTransactionSuccessful();
            }
        } catch (Exception ex) {
            // An exception skips setTransactionSuccessful, so endTransaction rolls back every row.
            Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            // This has to run on every path, including after an exception, or the database stays
            // locked in an open transaction.
            database.endTransaction();
        }
        // The next step only starts when all rows were inserted. For example, with 10 rows and a
        // failure on row 4, count is 3 and the chain ends here with the error popup.
        if (count == configurationList.size()) {
            insertLoc("SICF", "Insert Configurations thành công", "true");
            progress = 66;
            txtProcess.setText(String.valueOf(progress) + " %");
            progressBar.setProgress(progress);
            showDialog(progress);
            loadOM_POSM_RegistStore();
        } else {
            showDialogErrorSync("Insert Configurations");
        }
    }

    /**
     * Second step, ending at 68%. It uses the same clear-and-refill pattern as the configuration
     * step.
     */
    private void loadOM_POSM_RegistStore() {
        // An empty string is passed as the format argument, so any placeholder in the endpoint is
        // filled with nothing.
        String url = String.format(EndPoints.GET_OM_POSM_REGIST, "");
        GsonRequest<OM_POSM_RegistResponse> getBasicResponseRequest = new GsonRequest<>(Request.Method.GET,
                url, null, OM_POSM_RegistResponse.class, new Response.Listener<OM_POSM_RegistResponse>() {
            @Override
            public void onResponse(OM_POSM_RegistResponse om_posm_registResponse) {
                if (om_posm_registResponse.getList() != null && om_posm_registResponse.getList().size() > 0) {
                    // This reuses the log code "SLCF" from the configuration step, so log entries
                    // cannot tell these two successful loads apart by code alone.
                    insertLoc("SLCF", "Load OM_POSM_Regist thanh cong", "true");
                    deleteOM_POSM_Regist();
                    insertOM_POSM_Regist(om_posm_registResponse.getList());
                } else {
                    progress = 68;
                    txtProcess.setText(String.valueOf(progress) + " %");
                    progressBar.setProgress(progress);
                    showDialog(progress);
                    loadTableDiscount();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                insertLoc("FLOMPR", "Load OM_POSM_Regist that bai", "false");
                insertLoc("OFF", "Khong the ket noi internet", "false");
                showDialogErrorSync("Load OM_POSM_Regist");
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), null);

        getBasicResponseRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        getBasicResponseRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(getBasicResponseRequest, "main_activity_requests");
    }

    /**
     * Same all-or-stop rule as insertConfiguration. Moving on to loadTableDiscount depends on
     * count matching the list size.
     */
    private void insertOM_POSM_Regist(List<OM_POSM_Regist> list) {
        int count = 0;

        try {
            database.beginTransactionNonExclusive();
            for (OM_POSM_Regist om_posm_regist : list) {
                final ContentValues details = new ContentValues();
                details.put("CpnyCode", om_posm_regist.getCpnyCode());
                details.put("ID", om_posm_regist.getID());
                details.put("CustomerCode", om_posm_regist.getCustomerCode());
                details.put("ProductCode", om_posm_regist.getProductCode());
                details.put("RegisterDate", om_posm_regist.getRegisterDate());
                details.put("Status", om_posm_regist.getStatus());
                details.put("Qty", om_posm_regist.getQty());

                long insertId = database.insert("OM_POSM_Regist", null, details);
                if (insertId == -1) {
                    insertLoc("FIOMPR", "Insert OM_POSM_Regist thất bại", "false");
                    showDialogErrorSync("Insert OM_POSM_Regist");
                    break;
                } else {
                    count++;
                    Log.i("kqua", "Newly inserted OM_POSM_Regist row id: " + insertId);
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        // When some inserts failed, nothing moves the progress past 66, and the sync stops here.
        if (count == list.size()) {
            insertLoc("SIOMPR", "Insert OM_POSM_Regist thành công", "true");
            progress = 68;
            txtProcess.setText(String.valueOf(progress) + " %");
            progressBar.setProgress(progress);
            showDialog(progress);
            loadTableDiscount();
        }
    }

    /**
     * Third step, ending at 70%. It refreshes the Discount table.
     */
    private void loadTableDiscount() {
        String url = String.format(EndPoints.GET_TABLE_DISCOUNT);
        GsonRequest<DiscountsResponse> getBasicResponseRequest = new GsonRequest<>(Request.Method.GET,
                url, null, DiscountsResponse.class, new Response.Listener<DiscountsResponse>() {
            @Override
            public void onResponse(DiscountsResponse discountsResponse) {
                if (discountsResponse.getList() != null && discountsResponse.getList().size() > 0) {
                    insertLoc("SLDC", "Load Discounts thanh cong", "true");
                    deleteDiscounts();
                    insertDiscounts(discountsResponse.getList());
                } else {
                    progress = 70;
                    txtProcess.setText(String.valueOf(progress) + " %");
                    progressBar.setProgress(progress);
                    showDialog(progress);
                    loadTableDiscSeq();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                insertLoc("FLDC", "Load Discounts that bai", "false");
                insertLoc("OFF", "Khong the ket noi internet", "false");
                showDialogErrorSync("Load Discounts");
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), null);

        getBasicResponseRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        getBasicResponseRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(getBasicResponseRequest, "main_activity_requests");
    }

    /**
     * The rows go into the table named "Discount", which is singular, while the entity class is
     * Discounts.
     */
    private void insertDiscounts(List<Discounts> list) {
        int count = 0;

        try {
            database.beginTransactionNonExclusive();
            for (Discounts discounts : list) {
                final ContentValues details = new ContentValues();
                details.put("ID", discounts.getID());
                details.put("DiscID", discounts.getDiscID());
                details.put("Descr", discounts.getDescr());
                details.put("DiscClass", discounts.getDiscClass());
                details.put("DiscType", discounts.getDiscType());


                long insertId = database.insert("Discount", null, details);
                if (insertId == -1) {
                    insertLoc("FIDC", "Insert Discount thất bại", "false");
                    showDialogErrorSync("Insert Discount");
                    break;
                } else {
                    count++;
                    Log.i("kqua", "Newly inserted Discount row id: " + insertId);
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        // Only a full insert leads on to loadTableDiscSeq.
        if (count == list.size()) {
            insertLoc("SIDC", "Insert Discount thành công", "true");
            progress = 70;
            txtProcess.setText(String.valueOf(progress) + " %");
            progressBar.setProgress(progress);
            showDialog(progress);
            loadTableDiscSeq();
        }
    }

    /**
     * Fourth step, ending at 72%. The endpoint is formatted with an empty argument, the same way
     * as the OM_POSM_Regist step.
     */
    private void loadTableDiscSeq() {
        String url = String.format(EndPoints.GET_TABLE_SEQUENSE, "");
        GsonRequest<DiscSeqsResponse> getBasicResponseRequest = new GsonRequest<>(Request.Method.GET,
                url, null, DiscSeqsResponse.class, new Response.Listener<DiscSeqsResponse>() {
            @Override
            public void onResponse(DiscSeqsResponse discSeqsResponse) {
                if (discSeqsResponse.getList() != null && discSeqsResponse.getList().size() > 0) {
                    insertLoc("SLDSR", "Load DiscSeq thanh cong", "true");
                    deleteDiscSeq();
                    insertDiscSeq(discSeqsResponse.getList());
                } else {
                    progress = 72;
                    txtProcess.setText(String.valueOf(progress) + " %");
                    progressBar.setProgress(progress);
                    showDialog(progress);
                    loadTableDiscBreak();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                insertLoc("FLDSR", "Load DiscSeq that bai", "false");
                insertLoc("OFF", "Khong the ket noi internet", "false");
                showDialogErrorSync("Load DiscSeq");
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), null);

        getBasicResponseRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        getBasicResponseRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(getBasicResponseRequest, "main_activity_requests");
    }

    /**
     * Fills DiscSeq under the same transaction and count rule as the other insert methods.
     */
    private void insertDiscSeq(List<DiscSeqs> list) {
        int count = 0;

        try {
            database.beginTransactionNonExclusive();
            for (DiscSeqs discSeqs : list) {
                final ContentValues details = new ContentValues();
                details.put("ID", discSeqs.getID());
                details.put("DiscID", discSeqs.getDiscID());
                details.put("DiscSeqID", discSeqs.getDiscSeqID());
                details.put("Descr", discSeqs.getDescr());
                details.put("Active", discSeqs.getActive());
                details.put("BreakBy", discSeqs.getBreakBy());
                details.put("DiscFor", discSeqs.getDiscFor());
                details.put("StartDate", discSeqs.getStartDate());
                details.put("EndDate", discSeqs.getEndDate());
                details.put("ProAplForItem", discSeqs.getProAplForItem());
                details.put("Status", discSeqs.getStatus());


                long insertId = database.insert("DiscSeq", null, details);
                if (insertId == -1) {
                    insertLoc("FIDS", "Insert DiscSeq thất bại", "false");
                    showDialogErrorSync("Insert DiscSeq");
                    break;
                } else {
                    count++;
                    Log.i("kqua", "Newly inserted DiscSeq row id: " + insertId);
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        // Only a full insert leads on to loadTableDiscBreak.
        if (count == list.size()) {
            insertLoc("SIDS", "Insert DiscSeq thành công", "true");
            progress = 72;
            txtProcess.setText(String.valueOf(progress) + " %");
            progressBar.setProgress(progress);
            showDialog(progress);
            loadTableDiscBreak();
        }
    }

    /**
     * Fifth step, ending at 74%. It refreshes DiscBreak.
     */
    private void loadTableDiscBreak() {
        String url = String.format(EndPoints.GET_TABLE_DISCBREAK);
        GsonRequest<DiscBreaksResponse> getBasicResponseRequest = new GsonRequest<>(Request.Method.GET,
                url, null, DiscBreaksResponse.class, new Response.Listener<DiscBreaksResponse>() {
            @Override
            public void onResponse(DiscBreaksResponse discBreaksResponse) {
                if (discBreaksResponse.getList() != null && discBreaksResponse.getList().size() > 0) {
                    insertLoc("SLDB", "Load DiscBreak thanh cong", "true");
                    deleteDiscBreak();
                    insertDiscBreak(discBreaksResponse.getList());
                } else {
                    progress = 74;
                    txtProcess.setText(String.valueOf(progress) + " %");
                    progressBar.setProgress(progress);
                    showDialog(progress);
                    loadTableFreeItem();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                insertLoc("FLDB", "Load DiscBreak that bai", "false");
                insertLoc("OFF", "Khong the ket noi internet", "false");
                showDialogErrorSync("Load DiscBreak");
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), null);

        getBasicResponseRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        getBasicResponseRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(getBasicResponseRequest, "main_activity_requests");

    }

    /**
     * Fills DiscBreak under the same transaction and count rule as the other insert methods.
     */
    private void insertDiscBreak(List<DiscBreaks> list) {
        int count = 0;

        try {
            database.beginTransactionNonExclusive();
            for (DiscBreaks discBreaks : list) {
                final ContentValues details = new ContentValues();
                details.put("ID", discBreaks.getID());
                details.put("DiscID", discBreaks.getDiscID());
                details.put("DiscSeqID", discBreaks.getDiscSeqID());
                details.put("Descr", discBreaks.getDescr());
                details.put("LineRef", discBreaks.getLineRef());
                details.put("BreakAmt", discBreaks.getBreakAmt());
                details.put("BreakQty", discBreaks.getBreakQty());
                details.put("DiscAmt", discBreaks.getDiscAmt());


                long insertId = database.insert("DiscBreak", null, details);
                if (insertId == -1) {
                    insertLoc("FIDB", "Insert DiscBreak thất bại", "false");
                    showDialogErrorSync("Insert DiscBreak");
                    break;
                } else {
                    count++;
                    Log.i("kqua", "Newly inserted DiscBreak row id: " + insertId);
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        // Only a full insert leads on to loadTableFreeItem.
        if (count == list.size()) {
            insertLoc("SIDB", "Insert DiscBreak thành công", "true");
            progress = 74;
            txtProcess.setText(String.valueOf(progress) + " %");
            progressBar.setProgress(progress);
            showDialog(progress);
            loadTableFreeItem();
        }
    }

    /**
     * Sixth step. When rows arrive, moving on depends on insertDiscFreeItem. When the list is
     * empty, the chain jumps to 76% and continues with loadTableDiscItem.
     */
    private void loadTableFreeItem() {
        String url = String.format(EndPoints.GET_TABLE_DISC_FREEITEM);
        GsonRequest<DiscFreeItemResponse> getBasicResponseRequest = new GsonRequest<>(Request.Method.GET,
                url, null, DiscFreeItemResponse.class, new Response.Listener<DiscFreeItemResponse>() {
            @Override
            public void onResponse(DiscFreeItemResponse discFreeItemResponse) {
                if (discFreeItemResponse.getList() != null && discFreeItemResponse.getList().size() > 0) {
                    insertLoc("SLDFI", "Load DiscFreeItem thanh cong", "true");
                    deleteDiscFreeItem();
                    insertDiscFreeItem(discFreeItemResponse.getList());
                } else {
                    progress = 76;
                    txtProcess.setText(String.valueOf(progress) + " %");
                    progressBar.setProgress(progress);
                    showDialog(progress);
                    loadTableDiscItem();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                insertLoc("FLDFI", "Load DiscFreeItem that bai", "false");
                insertLoc("OFF", "Khong the ket noi internet", "false");
                showDialogErrorSync("Load DiscFreeItem");
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), null);

        getBasicResponseRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        getBasicResponseRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(getBasicResponseRequest, "main_activity_requests");
    }

/**
 * Writes the free-item discount rows in one transaction. When every row is stored, it moves
 * progress to 76 and starts the DiscItem download. An empty list counts as complete, because 0
 * equals 0.
 */
private void insertDiscFreeItem(List<DiscFreeItems> list){
    int i = 0;
    try {
        // Batches all inserts into one transaction. Unlike an exclusive transaction, a
        // non-exclusive one lets other connections keep reading while it runs.
        database.beginTransactionNonExclusive();
        ContentValues values;
        long id;
        for(DiscFreeItems discFreeItems :list){

            values = new ContentValues();
            values.put("ID", discFreeItems.getID());
            values.put("DiscID", discFreeItems.getDiscID());
            values.put("DiscSeqID", discFreeItems.getDiscSeqID());
            values.put("ProductCode", discFreeItems.getProductCode());
            values.put("LineRef", discFreeItems.getLineRef());
            values.put("Qty",discFreeItems.getQty());
            values.put("Unit",discFreeItems.getUnit());
            values.put("SiteFreeItem",discFreeItems.getSiteFreeItem());
            values.put("WhseLocFreeItem",discFreeItems.getWhseLocFreeItem());

            // SQLiteDatabase.insert reports failure by returning -1 rather than throwing, so the
            // result has to be checked.
            id = database.insert("DiscFreeItem", null, values);

            if(id != -1){
                i++;
                Log.i("kqua", "Newly inserted DiscFreeItem row id: " + id);
            }
            else{
                insertLoc("FIDFI","Insert DiscFreeItem thất bại","false");
                showDialogErrorSync("Insert DiscFreeItem");
                // Stops at the first failed row. The counter then stays below the list size, so
                // the success block below is skipped and the chain ends here.
                break;
            }
        }
        // Marks the transaction for commit. Without this call, endTransaction rolls back every
        // insert made in it.
        database.setTransactionSuccessful();
    }
    catch (Exception ec)
    {
        // Only an exception thrown inside the transaction lands here. It skips
        // setTransactionSuccessful, so the rows are rolled back and the next download is not
        // started.
        Toast.makeText(getActivity(), ec.getMessage(), Toast.LENGTH_SHORT).show();
    }
    finally {
        // Runs on success, failure and exception alike, so the transaction is always closed and
        // the database is not left locked.
        database.endTransaction();
    }
    // The only path that continues the chain. It requires every row of the list to have been
    // inserted.
    if(i==list.size()){
        insertLoc("SIDFI","Insert DiscFreeItem thành công","true");
        progress = 76;
        txtProcess.setText(String.valueOf(progress) +" %");
        progressBar.setProgress(progress);
        showDialog(progress);
        loadTableDiscItem();
    }
}

    /**
     * Downloads the DiscItem table. A non-empty result replaces the local rows. An empty or null
     * list keeps the existing rows and goes straight to the next table at the same percentage (78)
     * that a successful insert would give.
     */
    private void loadTableDiscItem(){
        final String url = String.format(EndPoints.GET_TABLE_DISC_ITEMS);
        GsonRequest request = new GsonRequest<>(Request.Method.GET, url, null, DiscItemsResponse.class,
                new Response.Listener< DiscItemsResponse >() {
                    @Override
                    public void onResponse(DiscItemsResponse response) {
                        // A null list is treated like an empty one, so a response without data
                        // never clears the local table.
                        if(response.getList() != null && response.getList().size() > 0) {
                            insertLoc("SLDI","Load DiscItem thanh cong","true");
                            // Existing rows are removed before the new ones go in, so the table
                            // mirrors the server. This happens only when new data has actually
                            // arrived.
                            deleteDiscItem();
                            insertDiscItem(response.getList());
                        }else{
                            progress = 78;
                            progressBar.setProgress(progress);
                            txtProcess.setText(String.valueOf(progress) + " %");
                            showDialog(progress);
                            loadTableDiscItemClass();
                        }
                    }
                },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error, both the failed step and a generic offline entry are logged.
                // The chain stops here, and no later table is requested.
                insertLoc("FLDI","Load DiscItem that bai","false");
                insertLoc("OFF","Khong the ket noi internet","false");
                showDialogErrorSync("Load DiscItem");
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), null);
        // Uses the application-wide retry policy, so timeouts and retry counts match the other
        // sync requests.
        request.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        // Response caching is turned off so that every sync reads current server data instead of a
        // stored copy.
        request.setShouldCache(false);
        // Requests are queued under one tag, so Volley can cancel them all together with cancelAll
        // on that tag.
        MyApplication.getInstance().addToRequestQueue(request, "main_activity_requests");
    }

    /**
     * Writes the DiscItem rows in one transaction. On full success it sets progress to 78 and
     * continues with DiscItemClass. It follows the same failure rules as the free-item insert.
     */
    private void insertDiscItem(List<DiscItems> list){
        int i = 0;
        try {
            database.beginTransactionNonExclusive();
            ContentValues values;
            long id;
            for(DiscItems discItems :list){

                values = new ContentValues();
                values.put("ID", discItems.getID());
                values.put("DiscID", discItems.getDiscID());
                values.put("DiscSeqID", discItems.getDiscSeqID());
                values.put("ProductCode", discItems.getProductCode());
                values.put("BundleOrItem", discItems.getBundleOrItem());
                values.put("BundleQty", discItems.getBundleQty());
                values.put("Unit",discItems.getUnit());
                values.put("BundleAmt",discItems.getBundleAmt());


                id = database.insert("DiscItem", null, values);

                if(id != -1){
                    i++;
                    Log.i("kqua", "Newly inserted DiscItem row id: " + id);
                }
                else{
                    insertLoc("FIDI","Insert DiscItem thất bại","false");
                    showDialogErrorSync("Insert DiscItem");
                    break;
                }
            }
            // Reached even after a row fails and the loop breaks, so the rows inserted before that
            // point are part of the commit.
            database.setTransactionSuccessful();
        }
        catch (Exception ec)
        {
            Toast.makeText(getActivity(), ec.getMessage(), Toast.LENGTH_SHORT).show();
        }
        finally {
            database.endTransaction();
        }
        // The count must match the whole list. A break or an exception leaves it short, and the
        // chain stops.
        if(i==list.size()){
            insertLoc("SIDI","Insert DiscItem thành công","true");
            progress = 78;
            txtProcess.setText(String.valueOf(progress) +" %");
            progressBar.setProgress(progress);
            showDialog(progress);
            loadTableDiscItemClass();
        }
    }

    /**
     * Downloads the DiscItemClass table. With data it replaces the local rows; with none it moves
     * progress to 80 and continues with DiscCust.
     */
    private void loadTableDiscItemClass(){
        final String url = String.format(EndPoints.GET_TABLE_DISC_ITEMS_CLASS);
        GsonRequest request = new GsonRequest<>(Request.Method.GET, url, null, DiscItemClassesResponse.class,
                new Response.Listener< DiscItemClassesResponse >() {
                    @Override
                    public void onResponse(DiscItemClassesResponse response) {
                        if(response.getList() != null && response.getList().size() > 0) {
                            insertLoc("SLDIC","Load DiscItemClasses thanh cong","true");
                            deleteDiscItemClasses();
                            insertDiscItemClasses(response.getList());
                        }else{
                            progress = 80;
                            txtProcess.setText(String.valueOf(progress) +" %");
                            progressBar.setProgress(progress);
                            showDialog(progress);
                            loadTableDiscCust();
                        }
                    }
                },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                insertLoc("FLDIC","Load DiscItemClasses that bai","false");
                insertLoc("OFF","Khong the ket noi internet","false");
                showDialogErrorSync("Load DiscItemClasses");
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), null);
        request.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        request.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(request, "main_activity_requests");
    }

    /**
     * Writes the DiscItemClass rows in one transaction. On full success it sets progress to 80 and
     * continues with DiscCust.
     */
    private void insertDiscItemClasses(List<DiscItemClasses> list){
        int i = 0;
        try {
            database.beginTransactionNonExclusive();
            ContentValues values;
            long id;
            for(DiscItemClasses discItemClasses :list){

                values = new ContentValues();
                values.put("ID", discItemClasses.getID());
                values.put("DiscID", discItemClasses.getDiscID());
                values.put("DiscSeqID", discItemClasses.getDiscSeqID());
                values.put("ProductGroup", discItemClasses.getProductGroup());
                values.put("Unit", discItemClasses.getUnit());


                id = database.insert("DiscItemClass", null, values);

                if(id != -1){
                    i++;
                    Log.i("kqua", "Newly inserted DiscItemClass row id: " + id);
                }
                else{
                    insertLoc("FIDIC","Insert DiscItemClass thất bại","false");
                    showDialogErrorSync("Insert DiscItemClass");
                    break;
                }
            }
            database.setTransactionSuccessful();
        }
        catch (Exception ec)
        {
            Toast.makeText(getActivity(), ec.getMessage(), Toast.LENGTH_SHORT).show();
        }
        finally {
            database.endTransaction();
        }
        if(i==list.size()){
            insertLoc("SIDIC","Insert DiscItemClass thành công","true");
            progress = 80;
            txtProcess.setText(String.valueOf(progress) +" %");
            progressBar.setProgress(progress);
            showDialog(progress);
            loadTableDiscCust();
        }
    }

    /**
     * Downloads the DiscCust table. With data it replaces the local rows; with none it moves
     * progress to 82 and continues with DiscCustClass.
     */
    private void loadTableDiscCust(){
        final String url = String.format(EndPoints.GET_TABLE_DISC_CUST);
        GsonRequest request = new GsonRequest<>(Request.Method.GET, url, null, DiscCustsResponse.class,
                new Response.Listener< DiscCustsResponse >() {
                    @Override
                    public void onResponse(DiscCustsResponse response) {
                        if(response.getList() != null && response.getList().size() > 0) {
                            insertLoc("SLDC","Load DiscCusts thanh cong","true");
                            deleteDiscCusts();
                            insertDiscCusts(response.getList());
                        }else{
                            progress = 82;
                            txtProcess.setText(String.valueOf(progress) +" %");
                            progressBar.setProgress(progress);
                            showDialog(progress);
                            loadTableDiscCustClass();
                        }
                    }
                },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                insertLoc("FLDC","Load DiscCusts that bai","false");
                insertLoc("OFF","Khong the ket noi internet","false");
                showDialogErrorSync("Load DiscCusts");
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), null);
        request.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        request.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(request, "main_activity_requests");
    }

    /**
     * Writes the DiscCust rows in one transaction. On full success it sets progress to 82 and
     * continues with DiscCustClass.
     */
    private void insertDiscCusts(List<DiscCusts> list){
        int i = 0;
        try {
            database.beginTransactionNonExclusive();
            ContentValues values;
            long id;
            for(DiscCusts discCusts :list){

                values = new ContentValues();
                values.put("ID", discCusts.getID());
                values.put("DiscID", discCusts.getDiscID());
                values.put("DiscSeqID", discCusts.getDiscSeqID());
                values.put("CustID", discCusts.getCustID());


                id = database.insert("DiscCust", null, values);

                if(id != -1){
                    i++;
                    Log.i("kqua", "Newly inserted DiscCust row id: " + id);
                }
                else{
                    insertLoc("FIDC","Insert DiscCust thất bại","false");
                    showDialogErrorSync("Insert DiscCust");
                    break;
                }
            }
            database.setTransactionSuccessful();
        }
        catch (Exception ec)
        {
            Toast.makeText(getActivity(), ec.getMessage(), Toast.LENGTH_SHORT).show();
        }
        finally {
            database.endTransaction();
        }
        if(i==list.size()){
            insertLoc("SIDC","Insert DiscCust thành công","true");
            progress = 82;
            txtProcess.setText(String.valueOf(progress) +" %");
            progressBar.setProgress(progress);
            showDialog(progress);
            loadTableDiscCustClass();
        }
    }

    /**
     * Downloads the DiscCustClass table. With data it replaces the local rows; with none it moves
     * progress to 84 and continues with DiscCpny.
     */
    private void loadTableDiscCustClass(){
        final String url = String.format(EndPoints.GET_TABLE_DISC_CUST_CLASS);
        GsonRequest request = new GsonRequest<>(Request.Method.GET, url, null, DiscCustClassesResponse.class,
                new Response.Listener< DiscCustClassesResponse >() {
                    @Override
                    public void onResponse(DiscCustClassesResponse response) {
                        if(response.getList() != null && response.getList().size() > 0) {
                            insertLoc("SLDCC","Load DiscCustClasses thanh cong","true");
                            deleteDiscCustClasses();
                            insertDiscCustClasses(response.getList());
                        }else{
                            progress = 84;
                            txtProcess.setText(String.valueOf(progress) +" %");
                            progressBar.setProgress(progress);
                            showDialog(progress);
                            loadTableDiscCpny();
                        }
                    }
                },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                insertLoc("FLDCC","Load DiscCustClasses that bai","false");
                insertLoc("OFF","Khong the ket noi internet","false");
                showDialogErrorSync("Load DiscCustClasses");
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), null);
        request.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        request.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(request, "main_activity_requests");
    }

    /**
     * Writes the DiscCustClass rows in one transaction. On full success it sets progress to 84 and
     * continues with DiscCpny.
     */
    private void insertDiscCustClasses(List<DiscCustClasses> list){
        int i = 0;
        try {
            database.beginTransactionNonExclusive();
            ContentValues values;
            long id;
            for(DiscCustClasses discCustClasses :list){

                values = new ContentValues();
                values.put("ID", discCustClasses.getID());
                values.put("DiscID", discCustClasses.getDiscID());
                values.put("DiscSeqID", discCustClasses.getDiscSeqID());
                values.put("ClassID", discCustClasses.getClassID());


                id = database.insert("DiscCustClass", null, values);

                if(id != -1){
                    i++;
                    Log.i("kqua", "Newly inserted DiscCustClass row id: " + id);
                }
                else{
                    insertLoc("FIDCC","Insert DiscCustClass thất bại","false");
                    showDialogErrorSync("Insert DiscCustClass");
                    break;
                }
            }
            database.setTransactionSuccessful();
        }
        catch (Exception ec)
        {
            Toast.makeText(getActivity(), ec.getMessage(), Toast.LENGTH_SHORT).show();
        }
        finally {
            database.endTransaction();
        }
        if(i==list.size()){
            insertLoc("SIDCC","Insert DiscCustClass thành công","true");
            progress = 84;
            txtProcess.setText(String.valueOf(progress) +" %");
            progressBar.setProgress(progress);
            showDialog(progress);
            loadTableDiscCpny();
        }
    }

    /**
     * Downloads the DiscCpny table. With data it replaces the local rows; with none it moves
     * progress to 86 and continues with DiscSetup.
     */
    private void loadTableDiscCpny(){
        final String url = String.format(EndPoints.GET_TABLE_DISC_COMPANY);
        GsonRequest request = new GsonRequest<>(Request.Method.GET, url, null, DiscCpnyResponse.class,
                new Response.Listener< DiscCpnyResponse >() {
                    @Override
                    public void onResponse(DiscCpnyResponse response) {
                        if(response.getList() != null && response.getList().size() > 0) {
                            insertLoc("SLDCC","Load DiscCpny thanh cong","true");
                            deleteDiscCpny();
                            insertDiscCpny(response.getList());
                        }else{
                            progress = 86;
                            txtProcess.setText(String.valueOf(progress) +" %");
                            progressBar.setProgress(progress);
                            showDialog(progress);
                            loadTableDiscSetup();
                        }
                    }
                },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                insertLoc("FLDC","Load DiscCpny that bai","false");
                insertLoc("OFF","Khong the ket noi internet","false");
                showDialogErrorSync("Load DiscCpny");
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), null);
        request.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        request.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(request, "main_activity_requests");
    }

    /**
     * Writes the DiscCpny rows in one transaction. On full success it sets progress to 86 and
     * continues with DiscSetup.
     */
    private void insertDiscCpny(List<DiscCpny> list){
        int i = 0;
        try {
            database.beginTransactionNonExclusive();
            ContentValues values;
            long id;
            for(DiscCpny discCpny :list){

                values = new ContentValues();
                values.put("ID", discCpny.getID());
                values.put("DiscID", discCpny.getDiscID());
                values.put("DiscSeqID", discCpny.getDiscSeqID());
                values.put("CpnyCode", discCpny.getCpnyCode());

                id = database.insert("DiscCpny", null, values);

                if(id != -1){
                    i++;
                    Log.i("kqua", "Newly inserted DiscCpny row id: " + id);
                }
                else{
                    insertLoc("FIDC","Insert DiscCpny thất bại","false");
                    showDialogErrorSync("Insert DiscCpny");
                    break;
                }
            }
            database.setTransactionSuccessful();
        }
        catch (Exception ec)
        {
            Toast.makeText(getActivity(), ec.getMessage(), Toast.LENGTH_SHORT).show();
        }
        finally {
            database.endTransaction();
        }
        if(i==list.size()){
            insertLoc("SIDC","Insert DiscCpny thành công","true");
            progress = 86;
            txtProcess.setText(String.valueOf(progress) +" %");
            progressBar.setProgress(progress);
            showDialog(progress);
            loadTableDiscSetup();
        }
    }

    /**
     * Last discount table in this chain. With data it replaces the local setups. Otherwise it sets
     * progress to 88 and continues with loadSI_Cycle.
     */
    private void loadTableDiscSetup(){
        final String url = String.format(EndPoints.GET_TABLE_DISC_SETUP);
        GsonRequest request = new GsonRequest<>(Request.Method.GET, url, null, DiscSetupsResponse.class,
                new Response.Listener< DiscSetupsResponse >() {
                    @Override
                    public void onResponse(DiscSetupsResponse response) {
                        if(response.getList() != null && response.getList().size() > 0) {
                            insertLoc("SLDSU","Load DiscSetups thanh cong","true");
                            deleteDiscSetups();
                            insertDiscSetups(response.getList());
                        }else{
                            // Same percentage as the path through a successful insert, so the bar
                            // looks the same whether or not the server sent rows.
                            progress = 88;
                            txtProcess.setText(String.valueOf(progress) +" %");
                            progressBar.setProgress(progress);
                            showDialog(progress);
                            loadSI_Cycle();
                        }
                    }
                },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                insertLoc("FLDSU","Load DiscSetups that bai","false");
                insertLoc("OFF","Khong the ket noi internet","false");
                showDialogErrorSync("Load DiscSetups");
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), null);
        request.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        request.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(request, "main_activity_requests");
    }

    /**
     * Inserts every DiscSetups row in one transaction, then moves the sync on to loadSI_Cycle only
     * if all rows went in.
     */
    private void insertDiscSetups(List<DiscSetups> list) {
        // The count decides whether the sync continues, so it has to stay below list.size() on any
        // failure.
        int count = 0;
        try {
            database.beginTransactionNonExclusive();
            Iterator<DiscSetups> iterator = list.iterator();
            count = 0;
            while (iterator.hasNext()) {
                DiscSetups discSetups = iterator.next();
                ContentValues menuValues = new ContentValues();
                menuValues.put("ID", discSetups.getID());
                menuValues.put("DiscID", discSetups.getDiscID());
                menuValues.put("DiscType", discSetups.getDiscType());
                menuValues.put("Sorted", discSetups.getSorted());
                menuValues.put("Descr", discSetups.getDescr());
                // SQLiteDatabase.insert returns -1 on failure instead of throwing, so that is
                // checked here.
                long id = database.insert("DiscSetups", null, menuValues);
                if (id == -1){
                    insertLoc("FIDSU", "Insert DiscSetups th\u1ea5t b\u1ea1i", "false");
                    showDialogErrorSync("Insert DiscSetups");
                    // Leaving the loop stops count short of list.size(), so the next sync step is
                    // not started. Rows inserted before the failure are still committed by the
                    // setTransactionSuccessful call below.
                    break;
                }
                count++;
                Log.i("kqua", "Newly inserted DiscSetups row id: " + id);
            }
            // This is reached after a break as well, so the transaction commits whatever rows were
            // inserted up to that point.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            // If an exception is thrown, the transaction is rolled back, count keeps its partial
            // value and the chain stops here.
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            // Every path must end the transaction, or the connection would stay inside it and
            // later begin calls would nest.
            database.endTransaction();
        }
        // Continue with the next sync step only when every row was inserted
        if (count == list.size()){
            insertLoc("SIDSU", "Insert DiscSetups th\u00e0nh c\u00f4ng", "true");
            // The progress value is static, so every instance of this dialog shares it. This step
            // sets it to 88 percent.
            progress = 88;
            txtProcess.setText(String.valueOf(progress) + " %");
            progressBar.setProgress(progress);
            showDialog(progress);
            loadSI_Cycle();
        }
    }

    /**
     * Deletes every row of the table, because a null where clause matches all rows. The table is
     * emptied before fresh data is inserted.
     */
    private void deleteDiscSetups() {
        try {
            // A non-exclusive transaction lets other connections keep reading while this one
            // writes, when write-ahead logging is on.
            database.beginTransactionNonExclusive();
            database.delete("DiscSetups",null,null);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    private void deleteDiscCpny() {
        try {
            database.beginTransactionNonExclusive();
            database.delete("DiscCpny",null,null);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    private void deleteDiscCustClasses() {
        try {
            database.beginTransactionNonExclusive();
            database.delete("DiscCustClass",null,null);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    private void deleteDiscCusts() {
        try {
            database.beginTransactionNonExclusive();
            database.delete("DiscCust",null,null);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    private void deleteDiscItemClasses() {
        try {
            database.beginTransactionNonExclusive();
            database.delete("DiscItemClass",null,null);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    private void deleteDiscItem() {
        try {
            database.beginTransactionNonExclusive();
            database.delete("DiscItem",null,null);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    private void deleteDiscFreeItem() {
        try {
            database.beginTransactionNonExclusive();
            database.delete("DiscFreeItem",null,null);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    private void deleteDiscBreak() {
        try {
            database.beginTransactionNonExclusive();
            database.delete("DiscBreak",null,null);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    private void deleteDiscSeq() {
        try {
            database.beginTransactionNonExclusive();
            database.delete("DiscSeq",null,null);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    private void deleteDiscounts() {
        try {
            database.beginTransactionNonExclusive();
            database.delete("Discount",null,null);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    private void deleteOM_POSM_Regist() {
        try {
            database.beginTransactionNonExclusive();
            database.delete("OM_POSM_Regist",null,null);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    private void deleteConfiguration() {
        try {
            database.beginTransactionNonExclusive();
            database.delete("Configurations",null,null);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Clears the [Order] table and then inserts the given carts. The table name is bracketed
     * because ORDER is an SQL keyword.
     */
    private void deleteOrder(List<CartItem> list) {
        int check = 0;
        try {
            database.beginTransactionNonExclusive();
            // delete returns the number of rows removed, which can be 0 on an empty table.
            long result = database.delete("[Order]",null,null);
            if (result != -1){
                check = 1;
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        if (check >= 0){
            insertOrder(list);
        }
    }

    /**
     * Clears OrderDetail and then inserts the given detail rows.
     */
    private void deletOrderDetail(List<CartItemDetail> listOrderDetail) {
        int check = 0;
        try {
            database.beginTransactionNonExclusive();
            long result = database.delete("OrderDetail",null,null);
            if (result != -1){
                check = 1;
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        if (check >= 0){
            insertOrderDetail(listOrderDetail);
        }
    }

    /**
     * Loads every order-detail row from local storage into listOrderDetail and then uploads it.
     */
    private void getOrderDetail() {
        try {
            // The list is cleared first so that a repeated call does not upload the same rows
            // twice.
            listOrderDetail.clear();
            database.beginTransactionNonExclusive();
            // The query text comes from a string resource, and the column names read below must
            // match its result set.
            Cursor cursor = database.rawQuery(this.getString(R.string.GetOrderDetail),null);
            // Each row is fetched by absolute position. Zero rows leaves the list empty.
            for (int i = 0; i < cursor.getCount(); i++){
                cursor.moveToPosition(i);
                CartItemDetail cartItemDetail = new CartItemDetail();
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
                cartItemDetail.setWhseLoc(cursor.getString(cursor.getColumnIndex("WhseLoc")));
                cartItemDetail.setSiteCode(cursor.getString(cursor.getColumnIndex("SiteCode")));
                cartItemDetail.setFreeItem(cursor.getString(cursor.getColumnIndex("FreeItem")));
                // Amount columns are read as doubles. The other columns are kept as strings,
                // exactly as stored.
                cartItemDetail.setAmount(cursor.getDouble(cursor.getColumnIndex("Amount")));
                cartItemDetail.setTaxID(cursor.getString(cursor.getColumnIndex("TaxID")));
                cartItemDetail.setOrigAmt(cursor.getDouble(cursor.getColumnIndex("OrigAmt")));
                cartItemDetail.setTaxAmt(cursor.getDouble(cursor.getColumnIndex("TaxAmt")));
                cartItemDetail.setTxbAmt(cursor.getDouble(cursor.getColumnIndex("TxbAmt")));
                cartItemDetail.setPriceManual(cursor.getString(cursor.getColumnIndex("PriceManual")));
                cartItemDetail.setPrice(cursor.getString(cursor.getColumnIndex("Price")));
                // The column is read as "UnitMullDiv" and stored through setUnitMuldiv.
                cartItemDetail.setUnitMuldiv(cursor.getString(cursor.getColumnIndex("UnitMullDiv")));
                cartItemDetail.setUnitRate(cursor.getString(cursor.getColumnIndex("UnitRate")));
                cartItemDetail.setUnit(cursor.getString(cursor.getColumnIndex("Unit")));
                // QtyCS goes to setQtyBox and QtyEA goes to setQtyOdd.
                cartItemDetail.setQtyBox(cursor.getString(cursor.getColumnIndex("QtyCS")));
                cartItemDetail.setQtyOdd(cursor.getString(cursor.getColumnIndex("QtyEA")));
                cartItemDetail.setQty(cursor.getString(cursor.getColumnIndex("Qty")));
                cartItemDetail.setParentProductCode(cursor.getString(cursor.getColumnIndex("ParentProductCode")));
                cartItemDetail.setProductType(cursor.getString(cursor.getColumnIndex("ProductType")));
                cartItemDetail.setProductCode(cursor.getString(cursor.getColumnIndex("ProductCode")));
                cartItemDetail.setCpnyCode(cursor.getString(cursor.getColumnIndex("CpnyCode")));
                cartItemDetail.setOrderCode(cursor.getString(cursor.getColumnIndex("OrderCode")));
                cartItemDetail.setCode(cursor.getString(cursor.getColumnIndex("Code")));
                cartItemDetail.setBottleCode(cursor.getString(cursor.getColumnIndex("BottleCode")));
                cartItemDetail.setPalletCode(cursor.getString(cursor.getColumnIndex("PalletCode")));
                cartItemDetail.setStatus(cursor.getString(cursor.getColumnIndex("Status")));
                listOrderDetail.add(cartItemDetail);
            }
            database.setTransactionSuccessful();
            cursor.close();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
        } finally {
            database.endTransaction();
        }
        // This runs even after an exception, so the upload gets whatever rows were collected
        // before the failure, possibly none.
        uploadOrderDetail(listOrderDetail);
    }

    private void deleteCycle() {
        try {
            database.beginTransactionNonExclusive();
            database.delete("SI_Cycle",null,null);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    private void deleteTax() {
        try {
            database.beginTransactionNonExclusive();
            database.delete("Tax",null,null);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Marks every OutletPicsTracking row with the given image name as synced.
     */
    private void updateSyncImage(String ImageName) {
        try {
            database.beginTransactionNonExclusive();
            ContentValues menuValues = new ContentValues();
            menuValues.put("IsSyncImage","true");
            // update returns the number of rows changed, which is 0 when no row has this name. The
            // name is bound as an argument and is not spliced into the SQL.
            long id = database.update("OutletPicsTracking",menuValues,"ImageName = ?",new String[]{ImageName});
            if (id != -1){
                insertLoc("SUDIM","Update IsSync Image thanh cong","true");
                Log.i("kqua", "Newly update OutletPicsTracking row id: " + id);
            }else {
                insertLoc("FUDIM","Update IsSync Image that bai","false");
                showDialogErrorSync("Update IsSync Image");
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    private void deleteWhseloc() {
        try {
            database.beginTransactionNonExclusive();
            database.delete("WhseLoc",null,null);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    private void deleteReasons() {
        try {
            database.beginTransactionNonExclusive();
            database.delete("Reason",null,null);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    private void deleteDisplayDetail() {
        try {
            database.beginTransactionNonExclusive();
            database.delete("DisplayDetail",null,null);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    private void deleteDisplayHeader() {
        try {
            database.beginTransactionNonExclusive();
            database.delete("DisplayHeader",null,null);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    private void deleteSalePrice() {
        try {
            database.beginTransactionNonExclusive();
            database.delete("SalesPrice",null,null);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    private void deleteSalePriceDetail() {
        try {
            database.beginTransactionNonExclusive();
            database.delete("SalesPriceDetail",null,null);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    private void deleteUnitConversion() {
        try {
            database.beginTransactionNonExclusive();
            database.delete("UnitConversion",null,null);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    private void deleteProductGroup() {
        try {
            database.beginTransactionNonExclusive();
            database.delete("ProductGroup",null,null);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    private void deleteProduct() {
        try {
            database.beginTransactionNonExclusive();
            database.delete("Product",null,null);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    private void deleteChannel() {
        try {
            database.beginTransactionNonExclusive();
            database.delete("Channel",null,null);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    private void deleteWard() {
        try {
            database.beginTransactionNonExclusive();
            database.delete("Ward",null,null);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    private void insertLoc(String function, String message, String inActionStatus) {
    }

    /**
     * Returns true while the active network is either connected or still connecting.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // offline.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Returns the text before the first underscore. For example, "abc_123_x" gives "abc". A name
     * with no underscore is returned whole.
     */
    public String getFolder(String folderImage){
        String[] parts = folderImage.split("_");
        String folder = parts[0];
        return folder;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        // Cancels the queued requests with these tags, so their responses do not arrive after the
        // dialog has stopped.
        MyApplication.getInstance().cancelPendingRequests("main_activity_requests");
        MyApplication.getInstance().cancelPendingRequests("product_requests");
        super.onStop();
    }
}
