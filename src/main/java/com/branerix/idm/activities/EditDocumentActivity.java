package com.branerix.idm.activities;

import android.os.Bundle;
import android.view.View;

import com.branerix.idm.databinding.ActivityEditDocumentBinding;
import com.branerix.idm.model.Document;

/**
 * The edit screen of a document (extra document): shows its name, type and size.
 */
public class EditDocumentActivity extends ApplicationBaseActivity {

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        ActivityEditDocumentBinding binding = ActivityEditDocumentBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.rlProgressBar.setVisibility(View.GONE);
        Document document = (Document) getIntent().getSerializableExtra("document");
        if (document != null) {
            binding.tvDocumentName.setText(document.getDisplayName() != null ? document.getDisplayName() : document.getFilename());
            binding.tvDocumentOtherType.setText(document.getEntityName());
            binding.tvDocumentSize.setText(document.getSize());
        }
    }
}
