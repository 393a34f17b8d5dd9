/*
 * Shows the documents stored offline for one of several saved user databases and lets the user
 * remove them or switch databases. The database list is read from a JSON string in shared
 * preferences whose "DB" array is rebuilt into mOfflineDBArrayList on each load. mSelectedPosition
 * picks one entry, whose UserGUID opens a DbAdapter; that adapter's "Offline" rows fill the list
 * view. The list adapter calls back through IOfflineListener to remove a document or open its
 * details, and the options menu opens a chooser that switches databases and reloads. onCreateView
 * must bind the views before the first load, because loading writes to tvDBName and the list view.
 */
package com.branerix.idm.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.branerix.idm.IDMApplication;
import com.branerix.idm.R;
import com.branerix.idm.activities.MainIDMActivity;
import com.branerix.idm.activities.OfflineActivity;
import com.branerix.idm.adapter.OfflineListAdapter;
import com.branerix.idm.database.DbAdapter;
import com.branerix.idm.helpers.Analytics;
import com.branerix.idm.helpers.SharedPrefIDMManager;
import com.branerix.idm.helpers.listeners.IOfflineListener;
import com.branerix.idm.model.Document;
import com.branerix.idm.model.OfflineDB;
import com.branerix.idm.utils.DatabaseUtil;
import com.branerix.idm.utils.UtilNetwork;

