// Stand-in for the Intune App SDK (not served by any registry): a platform Fragment whose
// lifecycle methods hand on to their onMAM* hooks, which default to the platform behaviour.
package com.microsoft.intune.mam.client.app;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MAMFragment extends Fragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        onMAMCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onMAMCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        onMAMViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        onMAMStart();
    }

    @Override
    public void onStop() {
        onMAMStop();
    }

    public void onMAMCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onMAMCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void onMAMViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void onMAMStart() {
        super.onStart();
    }

    public void onMAMStop() {
        super.onStop();
    }
}
