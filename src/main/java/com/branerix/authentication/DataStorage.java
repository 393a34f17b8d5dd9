/*
 * Stores authentication and connection settings in a private SharedPreferences file. Most string
 * values pass through a password-based cipher before they are written and after they are read. One
 * process-wide instance is built from the Context given to the first getInstance call. Each setter
 * writes one key through the shared editor and commits it at once. Each encrypted getter returns
 * an absent or empty value as it is and decrypts anything else, using the device's android_id as
 * salt, so reading a value back needs the same id that was present when it was written.
 */
package com.branerix.authentication;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

import org.json.JSONArray;

public class DataStorage {

    /**
     * Password characters for the key spec in both encrypt and decrypt; the two must derive the
     * same key or every stored value stops decrypting.
     */
    private static final char[] SEKRIT = "".toCharArray();
    /**
     * Name of the preferences file; renaming it leaves values written earlier in the old file,
     * unread.
     */
    private static final String    SETTINGS_PREF = "lib_settings";
    /**
     * Created lazily and only inside the synchronized getInstance.
     */
    private static DataStorage instance = null;

    @SuppressLint("HardwareIds")
    protected String encrypt(String property) {
        try {
            // A null property is encrypted as zero bytes, so setting null stores ciphertext
            // instead of removing the key.
            byte[] data = (property != null) ? property.getBytes(StandardCharsets.UTF_8) : new byte[0];
            PBEKeySpec vars = new PBEKeySpec(SEKRIT);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("");
            SecretKey key = keyFactory.generateSecret(vars);
            Cipher pbeCipher = Cipher.getInstance("");
            // The salt and the iteration count must match the values in decrypt exactly.
            pbeCipher.init(1, key, new PBEParameterSpec(Settings.Secure.getString(this.mContext.getContentResolver(), "android_id").getBytes(StandardCharsets.UTF_8), 20));
            return new String(Base64.encode(pbeCipher.doFinal(data), 2), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reverses encrypt: it decodes Base64 with DEFAULT flags, which also accepts the NO_WRAP
     * output, then initialises the cipher in mode 2 (Cipher.DECRYPT_MODE) with the same key, salt
     * and count. A changed android_id, key or algorithm, or altered stored text, makes doFinal
     * throw, which is rethrown as RuntimeException.
     */
    protected String decrypt(String encrypted) {
        try {
            byte[] data = (encrypted != null) ? Base64.decode(encrypted, Base64.DEFAULT) : new byte[0];
            PBEKeySpec vars = new PBEKeySpec(SEKRIT);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("");
            SecretKey key = keyFactory.generateSecret(vars);
            Cipher pbeCipher = Cipher.getInstance("");
            pbeCipher.init(2, key, new PBEParameterSpec(Settings.Secure.getString(this.mContext.getContentResolver(), "android_id").getBytes(StandardCharsets.UTF_8), 20));
            return new String(pbeCipher.doFinal(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


    private Context mContext = null;
    private SharedPreferences mSharedPreferences = null;
    private SharedPreferences.Editor mEditor = null;

    /**
     * Builds the editor once; every setter reuses it, so all writes go through this single editor.
     */
    private DataStorage(Context context) {
        mContext = context;
        mSharedPreferences = mContext.getSharedPreferences(SETTINGS_PREF, Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
    }

    /**
     * The Context from the first call is kept for the life of the process. For example, a first
     * call with context A and a later call with context B both return the instance holding A.
     */
    public static synchronized DataStorage getInstance(Context context) {
        if (instance == null) {
            instance = new DataStorage(context);
        }
        return instance;
    }

    public void setPort(String port) {
        // The port is stored as plain text; commit writes synchronously, and its boolean result is
        // not checked.
        mEditor.putString("port", port).commit();
    }

    public String getPort() {
        return mSharedPreferences.getString("port", "");
    }

    public void clearAllData() {
        // Removes every key in the file, encrypted and plain alike.
        mEditor.clear().commit();
    }

    public void setClientSecret(String clientSecret) {
        mEditor.putString("clientSecret", this.encrypt(clientSecret)).commit();
    }

    /**
     * A missing key yields the default "", which is returned without reaching the cipher; only
     * non-empty stored text is decrypted.
     */
    public String getClientSecret() {
        String clientSecret = mSharedPreferences.getString("clientSecret", "");
        if (clientSecret != null && clientSecret.length() != 0){
            return this.decrypt(clientSecret);
        }
        else {
            return clientSecret;
        }
    }

    public void setAccessToken(String accessToken) {
        mEditor.putString("accessToken", this.encrypt(accessToken)).commit();
    }

    public String getAccessToken() {
        String accessToken = mSharedPreferences.getString("accessToken", "");
        if (accessToken != null && accessToken.length() != 0){
            return this.decrypt(accessToken);
        }
        else {
            return accessToken;
        }
    }

    public void setRefreshToken(String refreshToken) {
        mEditor.putString("refreshToken", this.encrypt(refreshToken)).commit();
    }

    public String getRefreshToken() {
        String refreshToken = mSharedPreferences.getString("refreshToken", "");
        if (refreshToken != null && refreshToken.length() != 0){
            return this.decrypt(refreshToken);
        }
        else {
            return refreshToken;
        }
    }

    public void setClientID(String id) {
        mEditor.putString("clientId", this.encrypt(id)).commit();
    }

    public String getClientID() {
        String clientID = mSharedPreferences.getString("clientId", "");
        if (clientID != null && clientID.length() != 0){
            return this.decrypt(clientID);
        }
        else {
            return clientID;
        }
    }

    public void setTenantID(String id) {
        mEditor.putString("tenantId", this.encrypt(id)).commit();
    }

    public String getTenantID() {
        String tenantId = mSharedPreferences.getString("tenantId", "");
        if (tenantId != null && tenantId.length() != 0){
            return this.decrypt(tenantId);
        }
        else {
            return tenantId;
        }
    }

    public void setEnvironmentVariable(String variable) {
        mEditor.putString("environmentVariable", this.encrypt(variable)).commit();
    }

    public String getEnvironmentVariable() {
        String variable = mSharedPreferences.getString("environmentVariable", "");
        if (variable != null && variable.length() != 0){
            return this.decrypt(variable);
        }
        else {
            return variable;
        }
    }

    public void setAuthUrl(String authUrl) {
        mEditor.putString("authUrl", this.encrypt(authUrl)).commit();
    }

    public String getAuthUrl() {
        String authUrl = mSharedPreferences.getString("authUrl", "");
        if (authUrl != null && authUrl.length() != 0){
            return this.decrypt(authUrl);
        }
        else {
            return authUrl;
        }
    }

    public void setIonHostUrl(String ionHostUrl) {
        mEditor.putString("ionHostUrl", this.encrypt(ionHostUrl)).commit();
    }

    public String getIonHostUrl() {
        String ionHostUrl = mSharedPreferences.getString("ionHostUrl", "");
        if (ionHostUrl != null && ionHostUrl.length() != 0){
            return this.decrypt(ionHostUrl);
        }
        else {
            return ionHostUrl;
        }
    }

    public void setRedirectUrl(String redirectUrl) {
        mEditor.putString("redirectUrl", this.encrypt(redirectUrl)).commit();
    }

    public String getRedirectUrl() {
        String redirectUrl = mSharedPreferences.getString("redirectUrl", "");
        if (redirectUrl != null && redirectUrl.length() != 0){
            return this.decrypt(redirectUrl);
        }
        else {
            return redirectUrl;
        }
    }

    /**
     * Writes under the key gsonArray, which is a different key from certificate_json_arry used by
     * the certificate methods.
     */
    public void setGsonArray(String gsonArray) {
        mEditor.putString("gsonArray", this.encrypt(gsonArray)).commit();
    }

    public String getJSONArrayCertificates( ) {
        // The key spelling must match setJSONArrayCertificates exactly; the decrypted result is
        // JSON text that callers must parse themselves.
        String CertificateJSON_Array = mSharedPreferences.getString("certificate_json_arry", "");
        if (CertificateJSON_Array != null && CertificateJSON_Array.length() != 0){
            return this.decrypt(CertificateJSON_Array);
        }
        else {
            return CertificateJSON_Array;
        }
    }

    public void setJSONArrayCertificates(JSONArray jsonArrayCertificates ) {
        // The array is serialised with toString before encrypting; a null argument throws here
        // before anything is written.
        String CertificateJSON_Array = jsonArrayCertificates.toString();
        mEditor.putString("certificate_json_arry", this.encrypt(CertificateJSON_Array)).commit();
    }

    public void setAuthorizationToken(String token) {
        mEditor.putString("authorizationToken", this.encrypt(token)).commit();
    }

    public String getAuthorizationToken() {
        String authToken = mSharedPreferences.getString("authorizationToken", "");
        if (authToken != null && authToken.length() != 0){
            return this.decrypt(authToken);
        }
        else {
            return authToken;
        }
    }

    public void setRevokeToken(String revokeToken) {
        mEditor.putString("revokeToken", this.encrypt(revokeToken)).commit();
    }

    public String getRevokeToken() {
        String revokeToken = mSharedPreferences.getString("revokeToken", "");
        if (revokeToken != null && revokeToken.length() != 0){
            return this.decrypt(revokeToken);
        }
        else {
            return revokeToken;
        }
    }

    public void setAsToken(String asToken) {
        mEditor.putString("asToken", this.encrypt(asToken)).commit();
    }

    public String getAsToken() {
        String asToken = mSharedPreferences.getString("asToken", "");
        if (asToken != null && asToken.length() != 0){
            return this.decrypt(asToken);
        }
        else {
            return asToken;
        }
    }


    public void setPrivateModeAuthentication(boolean privateMode) {
        // Stored unencrypted; getPrivateModeAuthentication returns false until this is first set.
        mEditor.putBoolean("privateMode", privateMode).commit();
    }

    public boolean getPrivateModeAuthentication() {
        return mSharedPreferences.getBoolean("privateMode", false);
    }


    public void setAuthorizedAppVersion(String appVersion) {
        mEditor.putString("version", appVersion).commit();
    }

    public String getAuthorizedAppVersion() {
        // Unlike the other getters, this one defaults to "1.0" when no version has been stored,
        // and the value is kept as plain text.
        return mSharedPreferences.getString("version", "1.0");
    }

    public void setScopes(String scopes) {
        // Stored encrypted; getScopes returns "" until a value is set.
        mEditor.putString("scopes", this.encrypt(scopes)).commit();
    }

    public String getScopes() {
        String scopes = mSharedPreferences.getString("scopes", "");
        if (scopes != null && scopes.length() != 0){
            return this.decrypt(scopes);
        }
        else {
            return scopes;
        }
    }

}
