/*
 * Stores user data for each environment in private shared preferences, as one JSON object keyed by
 * environment whose values use the SSOData keys. Every read parses the whole preference text
 * again, and every change rewrites all of it.
 */
package com.branerix.authentication;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.branerix.authentication.listeners.SSODataListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user data the sign-in keeps for each server environment (user name, tenant, user image), by which a later
 * sign-in to the same environment can offer to continue as that user.
 */
public class SSODataManager {

    private static final String SSO_PREF = "lib_settings";
    private static final String SSO_USER_DATA = "sso_user_data";
    private static SSODataManager instance = null;
    private final SharedPreferences mSharedPreferences;

    private SSODataManager(Context context) {
        mSharedPreferences = context.getApplicationContext().getSharedPreferences(SSO_PREF, Context.MODE_PRIVATE);
    }

    public static synchronized SSODataManager getSSODataManagerInstance(Context context) {
        if (instance == null) {
            instance = new SSODataManager(context);
        }
        return instance;
    }

    /**
     * A missing preference gives {}; text that no longer parses is treated as empty rather than
     * thrown.
     */
    private JSONObject allUserData() {
        try {
            return new JSONObject(mSharedPreferences.getString(SSO_USER_DATA, "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * Whether user data is kept for the environment, and for the same tenant.
     */
    public SSOData.SSODataAvailablity checkUserDataAvailabilityForServe(Context context, String environment, String tenant) {
        // A null environment or one with no entry gives NotFound. Otherwise tenants are compared
        // ignoring case, so Acme and ACME count as Found, while an entry without a tenant matches
        // only an empty tenant.
        JSONObject userData = environment == null ? null : allUserData().optJSONObject(environment);
        if (userData == null) {
            return SSOData.SSODataAvailablity.SSODataAvailabilityNotFound;
        }
        return userData.optString(SSOData.TENANT).equalsIgnoreCase(tenant)
                ? SSOData.SSODataAvailablity.SSODataAvailabilityFound
                : SSOData.SSODataAvailablity.SSODataAvailabilityFoundWithDifferentTenant;
    }

    /**
     * @return the user data kept for the environment as a JSON object text (keys of SSOData), or null.
     */
    public String getUserDetailsForServer(Context context, String environment) {
        JSONObject userData = environment == null ? null : allUserData().optJSONObject(environment);
        return userData == null ? null : userData.toString();
    }

    public void removeUserData(Context context, String environment, SSODataListener listener) {
        // Removing an absent environment still rewrites the text and reports success. apply writes
        // in the background, but later reads through these preferences already see the change.
        JSONObject all = allUserData();
        all.remove(environment);
        mSharedPreferences.edit().putString(SSO_USER_DATA, all.toString()).apply();
        if (listener != null) {
            listener.onSuccessfullyUpdatedUserDetails();
        }
    }

    /**
     * @param image a Base64 encoded image, as the user data keeps it
     */
    public Bitmap getBitmapFromString(String image) {
        try {
            // Bad Base64 throws IllegalArgumentException and gives null; bytes that aren't an
            // image also give null from BitmapFactory.
            byte[] bytes = Base64.decode(image, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
