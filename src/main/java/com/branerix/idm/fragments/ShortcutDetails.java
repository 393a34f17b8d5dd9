/*
 * Builds one selection list for a filter shortcut, picked by the "title" argument: document types
 * or attributes from the locally stored "DocDataType" rows, a fixed set of comparison operators,
 * or values taken from the passed "data" JSON or fetched from the server. Arguments are read in
 * onCreate, then onCreateView binds the views and loadData fills mArrayList before handing it to
 * the adapter, which the search box filters as the user types. An entry is marked checked when its
 * description matches the "value" argument ignoring case. Tapping an entry packs its name,
 * description, type and JSON into the result intent and finishes the host activity.
 */
package com.branerix.idm.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.branerix.idm.IDMApplication;
import com.branerix.idm.R;
import com.branerix.idm.activities.MainIDMActivity;
import com.branerix.idm.adapter.DropDownDocAdapter;
import com.branerix.idm.helpers.FetchDataAsyncTask;
import com.branerix.idm.helpers.listeners.OnTaskCompletedListener;
import com.branerix.idm.login.ServerSettingsModel;
import com.branerix.idm.model.DropDownModel;
import com.branerix.idm.utils.DatabaseUtil;
import com.branerix.idm.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.Dispatchers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Shows a searchable list of choices (document type, attribute, operation or value)
 * and returns the selected one to the hosting activity.
 */
public class ShortcutDetails extends Fragment implements AdapterView.OnItemClickListener, OnTaskCompletedListener {

	private View mRootView;
	private ListView mListView;
	DropDownDocAdapter mAdapter;

	RelativeLayout mProgressLayout;
	private EditText mEditSearch;
	private String mTitle = "";
	/**
	 * Description of the entry chosen before; list items whose description equals it, ignoring
	 * case, are shown checked.
	 */
	private String value = "";
	/**
	 * Context for the list: compared with entity names in Attribute mode, with type codes in
	 * Operation mode and with attribute descriptions in Value mode.
	 */
	private String selectedValue = "";
	/**
	 * JSON array text of attributes used in Value mode; text that does not parse as an array makes
	 * the values come from the server instead.
	 */
	private String data;
	/**
	 * Entity list of the last "DocDataType" row read; shared by the DocumentType and Attribute
	 * branches.
	 */
	private JSONArray docList;
	private ArrayList<DropDownModel> mArrayList = new ArrayList<DropDownModel>();
	private IDMApplication mApplication;
	/**
	 * Sorted attributes of the matched document type, sent back with every Attribute selection;
	 * stays an empty array in other modes.
	 */
	private JSONArray mAttributeArray = new JSONArray();
	/**
	 * Rebuilt by AddStaticDefaultAttributes and appended to the matched document type's
	 * attributes.
	 */
	private JSONArray staticAttribute = new JSONArray();

	/**
	 * IO dispatcher handed to the database adapter for its queries.
	 */
	CoroutineContext coroutineContext = Dispatchers.getIO();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = IDMApplication.getInstance();
		// Runs in onCreate so mTitle, value, selectedValue and data are set before onCreateView
		// calls loadData.
		getData();
		//set the option menu.
		setHasOptionsMenu(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mRootView = inflater.inflate(R.layout.fragment_shortcut_details, container, false);

		// Must come before loadData, since its branches, setAdapter and initUsersApi use the list
		// view, adapter, search box and progress layout.
		getLayoutReferences();

		loadData();
		return mRootView;
	}

	private void getData() {
		// getting fragment arguments
		Bundle bundle = getArguments();

		if (bundle != null) {
			mTitle = bundle.getString("title");
			value = bundle.getString("value");
			selectedValue = bundle.getString("selectedValue");
			data = bundle.getString("data");
		}

	}

