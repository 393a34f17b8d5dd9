// The host's part of starting the app (Robolectric stands in for the device): starts the back-end stand-in, lets
// Robolectric load the manifest and create its Application, launches the launcher activity (or the one given) with
// the intent given, follows the activities the app starts, then prints the activity in front with the texts on its
// screen and writes a screenshot. Not a test: README's start command runs it on its own.
//   -Dapp.activity=CLASS  -Dapp.action=ACTION  -Dapp.data=URI or file path  -Dapp.extras=key=value,key=value
//   -Dapp.screenshot=target/app-start.png  -Dapp.port=8089 (the port stubs/sample.ionapi names)
package stubs.host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.branerix.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * Ten activities at most are followed after the first; on a device the chain has no such limit.
 */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(Integer.getInteger("app.port", 8089));
        try {
            // Every permission the manifest asks for is granted before the first activity starts,
            // so no runtime permission starts out denied as it would on a new device.
            grantRequestedPermissions();
            Activity front = launch(intent());
            for (int i = 0; i < 10; i++) {
                settle();
                acceptPermissionRequest(front);
                Intent next = shadowOf(front).getNextStartedActivity();
                // Only intents that name a component are followed; an implicit intent, such as one
                // for another app, ends the walk here instead of being resolved as a device would.
                if (next == null || next.getComponent() == null) {
                    break;
                }
                front = launch(next);
            }
            System.out.println("Activity in front: " + front.getClass().getName());
            View root = front.getWindow().getDecorView().getRootView();
            printTexts(root);
            screenshot(root, new File(System.getProperty("app.screenshot", "target/app-start.png")));
        } finally {
            server.stop();
        }
    }

    private static Intent intent() throws ClassNotFoundException, IOException {
        String activity = System.getProperty("app.activity");
        Intent intent = activity == null
                ? RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())
                : new Intent(RuntimeEnvironment.getApplication(), Class.forName(activity));
        if (System.getProperty("app.action") != null) {
            intent.setAction(System.getProperty("app.action"));
        }
        String data = System.getProperty("app.data");
        if (data != null) {
            intent.setData(data.contains(":") ? Uri.parse(data) : shared(new File(data)));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        String extras = System.getProperty("app.extras", "");
        for (String pair : extras.split(",")) {
            if (pair.contains("=")) {
                intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
        }
        return intent;
    }

    /** A file given by path is handed over as a file manager would: a content URI of a copy the app may read. */
    private static Uri shared(File file) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        File copy = new File(app.getCacheDir(), file.getName());
        Files.copy(file.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return FileProvider.getUriForFile(app, app.getPackageName() + ".fileprovider", copy);
    }

    /** The user has granted the permissions the app asks for. */
    private static void grantRequestedPermissions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String[] permissions = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        if (permissions != null) {
            shadowOf(app).grantPermissions(permissions);
        }
    }

    /** The user accepts the runtime permissions the activity asks for, and the system reports them granted. */
    private static void acceptPermissionRequest(Activity activity) throws InterruptedException {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            return;
        }
        // Every request is answered with all its permissions granted; a denial is never given, and
        // only the last request seen is answered.
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        settle();
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets the app's background work and the replies of the stand-in reach the main thread. */
    private static void settle() throws InterruptedException {
        // Fifty rounds of 100 ms move the main looper's clock five seconds and wait as long in
        // real time; a reply arriving later is not seen here.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void screenshot(View root, File file) throws Exception {
        // The screen is always 1080 by 1920 pixels here, whatever the configuration of the
        // Robolectric device.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
