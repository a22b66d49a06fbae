/*
 * Turns a failed Volley request into feedback on screen. It closes the progress dialog if it is
 * showing and shows a toast. On HTTP 401 it clears the login flag and replaces the current screen
 * with the login activity.
 */
package biz.rentaren.parkironline.Others;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Toast;

import biz.rentaren.parkironline.LoginActivity;

import com.android.volley.VolleyError;

public class VolleyErrorResponses {

    public void ifWillUnauthorized(VolleyError error, ProgressDialog pd, Activity activity) {
        // Volley leaves networkResponse null when no HTTP reply arrived, such as on a timeout or
        // lost connection. That case is reported as "Server Error!".
        if (error.networkResponse != null) {
            // Status 401 signs the user out; any other status closes the dialog and shows "Error!".
            if (error.networkResponse.statusCode == 401) {
                if (pd != null && pd.isShowing())
                    pd.dismiss();

                Toast.makeText(activity, "logged out", Toast.LENGTH_SHORT).show();
                boolean hasLoggedOut = SharedPrefManager.getInstance(activity).setLoginStatus(false);
                // The app only navigates once the login flag reads back as false. finish() removes
                // the current activity, so pressing back does not return to it.
                if (hasLoggedOut) {
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                    activity.finish();
                }
            } else {
                ifTransactionNotCompleted(pd, activity);
            }
        } else {
            // Only this branch checks activity for null. The other paths pass it straight to Toast
            // and Intent, so they need a non-null activity.
            if (activity != null)
                Toast.makeText(activity, "Server Error!", Toast.LENGTH_SHORT).show();
            if (pd != null && pd.isShowing())
                pd.dismiss();
        }
    }

    public void ifTransactionNotCompleted(ProgressDialog pd, Activity activity) {
        if (pd != null && pd.isShowing())
            pd.dismiss();
        Toast.makeText(activity, "Error!", Toast.LENGTH_SHORT).show();
    }
}