	/**
	 * This method is used to load data into List and set on adapter
	 */
	private void loadData() {

		if (mTitle.equalsIgnoreCase("DocumentType")) {
			DatabaseUtil dbAdport = new DatabaseUtil(getActivity());
			JSONArray docTypeArray = dbAdport.getDbAdapter(coroutineContext).query("DocDataType");

			if (docTypeArray != null) {

				// Each row overwrites docList, so the entities of the last row that has them win;
				// a row without "entities" throws, is logged and leaves the earlier value.
				for (int i = 0; i < docTypeArray.length(); i++) {
					try {
						JSONObject innerItem = docTypeArray.getJSONObject(i);
						docList = innerItem.getJSONObject("entities").optJSONArray("entity");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// docList stays null when no row has "entities"; Utils.sortJsonArray does not
				// accept null, so it is sorted only when set.
				if (docList != null)
					docList = Utils.sortJsonArray(docList);

				if (docList != null) {
					for (int j = 0; j < docList.length(); j++) {
						JSONObject jsonObj = docList.optJSONObject(j);

						DropDownModel items = new DropDownModel();
						items.setName(jsonObj.optString("name"));
						items.setJsonObjectOfItem(jsonObj);
						// Marks the entry whose description equals the earlier choice, so the
						// current selection shows checked.
						items.setCheck(jsonObj.optString("desc").equalsIgnoreCase(value));
						items.setDesc(jsonObj.optString("desc"));
						items.setDisplayName(jsonObj.optString("desc"));
						mArrayList.add(items);
					}
				}

			}
		} else if (mTitle.equalsIgnoreCase("Attribute")) {
			// Built first so the fixed attributes exist when the matching document type's list is
			// extended below.
			AddStaticDefaultAttributes();
			DatabaseUtil dbAdport = new DatabaseUtil(getActivity());
			JSONArray docTypeArray = dbAdport.getDbAdapter(coroutineContext).query("DocDataType");

			if (docTypeArray != null) {

				for (int i = 0; i < docTypeArray.length(); i++) {
					try {
						JSONObject innerItem = docTypeArray.getJSONObject(i);
						docList = innerItem.getJSONObject("entities").optJSONArray("entity");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				if (docList != null) {
					JSONArray attrArray = new JSONArray();
					for (int k = 0; k < docList.length(); k++) {

						JSONObject jsonObj = docList.optJSONObject(k);

						// Only the first entity whose name equals selectedValue is used; if none
						// matches, attrArray stays empty and the list shows nothing.
						if (jsonObj.optString("name").equalsIgnoreCase(selectedValue)) {
							JSONObject attribute = jsonObj.optJSONObject("attrs");
							attrArray = attribute.optJSONArray("attr");

							for (int i = 0; i < staticAttribute.length(); i++) {
								try {
									// optJSONArray returns the array held inside the entity, so
									// the fixed attributes are appended to docList's data in
									// place.
									attrArray.put(staticAttribute.getJSONObject(i));
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							break;
						}
					}

					JSONArray sortedArray = Utils.sortJsonArray(attrArray);
					if (sortedArray != null) {
						// Kept so onItemClick can return the full sorted attribute list with the
						// chosen attribute.
						mAttributeArray = sortedArray;
						for (int j = 0; j < sortedArray.length(); j++) {

							JSONObject jsonObj = sortedArray.optJSONObject(j);

							DropDownModel items = new DropDownModel();
							items.setName(jsonObj.optString("name"));
							// The type code is passed back in the result bundle under "type".
							items.setType(jsonObj.optString("type"));
							items.setJsonObjectOfItem(jsonObj);
							items.setCheck(jsonObj.optString("desc").equalsIgnoreCase(value));
							items.setDesc(jsonObj.optString("desc"));
							items.setDisplayName(jsonObj.optString("desc"));
							mArrayList.add(items);
						}

					}
				}

			}
		} else if (mTitle.equalsIgnoreCase("Operation")) {
			addOperationsArray();
		} else if (mTitle.equalsIgnoreCase("Value")) {
			addValueSet();
		}

		setAdapter();

	}

	/**
	 * Finds the attribute in data whose description equals selectedValue and lists its "valueset"
	 * values; the first such attribute that has a valueset is used.
	 */
	private void addValueSet() {
		// when the data is no JSON array, the values are fetched from the server instead
		try {
			// Parse used only as a check: text that is not a JSON array switches to the server
			// request and skips the local path.
			new JSONArray(data);
		} catch (JSONException e) {
			e.printStackTrace();
			initUsersApi();
			return;
		}

		JSONArray valueSetArray = new JSONArray();

		if (data.length() != 0) {
			try {
				JSONObject dataObj;

				JSONArray dataArray = new JSONArray(data);

				for (int i = 0; i < dataArray.length(); i++) {
					dataObj = dataArray.optJSONObject(i);
					// Attributes without a "valueset" object are passed over, so a later one with
					// the same description can still match.
					if (selectedValue.equalsIgnoreCase(dataObj.optString("desc"))) {
						if (dataObj.optJSONObject("valueset") != null) {
							valueSetArray = dataObj.optJSONObject("valueset").optJSONArray("value");
							break;
						}
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			JSONArray sortedArray = Utils.sortJsonArray(valueSetArray);
			if (sortedArray != null) {
				for (int k = 0; k < sortedArray.length(); k++) {
					JSONObject jsonObj = sortedArray.optJSONObject(k);

					DropDownModel items = new DropDownModel();
					items.setDesc(jsonObj.optString("desc"));
					items.setName(jsonObj.optString("name"));
					// Unlike the other modes, the visible text here is the value's name, while the
					// check still compares its description.
					items.setDisplayName(jsonObj.optString("name"));
					items.setCheck(value.equalsIgnoreCase(items.getDesc()));
					mArrayList.add(items);
				}
			}
		}
	}

	/**
	 * Shows the search box and the progress overlay, then starts a request with use case id 1010;
	 * the reply arrives in onTaskCompleted, which hides the overlay and routes 1010 to
	 * responseForUserDetails.
	 */
	private void initUsersApi() {

		mEditSearch.setVisibility(View.VISIBLE);

		mProgressLayout.setVisibility(View.VISIBLE);

		ServerSettingsModel apiUrl = Utils.getSettings(getActivity());
		FetchDataAsyncTask getUserRoles = new FetchDataAsyncTask(getActivity(), this, null, 1010,
				apiUrl, mApplication, "");
		getUserRoles.startExecution();
	}

	/**
	 * This method is used to add operations value into list
	 */
	private void addOperationsArray() {

		// Operator sets are chosen by the attribute type code in selectedValue; for example an
		// attribute of type "5", as the fixed timestamp attributes carry, gets the before/after
		// labels here.
		if (selectedValue.equals("9") || selectedValue.equals("8") || selectedValue.equals("5") || selectedValue.equals("7")) {

			DropDownModel items = new DropDownModel();
			items.setName("=");
			items.setDesc(getActivity().getString(R.string.comman_condition_equal));
			items.setCheck(value.equalsIgnoreCase(items.getDesc()));
			mArrayList.add(items);

			items = new DropDownModel();
			items.setName("!=");
			items.setDesc(getActivity().getString(R.string.comman_condition_not_equal));
			items.setCheck(value.equalsIgnoreCase(items.getDesc()));
			mArrayList.add(items);

			items = new DropDownModel();
			items.setName("<");
			items.setDesc(getActivity().getString(R.string.comman_condition_before));
			items.setCheck(value.equalsIgnoreCase(items.getDesc()));
			mArrayList.add(items);

			items = new DropDownModel();
			items.setName(">");
			items.setDesc(getActivity().getString(R.string.comman_condition_after));
			items.setCheck(value.equalsIgnoreCase(items.getDesc()));
			mArrayList.add(items);

			items = new DropDownModel();
			items.setName("<=");
			items.setDesc(getActivity().getString(R.string.comman_condition_before_or_equal));
			items.setCheck(value.equalsIgnoreCase(items.getDesc()));
			mArrayList.add(items);

			items = new DropDownModel();
			items.setName(">=");
			items.setDesc(getActivity().getString(R.string.comman_condition_after_or_equal));
			items.setCheck(value.equalsIgnoreCase(items.getDesc()));
			mArrayList.add(items);

			items = new DropDownModel();
			items.setName("IS NULL");
			items.setDesc(getActivity().getString(R.string.comman_condition_no_value));
			items.setCheck(value.equalsIgnoreCase(items.getDesc()));
			mArrayList.add(items);

			items = new DropDownModel();
			items.setName("IS NOT NULL");
			items.setDesc(getActivity().getString(R.string.comman_condition_has_value));
			items.setCheck(value.equalsIgnoreCase(items.getDesc()));
			mArrayList.add(items);

		} else if (selectedValue.equals("20")) {

			DropDownModel items = new DropDownModel();
			items.setName("= true");
			items.setDesc(getActivity().getString(R.string.comman_condition_value_true));
			items.setCheck(value.equalsIgnoreCase(items.getDesc()));
			mArrayList.add(items);

			items = new DropDownModel();
			items.setName("= false");
			items.setDesc(getActivity().getString(R.string.comman_condition_value_false));
			items.setCheck(value.equalsIgnoreCase(items.getDesc()));
			mArrayList.add(items);

			items = new DropDownModel();
			items.setName("IS NULL");
			items.setDesc(getActivity().getString(R.string.comman_condition_no_value));
			items.setCheck(value.equalsIgnoreCase(items.getDesc()));
			mArrayList.add(items);

			items = new DropDownModel();
			items.setName("IS NOT NULL");
			items.setDesc(getActivity().getString(R.string.comman_condition_has_value));
			items.setCheck(value.equalsIgnoreCase(items.getDesc()));
			mArrayList.add(items);

		} else if (selectedValue.equalsIgnoreCase("3") || selectedValue.equalsIgnoreCase("6") || selectedValue.equalsIgnoreCase("4")
				|| selectedValue.equalsIgnoreCase("10")) {

			DropDownModel items = new DropDownModel();
			items.setName("=");
			items.setDesc(getActivity().getString(R.string.comman_condition_equal));
			items.setCheck(value.equalsIgnoreCase(items.getDesc()));
			mArrayList.add(items);

			items = new DropDownModel();
			items.setName("!=");
			items.setDesc(getActivity().getString(R.string.comman_condition_not_equal));
			items.setCheck(value.equalsIgnoreCase(items.getDesc()));
			mArrayList.add(items);

			items = new DropDownModel();
			items.setName("<");
			items.setDesc(getActivity().getString(R.string.comman_condition_less_than));
			items.setCheck(value.equalsIgnoreCase(items.getDesc()));
			mArrayList.add(items);

			items = new DropDownModel();
			items.setName(">");
			items.setDesc(getActivity().getString(R.string.comman_condition_greater_than));
			items.setCheck(value.equalsIgnoreCase(items.getDesc()));
			mArrayList.add(items);

			items = new DropDownModel();
			items.setName("<=");
			items.setDesc(getActivity().getString(R.string.comman_condition_less_than_or_equal));
			items.setCheck(value.equalsIgnoreCase(items.getDesc()));
			mArrayList.add(items);

			items = new DropDownModel();
			items.setName(">=");
			items.setDesc(getActivity().getString(R.string.comman_condition_greater_than_or_equal));
			items.setCheck(value.equalsIgnoreCase(items.getDesc()));
			mArrayList.add(items);

			items = new DropDownModel();
			items.setName("IS NULL");
			items.setDesc(getActivity().getString(R.string.comman_condition_no_value));
			items.setCheck(value.equalsIgnoreCase(items.getDesc()));
			mArrayList.add(items);

			items = new DropDownModel();
			items.setName("IS NOT NULL");
			items.setDesc(getActivity().getString(R.string.comman_condition_has_value));
			mArrayList.add(items);
			items.setCheck(value.equalsIgnoreCase(items.getDesc()));

		} else {

			DropDownModel items = new DropDownModel();
			items.setName("=");
			items.setDesc(getActivity().getString(R.string.comman_condition_equal));
			items.setCheck(value.equalsIgnoreCase(items.getDesc()));
			mArrayList.add(items);

			items = new DropDownModel();
			items.setName("!=");
			items.setDesc(getActivity().getString(R.string.comman_condition_not_equal));
			items.setCheck(value.equalsIgnoreCase(items.getDesc()));
			mArrayList.add(items);

			items = new DropDownModel();
			items.setName("LIKE");
			items.setDesc(getActivity().getString(R.string.comman_condition_like));
			items.setCheck(value.equalsIgnoreCase(items.getDesc()));
			mArrayList.add(items);

			items = new DropDownModel();
			items.setName("NOT LIKE");
			items.setDesc(getActivity().getString(R.string.comman_condition_not_like));
			items.setCheck(value.equalsIgnoreCase(items.getDesc()));
			mArrayList.add(items);

			items = new DropDownModel();
			items.setName("IS NULL");
			items.setDesc(getActivity().getString(R.string.comman_condition_no_value));
			items.setCheck(value.equalsIgnoreCase(items.getDesc()));
			mArrayList.add(items);

			items = new DropDownModel();
			items.setName("IS NOT NULL");
			items.setDesc(getActivity().getString(R.string.comman_condition_has_value));
			mArrayList.add(items);
			items.setCheck(value.equalsIgnoreCase(items.getDesc()));
		}

		// Copies each description into the display name, since the operators above only set name
		// and description.
		for (int i = 0; i < mArrayList.size(); i++) {
			mArrayList.get(i).setDisplayName(mArrayList.get(i).getDesc());
		}
	}

	/**
	 * This method is used to add static default attributes to showing
	 */
	private void AddStaticDefaultAttributes() {

		JSONObject jsonObject = new JSONObject();
		staticAttribute = new JSONArray();

		try {
			jsonObject.put("name", "CHECKEDOUTUSERID");
			jsonObject.put("desc", getActivity().getString(R.string.comman_condition_dropdown_checkedout_by));
			jsonObject.put("type", "101");

			staticAttribute.put(jsonObject);

			jsonObject = new JSONObject();
			jsonObject.put("name", "CHECKEDOUTTS");
			jsonObject.put("desc", getActivity().getString(R.string.comman_condition_lbl_checkedout_date));
			jsonObject.put("type", "5");

			staticAttribute.put(jsonObject);

			jsonObject = new JSONObject();
			jsonObject.put("name", "CREATEUSERID");
			jsonObject.put("desc", getActivity().getString(R.string.comman_condition_lbl_createdby));
			jsonObject.put("type", "101");

			staticAttribute.put(jsonObject);

			jsonObject = new JSONObject();
			jsonObject.put("name", "CREATETS");
			jsonObject.put("desc", getActivity().getString(R.string.comman_condition_lbl_created_date));
			jsonObject.put("type", "5");

			staticAttribute.put(jsonObject);

			jsonObject = new JSONObject();
			jsonObject.put("name", "ITEMID");
			jsonObject.put("desc", getActivity().getString(R.string.comman_condition_lbl_Id));
			jsonObject.put("type", "1");

			staticAttribute.put(jsonObject);

			jsonObject = new JSONObject();
			jsonObject.put("name", "RESOURCENAME");
			jsonObject.put("desc", getActivity().getString(R.string.comman_condition_lbl_filename));
			// Empty type, so choosing this attribute leads to the text operators in
			// addOperationsArray.
			jsonObject.put("type", "");

			staticAttribute.put(jsonObject);

			jsonObject = new JSONObject();
			jsonObject.put("name", "LASTCHANGEDUSERID");
			jsonObject.put("desc", getActivity().getString(R.string.comman_condition_lbl_modified_by));
			jsonObject.put("type", "101");

			staticAttribute.put(jsonObject);

			jsonObject = new JSONObject();
			jsonObject.put("name", "LASTCHANGEDTS");
			jsonObject.put("desc", getActivity().getString(R.string.comman_condition_lbl_history_modified_date));
			jsonObject.put("type", "5");

			staticAttribute.put(jsonObject);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Used to get the the layout references and initialize them
	 */
	private void getLayoutReferences() {
		// Getting the layout references
		mListView = (ListView) mRootView.findViewById(R.id.listView);
		mEditSearch = (EditText) mRootView.findViewById(R.id.editSearch);

		mListView.setOnItemClickListener(this);

		// Created empty here and filled in setAdapter once loadData has built the list.
		mAdapter = new DropDownDocAdapter(getActivity());

		mProgressLayout = (RelativeLayout) mRootView.findViewById(R.id.rlProgressBar);
	}

	/**
	 * This method is used to set adapter
	 */
	private void setAdapter() {
		mAdapter.setShowName(false);
		mAdapter.addItems(mArrayList);
		mAdapter.notifyDataSetChanged();
		mListView.setAdapter(mAdapter);

		// Each keystroke filters the adapter's items by the typed text.
		mEditSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
				// calling get filter method of adapter.
				mAdapter.getFilter().filter(cs);
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item is taken from the adapter, so the position refers to what the adapter currently
		// shows.
		DropDownModel selectedItems = mAdapter.getItem(position);

		Bundle bundle = new Bundle();
		bundle.putString("name", selectedItems.getName());
		bundle.putString("valueType", selectedItems.getDesc());
		bundle.putString("title", mTitle);
		bundle.putString("type", selectedItems.getType());
		// Sends the raw JSON of the entry so the caller can read fields the bundle does not carry.
		bundle.putString("selectedJsonObject", selectedItems.getJsonObjectOfItem().toString());

		if (mTitle.equalsIgnoreCase("Attribute")) {
			// Only Attribute mode returns the whole sorted attribute array, which Value mode reads
			// back as its "data" argument.
			bundle.putString("attributeArray", mAttributeArray.toString());
		}

		// Skipped when the fragment is no longer attached, so no result is set.
		if (getActivity() != null) {
			Intent intent = new Intent();
			intent.putExtras(bundle);
			// The result goes to whoever started the host activity, which then closes.
			getActivity().setResult(Activity.RESULT_OK, intent);

			getActivity().finish();
		}
	}

	/**
	 * This method will be called on complete of background task
	 */
	@Override
	public void onTaskCompleted(String response, int useCaseId, int responseCode, String activityName) {
		// Hidden first so the overlay disappears for every outcome, including errors.
		mProgressLayout.setVisibility(View.GONE);

		if (response != null) {
			// Only a 200 reply with a body is parsed; other codes with a body are ignored.
			if (responseCode == 200) {

				switch (useCaseId) {
					case 1010:
						responseForUserDetails(response);
						break;

					default:
						break;
				}
			}

		} else {
			if (responseCode == 204 && activityName != null) {
				if (responseCode == 401) {
					if (getActivity() instanceof MainIDMActivity) {

					}
				}

				// With no body and code 204, the text in activityName is shown as a long toast.
				Toast.makeText(getActivity(), "" + activityName, Toast.LENGTH_LONG).show();
			}
		}

	}

	/**
	 * Rebuilds the list from the reply object, one entry per key; for example {"k1":"Name One"}
	 * gives name "k1" with description and display text "Name One", checked when "Name One" equals
	 * value.
	 */
	private void responseForUserDetails(String response) {
		// Replaced rather than cleared, so a parse failure leaves only the entries read before it.
		mArrayList = new ArrayList<>();
		try {
			JSONObject jsonObj = new JSONObject(response);

			Timber.e(jsonObj.toString());

			Iterator<String> iteratorKeys = jsonObj.keys();

			while (iteratorKeys.hasNext()) {
				DropDownModel items = new DropDownModel();

				String key = iteratorKeys.next();
				String val = jsonObj.optString(key);

				items.setName(key);
				items.setDesc(val);
				items.setCheck(val.equalsIgnoreCase(value));
				items.setDisplayName(val);
				mArrayList.add(items);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Hands the new list to the adapter and registers the search listener again.
		setAdapter();
	}

}
