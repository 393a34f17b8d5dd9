/*
 * Shows each stored server profile as a swipeable row with its name, host URL, a radio button and
 * a delete icon, and passes clicks, checks and confirmed deletes to an OnServerDeleteListener that
 * makes the real changes. The list arrives through addItems. Until a row is checked, binding picks
 * a default (the only row, or else the last one) and writes that choice into the models. After a
 * check, mCheckedPosition alone decides which radio is on, and every row is rebound. Deleting
 * first shows a confirmation dialog whose text depends on whether SSODataManager reports stored
 * user data for the profile's environment and tenant.
 */
package com.branerix.idm.login;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.branerix.authentication.SSOData.SSODataAvailablity;
import com.branerix.authentication.SSODataManager;
import com.branerix.idm.R;
import com.branerix.idm.utils.custom.SwipeMenuLayout;

import java.util.ArrayList;

/**
 * Adapter for the list of server settings profiles.
 *
 */
public class SettingListAdapter extends RecyclerView.Adapter<SettingListAdapter.MyViewHolder> {

    /**
     * Held by reference, not copied, so checked flags set while binding show up in the caller's
     * models; null until addItems is called.
     */
    private ArrayList<ServerSettingsModel> mSettingsArray;
    private Context mContext;
    private final OnServerDeleteListener onServerDeleteListner;
    /**
     * Position of the row the user last checked; -1 means none yet, which switches binding to the
     * default-selection rules.
     */
    private int mCheckedPosition = -1;
    private static final int VIEW_TYPE_ENABLE = 0;
    private static final int VIEW_TYPE_DISABLE = VIEW_TYPE_ENABLE +1;


    public SettingListAdapter(Context mContext, OnServerDeleteListener onServerDeleteListener) {
        this.mContext = mContext;
        this.onServerDeleteListner = onServerDeleteListener;
    }

    /**
     * Replaces the list and rebinds every row. mCheckedPosition is not reset, so a choice made on
     * an earlier list still decides which position shows as checked.
     */
    public void addItems(ArrayList<ServerSettingsModel> mArray){
        this.mSettingsArray = mArray;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Zero before addItems runs or when it was given null.
        return (null != mSettingsArray ? mSettingsArray.size() : 0);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        // The row layout's root must be a SwipeMenuLayout, because onBindViewHolder casts itemView
        // to it.
        View view = LayoutInflater.from(this.mContext).inflate(R.layout.server_settings_item_main, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {


        // The listeners below capture this model and this position at bind time; the full rebind
        // after each check refreshes them.
        final ServerSettingsModel currentServerAllSettings = mSettingsArray.get(position);

        final SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) holder.itemView;

        holder.itemView.setOnClickListener(view -> onServerDeleteListner.onItemClicked(currentServerAllSettings, mSettingsArray.size(),position));

        holder.btDelete.setOnClickListener(view -> {
            // Only opens the confirmation dialog; the row stays until the listener's onDelete
            // changes the list and the adapter is refreshed.
            deleteServerProfile(currentServerAllSettings,position);
        });

        holder.tvName.setText(currentServerAllSettings.getProfileName());
        holder.tvAddress.setText(currentServerAllSettings.getIonHostUrl());

        // Detach the previous bind's listener first, so the setChecked calls below on a recycled
        // holder don't report a check the user never made.
        holder.imgCheck.setOnCheckedChangeListener(null);
        // Default selection, e.g. with three rows: row 2 is checked and its model flagged, while
        // rows 0 and 1 are unchecked and their flags cleared. With a single row, that row is
        // checked.
        if (mCheckedPosition == -1) {
            if (mSettingsArray.size() == 1){
                mSettingsArray.get(position).setChecked(true);
                holder.imgCheck.setChecked(true);
            }
            else if (mSettingsArray.size() > 1 && position == mSettingsArray.size() - 1){
                mSettingsArray.get(position).setChecked(true);
                holder.imgCheck.setChecked(mSettingsArray.get(position).isChecked());
            }
            else {
                holder.imgCheck.setChecked(false);
                currentServerAllSettings.setChecked(false);
            }
        } else {
            // Once the user has chosen, only the radio state follows mCheckedPosition; the models'
            // checked flags are left as they are.
            holder.imgCheck.setChecked(position == mCheckedPosition);
        }

        // A RadioButton can't be unchecked by tapping it, so this runs when a row becomes checked;
        // the full rebind then unchecks every other row.
        holder.imgCheck.setOnCheckedChangeListener((compoundButton, b) -> {
            mCheckedPosition = position;
            onServerDeleteListner.onItemChecked(currentServerAllSettings, mSettingsArray.size(),position);
            notifyDataSetChanged();
        });

        // getItemViewType is not overridden here, so it returns 0 and every row stays swipeable.
        swipeMenuLayout.setSwipeEnable(swipeEnableByViewType(getItemViewType(position)));
    }

    /**
     * Shows a Yes/No dialog titled delete_profile. Yes dismisses it and calls onDelete with the
     * list size at that moment and the bound position; No only dismisses. Nothing is removed here.
     */
    private void deleteServerProfile(final ServerSettingsModel serverSettingsModel, final int position) {
        // Pick the confirmation message depending on whether user data is stored for this server.

        boolean isDataExists = false;
        boolean isDataExistsForMultipleProfiles = false;
        // Asks SSODataManager about stored user data for this profile's environment and tenant.
        // When it reports SSODataAvailabilityFound here and again on the repeat check, the
        // gdpr_alert_profile message is used; otherwise delete_profile_confirmation is used.
        SSODataAvailablity dataAvailablity = SSODataManager.getSSODataManagerInstance(mContext).checkUserDataAvailabilityForServe(mContext,serverSettingsModel.getEnvironmentVar(),serverSettingsModel.getTenantId());
        if (dataAvailablity == SSODataAvailablity.SSODataAvailabilityFound) {
            dataAvailablity = SSODataManager.getSSODataManagerInstance(mContext).checkUserDataAvailabilityForServe(mContext,serverSettingsModel.getEnvironmentVar(),serverSettingsModel.getTenantId());
            if (dataAvailablity == SSODataAvailablity.SSODataAvailabilityFound){
                isDataExists = true;
            }
        } else {
            isDataExistsForMultipleProfiles = true;
        }

        if (isDataExists){

            if (isDataExistsForMultipleProfiles){
                new AlertDialog.Builder(mContext)
                        .setMessage(R.string.gdpr_alert_profile_multiple)
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                onServerDeleteListner.onDelete(serverSettingsModel,mSettingsArray.size(),position);
                            }
                        }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).setTitle(R.string.delete_profile).create().show();
            }

