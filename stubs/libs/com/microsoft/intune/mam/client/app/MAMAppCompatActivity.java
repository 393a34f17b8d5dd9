// Stand-in for the Intune App SDK (not served by any registry): the AppCompatActivity whose platform
// lifecycle methods hand on to their onMAM* hooks, which default to the AppCompatActivity behaviour (the SDK's
// build step gives such a base to the app's activities).
package com.microsoft.intune.mam.client.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.app.AppCompatActivity;

public class MAMAppCompatActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        onMAMCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        onMAMResume();
    }

    @Override
    protected void onPause() {
        onMAMPause();
    }

    @Override
    protected void onDestroy() {
        onMAMDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        onMAMNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        onMAMActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPostResume() {
        onMAMPostResume();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return onMAMPrepareOptionsMenu(menu);
    }

    public void onMAMCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void onMAMResume() {
        super.onResume();
    }

    public void onMAMPause() {
        super.onPause();
    }

    public void onMAMDestroy() {
        super.onDestroy();
    }

    public void onMAMNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    public void onMAMActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onMAMPostResume() {
        super.onPostResume();
    }

    public boolean onMAMPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }
}
