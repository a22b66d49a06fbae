/*
 * A button click builds a form POST from the two typed fields and sends it through a new Volley
 * queue. On the main thread, the reply either stores the returned token and user in
 * SharedPrefManager and hands over to MainActivity, or goes to VolleyErrorResponses, which also
 * gets the progress dialog. The fields are read when Volley builds the request body, not at the
 * moment of the click.
 */
package biz.rentaren.parkironline;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import biz.rentaren.parkironline.Others.SharedPrefManager;
import biz.rentaren.parkironline.Others.VolleyErrorResponses;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts email and password to server_url + "login"; on success stores the session and opens the
 * history.
 */
public class LoginActivity extends Activity {
    private EditText email, password;
    private ProgressDialog pdialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        email = findViewById(R.id.login_email);
        password = findViewById(R.id.login_password);
        findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        // Each click makes a new dialog, and the listeners read this field when they run, so they
        // close the most recent one.
        pdialog = new ProgressDialog(this);
        pdialog.setTitle("Loading . . .");
        pdialog.show();
        // server_url is joined straight to "login", so it must end in a slash: a value ending in
        // /api/ gives /api/login.
        StringRequest request = new StringRequest(Request.Method.POST, getString(R.string.server_url) + "login", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Expects a token string and a user object holding id and user_data.name; any
                    // missing key throws JSONException and counts as a failed sign-in. getString
                    // also accepts a numeric id, turning 7 into "7".
                    JSONObject object = new JSONObject(response);
                    JSONObject user = object.getJSONObject("user");
                    SharedPrefManager prefs = SharedPrefManager.getInstance(LoginActivity.this);
                    prefs.setBearer(object.getString("token"));
                    prefs.setUserId(user.getString("id"));
                    prefs.setUserName(user.getJSONObject("user_data").getString("name"));
                    // The status is written last, so MainActivity sees a signed-in user only after
                    // every field above has been parsed.
                    prefs.setLoginStatus(true);
                    pdialog.dismiss();
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    // Finishing removes the sign-in screen, so Back from the history does not
                    // return to it.
                    finish();
                } catch (JSONException e) {
                    new VolleyErrorResponses().ifTransactionNotCompleted(pdialog, LoginActivity.this);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A non-2xx reply such as the server's 401 for wrong credentials arrives here, not
                // in onResponse.
                new VolleyErrorResponses().ifTransactionNotCompleted(pdialog, LoginActivity.this);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("email", email.getText().toString());
                params.put("password", password.getText().toString());
                return params;
            }
        };
        // Volley delivers both listeners on the main thread, where they may touch views and start
        // activities.
        Volley.newRequestQueue(this).add(request);
    }
}
