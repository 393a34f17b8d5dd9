/*
 * Shows document lists in a tabbed ViewPager and lets the user choose which query fills it: recent
 * documents, documents created or checked out by the current user, a saved shortcut search, or a
 * search query passed in the arguments. Each choice goes through getAllDocuments. That method
 * picks the checked server setting and starts a FetchDataAsyncTask with request code 1009 or 1019.
 * onTaskCompleted parses the reply into docList, and bindData hands it to a new
 * DocumentsPagerAdapter. mSelectedMenuItem records the active list, so onStart can rerun it when
 * IDMApplication's refresh flag is set; several result codes set that flag and then call onStart.
 * A floating button picks or captures media after permission checks, and a download chain ends in
 * a details fetch that is stored in the local Offline table.
 */
package com.branerix.idm.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.branerix.idm.IDMApplication;
import com.branerix.idm.R;
import com.branerix.idm.activities.CreateDocumentActivity;
import com.branerix.idm.activities.EditDocumentActivity;
import com.branerix.idm.activities.MainIDMActivity;
import com.branerix.idm.activities.SearchVariableTypesActivity;
import com.branerix.idm.adapter.DocumentsPagerAdapter;
import com.branerix.idm.database.DbAdapter;
import com.branerix.idm.helpers.FetchDataAsyncTask;
import com.branerix.idm.helpers.SharedPrefIDMManager;
import com.branerix.idm.helpers.listeners.IFileOpenListener;
import com.branerix.idm.helpers.listeners.OnTaskCompletedListener;
import com.branerix.idm.login.ServerSettingsModel;
import com.branerix.idm.login.SettingsDataStorage;
import com.branerix.idm.model.Condition;
import com.branerix.idm.model.Document;
import com.branerix.idm.utils.DatabaseUtil;
import com.branerix.idm.utils.DownloadFileTask;
import com.branerix.idm.utils.Utils;
import com.microsoft.intune.mam.client.content.MAMContentResolverManagement;
import com.microsoft.intune.mam.client.widget.MAMEditText;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.Dispatchers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * A simple {@link Fragment} subclass.
 */
public class SearchRecentDocuments extends Fragment implements OnTaskCompletedListener, IFileOpenListener {
    /**
     * viewPager and tabLayout are bound in onCreateView and reused by bindData, which attaches a
     * fresh adapter and links the tabs to the pager on every list result.
     */
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Shown with the no-matching-documents text whenever docList is null or empty, and hidden once
     * bindData receives at least one item.
     */
    private TextView tvNoDoc;
    /**
     * One request code serves all five floating-button options, photo and video capture included,
     * so onActivityResult tells them apart only by whether cameraFile is set.
     */
    private int FILE_SELECT_CODE = 1;
    /**
     * Set by startCameraIntent to the file the camera app writes to. onActivityResult scans it
     * into the media store when it is non-null and clears it after any result, so a later gallery
     * or document pick is not taken for a capture.
     */
    private File cameraFile;
    /**
     * Permission request codes. The two camera codes reopen the option dialog when granted, while
     * the read and write codes only show a toast when denied.
     */
    private final int IDM_CAMERA_PERMISSION = 1001;
    private final int IDM_CAMERA_VIDEO_PERMISSION = 1002;
    private final int IDM_READ_PERMISSION = 1003;
    private final int IDM_WRITE_PERMISSION = 1004;
    private SharedPrefIDMManager sharedPrefManager;
    /**
     * False until the first bindData, which then opens page 1; later binds restore
     * selectedTabPosition instead.
     */
    private boolean methodCalled = false;
    /**
     * Which list is showing: 0 recent, 1 created by me, 2 checked out by me, and 3 or more a saved
     * shortcut whose index is 3 plus its position in shortcutsJsonArray. onStart uses this value
     * to rerun the same query.
     */
    private int mSelectedMenuItem = 0;
    private IDMApplication mIdmApplication;
    /**
     * Item id, pid, version and file name; the download chain reads the id, pid and file name to
     * build local file names and item URLs.
     */
    private String mId, mPid;
    private String mVersion;
    private String mFileName;
    /**
     * A full query sent as-is with request code 1019. getAllDocuments clears it after one use, so
     * the next call falls back to the menu-based query.
     */
    private String searchQuery;
    /**
     * The items.item array of the last 1009 or 1019 reply. It is kept across view recreation, so
     * onCreateView can rebind without fetching again.
     */
    private JSONArray docList;
    private ServerSettingsModel mSelectedSettings;
    /**
     * Document offered by the edit confirmation dialog after a 1012 result; the no button resets
     * it to null.
     */
    private Document mEditDocument = null;

