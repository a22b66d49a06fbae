/*
 * Keeps login state and user details in the app's default SharedPreferences, one fixed key per
 * value, through a single shared instance. Setters write with apply(), and most of them read the
 * value back to report whether the store now matches. Getters return "" or false when a key was
 * never written. Logging out also clears the stored location.
 */
package biz.rentaren.parkironline.Others;

import android.content.Context;
import android.preference.PreferenceManager;

public class SharedPrefManager {
    private static SharedPrefManager mInstance;
    private Context mContext;
    private static final String KEY_LOGIN = "login";
    private static final String KEY_BEARER = "bearer";
    private static final String KEY_LOKASI = "lokasi";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_USER_NAME = "user_name";

    private SharedPrefManager(Context context) {
        mContext = context;
    }

    /**
     * Synchronized so that two threads cannot each create an instance. Only the Context from the
     * first call is kept, and it is reused by every later call whatever context is passed then.
     */
    public static synchronized SharedPrefManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SharedPrefManager(context);
        }
        return mInstance;
    }

    public boolean setLoginStatus(boolean value) {
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putBoolean(KEY_LOGIN, value).apply();
        // Only a logout (false) resets the location to "". Logging in leaves the previous location
        // untouched.
        if (!value)
            SharedPrefManager.getInstance(mContext).setLokasi("");
        // apply() updates the in-memory preferences at once and writes to disk later. So a true
        // result confirms the value can be read back, not that the disk write has finished.
        return value == PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean(KEY_LOGIN, false);
    }

    public boolean getLoginStatus() {
        return PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean(KEY_LOGIN, false);
    }

    public boolean setBearer(String bearer) {
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString(KEY_BEARER, bearer).apply();
        // bearer must be non-null, because equals is called on it after the write. The same holds
        // for id and name in the two setters below.
        return bearer.equals(PreferenceManager.getDefaultSharedPreferences(mContext).getString(KEY_BEARER, ""));
    }

    public String getBearer() {
        return PreferenceManager.getDefaultSharedPreferences(mContext).getString(KEY_BEARER, "");
    }

    /**
     * Unlike the other setters, this one returns nothing and does no read-back check.
     */
    public void setLokasi(String lokasi) {
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString(KEY_LOKASI, lokasi).apply();
    }

    public String getLokasi() {
        return PreferenceManager.getDefaultSharedPreferences(mContext).getString(KEY_LOKASI, "");
    }

    public boolean setUserId(String id) {
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString(KEY_USER_ID, id).apply();
        return id.equals(PreferenceManager.getDefaultSharedPreferences(mContext).getString(KEY_USER_ID, ""));
    }

    public String getUserId() {
        return PreferenceManager.getDefaultSharedPreferences(mContext).getString(KEY_USER_ID, "");
    }

    public boolean setUserName(String name) {
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString(KEY_USER_NAME, name).apply();
        return name.equals(PreferenceManager.getDefaultSharedPreferences(mContext).getString(KEY_USER_NAME, ""));
    }

    public String getUserName() {
        return PreferenceManager.getDefaultSharedPreferences(mContext).getString(KEY_USER_NAME, "");
    }
}
