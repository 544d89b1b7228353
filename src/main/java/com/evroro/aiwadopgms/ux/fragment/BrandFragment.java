package com.evroro.aiwadopgms.ux.fragment;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.evroro.aiwadopgms.R;
import com.evroro.aiwadopgms.database.Database;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen of one brand's products at a time (product and price, the order): the brands are the top
 * product groups the sync downloaded, in the screen's brand spinner.
 */
public abstract class BrandFragment extends Fragment {
    /**
     * The brand lists outlive the fragment's views, so the table is read once, not on every new
     * view.
     */
    private List<String> brandCodes = new ArrayList<>();
    private List<String> brandNames = new ArrayList<>();
    /** The brand whose products are shown. */
    protected String brand;

    /** Fills the brand spinner; the first brand's products are loaded at once, another's when it is chosen. */
    protected void initBrands(View view) {
        // Read only while empty, so an empty table is queried again the next time.
        if (brandCodes.isEmpty()) {
            SQLiteDatabase database = Database.initDatabase(getActivity(), "dmsapollo.db");
            // Top groups have a null, '' or '0' parent. OrderNbr is cast so "10" sorts after "9",
            // not before "2".
            Cursor cursor = database.rawQuery("SELECT Code, Descr FROM ProductGroup WHERE IFNULL(ParentCode, '') IN ('', '0') "
                    + "ORDER BY CAST(OrderNbr AS INTEGER)", null);
            while (cursor.moveToNext()) {
                brandCodes.add(cursor.getString(0));
                brandNames.add(cursor.getString(1));
            }
            cursor.close();
            database.close();
        }
        AppCompatSpinner spinnerBrand = (AppCompatSpinner) view.findViewById(R.id.brand_spinner);
        spinnerBrand.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, brandNames));
        // The spinner reports its first brand once it is laid out: that brand is loaded already.
        spinnerBrand.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // This skips a reload when the chosen brand is the one shown; it relies on
                // loadProducts() setting brand.
                if (!brandCodes.get(position).equals(brand)) {
                    loadProducts(brandCodes.get(position));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The first brand is loaded only when none has been shown yet. With no brands nothing is
        // loaded.
        if (brand == null && !brandCodes.isEmpty()) {
            loadProducts(brandCodes.get(0));
        }
    }

    /** The brand's products from the server, in place of the ones shown; it sets {@link #brand}. */
    protected abstract void loadProducts(String brandCode);
}
