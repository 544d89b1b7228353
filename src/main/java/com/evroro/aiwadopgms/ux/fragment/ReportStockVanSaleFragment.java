/*
 * Lists van-sale stock read from the local SQLite database and filters it as the user types in a
 * search box. onCreateView sets the shared MainActivity title, hides its home icon, step view and
 * bottom bar, and wires back. It then calls initView to open the database and prepare the list,
 * loadProduct to run the stored query and build the adapter, and eventSearch to attach the filter
 * listener. That order matters: loadProduct needs list and database from initView, and eventSearch
 * needs the adapter from loadProduct. Six activity menu items are hidden while the screen is
 * shown.
 */
package com.evroro.aiwadopgms.ux.fragment;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.evroro.aiwadopgms.MainActivity;
import com.evroro.aiwadopgms.R;
import com.evroro.aiwadopgms.database.Database;
import com.evroro.aiwadopgms.entities.StockVansale;
import com.evroro.aiwadopgms.interfaces.OnSingleClickListener;
import com.evroro.aiwadopgms.ux.adapter.StockVansaleRecycleviewAdapter;

import java.util.ArrayList;
import java.util.List;

public class ReportStockVanSaleFragment extends Fragment {

    private RecyclerView recyclerViewProduct;
    private StockVansaleRecycleviewAdapter adapter;
    /**
     * Rows filled by loadProduct; created in initView and handed to the adapter, which filters
     * over them.
     */
    private List<StockVansale> list;
    private TextInputLayout searchInput;

    /**
     * Handle returned by Database.initDatabase for the file dmsapollo.db, opened in initView.
     */
    private SQLiteDatabase database;


    public ReportStockVanSaleFragment() {
    }

    public static ReportStockVanSaleFragment newInstance() {
        ReportStockVanSaleFragment fragment = new ReportStockVanSaleFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onPrepareOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_stock_vansale, container, false);
        ((MainActivity) getActivity()).txtTitle.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).txtTitle.setText("Tồn kho vansale");
        ((MainActivity) getActivity()).icon_home.setVisibility(View.GONE);
        ((MainActivity) getActivity()).viewStep.setVisibility(View.INVISIBLE);
        ((MainActivity) getActivity()).bottomBar.setVisibility(View.GONE);

        ((MainActivity) getActivity()).toolbar.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).navigationBack.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).layout_back.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                getActivity().onBackPressed();
            }
        });

        initView(view);
        loadProduct();
        eventSearch();
        return view;
    }

    private void eventSearch(){

        // getEditText() returns the EditText inside the TextInputLayout, so the layout must
        // contain one.
        searchInput.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.equals("")) {
                    // Each change re-runs the adapter's Filter on the whole current text; Android
                    // filters run asynchronously and publish their results back to the adapter.
                    adapter.getFilter().filter(s);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Reads every row of the query held in the string resource GetStockVansale into list, then
     * builds a new adapter so the RecyclerView shows those rows.
     */
    private void loadProduct() {

        StockVansale product;
        // Clearing first keeps a repeated load from appending duplicate rows.
        list.clear();
        Cursor cursor;
        try {

            // The read runs inside a non-exclusive transaction, and endTransaction in finally
            // closes it whether or not the loop throws.
            database.beginTransactionNonExclusive();
            cursor = database.rawQuery(getString(R.string.GetStockVansale), null);

            // Walks rows by index; a query with no rows gives a count of 0 and an empty list.
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                product = new StockVansale();

                // getColumnIndex returns -1 for a column the query does not select, so the query
                // must return Code, Name, Unit, CnvtFact, ProductGroup and Qty under those names.
                product.setCode(cursor.getString(cursor.getColumnIndex("Code")));
                product.setName(cursor.getString(cursor.getColumnIndex("Name")));

                product.setDfltStkUnit(cursor.getString(cursor.getColumnIndex("Unit")));
                // CnvtFact is read as an int, while Qty is read as a string.
                product.setCnvtFact(cursor.getInt(cursor.getColumnIndex("CnvtFact")));
                product.setProductGroup(cursor.getString(cursor.getColumnIndex("ProductGroup")));
                product.setQty(cursor.getString(cursor.getColumnIndex("Qty")));
                list.add(product);
            }

            database.setTransactionSuccessful();
            cursor.close();
        } catch (Exception e) {
            // A failure is only logged; rows read before it stay in list and are still shown by
            // the adapter below.
            Log.d("project", e.getMessage());
        } finally {
            database.endTransaction();
        }

        // A fresh adapter replaces the old one on every load, and the search listener reads the
        // adapter field, so it always filters the current one.
        adapter = new StockVansaleRecycleviewAdapter(getActivity(), list);
        recyclerViewProduct.setAdapter(adapter);


    }


    private void initView(View view) {
        list = new ArrayList<>();
        // Must be opened before loadProduct runs, since that method uses this handle.
        database = Database.initDatabase(getActivity(), "dmsapollo.db");
        searchInput = (TextInputLayout) view.findViewById(R.id.search_input);
        recyclerViewProduct = (RecyclerView) view.findViewById(R.id.recycleview_product);
        recyclerViewProduct.setHasFixedSize(false);

        // Vertical list that is not reversed; auto-measure lets the RecyclerView size itself to
        // its content.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerViewProduct.setLayoutManager(layoutManager);
        recyclerViewProduct.setItemAnimator(new DefaultItemAnimator());
        // This later call overrides the setHasFixedSize(false) above, so the final setting is
        // true.
        recyclerViewProduct.setHasFixedSize(true);
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The same six items are hidden as on the other report screens; each id must be in the
        // activity's menu.
        menu.findItem(R.id.action_add_customer).setVisible(false);
        menu.findItem(R.id.action_refresh).setVisible(false);
        menu.findItem(R.id.action_setting).setVisible(false);
        menu.findItem(R.id.action_edit).setVisible(false);
        menu.findItem(R.id.action_delete).setVisible(false);
        menu.findItem(R.id.action_synced).setVisible(false);
    }

}
