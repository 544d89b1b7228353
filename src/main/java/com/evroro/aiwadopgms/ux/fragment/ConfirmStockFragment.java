/*
 * Shows the given StockProduct list in a vertical RecyclerView through ConfirmStockAdapter;
 * newInstance sets the list and the ConfirmStockInterface on the instance. Cancel only dismisses,
 * while OK dismisses and then calls onConfirmSelected(), so the caller's upload starts after the
 * dialog is gone.
 */
package com.evroro.aiwadopgms.ux.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import butterknife.ButterKnife;

import com.evroro.aiwadopgms.R;
import com.evroro.aiwadopgms.entities.StockProduct;
import com.evroro.aiwadopgms.interfaces.ConfirmStockInterface;
import com.evroro.aiwadopgms.ux.adapter.ConfirmStockAdapter;

import java.util.List;

/**
 * Shows the counted products before the upload; OK closes it and calls onConfirmSelected().
 */
public class ConfirmStockFragment extends DialogFragment {

    public Button btnCancel;
    public Button btnOK;
    public RecyclerView rcvProduct;

    private List<StockProduct> list;
    private ConfirmStockInterface confirmStockInterface;

    public static ConfirmStockFragment newInstance(List<StockProduct> list, ConfirmStockInterface confirmStockInterface) {
        ConfirmStockFragment fragment = new ConfirmStockFragment();
        fragment.setArguments(new Bundle());
        fragment.list = list;
        fragment.confirmStockInterface = confirmStockInterface;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title bar is removed before inflation, because a window feature has to be requested
        // before the dialog's content is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_confirm_stock, container, false);
        // rcvProduct is configured on the next line, so it must be set by the time this bind
        // returns.
        ButterKnife.bind(this, view);
        rcvProduct.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rcvProduct.setAdapter(new ConfirmStockAdapter(getActivity(), list));
        return view;
    }

    void onBtnCancelSelected() {
        dismiss();
    }

    void onBtnOKSelected() {
        // Dismissing first means the confirmation callback never runs with this dialog still
        // showing.
        dismiss();
        confirmStockInterface.onConfirmSelected();
    }
}
