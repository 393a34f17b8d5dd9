// Robolectric as the app's device: the Play Store's in-app update service, which AppUpdateManagerFactory reaches on a
// device. The served app-update package's own FakeAppUpdateManager plays it: it answers "no update" until a test
// says what the store offers, and keeps the update flow the app starts. Register with
// @Config(shadows = DevicePlayStore.class, instrumentedPackages = "com.google.android.play.core.appupdate").
package stubs.host;

import android.content.Context;
import android.content.Intent;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(AppUpdateManagerFactory.class)
public class DevicePlayStore {
    private static FakeAppUpdateManager store;

    /** The device's store, the one the app's factory hands out. */
    public static synchronized FakeAppUpdateManager store(Context context) {
        // Only the first caller's context is used; later calls get the same fake until reset,
        // whatever context they pass.
        if (store == null) store = new FakeAppUpdateManager(context.getApplicationContext());
        return store;
    }

    /** The store's broadcast of the app's update install status (an InstallStatus), as Play sends it to the app. */
    public static void broadcastInstallStatus(Context context, int status) {
        context.sendBroadcast(new Intent("com.google.android.play.core.install.ACTION_INSTALL_STATUS")
                .putExtra("package.name", context.getPackageName()).putExtra("install.status", status));
    }

    @Implementation
    protected static AppUpdateManager create(Context context) {
        return store(context);
    }

    @Resetter
    public static synchronized void reset() {
        store = null;
    }
}
