/*
 * Shows the user's documents from the server in a tabbed ViewPager and lets the user filter them,
 * open saved shortcut searches, create documents from the camera, the photo picker or the file
 * pickers, and export or stitch a multi-selection into a PDF. onCreate reads the arguments and the
 * local ShortCut table, picks a filter and sends a Repository request with a numeric task id and
 * this fragment as listener. Every such response comes back to onTaskCompleted, which stores the
 * item array in docList and calls bindData to rebuild the pager adapter. searchQuery and
 * mSelectedMenuItem decide which query runs, and onStart reruns it whenever IDMApplication's
 * screen-refresh flag has been set, which several response handlers do before calling onStart
 * themselves. The selection state in IDMApplication.selDocPids and exportPDFSelectedDocs is
 * static, so it outlives this fragment and is cleared explicitly in onCreate and when the
 * selection bar closes.
 */
package com.branerix.idm.fragments;

import android.Manifest;
import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.branerix.idm.IDMApplication;
import com.branerix.idm.InforIDM;
import com.branerix.idm.R;
import com.branerix.idm.activities.CreateDocumentActivity;
import com.branerix.idm.activities.EditDocumentActivity;
import com.branerix.idm.activities.EditShortcutsActivity;
import com.branerix.idm.activities.IDMCameraActivity;
import com.branerix.idm.activities.ImageReviewActivity;
import com.branerix.idm.activities.MainIDMActivity;
import com.branerix.idm.activities.SearchVariableTypesActivity;
import com.branerix.idm.activities.ShortcutsActivity;
import com.branerix.idm.adapter.DocumentsPagerAdapter;
import com.branerix.idm.database.DbAdapter;
import com.branerix.idm.helpers.Analytics;
import com.branerix.idm.helpers.IDMUploadService;
import com.branerix.idm.helpers.SharedPrefIDMManager;
import com.branerix.idm.helpers.listeners.IFileOpenListener;
import com.branerix.idm.helpers.listeners.OnTaskCompletedListener;
import com.branerix.idm.login.ServerSettingsModel;
import com.branerix.idm.login.SettingsDataStorage;
import com.branerix.idm.model.Condition;
import com.branerix.idm.model.Document;
import com.branerix.idm.repository.EventRepo;
import com.branerix.idm.repository.Repository;
import com.branerix.idm.utils.DatabaseUtil;
import com.branerix.idm.utils.DownloadFileTask;
import com.branerix.idm.utils.ExportToPDF;
import com.branerix.idm.utils.IonApiImportHelper;
import com.branerix.idm.utils.PermissionUtil;
import com.branerix.idm.utils.Utils;
import com.microsoft.intune.mam.client.content.MAMContentResolverManagement;
import com.microsoft.intune.mam.client.content.pm.MAMPackageManagement;
import com.microsoft.intune.mam.client.widget.MAMEditText;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.Dispatchers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import timber.log.Timber;

/**
 * The fragment is its own listener for two kinds of asynchronous work. Repository calls that pass
 * this report back through onTaskCompleted with the task id they were sent with. DownloadFileTask
 * runs report through the request-id overload of onFileDownloadComplete, which drives the offline
 * download chain.
 */
