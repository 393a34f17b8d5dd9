/*
 * Holds process-wide mutable string values in public static fields readable and writable from
 * anywhere in the app. All start empty except V, which starts as "1.0".
 */
package com.branerix.authentication;

public class StaticHolders {
    public static String EV = "";
    public static String TI = "";
    public static String CN = "";
    public static String V = "1.0";
    public static String CI = "";
    public static String RU = "";
    public static String OR = "";
    public static String CS = "";
    public static String AU = "";
    public static String OA = "";
    public static String REFRESH_TOKEN = "";
    public static String IU = "";
    public static String OT = "";
    public static String QRCODEINFO = "";
}
