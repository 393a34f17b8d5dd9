// Robolectric as the app's device: the platform's ShortcutManager ranks the dynamic shortcuts in the order the app set
// them and hands out a fresh, changeable copy (Robolectric's own shadow keeps them unordered and hands out an
// unmodifiable list). Register with @Config(shadows = ...).
package stubs.host;

import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowShortcutManager;

@Implements(ShortcutManager.class)
public class DeviceShortcutManager extends ShadowShortcutManager {
    /**
     * Only setDynamicShortcuts fills this; shortcuts added or removed one by one, which the
     * platform lists, are missing from getDynamicShortcuts.
     */
    private final List<ShortcutInfo> ranked = new ArrayList<>();

    @Implementation
    @Override
    protected boolean setDynamicShortcuts(List<ShortcutInfo> shortcuts) {
        ranked.clear();
        ranked.addAll(shortcuts);
        return super.setDynamicShortcuts(shortcuts);
    }

    @Implementation
    @Override
    protected void removeAllDynamicShortcuts() {
        ranked.clear();
        super.removeAllDynamicShortcuts();
    }

    @Implementation
    @Override
    protected List<ShortcutInfo> getDynamicShortcuts() {
        return new ArrayList<>(ranked);
    }
}
