/*
 * Adds the document actions to the version details view for the entry at mPosition of the list it
 * holds. Which menu items show depends on the section in IDMApplication.currentFragment and on who
 * has the document checked out. Server actions go through FetchDataAsyncTask with a request code,
 * and this fragment handles the answer. Editing goes through the activity, so its result reaches
 * the activity rather than this fragment.
 */
package com.branerix.idm.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;

import com.branerix.idm.IDMApplication;
import com.branerix.idm.R;
import com.branerix.idm.activities.EditDocumentActivity;
import com.branerix.idm.helpers.Analytics;
import com.branerix.idm.helpers.FetchDataAsyncTask;
import com.branerix.idm.model.Document;
import com.branerix.idm.utils.Utils;

/**
 * The details of a current document (DocumentsDetailsActivity without history_version_view): what the version
 * view shows, for the user whose GUID the arguments give, else the signed-in one (offline previews are named by it),
 * with the preview opening the file menu; its version is the one opened (IDMApplication.opendDocVersion). Its menu
 * acts on the document as the list's popup menus do: check out, check in and edit it when checked out by the user
 * (the edit's result 777 reloads the details), download it for offline, delete it, or remove its offline copy.
 */
public class DocumentsDetails extends DocumentsDetailsVersion {

    /**
     * Static, so the GUID read here stays visible outside this fragment until the next details
     * screen sets it.
     */
    public static String mUserGUID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the GUID is null. With arguments that lack userGUID, it is the
        // signed-in user's.
        mUserGUID = getArguments() != null ? getArguments().getString("userGUID", sharedPrefManager.getUserGuidIonApi()) : null;
        IDMApplication.opendDocVersion = mDocumentArrayList.get(mPosition).getVersion();
    }

    public void openFileMenuClicked() {
        // The preview opens the activity's options menu, which onPrepareOptionsMenu trims to fit
        // the document.
        requireActivity().openOptionsMenu();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        Document document = mDocumentArrayList.get(mPosition);
        boolean offline = IDMApplication.currentFragment == 1 || IDMApplication.currentFragment == 4;
        // A document counts as checked out only when both the checker's id and name are set.
        boolean checkedOut = document.getCheckedOutBy() != null && document.getCheckedOutByName() != null;
        // For example, a document checked out by another user, viewed online, hides check-out,
        // delete, check-in and edit, leaving at most download.
        boolean checkedOutByMe = checkedOut && document.getCheckedOutBy().equalsIgnoreCase(sharedPrefManager.getIDMUserID());
        menu.findItem(R.id.menu_remove).setVisible(offline);
        // Download also needs a known size, and never shows in section 4.
        menu.findItem(R.id.menu_download).setVisible(IDMApplication.currentFragment != 4 && document.getSize() != null);
        menu.findItem(R.id.menu_checkout).setVisible(!offline && !checkedOut);
        menu.findItem(R.id.menu_delete).setVisible(!offline && !checkedOut);
        menu.findItem(R.id.menu_checkin).setVisible(!offline && checkedOutByMe);
        menu.findItem(R.id.menu_edit_document).setVisible(!offline && checkedOutByMe);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String pid = mDocumentArrayList.get(mPosition).getPid();
        int id = item.getItemId();
        if (id == R.id.menu_checkout) {
            // The request codes are 1012 for check-out, 1013 for check-in and 1011 for delete.
            request(1012, pid);
        } else if (id == R.id.menu_checkin) {
            request(1013, pid);
            Analytics.logCustomEvent("document_check_ins");
        } else if (id == R.id.menu_edit_document) {
            // Started from the activity, so result 777 goes to the activity's result handler.
            requireActivity().startActivityForResult(new Intent(getActivity(), EditDocumentActivity.class)
                    .putExtra("document", mDocumentArrayList.get(mPosition)), 777);
        } else if (id == R.id.menu_download) {
            // The offline list's copy is brought up to date after comparing versions; any other is downloaded.
            if (IDMApplication.currentFragment == 1) {
                showProgress();
                documentDetails();
            } else {
                downloadThumb();
            }
            Analytics.logCustomEvent("document_downloads");
        } else if (id == R.id.menu_remove) {
            removeDocument();
        } else if (id == R.id.menu_delete) {
            new AlertDialog.Builder(requireActivity())
                    .setMessage(getString(R.string.delete_doc_warning))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.yes), (dialog, which) -> {
                        dialog.dismiss();
                        request(1011, pid);
                    })
                    .setNegativeButton(getString(R.string.no), (dialog, which) -> dialog.dismiss())
                    .show();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /** Sends the request for the document; its answer comes to onTaskCompleted. */
    private void request(int requestCode, String pid) {
        // The progress indicator shows before the request is sent.
        showProgress();
        new FetchDataAsyncTask(getActivity(), this, null, requestCode, Utils.getSettings(getActivity()), mIdmApplication, pid)
                .startExecution();
    }
}
