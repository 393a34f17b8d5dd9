/*
 * Gathers string constants shared across the app: names for logged user activities, filter,
 * sorting and start-page choices, page types and their keys, uppercase field labels, navigation
 * URIs, numeric data-type codes, and the operator strings used to build conditions. All values are
 * compared as strings, and several groups reuse identical text, so a value alone does not tell
 * which group it came from. The class has no methods; four label fields are non-final and unset
 * here.
 */
package com.branerix.idm.model;

public class IDMDataTypes {

    /**
     * Activity names mix two styles, lower_snake identifiers such as document_uploads and spaced
     * titles such as Share Document; code that matches them must use the exact text.
     */
    public static final String USER_PAGE_ACTIVITY = "user_page_activity";
    public static final String USER_FILE_UPLOADS = "document_uploads";
    public static final String USER_START_PAGE_CHANGE = "User Start Page Setting";
    public static final String USER_DOC_FILTER = "documents_filter";
    /**
     * USER_DOC_CHECKIN and USER_DOC_CHECKINS differ in their whole text, not only in the trailing
     * S, so swapping them changes the value sent or matched.
     */
    public static final String USER_DOC_CHECKIN = "Document Check In";
    public static final String USER_DOC_DOWNLOADS = "document_downloads";
    public static final String USER_DOC_SORTING = "documents_sorting";
    public static final String USER_DOC_SEARCH = "documents_searches";
    public static final String USER_DOC_CHECKINS = "document_check_ins";
    public static final String USER_DOC_CHECKOUTS = "document_check_outs";
    public static final String USER_CREATED_SHORTCUTS = "created_shortcuts";
    public static final String USER_OPENED_DOCS = "opened_documents";
    public static final String USER_DELETED_DOCS = "deleted_documents";
    public static final String ADD_SHORTCUT = "Add Shortcut";
    public static final String USER_UPDATED_SHORTCUTS = "updated_shortcuts";
    public static final String SHARE_DOC = "Share Document";

    public static final String FILTER_TYPE_RECENT_DOCS = "recent_documents";
    public static final String FILTER_TYPE_CHECKEDOUT_BY = "checked_out_by_me";
    public static final String FILTER_TYPE_CREATED_BY = "created_by_me";
    public static final String FILTER_TYPE_SHORTCUT = "user_defined_shortcut";

    public static final String SORTING_BY_CREATED = "created";
    public static final String SORTING_BY_EDITED = "edited";

    public static final String START_PAGE_DEFAULT = "Default";
    public static final String START_PAGE_CUSTOM = "Custom";

    public static final String SORTING_BY_ATOZ = "a_z";
    public static final String SORTING_BY_ZTOA = "z_a";

    public static final String PAGE_TYPE_DOCS = "Documents";
    public static final String PAGE_TYPE_DOC_DETAILS = "Document Details";
    public static final String PAGE_TYPE_OFFLINE_DOCS = "Offline Documents";
    public static final String PAGE_TYPE_SEARCH = "Search";
    public static final String PAGE_TYPE_SHORTCUTS = "Shortcuts";
    public static final String PAGE_TYPE_USER_SETTINGS = "User Settings";

    public static final String SORTING_BY = "sort_by";
    public static final String FILTER_TYPE = "filter_by";
    public static final String PAGE_TYPE = "page_type";

    public static final String EDIT_DOCUMENT = "Edit Document";
    public static final String EXPORT_TO_PDF = "Document Export To PDF";
    public static final String STITCH_DOCS = "Stitch Documents";
    public static final String START_PAGE_SETTING = "Start Page";

    /**
     * Final uppercase label strings whose text differs from their Java names, for example
     * lbl_Filename holds RESOURCENAME.
     */
    public final static String lbl_Id = "ITEMID";
    public final static String lbl_createdby = "CREATEUSERID";
    public final static String lbl_created_date = "CREATETS";
    public final static String lbl_Filename = "RESOURCENAME";
    public final static String lbl_modified_by = "LASTCHANGEDUSERID";
    public final static String lbl_checkedout_date = "CHECKEDOUTTS";

    public final static String lbl_history_modified_date = "LASTCHANGEDTS";
    public final static String dropdown_checkedout_by = "CHECKEDOUTUSERID";

