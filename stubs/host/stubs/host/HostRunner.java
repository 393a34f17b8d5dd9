// Robolectric as the app's device: the device's Android Keystore stand-in is in place before Robolectric creates
// the manifest's Application (GoApplication opens EncryptedSharedPreferences in its onMAMCreate).
package stubs.host;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

public class HostRunner extends RobolectricTestRunner {
    static {
        AndroidKeyStoreStandIn.install();
    }

    public HostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }
}
