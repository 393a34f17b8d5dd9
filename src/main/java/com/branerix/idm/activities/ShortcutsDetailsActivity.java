/*
 * Hosts one ShortcutDetails picker, titled by the title extra and handed all the intent's extras
 * as its arguments.
 */
package com.branerix.idm.activities;

import android.os.Bundle;

import com.branerix.idm.R;
import com.branerix.idm.databinding.ShortcutsDetailsActivityBinding;
import com.branerix.idm.fragments.ShortcutDetails;

/**
 * Hosts ShortcutDetails, the picker of a shortcut condition's document type, attribute, operation or value; the
 * extras (title, value, selectedValue, data) are its arguments and its choice is this screen's result.
 */
public class ShortcutsDetailsActivity extends ApplicationBaseActivity {

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        ShortcutsDetailsActivityBinding binding = ShortcutsDetailsActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setTitle(getIntent().getStringExtra("title"));
        // Only on a fresh start: after recreation the fragment manager restores the picker with
        // its arguments, and adding another would stack a second one.
        if (savedInstanceState == null) {
            ShortcutDetails fragment = new ShortcutDetails();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.content_main, fragment).commit();
        }
    }
}
