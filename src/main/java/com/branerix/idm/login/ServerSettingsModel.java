/*
 * Carries one server profile's connection values, endpoints and list-state flags as a plain bean
 * with no logic of its own. Gson writes and reads it by field name through reflection, so the
 * field names are the keys of the saved JSON. Setters and getters take no part in that round trip.
 * The object is Serializable as well, since every field is a String, a String array or a boolean.
 */
package com.branerix.idm.login;

import java.io.Serializable;

/**
 * One ION API server profile of the IDM sign-in (what a .ionapi file, its QR code or the form gives);
 * the list of them is kept as JSON through Gson (SettingsDataStorage).
 */
public class ServerSettingsModel implements Serializable {
    /**
     * Renaming any field below changes its JSON key. A profile list saved earlier would then load
     * with that field left null or false.
     */
    private String tenantId;
    private String environmentVar;
    private String clientId;
    private String clientSecret;
    private String ionHostUrl;
    private String authHostUrl;
    private String redirectUrl;
    private String profileName;
    private String token;
    private String authorization;
    private String revoke;
    /**
     * The array is handed out and taken in by reference, with no copy. A caller that edits the
     * returned array therefore edits this profile.
     */
    private String[] scope;
    private String version;
    /**
     * checked, mdmSetting, manualEntry and selected are false on a new object, and also on a JSON
     * entry that lacks them.
     */
    private boolean checked;
    private boolean mdmSetting;
    private boolean manualEntry;
    private boolean selected;

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getEnvironmentVar() {
        return environmentVar;
    }

    public void setEnvironmentVar(String environmentVar) {
        this.environmentVar = environmentVar;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    public String getIonHostUrl() {
        return ionHostUrl;
    }

    public void setIonHostUrl(String ionHostUrl) {
        this.ionHostUrl = ionHostUrl;
    }

    public String getAuthHostUrl() {
        return authHostUrl;
    }

    public void setAuthHostUrl(String authHostUrl) {
        this.authHostUrl = authHostUrl;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public String getProfileName() {
        return profileName;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAuthorization() {
        return authorization;
    }

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    public String getRevoke() {
        return revoke;
    }

    public void setRevoke(String revoke) {
        this.revoke = revoke;
    }

    public String[] getScope() {
        return scope;
    }

    public void setScope(String[] scope) {
        this.scope = scope;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /** A profile pushed by the device management's app restrictions. */
    public boolean isMdmSetting() {
        // There is no setter, so code outside this class can set the flag only through reflection
        // such as Gson's. A profile built with new stays false.
        return mdmSetting;
    }

    public boolean isManualEntry() {
        return manualEntry;
    }

    public void setManualEntry(boolean manualEntry) {
        this.manualEntry = manualEntry;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