public class RecentDocuments extends Fragment implements OnTaskCompletedListener, IFileOpenListener {
    /**
     * Request codes for the older requestPermissions path. Each value is matched in
     * onRequestPermissionsResult, which decides how to carry on once the user answers.
     */
    private final int IDM_CAMERA_PERMISSION = 1001;
    private final int IDM_CAMERA_VIDEO_PERMISSION = 1002;
    private final int IDM_READ_PERMISSION_DOWNLOAD_DOC = 10031;
    private final int IDM_READ_PERMISSION = 1003;
    private final int IDM_WRITE_PERMISSION = 1004;
    private final int IDM_EXPORT_PDF_WRITE_PERMISSION = 1006;
    private final int IDM_STITCH_DOC_WRITE_PERMISSION = 1007;
    /**
     * Request ids for the offline download chain. onFileDownloadComplete(int, File) uses them to
     * start the next step: thumbnail, then preview, then original, then the details request.
     */
    private final int THUMB_DOWNLOAD = 100;
    private final int PREVIEW_DOWNLOAD = 101;
    private final int ORIGINAL_DOWNLOAD = 102;
    /**
     * FILE_SELECT_CODE is used two ways. Below API 33 it is passed to startActivityForResult. On
     * API 33 and up, activityResultFileLauncher passes it into onActivityResultData. Either way,
     * picker and video-capture results reach the same branch.
     */
    private final int FILE_SELECT_CODE = 1;
    private final boolean isCaptureCameraIntent = false;
    private final boolean isCaptureVideoIntent = false;
    /**
     * Item array from the last list response, read from items.item. It stays null until the first
     * response arrives, and bindData shows the empty label while it is null or empty.
     */
    private JSONArray docList;
    private DocumentsPagerAdapter mDocumentsPagerAdapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private Toolbar mToolbar;
    private Spinner mTitleSpinner;
    private TextView titleTextView;
    private IDMApplication mIdmApplication;
    private SharedPrefIDMManager sharedPrefManager;
    private TextView tvNoDoc;
    /**
     * When non-null, getAllDocuments sends this string as task 1019 and ignores the subquery
     * passed to it. The three fixed filters reset it to null. findAndReplaceConditionTextValue
     * overwrites it with the query built from a shortcut.
     */
    private String searchQuery;
    private ServerSettingsModel mSelectedSettings;
    /**
     * Rows of the local ShortCut table, loaded once in onCreate. Each row carries ShortCutName, a
     * Condition array and SearchText.
     */
    private JSONArray shortcutsJsonArray;
    /**
     * Name of the shortcut to run. findAndReplaceConditionTextValue looks it up by an exact,
     * case-sensitive match on ShortCutName.
     */
    private String mSelectedMenuName;
    /**
     * When non-null, both result handlers scan this file with MediaScannerConnection instead of
     * reading the returned Intent. Every result path resets it to null afterwards.
     */
    private File cameraFile;
    private FloatingActionButton mFloatingActionButton;
    /**
     * Deep-link document pid from the arguments. The code expects a dash in it, because the part
     * after the first dash is the document id. It is set to null once navigation to it has
     * happened.
     */
    String pID = null;
    /**
     * permissionsList and permissionsCount are rebuilt on every callback from permissionsLauncher.
     * They hold the permissions to ask for again and the number refused without a rationale.
     */
    ArrayList<String> permissionsList;
    /**
     * The permissions callback pairs the i-th value of its result map with permissionsStr[i]. The
     * position of each entry here therefore matters to that loop.
     */
    String[] permissionsStr = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO
    };

    int permissionsCount = 0;
    /**
     * False until the first bindData. That first call jumps to page 1; later calls return to
     * selectedTabPosition.
     */
    private boolean methodCalled = false;
    /**
     * 0 means recent, 1 created by me, 2 checked out by me, and any higher value a shortcut.
     * onStart dispatches on these values. The spinner and the filter dialog list "checked out" at
     * position 1 and "created" at 2, so for those two entries the stored value differs from the
     * list position.
     */
    private int mSelectedMenuItem = 0;

    /**
     * Document being checked out. It is set in checkOutDocument and read when the 1012 response
     * offers to open it in the editor.
     */
    private Document mEditDocument = null;

    /**
     * Shortcut name passed in by the caller. In onCreate it picks the matching shortcut, and while
     * it is non-null onCreateOptionsMenu adds neither the save nor the sort menu.
     */
    private String strEditTableName = null;
    private boolean isFromSearch = false;
    private Boolean isFromShortcutSearch = false;
    /**
     * Set by deleteDocument so that the 204 response to task 1011 knows which local copies to
     * remove.
     */
    private Document mCurrentDeleteDocument = null;
    /**
     * These flags record which picker the user chose. The legacy read or write permission grant in
     * onRequestPermissionsResult uses them to open that picker afterwards.
     */
    private boolean isCameraLibraryIntent = false;
    private boolean isVideoLibraryIntent = false;
    private boolean isDocumentsLibraryIntent = false;
    private boolean isMediaLibraryIntent = false;
    /**
     * Set from the maintenance response. While true, deep-link navigation is skipped and
     * onCreateOptionsMenu leaves the menu empty.
     */
    private boolean isUnderMaintenance = false;
    private RelativeLayout preMaintenanceAlertContainer;
    private RelativeLayout underMaintenanceAlertContainer;
    private TextView underMaintenanceDescription;
    private ImageView preMaintenanceClose;
    private AppCompatTextView preMaintenanceAlertTitle;
    /**
     * Non-null while the contextual selection bar is on screen. onDestroyActionMode sets it back
     * to null.
     */
    private ActionMode mActionMode;
    /**
     * Host activity cast in onAttach. It supplies the support action bar and the fragment manager
     * for the bottom sheet.
     */
    private AppCompatActivity mActivity;
    /**
     * Kept when the sort menu is inflated, so the maintenance callback can make action_sort
     * visible again.
     */
    private Menu mFilterMenu = null;

    /**
     * Sends camera results through onActivityResultData with the fixed code 548. That is the same
     * code the legacy startActivityForResult call uses, so both routes reach the same branch.
     * Results other than RESULT_OK are dropped.
     */
    ActivityResultLauncher<Intent> activityResultCameraLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent intent = result.getData();
                    onActivityResultData(548, result.getResultCode(), intent);

                }
            });

    /**
     * Results from the document, media and video pickers, and from system video capture, come back
     * here on API 33 and up. They are handed on as FILE_SELECT_CODE.
     */
    ActivityResultLauncher<Intent> activityResultFileLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent intent = result.getData();
                    onActivityResultData(FILE_SELECT_CODE, result.getResultCode(), intent);

                }
            });

    /**
     * Handles the answer to a multi-permission request. Permissions refused with a rationale are
     * asked for again. Permissions refused without one are counted and, on API 33 and up, lead to
     * the settings alert. If nothing is refused, the options sheet opens. For example, with CAMERA
     * granted and both media permissions permanently refused, permissionsCount ends at 2 and
     * showPermissionAlert runs.
     */
    ActivityResultLauncher<String[]> permissionsLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(),
            result -> {
                ArrayList<Boolean> list = new ArrayList<>(result.values());
                permissionsList = new ArrayList<>();
                permissionsCount = 0;
                for (int i = 0; i < list.size(); i++) {
                    // On API 34 and up, partial media access skips every entry. The retry list
                    // stays empty and the count stays 0, so control falls through to
                    // showFloatingOptions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) == PackageManager.PERMISSION_GRANTED) {
                        continue;
                    }
                    // A rationale means the user refused once but can still be asked, so the
                    // permission is queued for another request.
                    if (shouldShowRequestPermissionRationale(permissionsStr[i])) {
                        permissionsList.add(permissionsStr[i]);
                    } else if (!hasPermission(getActivity(), permissionsStr[i])) {
                        permissionsCount++;
                    }
                }

                // A retry takes precedence over the settings alert, and the alert over opening the
                // options. When the count is positive on API levels below 33, nothing further
                // happens.
                if (permissionsList.size() > 0) {
                    askForPermissions(permissionsList);
                } else if (permissionsCount > 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        showPermissionAlert();
                    }
                } else {
                    showFloatingOptions();
                }
            });
    /**
     * Page picked in the pager. bindData returns to it after rebuilding the adapter, and onStart
     * forces it to 1 when a new document was created.
     */
    private int selectedTabPosition;
    private String shortcutJsonString;
    /**
     * Set after a successful save, so onCreateOptionsMenu stops offering the save action for this
     * search.
     */
    private boolean isShortCutSaved = false;
    /**
     * True when the deep-link pid matched a cached document in onCreate. The 1018 handler then
     * shows the download-completed toast once and clears the flag.
     */
    private boolean documentAvailable = false;
    /**
     * mFileName, mId, mVersion and mPid carry the arguments of downloadFileToOffline across the
     * asynchronous permission and download steps.
     */
    private String mFileName;
    private String mId;
    private String mVersion;
    private String mPid;
    /**
     * Once set by a swipe refresh, getAllDocuments no longer shows the MainIDMActivity progress
     * indicator. Nothing in this class sets it back to false.
     */
    private Boolean swipeRefreshCalled = false;
    private boolean isFromModuleSearch;
    /**
     * IO dispatcher handed to DatabaseUtil.getDbAdapter on each database access.
     */
    CoroutineContext coroutineContext = Dispatchers.getIO();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag, onCreateOptionsMenu would not be called for this fragment.
        setHasOptionsMenu(true);
        // The observers use the fragment as lifecycle owner, so they stop delivering when it is
        // destroyed.
        addObservers();
        HashMap<String, String> params = new HashMap<>();
        InforIDM.analyticsEventListener.trackPage("Documents Page", requireActivity().getLifecycle(), params);
        // selDocPids is static, so a previous screen's selection would otherwise carry into this
        // list.
        if (IDMApplication.selDocPids != null)
            IDMApplication.selDocPids.clear();
        // Each argument key is optional. A missing key leaves the string fields null and the
        // boolean fields false.
        if (getArguments() != null && getArguments().size() > 0) {
            try {
                isFromModuleSearch = getArguments() != null && getArguments().containsKey("IS_FROM_MODULE_SEARCH") && getArguments().getBoolean("IS_FROM_MODULE_SEARCH");
                searchQuery = (getArguments() != null && getArguments().containsKey("SEARCH_QUERY_VALUE") ? getArguments().getString("SEARCH_QUERY_VALUE") : null);
                shortcutJsonString = (getArguments() != null && getArguments().containsKey("SHORTCUT_JSONSTRING_VALUE") ? getArguments().getString("SHORTCUT_JSONSTRING_VALUE") : null);
                strEditTableName = (getArguments() != null && getArguments().containsKey("EDIT_TABLE_NAME") ? getArguments().getString("EDIT_TABLE_NAME") : null);
                isFromShortcutSearch = getArguments() != null && getArguments().containsKey("ISFROMSHORTCUTSEARCH") && getArguments().getBoolean("ISFROMSHORTCUTSEARCH");
                isFromSearch = getArguments() != null && getArguments().containsKey("ISFROMSEARCH") && getArguments().getBoolean("ISFROMSEARCH");
                pID = (getArguments() != null && getArguments().containsKey("DOCUMENT_PID") ? getArguments().getString("DOCUMENT_PID") : null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        mIdmApplication = IDMApplication.getInstance();
        sharedPrefManager = SharedPrefIDMManager.Companion.getInstance(requireActivity());
        // Local database handle, used only to load the ShortCut table further down.
        DbAdapter dbAdapter = new DatabaseUtil(requireActivity()).getDbAdapter(coroutineContext);

        // Starts the maintenance request, whose result sets isUnderMaintenance and the banners
        // later. The check below reads the value the field holds at this moment.
        checkAppIsUnderMaintenance();
        // Deep-link handling. If the pid matches a document already in
        // IDMApplication.documentArrayList, the code navigates to it; otherwise it fetches that
        // document's details as task 1018. The intent extra is removed so that re-creating the
        // host does not repeat the jump.
        if (pID != null) {
            Timber.e("Documents pID :%s", pID);
            // navigateDocumentDetailsUsingPID needs a pager adapter. Before bindData has run, the
            // call does nothing and pID survives until the 1009 response handler calls it again.
            documentAvailable = getDocumentPosUsingPID() != -1;
            if (!isUnderMaintenance) {
                Timber.e("UnderMaintenace1");
                if (documentAvailable) {
                    navigateDocumentDetailsUsingPID();
                } else {
                    Repository.INSTANCE.getDefaultServerAPIResponse(getActivity(), 1018, this, pID, "");
                }
                getActivity().getIntent().removeExtra("DOCUMENT_PID");
            } else {
                Timber.e("UnderMaintenace2");
                pID = null;
                getActivity().getIntent().removeExtra("DOCUMENT_PID");
                if (getArguments().containsKey("DOCUMENT_PID")) {
                    getArguments().remove("DOCUMENT_PID");
                }
            }
        } else {
            Timber.e("UnderMaintenace22 PID null");
        }

        // Loads the saved shortcuts. The start-page logic below and the spinner in onCreateView
        // both read this array.
        if (dbAdapter != null) {
            shortcutsJsonArray = dbAdapter.query("ShortCut");
        }

        // The start page from preferences picks the first query. On the recent-documents start
        // page, a shortcut search runs the matching shortcut, a module search sends its query as
        // task 1019, and anything else loads the recent list.
        if (sharedPrefManager.getStartPage().equals(getString(R.string.recent_documents))) {
            Timber.e("Search recent value: " + isFromSearch + ((isFromShortcutSearch) + " Search Query is:" + searchQuery));

            if (!isFromModuleSearch) {
                // The loop keeps the first non-empty ShortCutName equal to strEditTableName,
                // ignoring case. mSelectedMenuName takes each non-empty name it passes, so if
                // nothing matches it ends as the last one and no search is sent.
                if (searchQuery != null && (isFromShortcutSearch) && shortcutsJsonArray.length() > 0) {
                    for (int k = 0; k < shortcutsJsonArray.length(); k++) {
                        if (!shortcutsJsonArray.optJSONObject(k).optString("ShortCutName").equals("")) {
                            mSelectedMenuName = shortcutsJsonArray.optJSONObject(k).optString("ShortCutName");
                            if (mSelectedMenuName.equalsIgnoreCase(strEditTableName)) {
                                requireActivity().setTitle(shortcutsJsonArray.optJSONObject(k).optString("ShortCutName"));
                                getShortCutSearch();
                                break;
                            }
                        }
                    }
                } else {
                    Timber.e("Search recent value:2");
                    getAllDocuments("SORTBY(@CREATETS DESCENDING)");
                }
            }

            if (isFromModuleSearch) {
                Timber.e("Search recent value:" + searchQuery);
                Repository.INSTANCE.getDefaultServerAPIResponse(
                        requireActivity(),
                        1019,
                        this,
                        "",
                        searchQuery);
            }

        } else {
            Timber.e("Search value: " + isFromSearch + " Search Query is:" + searchQuery);
            // Any other start page. An incoming search query goes out through getAllDocuments as
            // task 1019. Otherwise a shortcut whose name equals the start page exactly is run, and
            // if there is none, the recent list loads.
            if (searchQuery != null && shortcutsJsonArray.length() > 0) {
                getAllDocuments("SORTBY(@CREATETS DESCENDING)");
            } else {
                boolean isFound = false;
                for (int k = 0; k < shortcutsJsonArray.length(); k++) {
                    if (sharedPrefManager.getStartPage().equals(shortcutsJsonArray.optJSONObject(k).optString("ShortCutName"))) {
                        isFound = true;
                        break;
                    }
                }
                if (isFound) {
                    mSelectedMenuName = sharedPrefManager.getStartPage();
                    requireActivity().setTitle(mSelectedMenuName);
                    getShortCutSearch();
                } else {
                    Timber.e("From Shortcut Search");
                    getRecentDoc();
                }
            }
        }
        // Keeps the host's bottom navigation in step with this screen.
        if (getActivity() instanceof MainIDMActivity) {
            Timber.e("is Main Activity Searchtrue");
            ((MainIDMActivity) getActivity()).updateBottomNavigationViewSelection();
        }

        Timber.e("is Search " + isFromSearch + isFromShortcutSearch + IDMApplication.navigationPosition);

    }

    /**
     * Three EventRepo streams drive this screen. A swipe-refresh event reloads the recent list. A
     * floating-option position opens the matching picker or camera. An upload result reloads the
     * list when it succeeds and, either way, stops the upload service.
     */
    private void addObservers() {
        EventRepo.INSTANCE.getSwipeRefreshCalled().observe(this, aBoolean -> {
            if (aBoolean != null && aBoolean) {
                swipeRefreshCalled = true;
                getRecentDoc();
            }
        });

        // Positions 0 to 5 are mapped to pickers and cameras in showBottomSheetFloatingOptions.
        EventRepo.INSTANCE.getFloatingOptionPosition().observe(this, integer -> {
            if (integer != null) {
                showBottomSheetFloatingOptions(integer);
            }
        });

        EventRepo.INSTANCE.isDocumentUploaded().observe(this, isDocUploaded -> {
            if (isDocUploaded != null) {
                if (isDocUploaded) {
                    Timber.e("Post call Intent service receiver Recent App");
                    IDMApplication.navigateToDocDetails = false;
                    getRecentDoc();
                    // The upload stream and its intent data are reset to null, so an observer
                    // attached later does not act on the same upload again.
                    EventRepo.INSTANCE.getUploadedDocIntentData().postValue(null);
                } else {
                    Timber.e("PRe call Intent service receiver Recent App");
                }
                Objects.requireNonNull(getActivity()).stopService(new Intent(getActivity(), IDMUploadService.class));
                EventRepo.INSTANCE.isDocumentUploaded().postValue(null);

            }
        });
    }

    /**
     * Shows this fragment's own toolbar and add button only at navigation position 0 and hides
     * both otherwise. A module search forces position 3, so both stay hidden. It must run after
     * onCreateView has assigned mToolbar and mFloatingActionButton.
     */
    private void updateActionToolBar() {
        if (isFromModuleSearch) {
            IDMApplication.navigationPosition = 3;
        }

        Timber.e("Nav Pos %s", IDMApplication.navigationPosition);
        if (getActivity() instanceof MainIDMActivity) {
            Timber.e("Activity is Main:  %s", IDMApplication.navigationPosition);

        } else if (getActivity() instanceof SearchVariableTypesActivity) {
            Timber.e("Activity is Variable Type:  %s", IDMApplication.navigationPosition);
        } else if (getActivity() instanceof ShortcutsActivity) {
            Timber.e("Activity is Shortcuts: %s", IDMApplication.navigationPosition);
        } else if (getActivity() != null && getActivity() instanceof EditShortcutsActivity) {
            Timber.e("Activity is Edit Shortcut: %s", IDMApplication.navigationPosition);
        }
        if (IDMApplication.navigationPosition == 0) {
            initSupportActionToolBar();
            mToolbar.setVisibility(View.VISIBLE);
            mFloatingActionButton.setVisibility(View.VISIBLE);
        } else {
            mToolbar.setVisibility(View.GONE);
            mFloatingActionButton.setVisibility(View.GONE);
        }
    }

    private void initSupportActionToolBar() {
        mActivity.setSupportActionBar(mToolbar);
        // requireNonNull fails fast if the host has no support action bar after
        // setSupportActionBar.
        Objects.requireNonNull(mActivity.getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        mActivity.getSupportActionBar().setHomeButtonEnabled(true);
        mActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbar.setNavigationIcon(R.drawable.ic_idm_home);

        // The home icon closes the host activity rather than navigating up.
        mToolbar.setNavigationOnClickListener(view -> mActivity.finish());
    }

    /**
     * Positions 0 to 2 run the fixed filters and clear any search. Any higher position runs the
     * shortcut named by the spinner's selected text. Position 1 runs the checked-out filter, which
     * stores mSelectedMenuItem as 2.
     */
    private void filterDocumentsListAfterSelection(int index) {
        tvNoDoc.setVisibility(View.GONE);


        if (index == 0) {
            searchQuery = null;
            getRecentDoc();
            Analytics.logCustomEventAttributes("documents_filter", "filter_by", "recent_documents");
        } else if (index == 1) {
            searchQuery = null;
            getCheckedOutByMeDoc();
            Analytics.logCustomEventAttributes("documents_filter", "filter_by", "checked_out_by_me");
        } else if (index == 2) {
            searchQuery = null;
            getCreatedByMeDoc();
            Analytics.logCustomEventAttributes("documents_filter", "filter_by", "created_by_me");
        } else {
            mSelectedMenuItem = index;
            mSelectedMenuName = mTitleSpinner.getSelectedItem().toString();
            mTitleSpinner.setSelection(index);
            getShortCutSearch();
            Analytics.logCustomEventAttributes("documents_filter", "filter_by", "user_defined_shortcut");
        }
    }

    /**
     * The public no-argument constructor lets the framework re-create the fragment.
     */
    public RecentDocuments() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The views are looked up before the spinner and the toolbar are set up, because both of
        // those calls use them.
        View rootView = inflater.inflate(R.layout.fragment_recent_document, container, false);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        mToolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        mFloatingActionButton = (FloatingActionButton) rootView.findViewById(R.id.fabAdd);
        titleTextView = (TextView) rootView.findViewById(R.id.titleTextView);
        mTitleSpinner = (Spinner) rootView.findViewById(R.id.titleSpinner);
        // This needs shortcutsJsonArray, which onCreate loaded.
        addFilterOptionsToSpinnerAdapter();
        updateActionToolBar();
        // The maintenance views are bound here, and the callback started in onCreate shows or
        // hides them.
        initMaintenanceViews(rootView);

        tvNoDoc = (TextView) rootView.findViewById(R.id.tvNoDoc);
        tvNoDoc.setVisibility(View.GONE);

        // The tab strip stays hidden until bindData fills the pager.
        tabLayout.setVisibility(View.GONE);
        // A list response may already have arrived before the view existed, so its data is bound
        // now.
        if (docList != null)
            bindData();

        // Changing page ends any multi-selection, because the selection belongs to the previous
        // page. Each page then logs its sort analytics events: page 0 logs four, page 1 three,
        // page 2 two and page 3 one.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                if (mActionMode != null)
                    mActionMode.finish();
                selectedTabPosition = position;
                switch (selectedTabPosition) {
                    case 0: {
                        Analytics.logCustomEventAttributes("documents_sorting", "sort_by", "edited");
                        Analytics.logCustomEventAttributes("documents_sorting", "sort_by", "created");
                        Analytics.logCustomEventAttributes("documents_sorting", "sort_by", "a_z");
                        Analytics.logCustomEventAttributes("documents_sorting", "sort_by", "z_a");

                    }
                    break;
                    case 1: {
                        Analytics.logCustomEventAttributes("documents_sorting", "sort_by", "created");
                        Analytics.logCustomEventAttributes("documents_sorting", "sort_by", "a_z");
                        Analytics.logCustomEventAttributes("documents_sorting", "sort_by", "z_a");


                    }
                    break;
                    case 2: {
                        Analytics.logCustomEventAttributes("documents_sorting", "sort_by", "a_z");
                        Analytics.logCustomEventAttributes("documents_sorting", "sort_by", "z_a");

                    }
                    break;
                    case 3: {
                        Analytics.logCustomEventAttributes("documents_sorting", "sort_by", "z_a");
                    }
                    break;

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Both branches hide the add button. The check on IDMApplication.currentFragment below
        // sets its final visibility: gone for fragments 2 and 3, visible otherwise.
        if (searchQuery != null) {
            mFloatingActionButton.setVisibility(View.INVISIBLE);
            tvNoDoc.setText(getString(R.string.no_documents_matching_your_search));
        } else {
            mFloatingActionButton.setVisibility(View.INVISIBLE);
        }

        // On API 33 and up, the button first asks for camera and both media permissions unless
        // partial media access is already granted on API 34 and up. The permission callback opens
        // the options once nothing is refused. Older devices open the options at once.
        mFloatingActionButton.setOnClickListener(v -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissionsList = new ArrayList<>();
                permissionsList.addAll(Arrays.asList(permissionsStr));

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) == PackageManager.PERMISSION_GRANTED) {
                    showFloatingOptions();
                } else {
                    askForPermissions(permissionsList);
                }
            } else {
                showFloatingOptions();
            }
        });

        if(IDMApplication.currentFragment == 2 || IDMApplication.currentFragment == 3){
            mFloatingActionButton.setVisibility(View.GONE);
        }else{
            mFloatingActionButton.setVisibility(View.VISIBLE);
        }

        return rootView;
    }

    /**
     * Copies the list into the array the launcher needs. An empty list sends no request and shows
     * a toast instead.
     */
    private void askForPermissions(ArrayList<String> permissionsList) {
        int size = permissionsList.size();
        String[] permissions = new String[size];
        for (int i = 0; i < size; i++) {
            permissions[i] = permissionsList.get(i);
        }
        if (size > 0) {
            permissionsLauncher.launch(permissions);
        } else {
            Toast.makeText(requireActivity(), "Please grant deny permissions in settings", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The single Yes button takes the user to the app's settings page. Dismissing the dialog does
     * nothing else.
     */
    private void showPermissionAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("This app needs you to allow this permission in order to function.Will you allow it");
        builder.setPositiveButton("Yes", (dialog, which) -> {
            dialog.dismiss();
            navigationToAppPermissionSettings();
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void navigationToAppPermissionSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The package: URI points the settings screen at this app's own details page.
        Uri uri = Uri.fromParts("package", Objects.requireNonNull(getActivity()).getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    private void initMaintenanceViews(View mRootView) {
        preMaintenanceAlertContainer = mRootView.findViewById(R.id.pre_maintenance_alert_container);
        preMaintenanceAlertTitle = mRootView.findViewById(R.id.pre_maintenance_tv);
        preMaintenanceClose = mRootView.findViewById(R.id.pre_maintenance_close);
        underMaintenanceAlertContainer = mRootView.findViewById(R.id.under_maintenance_alert_container);
        underMaintenanceDescription = mRootView.findViewById(R.id.under_maintenance_description);

        // Closing the banner hides only the pre-maintenance alert. The under-maintenance container
        // is left as it was.
        preMaintenanceClose.setOnClickListener(v -> {
            toggleMaintenanceAlert(false, null);
        });
    }

    /**
     * Opens the add-options sheet. Positions that arrive on EventRepo's floating-option stream are
     * handled by showBottomSheetFloatingOptions.
     */
    private void showFloatingOptions() {
        FloatingOptionsBottomSheet bottomSheetFragment
                = new FloatingOptionsBottomSheet();
        bottomSheetFragment.show(mActivity.getSupportFragmentManager(), "ModalBottomSheet");
    }

    /**
     * Opens the system document picker for any type, with multiple selection allowed. The result
     * returns under FILE_SELECT_CODE to onActivityResultData on API 33 and up, and to
     * onActivityResult below that.
     */
    private void navigateToDocumentsPickerIntent() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        // Allow multiple files
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

        // The persistable grant flag is what allows the result handlers to call
        // takePersistableUriPermission on the returned URIs.
        intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        intent.setType("*/*");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activityResultFileLauncher.launch(intent);
        } else {
            startActivityForResult(intent, FILE_SELECT_CODE);
        }

    }

    private void navigateToMediaPickerIntent() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        // Allow multiple files
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

        intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        intent.setType("image/* video/*");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activityResultFileLauncher.launch(intent);
        } else {
            startActivityForResult(intent, FILE_SELECT_CODE);
        }

    }

    /**
     * Document picker limited to video types. It is reached from the legacy permission grant when
     * the video flag is set.
     */
    private void navigateToVideoPickerIntent() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        // Allow multiple files
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

        intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        intent.setType("video/*");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activityResultFileLauncher.launch(intent);
        } else {
            startActivityForResult(intent, FILE_SELECT_CODE);
        }

    }

    /**
     * Document picker limited to images. It is the pre-API-33 path for image option 0 and the
     * legacy permission grant with the camera-library flag.
     */
    private void navigateToPhotoPickerIntent() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        // Allow multiple images
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

        intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        intent.setType("image/*");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activityResultFileLauncher.launch(intent);
        } else {
            startActivityForResult(intent, FILE_SELECT_CODE);
        }

    }

    /**
     * Opens the in-app camera and expects its result under code 548. On API 33 and up it needs
     * READ_MEDIA_IMAGES or, on API 34 and up, partial media access; otherwise it asks for
     * permissionsList. Below API 33 it first asks for READ_EXTERNAL_STORAGE under code 555, whose
     * grant calls this method again.
     */
    private void startSingleBatchCameraIntent() {

        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(Objects.requireNonNull(getActivity()), android.Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) {
                Timber.e("Permission Granted camera 2");

                activityResultCameraLauncher.launch(new Intent(getActivity(), IDMCameraActivity.class));

            } else if (Build.VERSION.SDK_INT >= 34 && ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) == PackageManager.PERMISSION_GRANTED) {
                activityResultCameraLauncher.launch(new Intent(getActivity(), IDMCameraActivity.class));

            } else {
                askForPermissions(permissionsList);
            }
        } else {
            if (ContextCompat.checkSelfPermission(Objects.requireNonNull(getActivity()), android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 555);
            } else {
                startActivityForResult(new Intent(getActivity(), IDMCameraActivity.class), 548);
            }
        }
    }

    /**
     * Starts the system video recorder through the file-select path. The returned video URI is
     * then handled like a single picked file.
     */
    private void startVideoCameraIntent() {
        Intent intentVideo = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activityResultFileLauncher.launch(intentVideo);
        } else {
            startActivityForResult(intentVideo, FILE_SELECT_CODE);
        }
    }

    /**
     * The menu starts empty. An unsaved search built from a shortcut JSON, with no edit table,
     * offers Save unless it is a module search. A plain list offers the sort filter unless
     * maintenance is active. Any other case leaves the menu empty.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        if ((searchQuery != null && shortcutJsonString != null && strEditTableName == null)) {
            if (!isFromModuleSearch) {
                if (!isShortCutSaved) {
                    inflater.inflate(R.menu.save, menu);
                }
            }
        } else {
            if (strEditTableName == null && shortcutJsonString == null) {
                if (isUnderMaintenance) {
                    menu.clear();
                } else {
                    mFilterMenu = menu;
                    inflater.inflate(R.menu.sort_menu, menu);
                }
            }
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    //Event Listener for the Action Items from the ActionBar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Sort opens the filter dialog, Save opens the shortcut-name prompt, and Home closes the
        // host.
        int itemId = item.getItemId();
        if (itemId == R.id.action_sort) {
            showMenuOptions();
        } else if (itemId == R.id.action_save) {
            showSaveShortcutPopup();
        } else if (itemId == android.R.id.home) {
            Objects.requireNonNull(getActivity()).finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The spinner lists the three fixed filters and then every saved shortcut whose name equals
     * the start page, ignoring case. For a start page "Invoices" with a matching shortcut, the
     * list is Recent, Checked out, Created, Invoices, and position 3 is selected. If the start
     * page matches no shortcut and is not a fixed filter, the last position is 2.
     */
    private void addFilterOptionsToSpinnerAdapter() {
        ArrayList<String> menuItems = new ArrayList<>();
        menuItems.add(getResources().getString(R.string.recent_documents));
        menuItems.add(getResources().getString(R.string.checked_out_by_me));
        menuItems.add(getResources().getString(R.string.created_by_me));

        String startPage = getResources().getString(R.string.recent_documents);
        // Without saved shortcuts, startPage keeps the recent-documents label and the spinner
        // keeps its first position.
        if (shortcutsJsonArray != null && shortcutsJsonArray.length() > 0) {
            startPage = SharedPrefIDMManager.Companion.getInstance(requireActivity()).getStartPage();
            for (int k = 0; k < shortcutsJsonArray.length(); k++) {
                if (startPage.equalsIgnoreCase(shortcutsJsonArray.optJSONObject(k).optString("ShortCutName"))) {
                    menuItems.add(shortcutsJsonArray.optJSONObject(k).optString("ShortCutName"));

                }
            }
        }

        ArrayAdapter<String> menuAdapter = new ArrayAdapter<String>(mActivity,
                R.layout.file_dialog);


        menuAdapter.setDropDownViewResource(R.layout.file_dialog);
        menuAdapter.addAll(menuItems);
        mTitleSpinner.setAdapter(menuAdapter);
        menuAdapter.notifyDataSetChanged();

        if (startPage.equalsIgnoreCase(getResources().getString(R.string.recent_documents)) ||
                startPage.equalsIgnoreCase(getResources().getString(R.string.checked_out_by_me)) ||
                startPage.equalsIgnoreCase(getResources().getString(R.string.created_by_me))) {
            mTitleSpinner.setSelected(false);
        } else {
            mTitleSpinner.setSelected(true);
            mTitleSpinner.setSelection(menuItems.size() - 1);
        }

        // Every spinner selection goes through filterDocumentsListAfterSelection, which sends a
        // new request.
        mTitleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                filterDocumentsListAfterSelection(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Dialog version of the spinner's filter list, with the same items and the same handling by
     * position. It also sets the activity title for a shortcut.
     */
    private void showMenuOptions() {

        AlertDialog.Builder builderSingle;
        builderSingle = new AlertDialog.Builder(getActivity());

        //list adapter
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(
                Objects.requireNonNull(getActivity()),
                R.layout.file_dialog);
        arrayAdapter.add(getResources().getString(R.string.recent_documents));
        arrayAdapter.add(getResources().getString(R.string.checked_out_by_me));
        arrayAdapter.add(getResources().getString(R.string.created_by_me));

        // Only a shortcut named like the start page is offered after the three fixed filters, as
        // in the spinner.
        if (shortcutsJsonArray != null) {
            if (shortcutsJsonArray.length() > 0) {
                String startPage = SharedPrefIDMManager.Companion.getInstance(requireActivity()).getStartPage();
                for (int k = 0; k < shortcutsJsonArray.length(); k++) {
                    if (startPage.equalsIgnoreCase(shortcutsJsonArray.optJSONObject(k).optString("ShortCutName"))) {

                        arrayAdapter.add(shortcutsJsonArray.optJSONObject(k).optString("ShortCutName"));

                    }
                }
            }

        }

        builderSingle.setAdapter(arrayAdapter, (dialog, which) -> {
            tvNoDoc.setVisibility(View.GONE);
            if (which == 0) {
                searchQuery = null;
                getRecentDoc();
                Analytics.logCustomEventAttributes("documents_filter", "filter_by", "recent_documents");

            } else if (which == 1) {
                searchQuery = null;
                getCheckedOutByMeDoc();
                Analytics.logCustomEventAttributes("documents_filter", "filter_by", "checked_out_by_me");
            } else if (which == 2) {
                searchQuery = null;
                getCreatedByMeDoc();
                Analytics.logCustomEventAttributes("documents_filter", "filter_by", "created_by_me");
            } else {
                // Positions 3 and above are shortcuts. The adapter's text at that position becomes
                // the name that findAndReplaceConditionTextValue looks up.
                mSelectedMenuItem = which;
                mSelectedMenuName = arrayAdapter.getItem(mSelectedMenuItem);
                requireActivity().setTitle(arrayAdapter.getItem(which));
                getShortCutSearch();
                Analytics.logCustomEventAttributes("documents_filter", "filter_by", "user_defined_shortcut");
            }
        });

        builderSingle.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
        AlertDialog dialogShow = builderSingle.create();
        dialogShow.getWindow().setGravity(Gravity.TOP);
        builderSingle.show();
    }

    private void getShortCutSearch() {
        findAndReplaceConditionTextValue();

    }

    /**
     * Finds the shortcut named mSelectedMenuName, turns each of its Condition objects into a
     * Condition model, and has Utils.GetClubbedConditionsByDocumentType join them with the
     * SearchText into one query. Storing the result in searchQuery is what makes getAllDocuments
     * send it as task 1019. If no shortcut matches, no request is made.
     */
    private void findAndReplaceConditionTextValue() {
        JSONObject shObj = null;
        for (int i = 0; i < shortcutsJsonArray.length(); i++) {
            if (mSelectedMenuName.equals(shortcutsJsonArray.optJSONObject(i).optString("ShortCutName"))) {
                shObj = shortcutsJsonArray.optJSONObject(i);
                break;
            }
        }
        if (shObj != null) {
            ArrayList<Condition> listCondition = new ArrayList<>();
            JSONArray mConditionArray = shObj.optJSONArray("Condition");
            // Missing keys in a condition become empty strings through optString rather than
            // failing.
            for (int i = 0; i < mConditionArray.length(); i++) {
                Condition condition = new Condition();
                condition.setAttribute(mConditionArray.optJSONObject(i).optString("attribute"));
                condition.setAttributeID(mConditionArray.optJSONObject(i).optString("attributeID"));
                condition.setDocumentType(mConditionArray.optJSONObject(i).optString("documentType"));
                condition.setDocumentTypeID(mConditionArray.optJSONObject(i).optString("documentTypeID"));
                condition.setOperation(mConditionArray.optJSONObject(i).optString("operation"));
                condition.setOperationID(mConditionArray.optJSONObject(i).optString("operationID"));
                condition.setValue(mConditionArray.optJSONObject(i).optString("value"));
                condition.setValueID(mConditionArray.optJSONObject(i).optString("valueID"));
                listCondition.add(condition);
            }
            searchQuery = Utils.GetClubbedConditionsByDocumentType(listCondition, null, shObj.optString("SearchText"), mIdmApplication);

            getAllDocuments(searchQuery);
        }
    }

    /**
     * Sends the list request for the current filter. A non-null searchQuery goes out unchanged as
     * task 1019. For filters 0 to 2 the cached entity names form a group, followed by subQuery,
     * sent as task 1009. A module search sends nothing here, because onCreate already sent its
     * 1019 request.
     */
    private void getAllDocuments(String subQuery) {

        if (isFromModuleSearch) {
            //do nothing

        } else {
            // A shared file waiting in IDMApplication.receivedURI opens document creation. This
            // method does not clear it, so it opens again on each call while it stays set.
            if (IDMApplication.receivedURI != null) {
                Intent intent = new Intent(getActivity(), CreateDocumentActivity.class);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra("isArray", false);
                intent.putExtra("attachment_uri", IDMApplication.receivedURI.toString());
                startActivity(intent);
            }

            if (getActivity() != null) {
                if (getActivity() instanceof MainIDMActivity) {
                    // After a swipe refresh, the swipe spinner shows progress instead of the
                    // activity's indicator.
                    if (!swipeRefreshCalled) {
                        ((MainIDMActivity) getActivity()).showProgress();
                    }

                } else if (getActivity() instanceof SearchVariableTypesActivity) {
                    ((SearchVariableTypesActivity) getActivity()).showProgress();

                } else if (getActivity() instanceof ShortcutsActivity) {
                    ((ShortcutsActivity) getActivity()).showProgress();

                } else if (getActivity() != null && getActivity() instanceof EditShortcutsActivity) {
                    ((EditShortcutsActivity) getActivity()).hideProgress();
                }

                mIdmApplication = IDMApplication.getInstance();
                // Keeps the first server settings entry marked as checked.
                ArrayList<ServerSettingsModel> servSettModelArray = SettingsDataStorage.getInstance(getActivity()).getGsonArray();
                if (servSettModelArray != null) {
                    for (int i = 0; i < servSettModelArray.size(); i++) {
                        ServerSettingsModel mModel = servSettModelArray.get(i);
                        if (mModel.isChecked()) {
                            mSelectedSettings = mModel;
                            break;
                        }
                    }
                }
                Timber.e("SEARACH QUERY Before" + searchQuery);
                if (searchQuery != null) {
                    Repository.INSTANCE.getDefaultServerAPIResponse(
                            requireActivity(),
                            1019,
                            this,
                            "",
                            searchQuery);

                } else {
                    // A shortcut (menu item above 2) with a null searchQuery sends nothing from
                    // here.
                    if (mSelectedMenuItem == 0 || mSelectedMenuItem == 1 || mSelectedMenuItem == 2) {
                        DbAdapter dbAdapter = new DatabaseUtil(getActivity()).getDbAdapter(coroutineContext);
                        JSONArray entityArray = dbAdapter.query("DocDataType");

                        StringBuilder reformatEntityName = new StringBuilder();
                        if (entityArray != null && entityArray.length() > 0) {
                            // The entity names are taken from entities.entity of the first cached
                            // DocDataType row.
                            JSONArray dataTypeArray = Objects.requireNonNull(entityArray.optJSONObject(0).optJSONObject("entities")).optJSONArray("entity");

                            // Builds "(/name1|/name2|...)" from the cached entity list
                            reformatEntityName.append("(");
                            for (int i = 0; i < dataTypeArray.length(); i++) {
                                if (i > 0) reformatEntityName.append("|");
                                reformatEntityName.append("/").append(dataTypeArray.optJSONObject(i).optString("name"));

                            }
                            reformatEntityName.append(")");

                            // With cached entities Invoice and Contract and the recent sort, the
                            // query sent is (/Invoice|/Contract)SORTBY(@CREATETS DESCENDING). The
                            // response is handled under task 1009.
                            Repository.INSTANCE.getDefaultServerAPIResponse(
                                    requireActivity(),
                                    1009,
                                    this,
                                    "",
                                    reformatEntityName + subQuery);

                        } else {

                            // If nothing is cached, the entity list is fetched first. Its handler
                            // caches it and calls this method again.
                            initEntitiesApi();
                        }
                        dbAdapter.close();
                    }
                }

            } else {
                Timber.e("Search Activity null ");
            }
        }
    }

    /**
     * Fetches the entity types as task 1008. On 200 it replaces the DocDataType cache with the
     * response and reloads the list using the recent-documents sort as subquery. On 502 it shows
     * the error over the pager.
     */
    private void initEntitiesApi() {

        Repository.INSTANCE.getDefaultServerAPIResponse(getActivity(), 1008,
                (result, requestCode, statusCode, errorMessage) -> {
                    if (result != null) {
                        switch (statusCode) {
                            case 200:
                                try {

                                    DbAdapter dbAdapter = new DatabaseUtil(getActivity()).getDbAdapter(coroutineContext);
                                    if (dbAdapter != null) {
                                        // Clearing before replace leaves only the newest entity
                                        // list in the cache.
                                        dbAdapter.deleteAll("DocDataType");
                                        dbAdapter.replace("DocDataType", new JSONObject(result));
                                        String subQuery = "SORTBY(@CREATETS DESCENDING)";
                                        getAllDocuments(subQuery);
                                    }

                                    if (dbAdapter != null) {
                                        dbAdapter.close();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                            case 502:
                                Utils.showErrorMessage(getActivity(),viewPager,errorMessage);
                                if (getActivity() instanceof MainIDMActivity) {
                                    ((MainIDMActivity) getActivity()).showProgress();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                },
                "", "");
    }

    /**
     * Marks the recent filter and requests it sorted by creation time, newest first. If
     * searchQuery is still set, getAllDocuments sends that instead, which is why the filter
     * choices clear it first. On tablets the detail pane is hidden.
     */
    private void getRecentDoc() {
        mSelectedMenuItem = 0;

        String subQuery = "SORTBY(@CREATETS DESCENDING)";

        getAllDocuments(subQuery);

        if (getActivity() != null && getActivity().getResources().getBoolean(R.bool.isTablet)) {
            if (getActivity() instanceof MainIDMActivity) {
                ((MainIDMActivity) getActivity()).hideDetailContent();
            } else if (getActivity() instanceof ShortcutsActivity) {
                ((ShortcutsActivity) getActivity()).hideDetailContent();
            } else if (getActivity() instanceof EditShortcutsActivity) {
                ((EditShortcutsActivity) getActivity()).hideDetailContent();
            }
        }

    }

    private void getCheckedOutByMeDoc() {
        mSelectedMenuItem = 2;
        getActivity().setTitle(R.string.checked_out_by_me);
        String subQuery = "[@CHECKEDOUTUSERID = \"" + sharedPrefManager.getIDMUserID() + "\"]";
        getAllDocuments(subQuery);
        // Unlike getRecentDoc, this hides the detail pane on every device size.
        if (getActivity() != null && getActivity() instanceof MainIDMActivity) {
            ((MainIDMActivity) getActivity()).hideDetailContent();
        } else if (getActivity() != null && getActivity() instanceof ShortcutsActivity) {
            ((ShortcutsActivity) getActivity()).hideDetailContent();
        } else if (getActivity() != null && getActivity() instanceof EditShortcutsActivity) {
            ((EditShortcutsActivity) getActivity()).hideDetailContent();
        }
    }

    private void getCreatedByMeDoc() {
        mSelectedMenuItem = 1;
        getActivity().setTitle(R.string.created_by_me);
        String subQuery = "[@CREATEUSERID = \"" + sharedPrefManager.getIDMUserID() + "\"]";
        getAllDocuments(subQuery);
        if (getActivity() != null && getActivity() instanceof MainIDMActivity) {
            ((MainIDMActivity) getActivity()).hideDetailContent();
        } else if (getActivity() != null && getActivity() instanceof ShortcutsActivity) {
            ((ShortcutsActivity) getActivity()).hideDetailContent();
        } else if (getActivity() != null && getActivity() instanceof EditShortcutsActivity) {
            ((EditShortcutsActivity) getActivity()).hideDetailContent();
        }
    }

    /**
     * Parses shortcutJsonString, names the object and writes it to the ShortCut table. The title
     * is updated, and the menu is redrawn so the Save action disappears. Any failure, such as
     * unparsable JSON, is only printed, and then no toast appears and the flag stays false.
     */
    private void saveShortCut(String meditValue) {
        try {
            Timber.e("Save ShortCut:  %s", shortcutJsonString);
            JSONObject tempObject = (JSONObject) new JSONTokener(shortcutJsonString).nextValue();
            tempObject.put("ShortCutName", meditValue);
            DbAdapter dbAdapter = new DatabaseUtil(getActivity()).getDbAdapter(coroutineContext);
            dbAdapter.replace("ShortCut", tempObject);
            Toast.makeText(getActivity(), getString(R.string.saved_shortcut_successfully), Toast.LENGTH_LONG).show();
            dbAdapter.close();
            isShortCutSaved = true;
            getActivity().setTitle(meditValue);
            getActivity().invalidateOptionsMenu();


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks for a shortcut name. The keyboard Done action and the Complete button apply the same
     * checks: a blank or whitespace-only name, or a name already in the table, shows an error and
     * saves nothing.
     */
    private void showSaveShortcutPopup() {
        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

            alert.setTitle(getString(R.string.app_name));
            alert.setMessage(getString(R.string.enter_shortcut_name));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // setMargins takes pixels, so these margins do not scale with screen density.
            params.setMargins(10, 0, 10, 0);

            final EditText editText = new MAMEditText(getActivity());
            editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            editText.setSingleLine(true);
            editText.setLayoutParams(params);
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
            editText.setOnEditorActionListener((v, actionId, event) -> {
                // If the action is a keyboard done/return/enter button press
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String meditValue = editText.getText().toString();
                    if (meditValue.trim().length() > 0) {
                        // Returning false leaves the Done event unconsumed.
                        if (IsShortcutExists(meditValue)) {
                            Utils.showErrorMessage(getActivity(), editText, getString(R.string.shortcut_name_already_exist));
                            return false;
                        }
                        saveShortCut(meditValue);
                        return true;
                    } else {
                        Utils.showErrorMessage(getActivity(), editText, getString(R.string.please_enter_shorcut_name));
                    }
                }
                return false;
            });

            alert.setView(editText);

            alert.setPositiveButton(getString(R.string.txt_complete), (dialog, whichButton) -> {
                String meditValue = editText.getText().toString();
                if (meditValue.trim().length() > 0) {
                    if (IsShortcutExists(meditValue)) {
                        Utils.showErrorMessage(getActivity(), editText, getString(R.string.shortcut_name_already_exist));
                    } else {
                        saveShortCut(meditValue);
                    }
                } else {
                    Utils.showErrorMessage(getActivity(), editText, getString(R.string.please_enter_shorcut_name));
                }
            });

            alert.setNegativeButton(getString(R.string.cancel),
                    (dialog, whichButton) -> dialog.cancel());

            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the ShortCut table again on each call and compares names exactly, with case. It
     * returns false when detached or on any exception.
     */
    private boolean IsShortcutExists(String shortCutName) {
        boolean isFound = false;
        try {
            Activity activity = getActivity();
            if (activity != null) {
                DbAdapter adapter = new DatabaseUtil(activity).getDbAdapter(coroutineContext);
                JSONArray array = adapter.query("ShortCut");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.optJSONObject(i);
                        if (obj != null && obj.has("ShortCutName") && obj.optString("ShortCutName").equals(shortCutName)) {
                            isFound = true;
                            break;
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isFound;
    }

    /**
     * Handles results that arrive through the activity-result launchers. FILE_SELECT_CODE covers a
     * scanned camera file, a single picked URI or a multi-selection in ClipData. Code 548 carries
     * the in-app camera's image list. Its logic matches onActivityResult, so a change to one
     * belongs in the other.
     */
    public void onActivityResultData(int requestCode, int resultCode, Intent data) {
        ArrayList<Uri> uriArrayList = new ArrayList<>();
        Uri imagePathUri;
        Timber.e("called onActivity Result");
        if (requestCode == FILE_SELECT_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // Scans the photo as image/jpeg so that it gets a content URI. The callback takes
                // a persistable read grant on that URI and opens document creation with it.
                if (cameraFile != null) {

                    MediaScannerConnection.scanFile(getActivity(), new String[]{cameraFile.getPath()}, new String[]{"image/jpeg"}, (path, uri) -> {

                        /**
                         * To get the persistable permission for the selected image file to
                         * have a facility to take that image into the IDM folder we need to provide
                         */
                        ContentResolver cr = getActivity().getContentResolver();
                        getActivity().grantUriPermission(getActivity().getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Uri persistUri = uri;
                        cr.takePersistableUriPermission(persistUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // If the selected image is one than proceed directly
                        Intent intent = new Intent(getActivity(), CreateDocumentActivity.class);
                        intent.putExtra("isArray", false);
                        intent.putExtra("attachment_uri", uri.toString());
                        startActivity(intent);

                    });
                    cameraFile = null;
                } else {
                    // A null getData means a multi-selection, whose URIs are in ClipData.
                    imagePathUri = data.getData();
                    if (imagePathUri == null) {

                        ClipData clipdata = data.getClipData();
                        if (clipdata != null) {
                            boolean showErrAlert = false;
                            int fileSize = 0;
                            // For each selected item, a persistable read grant is taken, its size
                            // in kilobytes is measured, and the item is kept or refused.
                            for (int i = 0; i < clipdata.getItemCount(); i++) {
                                /**
                                 * To get the persistable permission for the selected image file to
                                 * have a facility to take that image into the IDM folder we need to provide
                                 */
                                ContentResolver cr = getActivity().getContentResolver();
                                getActivity().grantUriPermission(getActivity().getPackageName(), clipdata.getItemAt(i).getUri(), Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                Uri persistUri = clipdata.getItemAt(i).getUri();
                                cr.takePersistableUriPermission(persistUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                try {
                                    InputStream fis = MAMContentResolverManagement.openInputStream(cr, clipdata.getItemAt(i).getUri());
                                    try {
                                        // available() / 1024 turns the byte count into kilobytes,
                                        // so 2,048,000 bytes gives 2000. That kilobyte value is
                                        // what the 50000000 / 1024 limit below is compared against. If
                                        // the stream cannot be opened or read, fileSize keeps the
                                        // value from the previous clip item, which starts at 0.
                                        fileSize = fis.available() / 1024;
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }
                                // The item is kept unless its kilobyte count is over 50000000 / 1024.
                                // Oversized items are left out and trigger a single error dialog
                                // after the loop, while the rest still go to the review screen.
                                if (!(fileSize > 50000000 / 1024)) {
                                    uriArrayList.add(clipdata.getItemAt(i).getUri());
                                } else {
                                    showErrAlert = true;
                                }
                            }
                            if (showErrAlert) {
                                new AlertDialog.Builder(getActivity()).setTitle(R.string.message_error).setMessage(getString(R.string.attachment_size_exeeded)).setNegativeButton(android.R.string.ok, (dialog, which) -> dialog.cancel()).create().show();
                            }
                        }
                        // The review screen opens even when every item was refused or ClipData was
                        // null, and in that case it receives an empty list.
                        Intent intent = new Intent(getActivity(), ImageReviewActivity.class);
                        intent.putParcelableArrayListExtra("attachment_uri", uriArrayList);
                        intent.putExtra("fromCreateDoc", false);
                        startActivity(intent);
                    } else {

                        // isFileSupported returns a status string. FILE_NOT_SUPPORTED and
                        // FILE_SIZE_EXCEEDED each show an error and reopen the options sheet so
                        // the user can choose again.
                        if (new IonApiImportHelper().isFileSupported(getActivity(), imagePathUri).equalsIgnoreCase("FILE_NOT_SUPPORTED")) {
                            Utils.showErrorMessage(getActivity(),viewPager,getString(R.string.invalid_file_type));
                            showFloatingOptions();

                        } else if (new IonApiImportHelper().isFileSupported(getActivity(), imagePathUri).equalsIgnoreCase("FILE_SIZE_EXCEEDED")) {

                            Utils.showErrorMessage(getActivity(),viewPager,getString(R.string.attachment_size_exeeded));
                            showFloatingOptions();
                        } else {
                            int fileSize = 0;
                            try {
                                InputStream fis = MAMContentResolverManagement.openInputStream(getActivity().getContentResolver(), imagePathUri);
                                try {
                                    fileSize = fis.available() / 1024;
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                            // The comparison is done in kilobytes against 50000000 / 1024. The
                            // IonApiImportHelper FILE_SIZE_EXCEEDED check above has already run
                            // its own size rule before this one.
                            if (!(fileSize > 50000000 / 1024)) {
                                // If the selected image is one than proceed directly
                                Intent intent = new Intent(getActivity(), CreateDocumentActivity.class);
                                intent.putExtra("isArray", false);
                                intent.putExtra("attachment_uri", imagePathUri.toString());
                                startActivity(intent);
                            } else {
                                new AlertDialog.Builder(getActivity()).setTitle(R.string.message_error).setMessage(getString(R.string.attachment_size_exeeded)).setNegativeButton(android.R.string.ok, (dialog, which) -> dialog.cancel()).create().show();
                            }
                        }
                    }
                    cameraFile = null;
                }
            }
        } else if (requestCode == 548) {
            // The camera returns its images as a Serializable list under mImagesArray. One image
            // goes straight to document creation, several go to the review screen, and an empty or
            // missing list does nothing.
            if (data != null && data.getExtras() != null) {
                @SuppressWarnings("unchecked")
                ArrayList<Uri> imagesArray = (ArrayList<Uri>) data.getExtras().getSerializable("mImagesArray");
                if (imagesArray != null && !imagesArray.isEmpty()) {
                    if (imagesArray.size() > 1) {
                        Intent intent = new Intent(getActivity(), ImageReviewActivity.class);
                        intent.putParcelableArrayListExtra("attachment_uri", imagesArray);
                        intent.putExtra("fromCreateDoc", false);
                        startActivity(intent);
                    } else {
                        Intent intent1 = new Intent(getActivity(), CreateDocumentActivity.class);
                        intent1.putExtra("isArray", false);
                        intent1.putExtra("attachment_uri", imagesArray.get(0).toString());
                        startActivity(intent1);
                    }
                }

            }

        }
        // Reset again here so that the code-548 path also leaves no camera file behind.
        cameraFile = null;

    }

    /**
     * Legacy result path for startActivityForResult calls: pickers and video capture below API 33
     * under FILE_SELECT_CODE, and the in-app camera below API 33 under 548. It repeats the
     * onActivityResultData logic step for step and ends by calling super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ArrayList<Uri> uriArrayList = new ArrayList<>();
        Uri imagePathUri;
        if (requestCode == FILE_SELECT_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (cameraFile != null) {

                    MediaScannerConnection.scanFile(getActivity(), new String[]{cameraFile.getPath()}, new String[]{"image/jpeg"}, (path, uri) -> {

                        /**
                         * To get the persistable permission for the selected image file to
                         * have a facility to take that image into the IDM folder we need to provide
                         */
                        ContentResolver cr = getActivity().getContentResolver();
                        getActivity().grantUriPermission(getActivity().getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Uri persistUri = uri;
                        cr.takePersistableUriPermission(persistUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // If the selected image is one than proceed directly
                        Intent intent = new Intent(getActivity(), CreateDocumentActivity.class);
                        intent.putExtra("isArray", false);
                        intent.putExtra("attachment_uri", uri.toString());
                        startActivity(intent);

                    });
                    cameraFile = null;
                } else {
                    // A single pick arrives as getData. A null value means a multi-selection
                    // delivered through ClipData.
                    imagePathUri = data.getData();
                    if (imagePathUri == null) {

                        ClipData clipdata = data.getClipData();
                        if (clipdata != null) {
                            boolean showErrAlert = false;
                            int fileSize = 0;
                            // The persistable read grant has to be taken before the URI is opened
                            // and before it is passed on to the review screen.
                            for (int i = 0; i < clipdata.getItemCount(); i++) {
                                /**
                                 * To get the persistable permission for the selected image file to
                                 * have a facility to take that image into the IDM folder we need to provide
                                 */
                                ContentResolver cr = getActivity().getContentResolver();
                                getActivity().grantUriPermission(getActivity().getPackageName(), clipdata.getItemAt(i).getUri(), Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                Uri persistUri = clipdata.getItemAt(i).getUri();
                                cr.takePersistableUriPermission(persistUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                try {
                                    InputStream fis = MAMContentResolverManagement.openInputStream(cr, clipdata.getItemAt(i).getUri());
                                    try {
                                        fileSize = fis.available() / 1024;
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }
                                // 50000000 / 1024 is integer division and gives 48828. An item of
                                // 48,828 KB is kept, and one of 48,829 KB is refused.
                                if (!(fileSize > 50000000 / 1024)) {
                                    uriArrayList.add(clipdata.getItemAt(i).getUri());
                                } else {
                                    showErrAlert = true;
                                }
                            }
                            if (showErrAlert) {
                                new AlertDialog.Builder(getActivity()).setTitle(R.string.message_error).setMessage(getString(R.string.attachment_size_exeeded)).setNegativeButton(android.R.string.ok, (dialog, which) -> dialog.cancel()).create().show();
                            }
                        }
                        // Kept URIs go to the review screen, and fromCreateDoc false marks that
                        // the request came from this list.
                        Intent intent = new Intent(getActivity(), ImageReviewActivity.class);
                        intent.putParcelableArrayListExtra("attachment_uri", uriArrayList);
                        intent.putExtra("fromCreateDoc", false);
                        startActivity(intent);
                    } else {

                        // The helper's checks run before the local size check. A rejected file
                        // reopens the options sheet.
                        if (new IonApiImportHelper().isFileSupported(getActivity(), imagePathUri).equalsIgnoreCase("FILE_NOT_SUPPORTED")) {
                            Utils.showErrorMessage(getActivity(),viewPager,getString(R.string.invalid_file_type));
                            showFloatingOptions();
                        } else if (new IonApiImportHelper().isFileSupported(getActivity(), imagePathUri).equalsIgnoreCase("FILE_SIZE_EXCEEDED")) {
                            Utils.showErrorMessage(getActivity(),viewPager,getString(R.string.attachment_size_exeeded));
                            showFloatingOptions();
                        } else {
                            ContentResolver cr = getActivity().getContentResolver();
                            // If the selected file is within the size limit proceed directly
                            int fileSize = 0;
                            try {
                                InputStream fis = MAMContentResolverManagement.openInputStream(cr, imagePathUri);
                                try {
                                    fileSize = fis.available() / 1024;
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                            // Same 48828 KB limit as the multi-select loop.
                            if (!(fileSize > 50000000 / 1024)) {
                                Intent intent = new Intent(getActivity(), CreateDocumentActivity.class);
                                intent.putExtra("isArray", false);
                                intent.putExtra("attachment_uri", imagePathUri.toString());
                                startActivity(intent);
                            } else {
                                new AlertDialog.Builder(getActivity()).setTitle(R.string.message_error).setMessage(getString(R.string.attachment_size_exeeded)).setNegativeButton(android.R.string.ok, (dialog, which) -> dialog.cancel()).create().show();
                            }
                        }
                    }
                    cameraFile = null;
                }
            }
        } else if (requestCode == 548) {
            if (data != null && data.getExtras() != null) {
                @SuppressWarnings("unchecked")
                ArrayList<Uri> imagesArray = (ArrayList<Uri>) data.getExtras().getSerializable("mImagesArray");
                // A single image skips the review screen and goes straight to document creation.
                if (imagesArray != null && !imagesArray.isEmpty()) {
                    if (imagesArray.size() > 1) {
                        Intent intent = new Intent(getActivity(), ImageReviewActivity.class);
                        intent.putParcelableArrayListExtra("attachment_uri", imagesArray);
                        intent.putExtra("fromCreateDoc", false);
                        startActivity(intent);
                    } else {
                        Intent intent1 = new Intent(getActivity(), CreateDocumentActivity.class);
                        intent1.putExtra("isArray", false);
                        intent1.putExtra("attachment_uri", imagesArray.get(0).toString());
                        startActivity(intent1);
                    }
                }

            }

        }
        cameraFile = null;
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shared handler for a finished pick. The only caller in this class, the photo-picker
     * callback, passes null data and a null list with a non-null URI, so execution reaches the
     * single-file branch. That branch runs the same support, size and hand-off checks as the
     * result handlers.
     */
    private void navigateToCreateDocAfterFileSelected(Intent data, ArrayList<Uri> uriArrayList, Uri imagePathUri) {
        if (cameraFile != null) {
            MediaScannerConnection.scanFile(getActivity(), new String[]{cameraFile.getPath()}, new String[]{"image/jpeg"}, (path, uri) -> {

                /**
                 * To get the persistable permission for the selected image file to
                 * have a facility to take that image into the IDM folder we need to provide
                 */
                ContentResolver cr = requireActivity().getContentResolver();
                // requireActivity throws if the fragment has detached by the time the scan
                // callback runs.
                requireActivity().grantUriPermission(requireActivity().getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri persistUri = uri;
                cr.takePersistableUriPermission(persistUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // If the selected image is one than proceed directly
                Intent intent = new Intent(getActivity(), CreateDocumentActivity.class);
                intent.putExtra("isArray", false);
                intent.putExtra("attachment_uri", uri.toString());
                startActivity(intent);

            });
        } else {
            // With null data the URI argument is kept, which is how the photo picker's URI reaches
            // the checks below.
            if (data != null) {
                imagePathUri = data.getData();
            }
            if (imagePathUri == null) {
                ClipData clipdata = data.getClipData();
                if (clipdata != null) {
                    boolean showErrAlert = false;
                    int fileSize = 0;
                    for (int i = 0; i < clipdata.getItemCount(); i++) {
                        /**
                         * To get the persistable permission for the selected image file to
                         * have a facility to take that image into the IDM folder we need to provide
                         */
                        ContentResolver cr = requireActivity().getContentResolver();
                        requireActivity().grantUriPermission(requireActivity().getPackageName(), clipdata.getItemAt(i).getUri(), Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Uri persistUri = clipdata.getItemAt(i).getUri();
                        cr.takePersistableUriPermission(persistUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        try {
                            InputStream fis = MAMContentResolverManagement.openInputStream(cr, clipdata.getItemAt(i).getUri());
                            try {
                                fileSize = fis.available() / 1024;
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        if (!(fileSize > 50000000 / 1024)) {
                            uriArrayList.add(clipdata.getItemAt(i).getUri());
                        } else {
                            showErrAlert = true;
                        }
                    }
                    if (showErrAlert) {
                        new AlertDialog.Builder(getActivity()).setTitle(R.string.message_error).setMessage(getString(R.string.attachment_size_exeeded)).setNegativeButton(android.R.string.ok, (dialog, which) -> dialog.cancel()).create().show();
                    }
                }
                Intent intent = new Intent(getActivity(), ImageReviewActivity.class);
                intent.putParcelableArrayListExtra("attachment_uri", uriArrayList);
                intent.putExtra("fromCreateDoc", false);
                startActivity(intent);
            } else {
                if (new IonApiImportHelper().isFileSupported(requireActivity(), imagePathUri).equalsIgnoreCase("FILE_NOT_SUPPORTED")) {
                    Utils.showErrorMessage(getActivity(),viewPager,getString(R.string.invalid_file_type));
                    showFloatingOptions();
                } else if (new IonApiImportHelper().isFileSupported(requireActivity(), imagePathUri).equalsIgnoreCase("FILE_SIZE_EXCEEDED")) {
                    Utils.showErrorMessage(getActivity(),viewPager,getString(R.string.attachment_size_exeeded));
                    showFloatingOptions();
                } else {
                    ContentResolver cr = requireActivity().getContentResolver();
                    // If the selected file is within the size limit proceed directly
                    int fileSize = 0;
                    try {
                        InputStream fis = MAMContentResolverManagement.openInputStream(cr, imagePathUri);
                        try {
                            fileSize = fis.available() / 1024;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    if (!(fileSize > 50000000 / 1024)) {
                        Intent intent = new Intent(getActivity(), CreateDocumentActivity.class);
                        intent.putExtra("isArray", false);
                        intent.putExtra("attachment_uri", imagePathUri.toString());
                        startActivity(intent);
                    } else {
                        new AlertDialog.Builder(getActivity()).setTitle(R.string.message_error).setMessage(getString(R.string.attachment_size_exeeded)).setNegativeButton(android.R.string.ok, (dialog, which) -> dialog.cancel()).create().show();
                    }

                }
            }
        }
        cameraFile = null;
    }


    /**
     * Continues the flows that were paused by legacy requestPermissions calls, chosen by request
     * code. A camera or read grant restarts the matching capture or picker. Refusals show a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case IDM_CAMERA_PERMISSION:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (getActivity() != null) {
                        startSingleBatchCameraIntent();
                    }
                } else {
                    Toast.makeText(getActivity(), "Please grant camera permission to use the Camera", Toast.LENGTH_SHORT).show();
                }
                break;
            // Video capture was paused for the camera permission under this code.
            case IDM_CAMERA_VIDEO_PERMISSION:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (getActivity() != null) {
                        startVideoCameraIntent();
                    }
                } else {
                    Toast.makeText(getActivity(), "Please grant camera permission to use the Camera", Toast.LENGTH_SHORT).show();
                }
                break;
            // Resumes the offline download that downloadFileToOffline paused for
            // READ_EXTERNAL_STORAGE.
            case IDM_READ_PERMISSION_DOWNLOAD_DOC:
                downloadFileClicked();
                break;
            // Read and write requests end the same way. The library flags set in
            // showBottomSheetFloatingOptions choose which picker opens.
            case IDM_READ_PERMISSION:
            case IDM_WRITE_PERMISSION:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (getActivity() != null) {
                        if (isCameraLibraryIntent) {
                            navigateToPhotoPickerIntent();
                        } else if (isVideoLibraryIntent) {
                            navigateToVideoPickerIntent();
                        } else if (isDocumentsLibraryIntent) {
                            navigateToDocumentsPickerIntent();
                        } else if (isMediaLibraryIntent) {
                            navigateToMediaPickerIntent();
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), "Please grant write permission to use the Sdcard", Toast.LENGTH_SHORT).show();
                }
                break;
            // The export and stitch requests pass on the menu id that exportToPDF needs to choose
            // its ending.
            case IDM_EXPORT_PDF_WRITE_PERMISSION:
                exportToPDF(R.id.menu_export_to_pdf);
                break;
            case IDM_STITCH_DOC_WRITE_PERMISSION:
                exportToPDF(R.id.menu_stitch_doc);
                break;
            // 555 is the storage request from startSingleBatchCameraIntent, so a grant starts the
            // camera again.
            case 555:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (getActivity() != null) {
                        startSingleBatchCameraIntent();
                    }
                } else {
                    Toast.makeText(getActivity(), "Please grant read permission to use the SDcard", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Entry point for every Repository task sent with this as listener. A non-null result with 200
     * is handled per task id. A non-200 code with a message shows a toast, except for 1019. A 502
     * without a message hides progress. A 400 for 1019 shows the server's message. A null result
     * with 204 finishes a delete. Every path ends by hiding the host's progress indicator.
     */
    @Override
    public void onTaskCompleted(String result, int taskId, int responseCode, final String errorMessage) {
        if (result != null) {
            if (responseCode == 200) {
                switch (taskId) {
                    // The search response: refresh the toolbar for search contexts, then rebuild
                    // the pager from items.item.
                    case 1019: {
                        if (isFromSearch || isFromShortcutSearch) {
                            updateActionToolBar();
                        }
                        if (isFromModuleSearch) {
                            updateActionToolBar();
                        }
                        try {
                            docList = Objects.requireNonNull(new JSONObject(result).optJSONObject("items")).optJSONArray("item");
                            bindData();


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                    // The details of one document are written to the Offline table. The refresh
                    // flag is set and onStart is called, so the list reloads with the current
                    // filter. This handles both the deep-link fetch from onCreate and the last
                    // step of the download chain.
                    case 1018: {

                        if (getActivity() != null) {
                            DbAdapter dbAdapter = new DatabaseUtil(getActivity()).getDbAdapter(coroutineContext);
                            if (dbAdapter != null) {
                                try {
                                    dbAdapter.replace("Offline", new JSONObject(result).optJSONObject("item"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            if (getActivity() != null && (getActivity().getResources().getBoolean(R.bool.isTablet))) {

                                if (getActivity() instanceof MainIDMActivity) {
                                    ((MainIDMActivity) getActivity()).hideDetailContent();

                                } else if (getActivity() != null && getActivity() instanceof ShortcutsActivity) {
                                    ((ShortcutsActivity) getActivity()).hideDetailContent();
                                } else if (getActivity() != null && getActivity() instanceof EditShortcutsActivity) {
                                    ((EditShortcutsActivity) getActivity()).hideDetailContent();
                                }

                            }

                            dbAdapter.close();
                            IDMApplication.setScreenRefresh(true);
                            // Shows the download toast only for a deep-linked document that was
                            // found in the cached list.
                            if (documentAvailable) {
                                documentAvailable = false;
                                Toast.makeText(getActivity(), R.string.download_completed, Toast.LENGTH_SHORT).show();
                            }

                            onStart();
                        }
                    }
                    break;
                    // After a check-in, the reload is posted to a Handler on the current thread's
                    // Looper, so it runs after this callback has finished.
                    case 1013: {
                        IDMApplication.setScreenRefresh(true);
                        Handler refresh = new Handler();
                        refresh.post(() -> {
                            if (getActivity() != null && getActivity().getResources().getBoolean(R.bool.isTablet)) {
                                if (getActivity() instanceof MainIDMActivity) {
                                    ((MainIDMActivity) getActivity()).hideDetailContent();
                                } else if (getActivity() != null && getActivity() instanceof ShortcutsActivity) {
                                    ((ShortcutsActivity) getActivity()).hideDetailContent();
                                } else if (getActivity() != null && getActivity() instanceof EditShortcutsActivity) {
                                    ((EditShortcutsActivity) getActivity()).hideDetailContent();
                                }
                            }
                            onStart();
                        });

                        Analytics.logCustomEvent("document_check_ins");
                    }
                    break;
                    // After a check-out the user must choose, because the dialog cannot be
                    // cancelled. Yes opens the editor for mEditDocument. No clears it and reloads
                    // the list.
                    case 1012: {

                        IDMApplication.setScreenRefresh(true);
                        Handler refresh = new Handler();
                        refresh.post(() -> {
                            if (getActivity() != null) {
                                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
                                alertBuilder.setMessage(getActivity().getString(R.string.edit_doc_warning));
                                alertBuilder.setCancelable(false);
                                alertBuilder.setPositiveButton(
                                        getActivity().getString(R.string.yes),
                                        (dialog, id) -> {
                                            startEditDocument(mEditDocument);
                                            dialog.dismiss();
                                        });

                                alertBuilder.setNegativeButton(
                                        getActivity().getString(R.string.no),
                                        (dialog, id) -> {
                                            dialog.dismiss();
                                            mEditDocument = null;
                                            onStart();

                                        });
                                alertBuilder.show();
                            }

                        });

                        Analytics.logCustomEvent("document_check_outs");
                    }
                    break;
                    // The list response for the fixed filters. The pager is rebuilt, the swipe
                    // spinner stopped, a newly created document opened once, and then any pending
                    // deep link followed.
                    case 1009:
                        try {
                            docList = Objects.requireNonNull(new JSONObject(result).optJSONObject("items")).optJSONArray("item");
                            bindData();
                            if (mDocumentsPagerAdapter != null && mDocumentsPagerAdapter.swipeRefreshDocuments != null
                                    && mDocumentsPagerAdapter.swipeRefreshDocuments.isRefreshing()) {
                                mDocumentsPagerAdapter.swipeRefreshDocuments.setRefreshing(false);
                            }

                            // CreatedDocumentID is cleared after use, so the jump to the new
                            // document happens only once.
                            if (IDMApplication.CreatedDocumentID != null) {
                                if (mDocumentsPagerAdapter != null) {

                                    mDocumentsPagerAdapter.navigateToDetails(IDMApplication.CreatedDocumentID);

                                    IDMApplication.CreatedDocumentID = null;
                                }
                            }
                            if (!isUnderMaintenance) {
                                Timber.e("undermaintenance22");
                                navigateDocumentDetailsUsingPID();
                            } else {
                                Timber.e("undermaintenance33");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            } else {
                // The 401 case hides the detail pane in the shortcut hosts and then falls through
                // to the generic toast. Failed 1019 searches get no toast here.
                if (getActivity() != null && errorMessage != null) {
                    switch (responseCode) {
                        case 401: {
                            if (!(getActivity() instanceof MainIDMActivity)) {
                                if (getActivity() != null && getActivity() instanceof ShortcutsActivity) {
                                    ((ShortcutsActivity) getActivity()).hideDetailContent();
                                } else if (getActivity() != null && getActivity() instanceof EditShortcutsActivity) {
                                    ((EditShortcutsActivity) getActivity()).hideDetailContent();
                                }
                            }
                        }
                        // falls through
                        default: {
                            if (taskId != 1019) {
                                Toast.makeText(getActivity(), errorMessage + "", Toast.LENGTH_LONG).show();
                            }
                        }
                        break;

                    }

                } else if (responseCode == 502) {
                    if (getActivity() != null && getActivity() instanceof MainIDMActivity) {
                        ((MainIDMActivity) getActivity()).hideProgress();
                    }
                } else {
                    // A 400 for a search shows the server's error.message. bindData runs first, so
                    // the pages and the empty label reflect the current docList.
                    if (responseCode == 400 &&
                            taskId == 1019) {
                        if (isFromSearch || isFromShortcutSearch) {
                            updateActionToolBar();
                        }
                        if (isFromModuleSearch) {
                            updateActionToolBar();
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(result);

                            JSONObject errorObject = jsonObject.optJSONObject("error");
                            String errMessage = Objects.requireNonNull(errorObject).optString("message");
                            bindData();
                            Utils.showErrorMessage(requireActivity(),viewPager,errMessage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }

        } else if (responseCode == 204) {
            // Deletes return 204 with no body. Only task 1011 is handled: the local copies of
            // mCurrentDeleteDocument are removed and the list reloads through onStart.
            switch (taskId) {
                case 1011:
                    deleteOfflineDocument(mCurrentDeleteDocument.getId(), mCurrentDeleteDocument.getFilename());

                    IDMApplication.setScreenRefresh(true);

                    Handler refresh = new Handler();
                    refresh.post(() -> {
                        if (getActivity() != null && getActivity().getResources().getBoolean(R.bool.isTablet)) {
                            if (getActivity() instanceof MainIDMActivity) {
                                ((MainIDMActivity) getActivity()).hideDetailContent();
                            } else if (getActivity() != null && getActivity() instanceof ShortcutsActivity) {
                                ((ShortcutsActivity) getActivity()).hideDetailContent();
                            } else if (getActivity() != null && getActivity() instanceof EditShortcutsActivity) {
                                ((EditShortcutsActivity) getActivity()).hideDetailContent();
                            }

                        }
                        onStart();
                    });
                    Analytics.logCustomEvent("deleted_documents");
                    break;
            }

        } else {
            // Failures with no result. A search failure rebinds and shows the message over the
            // pager; any other task shows it as a toast.
            if (getActivity() != null && errorMessage != null) {
                switch (responseCode) {
                    case 401: {
                        if (!(getActivity() instanceof MainIDMActivity)) {
                            if (getActivity() != null && getActivity() instanceof ShortcutsActivity) {
                                ((ShortcutsActivity) getActivity()).hideDetailContent();
                            } else if (getActivity() != null && getActivity() instanceof EditShortcutsActivity) {
                                ((EditShortcutsActivity) getActivity()).hideDetailContent();
                            }
                        }
                    }
                    // falls through
                    default: {
                        if (taskId == 1019) {
                            if (isFromSearch || isFromShortcutSearch) {
                                updateActionToolBar();
                            }
                            if (isFromModuleSearch) {
                                updateActionToolBar();
                            }
                            try {

                                bindData();

                                Utils.showErrorMessage(requireActivity(),viewPager,errorMessage);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            Toast.makeText(getActivity(), errorMessage + "", Toast.LENGTH_LONG).show();
                        }
                    }
                    break;

                }

            }
        }
        // Reached from every branch above, so no response leaves a progress indicator running.
        if (getActivity() != null && getActivity() instanceof MainIDMActivity) {
            ((MainIDMActivity) getActivity()).hideProgress();
        } else if (getActivity() != null && getActivity() instanceof SearchVariableTypesActivity) {
            ((SearchVariableTypesActivity) getActivity()).hideProgress();
        } else if (getActivity() != null && getActivity() instanceof ShortcutsActivity) {
            ((ShortcutsActivity) getActivity()).hideProgress();
        } else if (getActivity() != null && getActivity() instanceof EditShortcutsActivity) {
            ((EditShortcutsActivity) getActivity()).hideProgress();
        }


    }

    /**
     * Opens the deep-linked document once and then clears pID. For a pid such as ITEM-1234-5,
     * split on the dash gives 1234 as the id passed to the adapter. Nothing happens while the
     * adapter is missing or maintenance is active.
     */
    private void navigateDocumentDetailsUsingPID() {
        if (pID != null && mDocumentsPagerAdapter != null && !isUnderMaintenance) {
            String pID = this.pID.split("-")[1];
            mDocumentsPagerAdapter.navigateToDetails(pID);
            this.pID = null;
        }

    }

    /**
     * Returns the index of the cached document whose id equals the part of pID after the first
     * dash, ignoring case. It returns -1 when there is no pid, no cached list or no match.
     */
    private int getDocumentPosUsingPID() {
        if (pID != null && IDMApplication.documentArrayList != null) {

            for (int i = 0; i < IDMApplication.documentArrayList.size(); i++) {
                Document document = IDMApplication.documentArrayList.get(i);
                String pidCompare = pID.split("-")[1];
                if (pidCompare.equalsIgnoreCase(document.getId())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Rebuilds the pager from docList with a new adapter, so any state held by the old adapter is
     * dropped. The first call opens page 1 and logs the created sort; later calls return to
     * selectedTabPosition.
     */
    private void bindData() {
        if (docList != null && docList.length() > 0) {
            tvNoDoc.setVisibility(View.GONE);
        } else {
            tvNoDoc.setVisibility(View.VISIBLE);
        }
        mDocumentsPagerAdapter = new DocumentsPagerAdapter(getActivity(), docList, mIdmApplication, this);
        tabLayout.setVisibility(View.VISIBLE);
        viewPager.setAdapter(mDocumentsPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        if (!methodCalled) {
            viewPager.setCurrentItem(1);
            methodCalled = true;
            Analytics.logCustomEventAttributes("documents_sorting", "sort_by", "created");
        } else {
            viewPager.setCurrentItem(selectedTabPosition);
        }
        // Keeps one page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);
    }

    /**
     * Remembers the document and sends its URL as task 1011. The 204 response then removes its
     * offline copies. A host that is not one of the four activity types listed gets no request.
     */
    public void deleteDocument(String mDocUrl, Document deleteDocument) {
        mCurrentDeleteDocument = deleteDocument;
        if (getActivity() != null && getActivity() instanceof MainIDMActivity) {

            ((MainIDMActivity) getActivity()).showProgress();
            Repository.INSTANCE.getDefaultServerAPIResponse(
                    getActivity(),
                    1011,
                    this,
                    mDocUrl, "");
        } else if (getActivity() != null && getActivity() instanceof ShortcutsActivity) {
            ((ShortcutsActivity) getActivity()).showProgress();
            Repository.INSTANCE.getDefaultServerAPIResponse(
                    getActivity(),
                    1011,
                    this,
                    mDocUrl, "");
        } else if (getActivity() != null && getActivity() instanceof EditShortcutsActivity) {
            ((EditShortcutsActivity) getActivity()).showProgress();
            Repository.INSTANCE.getDefaultServerAPIResponse(
                    getActivity(),
                    1011,
                    this,
                    mDocUrl, "");
        } else if (getActivity() != null && getActivity() instanceof SearchVariableTypesActivity) {
            ((SearchVariableTypesActivity) getActivity()).showProgress();
            Repository.INSTANCE.getDefaultServerAPIResponse(
                    getActivity(),
                    1011,
                    this,
                    mDocUrl, "");
        }


    }

    /**
     * Removes the document's Offline row and its three cached files from the .IDM folder on
     * external storage. With user guid g1, ID 42 and filename a.pdf, the names are
     * user_g1_42_a.pdf, user_preview_g1_42_a.pdf and user_thumb_g1_42_a.pdf, matching the names
     * the download methods use.
     */
    private void deleteOfflineDocument(final String ID, String filename) {
        DbAdapter dbAdapter = new DatabaseUtil(getActivity()).getDbAdapter(coroutineContext);
        dbAdapter.delete("Offline", ID);
        if (dbAdapter != null) {
            dbAdapter.close();
        }
        String filePath;
        String userFileN = "user_" + sharedPrefManager.getUserGuidIonApi() + "_" + ID + "_" + filename;
        String prevFileN = "user_preview_" + sharedPrefManager.getUserGuidIonApi() + "_" + ID + "_" + filename;
        String thumbFileN = "user_thumb_" + sharedPrefManager.getUserGuidIonApi() + "_" + ID + "_" + filename;

        File sdCard = Environment.getExternalStorageDirectory();
        File dir = new File(sdCard + "/.IDM/");
        filePath = userFileN;
        File file = new File(dir, filePath);
        if (file.exists()) {
            file.delete();
        }
        filePath = prevFileN;
        file = new File(dir, filePath);
        if (file.exists()) {
            file.delete();
        }
        filePath = thumbFileN;
        file = new File(dir, filePath);
        if (file.exists()) {
            file.delete();
        }

        if (getActivity() != null && getActivity().getResources().getBoolean(R.bool.isTablet)) {
            if (getActivity() instanceof MainIDMActivity) {
                ((MainIDMActivity) getActivity()).hideDetailContent();
            }
        }
        Analytics.logCustomEvent("Deleted Offline Documents");
    }

    /**
     * This class reacts only to the request-id overload of this callback.
     */
    @Override
    public void onFileDownloadComplete(File mFile, String mFileName) {

    }

    /**
     * Remembers the document so the 1012 response can offer to edit it, then sends its pid. Only
     * the progress indicator depends on the host type; the request is sent in every branch.
     */
    public void checkOutDocument(Document deactivateDocument) {
        mEditDocument = deactivateDocument;
        if (getActivity() != null && getActivity() instanceof MainIDMActivity) {
            ((MainIDMActivity) getActivity()).showProgress();
            Repository.INSTANCE.getDefaultServerAPIResponse(
                    getActivity(),
                    1012,
                    this,
                    deactivateDocument.getPid(), "");
        } else if (getActivity() != null && getActivity() instanceof ShortcutsActivity) {
            ((ShortcutsActivity) getActivity()).showProgress();
            Repository.INSTANCE.getDefaultServerAPIResponse(
                    getActivity(),
                    1012,
                    this,
                    deactivateDocument.getPid(), "");
        } else if (getActivity() != null && getActivity() instanceof EditShortcutsActivity) {
            ((EditShortcutsActivity) getActivity()).showProgress();
            Repository.INSTANCE.getDefaultServerAPIResponse(
                    getActivity(),
                    1012,
                    this,
                    deactivateDocument.getPid(), "");
        } else {
            Repository.INSTANCE.getDefaultServerAPIResponse(
                    getActivity(),
                    1012,
                    this,
                    deactivateDocument.getPid(), "");
        }
    }

    /**
     * Sends the check-in as task 1013. Its response reloads the list.
     */
    public void checkInDocument(String mDocUrl) {
        if (getActivity() != null && getActivity() instanceof MainIDMActivity) {
            ((MainIDMActivity) getActivity()).showProgress();
            Repository.INSTANCE.getDefaultServerAPIResponse(
                    getActivity(),
                    1013,
                    this,
                    mDocUrl, "");
        } else if (getActivity() != null && getActivity() instanceof ShortcutsActivity) {
            ((ShortcutsActivity) getActivity()).showProgress();
            Repository.INSTANCE.getDefaultServerAPIResponse(
                    getActivity(),
                    1013,
                    this,
                    mDocUrl, "");
        } else if (getActivity() != null && getActivity() instanceof EditShortcutsActivity) {
            ((EditShortcutsActivity) getActivity()).showProgress();
            Repository.INSTANCE.getDefaultServerAPIResponse(
                    getActivity(),
                    1013,
                    this,
                    mDocUrl, "");
        } else {
            Repository.INSTANCE.getDefaultServerAPIResponse(
                    getActivity(),
                    1013,
                    this,
                    mDocUrl, "");
        }

    }

    public ServerSettingsModel getSettingsModel() {
        return Utils.getSettings(getActivity());
    }

    /**
     * Opens the editor with the document passed as an Intent extra.
     */
    private void startEditDocument(Document deactivateDocument) {
        Intent intent = new Intent(getActivity(), EditDocumentActivity.class);
        intent.putExtra("document", deactivateDocument);
        Objects.requireNonNull(getActivity()).startActivity(intent);
    }

    /**
     * Stores the document fields for the download chain, then checks storage or media access. With
     * access it starts downloadFileClicked. Without it, API 33 and up ask for permissionsStr
     * through the multi-permission launcher, and older devices ask for READ_EXTERNAL_STORAGE under
     * the download code.
     */
    public void downloadFileToOffline(String pid, String filename, String version, String id) {
        mPid = pid;
        mFileName = filename;
        mVersion = version;
        mId = id;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && Utils.hasPermission(requireActivity(), Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)) {
                downloadFileClicked();
            } else if (Utils.hasPermission(requireActivity(), Manifest.permission.READ_MEDIA_IMAGES) && Utils.hasPermission(requireActivity(), Manifest.permission.READ_MEDIA_VIDEO)) {
                downloadFileClicked();
            } else {
                permissionsList = new ArrayList<>();
                permissionsList.addAll(Arrays.asList(permissionsStr));
                askForPermissions(permissionsList);
            }
        } else {
            if (ContextCompat.checkSelfPermission(Objects.requireNonNull(getActivity()), android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, IDM_READ_PERMISSION_DOWNLOAD_DOC);
            } else {
                downloadFileClicked();
            }
        }


    }

    /**
     * Skips the download when the Offline table already has a row with this id and the same
     * version, showing a toast. A row with another version, or no row, starts the chain:
     * thumbnail, then preview, then original, then details as task 1018, which writes the new row.
     */
    private void downloadFileClicked() {
        if (getActivity() != null && getActivity() instanceof MainIDMActivity) {
            ((MainIDMActivity) getActivity()).showProgress();
        }

        DbAdapter dbAdapter = new DatabaseUtil(getActivity()).getDbAdapter(coroutineContext);
        JSONArray offlineArray = dbAdapter.query("Offline");
        if (offlineArray != null && offlineArray.length() > 0) {
            for (int i = 0; i < offlineArray.length(); i++) {
                // Ids and versions are compared as strings, so version 2 and 2.0 count as
                // different.
                if (offlineArray.optJSONObject(i).optString("id").equals(mId)) {
                    if (offlineArray.optJSONObject(i).optString("version").equals(mVersion)) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.already_downloaded), Toast.LENGTH_SHORT).show();
                        if (getActivity() != null && getActivity() instanceof MainIDMActivity) {
                            ((MainIDMActivity) getActivity()).hideProgress();
                            dbAdapter.close();
                            return;
                        } else if (getActivity() != null && getActivity() instanceof ShortcutsActivity) {
                            ((ShortcutsActivity) getActivity()).hideProgress();
                            dbAdapter.close();
                            return;
                        } else if (getActivity() != null && getActivity() instanceof EditShortcutsActivity) {
                            ((EditShortcutsActivity) getActivity()).hideProgress();
                        }
                        dbAdapter.close();
                        return;
                    } else {
                        // After a version mismatch, the chain starts here once and the method
                        // returns.
                        downloadThumb();
                        dbAdapter.close();
                        return;
                    }
                }
            }
        }
        downloadThumb();
        dbAdapter.close();
    }

    /**
     * Saves the thumbnail under user_thumb_<guid>_<id>_<filename>. The URL is the host, tenant and
     * IDM items API for mPid with resource/Thumbnail/stream.
     */
    private void downloadThumb() {
        String filename = "user_thumb_" + sharedPrefManager.getUserGuidIonApi() + "_" + mId + "_" + mFileName;
        String URL = sharedPrefManager.getIonHostURL() + "/" + sharedPrefManager.getTenantID() + "/IDM/api/items/" + mPid + "/resource/Thumbnail/stream";
        new DownloadFileTask(getActivity(), this, URL, filename, mIdmApplication, THUMB_DOWNLOAD).startExecution();
    }

    /**
     * Each finished step starts the next one through the request id. The original download ends
     * the chain by requesting the document details.
     */
    @Override
    public void onFileDownloadComplete(int mRequestID, File mFile) {
        switch (mRequestID) {
            case THUMB_DOWNLOAD: {
                previewDownload();
            }
            break;

            case PREVIEW_DOWNLOAD: {
                originalDownload();
            }
            break;

            case ORIGINAL_DOWNLOAD: {
                documentDetails();
            }
            break;


        }

    }

    /**
     * The response to this 1018 request is written to the Offline table in onTaskCompleted.
     */
    private void documentDetails() {
        Repository.INSTANCE.getDefaultServerAPIResponse(
                getActivity(),
                1018,
                this,
                mPid, "");
    }

    /**
     * The original file is saved under user_<guid>_<id>_<filename> from the item's resource/stream
     * endpoint.
     */
    private void originalDownload() {
        String filename = "user_" + sharedPrefManager.getUserGuidIonApi() + "_" + mId + "_" + mFileName;
        String URL = sharedPrefManager.getIonHostURL() + "/" + sharedPrefManager.getTenantID() + "/IDM/api/items/" + mPid + "/resource/stream";
        new DownloadFileTask(getActivity(), this, URL, filename, mIdmApplication, ORIGINAL_DOWNLOAD).startExecution();
    }

    /**
     * The preview is saved under user_preview_<guid>_<id>_<filename> from resource/Preview/stream.
     */
    private void previewDownload() {
        String filename = "user_preview_" + sharedPrefManager.getUserGuidIonApi() + "_" + mId + "_" + mFileName;
        String URL = sharedPrefManager.getIonHostURL() + "/" + sharedPrefManager.getTenantID() + "/IDM/api/items/" + mPid + "/resource/Preview/stream";
        new DownloadFileTask(getActivity(), this, URL, filename, mIdmApplication, PREVIEW_DOWNLOAD).startExecution();
    }

    /**
     * Called with the current page's documents after the shared pid selection changes. It rebuilds
     * exportPDFSelectedDocs from selDocPids and keeps the selection bar in step. With 0 selected
     * the bar closes; with 1 or more it opens if needed and shows the count as its title.
     */
    public void onSelectItem(ArrayList<Document> mDocumentArrayList) {
        IDMApplication.exportPDFSelectedDocs.clear();
        // The one-item and many-item branches do the same thing, and a null selDocPids leaves only
        // the cleared list.
        if (IDMApplication.selDocPids != null && IDMApplication.selDocPids.size() == 0) {
            if (mActionMode != null)
                mActionMode.finish();
        } else if (IDMApplication.selDocPids != null && IDMApplication.selDocPids.size() == 1) {
            if (mActionMode == null) {
                IDMApplication.exportPDFSelectedDocs.clear();
                getSelectedDocsUsingPid(mDocumentArrayList);
                mActionMode = ((AppCompatActivity) Objects.requireNonNull(getActivity())).startSupportActionMode(new CABDocuments());
                mActionMode.setTitle(String.valueOf(IDMApplication.selDocPids.size()));
            } else {
                getSelectedDocsUsingPid(mDocumentArrayList);
                mActionMode.setTitle(String.valueOf(IDMApplication.selDocPids.size()));
            }
        } else if (IDMApplication.selDocPids != null) {
            if (mActionMode == null) {
                IDMApplication.exportPDFSelectedDocs.clear();
                getSelectedDocsUsingPid(mDocumentArrayList);
                mActionMode = ((AppCompatActivity) Objects.requireNonNull(getActivity())).startSupportActionMode(new CABDocuments());
                mActionMode.setTitle(String.valueOf(IDMApplication.selDocPids.size()));
            } else {
                getSelectedDocsUsingPid(mDocumentArrayList);
                mActionMode.setTitle(String.valueOf(IDMApplication.selDocPids.size()));
            }
        }

    }


    /**
     * Removes later entries whose pid equals an earlier one, ignoring case, and keeps the first.
     * For pids A, a, B, A the list becomes A, B.
     */
    private void removeDuplicates() {

        for (int i = 0; i < IDMApplication.exportPDFSelectedDocs.size(); i++) {
            for (int j = i + 1; j < IDMApplication.exportPDFSelectedDocs.size(); j++) {
                if (IDMApplication.exportPDFSelectedDocs.get(i).getPid().equalsIgnoreCase(IDMApplication.exportPDFSelectedDocs.get(j).getPid())
                ) {
                    // j is stepped back because remove shifts the next element into position j,
                    // which must be checked too.
                    IDMApplication.exportPDFSelectedDocs.remove(j);
                    j--;
                }
            }
        }

    }


    /**
     * Adds each page document whose pid is in selDocPids, ignoring case. A pid listed twice adds
     * the document twice, which removeDuplicates later collapses.
     */
    private void getSelectedDocsUsingPid(ArrayList<Document> mDocumentArrayList) {
        if (mDocumentArrayList.size() > 0) {
            for (int i = 0; i < mDocumentArrayList.size(); i++) {
                String pid = mDocumentArrayList.get(i).getPid();
                for (int j = 0; j < IDMApplication.selDocPids.size(); j++) {
                    if (pid.equalsIgnoreCase(IDMApplication.selDocPids.get(j))) {
                        IDMApplication.exportPDFSelectedDocs.add(mDocumentArrayList.get(i));
                    }
                }
            }
        }
    }

    /**
     * Posts the selected pids to the templates/assemble endpoint through ExportToPDF. For pids p1
     * and p2 the body is {"items":{"item":[{"pid":"p1"},{"pid":"p2"}]}}. On completion, export
     * shares the returned file, and stitch opens document creation with the file at f. Progress is
     * hidden in both callbacks.
     */
    private void exportToPDF(final int menu_id) {

        try {

            if (getActivity() instanceof MainIDMActivity) {
                ((MainIDMActivity) getActivity()).showProgress();
            }


            // The millisecond timestamp gives each export its own file name.
            String filename = "PDF_" + System.currentTimeMillis() + ".pdf";
            File cacheDir = getActivity().getApplicationContext().getExternalCacheDir();
            File f = new File(cacheDir + "/.IDM/", filename);

            String URL = sharedPrefManager.getIonHostURL() + "/" + sharedPrefManager.getTenantID() + "/IDM/api/templates/assemble";

            JSONObject bodyObject = new JSONObject();
            JSONObject itemObject = null;
            JSONArray itemArray = new JSONArray();
            for (String pid : IDMApplication.selDocPids) {
                itemObject = new JSONObject();
                itemObject.put("pid", pid);
                itemArray.put(itemObject);
            }

            bodyObject.put("item", itemArray);
            JSONObject mainObject = new JSONObject();
            mainObject.put("items", bodyObject);
            String postData = mainObject.toString();
            ExportToPDF exportToPDF = new ExportToPDF(getActivity(), this, URL, filename, mIdmApplication, postData);
            exportToPDF.setListener(new IFileOpenListener() {
                @Override
                public void onFileDownloadComplete(File mFile, String mFileName) {
                    if (mActionMode != null)
                        mActionMode.finish();
                    if (getActivity() instanceof MainIDMActivity) {
                        ((MainIDMActivity) getActivity()).hideProgress();
                    }
                    if (menu_id == R.id.menu_export_to_pdf) {
                        String mimeType;
                        mimeType = getMimeType(mFileName);
                        sharePDFDocument(mFile, mimeType);
                    } else if (menu_id == R.id.menu_stitch_doc) {
                        Analytics.logCustomEvent("Stitch Documents");
                        ArrayList<Uri> uriArrayList = new ArrayList<>();

                        // The stitch branch uses f, the cache path built above from the same file
                        // name, rather than the mFile passed to the callback.
                        Uri openFileUri = FileProvider.getUriForFile(
                                getActivity(), Objects.requireNonNull(getActivity()).getApplicationContext().getPackageName() + ".fileprovider", f);
                        uriArrayList.add(openFileUri);

                        // Create a new document from the stitched PDF
                        Intent intent = new Intent(getActivity(), CreateDocumentActivity.class);
                        intent.putExtra("isArray", false);
                        intent.putExtra("attachment_uri", uriArrayList.get(0).toString());
                        startActivity(intent);

                    }
                }

                @Override
                public void onFileDownloadComplete(int mRequestID, File mFile) {
                    if (getActivity() instanceof MainIDMActivity) {
                        ((MainIDMActivity) getActivity()).hideProgress();
                    }
                }
            });
            exportToPDF.startExecution();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shares the generated PDF through a chooser. A null file shows the failure dialog. The
     * content URI comes from the FileProvider at the package name plus .fileprovider. Read and
     * write access are granted through the Intent flags and ClipData, and to each app that
     * resolves the chooser.
     */
    private void sharePDFDocument(File mFile, String mimeType) {
        Intent newIntent = new Intent(android.content.Intent.ACTION_SEND);

        if (mFile == null) {
            new AlertDialog.Builder(requireActivity()).setTitle(R.string.operation_failed).setMessage(R.string.pdf_could_not_be_generated).setNegativeButton(android.R.string.ok, (dialog, which) -> dialog.cancel()).create().show();
            return;
        }

        Uri openFileUri = FileProvider.getUriForFile(
                Objects.requireNonNull(getActivity()), Objects.requireNonNull(getActivity()).getApplicationContext().getPackageName() + ".fileprovider", mFile);
        newIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        newIntent.setClipData(ClipData.newRawUri(null, openFileUri));
        newIntent.putExtra(android.content.Intent.EXTRA_STREAM, openFileUri);
        newIntent.setType(mimeType);
        ContentResolver cr = Objects.requireNonNull(getActivity()).getContentResolver();
        getActivity().grantUriPermission(getActivity().getPackageName(), openFileUri, Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Uri persistUri = openFileUri;
        // A FileProvider uri does not offer persistable grants, so this call can throw
        // SecurityException, which is caught so sharing continues.
        try {
            cr.takePersistableUriPermission(persistUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        Intent chooserIntent = Intent.createChooser(newIntent, Objects.requireNonNull(getActivity()).getResources().getString(R.string.export_to_pdf));
        // Granting to every resolving package lets whichever app the user picks open the URI.
        List<ResolveInfo> resInfoList = MAMPackageManagement.queryIntentActivities(Objects.requireNonNull(getActivity()).getPackageManager(), chooserIntent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            getActivity().grantUriPermission(packageName, openFileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }


        // The chooser starts only if some app handles the plain send Intent; otherwise a toast is
        // shown.
        if (isAvailable(getActivity(), newIntent)) {
            startActivity(chooserIntent);
            Analytics.logCustomEvent("Share Document");
        } else {
            Toast.makeText(getActivity(), "No Application installed for this file to Open", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Takes the extension from the name and maps it through MimeTypeMap. For PDF_1.pdf the
     * extension is pdf and the type is application/pdf. An unknown extension gives null.
     */
    private String getMimeType(String url) {
        String mimeType = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        }
        return mimeType;
    }

    private boolean isAvailable(Context ctx, Intent intent) {
        final PackageManager mgr = ctx.getPackageManager();
        List<ResolveInfo> list = MAMPackageManagement.queryIntentActivities(mgr, intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * True if any selected document's file name has one of the listed video extensions, ignoring
     * case. For clip.MOV it returns true, and the PDF actions are then refused.
     */
    private boolean isSelectedExportDocContainsVideoFormat() {

        for (Document document : IDMApplication.exportPDFSelectedDocs) {
            if (document.getFilename() != null) {
                String fileName = document.getFilename();
                File file = new File(Environment.getExternalStorageDirectory() + "/.IDM/", fileName);
                String extension = Utils.getFileExtension(file);
                if (extension.equalsIgnoreCase("mov") || extension.equalsIgnoreCase("mp4") || extension.equalsIgnoreCase("AVI") || extension.equalsIgnoreCase("MP4") || extension.equalsIgnoreCase("OGG") || extension.equalsIgnoreCase("WMV") || extension.equalsIgnoreCase("WEBM") || extension.equalsIgnoreCase("FLV") || extension.equalsIgnoreCase("3GP")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when any selected document lacks a file name, an actual size or a size. Stitching is
     * refused in that case; otherwise it returns false.
     */
    private boolean isSelectedExportDocContainsEmptyFile() {

        boolean isContainedFileName = false;
        for (Document document : IDMApplication.exportPDFSelectedDocs) {
            Timber.e("Exported FileName: %s", document.getFilename());
            Timber.e("Exported ActualSize: %s", document.getActualsize());
            Timber.e("Exported getSize: %s", document.getSize());

            if (document.getFilename() == null || document.getActualsize() == null || document.getSize() == null) {
                return true;
            }
        }
        return isContainedFileName;
    }

    /**
     * One Handler holds the delayed maintenance re-checks. onDestroy removes them, so no check
     * runs after the fragment is gone.
     */
    private final Handler maintenanceHandler = new Handler();

    @Override
    public void onDestroy() {
        maintenanceHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Requests maintenance status as task 1050 and posts the raw data to EventRepo. With no
     * maintenance flags set, it hides the banners, shows the list and the sort item, and reloads
     * entities and documents. During active maintenance it schedules a re-check at EndTime. When
     * maintenance is scheduled, it shows the warning banner and re-checks at StartTime.
     */
    private void checkAppIsUnderMaintenance() {
        Repository.INSTANCE.getDefaultServerAPIResponse(
                getActivity(),
                1050,
                (result, requestCode, statusCode, errorMessage) -> {
                    if (result != null) {

                        switch (statusCode) {
                            case 200:
                                try {
                                    JSONObject mData = new JSONObject(result);
                                    EventRepo.INSTANCE.getMaintenanceDataResponse().postValue(mData);
                                    // All three flags must be false to count as clear.
                                    // HasMaintenance true, with no active maintenance and an empty
                                    // StartTime, matches neither branch and changes nothing.
                                    if (!mData.optBoolean("HasMaintenance") &&
                                            !mData.optBoolean("ActivelyUnderMaintenance") &&
                                            !mData.optBoolean("MaintenanceScheduled")) {
                                        Timber.e("Maintenance Completed");
                                        underMaintenanceAlertContainer.setVisibility(View.GONE);
                                        preMaintenanceAlertContainer.setVisibility(View.GONE);
                                        tabLayout.setVisibility(View.VISIBLE);
                                        viewPager.setVisibility(View.VISIBLE);
                                        isUnderMaintenance = false;
                                        if (mFilterMenu != null) {
                                            mFilterMenu.findItem(R.id.action_sort).setVisible(true);
                                        }
                                        getActivity().invalidateOptionsMenu();
                                        EventRepo.INSTANCE.getUnderMaintenanceState().postValue(false);
                                        // The entity and document lists reload once the service is
                                        // clear.
                                        initEntitiesApi();
                                    } else {
                                        if (mData.optBoolean("ActivelyUnderMaintenance")) {
                                            Timber.e("Under Maintenance");

                                            // Despite its name, mStartTime holds the readable
                                            // EndTime, which is posted as the under-maintenance
                                            // data.
                                            String mStartTime = new IonApiImportHelper().getReadableDate(getActivity(), mData.optString("EndTime"), 2);
                                            isUnderMaintenance = true;
                                            EventRepo.INSTANCE.getUnderMaintenanceState().postValue(true);
                                            EventRepo.INSTANCE.getUnderMaintenanceData().postValue(mStartTime);

                                            tabLayout.setVisibility(View.VISIBLE);
                                            viewPager.setVisibility(View.VISIBLE);

                                            // Check again once the maintenance window ends
                                            Long timeMillis = new IonApiImportHelper().getTimeMillis(getActivity(), mData.optString("EndTime"));
                                            if (timeMillis != null) {
                                                // If EndTime is ten minutes away, the delay is
                                                // 600000 ms. A time already past gives a negative
                                                // delay, which Handler treats as zero, so the check
                                                // reruns at once.
                                                long delay = (timeMillis - System.currentTimeMillis());
                                                Timber.e("Under maintenance time : %s", delay);
                                                Handler handler = maintenanceHandler;
                                                // The fragment's single Handler is shared, so this
                                                // clears any re-check posted earlier.
                                                handler.removeCallbacksAndMessages(null);
                                                // Inside the lambda, this still refers to the
                                                // fragment, so the re-check calls the same method
                                                // again.
                                                handler.postDelayed(this::checkAppIsUnderMaintenance, delay);
                                            } else {
                                                Timber.e("Time Millis null 2:"+timeMillis);
                                            }

                                        } else if (!mData.optString("StartTime").isEmpty()) {
                                            // Scheduled maintenance keeps the list usable and
                                            // posts the pre-maintenance state. The banner names
                                            // the readable StartTime.
                                            Timber.e("Maintenance Scheduled");
                                            viewPager.setVisibility(View.VISIBLE);
                                            mFloatingActionButton.setVisibility(View.VISIBLE);
                                            if (mFilterMenu != null) {
                                                mFilterMenu.findItem(R.id.action_sort).setVisible(true);
                                            }
                                            getActivity().invalidateOptionsMenu();
                                            tabLayout.setVisibility(View.VISIBLE);
                                            isUnderMaintenance = false;
                                            EventRepo.INSTANCE.getPreMaintenanceState().postValue(true);
                                            String displayDate = new IonApiImportHelper().getReadableDate(getActivity(), mData.optString("StartTime"), 2);
                                            Timber.e(displayDate);
                                            toggleMaintenanceAlert(true, displayDate);

                                            // Check again once the scheduled maintenance starts
                                            Long timeMillis = new IonApiImportHelper().getTimeMillis(getActivity(), mData.optString("StartTime"));
                                            if (timeMillis != null) {
                                                // Same delay arithmetic as the active case. The
                                                // earlier callbacks are removed first, so only one
                                                // re-check is pending.
                                                long delay = (timeMillis - System.currentTimeMillis());
                                                Timber.e("Difference time : %s", delay);
                                                Handler handler = maintenanceHandler;
                                                handler.removeCallbacksAndMessages(null);
                                                handler.postDelayed(this::checkAppIsUnderMaintenance, delay);
                                            } else {
                                                Timber.e("Time Millis null :"+timeMillis);
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                        }
                    }
                },
                "", "");
    }

    /**
     * Shows the pre-maintenance banner with the screen name and time filled into its title, or
     * hides it. getLayoutTransition returns a transition only when the container animates layout
     * changes.
     */
    private void toggleMaintenanceAlert(boolean isPreMaintenance, String mStartTime) {
        if (isPreMaintenance) {
            preMaintenanceAlertContainer.setVisibility(View.VISIBLE);
            preMaintenanceAlertTitle.setText(String.format(getString(R.string.msg_title_pre_maintenance_alert_v2), "Documents", mStartTime));
            preMaintenanceAlertContainer.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGE_APPEARING);
            underMaintenanceAlertContainer.setVisibility(View.GONE);
        } else {
            preMaintenanceAlertContainer.setVisibility(View.GONE);
            preMaintenanceAlertContainer.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGE_DISAPPEARING);
        }

    }

    /**
     * Maps sheet positions to actions: 0 image library, 1 video library, 2 camera, 3 video camera,
     * and 4 and 5 the document picker. On API 33 and up, images and videos use the system photo
     * picker; older devices ask for read and then write storage access before opening a document
     * picker. The library flags are set first so the legacy permission grant can reopen the right
     * picker.
     */
    private void showBottomSheetFloatingOptions(int position) {
        switch (position) {
            case 0:
                //Pick images from the library
                isCameraLibraryIntent = true;
                isVideoLibraryIntent = false;
                isDocumentsLibraryIntent = false;
                // The image picker opens only with READ_MEDIA_IMAGES or partial media access;
                // otherwise the stored permission list is requested.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (ContextCompat.checkSelfPermission(Objects.requireNonNull(getActivity()), Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED
                            || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && hasPermission(requireActivity(), Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED))) {
                        pickMedia.launch(new PickVisualMediaRequest.Builder().setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE).build());
                    } else {
                        askForPermissions(permissionsList);
                    }
                } else {
                    if (ContextCompat.checkSelfPermission(Objects.requireNonNull(getActivity()), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, IDM_READ_PERMISSION);
                    } else if (ContextCompat.checkSelfPermission(Objects.requireNonNull(getActivity()), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, IDM_WRITE_PERMISSION);
                    } else {
                        navigateToPhotoPickerIntent();
                    }
                }
                break;
            case 1:
                //Pick videos from the library
                isCameraLibraryIntent = false;
                isVideoLibraryIntent = true;
                isDocumentsLibraryIntent = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // The video photo picker is launched on API 33 and up without a permission
                    // check.
                    pickMedia.launch(new PickVisualMediaRequest.Builder().setMediaType(ActivityResultContracts.PickVisualMedia.VideoOnly.INSTANCE).build());
                } else {
                    if (ContextCompat.checkSelfPermission(Objects.requireNonNull(getActivity()), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, IDM_READ_PERMISSION);
                    } else if (ContextCompat.checkSelfPermission(Objects.requireNonNull(getActivity()), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, IDM_WRITE_PERMISSION);
                    } else {
                        navigateToVideoPickerIntent();
                    }
                }
                break;

            // The camera is refused with a message when the camera-block preference is set.
            case 2:
                //Open Camera
                if (sharedPrefManager.getBlockCameraAccess()) {
                    Utils.showErrorMessage(requireActivity(), requireView(), getString(R.string.err_mdm_block_camera));
                    return;
                }
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                    if (ContextCompat.checkSelfPermission(Objects.requireNonNull(getActivity()), android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        Timber.e("Permission Granted camera 2");
                        startSingleBatchCameraIntent();
                    } else {
                        // PermissionUtil decides whether to ask, report the camera as disabled, or
                        // go on as granted.
                        PermissionUtil.INSTANCE.checkPermission(requireActivity(), android.Manifest.permission.CAMERA, new PermissionUtil.PermissionListener() {
                            @Override
                            public void onPermissionAsk() {


                                requestPermissions(new String[]{Manifest.permission.CAMERA}, IDM_CAMERA_PERMISSION);


                            }

                            @Override
                            public void onPermissionDisabled() {
                                Utils.showToastMessage(requireActivity(), "Please grant camera permission to use the Camera");
                            }

                            @Override
                            public void onPermissionGranted() {
                                startSingleBatchCameraIntent();
                            }
                        });
                    }

                } else {
                    if (ContextCompat.checkSelfPermission(Objects.requireNonNull(getActivity()), android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, IDM_CAMERA_PERMISSION);

                    } else {
                        startSingleBatchCameraIntent();
                    }
                }

                break;
            case 3:
                //Open Video camera
                if (sharedPrefManager.getBlockCameraAccess()) {
                    Utils.showErrorMessage(requireActivity(), requireView(), getString(R.string.err_mdm_block_camera));
                    return;
                }

                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                    if (ContextCompat.checkSelfPermission(Objects.requireNonNull(getActivity()), android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        Timber.e("Permission Granted camera 2");
                        startVideoCameraIntent();
                    } else {
                        // On API 33 and up, a missing camera permission for video goes through the
                        // multi-permission launcher rather than the video request code.
                        askForPermissions(permissionsList);
                    }
                } else {
                    if (ContextCompat.checkSelfPermission(Objects.requireNonNull(getActivity()), android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, IDM_CAMERA_VIDEO_PERMISSION);

                    } else {
                        startVideoCameraIntent();
                    }
                }

                break;
            case 4:
            case 5:
                // Both document options are refused when the photo-library block preference is
                // set.
                if (sharedPrefManager.getBlockPhotoLibAccess()) {
                    Utils.showErrorMessage(requireActivity(), requireView(), getString(R.string.err_mdm_block_photolib));
                    return;
                }
                isCameraLibraryIntent = false;
                isVideoLibraryIntent = false;
                isDocumentsLibraryIntent = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && Utils.hasPermission(requireActivity(), Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED))
                        navigateToDocumentsPickerIntent();
                    else if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) {
                        navigateToDocumentsPickerIntent();
                    } else {
                        askForPermissions(permissionsList);
                    }
                } else {
                    if (ContextCompat.checkSelfPermission(Objects.requireNonNull(getActivity()), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, IDM_READ_PERMISSION);
                    } else if (ContextCompat.checkSelfPermission(Objects.requireNonNull(getActivity()), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, IDM_WRITE_PERMISSION);
                    } else {
                        navigateToDocumentsPickerIntent();
                    }
                }

                break;

            default:
                break;
        }
    }

    /**
     * Photo-picker result. A chosen URI goes to the single-file checks and then document creation.
     * Closing the picker reopens the options sheet.
     */
    ActivityResultLauncher<PickVisualMediaRequest> pickMedia = registerForActivityResult(new ActivityResultContracts.PickVisualMedia(),
            uri -> {
                // Callback is invoked after the user selects a media item or closes the
                // photo picker.
                if (uri != null) {
                    Timber.e("PhotoPicker Selected URI: %s", uri);

                    navigateToCreateDocAfterFileSelected(null, null, uri);
                } else {
                    showFloatingOptions();
                }
            });

    private boolean hasPermission(Context context, String permStr) {
        return (ContextCompat.checkSelfPermission(context, permStr) == PackageManager.PERMISSION_GRANTED);

    }

    /**
     * Callback for the multi-select bar. Export shares the assembled PDF, and stitch turns it into
     * a new document. Both first drop duplicate documents and refuse a selection that contains
     * videos; stitch also refuses documents with no size.
     */
    class CABDocuments implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {

            mode.getMenuInflater().inflate(R.menu.cab_menu, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

            // Returning false tells the framework the menu needs no update.
            mode.setTitle("items is selected");
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (item.getItemId() == R.id.menu_export_to_pdf) {
                removeDuplicates();

                if (isSelectedExportDocContainsVideoFormat()) {
                    new AlertDialog.Builder(Objects.requireNonNull(getActivity())).setTitle(R.string.operation_failed).setMessage(R.string.pdf_could_not_be_generated).setNegativeButton(android.R.string.ok, (dialog, which) -> dialog.cancel()).create().show();
                    return false;
                }

                // The request code carries which action to run once write access is granted.
                if (ContextCompat.checkSelfPermission(Objects.requireNonNull(getActivity()), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, IDM_EXPORT_PDF_WRITE_PERMISSION);
                } else {
                    exportToPDF(R.id.menu_export_to_pdf);
                }

            } else if (item.getItemId() == R.id.menu_stitch_doc) {
                removeDuplicates();

                // Stitching also needs every document to have a file name and both sizes.
                if (isSelectedExportDocContainsVideoFormat() || isSelectedExportDocContainsEmptyFile()) {
                    new AlertDialog.Builder(Objects.requireNonNull(getActivity())).setTitle(R.string.operation_failed).setMessage(R.string.pdf_could_not_be_generated).setNegativeButton(android.R.string.ok, (dialog, which) -> dialog.cancel()).create().show();
                    return false;
                }
                if (ContextCompat.checkSelfPermission(Objects.requireNonNull(getActivity()), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, IDM_STITCH_DOC_WRITE_PERMISSION);
                } else {
                    exportToPDF(R.id.menu_stitch_doc);
                }
            }
            // Returning false leaves the bar open after an action, and the export callback closes
            // it.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // The selection is cleared and the pager rebuilt, so the pages show nothing selected.
            mActionMode = null;
            IDMApplication.selDocPids.clear();
            bindData();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be an AppCompatActivity; any other host fails this cast.
        mActivity = (AppCompatActivity) context;
    }

    /**
     * Reloads only when the shared screen-refresh flag is set, and clears it first so each set
     * causes one reload. A newly created document switches to the recent list on page 1, so the
     * 1009 response can open it. The reload follows mSelectedMenuItem: 0 recent, 1 created, 2
     * checked out, any other a shortcut.
     */
    @Override
    public void onStart() {
        super.onStart();
        Timber.e("Recent Apps:%s", SharedPrefIDMManager.Companion.getInstance(getActivity()).getStartPage());
        if (IDMApplication.getScreenRefresh()) {
            IDMApplication.setScreenRefresh(false);
            if (IDMApplication.CreatedDocumentID != null) {
                searchQuery = null;
                mSelectedMenuItem = 0;
                viewPager.setCurrentItem(1);
                selectedTabPosition = 1;
            }

            if (mSelectedMenuItem == 0) {
                getRecentDoc();
            } else if (mSelectedMenuItem == 1) {
                getCreatedByMeDoc();
            } else if (mSelectedMenuItem == 2) {
                getCheckedOutByMeDoc();
            } else {
                getShortCutSearch();
            }
        }
    }
}
