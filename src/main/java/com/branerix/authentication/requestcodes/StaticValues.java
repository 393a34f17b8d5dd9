/*
 * Path segments for the OAuth 2 authorization, token and token-revocation endpoints, each starting
 * with a slash.
 */
package com.branerix.authentication.requestcodes;

public class StaticValues {
    public final static String OA = "/authorization.oauth2";

    public final static String OT = "/token.oauth2";
    public final static String OR = "/revoke_token.oauth2";
}
