/*
 * Robolectric tests of the login page against the server's users. A correct password stores pg01's
 * user and company and opens the main screen, and a stored user skips the form. Each server
 * refusal, an outdated app version, an empty field and a first-login password lead to their own
 * warning or screen. Logins go through the login helper, which types both fields and taps confirm
 * on a fresh activity. Answers that arrive asynchronously are awaited with waitFor before any
 * assertion.
 */
package com.evroro.aiwadopgms;

import android.content.Intent;

import com.evroro.aiwadopgms.ux.dialog.WarnDialog;
import com.evroro.aiwadopgms.ux.fragment.ForgotPasswordFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppHost {

    /**
     * Builds and fully sets up a new login page on each call, so every attempt in a test runs on
     * its own activity. passTime runs before the tap, as in the click helpers of the other tests.
     */
    private LoginPageActivity login(String user, String password) {
        LoginPageActivity activity = Robolectric.buildActivity(LoginPageActivity.class).setup().get();
        type(activity, R.id.login_email_phone_wrapper, user);
        type(activity, R.id.login_email_password_wrapper, password);
        passTime();
        activity.findViewById(R.id.login_email_confirm).performClick();
        return activity;
    }

    /**
     * Looks the dialog up a second time because the waited condition cannot hand back what it
     * found.
     */
    private static DialogFragment awaitWarning(LoginPageActivity activity) {
        waitFor(() -> dialog(activity, WarnDialog.class) != null);
        return dialog(activity, WarnDialog.class);
    }

    @Test
    public void rightPasswordStoresUserAndOpensMain() {
        LoginPageActivity activity = login("pg01", "123456");
        // peekNextStartedActivity leaves the intent queued, so the assertion below can still take
        // it with getNextStartedActivity.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("pg01", SettingsMy.getActiveUser(activity).getUserCode());
        // C01 is not typed anywhere, so it can only come from the server's answer.
        assertEquals("C01", SettingsMy.getActiveUser(activity).getCpnyCode());
    }

    @Test
    public void aRestoredLoginPageStillLogsIn() {
        // recreate() replaces the activity with one rebuilt from saved state before any typing.
        // The test passes once that new instance starts an activity after the tap.
        LoginPageActivity activity = Robolectric.buildActivity(LoginPageActivity.class).setup().recreate().get();
        type(activity, R.id.login_email_phone_wrapper, "pg01");
        type(activity, R.id.login_email_password_wrapper, "123456");
        passTime();
        activity.findViewById(R.id.login_email_confirm).performClick();

        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
    }

    @Test
    public void storedUserGoesStraightToMain() {
        LoginPageActivity first = login("pg01", "123456");
        waitFor(() -> shadowOf(first).peekNextStartedActivity() != null);

        // Nothing is typed here: the user stored by the first login is enough to make the new page
        // start the main screen during setup.
        LoginPageActivity again = Robolectric.buildActivity(LoginPageActivity.class).setup().get();

        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void serverRefusalsShowTheirWarning() {
        // The attempts run in order, each on a new activity. None of them stores a user, so no
        // later page jumps straight to the main screen.
        DialogFragment wrong = awaitWarning(login("pg01", "wrong1"));
        assertEquals("Đăng nhập thất bại", text(wrong, R.id.txt_title));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.Incorrect_login), text(wrong, R.id.txt_message));

        DialogFragment unactivated = awaitWarning(login("pg03", "123456"));
        assertEquals("Tài khoản chưa được kích hoạt. Vui lòng thử lại sau", text(unactivated, R.id.txt_message));
        // Even a refused login leaves a record of the user code it sent to the server.
        assertEquals("pg03", SettingsMy.getUserCodeSentToServer());

        DialogFragment otherDevice = awaitWarning(login("pg04", "123456"));
        assertEquals("Số imei và tài khoản không trùng khớp. Vui lòng thử lại", text(otherDevice, R.id.txt_message));

        // Raising the minimum version in the server's config turns the otherwise correct pg01
        // login into an update warning.
        server.config().put("MinVersion", "2.0");
        LoginPageActivity outdated = login("pg01", "123456");
        assertEquals("Cập nhật phiên bản mới", text(awaitWarning(outdated), R.id.txt_title));
        // A failed version check stores no user.
        assertNull(SettingsMy.getActiveUser(outdated));
    }

    @Test
    public void emptyFieldShowsItsErrorWithoutRequest() {
        LoginPageActivity activity = login("pg01", "");
        passTime();

        TextInputLayout password = (TextInputLayout) activity.findViewById(R.id.login_email_password_wrapper);
        // Only the empty password field gets the required-field error; the filled user field has
        // no error, and the server must have received no request at all.
        assertEquals(activity.getString(R.string.Required_field), String.valueOf(password.getError()));
        assertNull(((TextInputLayout) activity.findViewById(R.id.login_email_phone_wrapper)).getError());
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void firstLoginPasswordLeadsToChangePassword() {
        LoginPageActivity activity = login("pg02", "1234567");
        DialogFragment notice = awaitWarning(activity);
        assertEquals("Thông báo", text(notice, R.id.txt_title));

        // Tapping OK on the notice opens the next screen instead of logging in.
        notice.getDialog().findViewById(R.id.btn_ok).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        // The intent names ForgotPasswordFragment as its component and carries the user code in
        // the "user" extra.
        assertEquals(ForgotPasswordFragment.class.getName(), next.getComponent().getClassName());
        assertEquals("pg02", next.getStringExtra("user"));
        // The first-login password leaves no stored user.
        assertNull(SettingsMy.getActiveUser(activity));
    }
}
