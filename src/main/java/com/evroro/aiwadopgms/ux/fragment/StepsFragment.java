/*
 * Runs the sales visit screen for one customer. It hides MainActivity's bottom bar, toolbar and
 * info view, and fills the header from the customer and the active user. When the view is created
 * it queues two Volley GET requests, one for the customer's sales info and one for the "CO" shoot
 * types, and runs a local SQLite query for today's check-in rows. The sales-info response fills
 * the amount and the check-in/check-out text. Checkout runs a fixed chain: a confirm dialog, a
 * location permission check and fix, a POST that checks the active time, then a check-in/check-out
 * status GET whose result code picks the next MainActivity screen. The other tiles go straight to
 * MainActivity, except stock count, which asks the server first.
 */
package com.evroro.aiwadopgms.ux.fragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evroro.aiwadopgms.MainActivity;
import com.evroro.aiwadopgms.MyApplication;
import com.evroro.aiwadopgms.R;
import com.evroro.aiwadopgms.SettingsMy;
import com.evroro.aiwadopgms.api.EndPoints;
import com.evroro.aiwadopgms.api.GoogleService;
import com.evroro.aiwadopgms.api.GsonRequest;
import com.evroro.aiwadopgms.api.JsonRequest;
import com.evroro.aiwadopgms.database.Database;
import com.evroro.aiwadopgms.entities.CheckCICO;
import com.evroro.aiwadopgms.entities.Customer;
import com.evroro.aiwadopgms.entities.CustomerSalesInfoResponse;
import com.evroro.aiwadopgms.entities.TypeOfShoots;
import com.evroro.aiwadopgms.entities.TypeShootResponse;
import com.evroro.aiwadopgms.entities.User;
import com.evroro.aiwadopgms.interfaces.PopupInterface;
import com.evroro.aiwadopgms.utils.Camera;
import com.evroro.aiwadopgms.utils.MsgUtils;
import com.evroro.aiwadopgms.utils.Utils;
import com.evroro.aiwadopgms.ux.dialog.WarnDialog;
import com.evroro.aiwadopgms.ux.dialog.YesNoDialog;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 8 bước kế hoạch của sales
 */
public class StepsFragment extends Fragment {
    /**
     * Active user, read in onCreate; its user code, company code and access token go into every
     * request built here.
     */
    private User user;
    /**
     * Set only by newInstance; the header, the URLs and all navigation calls read it from here.
     */
    private Customer customer;
    /**
     * One dialog shared by every request in this fragment; each request shows it before queuing
     * and each of its listeners cancels it.
     */
    private ProgressDialog progressDialog;

    /**
     * Stays null until getTypeOfShoot gets a non-empty list back.
     */
    private List<TypeOfShoots> typeOfShootsList;

    private final int REQUEST_CAMERA = 123;

    /**
     * The arguments Bundle is left empty and the customer is stored directly in the field, so only
     * this instance carries it.
     */
    public static StepsFragment newInstance(Customer customer) {
        StepsFragment fragment = new StepsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        fragment.customer = customer;
        return fragment;
    }