import java.io.File;
import java.util.ArrayList;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.Dispatchers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Offline extends Fragment implements IOfflineListener {

    private ListView mDocListView;
    private TextView tvNoDoc, tvDBName;
    private IDMApplication mIdmApplication;
    private SharedPrefIDMManager sharedPrefManager;
    private ArrayList<OfflineDB> mOfflineDBArrayList = new ArrayList<>();
    private OfflineListAdapter mOfflineListAdapter;
    /**
     * Index into mOfflineDBArrayList of the database on screen; it persists across reloads and is
     * read by bindData, remove and showDetails.
     */
    private int mSelectedPosition = 0;
    private DbAdapter dbAdapter;
    /**
     * IO dispatcher handed to DatabaseUtil when the DbAdapter for the selected user is opened.
     */
    CoroutineContext coroutineContext = Dispatchers.getIO();
    private JSONArray docList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the filter item never appears.
        setHasOptionsMenu(true);
        mIdmApplication = IDMApplication.getInstance();
        FragmentActivity activity = requireActivity();
        sharedPrefManager = SharedPrefIDMManager.Companion.getInstance(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        UtilNetwork.isOnline(requireContext());

        if (getActivity() instanceof MainIDMActivity) {
            ((MainIDMActivity) getActivity()).updateBottomNavigationViewSelection();
        }
    }

    /**
     * When isFromFloatingOptions is true the position just picked in the chooser is kept;
     * otherwise the entry matching the saved user's GUID is selected first.
     */
    private void loadDBData(boolean isFromFloatingOptions) {
        try {
            if (sharedPrefManager.getOfflineDbName() != null) {
                JSONObject OfflineDBObject = new JSONObject(sharedPrefManager.getOfflineDbName());
                JSONArray offlineDBArray = OfflineDBObject.optJSONArray("DB");
                // The list is replaced even when "DB" is missing or empty, so stale entries drop
                // out; if the preference string itself is null, the previous list stays.
                mOfflineDBArrayList = new ArrayList<>();
                if (offlineDBArray != null && offlineDBArray.length() > 0) {
                    for (int i = 0; i < offlineDBArray.length(); i++) {
                        OfflineDB offlineDb = new OfflineDB();
                        offlineDb.setFirstName(offlineDBArray.optJSONObject(i).optString("FirstName"));
                        offlineDb.setLastName(offlineDBArray.optJSONObject(i).optString("LastName"));
                        offlineDb.setUserGUID(offlineDBArray.optJSONObject(i).optString("UserGUID"));
                        offlineDb.setTenant(offlineDBArray.optJSONObject(i).optString("tenant"));
                        offlineDb.setEv(offlineDBArray.optJSONObject(i).optString("ev"));
                        mOfflineDBArrayList.add(offlineDb);
                    }
                }
            }

            if (!isFromFloatingOptions) {
                getCurrentOfflineDBData();
            }

            // For example, with three entries and mSelectedPosition 1, the label reads "tenant -
            // First Last" from the second entry and that user's documents are queried; with no
            // entries only the label changes and the list keeps its old adapter.
            if (mOfflineDBArrayList != null && mOfflineDBArrayList.size() > 0) {
                tvDBName.setText(String.format("%s - %s %s", mOfflineDBArrayList.get(mSelectedPosition).getTenant(),
                        mOfflineDBArrayList.get(mSelectedPosition).getFirstName(), mOfflineDBArrayList.get(mSelectedPosition).getLastName()));
                dbAdapter = new DatabaseUtil(getActivity()).getDbAdapter(mOfflineDBArrayList.get(mSelectedPosition).getUserGUID(), coroutineContext);

                if (dbAdapter != null) {
                    docList = dbAdapter.query("Offline");
                    bindData();
                }
            } else {
                tvDBName.setText(R.string.no_offline_data);
            }
        } catch (JSONException e) {
            // Malformed JSON ends the load here, leaving the label and list as they were.
            e.printStackTrace();
        }
    }

    /**
     * Leaves mSelectedPosition unchanged when no entry matches, unless it lies past the end of the
     * rebuilt list, where it goes back to the first entry. getUserGUID is never null here because
     * optString returns an empty string for a missing key.
     */
    private void getCurrentOfflineDBData() {
        if (mSelectedPosition >= mOfflineDBArrayList.size()) {
            mSelectedPosition = 0;
        }
        for (OfflineDB offlineDB : mOfflineDBArrayList) {
            // The GUIDs are compared ignoring case, and the first matching entry wins.
            if (offlineDB.getUserGUID().equalsIgnoreCase(sharedPrefManager.getUserGuidIonApi())) {
                mSelectedPosition = mOfflineDBArrayList.indexOf(offlineDB);
                break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.offline_list, container, false);

        // all controls
        mDocListView = rootView.findViewById(R.id.lvDocument);
        tvDBName = rootView.findViewById(R.id.tvDBName);
        tvNoDoc = rootView.findViewById(R.id.tvNoDoc);

        // Runs after the three views are found, since loading writes to tvDBName, mDocListView and
        // tvNoDoc.
        loadDBData(false);

        return rootView;
    }

    private void bindData() {
        // A new adapter is built on every load, bound to the selected user's GUID and to this
        // fragment as its listener.
        mOfflineListAdapter = new OfflineListAdapter(requireActivity(), docList, mOfflineDBArrayList.get(mSelectedPosition).getUserGUID(), this);
        mDocListView.setAdapter(mOfflineListAdapter);
        // A null docList hides the empty message just as a non-empty list does; only a list of
        // zero rows shows it.
        if (docList != null && docList.length() < 1) {
            tvNoDoc.setVisibility(View.VISIBLE);
        } else {
            tvNoDoc.setVisibility(View.GONE);
        }
    }

    @Override
    public void remove(final String id, final String filename) {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(requireActivity());
        alertDialog.setMessage(getString(R.string.remove_warning));
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(getString(R.string.yes),
                (arg0, arg1) -> {

                    // The row is deleted first, then the three cached files that share its name
                    // pattern. For GUID "g", id "7" and filename "a.pdf" they are user_g_7_a.pdf,
                    // user_preview_g_7_a.pdf and user_thumb_g_7_a.pdf under .IDM in the external
                    // cache directory.
                    dbAdapter.delete("Offline", id);

                    String originalFileName = "user_" + mOfflineDBArrayList.get(mSelectedPosition).getUserGUID() + "_" + id + "_" + filename;
                    String previewFileName = "user_preview_" + mOfflineDBArrayList.get(mSelectedPosition).getUserGUID()
                            + "_" + id + "_" + filename;
                    String thumbnailFileName = "user_thumb_" + mOfflineDBArrayList.get(mSelectedPosition).getUserGUID()
                            + "_" + id + "_" + filename;

                    File dir = requireActivity().getApplicationContext().getExternalCacheDir();
                    File filDir = new File(dir + "/.IDM/");
                    File file = new File(filDir, originalFileName);
                    // Absent files are skipped, and the result of each delete is not checked.
                    if (file.exists()) {
                        file.delete();
                    }

                    File previewFile = new File(filDir, previewFileName);
                    if (previewFile.exists()) {
                        previewFile.delete();
                    }

                    File thumbnailFile = new File(filDir, thumbnailFileName);
                    if (thumbnailFile.exists()) {
                        thumbnailFile.delete();
                    }

                    // On tablets the detail pane is closed, since it may still show the removed
                    // document.
                    if (getActivity() != null && getActivity().getResources().getBoolean(R.bool.isTablet)) {
                        if (getActivity() instanceof OfflineActivity) {
                            ((OfflineActivity) getActivity()).hideDetailContent();
                        }
                    }

                    onStart();
                    arg0.dismiss();
                    mOfflineListAdapter.notifyDataSetChanged();
                    // The fresh query replaces the adapter; passing false re-selects the database
                    // matching the saved user's GUID, not the one last picked in the chooser.
                    loadDBData(false);

                    Analytics
                            .logCustomEvent("Deleted Offline Documents");
                });
        alertDialog.setNegativeButton(requireActivity().getString(R.string.no),
                (arg0, arg1) -> arg0.dismiss());
        alertDialog.show();
    }

    /**
     * Requires the host activity to be an OfflineActivity; the selected user's GUID travels with
     * the document list and position.
     */
    @Override
    public void showDetails(ArrayList<Document> mDocumentArrayList, int currentPosition) {
        ((OfflineActivity) requireActivity()).showDetailContent(mOfflineDBArrayList.get(mSelectedPosition).getUserGUID(), mDocumentArrayList, currentPosition);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.offline_filter, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The filter item opens the database chooser; every other item goes to the default
        // handling.
        if (item.getItemId() == R.id.action_filter) {
            showFloatingOptions();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void showFloatingOptions() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(requireActivity(), R.layout.file_dialog);

        // Rows are added in list order, so a clicked position is also the index into
        // mOfflineDBArrayList.
        for (int i = 0; i < mOfflineDBArrayList.size(); i++) {
            arrayAdapter.add(mOfflineDBArrayList.get(i).getTenant() + " - " + mOfflineDBArrayList.get(i).getFirstName() + " " + mOfflineDBArrayList.get(i).getLastName());
        }

        builder.setAdapter(arrayAdapter, (dialog, position) -> {
            mSelectedPosition = position;
            if (getActivity() != null && getActivity().getResources().getBoolean(R.bool.isTablet)) {
                if (getActivity() instanceof OfflineActivity) {
                    ((OfflineActivity) getActivity()).hideDetailContent();
                }
            }
            // True keeps the chosen position rather than matching it back to the saved user's
            // GUID.
            loadDBData(true);

        });

        builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
        builder.show();
    }
}
