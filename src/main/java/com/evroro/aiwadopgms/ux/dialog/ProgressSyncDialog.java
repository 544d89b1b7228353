package com.evroro.aiwadopgms.ux.dialog;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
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
import com.evroro.aiwadopgms.MyApplication;
import com.evroro.aiwadopgms.R;
import com.evroro.aiwadopgms.SettingsMy;
import com.evroro.aiwadopgms.api.EndPoints;
import com.evroro.aiwadopgms.api.GoogleService;
import com.evroro.aiwadopgms.api.JsonRequest;
import com.evroro.aiwadopgms.database.Database;
import com.evroro.aiwadopgms.entities.AddressCode;
import com.evroro.aiwadopgms.entities.CartItem;
import com.evroro.aiwadopgms.entities.CartItemDetail;
import com.evroro.aiwadopgms.entities.Channel;
import com.evroro.aiwadopgms.entities.Customer;
import com.evroro.aiwadopgms.entities.CustomerImage;
import com.evroro.aiwadopgms.entities.DisplayTracking;
import com.evroro.aiwadopgms.entities.LocationTracking;
import com.evroro.aiwadopgms.entities.OM_CheckSync;
import com.evroro.aiwadopgms.entities.OM_Frequency;
import com.evroro.aiwadopgms.entities.OM_NoOrder;
import com.evroro.aiwadopgms.entities.OutletCountStock;
import com.evroro.aiwadopgms.entities.OutletPicsTracking;
import com.evroro.aiwadopgms.entities.POSMTracking;
import com.evroro.aiwadopgms.entities.SalesPriceDetail;
import com.evroro.aiwadopgms.entities.SalesPrices;
import com.evroro.aiwadopgms.entities.User;
import com.evroro.aiwadopgms.interfaces.PopupInterface;
import com.evroro.aiwadopgms.interfaces.SyncInterface;
import com.evroro.aiwadopgms.utils.MsgUtils;
import com.evroro.aiwadopgms.utils.Utils;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import java.util.ArrayList;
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
    private SQLiteDatabase database;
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
    public static List<OutletPicsTracking> outletPicsTrackingList;
    public static List<DisplayTracking> displayTrackingList;
    public static List<POSMTracking> posmTrackingList;
    public static List<Customer> listCustomers;
    public static List<LocationTracking> list;
    private List<Channel> listChannel;
    private List<AddressCode> listDistrict;
    private List<AddressCode> listProvince;
    private List<AddressCode> listWard;
    private int count = 0;
    private String startDate = "";
    private double lat = 0, lng = 0;
    public static int progress = 0;

    /**
     * The callback is held in a field rather than in the bundle, so a fragment recreated by the
     * system has a null syncInterface and the success or failure handlers would throw.
     */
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
                MsgUtils.showToast(getActivity(), 1, "Không thể thoát khi đang đông bộ dữ liệu", MsgUtils.ToastLength.SHORT);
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
     * again. Request 10 from getLatLng has no case, so no check-sync row is written after it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 122: {
                requestPermissionWR();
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
                    MsgUtils.showToast(getActivity(), 2, null, MsgUtils.ToastLength.SHORT);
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
                                MsgUtils.showToast(getActivity(), 1, messageCode, MsgUtils.ToastLength.LONG);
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
}
