/*
 * Lets a salesperson count a customer's shop stock product by product, grouped by brand, and
 * upload the counts. When the view is built it reads the saved visit data and fetches the product
 * groups into a spinner; picking a group fetches that group's products into the recycler adapter.
 * Counted quantities collect in the shared GlobaDataHolder product list and lot list, which
 * setProduct and checkExist fill and which the back button and a successful upload clear. Save
 * opens a confirm dialog; confirming runs checkWorkHour, which asks the server about the current
 * hour and calls uploadCountStock only when the result is neither 0 nor -2.
 */
package com.evroro.aiwadopgms.ux.fragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.evroro.aiwadopgms.GlobaDataHolder;
import com.evroro.aiwadopgms.MainActivity;
import com.evroro.aiwadopgms.MyApplication;
import com.evroro.aiwadopgms.R;
import com.evroro.aiwadopgms.SettingsMy;
import com.evroro.aiwadopgms.api.EndPoints;
import com.evroro.aiwadopgms.api.GoogleService;
import com.evroro.aiwadopgms.api.GsonRequest;
import com.evroro.aiwadopgms.api.JsonRequest;
import com.evroro.aiwadopgms.entities.Customer;
import com.evroro.aiwadopgms.entities.SaveData;
import com.evroro.aiwadopgms.entities.StockProduct;
import com.evroro.aiwadopgms.entities.StockProductGroup;
import com.evroro.aiwadopgms.entities.StockProductGroupResponse;
import com.evroro.aiwadopgms.entities.StockProductResponse;
import com.evroro.aiwadopgms.entities.User;
import com.evroro.aiwadopgms.interfaces.ConfirmStockInterface;
import com.evroro.aiwadopgms.interfaces.OnSingleClickListener;
import com.evroro.aiwadopgms.interfaces.PopupInterface;
import com.evroro.aiwadopgms.interfaces.StockProductInterface;
import com.evroro.aiwadopgms.utils.MsgUtils;
import com.evroro.aiwadopgms.utils.Utils;
import com.evroro.aiwadopgms.ux.adapter.CheckQtyStockRecycleviewAdapter;
import com.evroro.aiwadopgms.ux.dialog.WarnDialog;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for counting stock at one customer's shop during a visit. It needs a MainActivity host,
 * because every screen change and toolbar change is made through casts to that class.
 */
public class CheckStockProductFragment extends Fragment {


    private RecyclerView recyclerViewProduct;
    private AppCompatSpinner spinnerBrand;
    private Button btnSave;
    public ImageView imgScan;

    private ProgressDialog progressDialog;
    private CheckQtyStockRecycleviewAdapter adapter;
    private User user;
    private Customer customer;
    private SaveData saveData;
    /**
     * Static, so these are shared by every instance of the fragment. setData copies them from
     * SaveData, and uploadCountStock puts custCode and cpnyCode into each product row.
     */
    public static String custCode, sessionNbr, cpnyCode, name, code, custClassCode;

    /**
     * These start at 0 and are overwritten by check only when GoogleService reports a location.
     */
    private double lat = 0, lng = 0, accuracy = 0;

    private ArrayAdapter<StockProductGroup> adapterBrand;

    /**
     * Code of the brand picked in the spinner; it stays empty until the spinner reports a
     * selection.
     */
    private String groupCode = "";
    /**
     * Rebuilt at the start of each upload, so each save gets a code that contains the customer,
     * the shift and the current day number.
     */
    private String countCode = "";
    private TextInputLayout searchInput;


