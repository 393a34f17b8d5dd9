/*
 * Two reflection-driven checks over the app's resources under Robolectric on SDK 35. The first
 * inflates every layout file in the source tree in a fresh activity and binds it with each
 * module's generated ViewBinding class. Failures are collected so one run reports them all. The
 * second walks the int fields of both modules' R classes and checks that each id that resolves
 * names a resource whose entry and type match the field.
 */
package com.branerix.go;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class ResourcesTest {

    /**
     * Turns a snake_case layout name into its binding class name; for example, "item_row" becomes
     * "ItemRowBinding".
     */
    private static String bindingName(String layout) {
        StringBuilder name = new StringBuilder();
        for (String part : layout.split("_")) {
            name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        return name + "Binding";
    }

    @Test
    public void everyLayoutInflatesWithTheViewsItsBindingLooksUp() throws Exception {
        // The path is relative to the working directory. Sorting makes the order of reported
        // failures the same on every run.
        String[] files = new File("src/main/res/layout").list();
        Arrays.sort(files);
        List<String> failures = new ArrayList<>();
        for (String file : files) {
            // Keeps the name before the first dot; for example, "item_row.xml" becomes "item_row".
            String layout = file.substring(0, file.indexOf('.'));
            List<Class<?>> bindings = new ArrayList<>();
            boolean notBuilt = false;
            for (String module : new String[] {"go", "idm"}) {
                try {
                    bindings.add(Class.forName("com.branerix." + module + ".databinding." + bindingName(layout)));
                } catch (ClassNotFoundException e) {
                    // a binding class of the tree that is not in the build yet (its views wait for library stand-ins)
                    notBuilt |= new File("src/main/java/com/branerix/" + module + "/databinding/" + bindingName(layout) + ".java").exists();
                }
            }
            // Skipped only when a module has the binding's source file but no loadable class. A
            // layout no module binds is still inflated.
            if (notBuilt) {
                continue;
            }
            // a screen of its own for each layout, as the map fragments of two layouts share an id
            AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            int id = activity.getResources().getIdentifier(layout, "layout", activity.getPackageName());
            View root;
            try {
                root = LayoutInflater.from(activity).inflate(id, new FrameLayout(activity), false);
            } catch (RuntimeException e) {
                // Follows the chain to the innermost cause. The failure line holds both the outer
                // message and that cause.
                Throwable cause = e;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                failures.add(layout + ": " + e.getMessage() + " / " + cause);
                continue;
            }
            // A layout both modules bind has one root class: the binding the code uses must bind.
            Throwable error = null;
            int bound = 0;
            // A layout passes when at least one module's binding binds with every public field
            // non-null. Only the last binding's error is reported. An AssertionError from a null
            // field is not a ReflectiveOperationException, so it is not caught here and ends the
            // test at once.
            for (Class<?> binding : bindings) {
                try {
                    ViewBinding viewBinding = (ViewBinding) binding.getMethod("bind", View.class).invoke(null, root);
                    for (Field field : binding.getFields()) {
                        assertNotNull(layout + " " + field.getName(), field.get(viewBinding));
                    }
                    bound++;
                } catch (ReflectiveOperationException e) {
                    // invoke wraps the exception thrown by bind, and getCause unwraps it.
                    error = e.getCause();
                }
            }
            if (!bindings.isEmpty() && bound == 0) {
                failures.add(layout + ": " + error);
            }
        }
        assertTrue(String.join("\n", failures), failures.isEmpty());
    }

    @Test
    public void everyPinnedIdResolvesToItsName() throws Exception {
        Resources resources = Robolectric.buildActivity(AppCompatActivity.class).get().getResources();
        int resolved = 0;
        for (Class<?> r : new Class<?>[] {com.branerix.go.R.class, com.branerix.idm.R.class}) {
            for (Class<?> kind : r.getDeclaredClasses()) {
                // styleable holds attribute arrays and indexes rather than resource ids, so it is
                // skipped.
                if (kind.getSimpleName().equals("styleable")) {
                    continue;
                }
                for (Field field : kind.getDeclaredFields()) {
                    if (field.getType() != int.class) {
                        continue;
                    }
                    int id = field.getInt(null);
                    String entry;
                    try {
                        entry = resources.getResourceEntryName(id);
                    } catch (Resources.NotFoundException e) {
                        // Ids with no resource in this build are skipped and not counted.
                        continue;
                    }
                    String type = kind.getSimpleName();
                    // Resource names may contain dots, which R field names write as underscores.
                    if (entry.replace('.', '_').equals(field.getName()) && type.equals(resources.getResourceTypeName(id))) {
                        resolved++;
                    } else {
                        // the id went to another resource: only right when the pinned one does not exist
                        String pkg = "com.branerix.go";
                        // The sum is zero only when neither the field's name nor its dotted form
                        // exists under the go package.
                        assertEquals(type + "/" + field.getName() + " is at another id", 0,
                                resources.getIdentifier(field.getName(), type, pkg) + resources.getIdentifier(field.getName().replace('_', '.'), type, pkg));
                    }
                }
            }
        }
        // Requiring more than 1000 matches makes the test fail if nearly every field was skipped.
        assertTrue("only " + resolved + " pinned ids resolve", resolved > 1000);
    }
}
