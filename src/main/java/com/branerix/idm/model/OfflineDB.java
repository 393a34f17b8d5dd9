/*
 * Holds the first and last name, a user GUID and a tenant of one stored offline entry, plus the
 * string set through setEv. It does no logic or validation.
 */
package com.branerix.idm.model;

/**
 * One user's offline document store, as the offline screen lists them (an entry of the offline DB list in the IDM preferences).
 */
public class OfflineDB {
    private String firstName;
    private String lastName;
    /**
     * Nothing here enforces a format or uniqueness on userGUID. Two entries with the same GUID are
     * kept as two separate objects.
     */
    private String userGUID;
    private String tenant;
    private String ev;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getUserGUID() {
        return userGUID;
    }

    public void setUserGUID(String userGUID) {
        this.userGUID = userGUID;
    }

    public String getTenant() {
        return tenant;
    }

    public void setTenant(String tenant) {
        this.tenant = tenant;
    }

    public void setEv(String ev) {
        this.ev = ev;
    }
}
