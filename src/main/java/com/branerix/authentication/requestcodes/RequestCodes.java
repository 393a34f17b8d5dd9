/*
 * Six distinct integer codes, one to six, naming request kinds: access, refresh and revoke token,
 * OpenID configuration, KID and redirect check.
 */
package com.branerix.authentication.requestcodes;

public class RequestCodes {

    public final static int ACCESS_TOKEN = 1;
    public final static int REFRESH_TOKEN = 2;
    public final static int REVOKE_TOKEN = 3;
    public final static int OPENID_CONFIG = 4;
    public final static int KID = 5;
    public static final int REDIRECT_CHECK = 6;
}
