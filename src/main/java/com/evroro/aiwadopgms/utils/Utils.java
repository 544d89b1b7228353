package com.evroro.aiwadopgms.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.location.LocationManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.provider.Settings;
import android.support.design.widget.TextInputLayout;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers shared by the screens: dates, app version, device settings, progress dialogs, JSON.
 */
public class Utils {

    private static Gson gson;

    /**
     * The server's JSON keys are the field names with a capital first letter.
     */
    public static Gson getGsonParser() {
        // Built on first use without locking; all callers share the one instance.
        if (gson == null) {
            // For example routeID becomes RouteID, iD becomes ID and type_account becomes
            // Type_account; an explicit SerializedName wins.
            gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create();
        }
        return gson;
    }

    public static String getDay() {
        // Locale.US keeps Western digits whatever the device language; the time is in the device's
        // zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** The dates of an order the delivery saves, such as 2026-12-01 08:30:00. */
    public static String getDay1() {
        return getDay();
    }

    public static String getCurrentDay() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    public static String getCurrentTime() {
        // The full date and time, the same as getDay, not the time alone.
        return getDay();
    }

    /** The hour of the day, 0 to 23, that the work-session check sends. */
    public static String getCurrentHour() {
        // No zero padding: 8 for eight in the morning, not 08.
        return new SimpleDateFormat("H", Locale.US).format(new Date());
    }

    public static String getDaySS() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
    }

    public static int getBatteryPercentage(Context context) {
        // A null receiver only reads the last battery broadcast; nothing is registered.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return 0;
        }
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Integer division rounds down: level 57 of scale 200 gives 28. A scale of 0 or less
        // returns 0 instead of dividing.
        return scale <= 0 ? 0 : battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / scale;
    }

    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package gives an empty version.
            return "";
        }
    }

    public static String checkNetworkStatus(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // The type name, such as WIFI or MOBILE, or OFFLINE when no network is connected.
        return info != null && info.isConnected() ? info.getTypeName() : "OFFLINE";
    }

    public static boolean isTimeAutomatic(Context context) {
        // A missing setting reads as 0, so it counts as manual time.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME, 0) == 1;
    }

    public static ProgressDialog generateProgressDialog(Context context, boolean cancelable) {
        // The dialog is built but not shown; the caller shows and dismisses it.
        return generateprogressDialog(context, cancelable, "Đang tải");
    }

    public static ProgressDialog generateprogressDialog(Context context, boolean cancelable, String message) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        return progressDialog;
    }

    /** The month of the year, 1 to 12. */
    public static String getMonth() {
        // No zero padding: 3 for March, not 03.
        return new SimpleDateFormat("M", Locale.US).format(new Date());
    }

    /** Last month, 1 to 12: the second month of the new-user report. */
    public static String getPreviousMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -1);
        // Calendar months start at 0, hence the +1; in January, going back one month gives 12.
        return String.valueOf(calendar.get(Calendar.MONTH) + 1);
    }

    /** A time the server sends, such as 2026-12-01 08:30:00, as 01/12/2026 08:30. */
    public static String convertDateString3(String date) throws ParseException {
        // Parsing stops after the minutes, so trailing seconds are ignored; text that does not
        // start with this pattern throws ParseException.
        return new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US).format(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(date));
    }

    /** A date the server sends, such as 2026-12-01 or 2026-12-01T08:30:00, as 01/12/2026. */
    public static String convertDateString5(String date) throws ParseException {
        // Anything after the day is left unparsed, so a time part does no harm.
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
    }

    /** A date the server sends, as the yyyy-MM-dd that the report requests take. */
    public static String convertDateString10(String date) throws ParseException {
        // Drops any time part. The parse is lenient, so day 30 of month 02 rolls over into month
        // 03.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
    }

    /** A session number from the current time, such as 20261201083000. */
    public static String getDayNBR() {
        // Calls within the same second return the same number.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }

    /** The value rounded half up to the given number of decimals, such as 4668000.004 to 4668000.0. */
    public static double roundTo(double value, int decimals) {
        // valueOf goes through the decimal text of the double, so 2.675 rounds to 2.68. NaN or
        // infinity throws NumberFormatException.
        return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
    }

    /** An amount with thousands separated by commas, such as 6,000. */
    public static String formatCurrency2(double amount) {
        // No decimals; halves round to even, so 2.5 shows as 2 and 3.5 as 4. Locale.US keeps the
        // comma whatever the device language.
        return new DecimalFormat("#,##0", DecimalFormatSymbols.getInstance(Locale.US)).format(amount);
    }

    public static boolean checkNetwork(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Whether the GPS is switched on. */
    public static boolean onOffGps(Context context) {
        // Only the GPS provider counts; network location alone gives false.
        return ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /** An amount or a number of points with thousands separated by commas, as formatCurrency2. */
    public static String formatCurrency1(double amount) {
        return formatCurrency2(amount);
    }

    /** The day as yyMMdd and the time as HHmmss, for the references of the CRM records. */
    public static String getDay3() {
        // getDay3 and getCurrentTime1 each read the clock, so a pair of calls around midnight can
        // mix two days.
        return new SimpleDateFormat("yyMMdd", Locale.US).format(new Date());
    }

    public static String getCurrentTime1() {
        return new SimpleDateFormat("HHmmss", Locale.US).format(new Date());
    }

    /** The month as yyyyMM, which groups the CRM leads made from the app. */
    public static String getYearMonth() {
        // Six digits: the four of the year, then the month padded to two.
        return new SimpleDateFormat("yyyyMM", Locale.US).format(new Date());
    }

    /** This moment 180 days ago. */
    public static Date getPreviousDayEqual180() {
        Calendar calendar = Calendar.getInstance();
        // Adding days carries over months and years; the time of day is kept.
        calendar.add(Calendar.DAY_OF_YEAR, -180);
        return calendar.getTime();
    }

    /** The text typed in the field, trimmed. */
    public static String getTextFromInputLayout(TextInputLayout inputLayout) {
        // The layout must hold an EditText, since getEditText returns null otherwise.
        return inputLayout.getEditText().getText().toString().trim();
    }

    public static void setTextToInputLayout(TextInputLayout inputLayout, String text) {
        // The text is set as given, without trimming.
        inputLayout.getEditText().setText(text);
    }
}
