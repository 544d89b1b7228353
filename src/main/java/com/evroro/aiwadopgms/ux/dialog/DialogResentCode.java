/*
 * newInstance hands the dialog its consumer, order code and callback through fields. OK sends the
 * trimmed code to checkCode, which sends an authenticated GET with the code and phone in the URL.
 * When the result's ErrorCode is 0, the whole result is parsed into a GiftCode. insertPromotion
 * then writes it to PDA_Upload_OrderDetail in one transaction, the dialog closes, and the callback
 * gets the code. Network failures and malformed replies each show a message and keep the dialog
 * open.
 */
package com.evroro.aiwadopgms.ux.dialog;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evroro.aiwadopgms.MyApplication;
import com.evroro.aiwadopgms.R;
import com.evroro.aiwadopgms.SettingsMy;
import com.evroro.aiwadopgms.api.EndPoints;
import com.evroro.aiwadopgms.api.JsonRequest;
import com.evroro.aiwadopgms.database.Database;
import com.evroro.aiwadopgms.entities.Consumer;
import com.evroro.aiwadopgms.entities.GiftCode;
import com.evroro.aiwadopgms.entities.User;
import com.evroro.aiwadopgms.interfaces.CheckPromotionInterface;
import com.evroro.aiwadopgms.interfaces.OnSingleClickListener;
import com.evroro.aiwadopgms.utils.MsgUtils;
import com.evroro.aiwadopgms.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the promotion code the consumer received and checks it with the server for the
 * consumer's phone. A granted code becomes the draft order's promotion line (isPromotion 'P') in
 * place of an earlier one; a refused one shows the server's message and the dialog stays.
 */
public class DialogResentCode extends DialogFragment {

    private Consumer consumer;
    private String orderCode;
    private CheckPromotionInterface checkPromotionInterface;

    /**
     * The arguments bundle is empty; consumer, order code and callback live only in the fields set
     * here.
     */
    public static DialogResentCode newInstance(Consumer consumer, String orderCode, CheckPromotionInterface checkPromotionInterface) {
        DialogResentCode dialog = new DialogResentCode();
        dialog.setArguments(new Bundle());
        dialog.consumer = consumer;
        dialog.orderCode = orderCode;
        dialog.checkPromotionInterface = checkPromotionInterface;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title bar is removed before the layout is inflated, so only the layout's own content
        // shows.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_resent_code, container, false);
        final EditText edtCode = (EditText) view.findViewById(R.id.edt_code);
        view.findViewById(R.id.btn_ok).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The code is trimmed before it is checked; an empty field is still sent to the
                // server.
                checkCode(edtCode.getText().toString().trim());
            }
        });
        return view;
    }

    private void checkCode(String code) {
        User user = SettingsMy.getActiveUser(getContext());
        // The format fills the endpoint template with the code first and the consumer's phone
        // second.
        String url = String.format(EndPoints.GET_CUSTOMER_GIFT_CODE, code, consumer.getPhone());
        JsonRequest request = new JsonRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject result = response.getJSONObject("results");
                    // Any non-zero ErrorCode shows the server's Msg in a WarnDialog with no
                    // callback; the code field keeps its text, so the user can correct it and
                    // press OK again.
                    if (result.getInt("ErrorCode") != 0) {
                        WarnDialog.newInstance("Thông báo", result.getString("Msg"), null)
                                .show(getFragmentManager(), WarnDialog.class.getSimpleName());
                        return;
                    }
                    GiftCode giftCode = Utils.getGsonParser().fromJson(result.toString(), GiftCode.class);
                    // The line is written before dismiss and the callback, so whatever the
                    // callback reads from the database already contains the new promotion line.
                    insertPromotion(giftCode);
                    dismiss();
                    checkPromotionInterface.onCheckPromotionSuccess(giftCode);
                } catch (JSONException e) {
                    // A reply without "results" or "ErrorCode", or with a wrong type, throws here
                    // and shows only an internal-error toast.
                    MsgUtils.showToast(getActivity(), MsgUtils.TOAST_TYPE_INTERNAL_ERROR, null, MsgUtils.ToastLength.SHORT);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), user.getAccessToken());
        // The request is tagged "product_requests" in the shared queue and is never answered from
        // cache.
        request.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        request.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(request, "product_requests");
    }

    private void insertPromotion(GiftCode giftCode) {
        SQLiteDatabase db = Database.initDatabase(getActivity(), "dmsapollo.db");
        try {
            // Delete and insert share one transaction, so a failed insert rolls the delete back
            // and the order keeps its earlier promotion line.
            db.beginTransactionNonExclusive();
            // For example, checking code A and then code B leaves only B's line for this order.
            db.delete("PDA_Upload_OrderDetail", "OrderCode = ? AND isPromotion = 'P'", new String[]{orderCode});
            ContentValues values = new ContentValues();
            // Every promotion line gets the fixed Code "00001", quantity 1, an empty unit and
            // price 0; the gift code and its description fill the product fields.
            values.put("Code", "00001");
            values.put("OrderCode", orderCode);
            values.put("ProductCode", giftCode.getCode());
            values.put("ProductName", giftCode.getDescr());
            values.put("Qty", 1);
            values.put("Unit", "");
            values.put("Price", 0);
            values.put("PriceManual", 0);
            values.put("Status", "C");
            values.put("isPromotion", "P");
            values.put("Consumer_SF_ID", consumer.getCode());
            db.insert("PDA_Upload_OrderDetail", null, values);
            // Without this call, endTransaction would roll back both the delete and the insert.
            db.setTransactionSuccessful();
        } finally {
            // The finally block ends the transaction and closes the database even when the delete
            // or insert throws.
            db.endTransaction();
            db.close();
        }
    }
}
