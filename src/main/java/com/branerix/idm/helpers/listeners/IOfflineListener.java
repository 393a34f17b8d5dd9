/*
 * Callback for showing document details at a download cell position and for removing an item by
 * its version.
 */
package com.branerix.idm.helpers.listeners;

import com.branerix.idm.model.Document;

import java.util.ArrayList;

public interface IOfflineListener {
    void showDetails(ArrayList<Document> mArrDoc, int downloadCellPosition);
    void remove(String mnitem, String docVersion);
}
