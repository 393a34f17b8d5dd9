package com.branerix.idm.fragments;

import android.os.Bundle;

/**
 * The details of a current document (DocumentsDetailsActivity without history_version_view): what the version
 * view shows, for the document whose user GUID the arguments give (offline previews are named by it), with the
 * preview opening the file menu.
 */
public class DocumentsDetails extends DocumentsDetailsVersion {

    public static String mUserGUID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserGUID = getArguments() != null ? getArguments().getString("userGUID") : null;
    }

    public void openFileMenuClicked() {
        requireActivity().openOptionsMenu();
    }
}
