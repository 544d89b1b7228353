/*
 * Robolectric tests of a van-sale order at KH001. A user with a customer code syncs the van's
 * stock for today and picks products on the order screen. On the delivery screen the user sets how
 * much of each line goes out now, then saves. The part not delivered is stored as a back order of
 * type B next to the delivered order of type V. The van's stock drops by what was delivered plus
 * the free goods, and a later sync uploads both orders. Results are read from the local database
 * through SQL counts. Other tests cover a delivery the stock cannot cover, an empty cart, and a
 * save that waits for location permission.
 */
package com.evroro.aiwadopgms;

import android.Manifest;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evroro.aiwadopgms.entities.CartItem;
import com.evroro.aiwadopgms.entities.Customer;
import com.evroro.aiwadopgms.entities.SaveData;
import com.evroro.aiwadopgms.utils.Utils;
import com.evroro.aiwadopgms.ux.dialog.OrderQtyAvailDialog;
import com.evroro.aiwadopgms.ux.dialog.WarnDialog;
import com.evroro.aiwadopgms.ux.fragment.ListCustomerFragment;
import com.evroro.aiwadopgms.ux.fragment.Order2Fragment;
import com.evroro.aiwadopgms.ux.fragment.ShipFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OutletOrderTest extends AppHost {

    private static final String TODAY = LocalDate.now().toString();

    private static Fragment screen(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_content_frame);
    }

    /**
     * The order screen and the delivery screen both list their lines in recycleview_product; the
     * measure and layout pass binds the rows so holders can be found by position.
     */
    private static RecyclerView list(Fragment fragment) {
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.recycleview_product);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    private static String row(Fragment fragment, int position, int id) {
        return ((TextView) list(fragment).findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static void click(View view) {
        AppHost.passTime();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The visit at KH001 that check-in left, its hub's order tile, then the first brand's products. */
    private static Fragment orderScreen(MainActivity activity) {
        // Storing the visit's customer, company and session through SettingsMy before opening the
        // hub gives the order screen a current visit. The check-out that is recorded later carries
        // this session number.
        Customer customer = OutletVisitTest.kh001();
        SaveData visit = new SaveData();
        visit.setCuscode(customer.getCode());
        visit.setCpnyCode(customer.getCpnyCode());
        visit.setSessionNbr("pg01_KH001");
        SettingsMy.setSaveData(visit);
        activity.on8StepsSelected(customer);
        click(screen(activity).getView().findViewById(R.id.view_create_order));
        Fragment order = screen(activity);
        assertTrue(order instanceof Order2Fragment);
        // The order screen lists two products, SP001 and SP002.
        waitFor(() -> list(order).getAdapter().getItemCount() == 2);
        return order;
    }

    private static void pick(Fragment order, int position, String qty) {
        View product = list(order).findViewHolderForAdapterPosition(position).itemView;
        ((EditText) product.findViewById(R.id.edt_qty)).setText(qty);
        click(product.findViewById(R.id.btn_add));
    }

    /** Taps a line of the delivery and confirms the boxes and odd units that can be delivered. */
    private static void deliver(MainActivity activity, Fragment ship, int position, String boxes, String odd) {
        click(list(ship).findViewHolderForAdapterPosition(position).itemView);
        DialogFragment dialog = dialog(activity, OrderQtyAvailDialog.class);
        ((EditText) dialog.getDialog().findViewById(R.id.edt_qty_box)).setText(boxes);
        ((EditText) dialog.getDialog().findViewById(R.id.edt_qty_odd)).setText(odd);
        click(dialog.getDialog().findViewById(R.id.btn_ok));
    }

    private static String local(String sql) {
        // Returns SyncTest.count's result as a string, so counts and quantities are compared with
        // text such as "1".
        return String.valueOf(SyncTest.count(sql));
    }

    /** A van-sale user (one with a customer code) logs in and syncs; the sync downloads today's stock of the van. */
    private MainActivity vanSaleUserWith(int sp001, int sp002) {
        server.table("User").get(0).put("CustomerCode", "VAN01");
        // The stock rows are dated today at 06:00, so the sync's download of today's stock picks
        // them up.
        record("OrderSalesman", "Salesman", "pg01", "CustomerCode", "VAN01", "ProductCode", "SP001", "Qty", sp001, "OrderDate", TODAY + " 06:00:00");
        record("OrderSalesman", "Salesman", "pg01", "CustomerCode", "VAN01", "ProductCode", "SP002", "Qty", sp002, "OrderDate", TODAY + " 06:00:00");
        MainActivity activity = loginToMain();
        OutletVisitTest.sync(activity);
        // Confirms that the sync brought SP001's stock into the local OrderSalesman table before
        // any order is placed.
        assertEquals(String.valueOf(sp001), local("SELECT Qty FROM OrderSalesman WHERE ProductCode = 'SP001' AND OrderDate LIKE '" + TODAY + "%'"));
        return activity;
    }

    @Test
    public void hubOrderIsDeliveredInPartAndTheSyncUploadsTheDeliveredAndTheBackOrder() {
        MainActivity activity = vanSaleUserWith(100, 50);
        Fragment order = orderScreen(activity);
        // 30 SP001 and 15 SP002, against stock of 100 and 50.
        pick(order, 0, "30");
        pick(order, 1, "15");

        click(order.getView().findViewById(R.id.btn_next));

        // 30 SP001 reach both seeded promotions: 3 x (buy 10, get 1) and 1 x (buy 20, 5,000 off)
        Fragment ship = screen(activity);
        assertTrue(ship instanceof ShipFragment);
        // Three lines: the ordered SP001, its 3 free units, and SP002.
        assertEquals(3, list(ship).getAdapter().getItemCount());
        assertEquals("SP001 - Sữa bột Alpha Gold 400g", row(ship, 0, R.id.txt_name));
        // 30 units show as 1 box and 6 odd units, i.e. 24 per box. 6,105,000 is 30 × 185,000 =
        // 5,550,000 plus 10% tax.
        assertEquals("Đặt 1 thùng 6 lẻ", row(ship, 0, R.id.txt_qty));
        assertEquals("6,105,000", row(ship, 0, R.id.txt_amount));
        assertEquals("Tặng: SP001 - Sữa bột Alpha Gold 400g", row(ship, 1, R.id.txt_name));
        assertEquals("Đặt 0 thùng 3 lẻ", row(ship, 1, R.id.txt_qty));
        deliver(activity, ship, 0, "1", "6");
        // SP002's 15 units are 1 box and 3 odd units, i.e. 12 per box. Delivering 1 box leaves 3
        // units for the back order.
        deliver(activity, ship, 2, "1", "0");
        assertEquals("Đặt 1 thùng 3 lẻ - Giao 1 thùng 0 lẻ", row(ship, 2, R.id.txt_qty));
        // The free line is delivered in full without a tap of its own.
        assertEquals("Đặt 0 thùng 3 lẻ - Giao 0 thùng 3 lẻ", row(ship, 1, R.id.txt_qty));

        click(ship.getView().findViewById(R.id.btn_save_next));
        // the back order is saved at once, the delivered one 2 s later: a new second, so a new code
        String backSecond = Utils.getDayNBR();
        waitFor(() -> !Utils.getDayNBR().equals(backSecond));
        // Idling 2 s of main-looper time runs the delayed save.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertTrue(screen(activity) instanceof ListCustomerFragment);
        // The back order holds 3 SP002: taxable 1,167,000 (389,000 each), 10% tax 116,700, total
        // 1,283,700.
        assertEquals("1", local("SELECT COUNT(*) FROM [Order] WHERE Type = 'B' AND Status = 'N' AND TotalQty = 3 AND ShipDate = '" + TODAY
                + "' AND TxbAmt = 1167000 AND TaxAmt = 116700 AND Amount = 1283700 AND SiteCode = 'S01'"));
        // The delivered order points to its back order through OrderFull. It holds 30 + 3 free +
        // 12 = 45 units. Taxable is 30 × 185,000 + 12 × 389,000 = 10,218,000; adding 10% tax gives
        // 11,239,800, and subtracting the 5,000 line discount gives 11,234,800.
        assertEquals("1", local("SELECT COUNT(*) FROM [Order] v INNER JOIN [Order] b ON b.Code = v.OrderFull AND b.Type = 'B' "
                + "WHERE v.Type = 'V' AND v.Status = 'NV' AND v.TotalQty = 45 AND v.OrigAmt = 11239800 AND v.TxbAmt = 10218000 "
                + "AND v.TaxAmt = 1021800 AND v.LineDisc = 5000 AND v.Amount = 11234800"));
        // The delivered order has three lines: SP001, its free SP001, and SP002.
        assertEquals("3", local("SELECT COUNT(*) FROM OrderDetail d INNER JOIN [Order] o ON o.Code = d.OrderCode AND o.Type = 'V'"));
        assertEquals("1", local("SELECT COUNT(*) FROM OrderDetail WHERE ProductCode = 'SP001' AND FreeItem = '1' AND Qty = 3 AND Amount = 0"));
        // The discounted SP001 line carries the 5,000 discount: 6,105,000 − 5,000 = 6,100,000.
        assertEquals("1", local("SELECT COUNT(*) FROM OrderDetail WHERE ProductCode = 'SP001' AND isPromotion = 'true' AND QtyCS = '1' "
                + "AND QtyEA = '6' AND LineDisc = '5000.0' AND TaxID = 'VAT10' AND Amount = 6100000"));
        assertEquals("1", local("SELECT COUNT(*) FROM OrderDetail d INNER JOIN [Order] o ON o.Code = d.OrderCode AND o.Type = 'B' "
                + "WHERE d.ProductCode = 'SP002' AND d.Qty = 3 AND d.TaxAmt = 116700"));
        // Stock after delivery: SP001 is 100 − 30 − 3 free = 67 and SP002 is 50 − 12 = 38; the 3
        // back-ordered SP002 stay in the van.
        assertEquals("67", local("SELECT Qty FROM OrderSalesman WHERE ProductCode = 'SP001' AND OrderDate LIKE '" + TODAY + "%'"));
        assertEquals("38", local("SELECT Qty FROM OrderSalesman WHERE ProductCode = 'SP002' AND OrderDate LIKE '" + TODAY + "%'"));
        // Saving also records the check-out at KH001 under the visit's session and empties the
        // cart.
        assertEquals("1", local("SELECT COUNT(*) FROM LocationTracking WHERE Type = 'CO' AND CustCode = 'KH001' AND SessionNbr = 'pg01_KH001'"));
        assertTrue(GlobaDataHolder.getGlobaDataHolder().getShoppingList().isEmpty());

        OutletVisitTest.sync(activity);
        int orders = 0;
        for (Map<String, Object> sent : server.table("Order")) {
            // Counts only KH001 orders whose code starts with "pg01_".
            orders += "KH001".equals(sent.get("CustCode")) && String.valueOf(sent.get("Code")).startsWith("pg01_") ? 1 : 0;
        }
        assertEquals(2, orders);
        int lines = 0;
        for (Map<String, Object> sent : server.table("OrderDetail")) {
            lines += String.valueOf(sent.get("OrderCode")).startsWith("pg01_") ? 1 : 0;
        }
        // Four uploaded lines: three from the delivered order and one from the back order.
        assertEquals(4, lines);
    }

    @Test
    public void emptyCartAndFreeGoodsTheVanCannotCoverAreRefused() {
        // Stock of 10 SP001 and none of SP002.
        MainActivity activity = vanSaleUserWith(10, 0);
        Fragment order = orderScreen(activity);
        pick(order, 0, "10");
        click(order.getView().findViewById(R.id.btn_next));
        Fragment ship = screen(activity);

        // Delivering all 10 units also needs the 1 free unit, 11 in all against 10 in the van. The
        // delivery is refused and both lines fall back to 0 delivered.
        deliver(activity, ship, 0, "0", "10");

        waitFor(() -> dialog(activity, WarnDialog.class) != null);
        DialogFragment warn = dialog(activity, WarnDialog.class);
        assertEquals("Không đủ hàng để giao", text(warn, R.id.txt_message));
        click(warn.getDialog().findViewById(R.id.btn_ok));
        assertEquals("Đặt 0 thùng 10 lẻ - Giao 0 thùng 0 lẻ", row(ship, 0, R.id.txt_qty));
        assertEquals("Đặt 0 thùng 1 lẻ - Giao 0 thùng 0 lẻ", row(ship, 1, R.id.txt_qty));

        // A single empty CartItem is left in the shopping list and the delivery screen is opened
        // directly, so saving finds nothing to order.
        GlobaDataHolder.getGlobaDataHolder().getShoppingList().clear();
        GlobaDataHolder.getGlobaDataHolder().getShoppingList().add(new CartItem());
        activity.onShipSelected(OutletVisitTest.kh001(), "", TODAY);
        click(screen(activity).getView().findViewById(R.id.btn_save_next));
        assertEquals("Đơn hàng trống", ShadowToast.getTextOfLatestToast());
        // Neither refusal stores an order.
        assertEquals("0", local("SELECT COUNT(*) FROM [Order] WHERE Code LIKE 'pg01_%'"));
    }

    @Test
    public void aSplitDiscountedLineSharesItsDiscountAndTheDeliveryGoesOnOnceLocationIsGranted() {
        MainActivity activity = vanSaleUserWith(100, 50);
        Fragment order = orderScreen(activity);
        // 20 SP001: 2 free and 5,000 off; half of it delivered now
        pick(order, 0, "20");
        click(order.getView().findViewById(R.id.btn_next));
        Fragment ship = screen(activity);
        deliver(activity, ship, 0, "0", "10");
        String[] location = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        // Location is denied before saving, so the save must ask for permission before the
        // delivery can finish.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(location);

        click(ship.getView().findViewById(R.id.btn_save_next));
        String backSecond = Utils.getDayNBR();
        waitFor(() -> !Utils.getDayNBR().equals(backSecond));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(asked);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(location);
        // A new int array is all zeros, and 0 is PERMISSION_GRANTED, so every requested permission
        // is reported as granted and the delivery then finishes.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);

        assertTrue(screen(activity) instanceof ListCustomerFragment);
        assertEquals("1", local("SELECT COUNT(*) FROM LocationTracking WHERE Type = 'CO' AND CustCode = 'KH001'"));
        // The delivered order holds the 10 delivered units plus the 2 free ones, 12 in all; the
        // back order holds the other 10. The 5,000 discount is split into 2,500 for each.
        assertEquals("1", local("SELECT COUNT(*) FROM [Order] WHERE Type = 'V' AND TotalQty = 12 AND LineDisc = 2500"));
        assertEquals("1", local("SELECT COUNT(*) FROM [Order] WHERE Type = 'B' AND TotalQty = 10 AND LineDisc = 2500"));
    }
}
