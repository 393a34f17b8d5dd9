package com.branerix.idm.helpers;

/**
 * RequestCode.java class is for defining the unique integer for each and every request made --> this is
 * used for identification of the request made.
 */

public class RequestCode {
    //ACCESS TOKEN REQUEST
    public static final int ACCESS_TOKEN_REQUEST_CODE = 1001;

    //ION API REQUEST
    public static final int ION_API_REQUEST_CODE = 1002;
    /**
     * Codes must stay unique, because callbacks such as the upload service switch on them to tell
     * requests apart.
     */
    public static final int REFRESH_ACCESS_TOKEN_REQUEST_CODE = 1003;

    //M3 REQUEST
    public static final int M3_API_VIA_ION_API_REQUEST_CODE = 1004;

    //BLOCK REQUEST
    public static final int BLOCK_REQUEST_CODE = 1005;

    //USER_DETAILS RESPONSE
    public static final int USER_DETAILS_RESPONSE_CODE = 1006;

    //LOGIN RESPONSE
    public static final int LOGIN_RESPONSE_CODE = 1007;

    //DATA MODEL ENTITIES RESPONSE
    public static final int DATA_MODEL_ENTITIES_RESPONSE_CODE = 1008;

    //GET DOCUMENTS RESPONSE
    public static final int GET_DOCUMENTS_RESPONSE_CODE = 1009;

    //ADMIN USERS RESPONSE
    public static final int ADMIN_USERS_RESPONSE_CODE = 1010;

    //Document Delete
    public static final int DOCUMENT_DELETE = 1011;

    //Document Checkout
    public static final int CHECKOUT_DOCUMENT = 1012;

    //Document Checkin
    public static final int CHECKIN_DOCUMENT = 1013;

    /**
     * 1014 to 1017 cover thumbnail, open, update and create; CREATE_DOCUMENT is the tag the upload
     * service checks in its response callback.
     */
    public static final int THUMBNAIL_IMAGE = 1014;
    public static final int OPEN_FILE = 1015;
    public static final int UPDATE_DOCUMENT = 1016;
    public static final int CREATE_DOCUMENT = 1017;

    //DOC DETAILS RESPONSE
    public static final int DOC_DETAILS = 1018;

    //Search Documents Response
    public static final int SEARCH_DOCUMENTS_RESPONSE_CODE = 1019;

    //Doc History Versions Response
    public static final int DOC_HISTORY_VERSIONS = 1020;

    //Attestation Response
    public static final int ATTESTATION_API = 1021;

    /**
     * The sequence jumps from 1022 to 1025 and then to 1050; new codes must avoid every value
     * already used.
     */
    public static final int ORDERED_ATTRIBUTES_LIST = 1022;

    //USER PROFILE DETAILS RESPONSE
    public static final int USER_PROFILE_DETAILS_RESPONSE_CODE = 1025;
    //MAINTENANCE MODE RESPONSE
    public static final int APP_UNDER_MAINTENANCE_API = 1050;
}
