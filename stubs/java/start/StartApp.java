package start;

// Stand-in for the phone's launcher: starts the server stand-in, opens the app's launcher
// activity in Robolectric as Android would, and saves what the screen shows under target/.
// Run it with the README's start command; it is not part of the test run.

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.evroro.aiwadopgms.LoginPageActivity;
import com.evroro.aiwadopgms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import javax.net.ssl.HttpsURLConnection;

import stub.ApiServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ApiServer server = ApiServer.start();
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.httpsProxyPort()));
        HttpsURLConnection.setDefaultSSLSocketFactory(ApiServer.trustingContext().getSocketFactory());
        // a phone with automatic time, whose user allows what the app asks for
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.AUTO_TIME, 1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE);
        try {
            LoginPageActivity login = Robolectric.buildActivity(LoginPageActivity.class).setup().get();
            settle(2000);
            save(login, "start-1-login.png");

            String user = System.getProperty("start.user");
            if (user == null) {
                return;
            }
            ((TextInputLayout) login.findViewById(R.id.login_email_phone_wrapper)).getEditText().setText(user);
            ((TextInputLayout) login.findViewById(R.id.login_email_password_wrapper)).getEditText()
                    .setText(System.getProperty("start.password", ""));
            login.findViewById(R.id.login_email_confirm).performClick();
            settle(3000);
            Intent next = shadowOf(login).getNextStartedActivity();
            Activity screen = login;
            if (next != null) {
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
                settle(3000);
            }
            save(screen, "start-2-after-login.png");
        } finally {
            server.stop();
        }
    }

    /** Lets the requests finish: runs the main looper while Volley's threads work. */
    private static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Saves the activity's window, and the dialog above it if one is shown. */
    private static void save(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        if (activity instanceof AppCompatActivity
                && ((AppCompatActivity) activity).getSupportFragmentManager().getFragments() != null) {
            for (Fragment fragment : ((AppCompatActivity) activity).getSupportFragmentManager().getFragments()) {
                if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                    root = ((DialogFragment) fragment).getDialog().getWindow().getDecorView();
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getAbsolutePath());
    }
}
