/*
 * Shows a single-page document detail view: a preview image on top and a nested tab pager of
 * detail sections, built by DocumentsSubDetailViewAdapter for the document at mPosition. The
 * preview comes from a cached file when offline, or from the server preview stream with the stored
 * bearer token when online. When IDMApplication.currentFragment is 0 or 1, the nested pager is
 * built only after the version history request (code 1020) returns to onTaskCompleted, which turns
 * the items into display rows; otherwise it is built at once with no history. instantiateItem sets
 * the view fields that the progress methods and the callback reuse.
 */
package com.branerix.idm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.tabs.TabLayout;
import com.branerix.idm.IDMApplication;
import com.branerix.idm.R;
import com.branerix.idm.fragments.DocumentsDetails;
import com.branerix.idm.fragments.DocumentsDetailsVersion;
import com.branerix.idm.helpers.SharedPrefIDMManager;
import com.branerix.idm.helpers.listeners.OnTaskCompletedListener;
import com.branerix.idm.login.ServerSettingsModel;
import com.branerix.idm.model.Document;
import com.branerix.idm.repository.Repository;
import com.branerix.idm.utils.DateUtils;
import com.branerix.idm.utils.UtilNetwork;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The adapter is its own OnTaskCompletedListener, so the history response comes back to this
 * adapter rather than to the fragment.
 */
public class DocumentsDetailViewPagerAdapter extends PagerAdapter implements OnTaskCompletedListener {
    private final Context mContext;
    private final ArrayList<Document> mDocumentArrayList;
    private final JSONArray orderedAttributesList;
    /**
     * Index into mDocumentArrayList of the document shown; the page position passed to
     * instantiateItem is not used for this.
     */
    private final int mPosition;
    private TabLayout tabLayout;
    /**
     * View fields point at the most recently instantiated page and stay null until instantiateItem
     * runs.
     */
    private ImageView ivDocumentImage;
    private RelativeLayout rlProgressBar;
    private final SharedPrefIDMManager sharedPrefManager;
    private final ServerSettingsModel serverSettingsModel;
    private ViewPager viewPager;
    private DocumentsSubDetailViewAdapter documentsSubDetailViewAdapter;
    private final IDMApplication mIdmApplication;
    private final Fragment fragment;

    public DocumentsDetailViewPagerAdapter(Context context, ArrayList<Document> mDocumentArrayList, int mPosition, JSONArray orderedAttributesList, IDMApplication mIdmApplication, Fragment fragment) {
        this.mContext = context;
        this.mDocumentArrayList = mDocumentArrayList;
        this.orderedAttributesList = orderedAttributesList;
        this.mPosition = mPosition;
        this.mIdmApplication = mIdmApplication;
        DocumentsDetails cntWrite = null;
        DocumentsDetailsVersion cntRead = null;

        if (fragment instanceof DocumentsDetails) {
            cntWrite = (DocumentsDetails) fragment;
        }

        if (fragment instanceof DocumentsDetailsVersion) {
            cntRead = (DocumentsDetailsVersion) fragment;
        }

        // The settings model is taken from the host fragment when it is DocumentsDetails or
        // DocumentsDetailsVersion, and is null for any other fragment.
        this.serverSettingsModel = cntWrite != null ? cntWrite.getSettingsModel() : (cntRead != null ? cntRead.getSettingsModel() : null);
        this.fragment = fragment;
        this.sharedPrefManager = SharedPrefIDMManager.Companion.getInstance(mContext);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.fragment_detail_view_document, container, false);
        // The page view is added to the container and returned as its own key, which
        // isViewFromObject and destroyItem rely on.
        container.addView(layout);
        viewPager = layout.findViewById(R.id.viewpager);
        tabLayout = layout.findViewById(R.id.tabs);
        ivDocumentImage = layout.findViewById(R.id.ivDocumentImage);
        rlProgressBar = layout.findViewById(R.id.rlProgressBar);

