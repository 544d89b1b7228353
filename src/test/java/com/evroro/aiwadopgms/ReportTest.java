/*
 * Walks the report screens: the KPI and stock-count entries of the visit's report menu, the
 * stock-count drill-down from outlet to group to product to lots, the van-sale stock list with its
 * search, and the CRM new-user counts with pull-to-refresh. Helpers lay out recycler lists so row
 * holders exist, count rows without failing before a list is bound, and open the bottom bar's
 * report tab on a chosen page. Server rows come from record and local rows from
 * SyncTest.insertLocal; waitFor covers screens that fill after they appear.
 */
package com.evroro.aiwadopgms;

import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.evroro.aiwadopgms.entities.SaveData;
import com.evroro.aiwadopgms.ux.fragment.ReportCountStockBrandFragment;
import com.evroro.aiwadopgms.ux.fragment.ReportCountStockFragment;
import com.evroro.aiwadopgms.ux.fragment.ReportCountStockProductFragment;
import com.evroro.aiwadopgms.ux.fragment.ReportEndDateFragment;
import com.evroro.aiwadopgms.ux.fragment.ReportFragment;
import com.evroro.aiwadopgms.ux.fragment.ReportHomeFragment;
import com.evroro.aiwadopgms.ux.fragment.ReportStockVanSaleFragment;
import com.evroro.aiwadopgms.ux.fragment.ResultFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReportTest extends AppHost {

    private static final LocalDate TODAY = LocalDate.now();

    private static Fragment screen(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_content_frame);
    }

    /** The list of the shown screen (or of its current page), laid out as a display would. */
    private static RecyclerView list(View root, int listId) {
        RecyclerView list = (RecyclerView) root.findViewById(listId);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    private static int rows(View root, int listId) {
        RecyclerView list = (RecyclerView) root.findViewById(listId);
        // Gives zero while the list is missing or has no adapter yet, so waitFor can poll a page
        // that has not bound; only a bound list is laid out and counted.
        return list == null || list.getAdapter() == null ? 0 : list(root, listId).getAdapter().getItemCount();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static View row(View root, int listId, int position) {
        return list(root, listId).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The bottom bar's report page, on the tab at the position. */
    private static View reportTab(MainActivity activity, int position) {
        // Opens the report tab, turns the ViewPager to the page and idles, then returns the
        // pager's child at the same index.
        activity.findViewById(R.id.tab_report).performClick();
        assertTrue(screen(activity) instanceof ReportHomeFragment);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager_report);
        pager.setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        return pager.getChildAt(position);
    }

    @Test
    public void reportMenuOpensTheKpiOfTheVisitedCustomer() {
        record("LocationTracking", "SalesmanCode", "pg01", "CustomerCode", "KH002", "Type", "CI", "CheckTime", TODAY + " 07:45:00");
        record("LocationTracking", "SalesmanCode", "pg01", "CustomerCode", "KH001", "Type", "CI", "CheckTime", TODAY + " 08:30:00");
        MainActivity activity = loginToMain();
        activity.on8StepsSelected(OutletVisitTest.kh001());
        screen(activity).getView().findViewById(R.id.view_end_task).performClick();
        assertTrue(screen(activity) instanceof ReportFragment);
        assertEquals("Báo cáo", activity.txtTitle.getText().toString());

        activity.findViewById(R.id.view_report_kpi).performClick();
        assertTrue(screen(activity) instanceof ResultFragment);
        assertEquals("KPI - Chỉ tiêu", activity.txtTitle.getText().toString());
        // the first check-in of the day at this customer, not the day's first
        waitFor(() -> text(activity.getWindow().getDecorView(), R.id.tv_time_start).equals("08:30"));
        // The KPI request carries the visited customer's code.
        assertTrue(server.requests().toString().contains("custCode=KH001"));

        passTime();
        // layout_back returns to the report menu, whose stock-count entry then opens the count
        // report.
        activity.layout_back.performClick();
        assertTrue(screen(activity) instanceof ReportFragment);
        activity.findViewById(R.id.view_count_stock).performClick();
        assertTrue(screen(activity) instanceof ReportCountStockFragment);
        assertEquals("Báo cáo đếm tồn kho", activity.txtTitle.getText().toString());
    }

    @Test
    public void stockCountReportGoesFromThePeriodToAProductsLots() {
        // Customer, shift CA1, and today as yyyyMMdd followed by 090000, matching the 09:00 visit;
        // the lot row below is tied to SP001 through this code.
        String countCode = "KH001_CA1_" + TODAY.toString().replace("-", "") + "090000";
        for (String[] count : new String[][]{{"SP001", "10"}, {"SP002", "2"}, {"SP003", "4"}}) {
            record("OutletCountStock", "CountCode", countCode, "SalesmanCode", "pg01", "CustomerCode", "KH001",
                    "ProductCode", count[0], "VisitDate", TODAY + " 09:00:00", "Qty", count[1]);
        }
        // One lot of 6 for SP001; the lots screen is expected to show the counted 10 as stock, not
        // the lot's 6.
        record("OutletCountStockLot", "CountCode", countCode, "ProductCode", "SP001", "LotID", "1", "Qty", "6",
                "ExpireDate", "2027-02-28", "QRCode", "");
        // an earlier visit left its SaveData
        SaveData visit = new SaveData();
        visit.setCuscode("KH001");
        SettingsMy.setSaveData(visit);
        MainActivity activity = loginToMain();

        // the report tab holds the count report with no customer; its day tab: a row for the outlet, its counts summed
        View day = ((ViewPager) reportTab(activity, 0).findViewById(R.id.viewpager)).getChildAt(0);
        waitFor(() -> rows(day, R.id.recycleview_order) == 1);
        View outlet = row(day, R.id.recycleview_order, 0);
        assertEquals("KH001\nTạp hóa Minh Anh", text(outlet, R.id.txt_cust_name));
        // The outlet's counts summed: 10 + 2 + 4 = 16.
        assertEquals("16", text(outlet, R.id.tv_qty));
        assertEquals(TODAY.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")), text(outlet, R.id.txt_order_date));

        outlet.performClick();
        assertTrue(screen(activity) instanceof ReportCountStockBrandFragment);
        assertEquals("Báo cáo đếm tồn kho", activity.txtTitle.getText().toString());
        View groups = screen(activity).getView();
        // Two groups are expected; tapping the first opens its products, where SP001 shows its
        // count of 10.
        waitFor(() -> rows(groups, R.id.recycleview_product) == 2);
        assertEquals("Sữa bột", text(row(groups, R.id.recycleview_product, 0), R.id.txt_name));
        passTime();
        row(groups, R.id.recycleview_product, 0).performClick();

        assertTrue(screen(activity) instanceof ReportCountStockProductFragment);
        View products = screen(activity).getView();
        waitFor(() -> rows(products, R.id.recycleview_product) == 2);
        View product = row(products, R.id.recycleview_product, 0);
        assertEquals("SP001\nSữa bột Alpha Gold 400g", text(product, R.id.txt_code_name));
        assertEquals("10", text(product, R.id.edt_qty));
        passTime();
        product.performClick();

        assertTrue(screen(activity) instanceof ReportEndDateFragment);
        assertEquals("Hàng cận date", activity.txtTitle.getText().toString());
        View lots = screen(activity).getView();
        assertEquals("SP001", text(lots, R.id.tv_code));
        assertEquals("10", text(lots, R.id.tv_stock));
        assertEquals(1, rows(lots, R.id.rcv_date));
        assertEquals("2027-02-28", text(row(lots, R.id.rcv_date, 0), R.id.tv_expired_date));

        // back on the products the groups can be changed; a group with nothing counted shows no rows
        activity.onBackPressed();
        View back = screen(activity).getView();
        Spinner groupSpinner = (Spinner) back.findViewById(R.id.brand_spinner);
        waitFor(() -> groupSpinner.getAdapter() != null && rows(back, R.id.recycleview_product) == 2);
        // Server counts are cleared only after the earlier loads, so the reload for group index 1
        // can return nothing.
        server.table("OutletCountStock").clear();
        groupSpinner.setSelection(1);
        waitFor(() -> rows(back, R.id.recycleview_product) == 0);
    }

    @Test
    public void vanSaleStockListsTheSyncedStockAndSearchesIt() {
        SyncTest.insertLocal("ProductGroup", "CpnyCode", "C01", "Code", "NH01", "Descr", "Sữa bột");
        SyncTest.insertLocal("Product", "CpnyCode", "C01", "Code", "SP001", "Name", "Sữa bột Alpha Gold 400g",
                "ProductGroup", "NH01", "DfltStkUnit", "HOP");
        SyncTest.insertLocal("Product", "CpnyCode", "C01", "Code", "SP002", "Name", "Sữa bột Alpha Gold 900g",
                "ProductGroup", "NH01", "DfltStkUnit", "HOP");
        // One THUNG is 24 HOP for SP001, shown as its pack size; SP002 has no conversion row.
        SyncTest.insertLocal("UnitConversion", "ProductCode", "SP001", "FromUnit", "THUNG", "ToUnit", "HOP", "CnvtFact", 24);
        SyncTest.insertLocal("ItemSite", "CpnyCode", "C01", "ProductCode", "SP001", "QtyAvail", 120);
        SyncTest.insertLocal("ItemSite", "CpnyCode", "C01", "ProductCode", "SP002", "QtyAvail", 60);
        MainActivity activity = loginToMain();
        reportTab(activity, 0);
        assertTrue(activity.findViewById(R.id.tab_report).isSelected());
        passTime();
        activity.findViewById(R.id.view_stock_vansale).performClick();

        assertTrue(screen(activity) instanceof ReportStockVanSaleFragment);
        assertEquals("Tồn kho vansale", activity.txtTitle.getText().toString());
        // The van-sale stock screen hides the bottom bar.
        assertEquals(View.GONE, activity.bottomBar.getVisibility());
        View stock = screen(activity).getView();
        assertEquals(2, rows(stock, R.id.recycleview_product));
        View first = row(stock, R.id.recycleview_product, 0);
        assertEquals("SP001\nSữa bột Alpha Gold 400g", text(first, R.id.txt_code_name));
        assertEquals("Sữa bột", text(first, R.id.txt_group));
        assertEquals("120 HOP", text(first, R.id.tv_qty));
        assertEquals("Quy cách: 24", text(first, R.id.tv_cnvt_fact));

        TextInputLayout search = (TextInputLayout) stock.findViewById(R.id.search_input);
        // Upper-case 900G is expected to match the lower-case 900g in the name, leaving SP002 with
        // 60 HOP; clearing the text brings both rows back.
        search.getEditText().setText("900G");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rows(stock, R.id.recycleview_product));
        assertEquals("60 HOP", text(row(stock, R.id.recycleview_product, 0), R.id.tv_qty));
        search.getEditText().setText("");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, rows(stock, R.id.recycleview_product));

        passTime();
        activity.layout_back.performClick();
        assertTrue(screen(activity) instanceof ReportHomeFragment);
    }

    private static void pullToRefresh(View swipe) throws Exception {
        // A drag from y 10 to y 1000 in steps of 30 makes 34 moves. Each move is stamped y ms
        // after the down, so the gesture spans one second; idleFor then runs the looper work due
        // in that second.
        long time = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 10; y <= 1000; y += 30) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(time, time + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(time, time + 1000, MotionEvent.ACTION_UP, 100, 1000, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Robolectric draws no frames, so the spinner never hears that its animation ended: tell it
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        // onAnimationEnd is protected on View, so it is reached by reflection and called on the
        // swipe layout's child at index 1.
        animationEnd.invoke(((ViewGroup) swipe).getChildAt(1));
    }

    private void newUser(String employee, LocalDate day, String type) {
        // CreatedDate is written as an ISO timestamp at 09:00 UTC of the given day.
        record("call_to_verify__c", "Employee_ID__c", employee, "CreatedDate", day + "T09:00:00.000+0000", "Type_of_New_User__c", type);
    }

    @Test
    public void newUsersOfThisAndLastMonthComeFromTheCrmAndRefresh() throws Exception {
        // For pg01, this month has 2 rows of one type and 1 of another, and last month has 1 on
        // its first day. The row two months back and the pg02 row fall outside, so the lists are
        // expected to hold 2 rows and 1 row.
        newUser("pg01", TODAY, "Mẹ bầu");
        newUser("pg01", TODAY, "Mẹ bầu");
        newUser("pg01", TODAY, "Mẹ có con nhỏ");
        newUser("pg01", TODAY.minusMonths(1).withDayOfMonth(1), "Mẹ bầu");
        newUser("pg01", TODAY.minusMonths(2), "Mẹ bầu");
        newUser("pg02", TODAY, "Mẹ bầu");
        MainActivity activity = loginToMain();
        View page = reportTab(activity, 1);

        waitFor(() -> rows(page, R.id.recycleview_checkNu) > 0);
        assertEquals("Tháng " + TODAY.getMonthValue(), text(page, R.id.tv_month1_checknu));
        assertEquals("Tháng " + TODAY.minusMonths(1).getMonthValue(), text(page, R.id.tv_month2_checknu));
        assertEquals(2, rows(page, R.id.recycleview_checkNu));
        assertEquals("Mẹ bầu", text(row(page, R.id.recycleview_checkNu, 0), R.id.tv_type));
        assertEquals("2", text(row(page, R.id.recycleview_checkNu, 0), R.id.tv_total));
        assertEquals(1, rows(page, R.id.recycleview2_checkNu));
        assertEquals("1", text(row(page, R.id.recycleview2_checkNu, 0), R.id.tv_total));

        // A third row of today's first type, so after the refresh that row reads 3.
        newUser("pg01", TODAY, "Mẹ bầu");
        pullToRefresh(page.findViewById(R.id.swipe));
        waitFor(() -> text(row(page, R.id.recycleview_checkNu, 0), R.id.tv_total).equals("3"));
        // the token was asked for once, and kept; its credentials went in the body, not the URL
        assertEquals(1, server.requests().stream().filter(r -> r.contains("oauth2/token")).count());
        assertTrue(server.requests().stream().noneMatch(r -> r.contains("client_secret")));
    }
}