    /**
     * Non-final and never assigned here, so each is null until other code sets it, and any code
     * may change it at any time.
     */
    public static String lbl_Internal_ID;
    public static String lbl_Title;
    public static String lbl_size;
    public static String lbl_status;

    /**
     * All six navigation strings share the same scheme prefix and differ only in the path after
     * the double slash.
     */
    public static final String IDM_SHORTCUT_NAVIGATION = "com.branerix.idm://shortcut";
    public static final String IDM_OFFLINE_NAVIGATION = "com.branerix.idm://offline";
    public static final String IDM_RECENT_NAVIGATION = "com.branerix.idm://recent";
    public static final String IDM_SERACH_NAVIGATION = "com.branerix.idm://search";
    public static final String IDM_USERPROFILE_NAVIGATION = "com.branerix.idm://userprofile";
    public static final String IDM_DOC_PREVIEW = "com.branerix.idm://doc_preview";

    /**
     * Data-type codes are decimal strings, not ints, so they must be compared with equals; the
     * numbering skips values, for example from 11 to 18 and from 30 to 50.
     */
    public static final String IDMDataTypeString = "1";
    public static final String IDMDataTypeStringeger = "2";
    public static final String IDMDataTypeShort = "3";
    public static final String IDMDataTypeLong = "4";
    public static final String IDMDataTypeDateAndtime = "5";
    public static final String IDMDataTypeDecimal = "6";
    public static final String IDMDataTypeDate = "7";
    public static final String IDMDataTypeTime = "8";
    public static final String IDMDataTypeDatetime = "9";
    public static final String IDMDataTypeDouble = "10";
    public static final String IDMDataTypeGroup = "11";
    public static final String IDMDataTypeDuration = "18";
    public static final String IDMDataTypeView = "19";
    public static final String IDMDataTypeBoolean = "20";
    public static final String IDMDataTypeURL = "21";
    public static final String IDMDataTypePhone = "30";
    public static final String IDMDataTypeFinishBtn = "50";
    public static final String IDMDataTypeCombo = "100";
    public static final String IDMDataTypeUser = "101";
    public static final String IDMDataTypeEmail = "200";

    //Operations
    public static final String normal_operation_equal = "=";
    public static final String normal_operation_not_equal = "!=";
    public static final String normal_operation_greater_than_or_equal = ">=";
    public static final String normal_operation_less_than_or_equal = "<=";
    public static final String normal_operation_greater_than = ">";
    public static final String normal_operation_less_than = "<";
    /**
     * These four operator strings contain spaces; IS NULL and IS NOT NULL reappear unchanged in
     * the date and boolean groups.
     */
    public static final String normal_operation_no_value = "IS NULL";
    public static final String normal_operation_has_value = "IS NOT NULL";
    public static final String normal_operation_like = "LIKE";
    public static final String normal_operation_not_like = "NOT LIKE";

    /**
     * Each date operation holds the same text as the normal operation of matching meaning, for
     * example date_operation_after and normal_operation_greater_than are both >, so a switch over
     * these values cannot list both constants as separate case labels.
     */
    public static final String date_operation_after = ">";
    public static final String date_operation_after_or_equal = ">=";
    public static final String date_operation_before = "<";
    public static final String date_operation_before_or_equal = "<=";
    public static final String date_operation_equal = "=";
    public static final String date_operation_not_equal = "!=";
    public static final String date_operation_no_value = "IS NULL";
    public static final String date_operation_has_value = "IS NOT NULL";

    public static final String bool_has_value = "IS NOT NULL";
    public static final String bool_no_value = "IS NULL";
    /**
     * The boolean values carry the comparison and its operand together, so = true is one string,
     * unlike the bare operators above.
     */
    public static final String bool_value_true = "= true";
    public static final String bool_value_false = "= false";

    /**
     * More activity names in the spaced-title style.
     */
    public static final String USER_OFFLINE_DELETED_DOCS = "Deleted Offline Documents";

    public static final String DELETE_SHORTCUT = "Delete Shortcut";
    public static final String EDIT_SHORTCUT = "Edit Shortcut";
    public static final String DEFAULT_SHORTCUT = "Default Shortcut";
}