            else {
                new AlertDialog.Builder(mContext)
                        .setMessage(R.string.gdpr_alert_profile)
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                onServerDeleteListner.onDelete(serverSettingsModel,mSettingsArray.size(),position);
                            }
                        }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).setTitle(R.string.delete_profile).create().show();
            }
        } else {
            new AlertDialog.Builder(mContext)
                    .setMessage(R.string.delete_profile_confirmation)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            onServerDeleteListner.onDelete(serverSettingsModel,mSettingsArray.size(),position);
                        }
                    }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            }).setTitle(R.string.delete_profile).create().show();
        }
    }

    /**
     * Fails with an exception if no list was set or the position is outside it.
     */
    public ServerSettingsModel getItem(int position) {
        return mSettingsArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it changes whenever rows shift.
        return position;
    }

    /**
     * ViewHolder class for each row.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvName;
        TextView tvAddress;
        RadioButton imgCheck;
        ImageView btDelete;

        public MyViewHolder(View view) {
            super(view);

            // Each of these ids must exist in server_settings_item_main, with imgCheck being a
            // RadioButton there.
            tvName = view.findViewById(R.id.txtName);
            tvAddress = view.findViewById(R.id.txtAddress);
            imgCheck = view.findViewById(R.id.imgCheck);
            btDelete = view.findViewById(R.id.imgDelete);
        }
    }

    /**
     * Maps a view type to whether the row may be swiped: 0 gives true, 1 gives false, and any
     * other value gives true.
     */
    public boolean swipeEnableByViewType(int viewType){

        if (viewType == VIEW_TYPE_ENABLE) {
            return true;
        }else if (viewType == VIEW_TYPE_DISABLE) {
            return false;
        }
        return true;
    }

    /**
     * Callbacks receive the model, the current list size and the row position. The adapter itself
     * neither removes rows nor records the checked one beyond its radio state.
     */
    public interface OnServerDeleteListener {
        void onDelete(ServerSettingsModel serverSettingsModel, int mSize, int position);
        void onItemClicked(ServerSettingsModel serverSettingsModel, int mSize, int position);
        void onItemChecked(ServerSettingsModel serverSettingsModel, int mSize, int position);
    }
}
