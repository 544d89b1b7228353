/*
 * Lets a user change their password by sending the user code, the previous password and a new
 * password to the reset endpoint. onCreate inflates the layout, binds the views and pre-fills the
 * user field from the launching Intent's "user" extra. Tapping send runs isRequiredPasswordFields,
 * and only when that returns true does resetPassword post the trimmed values as JSON. The reply
 * opens a warning dialog when Success is "false", and otherwise a success dialog whose callback
 * leaves the screen. The progress dialog is shared by resetPassword, both request callbacks and
 * onStop, and onStop cancels the requests queued under the "account_edit_requests" tag.
 */
package com.evroro.aiwadopgms.ux.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evroro.aiwadopgms.MyApplication;
import com.evroro.aiwadopgms.R;
import com.evroro.aiwadopgms.api.EndPoints;
import com.evroro.aiwadopgms.api.JsonRequest;
import com.evroro.aiwadopgms.interfaces.OnTouchPasswordListener;
import com.evroro.aiwadopgms.interfaces.PopupInterface;
import com.evroro.aiwadopgms.utils.MsgUtils;
import com.evroro.aiwadopgms.utils.Utils;
import com.evroro.aiwadopgms.ux.dialog.SuccessDialog;
import com.evroro.aiwadopgms.ux.dialog.WarnDialog;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Activity holding the bound views, the shared progress dialog and the user code read at launch;
 * no bound field can be used until initView has called ButterKnife.bind.
 */
public class ForgotPasswordFragment extends AppCompatActivity {

    @BindView(R.id.layout_back)
    public View layout_back;

    @BindView(R.id.tv_title)
    public TextView tvTitle;

    @BindView(R.id.btn_send)
    public Button btnSend;

    @BindView(R.id.prev_password_wrapper)
    public TextInputLayout prevPasswordWrapper;

    @BindView(R.id.re_new_password_wrapper)
    public TextInputLayout reNewPasswordWrapper;

    @BindView(R.id.new_password_wrapper)
    public TextInputLayout newPasswordWrapper;

    @BindView(R.id.user_wrapper)
    public TextInputLayout userWrapper;

    public LinearLayout view_reset_code;

    private Intent intent;

    private ProgressDialog progressDialog;

