package biz.rentaren.parkironline;

import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start, not part of the test run: the parking server replacement with the data file
 * from stubs/, the launcher under Robolectric, sign-in with -Demail and -Dpassword, then what the
 * history screen lists.
 */
@RunWith(RobolectricTestRunner.class)
public class Start extends AppTestBase {

    @Test
    public void run() throws Exception {
        String email = System.getProperty("email", "budi@parkir.test");
        System.out.println("launcher opens " + shadowOf(Robolectric.setupActivity(MainActivity.class))
                .getNextStartedActivity().getComponent().getShortClassName() + "; signing in as " + email);
        LoginActivity login = signIn(email, System.getProperty("password", "rahasia"));
        if (!login.isFinishing()) {
            System.out.println("sign-in screen shows: " + ShadowToast.getTextOfLatestToast());
            return;
        }
        ListView list = history(login);
        System.out.println("history, " + list.getAdapter().getCount() + " rows:");
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            System.out.println("  " + rowText(list, i));
    }
}