        // Offline, the preview is loaded from the .IDM folder in the external cache. The file name
        // joins user_preview, the user GUID, the document id and its file name with underscores;
        // for GUID g, id 7 and file a.pdf it is user_preview_g_7_a.pdf.
        if (!UtilNetwork.isOnline(mContext)) {
            final File path = mContext.getExternalCacheDir();
            final File file = new File(path + "/.IDM/");
            String userName = "user_preview_" + DocumentsDetails.mUserGUID + "_" + mDocumentArrayList.get(mPosition).getId() + "_" + mDocumentArrayList.get(mPosition).getFilename();
            final File previewObject = new File(file, userName);
            Glide.with(mContext).load(previewObject).apply(new RequestOptions()
                            .placeholder(R.drawable.ic_loading_thumbnail))
                    .into(ivDocumentImage);
        } else {
            // Online, the preview is streamed from the API base URL plus IDM/api/items/, the
            // document pid and /resource/Preview/stream. GlideUrl sends the access token as a
            // Bearer Authorization header.
            String previewURLSpec = sharedPrefManager.getApiBaseUrl() + "IDM/api/items/" + mDocumentArrayList.get(mPosition).getPid() + "/resource/Preview/stream";
            GlideUrl glideUrl = new GlideUrl(previewURLSpec, new LazyHeaders.Builder().addHeader("Authorization", "Bearer " + sharedPrefManager.getAccessToken()).build());
            Glide.with(mContext).load(glideUrl).apply(new RequestOptions()
                            .placeholder(R.drawable.ic_loading_thumbnail))
                    .into(ivDocumentImage);
        }

        // For currentFragment 0 or 1 the tabs stay hidden behind the progress overlay until the
        // history request finishes. For any other value the sub-adapter is created now with a null
        // history log.
        if (IDMApplication.currentFragment == 0 || IDMApplication.currentFragment == 1) {
            showProgress();
            getDocHistoryListToContinue();
        } else {
            documentsSubDetailViewAdapter =
                    new DocumentsSubDetailViewAdapter(mContext, mDocumentArrayList, orderedAttributesList, mPosition, mIdmApplication, fragment, null);
            viewPager.setAdapter(documentsSubDetailViewAdapter);
            tabLayout.setupWithViewPager(viewPager);
            viewPager.setCurrentItem(0);
            // Keeps one tab on each side of the current one alive.
            viewPager.setOffscreenPageLimit(1);
        }

        // Tapping the preview opens the file menu only when the host fragment is DocumentsDetails.
        ivDocumentImage.setOnClickListener(view -> {

            if (fragment instanceof DocumentsDetails) {
                ((DocumentsDetails) fragment).openFileMenuClicked();
            }

        });


