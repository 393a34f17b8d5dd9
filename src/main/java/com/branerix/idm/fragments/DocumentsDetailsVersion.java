/*
 * Shows a swipeable pager of documents taken from the shared IDMApplication.documentArrayList,
 * starting at the index passed in the arguments, and offers only an "open file" action for the
 * page on screen. Opening looks up the current document in the local "Offline" table and, if the
 * id and version match and the cached file exists, views it through a FileProvider URI; otherwise
 * OpenFileTask fetches it. A second flow downloads thumbnail, preview and original in that order,
 * chained through onFileDownloadComplete(int, File), and ends by writing the document's item JSON
 * into the "Offline" table. When IDMApplication.currentFragment is 1, that JSON comes from a
 * details fetch done before the chain. Otherwise the fetch runs after the chain, and
 * onTaskCompleted stores its result. Every action reads the document at mPosition, which page
 * changes keep in step with the pager, and every cached file lives in the ".IDM" folder of the
 * external cache directory.
 */
package com.branerix.idm.fragments;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.branerix.idm.IDMApplication;
import com.branerix.idm.R;
import com.branerix.idm.activities.DocumentsDetailsActivity;
import com.branerix.idm.activities.EditDocumentActivity;
import com.branerix.idm.activities.EditShortcutsActivity;
import com.branerix.idm.activities.MainIDMActivity;
import com.branerix.idm.activities.ShortcutsActivity;
import com.branerix.idm.adapter.DocumentsDetailsPagerAdapter;
import com.branerix.idm.database.DbAdapter;
import com.branerix.idm.helpers.Analytics;
import com.branerix.idm.helpers.FetchDataAsyncTask;
import com.branerix.idm.helpers.SharedPrefIDMManager;
import com.branerix.idm.helpers.listeners.IFileOpenListener;
import com.branerix.idm.helpers.listeners.OnTaskCompletedListener;
import com.branerix.idm.login.ServerSettingsModel;
import com.branerix.idm.login.SettingsDataStorage;
import com.branerix.idm.model.Document;
import com.branerix.idm.utils.DatabaseUtil;
import com.branerix.idm.utils.DownloadFileTask;
import com.branerix.idm.utils.OpenFileTask;
import com.branerix.idm.utils.Utils;

import java.io.File;
import java.util.ArrayList;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.Dispatchers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both listener interfaces because the fetch and download tasks started here are given
 * this fragment and report their results back to it.
 */
public class DocumentsDetailsVersion extends Fragment implements OnTaskCompletedListener, IFileOpenListener{


    private View mRootView;
    private RelativeLayout rlProgressBar;
    protected IDMApplication mIdmApplication;
    /**
     * Holds the same list object as the static IDMApplication.documentArrayList. Reassigning the
     * static later does not change this field.
     */
    protected ArrayList<Document> mDocumentArrayList;
    /**
     * Index of the page now shown; each action, file name and URL built here reads the document at
     * this index, so it must stay within the list's bounds.
     */
    protected int mPosition;
    private ViewPager viewPager;
    /**
     * Set only when IDMApplication.currentFragment is 4 and only read in that case; otherwise it
     * stays null and the stored ION user GUID is used instead.
     */
    private String mUserGUID;
    /**
     * Parsed details response saved in onTaskCompleted when currentFragment is 1; the
     * original-download step reads its "item" object to write the Offline row, and skips the write
     * while this is null.
     */
    private JSONObject detailsJsonObject;
    protected SharedPrefIDMManager sharedPrefManager;

    /**
     * Request codes for the storage permission dialogs; onRequestPermissionsResult switches on
     * them.
     */
    private final int IDM_READ_PERMISSION = 1003;
    private final int IDM_WRITE_PERMISSION = 1004;

    /**
     * Task codes handed to DownloadFileTask; onFileDownloadComplete(int, File) switches on them to
     * choose the next step of the thumbnail, preview and original chain.
     */
    private final int THUMB_DOWNLOAD = 1000;
    private final int PREVIEW_DOWNLOAD = 1001;
    private final int ORIGINAL_DOWNLOAD = 1002;