    /**
     * The customer is stored straight on the field and not in the empty arguments Bundle, so it
     * only reaches the fragment through this factory. Every URL and upload row below reads it.
     */
    public static CheckStockProductFragment newInstance(Customer customer) {
        CheckStockProductFragment fragment = new CheckStockProductFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        fragment.customer = customer;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The user and the saved visit data are read once, when the fragment is created; later
        // requests use this copy of the user for its codes and access token.
        user = SettingsMy.getActiveUser(getContext());
        saveData = SettingsMy.getSaveData();
        progressDialog = Utils.generateProgressDialog(getActivity(), false);
        // The adapter is made here, before any view exists, so initView can attach it. Picking a
        // product opens MainActivity's expiry screen, typing a quantity records it through
        // checkExist, and a quantity the adapter rejects shows a long toast with the adapter's
        // limit added to the end.
        adapter = new CheckQtyStockRecycleviewAdapter(getActivity(), new StockProductInterface() {
            @Override
            public void onProductSelected(StockProduct stockProt) {
                ((MainActivity) getActivity()).onCheckEndDateSelected(stockProt);
            }

            @Override
            public void onQtySelected(StockProduct stockProd, String quantity) {
                checkExist(stockProd, quantity);
            }

            @Override
            public void onQtySelectedError(String qty) {
                MsgUtils.showToast(getActivity(), MsgUtils.TOAST_TYPE_MESSAGE, "Số lượng sản phẩm phải trên " + qty, MsgUtils.ToastLength.LONG);
            }
        });


    }

    private String check = "false";
    private int isFirst = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Shows the title, hides the home icon and the bottom bar, and takes over MainActivity's
        // back area while this screen is open.
        View rootView = inflater.inflate(R.layout.fragment_count_stock_via_product_of_brand, container, false);

