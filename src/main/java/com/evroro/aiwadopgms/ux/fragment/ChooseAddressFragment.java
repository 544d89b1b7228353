/*
 * Builds a picker dialog each time its view is created. The type picks one of three queries on the
 * local "dmsapollo.db" database, and each row goes into both the AddressCode list and the
 * displayed names in the same order. A tap hands the AddressCode at the tapped position back
 * through the AddressInterface. newInstance sets the type, codes and callback on the instance
 * itself, so they must be in place before the view is built.
 */
package com.evroro.aiwadopgms.ux.fragment;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evroro.aiwadopgms.R;
import com.evroro.aiwadopgms.database.Database;
import com.evroro.aiwadopgms.entities.AddressCode;
import com.evroro.aiwadopgms.interfaces.AddressInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a province ("CT"), a district of a province ("DT") or a ward of a district ("WD") from the
 * tables the sync downloaded, and hands the one tapped back.
 */
public class ChooseAddressFragment extends DialogFragment {

    private String type;
    private String code;
    private String provinceCode;
    private AddressInterface addressInterface;
    private final List<AddressCode> list = new ArrayList<>();

    /**
     * Province and district pickers never read the province code, so this overload leaves it
     * empty; only the ward query binds it.
     */
    public static ChooseAddressFragment newInstance(String type, String code, AddressInterface addressInterface) {
        return newInstance(type, code, "", addressInterface);
    }

    /** For a ward, code is the district's and provinceCode its province's. */
    public static ChooseAddressFragment newInstance(String type, String code, String provinceCode, AddressInterface addressInterface) {
        ChooseAddressFragment fragment = new ChooseAddressFragment();
        fragment.setArguments(new Bundle());
        fragment.type = type;
        fragment.code = code;
        fragment.provinceCode = provinceCode;
        fragment.addressInterface = addressInterface;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_choose_address, container, false);
        String title;
        String sql;
        String[] args;
        // Any type other than "DT" or "WD", "CT" included, falls through to the full province
        // list, which needs no bound arguments.
        if ("DT".equals(type)) {
            title = "Quận/Huyện";
            sql = "SELECT Code, Descr FROM District WHERE ProvinceCode = ? ORDER BY Descr";
            args = new String[]{code};
        } else if ("WD".equals(type)) {
            title = "Phường/Xã";
            sql = "SELECT Code, Descr FROM Ward WHERE DistrictCode = ? AND ProvinceCode = ? ORDER BY Descr";
            // The arguments follow the placeholders: district code first, province code second.
            args = new String[]{code, provinceCode};
        } else {
            title = "Tỉnh/Thành phố";
            sql = "SELECT Code, Descr FROM Province ORDER BY Descr";
            args = null;
        }
        ((TextView) view.findViewById(R.id.txt_title)).setText(title);
        List<String> names = new ArrayList<>();
        // Cleared so that rebuilding the view does not append a second copy of the rows, which
        // would also put positions out of step with the names.
        list.clear();
        SQLiteDatabase database = Database.initDatabase(getActivity(), "dmsapollo.db");
        Cursor cursor = database.rawQuery(sql, args);
        while (cursor.moveToNext()) {
            AddressCode address = new AddressCode();
            address.setCode(cursor.getString(0));
            address.setDescr(cursor.getString(1));
            list.add(address);
            // Names are added in step with list, so a ListView position indexes the matching
            // AddressCode.
            names.add(address.getDescr());
        }
        cursor.close();
        database.close();
        ListView listView = (ListView) view.findViewById(R.id.list_address);
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Closes first, then hands over the AddressCode at the tapped position.
                dismiss();
                addressInterface.onAdress(list.get(position));
            }
        });
        return view;
    }
}
