/*
 * Supplies one ViewPager page per document, each page being an inflated details layout that holds
 * a nested ViewPager. When the network is available, the page asks the Repository for the
 * document's entity attributes (request code 1022, keyed by entity name) and, in the callback,
 * installs a DocumentsDetailViewPagerAdapter built from the returned "attributes" array. When
 * offline, or on a non-200 response, the nested pager gets the same adapter with an empty
 * attribute array. The hosting fragment, whichever of the two detail fragment types it is, is
 * passed through to that nested adapter.
 */
package com.branerix.idm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.branerix.idm.IDMApplication;
import com.branerix.idm.R;
import com.branerix.idm.fragments.DocumentsDetails;
import com.branerix.idm.fragments.DocumentsDetailsVersion;
import com.branerix.idm.model.Document;
import com.branerix.idm.repository.Repository;
import com.branerix.idm.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

public class DocumentsDetailsPagerAdapter extends PagerAdapter {
    private final Context mContext;
    private final ArrayList<Document> mDocumentArrayList;
    private final DocumentsDetails fragmentDocumentsDetails;
    private final DocumentsDetailsVersion fragmentDocumentsDetailsVersion;
    private final IDMApplication mIdmApplication;

    public DocumentsDetailsPagerAdapter(Context context, ArrayList<Document> mDocumentArrayList, IDMApplication mApplication,
                                        Fragment fragmentDetail) {
        this.mContext = context;
        this.mDocumentArrayList = mDocumentArrayList;
        this.mIdmApplication = mApplication;
        // At most one of the two fragment fields ends up non-null, depending on the runtime type
        // of fragmentDetail; any other type leaves both null.
        this.fragmentDocumentsDetails = fragmentDetail instanceof DocumentsDetails ? (DocumentsDetails) fragmentDetail : null;
        this.fragmentDocumentsDetailsVersion = fragmentDetail instanceof DocumentsDetailsVersion ? (DocumentsDetailsVersion) fragmentDetail : null;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page key returned by instantiateItem is the layout view itself, so an identity
        // comparison is enough.
        return view == object;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages rather than throwing.
        if (mDocumentArrayList != null) {
            return mDocumentArrayList.size();
        }
        return 0;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup collection, int position, @NonNull Object view) {
        // Removes the layout that instantiateItem added to the pager.
        collection.removeView((View) view);
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup collection, final int position) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // attachToRoot is false because the layout is added explicitly once setup is done.
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.fragment_details_document, collection, false);
        final ViewPager idmViewPagerAttributeViews = layout.findViewById(R.id.viewpager);

        if (Utils.isNetworkAvailable(mContext)) {
            //region GET ENTITY ATTRIBUTE DETAILS BY ENTITY NAME
            String entityName = mDocumentArrayList.get(position).getEntityName();
            // The callback runs asynchronously, so the page is returned and added before its
            // nested adapter is set.
            Repository.INSTANCE.getDefaultServerAPIResponse(mContext, 1022, (response, requestCode, responseCode, errorMessage) -> {
                if (responseCode == 200) {
                    if (response != null) {
                        Timber.e("Response Attributes1: %s", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // optJSONArray gives null if "attributes" is absent or not an array,
                            // and that null is passed on unchanged.
                            setDocumentDetailViewAdapter(idmViewPagerAttributeViews, position, jsonObject.optJSONArray("attributes"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    setDocumentDetailViewAdapter(idmViewPagerAttributeViews, position, new JSONArray());
                }
            }, entityName, "");
            //endregion
        }
        else {
            Timber.e("set attributes offline Adapter called");
            setDocumentDetailViewAdapter(idmViewPagerAttributeViews, position, new JSONArray());
        }
        collection.addView(layout);
        return layout;
    }

    private void setDocumentDetailViewAdapter(ViewPager mViewPager, int position, JSONArray orderedAttributesList) {
        DocumentsDetailViewPagerAdapter fragmentSummeryAttributesAdapter = new DocumentsDetailViewPagerAdapter(mContext,
                mDocumentArrayList, position, orderedAttributesList, mIdmApplication, fragmentDocumentsDetails != null ? fragmentDocumentsDetails : fragmentDocumentsDetailsVersion);
        mViewPager.setAdapter(fragmentSummeryAttributesAdapter);
    }
}
