/*
 * Drives the outlet-visit screens of MainActivity under Robolectric, from customer info and
 * check-in through shop photos, the visit hub, POSM, the map and check-out. Each test checks what
 * a screen shows, which rows land in the local database, and what a sync posts to the fake server.
 * Each test logs in, seeds local rows through SyncTest.insertLocal or server rows through record
 * and server.table, runs the main looper, then reads the fragment in the main content frame.
 * Helpers lay out recycler lists so their rows exist, stand in for the GPS fix and the camera, and
 * wait for and tap the closing popup of a sync.
 */
package com.evroro.aiwadopgms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evroro.aiwadopgms.entities.Customer;
import com.evroro.aiwadopgms.interfaces.SyncInterface;
import com.evroro.aiwadopgms.ux.adapter.CustomInfoWindowAdapter;
import com.evroro.aiwadopgms.ux.dialog.ProgressSyncDialog;
import com.evroro.aiwadopgms.ux.dialog.SuccessDialog;
import com.evroro.aiwadopgms.ux.dialog.WarnDialog;
import com.evroro.aiwadopgms.ux.dialog.YesNoDialog;
import com.evroro.aiwadopgms.ux.fragment.CheckoutFragment;
import com.evroro.aiwadopgms.ux.fragment.CustomerInfoFragment;
import com.evroro.aiwadopgms.ux.fragment.ImageShopFragment;
import com.evroro.aiwadopgms.ux.fragment.ListCustomerFragment;
import com.evroro.aiwadopgms.ux.fragment.POSMFragment;
import com.evroro.aiwadopgms.ux.fragment.PositionShopFragment;
import com.evroro.aiwadopgms.ux.fragment.ResultFragment;
import com.evroro.aiwadopgms.ux.fragment.StepsFragment;
import com.google.android.gms.internal.maps.zzt;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OutletVisitTest extends AppHost {

    /**
     * ISO yyyy-MM-dd date, fixed when the class loads; tests append a time such as " 08:30:00" to
     * build the timestamps stored locally and on the server.
     */
    private static final String TODAY = LocalDate.now().toString();

    /**
     * Package-visible so ProductAndPriceTest and ReportTest share the same customer. Its latitude
     * and longitude equal the fix most tests set, so the phone stands at the shop; visibility and
     * shift are set after construction.
     */
    static Customer kh001() {
        Customer customer = new Customer("KH001", "Tạp hóa Minh Anh", "12 Phan Đình Phùng, Ba Đình", "", "AC", 21.0405, 105.8412,
                "C01", "", "Mon", "G01", "Tạp hóa", "S01", "01", "GT", TODAY, "0");
        customer.setVisible(true);
        customer.setShiftCode("CA1");
        // The hub test expects only the part before the @, showing Ca 1 from this value.
        customer.setShiftName("Ca 1@07:00-12:00");
        return customer;
    }

    /** The phone's last GPS fix. */
    private static void fix(double lat, double lng) {
        // Stamped with the current time; the shadow LocationManager returns this as the GPS
        // provider's last known location.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    private static Fragment screen(MainActivity activity) {
        // Runs queued main-thread work first so pending fragment transactions are committed before
        // the content frame is read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_content_frame);
    }

    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    private static View row(Fragment fragment, int listId, int position) {
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(listId);
        // Measure and a 1000 by 4000 layout make the RecyclerView create holders for the rows that
        // fit; before layout findViewHolderForAdapterPosition returns null. A position past the
        // laid-out rows also gives null, and reading itemView then throws.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Waits for the sync's closing popup and taps it. */
    static void endSync(MainActivity activity) {
        waitFor(() -> dialog(activity, SuccessDialog.class) != null);
        // The idle after the OK tap lets whatever the button triggers run before the caller reads
        // the screen.
        dialog(activity, SuccessDialog.class).getDialog().findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts a sync by showing the progress dialog directly, with callbacks that do nothing, then
     * finishes it through endSync, so the test follows the dialog's own popups rather than the
     * callbacks. ProductAndPriceTest uses it too.
     */
    static void sync(MainActivity activity) {
        ProgressSyncDialog.newInstance(new SyncInterface() {
            @Override
            public void onSyncSuccess() {
            }

            @Override
            public void onSyncFail() {
            }
        }).show(activity.getSupportFragmentManager(), ProgressSyncDialog.class.getSimpleName());
        endSync(activity);
    }

    /** Taps the photo, and hands back the camera app's picture, as Robolectric has no camera. */
    private static void takePhoto(MainActivity activity, View photo) {
        photo.performClick();
        // The tap must start an ACTION_IMAGE_CAPTURE intent for a result.
        // getNextStartedActivityForResult takes that intent off the shadow's queue, and
        // receiveResult replies RESULT_OK with an 8 by 8 bitmap in the data extra, as a thumbnail
        // capture does.
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first server row whose column, turned to text with String.valueOf, equals value,
     * so numbers match their printed form. Returns null when nothing matches, and callers
     * dereference the result straight away.
     */
    private Map<String, Object> serverRow(String table, String key, String value) {
        for (Map<String, Object> row : server.table(table)) {
            if (value.equals(String.valueOf(row.get(key)))) {
                return row;
            }
        }
        return null;
    }

    private void visitToday(String type) {
        // Uses the server's column names (CustomerCode, not the local CustCode); the hub test
        // expects this 08:30 as its check-in time.
        record("LocationTracking", "SalesmanCode", "pg01", "CustomerCode", "KH001", "Type", type, "CheckTime", TODAY + " 08:30:00");
    }

    private static void syncedToday() {
        // Tests that add this local row read the customer screen without waiting for a sync popup,
        // unlike the first test.
        SyncTest.insertLocal("OM_CheckSync", "StartSync", TODAY + " 07:00:00", "Status", "true");
    }

    @Test
    public void customerInfoShowsKpisOrdersAndTopProductsAfterTheForcedSync() {
        // Leaves a single cycle, 99, whose FromDate is yesterday and ToDate tomorrow, so today
        // lies inside it for the order tagged with cycle 99.
        server.table("SI_Cycle").clear();
        record("SI_Cycle", "Year", "2026", "Cycle", "99", "FromDate", LocalDate.now().minusDays(1) + " 00:00:00",
                "ToDate", LocalDate.now().plusDays(1) + " 00:00:00", "ID", 99);
        // Copies the first seeded order and line so their other columns stay filled, changing only
        // code, date, cycle and amount; the line ties 3 units of SP002 to DH200.
        Map<String, Object> order = new HashMap<>(server.table("Order").get(0));
        order.put("Code", "DH200");
        order.put("OrderDate", TODAY + " 09:00:00");
        order.put("CycleNbr", "99");
        order.put("Amount", "555000");
        server.table("Order").add(order);
        Map<String, Object> line = new HashMap<>(server.table("OrderDetail").get(0));
        line.put("OrderCode", "DH200");
        line.put("ProductCode", "SP002");
        line.put("Qty", "3");
        server.table("OrderDetail").add(line);
        MainActivity activity = loginToMain();
        fix(21.0405, 105.8412);

        // The test name calls this the forced sync: opening the customer here leads to a sync,
        // which endSync closes before the screen is read.
        activity.onCustomerInfoSelected(kh001());
        endSync(activity);

        Fragment info = screen(activity);
        assertEquals("KH001 - Tạp hóa Minh Anh", text(info, R.id.txt_cust_name));
        assertEquals("Tạp hóa", text(info, R.id.txt_cust_class));
        assertEquals("2,450,000", text(info, R.id.txt_sum_2_month_ago));
        assertEquals("7,350,000", text(info, R.id.txt_sum_3_month_recently));
        // DH200 is expected as the first of two orders, the seeded one and this one; the history
        // row reads 3 HOP from the added line.
        assertEquals("DH200 - " + TODAY + " 09:00:00", ((TextView) row(info, R.id.recycleview_order, 0).findViewById(R.id.txt_code)).getText());
        assertEquals(2, ((RecyclerView) info.getView().findViewById(R.id.recycleview_order)).getAdapter().getItemCount());
        assertEquals("3 HOP", ((TextView) row(info, R.id.recycleview_history, 0).findViewById(R.id.txt_qty)).getText());
    }

    @Test
    public void checkInFromTheSaleListStoresACiRowAndOpensThePhotos() {
        MainActivity activity = loginToMain();
        fix(21.0405, 105.8412);
        sync(activity);
        activity.onSaleSelected();
        Fragment sale = screen(activity);
        assertTrue(sale instanceof ListCustomerFragment);
        View checkIn = sale.getView().findViewById(R.id.btn_checkin);
        // Check-in stays hidden until a customer row is tapped.
        assertEquals(View.GONE, checkIn.getVisibility());
        // The loop has no bound; if no row starts with KH001, row() reaches a null holder and
        // throws.
        for (int i = 0; ; i++) {
            View customer = row(sale, R.id.recycleview_customer, i);
            if (((TextView) customer.findViewById(R.id.txt_cust_name)).getText().toString().startsWith("KH001")) {
                customer.performClick();
                break;
            }
        }
        checkIn.performClick();
        Fragment info = screen(activity);
        assertTrue(info instanceof CustomerInfoFragment);

        info.getView().findViewById(R.id.img_checkin).performClick();

        assertTrue(screen(activity) instanceof ImageShopFragment);
        // Exactly one CI row for KH001 at the fixed latitude, tagged with the session number held
        // in SettingsMy's saved data.
        assertEquals(1, SyncTest.count("SELECT COUNT(*) FROM LocationTracking WHERE Type = 'CI' AND CustCode = 'KH001' AND Lat = 21.0405 "
                + "AND SessionNbr = '" + SettingsMy.getSaveData().getSessionNbr() + "'"));
    }

    @Test
    public void aTurnedPhoneKeepsTheVisitAndARestoredOneStartsAtHome() {
        loginToMain();
        syncedToday();
        // A second activity built through a controller so a configuration change and a recreate
        // can be driven; the first login only prepares state.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().onCustomerInfoSelected(kh001());
        Configuration turned = new Configuration(main.get().getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The orientation change keeps the visit's customer screen. Recreate, which tears the
        // activity down and rebuilds it from saved state, is expected to land on ResultFragment.
        main.configurationChange(turned);
        assertTrue(screen(main.get()) instanceof CustomerInfoFragment);

        main.recreate();
        assertTrue(screen(main.get()) instanceof ResultFragment);
    }

    @Test
    public void checkInNeedsAutomaticTimeAndGps() {
        MainActivity activity = loginToMain();
        syncedToday();
        activity.onCustomerInfoSelected(kh001());
        View checkIn = screen(activity).getView().findViewById(R.id.img_checkin);
        // With automatic time off, the first tap is expected to stop at a WarnDialog.
        Settings.Global.putInt(activity.getContentResolver(), Settings.Global.AUTO_TIME, 0);
        checkIn.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment warn = dialog(activity, WarnDialog.class);
        assertEquals("Thiết lập múi giờ hệ thống sai", text(warn, R.id.txt_title));
        // Dismissed so that the next lookup finds the second warning.
        warn.dismiss();

        Settings.Global.putInt(activity.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        // With time fixed and the GPS provider off, the second tap is expected to fail on
        // location. Neither attempt may write a LocationTracking row or leave the customer screen.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        checkIn.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Không thể xác định vị trí hiện tại của bạn", text(dialog(activity, WarnDialog.class), R.id.txt_title));
        assertEquals(0, SyncTest.count("SELECT COUNT(*) FROM LocationTracking"));
        assertTrue(screen(activity) instanceof CustomerInfoFragment);
    }

    @Test
    public void shopPhotosAreStoredAndSentByTheSyncThenTheHubOpens() {
        MainActivity activity = loginToMain();
        fix(21.0405, 105.8412);
        // One shoot type for check-in and one for check-out; the photo list is expected to hold
        // only the CI one. The unsynced local CI row stands for a check-in already made.
        SyncTest.insertLocal("TypeOfShoot", "ID", "1", "Descr", "Ảnh mặt tiền cửa hàng", "Type", "CI", "OrderNbr", "1");
        SyncTest.insertLocal("TypeOfShoot", "ID", "2", "Descr", "Ảnh quầy kệ", "Type", "CO", "OrderNbr", "2");
        SyncTest.insertLocal("LocationTracking", "CpnyCode", "C01", "UserCode", "pg01", "CustCode", "KH001", "Type", "CI",
                "SessionTime", TODAY + " 08:30:00", "IsSync", "false");
        activity.onImageShopSelected(kh001());
        Fragment photos = screen(activity);
        assertEquals(1, ((RecyclerView) photos.getView().findViewById(R.id.recycleview_image)).getAdapter().getItemCount());
        // Pressing next before any photo is taken is expected not to start a sync.
        photos.getView().findViewById(R.id.btn_next).performClick();
        assertNull(dialog(activity, ProgressSyncDialog.class));

        takePhoto(activity, row(photos, R.id.recycleview_image, 0).findViewById(R.id.img_photo));
        // One tracking row for shoot type 1, and one file under DMS/ImagesSync on external
        // storage.
        assertEquals(1, SyncTest.count("SELECT COUNT(*) FROM OutletPicsTracking WHERE TypeOfShootID = '1' AND CustCode = 'KH001'"));
        assertEquals(1, new File(Environment.getExternalStorageDirectory(), "DMS/ImagesSync").list().length);
        passTime();
        // With the photo taken, next starts a sync. After it the hub opens, and the server holds
        // the picture row, its upload under the same name, and the CI location row.
        photos.getView().findViewById(R.id.btn_next).performClick();
        endSync(activity);

        assertTrue(screen(activity) instanceof StepsFragment);
        Map<String, Object> sent = serverRow("OutletPicsTracking", "CustomerCode", "KH001");
        // The image name starts with user, customer and shoot type ID joined by underscores.
        assertTrue(String.valueOf(sent.get("Image")).startsWith("pg01_KH001_1_"));
        assertEquals(sent.get("Image"), server.table("FileUpload").get(0).get("FileName"));
        assertEquals("CI", serverRow("LocationTracking", "CustomerCode", "KH001").get("Type"));
    }

    @Test
    public void hubShowsTheCustomerShiftAndTheDaysSales() {
        visitToday("CI");
        // A server order of 150000 for KH001 today, expected on the hub as 150,000.
        record("Order", "Salesman", "pg01", "Code", "DH300", "CustCode", "KH001", "OrderDate", TODAY + " 09:00:00", "Amount", 150000);
        MainActivity activity = loginToMain();

        activity.on8StepsSelected(kh001());
        Fragment hub = screen(activity);
        // The amount is filled in after the hub appears, so the test waits for its text.
        waitFor(() -> text(hub, R.id.tv_amount).length() > 0);

        assertEquals("KH001", text(hub, R.id.tv_cust_code));
        assertEquals("Tạp hóa Minh Anh", text(hub, R.id.tv_cust_name));
        assertEquals("Ca làm việc : Ca 1", text(hub, R.id.tv_shift));
        assertEquals("pg01 - Nguyễn Thị Lan", text(hub, R.id.txt_code_name));
        assertEquals("150,000", text(hub, R.id.tv_amount));
        assertEquals("Check in: 08:30", text(hub, R.id.tv_time_checkin));
    }

    @Test
    public void posmItemsQuantitiesAndPhotosAreStoredAndSynced() {
        MainActivity activity = loginToMain();
        fix(21.0405, 105.8412);
        activity.on8StepsSelected(kh001());
        screen(activity).getView().findViewById(R.id.view_posm).performClick();
        Fragment posm = screen(activity);
        assertTrue(posm instanceof POSMFragment);
        RecyclerView list = (RecyclerView) posm.getView().findViewById(R.id.recycleview_image);
        // Two POSM items are expected; the first gets a typed quantity of 5, and both get a photo.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Kệ trưng bày sữa Alpha Gold", ((TextView) row(posm, R.id.recycleview_image, 0).findViewById(R.id.txt_descr)).getText());
        ((EditText) row(posm, R.id.recycleview_image, 0).findViewById(R.id.edt_qty)).setText("5");
        takePhoto(activity, row(posm, R.id.recycleview_image, 0).findViewById(R.id.img_photo));
        takePhoto(activity, row(posm, R.id.recycleview_image, 1).findViewById(R.id.img_photo));

        // Next stores both items locally, with image names starting pg01_KH001_POSM, and returns
        // to the hub; the later sync sends them.
        posm.getView().findViewById(R.id.btn_next).performClick();
        assertTrue(screen(activity) instanceof StepsFragment);
        assertEquals(2, SyncTest.count("SELECT COUNT(*) FROM POSMTracking WHERE CustCode = 'KH001' AND ImageName LIKE 'pg01_KH001_POSM%'"));
        sync(activity);

        assertEquals("5", String.valueOf(serverRow("POSMTracking", "ProductCode", "POSM01").get("Qty")));
        // POSM02 had no quantity typed and is expected on the server as 1; there are two
        // FileUpload rows, one per photo.
        assertEquals("1", String.valueOf(serverRow("POSMTracking", "ProductCode", "POSM02").get("Qty")));
        assertEquals(2, server.table("FileUpload").size());
    }

    @Test
    public void mapShowsTheShopsMarkerWithNameAndAddress() throws Exception {
        MainActivity activity = loginToMain();
        syncedToday();
        activity.onCustomerInfoSelected(kh001());
        screen(activity).getView().findViewById(R.id.img_map).performClick();
        Fragment map = screen(activity);
        assertTrue(map instanceof PositionShopFragment);

        // Robolectric has no map renderer: hand the info window a marker made from the screen's options, as the map would
        MarkerOptions options = (MarkerOptions) field(map, "markerOptions");
        // The proxy answers only getTitle and getSnippet; any other Marker call gets null, which
        // throws for a method returning a primitive.
        Marker marker = new Marker((zzt) Proxy.newProxyInstance(zzt.class.getClassLoader(), new Class<?>[]{zzt.class},
                (proxy, method, args) -> method.getName().equals("getTitle") ? options.getTitle()
                        : method.getName().equals("getSnippet") ? options.getSnippet() : null));
        // The adapter and the options come from private fields by name, so renaming either field
        // in PositionShopFragment breaks this test.
        View window = ((CustomInfoWindowAdapter) field(map, "infoWindowAdapter")).getInfoContents(marker);
        assertEquals("KH001 - Tạp hóa Minh Anh", ((TextView) window.findViewById(R.id.title)).getText().toString());
        assertEquals("12 Phan Đình Phùng, Ba Đình", ((TextView) window.findViewById(R.id.info)).getText().toString());
        assertEquals(105.8412, options.getPosition().longitude, 1e-9);
    }

    private static Object field(Object target, String name) throws Exception {
        // getDeclaredField searches only the runtime class itself, not its superclasses;
        // setAccessible opens private fields.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    private void confirmCheckOut(MainActivity activity) {
        // Taps check-out, idles so the YesNoDialog is showing, then confirms. What follows depends
        // on the fixed position and on whether the visit was checked in.
        Fragment hub = screen(activity);
        hub.getView().findViewById(R.id.btn_checkout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialog(activity, YesNoDialog.class).getDialog().findViewById(R.id.btn_yes).performClick();
    }

    @Test
    public void checkOutTakesThePhotoPostsTheCoRowAndGoesHome() {
        visitToday("CI");
        MainActivity activity = loginToMain();
        // About 11 m from the shop (0.0001 degree of latitude is roughly 11 m), well within the
        // 200 m named in the gate test.
        fix(21.0406, 105.8413);
        SyncTest.insertLocal("TypeOfShoot", "ID", "2", "Descr", "Ảnh quầy kệ", "Type", "CO", "OrderNbr", "2");
        activity.on8StepsSelected(kh001());

        confirmCheckOut(activity);
        // Confirming leads to the check-out photo screen; the CO shoot type seeded above gives it
        // its one row.
        waitFor(() -> screen(activity) instanceof CheckoutFragment);
        Fragment checkOut = screen(activity);
        takePhoto(activity, row(checkOut, R.id.recycleview_image, 0).findViewById(R.id.img_photo));
        checkOut.getView().findViewById(R.id.btn_next).performClick();

        waitFor(() -> screen(activity) instanceof ResultFragment);
        // The server gets the CO row with the phone's latitude, the local row is marked synced,
        // and the saved visit data is cleared.
        assertEquals("21.0406", String.valueOf(serverRow("LocationTracking", "Type", "CO").get("Lat")));
        assertEquals(1, SyncTest.count("SELECT COUNT(*) FROM LocationTracking WHERE Type = 'CO' AND IsSync = 'true'"));
        assertEquals(1, SyncTest.count("SELECT COUNT(*) FROM OutletPicsTracking WHERE TypeOfShootID = '2'"));
        assertNull(SettingsMy.getSaveData());
    }

    @Test
    public void checkOutGatesShowTheServersMessageOrLeaveAVisitNotCheckedIn() {
        MainActivity activity = loginToMain();
        // 0.0125 degree north of the shop, about 1.4 km, so check-out is expected to be refused
        // with a message about exceeding 200 m.
        fix(21.0530, 105.8412);
        activity.on8StepsSelected(kh001());
        confirmCheckOut(activity);
        waitFor(() -> dialog(activity, WarnDialog.class) != null);
        assertTrue(text(dialog(activity, WarnDialog.class), R.id.txt_message).contains("vượt quá 200 m"));
        dialog(activity, WarnDialog.class).dismiss();

        // Back at the shop, but this visit has no check-in, so confirming is expected to return to
        // the customer list with nothing written.
        fix(21.0405, 105.8412);
        passTime();
        confirmCheckOut(activity);
        waitFor(() -> screen(activity) instanceof ListCustomerFragment);
        assertEquals(0, SyncTest.count("SELECT COUNT(*) FROM LocationTracking"));
    }
}
