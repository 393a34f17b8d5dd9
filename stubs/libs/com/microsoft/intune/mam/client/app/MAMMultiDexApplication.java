// Stand-in for the Intune App SDK (not served by any registry): the MultiDexApplication whose platform
// onCreate hands on to onMAMCreate (the SDK's build step gives such a base to a MultiDexApplication).
package com.microsoft.intune.mam.client.app;

import androidx.multidex.MultiDexApplication;

public class MAMMultiDexApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        onMAMCreate();
    }

    public void onMAMCreate() {
        super.onCreate();
    }
}
