/*
 * End-to-end Robolectric tests that run the real activities against the ParkingServer started by
 * AppTestBase, then check screens, toasts, dialogs and SharedPrefManager state. They cover routing
 * by login flag, a successful sign-in with its history, refused credentials, a token the server
 * never issued, and a server that is unreachable or answers 500. Each test waits on the main
 * looper until the progress dialog closes before asserting.
 */
package biz.rentaren.parkironline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import biz.rentaren.parkironline.Others.SharedPrefManager;

import java.net.InetSocketAddress;
import java.net.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import parkingserver.ParkingServer;

@RunWith(RobolectricTestRunner.class)
public class AppTest extends AppTestBase {

    /**
     * This is the same singleton the app uses; AppTestBase clears it before each test so that it
     * binds to that test's Application.
     */
    private static SharedPrefManager prefs() {
        return SharedPrefManager.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void launcherOpensSignInWhenSignedOutElseHistory() {
        // Fresh preferences mean signed out, so the launcher only forwards to LoginActivity and
        // finishes.
        MainActivity signedOut = Robolectric.setupActivity(MainActivity.class);
        assertEquals(LoginActivity.class.getName(), shadowOf(signedOut).getNextStartedActivity().getComponent().getClassName());
        assertTrue(signedOut.isFinishing());

        prefs().setLoginStatus(true);
        MainActivity signedIn = Robolectric.setupActivity(MainActivity.class);
        // This view exists only if HistoryFragment was added on the signed-in path.
        assertNotNull(signedIn.findViewById(R.id.history_list_history));
    }

    @Test
    public void signInStoresSessionAndHistoryListsRecordsNewestFirst() throws Exception {
        ListView list = history(signIn("budi@parkir.test", "rahasia"));

        assertTrue(prefs().getLoginStatus());
        // The server hands out a random UUID as the token, and its string form is 36 characters.
        assertEquals(36, prefs().getBearer().length());
        assertEquals("7", prefs().getUserId());
        assertEquals("Budi Santoso", prefs().getUserName());
        // The two park records are listed newest first, each row holding the record's fields plus
        // the signed-in user's name.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("B 5678 EF | Motor | 2026-12-01 09:40:00 | Lokasi tidak dikenali | Budi Santoso | 2000", rowText(list, 0));
        assertEquals("B 1234 CD | Mobil | 2026-12-01 08:15:00 | Lokasi tidak dikenali | Budi Santoso | 5000", rowText(list, 1));
    }

    @Test
    public void refusedCredentialsShowErrorAndStoreNothing() throws Exception {
        // The wrong password gets a 401 from the server, which Volley routes to the error
        // listener.
        LoginActivity login = signIn("budi@parkir.test", "salah");

        assertEquals("Error!", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(prefs().getLoginStatus());
        // An empty bearer shows that nothing from the failed reply was stored.
        assertEquals("", prefs().getBearer());
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void unknownTokenSignsOutAndOpensSignIn() throws Exception {
        // The server never issued this bearer, so park answers 401; the history screen treats that
        // as signed out and also clears the stored location.
        prefs().setBearer("expired");
        prefs().setLokasi("Jl. Sudirman");
        prefs().setLoginStatus(true);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Runs the main looper until the history fetch's dialog closes, for up to about five
        // seconds.
        waitForProgressDialog();

        assertEquals("logged out", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().getLoginStatus());
        assertEquals("", prefs().getLokasi());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void serverFailuresShowErrorCloseDialogAndKeepSession() throws Exception {
        // With nothing listening the connection itself fails, which gives "Server Error!" while
        // the session stays.
        server.stop();
        prefs().setLoginStatus(true);
        assertHistoryFailsWith("Server Error!");

        URI url = URI.create(RuntimeEnvironment.getApplication().getString(R.string.server_url));
        // A second server on the same host and port answers every path with 500, so an error
        // status is told apart from no connection at all.
        HttpServer failing = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
        failing.createContext("/", exchange -> ParkingServer.send(exchange, 500, "{\"message\":\"Server Error\"}"));
        failing.start();
        try {
            assertHistoryFailsWith("Error!");
        } finally {
            failing.stop(0);
        }
    }

    /** Opens the history screen and checks the fetch failed with the given message. */
    private static void assertHistoryFailsWith(String message) throws InterruptedException {
        // The caller has already set the login flag, so this goes straight to the history fetch.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        waitForProgressDialog();

        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(prefs().getLoginStatus());
        assertFalse(main.isFinishing());
    }
}
