/*
 * Robolectric tests of the sales report screens for KH001's stored orders. The orders are listed
 * on the day's and the month's tabs, searched, opened in detail, edited through the order screens
 * and deleted from the list or from the detail. After each flow the server's tables are read back
 * to check what was saved. Helpers find the shown fragment and pager pages by the tags
 * FragmentPagerAdapter gives them, lay out RecyclerViews so their rows exist, and search nested
 * fragment managers for dialogs that a page, not only the screen, may show. Taps go through click
 * and dialogs through answer; both idle the main looper so the next screen is in place before the
 * assertions.
 */
package com.evroro.aiwadopgms;

import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evroro.aiwadopgms.ux.dialog.WarnDialog;
import com.evroro.aiwadopgms.ux.dialog.YesNoDialog;
import com.evroro.aiwadopgms.ux.fragment.ListCustomerFragment;
import com.evroro.aiwadopgms.ux.fragment.Order1Fragment;
import com.evroro.aiwadopgms.ux.fragment.Order2Fragment;
import com.evroro.aiwadopgms.ux.fragment.ReportFragment;
import com.evroro.aiwadopgms.ux.fragment.ReportSaleFragment;
import com.evroro.aiwadopgms.ux.fragment.report_sale.OrderDetailReportFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderReportTest extends AppHost {

    /**
     * One timestamp on today's date for every seeded order, so each order falls in both the day's
     * tab and the month's tab.
     */
    private static final String TODAY = LocalDate.now() + " 09:00:00";

    private static Fragment screen(MainActivity activity) {
        // Idling the main looper first lets pending fragment transactions commit, so the fragment
        // returned is the one shown now.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_content_frame);
    }

    /** The view of the page at the position of a pager that a FragmentPagerAdapter fills, in the fragment's children. */
    private static View page(Fragment parent, int pagerId, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        // FragmentPagerAdapter tags each page "android:switcher:" + pager id + ":" + position,
        // which lets a page be found without going through the adapter.
        return parent.getChildFragmentManager().findFragmentByTag("android:switcher:" + pagerId + ":" + position).getView();
    }

    /** The month's orders, in the orders' page of the report tab. */
    private static View monthPage(MainActivity activity) {
        Fragment home = screen(activity);
        // There are two pager levels: position 2 of the outer report pager holds a fragment whose
        // own pager, again at position 2, is the month's order list.
        return page(home.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager_report + ":2"), R.id.viewpager, 2);
    }

    private static RecyclerView list(View root, int listId) {
        RecyclerView list = (RecyclerView) root.findViewById(listId);
        list.measure(0, 0);
        // The measure and the tall layout pass bind the rows that findViewHolderForAdapterPosition
        // then finds; a row beyond that height would have no holder.
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    private static int rows(View root, int listId) {
        RecyclerView list = (RecyclerView) root.findViewById(listId);
        // The adapter is attached only once the data has loaded. Returning 0 until then lets
        // waitFor keep polling instead of failing on null.
        return list.getAdapter() == null ? 0 : list(root, listId).getAdapter().getItemCount();
    }

    private static View row(View root, int listId, int position) {
        return list(root, listId).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void click(View view) {
        // passTime runs before the tap and the looper idles after it, so the tap's result, such as
        // a screen change, is in place when the caller asserts.
        passTime();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog shown under the tag of this type, by the screen or by a page inside it. */
    private static DialogFragment shown(FragmentManager manager, Class<?> tag) {
        // Dialogs are looked up by their class's simple name used as the tag. Only an added
        // fragment counts, so a dismissed dialog is not returned.
        Fragment found = manager.findFragmentByTag(tag.getSimpleName());
        if (found != null && found.isAdded()) return (DialogFragment) found;
        // getFragments() may return null in the support library, so an empty list is used instead.
        // The search goes depth first into each added child's own manager and returns the first
        // match.
        for (Fragment child : manager.getFragments() == null ? new ArrayList<Fragment>() : manager.getFragments()) {
            DialogFragment inside = child == null || !child.isAdded() ? null : shown(child.getChildFragmentManager(), tag);
            if (inside != null) return inside;
        }
        return null;
    }

    /** Waits for that dialog, taps its button and gives its title and message. */
    private static String answer(MainActivity activity, Class<?> tag, int button) {
        waitFor(() -> shown(activity.getSupportFragmentManager(), tag) != null);
        DialogFragment dialog = shown(activity.getSupportFragmentManager(), tag);
        // The text is read before the tap, because the tap may dismiss the dialog. Title and
        // message are joined with ": ", so one string comparison checks both.
        String said = text(dialog, R.id.txt_title) + ": " + text(dialog, R.id.txt_message);
        dialog.getDialog().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return said;
    }

    /** An order of KH001's consumer, stored as the stand-in stores a confirmed order, with a line of SP001. */
    private void order(String code, String status, int qty) {
        // The amount is stored as the string of qty × 185000; qty 2 gives "370000". Code and
        // OrderCode both take the order code.
        record("Order", "Code", code, "OrderCode", code, "UserCode", "pg01", "Salesman", "pg01", "CustCode", "KH001",
                "CustName", "Tạp hóa Minh Anh", "CpnyCode", "C01", "ContractCode", "0987654321", "OrderDate", TODAY,
                "Amount", String.valueOf(qty * 185000), "Status", status, "Note", "");
        // The line's amount is built from a double, so qty 2 stores "370000.0". NH01 is the
        // product group that the first test inserts locally.
        record("OrderDetail", "OrderCode", code, "UserCode", "pg01", "Code", "00001", "CpnyCode", "C01", "ProductCode", "SP001",
                "SF_ID", "10", "TaxID", "24", "ParentProductCode", "NH01", "Qty", String.valueOf(qty), "Unit", "HOP",
                "Price", "185000", "Amount", String.valueOf(qty * 185000.0));
    }

    private List<String> serverRows(String table, String orderCode, String... columns) {
        List<String> out = new ArrayList<>();
        for (Map<String, Object> r : server.table(table)) {
            // Orders match on their Code, and every other table on OrderCode. With no columns
            // asked, each match adds an empty string, so an empty result means there were no
            // matching rows at all.
            if (!orderCode.equals(r.get(table.equals("Order") ? "Code" : "OrderCode"))) continue;
            StringBuilder values = new StringBuilder();
            // Values are joined with "/"; ProductCode and Qty of a line give e.g. "SP001/2".
            for (String column : columns) values.append(values.length() == 0 ? "" : "/").append(r.get(column));
            out.add(values.toString());
        }
        return out;
    }

    @Test
    public void theVisitedOutletsOrdersAreListedSearchedShownAndEdited() {
        // DH001 is 2 units (370,000) and DH002 is 1 unit (185,000), which makes the day's total
        // below 555,000.
        order("DH001", "H", 2);
        record("OrderGift", "OrderCode", "DH001", "LineRef", "00001", "GiftCode", "QT01", "GiftPoint", 5, "Qty", 1);
        order("DH002", "C", 1);
        SyncTest.insertLocal("ProductGroup", "Code", "NH01", "Descr", "Sữa bột", "ParentCode", "", "OrderNbr", "1");
        MainActivity activity = loginToMain();
        activity.on8StepsSelected(OutletVisitTest.kh001());
        // Ending the visit at KH001 opens the report hub, and the order report is chosen from
        // there.
        click(screen(activity).getView().findViewById(R.id.view_end_task));
        assertTrue(screen(activity) instanceof ReportFragment);
        click(activity.findViewById(R.id.view_report_order));
        assertTrue(screen(activity) instanceof ReportSaleFragment);
        assertEquals("Báo cáo đơn hàng", activity.txtTitle.getText().toString());

        // the day's tab: both orders, their count and total; the search narrows them
        View day = page(screen(activity), R.id.viewpager, 0);
        waitFor(() -> rows(day, R.id.recycleview_order) == 2);
        assertEquals("Có 2 đơn hàng", text(day, R.id.tv_total_order));
        assertEquals("555,000", text(day, R.id.tv_total_amount));
        EditText search = ((TextInputLayout) day.findViewById(R.id.search_input)).getEditText();
        // Lower-case input still finds DH002, so the search ignores case; the single remaining row
        // shows 185,000 đ.
        search.setText("dh002");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rows(day, R.id.recycleview_order));
        assertEquals("185,000 đ", text(row(day, R.id.recycleview_order, 0), R.id.txt_amount));
        // Clearing the search restores both rows. Row 0 is then DH001, whose detail total is
        // 370,000.
        search.setText("");
        shadowOf(Looper.getMainLooper()).idle();

        // the detail: the lines and the gift
        click(row(day, R.id.recycleview_order, 0));
        assertTrue(screen(activity) instanceof OrderDetailReportFragment);
        assertEquals("Chi tiết đơn hàng", activity.txtTitle.getText().toString());
        View detail = screen(activity).getView();
        waitFor(() -> rows(detail, R.id.recycleview_order) == 1);
        assertEquals("370,000 đ", text(detail, R.id.txt_total));
        assertEquals("2 HOP x 185,000", text(row(detail, R.id.recycleview_order, 0), R.id.txt_qty));
        // Only the gift's code QT01 was seeded with the order; its name comes from data the app
        // already holds.
        assertEquals("QT01 - Bình nước Alpha", text(row(detail, R.id.recycleview_order_gift, 0), R.id.txt_name));

        // edit: the order screen starts from the order's lines; one more product, then saved
        click(detail.findViewById(R.id.img_reportOrderDetail_edit));
        assertTrue(screen(activity) instanceof Order2Fragment);
        View order = screen(activity).getView();
        // The edit starts from the order's own lines and its consumer, so both the product rows
        // and the consumer text must be loaded before anything is read.
        waitFor(() -> rows(order, R.id.recycleview_product) == 2 && !text(order, R.id.txt_consumer).isEmpty());
        assertEquals("370,000 đ", text(order, R.id.txt_total));
        // Row 1 is SP002, the product that the saved order gains next to SP001.
        View product = row(order, R.id.recycleview_product, 1);
        ((EditText) product.findViewById(R.id.edt_qty)).setText("1");
        click(product.findViewById(R.id.btn_add));
        click(order.findViewById(R.id.btn_next));
        assertTrue(screen(activity) instanceof Order1Fragment);
        click(screen(activity).getView().findViewById(R.id.btnConfirm));
        // Confirming saves the edit, and after OK the app returns to the customer list.
        assertEquals("Thông báo: Đặt hàng thành công", answer(activity, WarnDialog.class, R.id.btn_ok));
        assertTrue(screen(activity) instanceof ListCustomerFragment);
        // The server's copy of DH001 now holds SP001 ×2 and SP002 ×1 and keeps its gift. Its
        // amount grows from 370000 to 759000 with the added line, while the contract code and the
        // customer name carry over.
        assertEquals("[SP001/2, SP002/1]", serverRows("OrderDetail", "DH001", "ProductCode", "Qty").toString());
        assertEquals("[QT01/1]", serverRows("OrderGift", "DH001", "GiftCode", "Qty").toString());
        assertEquals("[759000/0987654321/Tạp hóa Minh Anh]", serverRows("Order", "DH001", "Amount", "ContractCode", "CustName").toString());
    }

    @Test
    public void fromTheReportTabAnOrderIsDeletedFromTheListOrTheDetailUnlessSynced() {
        // Three one-unit orders. The test expects the month list in code order, so rows 0, 1 and 2
        // are DH001, DH002 and DH003, and it expects the C-status DH002 to be refused as already
        // synced.
        order("DH001", "H", 1);
        order("DH002", "C", 1);
        order("DH003", "H", 1);
        MainActivity activity = loginToMain();
        activity.findViewById(R.id.tab_report).performClick();
        View month = monthPage(activity);
        waitFor(() -> rows(month, R.id.recycleview_order) == 3);

        click(row(month, R.id.recycleview_order, 1).findViewById(R.id.txt_delete));
        // The refusal comes at once as a warning, without asking for confirmation.
        assertEquals("Thất bại: Đơn hàng đã được đồng bộ, Bạn không thể xóa đơn hàng này", answer(activity, WarnDialog.class, R.id.btn_ok));
        click(row(month, R.id.recycleview_order, 2).findViewById(R.id.txt_delete));
        // An unsynced order asks for confirmation first; Yes removes the order and its lines from
        // the server.
        assertEquals("Xóa đơn hàng: Bạn có chắc chắn muốn xóa đơn hàng này không", answer(activity, YesNoDialog.class, R.id.btn_yes));
        assertEquals("Thông báo: Xóa đơn hàng thành công", answer(activity, WarnDialog.class, R.id.btn_ok));
        waitFor(() -> rows(month, R.id.recycleview_order) == 2);
        assertTrue(serverRows("OrderDetail", "DH003").isEmpty());

        // the detail's delete: the server refuses the synced order, and removes the other
        for (String[] expected : new String[][]{{"1", "Đơn hàng đã được đồng bộ, Bạn không thể thay đổi đơn hàng này"}, {"0", "Xóa đơn hàng thành công"}}) {
            // Looked up again on each pass, because opening the detail replaces the screen and the
            // earlier page view may no longer be the one shown.
            View list = monthPage(activity);
            waitFor(() -> rows(list, R.id.recycleview_order) == 2);
            click(row(list, R.id.recycleview_order, Integer.parseInt(expected[0])));
            click(screen(activity).getView().findViewById(R.id.img_reportOrderDetail_delete));
            assertEquals("Thông báo: Bạn có muốn xóa đơn hàng này không", answer(activity, WarnDialog.class, R.id.btn_yes));
            assertEquals("Thông báo: " + expected[1], answer(activity, WarnDialog.class, R.id.btn_ok));
        }
        // Only the refused DH002 remains on the server; DH001 is gone.
        assertEquals("[DH002]/[]", serverRows("Order", "DH002", "Code") + "/" + serverRows("Order", "DH001", "Code"));
    }
}
