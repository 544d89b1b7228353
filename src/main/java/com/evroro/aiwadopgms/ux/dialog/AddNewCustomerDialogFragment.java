/*
 * Records an end user (a consumer) against a chosen customer: the user types a phone number,
 * checks it against the backend, gets the form filled from a matching record or fills it in by
 * hand, then saves. The check button sends the phone through ConsumerPresenter, whose callbacks
 * set the isDataCheckExits, isDataCheckAcc and isDataCheckLead flags and refill the form through
 * refreshScreen. A missing account leads on to a lead lookup. Saving first asks the server whether
 * the current hour is inside work hours, then validates the form and either posts the consumer or,
 * when it already exists, hands off to MainActivity.onOrder2Selected. The province, district and
 * ward pickers must be used in that order, because each clears or needs the codes chosen before
 * it.
 */
package com.evroro.aiwadopgms.ux.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evroro.aiwadopgms.MainActivity;
import com.evroro.aiwadopgms.MyApplication;
import com.evroro.aiwadopgms.R;
import com.evroro.aiwadopgms.SettingsMy;
import com.evroro.aiwadopgms.api.EndPoints;
import com.evroro.aiwadopgms.api.GoogleService;
import com.evroro.aiwadopgms.api.JsonRequest;
import com.evroro.aiwadopgms.entities.AddressCode;
import com.evroro.aiwadopgms.entities.Consumer;
import com.evroro.aiwadopgms.entities.Customer;
import com.evroro.aiwadopgms.entities.SFToken;
import com.evroro.aiwadopgms.entities.User;
import com.evroro.aiwadopgms.interfaces.AddressInterface;
import com.evroro.aiwadopgms.interfaces.OnSingleClickListener;
import com.evroro.aiwadopgms.interfaces.PopupInterface;
import com.evroro.aiwadopgms.presenter.ConsumerPresenter;
import com.evroro.aiwadopgms.utils.MsgUtils;
import com.evroro.aiwadopgms.utils.Utils;
import com.evroro.aiwadopgms.ux.fragment.ChooseAddressFragment;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddNewCustomerDialogFragment extends Fragment implements ConsumerPresenter.ViewConsummer {
    private TextInputLayout nameCustInput;
    private TextInputLayout phoneInput;
    @BindView(R.id.province_text_view)
    public TextView tvProvince;
    private TextInputLayout addressInput;
    @BindView(R.id.district_text_view)
    public TextView tvDistrict;
    private TextInputLayout villageInput;
    @BindView(R.id.town_text_view)
    public TextView tvWard;
    private TextInputLayout whoUse;
    private TextInputLayout yearInput;
    private TextInputLayout productUse;
    private TextView txtWarnProvince;

    private Button btnAdd;
    @BindView(R.id.btn_check)
    public Button btnCheck;
    private ProgressDialog progressDialog;
    private SQLiteDatabase database;
    /**
     * Address codes and names come only from the picker callbacks or from refreshScreen, never
     * from typed text; an empty string means nothing has been chosen yet.
     */
    private String provinceCode = "";
    private String districtCode = "";
    private String wardCode = "";
    private String channelCode = "";
    private String code = "";
    private String provinceName = "";
    private String districtName = "";
    private String wardName = "";
    private int count = 0;
    /**
     * Consumer code sent on save. getCustomerFromView fills it when empty, refreshScreen copies it
     * from a record that was found, and onPause clears it so the next visit makes a new one.
     */
    private String comsumerCode = "";
    /**
     * Outcome flags of the phone check: an existing consumer, a matching account and a matching
     * lead. checkCust, onPostSFLeadSuccess and onCheckLeadNotData use them to choose between
     * posting a new consumer and moving on to the order screen.
     */
    private boolean isDataCheckExits = false;
    private boolean isDataCheckAcc = false;
    private boolean isDataCheckLead = false;
    private String phone = "";
    /**
     * Customer passed to newInstance. Its company code is copied into every Consumer built here,
     * and it is handed on to the presenter and to onOrder2Selected.
     */
    private Customer customer;
    private SFToken sfToken;
    private User user;
    private ConsumerPresenter consumerPresenter;
    private double lat = 0.0;
    private double lng = 0.0;
    private double accuracy = 0.0;
    /**
     * Keeps the customer in a field rather than in the argument Bundle. The Bundle is attached but
     * left empty.
     */
    public static AddNewCustomerDialogFragment newInstance(Customer cust) {
        Bundle args = new Bundle();
        AddNewCustomerDialogFragment fragment = new AddNewCustomerDialogFragment();
        fragment.setArguments(args);
        fragment.customer = cust;

        return fragment;
    }

    /**
     * Same as the one-argument factory, but also prefills the phone. initView then resets the
     * three check flags and marks save as usable without a check.
     */
    public static AddNewCustomerDialogFragment newInstance(Customer cust, String phone) {
        Bundle args = new Bundle();
        AddNewCustomerDialogFragment fragment = new AddNewCustomerDialogFragment();
        fragment.setArguments(args);
        fragment.customer = cust;
        fragment.phone = phone;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onPrepareOptionsMenu is called and can hide the host activity's menu
        // items.
        setHasOptionsMenu(true);
        user = SettingsMy.getActiveUser(getContext());
        sfToken = SettingsMy.getSfToken();
        // One progress dialog is shared by every request and presenter callback on this screen, so
        // each path that shows it has to cancel it on both success and error.
        progressDialog = Utils.generateProgressDialog(getActivity(), false);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_add_new_customer, container, false);
        initView(view);
        actionBar(view);
        eventAdd();
        return view;
    }

    /**
     * Casts the host to MainActivity, so this fragment only works inside that activity. It shows
     * the toolbar with a title and back arrow, hides the bottom bar and home icon, and makes the
     * back area call the activity's onBackPressed.
     */
    private void actionBar(View view) {
        ((MainActivity) getActivity()).txtTitle.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).txtTitle.setText("Ghi nhận thông tin người dùng");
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
    }

    /**
     * Save is enabled or disabled by setting its clickable flag and swapping between two border
     * drawables, not through setEnabled.
     */
    public void checkStatusButtonSave(boolean isStatus) {
        btnAdd.setClickable(isStatus);
        if (isStatus)
            btnAdd.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.border_home, null));
        else
            btnAdd.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.border_home_unsellect, null));
    }

    /**
     * First step of saving, run from the save button. It asks the server about the current hour
     * and goes on to checkCust only when the answer is neither 0 nor -2.
     */
    public void checkWorkHour() {
        final ProgressDialog progressDialog = this.progressDialog;
        if (progressDialog != null) {
            progressDialog.show();
        }
        String url;
        if (user != null) {
            // EndPoints.CHECK_WORK_OUR is a format string that takes the current hour from
            // Utils.getCurrentHour.
            url = String.format(EndPoints.CHECK_WORK_OUR, Utils.getCurrentHour());
            JsonRequest postRequest = new JsonRequest(Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            if (progressDialog != null) {
                                progressDialog.cancel();
                            }
                            // If the "results" key is missing or is not an int, result stays 0 and
                            // the reply is handled as an ended work session.
                            int  result = 0;
                            try {
                                result = response.getInt("results");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // 0 shows an ended-session notice whose callbacks all do nothing, so
                            // the save stops here.
                            if (result == 0){
                                WarnDialog.newInstance("Thông báo", "Hết phiên làm việc", new PopupInterface() {
                                    @Override
                                    public void successDialog() {

                                    }

                                    @Override
                                    public void warnDialog() {

                                    }

                                    @Override
                                    public void noOption() {

                                    }

                                    @Override
                                    public void yesOption() {

                                    }
                                }).show(getFragmentManager(), WarnDialog.class.getSimpleName());
                            }else if (result == -2){
                                // -2 reports a wrong device time zone. The dialog's warnDialog
                                // callback opens the system date settings, and the save does not
                                // go on.
                                WarnDialog.newInstance(
                                        "Thiết lập múi giờ hệ thống sai", getString(R.string.CheckTimeAuto), new PopupInterface() {
                                            @Override
                                            public void successDialog() {

                                            }

                                            @Override
                                            public void warnDialog() {
                                                startActivityForResult(new Intent(Settings.ACTION_DATE_SETTINGS), 0);

                                            }

                                            @Override
                                            public void noOption() {

                                            }

                                            @Override
                                            public void yesOption() {

                                            }
                                        }).show(getFragmentManager(), WarnDialog.class.getSimpleName());
                            }else {
                                // Any other value, for example 1, counts as inside work hours and
                                // goes on to local validation and the save.
                                checkCust();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError err) {
                    // On a network error the dialog is dismissed with no message and the save
                    // stops.
                    if (progressDialog != null) {
                        progressDialog.cancel();
                    }
                }
            }, getFragmentManager(), user.getAccessToken());

            postRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
            postRequest.setShouldCache(false);

            MyApplication.getInstance().addToRequestQueue(postRequest, "main_activity_requests");
        }
    }
    /**
     * Second step of saving, reached only from checkWorkHour. It builds the consumer from the
     * form, validates it, then posts it or navigates on.
     */
    private void checkCust() {
        Consumer consumer = getCustomerFromView();
        // Hides the soft keyboard so the progress dialog and any error hints can be seen.
        View v = getActivity().getCurrentFocus();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            }
        }
        // The province check falls back to the province name when no code was picked. This lets a
        // form filled from an account or lead, which refreshScreen gives a name but no new code,
        // pass validation.
        if (isRequiredFields(consumer.getCustName(), consumer.getPhone(), consumer.getProvinceCode().equalsIgnoreCase("") ? consumer.getProvince() : consumer.getProvinceCode())) {
            progressDialog.show();
            // When the phone check found no existing consumer, the data is sent to the presenter,
            // and its onPostConsumer or onPostSFLead callbacks finish the flow.
            if (!isDataCheckExits)
                consumerPresenter.receivedConsumer(user, consumer, customer, true);
            else {
                // An existing consumer is not posted again; the dialog is closed and MainActivity
                // moves on with the current phone and the account and lead flags.
                progressDialog.cancel();
                ((MainActivity) getActivity()).onOrder2Selected(customer, phoneInput.getEditText().getText().toString().trim(), isDataCheckLead, isDataCheckAcc, false);
            }
        }
    }
    /**
     * Save goes through OnSingleClickListener, so quick repeated taps start checkWorkHour once
     * rather than firing several requests.
     */
    private void eventAdd() {
        btnAdd.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                checkWorkHour();
            }
        });
    }
    private void check(Customer customer){
        if ((ActivityCompat.checkSelfPermission(getActivity(),
                android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                &&
                ActivityCompat.checkSelfPermission(getActivity(),
                        android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        ) {
            if(Build.VERSION.SDK_INT >= 23)
                requestPermissions(
                        new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION,
                                android.Manifest.permission.ACCESS_FINE_LOCATION,
                                android.Manifest.permission.INTERNET}, 10);
        }else {
            GoogleService gps = new GoogleService(getActivity());

            gps.getLocation();
            if (gps.isLocationAvailable) {

                lat = gps.getLatitude();
                lng = gps.getLongitude();
                accuracy = gps.getAccuracy();

                uploadCheckOUT(lat,lng ,accuracy,customer);

            } else {
                uploadCheckOUT(gps.getLatitude(),gps.getLongitude() ,gps.getAccuracy(),customer);
            }
        }
    }
    /**
     * Posts one location-tracking entry of type "CO" for the customer, with the given coordinates,
     * battery level and network status. On success it clears the saved data and returns to the
     * home screen.
     */
    public void uploadCheckOUT(final double lat, final double lng,final double accuracy, final Customer customer) {
        final ProgressDialog progressDialog = this.progressDialog;
        if (progressDialog != null) {
            progressDialog.show();
        }
        String url = "";
        if (user != null) {
            // Request body: the app version as CreatedScreen, the user code, and an lstPLTracking
            // array holding exactly one entry.
            JSONObject jsonObjectRequest = new JSONObject();
            try {
                jsonObjectRequest.put("CreatedScreen", "android_" + Utils.getVersion(getActivity()));
                jsonObjectRequest.put("UserCode", user.getUserCode());
                JSONArray array = new JSONArray();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("CpnyCode", customer.getCpnyCode());
                jsonObject.put("SalesmanCode", user.getUserCode());
                jsonObject.put("CustomerCode", customer.getCode());
                // VisitDate and CheckTime both take their value from the same Utils.getDaySS call.
                jsonObject.put("VisitDate", Utils.getDaySS());
                jsonObject.put("Type", "CO");
                jsonObject.put("CheckTime", Utils.getDaySS());
                jsonObject.put("BatteryPercent", String.valueOf(Utils.getBatteryPercentage(getActivity())));
                jsonObject.put("NetworkStatus", Utils.checkNetworkStatus(getActivity()));
                jsonObject.put("Lat", lat);
                jsonObject.put("Lng", lng);
                jsonObject.put("Accuracy", accuracy);
                jsonObject.put("Note", "");
                jsonObject.put("ShiftCode", customer.getShiftCode());
                array.put(jsonObject);
                jsonObjectRequest.put("lstPLTracking", array);
                Log.d("kquaaa",jsonObjectRequest.toString());
            } catch (JSONException e) {
                // If building the JSON fails, an internal-error toast is shown and no request is
                // sent.
                MsgUtils.showToast(getActivity(), MsgUtils.TOAST_TYPE_INTERNAL_ERROR, null, MsgUtils.ToastLength.SHORT);
                return;
            }
            url = String.format(EndPoints.INSERT_TABLE_LOCATION_TRACKING);
            JsonRequest postRequest = new JsonRequest(Request.Method.POST, url, jsonObjectRequest,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            if (progressDialog != null) {
                                progressDialog.cancel();
                            }
                            try {
                                // The server sends Success as a string. Only a case-insensitive
                                // "false" counts as failure, and then its MessageCode is shown as
                                // a toast.
                                String state = response.getString("Success");
                                if (state.equalsIgnoreCase("false")) {
                                    String errCode = response.getString("MessageCode");
                                    MsgUtils.showToast(getActivity(), MsgUtils.TOAST_TYPE_MESSAGE, errCode, MsgUtils.ToastLength.LONG);
                                } else {
                                    // Any other Success value clears the stored save data through
                                    // SettingsMy and goes to the home screen.
                                    SettingsMy.setSaveData(null);
                                    ((MainActivity) getActivity()).onHomeSelected();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError err) {
                    if (progressDialog != null) {
                        progressDialog.cancel();
                    }

                    MsgUtils.logAndShowErrorMessage(getActivity(), err);
                }
            }, getFragmentManager(), user.getAccessToken());

            postRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
            postRequest.setShouldCache(false);

            MyApplication.getInstance().addToRequestQueue(postRequest, "product_requests");
        }
    }
    /**
     * Phone check used by the check button. It accepts 9 to 11 digits, for example "090123456" (9)
     * or "09012345678" (11), so some numbers that pass here are refused later by the 10-digit rule
     * used on save.
     */
    private boolean isRequiredFields( String phone) {
        boolean result = true;
        if (!phone.equals("")) {
            // The pattern allows only digits; an empty match is not possible here because the
            // empty case is handled in the outer branch.
            if (!phone.matches("^[0-9]*$") || phone.length() > 11 || phone.length() < 9) {
                phoneInput.setErrorEnabled(true);
                phoneInput.setError(getResources().getString(R.string.Incorrect_phone_number));
                result = false;
            } else {
                phoneInput.setErrorEnabled(false);
                result = true;
            }
        } else {
            phoneInput.setErrorEnabled(true);
            phoneInput.setError("Vui lòng nhập số điện thoại");
            result = false;
        }
        return result;
    }
    /**
     * Checks every field before returning, so all errors are shown at once instead of stopping at
     * the first one. Each passing field also has its earlier error cleared.
     */
    private boolean isRequiredFields(String nameCust, String phone, String province) {
        boolean result = true;
        if (nameCust.equals("")) {
            result = false;
            nameCustInput.setErrorEnabled(true);
            nameCustInput.setError(getResources().getString(R.string.Required_field));
        } else {
            nameCustInput.setErrorEnabled(false);
        }
        if (!phone.equals("")) {
            // Only 10-digit numbers are accepted when saving
            if (!phone.matches("^[0-9]*$") || phone.length() >= 11 || phone.length() <= 9) {
                result = false;
                phoneInput.setErrorEnabled(true);
                phoneInput.setError(getResources().getString(R.string.Incorrect_phone_number));
            } else {
                phoneInput.setErrorEnabled(false);
            }
        } else {
            result = false;
            phoneInput.setErrorEnabled(true);
            phoneInput.setError(getResources().getString(R.string.Required_field));
        }
        // A missing province has no input layout, so the separate warning text is shown or hidden
        // instead.
        if (province == "" || province == null || province.equals("")) {
            result = false;
            txtWarnProvince.setVisibility(View.VISIBLE);
        } else {
            txtWarnProvince.setVisibility(View.GONE);
        }
        return result;
    }
    /**
     * Builds a Consumer from the form fields and from the address codes and names held in fields.
     * The customer's company code is copied in, so customer must be set.
     */
    private Consumer getCustomerFromView() {
        // Makes a new code from Utils.getDayNBR only when none is held yet, so repeated saves
        // during one visit reuse the same code.
        if (TextUtils.isEmpty(comsumerCode) || comsumerCode == "") {
            comsumerCode = Utils.getDayNBR();
        }
        Consumer cust = new Consumer();
        cust.setCode(comsumerCode);
        cust.setCustName(Utils.getTextFromInputLayout(nameCustInput));
        // Splits on single spaces, so doubled spaces leave empty pieces. For example, "Nguyen  An"
        // gives ["Nguyen","","An"]: last name Nguyen, first name An, and an empty middle name
        // after trim.
        String[] split = cust.getCustName().split(" ");
        // Only a name that splits into no pieces (all spaces) gives null; an empty name still
        // splits into one empty piece.
        if (split.length == 0) {
            return null;
        }

        // First word is the last name, final word the first name, anything between the middle name
        switch (split.length) {
            case 1:
                cust.setLastName(split[0]);
                break;

            case 2:
                cust.setFirstName(split[1]);
                cust.setLastName(split[0]);
                break;

            default:
                cust.setFirstName(split[split.length - 1]);
                cust.setLastName(split[0]);
                String middleName = "";

                // For "Tran Thi Minh Anh" the loop gathers "Thi Minh ", which trim turns into the
                // middle name "Thi Minh".
                for (int i = 1; i < split.length - 1; i++) {
                    middleName += split[i] + " ";
                }
                cust.setMiddleName(middleName.trim());
                break;
        }
        Log.d("ProvinceCode",provinceCode);
        cust.setPhone(Utils.getTextFromInputLayout(phoneInput));
        // The picker fields are copied as they are, so a code left empty here is sent as an empty
        // string.
        cust.setProvinceCode(provinceCode);
        cust.setDistrictCode(districtCode);
        cust.setDistrict(districtName);
        cust.setWardCode(wardCode);
        cust.setWard(wardName);
        cust.setStreet(Utils.getTextFromInputLayout(addressInput));
        cust.setNote(Utils.getTextFromInputLayout(whoUse));
        cust.setEmail("");

        cust.setChannelCode(channelCode);
        cust.setVillage(Utils.getTextFromInputLayout(villageInput));
        cust.setBirthday(Utils.getTextFromInputLayout(yearInput));
        cust.setProduct(Utils.getTextFromInputLayout(productUse));
        cust.setCpnyCode(customer.getCpnyCode());
        cust.setProvince(provinceName);
        return cust;
    }

    /**
     * Binds the ButterKnife views, creates the presenter with this fragment as its view, and looks
     * up the other widgets by id. All of this must happen before setFocus and the phone handling
     * below use them.
     */
    private void initView(View view) {
        ButterKnife.bind(this, view);
        consumerPresenter = new ConsumerPresenter(this, getActivity());
        btnAdd = (Button) view.findViewById(R.id.btn_add);
        txtWarnProvince = (TextView) view.findViewById(R.id.txt_warn_province);
        nameCustInput = (TextInputLayout) view.findViewById(R.id.name_cust_input);
        phoneInput = (TextInputLayout) view.findViewById(R.id.phone_input);
        addressInput = (TextInputLayout) view.findViewById(R.id.address_input);
        villageInput = (TextInputLayout) view.findViewById(R.id.village_input);
        whoUse = (TextInputLayout) view.findViewById(R.id.edt_whoUse);
        yearInput = (TextInputLayout) view.findViewById(R.id.year_input);
        productUse = (TextInputLayout) view.findViewById(R.id.et_product_use);
        // Starts with every field editable. refreshScreen may later lock them when a match comes
        // from an account or lead.
        setFocus(true);
        // A phone passed to newInstance is taken as already checked: the flags are reset and save
        // is turned on.
        if (!TextUtils.isEmpty(phone)) {
            phoneInput.getEditText().setText(phone);
            isDataCheckExits = false;
            isDataCheckAcc = false;
            isDataCheckLead = false;
            checkStatusButtonSave(true);
        } else
            checkStatusButtonSave(false);
        // The watcher is added after the prefill above, so setText does not trigger it; any later
        // edit to the phone turns save off until the number is checked again.
        phoneInput.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkStatusButtonSave(false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    /**
     * Validates the phone with the 9 to 11 digit rule, turns save on and starts the presenter
     * lookup. Its result arrives in the onCheck callbacks below.
     */
    @OnClick(R.id.btn_check)
    void onBtnCheckSelected() {
        if (isRequiredFields(phoneInput.getEditText().getText().toString())) {
            checkStatusButtonSave(true);
            progressDialog.show();
            consumerPresenter.checkConsumer(user, phoneInput.getEditText().getText().toString().trim());

        }
    }

    @OnClick(R.id.province_text_view)
    void onTvProvinceOnclick() {
        // "CT" picks a province. Choosing one clears the district and ward codes, names and texts,
        // because they belonged to the earlier province.
        ChooseAddressFragment.newInstance("CT", "", new AddressInterface() {
            @Override
            public void onAdress(AddressCode address) {
                provinceCode = address.getCode();
                provinceName = address.getDescr();
                tvProvince.setHint("");
                tvProvince.setText(address.getDescr());
                districtCode = "";
                districtName = "";
                tvDistrict.setHint("Quận/Huyện");
                tvDistrict.setText("");
                wardCode = "";
                wardName = "";
                tvWard.setHint("Phường/Xã");
                tvWard.setText("");
            }
        }).show(getFragmentManager(), ChooseAddressFragment.class.getSimpleName());

    }

    /**
     * The district list is filtered by provinceCode, so a province must be picked first; otherwise
     * only a toast is shown.
     */
    @OnClick(R.id.district_text_view)
    void onTvDistrictOnclick() {
        if (!provinceCode.equalsIgnoreCase("")) {
            // A new district clears the ward, because the ward list depends on the district.
            ChooseAddressFragment.newInstance("DT", provinceCode, new AddressInterface() {
                @Override
                public void onAdress(AddressCode address) {
                    districtCode = address.getCode();
                    districtName = address.getDescr();
                    tvDistrict.setHint("");
                    tvDistrict.setText(address.getDescr());
                    wardCode = "";
                    wardName = "";
                    tvWard.setHint("Phường/Xã");
                    tvWard.setText("");
                }
            }).show(getFragmentManager(), ChooseAddressFragment.class.getSimpleName());
        } else {
            MsgUtils.showToast(getActivity(), MsgUtils.TOAST_TYPE_MESSAGE, "Vui lòng chọn Tỉnh/Thành phố trước.", MsgUtils.ToastLength.SHORT);
        }

    }

    /**
     * Ward choice needs both the district and province codes, which are passed to the "WD" picker.
     */
    @OnClick(R.id.town_text_view)
    void onTvWWardOnclick() {
        if (!districtCode.equalsIgnoreCase("") && !provinceCode.equalsIgnoreCase("")) {
            ChooseAddressFragment.newInstance("WD", districtCode, provinceCode, new AddressInterface() {
                @Override
                public void onAdress(AddressCode address) {
                    wardCode = address.getCode();
                    wardName = address.getDescr();
                    tvWard.setHint("");
                    tvWard.setText(address.getDescr());

                }
            }).show(getFragmentManager(), ChooseAddressFragment.class.getSimpleName());
        } else
            MsgUtils.showToast(getActivity(), MsgUtils.TOAST_TYPE_MESSAGE, "Vui lòng chọn Quận/Huyện trước.", MsgUtils.ToastLength.SHORT);
    }

    /**
     * Fills the form from a record that was found. isLoadFullData true (existing consumer) copies
     * every field and address code and keeps the form editable; false (account or lead) copies
     * only name, phone and province name, clears district and ward, and locks the other fields.
     */
    private void refreshScreen(boolean isLoadFullData, Consumer item) {
        comsumerCode = item.getCode();
        // Removes any "%" from the found name before showing it.
        if (item.getCustName().contains("%"))
            item.setCustName(item.getCustName().replace("%", "").trim());
        Utils.setTextToInputLayout(nameCustInput, item.getCustName());
        Utils.setTextToInputLayout(phoneInput, item.getPhone());
        if (isLoadFullData) {
            setFocus(true);
            tvProvince.setText(item.getProvince());
            Utils.setTextToInputLayout(addressInput, item.getAddr1() == null ? "" : item.getAddr1());
            Utils.setTextToInputLayout(villageInput, item.getAddr2() == null ? "" : item.getAddr2());
            Utils.setTextToInputLayout(productUse, item.getProduct() == null ? "" : item.getProduct());
            Utils.setTextToInputLayout(yearInput, item.getBirthday() == null ? "" : item.getBirthday());
            Utils.setTextToInputLayout(whoUse, item.getNote() == null ? "" : item.getNote());
            tvDistrict.setText(item.getDistrict());
            tvWard.setText(item.getWard());

            // The address codes are taken from the record, so a later save uses them without the
            // pickers.
            provinceCode = item.getProvinceCode();
            provinceName = item.getProvince();
            districtCode = item.getDistrictCode();
            districtName = item.getDistrict();
            wardCode = item.getWardCode();
            wardName = item.getWard();
        } else {
            // Locks the name, address, village, product, year and who-uses inputs and the three
            // address pickers, so only the phone stays editable.
            setFocus(false);
            // A province that came back as the text "null" is shown as blank. provinceName still
            // keeps the raw value, and provinceCode is left as it was.
            tvProvince.setText(item.getProvince().equalsIgnoreCase("null") ? "" : item.getProvince());
            tvDistrict.setText("");
            tvWard.setText("");
            districtCode = "";
            wardCode = "";
            provinceName = item.getProvince();
        }
        // Any match turns save back on, reversing the disable done by the phone watcher.
        checkStatusButtonSave(true);
    }

    /**
     * The inputs are made focusable or not and the pickers clickable or not; their contents stay
     * as they are.
     */
    private void setFocus(boolean isFocus) {
        nameCustInput.getEditText().setFocusable(isFocus);
        addressInput.getEditText().setFocusable(isFocus);
        villageInput.getEditText().setFocusable(isFocus);
        productUse.getEditText().setFocusable(isFocus);
        yearInput.getEditText().setFocusable(isFocus);
        whoUse.getEditText().setFocusable(isFocus);
        tvProvince.setClickable(isFocus);
        tvDistrict.setClickable(isFocus);
        tvWard.setClickable(isFocus);
    }

    /**
     * Hides the host activity's add, refresh, setting, edit, delete and synced menu items while
     * this screen is shown.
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

    /**
     * An existing consumer was found: the flag makes checkCust skip posting and go straight to the
     * order screen, and the whole form is filled.
     */
    @Override
    public void onCheckConsummerSuccess(Consumer customer) {
        progressDialog.cancel();
        isDataCheckExits = true;
        refreshScreen(true, customer);
    }

    @Override
    public void onCheckConsummerError(String error) {
        progressDialog.cancel();
        WarnDialog.newInstance("Thông báo", error, new PopupInterface() {
            @Override
            public void successDialog() {

            }

            @Override
            public void warnDialog() {

            }

            @Override
            public void noOption() {

            }

            @Override
            public void yesOption() {

            }
        }).show(getFragmentManager(), WarnDialog.class.getSimpleName());
    }

    /**
     * No consumer found: the flag is cleared so that save will post a new consumer, and the user
     * is asked to fill in the form.
     */
    @Override
    public void onCheckConsummerNotData(String error) {
        progressDialog.cancel();
        isDataCheckExits = false;
        WarnDialog.newInstance("Thông báo", "Số điện thoại này chưa tồn tại trên hệ thống. Vui lòng nhập đầy đủ thông tin khách hàng", new PopupInterface() {
            @Override
            public void successDialog() {

            }

            @Override
            public void warnDialog() {

            }

            @Override
            public void noOption() {

            }

            @Override
            public void yesOption() {

            }
        }).show(getFragmentManager(), WarnDialog.class.getSimpleName());
    }

    /**
     * A matching account fills only name, phone and province and locks the other fields.
     */
    @Override
    public void onCheckAccountSuccess(Consumer customer) {
        progressDialog.cancel();
        isDataCheckAcc = true;
        refreshScreen(false, customer);
    }

    @Override
    public void onCheckAccountError(String error) {
        progressDialog.cancel();
    }

    /**
     * Leaves the progress dialog open and goes on to a lead lookup, whose callback closes the
     * dialog.
     */
    @Override
    public void onCheckAccountNotData(String error) {
        isDataCheckAcc = false;
        consumerPresenter.checkLead(sfToken, phoneInput.getEditText().getText().toString().trim(), user, customer);
    }

    @Override
    public void onCheckLeadSuccess(Consumer customer) {
        progressDialog.cancel();
        isDataCheckLead = true;
        refreshScreen(false, customer);
    }

    @Override
    public void onCheckLeadError(String error) {
        progressDialog.cancel();
    }

    /**
     * Lead lookup found nothing. The notice appears only when neither an account nor an existing
     * consumer was found earlier; isDataCheckLead was just cleared, so only those two flags
     * decide.
     */
    @Override
    public void onCheckLeadNotData(String error) {
        progressDialog.cancel();
        isDataCheckLead = false;
        if (!isDataCheckLead&&!isDataCheckAcc&&!isDataCheckExits)
            WarnDialog.newInstance("Thông báo", "Số điện thoại này chưa tồn tại trên hệ thống. Vui lòng nhập đầy đủ thông tin khách hàng", new PopupInterface() {
                @Override
                public void successDialog() {

                }

                @Override
                public void warnDialog() {

                }

                @Override
                public void noOption() {

                }

                @Override
                public void yesOption() {

                }
            }).show(getFragmentManager(), WarnDialog.class.getSimpleName());
    }

    /**
     * After a lead is posted, a consumer that is not yet known is posted as well. If one already
     * exists, a success dialog is shown instead.
     */
    @Override
    public void onPostSFLeadSuccess() {
        progressDialog.cancel();
        if (!isDataCheckExits) {
            Consumer consumer = getCustomerFromView();
            consumerPresenter.receivedConsumer(user, consumer, customer, true);
        } else
            WarnDialog.newInstance("Thông báo", "Lưu thông tin thành công", new PopupInterface() {
                @Override
                public void successDialog() {

                }

                @Override
                public void warnDialog() {
                    // Clears the address codes before leaving the screen; provinceName is not
                    // cleared on this path.
                    provinceCode = "";
                    districtCode = "";
                    districtName = "";
                    wardCode = "";
                    wardName = "";
                    ((MainActivity) getActivity()).onOrder2Selected(customer, phoneInput.getEditText().getText().toString().trim(), isDataCheckLead, isDataCheckAcc, false);
                }

                @Override
                public void noOption() {

                }

                @Override
                public void yesOption() {

                }
            }).show(getFragmentManager(), WarnDialog.class.getSimpleName());
    }

    @Override
    public void onPostSFLeadFail(String error) {
        progressDialog.cancel();
        WarnDialog.newInstance("Thông báo", error, new PopupInterface() {
            @Override
            public void successDialog() {

            }

            @Override
            public void warnDialog() {

            }

            @Override
            public void noOption() {

            }

            @Override
            public void yesOption() {

            }
        }).show(getFragmentManager(), WarnDialog.class.getSimpleName());
    }

    /**
     * After a consumer is posted, the success dialog's warnDialog callback clears the picked
     * address and opens the order screen. The flags passed are fixed at true, false and false
     * instead of the current check flags.
     */
    @Override
    public void onPostConsumerSuccess() {
        progressDialog.cancel();
        WarnDialog.newInstance("Thông báo", "Lưu thông tin thành công", new PopupInterface() {
            @Override
            public void successDialog() {

            }

            @Override
            public void warnDialog() {
                provinceCode = "";
                provinceName = "";
                districtCode = "";
                districtName = "";
                wardCode = "";
                wardName = "";
                ((MainActivity) getActivity()).onOrder2Selected(customer, phoneInput.getEditText().getText().toString().trim(), true, false, false);
            }

            @Override
            public void noOption() {

            }

            @Override
            public void yesOption() {

            }
        }).show(getFragmentManager(), WarnDialog.class.getSimpleName());
    }

    /**
     * Shows the server's error in a notice; the form keeps its contents so the user can try again.
     */
    @Override
    public void onPostConsumerFail(String error) {
        progressDialog.cancel();
        WarnDialog.newInstance("Thông báo", error, new PopupInterface() {
            @Override
            public void successDialog() {

            }

            @Override
            public void warnDialog() {

            }

            @Override
            public void noOption() {

            }

            @Override
            public void yesOption() {

            }
        }).show(getFragmentManager(), WarnDialog.class.getSimpleName());
    }

    /**
     * Clears the consumer code so that coming back to the screen makes a new one, unless a later
     * phone check supplies it.
     */
    @Override
    public void onPause() {
        super.onPause();
        comsumerCode = "";
    }

    /**
     * Case callbacks from ConsumerPresenter do nothing on this screen.
     */
    @Override
    public void onPostSFCaseFail(String error) {

    }

    @Override
    public void onPostSFCaseSuccess() {

    }
}