        return layout;
    }

    /**
     * Method to get the doc history model (get items API)
     */
    private void getDocHistoryListToContinue() {
        try {
            // Request code 1020 is what onTaskCompleted checks to recognise this response, and the
            // pid of the document at mPosition selects the item. Any exception thrown while
            // starting the request is only printed.
            Repository.INSTANCE.getDefaultServerAPIResponse(mContext, 1020, this, mDocumentArrayList.get(mPosition).getPid(), "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method will hide progress bar
     */
    public void hideProgress() {
        // The null check covers calls made before any page was instantiated; the tabs become
        // visible whenever the overlay is hidden.
        if (rlProgressBar != null) {
            rlProgressBar.setVisibility(View.GONE);
            tabLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Method will show progress bar
     */
    public void showProgress() {
        if (rlProgressBar != null) {
            rlProgressBar.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Always one page; the nested pager holds the individual detail tabs.
        return 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void onTaskCompleted(String result, int requestCode, int responseCode, String message) {
        // A null result, or a status other than 200 or 204, shows the message as a long toast when
        // there is one. hideProgress runs at the end on every path.
        if (result != null) {
            if (responseCode == 200 || responseCode == 204) {
                if (requestCode == 1020) {
                    try {
                        // Timestamps are parsed in GMT, first in the form with milliseconds and
                        // then in the form without. If neither matches, the exception reaches the
                        // outer catch and no sub-adapter is set.
                        SimpleDateFormat dateFormatDefault = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                        dateFormatDefault.setTimeZone(TimeZone.getTimeZone("GMT"));
                        Date date = new Date();
                        Date tempDate = null;
                        JSONArray newDocLog = new JSONArray();
                        JSONObject jsonObjContent = new JSONObject(result);
                        JSONObject jsonObjItems = jsonObjContent.optJSONObject("items");
                        // With no items object nothing is rebuilt. An items object whose item
                        // array is missing or empty still gets a sub-adapter with an empty log.
                        if (jsonObjItems != null) {
                            JSONArray jsonArrayItems = jsonObjItems.optJSONArray("item");
                            if (jsonArrayItems != null && jsonArrayItems.length() > 0) {
                                for (int i = 0; i < jsonArrayItems.length(); i++) {
                                    JSONObject jsonObjectLog = new JSONObject();
                                    String changedTimeStamp = null;

                                    if (jsonArrayItems.optJSONObject(i).has("lastChangedTS")) {
                                        changedTimeStamp = jsonArrayItems.optJSONObject(i).getString("lastChangedTS");
                                    }
                                    if (changedTimeStamp != null) {
                                        try {
                                            tempDate = dateFormatDefault.parse(changedTimeStamp);
                                        } catch (Exception e) {
                                            // Timestamps without milliseconds
                                            SimpleDateFormat dateFormatWithoutDecimal = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                                            dateFormatWithoutDecimal.setTimeZone(TimeZone.getTimeZone("GMT"));
                                            tempDate = dateFormatWithoutDecimal.parse(changedTimeStamp);
                                        }
                                        // The parsed time is rewritten as a 12-hour value with an
                                        // AM/PM marker; a missing lastChangedTS gives empty date
                                        // text.
                                        changedTimeStamp = DateUtils.formatDate(tempDate, "yyyy-MM-dd hh:mm:ss aa");
                                    } else {
                                        changedTimeStamp = "";
                                    }
                                    // Each row holds labelled display strings plus the raw item
                                    // JSON. A missing displayName or version prints as the text
                                    // null, as in "Title: null".
                                    jsonObjectLog.put("name", "Title: " + (jsonArrayItems.optJSONObject(i)
                                            .has("displayName") ? jsonArrayItems.optJSONObject(i)
                                            .getString("displayName") : null));
                                    jsonObjectLog.put("version", "Version: " + (jsonArrayItems.optJSONObject(i)
                                            .has("version") ? jsonArrayItems.optJSONObject(i)
                                            .getString("version") : null));
                                    jsonObjectLog.put("value", "Modified Date: " + changedTimeStamp);
                                    jsonObjectLog.put("jsonObjectString", jsonArrayItems.optJSONObject(i).toString());
                                    // The row whose version equals the current document's version,
                                    // ignoring case, is marked presentversion true, so version 2
                                    // matches version 2; other rows get no such key.
                                    if (mDocumentArrayList.get(mPosition).getVersion()
                                            .equalsIgnoreCase(jsonArrayItems.optJSONObject(i).has("version") ? jsonArrayItems.optJSONObject(i)
                                                    .getString("version") : null)) {
                                        jsonObjectLog.put("presentversion",
                                                "true");
                                    }
                                    newDocLog.put(jsonObjectLog);
                                }
                            }

                            // The sub-adapter receives the built log, then the tabs are bound and
                            // reset to the first tab.
                            documentsSubDetailViewAdapter =
                                    new DocumentsSubDetailViewAdapter(mContext, mDocumentArrayList, orderedAttributesList, mPosition, mIdmApplication, fragment, newDocLog);
                            viewPager.setAdapter(documentsSubDetailViewAdapter);
                            tabLayout.setupWithViewPager(viewPager);
                            viewPager.setCurrentItem(0);
                            viewPager.setOffscreenPageLimit(1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                if (mContext != null && message != null) {
                    Toast.makeText(mContext, ""
                            + message, Toast.LENGTH_LONG).show();
                }
            }
        } else {
            if (mContext != null && message != null) {
                Toast.makeText(mContext, ""
                        + message, Toast.LENGTH_LONG).show();
            }
        }
        hideProgress();
    }

}
