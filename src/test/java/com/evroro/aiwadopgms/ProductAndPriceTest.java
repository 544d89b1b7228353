/*
 * Checks the product-and-price screen reached from the visit hub, and the promotion dialog for one
 * item. openProducts puts a SaveData built from the shared KH001 customer into SettingsMy, opens
 * the hub, taps its product tile and waits for the list. promotions idles and reads one of the two
 * lists in the showing PromotionForItemDialog. discount writes a complete line discount into the
 * local tables, so the last test can check which promotions the dialog keeps.
 */
package com.evroro.aiwadopgms;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evroro.aiwadopgms.entities.Customer;
import com.evroro.aiwadopgms.entities.SaveData;
import com.evroro.aiwadopgms.ux.dialog.PromotionForItemDialog;
import com.evroro.aiwadopgms.ux.fragment.ProductAndPriceFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProductAndPriceTest extends AppHost {

    /**
     * A LocalDate, so discount dates can be shifted with plusDays and minusDays before being
     * written as text.
     */
    private static final LocalDate TODAY = LocalDate.now();

    private static Fragment screen(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_content_frame);
    }

    private static View row(RecyclerView list, int position) {
        // A 1000 by 3000 layout gives the first rows their holders;
        // findViewHolderForAdapterPosition is null before layout.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** The hub of the visit that check-in left at KH001; its product tile tapped, the first brand's list loaded. */
    private static RecyclerView openProducts(MainActivity activity) {
        Customer customer = OutletVisitTest.kh001();
        // Only customer code, company and class are copied into the visit data, which is stored
        // before on8StepsSelected opens the hub.
        SaveData visit = new SaveData();
        visit.setCuscode(customer.getCode());
        visit.setCpnyCode(customer.getCpnyCode());
        visit.setCustClassCode(customer.getCustClassCode());
        SettingsMy.setSaveData(visit);
        activity.on8StepsSelected(customer);
        screen(activity).getView().findViewById(R.id.view_product).performClick();
        Fragment products = screen(activity);
        assertTrue(products instanceof ProductAndPriceFragment);
        RecyclerView list = (RecyclerView) products.getView().findViewById(R.id.recycleview_product);
        // The list fills after the screen shows, so the wait holds until at least one product is
        // present.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    private static RecyclerView promotions(MainActivity activity, int listId) {
        shadowOf(Looper.getMainLooper()).idle();
        // The lists sit in the DialogFragment's own dialog window, not in the activity's content
        // frame.
        Dialog dialog = dialog(activity, PromotionForItemDialog.class).getDialog();
        return (RecyclerView) dialog.findViewById(listId);
    }

    @Test
    public void hubTileListsTheBrandsProductsWithTheirPrices() {
        // A top-level group with an empty parent; the list is then expected to show two products,
        // each priced per HOP.
        SyncTest.insertLocal("ProductGroup", "Code", "NH01", "Descr", "Sữa bột", "ParentCode", "", "OrderNbr", "1");
        MainActivity activity = loginToMain();

        RecyclerView list = openProducts(activity);

        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("SP001 - Sữa bột Alpha Gold 400g", text(list, 0, R.id.txt_name));
        assertEquals("185,000 đ / HOP", text(list, 0, R.id.txt_price));
        assertEquals("389,000 đ / HOP", text(list, 1, R.id.txt_price));
    }

    @Test
    public void promotionTapShowsTheSyncedMoneyDiscountAndFreeGoods() {
        MainActivity activity = loginToMain();
        // After the sync, the first product is expected to offer money off from 20 HOP and one
        // free HOP from 10.
        OutletVisitTest.sync(activity);
        RecyclerView list = openProducts(activity);

        row(list, 0).findViewById(R.id.txt_promotion).performClick();

        RecyclerView money = promotions(activity, R.id.recycleview_promotion1);
        assertEquals("Mua từ 20 HOP", text(money, 0, R.id.txt_break));
        assertEquals("Giảm 5,000 đ", text(money, 0, R.id.txt_descr));
        RecyclerView gifts = promotions(activity, R.id.recycleview_promotion);
        assertEquals("Mua từ 10 HOP", text(gifts, 0, R.id.txt_break));
        assertEquals("Tặng 1 HOP Sữa bột Alpha Gold 400g", text(gifts, 0, R.id.txt_descr));
    }

    /** A line discount of SP001 for company C01, from start to end, with its free goods. */
    private static void discount(String id, String forItem, double amount, LocalDate start, LocalDate end, String... gifts) {
        // Each call writes one Discount, one DiscSeq, one break at 10 units, SP001 in HOP as the
        // item, company C01, and one free-goods row of 2 HOP per gift. For example, discount 13
        // with gifts SP001 and SP002 writes two DiscFreeItem rows. Start and end dates are stored
        // at midnight.
        SyncTest.insertLocal("Discount", "ID", id, "DiscID", id, "DiscClass", "II");
        SyncTest.insertLocal("DiscSeq", "DiscID", id, "DiscSeqID", "1", "Active", "true", "BreakBy", "Q",
                "StartDate", start + " 00:00:00", "EndDate", end + " 00:00:00", "ProAplForItem", forItem);
        SyncTest.insertLocal("DiscBreak", "DiscID", id, "DiscSeqID", "1", "LineRef", "1", "BreakQty", "10", "DiscAmt", amount);
        SyncTest.insertLocal("DiscItem", "DiscID", id, "DiscSeqID", "1", "ProductCode", "SP001", "Unit", "HOP");
        SyncTest.insertLocal("DiscCpny", "DiscID", id, "DiscSeqID", "1", "CpnyCode", "C01");
        for (String gift : gifts) {
            SyncTest.insertLocal("DiscFreeItem", "DiscID", id, "DiscSeqID", "1", "LineRef", "1", "ProductCode", gift, "Qty", "2", "Unit", "HOP");
        }
    }

    @Test
    public void promotionsAreTodaysMoneyDiscountsAndFreeGoodsOfTheSameOrAnyItem() {
        MainActivity activity = loginToMain();
        SyncTest.insertLocal("Product", "Code", "SP001", "Name", "Alpha 400g");
        SyncTest.insertLocal("Product", "Code", "SP002", "Name", "Alpha 900g");
        // Only discount 10 runs today: 11 ended yesterday and 12 starts tomorrow. Discounts 13 and
        // 14 give no money, so the money list holds one row.
        discount("10", "", 5000, TODAY, TODAY);
        discount("11", "", 7000, TODAY.minusDays(9), TODAY.minusDays(1));
        discount("12", "", 9000, TODAY.plusDays(1), TODAY.plusDays(9));
        // Discounts 13 and 14 both give SP001 and SP002. The dialog is expected to keep only SP001
        // for ProAplForItem S and both for A, the second row joining them with a newline.
        discount("13", "S", 0, TODAY, TODAY, "SP001", "SP002");
        discount("14", "A", 0, TODAY, TODAY, "SP001", "SP002");

        PromotionForItemDialog.newInstance("SP001", "C01", "KH001", "G01")
                .show(activity.getSupportFragmentManager(), PromotionForItemDialog.class.getSimpleName());

        RecyclerView money = promotions(activity, R.id.recycleview_promotion1);
        assertEquals(1, money.getAdapter().getItemCount());
        assertEquals("Giảm 5,000 đ", text(money, 0, R.id.txt_descr));
        RecyclerView gifts = promotions(activity, R.id.recycleview_promotion);
        assertEquals(2, gifts.getAdapter().getItemCount());
        assertEquals("Tặng 2 HOP Alpha 400g", text(gifts, 0, R.id.txt_descr));
        assertEquals("Tặng 2 HOP Alpha 400g\nTặng 2 HOP Alpha 900g", text(gifts, 1, R.id.txt_descr));
    }
}
