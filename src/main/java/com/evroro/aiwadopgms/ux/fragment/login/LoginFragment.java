/*
 * Shows the sign-in form, prefilled with a stored email hint, and hands the entered identifier and
 * password to the LoginDialogInterface supplied at creation. Login starts from the confirm button
 * or the password field's keyboard action; the button path first checks that the device clock is
 * set automatically and otherwise offers the system date settings. invokeLoginWithEmail hides the
 * keyboard, then validates both fields through isRequiredFields before calling login. Requests
 * tagged for the login dialog are cancelled when the fragment stops.
 */
package com.evroro.aiwadopgms.ux.fragment.login;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evroro.aiwadopgms.MyApplication;
import com.evroro.aiwadopgms.R;
import com.evroro.aiwadopgms.SettingsMy;
import com.evroro.aiwadopgms.interfaces.LoginDialogInterface;
import com.evroro.aiwadopgms.interfaces.OnSingleClickListener;
import com.evroro.aiwadopgms.interfaces.OnTouchPasswordListener;
import com.evroro.aiwadopgms.interfaces.PopupInterface;
import com.evroro.aiwadopgms.utils.MsgUtils;
import com.evroro.aiwadopgms.utils.Utils;
import com.evroro.aiwadopgms.ux.dialog.WarnDialog;
import com.evroro.aiwadopgms.ux.fragment.ForgotPasswordFragment;

import timber.log.Timber;

/**
 * This fragment lets the user login with username / email and password.
 * It also lets user open the forgotten password screen.
 */
public class LoginFragment extends Fragment implements View.OnClickListener {

    /* Constants */
    public static final String MSG_RESPONSE = "response: %s";

    /* Form States */
    private enum FormState{BASE, REGISTRATION, EMAIL, FORGOTTEN_PASSWORD, CODE }

    /* Interfaces */
    private LoginDialogInterface loginDialogInterface;

    /**
     * The callback is kept only in a field; without it invokeLoginWithEmail does nothing after
     * hiding the keyboard.
     */
    public static LoginFragment newInstance(LoginDialogInterface loginDialogInterface) {
        LoginFragment fragment = new LoginFragment();
        fragment.loginDialogInterface = loginDialogInterface;

        return fragment;
    }

    public LoginFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Timber.d("%s - OnCreateView", getClass().getSimpleName());
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        // Resize mode shrinks the window when the keyboard opens so the form and confirm button
        // stay reachable.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initView(view);

        // prepareInputBoxes must run before prepareActionButtons, which writes the version into
        // the txtCopyright view found there.
        prepareInputBoxes(view);
        prepareActionButtons(view);

