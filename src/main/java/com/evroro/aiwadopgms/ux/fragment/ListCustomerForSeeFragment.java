/*
 * Shows the active user's customers from the local SQLite database, one route at a time. onCreate
 * reads the active user, and onCreateView sets up the host activity's toolbar. It then calls
 * initView, loadRoute and eventSearch in that order, because the last two use the spinner, lists
 * and adapter that initView creates. loadRoute fills the route spinner and preselects today's
 * route, and each spinner selection calls loadCustomer, which empties the shared list and refills
 * it from one of two queries. The code passed to newInstance decides which menu items appear and
 * is handed on to the adapter.
 */
package com.evroro.aiwadopgms.ux.fragment;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.evroro.aiwadopgms.MainActivity;
import com.evroro.aiwadopgms.R;
import com.evroro.aiwadopgms.SettingsMy;
import com.evroro.aiwadopgms.database.Database;
import com.evroro.aiwadopgms.entities.Customer;
import com.evroro.aiwadopgms.entities.SalesRoute;
import com.evroro.aiwadopgms.entities.User;
import com.evroro.aiwadopgms.interfaces.CustomerInterface;
import com.evroro.aiwadopgms.interfaces.OnSingleClickListener;
import com.evroro.aiwadopgms.utils.Utils;
import com.evroro.aiwadopgms.ux.adapter.CustomerForSeeAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ListCustomerForSeeFragment extends Fragment {
    private RecyclerView recyclerViewCustomer;
    public double lat = 0, lng = 0, accuracy = 0;
    private CustomerForSeeAdapter adapter;
    private ArrayAdapter<SalesRoute> adapterTuyen;
    private List<Customer> list;
    private List<SalesRoute> salesRouteList;
    private User user;
    private AppCompatSpinner spinnerTuyen;
    /**
     * ID of the selected route: it starts empty and is set by loadRoute for today's route and by
     * each spinner selection. The refresh menu item reloads whatever it holds.
     */
    private String routeTd = "";
    private TextInputLayout customerInput;
    /**
     * Assigned directly by newInstance, not stored in the arguments Bundle. The value "0" hides
     * the refresh and add-customer items in onPrepareOptionsMenu, and the adapter also receives
     * it.
     */
    public String code;

    public ListCustomerForSeeFragment() {

    }

    /**
     * The Bundle stays empty; only the public code field carries the caller's value.
     */
    public static ListCustomerForSeeFragment newInstance(String code) {
        ListCustomerForSeeFragment fragment = new ListCustomerForSeeFragment();
        Bundle args = new Bundle();
        fragment.code = code;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Its user code is what every customer query filters on.
        user = SettingsMy.getActiveUser(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_list_customer, container, false);
        ((MainActivity) getActivity()).txtTitle.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).txtTitle.setText("Danh Sách Khách Hàng");
        ((MainActivity) getActivity()).icon_home.setVisibility(View.GONE);
        ((MainActivity) getActivity()).viewStep.setVisibility(View.INVISIBLE);
        ((MainActivity) getActivity()).toolbar.setVisibility(View.VISIBLE);
        if (code.equalsIgnoreCase("0")) {
            ((MainActivity) getActivity()).bottomBar.setVisibility(View.GONE);
        } else {
            ((MainActivity) getActivity()).bottomBar.setVisibility(View.GONE);
        }
        ((MainActivity) getActivity()).navigationBack.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).layout_back.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                ((MainActivity) getActivity()).onHomeSelected();
            }
        });
        // initView must run first, since loadRoute adds to salesRouteList and sets spinnerTuyen,
        // and eventSearch needs customerInput and adapter.
        initView(view);
        loadRoute();
        eventSearch();

        return view;
    }

    /**
     * Each keystroke filters the adapter. It shares the list that loadCustomer refills, so the
     * filter always acts on the latest route's list.
     */
    private void eventSearch() {
        customerInput.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Android's Filter does its filtering on a worker thread and publishes the result
                // to the adapter later, so the list may lag one keystroke behind a fast typist.
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void loadRoute() {
        // Each load opens its own database handle, and the finally block below closes it.
        SQLiteDatabase db = Database.initDatabase(getActivity(), "dmsapollo.db");

        try {
            db.beginTransactionNonExclusive();

            // DISTINCT collapses repeated RouteDetail rows that share route ID, name and day. A
            // route visited on two different days still gives two entries, one per day.
            String routeSalesman = "select distinct rd.RouteID,RouteName,DayofWeek from SalesRoute sr inner join RouteDetail rd on rd.RouteID = sr.RouteID";
            Cursor cursor = db.rawQuery(routeSalesman, null);

            // Rows are read by absolute position, from 0 up to getCount() - 1.
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);

                SalesRoute route = new SalesRoute();
                route.setRouteID(cursor.getString(cursor.getColumnIndex("RouteID")));
                route.setRouteName(cursor.getString(cursor.getColumnIndex("RouteName")));
                route.setDayofWeek(cursor.getString(cursor.getColumnIndex("DayofWeek")));
                salesRouteList.add(route);
            }

            db.setTransactionSuccessful();
            cursor.close();
        } catch (Exception ex) {
            Log.d("project", ex.getMessage());
        } finally {
            db.endTransaction();
            db.close();
        }

        // ArrayAdapter shows each SalesRoute by its toString() text in the dropdown.
        adapterTuyen = new ArrayAdapter<SalesRoute>(getActivity(), android.R.layout.simple_dropdown_item_1line, salesRouteList);
        spinnerTuyen.setAdapter(adapterTuyen);
        // "EEE" with Locale.US gives a three-letter English day such as "Mon". It is compared with
        // DayofWeek ignoring case, so "MON" or "mon" also match.
        String currentDay = new SimpleDateFormat("EEE", Locale.US).format(System.currentTimeMillis());

        // If several routes match today, the last one wins. If none match, routeTd stays "" and
        // the spinner keeps its first item.
        for (int i = 0; i < salesRouteList.size(); i++) {
            if (salesRouteList.get(i).getDayofWeek().equalsIgnoreCase(currentDay)) {
                spinnerTuyen.setSelection(i);
                routeTd = salesRouteList.get(i).getRouteID();
            }
        }

        // Nothing else in this fragment calls loadCustomer on start. Customers first appear when
        // the spinner reports its initial selection to this listener after layout.
        spinnerTuyen.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SalesRoute route = (SalesRoute) parent.getItemAtPosition(position);
                routeTd = route.getRouteID();
                loadCustomer(routeTd);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    // Doubles single quotes so the value can sit inside an SQL string literal
    private static String escapeSql(String value) {
        // For example, O'Neil becomes O''Neil. String.valueOf turns a null value into the text
        // "null" rather than throwing.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Customers are added straight into the list the adapter shares, with no notify calls; the
     * setAdapter call at the end makes the RecyclerView rebind.
     */
    private void loadCustomer(String routeTd) {
        SQLiteDatabase db = Database.initDatabase(getActivity(), "dmsapollo.db");
        // The list is cleared, and the adapter's filter with it, before querying. If a query
        // throws, the adapter gets whatever rows were read before the exception.
        adapter.clear();

        // The route "SR1", in any letter case, selects the inline query. That query lists today's
        // visits for the user and does not use routeTd. Every other route uses the query from the
        // GetCustomer string resource.
        if (routeTd.equalsIgnoreCase("SR1")) {

            try {
                db.beginTransactionNonExclusive();

                // GROUP BY c.Code keeps one row per customer even when it has several RouteDetail
                // rows. Casting VisitSort to int orders "9" before "10", which a text sort would
                // reverse. Flag is '0' for customers with no CustNoOrder row, and VisitDate only
                // matches when Utils.getCurrentDay() returns the same yyyy-MM-dd form strftime
                // produces.
                String selectCust = "SELECT  c.Code as CustCode, c.CustClassCode,cg.Description, c.SiteCode, c.CustName, c.Addr1, c.Addr2, c.CpnyCode, c.ProvinceCode, c.Channel, c.Lat, c.Lng, DayofWeek as Route, rd.VisitDate,IFNULL(cno.Flag,'0') as Flag\n" +
                        "        FROM Customer c\n" +
                        "        INNER JOIN RouteDetail rd on rd.Code = c.Code\n" +
                        "        INNER JOIN CustomerGroup cg ON c.CustClassCode = cg.Code\n" +
                        "        LEFT JOIN CustNoOrder cno ON cno.CustCode = c.Code\n" +
                        "        WHERE c.Salesman = '" + escapeSql(user.getUserCode()) + "' and strftime('%Y-%m-%d',VisitDate) = '" + escapeSql(Utils.getCurrentDay()) + "'" +
                        "        GROUP BY c.Code\n" +
                        "        order by cast(rd.VisitSort as int) asc";
                Cursor cursor = db.rawQuery(selectCust, null);

                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    String date = cursor.getString(cursor.getColumnIndex("VisitDate"));
                    String CustomerID = cursor.getString(cursor.getColumnIndex("CustCode"));
                    String CustName = cursor.getString(cursor.getColumnIndex("CustName"));
                    String CustClassCode = cursor.getString(cursor.getColumnIndex("CustClassCode"));
                    String CustClassName = cursor.getString(cursor.getColumnIndex("Description"));
                    String SiteCode = cursor.getString(cursor.getColumnIndex("SiteCode"));
                    String Address = cursor.getString(cursor.getColumnIndex("Addr1"));
                    String Address2 = cursor.getString(cursor.getColumnIndex("Addr2"));
                    String CpnyCode = cursor.getString(cursor.getColumnIndex("CpnyCode"));
                    double Lat = cursor.getDouble(cursor.getColumnIndex("Lat"));
                    double Lng = cursor.getDouble(cursor.getColumnIndex("Lng"));
                    // In this branch Route holds the DayofWeek value, because the query aliases it
                    // that way.
                    String Route = cursor.getString(cursor.getColumnIndex("Route"));
                    String ProvinceCode = cursor.getString(cursor.getColumnIndex("ProvinceCode"));
                    String Channel = cursor.getString(cursor.getColumnIndex("Channel"));
                    String Flag = cursor.getString(cursor.getColumnIndex("Flag"));

                    // Both branches pass the same argument order and fixed values, so a change to
                    // the Customer constructor must be made in both places.
                    list.add(new Customer(CustomerID, CustName, Address, Address2, "AC", Lat, Lng, CpnyCode, "", Route, CustClassCode, CustClassName, SiteCode, ProvinceCode, Channel, date, Flag));
                }

                db.setTransactionSuccessful();
                cursor.close();
            } catch (Exception ex) {
                Log.d("project", ex.getMessage());
            } finally {
                db.endTransaction();
                db.close();
            }
        } else {

            try {
                db.beginTransactionNonExclusive();

                // The resource text takes two %s arguments, the quoted user code and then the
                // quoted route ID. It must return the same column aliases read below, or
                // getColumnIndex gives -1 and the read throws into the catch.
                String selectCust = this.getString(R.string.GetCustomer);
                Cursor cursor = db.rawQuery(String.format(selectCust, "'" + escapeSql(user.getUserCode()) + "'", "'" + escapeSql(routeTd) + "'"), null);

                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    String date = cursor.getString(cursor.getColumnIndex("VisitDate"));
                    String CustomerID = cursor.getString(cursor.getColumnIndex("CustCode"));
                    String CustName = cursor.getString(cursor.getColumnIndex("CustName"));
                    String CustClassCode = cursor.getString(cursor.getColumnIndex("CustClassCode"));
                    String SiteCode = cursor.getString(cursor.getColumnIndex("SiteCode"));
                    String Address = cursor.getString(cursor.getColumnIndex("Addr1"));
                    String Address2 = cursor.getString(cursor.getColumnIndex("Addr2"));
                    String CpnyCode = cursor.getString(cursor.getColumnIndex("CpnyCode"));
                    double Lat = cursor.getDouble(cursor.getColumnIndex("Lat"));
                    double Lng = cursor.getDouble(cursor.getColumnIndex("Lng"));
                    String CustClassName = cursor.getString(cursor.getColumnIndex("Description"));
                    String Route = cursor.getString(cursor.getColumnIndex("Route"));
                    String ProvinceCode = cursor.getString(cursor.getColumnIndex("ProvinceCode"));
                    String Channel = cursor.getString(cursor.getColumnIndex("Channel"));
                    String Flag = cursor.getString(cursor.getColumnIndex("Flag"));

                    list.add(new Customer(CustomerID, CustName, Address, Address2, "AC", Lat, Lng, CpnyCode, "", Route, CustClassCode, CustClassName, SiteCode, ProvinceCode, Channel, date, Flag));
                }

                db.setTransactionSuccessful();
                cursor.close();
            } catch (Exception ex) {
                Log.d("project", ex.getMessage());
            } finally {
                db.endTransaction();
                db.close();
            }
        }

        // Setting the adapter again forces a full rebind, which shows the rows added to the list
        // without a notify call.
        recyclerViewCustomer.setAdapter(adapter);
    }

    private void initView(View view) {
        // The lists are new each time the view is built, so routes from an earlier view are not
        // appended twice.
        list = new ArrayList<>();
        salesRouteList = new ArrayList<>();

        spinnerTuyen = view.findViewById(R.id.spinner_tuyen);
        customerInput = view.findViewById(R.id.customer_input);
        recyclerViewCustomer = view.findViewById(R.id.recycleview_customer);
        recyclerViewCustomer.setHasFixedSize(false);
        RecyclerView.LayoutManager recyclerViewLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        ((LinearLayoutManager) recyclerViewLayoutManager).setAutoMeasureEnabled(true);
        recyclerViewCustomer.setLayoutManager(recyclerViewLayoutManager);
        recyclerViewCustomer.setItemAnimator(new DefaultItemAnimator());
        recyclerViewCustomer.setHasFixedSize(true);
        // The adapter is made with the list, so the search box and the pull-down work before any
        // route is loaded; it shares the list instance. A selected row goes to onCustomerSelected,
        // which the sale list overrides; deleting an item has no effect from this fragment.
        adapter = new CustomerForSeeAdapter(getActivity(), list, code, new CustomerInterface() {
            @Override
            public void onCustomerSelected(Customer item) {
                ListCustomerForSeeFragment.this.onCustomerSelected(item);
            }

            @Override
            public void onCheckinCustomerSelected(Customer item) {

            }

            @Override
            public void onDeleted(Customer item) {

            }
        });
        recyclerViewCustomer.setAdapter(adapter);
    }

    /** A tapped row; the view-only list does nothing with it. */
    protected void onCustomerSelected(Customer item) {
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        super.onPrepareOptionsMenu(menu);

        // With code "0" the refresh and add-customer items are hidden. The add item's listener
        // returns true, so a click on it is consumed and nothing happens.
        if (code.equalsIgnoreCase("0")) {
            menu.findItem(R.id.action_add_customer).setVisible(false);
            menu.findItem(R.id.action_refresh).setVisible(false);
            menu.findItem(R.id.action_add_customer).setOnMenuItemClickListener((MenuItem item) -> true);
        } else {
            menu.findItem(R.id.action_refresh).setVisible(true);
            menu.findItem(R.id.action_refresh).setOnMenuItemClickListener((MenuItem item) -> {
                // The list is emptied and redrawn first, so the user sees it empty while the
                // current route reloads; loadCustomer clears it again itself.
                adapter.clear();
                adapter.notifyDataSetChanged();
                loadCustomer(routeTd);
                return true;
            });
            menu.findItem(R.id.action_add_customer).setVisible(false);
            menu.findItem(R.id.action_setting).setVisible(true);
            menu.findItem(R.id.action_edit).setVisible(false);
            menu.findItem(R.id.action_delete).setVisible(false);
            menu.findItem(R.id.action_synced).setVisible(false);
        }

    }
}
