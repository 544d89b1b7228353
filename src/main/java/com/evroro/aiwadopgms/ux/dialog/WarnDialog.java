/*
 * newInstance keeps the title, message and callback in fields and makes the dialog non-cancelable,
 * so the single button is the only way out. The click dismisses and then calls warnDialog when a
 * callback exists. A null callback, as DialogResentCode passes for a refused code, makes the
 * button a plain close.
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
 * A warning with a title, a message and one button, which closes it and calls warnDialog().
 */
public class WarnDialog extends DialogFragment {

    private String title;
    private String message;
    private PopupInterface popupInterface;

    public static WarnDialog newInstance(String title, String message, PopupInterface popupInterface) {
        WarnDialog dialog = new WarnDialog();
        dialog.title = title;
        dialog.message = message;
        dialog.popupInterface = popupInterface;
        // Back and outside touches are ignored, so the user has to acknowledge the warning with
        // the button.
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The window's title is removed because the layout shows its own title view.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_warn, container, false);
        ((TextView) view.findViewById(R.id.txt_title)).setText(title);
        ((TextView) view.findViewById(R.id.txt_message)).setText(message);
        Button btnOk = (Button) view.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal comes first, so warnDialog runs after the dialog has begun to close.
                dismiss();
                if (popupInterface != null) {
                    popupInterface.warnDialog();
                }
            }
        });
        return view;
    }
}
