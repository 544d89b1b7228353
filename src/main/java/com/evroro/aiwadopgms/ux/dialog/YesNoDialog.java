/*
 * newInstance stores a title, message, callback and two button labels in fields and makes the
 * dialog non-cancelable. The two buttons are therefore the only way out. Each button dismisses the
 * dialog and then calls yesOption or noOption. With a null callback both buttons just close it.
 */
package com.evroro.aiwadopgms.ux.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.evroro.aiwadopgms.R;
import com.evroro.aiwadopgms.interfaces.PopupInterface;

/**
 * A question with a title and two buttons: the first closes it and calls yesOption(), the second
 * closes it and calls noOption().
 */
public class YesNoDialog extends DialogFragment {

    private String title;
    private String message;
    private String yes;
    private String no;
    private PopupInterface popupInterface;

    /**
     * Parameter order is title, message, callback, then the yes and no labels; the labels come
     * last, after the callback.
     */
    public static YesNoDialog newInstance(String title, String message, PopupInterface popupInterface, String yes, String no) {
        YesNoDialog dialog = new YesNoDialog();
        dialog.title = title;
        dialog.message = message;
        dialog.popupInterface = popupInterface;
        dialog.yes = yes;
        dialog.no = no;
        // Since back cannot close it, every exit goes through one of the two buttons, and a
        // non-null callback is always told which one.
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_yes_no, container, false);
        ((TextView) view.findViewById(R.id.txt_title)).setText(title);
        ((TextView) view.findViewById(R.id.txt_message)).setText(message);
        Button btnYes = (Button) view.findViewById(R.id.btn_yes);
        Button btnNo = (Button) view.findViewById(R.id.btn_no);
        // The caller chooses both labels, so the same dialog can ask any two-way question, such as
        // "Delete" and "Keep".
        btnYes.setText(yes);
        btnNo.setText(no);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both handlers dismiss before calling back, so the callback can open the next
                // dialog.
                dismiss();
                if (popupInterface != null) {
                    popupInterface.yesOption();
                }
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (popupInterface != null) {
                    popupInterface.noOption();
                }
            }
        });
        return view;
    }
}