    private DocumentsDetailsPagerAdapter documentsDetailsPagerAdapter = null;

    /**
     * IO dispatcher context passed to every DatabaseUtil.getDbAdapter call in this class.
     */
    CoroutineContext coroutineContext = Dispatchers.getIO();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        mIdmApplication = IDMApplication.getInstance();
        sharedPrefManager = SharedPrefIDMManager.Companion.getInstance(requireActivity());
        Bundle bundle = getArguments();
        if (bundle != null) {

            // Only the position comes from the arguments, defaulting to 0; the list itself is read
            // from the application-wide static.
            mPosition = bundle.getInt("position", 0);

            mDocumentArrayList = IDMApplication.documentArrayList;

            // The user GUID argument is read only for currentFragment 4, matching the only
            // branches that use mUserGUID.
            if (IDMApplication.currentFragment == 4)
                mUserGUID = bundle.getString("userGUID");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_details_document_version, container, false);

        rlProgressBar = mRootView.findViewById(R.id.rlProgressBar);
        viewPager = mRootView.findViewById(R.id.viewpager);

        // onPageSelected indexes mDocumentArrayList with the pager position, so the adapter is
        // built from the same list to keep indices aligned.
        documentsDetailsPagerAdapter = new DocumentsDetailsPagerAdapter(getActivity(), mDocumentArrayList, mIdmApplication,this);
        viewPager.setAdapter(documentsDetailsPagerAdapter);

        viewPager.setCurrentItem(mPosition, true);
        // ViewPager treats an offscreen limit below 1 as 1, so neighbouring pages are still kept
        // alive.
        viewPager.setOffscreenPageLimit(0);


        // Throws if the list is empty or mPosition is out of range, because the title is read
        // before any bounds check.
        getActivity().setTitle(mDocumentArrayList.get(mPosition).getName());


        // Keeps mPosition in step with the visible page and invalidates the options menu so
        // onPrepareOptionsMenu runs again for the new document.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                getActivity().setTitle(mDocumentArrayList.get(position).getName());

                mPosition = position;
                getActivity().invalidateOptionsMenu();

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        // The back key is always consumed here. On tablets the host activity is asked to hide its
        // detail pane, and hosts of other types get no call. On phones the key is swallowed with
        // no other action.
        mRootView.setOnKeyListener((view, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {

                if (getResources().getBoolean(R.bool.isTablet)) {
                    if (getActivity() instanceof MainIDMActivity) {
                        ((MainIDMActivity) getActivity()).hideDetailContent();
                    } else if (getActivity() instanceof ShortcutsActivity) {
                        ((ShortcutsActivity) getActivity()).hideDetailContent();
                    } else if (getActivity() instanceof EditShortcutsActivity) {
                        ((EditShortcutsActivity) getActivity()).hideDetailContent();
                    }
                }

                return true;
            }
            return false;
        });