    /**
     * Request codes passed to DownloadFileTask. onFileDownloadComplete uses them to chain the
     * thumbnail, preview and original downloads in that order.
     */
    private final int THUMB_DOWNLOAD = 100;
    private final int PREVIEW_DOWNLOAD = 101;
    private final int ORIGINAL_DOWNLOAD = 102;
    /**
     * Last page selected in the pager. The page-change listener writes it, and bindData restores
     * it after the first bind.
     */
    public int selectedTabPosition;
    /**
     * Shortcut definition JSON from the arguments. When it comes with a search query, the save
     * menu is shown and saveShortCut stores a copy under a name the user types.
     */
    private String shortcutJsonString = null;
    /**
     * Name of the chosen shortcut, matched against each entry's ShortCutName by getShortCutSearch.
     */
    private String mSelectedMenuName;
    /**
     * Rows of the local ShortCut table, loaded once in onCreate. They feed the start-page match,
     * the extra entries of the sort dialog and getShortCutSearch.
     */
    private JSONArray shortcutsJsonArray;
    /**
     * Dispatcher context handed to DatabaseUtil.getDbAdapter for every local database access in
     * this fragment.
     */
    CoroutineContext coroutineContext = Dispatchers.getIO();


    public SearchRecentDocuments() {
        // Required empty public constructor
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reload the current list when a refresh has been requested.
        if (IDMApplication.getScreenRefresh()) {
            IDMApplication.setScreenRefresh(false);
            // Uses the same index mapping as mSelectedMenuItem; any value from 3 up reruns the
            // shortcut search by mSelectedMenuName.
            if (mSelectedMenuItem == 0) {
                getRecentDoc();
            }else if (mSelectedMenuItem == 1) {
                getCreatedByMeDoc();
            }else if (mSelectedMenuItem == 2) {
                getCheckedOutByMeDoc();
            }else {
                getShortCutSearch();
            }
        }
    }

