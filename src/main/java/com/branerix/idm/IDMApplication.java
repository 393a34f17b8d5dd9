/*
 * Holds process-wide state for the document module and the helpers that act on it. The object is
 * set in onMAMCreate when it is the application, or built by attach when another application hosts
 * the module, and callers reach it through getInstance; its many public static fields are shared
 * across screens as global flags and caches. Per-user SQLite adapters are opened from file names
 * of the form "<user GUID>_<environment>.db", and the delete helpers remove those databases,
 * internal files, external downloads and offline-preference entries. Network clients take their
 * hosts from whichever stored server profile is marked checked.
 */
package com.branerix.idm;

import android.content.Context;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.target.ViewTarget;
import com.branerix.idm.activities.MainIDMActivity;
import com.branerix.idm.communication.MobileClient;
import com.branerix.idm.database.DatabaseHelper;
import com.branerix.idm.database.DbAdapter;
import com.branerix.idm.helpers.OfflineActions;
import com.branerix.idm.helpers.SharedPrefIDMManager;
import com.branerix.idm.login.ServerSettingsModel;
import com.branerix.idm.model.Document;
import com.branerix.idm.model.DropDownModel;
import com.branerix.idm.utils.Utils;
import com.microsoft.intune.mam.client.app.MAMApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IDMApplication extends MAMApplication {

    /**
     * Set either by onMAMCreate or by attach, so it is null until one of them has run and
     * getInstance returns that null before then.
     */
    public static IDMApplication instance;

    public boolean isOnlyIDMRole407 = false;
    String code = "";
    private boolean addServerProfiles = true;
    private MainIDMActivity mainActivity;
    private DbAdapter dbAdapter;
    /**
     * Static, so this list and every other static field below belongs to the process, not to one
     * instance, and survives attach replacing the instance.
     */
    public static ArrayList<GlideUrl> loadedURL = new ArrayList<>();
    public static String shortcutNameWhenSignOut;
    public static ArrayList<DropDownModel> accessControlList;
    public static ArrayList<Document> documentArrayList;
    public static boolean isMDSOwnersAvailable = false;
    public static boolean isAccessTokenApiCalled = false;
    public static String webShortCutPointToNavigate = null;
    public static String webShortCutPointToStoreData = null;
    public static String webShortCutPointToURL = null;
    /**
     * Flags read and written by other classes; nothing in this class resets them.
     */
    public static boolean isNonsecure = false, isExpired = false, isInValid = false, isNotTrusted = false, isHostMisMatch = false;
    /**
     * Compared by other screens: 0 lets a finished upload refresh the main list directly, and 4
     * makes the details screen pass a user GUID on to its fragment.
     */
    public static int currentFragment = 0;
    public static Uri receivedURI = null;
    public static boolean isFromHelpPage = false, isApplicationRelaunched, isWelcomePageLoaded;
    public static String CreatedDocumentID = null, opendDocVersion = null, singleImageStream = null;
    public static boolean screenRefresh = false;
    public static ArrayList<String> selDocPids = new ArrayList<>();
    public static ArrayList<Document> exportPDFSelectedDocs = new ArrayList<>();
    public static int refreshDocPosition = -1;
    public static int navigationPosition = 0;
    public static boolean navigateToDocDetails = true;

    public static String schemeHost;
    public static String schemePID;

    /**
     * Each call asks the shared-preferences singleton for its instance; no reference is kept here.
     */
    public SharedPrefIDMManager getSharedPrefManagerInstance() {
        return SharedPrefIDMManager.Companion.getInstance(getApplicationContext());
    }

    boolean isShowCurrenUser = false;

    /**
     * Lazily read from the start page preference on first use, then cached in the static field
     * until setShortcutNameWhenSignOut replaces it.
     */
    public String getShortcutNameWhenSignOut() {
        if (shortcutNameWhenSignOut == null) {
            shortcutNameWhenSignOut = getSharedPrefManagerInstance().getStartPage();

        }
        return shortcutNameWhenSignOut;
    }

    @Override
    public void onMAMCreate() {
        super.onMAMCreate();
        // Makes Glide store its request on views under this id rather than the default view tag,
        // so views can keep their own setTag values.
        ViewTarget.setTagId(R.id.glide_tag);

        // Standalone, the static instance is this application; inside the Go app attach() sets it.
        instance = this;

        // One receiver handles both the system connectivity change and the app's own broadcast, so
        // offline handling can be triggered manually as well as by network changes.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION); //For Wifi / mobile data change
        intentFilter.addAction("com.branerix.idm.CONNECTIVITY_CHANGE");
        OfflineActions mercuryOfflineActions = new OfflineActions();
        // From Android 13 a receiver registered at runtime must declare whether it is exported; it
        // is not exported here, so only the system connectivity broadcast and the app's own
        // "com.branerix.idm.CONNECTIVITY_CHANGE" reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mercuryOfflineActions, intentFilter, RECEIVER_NOT_EXPORTED);
        } else
            registerReceiver(mercuryOfflineActions, intentFilter);

        // Replaces the VM policy with one built with no detections enabled, so no VM StrictMode
        // checks are applied.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        // Runs on a background thread, so app start does not wait for the file scan.
        cleanFileCache();
    }

    public static IDMApplication getInstance() {
        return instance;
    }

    /**
     * Inside the Go app GoApplication is the one Application and this class is not created by the system: IDM's
     * instance is then one wrapped around the app's context, made on the first IDM entry (InforIDM.initIDMApp or
     * an IDM screen). Standalone, onMAMCreate has set it already, to the application itself.
     */
    public static synchronized void attach(Context context) {
        // A new wrapper is built only when none exists or the caller belongs to a different
        // application context; repeated calls from screens of the same app keep the existing
        // instance.
        if (instance == null || instance.getApplicationContext() != context.getApplicationContext()) {
            IDMApplication application = new IDMApplication();
            // Binding the base context lets the wrapper answer getApplicationContext, getFilesDir
            // and the other Context calls that the rest of this class relies on, even though the
            // system never created it.
            application.attachBaseContext(context.getApplicationContext());
            instance = application;
        }
    }

    /**
     * With no profile checked, both hosts stay null and the client is built with nulls. Otherwise,
     * for an ion host "h/" and tenant "T" the data host becomes "h/T/IDM/api/", and for "h" the
     * missing slash is added, giving the same result.
     */
    public MobileClient getMobileClient() {

        String SocialHost = null;
        String DataHost = null;
        ServerSettingsModel model = getCurrentSettingsModel();
        if (model != null) {
            if (model.getIonHostUrl().endsWith("/")) {
                SocialHost = model.getIonHostUrl() + model.getTenantId() + "/Mingle/SocialService.Svc";
                DataHost = model.getIonHostUrl() + model.getTenantId() + "/IDM/api/";
            } else {
                SocialHost = model.getIonHostUrl() + "/" + model.getTenantId() + "/Mingle/SocialService.Svc";
                DataHost = model.getIonHostUrl() + "/" + model.getTenantId() + "/IDM/api/";
            }
        }
        return new MobileClient(getApplicationContext(), SocialHost, DataHost);
    }

    /**
     * Builds a fresh helper and adapter on each call and replaces the cached field. Without login
     * data it skips that and returns whatever adapter an earlier call left, which may be null.
     */
    public DbAdapter getDbAdapter() {
        if (getSharedPrefManagerInstance().getLoginData() != null) {
            try {
                dbAdapter = new DbAdapter(
                        new DatabaseHelper(getApplicationContext(),
                                getSharedPrefManagerInstance().getUserGuidIonApi() + "_" + Utils.getSettings(getApplicationContext()).getEnvironmentVar() + ".db") {
                            // An upgrade only runs onCreate again on the existing database; no
                            // data migration is done here.
                            @Override
                            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                                onCreate(db);
                            }
                        });
                // Opened here so callers receive a ready adapter; an exception from construction
                // or open is only printed, and the field keeps its previous or partly built value.
                if (!dbAdapter.isDatabaseOpened())
                    dbAdapter.open();
            } catch (Exception f) {
                f.printStackTrace();
            }
        }
        return dbAdapter;
    }

    /**
     * Same as getDbAdapter but for a given user GUID, with no check for login data.
     */
    public DbAdapter getDbAdapter(String UserGuid) {
        try {
            dbAdapter = new DbAdapter(
                    new DatabaseHelper(getApplicationContext(),
                            UserGuid + "_" + Utils.getSettings(getApplicationContext()).getEnvironmentVar() + ".db") {
                        @Override
                        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                            onCreate(db);
                        }
                    });
            if (!dbAdapter.isDatabaseOpened())
                dbAdapter.open();
        } catch (Exception f) {
            f.printStackTrace();
        }
        return dbAdapter;
    }

    /**
     * Takes the complete database file name, as stored in offline data, instead of building it
     * from a GUID and environment.
     */
    public DbAdapter getDbAdapterUsingDBName(String DBName) {
        try {
            dbAdapter = new DbAdapter(
                    new DatabaseHelper(getApplicationContext(), DBName) {
                        @Override
                        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                            onCreate(db);
                        }
                    });
            if (!dbAdapter.isDatabaseOpened())
                dbAdapter.open();
        } catch (Exception f) {
            f.printStackTrace();
        }
        return dbAdapter;
    }

    /**
     * Opens a database named only "<GUID>.db", without an environment; such names contain no
     * underscore, which deleteDB removes for any environment.
     */
    public DbAdapter getOldDbAdapter(String mUserGUID) {
        try {
            dbAdapter = new DbAdapter(
                    new DatabaseHelper(getApplicationContext(), mUserGUID + ".db") {
                        @Override
                        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                            onCreate(db);
                        }
                    });
            if (!dbAdapter.isDatabaseOpened())
                dbAdapter.open();
        } catch (Exception f) {
            f.printStackTrace();
        }
        return dbAdapter;
    }

    /**
     * Deletes plain files in internal storage whose last change is more than seven days old;
     * subdirectories are left alone.
     */
    private void cleanFileCache() {
        new Thread() {
            @Override
            public void run() {
                // 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, despite the variable name; the product
                // still fits in an int before widening to long.
                long minutes = 7 * 24 * 60 * 60 * 1000; //when days = 7, delete cache more than 7 days
                final long diff = System.currentTimeMillis();
                // A file changed eight days ago has an age of about 691,200,000 ms, which exceeds
                // the limit, so it is deleted.
                for (final File f : getFilesDir().listFiles()) {
                    if (f.isFile() && diff - f.lastModified() > minutes)
                        f.delete();

                }
            }
        }.start();
    }

    /**
     * Takes a database file name: its offline table is emptied, then all internal files and the
     * external downloads of the user whose GUID is the part before the first underscore are
     * removed.
     */
    public void deleteOfflineData(String env) {
        deleteOfflineDataInDB(env);
        deleteLocalFiles();
        // For "abc_PRD.db" the GUID used is "abc", so every download whose name contains "abc" is
        // deleted.
        deleteDownloadedFiles(env.split("_")[0]);
    }

    /**
     * Wider than deleteOfflineData: it deletes the database files themselves for the given
     * environment, not only the offline table, and also clears opt-in data for that environment.
     */
    public void clearDataOfSelectedEV(String env) {
        deleteLocalFiles();
        deleteDB(env);
        getSharedPrefManagerInstance().deleteOptInData(env);
    }

    /**
     * Scans every file in the databases folder, so it affects all users who have a database for
     * this environment.
     */
    private void deleteDB(String ev) {
        //Delete DB
        String filePath = getFilesDir().getPath();
        // The databases folder is found as a sibling of the files folder, for example ".../files"
        // becomes ".../databases".
        int pos = filePath.lastIndexOf("/");
        filePath = filePath.substring(0, pos) + "/databases";
        if (new File(filePath).listFiles() != null) {
            for (File file : Objects.requireNonNull(new File(filePath).listFiles())) {
                // A database file named "<user GUID>_<ev>.db" (with any journal suffix) is
                // deleted, along with that user's downloads and offline preference entries.
                if (file.getName().startsWith(file.getName().split("_")[0] + "_" + ev + ".db")) {
                    deleteDownloadedFiles(file.getName().split("_")[0]);
                    deleteOfflineDBPrefForUser(file.getName().split("_")[0], ev);
                    file.delete();
                } else if (!file.getName().contains("_")) {
                    file.delete();
                }
            }
        }

    }

    /**
     * Replaces the cached adapter with one for the given name and closes it afterwards, so later
     * users of the field must reopen or re-fetch it.
     */
    private void deleteOfflineDataInDB(String mDBName) {
        dbAdapter = getDbAdapterUsingDBName(mDBName);
        dbAdapter.deleteAll("Offline");
        dbAdapter.close();
    }

    /**
     * Rewrites the stored offline database list without the entries for this user and environment;
     * the JSON is expected to hold an array under "DB".
     */
    private void deleteOfflineDBPrefForUser(String mUserGUID,String Env){
        JSONObject offlineObject = null;
        String strOfflineDbString=getSharedPrefManagerInstance().getOfflineDbName();
        if (strOfflineDbString != null) {
            JSONArray offlineDBArr, mDBArr = new JSONArray();
            try {
                offlineObject=new JSONObject(strOfflineDbString);
                offlineDBArr = offlineObject.optJSONArray("DB");
                // Only entries with an "ev" key are copied forward, so entries without one are
                // dropped from the saved list.
                for (int i = 0; i < offlineDBArr.length(); i++) {
                    if (offlineDBArr.optJSONObject(i).has("ev")) {
                        if (offlineDBArr.optJSONObject(i).optString("UserGUID").equals(mUserGUID)) {
                            // For user "abc" and env "PRD", the entry {UserGUID abc, ev PRD} is
                            // dropped, {abc, TST} is kept, and entries of other users are kept
                            // unchanged.
                            if (getApplicationContext() != null && !offlineDBArr.optJSONObject(i).optString("ev").equals(Env)) {
                                mDBArr.put(offlineDBArr.optJSONObject(i));
                            }
                        } else
                            mDBArr.put(offlineDBArr.optJSONObject(i));
                    }
                }

                // The filtered array replaces the old one and is saved back only if no
                // JSONException occurred; on an exception the stored value is left as it was.
                offlineObject.put("DB", mDBArr);
                getSharedPrefManagerInstance().saveOfflineDBData(offlineObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Looks in the hidden ".IDM" folder at the root of external storage; a missing or unreadable
     * folder gives a null listing and nothing is deleted.
     */
    private void deleteDownloadedFiles(String mUserGUID) {
        File directory = new File(Environment.getExternalStorageDirectory() + "/.IDM/");


        if (directory.listFiles() != null) {
            for (File file : directory.listFiles()) {
                // Matching is by substring, so any file whose name contains the GUID anywhere is
                // removed.
                if (file.isFile() && file.getName().contains(mUserGUID)) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Deletes only top-level files in internal storage, whatever their age; subdirectories and
     * their contents stay.
     */
    private void deleteLocalFiles() {
        //Delete local files
        if (getFilesDir() != null) {
            if (getFilesDir().listFiles() != null) {
                for (File file : getFilesDir().listFiles()) {
                    if (file.isFile()) {
                        file.delete();
                    }
                }
            }
        }
    }

    /**
     * Checks the given context's database path, which may differ from this instance's if the
     * contexts belong to different apps.
     */
    public boolean doesDatabaseExist(Context context, String dbName) {
        File dbFile = context.getDatabasePath(dbName);
        return dbFile.exists();
    }


    /**
     * Returns the first profile marked checked, or null when there is no list or none is checked.
     */
    public ServerSettingsModel getCurrentSettingsModel() {
        ArrayList<ServerSettingsModel> serverSettings = getSharedPrefManagerInstance().getServerSettingsArray();

        if (serverSettings != null) {
            for (int i = 0; i < serverSettings.size(); i++) {
                ServerSettingsModel ssModel = serverSettings.get(i);
                if (ssModel.isChecked()) {
                    return ssModel;
                }
            }
        }
        return null;
    }
    /**
     * Static accessors over the shared refresh flag, which the upload observer sets after a
     * finished upload.
     */
    public static boolean getScreenRefresh() {
        return screenRefresh;
    }

    public static void setScreenRefresh(boolean screenRefresh) {
        IDMApplication.screenRefresh = screenRefresh;
    }

    public static void setShortcutNameWhenSignOut(String strName) {
        shortcutNameWhenSignOut = strName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean getCustomServersList() {
        return addServerProfiles;
    }

    public void setCustomServersList(boolean value) {
        this.addServerProfiles = value;
    }

    public MainIDMActivity getMainActivityInstance() {
        return mainActivity;
    }

    public void setMainActivityInstance(MainIDMActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public boolean getShowCurrentUser() {
        return isShowCurrenUser;
    }

    public void setShowCurrentUser(boolean val) {
        this.isShowCurrenUser = val;
    }
}
