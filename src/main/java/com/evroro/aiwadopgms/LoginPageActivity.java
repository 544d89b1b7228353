/*
 * Drives the login screen: on creation it builds a one-tab pager holding the login form, prepares
 * a push-registration receiver, asks for runtime permissions and adds missing columns to the local
 * SQLite user table. A user who already has a stored session and the permissions is sent straight
 * to MainActivity, provided the device clock is set automatically. A login goes through login,
 * which first posts the app version to the server. Only when the server accepts it does
 * logInWithEmail send the credentials, and handleUserLogin then stores the user and opens
 * MainActivity.
 */
package com.evroro.aiwadopgms;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.evroro.aiwadopgms.api.EndPoints;
import com.evroro.aiwadopgms.api.GsonRequest;
import com.evroro.aiwadopgms.api.JsonRequest;
import com.evroro.aiwadopgms.database.Database;
import com.evroro.aiwadopgms.entities.User;
import com.evroro.aiwadopgms.interfaces.LoginDialogInterface;
import com.evroro.aiwadopgms.interfaces.PopupInterface;
import com.evroro.aiwadopgms.utils.JsonUtils;
import com.evroro.aiwadopgms.utils.MsgUtils;
import com.evroro.aiwadopgms.utils.Utils;
import com.evroro.aiwadopgms.ux.adapter.ViewPagerAdapter;
import com.evroro.aiwadopgms.ux.dialog.WarnDialog;
import com.evroro.aiwadopgms.ux.fragment.ForgotPasswordFragment;
import com.evroro.aiwadopgms.ux.fragment.login.LoginFragment;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.astuetz.PagerSlidingTabStrip;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import timber.log.Timber;

/**
 * Passes itself to LoginFragment.newInstance, so login calls arrive here, while
 * successfulLoginOrRegistration is relayed to whatever listener setLoginDialogInterface stored.
 */
public class LoginPageActivity extends AppCompatActivity implements LoginDialogInterface {
    private ViewPagerAdapter adapter;
    private ViewPager viewPager;
    private ProgressDialog progressDialog;
    /**
     * Active user read from SettingsMy; initView sets it and requestPermission reads it to decide
     * whether to skip the login form.
     */
    private User user;
    /**
     * Listener that successfulLoginOrRegistration forwards to; it stays null until
     * setLoginDialogInterface is called.
     */
    private LoginDialogInterface loginDialogInterface;


    /**
     * Built in initFCM, registered in onResume and unregistered in onPause, so it only hears
     * broadcasts while the screen is in the foreground.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;

    /**
     * Format string for Timber; %s receives the parsed User's toString in the login success
     * callback.
     */
    public static final String MSG_RESPONSE = "response: %s";


    PagerSlidingTabStrip tab;

    private LocationCallback mLocationCallback;



    /**
     * Clears the stored session by passing a null user and a null password to SettingsMy; it is
     * static so any Context can call it.
     */
    public static void logoutUser(Context context) {
        SettingsMy.setActiveUser(null, null, context);
    }

    public void setLoginDialogInterface(LoginDialogInterface loginDialogInterface) {
        this.loginDialogInterface = loginDialogInterface;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null instead of savedInstanceState means fragments from an earlier instance are
        // not recreated, so setViewPager builds the pager from scratch.
        super.onCreate(null);
        // requestWindowFeature must run before setContentView or the platform throws; together
        // with the fullscreen flag it hides the title bar and the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login_page);
        // initView must come before setViewPager because it looks up tab and viewPager, and before
        // requestPermission because it loads user, which that method checks.
        initView();
        setViewPager();
        initFCM();
        requestPermission();
        // checkDB runs at once after the permission request; it does not wait for the answer,
        // because the permission dialog is asynchronous.
        checkDB();
        user = SettingsMy.getActiveUser(LoginPageActivity.this);
        SettingsMy.PerformOperationIfInstallFromUpdate(LoginPageActivity.this);

    }

