/*
 * Lists search conditions, one row per Condition, showing its document type, a text built from its
 * attribute, operation and value maps, and a delete button. The adapter holds the caller's
 * ArrayList without copying it, so a delete removes the item from the caller's data too. After
 * removing, it refreshes itself and then calls Search.UpdateUI so the fragment can react. The
 * position to delete is stored as the button's tag at every bind and read back on click.
 */
package com.branerix.idm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branerix.idm.IDMApplication;
import com.branerix.idm.R;
import com.branerix.idm.fragments.Search;
import com.branerix.idm.login.ServerSettingsModel;
import com.branerix.idm.model.Condition;
import com.branerix.idm.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

public class SearchAdapter extends BaseAdapter {

    private JSONArray mDocList;
    private LayoutInflater mInflater;
    private Search fragment;
    private ArrayList<Condition> mConditionsArrayList;
    /**
     * mDocument, the Set, Iterator and Entry fields below and fullString are scratch state that
     * each getView call overwrites; they only ever describe the last row bound.
     */
    private Condition mDocument;
    private IDMApplication mIdmApplication;
    private ServerSettingsModel serverSettingsModel;
    private Context mContext;
    private int mSelectedPosition;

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

    public SearchAdapter(Context context, ArrayList<Condition> list, IDMApplication idmApplication, Search fragment) {
        mContext = context;
        mConditionsArrayList = list;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.fragment = fragment;
        mIdmApplication = idmApplication;
        serverSettingsModel = null;
    }

    @Override
    public Condition getItem(int position) {
        if (mConditionsArrayList != null)
            return mConditionsArrayList.get(position);
        else
            return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ConditionHolder holder = new ConditionHolder();
        if (convertView == null) {
            if (mConditionsArrayList != null) {
                holder = new ConditionHolder();
                convertView = mInflater.inflate(R.layout.condition_list_item, null);
                holder.documentType = convertView.findViewById(R.id.docName);
                holder.attribute = convertView.findViewById(R.id.docCondition);
                holder.btnDel = convertView.findViewById(R.id.btnDelete);
                // This listener is set only when the row is first inflated; it reads the
                // position of the currently shown row from the button's tag.
                holder.btnDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DeleteCondition((Integer) v.getTag());
                    }
                });
                convertView.setTag(holder);

            }
        } else {
            holder = (ConditionHolder) convertView.getTag();
        }

        if (mConditionsArrayList != null) {
            mDocument = getItem(position);
            holder.btnDel.setTag(position);
            try {
                // A null or empty type leaves the text untouched, so a recycled row keeps the type
                // it showed before.
                if (mDocument.getDocumentType() != null && mDocument.getDocumentType().length() > 0)
                    holder.documentType.setText(mDocument.getDocumentType());

                // Reset for each row because fullString is a field shared across calls.
                fullString = "";
                attributes = mDocument.getAttribute_().entrySet();
                operations = mDocument.getOperation_().entrySet();
                values = mDocument.getValue_().entrySet();
                iattribute = attributes.iterator();
                ioperations = operations.iterator();
                ivalues = values.iterator();
                // The three entry sets are walked in step and the loop stops at the shortest one,
                // so an attribute without a matching operation and value is left out. Which
                // entries pair up depends on each map's iteration order.
                while (iattribute.hasNext() && ioperations.hasNext() && ivalues.hasNext()) {
                    eattribute = (Map.Entry) iattribute.next();
                    eoperations = (Map.Entry) ioperations.next();
                    evalues = (Map.Entry) ivalues.next();

                    // Each condition adds a line separator before its text, so the result begins
                    // with a line break; attribute value Name, an operation key the filter turns
                    // into op, and value Smith give a line break followed by "Name op Smith". The
                    // operation comes from the entry key, passed twice through Utils.GetFilterIds.
                    fullString = fullString + System.getProperty("line.separator") + eattribute.getValue().toString() + " " + Utils.GetFilterIds(Utils.GetFilterIds(eoperations.getKey().toString())) + " " + evalues.getValue().toString();
                }
                holder.attribute.setText(fullString);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return convertView;
    }

    @Override
    public int getCount() {
        if (mConditionsArrayList != null)
            return mConditionsArrayList.size();
        else
            return 0;
    }

    private static class ConditionHolder {
        private TextView documentType;
        private TextView operation;
        private TextView attribute;
        private TextView value;
        private ImageView btnDel;
    }

    /**
     * Does nothing on a null or empty list. The position comes from the button tag, so it refers
     * to the list as it was at the last bind. The adapter is notified before the fragment's
     * UpdateUI runs.
     */
    private void DeleteCondition(int position) {
        if (mConditionsArrayList != null && mConditionsArrayList.size() != 0) {
            mConditionsArrayList.remove(position);
            notifyDataSetChanged();
            fragment.UpdateUI();
        }
    }

}