        return mRootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates the shared detail menu; which of its items show is decided afterwards in
        // onPrepareOptionsMenu.
        inflater.inflate(R.menu.detail_more_filter, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Hides every listed action except "open file", so this screen offers only opening the
        // file.
        menu.findItem(R.id.menu_edit_document).setVisible(false);
        menu.findItem(R.id.menu_checkout).setVisible(false);
        menu.findItem(R.id.menu_checkin).setVisible(false);
        menu.findItem(R.id.menu_download).setVisible(false);
        menu.findItem(R.id.menu_open_file).setVisible(true);
        menu.findItem(R.id.menu_delete).setVisible(false);
        menu.findItem(R.id.menu_remove).setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        if (item.getItemId() == R.id.menu_open_file) {


            // Before KitKat, read permission is requested first and write permission second, one
            // dialog per tap, and the file opens only on a later tap after both are granted. From
            // KitKat on, the app's external cache needs no permission and the file opens directly.
            // onRequestPermissionsResult does not retry the open.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT
                    && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        IDM_READ_PERMISSION);
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT
                    && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        IDM_WRITE_PERMISSION);
            } else {
                openFileClicked();
            }


            // Logged on every tap of "open file", including taps that only raise a permission
            // dialog.
            Analytics.logCustomEvent("opened_documents");
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks for confirmation and, on "yes", removes the current document's Offline row, deletes its
     * three cached files and closes the host activity with the refresh flag set; "no" only
     * dismisses the dialog.
     */
    protected void removeDocument() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder
                .setMessage(getActivity().getString(R.string.remove_warning));
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(getActivity().getString(R.string.yes), (dialog, id) -> {

                    DbAdapter dbAdapter;
                    String fileName;
                    String previewFileName;
                    String thumbFileName;

                    // File names follow one scheme; for user GUID "u1", id "42" and filename
                    // "a.pdf" they are "user_u1_42_a.pdf", "user_preview_u1_42_a.pdf" and
                    // "user_thumb_u1_42_a.pdf".
                    if (IDMApplication.currentFragment == 4) {

                        dbAdapter  =  new DatabaseUtil(requireActivity()).getDbAdapter(mUserGUID,coroutineContext);

                        fileName = "user_" + mUserGUID + "_" + mDocumentArrayList.get(mPosition).getId() + "_" + mDocumentArrayList.get(mPosition).getFilename();
                        previewFileName = "user_preview_" + mUserGUID + "_" + mDocumentArrayList.get(mPosition).getId() + "_" + mDocumentArrayList.get(mPosition).getFilename();
                        thumbFileName = "user_thumb_" + mUserGUID + "_" + mDocumentArrayList.get(mPosition).getId() + "_" + mDocumentArrayList.get(mPosition).getFilename();


                    } else {

                        dbAdapter = new DatabaseUtil(requireActivity()).getDbAdapter(coroutineContext);

                        fileName = "user_" + sharedPrefManager.getUserGuidIonApi() + "_" + mDocumentArrayList.get(mPosition).getId() + "_" + mDocumentArrayList.get(mPosition).getFilename();
                        previewFileName = "user_preview_" + sharedPrefManager.getUserGuidIonApi() + "_" + mDocumentArrayList.get(mPosition).getId() + "_" + mDocumentArrayList.get(mPosition).getFilename();
                        thumbFileName = "user_thumb_" + sharedPrefManager.getUserGuidIonApi() + "_" + mDocumentArrayList.get(mPosition).getId() + "_" + mDocumentArrayList.get(mPosition).getFilename();
                    }

                    // The row is removed by document id before the files, so the file deletions
                    // below run whether or not a row existed.
                    dbAdapter.delete("Offline", mDocumentArrayList.get(mPosition).getId());

                    File root = requireActivity().getApplicationContext().getExternalCacheDir();
                    File lastFile = new File(root + "/.IDM/");


                    File actualFile = new File(lastFile, fileName);
                    // Each file is deleted only if present; results of delete() are not checked,
                    // so a failed delete goes unnoticed.
                    if (actualFile.exists()) actualFile.delete();
                    File actualPreviewFile = new File(lastFile, previewFileName);
                    if (actualPreviewFile.exists()) actualPreviewFile.delete();
                    File actualThumbFile = new File(lastFile, thumbFileName);
                    if (actualThumbFile.exists()) actualThumbFile.delete();

                    // finish() only schedules the activity's teardown, so the code below still
                    // runs and closes the adapter.
                    if (getActivity() != null) {
                        IDMApplication.setScreenRefresh(true);
                        getActivity().finish();
                    }
                    if (dbAdapter != null)
                        dbAdapter.close();

                    dialog.dismiss();
                }
        );
        alertDialogBuilder.setNegativeButton(getActivity().getString(R.string.no),
                (dialog, id) -> dialog.dismiss());

        AlertDialog deleteAlertDialog = alertDialogBuilder.create();

        deleteAlertDialog.show();
    }

    /**
     * Shows the progress bar first; viewFile hides it on the cached path, and the open-task result
     * is handled in onFileDownloadComplete(File, String).
     */
    protected void openFileClicked() {
        showProgress();
        String fileName;
        if (IDMApplication.currentFragment == 4)
            fileName = "user_" + mUserGUID + "_" + mDocumentArrayList.get(mPosition).getId() + "_" + mDocumentArrayList.get(mPosition).getFilename();
        else
            fileName = "user_" + sharedPrefManager.getUserGuidIonApi() + "_" + mDocumentArrayList.get(mPosition).getId() + "_" + mDocumentArrayList.get(mPosition).getFilename();

        // Stream URL is host, tenant, then "/IDM/api/items/<pid>/resource/stream", built from the
        // document's pid rather than its id.
        String completeURL =  sharedPrefManager.getIonHostURL() + "/" + sharedPrefManager.getTenantID() + "/IDM/api/items/" + mDocumentArrayList.get(mPosition).getPid() + "/resource/stream";
        File root = requireActivity().getApplicationContext().getExternalCacheDir();
        File lastFile = new File(root + "/.IDM/", fileName);

        JSONArray offlineArray;

        DbAdapter dbAdapter;
        if (IDMApplication.currentFragment == 4)
            dbAdapter = new DatabaseUtil(requireActivity()).getDbAdapter(mUserGUID, coroutineContext);
        else
            dbAdapter = new DatabaseUtil(getActivity()).getDbAdapter(coroutineContext);
        // All Offline rows are read at once and the adapter is closed before the scan, so the loop
        // works only on the returned array.
        offlineArray = dbAdapter.query("Offline");

        if (dbAdapter != null)
            dbAdapter.close();

        boolean matched = false;
        if (offlineArray != null && offlineArray.length() > 0) {
            for (int i = 0; i < offlineArray.length(); i++) {

                // Only the first Offline row whose id matches the current document is considered;
                // the break below stops the scan. If no row matches, or the table is empty or
                // null, the file is downloaded and opened after the scan.
                if (offlineArray.optJSONObject(i).optString("id").equals(mDocumentArrayList.get(mPosition).getId())) {

                    // A matching id with an equal version reuses the cached file if it is still on
                    // disk. A missing file or a changed version sends the open through
                    // OpenFileTask again under the same file name.
                    if (offlineArray.optJSONObject(i).optString("version").equals(mDocumentArrayList.get(mPosition).getVersion())) {
                        if (lastFile.exists()) {
                            viewFile(lastFile, fileName);
                        } else {


                            new OpenFileTask(getActivity(), this, completeURL, fileName, mIdmApplication).startExecution();
                        }
                    } else {

                        new OpenFileTask(getActivity(), this, completeURL, fileName, mIdmApplication).startExecution();
                    }

                    matched = true;
                    break;
                }
            }
        }
        if (!matched) {
            new OpenFileTask(getActivity(), this, completeURL, fileName, mIdmApplication).startExecution();
        }
    }

    /**
     * Starts the three-file download chain. Its progress bar stays up until the chain ends or a
     * step fails, and the file name always uses the stored ION user GUID whatever currentFragment
     * is.
     */
    protected void downloadThumb() {
        showProgress();
        String fileName = "user_thumb_" + sharedPrefManager.getUserGuidIonApi() + "_" + mDocumentArrayList.get(mPosition).getId() + "_" + mDocumentArrayList.get(mPosition).getFilename();

        String completeURL = sharedPrefManager.getIonHostURL() + "/" + sharedPrefManager.getTenantID() + "/IDM/api/items/" + mDocumentArrayList.get(mPosition).getPid() + "/resource/Thumbnail/stream";

        new DownloadFileTask(getActivity(), this, completeURL, fileName, mIdmApplication, THUMB_DOWNLOAD).startExecution();
    }

    /**
     * Requests the current document's details by pid with request code 1018; onTaskCompleted
     * handles the response.
     */
    protected void documentDetails() {

        new FetchDataAsyncTask(getActivity(), this, null, 1018, Utils.getSettings(getActivity()), mIdmApplication,
                mDocumentArrayList.get(mPosition).getPid()).startExecution();

    }

    /**
     * Dispatches on whether a body arrived and on the HTTP status. Codes 1011, 1012 and 1013
     * finish the screen or ask about editing, and 1018 carries document details. Any error text is
     * shown as a toast.
     */
    @Override
    public void onTaskCompleted(String result, int requestCode, int httpStatusCode, String error) {

        if (result != null) {

            if (httpStatusCode == 200 || httpStatusCode == 204) {

                // Every code other than 1018 goes through this switch; codes not listed fall
                // through to hiding the progress bar.
                if (requestCode != 1018) {

                    switch (requestCode) {
                        // The dismiss listener finishes the host activity whichever button closes
                        // the dialog, after "yes" has already launched the editor.
                        case 1012:

                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                            alertDialog.setMessage(getActivity().getString(R.string.edit_doc_warning));
                            alertDialog.setCancelable(false);
                            alertDialog.setPositiveButton(getActivity().getString(R.string.yes), (dialog, id) -> {
                                startEditDocument();
                                dialog.dismiss();

                            })
                                    .setNegativeButton(getActivity().getString(R.string.no), (dialog, id) -> dialog.dismiss())
                                    .setOnDismissListener(dialog -> {
                                        if (getActivity() != null) {
                                            IDMApplication.setScreenRefresh(true);
                                            getActivity().finish();
                                        }
                                    });
                            alertDialog.show();
                            break;

                        case 1011:

                            if (getActivity() != null) {
                                IDMApplication.setScreenRefresh(true);
                                getActivity().finish();
                            }
                            break;
                        case 1013:
                            if (getActivity() != null) {
                                IDMApplication.setScreenRefresh(true);
                                getActivity().finish();
                            }
                            break;


                    }
                } else {

                    if (getActivity() != null) {

                        // With currentFragment 1 the details arrive before any download. They are
                        // kept in detailsJsonObject, and their item version is compared with the
                        // Offline row to decide whether the chain must run.
                        if (IDMApplication.currentFragment == 1) {
                            try {
                                detailsJsonObject = new JSONObject(String.valueOf(result));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            DbAdapter dbAdapter = new DatabaseUtil(getActivity()).getDbAdapter(coroutineContext);

                            JSONArray offlineArray = dbAdapter.query("Offline");

                            if (dbAdapter != null)
                                dbAdapter.close();

                            if (offlineArray != null && offlineArray.length() > 0) {
                                for (int i = 0; i < offlineArray.length(); i++) {

                                    if (offlineArray.optJSONObject(i).optString("id").equals(mDocumentArrayList.get(mPosition).getId())) {

                                        // Same version as the stored row means the files are
                                        // current, so the user is told and no download starts.
                                        // Each host type hides its own progress as well as this
                                        // fragment's.
                                        if (offlineArray.optJSONObject(i).optString("version").equals(detailsJsonObject.optJSONObject("item").optString("version"))) {

                                            Toast.makeText(getActivity(), getResources().getString(R.string.already_downloaded), Toast.LENGTH_SHORT).show();


                                            if (getActivity() != null && getActivity() instanceof MainIDMActivity) {
                                                ((MainIDMActivity) getActivity()).hideProgress();
                                                hideProgress();
                                                return;
                                            } else if (getActivity() != null && getActivity() instanceof ShortcutsActivity) {
                                                ((ShortcutsActivity) getActivity()).hideProgress();
                                                hideProgress();
                                                return;
                                            } else if (getActivity() != null && getActivity() instanceof EditShortcutsActivity) {
                                                ((EditShortcutsActivity) getActivity()).hideProgress();
                                            }

                                            hideProgress();

                                            return;
                                        } else {

                                            // A changed version restarts the three-file download
                                            // chain. The return below then skips the
                                            // downloadThumb() call after the loop, so the chain
                                            // starts only once.
                                            downloadThumb();
                                        }
                                        return;
                                    }
                                }
                            }

                            // Reached only when no Offline row has this document's id, including
                            // an empty or null table, so a first download starts here.
                            downloadThumb();

                        } else {

                            // For other currentFragment values this response arrives after the
                            // chain has finished. The item is stored in Offline, replacing any
                            // earlier row, and the screen is closed with the refresh flag set.
                            DbAdapter dbAdapter = new DatabaseUtil(getActivity()).getDbAdapter(coroutineContext);
                            JSONObject resultObject = null;
                            try {
                                resultObject = new JSONObject(result);

                                dbAdapter.replace("Offline", resultObject.optJSONObject("item"));

                                if (dbAdapter != null)
                                    dbAdapter.close();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            IDMApplication.setScreenRefresh(true);
                            getActivity().finish();
                        }
                    }
                }
            } else {


                // A body with a status other than 200 or 204 is treated as failure, and only the
                // error text is shown.
                if (getActivity() != null && error != null) {
                    Toast.makeText(getActivity(), "" + error, Toast.LENGTH_LONG).show();
                }

            }
        } else {
            // With no body, only a 204 for request 1011 counts as success; every other case shows
            // the error if one was given.
            if (httpStatusCode == 204) {

                if (requestCode == 1011) {
                    if (getActivity() != null) {
                        IDMApplication.setScreenRefresh(true);
                        getActivity().finish();
                    }
                }
            } else {

                if (getActivity() != null && error != null) {
                    Toast.makeText(getActivity(), "" + error, Toast.LENGTH_LONG).show();
                }
            }
        }

        // The 1018 branches that return early either hide the progress themselves or, after
        // downloadThumb(), leave it showing for the chain still running.
        hideProgress();
    }

    /**
     * The document at mPosition is passed to the editor as the "document" extra; this screen then
     * closes with the refresh flag so its caller reloads.
     */
    private void startEditDocument() {

        Intent intent = new Intent(getActivity(), EditDocumentActivity.class);
        intent.putExtra("document", mDocumentArrayList.get(mPosition));
        getActivity().startActivity(intent);
        if (getActivity() != null) {
            IDMApplication.setScreenRefresh(true);
            getActivity().finish();
        }
    }

    public void hideProgress() {
        // The progress view exists only after onCreateView, so calls made before then do nothing.
        if (rlProgressBar != null) {
            rlProgressBar.setVisibility(View.GONE);
        }
    }

    public void showProgress() {
        if (rlProgressBar != null) {
            rlProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the first server settings entry marked as checked, or null when the stored list is
     * null, empty or has no checked entry.
     */
    public ServerSettingsModel getSettingsModel() {
        ArrayList<ServerSettingsModel> gsonArray = SettingsDataStorage.getInstance(getActivity()).getGsonArray();

        if (gsonArray != null) {
            for (int i = 0; i < gsonArray.size(); i++) {
                ServerSettingsModel objSettings = gsonArray.get(i);

                if (objSettings.isChecked()) {
                    return objSettings;
                }
            }
        }

        return null;
    }

    /**
     * Replaces the static document list and asks the host to show the history detail at position
     * 0. This fragment keeps its old list, and hosts of other types only get the title change.
     */
    public void NavigateToDetailsVersionHistory(ArrayList<Document> documentArrayList){

        getActivity().setTitle(R.string.details);

        if (getActivity() instanceof MainIDMActivity) {
            IDMApplication.documentArrayList=documentArrayList;
            ((MainIDMActivity) getActivity()).showHistoryVersionDetailContent(0,true);
        }
        else if (getActivity() instanceof DocumentsDetailsActivity){
            IDMApplication.documentArrayList=documentArrayList;
            ((DocumentsDetailsActivity) getActivity()).showHistoryVersionDetailContent(0,true);
        }
    }

    public void FinishDetailsVersion(){
        getActivity().finish();
    }
    /**
     * Result of an OpenFileTask started by openFileClicked; a null file means the download failed
     * and only an error toast is shown.
     */
    @Override
    public void onFileDownloadComplete(File file, String fileName) {
        hideProgress();
        if (file != null) {
            viewFile(file, fileName);
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Drives the chain: a finished thumbnail starts the preview, and a finished preview starts the
     * original. After the original, currentFragment 1 stores the saved details, while other
     * fragments fetch details now. A null file at any step stops the chain.
     */
    @Override
    public void onFileDownloadComplete(int task, File file) {
        if (file != null) {
            if (IDMApplication.currentFragment == 1) {

                if (task == THUMB_DOWNLOAD) {
                    previewDownload();
                } else if (task == PREVIEW_DOWNLOAD) {
                    originalDownload();
                } else if (task == ORIGINAL_DOWNLOAD && getActivity() != null && detailsJsonObject != null) {

                    DbAdapter dbAdapter = new DatabaseUtil(getActivity()).getDbAdapter(coroutineContext);

                    dbAdapter.replace("Offline", detailsJsonObject.optJSONObject("item"));

                    if (dbAdapter != null)
                        dbAdapter.close();

                    hideProgress();
                    IDMApplication.setScreenRefresh(true);
                    getActivity().finish();
                }
            } else {

                if (task == THUMB_DOWNLOAD) {
                    previewDownload();
                } else if (task == PREVIEW_DOWNLOAD) {
                    originalDownload();
                } else if (task == ORIGINAL_DOWNLOAD) {
                    documentDetails();
                }
            }
        } else {
            hideProgress();
            Toast.makeText(getActivity(), getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
        }
    }

    private void originalDownload() {

        // Same name and URL as openFileClicked uses for the stored ION user, so a file downloaded
        // here is the one later found in the cache.
        String fileName = "user_" + sharedPrefManager.getUserGuidIonApi() + "_" + mDocumentArrayList.get(mPosition).getId() + "_" + mDocumentArrayList.get(mPosition).getFilename();
        String completeURL = sharedPrefManager.getIonHostURL() + "/" + sharedPrefManager.getTenantID() + "/IDM/api/items/" + mDocumentArrayList.get(mPosition).getPid() + "/resource/stream";

        new DownloadFileTask(getActivity(), this, completeURL, fileName, mIdmApplication, ORIGINAL_DOWNLOAD).startExecution();
    }

    private void previewDownload() {

        // The preview uses the "user_preview_" prefix and the "/resource/Preview/stream" endpoint.
        String fileName = "user_preview_" + sharedPrefManager.getUserGuidIonApi() + "_" + mDocumentArrayList.get(mPosition).getId() + "_" + mDocumentArrayList.get(mPosition).getFilename();
        String completeURL =  sharedPrefManager.getIonHostURL() + "/" + sharedPrefManager.getTenantID() + "/IDM/api/items/" + mDocumentArrayList.get(mPosition).getPid() + "/resource/Preview/stream";

        new DownloadFileTask(getActivity(), this, completeURL, fileName, mIdmApplication, PREVIEW_DOWNLOAD).startExecution();
    }

    public void viewFile(File file, String fileName) {
        hideProgress();
        if (file != null && file.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The document's MIME type, not the file extension, decides which viewer apps can take
            // the intent.
            String ext = mDocumentArrayList.get(mPosition).getMimeType();

            // The authority must equal the one declared for the app's FileProvider, and the file
            // must lie in a path that provider exposes, or getUriForFile throws.
            Uri fileProviderUri = FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".fileprovider", file);

            intent.setDataAndType(fileProviderUri, ext);

            // The viewer app gets read access only to this content URI, not to the cache folder.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // When no installed app handles the MIME type, a store page opens instead; this
                // second launch is outside the try, so a device that cannot open it throws.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.adobe.reader&hl=en")));
            }
        } else {
            Toast.makeText(getActivity(), fileName + " not found", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // A denial only shows a toast and a grant does nothing more, so the user must tap "open
        // file" again either way.
        switch (requestCode) {
            case IDM_READ_PERMISSION: {
                if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    Toast.makeText(getActivity(), "Please grant read permission to use the Image", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case IDM_WRITE_PERMISSION: {
                if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    Toast.makeText(getActivity(), "Please grant write permission to use the Image", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

}