    /**
     * Sets user and progressDialog before onCreateView, whose requests read user's code and token
     * without a null check.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        user = SettingsMy.getActiveUser(getContext());
        progressDialog = Utils.generateProgressDialog(getActivity(), false);

    }


    private Camera camera;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be MainActivity, because the following lines cast to it and hide its
        // bottom bar, toolbar and info view so this layout takes the whole window.
        View view = inflater.inflate(R.layout.fragment_8_steps, container, false);
        ((MainActivity) getActivity()).bottomBar.setVisibility(View.GONE);
        ((MainActivity) getActivity()).toolbar.setVisibility(View.GONE);
        ((MainActivity) getActivity()).viewInfo.setVisibility(View.GONE);

        // Must run first: it binds the TextViews that setCustomerSalesInfo writes into when the
        // sales-info response arrives.
        initView(view);
        // The two network calls run asynchronously and share progressDialog; the check-in lookup
        // between them runs on the calling thread.
        loadCustomerSalesInfo();
        getTimeCheckIn(customer);
        getTypeOfShoot();
        return view;
    }

    /**
     * GETs the shoot types with the user's token; a non-empty list is copied into
     * typeOfShootsList, and an error is logged and shown through MsgUtils.
     */
    private void getTypeOfShoot() {
        if (progressDialog != null) progressDialog.show();
        // "CO" fills the single placeholder of the GET_TYPE_SHOOT template; checkTime sends the
        // same code as its Method.
        String url = String.format(EndPoints.GET_TYPE_SHOOT, "CO");
        GsonRequest<TypeShootResponse> request = new GsonRequest<>(
                Request.Method.GET, url, null, TypeShootResponse.class,
                new Response.Listener<TypeShootResponse>() {
                    @Override
                    public void onResponse(TypeShootResponse response) {
                        if (progressDialog != null) progressDialog.cancel();
                        // A null list and an empty list are both ignored, so typeOfShootsList
                        // keeps its previous value.
                        if (response.getList() != null && response.getList().size() > 0) {
                            setTypeOfShoot(response.getList());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (progressDialog != null) progressDialog.cancel();
                        MsgUtils.logAndShowErrorMessage(getActivity(), error);
                    }
                }, getFragmentManager(), user.getAccessToken());
        // Uses the app-wide retry policy; caching is off so each call reaches the server.
        request.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        request.setShouldCache(false);

        // The tag groups this request with the others queued under "main_activity_requests" in
        // MyApplication's queue.
        MyApplication.getInstance().addToRequestQueue(request, "main_activity_requests");
    }

    /**
     * Builds a new list, so later changes to the response's list object do not affect this field.
     */
    private void setTypeOfShoot(List<TypeOfShoots> list) {
        typeOfShootsList = new ArrayList<>();
        typeOfShootsList.addAll(list);
    }

    /**
     * Opens the local "dmsapollo.db" and selects today's CI rows for this customer, user and
     * shift; with a null customer, nothing is queried.
     */
    private void getTimeCheckIn(Customer customer) {
        SQLiteDatabase database = Database.initDatabase(getActivity(), "dmsapollo.db");
        if (customer != null) {
            try {
                // Non-exclusive (IMMEDIATE) mode still lets other connections read while this
                // transaction is open.
                database.beginTransactionNonExclusive();
                // Values are bound through ? placeholders. VisitDate is reduced to YYYY-MM-DD by
                // strftime, so a row matches only if Utils.getCurrentDay returns that exact form.
                String query = "SELECT * FROM CheckIn WHERE CustCode = ? "
                        + "AND UserCode = ? "
                        + "AND Type = 'CI' AND strftime('%Y-%m-%d',VisitDate) = ? AND ShiftCode = ?";
                Cursor c = database.rawQuery(query, new String[]{
                        String.valueOf(customer.getCode()),
                        String.valueOf(user.getUserCode()),
                        String.valueOf(Utils.getCurrentDay()),
                        String.valueOf(customer.getShiftCode())});

                for (int i = 0; i < c.getCount(); i++) {
                    c.moveToPosition(i);
                    String VisitDate = c.getString(c.getColumnIndex("VisitDate"));
                }
                database.setTransactionSuccessful();
                c.close();
            } catch (Exception e) {
                // Any exception in the query shows its message as a short toast instead of
                // propagating.
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
            } finally {
                // endTransaction commits only if setTransactionSuccessful was reached, otherwise
                // it rolls back; the database is closed in both cases.
                database.endTransaction();
                database.close();
            }
        }
    }

    /**
     * load customer sales info
     */
    private void loadCustomerSalesInfo() {
        // The URL template takes user code, customer code, today's date and shift code in that
        // order. An exception while building or queuing the request shows a long toast and writes
        // a log entry tagged "Steps_loadCustomerSalesInfo".
        try {
            if (progressDialog != null) progressDialog.show();
            String url = String.format(EndPoints.GET_CUSTOMER_SALE_INFO, user.getUserCode(), customer.getCode(), Utils.getCurrentDay(), customer.getShiftCode());
            //noinspection unchecked
            GsonRequest<CustomerSalesInfoResponse> request = new GsonRequest(Request.Method.GET, url, null,
                    CustomerSalesInfoResponse.class, new Response.Listener<CustomerSalesInfoResponse>() {
                @Override
                public void onResponse(CustomerSalesInfoResponse response) {
                    if (progressDialog != null) progressDialog.cancel();
                    // The dialog is cancelled either way; the screen is updated only when the
                    // response carries an item.
                    if (response.getItem() != null) setCustomerSalesInfo(response.getItem());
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
            //Lay request de bo vao MyApplication de chay ngam
            MyApplication.getInstance().addToRequestQueue(request, "main_activity_requests");
        } catch (Exception ex) {
            MsgUtils.showToast(getActivity(), MsgUtils.TOAST_TYPE_MESSAGE, ex.getMessage(), MsgUtils.ToastLength.LONG);
            SettingsMy.insertLog(getContext(), customer.getCode(), "Steps_loadCustomerSalesInfo", ex.toString(), Utils.getCurrentTime(), "");
        }
    }


    /**
     * The amount goes through Utils.formatCurrency2. The check-out line is appended only for a
     * non-empty time. For example, check-in "08:00" with check-out "" gives "Check in: 08:00", and
     * with "10:30" it gives a second line "Check out: 10:30" after \r\n.
     */
    private void setCustomerSalesInfo(CustomerSalesInfoResponse.CustomerSalesInfo item) {
        tvAmount.setText(Utils.formatCurrency2(item.getAmount()));
        String contentVisit = "Check in: " + item.getCheckinTime();
        if (!item.getCheckoutTime().equalsIgnoreCase("")) {
            contentVisit += "\r\nCheck out: " + item.getCheckoutTime();

        }
        tvTimeCheckin.setText(contentVisit);
    }

    /**
     * ButterKnife assigns these fields in initView through StepsFragment_ViewBinding, so they must
     * not be private; each id must exist in fragment_8_steps or binding throws.
     */
    @BindView(R.id.view_posm)
    public View vPOSM;
    @BindView(R.id.view_count_stock)
    public View vCountStock;
    @BindView(R.id.view_cust_info)
    public View vNewCust;
    @BindView(R.id.view_create_order)
    public View vCreateOrder;
    @BindView(R.id.view_product)
    public View vProduct;
    @BindView(R.id.view_training)
    public View vTraining;
    @BindView(R.id.view_end_task)
    public View vReport;
    @BindView(R.id.btn_checkout)
    public Button btnCheckOut;

    @BindView(R.id.tv_cust_code)
    public TextView tvCustCode;
    @BindView(R.id.tv_time_checkin)
    public TextView tvTimeCheckin;
    @BindView(R.id.tv_cust_name)
    public TextView tvCustName;
    @BindView(R.id.txt_code_name)
    public TextView tvCodeName;
    @BindView(R.id.tv_amount)
    public TextView tvAmount;
    @BindView(R.id.tv_shift)
    public TextView tvShift;
    @BindView(R.id.tv_address)
    public TextView tvAddress;


    private void initView(View view) {
        ButterKnife.bind(this, view);
        if (customer != null) {
            tvCustCode.setText(customer.getCode());
            tvCustName.setText(customer.getCustName());
            // Only the text before the first "@" is shown, so "Morning@07:00" becomes "Morning"; a
            // name without "@" is shown whole.
            tvShift.setText("Ca làm việc : " + this.customer.getShiftName().split("@")[0]);
            tvCodeName.setText(user.getUserCode() + " - " + user.getName());
            tvAddress.setText(customer.getAddr1());
        }
    }


    /**
     * Only "yes" continues to checkLocation; the other three callbacks do nothing, so cancelling
     * ends the checkout flow.
     */
    @OnClick(R.id.btn_checkout)
     void onCheckOut() {

        YesNoDialog dialog = YesNoDialog.newInstance("Thông báo", "Bạn có muốn checkout không?",
                new PopupInterface() {
                    @Override
                    public void successDialog() {
                    }

                    @Override
                    public void warnDialog() {
                    }

                    @Override
                    public void yesOption() {
                        checkLocation();
                    }

                    @Override
                    public void noOption() {

                    }
                }, "Đồng ý", "Huỷ bỏ");
        dialog.show(getFragmentManager(), YesNoDialog.class.getSimpleName());

    }

    //------- START- Lấy lat-lng ----------
    private double lat = 0, lng = 0, accuracy = 0;

    /**
     * Permissions are requested only when both fine and coarse are missing; either one alone is
     * enough to go on. On API 23+ it asks with request code 10, and on older versions it does
     * nothing. In both cases this tap ends here.
     */
    private void checkLocation() {
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= 23) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.INTERNET}, 10);
            }
            return;
        }
        // Takes one fix; when none is available, the flow stops with no message and lat/lng keep
        // their last values.
        GoogleService googleService = new GoogleService(getActivity());
        googleService.getLocation();
        if (googleService.isLocationAvailable) {
            lat = googleService.getLatitude();
            lng = googleService.getLongitude();
            accuracy = googleService.getAccuracy();
            checkTime();
        }
    }

    /**
     * POSTs the visit details to the active-time check. "results.ErrorCode" equal to 1 moves on to
     * checkExistCheckOut; any other code shows the server's "Msg" in a warning dialog.
     */
    public void checkTime() {
        if (progressDialog != null) progressDialog.show();
        if (user != null) {

            JSONObject jsonObject = new JSONObject();
            try {

                // CreatedScreen is "android_" plus the version string from Utils.getVersion.
                jsonObject.put("CreatedScreen", "android_" + Utils.getVersion(getActivity()));
                jsonObject.put("UserCode", user.getUserCode());
                jsonObject.put("CpnyCode", user.getCpnyCode());
                jsonObject.put("CustCode", customer.getCode());
                jsonObject.put("ShiftCode", customer.getShiftCode());
                jsonObject.put("Method", "CO");
                // Coordinates are sent as strings from String.valueOf(double), e.g. 10.7769
                // becomes "10.7769".
                jsonObject.put("Lat", String.valueOf(lat));
                jsonObject.put("Lng", String.valueOf(lng));
                jsonObject.put("Time", Utils.getDay());
            } catch (JSONException e) {
                MsgUtils.showToast(getActivity(), MsgUtils.TOAST_TYPE_INTERNAL_ERROR, null, MsgUtils.ToastLength.SHORT);
                return;
            }


            String url = String.format(EndPoints.API_CHECK_ACTIVE_TIME);
            JsonRequest jsonRequest = new JsonRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    if (progressDialog != null) progressDialog.cancel();
                    try {
                        JSONObject obj = response.getJSONObject("results");
                        // Success here is ErrorCode 1, while checkActiveCountStock treats 0 as
                        // success, so the two checks cannot share handling.
                        if (obj.getInt("ErrorCode") == 1) {
                            checkExistCheckOut();
                        } else {
                            WarnDialog dialog = WarnDialog.newInstance("Thông báo", obj.getString("Msg"),
                                    new PopupInterface() {
                                        @Override
                                        public void successDialog() {

                                        }

                                        @Override
                                        public void warnDialog() {

                                        }

                                        @Override
                                        public void yesOption() {
                                        }

                                        @Override
                                        public void noOption() {

                                        }

                                    });
                            dialog.show(getFragmentManager(), WarnDialog.class.getSimpleName());
                        }

                    } catch (JSONException e) {
                        // A response without "results", "ErrorCode" or "Msg" is only printed; the
                        // flow stops with no dialog.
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
            jsonRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
            jsonRequest.setShouldCache(false);
            // Queued under "product_requests", unlike the other requests here, which use
            // "main_activity_requests".
            MyApplication.getInstance().addToRequestQueue(jsonRequest,
                    "product_requests");

        }
    }

    //------- START- Kiểm tra user checkout hay chưa ------
    private void checkExistCheckOut() {
        // Reads the active user from settings again rather than using the field. The URL takes
        // user code, shift code, customer code, today's date and the fixed "T".
        if (progressDialog != null) progressDialog.show();
        User user = SettingsMy.getActiveUser(getContext());
        if (user != null) {
            String url = String.format(EndPoints.CHECK_CICO, user.getUserCode(), customer.getShiftCode(), customer.getCode(), Utils.getCurrentDay(), "T");

            GsonRequest<CheckCICO> request = new GsonRequest<>(
                    Request.Method.GET, url, null, CheckCICO.class,
                    new Response.Listener<CheckCICO>() {
                        @Override
                        public void onResponse(CheckCICO item) {
                            if (progressDialog != null) progressDialog.cancel();
                            int result = item.getResult();
                            // Results 1, 2 and 4 clear the saved data and return to the sale
                            // screen. Result 3 opens the checkout screen for this customer. Any
                            // other value only closes the dialog.
                            switch (result) {
                                case 1:
                                case 2:
                                    SettingsMy.setSaveData(null);
                                    ((MainActivity) getActivity()).onSaleSelected();
                                    break;
                                case 3:
                                    ((MainActivity) getActivity()).onCheckoutSelected(customer);
                                    break;
                                case 4:
                                    SettingsMy.setSaveData(null);
                                    ((MainActivity) getActivity()).onSaleSelected();
                                    break;
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (progressDialog != null) progressDialog.cancel();
                            MsgUtils.logAndShowErrorMessage(getActivity(), error);
                        }
                    }, getFragmentManager(), user.getAccessToken());
            request.setRetryPolicy(MyApplication.getDefaultRetryPolice());
            request.setShouldCache(false);
            //Lay request de bo vao MyApplication de chay ngam
            MyApplication.getInstance().addToRequestQueue(request, "main_activity_requests");
        }
    }

    /**
     * Asks the server whether stock counting is allowed for this visit before opening that screen.
     * The URL takes company code, user code, Utils.getDay, shift code and customer code in that
     * order.
     */
    private void checkActiveCountStock() {
        if (progressDialog != null) progressDialog.show();
        User user = SettingsMy.getActiveUser(getContext());
        if (user != null) {
            String url = String.format(EndPoints.CHECK_ACTIVE_COUNTSTOCK, user.getCpnyCode(), user.getUserCode(), Utils.getDay(),customer.getShiftCode(), customer.getCode());

            JsonRequest request = new JsonRequest(
                    Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject object) {
                            if (progressDialog !=null) progressDialog.cancel();
                            try {
                                JSONObject obj = object.getJSONObject("results");
                                // ErrorCode 0 opens the stock screen for this customer; any other
                                // code shows the server's "Msg".
                                if (obj.getInt("ErrorCode") == 0) {
                                    ((MainActivity) getActivity()).onStockProductSelected(customer);
                                } else {

                                    WarnDialog dialog = WarnDialog.newInstance("Thông báo", obj.getString("Msg"),
                                            new PopupInterface() {
                                                @Override
                                                public void successDialog() {
                                                    
                                                }

                                                @Override
                                                public void warnDialog() {

                                                }

                                                @Override
                                                public void yesOption() {
                                                }

                                                @Override
                                                public void noOption() {

                                                }
                                            });
                                    dialog.show(getFragmentManager(), WarnDialog.class.getSimpleName());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Unlike the other error listeners, this one only closes the dialog
                            // and shows no message.
                            if (progressDialog != null) progressDialog.cancel();
                        }
                    }, getFragmentManager(), user.getAccessToken());
            request.setRetryPolicy(MyApplication.getDefaultRetryPolice());
            request.setShouldCache(false);
            //Lay request de bo vao MyApplication de chay ngam
            MyApplication.getInstance().addToRequestQueue(request, "main_activity_requests");
        }
    }


    //------- END ------------------------------
    @OnClick(R.id.view_product)
    void onSelectProduct() {
        // Passes the origin "steps" rather than the customer.
        String from = "steps";
        ((MainActivity) getActivity()).onProductAndPriceSelected(from);
    }

    @OnClick(R.id.view_training)
    void onSelectTrainning() {
        String from = "steps";
        ((MainActivity) getActivity()).onTrainingCustSelected(from);
    }


    @OnClick(R.id.view_posm)
    void onSelectPOSM() {
        ((MainActivity) getActivity()).onPOSMSelected(customer);
    }

    @OnClick(R.id.view_count_stock)
    void onSelectCountStock() {
        // The only tile that goes through a server check before navigating.
        checkActiveCountStock();
    }

    @OnClick(R.id.view_cust_info)
    void onSelectNewCust() {
        ((MainActivity) getActivity()).onAdd(customer);
    }

    /**
     * The second argument is always false from this screen.
     */
    @OnClick(R.id.view_create_order)
    void onSelectCreateOrder() {
        ((MainActivity) getActivity()).onOrder2Selected(customer, false);
    }

    @OnClick(R.id.view_end_task)
    void onSelectReport() {
        ((MainActivity) getActivity()).onReportSelected(customer);
    }

}
