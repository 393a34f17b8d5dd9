/*
 * Shows a checked-out document's attributes for editing and saves them to the server. The rows
 * come from the type's definitions in the local DocDataType cache, filled with the document's
 * values matched by name, so an attribute the type no longer defines is not shown or sent. Two
 * parallel lists, rows and names, tie each input to its attribute key. On a 200 answer the new
 * attributes are copied into the shared document list and a refresh flag is set before the screen
 * closes with RESULT_OK.
 */
package com.branerix.idm.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.branerix.idm.IDMApplication;
import com.branerix.idm.R;
import com.branerix.idm.database.DbAdapter;
import com.branerix.idm.databinding.ActivityEditDocumentBinding;
import com.branerix.idm.databinding.EditDocumentsItemsBinding;
import com.branerix.idm.model.Document;
import com.branerix.idm.repository.Repository;
import com.branerix.idm.utils.DatabaseUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The edit screen of a checked-out document (extra document): its name, type and size, and one row per
 * attribute its document type defines (DocDataType), holding the document's value. Save sends the attributes
 * (PUT IDM/api/items/{pid}, request 1016) and closes the screen once the service has them.
 */
public class EditDocumentActivity extends ApplicationBaseActivity {

    private ActivityEditDocumentBinding binding;
    private Document document;
    private final List<EditDocumentsItemsBinding> rows = new ArrayList<>();
    /**
     * Entry i is the key for rows entry i; the row itself shows the desc.
     */
    private final List<String> names = new ArrayList<>();

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        binding = ActivityEditDocumentBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setTitle(R.string.edit_document);
        binding.rlProgressBar.setVisibility(View.GONE);
        document = (Document) getIntent().getSerializableExtra("document");
        if (document != null) {
            // Falls back to the file name when no display name is set.
            binding.tvDocumentName.setText(document.getDisplayName() != null ? document.getDisplayName() : document.getFilename());
            binding.tvDocumentOtherType.setText(document.getEntityName());
            binding.tvDocumentSize.setText(document.getSize());
            addAttributeRows();
        }
    }

    private void addAttributeRows() {
        // A document without attrs gets a row for each defined attribute, each starting empty.
        JSONArray values = document.getAttrs() != null ? document.getAttrs().optJSONArray("attr") : null;
        JSONArray definedAttributes = definedAttributes(document.getEntityName());
        for (int i = 0; i < definedAttributes.length(); i++) {
            JSONObject defined = definedAttributes.optJSONObject(i);
            String value = "";
            // The scan does not stop at a match, so with duplicate names the last value wins. For
            // example, two "title" entries valued "a" then "b" show "b".
            for (int j = 0; values != null && j < values.length(); j++) {
                if (values.optJSONObject(j).optString("name").equals(defined.optString("name"))) {
                    value = values.optJSONObject(j).optString("value");
                }
            }
            EditDocumentsItemsBinding row = EditDocumentsItemsBinding.inflate(getLayoutInflater(), binding.llDocItems, true);
            row.boolSwitch.setVisibility(View.GONE);
            row.selectArrow.setVisibility(View.GONE);
            row.tvValue.setVisibility(View.GONE);
            row.tvName.setText(defined.optString("desc"));
            row.etValue.setText(value);
            rows.add(row);
            names.add(defined.optString("name"));
        }
    }

    /** The attributes the document type of that name defines, from the cached data model. */
    private JSONArray definedAttributes(String entityName) {
        // Without an adapter or cached model there are no definitions, and the screen shows only
        // the header.
        DbAdapter dbAdapter = new DatabaseUtil(this).getDbAdapter(kotlinx.coroutines.Dispatchers.getIO());
        JSONArray docDataType = dbAdapter != null ? dbAdapter.query("DocDataType") : null;
        if (docDataType != null && docDataType.length() > 0) {
            // Only the first cached record is read, and its entity list is searched by name for
            // this document's type.
            JSONArray entities = docDataType.optJSONObject(0).optJSONObject("entities").optJSONArray("entity");
            for (int i = 0; entities != null && i < entities.length(); i++) {
                JSONObject attrs = entities.optJSONObject(i).optJSONObject("attrs");
                if (entities.optJSONObject(i).optString("name").equals(entityName) && attrs != null && attrs.optJSONArray("attr") != null) {
                    return attrs.optJSONArray("attr");
                }
            }
        }
        return new JSONArray();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // With no document there are no rows to save, and the tap falls through to the default
        // handling.
        if (item.getItemId() == R.id.action_save && document != null) {
            saveAttributes();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void saveAttributes() {
        try {
            JSONArray attr = new JSONArray();
            for (int i = 0; i < rows.size(); i++) {
                // Every defined attribute is sent, empty ones too, with the text exactly as typed.
                attr.put(new JSONObject().put("name", names.get(i)).put("value", rows.get(i).etValue.getText().toString()));
            }
            JSONObject body = new JSONObject().put("item", new JSONObject().put("pid", document.getPid())
                    .put("attrs", new JSONObject().put("attr", attr)));
            // The progress overlay stays until the callback runs, whichever way it ends.
            binding.rlProgressBar.setVisibility(View.VISIBLE);
            Repository.INSTANCE.getDefaultServerAPIResponse(this, 1016, (result, requestCode, responseCode, message) -> {
                binding.rlProgressBar.setVisibility(View.GONE);
                if (result != null && responseCode == 200) {
                    // The details that wait for this result (777) reload the document with the attributes saved.
                    for (Document shown : IDMApplication.documentArrayList) {
                        // Every shown copy with this pid gets the saved attributes, so the lists
                        // match the server without refetching.
                        if (shown.getPid().equals(document.getPid())) {
                            shown.setAttrs(body.optJSONObject("item").optJSONObject("attrs"));
                        }
                    }
                    IDMApplication.setScreenRefresh(true);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // On failure the screen stays open with the typed values, and the server's
                    // message is shown.
                    Toast.makeText(this, "" + message, Toast.LENGTH_LONG).show();
                }
            }, document.getPid(), body.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
