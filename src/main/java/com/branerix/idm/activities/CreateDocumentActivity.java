package com.branerix.idm.activities;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.format.Formatter;
import android.view.View;

import com.branerix.idm.databinding.CreateDocumentActivityBinding;

/**
 * The new document screen for a picked, shared or captured file (extra attachment_uri; isArray for several
 * images): shows the file's name and size.
 */
public class CreateDocumentActivity extends ApplicationBaseActivity {

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        CreateDocumentActivityBinding binding = CreateDocumentActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.rlProgressBar.setVisibility(View.GONE);
        boolean isArray = getIntent().getBooleanExtra("isArray", false);
        binding.hsvMultipleDoc.setVisibility(isArray ? View.VISIBLE : View.GONE);
        binding.llSingleDocLayout.setVisibility(isArray ? View.GONE : View.VISIBLE);
        String attachment = getIntent().getStringExtra("attachment_uri");
        if (attachment != null) {
            Uri uri = Uri.parse(attachment);
            binding.tvDocumentName.setText(uri.getLastPathSegment());
            try (Cursor cursor = getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    binding.tvDocumentName.setText(cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
                    binding.tvDocumentSize.setText(Formatter.formatShortFileSize(this,
                            cursor.getLong(cursor.getColumnIndexOrThrow(OpenableColumns.SIZE))));
                }
            } catch (RuntimeException e) {
                binding.tvDocumentSize.setText("");
            }
        }
    }
}