        ((MainActivity) getActivity()).txtTitle.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).txtTitle.setText("Đếm tồn kho tại Shop");
        ((MainActivity) getActivity()).icon_home.setVisibility(View.GONE);
        ((MainActivity) getActivity()).bottomBar.setVisibility(View.GONE);
        ((MainActivity) getActivity()).toolbar.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).navigationBack.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).layout_back.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Leaving by back throws away both shared lists, so counts that were never saved
                // do not appear in the next count.
                GlobaDataHolder.getGlobaDataHolder().getProductList().clear();
                GlobaDataHolder.getGlobaDataHolder().getProductLotList().clear();
                ((MainActivity) getActivity()).onBackPressed();
            }
        });
        // initView must run first, because eventSave and eventSearch attach listeners to the views
        // it looks up. setData fills the static codes before any upload can read them. The product
        // group request is asynchronous and fills the spinner later.
        initView(rootView);
        setData();
        loadProductGroup();
        eventSave();
        eventSearch();

        return rootView;
    }

    /**
     * Opens MainActivity's QR scanner, passing true.
     */
    void onScanClick() {
        ((MainActivity) getActivity()).onQRCodeScanSelected(true);
    }


    /**
     * Shows the groups in a drop-down list, with each label taken from the StockProductGroup's
     * string form. A Spinner given an adapter normally reports its first item as selected, so the
     * first group's products load without the user touching it.
     */
    private void setProductGroup(List<StockProductGroup> list) {
        try {
            adapterBrand = new ArrayAdapter<StockProductGroup>(getActivity(),
                    android.R.layout.simple_dropdown_item_1line, list);
            spinnerBrand.setAdapter(adapterBrand);
        } catch (Exception ex) {
            // If the fragment has already been detached there is nothing to show the toast on, so
            // it returns, and the selection listener below is never attached either.
            if (getActivity() == null) return;
            MsgUtils.showToast(getActivity(), MsgUtils.TOAST_TYPE_MESSAGE, ex.getMessage(), MsgUtils.ToastLength.LONG);
            // Records the exception in the app log under the tag as written, along with the
            // current time.
            SettingsMy.insertLog(getActivity(), "", "ListCustomer_setRoute", ex.toString(), Utils.getCurrentTime(), "");
        }
        spinnerBrand.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                // Every selection, including the automatic first one, replaces the product list
                // with the products of that group.
                groupCode = ((StockProductGroup) adapterView.getItemAtPosition(pos)).getCode();
                loadProduct(groupCode);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }


    /**
     * Fetches the brand groups for this salesman, customer, company, day and shift by filling
     * those values into the endpoint's format string. No progress dialog is shown for this
     * request. An empty list leaves the spinner without an adapter, so no products are loaded.
     */
    private void loadProductGroup() {
        String url = String.format(EndPoints.API_GET_PRODUCT_GROUP_STOCK,
                user.getUserCode(), customer.getCode(), customer.getCpnyCode(), Utils.getCurrentDay(),
                customer.getShiftCode());

        GsonRequest<StockProductGroupResponse> tracking = new GsonRequest<StockProductGroupResponse>(
                Request.Method.GET,
                url,
                null,
                StockProductGroupResponse.class,
                new Response.Listener<StockProductGroupResponse>() {
                    @Override
                    public void onResponse(StockProductGroupResponse response) {
                        if (!response.getList().isEmpty()) {
                            setProductGroup(response.getList());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        MsgUtils.logAndShowErrorMessage(getActivity(), error);
                    }
                },
                getFragmentManager(),
                user.getAccessToken());

        // Caching is off, so every visit reads a fresh group list. The tag lets the app's queue
        // cancel these requests by group.
        tracking.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        tracking.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(tracking, "main_activity_requests");


    }


    @Override
    public void onResume() {
        super.onResume();

    }


    /**
     * Copies the saved visit fields into the static fields. saveData must be non-null, or this
     * throws as soon as the view is created.
     */
    private void setData() {
        custCode = saveData.getCuscode();
        sessionNbr = saveData.getSessionNbr();
        cpnyCode = saveData.getCpnyCode();
        name = saveData.getName();
        custClassCode = saveData.getCustClassCode();
    }

    /**
     * Asks the server whether work is allowed at the current hour before the count is uploaded.
     * The progress dialog stays up until the response or the error arrives.
     */
    public void checkWorkHour() {
        if (progressDialog != null) progressDialog.show();
        if (user == null) return;
        String url = String.format(EndPoints.CHECK_WORK_OUR,
                Utils.getCurrentHour());
        JsonRequest request = new JsonRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (progressDialog != null) progressDialog.cancel();
                int results = 0;
                try {
                    // Reads the "results" field through a string and back into an int. If the
                    // field is missing or not a number, the JSONException leaves results at 0, and
                    // the session-ended dialog is shown.
                    results = Integer.parseInt(response.getInt("results") + "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // 0 means the working session is over. The dialog's callbacks do nothing, so the
                // count is not uploaded and the shared lists are kept.
                if (results == 0) {
                    WarnDialog.newInstance("Thông báo", "Hết phiên làm việc", new PopupInterface() {
                        @Override
                        public void warnDialog() {

                        }

                        @Override
                        public void yesOption() {

                        }

                        @Override
                        public void noOption() {

                        }

                        @Override
                        public void successDialog() {

                        }
                    }).show(getFragmentManager(), WarnDialog.class.getSimpleName());
                } else if (results == -2) {
                    // -2 means the device's time or time zone does not match. The dialog's warn
                    // action opens the system date settings so the user can correct it.
                    WarnDialog.newInstance("Thiết lập múi giờ hệ thống sai", getString(R.string.CheckTimeAuto), new PopupInterface() {
                        @Override
                        public void warnDialog() {
                            startActivityForResult(new Intent(Settings.ACTION_DATE_SETTINGS), 0);
                        }

                        @Override
                        public void yesOption() {

                        }

                        @Override
                        public void noOption() {

                        }

                        @Override
                        public void successDialog() {

                        }
                    }).show(getFragmentManager(), WarnDialog.class.getSimpleName());
                } else {
                    // Any other value, for example 1, goes ahead with the upload.
                    uploadCountStock();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only hides the dialog. No message is shown and nothing is
                // uploaded.
                if (progressDialog != null) progressDialog.cancel();
            }
        }, getFragmentManager(), user.getAccessToken());
        request.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        request.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(request, "main_activity_requests");
    }

    /**
     * Save first shows the shared product list in a confirm dialog. Only confirming starts the
     * hour check, and through it the upload.
     */
    private void eventSave() {
        btnSave.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                ConfirmStockFragment.newInstance(GlobaDataHolder.getGlobaDataHolder().getProductList(), new ConfirmStockInterface() {
                    @Override
                    public void onConfirmSelected() {
                        checkWorkHour();
                    }
                }).show(getFragmentManager(), ConfirmStockFragment.class.getSimpleName());

            }
        });

    }

    /**
     * If neither location permission is granted, it asks for both, plus INTERNET, on Android M and
     * later with request code 10, and returns without uploading. Otherwise it reads a location
     * from GoogleService and sends a check-out.
     */
    private void check(Customer customer) {
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Request missing location permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.INTERNET}, 10);
            }
        } else {
            GoogleService googleService = new GoogleService(getActivity());
            googleService.getLocation();
            // When no location is available it still sends a check-out, with whatever values
            // GoogleService returns, and leaves the fields unchanged.
            if (googleService.isLocationAvailable) {
                lat = googleService.getLatitude();
                lng = googleService.getLongitude();
                accuracy = googleService.getAccuracy();
                uploadCheckOUT(lat, lng, accuracy, customer);
            } else {
                uploadCheckOUT(googleService.getLatitude(), googleService.getLongitude(), googleService.getAccuracy(), customer);
            }
        }
    }

    /**
     * Posts one location-tracking row of type "CO" for this customer and shift, with the time,
     * battery level and network state. Only a "Success" value equal to "false", in any letter
     * case, is treated as a failure.
     */
    public void uploadCheckOUT(double lat, double lng, double accuracy, Customer customer) {
        if (progressDialog != null) progressDialog.show();
        if (user == null) return;
        // The format call has no arguments, so the endpoint string is used as it is.
        String url = String.format(EndPoints.INSERT_TABLE_LOCATION_TRACKING);
        JSONObject params = new JSONObject();

        JSONArray jsonArray = new JSONArray();
        JSONObject item = new JSONObject();
        try {
            params.put("CreatedScreen", "android_" + Utils.getVersion(getActivity()));
            params.put("UserCode", user.getUserCode());

            item.put("CpnyCode", customer.getCpnyCode());
            item.put("SalesmanCode", user.getUserCode());
            item.put("CustomerCode", customer.getCode());
            item.put("VisitDate", Utils.getDaySS());
            item.put("Type", "CO");
            item.put("CheckTime", Utils.getDaySS());
            item.put("BatteryPercent", String.valueOf(Utils.getBatteryPercentage(getActivity())));
            item.put("NetworkStatus", Utils.checkNetworkStatus(getActivity()));
            item.put("Lat", lat);
            item.put("Lng", lng);
            item.put("Accuracy", accuracy);
            item.put("Note", "");
            item.put("ShiftCode", customer.getShiftCode());
            jsonArray.put(item);
            params.put("lstPLTracking", jsonArray);
            Log.d("kquaaa", params.toString());
        } catch (JSONException e) {
            MsgUtils.showToast(getActivity(),
                    MsgUtils.TOAST_TYPE_INTERNAL_ERROR, null, MsgUtils.ToastLength.SHORT);
            return;
        }
        JsonRequest request = new JsonRequest(Request.Method.POST,
                url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (progressDialog != null) progressDialog.cancel();
                try {
                    if (response.getString("Success").equalsIgnoreCase("false")) {
                        String msg = response.getString("MessageCode");
                        MsgUtils.showToast(getActivity(), MsgUtils.TOAST_TYPE_MESSAGE, msg, MsgUtils.ToastLength.LONG);
                        return;
                    }
                    // After a successful check-out the saved visit data is removed, and the app
                    // returns to the home screen.
                    SettingsMy.setSaveData(null);
                    ((MainActivity) getActivity()).onHomeSelected();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null) progressDialog.cancel();
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), user.getAccessToken());
        request.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        request.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(request, "product_requests");

    }

    /**
     * Posts every counted product, with its lots and their QR codes, in one request. When nothing
     * has been counted, it skips the request and goes straight to the steps screen for this
     * customer.
     */
    private void uploadCountStock() {
        if (GlobaDataHolder.getGlobaDataHolder().getProductList().size() > 0) {
            // One count code is shared by every product, lot and QR row in this upload. It is
            // built as customer code, shift code and day number joined by underscores, for example
            // "C01_S1_20240105083000".
            countCode = customer.getCode() + "_" + customer.getShiftCode() + "_" + Utils.getDayNBR();

            if (progressDialog != null) progressDialog.show();
            if (user == null) return;
            JSONObject params = new JSONObject();
            try {
                JSONArray jsonArray = new JSONArray();
                params.put("CreatedScreen", "android_" + Utils.getVersion(getActivity()));
                params.put("UserCode", user.getUserCode());
                // Each product row gets the lots whose product code matches its own, ignoring
                // letter case. For example, product P1 with scanned lots L1 and L2 is sent with a
                // ListLot of two entries, and a product with no scans gets an empty ListLot.
                for (StockProduct stockProduct : GlobaDataHolder.getGlobaDataHolder().getProductList()) {
                    JSONObject item = new JSONObject();
                    item.put("CountCode", countCode);
                    item.put("CpnyCode", cpnyCode);
                    item.put("SalesmanCode", user.getUserCode());
                    item.put("CustomerCode", custCode);
                    item.put("ShiftCode", customer.getShiftCode());
                    item.put("ProductCode", stockProduct.getProductCode());
                    item.put("VisitDate", Utils.getDay());
                    item.put("Qty", stockProduct.getQty());
                    item.put("Note", "");
                    item.put("Status", "N");
                    JSONArray itemArr = new JSONArray();
                    for (StockProduct.Lot productLot : GlobaDataHolder.getGlobaDataHolder().getProductLotList()) {
                        if (productLot.getProductCode().equalsIgnoreCase(stockProduct.getProductCode())) {
                            JSONObject itemLot = new JSONObject();
                            itemLot.put("CountCode", countCode);
                            itemLot.put("ExpireDate", productLot.getExpireDate());
                            itemLot.put("LotID", productLot.getLotID());
                            itemLot.put("ProductCode", productLot.getProductCode());
                            itemLot.put("QRCode", productLot.getQrCode());
                            itemLot.put("Qty", productLot.getQty());
                            itemArr.put(itemLot);
                        }
                    }
                    item.put("ListLot", itemArr);
                    jsonArray.put(item);
                    // The same growing array is put back under "lstOCS" on each pass, so after the
                    // loop the key holds every product row.
                    params.put("lstOCS", jsonArray);
                }
                // QR codes of each lot, or of its children when it has any
                JSONArray qrArr = new JSONArray();
                for (StockProduct.Lot nb : GlobaDataHolder.getGlobaDataHolder().getProductLotList()) {
                    // A lot with child QR codes adds one row per child, with the lot's own QR code
                    // in CS_QRCode; a lot with three children adds three rows. A lot without
                    // children adds a single row with its own code and an empty CS_QRCode. Lots
                    // are not filtered by product here, so every lot in the shared list is sent.
                    if (nb.getLstChild().length() > 0) {
                        for (int i = 0; i < nb.getLstChild().length(); i++) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("CpnyCode", user.getCpnyCode());
                            jsonObject.put("CountCode", countCode);
                            jsonObject.put("QrCode", nb.getLstChild().getString(i));
                            jsonObject.put("CS_QRCode", nb.getQrCode());
                            qrArr.put(jsonObject);
                        }
                    } else {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("CpnyCode", user.getCpnyCode());
                        jsonObject.put("CountCode", countCode);
                        jsonObject.put("QrCode", nb.getQrCode());
                        jsonObject.put("CS_QRCode", "");
                        qrArr.put(jsonObject);


                    }
                }
                params.put("lstQRCode", qrArr);
            } catch (JSONException e) {
                MsgUtils.showToast(getActivity(),
                        MsgUtils.TOAST_TYPE_INTERNAL_ERROR, null, MsgUtils.ToastLength.SHORT);
                return;
            }
            String url = EndPoints.INSERT_OUTLET_COUNT_STOCK;
            final JsonRequest request = new JsonRequest(Request.Method.POST,
                    url, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    if (progressDialog != null) progressDialog.cancel();
                    try {
                        // The shared lists are cleared only after the server accepts the count. A
                        // rejected count keeps them, so the user can save again.
                        if (response.getString("Success").equalsIgnoreCase("false")) {
                            String msg = response.getString("MessageCode");
                            MsgUtils.showToast(getActivity(), MsgUtils.TOAST_TYPE_MESSAGE, msg, MsgUtils.ToastLength.LONG);
                            return;
                        }
                        GlobaDataHolder.getGlobaDataHolder().getProductList().clear();
                        GlobaDataHolder.getGlobaDataHolder().getProductLotList().clear();
                        ((MainActivity) getActivity()).on8StepsSelected(customer);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (progressDialog != null) progressDialog.cancel();
                    MsgUtils.logAndShowErrorMessage(getActivity(), error);

                }
            }, getFragmentManager(), user.getAccessToken());
            request.setRetryPolicy(MyApplication.getDefaultRetryPolice());
            request.setShouldCache(false);
            MyApplication.getInstance().addToRequestQueue(request, "product_requests");
        } else {
            ((MainActivity) getActivity()).on8StepsSelected(customer);
        }
    }

    /**
     * Fetches the products of one brand group for this salesman, customer, company, day and shift,
     * showing the progress dialog until the request ends. An empty list leaves the adapter as it
     * was.
     */
    private void loadProduct(String groupCode) {

        if (progressDialog != null) progressDialog.show();

        String url = String.format(EndPoints.API_GET_PRODUCT_COUNTSTOCK_v1,
                user.getUserCode(), customer.getCode(), customer.getCpnyCode(), Utils.getCurrentDay(),
                customer.getShiftCode(), groupCode);

        GsonRequest<StockProductResponse> tracking = new GsonRequest<StockProductResponse>(
                Request.Method.GET,
                url,
                null,
                StockProductResponse.class,
                new Response.Listener<StockProductResponse>() {
                    @Override
                    public void onResponse(StockProductResponse response) {
                        if (progressDialog != null) progressDialog.cancel();
                        if (!response.getList().isEmpty()) {
                            setProduct(response.getList());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (progressDialog != null) progressDialog.cancel();
                        MsgUtils.logAndShowErrorMessage(getActivity(), error);
                    }
                },
                getFragmentManager(),
                user.getAccessToken());

        tracking.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        tracking.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(tracking, "main_activity_requests");

    }

    /**
     * Merges the server's products into the shared product list and adds the quantities already
     * scanned by lot, then shows the list. Quantities must be integer strings or empty, because
     * the lot totals are worked out with Integer.parseInt.
     */
    private void setProduct(List<StockProduct> list) {
        adapter.clear();
        for (StockProduct stockProduct : list) {
            // A product whose server quantity is neither empty nor "0" is added to the shared
            // list, unless an entry with the same code is already there.
            if (!stockProduct.getQty().equalsIgnoreCase("") && !stockProduct.getQty().equalsIgnoreCase("0")) {
                boolean exists = false;
                for (StockProduct countStock : GlobaDataHolder.getGlobaDataHolder().getProductList()) {
                    if (countStock.getProductCode().equalsIgnoreCase(stockProduct.getProductCode())) {
                        exists = true;
                    }
                }
                if (!exists) GlobaDataHolder.getGlobaDataHolder().getProductList().add(stockProduct);
            }
            // add the quantities of the scanned lots of this product
            for (StockProduct.Lot nb : GlobaDataHolder.getGlobaDataHolder().getProductLotList()) {
                if (stockProduct.getProductCode().equalsIgnoreCase(nb.getProductCode()) && !nb.getQrCode().equalsIgnoreCase("")) {
                    // An empty quantity counts as 0. For example, a server quantity of "5" plus
                    // scanned lots of "2" and "" gives 5 + 2 + 0, and the product's quantity
                    // becomes "7". Lots with an empty QR code are skipped.
                    stockProduct.setQty((Integer.parseInt(stockProduct.getQty().equalsIgnoreCase("") ? "0" : stockProduct.getQty()) + Integer.parseInt(nb.getQty().equalsIgnoreCase("") ? "0" : nb.getQty())) + "");
                }
            }
            // Any quantity that is not blank passes here, including "0", so this also adds
            // products the first check skipped. Only a product with an empty quantity and no
            // scanned lots stays out. When an entry with the same code was already in the list, it
            // is kept, and this object's new total does not reach it.
            if (!stockProduct.getQty().equalsIgnoreCase("")) {
                boolean b = false;
                for (StockProduct countStock : GlobaDataHolder.getGlobaDataHolder().getProductList()) {
                    if (countStock.getProductCode().equalsIgnoreCase(stockProduct.getProductCode())) {
                        b = true;
                    }
                }
                if (!b) GlobaDataHolder.getGlobaDataHolder().getProductList().add(stockProduct);
            }
        }
        // The adapter was cleared at the start, so after this refresh it shows only the current
        // group's products.
        adapter.addQty(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * Records a quantity typed in the list. Every shared entry with the same product code,
     * compared ignoring letter case, gets the new quantity, so duplicate entries stay in step. If
     * there is no match, the adapter's own item is added with an empty count code.
     */
    public void checkExist(StockProduct stockProduct, String qty) {
        int a = 0;
        for (StockProduct countStock : GlobaDataHolder.getGlobaDataHolder().getProductList()) {
            if (countStock.getProductCode().equalsIgnoreCase(stockProduct.getProductCode())) {
                a += 1;
                // A missing count code is set to an empty string, so later code reads "" instead
                // of null.
                if (TextUtils.isEmpty(countStock.getCountCode())) countStock.setCountCode("");
                countStock.setQty(qty);
            }
        }
        if (a == 0) {
            stockProduct.setCountCode("");
            GlobaDataHolder.getGlobaDataHolder().getProductList().add(stockProduct);
        }

    }

    private void eventSearch() {
        // Each change to the search text filters the adapter by the whole current text. Android's
        // Filter applies the result asynchronously.
        searchInput.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void initView(View view) {
        // ButterKnife is bound first, and the views used here are then looked up by id.
        ButterKnife.bind(this, view);
        searchInput = (TextInputLayout) view.findViewById(R.id.search_input);
        spinnerBrand = (AppCompatSpinner) view.findViewById(R.id.brand_spinner);
        btnSave = (Button) view.findViewById(R.id.btn_save);
        recyclerViewProduct = (RecyclerView) view.findViewById(R.id.recycleview_product);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerViewProduct.setLayoutManager(layoutManager);
        recyclerViewProduct.setItemAnimator(new DefaultItemAnimator());
        recyclerViewProduct.setHasFixedSize(true);
        // Nested scrolling is turned off, so the list does not take scroll events for itself when
        // a scrolling parent contains it.
        recyclerViewProduct.setNestedScrollingEnabled(false);
        recyclerViewProduct.setAdapter(adapter);

    }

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