    /**
     * Shows the host activity's progress indicator, picks the checked server setting and starts at
     * most one FetchDataAsyncTask, whose reply arrives in onTaskCompleted, where the progress is
     * hidden again. A pending searchQuery takes precedence over subQuery; otherwise, for the three
     * built-in lists, subQuery is appended to a filter over all cached document types.
     */
    private void getAllDocuments(String subQuery) {
        if (getActivity() != null) {
            if (getActivity() instanceof MainIDMActivity) {
                ((MainIDMActivity) getActivity()).showProgress();
            } else if (getActivity() instanceof SearchVariableTypesActivity) {
                ((SearchVariableTypesActivity) getActivity()).showProgress();
            }
            mIdmApplication = IDMApplication.getInstance();
            /**
             *  fetch current selected server setting
             */
            ArrayList<ServerSettingsModel> mArrayListSettings = SettingsDataStorage.getInstance(getActivity()).getGsonArray();
            // The first setting marked checked is used. If none is checked, mSelectedSettings
            // keeps its previous value, which is null on the first call.
            if (mArrayListSettings != null) {
                for (int i = 0; i < mArrayListSettings.size(); i++) {
                    ServerSettingsModel model = mArrayListSettings.get(i);
                    if (model.isChecked()) {
                        mSelectedSettings = model;
                        break;
                    }
                }
            }

            // Shortcut searches also arrive here, because getShortCutSearch stores its built query
            // in searchQuery before calling this method.
            if (searchQuery != null) {
                new FetchDataAsyncTask(getActivity(), this, null, 1019, mSelectedSettings, mIdmApplication, searchQuery).startExecution();
                searchQuery = null;
            } else {
                if (mSelectedMenuItem == 0 || mSelectedMenuItem == 1 ||
                        mSelectedMenuItem == 2) {
                    // The adapter is opened for this lookup only and closed below, whether or not
                    // a request was started.
                    DbAdapter mDb = new DatabaseUtil(getActivity()).getDbAdapter(coroutineContext);
                    JSONArray mEntityType;
                    ////documentType query
                    mEntityType = mDb.query("DocDataType");

                    // Builds an alternation of document-type paths from the entities.entity array
                    // of the first DocDataType row. With entities named A and B and the
                    // recent-documents subQuery, the query sent is (/A|/B)SORTBY(@CREATETS
                    // DESCENDING).
                    StringBuffer stringBuffer = new StringBuffer();
                    // With no cached document types, no fetch is started and the list on screen is
                    // left as it was.
                    if (mEntityType != null && mEntityType.length() > 0) {
                        JSONArray mEntity = mEntityType.optJSONObject(0).optJSONObject("entities").optJSONArray("entity");
                        stringBuffer.append("(");
                        for (int i = 0; i < mEntity.length(); i++) {
                            if (i > 0) {
                                stringBuffer.append("|");
                            }
                            stringBuffer.append("/" + mEntity.optJSONObject(i).optString("name"));
                        }
                        stringBuffer.append(")");

                        // Request code 1009 marks the built-in lists and 1019 marks full searches;
                        // onTaskCompleted parses both the same way.
                        new FetchDataAsyncTask(getActivity(), this, null, 1009, mSelectedSettings, mIdmApplication, stringBuffer.toString()
                                + subQuery).startExecution();
                    }
                    mDb.close();
                } else {
                    // Reached for shortcut indices when no query is pending, so the 1019 request
                    // carries searchQuery, which is null on this branch.
                    new FetchDataAsyncTask(getActivity(), this, null, 1019, mSelectedSettings, mIdmApplication, searchQuery).startExecution();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reads the optional arguments, loads the saved shortcuts and starts the first fetch
        // before any view exists. The result is bound later, by onTaskCompleted or by onCreateView
        // through docList.
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true); // Tell the fragment that we have an options menu
        sharedPrefManager = SharedPrefIDMManager.Companion.getInstance(requireActivity());
        // Both keys are optional; a missing key leaves its field null.
        if (getArguments() != null && getArguments().size() > 0) {
            searchQuery = getArguments().getString("SEARCH_QUERY_VALUE");
            shortcutJsonString = getArguments().getString("SHORTCUT_JSONSTRING_VALUE");
        }
        mIdmApplication = IDMApplication.getInstance();
        DbAdapter mDb = new DatabaseUtil(getActivity()).getDbAdapter(coroutineContext);
        shortcutsJsonArray = mDb.query("ShortCut");
        // A start page other than recent documents is looked up by shortcut name, and if no
        // shortcut matches, no fetch is started here. A match on the second shortcut, for example,
        // gives mSelectedMenuItem 3 + 1 = 4, the same index the sort dialog gives that entry.
        if (!sharedPrefManager.getStartPage().equals(getString(R.string.recent_documents))) {
            for (int i = 0; i < shortcutsJsonArray.length(); i++) {
                if (sharedPrefManager.getStartPage()
                        .equals(shortcutsJsonArray.optJSONObject(i).optString("ShortCutName"))) {
                    mSelectedMenuItem = 3 + i;
                    mSelectedMenuName = sharedPrefManager.getStartPage();
                    getActivity().setTitle(mSelectedMenuName);
                    getShortCutSearch();
                    break;
                }
            }
        } else {
            // The default start page lists documents newest first by creation timestamp.
            getAllDocuments("SORTBY(@CREATETS DESCENDING)");
        }
        mDb.close();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_recent_document, container, false);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        // The tab strip colour follows IDMApplication.currentFragment, with one colour for each
        // value from 0 to 3; any other value keeps the layout's colour.
        if (IDMApplication.currentFragment == 0) {
            tabLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

        } else if (IDMApplication.currentFragment == 1) {
            tabLayout.setBackgroundColor(getResources().getColor(R.color.soho_xi_black_emerald));

        } else if (IDMApplication.currentFragment == 2) {
            tabLayout.setBackgroundColor(getResources().getColor(R.color.soho_xi_black_amethyst));

        } else if (IDMApplication.currentFragment == 3) {
            tabLayout.setBackgroundColor(getResources().getColor(R.color.soho_xi_black_amber));

        }
        tvNoDoc = rootView.findViewById(R.id.tvNoDoc);
        tvNoDoc.setVisibility(View.GONE);
        tabLayout.setVisibility(View.GONE);
        FloatingActionButton fabAdd = (FloatingActionButton) rootView.findViewById(R.id.fabAdd);
        // The add button is hidden for search results. The second check on the arguments covers a
        // query that getAllDocuments has already used and cleared from searchQuery.
        if (searchQuery != null || (getArguments() != null && getArguments().getString("SEARCH_QUERY_VALUE") != null)) {
            fabAdd.setVisibility(View.INVISIBLE);
        } else {
            fabAdd.setVisibility(View.VISIBLE);
        }

        // docList survives view recreation, so a returning view binds the previous results at
        // once; otherwise the empty message stays until onTaskCompleted calls bindData.
        if (docList != null) {
            bindData();
        } else {
            tvNoDoc.setVisibility(View.VISIBLE);
            tvNoDoc.setText(getString(R.string.no_documents_matching_your_search));
        }

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Remembered so the next bindData, which installs a new adapter, can return to the
                // same page.
                selectedTabPosition = position;
            }
        });

        fabAdd.setOnClickListener(v -> showFloatingOptions());
        // This check runs after the search-query check above, so it decides the button's final
        // visibility: hidden when currentFragment is 2 or 3, visible otherwise.
        if (IDMApplication.currentFragment == 2 || IDMApplication.currentFragment == 3) {
            fabAdd.setVisibility(View.GONE);

        } else {
            fabAdd.setVisibility(View.VISIBLE);
        }
        Toast.makeText(getActivity(), "Fragment Clicked", Toast.LENGTH_LONG).show();
        return rootView;
    }


    /**
     * Dialog entries map by position to the switch below: 0 image picker, 1 video picker, 2 photo
     * capture, 3 video capture, 4 any file type. Every picker or capture result returns to
     * onActivityResult under FILE_SELECT_CODE.
     */
    private void showFloatingOptions() {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        final ArrayAdapter<String> arrayMenu = new ArrayAdapter<String>(requireActivity(), R.layout.file_dialog);
        arrayMenu.add(getResources().getString(R.string.photo_library));
        arrayMenu.add(getResources().getString(R.string.video_library));
        arrayMenu.add(getResources().getString(R.string.capture_image));
        arrayMenu.add(getResources().getString(R.string.capture_video));
        arrayMenu.add(getResources().getString(R.string.documents));
        builder.setAdapter(arrayMenu, (dialog, which) -> {
            switch (which) {
                case 0:
                    // Read and write storage permissions are requested one at a time. After a
                    // grant the user picks the option again, because the read and write results in
                    // onRequestPermissionsResult relaunch nothing.
                    if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, IDM_READ_PERMISSION);
                    } else if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, IDM_WRITE_PERMISSION);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("image/*");
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        startActivityForResult(intent, FILE_SELECT_CODE);
                    }
                    break;
                case 1:
                    if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, IDM_READ_PERMISSION);
                    } else if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, IDM_WRITE_PERMISSION);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("video/*");
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        startActivityForResult(intent, FILE_SELECT_CODE);
                    }
                    break;
                case 2:
                    // A camera grant reopens this dialog, so the user selects the capture option a
                    // second time.
                    if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, IDM_CAMERA_PERMISSION);
                    } else {
                        startCameraIntent();
                    }
                    break;
                case 3:
                    if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, IDM_CAMERA_VIDEO_PERMISSION);
                    } else {
                        startVideoCameraIntent();
                    }
                    break;
                case 4:
                    if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, IDM_READ_PERMISSION);
                    } else if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, IDM_WRITE_PERMISSION);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("*/*");
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        startActivityForResult(intent, FILE_SELECT_CODE);
                    }
                    break;

            }
        });
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
        builder.show();
    }

    /**
     * No output file is set, so cameraFile stays null and the captured video comes back through
     * data.getData() like a picked file.
     */
    private void startVideoCameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        startActivityForResult(intent, FILE_SELECT_CODE);
    }

    /**
     * Names the file with the current time in milliseconds, so each capture gets a new file in the
     * camera directory. The file is kept in cameraFile for onActivityResult.
     */
    private void startCameraIntent() {
        String fileName = "IMAGE_" + System.currentTimeMillis() + ".jpg";
        cameraFile = new File(Utils.getMingleCameraDir(), fileName);
        Uri imageUri = Uri.fromFile(cameraFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes the full image to this file uri rather than returning it in the
        // result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, FILE_SELECT_CODE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if ((searchQuery != null || (getArguments() != null && getArguments().getString("SEARCH_QUERY_VALUE") != null))
                && shortcutJsonString != null) {
            inflater.inflate(R.menu.save, menu);
        } else {
            inflater.inflate(R.menu.sort_menu, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int itemId = item.getItemId();
        // Both handled items still fall through to the superclass call, whose result is returned.
        if (itemId == R.id.action_sort) {
            showMenuOptions();
        } else if (itemId == R.id.action_save){
            saveShortCut();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the list chooser from three fixed entries followed by one per saved shortcut, so
     * shortcut i sits at index 3 plus i.
     */
    private void showMenuOptions() {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        final ArrayAdapter<String> arrayMenu = new ArrayAdapter<String>(requireActivity(), R.layout.file_dialog);
        arrayMenu.add(getResources().getString(R.string.recent_documents));
        arrayMenu.add(getResources().getString(R.string.checked_out_by_me));
        arrayMenu.add(getResources().getString(R.string.created_by_me));
        if (shortcutsJsonArray != null && shortcutsJsonArray.length() > 0) {
            for (int i = 0; i < shortcutsJsonArray.length(); i++) {
                arrayMenu.add(shortcutsJsonArray.optJSONObject(i).optString("ShortCutName"));
            }
        }
        builder.setAdapter(arrayMenu, (dialog, which) -> {
            // Index 1 is checked out by me and index 2 is created by me, the reverse of their
            // mSelectedMenuItem values; each getter sets its own value.
            if (which == 0) {
                getRecentDoc();
            } else if (which == 1) {
                getCheckedOutByMeDoc();
            } else if (which == 2) {
                getCreatedByMeDoc();
            } else {
                // For shortcuts, the dialog index becomes mSelectedMenuItem directly, and the
                // entry text becomes both the title and the name getShortCutSearch looks up.
                mSelectedMenuItem = which;
                mSelectedMenuName = arrayMenu.getItem(which);
                requireActivity().setTitle(arrayMenu.getItem(which));
                getShortCutSearch();
            }

        });
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
        builder.show();
    }


    /**
     * Rebuilds the saved search for mSelectedMenuName. It finds the first shortcut with that name,
     * turns each entry of its Condition array into a Condition, and lets
     * Utils.GetClubbedConditionsByDocumentType combine them with the SearchText into one query. If
     * no shortcut has that name, nothing is fetched.
     */
    private void getShortCutSearch() {
        ArrayList<Condition> mConditions = new ArrayList<>();
        JSONObject mShortCutJson = null;
        for (int i = 0; i < shortcutsJsonArray.length(); i++) {
            if (mSelectedMenuName.equals(shortcutsJsonArray.optJSONObject(i).optString("ShortCutName"))) {
                mShortCutJson = shortcutsJsonArray.optJSONObject(i);
                break;
            }
        }

        if (mShortCutJson != null) {
            JSONArray mConditionsJsonArray = mShortCutJson.optJSONArray("Condition");
            for (int i = 0; i < mConditionsJsonArray.length(); i++) {
                Condition mCondition = new Condition();
                mCondition.setAttribute(mConditionsJsonArray.optJSONObject(i).optString("attribute"));
                mCondition.setAttributeID(mConditionsJsonArray.optJSONObject(i).optString("attributeID"));
                mCondition.setDocumentType(mConditionsJsonArray.optJSONObject(i).optString("documentType"));
                mCondition.setDocumentTypeID(mConditionsJsonArray.optJSONObject(i).optString("documentTypeID"));
                mCondition.setOperation(mConditionsJsonArray.optJSONObject(i).optString("operation"));
                mCondition.setOperationID(mConditionsJsonArray.optJSONObject(i).optString("operationID"));
                mCondition.setValue(mConditionsJsonArray.optJSONObject(i).optString("value"));
                mCondition.setValueID(mConditionsJsonArray.optJSONObject(i).optString("valueID"));

                mConditions.add(mCondition);
            }
            String mShortCutSearchText = mShortCutJson.optString("SearchText");

            // The query is stored in searchQuery, so getAllDocuments sends it with request code
            // 1019 and then clears it; the argument passed here is not the one that method uses.
            searchQuery = Utils.GetClubbedConditionsByDocumentType(mConditions, null, mShortCutSearchText, mIdmApplication);
            getAllDocuments(searchQuery);
        }
    }


    /**
     * Sets the list index before fetching, so onStart reruns the same list. On tablets it also
     * hides MainIDMActivity's detail pane.
     */
    private void getRecentDoc() {
        mSelectedMenuItem = 0;
        requireActivity().setTitle(R.string.recent_documents);
        getAllDocuments("SORTBY(@CREATETS DESCENDING)");
        if (requireActivity() != null) {
            if (requireActivity().getResources().getBoolean(R.bool.isTablet)) {
                if (requireActivity() instanceof MainIDMActivity) {
                    ((MainIDMActivity) requireActivity()).hideDetailContent();
                }
            }
        }
    }

    private void getCheckedOutByMeDoc() {
        mSelectedMenuItem = 2;
        requireActivity().setTitle(R.string.checked_out_by_me);
        getAllDocuments("[@CHECKEDOUTUSERID = \"" + sharedPrefManager.getIDMUserID() + "\"]" );
        if (requireActivity() != null) {
            if (requireActivity() instanceof MainIDMActivity) {
                ((MainIDMActivity) requireActivity()).hideDetailContent();
            }
        }
    }

    private void getCreatedByMeDoc() {
        mSelectedMenuItem = 1;
        requireActivity().setTitle(R.string.created_by_me);
        getAllDocuments("[@CREATEUSERID = \"" + sharedPrefManager.getIDMUserID() + "\"]" );
        if (requireActivity() != null) {
            if (requireActivity() instanceof MainIDMActivity) {
                ((MainIDMActivity) requireActivity()).hideDetailContent();
            }
        }
    }

    /**
     *
     * Saves the shortcut JSON under a user-entered name in the local database.
     *
     */

    private void saveShortCut() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
            builder.setTitle(getString(R.string.app_name));
            builder.setMessage(getString(R.string.enter_shortcut_name));

            // A single text field fills the dialog, and its text becomes the shortcut name when
            // the positive button is pressed.
            final EditText input = new MAMEditText(requireActivity());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            input.setLayoutParams(lp);
            builder.setView(input);

            // Set up the buttons

            builder.setPositiveButton(getString(R.string.txt_complete), (dialog, which) -> {
                try {
                    // Parses the argument JSON each time the button is pressed, so the stored copy
                    // differs from it only in ShortCutName. Any failure, including input that is
                    // not a JSON object, is caught below and only printed.
                    JSONObject mViewsJson = (JSONObject) new JSONTokener(shortcutJsonString).nextValue();
                    mViewsJson.put("ShortCutName", input.getText().toString());
                    if (mViewsJson != null) {
                        DbAdapter mDb = new DatabaseUtil(getActivity()).getDbAdapter(coroutineContext);
                        // shortcutsJsonArray is loaded only in onCreate, so a newly saved name
                        // appears in the sort dialog only after the fragment is created again.
                        mDb.replace("ShortCut", mViewsJson);
                        Toast.makeText(requireActivity(), "Saved shortcut successfully.", Toast.LENGTH_LONG).show();
                        mDb.close();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            });
            builder.setNegativeButton(getString(R.string.cancel), (dialog, which) -> dialog.cancel());

            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // All five floating-button options share FILE_SELECT_CODE; cancelled or unrelated results
        // skip to the cleanup below.
        if (requestCode == FILE_SELECT_CODE
                && resultCode == Activity.RESULT_OK) {
            ////camera writing the image
            if (cameraFile != null) {
                // A photo capture is scanned into the media store first, and
                // CreateDocumentActivity receives the content uri from the scan callback.
                MediaScannerConnection.scanFile(requireActivity(), new String[]{cameraFile.getPath()},
                        new String[]{"image/jpeg"},
                        (path, uri) -> {
                            Intent intent = new Intent(requireActivity(), CreateDocumentActivity.class);
                            intent.putExtra("attachment_uri", uri.toString());
                            startActivity(intent);
                        });
            } else {
                // Get the Uri of the selected file
                ContentResolver contentResolver = requireActivity().getContentResolver();
                int size = 0;
                boolean isSizeExceeded = false;
                // A single pick arrives as data.getData(); a multi-item result comes through
                // getClipData instead.
                Uri uri = data.getData();
                if (uri != null) {
                    try {
                        InputStream fileInputStream = MAMContentResolverManagement.openInputStream(contentResolver, uri);
                        try {
                            // The size is the stream's available() count divided by 1024, so it is
                            // in units of 1024 bytes: 2,097,152 available bytes give 2048. The
                            // check below compares that number against 50000000 / 1024.
                            size = fileInputStream.available()/1024;
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    } catch (FileNotFoundException fe) {
                        fe.printStackTrace();
                    }
                    // The cap is 50000000 / 1024 = 48828. A 60,000,000-byte file gives 58593, so
                    // it is rejected with a dialog and nothing opens. If the stream cannot be
                    // opened, size stays 0 and the file passes.
                    if (size > 50000000 / 1024) {
                        new AlertDialog.Builder(requireActivity())
                                .setTitle(R.string.message_error)
                                .setMessage(getString(R.string.attachment_size_exeeded))
                                .setNegativeButton(android.R.string.ok, (dialog, which) -> dialog.cancel())
                                .create()
                                .show();
                        return;
                    }

                } else {
                    ClipData clipData = data.getClipData();
                    if (clipData != null) {
                        // Each item within the cap replaces uri, so only the last accepted item is
                        // forwarded; any item over the cap sets isSizeExceeded.
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            contentResolver = requireActivity().getContentResolver();
                            try {
                                InputStream fileInputStream = MAMContentResolverManagement.openInputStream(contentResolver, clipData.getItemAt(i).getUri());
                                try {
                                    size = fileInputStream.available()/1024;
                                } catch (IOException ex) {
                                    ex.printStackTrace();
                                }
                            } catch (FileNotFoundException fe) {
                                fe.printStackTrace();
                            }
                            if (size <= 50000000 / 1024) {
                                uri = clipData.getItemAt(i).getUri();
                            } else {
                                isSizeExceeded = true;
                            }


                        }
                    }
                    // Oversized items only trigger this dialog. Execution continues, and the
                    // attachment screen still opens with whatever uri was last accepted, if any.
                    if (isSizeExceeded) {
                        new AlertDialog.Builder(requireActivity())
                                .setTitle(R.string.message_error)
                                .setMessage(getString(R.string.attachment_size_exeeded))
                                .setNegativeButton(android.R.string.ok, (dialog, which) -> dialog.cancel())
                                .create()
                                .show();
                    }
                    // Nothing opens when no item passed, or when the result held neither a data
                    // uri nor clip data.
                    if (uri == null) {
                        return;
                    }
                }
                // Open document creation with the selected attachment
                Intent intent = new Intent(requireActivity(), CreateDocumentActivity.class);
                intent.putExtra("attachment_uri", uri.toString());
                startActivity(intent);
            }
            cameraFile = null;
        }
        // cameraFile is cleared after every result, accepted or not, so the next picker result is
        // not taken for a capture.
        cameraFile = null;
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Both camera codes share one branch, and a grant reopens the options dialog rather
            // than starting the capture directly.
            case IDM_CAMERA_PERMISSION:
            case IDM_CAMERA_VIDEO_PERMISSION:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (requireActivity() != null) {
                        showFloatingOptions();
                    }

                } else {
                    Toast.makeText(requireActivity(), "Please grant camera permission to use the Camera", Toast.LENGTH_SHORT).show();
                }
                return;
            // A read or write grant starts nothing, so the user chooses the option again from the
            // dialog.
            case IDM_READ_PERMISSION:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requireActivity();

                } else {
                    Toast.makeText(requireActivity(), "Please grant read permission to use the SDcard", Toast.LENGTH_SHORT).show();

                }
                return;
            case IDM_WRITE_PERMISSION:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requireActivity();

                } else {
                    Toast.makeText(requireActivity(), "Please grant write permission to use the Sdcard", Toast.LENGTH_SHORT).show();

                }
            default:
                break;
        }
    }

    @Override
    public void onTaskCompleted(String response, int requestCode, int responseCode, String message) {
        // One callback serves every FetchDataAsyncTask started with this fragment as listener,
        // dispatched on requestCode. At the end, the host's progress indicator is hidden whenever
        // the fragment is still attached.
        if (response != null) {
            if (responseCode == 200) {
                switch (requestCode) {
                    case 1009:
                    case 1019:
                        try {
                            // List and search replies share this parsing. The array replaces
                            // docList, so a later onCreateView can reuse it.
                            docList = new JSONObject(response).optJSONObject("items").optJSONArray("item");
                            bindData();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 1011:
                        break;
                    case 1012:
                        // The refresh flag is set first, so the onStart call posted below reloads
                        // the current list instead of doing nothing.
                        IDMApplication.setScreenRefresh(true);
                        // new Handler() uses the current thread's looper, so the posted work runs
                        // after this callback has returned.
                        new Handler().post(() -> {
                            if (requireActivity() != null) {
                                if (requireActivity().getResources().getBoolean(R.bool.isTablet)) {
                                    if (requireActivity() instanceof MainIDMActivity) {
                                        ((MainIDMActivity) requireActivity()).hideDetailContent();
                                    }
                                }
                            } else {
                                AlertDialog.Builder build = new AlertDialog.Builder(requireActivity());
                                build.setMessage(requireActivity().getString(R.string.edit_doc_warning));
                                build.setCancelable(false);
                                build.setPositiveButton(requireActivity().getString(R.string.yes),
                                        (dialog, which) -> {
                                            startEditDocument(mEditDocument);
                                            dialog.dismiss();
                                        });

                                build.setNegativeButton(requireActivity().getString(R.string.no),
                                        (dialog, which) -> {
                                            dialog.dismiss();
                                            mEditDocument = null;
                                        });
                                build.show();
                            }
                            onStart();
                        });
                        break;
                    case 1013:
                        // Same reload path as 1012 but without the edit confirmation branch.
                        IDMApplication.setScreenRefresh(true);
                        new Handler().post(() -> {
                            if (requireActivity() != null) {
                                if (requireActivity().getResources().getBoolean(R.bool.isTablet)) {
                                    if (requireActivity() instanceof MainIDMActivity) {
                                        ((MainIDMActivity) requireActivity()).hideDetailContent();
                                    }
                                }
                            }
                            onStart();
                        });
                        break;
                    case 1018:
                        if (requireActivity() != null) {
                            // Last step of the download chain: writes the returned item into the
                            // local Offline table, hides the tablet detail pane, and reloads the
                            // current list through the refresh flag and onStart.
                            DbAdapter mDb = new DatabaseUtil(getActivity()).getDbAdapter(coroutineContext);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                JSONObject itemJsonObject = jsonObject.optJSONObject("item");
                                //Update saved database
                                mDb.replace("Offline", itemJsonObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            if (requireActivity() != null) {
                                if (requireActivity().getResources().getBoolean(R.bool.isTablet)) {
                                    if (requireActivity() instanceof MainIDMActivity) {
                                        ((MainIDMActivity) requireActivity()).hideDetailContent();
                                    }
                                }
                            }
                            mDb.close();
                            IDMApplication.setScreenRefresh(true);
                            onStart();
                        }
                        break;
                    default:
                        break;
                }
            } else {
                // A non-200 reply that carries a message is shown to the user as a toast.
                if (requireActivity() != null && message != null) {
                    if (responseCode == 401) {
                        if (requireActivity() instanceof MainIDMActivity) {

                        }
                    }
                    Toast.makeText(requireActivity(), "" + message, Toast.LENGTH_LONG).show();
                }
            }
        } else {
            // An empty 204 reply counts as success only for request code 1011, which then triggers
            // the same reload as 1013.
            if (responseCode == 204) {
                switch (requestCode) {
                    case 1011:
                        IDMApplication.setScreenRefresh(true);
                        new Handler().post(() -> {
                            if (requireActivity() != null) {
                                if (requireActivity().getResources().getBoolean(R.bool.isTablet)) {
                                    if (requireActivity() instanceof MainIDMActivity) {
                                        ((MainIDMActivity) requireActivity()).hideDetailContent();
                                    }
                                }
                            }
                            onStart();
                        });
                        break;
                    default:
                        break;
                }
            } else {
                if (requireActivity() != null && message != null) {
                    if (responseCode == 401) {
                        if (requireActivity() instanceof MainIDMActivity) {

                        }
                    }
                    Toast.makeText(requireActivity(), "" + message, Toast.LENGTH_LONG).show();
                }
            }
        }

        // This runs after every branch, so each request started by getAllDocuments ends with the
        // progress indicator hidden while the fragment is attached.
        if (getActivity() != null) {
            if (requireActivity() instanceof MainIDMActivity) {
                ((MainIDMActivity) requireActivity()).hideProgress();
            } else if (requireActivity() instanceof SearchVariableTypesActivity) {
                ((SearchVariableTypesActivity) requireActivity()).hideProgress();
            }
        }
    }

    /**
     * Shows or hides the empty message, then installs a new DocumentsPagerAdapter over docList,
     * which may be null, with this fragment as its file-open listener.
     */
    private void bindData() {
        if (docList != null && docList.length() > 0) {
            tvNoDoc.setVisibility(View.GONE);
        } else {
            tvNoDoc.setVisibility(View.VISIBLE);
            tvNoDoc.setText(getString(R.string.no_documents_matching_your_search));
        }
        DocumentsPagerAdapter mDocumentsPagerAdapter = new DocumentsPagerAdapter
                (requireActivity(), docList, mIdmApplication, this);
        //Set the view visibility as visible
        tabLayout.setVisibility(View.VISIBLE);
        viewPager.setAdapter(mDocumentsPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // The first bind opens page 1. Later binds, such as a reload after a refresh, go back to
        // the page the user last selected.
        if (!methodCalled) {
            viewPager.setCurrentItem(1);
            methodCalled = true;
        }else{
            viewPager.setCurrentItem(selectedTabPosition);
        }
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
    }
        /**
         * Opens EditDocumentActivity with the document as its document extra, started from the
         * host activity.
         */
        private void startEditDocument(Document mDocument){
            Intent intent = new Intent(requireActivity(), EditDocumentActivity.class);
            intent.putExtra("document", mDocument);
            requireActivity().startActivity(intent);
        }

        /**
         * Left empty; downloads in this fragment continue through the request-code callback below.
         */
        @Override
        public void onFileDownloadComplete(File mFile, String mFileName){

        }

        /**
         * Each finished download starts the next stage: thumbnail to preview, preview to original,
         * and original to the 1018 details fetch, whose reply is handled in onTaskCompleted. Any
         * other code ends the chain.
         */
        @Override
        public void onFileDownloadComplete(int requestCode, File mFile){
            if (requestCode == THUMB_DOWNLOAD) {
                previewDownload();
            } else if (requestCode == PREVIEW_DOWNLOAD) {
                originalDownload();
            } else if (requestCode == ORIGINAL_DOWNLOAD) {
                documentDetails();
            }
        }

        /**
         * Fetches item details for mPid with request code 1018, using the settings from
         * Utils.getSettings rather than mSelectedSettings.
         */
        private void documentDetails(){
            new FetchDataAsyncTask
                    (requireActivity(), this, null, 1018, Utils.getSettings(requireActivity()), mIdmApplication, mPid).
                    startExecution();
        }

        /**
         * Stores the original as user_<user guid>_<mId>_<mFileName> and streams it from <ION
         * host>/<tenant>/IDM/api/items/<mPid>/resource/stream; completion reports
         * ORIGINAL_DOWNLOAD.
         */
        private void originalDownload(){
            String fileName = "user_" + sharedPrefManager.getUserGuidIonApi() +"_"+ mId+"_"+ mFileName;
            String fileUrl = Utils.getSettings(requireActivity()).getIonHostUrl() + "/" +
                    Utils.getSettings(requireActivity()).getTenantId() + "/IDM/api/items/" + mPid + "/resource/stream";
            new DownloadFileTask(requireActivity(), this, fileUrl, fileName, mIdmApplication, ORIGINAL_DOWNLOAD).
                    startExecution();
        }

        /**
         * Works like originalDownload but uses the user_preview_ prefix and the
         * resource/Preview/stream path, and reports PREVIEW_DOWNLOAD so the original download
         * follows.
         */
        private void previewDownload(){
            String fileName = "user_preview_" + sharedPrefManager.getUserGuidIonApi() + "_"+mId+"_" + mFileName;
            String fileUrl = Utils.getSettings(requireActivity()).getIonHostUrl() + "/" +
                    Utils.getSettings(requireActivity()).getTenantId() + "/IDM/api/items/" + mPid + "/resource/Preview/stream";
            new DownloadFileTask(requireActivity(), this, fileUrl, fileName, mIdmApplication, PREVIEW_DOWNLOAD).
                    startExecution();
        }


    }
