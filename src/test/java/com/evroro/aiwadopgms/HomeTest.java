/*
 * Robolectric tests of the home screen after login. Seeded check-ins and an order for pg01 must
 * show up as the day counter, the start and end times and a KPI row. A pull-to-refresh must pick
 * up an order added later. The logout button must clear the stored user and open a login page that
 * stays put. Each test reaches the main screen through loginToMain and uses waitFor for data that
 * loads asynchronously before it reads any view.
 */
package com.evroro.aiwadopgms;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evroro.aiwadopgms.ux.fragment.ResultFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppHost {

    /**
     * Fixed when the class loads, so every seeded timestamp and every expected value share one
     * date, followed by a time of day.
     */
    private static final String TODAY = LocalDate.now().toString();

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The measure and layout pass makes the RecyclerView bind its rows; without it
     * findViewHolderForAdapterPosition finds no holder. The result joins the row's description and
     * progress with " | ".
     */
    private static String kpiRow(MainActivity activity, int position) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycleview_kpi_overview);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return ((TextView) holder.itemView.findViewById(R.id.txt_descr)).getText() + " | "
                + ((TextView) holder.itemView.findViewById(R.id.txt_process)).getText();
    }

    @Test
    public void homeShowsTheDaysProgressAndKpiAndReloadsOnPull() {
        record("LocationTracking", "SalesmanCode", "pg01", "Type", "CI", "CheckTime", TODAY + " 08:15:00");
        record("LocationTracking", "SalesmanCode", "pg01", "Type", "CI", "CheckTime", TODAY + " 16:40:00");
        record("Order", "Salesman", "pg01", "Code", "DH100", "CustCode", "KH001", "OrderDate", TODAY + " 09:00:00", "Amount", 150000);

        MainActivity activity = loginToMain();
        // The KPI adapter and the start time are both filled asynchronously, so reading the views
        // any earlier would see empty text.
        waitFor(() -> ((RecyclerView) activity.findViewById(R.id.recycleview_kpi_overview)).getAdapter() != null
                && text(activity, R.id.tv_time_start).length() > 0);

        // The current day of the month over the month's length, e.g. 15 and "/30" in a 30-day
        // month.
        assertEquals(String.valueOf(LocalDate.now().getDayOfMonth()), text(activity, R.id.tv_day_current));
        assertEquals("/" + LocalDate.now().lengthOfMonth(), text(activity, R.id.tv_day_target));
        // The earlier of the two check-ins becomes the start and the later one the end, shown as
        // hours and minutes without seconds.
        assertEquals("08:15", text(activity, R.id.tv_time_start));
        assertEquals("16:40", text(activity, R.id.tv_time_end));
        assertEquals(View.VISIBLE, activity.bottomBar.getVisibility());
        assertEquals(View.GONE, activity.toolbar.getVisibility());
        // Row 1 is the second KPI row; the single seeded order makes both the day's count and the
        // month's count 1.
        assertTrue(kpiRow(activity, 1).contains("Hôm nay: 1 | Tháng: 1/60"));

        // Seeded after the first load, so only a reload can show it.
        record("Order", "Salesman", "pg01", "Code", "DH101", "CustCode", "KH002", "OrderDate", TODAY + " 10:00:00", "Amount", 50000);
        ResultFragment home = (ResultFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_content_frame);
        home.onRefresh();
        // onRefresh reloads the data, and the swipe indicator turning off marks the end of the
        // reload; after that both counts should read 2.
        waitFor(() -> !home.swipe.isRefreshing());

        assertTrue(kpiRow(activity, 1).contains("Hôm nay: 2 | Tháng: 2/60"));
    }

    @Test
    public void logoutRemovesTheUserAndShowsLogin() {
        MainActivity activity = loginToMain();

        activity.findViewById(R.id.btn_logout).performClick();

        assertNull(SettingsMy.getActiveUser(activity));
        // getNextStartedActivity takes the intent off the queue, and that intent is then used to
        // build the login page as the app would start it.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginPageActivity.class.getName(), next.getComponent().getClassName());
        LoginPageActivity login = Robolectric.buildActivity(LoginPageActivity.class, next).setup().get();
        // With no stored user, the login page starts nothing further and shows its confirm button.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_email_confirm).getVisibility());
    }
}