    /**
     * Starts empty and is overwritten in initView with the "user" extra, which is null when the
     * Intent carries no such extra.
     */
    private String user = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because binding looks its views up in this
        // content.
        setContentView(R.layout.fragment_reset_password);
        // initView must run before actionBar, since tvTitle stays null until ButterKnife.bind
        // assigns it.
        initView();
        actionBar();
    }

    private void actionBar() {
        tvTitle.setText("Đổi Mật Khẩu");
    }

    private void initView() {
        // Every @BindView field used below is null until this call.
        ButterKnife.bind(this);
        // Created once here and reused by resetPassword, both request callbacks and onStop.
        progressDialog = Utils.generateProgressDialog(this, false);
        // Each of the three password fields gets its own OnTouchPasswordListener, built around
        // that same EditText.
        newPasswordWrapper.getEditText().setOnTouchListener(new OnTouchPasswordListener(newPasswordWrapper.getEditText()));
        reNewPasswordWrapper.getEditText().setOnTouchListener(new OnTouchPasswordListener(reNewPasswordWrapper.getEditText()));
        prevPasswordWrapper.getEditText().setOnTouchListener(new OnTouchPasswordListener(prevPasswordWrapper.getEditText()));

        intent = getIntent();
        if (intent != null) {
            user = intent.getStringExtra("user");
            userWrapper.getEditText().setText(user);
            // Puts the cursor after the pre-filled user code so typing appends to it.
            userWrapper.getEditText().setSelection(userWrapper.getEditText().getText().length());
        }
    }

    /**
     * Validation checks the untrimmed text, but the values sent are trimmed; for example, "abcde "
     * is 6 characters and passes the length rule, yet "abcde" is what is sent. The retyped field
     * is only compared with the new password and is never sent.
     */
    @OnClick(R.id.btn_send)
    void onBtnSendOnClick() {
        if (isRequiredPasswordFields(
                userWrapper,
                prevPasswordWrapper,
                newPasswordWrapper,
                reNewPasswordWrapper
        )) {
            resetPassword(
                    userWrapper.getEditText().getText().toString().trim(),
                    prevPasswordWrapper.getEditText().getText().toString().trim(),
                    newPasswordWrapper.getEditText().getText().toString().trim()
            );
        }
    }

    @OnClick(R.id.layout_back)
    void onViewBackOnClick() {
        // The on-screen back control behaves exactly like the system back key.
        onBackPressed();
    }

    @Override
    public void onPause() {
        // Hides the soft keyboard for whichever view holds focus before the screen pauses; when
        // nothing is focused, nothing is done.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        super.onPause();
    }

    /**
     * Returns true only when all four layouts and their EditTexts exist, the user field is
     * non-empty, each password field has at least 6 characters, and the new password equals the
     * retyped one. Each field's error is set or cleared before the match check, so all messages
     * update on one tap even when a mismatch then returns false.
     */
    private boolean isRequiredPasswordFields(TextInputLayout user, TextInputLayout prevPassword, TextInputLayout newPassword, TextInputLayout reNewPassword) {
        if (user != null && prevPassword != null && newPassword != null && reNewPassword != null) {
            EditText userEditText = user.getEditText();
            EditText prevPasswordEditText = prevPassword.getEditText();
            EditText newPasswordEditText = newPassword.getEditText();
            EditText reNewPasswordEditText = reNewPassword.getEditText();
            if (newPasswordEditText != null && userEditText != null && prevPasswordEditText != null && reNewPasswordEditText != null) {
                boolean userError = false;
                boolean prevPasswordError = false;
                boolean newPasswordError = false;
                boolean reNewPasswordError = false;
                // Comparing to "" ignoring case is just an emptiness test; whitespace-only input
                // counts as filled.
                if (userEditText.getText().toString().equalsIgnoreCase("")) {
                    userError = true;
                    user.setErrorEnabled(true);
                    user.setError(getResources().getString(R.string.Required_field));
                } else {
                    user.setErrorEnabled(false);
                }
                int prevPasswordLength = prevPassword.getEditText().getText().toString().length();
                // The empty test is already covered by length < 6; for example, "12345" fails with
                // the password error and "123456" passes.
                if (prevPassword.getEditText().getText().toString().equalsIgnoreCase("") || prevPasswordLength < 6) {
                    prevPasswordError = true;
                    prevPassword.setErrorEnabled(true);
                    prevPassword.setError(getString(R.string.Required_password));
                } else {
                    prevPassword.setErrorEnabled(false);
                }

                int newPasswordLength = newPassword.getEditText().getText().toString().length();
                if (newPassword.getEditText().getText().toString().equalsIgnoreCase("") || newPasswordLength < 6) {
                    newPasswordError = true;
                    newPassword.setErrorEnabled(true);
                    newPassword.setError(getString(R.string.Required_password));
                } else {
                    newPassword.setErrorEnabled(false);
                }

                int reNewPasswordLength = reNewPassword.getEditText().getText().toString().length();
                if (reNewPassword.getEditText().getText().toString().equalsIgnoreCase("") || reNewPasswordLength < 6) {
                    reNewPasswordError = true;
                    reNewPassword.setErrorEnabled(true);
                    reNewPassword.setError(getString(R.string.Required_password));
                } else {
                    reNewPassword.setErrorEnabled(false);
                }
                // Case-sensitive and untrimmed. A mismatch shows a toast and returns false even
                // when every length check passed, and it sets no field error.
                if (!newPassword.getEditText().getText().toString().equals(reNewPassword.getEditText().getText().toString())) {
                    Toast.makeText(this, R.string.The_entries_must_match, Toast.LENGTH_SHORT).show();
                    return false;
                }
                // Any single field error blocks the request, even though all fields were checked.
                if (newPasswordError || userError || reNewPasswordError || prevPasswordError) {
                    return false;
                } else {
                    return true;
                }

            } else {
                // Both null branches log the same error, show an internal-error toast and return
                // false, so no request is sent.
                Timber.e(new RuntimeException(), "Called isRequiredFields with null parameters.");
                MsgUtils.showToast(this, MsgUtils.TOAST_TYPE_INTERNAL_ERROR, null, MsgUtils.ToastLength.LONG);
                return false;
            }
        } else {
            Timber.e(new RuntimeException(), "Called isRequiredFields with null parameters.");
            MsgUtils.showToast(this, MsgUtils.TOAST_TYPE_INTERNAL_ERROR, null, MsgUtils.ToastLength.LONG);
            return false;
        }
    }

    /**
     * Shows the progress dialog, builds the JSON body from the given values and queues a POST; the
     * dialog is cancelled in both the response and the error callback.
     */
    private void resetPassword(String user, String prevPassword, String newPassword) {
        String url = EndPoints.USER_RESET_PASSWORD;
        progressDialog.show();
        JSONObject params = new JSONObject();

        try {
            params.put("UserCode", user);
            params.put("PrevPassword", prevPassword);
            params.put("Password", newPassword);
            // Marks the request source as "android_" followed by the value Utils.getVersion
            // returns.
            params.put("CreatedScreen", "android_" + Utils.getVersion(getBaseContext()));
        } catch (JSONException je) {
            Timber.e(je, "Parse resetPassword exception");
            MsgUtils.showToast(this, MsgUtils.TOAST_TYPE_INTERNAL_ERROR, null, MsgUtils.ToastLength.SHORT);
            return;
        }

        JsonRequest request = new JsonRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Timber.d("Reset password on url success. Response: %s", response.toString());
                progressDialog.cancel();
                try {
                    // Only the string "false", in any case, counts as failure; any other Success
                    // value shows the success dialog. A missing Success key throws JSONException,
                    // which is caught below, so no dialog appears.
                    if (response.getString("Success").equalsIgnoreCase("false")) {
                        // The value is read and discarded, but a missing MessageCode key still
                        // throws here and skips the warning dialog.
                        response.getString("MessageCode");
                        // The title and message are fixed, and every callback is empty, so
                        // dismissing the warning leaves the user on this screen to retry.
                        WarnDialog warnDialog = WarnDialog.newInstance("Thông báo", "Đổi mật khẩu thất bại",  new PopupInterface() {
                            @Override
                            public void warnDialog() {

                            }

                            @Override
                            public void successDialog() {

                            }

                            @Override
                            public void yesOption() {

                            }

                            @Override
                            public void noOption() {

                            }
                        });
                        warnDialog.show(((AppCompatActivity) ForgotPasswordFragment.this).getSupportFragmentManager(), WarnDialog.class
                                .getSimpleName());
                    } else {
                        // Confirming success calls onBackPressed, which closes this screen.
                        SuccessDialog successDialog = SuccessDialog.newInstance("Đổi mật khẩu thành công", new PopupInterface() {
                            @Override
                            public void successDialog() {
                                onBackPressed();
                            }

                            @Override
                            public void warnDialog() {

                            }

                            @Override
                            public void yesOption() {

                            }

                            @Override
                            public void noOption() {

                            }
                        });
                        successDialog.show(((AppCompatActivity) ForgotPasswordFragment.this).getSupportFragmentManager(), SuccessDialog.class
                                .getSimpleName());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null) {
                    progressDialog.cancel();
                }
                MsgUtils.logAndShowErrorMessage(ForgotPasswordFragment.this, error);
            }
        }, getSupportFragmentManager(), null);
        // Caching is off, so each submit reaches the server.
        request.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        request.setShouldCache(false);
        // Requests go under the tag that onStop cancels, so none calls back after the Activity
        // has stopped.
        MyApplication.getInstance().addToRequestQueue(request, "account_edit_requests");
    }

    @Override
    public void onStop() {
        if (progressDialog != null) {
            progressDialog.cancel();
        }
        // This tag matches the one used when the request was queued, so a reply arriving after
        // stop is never delivered.
        MyApplication.getInstance().cancelPendingRequests("account_edit_requests");
        super.onStop();
    }
}
