/*
 * Defines shared key names for single sign-on fields and an enum for whether stored sign-on data
 * was found.
 */
package com.branerix.authentication;

public class SSOData {


    public static final String USERNAME = "username";
    public static final String TENANT = "tenant";
    public static final String USERIMAGE = "userimage";

    public enum SSODataAvailablity {
        SSODataAvailabilityFound,
        SSODataAvailabilityNotFound,
        /**
         * Distinguishes data that exists but belongs to another tenant from data that is absent.
         */
        SSODataAvailabilityFoundWithDifferentTenant
    }
}
