/*
 * Routes on the stored login flag. When signed out, it starts LoginActivity and finishes itself;
 * when signed in, it places a HistoryFragment as the whole content view.
 */
package biz.rentaren.parkironline;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import biz.rentaren.parkironline.Fragment.HistoryFragment;
import biz.rentaren.parkironline.Others.SharedPrefManager;

/**
 * The launcher: the sign-in screen when nobody is signed in, else the parking history.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!SharedPrefManager.getInstance(this).getLoginStatus()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HistoryFragment()).commit();
        }
    }
}
