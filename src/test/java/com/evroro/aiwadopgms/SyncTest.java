/*
 * Robolectric tests run the pull-to-refresh sync from the sale customer list and then check both
 * the local SQLite database "dmsapollo.db" and the shared server's tables. pullToSync sets a last
 * known GPS fix and opens the sale list. It then swipes down with synthetic touch events, ends the
 * refresh spinner's animation by reflection, and waits for a success popup, a warning popup or a
 * permission request. count and insertLocal open and close that database on each call, so a test
 * seeds pending rows before syncing and queries them afterwards. Server config keys shape each
 * run: a minimum version, lists left out of answers, invalid data or a stopped server.
 */
package com.evroro.aiwadopgms;

import android.Manifest;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evroro.aiwadopgms.database.Database;
import com.evroro.aiwadopgms.entities.SalesRoute;
import com.evroro.aiwadopgms.ux.dialog.SuccessDialog;
import com.evroro.aiwadopgms.ux.dialog.WarnDialog;
import com.evroro.aiwadopgms.ux.fragment.ListCustomerForSeeFragment;
import com.evroro.aiwadopgms.ux.fragment.ListCustomerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SyncTest extends AppHost {

    /** Pulls the sale list down with a finger and waits for the sync's closing popup (or a permission prompt). */
    private DialogFragment pullToSync(MainActivity activity) throws Exception {
        // This fix is the last known GPS location, and its latitude 21.03 comes back in the
        // OM_CheckSync row.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(21.03);
        fix.setLongitude(105.85);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        activity.onSaleSelected();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.main_content_frame) instanceof ListCustomerFragment);
        // the search box takes typing before any route is loaded
        ((TextInputLayout) activity.findViewById(R.id.customer_input)).getEditText().setText("KH");
        ((TextInputLayout) activity.findViewById(R.id.customer_input)).getEditText().setText("");
        View swipe = activity.findViewById(R.id.swipe);
        long time = SystemClock.uptimeMillis();
        // The finger goes down at y=10 and moves in 30-pixel steps to 1000, 34 moves, far past the
        // pull distance, then lifts at 1000 to start the refresh.
        swipe.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 10; y <= 1000; y += 30) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(time, time + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(time, time + 1000, MotionEvent.ACTION_UP, 100, 1000, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Robolectric draws no frames, so the spinner never hears that its animation ended: tell it
        View spinner = ((ViewGroup) swipe).getChildAt(1);
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        animationEnd.invoke(spinner);
        // A permission request also ends the wait, so a run that asks for location returns with
        // neither popup.
        waitFor(() -> dialog(activity, SuccessDialog.class) != null || dialog(activity, WarnDialog.class) != null
                || shadowOf(activity).getLastRequestedPermission() != null);
        DialogFragment success = dialog(activity, SuccessDialog.class);
        // Success is preferred; the result is null when only a permission request appeared.
        return success != null ? success : dialog(activity, WarnDialog.class);
    }

    /**
     * Reads column 0 of the first row, so it is meant for single-value queries such as COUNT(*);
     * the finally block closes the database even if the query throws.
     */
    static int count(String sql) {
        SQLiteDatabase db = Database.initDatabase(RuntimeEnvironment.getApplication(), "dmsapollo.db");
        try (Cursor cursor = db.rawQuery(sql, null)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            db.close();
        }
    }

    /**
     * Arguments alternate column and value; each value is stored as String.valueOf, so 21.0
     * becomes "21.0", and an odd count throws on the missing last value.
     */
    static void insertLocal(String table, Object... keyValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < keyValues.length; i += 2) {
            values.put((String) keyValues[i], String.valueOf(keyValues[i + 1]));
        }
        SQLiteDatabase db = Database.initDatabase(RuntimeEnvironment.getApplication(), "dmsapollo.db");
        db.insert(table, null, values);
        db.close();
    }

    @Test
    public void pullDownSyncsEveryStep() throws Exception {
        MainActivity activity = loginToMain();
        // An image waiting in DMS/ImagesSync must be uploaded as a FileUpload row and removed,
        // which leaves the folder empty.
        File images = new File(Environment.getExternalStorageDirectory(), "DMS/ImagesSync");
        images.mkdirs();
        Files.write(new File(images, "KH001_CI.jpg").toPath(), new byte[]{1, 2, 3});
        // A check-in row with IsSync false must reach the server, with its SessionTime as
        // CheckTime, and be marked synced locally.
        insertLocal("LocationTracking", "CpnyCode", "C01", "UserCode", "pg01", "CustCode", "KH001", "Type", "CI",
                "SessionTime", "2026-12-01 08:00:00", "Lat", 21.0, "Lng", 105.8, "Accuracy", 5, "IsSync", "false");

        SQLiteDatabase db = Database.initDatabase(RuntimeEnvironment.getApplication(), "dmsapollo.db");
        // ProjectName is set beforehand so the check below can see the sync rewrite the User row
        // with it null.
        db.execSQL("UPDATE User SET ProjectName = 'login'");
        db.close();

        DialogFragment result = pullToSync(activity);

        assertEquals("Đồng bộ dữ liệu thành công", text(result, R.id.txt_message));
        // Every server product is downloaded, so the local and server counts match.
        assertEquals(server.table("Product").size(), count("SELECT COUNT(*) FROM Product"));
        assertTrue(count("SELECT COUNT(*) FROM Customer WHERE Salesman = 'pg01'") > 0);
        assertEquals(0, count("SELECT COUNT(*) FROM LocationTracking WHERE IsSync <> 'true'"));
        boolean uploaded = false;
        for (Map<String, Object> row : server.table("LocationTracking")) {
            uploaded |= "KH001".equals(row.get("CustomerCode")) && "2026-12-01 08:00:00".equals(row.get("CheckTime"));
        }
        assertTrue(uploaded);
        assertEquals("true", server.table("OM_CheckSync").get(0).get("Status"));
        assertEquals("21.03", String.valueOf(server.table("OM_CheckSync").get(0).get("Lat")));
        assertEquals("KH001_CI.jpg", server.table("FileUpload").get(0).get("FileName"));
        assertEquals(0, images.list().length);
        // the sync rewrites the User row (its ProjectName goes) and keeps the company login stored
        waitFor(() -> count("SELECT COUNT(*) FROM User WHERE ProjectName IS NULL") == 1);
        assertEquals(1, count("SELECT COUNT(*) FROM User WHERE CpnyCode = 'C01' AND SiteCode = 'S01' AND Type = 'PG'"));
    }

    /** The customer codes the list shows, in order. */
    private static List<String> shown(Fragment fragment) {
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.recycleview_customer);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView name = (TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.txt_cust_name);
            // The shown text begins with the customer code before " - ", so the first split part
            // is the code.
            codes.add(name.getText().toString().split(" - ")[0]);
        }
        return codes;
    }

    private static Fragment screen(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_content_frame);
    }

    @Test
    public void routeListsShowTodaysCustomersAndFilter() throws Exception {
        // US-locale "EEE" gives the three-letter day the route rows use; tomorrow is 86400000 ms,
        // 24 hours, ahead.
        String today = new SimpleDateFormat("EEE", Locale.US).format(new Date());
        String tomorrow = new SimpleDateFormat("EEE", Locale.US).format(new Date(System.currentTimeMillis() + 86400000L));
        Set<String> todays = new TreeSet<>();
        // Route R02 is moved to tomorrow so its customers leave today's list, and pg01's other
        // routes for today give the expected codes.
        for (Map<String, Object> row : server.table("RouteDetail")) {
            if ("R02".equals(row.get("RouteID"))) {
                row.put("DayOfWeek", tomorrow);
            } else if ("pg01".equals(row.get("Salesman")) && today.equals(row.get("DayOfWeek"))) {
                todays.add((String) row.get("Code"));
            }
        }
        MainActivity activity = loginToMain();
        DialogFragment result = pullToSync(activity);
        result.getDialog().findViewById(R.id.btn_ok).performClick();

        Fragment sale = screen(activity);
        // Both sides are compared as sorted distinct codes, so the list's order and repeats do not
        // matter.
        assertEquals(new ArrayList<>(todays), new ArrayList<>(new TreeSet<>(shown(sale))));

        activity.findViewById(R.id.tab_customer).performClick();
        Fragment viewOnly = screen(activity);
        assertTrue(viewOnly instanceof ListCustomerForSeeFragment);
        assertEquals(new ArrayList<>(todays), new ArrayList<>(new TreeSet<>(shown(viewOnly))));

        AppCompatSpinner routes = (AppCompatSpinner) viewOnly.getView().findViewById(R.id.spinner_tuyen);
        for (int i = 0; i < routes.getCount(); i++) {
            // Choosing R02 in the view-only list shows its single customer KH004, even though it
            // is not today's route.
            if (((SalesRoute) routes.getItemAtPosition(i)).getRouteID().equals("R02")) {
                routes.setSelection(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("KH004"), shown(viewOnly));

        // Back to the first route; the name filter "minh anh" then leaves only KH001.
        routes.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        ((TextInputLayout) viewOnly.getView().findViewById(R.id.customer_input)).getEditText().setText("minh anh");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("KH001"), shown(viewOnly));
    }

    private boolean uploaded() {
        for (String request : server.requests()) {
            // Any POST other than the version check or token request counts as an upload.
            if (request.startsWith("POST") && !request.contains("CheckVersion") && !request.contains("token")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void versionBelowMinimumStopsBeforeUploads() throws Exception {
        MainActivity activity = loginToMain();
        // A minimum of 2.0 shows the update popup and stops the sync before any upload, even with
        // a pending check-in.
        server.config().put("MinVersion", "2.0");
        insertLocal("LocationTracking", "CpnyCode", "C01", "UserCode", "pg01", "CustCode", "KH001", "Type", "CI",
                "SessionTime", "2026-12-01 08:00:00", "IsSync", "false");

        assertEquals("Cập nhật phiên bản mới", text(pullToSync(activity), R.id.txt_title));
        assertFalse(uploaded());
    }

    @Test
    public void failingStepAndLostServerEndInTheFailurePopup() throws Exception {
        MainActivity activity = loginToMain();
        // A non-numeric SoPrice fails the "Load Product" step, and the sync reports Status false.
        server.table("Product").get(0).put("SoPrice", "không phải số");
        DialogFragment failed = pullToSync(activity);
        assertEquals("Quá trình đồng bộ \"Load Product\" bị lỗi", text(failed, R.id.txt_message));
        assertEquals("false", server.table("OM_CheckSync").get(0).get("Status"));

        failed.getDialog().findViewById(R.id.btn_ok).performClick();
        // With the server stopped, the sync ends in the no-connection popup.
        server.stop();
        DialogFragment offline = pullToSync(activity);
        assertEquals("Đồng bộ thất bại", text(offline, R.id.txt_title));
        assertEquals("Không có kết nối internet. Vui lòng bật 4G/3G/Wifi để tiếp tục", text(offline, R.id.txt_message));
    }

    @Test
    public void emptyDownloadKeepsLocalRowsAndOnlyPendingRowsAreSent() throws Exception {
        MainActivity activity = loginToMain();
        // LD09 exists only locally; since the server's Reason list comes back empty, the local row
        // must survive.
        insertLocal("Reason", "Code", "LD09", "Descr", "Khách vắng nhà");
        server.table("Reason").clear();
        // This row is already synced, so only KH003's pending row is sent, after which both rows
        // are marked true.
        insertLocal("LocationTracking", "CpnyCode", "C01", "UserCode", "pg01", "CustCode", "KH002", "Type", "CO",
                "SessionTime", "2026-12-01 09:00:00", "IsSync", "true");
        insertLocal("LocationTracking", "CpnyCode", "C01", "UserCode", "pg01", "CustCode", "KH003", "Type", "CI",
                "SessionTime", "2026-12-01 10:00:00", "IsSync", "false");

        assertEquals("Đồng bộ dữ liệu thành công", text(pullToSync(activity), R.id.txt_message));

        assertEquals(1, count("SELECT COUNT(*) FROM Reason WHERE Code = 'LD09'"));
        List<Object> sent = new ArrayList<>();
        for (Map<String, Object> row : server.table("LocationTracking")) {
            sent.add(row.get("CustomerCode"));
        }
        assertEquals(Arrays.asList("KH003"), sent);
        assertEquals(2, count("SELECT COUNT(*) FROM LocationTracking WHERE IsSync = 'true'"));
    }

    @Test
    public void stepsSentWithoutAListGoOnAndEarlierNoOrderVisitsAreMarkedSent() throws Exception {
        MainActivity activity = loginToMain();
        // NoList names calls whose answers leave out their list; the sync still succeeds, and the
        // earlier no-order visit is marked sent.
        server.config().put("NoList", "GetTableWard,GetTableOM_NoOrder,getItemSite,GetCustomerInfoRevenue,"
                + "GetFrequencyStores,GetKPI_Overviews,GetKPI_Reports");
        insertLocal("OMNoOrder", "CpnyCode", "C01", "SalesmanCode", "pg01", "CustomerCode", "KH002",
                "VisitDate", "2026-01-05 09:00:00", "ReasonCode", "LD01", "Status", "N", "IsSync", "false");

        assertEquals("Đồng bộ dữ liệu thành công", text(pullToSync(activity), R.id.txt_message));
        assertEquals(1, count("SELECT COUNT(*) FROM OMNoOrder WHERE CustomerCode = 'KH002' AND IsSync = 'true'"));
    }

    @Test
    public void aProvinceAnswerWithoutItsListEndsInTheFailurePopup() throws Exception {
        MainActivity activity = loginToMain();
        // Leaving the list out of the province answer fails that step instead.
        server.config().put("NoList", "GetTableProvince");
        assertEquals("Quá trình đồng bộ \"Load Province\" bị lỗi", text(pullToSync(activity), R.id.txt_message));
    }

    @Test
    public void locationDeniedAtTheEndStillEndsInThePopup() throws Exception {
        MainActivity activity = loginToMain();
        // With location denied, pullToSync stops at the permission request and returns null.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        assertNull(pullToSync(activity));

        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Answering the request with denials lets the sync finish with the success popup and
        // Status true.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        waitFor(() -> dialog(activity, SuccessDialog.class) != null);
        assertEquals("Đồng bộ dữ liệu thành công", text(dialog(activity, SuccessDialog.class), R.id.txt_message));
        assertEquals("true", server.table("OM_CheckSync").get(0).get("Status"));
    }
}
