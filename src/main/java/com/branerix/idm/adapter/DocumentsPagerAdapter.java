/*
 * Supplies a four-page pager titled Edited, Created, A - Z and Z - A. Each page inflates a
 * swipe-to-refresh list of the same document JSON and hands its page position to a new
 * DocumentsListAdapter, so each page can present the documents in its own way. The fragment passed
 * in, either RecentDocuments or OfflineDocuments, is forwarded to every list adapter.
 * navigateToDetails searches the list adapter of the most recently built page for a document id
 * and opens it in MainIDMActivity. When the id is not in that list, it falls back to pending
 * records in the local "Offline" table.
 */
package com.branerix.idm.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;

import com.branerix.idm.IDMApplication;
import com.branerix.idm.R;
import com.branerix.idm.activities.MainIDMActivity;
import com.branerix.idm.database.DbAdapter;
import com.branerix.idm.fragments.OfflineDocuments;
import com.branerix.idm.fragments.RecentDocuments;
import com.branerix.idm.model.Document;
import com.branerix.idm.repository.EventRepo;
import com.branerix.idm.utils.DatabaseUtil;
import com.branerix.idm.utils.Utils;

import java.util.ArrayList;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.Dispatchers;

import org.json.JSONArray;

public class DocumentsPagerAdapter extends PagerAdapter {

    private final Context mContext;
    private final JSONArray mDocList;
    private final IDMApplication mIdmApplication;
    /**
     * Overwritten on every instantiateItem, so it refers to the list adapter of whichever page the
     * pager built last, not necessarily the visible one. navigateToDetails searches only this
     * adapter's list.
     */
    private DocumentsListAdapter mDocumentsListAdapter;
    private RecentDocuments recentFragment;
    private OfflineDocuments offlineFragment;
    /**
     * Also reassigned for each instantiated page, so it points at the refresh layout of the last
     * built page.
     */
    public SwipeRefreshLayout swipeRefreshDocuments;
    /**
     * Passed to DatabaseUtil.getDbAdapter when navigateToDetails reads the offline table.
     */
    CoroutineContext coroutineContext = Dispatchers.getIO();

    /**
     * At most one of the two fragment fields is set. If the fragment is neither type, both stay
     * null and every page gets a null list adapter.
     */
    public DocumentsPagerAdapter(Context context, JSONArray docList, IDMApplication idmApplication, Fragment fragment) {
        this.mContext = context;
        this.mDocList = docList;
        this.mIdmApplication = idmApplication;
        if (fragment instanceof RecentDocuments) {
            this.recentFragment = (RecentDocuments) fragment;
        } else if (fragment instanceof OfflineDocuments) {
            this.offlineFragment = (OfflineDocuments) fragment;
        }
    }

    @Override
    public int getCount() {
        // Fixed at four pages to match the four titles in getPageTitle. Positions 0 to 3 are
        // passed on to DocumentsListAdapter.
        return 4;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated layout itself as the page key, so an identity
        // comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {

        // Inflated without attaching and then added explicitly below, because the pager expects
        // instantiateItem to add the view it returns to the container.
        ViewGroup layout = (ViewGroup) LayoutInflater.from(mContext).inflate(
                R.layout.documents_list, collection, false);
        ListView lvDocument = (ListView) layout.findViewById(R.id.lvDocument);
        swipeRefreshDocuments = (SwipeRefreshLayout) layout.findViewById(R.id.swipe_refresh_recent_docs);
        if (recentFragment != null) {
            mDocumentsListAdapter = new DocumentsListAdapter(mContext, mDocList, mIdmApplication, position, recentFragment);
        } else if (offlineFragment != null) {
            mDocumentsListAdapter = new DocumentsListAdapter(mContext, mDocList, mIdmApplication, position, offlineFragment);
        }
        lvDocument.setAdapter(mDocumentsListAdapter);
        // A pull on any page only posts true to the shared swipe-refresh event, leaving the reload
        // to whatever observes that event.
        swipeRefreshDocuments.setOnRefreshListener(() -> EventRepo.INSTANCE.getSwipeRefreshCalled().postValue(true));
        collection.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return mContext != null ? mContext.getResources().getString(R.string.edited) : "Edited";
            case 1:
                return mContext != null ? mContext.getResources().getString(R.string.created) : "Created";
            case 2:
                return mContext != null ? mContext.getResources().getString(R.string.a_z) : "A - Z";
            case 3:
                return mContext != null ? mContext.getResources().getString(R.string.z_a) : "Z - A";
        }
        // Reached only for positions outside 0 to 3, which fall back to the Edited title.
        return mContext.getString(R.string.edited);
    }

    /**
     * Example: if the id matches the third document, ignoring case, position becomes 2; the list
     * is published to IDMApplication.documentArrayList and showDetailContent(2) is called. If the
     * adapter's list is null nothing happens, and any exception is printed and swallowed.
     */
    public void navigateToDetails(String createdDocumentId) {
        try {
            ArrayList<Document> mDocumentArrayList = mDocumentsListAdapter.getDocumentsList();
            boolean isCreatedDoc = false;
            int position = 0;
            if (mDocumentArrayList != null) {
                for (int i = 0; i < mDocumentArrayList.size(); i++) {
                    if (createdDocumentId.equalsIgnoreCase(mDocumentArrayList.get(i).getId())) {
                        isCreatedDoc = true;
                        position = i;
                        break;
                    }
                }

                if (mContext instanceof MainIDMActivity
                        && mDocumentsListAdapter != null
                        && isCreatedDoc) {
                    IDMApplication.documentArrayList = mDocumentArrayList;
                    ((MainIDMActivity) mContext).showDetailContent(position);
                } else {
                    // Reached when the id is not in the list or the context is not
                    // MainIDMActivity. The id is then looked up among the records the local
                    // database returns for "Offline", and the adapter is closed right after the
                    // query.
                    DatabaseUtil databaseUtil = new DatabaseUtil(mContext);
                    DbAdapter dbAdapter = databaseUtil.getDbAdapter(coroutineContext);
                    JSONArray offlinePendingDocuments = dbAdapter.query("Offline");
                    dbAdapter.close();
                    if (offlinePendingDocuments != null
                            && offlinePendingDocuments.length() > 0) {
                        for (int i = 0; i < offlinePendingDocuments.length(); i++) {
                            if (createdDocumentId.equalsIgnoreCase(offlinePendingDocuments.optJSONObject(i).optString("id"))) {
                                // Each matching offline record is parsed and appended to the end
                                // of the list. Its index is then found by searching the list again
                                // by id.
                                mDocumentArrayList.add(Utils.parseDocData((Activity) mContext, offlinePendingDocuments.optJSONObject(i)));
                                IDMApplication.documentArrayList = mDocumentArrayList;
                                navigateToDocumentDetails(offlinePendingDocuments.optJSONObject(i).optString("id"), mDocumentArrayList);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the first document whose id equals the given one, ignoring case. The context must be a
     * MainIDMActivity, since it is cast without a check.
     */
    private void navigateToDocumentDetails(String createdDocumentId, ArrayList<Document> mDocumentArrayList) {

        for (int i = 0; i < mDocumentArrayList.size(); i++) {
            if (mDocumentArrayList.get(i).getId().equalsIgnoreCase(createdDocumentId)) {
                ((MainIDMActivity) mContext).showDetailContent(i);
                break;
            }
        }
    }

}