        return view;
    }
    private void initView(View view) {

        txtChangePass = (TextView) view.findViewById(R.id.txt_forgot);
        txtChangePass.setOnClickListener(this);
    }

    /**
     * Only the forgot-password text is registered with this listener, so a single case covers its
     * clicks.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.txt_forgot:{
                startActivity(new Intent(getActivity(), ForgotPasswordFragment.class));
            }break;
        }
    }

    /**
     * Sets the input boxes for all forms and contains their listeners.
     * @param view root view of the fragment
     */
    private void prepareInputBoxes(View view) {

        txtCopyright = (TextView) view.findViewById(R.id.txt_copyright);
        /* EMAIL - Wrapper that contains EMAIL */
        loginEmailPhoneWrapper = (TextInputLayout) view.findViewById(R.id.login_email_phone_wrapper);
        // getEditText can return null, so the stored email hint is prefilled only when the field
        // exists.
        EditText emailEditText = loginEmailPhoneWrapper.getEditText();
        if (emailEditText != null) {
            String userEmail = SettingsMy.getUserEmailHint();
            emailEditText.setText(userEmail);
        }
        /* EMAIL - Wrapper that contains EMAIL PASSWORD */
        loginEmailPasswordWrapper = (TextInputLayout) view.findViewById(R.id.login_email_password_wrapper);
        EditText emailPasswordEditText = loginEmailPasswordWrapper.getEditText();
        // Both variables refer to the same password EditText from the same wrapper.
        EditText password = loginEmailPasswordWrapper.getEditText();
        password.setOnTouchListener(new OnTouchPasswordListener(loginEmailPasswordWrapper.getEditText()));
        if(emailPasswordEditText != null) {
            emailPasswordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {

                    // IME_ACTION_SEND or action id 124 starts login; returning true for just those
                    // ids consumes the event, while other actions keep their default handling.
                    if(id == EditorInfo.IME_ACTION_SEND || id == 124)
                    {
                        invokeLoginWithEmail();
                    }
                    return (id == EditorInfo.IME_ACTION_SEND || id == 124);
                }
            });
        }

    }

    /**
     * Sets forms's action buttons and contains their listeners.
     * @param view root view of the fragment
     */
    private void prepareActionButtons(View view) {

        // Shows "V" plus versionName, or just "V" when getVersion cannot find the package.
        txtCopyright.setText("V"+getVersion());

        Button submitLoginWithEmail = (Button) view.findViewById(R.id.login_email_confirm);
        submitLoginWithEmail.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Login proceeds only with automatic time enabled; otherwise a warning dialog is
                // shown instead.
                boolean isTime = Utils.isTimeAutomatic(getActivity());
                if (isTime) {
                    invokeLoginWithEmail();
                }
                else {
                    // Only the dialog's warnDialog callback acts, opening the system date settings
                    // with request code 0; the other three callbacks do nothing.
                    WarnDialog.newInstance("Thiết lập múi giờ hệ thống sai",getString(R.string.CheckTimeAuto),new PopupInterface() {
                        @Override
                        public void warnDialog() {

                            startActivityForResult(new Intent(Settings.ACTION_DATE_SETTINGS), 0);
                        }

                        @Override
                        public void noOption() {

                        }

                        @Override
                        public void successDialog() {

                        }

                        @Override
                        public void yesOption() {

                        }
                    }).show(getFragmentManager(), WarnDialog.class.getSimpleName());
                }
            }
        });
    }

    /**
     * Reads versionName from the package manager; on NameNotFoundException it prints the trace and
     * returns the empty string.
     */
    public String getVersion() {
        String version = "";
        try {
            version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }

    /**
     * Validates the form and passes the entered credentials to the login interface.
     */
    private void invokeLoginWithEmail() {
        // The keyboard is hidden before any check, so it closes even when no callback is set or
        // validation fails.
        hideSoftKeyboard();

        if(loginDialogInterface == null) {
            return;
        }
        // Text is read only after validation, which also guarantees both getEditText results are
        // non-null here.
        if(isRequiredFields(loginEmailPhoneWrapper, loginEmailPasswordWrapper)) {
            String emailPhone_t = loginEmailPhoneWrapper.getEditText().getText().toString();
            String password_t = loginEmailPasswordWrapper.getEditText().getText().toString();

            loginDialogInterface.login(emailPhone_t,password_t);
        }

    }


    private void hideSoftKeyboard() {
        // Both guards are needed: without an attached activity there is no system service, and
        // without a view there is no window token.
        if(getActivity() != null && getView() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    /**
     * Returns true only when both fields are non-empty. Both are checked before returning, so
     * every empty one shows its error at once; for example an empty first field and a filled
     * second field mark just the first and return false.
     */
    private boolean isRequiredFields(TextInputLayout emailWrapper, TextInputLayout confirmEmailWrapper) {
        // Null wrappers or missing EditTexts count as an internal error: logged, reported with a
        // long toast, and treated as invalid.
        if(emailWrapper == null || confirmEmailWrapper == null) {
            Timber.e(new RuntimeException(), "Called isRequiredFields with null parameters.");
            MsgUtils.showToast(getActivity(), MsgUtils.TOAST_TYPE_INTERNAL_ERROR, null, MsgUtils.ToastLength.LONG);

            return false;
        }
        EditText emailEditText = emailWrapper.getEditText();
        EditText confirmEmailEditText = confirmEmailWrapper.getEditText();
        if(emailEditText == null || confirmEmailEditText == null) {
            Timber.e(new RuntimeException(), "Called isRequiredFields with null editTexts in wrappers.");
            MsgUtils.showToast(getActivity(), MsgUtils.TOAST_TYPE_INTERNAL_ERROR, null, MsgUtils.ToastLength.LONG);

            return false;
        }
        boolean emailValid = true, confirmEmailValid = true;

        // Only an exactly empty string fails; whitespace-only input passes. Disabling the error on
        // valid input removes a message left from an earlier attempt.
        if(emailEditText.getText().toString().equalsIgnoreCase("")) {
            emailWrapper.setErrorEnabled(true);
            emailWrapper.setError(getString(R.string.Required_field));
            emailValid = false;
        } else {
            emailWrapper.setErrorEnabled(false);
        }


        if(confirmEmailEditText.getText().toString().equalsIgnoreCase("")) {
            confirmEmailWrapper.setErrorEnabled(true);
            confirmEmailWrapper.setError(getString(R.string.Required_field));
            confirmEmailValid = false;
        } else {
            confirmEmailWrapper.setErrorEnabled(false);
        }

        if(!emailValid || !confirmEmailValid) {
            Timber.e("Some fields are required.");

            return false;
        }

        return true;
    }



    @Override
    public void onStop() {
        super.onStop();

        // Cancels every queued request carrying this tag, so pending login requests are abandoned
        // when the fragment stops.
        MyApplication.getInstance().getRequestQueue().cancelAll("login_dialog_requests");
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Assigned in prepareInputBoxes and read later by invokeLoginWithEmail and the keyboard
     * action.
     */
    private TextInputLayout loginEmailPhoneWrapper, loginEmailPasswordWrapper;

    private TextView txtCopyright;
    private TextView txtChangePass;
}