    /**
     * Migrates the local database in place: it creates the Notice table if absent and adds each
     * listed User column that the schema lacks. A User table must already exist, or rawQuery
     * throws SQLiteException.
     */
    private void checkDB() {
        SQLiteDatabase database = Database.initDatabase(this, "dmsapollo.db");
        database.execSQL("CREATE TABLE IF NOT EXISTS `Notice` ( " +
                "`Code` TEXT PRIMARY KEY, " +
                "`Descr` TEXT, " +
                "`BriefDescr` TEXT, " +
                "`TotalDescr` TEXT, " +
                "`FromDate` TEXT ," +
                "`ToDate` TEXT," +
                "`Status` TEXT," +
                "`IsRead` TEXT, " +
                "`CreatedTime` TEXT, " +
                "`Media` TEXT)");
        // The query is used only for its column names: getColumnIndex returns -1 for a column the
        // table lacks, so each check below adds just the missing columns and a second run adds
        // none.
        Cursor cursor = database.rawQuery("SELECT * FROM " + "User", null);
        if (cursor.getColumnIndex("CpnyCode") < 0) {
            database.execSQL("ALTER TABLE " + "User" + " ADD COLUMN CpnyCode TEXT");
        }
        if (cursor.getColumnIndex("ProvinceCode") < 0) {
            database.execSQL("ALTER TABLE " + "User" + " ADD COLUMN ProvinceCode TEXT");
        }
        if (cursor.getColumnIndex("UserType") < 0) {
            database.execSQL("ALTER TABLE " + "User" + " ADD COLUMN UserType TEXT");
        }
        if (cursor.getColumnIndex("Birthday") < 0) {
            database.execSQL("ALTER TABLE " + "User" + " ADD COLUMN Birthday TEXT");
        }

        if (cursor.getColumnIndex("SiteCode") < 0) {
            database.execSQL("ALTER TABLE " + "User" + " ADD COLUMN SiteCode TEXT");
        }

        if (cursor.getColumnIndex("ManagerCode") < 0) {
            database.execSQL("ALTER TABLE " + "User" + " ADD COLUMN ManagerCode TEXT");
        }

        if (cursor.getColumnIndex("ManagerName") < 0) {
            database.execSQL("ALTER TABLE " + "User" + " ADD COLUMN ManagerName TEXT");
        }
        if (cursor.getColumnIndex("Type") < 0) {
            database.execSQL("ALTER TABLE " + "User" + " ADD COLUMN Type TEXT");
        }
        database.close();
    }

