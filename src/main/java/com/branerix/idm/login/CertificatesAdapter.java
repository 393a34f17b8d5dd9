package com.branerix.idm.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.branerix.idm.R;

import java.util.ArrayList;

/**
 * CertificatesAdapter class extends Baseadapter.
 * It is used to bind data to page.
 *
 */
public class CertificatesAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<CertificateModel> mSettingsArray = new ArrayList<>();

    public CertificatesAdapter(Context mcontext) {
        this.mContext = mcontext;
    }

    /**
     * Keeps the passed list itself rather than a copy, so later changes to that list show up in
     * the adapter.
     */
    public void addItems(ArrayList<CertificateModel> mArray) {
        mSettingsArray = mArray;
        notifyDataSetChanged();
    }

    /**
     * Clearing first also empties the list the caller passed earlier, because addItems keeps that
     * same list; when that same list is passed here it is kept as it is and not cleared.
     */
    public void refreshItems(ArrayList<CertificateModel> mArray) {
        if (mSettingsArray != mArray) {
            mSettingsArray.clear();
        }
        addItems(mArray);
    }

    @Override
    public int getCount() {
        return mSettingsArray.size();
    }

    @Override
    public CertificateModel getItem(int position) {
        return mSettingsArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder mHolder;

        // Rows are recycled; the Holder kept in the tag avoids repeating findViewById for reused
        // views.
        if(convertView == null)
        {
            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            convertView = layoutInflater.inflate(R.layout.certificates_item, null);
            mHolder = new Holder();

            mHolder.mtxtname = (TextView) convertView.findViewById(R.id.txtname);
            mHolder.mtxtAddress = (TextView) convertView.findViewById(R.id.txtAddress);

            convertView.setTag(mHolder);
        }
        else{
            mHolder = (Holder) convertView.getTag();
        }
        CertificateModel mobjValue = getItem(position);
        mHolder.mtxtname.setText(mobjValue.getSubjectCommonName());
        mHolder.mtxtAddress.setText(mobjValue.getIssuerCommonName());
        return convertView;
    }

    private class Holder {
        private TextView mtxtname,mtxtAddress;
    }
}
