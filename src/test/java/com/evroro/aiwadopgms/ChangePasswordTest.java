/*
 * Drives the password-change screen against ApiServer. change opens the screen for a user, fills
 * the old, new and repeated passwords and taps send; storedPassword reads back the server's User
 * row. The tests cover success followed by a login with the new password, a mismatch refused
 * before any request, a wrong old password, and a server that no longer answers.
 */
package com.evroro.aiwadopgms;

import android.content.Intent;
import android.support.v4.app.DialogFragment;

import com.evroro.aiwadopgms.ux.dialog.SuccessDialog;
import com.evroro.aiwadopgms.ux.dialog.WarnDialog;
import com.evroro.aiwadopgms.ux.fragment.ForgotPasswordFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest extends AppHost {

    /**
     * Returns right after the click; anything that needs the server's answer has to be awaited
     * with waitFor.
     */
    private ForgotPasswordFragment change(String user, String prev, String password, String again) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForgotPasswordFragment.class).putExtra("user", user);
        ForgotPasswordFragment activity = Robolectric.buildActivity(ForgotPasswordFragment.class, intent).setup().get();
        type(activity, R.id.prev_password_wrapper, prev);
        type(activity, R.id.new_password_wrapper, password);
        type(activity, R.id.re_new_password_wrapper, again);
        activity.findViewById(R.id.btn_send).performClick();
        return activity;
    }

    /**
     * Gives null when no row has that UserCode; a stored value of any type is turned into a
     * String.
     */
    private String storedPassword(String user) {
        for (Map<String, Object> row : server.table("User")) {
            if (user.equals(row.get("UserCode"))) {
                return String.valueOf(row.get("Password"));
            }
        }
        return null;
    }

    @Test
    public void newPasswordIsStoredAndTakesTheNextLogin() {
        // The repeated entry equals the new one, so the request reaches the server.
        ForgotPasswordFragment activity = change("pg02", "1234567", "abcdef", "abcdef");
        waitFor(() -> dialog(activity, SuccessDialog.class) != null);
        DialogFragment success = dialog(activity, SuccessDialog.class);
        assertEquals("Đổi mật khẩu thành công", text(success, R.id.txt_message));
        // The server's User row now holds the new password.
        assertEquals("abcdef", storedPassword("pg02"));

        // Tapping OK on the success dialog finishes the screen.
        success.getDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(activity.isFinishing());

        // A fresh login with the changed password has to start MainActivity, so the server checks
        // logins against the stored value.
        LoginPageActivity login = Robolectric.buildActivity(LoginPageActivity.class).setup().get();
        type(login, R.id.login_email_phone_wrapper, "pg02");
        type(login, R.id.login_email_password_wrapper, "abcdef");
        passTime();
        login.findViewById(R.id.login_email_confirm).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void differingEntriesAreRefusedWithoutRequest() {
        // The repeated entry differs in its last letter. Validation stops before sending, so no
        // waiting is needed and the server's request log stays empty.
        ForgotPasswordFragment activity = change("pg01", "123456", "abcdef", "abcdeg");

        assertEquals(activity.getString(R.string.The_entries_must_match), ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void wrongOldPasswordAndLostServerAreReported() {
        // The old password does not match the stored one, so the server refuses and the stored
        // password stays unchanged.
        ForgotPasswordFragment activity = change("pg01", "654321", "abcdef", "abcdef");
        waitFor(() -> dialog(activity, WarnDialog.class) != null);

        assertEquals("Đổi mật khẩu thất bại", text(dialog(activity, WarnDialog.class), R.id.txt_message));
        assertEquals("123456", storedPassword("pg01"));

        // With the server stopped the request fails and the screen shows its no-connection toast;
        // the earlier screen is simply left open.
        server.stop();
        change("pg01", "123456", "abcdef", "abcdef");
        waitFor(() -> "Không có kết nối internet".equals(ShadowToast.getTextOfLatestToast()));
    }
}
