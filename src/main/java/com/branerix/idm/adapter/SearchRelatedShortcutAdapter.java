/*
 * Lists saved shortcuts, each row showing the shortcut name and one sub-row per condition stored
 * in the shortcut's JSON array string, plus a more-options image that removes the whole shortcut.
 * The adapter holds the caller's ArrayList without copying it, so removals change the caller's
 * data. After a removal the adapter refreshes and, only when the fragment passed in is a Search,
 * calls its UpdateUI.
 */
package com.branerix.idm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.branerix.idm.IDMApplication;
import com.branerix.idm.R;
import com.branerix.idm.fragments.Search;
import com.branerix.idm.login.ServerSettingsModel;
import com.branerix.idm.model.Condition;
import com.branerix.idm.model.ShorcutsModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchRelatedShortcutAdapter extends BaseAdapter {
    private JSONArray mDocList;
    private LayoutInflater mInflater;
    private ArrayList<ShorcutsModel> existedConditionShortcutArrayList;
    private Condition mDocument;
    private IDMApplication mIdmApplication;
    private ServerSettingsModel serverSettingsModel;
    private Context mContext;
    private int mSelectedPosition;
    private Fragment fragment;

    private Set attributes;
    private Set operations;
    private Set values;
    private Iterator iattribute;
    private Iterator ioperations;
    private Iterator ivalues;
    private Map.Entry eattribute;
    private Map.Entry eoperations;
    private Map.Entry evalues;
    private String fullString;

    public SearchRelatedShortcutAdapter(Context context, ArrayList<ShorcutsModel> list, IDMApplication idmApplication, Fragment fragment) {
        mContext = context;
        existedConditionShortcutArrayList = list;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.fragment = fragment;
        mIdmApplication = idmApplication;
        serverSettingsModel = null;
    }


    @Override
    public ShorcutsModel getItem(int position) {
        if (existedConditionShortcutArrayList != null)
            return existedConditionShortcutArrayList.get(position);
        else
            return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * An inner, non-static class, so each holder keeps a reference to its adapter.
     */
    class ShortcutHolder {
        private TextView mtxtShortcutName;
        private TextView mtxtDocCondition;
        private TextView mtxtdocName;
        private LinearLayout mLayout;
        private ImageView ivMoreOptions;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ShortcutHolder holder = new ShortcutHolder();
        if (convertView == null) {
            if (existedConditionShortcutArrayList != null) {
                holder = new ShortcutHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.related_shortcut_item, null);
                holder.mtxtShortcutName = convertView.findViewById(R.id.shortcutName);
                holder.mLayout = convertView.findViewById(R.id.conditions);
                holder.ivMoreOptions = convertView.findViewById(R.id.ivMoreOptions);
                convertView.setTag(holder);
            }
        } else {
            // With a null list the recycled view's tag is not read and nothing is bound below.
            if (existedConditionShortcutArrayList != null) {
                holder = (ShortcutHolder) convertView.getTag();
            }
        }

        if (existedConditionShortcutArrayList != null) {
            ShorcutsModel shorcutsModel = getItem(position);
            holder.mtxtShortcutName.setText(shorcutsModel.getShortcutName());


            JSONArray jsonArray = null;
            try {
                // The stored string is parsed again at every bind. Text that is not a JSON array
                // throws JSONException, which is printed; the container is then not cleared and
                // keeps its previous sub-rows.
                jsonArray = new JSONArray(shorcutsModel.getArray());
                // Cleared before adding so a recycled row does not keep the sub-rows of the
                // shortcut it showed earlier.
                holder.mLayout.removeAllViews();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each condition inflates a fresh shortcut_item view and nothing inside the
                    // container is reused, so a shortcut with three conditions costs three
                    // inflations at every bind.
                    View mConvertView = LayoutInflater.from(mContext).inflate(R.layout.shortcut_item, null);

                    TextView mtxtdocName = null;
                    TextView mtxtDocCondition = null;
                    ImageView image = null;

                    mtxtdocName = mConvertView.findViewById(R.id.docName);
                    mtxtDocCondition = mConvertView.findViewById(R.id.docCondition);
                    image = mConvertView.findViewById(R.id.btnDelete);

                    // The per-condition delete button is hidden; removal happens only through
                    // ivMoreOptions, which drops the whole shortcut.
                    image.setVisibility(View.GONE);

                    // An element that is not a JSON object still adds an empty sub-row. Missing
                    // keys show as empty strings, so {"attribute":"Name","value":"X"} shows "Name
                    // X" with two spaces.
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    if (jsonObject != null) {
                        mtxtdocName.setText(jsonObject.optString("documentType"));
                        mtxtDocCondition.setText(jsonObject.optString("attribute") + " " + jsonObject.optString("operationID") + " " + jsonObject.optString("value"));
                    }


                    holder.mLayout.addView(mConvertView);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Set at every bind so the listener captures this call's position.
            holder.ivMoreOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeleteCondition(position);
                }
            });

        }
        return convertView;
    }

    @Override
    public int getCount() {
        if (existedConditionShortcutArrayList != null)
            return existedConditionShortcutArrayList.size();
        else
            return 0;
    }

    /**
     * Removes the shortcut at position from the shared list and does nothing on a null or empty
     * list. Being public, it can also be called from outside the adapter with the same effect.
     */
    public void DeleteCondition(int position) {
        if (existedConditionShortcutArrayList != null && existedConditionShortcutArrayList.size() != 0) {
            existedConditionShortcutArrayList.remove(position);
            notifyDataSetChanged();

            if (fragment instanceof Search) {
                ((Search) fragment).UpdateUI();
            }
        }
    }

}
