/*
 * Entity names accepted by DbAdapter and DatabaseHelper; SchemaBuilder derives storage from them,
 * for example "Group" gives table "Groups" and column "GroupData".
 */
package com.branerix.idm.database;

public class Entities
{
    public static final String OFFLINE = "Offline";
    public static final String SHORTCUT = "ShortCut";
    public static final String COLLEAGUE = "Colleague";
    public static final String GROUP = "Group";
    public static final String DOC_DATA_TYPES = "DocDataType";
    public static final String USER_PROFILE = "UserProfile";
    public static final String USER_IDM_PROFILE = "UserIdmProfile";
}
