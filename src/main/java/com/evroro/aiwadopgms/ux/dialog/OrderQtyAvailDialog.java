/*
 * newInstance hands over the cart line, the box and odd quantities to prefill, and the callback,
 * all through fields. onCreateView shows the product as "code - name", for example "P01 - Milk",
 * and fills the two fields. OK reads and trims both fields, closes the dialog and passes the cart
 * line and both values as strings to onQtyChecked. Nothing checks that the text is numeric; it is
 * handed on as typed.
 */
package com.evroro.aiwadopgms.ux.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.evroro.aiwadopgms.R;
import com.evroro.aiwadopgms.entities.CartItemDetail;
import com.evroro.aiwadopgms.interfaces.CheckQtyAvailInterface;
import com.evroro.aiwadopgms.interfaces.OnSingleClickListener;

/**
 * The boxes and odd units of a cart line that can be delivered now; the button closes it and hands
 * them on, an empty field counting as 0.
 */
public class OrderQtyAvailDialog extends DialogFragment {

    private CartItemDetail itemCart;
    private String qtyBox;
    private String qtyOdd;
    private CheckQtyAvailInterface checkQtyAvailInterface;

    public static OrderQtyAvailDialog newInstance(CartItemDetail itemCart, String qtyBox, String qtyOdd, CheckQtyAvailInterface checkQtyAvailInterface) {
        OrderQtyAvailDialog dialog = new OrderQtyAvailDialog();
        dialog.itemCart = itemCart;
        dialog.qtyBox = qtyBox;
        dialog.qtyOdd = qtyOdd;
        dialog.checkQtyAvailInterface = checkQtyAvailInterface;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_order_qty_avail, container, false);
        ((TextView) view.findViewById(R.id.txt_name)).setText(itemCart.getProductCode() + " - " + itemCart.getName());
        final EditText edtQtyBox = (EditText) view.findViewById(R.id.edt_qty_box);
        final EditText edtQtyOdd = (EditText) view.findViewById(R.id.edt_qty_odd);
        // The given strings appear as the fields' starting text, so the user edits the current
        // quantities rather than typing them from scratch.
        edtQtyBox.setText(qtyBox);
        edtQtyOdd.setText(qtyOdd);
        view.findViewById(R.id.btn_ok).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                String box = edtQtyBox.getText().toString().trim();
                String odd = edtQtyOdd.getText().toString().trim();
                // The dialog is dismissed before the callback runs, so the callback may open
                // another dialog without this one still on screen.
                dismiss();
                // Empty fields become "0": a blank box field with "3" odd units hands on "0" and
                // "3".
                checkQtyAvailInterface.onQtyChecked(itemCart, box.isEmpty() ? "0" : box, odd.isEmpty() ? "0" : odd);
            }
        });
        return view;
    }
}
