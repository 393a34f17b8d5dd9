/*
 * Shows the signed-in user's profile and settings: an analytics opt-in switch, a start-page
 * chooser and a sign-out row. onCreateView wires the views, reads the stored opt-in state, loads
 * shortcuts from the local database, asks the server for the profile and loads a cached avatar
 * file. The server callback stores the first user entry in userProfile, and bindUserProfile turns
 * it into label/value rows. The start-page label's text also serves as the current selection that
 * showShortcuts matches against the loaded shortcut names.
 */
package com.branerix.idm.fragments;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.branerix.idm.IDMApplication;
import com.branerix.idm.R;
import com.branerix.idm.activities.UserDetailsActivity;
import com.branerix.idm.communication.MobileClient;
import com.branerix.idm.helpers.Analytics;
import com.branerix.idm.helpers.ExitService;
import com.branerix.idm.helpers.SharedPrefIDMManager;
import com.branerix.idm.model.ShorcutsModel;
import com.branerix.idm.repository.Repository;
import com.branerix.idm.utils.DatabaseUtil;
import com.branerix.idm.utils.Utils;
import com.microsoft.intune.mam.client.widget.MAMTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.TreeMap;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.Dispatchers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class UserDetails extends Fragment implements View.OnClickListener {

    /**
     * Set in onCreate and read throughout onCreateView, so onCreate must run before any view work.
     */
    private SharedPrefIDMManager sharedPrefManager;
    private IDMApplication mIdmApplication;
    private View mRootView;
    private RelativeLayout rlProgressBar;
    private TextView tvDisplayName, tvTitleName;
    /**
     * Null until a server response arrives; the response callback writes it just before calling
     * bindUserProfile, which reads it.
     */
    JSONObject userProfile;

    ImageView mUserPhoto;

    /**
     * Rebuilt by loadData and read by showShortcuts, which lists these names after the fixed
     * "recent documents" entry.
     */
    ArrayList<ShorcutsModel> mArrayShortcuts = new ArrayList<>();
    /**
     * Its text is both the displayed start page and the value showShortcuts compares,
     * case-insensitively, to preselect a choice.
     */
    TextView mTxtStartPage;
    LinearLayout mLayoutStartPage, mLayoutSignOut;
    SwitchCompat sBool;
    /**
     * IO dispatcher handed to the database adapter in loadData.
     */
    CoroutineContext coroutineContext = Dispatchers.getIO();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        mIdmApplication = IDMApplication.getInstance();
        sharedPrefManager = SharedPrefIDMManager.Companion.getInstance(requireActivity());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_user_details, container, false);
        mTxtStartPage = mRootView.findViewById(R.id.tvStartPage);
        sBool = mRootView.findViewById(R.id.sBool);
        // Checked state comes from the opt-in flag stored under the user's GUID. It is set before
        // either listener is attached, so neither listener fires for this initial value.
        sBool.setChecked(sharedPrefManager.checkOptIn(sharedPrefManager.getUserGuidIonApi()));
        mLayoutSignOut = mRootView.findViewById(R.id.layoutSignout);
        mLayoutStartPage = mRootView.findViewById(R.id.layoutStartPage);
        mLayoutStartPage.setOnClickListener(this);
        mLayoutSignOut.setOnClickListener(this);
        this.tvDisplayName = mRootView.findViewById(R.id.tvName);
        this.tvTitleName = mRootView.findViewById(R.id.tvTitle);

        TextView textViewCopyright = mRootView.findViewById(R.id.tv_copyright);
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        textViewCopyright.setText(getResources().getString(R.string.copyright_infor_all_rights_reserved, year));


        final TextView tvVersionName = mRootView.findViewById(R.id.tvVersionName);
        // Gravity is set explicitly from the layout direction so the text aligns to the reading
        // start edge.
        if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            textViewCopyright.setGravity(Gravity.RIGHT);
        } else {
            textViewCopyright.setGravity(Gravity.LEFT);
        }

        if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            sBool.setGravity(Gravity.RIGHT);
        } else {
            sBool.setGravity(Gravity.LEFT);
        }

        rlProgressBar = mRootView.findViewById(R.id.rlProgressBar);
        // Hidden only when a profile is bound. After an error list, a missing list or a parse
        // failure, the spinner stays visible.
        rlProgressBar.setVisibility(View.VISIBLE);
        // Load user data
        loadData();
        getUserDetails(sharedPrefManager.getUserGuidIonApi());
        // Must be assigned before loadUserPhoto, which writes the decoded image into this view.
        mUserPhoto = (ImageView) mRootView.findViewById(R.id.ivAvatar);
        loadUserPhoto();

        // Runs only on user taps; isChecked already holds the new state. Opting out logs its event
        // before stopping crash analytics. Opting in recreates analytics before logging its event.
        sBool.setOnClickListener(v -> {
            if (sBool != null) {
                sharedPrefManager.editOptInData(sharedPrefManager.getUserGuidIonApi(), sBool.isChecked());
                if (!sBool.isChecked()) {
                    Analytics.logFabricOptCustomEvent("firebase_opt_out_users");
                    Analytics.stopCrashAnalytics();
                } else {
                    Analytics.createReleaseFabricAnalytics(getActivity());
                    Analytics.logFabricOptCustomEvent("firebase_opted_back_in_users");
                }


            }

        });
        // The initial tint is applied here because the change listener below did not exist when
        // the stored state was applied.
        if (sBool.isChecked()) {
            sBool.setTrackTintList(ColorStateList.valueOf(getResources().getColor(R.color.soho_xi_emerald_lite)));
        } else {
            sBool.setTrackTintList(ColorStateList.valueOf(getResources().getColor(R.color.soho_xi_graphite_2)));
        }
        // Keeps the track tint in step with later changes: emerald when on, graphite when off.
        sBool.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                sBool.setTrackTintList(ColorStateList.valueOf(getResources().getColor(R.color.soho_xi_emerald_lite)));
            } else {
                sBool.setTrackTintList(ColorStateList.valueOf(getResources().getColor(R.color.soho_xi_graphite_2)));
            }
        });
        return mRootView;
    }

    /**
     * Requests the profile only when login data exists, with request code 1025. The callback tries
     * three shapes in order: "UserList", then "UserDetailList", otherwise "userList". It binds
     * only the first entry.
     */
    private void getUserDetails(String userId) {

        if (sharedPrefManager.getLoginData() != null) {
            Repository.INSTANCE.getDefaultServerAPIResponse(requireActivity(), 1025, (response, rc, requestCode, cookies) -> {

                if (response != null) {
                    Timber.e("Profile result %s", response);
                    JSONObject result = null;
                    try {
                        result = new JSONObject(response);
                        // optJSONArray returns an array even when it is empty, so an empty
                        // "ErrorList" still counts as an error and nothing is bound.
                        JSONArray errorList = result.optJSONArray("ErrorList");

                        if (errorList != null) {
                            Timber.e("Profile error %s", errorList.toString());
                        } else {

                            // If "UserList" exists but is not an array, nothing is bound and the
                            // other keys are not tried.
                            if (result.has("UserList")) {
                                JSONArray userList = result.optJSONArray("UserList");

                                if (userList != null) {
                                    // Get the first element
                                    JSONObject firstUser = userList.optJSONObject(0);
                                    if (firstUser != null) {
                                        userProfile = firstUser;

                                        bindUserProfile();
                                        rlProgressBar.setVisibility(View.GONE);
                                    }
                                }
                            } else if (result.has("UserDetailList")) {
                                JSONArray userList = result.optJSONArray("UserDetailList");

                                if (userList != null) {
                                    // Get the first element
                                    JSONObject firstUser = userList.optJSONObject(0);
                                    if (firstUser != null) {
                                        userProfile = firstUser;

                                        bindUserProfile();
                                        rlProgressBar.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                JSONArray userList = result.optJSONArray("userList");

                                if (userList != null) {
                                    // Get the first element
                                    JSONObject firstUser = userList.optJSONObject(0);
                                    if (firstUser != null) {
                                        userProfile = firstUser;

                                        bindUserProfile();
                                        rlProgressBar.setVisibility(View.GONE);
                                    }
                                }
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, "", "");
        }
    }

    /**
     * The avatar file name is "user_" plus the GUID; for GUID abc that is user_abc.
     */
    private void loadUserPhoto() {
        String avatarName = "user_" + sharedPrefManager.getUserGuidIonApi();
        updateAvatarFromFile(avatarName);
    }

    /**
     * Three outcomes. A missing file changes nothing. A file that cannot be decoded falls back to
     * the drawable cached in MobileClient, if there is one. A decoded file is cached and shown.
     */
    private void updateAvatarFromFile(String fileName) {

        MobileClient client = Utils.getMobileClient(getActivity());
        //Compose path using name provided and get image from private folder
        File imgFile = new File(requireActivity().getFileStreamPath(fileName).toString());
        if (imgFile.exists()) {
            Drawable drawable = Drawable.createFromPath(imgFile.toString());
            if (drawable == null) {
                //Picture couldn't be decoded, apply the cached one to avatar and return;
                if (client.getDrawableImage() != null) {
                    mUserPhoto.setImageDrawable(client.getDrawableImage());
                }
                return;
            }
            //Picture decoded, add it to cache, apply it to avatar and return
            client.setDrawableImage(drawable);
            mUserPhoto.setImageDrawable(drawable);
            return;
        }
    }


    /**
     * Two response shapes are bound: PascalCase keys when "ContactInfo" exists, camelCase
     * otherwise. A missing personal info object, or a missing camelCase contact info object, is
     * treated as empty.
     */
    private void bindUserProfile() {
        JSONObject contactInfo;

        if (userProfile != null) {
            Timber.tag("USER_PROFILE").e(userProfile.toString());
            if(userProfile.has("ContactInfo")) {
                contactInfo = userProfile.optJSONObject("ContactInfo");
                // optString yields "" for missing keys, so a profile with no names displays a
                // single space.
                tvDisplayName.setText(String.format("%s %s", contactInfo.optString("FirstName"), contactInfo.optString("LastName")));
                // The title is replaced only when it is a string; otherwise the previous text
                // remains.
                if (contactInfo.opt("Title") instanceof String) {
                    tvTitleName.setText(contactInfo.optString("Title"));
                }
                // Rows need the activity for the inflater. Without one, only the name and title
                // are set.
                if (getActivity() != null) {
                    final LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
                    LinearLayout orderDetails = mRootView.findViewById(R.id.layoutInfo);
                    // Cleared first so that binding again does not duplicate rows.
                    orderDetails.removeAllViews();
                    Iterator<String> iterator = contactInfo.keys();
                    // The TreeMap orders rows by raw key in case-sensitive natural order. A later
                    // put with the same key replaces an earlier one. For example, a PersonalInfo
                    // "Phone" overrides a ContactInfo "Phone".
                    final TreeMap<String, String> personalInformation = new TreeMap<>();
                    while (iterator.hasNext()) {
                        String key = iterator.next();

                        // Name and title already appear in the header, so they are skipped. Only
                        // non-empty string values become rows; numbers and nested objects are
                        // dropped.
                        if (!"FirstName".equals(key) && !"LastName".equals(key) && !"Title".equals(key)) {
                            Object obj = contactInfo.opt(key);
                            if (obj instanceof String) {
                                String detail = (String) obj;
                                if (!detail.isEmpty()) {
                                    personalInformation.put(key, detail);
                                }
                            }
                        }
                    }

                    // optString turns a JSON null into the text "null", so this check excludes
                    // both nulls and empty skills.
                    if (!userProfile.optString("Skills").equalsIgnoreCase("null") && !TextUtils.isEmpty(userProfile.optString("Skills"))) {
                        personalInformation.put("Skills", userProfile.optString("Skills"));

                    }
                    JSONObject personalInfo = userProfile.optJSONObject("PersonalInfo");
                    // When there is no personal info object, an empty object's iterator makes the
                    // loop run zero times, so personalInfo is never dereferenced while null.
                    Iterator<String> personalKeys = personalInfo != null ? personalInfo.keys() : new JSONObject().keys();

                    // Add the Personal Information fields, except JoinDate
                    while (personalKeys.hasNext()) {
                        String key = personalKeys.next();
                        Object obj = personalInfo.opt(key);
                        // JoinDate is excluded whatever its case. Unlike contact values, empty
                        // personal strings are still added.
                        if (obj instanceof String && !key.equalsIgnoreCase("JoinDate")) {
                            personalInformation.put(key, (String) obj);
                        }
                    }

                    // Rows follow the TreeMap key order, meaning alphabetical by raw key, not by
                    // translated label.
                    for (String key : personalInformation.keySet()) {
                        orderDetails.addView(createInfoView(layoutInflater, key, personalInformation.get(key), orderDetails));
                    }
                    // When no row was added, a blank centered text view 48 dp high (one_dp × 48)
                    // is added in place of the rows.
                    if (orderDetails.getChildCount() == 0) {
                        TextView infoTextView = new MAMTextView(this.getActivity());
                        infoTextView.setTextColor(requireActivity().getColor(R.color.secondaryTextColor));
                        infoTextView.setGravity(Gravity.CENTER);
                        orderDetails.addView(infoTextView, LinearLayout.LayoutParams.MATCH_PARENT, (int) (getResources().getDimension(R.dimen.one_dp) *48.0f));
                    }
                }
            }else{
                // A missing or non-object "contactInfo" becomes an empty object: the name shows as
                // a single space and no contact rows are made.
                contactInfo = userProfile.optJSONObject("contactInfo") != null ? userProfile.optJSONObject("contactInfo") : new JSONObject();
                tvDisplayName.setText(String.format("%s %s", contactInfo.optString("firstName"), contactInfo.optString("lastName")));
                if (contactInfo.opt("title") instanceof String) {
                    tvTitleName.setText(contactInfo.optString("title"));
                }
                if (getActivity() != null) {
                    final LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
                    LinearLayout orderDetails = mRootView.findViewById(R.id.layoutInfo);
                    orderDetails.removeAllViews();
                    Iterator<String> iterator = contactInfo.keys();
                    final TreeMap<String, String> personalInformation = new TreeMap<>();
                    while (iterator.hasNext()) {
                        String key = iterator.next();

                        if (!"firstName".equals(key) && !"lastName".equals(key) && !"title".equals(key)) {
                            Object obj = contactInfo.opt(key);
                            if (obj instanceof String) {
                                String detail = (String) obj;
                                if (!detail.isEmpty()) {
                                    personalInformation.put(key, detail);
                                }
                            }
                        }
                    }

                    if (!userProfile.optString("skills").equalsIgnoreCase("null") && !TextUtils.isEmpty(userProfile.optString("skills"))) {
                        // Stored under "Skills", the PascalCase key, so createInfoView gives it
                        // the skills label in both shapes.
                        personalInformation.put("Skills", userProfile.optString("skills"));

                    }
                    JSONObject personalInfo = userProfile.optJSONObject("personalInfo");
                    Iterator<String> personalKeys = personalInfo != null ? personalInfo.keys() : new JSONObject().keys();

                    // Add the Personal Information fields, except JoinDate
                    while (personalKeys.hasNext()) {
                        String key = personalKeys.next();
                        Object obj = personalInfo.opt(key);
                        // Same exclusion as the PascalCase branch, matched case-insensitively.
                        if (obj instanceof String && !key.equalsIgnoreCase("joinDate")) {
                            personalInformation.put(key, (String) obj);
                        }
                    }

                    for (String key : personalInformation.keySet()) {
                        orderDetails.addView(createInfoView(layoutInflater, key, personalInformation.get(key), orderDetails));
                    }
                    // Same blank 48 dp placeholder as the other branch.
                    if (orderDetails.getChildCount() == 0) {
                        TextView infoTextView = new MAMTextView(this.getActivity());
                        infoTextView.setTextColor(requireActivity().getColor(R.color.secondaryTextColor));
                        infoTextView.setGravity(Gravity.CENTER);
                        orderDetails.addView(infoTextView, LinearLayout.LayoutParams.MATCH_PARENT, (int) (getResources().getDimension(R.dimen.one_dp) *48.0f));
                    }
                }
            }
        }
    }

    /**
     * Looks up a string resource named exactly like the JSON key; getIdentifier returns 0 when
     * none exists. For example, "Phone" shows R.string.Phone if defined, otherwise the raw text
     * "Phone".
     */
    private CharSequence getStringByKey(final String key) {
        int resId = getResources().getIdentifier(key, "string", getActivity().getPackageName());
        return resId != 0 ? getString(resId) : key;
    }

    private View createInfoView(final LayoutInflater layoutInflater, final String key, final String value,
                                final LinearLayout orderDetails) {
        LinearLayout infoLayout =
                (LinearLayout) layoutInflater.inflate(R.layout.user_details_item, orderDetails, false);
        // The Skills row always uses the fixed skills label, never a key lookup.
        if(key.equalsIgnoreCase("Skills")){
            ((TextView) infoLayout.findViewById(R.id.tvName)).setText(getString(R.string.skills_expertise));
        }else{
            final TextView tvNameTmp = infoLayout.findViewById(R.id.tvName);
            tvNameTmp.setText(getStringByKey(key));
            if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                tvNameTmp.setGravity(Gravity.RIGHT);
            } else {
                tvNameTmp.setGravity(Gravity.LEFT);
            }
        }
        // Values containing "/Date(" go through Utils.formatNetUserDateOnly; all others are shown
        // verbatim. Both cases align to the layout direction.
        if (value.contains("/Date(")) {
            final TextView tvValueTmp = infoLayout.findViewById(R.id.tvValue);
            tvValueTmp.setVisibility(View.VISIBLE);
            tvValueTmp.setText(Utils.formatNetUserDateOnly(value));
            if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                tvValueTmp.setGravity(Gravity.RIGHT);
            } else {
                tvValueTmp.setGravity(Gravity.LEFT);
            }

        } else {
            final TextView tvValueTmp = infoLayout.findViewById(R.id.tvValue);
            tvValueTmp.setVisibility(View.VISIBLE);
            tvValueTmp.setText(value);
            if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                tvValueTmp.setGravity(Gravity.RIGHT);
            } else {
                tvValueTmp.setGravity(Gravity.LEFT);
            }
        }
        return infoLayout;
    }

    @Override
    public void onClick(View v) {
        // Sign-out is delegated to the host only when it is a UserDetailsActivity; in any other
        // host the tap does nothing.
        if (v.getId() == R.id.layoutSignout) {
            if (getActivity() instanceof UserDetailsActivity) {
                ((UserDetailsActivity) getActivity()).onSignOutClick(v);
            }
        } else if (v.getId() == R.id.layoutStartPage) {
            showShortcuts();
        }
    }

    /**
     * Rows of the "ShortCut" table that have a "Condition" array become shortcuts: name plus
     * condition array as JSON text. The label shows the saved sign-out shortcut name only if a
     * loaded shortcut matches it case-insensitively; otherwise it shows recent documents.
     */
    private void loadData() {
        // Reset first so repeated loads do not duplicate entries.
        mArrayShortcuts = new ArrayList<>();
        DatabaseUtil dbModel = new DatabaseUtil(requireActivity());
        boolean isShortcutsExists = false;
        JSONArray result = dbModel.getDbAdapter(coroutineContext).query("ShortCut");
        if (result != null) {
            for (int i = 0; i < result.length(); i++) {
                JSONObject obj = result.optJSONObject(i);
                if (obj.optJSONArray("Condition") != null) {
                    // Get the Array object
                    JSONArray employeeResultArray = obj.optJSONArray("Condition");
                    if (employeeResultArray != null) {

                        ShorcutsModel shorcutsModel = new ShorcutsModel();
                        shorcutsModel.setShortcutName(obj.optString("ShortCutName"));
                        shorcutsModel.setArray(employeeResultArray.toString());

                        // Without an app instance the match check is skipped, but the shortcut is
                        // still added.
                        if (IDMApplication.getInstance() == null) {
                            Timber.e("Null App");
                        } else {
                            if (shorcutsModel.getShortcutName().equalsIgnoreCase(IDMApplication.getInstance().getShortcutNameWhenSignOut())) {
                                isShortcutsExists = true;
                            }
                        }

                        mArrayShortcuts.add(shorcutsModel);

                    }

                }

            }

            // Example: saved name "Invoices" and a row named "invoices" match, so the label shows
            // "Invoices", with the saved casing.
            if (isShortcutsExists) {
                if(mIdmApplication.getShortcutNameWhenSignOut() != null) {
                    mTxtStartPage.setText(mIdmApplication.getShortcutNameWhenSignOut());
                }else{
                    mTxtStartPage.setText(getString(R.string.recent_documents));
                }
            } else {
                mTxtStartPage.setText(getString(R.string.recent_documents));
            }

        } else {
            mTxtStartPage.setText(getString(R.string.recent_documents));
        }
    }

    /**
     * Choices are "recent documents" at index 0, then the shortcuts in loaded order. Example:
     * shortcuts [A, B] and label "b" give choices [recent, A, B] with B preselected at index 2.
     */
    private void showShortcuts() {
        // -1 leaves the list without a selection when the current start page isn't found
        int posValue = -1;
        AlertDialog.Builder dialog = new AlertDialog.Builder(new ContextThemeWrapper(
                getActivity(),R.style.IDMAlertTheme));
        dialog.setTitle(getString(R.string.select_start_page));
        ArrayList<String> mArrStringShortcuts = new ArrayList<>();
        ArrayAdapter<String> ch = new ArrayAdapter<>(getActivity(), android.R.layout.select_dialog_singlechoice);
        ch.add(getString(R.string.recent_documents));

        mArrStringShortcuts.add(getString(R.string.recent_documents));
        for (int i = 0; i < mArrayShortcuts.size(); i++) {
            mArrStringShortcuts.add(mArrayShortcuts.get(i).getShortcutName());
        }

        String[] shorcuts = new String[mArrStringShortcuts.size()];

        for(int i=0; i<mArrStringShortcuts.size();i++){
            shorcuts[i] = mArrStringShortcuts.get(i);
            // Later matches overwrite earlier ones, so when names repeat, the last index is
            // preselected.
            if(mTxtStartPage.getText().toString().equalsIgnoreCase(mArrStringShortcuts.get(i)) ) {
                posValue = i;
            }
        }

        // Checked after the loop, so recent documents wins index 0 even if a shortcut has the same
        // name.
        if(mTxtStartPage.getText().toString().equalsIgnoreCase(getString(R.string.recent_documents))) {
            posValue = 0;
        }

        dialog.setNegativeButton(getString(R.string.cancel), (dialog12, id) -> dialog12.dismiss());
        // Choosing updates the label, stores the name in the app through the static setter and
        // starts ExitService. Index 0 stores the recent-documents string itself.
        dialog.setSingleChoiceItems(shorcuts, posValue, (dialog1, item) -> {
            String shortcutNameToSave = shorcuts[item];
            mTxtStartPage.setText(shortcutNameToSave);
            IDMApplication.setShortcutNameWhenSignOut(shortcutNameToSave);

            // Run the Service
            Intent serviceIntent = new Intent(getActivity(), ExitService.class);
            // requireActivity throws if the fragment is detached when the choice is made.
            requireActivity().startService(serviceIntent);

            dialog1.dismiss();
        });

        dialog.show();

    }
}
