/*
 * Collects the attached file or files, lets the user pick a document type, builds one input row
 * per attribute of that type, and hands everything to the upload service. The picked type's JSON
 * is the state the steps share: its attrs give the rows, and at save the same array is read again
 * by index, so row i always pairs with definition i. Saving needs a type first, and picking
 * another type rebuilds the rows.
 */
package com.branerix.idm.activities;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.format.Formatter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.branerix.idm.R;
import com.branerix.idm.databinding.CreateDocumentActivityBinding;
import com.branerix.idm.databinding.EditDocumentsItemsBinding;
import com.branerix.idm.helpers.IDMUploadService;
import com.branerix.idm.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The new document screen for a picked, shared or captured file (extra attachment_uri; isArray for several
 * images, then a list of Uris): shows the file's name and size, the document type picked in
 * SelectDocumentActivity and one row per attribute the type defines. Save refuses a document without a type or
 * with a required attribute left empty; otherwise IDMUploadService uploads the file(s) with those attributes.
 */
public class CreateDocumentActivity extends ApplicationBaseActivity {

    /**
     * The request code that marks the type picker's result in onMAMActivityResult.
     */
    private static final int SELECT_DOCUMENT_TYPE = 1;

    private CreateDocumentActivityBinding binding;
    private JSONObject documentType;
    /**
     * Parallel to definedAttributes(): entry i is the input for attribute i.
     */
    private final List<EditDocumentsItemsBinding> rows = new ArrayList<>();
    private ArrayList<Uri> attachments = new ArrayList<>();

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        binding = CreateDocumentActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.rlProgressBar.setVisibility(View.GONE);
        boolean isArray = getIntent().getBooleanExtra("isArray", false);
        binding.hsvMultipleDoc.setVisibility(isArray ? View.VISIBLE : View.GONE);
        binding.llSingleDocLayout.setVisibility(isArray ? View.GONE : View.VISIBLE);
        if (isArray) {
            // In multi-file mode the extra is a list of Uris and replaces the empty list. In
            // single-file mode it is one Uri string, parsed below.
            attachments = getIntent().getParcelableArrayListExtra("attachment_uri");
        }
        String attachment = isArray ? null : getIntent().getStringExtra("attachment_uri");
        if (attachment != null) {
            Uri uri = Uri.parse(attachment);
            attachments.add(uri);
            binding.tvDocumentName.setText(uri.getLastPathSegment());
            // The provider's display name replaces the last path segment when the query finds a
            // row. try-with-resources closes the cursor even when reading a column throws.
            try (Cursor cursor = getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    binding.tvDocumentName.setText(cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
                    binding.tvDocumentSize.setText(Formatter.formatShortFileSize(this,
                            cursor.getLong(cursor.getColumnIndexOrThrow(OpenableColumns.SIZE))));
                }
            } catch (RuntimeException e) {
                // A missing column or a refused query leaves the size blank, and the name keeps
                // whichever text was set last.
                binding.tvDocumentSize.setText("");
            }
        }
        binding.tvDocValue.setText(R.string.select_document_type);
        binding.selectDocumentType.setOnClickListener(view -> {
            Intent intent = new Intent(this, SelectDocumentActivity.class);
            // The current type's desc goes along so the picker can show what is chosen, or null
            // before the first pick.
            intent.putExtra("docType", documentType != null ? documentType.optString("desc") : null);
            startActivityForResult(intent, SELECT_DOCUMENT_TYPE);
        });
    }

    @Override
    public void onMAMActivityResult(int requestCode, int resultCode, Intent data) {
        super.onMAMActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns no data, so the earlier type and the values typed so far are
        // kept.
        if (requestCode == SELECT_DOCUMENT_TYPE && resultCode == RESULT_OK && data != null) {
            try {
                documentType = new JSONObject(data.getStringExtra("data"));
                binding.tvDocValue.setText(documentType.optString("desc"));
                // A new type rebuilds every row, so values typed for the previous type are
                // dropped.
                addAttributeRows();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private JSONArray definedAttributes() {
        JSONObject attrs = documentType.optJSONObject("attrs");
        // A type with no attrs gives an empty array, so it shows no rows and saves an empty
        // attribute list.
        return attrs != null && attrs.optJSONArray("attr") != null ? attrs.optJSONArray("attr") : new JSONArray();
    }

    private void addAttributeRows() {
        binding.attributesLayout.removeAllViews();
        // Views and bindings are cleared together, so indices stay aligned with
        // definedAttributes().
        rows.clear();
        for (int i = 0; i < definedAttributes().length(); i++) {
            EditDocumentsItemsBinding row = EditDocumentsItemsBinding.inflate(getLayoutInflater(), binding.attributesLayout, true);
            // Only the free-text field is used here; the switch, arrow and value label of the
            // shared row layout stay hidden.
            row.boolSwitch.setVisibility(View.GONE);
            row.selectArrow.setVisibility(View.GONE);
            row.tvValue.setVisibility(View.GONE);
            row.tvName.setText(definedAttributes().optJSONObject(i).optString("desc"));
            rows.add(row);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.create_doc_save_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            uploadDocument();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void uploadDocument() {
        if (documentType == null) {
            Utils.showErrorMessage(this, binding.selectDocumentType, getString(R.string.no_document_type_selected));
            return;
        }
        JSONArray attr = new JSONArray();
        try {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject defined = definedAttributes().optJSONObject(i);
                String value = rows.get(i).etValue.getText().toString().trim();
                // optString turns a JSON true into "true", so both the boolean and a string "TRUE"
                // mark a field as required. A value of spaces trims to empty: the alert shows and
                // nothing is sent. An optional empty field is sent as "".
                if (value.isEmpty() && defined.optString("required").equalsIgnoreCase("true")) {
                    new AlertDialog.Builder(this).setMessage(R.string.mandatory_fields_alert)
                            .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss()).show();
                    return;
                }
                attr.put(new JSONObject().put("name", defined.optString("name")).put("value", value));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // A type without an acl sends "{}".
        JSONObject acl = documentType.optJSONObject("acl");
        Intent intent = new Intent(this, IDMUploadService.class);
        intent.putExtra("acl", (acl != null ? acl : new JSONObject()).toString());
        intent.putExtra("attr", attr.toString());
        intent.putExtra("entityName", documentType.optString("name"));
        intent.putParcelableArrayListExtra("attachment_uri", attachments);
        // In single-file mode this is the provider's display name, else the file's last path
        // segment.
        intent.putExtra("file_name", binding.tvDocumentName.getText().toString());
        intent.putExtra("colls", "{\"coll\": []}");
        startService(intent);
        Toast.makeText(this, R.string.doc_upload_started, Toast.LENGTH_LONG).show();
        // The screen closes at once; the service carries the upload on.
        finish();
    }
}