    private void initView() {
        user = SettingsMy.getActiveUser(LoginPageActivity.this);

        // Shared by the version check, the login and the token requests, each of which shows it
        // before sending and dismisses or cancels it in its callbacks.
        progressDialog = Utils.generateprogressDialog(this, false, "Đang tải");


        tab = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.htab_viewpager);


    }

    private void initFCM() {
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // checking for type intent filter
                if (intent.getAction().equalsIgnoreCase("registrationComplete")) {
                    // A non-empty stored token is taken as success; an empty one is logged as a
                    // failure.
                    if (!SettingsMy.getTokenSentToServer().equals("")) {
                        Timber.d("Fcm registration success.");

                    } else {
                        Timber.e("Fcm registration failed. Device isn't registered on server.");

                    }
                }
            }
        };

    }


    /**
     * Either asks for six runtime permissions or, when the check passes, forwards a user with a
     * stored session to MainActivity. onRequestPermissionsResult calls it again with code 122
     * after the user answers.
     */
    private void requestPermission() {

        // The conditions are joined with &&, so the request branch is taken only when all six
        // permissions are denied; if any one of them is granted the code goes to the else branch.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {

            // Activity.requestPermissions exists only from API 23; on older devices permissions
            // are granted at install time and nothing is asked here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(
                        new String[]{
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                                android.Manifest.permission.CAMERA,
                                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                                android.Manifest.permission.ACCESS_FINE_LOCATION,
                                android.Manifest.permission.READ_PHONE_STATE}, 122);

            }
            // Returns without navigating; any forward to MainActivity happens on the later call
            // from onRequestPermissionsResult.
            return;
        } else {
            // With no stored user nothing happens and the login form stays on screen.
            if (user != null) {
                // MainActivity opens only when the device takes its time automatically; otherwise
                // a warning dialog offers the system date settings through its warnDialog
                // callback.
                if (Utils.isTimeAutomatic(this)) {
                    startActivity(new Intent(this, MainActivity.class));

                } else {
                    WarnDialog.newInstance("Thiết lập múi giờ hệ thống sai", getString(R.string.CheckTimeAuto), new PopupInterface() {
                        @Override
                        public void noOption() {

                        }

                        @Override
                        public void successDialog() {

                        }

                        @Override
                        public void warnDialog() {
                            startActivityForResult(new Intent(android.provider.Settings.ACTION_DATE_SETTINGS), 0);
                        }

                        @Override
                        public void yesOption() {

                        }

                    }).show(getSupportFragmentManager(), WarnDialog.class.getSimpleName());
                }


            }
        }
    }

    /**
     * Posts the app version and OS name to the server before any login. A Success value of "false"
     * shows an update dialog and stops. Otherwise a non-empty email goes on to logInWithEmail and
     * an empty one restarts this activity. Any network error shows a no-connection dialog.
     */
    private void Checkversion(final String email, final String pass) {

        // Dismissed in the update branch and the error path; on the login branch it stays visible
        // while logInWithEmail runs, which shows it again and cancels it when the server answers.
        progressDialog.show();
        JSONObject object = new JSONObject();
        try {
            object.put("Version", Utils.getVersion(LoginPageActivity.this));
            object.put("UserOS", "Android");

        } catch (JSONException e) {
            MsgUtils.showToast(LoginPageActivity.this, MsgUtils.TOAST_TYPE_INTERNAL_ERROR, null, MsgUtils.ToastLength.SHORT);
            return;
        }

        String url = EndPoints.CHECK_VERSION;
        JsonRequest request = new JsonRequest(Request.Method.POST, url, object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // getString throws JSONException when Success is absent; the catch below only
                    // prints it, and no branch runs.
                    if (response.getString("Success").equalsIgnoreCase("false")) {
                        progressDialog.dismiss();
                        // The dialog's warnDialog callback opens the listing URL through an
                        // ACTION_VIEW intent.
                        WarnDialog.newInstance("Cập nhật phiên bản mới", getString(R.string.Update_version), new PopupInterface() {
                            @Override
                            public void noOption() {

                            }

                            @Override
                            public void successDialog() {

                            }

                            @Override
                            public void warnDialog() {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id=com.evroro.pgapp")));
                            }

                            @Override
                            public void yesOption() {

                            }

                        }).show(getSupportFragmentManager(), WarnDialog.class.getSimpleName());
                    } else if (!email.equalsIgnoreCase("")) {
                        // Only a non-empty email reaches the credential request; an empty one
                        // takes the else branch below and restarts this screen instead.
                        logInWithEmail(email, pass);
                    } else {
                        Intent intent = new Intent(LoginPageActivity.this,
                                LoginPageActivity.class);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // Every Volley error, including server error statuses, is reported as a lost
                // connection.
                WarnDialog.newInstance("Không có kết nối internet"
                        , "Vui lòng bật 4G/3G/Wifi để tiếp tục", new PopupInterface() {
                    @Override
                    public void noOption() {

                    }

                    @Override
                    public void successDialog() {

                    }

                    @Override
                    public void warnDialog() {

                    }

                    @Override
                    public void yesOption() {

                    }
                }).show(getSupportFragmentManager(), WarnDialog.class.getSimpleName());
            }
        }, getSupportFragmentManager(),null);
        request.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        request.setShouldCache(false);
        // Tagged "product_requests", so onStop, which cancels only "login_dialog_requests", leaves
        // this request running.
        MyApplication.getInstance().addToRequestQueue(request, "product_requests");
    }

    /**
     * Builds a pager with one tab, the login form, and gives LoginFragment this activity;
     * viewPager and tab must already be set by initView.
     */
    public void setViewPager() {

        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(LoginFragment.newInstance(this), getString(R.string.Log_In));
        viewPager.setAdapter(adapter);
        tab.setViewPager(viewPager);
    }

    @Override
    public void successfulLoginOrRegistration(User user) {
        // Relays to the listener stored by setLoginDialogInterface; if none was set this throws
        // NullPointerException.
        loginDialogInterface.successfulLoginOrRegistration(user);
    }

    @Override
    public void login(String email, String password) {
        // Every login is gated by the version check; logInWithEmail runs only from its success
        // callback.
        Checkversion(email, password);
    }

    /*------------------------KIỂM TRA GPS-------------------------*/
    public boolean onOffGps() {
        // Reports whether the GPS provider is switched on, not whether a location fix is
        // available.
        LocationManager service = (LocationManager) getSystemService(LOCATION_SERVICE);
        return service.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }


    public interface LocationCallback {
        void handleNewLocation(Location location);
    }

    /**
     * Chooses between forcing a password change and completing the login. A password equal to the
     * fixed initial value, compared ignoring case, opens a dialog whose warnDialog callback starts
     * the change screen with the user's code in the "user" extra. Any other password is stored
     * with the user as the active session before MainActivity is opened.
     */
    private void handleUserLogin(User user, final String password) {
        if (password.equalsIgnoreCase("1234567")) {
            WarnDialog.newInstance("Thông báo",
                    "Đây là lần đầu tiên đăng nhập. Hãy thực hiện đổi mật khẩu lần đầu tiên", new PopupInterface() {
                @Override
                public void noOption() {

                }

                @Override
                public void successDialog() {

                }

                @Override
                public void warnDialog() {

                    Intent intent = new Intent(LoginPageActivity.this, ForgotPasswordFragment.class);
                    intent.putExtra("user", user.getUserCode());
                    startActivity(intent);

                }

                @Override
                public void yesOption() {

                }

            }).show(getSupportFragmentManager(), WarnDialog.class.getSimpleName());
        } else {
            // setActiveUser runs before startActivity, so the session is already stored when
            // MainActivity is created.
            insertUser(user, password);
            SettingsMy.setActiveUser(user, password,
                    LoginPageActivity.this);
            startActivity(new Intent(this, MainActivity.class));


        }

    }


    // sending device token to server
    private void sendRegistrationToServer(User user, final String token) {

        // Sends the device push token for the given user, authorised with the user's access token;
        // a null user sends nothing. A Success other than "false" clears the stored token-sent
        // value and opens MainActivity, "false" shows a short toast, and a network error only
        // closes the progress dialog.
        if (user != null) {
            progressDialog.show();


            JSONObject object = new JSONObject();
            try {
                object.put("CreatedScreen", "Android");
                object.put("TokenValue", token);
                object.put("UserName", user.getUserCode());
                Log.d("kquaaa", object.toString());
            } catch (JSONException e) {
                Toast.makeText(getApplicationContext(), null, Toast.LENGTH_SHORT).show();
                return;
            }
            String url = EndPoints.REGISTER_NOTIFICATION;
            JsonRequest request = new JsonRequest(Request.Method.POST, url, object, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject object) {
                    if (progressDialog != null) progressDialog.dismiss();

                    try {
                        if (object.getString("Success").equalsIgnoreCase("false")) {
                            Toast.makeText(getApplicationContext(), "Không thể gửi token device",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            SettingsMy.setTokenSentToServer("");
                            Intent intent = new Intent(LoginPageActivity.this, MainActivity.class);
                            startActivity(intent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (progressDialog != null) progressDialog.dismiss();
                }
            }, getSupportFragmentManager(), user.getAccessToken());
            request.setRetryPolicy(MyApplication.getDefaultRetryPolice());
            request.setShouldCache(false);
            MyApplication.getInstance().addToRequestQueue(request, "product_requests");

        }

    }

    /**
     * Returns null when READ_PHONE_STATE is not granted, an empty string when the telephony
     * service reports no device id, and the id otherwise.
     */
    private String getImei() {
        TelephonyManager phoneMgr = (TelephonyManager) this
                .getSystemService(Context.TELEPHONY_SERVICE);
        // The permission check must come first: getDeviceId throws SecurityException without
        // READ_PHONE_STATE.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        if (phoneMgr.getDeviceId() == null) {
            return "";
        }
        String deviceId = "";
        if (phoneMgr.getDeviceId() != null) {
            deviceId = phoneMgr.getDeviceId();
        }
        return deviceId;
    }

    // form-encodes a single value of the login request body
    private static String formEncode(String value) {
        // A null value becomes the text "null" through String.valueOf, not an empty field.
        if (value == null) {
            return String.valueOf(value);
        }
        try {
            // Every Java platform must support UTF-8, so the catch that returns the raw value is
            // not reached in practice.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }


    /**
     * Sends an OAuth-style password grant as a form body and expects a JSON User, which
     * GsonRequest parses. On success it closes the progress dialog and hands the user to
     * handleUserLogin. Failures are handled only for HTTP 400 with a body, where the error field
     * picks the dialog.
     */
    public void logInWithEmail(final String email, final String passWord) {
        if (progressDialog != null) {
            progressDialog.show();
        }
        // The email is saved as a hint before the request is sent, so it is kept even if the login
        // fails.
        SettingsMy.setUserEmailHint(email);

        final String serverAuthenticationToken = "";

        final String url = String.format(EndPoints.USER_LOGIN_EMAIL, serverAuthenticationToken);

        String body;

        // Each value is URL-encoded; for example, email "a b@x" and password "p&1" give
        // username=a+b%40x&password=p%261&grant_type=password, so an & in a password cannot split
        // the body.
        body = "username=" + formEncode(email) + "&password=" + formEncode(passWord) + "&grant_type="
                + "password";
        try {
            JSONObject object = JsonUtils.createUserAuthentication(email, passWord);
        } catch (JSONException e) {
            Timber.e(e, "Parse logInWithEmail exception");
            MsgUtils.showToast(LoginPageActivity.this, MsgUtils.TOAST_TYPE_INTERNAL_ERROR, null, MsgUtils.ToastLength.SHORT);
            return;
        }
        GsonRequest<User> request = new GsonRequest<>(Request.Method.POST, url, body
                , User.class,
                new Response.Listener<User>() {
                    @Override
                    public void onResponse(User user) {
                        // Process the JSON
                        if (progressDialog != null) progressDialog.cancel();
                        Timber.d(MSG_RESPONSE, user.toString());
                        handleUserLogin(user, passWord);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (progressDialog != null) progressDialog.cancel();
                        // Volley leaves networkResponse null on timeouts and connection failures,
                        // and then no dialog is shown.
                        NetworkResponse response = error.networkResponse;
                        if (response != null && response.data != null) {
                            // Only status 400 is handled; any other status just closes the
                            // progress dialog.
                            switch (response.statusCode) {
                                case 400:
                                    String json = new String(response.data);
                                    try {
                                        JSONObject object = new JSONObject(json);
                                        // getString throws JSONException if error or
                                        // error_description is missing; the catch below prints it
                                        // and no dialog appears.
                                        String errrr = object.getString("error");
                                        String error_des = object.getString("error_description");
                                        if (errrr != null && error_des != null) {

                                            // An error value other than the three cases below
                                            // falls through with no message.
                                            switch (errrr) {
                                                case "unactivated_user":
                                                    // For an unactivated account the server's
                                                    // error_description is stored as the user code sent
                                                    // to the server, before the dialog is shown.
                                                    SettingsMy.setUserCodeSentToServer(error_des);

                                                    WarnDialog.newInstance("Đăng nhập thất bại",
                                                            "Tài khoản chưa được kích hoạt. Vui lòng thử lại sau"
                                                            ,new PopupInterface() {
                                                                @Override
                                                                public void noOption() {

                                                                }

                                                                @Override
                                                                public void successDialog() {

                                                                }

                                                                @Override
                                                                public void warnDialog() {

                                                                }

                                                                @Override
                                                                public void yesOption() {

                                                                }
                                                            })
                                                            .show(getSupportFragmentManager(), WarnDialog.class.getSimpleName());

                                                    break;
                                                case "invalid_UserImei":
                                                    WarnDialog.newInstance("Đăng nhập thất bại",
                                                            "Số imei và tài khoản không trùng khớp. Vui lòng thử lại",new PopupInterface() {
                                                                @Override
                                                                public void noOption() {

                                                                }

                                                                @Override
                                                                public void successDialog() {

                                                                }

                                                                @Override
                                                                public void warnDialog() {

                                                                }

                                                                @Override
                                                                public void yesOption() {

                                                                }
                                                            })
                                                            .show(getSupportFragmentManager(), WarnDialog.class.getSimpleName());
                                                    break;
                                                case "invalid_grant":
                                                    WarnDialog.newInstance("Đăng nhập thất bại",
                                                            getString(R.string.Incorrect_login),new PopupInterface() {
                                                                @Override
                                                                public void noOption() {

                                                                }

                                                                @Override
                                                                public void successDialog() {

                                                                }

                                                                @Override
                                                                public void warnDialog() {

                                                                }

                                                                @Override
                                                                public void yesOption() {

                                                                }
                                                            }).show(getSupportFragmentManager(), WarnDialog.class.getSimpleName());

                                                    break;
                                            }
                                        }


                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                            }
                        }

                    }
                }, getSupportFragmentManager(), null, true
        );

        request.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        request.setShouldCache(false);
        // Tagged "login_dialog_requests", so onStop cancels it when the screen leaves view.
        MyApplication.getInstance().addToRequestQueue(request, "login_dialog_requests");
    }

    /**
     * Handles only code 122, the one requestPermission uses. It re-runs that check, so a user with
     * a stored session is forwarded once any permission is granted, and the request is made again
     * while all six stay denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 122:
                requestPermission();
                break;
        }
    }


    /**
     * Replaces the content of main_content_frame and records the change on the back stack under
     * tag, so Back restores the earlier fragment; a null fragment is only logged with a stack
     * trace.
     */
    private void replaceFragment(Fragment newFragment, String tag) {
        if (newFragment != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setAllowOptimization(false);
            ft.addToBackStack(tag);
            ft.replace(R.id.main_content_frame, newFragment, tag).commit();
        } else {
            Timber.e(new RuntimeException(), "Replace fragments with null newFragment parameter.");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(
                mRegistrationBroadcastReceiver);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // register FCM registration complete receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels only the credential request; the version check and the token requests use
        // "product_requests" and keep running.
        MyApplication.getInstance().cancelPendingRequests("login_dialog_requests");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void insertUser(User user, String password) {
    }
}
