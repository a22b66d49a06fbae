package biz.rentaren.parkironline;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import biz.rentaren.parkironline.Others.SharedPrefManager;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import parkingserver.ParkingServer;

/**
 * Starts the parking server replacement on server_url for each test and drives the app's screens
 * as a user would.
 */
public abstract class AppTestBase {
    protected ParkingServer server;

    @Before
    public void startServer() throws Exception {
        // SharedPrefManager keeps the first Context it was given; every test has a new Application.
        Field instance = SharedPrefManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        server = new ParkingServer(RuntimeEnvironment.getApplication().getString(R.string.server_url), ParkingServer.DATA);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper, where Volley delivers its answers, until done or about five seconds. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected static void waitForProgressDialog() throws InterruptedException {
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    protected static LoginActivity signIn(String email, String password) throws InterruptedException {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_email)).setText(email);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        waitForProgressDialog();
        return login;
    }

    /** Opens what the sign-in opened and gives the history list once it has loaded. */
    protected static ListView history(LoginActivity login) throws InterruptedException {
        Intent next = shadowOf(login).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        waitForProgressDialog();
        return main.findViewById(R.id.history_list_history);
    }

    /** The texts a row shows, joined with " | ". */
    protected static String rowText(ListView list, int position) {
        ViewGroup row = (ViewGroup) list.getAdapter().getView(position, null, list);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++)
            text.append(i == 0 ? "" : " | ").append(((TextView) row.getChildAt(i)).getText());
        return text.toString();
    }
}
