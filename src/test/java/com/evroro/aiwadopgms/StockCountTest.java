/*
 * Robolectric tests drive the stock count end to end against the shared server: open it from the
 * visit hub, type counts, add dated lots, scan QR codes from built camera frames, then save,
 * confirm and read what the server stored. The helpers idle the main looper before reading the
 * fragment in the main content frame. They also measure and lay out a RecyclerView so its view
 * holders exist before rows are read. Each count test starts with openCount, which stores the
 * visit and waits for product rows. saveAndConfirm then expects the confirm dialog after the save
 * click.
 */
package com.evroro.aiwadopgms;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evroro.aiwadopgms.camera.CameraManager;
import com.evroro.aiwadopgms.entities.SaveData;
import com.evroro.aiwadopgms.entities.StockProductGroup;
import com.evroro.aiwadopgms.ux.dialog.WarnDialog;
import com.evroro.aiwadopgms.ux.fragment.CheckEndDateFragment;
import com.evroro.aiwadopgms.ux.fragment.CheckStockProductFragment;
import com.evroro.aiwadopgms.ux.fragment.ConfirmStockFragment;
import com.evroro.aiwadopgms.ux.fragment.QrCodeFragment;
import com.evroro.aiwadopgms.ux.fragment.StepsFragment;
import com.evroro.aiwadopgms.ux.fragment.ViewProductScanFragment;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StockCountTest extends AppHost {

    /**
     * ISO form from LocalDate; the visit date seeded here starts with it, and with dashes removed
     * it gives the yyyyMMdd part the CountCode check expects.
     */
    private static final String TODAY = LocalDate.now().toString();

    /** Logs in, stands in for the check-in at KH001 (the visit's SaveData), and opens the count from the hub's tile. */
    private MainActivity openCount() {
        MainActivity activity = loginToMain();
        // The visit is stored globally before the steps screen opens, so the count screens find
        // customer KH001 under company C01.
        SaveData visit = new SaveData();
        visit.setCuscode("KH001");
        visit.setCpnyCode("C01");
        SettingsMy.setSaveData(visit);
        activity.on8StepsSelected(OutletVisitTest.kh001());
        screen(activity).getView().findViewById(R.id.view_count_stock).performClick();
        // Waits for the list to have rows, not just the fragment type, because the fragment can be
        // shown before its products load and count() would then find no row.
        waitFor(() -> screen(activity) instanceof CheckStockProductFragment && rows(activity, R.id.recycleview_product) > 0);
        return activity;
    }

    private static Fragment screen(MainActivity activity) {
        // Idling first lets pending fragment transactions commit; without it findFragmentById
        // could still return the previous screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_content_frame);
    }

    private static int rows(MainActivity activity, int listId) {
        RecyclerView list = (RecyclerView) activity.findViewById(listId);
        // Returns 0 while the list or its adapter is absent, so waitFor conditions can poll before
        // the screen is ready.
        if (list == null || list.getAdapter() == null) return 0;
        // Robolectric binds no view holders until the list is measured and laid out; the 1000x4000
        // box gives rows room to bind, so findViewHolderForAdapterPosition returns a holder.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list.getAdapter().getItemCount();
    }

    /** The row of the list whose text view {@code textId} starts with the given text. */
    private static View row(MainActivity activity, int listId, int textId, String start) {
        RecyclerView list = (RecyclerView) activity.findViewById(listId);
        // rows() is called on each pass and lays the list out again; the first row whose text
        // starts with the given text wins.
        for (int i = 0; i < rows(activity, listId); i++) {
            View item = list.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) item.findViewById(textId)).getText().toString().startsWith(start)) return item;
        }
        // A missing row fails the test with the text it looked for.
        throw new AssertionError("no row " + start);
    }

    private static EditText count(MainActivity activity, String productCode) {
        return (EditText) row(activity, R.id.recycleview_product, R.id.txt_code_name, productCode).findViewById(R.id.edt_qty);
    }

    /** Saves, confirms the list and returns how many rows it showed. */
    private static int saveAndConfirm(MainActivity activity) {
        passTime();
        activity.findViewById(R.id.btn_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment confirm = dialog(activity, ConfirmStockFragment.class);
        // The confirm list is counted before OK is pressed, so a caller can check how many
        // products go up; the group test expects 3, two from the first group and one from the
        // second.
        int shown = ((RecyclerView) confirm.getDialog().findViewById(R.id.recycleview_confirm_stock)).getAdapter().getItemCount();
        // OK starts the upload; callers then wait on server tables or a warning.
        confirm.getDialog().findViewById(R.id.button_ok_confirm_stock).performClick();
        return shown;
    }

    private static String warning(MainActivity activity) {
        waitFor(() -> dialog(activity, WarnDialog.class) != null);
        DialogFragment warn = dialog(activity, WarnDialog.class);
        String message = text(warn, R.id.txt_message);
        // The warning is dismissed and the looper idled, so a following warning() call does not
        // find this dialog again.
        warn.getDialog().findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    private Map<String, Object> stored(String table, String productCode) {
        for (Map<String, Object> row : server.table(table)) {
            // Rows with CountCode "earlier" are the seeded prior count, so only rows from this
            // test's upload match; the first match is returned.
            if (productCode.equals(row.get("ProductCode")) && !"earlier".equals(row.get("CountCode"))) return row;
        }
        throw new AssertionError("not stored: " + productCode);
    }

    private static void pickDate(View opener, int year, int month, int day) {
        opener.performClick();
        // The date picker is the latest dialog, opened by the click; updateDate takes a zero-based
        // month, so month 1 is stored as 02, as the lot's ExpireDate check shows.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void theHubRefusesAClosedCountWithTheServersMessage() {
        // KH001 is marked closed on the server, and openCount is not used because the product list
        // it waits for never appears.
        server.config().put("CountStockClosed", "KH001");
        MainActivity activity = loginToMain();
        activity.on8StepsSelected(OutletVisitTest.kh001());
        screen(activity).getView().findViewById(R.id.view_count_stock).performClick();

        assertEquals("Cửa hàng đã khóa đếm tồn kho, vui lòng liên hệ giám sát", warning(activity));
        assertTrue(screen(activity) instanceof StepsFragment);
    }

    @Test
    public void countIsRefusedBelowTheCurrentQuantityKeptAcrossGroupsThenConfirmedAndUploaded() {
        // A count of 5 for SP001 earlier today is seeded; the screen shows it and refuses any
        // lower count.
        record("OutletCountStock", "CountCode", "earlier", "CustomerCode", "KH001", "ProductCode", "SP001",
                "VisitDate", TODAY + " 08:00:00", "Qty", "5");
        // WorkFrom after WorkTo leaves no working window, so the first upload must stop at the
        // session check.
        server.config().put("WorkFrom", "23:59");
        server.config().put("WorkTo", "00:00");
        MainActivity activity = openCount();

        EditText first = count(activity, "SP001");
        assertEquals("5", first.getText().toString());
        // Typing 3, below the earlier 5, shows a toast and puts the 5 back.
        first.setText("3");
        assertEquals("Số lượng sản phẩm phải trên 5", ShadowToast.getTextOfLatestToast());
        assertEquals("5", first.getText().toString());
        first.setText("7");
        count(activity, "SP002").setText("4");
        AppCompatSpinner groups = (AppCompatSpinner) activity.findViewById(R.id.brand_spinner);
        // The second group, NH02, holds the single product SP003.
        assertEquals("NH02", ((StockProductGroup) groups.getItemAtPosition(1)).getCode());
        groups.setSelection(1);
        waitFor(() -> rows(activity, R.id.recycleview_product) == 1);
        count(activity, "SP003").setText("12");
        // the first group's rows load again and still show the typed count, not the earlier one
        groups.setSelection(0);
        waitFor(() -> rows(activity, R.id.recycleview_product) == 2);
        assertEquals("7", count(activity, "SP001").getText().toString());

        // out of working hours, the upload stops at the session check
        assertEquals(3, saveAndConfirm(activity));
        assertEquals("Hết phiên làm việc", warning(activity));
        assertEquals(1, server.table("OutletCountStock").size());

        // Hours of 00:00 to 23:59 let the retry upload, giving 4 rows: the seeded one plus three
        // new ones.
        server.config().put("WorkFrom", "00:00");
        server.config().put("WorkTo", "23:59");
        saveAndConfirm(activity);
        waitFor(() -> server.table("OutletCountStock").size() == 4);
        assertEquals("7", stored("OutletCountStock", "SP001").get("Qty"));
        assertEquals("4", stored("OutletCountStock", "SP002").get("Qty"));
        assertEquals("12", stored("OutletCountStock", "SP003").get("Qty"));
        assertTrue(((String) stored("OutletCountStock", "SP003").get("CountCode")).startsWith("KH001_CA1_" + TODAY.replace("-", "")));
        waitFor(() -> screen(activity) instanceof StepsFragment);
        // After a successful upload the hub returns and the global product list is emptied.
        assertTrue(GlobaDataHolder.getGlobaDataHolder().getProductList().isEmpty());
    }

    @Test
    public void lotsAreAddedDatedAndDeletedAndReachTheUpload() {
        MainActivity activity = openCount();
        count(activity, "SP001").setText("10");
        passTime();
        // Clicking a product row opens its lot screen; the count of 10 was typed first and is
        // still uploaded afterwards.
        row(activity, R.id.recycleview_product, R.id.txt_code_name, "SP001").performClick();
        assertTrue(screen(activity) instanceof CheckEndDateFragment);

        // Adds two lots, 6 and 4, each with the same picked expiry date.
        for (String qty : new String[]{"6", "4"}) {
            ((EditText) activity.findViewById(R.id.edt_qty)).setText(qty);
            pickDate(activity.findViewById(R.id.tv_expired_date), 2027, 2, 31);
            passTime();
            activity.findViewById(R.id.btn_add).performClick();
        }
        assertEquals(2, rows(activity, R.id.rcv_date));
        // The lot of 6 is redated and the lot of 4 deleted, so one lot with the new date reaches
        // the upload with LotID 1.
        pickDate(row(activity, R.id.rcv_date, R.id.tv_qty, "6").findViewById(R.id.tv_expired_date), 2027, 1, 28);
        row(activity, R.id.rcv_date, R.id.tv_qty, "4").findViewById(R.id.tv_delete).performClick();
        assertEquals(1, rows(activity, R.id.rcv_date));

        passTime();
        activity.layout_back.performClick();
        waitFor(() -> screen(activity) instanceof CheckStockProductFragment && rows(activity, R.id.recycleview_product) > 0);
        saveAndConfirm(activity);
        waitFor(() -> server.table("OutletCountStockLot").size() == 1);
        Map<String, Object> lot = stored("OutletCountStockLot", "SP001");
        assertEquals("6", lot.get("Qty"));
        assertEquals("2027-02-28", lot.get("ExpireDate"));
        assertEquals("1", lot.get("LotID"));
        assertEquals("10", stored("OutletCountStock", "SP001").get("Qty"));
    }

    /** A camera preview frame (NV21) that shows the QR code of the text. */
    private static byte[] frame(Camera camera, String text) throws Exception {
        // The QR code is encoded as a square whose side is the preview height, so it fits within
        // the frame's width.
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.height, size.height);
        // NV21 holds a full Y plane of width*height bytes and then a VU plane of half that, hence
        // 3/2 bytes per pixel, so 640x480 needs 460800 bytes; only the Y plane is written and the
        // chroma bytes stay 0.
        byte[] yuv = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Dark modules become luminance 0 and light ones 255; columns right of the code
                // stay light.
                yuv[y * size.width + x] = x < qr.getWidth() && qr.get(x, y) ? 0 : (byte) 255;
            }
        }
        return yuv;
    }

    @Test
    public void scannedCodesAddTheirLotsOnceAndUnknownCodesAreRefused() throws Exception {
        MainActivity activity = openCount();
        // a phone with a camera that plays the beep
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        passTime();
        activity.findViewById(R.id.img_scan).performClick();
        QrCodeFragment scanner = (QrCodeFragment) screen(activity);
        // the display creates the preview surface; the camera hands its frames
        scanner.surfaceCreated(((SurfaceView) activity.findViewById(R.id.qr_code_preview_view)).getHolder());
        // The camera is read from the manager's private field so frames can be pushed into its
        // preview callback.
        Field field = CameraManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(CameraManager.get());

        // The code after '=' is TH0001, a known code, so exactly one lot is added.
        shadowOf(camera).invokePreviewCallback(frame(camera, "https://products.example/qr?code=TH0001"));
        waitFor(() -> GlobaDataHolder.getGlobaDataHolder().getProductLotList().size() == 1);
        assertEquals("Số sản phẩm đã quét: 1", ((TextView) activity.findViewById(R.id.tv_qty_product)).getText().toString());
        // Advances the looper three seconds so delayed work after the first hit runs before the
        // next frame arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        shadowOf(camera).invokePreviewCallback(frame(camera, "https://products.example/qr?code=TH0001"));
        assertEquals("Mã QRCode này đã được scan rồi", warning(activity));
        shadowOf(camera).invokePreviewCallback(frame(camera, "https://products.example/qr?code=XX9999"));
        assertEquals("Mã QRCode này không tồn tại, Vui lòng thử mã khác", warning(activity));
        // a code with no '=' is skipped, and the scan asks for the next frame
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Clears the pending one-shot callback, then decodes a text with no '=' directly, to show
        // that scanning resumes.
        camera.setOneShotPreviewCallback(null);
        scanner.handleDecode(new Result("XX9999", null, null, null));
        shadowOf(Looper.getMainLooper()).idle();
        // The next frame is still decoded and refused, and the lot list stays at one entry.
        shadowOf(camera).invokePreviewCallback(frame(camera, "https://products.example/qr?code=XX9999"));
        assertEquals("Mã QRCode này không tồn tại, Vui lòng thử mã khác", warning(activity));
        assertEquals(1, GlobaDataHolder.getGlobaDataHolder().getProductLotList().size());

        activity.findViewById(R.id.view_product_scan).performClick();
        assertTrue(screen(activity) instanceof ViewProductScanFragment);
        View lot = row(activity, R.id.recycleview_product, R.id.txt_code_name, "SP001");
        assertEquals("TH0001", ((TextView) lot.findViewById(R.id.tv_qr_code)).getText().toString());
        assertEquals("2 Thùng", ((TextView) lot.findViewById(R.id.tv_qty)).getText().toString());
        assertEquals("2027-06-30", ((TextView) lot.findViewById(R.id.tv_expired_date)).getText().toString());

        // back to the count: the carton's two packs are counted and their codes go with the upload
        activity.onBackPressed();
        activity.findViewById(R.id.im_back).performClick();
        // the count keeps its adapter, so the old rows show until the group's products are loaded again
        waitFor(() -> screen(activity) instanceof CheckStockProductFragment && rows(activity, R.id.recycleview_product) > 0
                && "2".equals(count(activity, "SP001").getText().toString()));
        saveAndConfirm(activity);
        // The carton's two packs give two QR rows, and SP001's count goes up as 2.
        waitFor(() -> server.table("OutletCountStockQRCode").size() == 2);
        assertEquals("TH0001", server.table("OutletCountStockQRCode").get(0).get("CS_QRCode"));
        assertEquals("2", stored("OutletCountStock", "SP001").get("Qty"));
    }
}
